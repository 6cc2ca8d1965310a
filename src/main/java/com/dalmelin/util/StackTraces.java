/*
 * Renders a throwable's full stack trace, causes included, into a string by printing it to an
 * in-memory writer.
 */
package com.dalmelin.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraces {
    public static String getStackTraceString(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw, true));
        return sw.toString();
    }
}
