package com.dalmelin.manager.services.annotation;

import com.dalmelin.manager.db.annotation.JsonNameNew;
import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

/**
 * Names each field by its @JsonNameNew value; a field without one keeps its own name.
 */
public enum NamingPolicy implements FieldNamingStrategy
{
	IDENTITY;

	@Override
	public String translateName(Field f)
	{
		JsonNameNew name = f.getAnnotation(JsonNameNew.class);
		return name == null ? f.getName() : name.value();
	}
}
