/*
 * Checks the badger. attachBadgerToActivity adds an UpdatebarBar as the last child of the content
 * view; it shows the count 2 for the two advertises and sits at the bottom-left by its margin.
 * Clicking it opens a BadgerList dialog; clicking an advertise in the first tab drops the count
 * and that tab to one while both stay stored. A rightward swipe moves to the next tab, and an
 * updateBar built from layout attributes reads its position and label and shows the same count.
 */
package com.dalmelin.manager.views.badger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dalmelin.AdTestBase;
import com.dalmelin.Advertise;
import com.dalmelin.R;
import com.dalmelin.manager.db.DbManager;
import com.dalmelin.manager.services.VirtualServer;
import com.dalmelin.manager.services.annotation.JAdvWatchInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BadgerTest extends AdTestBase {
    @Override
    protected String ads() {
        // ID is replaced to make two advertises, 21 and 22, that differ only in id, title, text
        // and link.
        String ad = "{'id':ID,'adv_type':5,'expire_date':'2099-01-01 00:00:00','adv_Info':{'title':'Offer ID','explain':'Look ID','advtype':1},"
                + "'intent_info':{'action':'android.intent.action.VIEW','data':'http://example.org/ID'}}";
        return json("{'advertises':[" + ad.replace("ID", "21") + "," + ad.replace("ID", "22") + "]}");
    }

    /**
     * The bottom-left corner in window coordinates: the left edge, and the top plus the height.
     */
    static int[] corner(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new int[]{at[0], at[1] + v.getHeight()};
    }

    /**
     * Each tab's content is a ListView, so after switching, the current view is that tab's list.
     */
    ListView tab(BadgerList list, int index) {
        list.tabHost.setCurrentTab(index);
        return (ListView) list.tabHost.getCurrentView();
    }

    void swipe(BadgerList list, int action, float x) {
        // Both times are now; y stays at 300, so only x tells the swipe's direction.
        list.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 300, 0));
    }

    @Test
    public void barCountsListOpensAndSwipes() throws Exception {
        Advertise.start(context);
        waitFor(() -> VirtualServer.getInstance(context).getAdvertises(true).size() == 2);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Advertise.attachBadgerToActivity(activity, Advertise.BADGER_POSITION_BOTTOM_LEFT);
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout content = activity.findViewById(android.R.id.content);
        UpdatebarBar bar = (UpdatebarBar) content.getChildAt(content.getChildCount() - 1);
        assertEquals("2", bar.countText.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The left margin is used for both edges, so the tag is expected the same distance in from
        // the left as up from the bottom: with margin 10 and a content bottom of 800, the tag's
        // bottom is at 790.
        int margin = ((ViewGroup.MarginLayoutParams) bar.getChildAt(0).getLayoutParams()).leftMargin;
        int[] tag = corner(bar.getChildAt(0)), all = corner(content);
        assertEquals(all[0] + margin, tag[0]);
        assertEquals(all[1] - margin, tag[1]);

        bar.getChildAt(0).performClick();
        BadgerList list = (BadgerList) ShadowDialog.getLatestDialog();
        // Tab 1 lists both advertises.
        assertEquals(2, tab(list, 1).getAdapter().getCount());
        ListView fresh = tab(list, 0);
        assertEquals(2, fresh.getAdapter().getCount());
        // Robolectric's TabHost keeps the lists out of the window: the row comes from the list's adapter
        ((ViewGroup) fresh.getAdapter().getView(0, null, fresh)).getChildAt(0).performClick();
        // the click is reported too; its reply is awaited, so that it reaches no later test
        waitFor(() -> "1".contentEquals(bar.countText.getText()) && fresh.getAdapter().getCount() == 1
                && DbManager.query("select * from JAdvWatchInfo", null, JAdvWatchInfo.class, context).isEmpty());
        // Both advertises are still kept; only the first tab dropped the clicked one.
        assertEquals(2, VirtualServer.getInstance(context).getAdvertises(true).size());

        // Moving from x 20 to 400 is a rightward swipe, which moves from tab 0 to tab 1.
        swipe(list, MotionEvent.ACTION_DOWN, 20);
        swipe(list, MotionEvent.ACTION_UP, 400);
        assertEquals(1, list.tabHost.getCurrentTab());

        // Built from attributes as a layout would build it: position 3 and the label Offers.
        updateBar inLayout = new updateBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adv_position, "3").addAttribute(R.attr.adv_text, "Offers").build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, inLayout.position);
        assertEquals("Offers", inLayout.bar.labelText.getText().toString());
        // The count is 1 because one advertise was clicked above.
        assertEquals("1", inLayout.bar.countText.getText().toString());
        assertEquals(View.VISIBLE, inLayout.bar.getVisibility());
    }
}
