package com.dalmelin.manager.services.annotation;

import com.dalmelin.manager.db.annotation.Column;
import com.dalmelin.manager.db.annotation.JsonName;
import com.dalmelin.manager.db.annotation.JsonNameNew;
import com.google.gson.annotations.Expose;

/**
 * A queued url to request from the server; the oldest date_edit goes first.
 */
public class JOurls implements KeepMe
{
	@Expose
	@JsonName("ourl")
	@JsonNameNew("a")
	@Column
	public String ourl;
	@Expose
	@JsonName("date_edit")
	@JsonNameNew("b")
	@Column
	public String date_edit;

	public JOurls()
	{
	}
}
