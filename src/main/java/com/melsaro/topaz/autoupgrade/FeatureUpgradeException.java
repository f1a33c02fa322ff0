/*
 * Checked exception signalling a failed feature upgrade, with an optional message.
 */
package com.melsaro.topaz.autoupgrade;

public class FeatureUpgradeException extends Exception 
{
	public FeatureUpgradeException()
	{
		super();
	}
	public FeatureUpgradeException(String msg)
	{
		super(msg);
	}
}
