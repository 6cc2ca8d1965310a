package com.dalmelin.manager.services.annotation;

import com.dalmelin.manager.db.annotation.Column;
import com.dalmelin.manager.db.annotation.IsId;

/**
 * A crash report; was_send becomes 1 once the server has it.
 */
public class JCrashs implements KeepMe
{
	@Column
	@IsId
	public long id;
	@Column
	public String text;
	@Column
	public String time;
	@Column
	public int was_send;

	public JCrashs()
	{
	}
}
