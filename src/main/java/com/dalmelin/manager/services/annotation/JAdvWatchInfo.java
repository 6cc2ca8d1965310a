/*
 * Records one event on an ad, identified by adv_id, event_time and event_type together, with each
 * field stored as a column. Two helpers build time strings in "yyyy-MM-dd HH:mm:ss" form whose
 * seconds are rounded down to a multiple of five.
 */
package com.dalmelin.manager.services.annotation;

import com.dalmelin.manager.db.annotation.Column;
import com.dalmelin.manager.db.annotation.IsId;
import com.dalmelin.manager.db.annotation.JsonName;
import com.dalmelin.manager.db.annotation.JsonNameNew;
import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JAdvWatchInfo implements KeepMe
{
	@Expose
	@JsonName("adv_id")

	@JsonNameNew("a")
	@Column
	@IsId
	public long adv_id;
	@Expose
	@JsonName("event_time")

	@JsonNameNew("b")
	@Column
	@IsId
	public String event_time;
	@Expose
	@JsonName("event_type")

	@JsonNameNew("c")
	@Column
	@IsId
	public int event_type;
	@Expose
	@JsonName("is_pay_by")
	@JsonNameNew("d")
	@Column
	public int is_pay_by;
	@JsonName("response_link")

	@JsonNameNew("e")
	@Column
	public String response_link;
	@Expose
	@JsonName("click_type")

	@JsonNameNew("f")
	@Column
	public int click_type = 0;

	@JsonName("codding_option")

	@JsonNameNew("g")
	@Column

	public int codding_option = 2;

	public JAdvWatchInfo()
	{
	}

	public static String getDate(int delay)
	{

		String dateToStr;
		Date date = new Date();
		// Seconds are floored to a multiple of 5 and added to delay, and the compound assignment
		// narrows the double back to int. At 37 seconds with delay 3, this gives 35 + 3 = 38.
		delay += (5 * Math.floor(date.getSeconds() / 5F));
		{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
			dateToStr = format.format(date) + ":" + (delay < 10 ? "0" + delay : delay);
		}
		return dateToStr;
	}

	public String getDatePlus(int pluse)
	{
		Date date;
		String strDate = "";
		// pluse is a number of days
		date = new Date(System.currentTimeMillis() + pluse * 24L * 60 * 60 * 1000);
		// The date is moved ahead by whole days, then its seconds are floored the same way with no
		// offset, so 7 becomes 5 and is written as "05".
		int delay = (int) (5 * Math.floor(date.getSeconds() / 5F));
		{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
			strDate = format.format(date) + ":" + (delay < 10 ? "0" + delay : delay);
		}
		return strDate;
	}
}
