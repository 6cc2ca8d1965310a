package com.dalmelin.manager.services.annotation;

/**
 * Base of the Gson-parsed data classes.
 */
public class JsonBaby
{
	public JsonBaby()
	{
	}
}
