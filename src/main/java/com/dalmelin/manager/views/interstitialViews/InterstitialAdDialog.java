/*
 * Shows one advertisement as a full-screen dialog. The constructor builds the ad's content view
 * with InterstitialView.createView and wraps it in an AdView. An anonymous subclass of that AdView
 * fixes its content and view type. Both views are stretched to fill the dialog, the in and out
 * animations are set, and this dialog listens to the out animation. Close and ad clicks dismiss
 * the dialog, a remove request goes to VirtualServer, and a site click goes back to the AdView.
 */
package com.dalmelin.manager.views.interstitialViews;

import android.content.Context;
import android.view.ViewGroup;

import com.dalmelin.advertiseInterfaces.AdStateListener;
import com.dalmelin.manager.services.VirtualServer;
import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.manager.views.BaseAdDialog;
import com.dalmelin.manager.views.baners.AdView;
import com.dalmelin.manager.views.baners.AdView.AdvAdEventListener;
import com.dalmelin.manager.views.baners.views.AdAnimations;
import com.dalmelin.manager.views.baners.views.AdvView;
import com.dalmelin.manager.views.baners.views.AdvView.AdClickListener;
import com.dalmelin.manager.views.interstitialViews.views.InterstitialView;

public class InterstitialAdDialog extends BaseAdDialog implements AdvAdEventListener, AdClickListener {

  JAdvertise advertise;
  AdView adView;

  public InterstitialAdDialog(final Context context, final JAdvertise advert) {
    super(context);
    advertise = advert;
    final AdvView siteView = InterstitialView.createView(advert, context);
    siteView.setAdClickListener(this);
    // Anonymous class: siteView is captured before the AdView constructor runs
    adView = new AdView(context) {
      // Returns the view captured from the constructor, so the AdView always shows this ad's
      // content.
      @Override public final ViewGroup getContentView() {
        return siteView;
      }

      @Override public final int getViewType() {
        return JAdvertise.MAIN_TYPE_INTERSTITIAL;
      }
    };
    // Hands the advert to the AdView before the AdView becomes the dialog content.
    adView.advChanged(null, advert);
    setContentView(adView);
    adView.setListener(this);
    // getLayoutParams gives null for a view that has no parent and no params, so these lines must
    // run after setContentView and after the AdView has taken siteView.
    siteView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    siteView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    adView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    adView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    in = AdAnimations.animation(advert.getAdv_info().in_animation, advert.getId(), 1);
    out = AdAnimations.animation(advert.getAdv_info().out_animation, advert.getId(), 2);
    // Only the out animation gets a listener here; the in animation gets none.
    out.setAnimationListener(this);
  }

  @Override public void onCloseClicked() {
    dismiss();
  }

  @Override public void onRemoveAdClicked() {
    VirtualServer.getInstance(getContext()).removeAd(this);
  }

  @Override public void advertiseClicked(final JAdvertise advert) {
    dismiss();
  }

  @Override public Boolean onBaseSiteClicked() {
    // Delegates the click to the AdView and always reports it as handled.
    adView.handleSiteClick();
    return true;
  }

  /**
   * Any Throwable from building or showing the dialog is swallowed, and then the show is not
   * reported. The listener is called in its own try block, so it runs even when showing failed,
   * and a null listener only raises a caught exception.
   */
  public static void showInterstitial(final JAdvertise advert, final Context context, final AdStateListener listener) {
    try {
      new NotifyingInterstitialDialog(context, advert, listener).show();
      VirtualServer.getInstance(context).reportShown(advert);
    } catch (Throwable ignore) {
    }
    try {
      listener.isShowing(1);
    } catch (final Throwable ignore) {
    }
  }
}
