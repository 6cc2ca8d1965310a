package com.dalmelin.manager.services.annotation;

import com.dalmelin.manager.db.annotation.JsonName;
import com.dalmelin.manager.db.annotation.JsonNameNew;
import com.google.gson.annotations.Expose;

/**
 * A notification button: its title and the intent it opens.
 */
public class JButton implements KeepMe
{
	@Expose
	@JsonName("title")
	@JsonNameNew("a")
	public String title;
	@Expose
	@JsonName("intent")
	@JsonNameNew("b")
	public JIntent intent;

	public JButton()
	{
	}
}
