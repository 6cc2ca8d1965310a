package com.dalmelin.manager.services.annotation;

import com.dalmelin.manager.db.annotation.Column;
import com.dalmelin.manager.db.annotation.IsId;

/**
 * An acknowledgement waiting to be sent to the server, dropped once sent or after expireDate.
 */
public class JAcKnowleg implements KeepMe
{
	@Column
	@IsId
	public long id;
	@Column
	public String ack;
	@Column
	public String expireDate;

	public JAcKnowleg()
	{
	}
}
