/*
 * Task that shows the counter bar with the given count and label, or hides it when the count is
 * zero or negative.
 */
package com.dalmelin.manager.views.badger;

import android.view.View;

import com.dalmelin.util.BaseTask;

final class BadgerTextTask extends BaseTask {
    final UpdatebarBar bar;
    final int count;
    final String label;

	BadgerTextTask(final UpdatebarBar bar, final int count, final String label) {
		this.bar = bar;
	    this.count = count;
	    this.label = label;
	}
	@Override
	public final void run() {
		// INVISIBLE rather than GONE keeps the bar's space in the layout.
		this.bar.setVisibility(this.count <= 0 ? View.INVISIBLE
				: View.VISIBLE);
		this.bar.countText.setText(this.count + "");
		this.bar.labelText.setText(this.label);
	}
}
