/*
 * Receives each payload and advertise the library delivers to the app's receiver service, and
 * through print records it in the static list received and writes it to standard output.
 */
package com.dalmelin.example;

import com.dalmelin.Ad;
import com.dalmelin.ReciverService;

import java.util.ArrayList;

/**
 * The example app's receiver of advertises and payloads: it prints what it gets.
 */
public class ExampleReciverService extends ReciverService {
    public static final ArrayList<String> received = new ArrayList<>();

    @Override
    public void onPayloadRecived(String payload, String token) {
        print("payload " + payload + " (token " + token + ")");
    }

    @Override
    public void onAdRecived(Ad ad) {
        print("advertise " + ad.payload + " (token " + ad.token + ", intent " + ad.intent + ")");
    }

    static void print(String text) {
        received.add(text);
        System.out.println("service: " + text);
    }

    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        // Binding yields no interface; RunExample drives this service through startCommand
        // instead.
        return null;
    }
}
