/*
 * Builds a screen of one label and one button in code, then starts the Advertise library,
 * registers an ad-received listener and a banner-remove listener, attaches the banner under the
 * views and the badger at the top right, and wires the button to request an interstitial. Every
 * listener callback goes through print. print adds the text to the static list heard and also
 * writes it to standard output, so a runner such as RunExample can read afterwards what the app
 * was told.
 */
package com.dalmelin.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmelin.Advertise;
import com.dalmelin.advertiseInterfaces.AdReciveListener;
import com.dalmelin.advertiseInterfaces.AdStateListener;
import com.dalmelin.advertiseInterfaces.BannerAdRemoveListener;

import java.util.ArrayList;

/**
 * The example app's screen: it starts the library, shows its banner and badger, and shows an interstitial on its
 * button. Its listeners print what they are told.
 */
public class ExampleActivity extends Activity {
    /**
     * Static and never cleared, so it gathers the texts of every instance of this screen in the
     * process; RunExample prints it at the end.
     */
    public static final ArrayList<String> heard = new ArrayList<>();
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, because Android reads the window theme during that call.
        setTheme(android.R.style.Theme_Material_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText("Example app");
        layout.addView(text);
        button = new Button(this);
        button.setText("Show interstitial");
        layout.addView(button);
        setContentView(layout);

        Advertise.start(this);
        Advertise.addAdReviceListiner(new AdReciveListener() {
            @Override
            public void adRecived(long id, boolean isShow, String message) {
                print("adRecived(" + id + ", " + isShow + ", " + message + ")");
            }
        }, this);
        Advertise.attachBannerToActivity(this, Advertise.BANNER_MODE_UNDER_VIEWS);
        Advertise.attachBadgerToActivity(this, Advertise.BADGER_POSITION_TOP_RIGHT);
        Advertise.setBannerAdRemoveListener(new BannerAdRemoveListener() {
            @Override
            public void onRemoveAdClicked() {
                print("onRemoveAdClicked()");
            }
        }, this);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ExampleActivity.this, not this, because inside the anonymous click listener this
                // refers to the listener.
                Advertise.ShowInterstitialAd(ExampleActivity.this, new AdStateListener() {
                    @Override
                    public void notAvailable(int state) {
                        print("notAvailable(" + state + ")");
                    }

                    @Override
                    public void isShowing(int state) {
                        print("isShowing(" + state + ")");
                    }

                    @Override
                    public void wasDismissed(int state) {
                        print("wasDismissed(" + state + ")");
                    }
                });
            }
        });
    }

    static void print(String text) {
        heard.add(text);
        System.out.println("listener: " + text);
    }
}
