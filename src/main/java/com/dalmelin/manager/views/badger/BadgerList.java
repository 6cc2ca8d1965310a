/*
 * Builds the badger dialog by hand: a TabHost over a column of tab buttons and tab content, with
 * one list per tab, each fed by its own BadgerAdapter. Every touch passes through
 * BadgerTouchListener before normal dispatch, and that listener may switch the tab.
 */
package com.dalmelin.manager.views.badger;

import android.app.Dialog;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

// the badger advertises in two tabs: "New" (not watched yet) and "All"; a side swipe switches the tab
final class BadgerList extends Dialog {
	final TabHost tabHost;
	final GestureDetector gestureDetector;
	final BadgerTouchListener touchListener;

	BadgerList(final Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
		this.tabHost = new TabHost(context);
		final TabWidget tabs = new TabWidget(context);
		// TabHost.setup finds its widget and content by these framework ids, so the ids must be
		// set before setup runs.
		tabs.setId(android.R.id.tabs);
		final FrameLayout content = new FrameLayout(context);
		content.setId(android.R.id.tabcontent);
		final LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.addView(tabs, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		column.addView(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.tabHost.addView(column, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// setup has to run after the layout is added and before any tab is added.
		this.tabHost.setup();
		this.touchListener = new BadgerTouchListener(this);
		this.addTab("New", true);
		this.addTab("All", false);
		this.setContentView(this.tabHost);
		// The layout is set after setContentView so that the window fills the screen instead of
		// wrapping the tabs.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	/**
	 * hideWatched goes to the adapter, and the tab gets back the same ListView instance each time
	 * it asks for content.
	 */
	private void addTab(final String name, final boolean hideWatched) {
		final ListView list = new ListView(this.getContext());
		list.setAdapter(new BadgerAdapter(this, hideWatched));
		this.tabHost.addTab(this.tabHost.newTabSpec(name)
				.setIndicator(new TabButton(this, this.getContext(), name))
				.setContent(new TabHost.TabContentFactory() {
					@Override
					public View createTabContent(final String tag) {
						return list;
					}
				}));
	}
	// the swipe is watched here, before the list's items take the touch; a swipe that switched the tab clicks nothing
	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		// The tab is read before and after the listener runs to tell whether this event switched
		// it. If it did, the event becomes a cancel, so the list drops the press instead of
		// treating it as a tap.
		final int tab = this.tabHost.getCurrentTab();
		this.touchListener.onTouch(this.tabHost, event);
		if (tab != this.tabHost.getCurrentTab()) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}
}
