/*
 * Tells launchers that listen for the badge broadcast what count to show on this app's icon,
 * naming the app by its package and by the class of its launch activity.
 */
package com.dalmelin.util;

import android.content.Context;
import android.content.Intent;

// the app icon's count, for the launchers that read this broadcast
public class AppBadge {
    public static void updateBadgeCount(int count, Context context) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
