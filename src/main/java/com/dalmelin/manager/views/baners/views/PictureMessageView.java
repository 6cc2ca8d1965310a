/*
 * Builds the row shown for a picture-and-text advertise: a square image slot, hidden at first,
 * beside a vertical pair of title and explain texts that take the rest of the width, on the
 * advertise's background colour. The constructor lays out the row and then calls loadPicture.
 * loadPicture shows a file that FileManager already has. Otherwise it asks DownloadMannager for
 * the file and, on success, posts back to this view's thread to look the file up again.
 * showPicture makes the image visible only when decoding gives a bitmap, so a missing or broken
 * file leaves the texts alone in the row.
 */
package com.dalmelin.manager.views.baners.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmelin.manager.FileManager;
import com.dalmelin.manager.services.DownloadMannager;
import com.dalmelin.manager.services.RequestResponse;
import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.manager.views.aViews.AtextView;
import com.dalmelin.util.AppResources;

/**
 * The advertise's picture beside its title and explain text, in the advertise's colours. The
 * picture stays hidden until its file is cached or downloaded.
 */
public class PictureMessageView extends AdvView {
  final ImageView imageView;

  /**
   * Multiplies by the screen density, for example 50 dp at density 2.0 gives 100.0, which callers
   * truncate to an int.
   */
  public static float dpToPx(final Context context, final int dp) {
    return dp * context.getResources().getDisplayMetrics().density;
  }

  public PictureMessageView(final Context context, final JAdvertise ad, final boolean banner) {
    super(context, ad);
    // One size serves as the row's minimum height and as both sides of the image slot, so the row
    // is never shorter than the picture.
    final int size = (int) dpToPx(context, 50);
    final LinearLayout row = new LinearLayout(context);
    row.setGravity(Gravity.CENTER_VERTICAL);
    row.setMinimumHeight(size);
    row.setBackgroundColor(ad.getBgColor(Color.WHITE));
    imageView = new ImageView(context);
    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    imageView.setVisibility(GONE);
    row.addView(imageView, new LinearLayout.LayoutParams(size, size));
    final LinearLayout texts = new LinearLayout(context);
    texts.setOrientation(LinearLayout.VERTICAL);
    texts.addView(text(ad.getTitle(), Typeface.BOLD, banner));
    texts.addView(text(ad.getExplain(), Typeface.NORMAL, banner));
    // Width 0 with weight 1 lets the texts take whatever width the image slot leaves.
    row.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    loadPicture();
  }

  private AtextView text(final CharSequence text, final int style, final boolean banner) {
    final AtextView textView = new AtextView(getContext());
    textView.setText(text);
    advert.peraper(textView);
    // loadFont returns null when no font can be had; TextView then falls back to the default
    // typeface in the given style.
    textView.setTypeface(AppResources.loadFont(getContext()), style);
    if (banner) {
      textView.setSingleLine();
    }
    final int padding = (int) dpToPx(getContext(), 4);
    textView.setPadding(padding, 0, padding, 0);
    return textView;
  }

  private void loadPicture() {
    try {
      final String filename = FileManager.findFilename(advert, getContext());
      if (filename != null) {
        showPicture(filename);
        return;
      }
      // The download's result is not used; on success the file is found again through the
      // advertise, as in the cached case.
      DownloadMannager.download(advert, getContext(), new RequestResponse() {
        @Override public void onSuccess(final Object result) {
          // the download ends on its own thread
          post(new Runnable() {
            @Override public void run() {
              showPicture(FileManager.findFilename(advert, getContext()));
            }
          });
        }

        // A failed download leaves the image slot hidden.
        @Override public void onFailure(final Object error) {
        }
      });
    } catch (final Throwable ignore) {
    }
  }

  void showPicture(final String filename) {
    try {
      // A null bitmap from a file that cannot be decoded leaves the slot hidden, and anything
      // thrown is dropped.
      final Bitmap bitmap = BitmapFactory.decodeFile(filename);
      if (bitmap != null) {
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(VISIBLE);
      }
    } catch (final Throwable ignore) {
    }
  }
}
