/*
 * Hosts a single UpdatebarBar, set up from layout attributes read at construction: adv_position
 * (taken modulo 4), adv_height and adv_distance (dip values converted to pixels), and adv_text.
 * The bar is pinned to the bottom when the position is one of the two bottom positions in
 * Advertise, and to the top otherwise. Every addView and addViewInLayout override calls
 * removeForeignView afterwards, so children added from XML or from code are detached and the bar
 * stays the only child.
 */
package com.dalmelin.manager.views.badger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalmelin.Advertise;

public class updateBar extends RelativeLayout {
	public static String DEFAULT_TEXT = "پیشنهاد ویژه";
	public int position = 0;
	/**
	 * -1 means no height attribute was given, and the bar keeps its wrap_content height.
	 */
	int height = -1;
	/**
	 * Stays -1 unless adv_distance is given, and is passed unchanged to UpdatebarBar.
	 */
	int distance = -1;
	String text = DEFAULT_TEXT;
	Handler handler;
	UpdatebarBar bar;

	/**
	 * These names are lowercase because attribute names are lowercased before comparison, which
	 * makes the match case-insensitive.
	 */
	private String positionAttr = "adv_position", heightAttr = "adv_height",
			distanceAttr = "adv_distance", textAttr = "adv_text";
	public updateBar(final Context context) {
		super(context);
		this.readAttributes(null);
	}
	public updateBar(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
		this.readAttributes(attrs);
	}
	public updateBar(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.readAttributes(attrs);
	}
	private void readAttributes(final AttributeSet attrs) {
		try {
			// In the layout editor the throw jumps straight to the catch, so no bar is built and
			// only the fallback background is set.
			if (this.isInEditMode()) {
				throw new Exception();//just in case of design mode !!!
			}
			this.handler = new Handler(Looper.getMainLooper());
			if (attrs != null) {
				for (int index = 0; index < attrs
						.getAttributeCount(); ++index) {
					if (attrs.getAttributeName(index)
							.toLowerCase().equals(this.positionAttr)) {
						this.position = attrs.getAttributeIntValue(index, 0);
						// A value of 6 becomes 2, while a negative value stays negative under
						// Java's remainder.
						this.position %= 4;
					} else if (attrs.getAttributeName(
							index).toLowerCase()
							.equals(this.heightAttr)) {
						// adv_height="40" on a display of density 2 gives 80 px. A value that
						// can't be read as an integer falls back to 50 dip.
						this.height = (int) TypedValue
								.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP,
										attrs.getAttributeIntValue(
												index, 50), this
												.getContext()
												.getResources()
												.getDisplayMetrics());
					} else if (attrs.getAttributeName(index)
							.toLowerCase().equals(this.distanceAttr)) {
						this.distance = (int) TypedValue
								.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP,
										attrs.getAttributeIntValue(
												index, 50), this
												.getContext()
												.getResources()
												.getDisplayMetrics());
					} else if (attrs.getAttributeName(index)
							.toLowerCase().equals(this.textAttr)) {
						this.text = attrs.getAttributeValue(index);
					}

				}
			}
			this.bar = new UpdatebarBar(this.getContext(), this.position, this.distance, this.text);
			RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (this.height != -1) {
				pa.height = this.height;
			}
			if(this.position == Advertise.BADGER_POSITION_BOTTOM_LEFT || this.position == Advertise.BADGER_POSITION_BOTTOM_RIGHT)
				pa.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			else
				pa.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// The bar is the one child that removeForeignView lets through, so this addView keeps
			// it.
			this.addView(this.bar, pa);
		} catch (final Exception ignored) {
			// Any failure while reading attributes or building the bar, not only edit mode, leaves
			// the layout empty with this colour.
			this.setBackgroundColor(0x55FF0000);
		}
	}
	// only the internal bar may stay in this layout; any other child is detached again
	private void removeForeignView(View child){
		if(child==this.bar)
			return;
		try {
			((ViewGroup) child.getParent()).removeView(child);
		}catch (Exception e) {}
	}
	@Override
	public void addView(View child) {
		super.addView(child);
		removeForeignView(child);
	}
	@Override
	public void addView(View child, int index) {
		super.addView(child, index);
		removeForeignView(child);
	}
	@Override
	public void addView(View child, int width, int height) {
		super.addView(child, width, height);
		removeForeignView(child);
	}
	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		removeForeignView(child);
	}
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
		removeForeignView(child);
	}
	@Override
	protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
		boolean r = super.addViewInLayout(child, index, params);
		removeForeignView(child);
		return r;
	}
	@Override
	protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params,
			boolean preventRequestLayout) {
		boolean r = super.addViewInLayout(child, index, params, preventRequestLayout);
		removeForeignView(child);
		return r;
	}
}
