package com.dalmelin.manager.views.baners.views;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalmelin.manager.services.AnswerRecvier;
import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.manager.views.aViews.AwebView;

import java.nio.charset.StandardCharsets;

/**
 * The view of one advertise. A click on it reports the click, opens the advertise's intent and
 * tells the listener.
 */
public class AdvView extends RelativeLayout {
  public interface AdClickListener {
    void advertiseClicked(JAdvertise advertise);
  }

  public JAdvertise advert;
  AdClickListener adClickListener;

  public AdvView(final Context context, final JAdvertise advert) {
    super(context);
    this.advert = advert;
  }

  /**
   * Web banners (html url or html content) get a web view; every other advertise gets a picture
   * and its text, kept to single lines when banner is true.
   */
  public static AdvView create(final JAdvertise ad, final Context context, final boolean banner) {
    final int type = ad.getAdv_info().getAdvtype();
    final AdvView view;
    if (ad.getMainType() == JAdvertise.MAIN_TYPE_BANER
        && (type == JAdvertise.BANER_TYPE_WEB_VIEW_HTML_URL || type == JAdvertise.BANER_TYPE_WEB_VIEW_HTML_CONTENT)) {
      view = new AdvView(context, ad);
      final AwebView webView = new AwebView(context);
      ad.peraper(webView);
      if (type == JAdvertise.BANER_TYPE_WEB_VIEW_HTML_URL) {
        webView.loadUrl(ad.getExplain());
      } else {
        webView.loadData(Base64.encodeToString(ad.getExplain().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
            "text/html; charset=utf-8", "base64");
      }
      view.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) PictureMessageView.dpToPx(context, 50)));
    } else {
      view = new PictureMessageView(context, ad, banner);
    }
    view.setOnClickListener(new OnClickListener() {
      @Override public void onClick(final View v) {
        view.onAdvertiseClicked();
      }
    });
    return view;
  }

  public void setAdClickListener(final AdClickListener listener) {
    adClickListener = listener;
  }

  protected void onAdvertiseClicked() {
    AnswerRecvier.reportAdEvent(1, "" + advert.getId(), getContext());
    try {
      final Intent intent = advert.getIntent(getContext(), true);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      getContext().startActivity(intent);
    } catch (final Throwable ignore) {
    }
    if (adClickListener != null) {
      adClickListener.advertiseClicked(advert);
    }
  }

  // A clickable ad takes every touch itself, so a web view inside cannot swallow the tap.
  @Override public boolean onInterceptTouchEvent(final MotionEvent event) {
    return isClickable();
  }
}
