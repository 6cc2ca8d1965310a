/*
 * Checks start's first sync with the test server. The installation gets id 1, the reply's city
 * lands in Settings, advertise 7 is stored, and the status lists an installationId. After the last
 * response is cleared, a second start reports 7 as already sent and stores nothing twice.
 * checkSettings then names the app's receiver service, and its report reaches the server.
 */
package com.dalmelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalmelin.manager.db.DbManager;
import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.sharedPreferences.Settings;

import org.junit.Test;

public class StartSyncTest extends AdTestBase {
    @Override
    protected String ads() {
        return "{\"advertises\":[{\"id\":7,\"adv_type\":3,\"expire_date\":\"2099-01-01 00:00:00\",\"adv_Info\":{\"title\":\"T\",\"explain\":\"<b>hi</b>\",\"advtype\":6},"
                + "\"intent_info\":{\"action\":\"android.intent.action.VIEW\",\"data\":\"http://example.org/\"}}],"
                + "\"reply\":{\"city\":\"Tabriz\"}}";
    }

    @Test
    public void startRegistersAndStoresTheAdvertises() throws Exception {
        Advertise.start(context);
        // "connection ok" is the sign that the sync has finished, so settings and rows are read
        // only after it.
        waitFor(() -> Advertise.getStatus(context, false).contains("connection ok"));
        assertEquals("1", Settings.getSetting(Settings.Setting.MY_ID, "", context));
        assertEquals("Tabriz", Settings.getSetting(Settings.Setting.City, "", context));
        assertEquals(1, DbManager.query("select * from JAdvertise where id=7", null, JAdvertise.class, context).size());
        assertTrue(Advertise.getStatus(context, false).contains("installationId:"));
        // a second start is known by its id and brings no advertise twice
        Settings.setSetting(Settings.Setting.LAST_SERVER_RESPONSE, "", context);
        Advertise.start(context);
        waitFor(() -> Advertise.getStatus(context, false).contains("connection ok"));
        assertTrue(serverStatus().contains("\"sent\":[\"7\"]"));
        assertEquals(1, DbManager.query("select * from JAdvertise", null, JAdvertise.class, context).size());
        // checkSettings tells what the app's set-up gives, and sendOnce hands it to the server
        assertTrue(Advertise.checkSettings(context, false, true).contains("reciverService:com.dalmelin.example.ExampleReciverService"));
        waitFor(() -> serverStatus().contains("android.permission.INTERNET:ok"));
    }
}
