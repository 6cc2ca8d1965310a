package com.dalmelin.manager.views.baners;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalmelin.manager.services.VirtualServer;
import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.manager.views.aViews.AtextView;
import com.dalmelin.manager.views.aViews.AviewFliper;
import com.dalmelin.manager.views.baners.views.AdAnimations;
import com.dalmelin.manager.views.baners.views.AdvView;
import com.dalmelin.manager.views.baners.views.PictureMessageView;

/**
 * Holds the current ad's view under a row of controls (site, remove ads, close). As a banner (view
 * type 1) it takes banner advertises from VirtualServer itself and changes them after each one's
 * mine time while it is attached; with no advertise it stays GONE.
 */
public class AdView extends RelativeLayout {
  public interface AdvAdEventListener {
    void onCloseClicked();

    void onRemoveAdClicked();

    /** True when the listener has handled the click. */
    Boolean onBaseSiteClicked();
  }

  JAdvertise advertise;
  AdvAdEventListener listener;
  final AviewFliper content;
  boolean closed;
  final Handler handler = new Handler(Looper.getMainLooper());
  final Runnable changer = new Runnable() {
    @Override public void run() {
      nextBanner();
    }
  };

  // a banner still without an advertise looks again when the server brings some
  final VirtualServer.ServerChangeListener refresher = new VirtualServer.ServerChangeListener() {
    @Override public void serverChanged() {
      if (advertise == null) {
        handler.post(changer);
      }
    }
  };

  public AdView(final Context context) {
    super(context);
    content = new AviewFliper(context);
    content.setAnimationlock(true);
    final LinearLayout controls = new LinearLayout(context);
    controls.addView(control("Ad", 0));
    controls.addView(control("Remove ads", 1));
    controls.addView(control("×", 2));
    final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.addRule(ALIGN_PARENT_TOP);
    params.addRule(ALIGN_PARENT_RIGHT);
    addView(controls, params);
    if (getViewType() == JAdvertise.MAIN_TYPE_BANER) {
      setVisibility(GONE);
      nextBanner();
    }
  }

  private View control(final String word, final int which) {
    final AtextView view = new AtextView(getContext());
    view.setText(word);
    view.setTextSize(12);
    view.setTextColor(Color.WHITE);
    view.setBackgroundColor(0xAA000000);
    final int padding = (int) PictureMessageView.dpToPx(getContext(), 6);
    view.setPadding(padding, padding / 2, padding, padding / 2);
    view.setOnClickListener(new OnClickListener() {
      @Override public void onClick(final View v) {
        controlClicked(which);
      }
    });
    return view;
  }

  void controlClicked(final int which) {
    if (which == 0) {
      if (listener == null || !Boolean.TRUE.equals(listener.onBaseSiteClicked())) {
        handleSiteClick();
      }
    } else if (listener != null) {
      if (which == 1) {
        listener.onRemoveAdClicked();
      } else {
        listener.onCloseClicked();
      }
    } else {
      closed = true;
      handler.removeCallbacks(changer);
      if (which == 1) {
        VirtualServer.getInstance(getContext()).removeAd(this);
      } else {
        setVisibility(GONE);
      }
    }
  }

  /** The view group that holds the current ad's view. */
  public ViewGroup getContentView() {
    return content;
  }

  /** 1 banner, 3 interstitial. */
  public int getViewType() {
    return JAdvertise.MAIN_TYPE_BANER;
  }

  /** Shows now: a banner replaces the old ad's view, which leaves with its exit animation. */
  public void advChanged(final JAdvertise old, final JAdvertise now) {
    advertise = now;
    final ViewGroup view = getContentView();
    if (view.getParent() == null) {
      addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
    if (getViewType() == JAdvertise.MAIN_TYPE_BANER) {
      // the flipper slides the old advertise out and the new one in with their own animations
      final AdvView adv = AdvView.create(now, getContext(), true);
      content.addView(adv, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      content.setInAnimation(AdAnimations.animation(now.getAdv_info().in_animation, now.getId(), 1));
      if (old != null) {
        content.setOutAnimation(AdAnimations.animation(old.getAdv_info().out_animation, old.getId(), 2));
      }
      content.setDisplayedChild(content.getChildCount() - 1);
      if (content.getChildCount() > 1) {
        // Removed while animating, it is drawn until its exit animation ends.
        content.removeViewAt(0);
      }
    }
    setVisibility(VISIBLE);
  }

  public void setListener(final AdvAdEventListener listener) {
    this.listener = listener;
  }

  /** Opens the advertise's base site in a browser. */
  public void handleSiteClick() {
    try {
      final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(advertise.getBaseSiteUrl()));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      getContext().startActivity(intent);
    } catch (final Throwable ignore) {
    }
  }

  void nextBanner() {
    handler.removeCallbacks(changer);
    if (closed) {
      return;
    }
    try {
      final VirtualServer server = VirtualServer.getInstance(getContext());
      final JAdvertise ad = server.getAdvertise(JAdvertise.MAIN_TYPE_BANER, "b");
      if (ad == null) {
        setVisibility(GONE);
      } else {
        advChanged(advertise, ad);
        server.reportShown(ad);
      }
    } catch (final Throwable ignore) {
    }
    if (isAttachedToWindow()) {
      schedule();
    }
  }

  // Without an advertise the banner looks again after the default mine time.
  private void schedule() {
    handler.removeCallbacks(changer);
    if (!closed) {
      handler.postDelayed(changer, advertise == null ? 30 * 1000 : advertise.getMineTime());
    }
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (getViewType() == JAdvertise.MAIN_TYPE_BANER) {
      VirtualServer.getInstance(getContext()).serverChangeListeners.add(refresher);
      // one that has none yet may have missed the server's change while it was not attached
      if (advertise == null) {
        nextBanner();
      } else {
        schedule();
      }
    }
  }

  @Override protected void onDetachedFromWindow() {
    handler.removeCallbacks(changer);
    VirtualServer.getInstance(getContext()).serverChangeListeners.remove(refresher);
    super.onDetachedFromWindow();
  }
}
