/*
 * Provides shared resources and formats for the extended reports, set up once when the class
 * loads, plus lookups for per-locale resource bundles and a configurable SiteScope measurement
 * limit.
 */
package com.melsaro.topaz.reportsExt;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.resource.ResourceManager;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.webinfra.utils.LocalTopazDateFormat;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class Globals
{
	public static final String REPORTS_RESOURCES_NAME = "ReportsExtended";
	public static ResourceBundle REPORTS_RESOURCES;
	public static SimpleDateFormat DEFAULT_DATE_FORMAT;
	public static final NumberFormat DEFAULT_NUMBER_FORMAT;
	private static final Log LOG = LogFactory.getEasyLog(Globals.class);
	
	static
	{
		// If anything here throws, the error is logged and REPORTS_RESOURCES and
		// DEFAULT_DATE_FORMAT stay null, while class loading still succeeds.
		try
		{
			Locale defaultLocale = Locale.getDefault();
			REPORTS_RESOURCES = ResourceManager.getResource(REPORTS_RESOURCES_NAME, defaultLocale);
			DEFAULT_DATE_FORMAT = new SimpleDateFormat(LocalTopazDateFormat.getTopazDatePattern(defaultLocale, 16));
		}
		catch(Throwable t)
		{
			LOG.fatal("failed in globals init", t);
		}
		
		// Runs outside the try so the final number format is always assigned; it uses the default
		// locale and keeps at most three fraction digits, e.g. 2.71828 formats as 2.718 in an
		// English locale.
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(3);
		DEFAULT_NUMBER_FORMAT = nf;
	}
	
	public static ResourceBundle getReportResource(Locale loc)
	{
		return ResourceManager.getResource(REPORTS_RESOURCES_NAME, loc);
	}
	
	public static int getMaxNumberOfSiteScopeMeausrements()
	{
		// Falls back to 30 whenever reading or parsing the setting throws; the failure is logged,
		// not propagated.
		int retVal = 30;
		try
		{
			retVal = Integer.parseInt(TopazSiteUtilLib.getTopazDiagnosticSetting("com.melsaro.topaz.site.reports.max.customreport.sitescope.measurements"));
		}
		catch(Exception ex)
		{
			LOG.error("failed to get configuration: com.melsaro.topaz.site.reports.max.customreport.sitescope.measurements", ex);
		}
		
		return retVal;
	}
}
