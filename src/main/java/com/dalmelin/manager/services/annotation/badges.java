package com.dalmelin.manager.services.annotation;

import com.dalmelin.manager.db.annotation.Column;
import com.dalmelin.manager.db.annotation.IsId;

/**
 * Badge count of one kind; the app icon shows the sum.
 */
public class badges implements KeepMe
{
	@Column
	public int value;
	@Column
	@IsId
	public String kind;

	public badges()
	{
	}
}
