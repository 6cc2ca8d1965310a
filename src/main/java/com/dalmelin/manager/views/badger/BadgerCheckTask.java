/*
 * Task whose run calls BadgerManager.check with the stored context and hands the result to the
 * bar's setbadger.
 */
package com.dalmelin.manager.views.badger;

import android.content.Context;

import com.dalmelin.util.BaseTask;

final class BadgerCheckTask extends BaseTask {
    final Context context;
    final UpdatebarBar bar;
    final BadgerManager manager;

	BadgerCheckTask(final BadgerManager badgerManager, final UpdatebarBar updatebarBar, final Context context) {
		this.manager = badgerManager;
	    this.bar = updatebarBar;
	    this.context = context;
	}
	@Override
	public final void run() {
		this.bar.setbadger(BadgerManager.check(this.context));
	}
}
