/*
 * Reacts to download events for one file of a JAdvertise, the file chosen by advIndex. A lost
 * connection either queues a new request for the file URL, marks the advertise unavailable on a
 * 4xx client error, or retries with backoff until maxRetries is used up. A completed download is
 * recorded through FileManager. Exhausted retries, a completed record and a failed record each
 * report their outcome to the RequestResponse through DownloadMannager.deliverResult. The
 * remaining callbacks only print to standard output.
 */
package com.dalmelin.manager.services;

import android.content.Context;

import com.dalmelin.manager.FileManager;
import com.dalmelin.manager.connect.annotation.HttpResponse;
import com.dalmelin.manager.connect.download.database.elements.Task;
import com.dalmelin.manager.connect.download.report.listener.DownloadManagerListener;
import com.dalmelin.manager.services.annotation.JAdvertise;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;

final class AdvertiseDownloadListener implements DownloadManagerListener {
    final JAdvertise advertise;
    final Context context;
    final int advIndex;
    final RequestResponse response;
    final int maxRetries;
    final int retryCount;

    AdvertiseDownloadListener(JAdvertise advertise, Context context, int advIndex, RequestResponse response, int maxRetries, int retryCount) {
        this.advertise = advertise;
        this.context = context;
        this.advIndex = advIndex;
        this.response = response;
        this.maxRetries = maxRetries;
        this.retryCount = retryCount;
    }

    @Override
    public final void connectionLost(long id, int responseCode) {
        // A response code of -55 delivers no result here and leaves retryCount unchanged. A fresh
        // HttpResponse with new listeners is queued instead.
        if(responseCode==-55){// request the file url again through the request queue
            // The list is filled after the request is built because FileDownloadListener receives
            // it at construction, before the HttpResponse exists. It then holds just that one
            // request.
            final ArrayList<HttpResponse> hr=new ArrayList<>();
            HttpResponse h=new HttpResponse(DownloadMannager.prepareUrl(advertise.getUrlByType(advIndex)),
                    new FileDownloadListener(this,hr),
                    new RetryErrorListener(this));
            hr.add(h);
            DownloadMannager.getRequestQueue(context).add(h);
            return;
        }else if (responseCode/100==4 && responseCode!=HttpURLConnection.HTTP_CLIENT_TIMEOUT){// client error other than request timeout
            VirtualServer.getInstance(context).onAdvertiseUnavailable(advertise);
            return;
        }
        System.out.printf("error");
        // Example: with maxRetries 3, retryCount 0, 1 or 2 schedules a DownloadResumeTask with
        // retryCount+1 as the second argument. At retryCount 3, failure is delivered instead.
        if(maxRetries-retryCount>0) {
            DownloadMannager.runWithBackoff(new DownloadResumeTask(this),  (retryCount+1));
        }else
            DownloadMannager.deliverResult(response, advertise, false);
    }

    @Override
    public final void OnDownloadCompleted(Task task) {
        try {
            System.out.printf("compleate");
            // With a null extension the path still ends in a dot, e.g. save_address "/d" and name
            // "a" give "/d/a.".
            FileManager.recordFile(advertise,task.save_address+File.separator+task.name+"."+
                            (task.extension!=null?task.extension:""),context,
                    advIndex);
            // Success is reported only after recordFile returns. If it throws, failure is
            // reported instead.
            DownloadMannager.deliverResult(response,advertise,true);
        } catch (Throwable e) {
            e.printStackTrace();
            DownloadMannager.deliverResult(response,advertise,false);
        }
    }

    @Override
    public final void OnDownloadFinished(long id) {
        System.out.printf("finish");
    }

    @Override
    public final void OnDownloadPaused(long id) {
        System.out.printf("pause");
    }

    @Override
    public final void OnDownloadRebuildFinished(long id) {
        System.out.printf("rebuildfinish");
    }

    @Override
    public final void OnDownloadRebuildStart(long id) {
        System.out.printf("rebuild");
    }

    @Override
    public final void OnDownloadStarted(long id) {
        System.out.printf("start");
    }

    @Override
    public final void onDownloadProcess(long id, double progress, long downloaded) {
        System.out.printf(progress + ":" + downloaded);
    }
}
