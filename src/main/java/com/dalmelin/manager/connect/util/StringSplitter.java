/*
 * Scans the text once, flipping a quoted flag at each quote char and cutting a part at every
 * delimiter found outside quotes; the quote chars themselves stay in the parts.
 */
package com.dalmelin.manager.connect.util;

import java.util.ArrayList;

/**
 * Splits text on a literal delimiter. Delimiters between two quote chars are kept; '\0' means no
 * quote char.
 */
public class StringSplitter {
    final String text;
    final String delimiter;
    final char quote;

    public StringSplitter(String text, String delimiter, char quote) {
        this.text = text;
        this.delimiter = delimiter;
        this.quote = quote;
    }

    public String[] split() {
        ArrayList<String> parts = new ArrayList<>();
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (quote != '\0' && text.charAt(i) == quote) {
                quoted = !quoted;
            } else if (!quoted && text.startsWith(delimiter, i)) {
                parts.add(text.substring(start, i));
                start = i + delimiter.length();
                // i is set one before the next part, so the loop's i++ resumes right after the
                // delimiter; a,,b split on a comma gives a, an empty part, then b.
                i = start - 1;
            }
        }
        // The last part is always added, so empty text gives one empty part and a trailing
        // delimiter gives a trailing empty part.
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }
}
