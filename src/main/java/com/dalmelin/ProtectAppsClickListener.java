package com.dalmelin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.CheckBox;

import com.dalmelin.sharedPreferences.OurSharedPreferences;

import java.io.IOException;

public final class ProtectAppsClickListener implements DialogInterface.OnClickListener {
    final Context context;

    public ProtectAppsClickListener(Context context){
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String command = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity";
        try {
            // The --user option is added only from API 17 up. Older versions run the command
            // without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                command += " --user " + UserSerialHelper.getUserSerialNumber(context);
            }
            // The process is started but not awaited. Only an IOException from starting it is
            // ignored.
            Runtime.getRuntime().exec(command);
        } catch (IOException ignored) {
        }
    }

    /**
     * On a Huawei device, asks once for the app to be added to the protected apps, until the checkbox is ticked.
     */
    static void ask(Activity activity) {
        SharedPreferences preferences = OurSharedPreferences.getInstance(activity).getSettings();
        if (!Build.MANUFACTURER.equalsIgnoreCase("huawei") || preferences.getBoolean("skipProtectedAppsMessage", false))
            return;
        CheckBox skip = new CheckBox(activity);
        skip.setText(R.string.protected_apps_skip);
        skip.setOnCheckedChangeListener(new SkipProtectedAppsListener(preferences.edit()));
        new AlertDialog.Builder(activity).setTitle(R.string.protected_apps_title)
                .setMessage(R.string.protected_apps_message).setView(skip)
                .setPositiveButton(R.string.protected_apps_ok, new ProtectAppsClickListener(activity))
                .setNegativeButton(R.string.protected_apps_cancel, null).show();
    }
}
