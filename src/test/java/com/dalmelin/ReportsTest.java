/*
 * Checks that the library's reports reach the test server. It expects show and click counts for
 * advertise 3, and an install event when com.game, named in its if_package_not_installed, is
 * added. It also expects a crash report for an unreadable push message once crash sending is on,
 * and an ourl request whose reply changes the settings.
 */
package com.dalmelin;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalmelin.manager.services.AnswerRecvier;

import org.junit.Test;

public class ReportsTest extends AdTestBase {
    @Override
    protected String ads() {
        return json("{'advertises':[{'id':3,'adv_type':9,'if_package_not_installed':'com.game','adv_Info':{'payload':'p'},"
                + "'intent_info':{'action':'android.intent.action.VIEW','data':'http://example.org/'}}]}");
    }

    @Test
    public void eventsAcknowledgementsCrashesAndOurlsReachTheServer() throws Exception {
        Advertise.start(context);
        waitFor(() -> Advertise.getStatus(context, false).contains("connection ok"));
        // Advertise ids are passed as strings; "3" matches the stored advertise.
        Advertise.AdShown("3", context);
        Advertise.AdClicked("3", context);
        waitFor(() -> serverStatus().contains("\"click\":1") && serverStatus().contains("\"show\":1"));

        // the clicked advertise's package is installed later: an install event
        new AnswerRecvier().onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game")));
        waitFor(() -> serverStatus().contains("\"install\":1"));

        // a push message that fails is sent as a crash once enableSendGCMCrash is on
        Advertise.enableSendGCMCrash(context);
        Bundle broken = new Bundle();
        broken.putString("type", "messages");
        broken.putString("data", "not json");
        Advertise.onMessageReceived("S1", broken, context);
        waitFor(() -> serverStatus().contains("push message from S1"));

        // an ourl from the server is requested and its reply applied
        Bundle ourl = new Bundle();
        // The ourl points back at the test server with a settings value, so the server's status
        // shows from-ourl once the request is made and answered.
        ourl.putString("data", json("{'oruls':'[{\\'ourl\\':\\'http://127.0.0.1:" + server.port() + "/ourl?action=settings&settings=from-ourl\\'}]'}"));
        Advertise.onMessageReceived("S1", ourl, context);
        waitFor(() -> serverStatus().contains("from-ourl"));
        // Neither message in this test carries a mid, and the acknowledgement list stays empty.
        assertTrue(serverStatus().contains("\"acks\":[]"));
    }
}
