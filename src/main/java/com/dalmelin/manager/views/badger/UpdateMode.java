/*
 * Integer codes that tell BadgerStore.updateCount whether to add to a stored count or replace it.
 */
package com.dalmelin.manager.views.badger;

public final class UpdateMode {
	public static final int ADD = 1;
	public static final int SET = 2;
	
	private static final int[] VALUES = new int[]{ ADD, SET };
}
