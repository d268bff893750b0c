/*
 * Names seven toolbar places, each carrying a fixed number from 1 to 7 in declaration order that
 * getPlace returns; kToolBarMidLeft, for example, gives 3.
 */
package com.peltetra.framework.java;

/**
 * Where a platform's floating toolbar is shown.
 */
public enum ToolBarPlaceEnum
{
	kToolBarTopLeft(1), kToolBarTopRight(2), kToolBarMidLeft(3), kToolBarMidRight(4), kToolBarBottomLeft(5),
	kToolBarBottomRight(6), kToolBarTopBottomLeft(7);

	private final int place;

	ToolBarPlaceEnum(int place)
	{
		this.place = place;
	}

	public int getPlace()
	{
		return place;
	}
}
