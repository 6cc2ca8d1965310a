/*
 * Checks how advertises of several types reach the user once the library syncs with AdServer: a
 * notification, toasts, a developer message started as a service, an alarm for a delayed
 * advertise, and listener calls. It then sends the notification's content intent and removes the
 * listener. Last it pushes one more advertise through onMessageReceived, to show the advertise is
 * still delivered but no longer heard. The second test checks that disabling interstitials makes
 * VirtualServer hand none out, and that enabling them brings them back.
 */
package com.dalmelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalmelin.advertiseInterfaces.AdReciveListener;
import com.dalmelin.example.ExampleReciverService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class DeliveryTest extends AdTestBase {
    /**
     * Every advertise shares this intent, so a click on any of them opens the same data.
     */
    static final String INTENT = "'intent_info':{'action':'android.intent.action.VIEW','data':'http://example.org/'}";

    @Override
    protected String ads() {
        // json turns the single quotes into double quotes. The Java escape \\n leaves a backslash
        // and n in the JSON, which the parser reads as a newline.
        return json("{'advertises':["
                + "{'id':1,'adv_type':2,'can_be_trace_by_developer':1,'adv_Info':{'title':'Sale','explain':'Half price\\nToday','advtype':2}," + INTENT + "},"
                + "{'id':2,'adv_type':6,'adv_Info':{'explain':'<b>Hello</b>','advtype':33}," + INTENT + "},"
                + "{'id':3,'adv_type':9,'adv_Info':{'payload':'dev-data'}," + INTENT + "},"
                + "{'id':4,'adv_type':2,'delay':60,'adv_Info':{'title':'Later'}," + INTENT + "},"
                + "{'id':5,'adv_type':2,'can_be_trace_by_developer':1,'if_package_installed':'com.not.there','adv_Info':{'title':'No'}," + INTENT + "},"
                + "{'id':6,'adv_type':3,'adv_Info':{'advtype':6,'explain':'<p>i</p>'}," + INTENT + "}]}");
    }

    @Test
    public void advertisesAreShownByTheirTypeAndListenersTold() throws Exception {
        final ArrayList<String> heard = new ArrayList<>();
        AdReciveListener listener = new AdReciveListener() {
            @Override
            public void adRecived(long id, boolean isShow, String message) {
                heard.add(id + ":" + isShow);
            }
        };
        Advertise.addAdReviceListiner(listener, context);
        Advertise.start(context);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Application app = (Application) context;
        // All four results are awaited in one loop, since the advertises are handled in the
        // background and their order is not fixed.
        waitFor(() -> shadowOf(nm).size() == 1 && ShadowToast.shownToastCount() == 2 && !shadowOf(app).getAllStartedServices().isEmpty()
                && alarms().contains("ch_a_show_ad:4")); // the delayed advertise waits for its alarm

        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Sale", n.extras.getString(Notification.EXTRA_TITLE));
        // The newline in the explain splits it into text lines, and the second line is Today.
        assertEquals("Today", n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)[1].toString());
        // The listener hears advertise 1 as shown, and advertise 5, whose if_package_installed
        // names a package that is not on the device, as not shown.
        assertEquals("[1:true, 5:false]", heard.toString());
        // the developer message reaches the app's ReciverService as an Ad
        Intent started = shadowOf(app).getNextStartedService();
        // The started intent is run through a real service instance: create, then onStartCommand
        // with flags 0 and start id 1.
        Robolectric.buildService(ExampleReciverService.class, started).create().startCommand(0, 1);
        assertTrue(ExampleReciverService.received.get(ExampleReciverService.received.size() - 1).startsWith("advertise dev-data (token 3"));

        // a click on the notification opens the advertise's intent
        n.contentIntent.send();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("http://example.org/", shadowOf(app).getNextStartedActivity().getDataString());

        // a removed listener hears no more
        Advertise.removeAdReviceListiner(listener, context);
        Bundle push = new Bundle();
        // advlist holds a JSON array as a string; after json runs, each \\' becomes an escaped
        // double quote inside that string.
        push.putString("data", json("{'advlist':'[{\\'id\\':8,\\'adv_type\\':2,\\'can_be_trace_by_developer\\':1,\\'adv_Info\\':{\\'title\\':\\'Pushed\\'},"
                + "\\'intent_info\\':{\\'action\\':\\'android.intent.action.VIEW\\',\\'data\\':\\'http://example.org/\\'}}]'}"));
        Advertise.onMessageReceived("sender", push, context);
        // A second notification shows the pushed advertise was delivered, while heard keeps its
        // two earlier entries.
        waitFor(() -> shadowOf(nm).size() == 2);
        assertEquals(2, heard.size());
    }

    ArrayList<String> alarms() {
        ArrayList<String> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            alarms.add(shadowOf(alarm.operation).getSavedIntent().getAction() + ":" + shadowOf(alarm.operation).getSavedIntent().getStringExtra("id"));
        return alarms;
    }

    @Test
    public void disabledInterstitialsAreNotHandedOut() throws Exception {
        Advertise.start(context);
        waitFor(() -> Advertise.getStatus(context, false).contains("connection ok"));
        // Interstitials are main type 3 here, as is advertise 6's adv_type.
        assertNotNull(com.dalmelin.manager.services.VirtualServer.getInstance(context).getAdvertise(3, "i"));
        // Disabling takes effect at once on what VirtualServer hands out, with no new sync in
        // between.
        Advertise.disableAd(Advertise.AD_TYPE_INTERSTITIAL, context);
        assertNull(com.dalmelin.manager.services.VirtualServer.getInstance(context).getAdvertise(3, "i"));
        Advertise.enableAd(Advertise.AD_TYPE_INTERSTITIAL, context);
        assertNotNull(com.dalmelin.manager.services.VirtualServer.getInstance(context).getAdvertise(3, "i"));
    }
}
