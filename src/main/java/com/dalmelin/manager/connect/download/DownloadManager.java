/*
 * Fetches one Task over HTTP on a new thread per start call. It writes the body into a single
 * chunk file named by ChunkFiles and renames that file to the final name once its length equals
 * the Content-Length. Progress goes to the listener after every buffer, computed by TaskReport
 * over the one-chunk list. All listener calls come from the download thread, so a listener that
 * touches views has to pass the work to the UI thread itself.
 */
package com.dalmelin.manager.connect.download;

import com.dalmelin.manager.connect.download.Utils.files.ChunkFiles;
import com.dalmelin.manager.connect.download.database.elements.Chunk;
import com.dalmelin.manager.connect.download.database.elements.Task;
import com.dalmelin.manager.connect.download.report.TaskReport;
import com.dalmelin.manager.connect.download.report.listener.DownloadManagerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * Downloads a task in one chunk on its own thread into save_address/name.extension. An HTTP error
 * is reported as connectionLost(id, status), a reply without Content-Length as -55 (the caller then
 * fetches it another way) and an I/O failure as -1.
 */
public class DownloadManager implements Runnable {
    final Task task;
    final DownloadManagerListener listener;

    public DownloadManager(Task task, DownloadManagerListener listener) {
        this.task = task;
        this.listener = listener;
    }

    public void start() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            int status = connection.getResponseCode();
            // getContentLength gives -1 when the header is absent, which the check below reports
            // as -55.
            task.size = connection.getContentLength();
            if (status / 100 != 2 || task.size < 0) {
                connection.disconnect();
                // The HTTP status takes precedence over a missing length: a 404 reports 404, while
                // a 200 without a length reports -55.
                listener.connectionLost(task.id, status / 100 != 2 ? status : -55);
                return;
            }
            Chunk chunk = new Chunk();
            chunk.id = task.name;
            List<Chunk> chunks = Collections.singletonList(chunk);
            File part = ChunkFiles.chunkFile(task.save_address, chunk.id);
            part.getParentFile().mkdirs();
            // Started is reported only after a good status and a known size.
            listener.OnDownloadStarted(task.id);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[32768];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    TaskReport report = new TaskReport();
                    // downloadedBytes is read after computeProgress has run; keep that order.
                    listener.onDownloadProcess(task.id, report.computeProgress(task, chunks), report.downloadedBytes);
                }
            } finally {
                out.close();
                in.close();
            }
            File file = new File(task.save_address, task.name + "." + (task.extension != null ? task.extension : ""));
            // The old file is removed first, because renameTo can fail when the target exists.
            file.delete();
            // A short body or a failed rename ends up as -1 through the catch, and the chunk file
            // stays on disk.
            if (part.length() != task.size || !part.renameTo(file))
                throw new IOException("incomplete " + file);
            // state 4 marks the task complete before OnDownloadCompleted sees it.
            task.state = 4;
            listener.OnDownloadCompleted(task);
            listener.OnDownloadFinished(task.id);
        } catch (IOException e) {
            listener.connectionLost(task.id, -1);
        }
    }
}
