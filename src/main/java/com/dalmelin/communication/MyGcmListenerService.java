package com.dalmelin.communication;

import android.content.Context;
import android.os.Bundle;

import com.dalmelin.manager.services.VirtualServer;

/**
 * Takes the push messages that the app's push listener hands to Advertise.onMessageReceived.
 * A message carries "type" (reply, payload or messages) and "data"; "mid" names it, and a message sent in
 * pieces carries "part" (from 1) and "parts".
 */
public class MyGcmListenerService {
    public static void onMessageReceived(String from, Bundle data, Context context) {
        VirtualServer.getInstance(context).onPushMessage(from, data);
    }
}
