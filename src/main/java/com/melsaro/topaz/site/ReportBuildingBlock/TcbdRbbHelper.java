package com.melsaro.topaz.site.ReportBuildingBlock;

/**
 * Supplies the CMP header names to BreakdownRbbHelper.
 * There is no specific processing here; the header names are implemented
 * as overridden methods of BreakdownRbbHelper.
 */
public class TcbdRbbHelper extends BreakdownRbbHelper
{
	/**
	 * These are the CMP header names that BreakdownRbbHelper reads through the getters below.
	 */
	private static final String NETWORK_HEADER_NAME="CMPNetworkTime";
	private static final String SERVER_2_FB_HEADER_NAME="CMPServerFBTime";
	private static final String TIME_2_FB_HEADER_NAME="CMPNetworkFBTime";
	
	protected String getNetworkHeaderName()
	{
		return NETWORK_HEADER_NAME;
	}
	protected String getServerToFbHeaderName()
	{
		return SERVER_2_FB_HEADER_NAME;
	}	
	protected String getTimeToFbHeaderName()
	{
		return TIME_2_FB_HEADER_NAME;
	}	
	
}
