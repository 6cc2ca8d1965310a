/*
 * Checks that advertise files are downloaded from the test server and from a plain HTTP server. In
 * the first test the picture's server is down at first, and DownloadMannager's retry brings it up.
 * It expects advertise 1 to keep both files byte for byte and advertise 2, whose file gives a 404,
 * to be dropped. The second test serves a file with no length, type or name and expects a name
 * built from the advertise id, file type and URL.
 */
package com.dalmelin.manager.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.dalmelin.AdTestBase;
import com.dalmelin.Advertise;
import com.dalmelin.manager.FileManager;
import com.dalmelin.manager.db.DbManager;
import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.stubs.AdServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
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

    /**
     * An empty list means the advertise is not stored.
     */
    ArrayList<JAdvertise> stored(int id) {
        return DbManager.query("select * from JAdvertise where id=" + id, null, JAdvertise.class, context);
    }

    @Test
    public void filesAreDownloadedRetriedAndFound() throws Exception {
        byte[] apk = new byte[70000], pic = new byte[5000];
        // Fixed seeds give known random contents that can be compared byte for byte after
        // download.
        new Random(1).nextBytes(apk);
        new Random(2).nextBytes(pic);
        Files.write(new File(files, "app.apk").toPath(), apk);
        Files.write(new File(files, "pic.png").toPath(), pic);
        // Binding port 0 picks a free port, which is closed at once so that nothing listens there
        // and the picture's first request fails.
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
        // A retry calls nextFloat for its wait, so returning 0 makes the wait zero; the first call
        // also starts an AdServer on the closed port, and later calls leave it running.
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
        // The field is static, so the normal Random is put back before it can reach later tests.
        DownloadMannager.random = new Random();
        late[0].stop();
        JAdvertise ad = stored(1).get(0);
        // findFilenameByType with 1 gives the file fetched from installation_url, and findFilename
        // gives the picture.
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(FileManager.findFilenameByType(ad, context, 1))));
        assertArrayEquals(pic, Files.readAllBytes(Paths.get(FileManager.findFilename(ad, context))));
    }

    @Test
    public void aFileSentWithoutHeadersIsNamedFromItsUrl() throws Exception {
        // streamed with no length, type or file name, as a plain web server may send it
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A response length of 0 makes the JDK server send the body chunked, with no
        // Content-Length, and no type or disposition header is set.
        plain.createContext("/setup", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(new byte[]{1, 2, 3});
            ex.close();
        });
        plain.start();
        Files.write(new File(folder.getRoot(), "ads.json").toPath(), json("{'advertises':[{'id':3,'adv_type':2,'easy_install':1,'installation_url':'http://127.0.0.1:"
                + plain.getAddress().getPort() + "/setup','adv_Info':{'title':'Setup'},'intent_info':{'action':'android.intent.action.VIEW','data':'http://example.org/'}}]}").getBytes());
        Advertise.start(context);
        // Waits for both the stored row and the located file, since the download finishes after
        // the advertise is stored.
        waitFor(() -> !stored(3).isEmpty() && FileManager.findFilenameByType(stored(3).get(0), context, 1) != null);
        plain.stop(0);
        String path = FileManager.findFilenameByType(stored(3).get(0), context, 1);
        // The name joins the advertise id, the type and the URL's last segment: id 3, type 1 and
        // /setup give 3_1_setup.
        assertTrue(path, path.endsWith("/3_1_setup"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(Paths.get(path)));
    }
}
