/*
 * A bar holding one dark tag with a label and a round count. The bar's gravity places the tag in
 * the chosen corner, and tapping the tag opens the badger list. The first count comes from
 * BadgerManager.check and is set through a post to the main thread.
 */
package com.dalmelin.manager.views.badger;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmelin.Advertise;
import com.dalmelin.manager.views.baners.views.PictureMessageView;

final class UpdatebarBar extends LinearLayout implements View.OnClickListener {
	final String text;
	final Handler handler = new Handler(Looper.getMainLooper());
	final TextView countText;
	final TextView labelText;

	// position: 0 top-right, 1 top-left, 2 bottom-left, 3 bottom-right; distance: margin in px, -1 for default
	UpdatebarBar(final Context context, final int position, final int distance, final String text) {
		super(context);
		this.text = text;
		// Left positions align left and the others right; bottom positions align to the bottom and
		// the others to the top, so an unknown position ends up top-right.
		this.setGravity((position == Advertise.BADGER_POSITION_TOP_LEFT || position == Advertise.BADGER_POSITION_BOTTOM_LEFT ? Gravity.LEFT : Gravity.RIGHT)
				| (position == Advertise.BADGER_POSITION_BOTTOM_LEFT || position == Advertise.BADGER_POSITION_BOTTOM_RIGHT ? Gravity.BOTTOM : Gravity.TOP));
		final int pad = (int) PictureMessageView.dpToPx(context, 8);
		final LinearLayout tag = new LinearLayout(context);
		tag.setGravity(Gravity.CENTER_VERTICAL);
		tag.setBackgroundColor(0xE0263238);
		tag.setPadding(pad, pad / 2, pad / 2, pad / 2);
		this.labelText = new TextView(context);
		this.labelText.setTextColor(Color.WHITE);
		this.labelText.setPadding(0, 0, pad / 2, 0);
		this.countText = new badgerView(context);
		tag.addView(this.labelText);
		tag.addView(this.countText);
		final LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A negative distance, such as -1 from BadgerManager, falls back to 8dp on all four sides.
		final int margin = distance >= 0 ? distance : pad;
		p.setMargins(margin, margin, margin, margin);
		this.addView(tag, p);
		tag.setOnClickListener(this);
		this.setbadger(BadgerManager.check(context));
	}
	void setbadger(final int count) {
		// The update is posted to the main looper so the count can be set from any thread;
		// BadgerTextTask receives the label text along with the count.
		this.handler.post(new BadgerTextTask(this, count, this.text));
	}
	@Override
	public final void onClick(final View view) {
		new BadgerList(this.getContext()).show();
	}
}
