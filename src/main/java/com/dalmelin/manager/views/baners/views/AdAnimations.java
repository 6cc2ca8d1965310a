package com.dalmelin.manager.views.baners.views;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Enter (direction 1) and exit (direction 2) animations of an ad by id: 0 fade, 1 from the left,
 * 2 from the right, 3 from the top, 4 from the bottom, 5 zoom, 13 fade. Other ids pick one by ad id.
 */
public class AdAnimations {
  static final int COUNT = 6;

  public static Animation animation(int animationId, final long adId, final int direction) {
    if ((animationId < 0 || animationId >= COUNT) && animationId != 13) {
      animationId = (int) Math.abs(adId % COUNT);
    }
    final boolean in = direction != 2;
    final Animation animation;
    switch (animationId) {
      case 1: animation = slide(-1, 0, in); break;
      case 2: animation = slide(1, 0, in); break;
      case 3: animation = slide(0, -1, in); break;
      case 4: animation = slide(0, 1, in); break;
      case 5:
        animation = in ? new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            : new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        break;
      default: animation = in ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0);
    }
    animation.setDuration(500);
    // An exit keeps its last frame until the view is gone.
    animation.setFillAfter(!in);
    return animation;
  }

  // In: from (x, y) parent widths away to its place; out: from its place to (x, y).
  private static Animation slide(final float x, final float y, final boolean in) {
    final int p = Animation.RELATIVE_TO_PARENT;
    return in ? new TranslateAnimation(p, x, p, 0, p, y, p, 0) : new TranslateAnimation(p, 0, p, x, p, 0, p, y);
  }
}
