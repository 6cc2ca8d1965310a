/*
 * Drives the interstitial path end to end under Robolectric. ads() builds four interstitial
 * advertises, and activity() writes them where the test server reads them, starts the library and
 * waits until all four are stored. show() asks for an interstitial and pulls its InterstitialView
 * out of the newest dialog. One test checks the listener's callbacks, closing with the × button,
 * and a tap that starts the advert's intent and marks it clicked. The other shows four in a row
 * and checks that each advtype gets its view class and that pictures end up drawn.
 */
package com.dalmelin;

import static com.dalmelin.BannerTest.find;
import static com.dalmelin.BannerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalmelin.advertiseInterfaces.AdStateListener;
import com.dalmelin.manager.FileManager;
import com.dalmelin.manager.db.DbManager;
import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.manager.views.interstitialViews.views.HtmlView;
import com.dalmelin.manager.views.interstitialViews.views.InterstitialView;
import com.dalmelin.manager.views.interstitialViews.views.PictureTextView;
import com.dalmelin.manager.views.interstitialViews.views.PictureView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterstitialTest extends AdTestBase {
    /**
     * Each callback is recorded as its name plus the state, for example "isShowing1", so a whole
     * sequence can be checked with one list equality.
     */
    final List<String> heard = new ArrayList<>();
    final AdStateListener listener = new AdStateListener() {
        public void notAvailable(int state) { heard.add("notAvailable" + state); }
        public void isShowing(int state) { heard.add("isShowing" + state); }
        public void wasDismissed(int state) { heard.add("wasDismissed" + state); }
    };

    // id 2T has advtype T: 1 html url, 6 html content, 2 picture, 3 picture and text; PORT is the stand-in's
    @Override
    protected String ads() {
        String list = "";
        for (String[] a : new String[][]{{"1", "http://example.org/page"}, {"6", "<b>hi</b>"}, {"2", ""}, {"3", "Look here"}})
            list += ",{\"id\":2" + a[0] + ",\"adv_type\":3,\"expire_date\":\"2099-01-01 00:00:00\",\"adv_Info\":{\"advtype\":" + a[0] + ",\"explain\":\"" + a[1]
                    + "\",\"pic\":\"http://127.0.0.1:PORT/files/p.png\"},\"intent_info\":{\"action\":\"android.intent.action.VIEW\",\"data\":\"http://example.org/2" + a[0] + "\"}}";
        // substring(1) drops the comma that leads the first entry, since every entry is written
        // with one in front.
        return "{\"advertises\":[" + list.substring(1) + "]}";
    }

    Activity activity() throws Exception {
        // PORT is replaced only here because the server's port is known only at run time; p.png is
        // copied into files for the pictures' URL.
        Files.write(new File(folder.getRoot(), "ads.json").toPath(), ads().replace("PORT", "" + server.port()).getBytes());
        Files.copy(new File("src/main/assets/tab_selected.png").toPath(), new File(files, "p.png").toPath());
        Advertise.start(context);
        // Waits on the database, so show() runs only once all four advertises can be chosen.
        waitFor(() -> DbManager.query("select * from JAdvertise", null, JAdvertise.class, context).size() == 4);
        // setup() takes the activity through create and resume, so a dialog can be shown over it.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    InterstitialView show(Activity activity) {
        Advertise.ShowInterstitialAd(activity, listener);
        // The interstitial lives in a dialog, so its view is looked up by type in the latest
        // dialog's decor view.
        return (InterstitialView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof InterstitialView);
    }

    @Test
    public void showsTellsTheListenerAndClosesOnCloseOrClick() throws Exception {
        // Called before start, with no advertise stored, so the listener hears notAvailable with
        // state 1 and nothing is shown.
        Advertise.ShowInterstitialAd(context, listener);
        assertEquals(Arrays.asList("notAvailable1"), heard);
        Activity activity = activity();
        text(show(activity).getRootView(), "×").performClick();
        // Idling the main looper for a second lets the dismissal and its callback run before they
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("notAvailable1", "isShowing1", "wasDismissed1"), heard);

        InterstitialView view = show(activity);
        // A down followed by an up at (1,1) is a tap on the view, which starts the advert's intent
        // and closes the dialog.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The intent data carries the advert id, so the started activity's data shows which
        // advertise was clicked.
        assertEquals("http://example.org/" + view.advert.getId(), shadowOf((Application) context).getNextStartedActivity().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, DbManager.query("select * from JAdvertise where id=" + view.advert.getId(), null, JAdvertise.class, context).get(0).is_clicked);
    }

    @Test
    public void eachTypeShowsItsView() throws Exception {
        Activity activity = activity();
        Map<Long, InterstitialView> views = new HashMap<>();
        // Keying by advert id shows whether all four advertises were picked; a repeat would leave
        // a key missing, and the lookup below would return null.
        for (int i = 0; i < 4; i++) {
            InterstitialView view = show(activity);
            views.put(view.advert.getId(), view);
        }
        // Advtypes 1 and 6, URL and HTML content, both use HtmlView.
        for (Object[] t : new Object[][]{{21L, HtmlView.class}, {26L, HtmlView.class}, {22L, PictureView.class}, {23L, PictureTextView.class}})
            assertEquals(t[1], views.get(t[0]).getClass());
        assertTrue(text(views.get(23L), "Look here") != null);
        // pictures that arrive before the loaders' empty first results stay shown
        for (int i = 0; i < 500 && DbManager.query("select * from Filess", null, FileManager.Filess.class, context).size() < 2; i++) Thread.sleep(20);
        // The extra 200 ms lets the loaders' later results arrive, so the check below would see
        // them replace the picture.
        Thread.sleep(200);
        // Each picture advertise must end with a visible ImageView that holds a real bitmap.
        for (long id : new long[]{22, 23})
            waitFor(() -> find(views.get(id), v -> v instanceof ImageView && v.getVisibility() == View.VISIBLE
                    && ((ImageView) v).getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap() != null) != null);
    }
}
