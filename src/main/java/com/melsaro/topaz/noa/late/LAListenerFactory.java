package com.melsaro.topaz.noa.late;

public class LAListenerFactory
{

	/**
	 * One shared instance, created when the class loads and handed to every caller.
	 */
	private static LAListenerOnTrinity m_listenerOnTrinityImpl = new LAListenerOnTrinity();

	/**
	 * The sampleType argument is ignored; every caller gets the same shared listener.
	 */
	public static LAListener getLAListener(String sampleType)
	{
		// always returns the trinity implementation, whatever the sample type
		return m_listenerOnTrinityImpl;
	}
}
