/*
 * Base type for helpers that post-process a report data document, each implementing doProcessData.
 */
package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.TSSessionProxy;

import org.w3c.dom.Document;

public abstract class ProcessDataReportBuldingBlockHelper
{
	/**
	 * logger for this helper.
	 */
	protected Log CAT = LogFactory.getEasyLog( this.getClass() );

	public  abstract Document doProcessData(Document data,TSSessionProxy session) throws TopazSiteException;
}
