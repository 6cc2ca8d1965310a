/*
 * Runs on the main thread and puts a loaded picture into a PictureTextView. It sets the bitmap
 * only when there is one. It always reveals the image view and hides the progress bar, so a null
 * result still ends the spinner.
 */
package com.dalmelin.manager.views.interstitialViews.views;

import android.graphics.Bitmap;
import android.view.View;

import com.dalmelin.util.BaseTask;

final class PictureTextUpdater extends BaseTask {
  final Bitmap bitmap;
  final PictureTextLoader task;

  PictureTextUpdater(final PictureTextLoader pictureLoader, final Bitmap bitmap) {
    super();
    task = pictureLoader;
    this.bitmap = bitmap;
  }

  @Override public final void perform() {
    try {
      if (bitmap != null) task.view.imageView.setImageBitmap(bitmap);
      task.view.imageView.setVisibility(View.VISIBLE);
      task.view.progressBar.setVisibility(View.GONE);
      // The image view was GONE before, so it is redrawn and laid out again to take its space.
      task.view.imageView.invalidate();
      task.view.imageView.requestLayout();
    } catch (final Throwable ignore) {
    }
  }
}
