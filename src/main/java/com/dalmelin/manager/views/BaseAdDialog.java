package com.dalmelin.manager.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

/**
 * Full-screen dialog without a title that plays in when shown and out before it is dismissed.
 */
public class BaseAdDialog extends Dialog implements Animation.AnimationListener {
  protected Animation in;
  protected Animation out;
  boolean closing;

  public BaseAdDialog(final Context context) {
    super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
  }

  @Override public void show() {
    super.show();
    final View content = findViewById(android.R.id.content);
    if (in != null && content != null) {
      content.startAnimation(in);
    }
  }

  /**
   * Plays out first and dismisses when it ends. If the window is never drawn the animation does
   * not run, so the dialog is dismissed anyway once out's time has passed.
   */
  @Override public void dismiss() {
    final View content = findViewById(android.R.id.content);
    if (out == null || content == null || !isShowing() || closing) {
      closing = false;
      super.dismiss();
      return;
    }
    closing = true;
    content.startAnimation(out);
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override public void run() {
        onAnimationEnd(out);
      }
    }, out.getDuration() + 100);
  }

  @Override public void onAnimationEnd(final Animation animation) {
    if (closing && animation == out) {
      closing = false;
      super.dismiss();
    }
  }

  @Override public void onAnimationStart(final Animation animation) {
  }

  @Override public void onAnimationRepeat(final Animation animation) {
  }
}
