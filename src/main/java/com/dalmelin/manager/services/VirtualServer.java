package com.dalmelin.manager.services;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings.Secure;
import android.view.View;

import com.dalmelin.ReciverService;
import com.dalmelin.advertiseInterfaces.AdReciveListener;
import com.dalmelin.advertiseInterfaces.BannerAdRemoveListener;
import com.dalmelin.manager.FileManager;
import com.dalmelin.manager.connect.HttpRequestModel;
import com.dalmelin.manager.db.DbManager;
import com.dalmelin.manager.services.annotation.JAcKnowleg;
import com.dalmelin.manager.services.annotation.JAdvInstallCheck;
import com.dalmelin.manager.services.annotation.JAdvWatchInfo;
import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.manager.services.annotation.JButton;
import com.dalmelin.manager.services.annotation.JCrashs;
import com.dalmelin.manager.services.annotation.JDeleteRequests;
import com.dalmelin.manager.services.annotation.JMessage;
import com.dalmelin.manager.services.annotation.JOurls;
import com.dalmelin.manager.services.annotation.JParts;
import com.dalmelin.manager.views.badger.BadgerManager;
import com.dalmelin.sharedPreferences.NgSetting;
import com.dalmelin.sharedPreferences.OurSharedPreferences;
import com.dalmelin.sharedPreferences.Settings;
import com.dalmelin.sharedPreferences.Settings.Setting;
import com.dalmelin.stubs.push.PushService;
import com.dalmelin.util.StackTraces;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The library's side of the ad network: it syncs with the server, keeps the advertises, shows them and reports back.
 */
public class VirtualServer {
    public interface ServerChangeListener {
        void serverChanged();
    }

    static VirtualServer instance;
    Context context;
    public Context preferences;
    final List<AdReciveListener> adReciveListeners = new ArrayList<>();
    public final List<ServerChangeListener> serverChangeListeners = new CopyOnWriteArrayList<>();
    public BannerAdRemoveListener bannerAdRemoveListener;

    VirtualServer(Context context) {
        this.context = context;
        this.preferences = context;
    }

    public static synchronized VirtualServer getInstance(Context context) {
        if (instance == null)
            instance = new VirtualServer(context.getApplicationContext());
        return instance;
    }

    public void start() {
        DbManager.getDatabase(context);
        sendToServer(new HttpRequestModel(context).put("action", "start"), new ServerResponseForwarder(this));
        new ExpiredAcknowledgeCleaner(this, HttpRequestModel.getdatetimeLastM(context)).execute();
        sendCrashes();
        checkOurls();
        new AdShowTask(this).execute();
    }

    void sendToServer(HttpRequestModel model, RequestResponse response) {
        DownloadMannager.request(context, model, DownloadMannager.getServerUrl(DownloadMannager.RequesType.OURL, context),
                response, DownloadMannager.RequesType.OURL, false);
    }

    // the badger counts and the server-change listeners follow the stored advertises
    public void serverChanged() {
        new ServerChangeTask(this).execute();
    }

    public void addAdReciveListener(AdReciveListener listener) {
        if (!adReciveListeners.contains(listener)) adReciveListeners.add(listener);
    }

    public void removeAdReciveListener(AdReciveListener listener) {
        adReciveListeners.remove(listener);
    }

    public void setAdEnabled(int adType, boolean enabled) {
        Settings.setSetting(adType == 0 ? Setting.BANNER_AD_DISABLE : Setting.INTERSTITIAL_AD_DISABLE, enabled ? 0 : 1, context);
    }

    boolean isAdEnabled(int mainType) {
        if (mainType == JAdvertise.MAIN_TYPE_BANER) return Settings.getSetting(Setting.BANNER_AD_DISABLE, 0, context) == 0;
        if (mainType == JAdvertise.MAIN_TYPE_INTERSTITIAL) return Settings.getSetting(Setting.INTERSTITIAL_AD_DISABLE, 0, context) == 0;
        return true;
    }

    // tag names the asking view ("b" banner, "i" interstitial); unwatched advertises come first
    public JAdvertise getAdvertise(int mainType, String tag) {
        if (!isAdEnabled(mainType)) return null;
        ArrayList<JAdvertise> ads = DbManager.query("select * from " + JAdvertise.class.getSimpleName()
                        + " where adv_type=? and (expire_date is null or expire_date>=?) order by is_whatched, random() limit 1",
                new String[]{mainType + "", HttpRequestModel.getdatetimeLastMLocal(context)}, JAdvertise.class, context);
        return ads.size() > 0 ? ads.get(0) : null;
    }

    public ArrayList<JAdvertise> getAdvertises(boolean withWatched) {
        return DbManager.query("select * from " + JAdvertise.class.getSimpleName() + " where adv_type=?"
                        + (withWatched ? "" : " and is_whatched=0") + " order by sent_time desc",
                new String[]{JAdvertise.MAIN_TYPE_BADGER + ""}, JAdvertise.class, context);
    }

    JAdvertise findAdvertise(String id) {
        ArrayList<JAdvertise> ads = DbManager.query("select * from " + JAdvertise.class.getSimpleName() + " where id=?",
                new String[]{id}, JAdvertise.class, context);
        return ads.size() > 0 ? ads.get(0) : null;
    }

    public void deleteWhere(Class c, String where, String[] args, Context context) {
        DbManager.delete(c, where, args, context);
    }

    public void reportShown(JAdvertise ad) {
        recordShown(ad);
        sendWatch(this, JAdvertise.RESPONSE_TYPE_SHOW, DownloadMannager.RequesType.watch_show, true);
        sendWatch(this, JAdvertise.RESPONSE_TYPE_SHOW, DownloadMannager.RequesType.watch_show_notimportant, false);
    }

    // AdShowTask uploads what it shows when it ends
    void recordShown(JAdvertise ad) {
        ad.setshowed(context);
        recordWatch(ad, JAdvertise.RESPONSE_TYPE_SHOW);
    }

    void recordWatch(JAdvertise ad, int eventType) {
        recordWatch(ad.getId(), eventType, ad.getPayResponse() == eventType ? 1 : 0, ad.getResponseLink(eventType, 1), ad.codding_option);
    }

    void recordWatch(long advId, int eventType, int payBy, String responseLink, int coddingOption) {
        JAdvWatchInfo info = new JAdvWatchInfo();
        info.adv_id = advId;
        info.event_time = JAdvWatchInfo.getDate(0);
        info.event_type = eventType;
        info.is_pay_by = payBy;
        info.response_link = responseLink;
        info.codding_option = coddingOption;
        DbManager.saveOrUpdate(context, info, true);
    }

    public void removeAd(Object holder) {
        if (holder instanceof Dialog) ((Dialog) holder).dismiss();
        else if (holder instanceof View) ((View) holder).setVisibility(View.GONE);
        if (bannerAdRemoveListener != null) bannerAdRemoveListener.onRemoveAdClicked();
    }

    long getInstallationId() {
        try {
            return Long.parseLong(Settings.getSetting(Setting.MY_ID, "", context));
        } catch (Exception e) {
            return -1;
        }
    }

    public String getStatus(Context context, boolean shouldSendGCM) {
        if (shouldSendGCM) sendToken();
        return ClientInfo.load(context).toString();
    }

    // what the app's set-up gives the library; sendOnce also sends the text to the server
    public String checkSettings(Context context, boolean showAndroidID, boolean sendOnce) {
        StringBuilder sb = new StringBuilder();
        sb.append("installationId:").append(getInstallationId()).append("\n");
        if (showAndroidID)
            sb.append("androidId:").append(Secure.getString(context.getContentResolver(), Secure.ANDROID_ID)).append("\n");
        sb.append("server:").append(DownloadMannager.getServerUrl(DownloadMannager.RequesType.OURL, context)).append("\n");
        sb.append("bannerAd:").append(isAdEnabled(JAdvertise.MAIN_TYPE_BANER) ? "enabled" : "disabled").append("\n");
        sb.append("interstitialAd:").append(isAdEnabled(JAdvertise.MAIN_TYPE_INTERSTITIAL) ? "enabled" : "disabled").append("\n");
        try {
            List<String> declared = Arrays.asList(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            for (String p : new String[]{"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"})
                sb.append(p).append(':').append(declared.contains(p) ? "ok" : "missing").append("\n");
        } catch (Exception e) {
        }
        sb.append("reciverService:").append(findReciverService() != null ? findReciverService() : "missing").append("\n");
        if (sendOnce) sendToServer(new HttpRequestModel(context).put("action", "settings").put("settings", sb.toString()), null);
        return sb.toString();
    }

    // ---- replies of the server ----

    void handleResponse(Object response, String tag) {
        new ServerResponseHandler(this, response, tag).execute();
    }

    static boolean isEmptyResponse(VirtualServer server, Object response) {
        return response == null || response.toString().trim().length() == 0;
    }

    static HashMap decodeResponse(VirtualServer server, Object response, String tag) {
        String text = response.toString().trim();
        if (!text.startsWith("{")) throw new IllegalStateException("can not decrypt the response" + (tag == null ? "" : " of " + tag));
        return new Gson().fromJson(text, HashMap.class);
    }

    // "hf" names the installation a reply was made for
    static boolean isForThisInstallation(VirtualServer server, HashMap map) {
        long id = server.getInstallationId();
        return id < 0 || !hasValue(map, "hf") || Settings.getMd5Hash(id + "").equals(getValue(map, "hf") + "");
    }

    static void saveBadResponse(VirtualServer server, Object response, String tag) {
        saveCrash(server, "bad response" + (tag == null ? "" : " of " + tag) + ": " + response);
    }

    static boolean hasValue(HashMap map, String key) {
        return map != null && map.get(key) != null && !(map.get(key) + "").trim().equals("");
    }

    static Object getValue(HashMap map, String key) {
        return map.get(key);
    }

    static void saveInstallationId(VirtualServer server, String id) {
        Settings.setSetting(Setting.MY_ID, id, server.context);
    }

    static void saveCity(VirtualServer server, String city) {
        Settings.setSetting(Setting.City, city, server.context);
    }

    // the server's clock only moves forward, unless forced
    static void updateDateTimeLastModified(VirtualServer server, String dateTime) {
        if (dateTime.compareTo(HttpRequestModel.getdatetimeLastM(server.context)) > 0) saveDateTimeLastModified(server, dateTime);
    }

    static void saveDateTimeLastModified(VirtualServer server, String dateTime) {
        Settings.setSetting(Setting.DATE_TIME_LAST_MODIFIED, dateTime, server.context);
        Settings.setSetting(Setting.SAVE_TIME_DATE_TIME_LAST_MODIFIED, HttpRequestModel.getdatetimeLastMLocal(server.context), server.context);
    }

    static void applySettings(VirtualServer server, NgSetting setting) {
        Settings.setSetting(Setting.SETTING_INITED, 1, server.context);
    }

    static void addOurls(VirtualServer server, ArrayList<JOurls> ourls) {
        for (JOurls ourl : ourls) {
            if (ourl.date_edit == null) ourl.date_edit = HttpRequestModel.getdatetimeLastMLocal(server.context);
            DbManager.saveOrUpdate(server.context, ourl, false);
        }
        server.checkOurls();
    }

    static void addAdvertises(VirtualServer server, ArrayList<JAdvertise> advertises) {
        ArrayList<JAdvertise> traced = new ArrayList<>();
        for (JAdvertise ad : advertises) {
            if (ad.can_be_trace_by_developer == 1) traced.add(ad);
            if (!ad.canSave(server.context)) continue;
            ad.copyoldLinksTonewLink();
            ad.saveToDb(server.context, true);
        }
        new AdReceivedNotifier(server, traced, true).execute();
        new AdShowTask(server).execute();
        server.serverChanged();
    }

    static void applyDeleteRequests(VirtualServer server, ArrayList<JDeleteRequests> requests) {
        for (JDeleteRequests request : requests) {
            DbManager.saveOrUpdate(server.context, request, true);
            String[] args = new String[]{request.id + "", request.sent_time + ""};
            server.deleteAdvertises("id=? and sent_time<?", args);
        }
        server.serverChanged();
    }

    // ---- push token ----

    void handleGcm(String senderId) {
        Settings.setSetting(Setting.AuthClientId, senderId, context);
        Settings.setSetting(Setting.GCM_NEW_TOKEN, PushService.getToken(context, senderId), context);
        sendToken();
    }

    void setGcmWaitTime(String days) {
        Settings.setSetting(Setting.GCM_WAIT_TIME, Integer.parseInt(days.trim()), context);
    }

    // the day the server last heard the token; older than the wait time, it is sent again
    static void checkGcmLastDay(VirtualServer server, String lastDay) throws Exception {
        long days = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(lastDay).getTime()) / 86400000L;
        if (days >= Settings.getSetting(Setting.GCM_WAIT_TIME, 7, server.context)) {
            Settings.deleteKey(Setting.GCM_SAVED_ON_SERVER_TOKEN, server.context);
            server.sendToken();
        }
    }

    void sendToken() {
        final String token = Settings.getSetting(Setting.GCM_NEW_TOKEN, "", context);
        if (token.equals("") || token.equals(Settings.getSetting(Setting.GCM_SAVED_ON_SERVER_TOKEN, "", context))) return;
        sendToServer(new HttpRequestModel(context).put("action", "token"), new RequestResponse() {
            @Override
            public void onSuccess(Object result) {
                if ("1".equals(decodeResponse(VirtualServer.this, result, "token").get("ok")))
                    Settings.setSetting(Setting.GCM_SAVED_ON_SERVER_TOKEN, token, context);
            }

            @Override
            public void onFailure(Object error) {
            }
        });
    }

    static void unsubscribeTopics(VirtualServer server, ArrayList<String> topics) {
        for (String topic : topics) {
            PushService.unsubscribe(server.context, topic);
            OurSharedPreferences.getInstance(server.context).removeString(Setting.TO_SAVE_TOPICS.hashedName(), topic);
        }
    }

    static void subscribeTopics(VirtualServer server, ArrayList<String> topics) {
        for (String topic : topics) {
            PushService.subscribe(server.context, topic);
            OurSharedPreferences.getInstance(server.context).addString(Setting.TO_SAVE_TOPICS.hashedName(), topic);
        }
    }

    void handleIdDeleted(String value) {
        if (!value.equals("1") && !value.equalsIgnoreCase("true")) return;
        Settings.deleteKey(Setting.MY_ID, context);
        Settings.deleteKey(Setting.GCM_SAVED_ON_SERVER_TOKEN, context);
    }

    // ---- push messages ----

    public void onPushMessage(String from, android.os.Bundle data) {
        try {
            String mid = data.getString("mid");
            String text = data.getString("data");
            int parts = Integer.parseInt(data.getString("parts", "1"));
            if (parts > 1) {
                JParts part = new JParts();
                part.message_id = mid;
                part.part = Integer.parseInt(data.getString("part"));
                part.parts = parts;
                part.text = text;
                DbManager.saveOrUpdate(context, part, true);
                ArrayList<JParts> got = DbManager.query("select * from " + JParts.class.getSimpleName()
                        + " where message_id=? order by part", new String[]{mid}, JParts.class, context);
                if (got.size() < parts) {
                    new MultiPartNotifier(this).execute();
                    return;
                }
                StringBuilder sb = new StringBuilder();
                for (JParts p : got) sb.append(p.text);
                text = sb.toString();
                DbManager.delete(JParts.class, "message_id=?", new String[]{mid}, context);
            }
            String type = data.getString("type", "reply");
            if (type.equals("payload")) {
                notifyListeners(this, text, data.getString("token"));
            } else if (type.equals("messages")) {
                ArrayList<JMessage> messages = new Gson().fromJson(text, new MessageListTypeToken(this).getType());
                for (JMessage message : messages) new ServerNotifyTask(this, message.payload, message.token).execute();
            } else {
                handleResponse(text, null);
            }
            if (mid != null && mid.matches("\\d+")) {
                JAcKnowleg ack = new JAcKnowleg();
                ack.id = Long.parseLong(mid);
                ack.ack = from;
                ack.expireDate = new JAdvWatchInfo().getDatePlus(7);
                DbManager.saveOrUpdate(context, ack, true);
                sendAcknowledge(this, 0);
            }
        } catch (Throwable e) {
            Settings.setSetting(Setting.GCM_ERROR, e + "", context);
            if (Settings.getSetting(Setting.SEND_GCM_CRASH, 0, context) == 1) {
                saveCrash(this, "push message from " + from + ": " + StackTraces.getStackTraceString(e));
                sendCrashes();
            }
        }
    }

    // ---- other keys ----

    // the server asks for what waits on this side
    void handlePendings() {
        sendAcknowledge(this, 0);
        sendCrashes();
        checkOurls();
        new AdShowTask(this).execute();
    }

    void handleInstalledPackages() {
        HashMap<String, Long> packages = new HashMap<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0))
            packages.put(info.packageName, info.firstInstallTime);
        sendToServer(new HttpRequestModel(context).put("action", "packages")
                .put("packages", new Gson().toJson(packages, new LongMapToken().getType())), null);
    }

    // comma separated setting names
    void deleteKeys(String keys) {
        for (String key : keys.split(",")) {
            key = key.trim();
            try {
                Settings.deleteKey(Setting.valueOf(key), context);
            } catch (IllegalArgumentException e) {
                Settings.deleteKey(key, context);
            }
        }
    }

    // ---- reports ----

    static void sendWatch(VirtualServer server, int responseType, DownloadMannager.RequesType requesType, boolean important) {
        ArrayList<JAdvWatchInfo> infos = DbManager.query("select * from " + JAdvWatchInfo.class.getSimpleName()
                        + " where event_type=? and adv_id " + (important ? "" : "not ") + "in (select id from "
                        + JAdvertise.class.getSimpleName() + " where adv_type in (2,5,6,7,9))",
                new String[]{responseType + ""}, JAdvWatchInfo.class, server.context);
        HashMap<String, ArrayList<JAdvWatchInfo>> byLink = new HashMap<>();
        for (JAdvWatchInfo info : infos) {
            String link = info.response_link == null || info.response_link.equals("")
                    ? DownloadMannager.getServerUrl(requesType, server.context) : info.response_link;
            if (!byLink.containsKey(link)) byLink.put(link, new ArrayList<JAdvWatchInfo>());
            byLink.get(link).add(info);
        }
        for (String link : byLink.keySet())
            DownloadMannager.request(server.context, new HttpRequestModel(server.context).put("watchs", new Gson().toJson(byLink.get(link))),
                    link, new WatchInfoResponse(server, byLink.get(link)), requesType, important);
    }

    static void sendAcknowledge(VirtualServer server, int attempt) {
        if (attempt >= 3) return;
        ArrayList<JAcKnowleg> acks = DbManager.query("select * from " + JAcKnowleg.class.getSimpleName() + " limit 1",
                null, JAcKnowleg.class, server.context);
        if (acks.size() == 0) return;
        server.sendToServer(new HttpRequestModel(server.context).put("action", "ack").put("ack", acks.get(0).id + ""),
                new AcknowledgeRemovalResponse(server, acks.get(0), attempt));
    }

    static void saveCrash(VirtualServer server, String text) {
        JCrashs crash = new JCrashs();
        crash.id = System.currentTimeMillis();
        crash.text = text;
        crash.time = HttpRequestModel.getdatetimeLastMLocal(server.context);
        DbManager.saveOrUpdate(server.context, crash, true);
    }

    void sendCrashes() {
        ArrayList<JCrashs> crashes = DbManager.query("select * from " + JCrashs.class.getSimpleName() + " where was_send=0",
                null, JCrashs.class, context);
        if (crashes.size() > 0)
            sendToServer(new HttpRequestModel(context).put("action", "crash").put("crashes", new Gson().toJson(crashes)),
                    new CrashSendResponse(this, crashes));
    }

    void checkOurls() {
        new OurlLoaderTask(this).execute();
    }

    void onPackageAdded(String packageName) {
        ArrayList<JAdvInstallCheck> checks = DbManager.query("select * from " + JAdvInstallCheck.class.getSimpleName()
                + " where package_to_check=?", new String[]{packageName}, JAdvInstallCheck.class, context);
        for (JAdvInstallCheck check : checks) {
            recordWatch(check.adv_id, JAdvertise.RESPONSE_TYPE_INSTALL, check.is_pay_by, check.response_link, check.codding_option);
            DbManager.delete(JAdvInstallCheck.class, "adv_id=?", new String[]{check.adv_id + ""}, context);
        }
        sendWatch(this, JAdvertise.RESPONSE_TYPE_INSTALL, DownloadMannager.RequesType.watch_install, true);
        sendWatch(this, JAdvertise.RESPONSE_TYPE_INSTALL, DownloadMannager.RequesType.watch_install_notimportant, false);
    }

    // ---- showing ----

    // drops expired advertises with their files before the rest are shown
    static void prepareAdvertises(VirtualServer server) {
        String[] now = new String[]{HttpRequestModel.getdatetimeLastMLocal(server.context)};
        server.deleteAdvertises("expire_date<?", now);
    }

    // delay is in seconds; an advertise already waiting for its alarm keeps it
    static void scheduleAdvertise(VirtualServer server, JAdvertise ad) {
        Intent pending = new Intent(server.context, AnswerRecvier.class).setAction(AnswerRecvier.ACTION_SHOW_AD)
                .putExtra(AnswerRecvier.EXTRA_ID, ad.getId() + "");
        if (PendingIntent.getBroadcast(server.context, (int) ad.getId(), pending, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) == null)
            AnswerRecvier.schedule(server.context, AnswerRecvier.ACTION_SHOW_AD, ad.getId() + "", ad.delay * 1000L, (int) ad.getId());
    }

    static void onAdvertiseDownloaded(VirtualServer server, JAdvertise ad) {
        server.showAdvertise(ad);
    }

    void onAdvertiseUnavailable(JAdvertise ad) {
        deleteAdvertises("id=?", new String[]{ad.getId() + ""});
    }

    // the advertises and their files
    void deleteAdvertises(String where, String[] args) {
        FileManager.deleteFilesWhere(FileManager.Filess.class, "id in (select id from " + JAdvertise.class.getSimpleName()
                + " where " + where + ")", args, context);
        deleteWhere(JAdvertise.class, where, args, context);
    }

    void showAdvertise(JAdvertise ad) {
        // the files the advertise opens are fetched first; the download shows it when done
        if (ad.isEasyInstall() && FileManager.findFilenameByType(ad, context, 1) == null) {
            DownloadMannager.downloadAdvertise(ad, context, new AdDownloadRetryResponse(this, ad), 1);
            return;
        }
        if (ad.getIntent_info() != null && ad.getIntent_info().attached_file != null
                && FileManager.findFilenameByType(ad, context, 2) == null) {
            DownloadMannager.downloadAdvertise(ad, context, new AdRetryResponse(this, ad), 2);
            return;
        }
        if (ad.isNotification() && ad.getPicUrl() != null && FileManager.findFilename(ad, context) == null) {
            // its picture is fetched first; the notification is shown either way
            DownloadMannager.download(ad, context, new RequestResponse() {
                @Override
                public void onSuccess(Object result) {
                    showNotification(ad);
                    reportShown(ad);
                }

                @Override
                public void onFailure(Object error) {
                    onSuccess(error);
                }
            });
        } else if (ad.isNotification()) {
            showNotification(ad);
            recordShown(ad);
        } else if (ad.isShowAim()) {
            new Handler(Looper.getMainLooper()).post(new AdToastTask(this, ad.getExplain(), ad));
            recordShown(ad);
        } else if (ad.isWebRank()) {
            recordShown(ad);
        } else if (ad.isDeveloperMessage()) {
            Intent intent = serviceIntent(ReciverService.TYPE_AD, ad.getAdv_info().payload, ad.getId() + "");
            if (intent == null) return;
            context.startService(intent.putExtra(ReciverService.KEY_INTENT, new Gson().toJson(ad.getIntent_info())));
            ad.setshowed(context);
        } else if (ad.isBadger()) {
            BadgerManager.check(context);
        }
    }

    void showNotification(JAdvertise ad) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("adv", "Advertise", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "adv");
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(ad.getTitle()).setContentText(ad.getExplain())
                .setOngoing(ad.getAdv_info().is_ongoing == 1).setAutoCancel(true)
                .setDefaults((ad.haveSound() ? Notification.DEFAULT_SOUND : 0) | (ad.haveLight() ? Notification.DEFAULT_LIGHTS : 0))
                .setContentIntent(PendingIntent.getBroadcast(context, (int) ad.getId(),
                        new Intent(context, AnswerRecvier.class).setAction(AnswerRecvier.ACTION_CLICKED).putExtra(AnswerRecvier.EXTRA_ID, ad.getId() + ""),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        String picture = FileManager.findFilename(ad, context);
        Bitmap bitmap = picture == null ? null : BitmapFactory.decodeFile(picture);
        int style = ad.getAdv_info().getAdvtype();
        if (style == JAdvertise.NOTIFI_TYPE_INBOX) {
            Notification.InboxStyle inbox = new Notification.InboxStyle();
            for (String line : ad.getExplain().split("\n")) inbox.addLine(line);
            builder.setStyle(inbox);
        } else if (bitmap != null && (style == JAdvertise.NOTIFI_TYPE_BIGIMAGE || style == JAdvertise.NOTIFI_TYPE_BIG_BIG_IMAGE)) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(bitmap));
            if (style == JAdvertise.NOTIFI_TYPE_BIG_BIG_IMAGE) builder.setLargeIcon(bitmap);
        }
        ArrayList<JButton> buttons = ad.getAdv_info().getButtons();
        for (int i = 0; buttons != null && i < buttons.size(); i++)
            builder.addAction(0, buttons.get(i).title, PendingIntent.getActivity(context, (int) ad.getId() * 10 + i,
                    buttons.get(i).intent.getIntent(context, true), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        nm.notify((int) ad.getId(), builder.build());
    }

    // the app's ReciverService subclass, found among its declared services
    String findReciverService() {
        try {
            ServiceInfo[] services = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (int i = 0; services != null && i < services.length; i++)
                if (ReciverService.class.isAssignableFrom(Class.forName(services[i].name))) return services[i].name;
        } catch (Throwable e) {
        }
        return null;
    }

    Intent serviceIntent(int type, String payload, String token) {
        String service = findReciverService();
        if (service == null) return null;
        return new Intent().setClassName(context, service).putExtra(ReciverService.KEY_TYPE, type)
                .putExtra(ReciverService.KEY_PAYLOAD, payload).putExtra(ReciverService.KEY_TOKEN, token);
    }

    // a payload for the app
    static void notifyListeners(VirtualServer server, Object data, String tag) {
        Intent intent = server.serviceIntent(ReciverService.TYPE_PATLOAD, data + "", tag);
        if (intent != null) server.context.startService(intent);
    }
}
