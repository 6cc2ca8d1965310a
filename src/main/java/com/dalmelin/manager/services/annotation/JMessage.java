package com.dalmelin.manager.services.annotation;

import com.google.gson.annotations.Expose;

/**
 * Element of a list of push messages: a payload for the app and its token.
 */
public class JMessage implements KeepMe
{
	@Expose
	public String payload;
	@Expose
	public String token;
}
