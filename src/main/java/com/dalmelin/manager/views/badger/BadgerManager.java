/*
 * Puts advertise views onto an activity's content frame. attachBannerToActivity adds a banner,
 * either beneath the existing views or floating at the bottom. attachToActivity adds the badger
 * bar and registers a refresher with VirtualServer, so that server changes reach refreshBadger.
 * check counts the advertises not yet watched and stores that count for the icon.
 */
package com.dalmelin.manager.views.badger;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalmelin.Advertise;
import com.dalmelin.manager.services.VirtualServer;
import com.dalmelin.manager.views.baners.AdView;

public class BadgerManager {
	final Activity activity;

	public BadgerManager(final Activity activity) {
		this.activity = activity;
	}
	public AdView attachBannerToActivity(final Activity activity, final int mode) {
		final AdView adView = new AdView(activity);
		final FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		// Children are taken out one at a time from index 0 until content is empty, so three
		// children end up in views in their old order. Through its weight of 1, views then takes
		// all the height the banner leaves.
		if (mode == Advertise.BANNER_MODE_UNDER_VIEWS) {
			// the activity's views keep their room above the banner
			final FrameLayout views = new FrameLayout(activity);
			while (content.getChildCount() > 0) {
				final View child = content.getChildAt(0);
				content.removeViewAt(0);
				views.addView(child);
			}
			final LinearLayout column = new LinearLayout(activity);
			column.setOrientation(LinearLayout.VERTICAL);
			column.addView(views, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
			column.addView(adView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			content.addView(column, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			// In any other mode the banner lies over the bottom of the activity's views and wraps
			// its own height.
			content.addView(adView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
		return adView;
	}
	public void attachToActivity(final Activity activity, final int position) {
		// A distance of -1 gives the bar its default margin. The frame gravity follows the
		// position: the bottom positions sit at the bottom and all others at the top.
		final UpdatebarBar bar = new UpdatebarBar(activity, position, -1, updateBar.DEFAULT_TEXT);
		((FrameLayout) activity.findViewById(android.R.id.content)).addView(bar,
				new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						position == Advertise.BADGER_POSITION_BOTTOM_LEFT || position == Advertise.BADGER_POSITION_BOTTOM_RIGHT ? Gravity.BOTTOM : Gravity.TOP));
		VirtualServer.getInstance(activity).serverChangeListeners.add(new ServerChangeRefresher(this, activity, bar));
	}
	// number of badger advertises not watched yet, also shown on the app icon; no UI work here
	public static int check(final Context context) {
		final int count = VirtualServer.getInstance(context).getAdvertises(false).size();
		BadgerStore.updateCount(count, context, "badger", UpdateMode.SET);
		return count;
	}
	void refreshBadger(final Activity activity, final UpdatebarBar bar) {
		// The task runs on the UI thread, so refreshBadger can be called from any thread.
		activity.runOnUiThread(new BadgerCheckTask(this, bar, activity));
	}
}
