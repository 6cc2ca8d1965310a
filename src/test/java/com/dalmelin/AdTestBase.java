/*
 * Base for the Robolectric tests. Before each test it clears the library's cached static instances
 * and writes the test's ads JSON to a temporary file. It then starts AdServer on a free port over
 * that file and a files folder, and puts the server's host and port into the app's metadata. After
 * each test it drains queued AsyncTasks, stops the Volley request queue if one was made, and stops
 * the server. Subclasses supply ads() and use waitFor to run the main looper until background work
 * lands.
 */
package com.dalmelin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.dalmelin.stubs.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Starts the ad-server stand-in on a free port with the ads a test gives, and points the library at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected Context context;
    protected AdServer server;
    protected File files;

    // the ads file: {"advertises":[...], "reply":{...}}
    protected abstract String ads();

    @Before
    public void startServer() throws Exception {
        // Each pair names a class under com.dalmelin and one of its static fields. Setting the
        // field to null makes each test build that instance afresh from this test's context and
        // server.
        for (String[] f : new String[][]{{"manager.services.VirtualServer", "instance"}, {"manager.services.DownloadMannager", "requestQueue"},
                {"manager.db.DbManager", "database"}, {"sharedPreferences.OurSharedPreferences", "myself"}}) {
            Field field = Class.forName("com.dalmelin." + f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        context = RuntimeEnvironment.getApplication();
        File adsFile = folder.newFile("ads.json");
        Files.write(adsFile.toPath(), ads().getBytes(StandardCharsets.UTF_8));
        files = folder.newFolder("files");
        // Port 0 lets the server pick a free port, which port() then reports.
        server = AdServer.start(0, adsFile, files);
        Bundle metaData = new Bundle();
        metaData.putString("com.dalmelin.server.host", "127.0.0.1");
        metaData.putInt("com.dalmelin.server.port", server.port());
        // Set on the package info that the shadow package manager returns, so the library reads
        // the host and port as application metadata.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
    }

    // the library's AsyncTasks and requests of this test end before the next test starts
    @After
    public void stopServer() throws Exception {
        final boolean[] done = new boolean[1];
        // The serial executor runs tasks in order, so the flag is set only after every task queued
        // before it has run.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
        waitFor(() -> done[0]);
        Field queue = Class.forName("com.dalmelin.manager.services.DownloadMannager").getDeclaredField("requestQueue");
        queue.setAccessible(true);
        // The field stays null when no request was made during the test, and then there is no
        // queue to stop.
        if (queue.get(null) != null) ((com.android.volley.RequestQueue) queue.get(null)).stop();
        server.stop();
    }

    // what the stand-in knows of this device
    protected String serverStatus() throws Exception {
        java.net.URL url = new java.net.URL("http://127.0.0.1:" + server.port() + "/status?id=1");
        try (java.io.InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.FileNotFoundException unknownYet) {
            return "";
        }
    }

    // JSON written with ' for "
    protected static String json(String text) {
        return text.replace('\'', '"');
    }

    // runs the main looper until the condition holds, for at most 30 seconds
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling the main looper runs posted callbacks, such as replies handed back to the
            // main thread, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
