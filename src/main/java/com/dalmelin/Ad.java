package com.dalmelin;

import android.content.Intent;

/**
 * An advertise handed to the app's ReciverService: its payload, the intent it opens and the token.
 */
public class Ad {
    public final String payload;
    public final Intent intent;
    public final String token;

    public Ad(String payload, Intent intent, String token) {
        this.payload = payload;
        this.intent = intent;
        this.token = token;
    }
}
