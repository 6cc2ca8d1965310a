/*
 * Listener for VirtualServer changes: each serverChanged call asks the BadgerManager to refresh
 * the badge on the stored bar for the stored activity.
 */
package com.dalmelin.manager.views.badger;

import android.app.Activity;

import com.dalmelin.manager.services.VirtualServer;

final class ServerChangeRefresher implements
VirtualServer.ServerChangeListener {
    final Activity activity;
    final UpdatebarBar bar;
    final BadgerManager manager;

	ServerChangeRefresher(final BadgerManager badgerManager, final Activity activity, final UpdatebarBar updatebarBar) {
		this.manager = badgerManager;
	    this.activity = activity;
	    this.bar = updatebarBar;
	}
	@Override
	public final void serverChanged() {
		this.manager.refreshBadger(this.activity, this.bar);
	}
}
