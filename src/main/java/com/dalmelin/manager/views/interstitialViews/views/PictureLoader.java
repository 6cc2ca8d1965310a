/*
 * Loads the ad's picture for a PictureView off the main thread. If the file is already stored, it
 * is decoded and passed to onPostExecute. Otherwise a download starts with a PictureLoadCallback
 * and null is returned, so onPostExecute shows nothing and the callback calls showBitmap later.
 */
package com.dalmelin.manager.views.interstitialViews.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.dalmelin.manager.FileManager;
import com.dalmelin.manager.services.DownloadMannager;
import com.dalmelin.manager.services.RequestResponse;

final class PictureLoader extends AsyncTask<Context, Integer, Bitmap> {
  final PictureView view;

  PictureLoader(final PictureView view) {
    super();
    this.view = view;
  }

  private Bitmap loadBitmap(final Context... contexts) {
    try {
      // Only the first context given to execute is used. An empty array throws here, and the catch
      // turns that into null.
      final Context context = contexts[0];
      final String filename = FileManager.findFilename(this.view.advert,context);
      if (filename == null) {
        final RequestResponse callback = new PictureLoadCallback(this, context);
        DownloadMannager.download(this.view.advert, context, callback);
        return null;
      }
      return BitmapFactory.decodeFile(filename);
    } catch (final Throwable ignore) {
      return null;
    }
  }

  /**
   * Goes through a main-looper Handler, so the bitmap can come both from the download callback and
   * from onPostExecute.
   */
  protected final void showBitmap(final Bitmap bitmap) {
    if (bitmap != null) {
      try {
        final Handler handler = new Handler(Looper.getMainLooper());
        // post returns false when the message cannot be queued, and the loop tries again until it
        // is.
        while (!handler.post(new PictureUpdater(this, bitmap))) {
        }
      } catch (final Throwable ignore) {
      }
    }
  }

  @Override protected final Bitmap doInBackground(final Context... context) {
    return loadBitmap(context);
  }

  @Override protected final void onPostExecute(final Bitmap bitmap) {
    showBitmap(bitmap);
  }
}
