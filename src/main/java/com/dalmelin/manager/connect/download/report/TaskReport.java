/*
 * Holds a download task's status in public fields and works out its progress from the sizes of the
 * chunk files saved for that task.
 */
package com.dalmelin.manager.connect.download.report;

import com.dalmelin.manager.connect.download.database.elements.Chunk;
import com.dalmelin.manager.connect.download.database.elements.Task;
import com.dalmelin.manager.connect.download.Utils.files.ChunkFiles;

import java.util.List;

public final class TaskReport {
    public int state;
    public String name;
    public int count;
    public String error;
    public long size;
    public boolean finished;
    public String url;
    public int version;
    public double percent;
    public long downloadedBytes;
    public String saveAddress;
    public boolean paused;

    // returns the downloaded percentage (0 to 100) and accumulates the downloaded bytes
    public final double computeProgress(Task task, List<Chunk> chunksList){
        // state 4: the whole file is already downloaded
        if(task.state == 4) {
            downloadedBytes = task.size;
            return 100;
        }
        // Adds to downloadedBytes without resetting it, so each call must start from 0 or bytes
        // from earlier calls are counted twice.
        for(Chunk chunk: chunksList) downloadedBytes += ChunkFiles.chunkSize(task.save_address, String.valueOf(chunk.id));
        // Example: size 1000 with chunk files of 300 and 200 bytes gives 500/1000*100 = 50; a size
        // of 0 or less returns 0 instead of dividing.
        if(task.size > 0) return (float)downloadedBytes/(float)task.size * 100;
        return 0;
    }
}
