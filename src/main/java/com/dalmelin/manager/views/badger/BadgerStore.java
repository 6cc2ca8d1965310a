/*
 * Keeps per-kind badge counts in the SQLite table named after the badges class. After each change
 * it pushes the sum of all counts to the app badge through AppBadge.
 */
package com.dalmelin.manager.views.badger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalmelin.manager.db.DbManager;
import com.dalmelin.manager.services.annotation.badges;
import com.dalmelin.util.AppBadge;

public final class BadgerStore {
	/**
	 * Returns the new count for kind. With UpdateMode.ADD the value is added to the old count; any
	 * other mode replaces it. The result is clamped at 0, so an old count of 3 with ADD -5 gives
	 * 0, and SET 7 gives 7.
	 */
	public static final int updateCount(final int value, final Context ctx, final String kind, final int mode) {
		int result = value;
		final SQLiteDatabase db = DbManager.getDatabase(ctx);
		final Cursor c = db.rawQuery("select `value` from "+badgeTable+" where kind=?", new String[]{ kind });
		int oldCount = 0;
		// A missing kind gets a zero row, so the update below has a row to change.
		if (c.moveToFirst()) {
			oldCount = c.getInt(0);
		} else {//create new data
			final ContentValues cv = new ContentValues();
			cv.put("value", 0);
			cv.put("kind", kind);
			db.insert(badgeTable, null, cv);
		}
		c.close();
		if (mode == UpdateMode.ADD) {
			result += oldCount;
		}
		if (result < 0) {
			result = 0;
		}
		final ContentValues cv = new ContentValues();
		cv.put("value", result);
		db.update(badgeTable, cv, " kind=?",
				new String[] { kind });
		
		final Cursor c2 = db.rawQuery("select sum(`value`) as s from " + badgeTable+" ", new String[]{ });
		if(c2.moveToFirst()){
			int sum = c2.getInt(0);
			// Errors from the badge update are swallowed, so the stored count is still returned.
			try{
				AppBadge.updateBadgeCount(sum, ctx);
			}catch (Exception e) {
			}
		}
		c2.close();
    	return result;
    }
    public static final String badgeTable;
    static {
    	badgeTable=badges.class.getSimpleName();
    }
}
