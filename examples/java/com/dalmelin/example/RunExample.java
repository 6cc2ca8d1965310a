/*
 * Drives the example app inside Robolectric as a one-test JUnit run and reports everything the app
 * produces on standard output. main passes its command-line words to the test through a system
 * property. run starts the activity, lets time pass, then gives each word to act, which simulates
 * a user or push action and afterwards prints the resulting state. settle pumps the main looper
 * and the AsyncTask pool and starts by hand any service the app asked for. show uses counters to
 * print only what is new since its previous call, and find and describe walk view trees to locate
 * and print views.
 */
package com.dalmelin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmelin.Advertise;
import com.dalmelin.manager.views.baners.AdView;
import com.dalmelin.manager.views.baners.views.AdvView;
import com.google.gson.JsonObject;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;

/**
 * Runs the example app under Robolectric, as Android would, against the ad-server stand-in its manifest names, and
 * prints what the app is shown. The words on the command line are what a person does next (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    Application app;
    ExampleActivity activity;
    /**
     * notifications, toasts and broadcasts count how many of each show has already printed; mid
     * numbers the push messages and is bumped by every act call, so the first action uses 101.
     */
    int notifications, toasts, broadcasts, mid = 100;

    public static void main(String[] args) throws Exception {
        // Rewraps stdout with autoflush and UTF-8, so non-ASCII text such as the × close sign
        // prints correctly and output appears in order.
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // A system property holds one string, so the words are joined with newlines and run splits
        // them back; an empty argument list gives one empty word, which run skips.
        System.setProperty("example.actions", String.join("\n", args));
        Result result = new JUnitCore().run(RunExample.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        // Exit status is 0 only when the test passed, 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // the library leaves some cursors to the garbage collector: keep Robolectric's reports of them out of the output
        CloseGuard.setReporter((message, allocation) -> { });
        app = RuntimeEnvironment.getApplication();
        System.out.println("== start ==");
        // setup() takes the activity through create, start and resume and makes it visible, so
        // onCreate has already started the library when get returns.
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        settle();
        // checkSettings returns a multi-line report; serverStatus relies on its first line
        // carrying the installation id after a colon.
        System.out.print(Advertise.checkSettings(app, false, false));
        show();
        System.out.println("== 30 s later (the banner picks again) ==");
        // Advances the looper clock by 30 s, so the timed banner change fires before the scripted
        // actions run.
        later(30);
        String[] words = System.getProperty("example.actions", "").split("\n");
        for (int i = 0; i < words.length; i++) {
            if (words[i].isEmpty()) continue;
            // arg is the next word whether or not this word takes one; only the five words matched
            // below consume it, by advancing i. For example, the words push-payload hello wait
            // lead to act(push-payload, hello) and then act(wait, "").
            String word = words[i], arg = i + 1 < words.length ? words[i + 1] : "";
            System.out.println("== " + word + (word.matches("push-payload|shown|clicked|disable|enable") ? " " + words[++i] : "") + " ==");
            act(word, arg);
        }
        System.out.println("== end ==");
        System.out.println("service received: " + ExampleReciverService.received);
        System.out.println("listeners heard: " + ExampleActivity.heard);
        System.out.print("getStatus: " + Advertise.getStatus(app));
        // Lets pending work finish before the server is asked what it knows.
        settle();
        serverStatus();
    }

    // what the stand-in knows of this installation
    void serverStatus() throws Exception {
        // Host and port are read from the application's manifest meta-data.
        Bundle server = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        URL status = new URL("http://" + server.getString("com.dalmelin.server.host") + ":" + server.getInt("com.dalmelin.server.port")
                + "/status?id=" + Advertise.checkSettings(app, false, false).split("\n")[0].split(":")[1]);
        try (Scanner in = new Scanner(status.openStream(), "UTF-8")) {
            // With the \A delimiter, next() returns the whole reply body at once.
            System.out.println("the stand-in knows: " + in.useDelimiter("\\A").next());
        }
    }

    void act(String word, String arg) throws Exception {
        // Bumped on every action, so each push carries a fresh message id and each pushed
        // advertise gets a distinct id and title.
        mid++;
        if (word.equals("push-payload")) {
            push("payload", arg, 1, 1);
        } else if (word.equals("push-ads")) {
            // a reply with one new notification advertise, sent in two parts
            JsonObject reply = new JsonObject();
            // The advertise list is itself a JSON string, carried as one escaped property of the
            // reply; using mid in id and title makes repeated push-ads produce distinct
            // advertises.
            reply.addProperty("advlist", "[{\"id\":" + mid + ",\"adv_type\":2,\"can_be_trace_by_developer\":1,\"expire_date\":\"2099-01-01 00:00:00\","
                    + "\"adv_Info\":{\"title\":\"Pushed offer " + mid + "\",\"explain\":\"Sent by push\"},"
                    + "\"intent_info\":{\"action\":\"android.intent.action.VIEW\",\"data\":\"http://shop.example/push\"}}]");
            String text = reply.toString();
            // Cuts the serialized reply at its midpoint into parts 1 and 2 of 2 under the same
            // mid, which exercises reassembly; a 301-character text splits into 150 and 151
            // characters.
            push("reply", text.substring(0, text.length() / 2), 1, 2);
            push("reply", text.substring(text.length() / 2), 2, 2);
        } else if (word.equals("click-banner")) {
            // The content view holds the banner's current advertise view and is empty when none
            // has been picked.
            ViewGroup content = find(screen(), AdView.class).getContentView();
            if (content.getChildCount() == 0) System.out.println("no banner advertise to click");
            else content.getChildAt(0).performClick();
        } else if (word.equals("remove-banner")) {
            // The search for the Remove ads text is limited to the banner view.
            find(find(screen(), AdView.class), "Remove ads").performClick();
        } else if (word.equals("open-badger")) {
            ((ViewGroup) find(screen(), "UpdatebarBar")).getChildAt(0).performClick();
            // Lets the click open the badger list dialog before it is fetched.
            settle();
            Dialog list = ShadowDialog.getLatestDialog();
            TabHost tabs = find(list.getWindow().getDecorView(), TabHost.class);
            // Visits tab 1 and then tab 0, so the loop ends on tab 0, whose list is taken below as
            // the new advertises.
            for (int tab = 1; tab >= 0; tab--) {
                tabs.setCurrentTab(tab);
                System.out.println("badger list, tab " + tabs.getCurrentTabTag() + ":" + describe(tabs.getCurrentView()));
            }
            ListView fresh = (ListView) tabs.getCurrentView();
            if (fresh.getCount() > 0) {
                System.out.println("clicking the first new advertise of the list");
                // getView with a null convertView builds a fresh row that is not attached to the
                // list; clicking its AdvView runs that row's click handling.
                find(fresh.getAdapter().getView(0, null, fresh), AdvView.class).performClick();
            }
            settle();
            System.out.println("badger list, tab " + tabs.getCurrentTabTag() + " after the click:" + describe(fresh));
            list.dismiss();
        } else if (word.equals("interstitial")) {
            activity.button.performClick();
            settle();
            // getLatestDialog returns the last dialog created in the run, which may be an older
            // one, hence the isShowing check.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) {
                System.out.println("no interstitial dialog");
            } else {
                System.out.println("dialog:" + describe(dialog.getWindow().getDecorView()));
                // Finds the close control by its × text.
                find(dialog.getWindow().getDecorView(), "×").performClick();
                // Advances one second of looper time, so any delayed dismiss work runs before the
                // check below.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                System.out.println("dialog closed: " + !dialog.isShowing());
            }
        } else if (word.equals("shown")) {
            Advertise.AdShown(arg, activity);
        } else if (word.equals("clicked")) {
            Advertise.AdClicked(arg, activity);
        } else if (word.equals("disable") || word.equals("enable")) {
            // Any word other than banner selects the interstitial type.
            int type = arg.equals("banner") ? Advertise.AD_TYPE_BANNER : Advertise.AD_TYPE_INTERSTITIAL;
            if (word.equals("disable")) Advertise.disableAd(type, app);
            else Advertise.enableAd(type, app);
            // Prints only the lines of the settings report that contain Ad:.
            for (String line : Advertise.checkSettings(app, false, false).split("\n"))
                if (line.contains("Ad:")) System.out.println(line);
        } else if (word.equals("huawei")) {
            // on a Huawei device a start asks for the protected apps until its box is ticked
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Huawei");
            // Two starts check that ticking the prompt's box before dismissing it is remembered by
            // the following start.
            for (int start = 1; start <= 2; start++) {
                Advertise.start(activity);
                AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
                boolean shown = prompt != null && prompt.isShowing();
                System.out.println("start " + start + ": " + (shown ? "prompt " + shadowOf(prompt).getTitle() + " / " + shadowOf(prompt).getMessage() : "no prompt"));
                if (shown) {
                    find(prompt.getWindow().getDecorView(), CheckBox.class).performClick();
                    prompt.dismiss();
                }
            }
        } else if (word.equals("wait")) {
            later(30);
            // Returns early because later already settles and shows, so the shared tail below is
            // skipped.
            return;
        } else {
            System.out.println("unknown action " + word);
        }
        // Every other action ends here: run pending work, print what changed, then ask the server
        // what it now knows.
        settle();
        show();
        serverStatus();
    }

    View screen() {
        return activity.getWindow().getDecorView();
    }

    void push(String type, String data, int part, int parts) {
        Bundle bundle = new Bundle();
        bundle.putString("mid", "" + mid);
        bundle.putString("type", type);
        bundle.putString("data", data);
        bundle.putString("token", "push-" + mid);
        bundle.putString("part", "" + part);
        bundle.putString("parts", "" + parts);
        System.out.println("push message " + bundle);
        // Hands the bundle to the library as a push from the named sender, as the app's push
        // listener would.
        Advertise.onMessageReceived("example-sender", bundle, app);
    }

    void later(int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
        show();
    }

    // runs the main looper, its clock going as the real one, and the services the app starts, until nothing has run
    // for half a second
    void settle() throws Exception {
        // Watching this pool makes background AsyncTask work count as activity.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // A 20 s wall-clock cap, so an app that never goes quiet cannot hang the run.
        long end = System.currentTimeMillis() + 20000;
        // Each round idles 20 ms of looper time and then sleeps 20 ms of real time; 25 quiet
        // rounds in a row, about half a second, end the loop.
        for (int quiet = 0; quiet < 25 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Any active or queued pool task resets the quiet count.
            quiet = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() ? 0 : quiet + 1;
            // Robolectric records startService calls without running them, so each recorded
            // intent, whatever its target, is run here as an ExampleReciverService start command,
            // and each one resets quiet.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; quiet = 0) {
                System.out.println("started service " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
                Robolectric.buildService(ExampleReciverService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    // what is new since the last call, then the banner and the badger as they are now
    void show() {
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
        // The index counters persist across calls, so only notifications, toasts and broadcasts
        // added since the previous show are printed.
        for (; notifications < posted.size(); notifications++)
            System.out.println("notification: " + posted.get(notifications).extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + posted.get(notifications).extras.getCharSequence(Notification.EXTRA_TEXT));
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++)
            System.out.println("toast:" + describe(shown.get(toasts).getView()));
        // getNextStartedActivity consumes the recorded intents, so no counter is needed here.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; )
            System.out.println("opened " + intent);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent badge = null;
        // Only the last new broadcast that carries badge_count is kept, which gives the latest
        // count.
        for (; broadcasts < sent.size(); broadcasts++)
            if (sent.get(broadcasts).hasExtra("badge_count")) badge = sent.get(broadcasts);
        // -1 appears when the badge_count extra is not an int.
        if (badge != null) System.out.println("app icon badge: " + badge.getIntExtra("badge_count", -1));
        System.out.println("banner:" + describe(find(screen(), AdView.class)));
        System.out.println("badger:" + describe(find(screen(), "UpdatebarBar")));
    }

    // the texts, pages and pictures of the visible views
    static String describe(View view) {
        // A hidden subtree prints nothing, except an AdView, which prints (hidden) so the banner
        // line still shows its state.
        if (view.getVisibility() != View.VISIBLE) return view instanceof AdView ? " (hidden)" : "";
        if (view instanceof WebView) {
            ShadowWebView.LoadData data = shadowOf((WebView) view).getLastLoadData();
            // Without a loadData call the last loaded URL is printed; base64-encoded data is
            // decoded as UTF-8 first.
            return data == null ? " page " + shadowOf((WebView) view).getLastLoadedUrl() : " html " + ("base64".equals(data.encoding)
                    ? new String(Base64.decode(data.data, Base64.DEFAULT), StandardCharsets.UTF_8) : data.data);
        }
        if (view instanceof TextView)
            return ((TextView) view).getText().length() == 0 ? "" : " [" + ((TextView) view).getText() + "]";
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable)
            return " picture " + ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth() + "x"
                    + ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getHeight();
        StringBuilder sb = new StringBuilder();
        // A ListView's rows are built from its adapter rather than read from its children; any
        // other group is described through its children in order.
        if (view instanceof ListView)
            for (int i = 0; i < ((ListView) view).getCount(); i++)
                sb.append("\n  item").append(describe(((ListView) view).getAdapter().getView(i, null, (ListView) view)));
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                sb.append(describe(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }

    static <T extends View> T find(View view, Class<T> kind) {
        // Returns the first view of the given class in depth-first order, or null; kind.cast
        // passes null through.
        return kind.cast(find(view, v -> kind.isInstance(v)));
    }

    static View find(View view, String name) {
        // Matches either a view whose class simple name equals name or a TextView whose text
        // equals name exactly.
        return find(view, v -> v.getClass().getSimpleName().equals(name) || v instanceof TextView && name.contentEquals(((TextView) v).getText()));
    }

    /**
     * Pre-order depth-first search: the view itself first, then its children in index order;
     * returns null when nothing matches.
     */
    static View find(View view, Predicate<View> test) {
        if (test.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }
}
