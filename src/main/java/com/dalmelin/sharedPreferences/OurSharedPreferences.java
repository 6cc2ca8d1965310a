/*
 * Stores settings in one Android SharedPreferences file through a single shared instance, with
 * typed single-value getters and setters plus lists kept inside one string value as
 * comma-terminated entries. Every write builds an editor and commits it synchronously. The backing
 * SharedPreferences object is looked up on first use and then cached, so the context and the
 * service flag must be set before any read or write. getInstance keeps whichever context it was
 * given first.
 */
package com.dalmelin.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceManager;

import java.util.regex.Pattern;

public class OurSharedPreferences {
    /**
     * Same value getIntValue(key) returns for an absent key, so callers can compare against it.
     */
    public static final int NOT_FOUND_INT = Integer.MIN_VALUE;
    /**
     * Returned by getStringValue(key) when the key is absent.
     */
    public static final String NOT_FOUND_STR = "not_found_str!!!";
    /**
     * Ends every list entry, so a list is stored as "3,7,5,". SEPRATOR_EXPERSION holds the same
     * text and is used as the split regex, so the two must change together.
     */
    public static final String SEPRATOR = ",";
    public static final String SEPRATOR_EXPERSION = ",";
    private static String PREFS_NAME = "ADV";
    /**
     * Created by the first getInstance call and then shared by every caller.
     */
    static OurSharedPreferences myself;
    /**
     * Selects the default preferences file instead of the named one. It is read only while
     * settings is still unresolved.
     */
    boolean getfromService = false;
    private Context context;
    /**
     * Cached by the first getSettings call and never looked up again.
     */
    private SharedPreferences settings;

    private OurSharedPreferences(final Context context) {
        setContext(context);
    }

    private OurSharedPreferences(final Context context, boolean getfromService) {
        setContext(context);
        this.getfromService = getfromService;
    }

    private Context getContext() {
        return context;
    }

    /**
     * Only the first call creates the instance; later contexts are ignored. This path leaves
     * getfromService false, so the named file is used unless the flag is changed first.
     */
    public static OurSharedPreferences getInstance(final Context context) {
        if (myself == null) {
            myself = new OurSharedPreferences(context);
        }
        return myself;
    }

    public void addInt(final String key, final int value) {
        // watch if exist!
        final int[] vals = getIntValues(key);
        for (final int val : vals) {
            if (val == value) {
                return;
            }
        }
        // Appends the value plus a separator: "3,7," with 5 becomes "3,7,5,". Adding 7 again
        // returns at the duplicate check without writing.
        final String current = getSettings().getString(key, "");
        final String set = current + value + SEPRATOR;
        final SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(key, set);
        editor.commit();
    }

    public void addString(final String key, final String value) {
        // An absent or empty key splits into a single empty string, and the duplicate check
        // compares against that entry.
        final String[] vals = getStringValues(key);
        for (final String val : vals) {
            if (val.equals(value)) {
                return;
            }
        }

        final String current = getSettings().getString(key, "");
        final String set = current + value + SEPRATOR;
        final SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(key, set);
        editor.commit();
    }

    public void deletekey(final String key) {
        final SharedPreferences.Editor editor = getSettings().edit();
        editor.remove(key);
        editor.commit();
    }

    public int getIntValue(final String key) {
        return getSettings().getInt(key, Integer.MIN_VALUE);
    }

    public int getIntValue(final String key, final int def) {
        return getSettings().getInt(key, def);
    }

    public int[] getIntValues(final String key) {
        // split drops trailing empty strings, so "3,7," gives ["3","7"]. An absent or empty key
        // gives no values.
        if (getSettings().getString(key, "").length() == 0) {
            return new int[0];
        }
        final String[] strinng = getSettings().getString(key, "").split(
                SEPRATOR_EXPERSION);

        final int[] in = new int[strinng.length];
        for (int k = 0; k < in.length; k++) {
            try {
                in[k] = Integer.parseInt(strinng[k]);
            } catch (final Exception e) {
                // Entries that do not parse become -1.
                in[k] = -1;
            }
        }
        return in;
    }

    public long getLongValue(final String string, final long def) {
        return getSettings().getLong(string, def);
    }


    public SharedPreferences getSettings() {
        // This is a nested if without braces. The flag is checked only while settings is null, so
        // calling setContext(context, true) after the first access does not switch files.
        if (settings == null) if (getfromService) {
            settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        } else {
            settings = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return settings;
    }

    public String getStringValue(final String key) {
        return getSettings().getString(key, NOT_FOUND_STR);
    }

    public String getStringValue(final String key, final String def) {
        return getSettings().getString(key, def);
    }

    public String[] getStringValues(final String key) {
        return getSettings().getString(key, "").split(SEPRATOR_EXPERSION);

    }

    public void removeInt(final String key, final int value) {
        String current = getSettings().getString(key, "");
        // Removes an inner or last entry by collapsing ",7," to ",", so "3,7,5," becomes "3,5,".
        // Pattern.quote makes the value match literally.
        current = current.replaceAll(
                Pattern.quote(SEPRATOR + value + SEPRATOR), SEPRATOR);
        // A first entry has no leading separator, so it is handled here: removing 3 from "3,5,"
        // gives "5,".
        if (current.startsWith(value + SEPRATOR)) {
            current = current.replaceFirst(Pattern.quote(value + SEPRATOR), "");
        }
        // A lone leftover separator is stored as an empty list instead.
        if (current.equals(SEPRATOR)) {
            current = "";
        }
        final SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(key, current);
        editor.commit();
    }

    public void removeString(final String key, final String value) {
        String current = getSettings().getString(key, "");
        // Same steps as removeInt, applied to string entries.
        current = current.replaceAll(
                Pattern.quote(SEPRATOR + value + SEPRATOR), SEPRATOR);
        if (current.startsWith(value + SEPRATOR)) {
            current = current.replaceFirst(Pattern.quote(value + SEPRATOR), "");
        }
        if (current.equals(SEPRATOR)) {
            current = "";
        }
        final SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(key, current);
        editor.commit();
    }

    public void setContext(final Context context) {
        this.context = context;
    }

    /**
     * Changes which file is used only if called before getSettings first runs.
     */
    public void setContext(final Context context, boolean getFromService) {
        this.context = context;
        this.getfromService = getFromService;
    }

    /**
     * Stored as a typed int, apart from the string-encoded lists kept by addInt.
     */
    public void setInt(final String key, final int value) {
        final SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * The listener is attached to whichever file getSettings resolved.
     */
    public void setListenner(OnSharedPreferenceChangeListener listenner) {
        getSettings().registerOnSharedPreferenceChangeListener(listenner);

    }

    public void setLong(final String key, final long value) {
        final SharedPreferences.Editor editor = getSettings().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void setString(final String key, final String value) {
        final SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(key, value);
        editor.commit();
    }
}
