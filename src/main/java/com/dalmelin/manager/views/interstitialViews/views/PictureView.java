/*
 * Shows an ad picture centred in the view, with an indeterminate progress bar in its place until
 * the picture arrives. A PictureLoader, started at the end of the constructor, decodes or
 * downloads the picture. A PictureUpdater then shows it and hides the bar. release removes the
 * image and recycles its bitmap.
 */
package com.dalmelin.manager.views.interstitialViews.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalmelin.manager.services.annotation.JAdvertise;

public class PictureView extends InterstitialView {
  ProgressBar progressBar;
  ImageView imageView;

  public PictureView(final Context context, final JAdvertise advert) {
    super(context,advert);
    progressBar = new ProgressBar(getContext());
    progressBar.setIndeterminate(true);
    addView(progressBar);
    setGravity(Gravity.CENTER);
    // The params are set after addView, because the parent supplies them there.
    progressBar.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
    progressBar.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

    imageView = new ImageView(getContext());
    addView(imageView);
    setOnTouchListener(this);
    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    imageView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
    imageView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
    // The image starts hidden, which leaves the centred progress bar as the only visible child.
    imageView.setVisibility(GONE);

    final PictureLoader pictureLoader = new PictureLoader(this);
    // Only the first context passed to execute is used by the loader.
    pictureLoader.execute(getContext());
  }


  /**
   * The image view is removed before its bitmap is recycled, so the recycled bitmap is not drawn.
   * Before the picture has loaded there is no bitmap to recycle.
   */
  @Override public final void release() {
    super.release();
    removeView(imageView);
    if (imageView.getDrawable() != null)
      ((BitmapDrawable) (imageView.getDrawable())).getBitmap().recycle();
  }
}
