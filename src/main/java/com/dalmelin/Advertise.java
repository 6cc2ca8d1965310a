package com.dalmelin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dalmelin.advertiseInterfaces.AdReciveListener;
import com.dalmelin.advertiseInterfaces.AdStateListener;
import com.dalmelin.advertiseInterfaces.BannerAdRemoveListener;
import com.dalmelin.communication.MyGcmListenerService;
import com.dalmelin.manager.services.AnswerRecvier;
import com.dalmelin.manager.services.VirtualServer;
import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.manager.views.badger.BadgerManager;
import com.dalmelin.manager.views.baners.AdView;
import com.dalmelin.manager.views.interstitialViews.InterstitialAdDialog;
import com.dalmelin.sharedPreferences.Settings;

import java.lang.reflect.Method;

public class Advertise {
    public static final int BANNER_MODE_OVER_VIEWS = 0;
    public static final int BANNER_MODE_UNDER_VIEWS = 1;

    public static int AD_TYPE_BANNER = 0;
    public static int AD_TYPE_INTERSTITIAL = 1;

    public static final int BADGER_POSITION_TOP_RIGHT = 0;
    public static final int BADGER_POSITION_TOP_LEFT = 1;
    public static final int BADGER_POSITION_BOTTOM_LEFT = 2;
    public static final int BADGER_POSITION_BOTTOM_RIGHT = 3;

    static AdStateListener defaultListener = null;

    public static AdView attachBannerToActivity(Activity activity, int mood){
        BadgerManager bm = new BadgerManager(activity);
        return bm.attachBannerToActivity(activity, mood);
    }

    public static void attachBadgerToActivity(Activity activity, int position){
        BadgerManager bm = new BadgerManager(activity);
        bm.attachToActivity(activity, position);
    }

    /**
     * invokes notAvailable if no Interstitial Ad is available to show.
     */
    public static void ShowInterstitialAd(Context context, AdStateListener adStateListener){
        // A null listener is replaced by one shared no-op listener, created on first need, so the
        // code below never has to check for null.
        if(adStateListener == null){
            if(defaultListener == null)
                defaultListener = new AdStateListener() {
                    @Override
                    public void notAvailable(int state) {

                    }

                    @Override
                    public void isShowing(int state) {

                    }

                    @Override
                    public void wasDismissed(int state) {

                    }
                };
            adStateListener = defaultListener;
        }
        JAdvertise ad = VirtualServer.getInstance(context).getAdvertise(JAdvertise.MAIN_TYPE_INTERSTITIAL, "i");
        // A null result means no interstitial is available, and the listener gets notAvailable(1)
        // before the fallback below runs.
        if(ad == null){
            adStateListener.notAvailable(1);
            // The fallback class is looked up by reflection, so it need not be present at build or
            // run time. Any failure, including a missing class, is silently ignored.
            try{
                Class<?> l = Class.forName("ir.adad.client.Adad");
                Method m = l.getMethod("showInterstitialAd", Context.class);
                m.invoke(null, context);
            }catch (Throwable e){
            }
        }
        else
            InterstitialAdDialog.showInterstitial(ad, context, adStateListener);

    }

    public static void start(Context context){
        // Every Throwable from starting the server is swallowed, so callers never see a start
        // failure.
        try {
            if (context instanceof Activity) ProtectAppsClickListener.ask((Activity) context);
            VirtualServer.getInstance(context).start();
        }catch (Throwable e){

        }
    }

    public static void ConnectionChanged(Context context){
        // A connectivity change just calls start again, with the same silent error handling.
        start(context);
    }

    public static void addAdReviceListiner(AdReciveListener listener, Context context){
        VirtualServer.getInstance(context).addAdReciveListener(listener);
    }

    public static void onMessageReceived(String from, Bundle data,Context context){
        MyGcmListenerService.onMessageReceived(from, data, context);
    }

    public static void removeAdReviceListiner(AdReciveListener listener, Context context) {
        VirtualServer.getInstance(context).removeAdReciveListener(listener);
    }

    public static void AdShown(String id, Context context){
        // A shown ad is reported with event code 2 and a click with code 1. Keep these codes in
        // step with reportAdEvent.
        AnswerRecvier.reportAdEvent(2, id, context);
    }

    public static void AdClicked(String id, Context context){
        AnswerRecvier.reportAdEvent(1, id, context);
    }

    public static void enableAd(int type, Context context){
        VirtualServer.getInstance(context).setAdEnabled(type, true);
    }

    public static void disableAd(int type, Context context){
        VirtualServer.getInstance(context).setAdEnabled(type, false);
    }

    public static String checkSettings(Context c, boolean showAndroidID, boolean sendOnce) {
        VirtualServer s = VirtualServer.getInstance(c);
        return s.checkSettings(c, showAndroidID, sendOnce);
    }

    public static void enableSendGCMCrash(Context context){
        VirtualServer s = VirtualServer.getInstance(context);
        Settings.setSetting(Settings.Setting.SEND_GCM_CRASH, 1, s.preferences);
    }

    public static void setBannerAdRemoveListener(BannerAdRemoveListener l, Context context){
        VirtualServer.getInstance(context).bannerAdRemoveListener = l;
    }

    public static String getStatus(Context context){
        // The overload without a flag sends with shouldSendGCM set to true.
        return getStatus(context, true);
    }

    public static String getStatus(Context context, boolean shouldSendGCM){
        VirtualServer server = VirtualServer.getInstance(context);
        return server.getStatus(context, shouldSendGCM);
    }

}
