package com.dalmelin.manager.views.interstitialViews;

import android.content.Context;

import com.dalmelin.advertiseInterfaces.AdStateListener;
import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.manager.views.interstitialViews.views.InterstitialView;

/**
 * Interstitial dialog that releases its ad view and tells the listener wasDismissed(1) once it
 * is dismissed.
 */
final class NotifyingInterstitialDialog extends InterstitialAdDialog {
  final AdStateListener listener;

  NotifyingInterstitialDialog(final Context context, final JAdvertise advert, final AdStateListener listener) {
    super(context, advert);
    this.listener = listener;
  }

  // Dialog calls onStop when its window is taken down by dismiss.
  @Override protected void onStop() {
    super.onStop();
    try {
      ((InterstitialView) adView.getContentView()).release();
    } catch (final Throwable ignore) {
    }
    try {
      listener.wasDismissed(1);
    } catch (final Throwable ignore) {
    }
  }
}
