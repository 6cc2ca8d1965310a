package com.dalmelin.manager.services.annotation;

import com.dalmelin.manager.db.annotation.JsonName;
import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

/**
 * Names each field by its @JsonName value; a field without one keeps its own name.
 */
public enum FallbackNamingPolicy implements FieldNamingStrategy
{
	IDENTITY;

	@Override
	public String translateName(Field f)
	{
		JsonName name = f.getAnnotation(JsonName.class);
		return name == null ? f.getName() : name.value();
	}
}
