package com.dalmelin;

import android.app.Service;
import android.content.Intent;

import com.dalmelin.manager.services.annotation.JIntent;
import com.dalmelin.manager.services.annotation.KeepMe;
import com.google.gson.Gson;

/**
 * this is just for recive result
 */
public abstract class ReciverService extends Service implements KeepMe {
    public static final String KEY_INTENT = "intent";
    public static final String KEY_FROM = "from";
    public static final String KEY_PAYLOAD = "payload";
    public static final String KEY_TYPE = "type";
    public static String KEY_TOKEN = "tokenn";
    public static final int TYPE_AD = 1;
    public static final int TYPE_PATLOAD = 2;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A missing type extra gives -1, which matches no case below. A null intent throws
            // here and is caught by the outer handler.
            int type = intent.getIntExtra(KEY_TYPE, -1);
            if (type == -1) {
                super.onStartCommand(intent, flags, startId);
            }
            switch (type) {
                case TYPE_AD:
                    Intent i;
                    try {
                        // If the intent JSON is missing or malformed, the ad is still delivered,
                        // with a null intent.
                        i = new Gson().fromJson(intent.getStringExtra(KEY_INTENT), JIntent.class).getIntent(this, true);
                    } catch (Throwable e) {
                        i = null;
                    }
                    try {
                        // Exceptions thrown by the subclass callback are swallowed here.
                        this.onAdRecived(new Ad(intent.getStringExtra(KEY_PAYLOAD), i, intent.getStringExtra(KEY_TOKEN)));
                    }catch (Throwable th){
                    }
                    break;
                case TYPE_PATLOAD:
                    this.onPayloadRecived(intent.getStringExtra(KEY_PAYLOAD), intent.getStringExtra(KEY_TOKEN));
                    break;
            }
        }catch (Throwable e){
        }
        // The base class result is returned in every case, whatever happened above.
        return super.onStartCommand(intent, flags, startId);
    }

    public abstract void onPayloadRecived(String payload, String token);

    public abstract void onAdRecived(Ad ad);

}
