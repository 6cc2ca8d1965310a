/*
 * Gathers the form parameters each server request starts with: the stored id, the package name,
 * the push token, the server's last-modified time and the SDK level. They go into one map, which
 * callers extend through the chainable put.
 */
package com.dalmelin.manager.connect;

import android.content.Context;
import android.os.Build;

import com.dalmelin.sharedPreferences.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The form params sent with every request to the server.
 */
public class HttpRequestModel {
    private final HashMap<String, String> params = new HashMap<>();

    public HttpRequestModel(Context context) {
        // A setting that is not stored is sent as an empty string rather than left out.
        put("id", Settings.getSetting(Settings.Setting.MY_ID, "", context));
        put("package", context.getPackageName());
        put("token", Settings.getSetting(Settings.Setting.GCM_NEW_TOKEN, "", context));
        put("dtlm", getdatetimeLastM(context));
        put("sdk", "" + Build.VERSION.SDK_INT);
    }

    public HttpRequestModel put(String key, String value) {
        params.put(key, value);
        // Returns this so calls can chain; putting an existing key replaces its value.
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    // the server's last-modified time, as the start reply gave it
    public static String getdatetimeLastM(Context context) {
        return Settings.getSetting(Settings.Setting.DATE_TIME_LAST_MODIFIED, "", context);
    }

    public static String getdatetimeLastMLocal(Context context) {
        // Current device time in the same yyyy-MM-dd HH:mm:ss form; Locale.US keeps the digits
        // ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
