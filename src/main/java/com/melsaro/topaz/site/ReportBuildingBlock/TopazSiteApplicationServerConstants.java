/*
 * Shared strings: configuration keys for the data engine's and chart engine's name, host and port,
 * and the XML element names that report helpers use to locate FlatView, Header and Row elements.
 */
package com.melsaro.topaz.site.ReportBuildingBlock;

public class TopazSiteApplicationServerConstants {
	
	/**
	 * Configuration Keys
	 */
    //Data Engine connection info
	public static final String CONFIG_DATA_ENGINE_NAME="com.melsaro.topaz.dataengine.name";
	public static final String CONFIG_DATA_ENGINE_HOST="com.melsaro.topaz.dataengine.host";
	public static final String CONFIG_DATA_ENGINE_PORT="com.melsaro.topaz.dataengine.port";

	//Chart Engine connection info
	public static final String CONFIG_CHART_ENGINE_NAME="com.melsaro.topaz.chartengine.name";
	public static final String CONFIG_CHART_ENGINE_HOST="com.melsaro.topaz.chartengine.host";
	public static final String CONFIG_CHART_ENGINE_PORT="com.melsaro.topaz.chartengine.port";
	
	/**
	 * In the report document, Header and the Row elements are children of FlatView.
	 */
	public static final String XML_FLAT_VIEW = "FlatView";
	public static final String XML_HEADER="Header";
	public static final String XML_ROW="Row";
	
}
