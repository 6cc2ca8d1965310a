/*
 * Holds one ad's display settings as public fields, each mapped by annotations to a long JSON key
 * and a one-letter key. Some fields get the same default from both an initializer and
 * @DefualtValue. The buttons field stores a JSON array as text, which getButtons parses with Gson
 * on each call. isBgHtml inspects bg, and toString writes the whole object back out as JSON.
 */
package com.dalmelin.manager.services.annotation;

import com.dalmelin.manager.connect.annotation.DefualtValue;
import com.dalmelin.manager.db.annotation.JsonName;
import com.dalmelin.manager.db.annotation.JsonNameNew;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class JAdv extends JsonBaby implements KeepMe
{
	@Expose
	@JsonName("title")

	@JsonNameNew("a")
	public String title;
	@Expose
	@JsonName("explain")

	@JsonNameNew("b")
	public String explain;

	@Expose
	@JsonName("advtype")

	@JsonNameNew("c")
	public int advtype = 0;

	@Expose
	@JsonName("pic")

	@JsonNameNew("d")
	public String pic;

	@Expose
	@JsonName("video")

	@JsonNameNew("e")
	public String video;
	@Expose
	@JsonName("timeing")

	@JsonNameNew("f")
	public String timeing;
	@Expose
	@JsonName("bg")

	@JsonNameNew("g")
	public String bg;
	@Expose
	@JsonName("fg")

	@JsonNameNew("h")
	public String fg;
	@Expose
	@JsonName("basesite")

	@JsonNameNew("i")
	public String basesite;
	@Expose
	@JsonName("in_animation")

	@JsonNameNew("j")
	@DefualtValue(defualtValue = 0)
	public int in_animation = 0;
	@Expose
	@JsonName("out_animation")

	@JsonNameNew("k")
	@DefualtValue(defualtValue = 13)
	public int out_animation = 13;
	@Expose
	@JsonName("icon_name")

	@JsonNameNew("l")
	public String icon_name;
	@Expose
	@JsonName("have_light")

	@JsonNameNew("m")
	@DefualtValue(defualtValue = 1)
	public int have_light = 1;
	@Expose
	@JsonName("have_sound")

	@JsonNameNew("n")
	@DefualtValue(defualtValue = 1)
	public int have_sound = 1;
	@Expose
	@JsonName("enable_javascript")

	@JsonNameNew("o")
	public int enable_javascript;
	@Expose
	@JsonName("can_view_click")

	@JsonNameNew("p")
	public int can_view_click = 0;
	@Expose
	@JsonName("buttons")

	@JsonNameNew("q")
	public String buttons;
	@Expose
	@JsonName("is_ongoing")

	@JsonNameNew("r")
	public int is_ongoing;
	@Expose
	@JsonName("screen_on")

	@JsonNameNew("s")
	@DefualtValue(defualtValue = 1)
	public int screen_on = 1;
	@Expose
	@JsonName("payload")

	@JsonNameNew("t")
	public String payload;

	public JAdv()
	{
	}

	public int getAdvtype()
	{
		return this.advtype;
	}

	public ArrayList<JButton> getButtons()
	{
		ArrayList<JButton> btns = new ArrayList<>();
		try
		{
			// Parses the stored text with a fresh Gson on each call. Any failure leaves the empty
			// list, but a null buttons string makes Gson return null instead.
			btns = new Gson().fromJson(this.buttons, new JButtonListType(this).getType());
		}
		catch (Throwable ignored)
		{
		}
		return btns;
	}

	public boolean isBgHtml()
	{
		try
		{
			if (this.bg == null)
				return false;
			// This is a case-insensitive substring test, so a bg such as "<HTML><body>" gives
			// true.
			return this.bg.toLowerCase().contains("html");
		}
		catch (Throwable ignored)
		{
		}
		return false;
	}

	@Override
	public String toString()
	{
		// A plain Gson instance does not filter by @Expose, so every non-transient field is
		// written under its Java field name.
		return new Gson().toJson(this);
	}
}
