/*
 * Lists advertisements for a BadgerList: reload fetches them from VirtualServer, and getView wraps
 * each one in a padded RelativeLayout. Entries not yet watched get a "1" badge in the top-left
 * corner and an AdClickHandler tied back to this adapter. Watched entries are shown without
 * either.
 */
package com.dalmelin.manager.views.badger;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.dalmelin.manager.services.VirtualServer;
import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.manager.views.baners.views.AdvView;
import com.dalmelin.manager.views.baners.views.PictureMessageView;

import java.util.ArrayList;

final class BadgerAdapter extends BaseAdapter {
    final BadgerList badgerList;
	boolean hideWatched = false;
	private ArrayList<JAdvertise> advertises;

	BadgerAdapter(final BadgerList b, boolean hideWatched) {
		this.badgerList = b;
		this.hideWatched = hideWatched;
		reload();
	}
	/**
	 * Replaces the list with a fresh query that passes the inverse of hideWatched; it notifies no
	 * observers itself.
	 */
	public final void reload() {
		this.advertises = VirtualServer.getInstance(badgerList.getContext()).getAdvertises(
				!this.hideWatched);
	}
	@Override
	public final int getCount() {
		return this.advertises.size();
	}
	@Override
	public final Object getItem(final int i) {
		return null;
	}
	@Override
	public final long getItemId(final int i) {
		return 0;
	}
	@Override
	public final View getView(final int i, View view, final ViewGroup viewGroup) {
		final AdvView adv = AdvView.create(this.advertises.get(i),
				badgerList.getContext(), false);
		RelativeLayout p = new RelativeLayout(badgerList.getContext());
		p.setPadding(0, (int)PictureMessageView.dpToPx(badgerList.getContext(), 10), 0, 0);
		p.addView(adv);
		// Runs after addView, which gives the child layout params if it had none, so the params
		// exist by now.
		adv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		adv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		if(this.advertises.get(i).isWatched()) {//if already watched just show advertise without badgerView
			return p;
		}
		badgerView badge = new badgerView(badgerList.getContext());
		badge.setText("1");
		p.addView(badge);
		((RelativeLayout.LayoutParams)badge.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
		((RelativeLayout.LayoutParams)badge.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		adv.setAdClickListener(new AdClickHandler(this) );
		view = p;
		return view;
	}
}
