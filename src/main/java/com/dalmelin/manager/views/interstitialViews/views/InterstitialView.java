package com.dalmelin.manager.views.interstitialViews.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.manager.views.baners.views.AdvView;

/**
 * Base of the interstitial ad views. The whole view is one click target: a touch that ends on it
 * is a click on the advertise.
 */
public class InterstitialView extends AdvView implements View.OnTouchListener {

  public InterstitialView(final Context context, final JAdvertise advert) {
    super(context, advert);
  }

  /** Html url (1) and html content (6) give HtmlView, image (2) PictureView, image and text (3) PictureTextView. */
  public static AdvView createView(final JAdvertise advert, final Context context) {
    switch (advert.getAdv_info().getAdvtype()) {
      case JAdvertise.INTERSTITIAL_TYPE_IMAGE:
        return new PictureView(context, advert);
      case JAdvertise.INTERSTITIAL_TYPE_IMAGE_TEXT:
        return new PictureTextView(context, advert);
      default:
        return new HtmlView(context, advert);
    }
  }

  public void release() {
  }

  @Override public boolean onTouch(final View view, final MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      onAdvertiseClicked();
    }
    return true;
  }
}
