/*
 * Button used as a BadgerList tab header. It uses the bold app font, a single line and a 50 dip
 * height, and its background drawable follows its selected state.
 */
package com.dalmelin.manager.views.badger;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.Button;

import com.dalmelin.manager.views.baners.views.PictureMessageView;
import com.dalmelin.util.AppResources;

final class TabButton extends Button {
    final BadgerList badgerList;

    public TabButton(final BadgerList b, final Context ctx,
			final String text) {
		super(ctx);
		this.badgerList = b;
		this.setText(text);
		// setBackground exists only from API 16 (Jelly Bean), so older releases use the deprecated
		// setBackgroundDrawable.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			this.setBackground(AppResources.getTabNotSelectedDrawable(this.getContext()));
		else
			this.setBackgroundDrawable(AppResources.getTabNotSelectedDrawable(this.getContext()));
		// If the font can't be loaded, the error is ignored and the default typeface remains.
		try {
			this.setTypeface(AppResources.loadFont(getContext()),Typeface.BOLD);
		}catch (Throwable e) {
		}
		this.setSingleLine();
		this.setMinHeight((int)PictureMessageView.dpToPx(getContext(), 50));
		this.setHeight((int)PictureMessageView.dpToPx(getContext(), 50));
	}
	@Override
	public final void setSelected(final boolean selected) {
		super.setSelected(selected);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			this.setBackground(selected ? AppResources.getTabSelectedDrawable(this.getContext())
					: AppResources.getTabNotSelectedDrawable(this.getContext()));
		else
			this.setBackgroundDrawable(selected ? AppResources.getTabSelectedDrawable(this.getContext())
					: AppResources.getTabNotSelectedDrawable(this.getContext()));
	}
}
