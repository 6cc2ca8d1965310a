package com.dalmelin.stubs.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.UUID;

/**
 * Stand-in for Google's push service, which can't be had here: it hands out a registration token for each sender
 * and keeps the topics this app is subscribed to. Messages are handed to the library by calling
 * Advertise.onMessageReceived, as an app's push listener would.
 */
public final class PushService {
    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
    }

    // one token for each sender, kept until the app's data is cleared
    public static String getToken(Context context, String senderId) {
        String token = store(context).getString("token_" + senderId, null);
        if (token == null) {
            token = senderId + ":" + UUID.randomUUID();
            store(context).edit().putString("token_" + senderId, token).apply();
        }
        return token;
    }

    public static void subscribe(Context context, String topic) {
        HashSet<String> topics = new HashSet<>(store(context).getStringSet("topics", new HashSet<String>()));
        topics.add(topic);
        store(context).edit().putStringSet("topics", topics).apply();
    }

    public static void unsubscribe(Context context, String topic) {
        HashSet<String> topics = new HashSet<>(store(context).getStringSet("topics", new HashSet<String>()));
        topics.remove(topic);
        store(context).edit().putStringSet("topics", topics).apply();
    }
}
