/*
 * Keeps downloaded advertise files on disk and their paths in a database table mapped by the
 * Filess class, where each row holds an advertise id, a url type and a path. saveBytesToFile
 * writes the bytes and only then records the path through recordFile. findFilenameByType looks the
 * path up again and returns it only if the file still exists. deleteFilesWhere removes the files
 * first and the rows after, and copyToExternalDirectory places a copy in the public Downloads
 * folder.
 */
package com.dalmelin.manager;

import android.content.Context;
import android.os.Environment;

import com.dalmelin.manager.db.DbManager;
import com.dalmelin.manager.db.annotation.Column;
import com.dalmelin.manager.db.annotation.IsId;
import com.dalmelin.manager.services.annotation.JAdvertise;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The downloaded files of advertises, under filesDir/adv/, one row per advertise id and url type
 * (0 picture, 1 installation, 2 attached).
 */
public class FileManager {
    /**
     * Row type read and written through DbManager; id and url_type are both marked IsId, and
     * lookups query on that pair.
     */
    public static class Filess {
        @Column
        @IsId
        public long id;
        @Column
        @IsId
        public int url_type;
        @Column
        public String path;

        public Filess() {
        }
    }

    // saves a file fetched through Volley as filesDir/adv/ID_URLTYPE_NAME and records it
    public static String saveBytesToFile(JAdvertise advertise, String fileName, Context context, byte[] data, int advIndex) {
        try {
            File dir = new File(context.getFilesDir(), "adv");
            dir.mkdirs();
            // For advertise 7, index 0 and fileName a.png the name is 7_0_a.png, and a null
            // fileName gives 7_0; saving the same values again overwrites that file.
            File file = new File(dir, advertise.getId() + "_" + advIndex + (fileName != null ? "_" + fileName : ""));
            OutputStream out = new FileOutputStream(file);
            // finally closes the stream even if write throws; the exception then reaches the outer
            // catch.
            try {
                out.write(data);
            } finally {
                out.close();
            }
            // The row is written only after all bytes are on disk.
            recordFile(advertise, file.getAbsolutePath(), context, advIndex);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from the database write, is printed and turned into a
            // null result.
            return null;
        }
    }

    public static void recordFile(JAdvertise advertise, String path, Context context, int advIndex) {
        Filess file = new Filess();
        file.id = advertise.getId();
        file.url_type = advIndex;
        file.path = path;
        DbManager.saveOrUpdate(context, file, true);
    }

    public static String findFilename(JAdvertise advertise, Context context) {
        return findFilenameByType(advertise, context, 0);
    }

    // the recorded file of that url type, or null when it is not on disk
    public static String findFilenameByType(JAdvertise advertise, Context context, int urlType) {
        ArrayList<Filess> files = DbManager.query("select * from " + Filess.class.getSimpleName() + " where id=? and url_type=?",
                new String[]{"" + advertise.getId(), "" + urlType}, Filess.class, context);
        for (Filess file : files) {
            // A row whose file is gone is skipped, not removed.
            if (file.path != null && new File(file.path).exists())
                return file.path;
        }
        return null;
    }

    // a copy in the public downloads folder, which the package installer can read
    public static String copyToExternalDirectory(String path) {
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            // Keeps the file's name, so a file of the same name already in Downloads is
            // overwritten.
            File copy = new File(dir, new File(path).getName());
            InputStream in = new FileInputStream(path);
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[32768];
                for (int n; (n = in.read(buffer)) != -1; )
                    out.write(buffer, 0, n);
            } finally {
                in.close();
                out.close();
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            // On any failure the original private path is returned, so the caller falls back to
            // the copy it already has.
            return path;
        }
    }

    // deletes the files of the matching rows, then the rows
    public static void deleteFilesWhere(Class table, String where, String[] args, Context context) {
        try {
            // The rows of table are read as Filess, so only their path column is used here.
            ArrayList<Filess> files = DbManager.query("select * from " + table.getSimpleName() + " where " + where, args, Filess.class, context);
            for (Filess file : files) {
                if (file.path != null)
                    new File(file.path).delete();
            }
        } catch (Throwable e) {
        }
        // Runs even when reading or deleting the files failed above, because that catch ignores
        // every error.
        DbManager.delete(table, where, args, context);
    }
}
