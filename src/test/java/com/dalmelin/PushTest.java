/*
 * Checks the push path. After start, the server's reply names the gcm sender S1, and the library
 * turns it into a token that is reported to the server and to its status. The test then passes
 * Advertise.onMessageReceived a reply split into two parts, sent out of order, and expects one
 * notification and an acknowledgement. Last, a one-part payload is expected to reach the app's
 * ExampleReciverService as a started service.
 */
package com.dalmelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.dalmelin.example.ExampleReciverService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class PushTest extends AdTestBase {
    @Override
    protected String ads() {
        // No advertises are listed, so the only notification comes from the pushed message; S1 is
        // the sender whose token is asked for.
        return json("{'advertises':[],'reply':{'gcm':'S1'}}");
    }

    /**
     * Every message built here claims two parts; the caller overrides parts when it sends a single
     * one.
     */
    static Bundle message(String type, String mid, String part, String data) {
        Bundle b = new Bundle();
        b.putString("type", type);
        b.putString("mid", mid);
        b.putString("parts", "2");
        b.putString("part", part);
        b.putString("data", data);
        return b;
    }

    @Test
    public void pushMessagesAndTheTokenReachTheirPlaces() throws Exception {
        Advertise.start(context);
        // after the server's gcm key the token is sent and the status shows it
        waitFor(() -> serverStatus().contains("\"token\":\"S1:"));
        assertTrue(Advertise.getStatus(context).contains("gcmCodeRecived:true"));

        final ArrayList<String> heard = new ArrayList<>();
        Advertise.addAdReviceListiner((id, isShow, message) -> heard.add(id + ":" + isShow), context);
        String reply = json("{'advlist':'[{\\'id\\':9,\\'adv_type\\':2,\\'adv_Info\\':{\\'title\\':\\'Two parts\\'},"
                + "\\'intent_info\\':{\\'action\\':\\'android.intent.action.VIEW\\',\\'data\\':\\'http://example.org/\\'}}]'}");
        // Splitting at half the text, for example a 200-char reply into 0–99 and 100–199, leaves
        // neither half holding the whole advlist.
        int half = reply.length() / 2;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // a message in two parts is held after the first and handled after the second
        Advertise.onMessageReceived("S1", message("reply", "41", "2", reply.substring(half)), context);
        // Only one call, with id -1 and false, has reached the listener; the held half produced no
        // advertise.
        assertEquals("[-1:false]", heard.toString());
        Advertise.onMessageReceived("S1", message("reply", "41", "1", reply.substring(0, half)), context);
        // The notification is posted asynchronously, so it is waited for.
        waitFor(() -> shadowOf(nm).size() == 1);
        assertEquals("Two parts", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
        // the message is acknowledged to the server
        waitFor(() -> serverStatus().contains("\"acks\":[\"41\"]"));

        // a payload reaches the app's ReciverService with its token
        Bundle payload = message("payload", null, "1", "hello app");
        payload.putString("parts", "1");
        payload.putString("token", "T7");
        Advertise.onMessageReceived("S1", payload, context);
        // Robolectric only records the started service's intent, so the test builds the service
        // from that intent and runs startCommand itself.
        Robolectric.buildService(ExampleReciverService.class, shadowOf((Application) context).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(ExampleReciverService.received.contains("payload hello app (token T7)"));
    }
}
