package com.dalmelin.manager.services;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalmelin.manager.connect.HttpRequestModel;
import com.dalmelin.manager.connect.download.DownloadManager;
import com.dalmelin.manager.connect.download.database.elements.Task;
import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.util.BaseTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Requests to the server (Volley) and downloads of advertise files, both with retries.
 */
public class DownloadMannager {
    public enum RequesType {
        watch_click, watch_click_notimportant, watch_install, watch_install_notimportant, watch_show, watch_show_notimportant, OURL
    }

    static Random random = new Random();
    private static RequestQueue requestQueue;
    // the server from the host app's manifest meta-data, read again by each getServerUrl
    private static String serverHost = "adserver.example";
    private static int serverPort = -1;

    static Random getRandom() {
        return random;
    }

    static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    static String getServerUrl(RequesType type, Context context) {
        Bundle metaData = null;
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
        }
        if (metaData == null)
            metaData = new Bundle();
        serverHost = metaData.getString("com.dalmelin.server.host", "adserver.example");
        serverPort = metaData.getInt("com.dalmelin.server.port", -1);
        return buildRequestUrl(type, false, null, null, null);
    }

    // a null host means the configured server; withPort adds the configured port to a given host
    public static String buildRequestUrl(RequesType type, boolean withPort, String path, String protocol, String host) {
        String port = serverPort > 0 ? ":" + serverPort : "";
        String server = host == null ? serverHost + port : host + (withPort ? port : "");
        return (protocol == null ? "http://" : protocol) + server + "/" + (path == null ? type.name().toLowerCase() : path);
    }

    static void request(Context context, HttpRequestModel model, String url, RequestResponse callback, RequesType type, boolean cacheable) {
        sendRequest(url, type, callback, model, context, cacheable, new int[]{0, 3});
    }

    // retry holds {attempt, maxRetries}
    static void sendRequest(String url, RequesType type, RequestResponse callback, final HttpRequestModel model, Context context, boolean cacheable, int[] retry) {
        final RetryingResponse response = new RetryingResponse(callback, retry[1], retry[0], url, type, model, context, cacheable);
        StringRequest request = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                response.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                response.onFailure(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return model.getParams();
            }
        };
        request.setShouldCache(cacheable);
        getRequestQueue(context).add(request);
    }

    static void deliverResult(RequestResponse response, Object result, boolean success) {
        if (response == null)
            return;
        try {
            if (success)
                response.onSuccess(result);
            else
                response.onFailure(result);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    static void runWithBackoff(BaseTask task, int factor) {
        new Thread(new BackoffTask(factor, task)).start();
    }

    static String prepareUrl(String url) {
        return url.replace(" ", "%20");
    }

    // file name and extension from the last path segment of the url
    static HashMap<Enum, String> getFileInfo(String url) {
        HashMap<Enum, String> info = new HashMap<>();
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.length() == 0)
            return info;
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            info.put(DownloadFileKey.extention, name.substring(dot + 1));
            name = name.substring(0, dot);
        }
        info.put(DownloadFileKey.filename, name);
        return info;
    }

    public static void download(JAdvertise advertise, Context context, RequestResponse response) {
        downloadAdvertise(advertise, context, response, 0);
    }

    static void downloadAdvertise(JAdvertise advertise, Context context, RequestResponse response, int urlType) {
        downloadAdvertiseWithRetries(advertise, context, response, urlType, new int[]{0, 3});
    }

    // the file goes to filesDir/adv/ID_URLTYPE_NAME.EXT, as FileManager.saveBytesToFile names it
    static void downloadAdvertiseWithRetries(JAdvertise advertise, Context context, RequestResponse response, int advIndex, int[] retry) {
        Task task = new Task();
        task.id = advertise.getId();
        task.url = prepareUrl(advertise.getUrlByType(advIndex));
        HashMap<Enum, String> info = getFileInfo(task.url);
        task.save_address = new File(context.getFilesDir(), "adv").getAbsolutePath();
        task.name = advertise.getId() + "_" + advIndex + (info.containsKey(DownloadFileKey.filename) ? "_" + info.get(DownloadFileKey.filename) : "");
        task.extension = info.get(DownloadFileKey.extention);
        new DownloadManager(task, new AdvertiseDownloadListener(advertise, context, advIndex, response, retry[1], retry[0])).start();
    }
}
