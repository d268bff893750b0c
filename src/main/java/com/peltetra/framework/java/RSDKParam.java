/*
 * Tags each argument with the exact class RSDKPlugins.invoke compares, int.class for numbers, so a
 * primitive int parameter matches.
 */
package com.peltetra.framework.java;

/**
 * One argument of a plugin function called by name: an int or a String.
 */
public class RSDKParam
{
	private final Object value;

	public RSDKParam(int value)
	{
		this.value = value;
	}

	public RSDKParam(String value)
	{
		this.value = value;
	}

	Class<?> getType()
	{
		// The int constructor boxes to Integer, which is mapped back to int.class here.
		return value instanceof Integer ? int.class : String.class;
	}

	Object getValue()
	{
		return value;
	}
}
