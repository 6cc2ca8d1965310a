/*
 * Callbacks for a download, keyed by task id; DownloadManager calls started, progress, completed
 * and finished on success, and connectionLost on failure.
 */
package com.dalmelin.manager.connect.download.report.listener;

import com.dalmelin.manager.connect.download.database.elements.Task;

public interface DownloadManagerListener {
    void connectionLost(long id, int responseCode);

    void OnDownloadCompleted(Task task);

    void OnDownloadFinished(long id);

    void OnDownloadPaused(long id);

    void OnDownloadRebuildFinished(long id);

    void OnDownloadRebuildStart(long id);

    void OnDownloadStarted(long id);

    void onDownloadProcess(long id, double progress, long downloaded);
}
