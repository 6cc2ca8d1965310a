package com.dalmelin;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import java.io.IOException;

public final class ProtectAppsClickListener implements DialogInterface.OnClickListener {
    final Context context;

    public ProtectAppsClickListener(Context context){
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context context = this.context;
        String url = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity";
        try {
            // The --user option is added only from API 17 up. Older versions run the command
            // without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                url += " --user " + UserSerialHelper.getUserSerialNumber(context);
            }
            // The process is started but not awaited. Only an IOException from starting it is
            // ignored.
            Runtime.getRuntime().exec(url);
        } catch (IOException ignored) {
        }
    }
}
