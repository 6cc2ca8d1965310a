package com.dalmelin;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

public final class UserSerialHelper {

    /**
     * Returns the current user's serial number as text, or an empty string when the user service
     * or the serial is unavailable.
     */
    static String getUserSerialNumber(Context context) {
        Object userManager = context.getSystemService(Context.USER_SERVICE);
        if (userManager == null) {
            return "";
        }
        try {
            Object userHandle = android.os.Process.class.getMethod("myUserHandle")
                    .invoke(android.os.Process.class);
            Long userSerial = (Long) userManager.getClass()
                    .getMethod("getSerialNumberForUser", userHandle.getClass())
                    .invoke(userManager, userHandle);
            return userSerial != null ? String.valueOf(userSerial) : "";
        } catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException
                | IllegalAccessException e) {
            // The listed reflection failures give an empty string instead of an exception.
            return "";
        }
    }
}
