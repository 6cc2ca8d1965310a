package com.dalmelin.manager.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalmelin.Advertise;
import com.dalmelin.manager.connect.HttpRequestModel;
import com.dalmelin.manager.db.DbManager;
import com.dalmelin.manager.services.annotation.JAdvInstallCheck;
import com.dalmelin.manager.services.annotation.JAdvertise;

/**
 * The library's receiver: alarms set by schedule, notification clicks, connectivity and installed packages.
 */
public class AnswerRecvier extends BroadcastReceiver {
    static final String ACTION_SHOW_AD = "ch_a_show_ad";
    static final String ACTION_CLICKED = "ch_a_clicked";
    static final String EXTRA_ID = "id";

    // eventCode 2 = shown, 1 = clicked
    public static void reportAdEvent(int eventCode, String adId, Context context) {
        VirtualServer server = VirtualServer.getInstance(context);
        JAdvertise ad = server.findAdvertise(adId);
        if (ad == null) return;
        if (eventCode == 2) {
            server.reportShown(ad);
            return;
        }
        ad.setClicked(server.context);
        server.recordWatch(ad, JAdvertise.RESPONSE_TYPE_CLICK);
        // an install advertise is one shown only while its package is missing: its install is checked for later
        String pkg = ad.if_package_not_installed;
        if (pkg != null && !pkg.equals("") && !pkg.equals("*")) {
            JAdvInstallCheck check = new JAdvInstallCheck();
            check.adv_id = ad.getId();
            check.package_to_check = pkg;
            check.date_start = HttpRequestModel.getdatetimeLastMLocal(server.context);
            check.is_pay_by = ad.getPayResponse() == JAdvertise.RESPONSE_TYPE_INSTALL ? 1 : 0;
            check.response_link = ad.getResponseLink(JAdvertise.RESPONSE_TYPE_INSTALL, 1);
            check.codding_option = ad.codding_option;
            DbManager.saveOrUpdate(server.context, check, true);
        }
        VirtualServer.sendWatch(server, JAdvertise.RESPONSE_TYPE_CLICK, DownloadMannager.RequesType.watch_click, true);
        VirtualServer.sendWatch(server, JAdvertise.RESPONSE_TYPE_CLICK, DownloadMannager.RequesType.watch_click_notimportant, false);
    }

    static void schedule(Context context, String action, String id, long delayMs, int requestCode) {
        Intent intent = new Intent(context, AnswerRecvier.class).setAction(action).putExtra(EXTRA_ID, id);
        PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMs, pi);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        VirtualServer server = VirtualServer.getInstance(context);
        try {
            if (action.equals("ch_a_a_i_shown")) {
                new AdShowTask(server).execute();
            } else if (action.equals("ch_a_o_i_down")) {
                server.checkOurls();
            } else if (action.equals(ACTION_SHOW_AD)) {
                JAdvertise ad = server.findAdvertise(intent.getStringExtra(EXTRA_ID));
                if (ad != null) server.showAdvertise(ad);
            } else if (action.equals(ACTION_CLICKED)) {
                String id = intent.getStringExtra(EXTRA_ID);
                JAdvertise ad = server.findAdvertise(id);
                if (ad == null) return;
                reportAdEvent(1, id, context);
                server.context.startActivity(ad.getIntent(server.context, true));
            } else if (action.equals(Intent.ACTION_PACKAGE_ADDED) && intent.getData() != null) {
                server.onPackageAdded(intent.getData().getSchemeSpecificPart());
            } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                Advertise.ConnectionChanged(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
