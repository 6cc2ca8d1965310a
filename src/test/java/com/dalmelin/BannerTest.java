/*
 * Checks banners end to end against AdServer serving one banner advertise with id 11. banner()
 * builds an activity and attaches a banner in the given mode before the window exists. It waits
 * until VirtualServer has a banner to hand out, then brings the activity to visible and runs the
 * main looper for 100 ms. The tests measure where the banner sits against the content area. They
 * then click the ad and its controls to check the opened intent, the stored click, the hiding and
 * the remove listener.
 */
package com.dalmelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmelin.manager.db.DbManager;
import com.dalmelin.manager.services.VirtualServer;
import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.manager.views.baners.AdView;
import com.dalmelin.manager.views.baners.views.AdvView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.Predicate;

public class BannerTest extends AdTestBase {
    @Override
    protected String ads() {
        return "{\"advertises\":[{\"id\":11,\"adv_type\":1,\"expire_date\":\"2099-01-01 00:00:00\",\"adv_Info\":{\"title\":\"Big sale\",\"explain\":\"Buy now\",\"advtype\":1},"
                + "\"intent_info\":{\"action\":\"android.intent.action.VIEW\",\"data\":\"http://example.org/b\"}}]}";
    }

    // the first view under root that passes the test, or null
    static View find(View root, Predicate<View> test) {
        // Depth-first in child order, testing each node before its children; a root that is not a
        // ViewGroup only tests itself.
        if (test.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    static View text(View root, String text) {
        // contentEquals compares the string with any CharSequence, so a spanned text still matches
        // where equals would not.
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    View views;

    // an activity with its views and a banner in the given mode, as the app's onCreate makes them; the sync's
    // reply is handled before the window is attached
    AdView banner(int mode) throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        // This TextView becomes the activity's content, so its position can be compared with the
        // banner's.
        activity.setContentView(views = new TextView(activity));
        Advertise.start(context);
        AdView banner = Advertise.attachBannerToActivity(activity, mode);
        // Waiting before the controller starts means the reply is handled while the banner is
        // detached. AdView.onAttachedToWindow then finds no advertise and takes this one at once
        // through nextBanner.
        waitFor(() -> VirtualServer.getInstance(context).getAdvertise(1, "b") != null);
        controller.start().resume().visible();
        // Running the looper for 100 ms lets layout and the banner's posted work finish before
        // anything is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return banner;
    }

    /**
     * Top and bottom of a view in window coordinates, as top and top plus height.
     */
    static int[] span(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new int[]{at[1], at[1] + v.getHeight()};
    }

    @Test
    public void showsTheAdvertiseUnderOrOverTheViews() throws Exception {
        for (int mode : new int[]{Advertise.BANNER_MODE_UNDER_VIEWS, Advertise.BANNER_MODE_OVER_VIEWS}) {
            AdView banner = banner(mode);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertNotNull(text(banner, "Buy now"));
            // b spans the banner, c the content area and a the app's own views.
            int[] b = span(banner), c = span(banner.getRootView().findViewById(android.R.id.content));
            int[] a = span(views);
            // In both modes the banner has some height and its bottom meets the content area's
            // bottom.
            assertTrue(banner.getHeight() > 0 && b[1] == c[1]);
            // Under views, the app's views end where the banner starts; over views, they reach the
            // content bottom, so the banner lies on top of their lower part.
            assertEquals(mode == Advertise.BANNER_MODE_UNDER_VIEWS ? b[0] : c[1], a[1]);
        }
    }

    @Test
    public void clickOpensAndIsReportedCloseHidesRemoveTellsTheApp() throws Exception {
        AdView banner = banner(Advertise.BANNER_MODE_UNDER_VIEWS);
        find(banner, v -> v instanceof AdvView).performClick();
        assertEquals("http://example.org/b", shadowOf((Application) context).getNextStartedActivity().getDataString());
        // The click is stored on the advertise's database row as is_clicked 1.
        assertEquals(1, DbManager.query("select * from JAdvertise where id=11", null, JAdvertise.class, context).get(0).is_clicked);
        text(banner, "×").performClick();
        assertEquals(View.GONE, banner.getVisibility());

        boolean[] told = {false};
        // The remove listener is set before the second banner is built, and its Remove ads click
        // must reach it.
        Advertise.setBannerAdRemoveListener(() -> told[0] = true, context);
        AdView other = banner(Advertise.BANNER_MODE_OVER_VIEWS);
        text(other, "Remove ads").performClick();
        // Remove ads both hides this banner and calls the listener the app set.
        assertEquals(View.GONE, other.getVisibility());
        assertTrue(told[0]);
    }
}
