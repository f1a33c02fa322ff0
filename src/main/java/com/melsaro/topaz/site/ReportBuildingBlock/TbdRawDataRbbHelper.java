package com.melsaro.topaz.site.ReportBuildingBlock;

/**
 * Supplies the raw data header names to BreakdownRbbHelper.
 * The time measurements are taken from different headers than in TbdRbbHelper,
 * so different constants are applied. As no calculation is needed, the code
 * that does the calculation in TbdRbbHelper is skipped here.
 */
public class TbdRawDataRbbHelper extends BreakdownRbbHelper
{
	/**
	 * These are the unaveraged header names, while TbdRbbHelper reads the avg-prefixed ones. Only
	 * these three overrides differ from BreakdownRbbHelper.
	 */
	private static final String NETWORK_HEADER_NAME="WtdNetworkTime";
	private static final String SERVER_2_FB_HEADER_NAME="WtdServerFBTime";
	private static final String TIME_2_FB_HEADER_NAME="WtdNetworkFBTime";
	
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
