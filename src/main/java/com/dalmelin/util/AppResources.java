package com.dalmelin.util;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.dalmelin.sharedPreferences.Settings;

import java.io.InputStream;

/**
 * Drawables and the font from the library's assets. Each returns null when its asset is missing.
 */
public class AppResources {

    public static Drawable getNinePatchDrawable(Context context, int id) {
        return loadDrawable(context, "toast_bg_" + id + ".png");
    }

    public static Typeface loadFont(Context context) {
        try {
            return Settings.getSelectedFont(context);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Drawable getTabSelectedDrawable(Context context) {
        return loadDrawable(context, "tab_selected.png");
    }

    public static Drawable getTabNotSelectedDrawable(Context context) {
        return loadDrawable(context, "tab_not_selected.png");
    }

    // Keeps a nine-patch chunk when the png has one, else a plain bitmap drawable.
    private static Drawable loadDrawable(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return Drawable.createFromResourceStream(context.getResources(), null, in, name);
        } catch (Throwable e) {
            return null;
        }
    }
}
