package com.dalmelin.manager.services.annotation;

import com.dalmelin.manager.db.annotation.Column;
import com.dalmelin.manager.db.annotation.JsonName;
import com.dalmelin.manager.db.annotation.JsonNameNew;
import com.google.gson.annotations.Expose;

/**
 * A server request to delete the advertise with this id; it rejects copies sent before sent_time.
 */
public class JDeleteRequests implements KeepMe
{
	@Expose
	@JsonName("id")
	@JsonNameNew("a")
	@Column
	public long id;
	@Expose
	@JsonName("sent_time")
	@JsonNameNew("s")
	@Column
	public long sent_time;
	@Expose
	@JsonName("expire_date")
	@JsonNameNew("b")
	@Column
	public String expire_date;

	public JDeleteRequests()
	{
	}
}
