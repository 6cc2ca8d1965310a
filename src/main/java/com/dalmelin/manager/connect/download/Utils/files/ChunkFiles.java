/*
 * Names a chunk's file as the chunk id plus JAdvertise.FILE_EXTENTION inside the save directory,
 * and reports that file's length.
 */
package com.dalmelin.manager.connect.download.Utils.files;

import com.dalmelin.manager.services.annotation.JAdvertise;

import java.io.File;

public class ChunkFiles {
    public static File chunkFile(String saveAddress, String chunkId) {
        return new File(saveAddress, chunkId + JAdvertise.FILE_EXTENTION);
    }

    // bytes of the chunk already on disk, 0 if none
    public static long chunkSize(String saveAddress, String chunkId) {
        return chunkFile(saveAddress, chunkId).length();
    }
}
