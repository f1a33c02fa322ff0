/*
 * Holds the element and attribute names that init uses to find a building block section and its
 * params, plus resource paths and a size constant.
 */
package com.melsaro.topaz.site.ReportBuildingBlock;

public class TopazSiteReportBuildingBlockConstants
{
	public static final String	REPORT_BUILDING_BLOCKS_CONFIGURATION_FILE	= "/site_xml/infra/rbb.xml";
    public static final String XML_DATA_DTD                             = "/analysisengine-ddl.dtd";
    public static final String	XML_REPORT_BUILDING_BLOCKS					= "ReportBuildingBlocks";
	public static final String	XML_REPORT_BUILDING_BLOCK					= "ReportBuildingBlock";
	public static final String	XML_CLASS_ATTRIBUTE							= "class";
    public static final String	XML_NAME_ATTRIBUTE							= "name";
	public static final String	XML_PARAM									= "param";
	public static final String	XML_FLAGS_MASK_PARAM						= "flags_mask";

    public static final int CACH_MANAGER_SIZE = 100;
}
