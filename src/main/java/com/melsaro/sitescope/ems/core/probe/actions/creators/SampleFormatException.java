/*
 * Checked exception that sample creators throw when a sample's fields fail their checks.
 */
package com.melsaro.sitescope.ems.core.probe.actions.creators;

public class SampleFormatException extends Exception
{
	SampleFormatException(String desc)
	{
		super(desc);
	}
	
	public SampleFormatException(Throwable throwable)
	{
		super(throwable);
	}
}
