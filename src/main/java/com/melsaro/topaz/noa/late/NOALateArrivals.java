/*
 * Offers static init and per-sample load calls whose bodies are empty, so neither does anything.
 */
package com.melsaro.topaz.noa.late;

public class NOALateArrivals
{

	public static void init()
	{
	}

	public static void loadForSample(String sample)
	{
	}
}
