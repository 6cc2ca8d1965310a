/*
 * Shows the advertise text as two long toasts, one after the other. Each uses a custom TextView
 * that renders the text as HTML in black. On API 16 and above the background is a nine-patch
 * drawable (ids 79, then 78); below that it is plain white. The advertise sets each toast's
 * gravity. A font that fails to load is ignored, and any other error silently skips the rest of
 * the display.
 */
package com.dalmelin.manager.services;

import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.util.AppResources;
import com.dalmelin.util.BaseTask;

final class AdToastTask
  extends BaseTask
{
  final VirtualServer server;
  final String text;
  final JAdvertise advertise;

  AdToastTask(VirtualServer server, String text, JAdvertise advertise) {
    this.server = server;
    this.text = text;
    this.advertise = advertise;
  }

  @Override
  public final void execute() {
    // Null, empty or whitespace-only text shows nothing at all.
    try { if (this.text == null || this.text.trim().equals(""))
        return;
      TextView contentView = new TextView(this.server.context);
      contentView.setText(Html.fromHtml(this.text));
      contentView.setTextColor(Color.BLACK);

      // setBackground exists only from API 16. Older devices get a plain white background.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        contentView.setBackground(AppResources.getNinePatchDrawable(this.server.context, 79));
      } else {
        contentView.setBackgroundColor(Color.WHITE);
      }
      try {
        // The font load has its own try, so a failure keeps the default typeface instead of
        // dropping the toast.
        contentView.setTypeface(AppResources.loadFont(this.server.context));
      } catch (Throwable th) {}
      // makeText receives the HTML reduced to plain text, but setView then replaces the toast's
      // layout with the styled view.
      Toast toast = Toast.makeText(this.server.context, Html.fromHtml(this.text).toString(), Toast.LENGTH_LONG);
      toast.setView(contentView);
      this.advertise.setGravity(toast);
      toast.show();

      TextView contentView2 = new TextView(this.server.context);
      contentView2.setText(Html.fromHtml(this.text));
      contentView2.setTextColor(Color.BLACK);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        contentView2.setBackground(AppResources.getNinePatchDrawable(this.server.context, 78));
      } else {
        contentView2.setBackgroundColor(Color.WHITE);
      }
      try {
        contentView2.setTypeface(AppResources.loadFont(this.server.context));
      } catch (Throwable th) {}
      Toast toast2 = Toast.makeText(this.server.context, Html.fromHtml(this.text).toString(), Toast.LENGTH_LONG);
      toast2.setView(contentView2);
      this.advertise.setGravity(toast2);
      toast2.show();
    }
    catch (Throwable th) {}
  }
}
