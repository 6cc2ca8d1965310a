/*
 * A count mark drawn as a red oval behind bold, white, centered text.
 */
package com.dalmelin.manager.views.badger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.dalmelin.manager.views.baners.views.PictureMessageView;

// small round count mark
final class badgerView extends TextView {
	badgerView(final Context context) {
		super(context);
		final GradientDrawable round = new GradientDrawable();
		round.setShape(GradientDrawable.OVAL);
		round.setColor(0xFFE53935);
		this.setBackgroundDrawable(round);
		this.setTextColor(Color.WHITE);
		this.setTypeface(Typeface.DEFAULT_BOLD);
		this.setGravity(Gravity.CENTER);
		// The 24dp minimum in both directions keeps a one-digit count round, while longer counts
		// widen the oval.
		final int size = (int) PictureMessageView.dpToPx(context, 24);
		this.setMinWidth(size);
		this.setMinHeight(size);
	}
}
