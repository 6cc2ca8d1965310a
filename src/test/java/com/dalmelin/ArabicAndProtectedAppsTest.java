/*
 * Checks two behaviours with an empty ad list. AtextView must reshape Arabic text into
 * presentation forms only when the reported SDK level is old. The protected-apps prompt must
 * appear on a start only once the device's manufacturer has been set, and stop appearing after its
 * checkbox is ticked.
 */
package com.dalmelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.widget.CheckBox;

import com.dalmelin.manager.views.aViews.AtextView;
import com.dalmelin.sharedPreferences.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

public class ArabicAndProtectedAppsTest extends AdTestBase {
    @Override
    protected String ads() {
        return "{\"advertises\":[]}";
    }

    String shown(String text) {
        AtextView view = new AtextView(context);
        view.setText(text);
        return view.getText().toString();
    }

    @Test
    public void reshapesArabicOnlyOnOldPlatforms() {
        // beh noon teh: initial, medial, final; seen lam alef meem: lam-alef ligature in its final form
        String text = "\u0628\u0646\u062A \u0633\u0644\u0627\u0645";
        // At the real SDK level the text comes back unchanged.
        assertEquals(text, shown(text));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is forced to 10 through reflection and restored in
        // finally, which keeps later tests at the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
        try {
            assertEquals("\uFE91\uFEE8\uFE96 \uFEB3\uFEFC\uFEE1", shown(text));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    // a start whose reply is handled before the next, so that none reaches a later test
    void start(Activity activity) throws Exception {
        Settings.deleteKey(Settings.Setting.LAST_SERVER_RESPONSE, context);
        Advertise.start(activity);
        waitFor(() -> Advertise.getStatus(context, false).contains("connection ok"));
    }

    @Test
    public void huaweiPromptShowsUntilSkipped() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        start(activity);
        // With the default manufacturer, no dialog has been shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowBuild.setManufacturer("Huawei");
        start(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.protected_apps_title), shadowOf(dialog).getTitle().toString());
        ((CheckBox) shadowOf(dialog).getView()).setChecked(true);
        dialog.dismiss();
        start(activity);
        // The third start shows no new dialog, so the latest dialog is still the one dismissed
        // above.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
