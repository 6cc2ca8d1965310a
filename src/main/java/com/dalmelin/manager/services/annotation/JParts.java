package com.dalmelin.manager.services.annotation;

import com.dalmelin.manager.db.annotation.Column;
import com.dalmelin.manager.db.annotation.IsId;

/**
 * One received part of a multi-part push message.
 */
public class JParts implements KeepMe
{
	@Column
	@IsId
	public String message_id;
	@Column
	@IsId
	public int part;
	@Column
	public int parts;
	@Column
	public String text;

	public JParts()
	{
	}
}
