/*
 * Implements LAListener with an empty method body, so adding a monitor for any sample type has no
 * effect.
 */
package com.melsaro.topaz.noa.late;

public class LAListenerOnTrinity implements LAListener
{

	public LAListenerOnTrinity()
	{
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.noa.late.LAListener#addMonitorForSampleType(java.lang.String)
	 */
	public void addMonitorForSampleType(String sampleType)
	{
		// no-op
	}

}
