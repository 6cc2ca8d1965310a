/*
 * Shows an ad as a picture above a text caption, in a vertical LinearLayout that fills the view.
 * The layout starts with an indeterminate progress bar and a hidden image view, and both are
 * weighted to share the height the text leaves. A PictureTextLoader, started at the end of the
 * constructor, later hides the bar and shows the image. The caption is the advert's explain text
 * rendered as HTML, coloured by advert.getFgColor(Color.BLACK).
 */
package com.dalmelin.manager.views.interstitialViews.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.manager.views.aViews.ArabicShaper;
import com.dalmelin.util.AppResources;

public class PictureTextView extends InterstitialView {
  ImageView imageView;
  ProgressBar progressBar;
  TextView textView;

  public PictureTextView(final Context context, final JAdvertise advert) {
    super(context, advert);


    final LinearLayout ll=new LinearLayout(getContext());
    ll.setOrientation(LinearLayout.VERTICAL);
    progressBar = new ProgressBar(getContext());
    progressBar.setIndeterminate(true);
    ll.addView(progressBar);
    ll.setGravity(Gravity.CENTER);
    // The params are read only after addView, because the LinearLayout creates them there. With
    // weight 1, the bar takes the free height while the image is GONE.
    progressBar.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
    progressBar.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
    ((LinearLayout.LayoutParams)progressBar.getLayoutParams()).weight=1f;


    imageView = new ImageView(getContext());
    textView = new TextView(getContext());
    setOnTouchListener(this);
    ll.addView(imageView);
    // The image stays GONE until the updater runs, so only one of the bar and the image uses the
    // weighted space.
    imageView.setVisibility(GONE);

    ll.addView(textView);
    ((LinearLayout.LayoutParams)imageView.getLayoutParams()).weight=1f;
    ((LinearLayout.LayoutParams)imageView.getLayoutParams()).width= ViewGroup.LayoutParams.MATCH_PARENT;
    ((LinearLayout.LayoutParams)textView.getLayoutParams()).height=ViewGroup.LayoutParams.WRAP_CONTENT;
    ((LinearLayout.LayoutParams)textView.getLayoutParams()).width= ViewGroup.LayoutParams.MATCH_PARENT;



    addView(ll);
    ll.getLayoutParams().width = LayoutParams.MATCH_PARENT;
    ll.getLayoutParams().height = LayoutParams.MATCH_PARENT;
    textView.setTextSize(15);
    // A limit of -1 makes the marquee repeat without end.
    textView.setMarqueeRepeatLimit(-1);
    textView.setTextColor(this.advert.getFgColor(Color.BLACK));
    textView.setGravity(Gravity.CENTER);
    final Typeface loadFont = AppResources.loadFont(getContext());
    // If no font could be loaded, the default typeface stays.
    if (loadFont != null) {
      textView.setTypeface(loadFont);
    }
    // Newlines become <br> before Html.fromHtml, because HTML parsing would otherwise fold them
    // into spaces. The text is passed through ArabicShaper before it is parsed.
    textView.setText(Html.fromHtml(ArabicShaper.reshapeWithAsciiComma(this.advert.getExplain().replaceAll("\n", "<br>"))));
    final PictureTextLoader pictureTextLoader = new PictureTextLoader(this);
    // The loader starts last, after imageView and progressBar exist, because its updater changes
    // both.
    pictureTextLoader.execute(getContext());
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
