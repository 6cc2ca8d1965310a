/*
 * Passes replies straight to VirtualServer.handleResponse, with no network, and checks the rule
 * each reply key follows. Short-form advertises are stored; a later delete request removes them
 * and keeps an older copy out. The last-modified time moves only forward unless forced. A reply
 * whose hf belongs to another id is ignored, and text that is not JSON is kept as the last
 * response and logged as a crash. The last test stops the server and expects start to retry until
 * it answers.
 */
package com.dalmelin.manager.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalmelin.AdTestBase;
import com.dalmelin.manager.db.DbManager;
import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.manager.services.annotation.JCrashs;
import com.dalmelin.sharedPreferences.Settings;
import com.dalmelin.sharedPreferences.Settings.Setting;

import com.dalmelin.stubs.AdServer;
import com.google.gson.Gson;

import org.junit.Test;

import java.io.File;
import java.util.Random;

public class ServerResponseRulesTest extends AdTestBase {
    /**
     * Advertise 9 in short field names; its 's' of 100 is lower than the delete request's 200, and
     * after that delete this copy must stay out.
     */
    static final String AD = "{'a':9,'f':2,'s':100,'g':{'a':'Short'},'h':{'a':'android.intent.action.VIEW','b':'http://example.org/'}}";

    @Override
    protected String ads() {
        return "{}";
    }

    int stored() {
        return DbManager.query("select * from JAdvertise where id=9", null, JAdvertise.class, context).size();
    }

    void reply(String text) {
        VirtualServer.getInstance(context).handleResponse(json(text), null);
    }

    // a key whose value is JSON text
    void reply(String key, String value) {
        // Gson quotes and escapes the value, so advlist arrives as a JSON string holding the list,
        // for example "[{\"a\":9,...}]".
        VirtualServer.getInstance(context).handleResponse("{\"" + key + "\":" + new Gson().toJson(json(value)) + "}", null);
    }

    @Test
    public void replyKeysFollowTheirRules() {
        // short field names; a later delete request removes the advertise and rejects an older copy
        reply("advlist", "[" + AD + "]");
        assertEquals(1, stored());
        reply("deleteRequest", "[{'a':9,'s':200,'b':'2099-01-01 00:00:00'}]");
        assertEquals(0, stored());
        reply("advlist", "[" + AD + "]");
        assertEquals(0, stored());

        // the server's clock moves forward only, unless forced
        reply("{'dateTimeLastModified':'2030-01-01 00:00:00'}");
        reply("{'dateTimeLastModified':'2029-01-01 00:00:00'}");
        assertEquals("2030-01-01 00:00:00", Settings.getSetting(Setting.DATE_TIME_LAST_MODIFIED, "", context));
        reply("{'dateTimeLastModifiedforce':'2029-01-01 00:00:00'}");
        assertEquals("2029-01-01 00:00:00", Settings.getSetting(Setting.DATE_TIME_LAST_MODIFIED, "", context));
    }

    @Test
    public void repliesForAnotherInstallationOrUnreadableAreNotApplied() {
        // The installation's id becomes 5, so only replies whose hf is the hash of "5" are
        // applied.
        reply("{'id':'5'}");
        reply("{'hf':'" + Settings.getMd5Hash("6") + "','city':'Tabriz'}");
        assertEquals("", Settings.getSetting(Setting.City, "", context));
        reply("{'hf':'" + Settings.getMd5Hash("5") + "','city':'Tabriz'}");
        assertEquals("Tabriz", Settings.getSetting(Setting.City, "", context));

        // A reply that cannot be read as JSON is still stored as the last response and recorded as
        // a crash row.
        reply("<html>bad gateway</html>");
        assertEquals("<html>bad gateway</html>", Settings.getSetting(Setting.LAST_SERVER_RESPONSE, "", context));
        assertTrue(DbManager.query("select * from JCrashs", null, JCrashs.class, context).get(0).text.contains("bad gateway"));
    }

    @Test
    public void startRetriesUntilTheServerAnswers() throws Exception {
        final int port = server.port();
        // With the server stopped, start's first request fails and start has to go through the
        // retry.
        server.stop();
        // the backoff waits no time, and the server is back for the retry
        final boolean[] back = new boolean[1];
        DownloadMannager.random = new Random() {
            @Override
            public float nextFloat() {
                try {
                    // The first retry restarts the server on the same port with the same ads.json;
                    // back keeps later retries from starting another.
                    if (!back[0]) server = AdServer.start(port, new File(folder.getRoot(), "ads.json"), files);
                    back[0] = true;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return 0;
            }
        };
        com.dalmelin.Advertise.start(context);
        waitFor(() -> "connection ok".equals(Settings.getSetting(Setting.LAST_SERVER_RESPONSE, "", context)));
        // The static Random is put back so the zero wait does not reach later tests.
        DownloadMannager.random = new Random();
    }
}
