package com.dalmelin.manager.services;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.dalmelin.AdTestBase;
import com.dalmelin.Advertise;
import com.dalmelin.manager.FileManager;
import com.dalmelin.manager.db.DbManager;
import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.stubs.AdServer;

import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Random;

public class AdFilesTest extends AdTestBase {
    @Override
    protected String ads() {
        return "{}";
    }

    ArrayList<JAdvertise> stored(int id) {
        return DbManager.query("select * from JAdvertise where id=" + id, null, JAdvertise.class, context);
    }

    @Test
    public void filesAreDownloadedRetriedAndFound() throws Exception {
        byte[] apk = new byte[70000], pic = new byte[5000];
        new Random(1).nextBytes(apk);
        new Random(2).nextBytes(pic);
        Files.write(new File(files, "app.apk").toPath(), apk);
        Files.write(new File(files, "pic.png").toPath(), pic);
        ServerSocket free = new ServerSocket(0);
        final int down = free.getLocalPort();
        free.close();
        String url = "http://127.0.0.1:" + server.port() + "/files/", intent = ",'intent_info':{'action':'android.intent.action.VIEW','data':'http://example.org/'}}";
        final File adsFile = new File(folder.getRoot(), "ads.json");
        Files.write(adsFile.toPath(), json("{'advertises':[{'id':1,'adv_type':2,'easy_install':1,'installation_url':'" + url + "app.apk',"
                + "'adv_Info':{'title':'App','pic':'http://127.0.0.1:" + down + "/files/pic.png'}" + intent + ","
                + "{'id':2,'adv_type':2,'easy_install':1,'installation_url':'" + url + "gone.apk','adv_Info':{'title':'Gone'}" + intent + "]}").getBytes());

        // the picture's server is down at first; the backoff (no wait) brings it up and the retry gets the file
        final AdServer[] late = new AdServer[1];
        DownloadMannager.random = new Random() {
            @Override
            public float nextFloat() {
                try {
                    if (late[0] == null) late[0] = AdServer.start(down, adsFile, files);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return 0;
            }
        };
        // the installation file and the picture are fetched before the notification is shown; a 404 drops the other advertise
        Advertise.start(context);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).size() == 1 && stored(2).isEmpty());
        DownloadMannager.random = new Random();
        late[0].stop();
        JAdvertise ad = stored(1).get(0);
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(FileManager.findFilenameByType(ad, context, 1))));
        assertArrayEquals(pic, Files.readAllBytes(Paths.get(FileManager.findFilename(ad, context))));
    }
}
