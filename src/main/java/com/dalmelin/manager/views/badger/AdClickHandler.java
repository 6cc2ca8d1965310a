/*
 * Handles a click on an advertise in the badger list. It marks the advertise as shown, posts a
 * reload of the adapter to the main thread and then tells VirtualServer that its data changed.
 */
package com.dalmelin.manager.views.badger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalmelin.manager.services.VirtualServer;
import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.manager.views.baners.views.AdvView;

// a clicked advertise of the list counts as watched: the list and the badger counts follow
final class AdClickHandler implements AdvView.AdClickListener {
	final BadgerAdapter adapter;

	AdClickHandler(final BadgerAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public final void advertiseClicked(final JAdvertise advertise) {
		final Context context = this.adapter.badgerList.getContext();
		// The advertise is marked before the reload is posted, so the reloaded list already counts
		// it as watched.
		advertise.setshowed(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				adapter.reload();
				adapter.notifyDataSetChanged();
			}
		});
		VirtualServer.getInstance(context).serverChanged();
	}
}
