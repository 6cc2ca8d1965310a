package com.dalmelin.manager.services.annotation;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Fixes ArrayList<JButton> as a subclass so Gson keeps the element type at runtime.
 */
final class JButtonListType extends TypeToken<ArrayList<JButton>>
{
	final JAdv adv;

	JButtonListType(JAdv adv)
	{
		this.adv = adv;
	}
}
