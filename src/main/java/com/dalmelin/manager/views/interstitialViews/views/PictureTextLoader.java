/*
 * Loads the picture for a PictureTextView off the main thread. A stored file is decoded and
 * returned; otherwise a download starts with a PictureTextLoadCallback and null is returned.
 * showBitmap posts a PictureTextUpdater even for a null bitmap. So when a download is needed, the
 * progress bar is hidden at once and the picture appears later.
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

final class PictureTextLoader extends AsyncTask<Context, Integer, Bitmap> {
  final PictureTextView view;

  PictureTextLoader(final PictureTextView pictureTextView) {
    super();
    view = pictureTextView;
  }

  private Bitmap loadBitmap(final Context... contexts) {
    try {
      // Only the first context given to execute is used; any exception gives null.
      final Context context = contexts[0];
      final String filename = FileManager.findFilename(view.advert,context);
      if (filename == null) {
        DownloadMannager.download(view.advert, context, new PictureTextLoadCallback(this, context));
        return null;
      }
      return BitmapFactory.decodeFile(filename);
    } catch (Throwable ignore) {
      return null;
    }
  }

  protected final void showBitmap(final Bitmap bitmap) {
    try {
      // There is no null check here, so a null bitmap is posted too.
      final Handler handler = new Handler(Looper.getMainLooper());
      while (!handler.post(new PictureTextUpdater(this, bitmap))) ;
    } catch (final Throwable ignore) {
    }
  }

  @Override protected final Bitmap doInBackground(final Context... context) {
    return loadBitmap(context);
  }

  @Override protected final void onPostExecute(final Bitmap bitmap) {
    showBitmap(bitmap);
  }
}
