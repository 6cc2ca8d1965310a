/*
 * Finishes a picture-and-text load that had to wait for a download. On success it finds the file
 * again, decodes it and gives the bitmap to the PictureTextLoader. A failure is ignored and leaves
 * the view as it is.
 */
package com.dalmelin.manager.views.interstitialViews.views;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.dalmelin.manager.FileManager;
import com.dalmelin.manager.services.RequestResponse;

final class PictureTextLoadCallback implements RequestResponse {
  final Context context;
  final PictureTextLoader task;

  PictureTextLoadCallback(final PictureTextLoader pictureLoader, final Context context) {
    task = pictureLoader;
    this.context = context;
  }

  @Override public final void onFailure(final Object failResult) {
  }

  @Override public final void onSuccess(final Object successResult) {
    task.showBitmap(BitmapFactory.decodeFile(FileManager.findFilename(task.view.advert,context)));
  }
}
