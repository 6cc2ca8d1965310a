/*
 * Shows an HTML ad in a WebView that fills the view. The ad type decides whether the advert's
 * explain text is loaded as a URL or as inline HTML.
 */
package com.dalmelin.manager.views.interstitialViews.views;

import android.content.Context;
import android.util.Base64;
import android.webkit.WebView;

import com.dalmelin.manager.services.annotation.JAdvertise;

public class HtmlView extends InterstitialView {
  WebView webView;

  public HtmlView(final Context context, final JAdvertise advert) {
    super(context,advert);
    setOnTouchListener(this);
    webView = new WebView(getContext());
    addView(webView);
    webView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
    webView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
    webView.setVerticalScrollBarEnabled(false);
    webView.setHorizontalScrollBarEnabled(false);
    // The WebView is passed to peraper before any content is loaded.
    this.advert.peraper(webView);
    // With any other ad type, nothing is loaded into the WebView.
    if (this.advert.getAdv_info().getAdvtype() == JAdvertise.INTERSTITIAL_TYPE_HTML_URL) {
      webView.loadUrl(this.advert.getExplain());
    } else if (this.advert.getAdv_info().getAdvtype() == JAdvertise.INTERSTITIAL_TYPE_HTML_CONTENT) {
        try {
          webView.getSettings().setDefaultTextEncodingName("utf-8");
          // The HTML is sent as Base64 of its UTF-8 bytes, so non-ASCII text and characters such
          // as # or % survive loadData. If this throws, the raw text is loaded instead.
          final String s = Base64.encodeToString(this.advert.getExplain().getBytes("UTF-8"), Base64.NO_WRAP);
          webView.loadData(s, "text/html; charset=utf-8", "base64");
        } catch (final Throwable ignore) {
          webView.loadData(this.advert.getExplain(), "text/html; charset=utf-8", "UTF-8");
        }
    }
    // Touches on the WebView reach this view's listener as well as touches on the container.
    webView.setOnTouchListener(this);
  }


  @Override public final void release() {
    super.release();
  }
}
