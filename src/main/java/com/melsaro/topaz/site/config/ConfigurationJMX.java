/*
 * Exposes Topaz Site management operations through the ConfigurationJMXMBean interface. start
 * initializes TopazSite, and the other methods pass straight through to the ReportsManager
 * singleton to show or reload report definitions and the report list, or to PrismGDEAdapter to
 * clear its report fields cache.
 */
package com.melsaro.topaz.site.config;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.prism.PrismGDEAdapter;
import com.melsaro.topaz.site.reports.ReportsManager;

/**
 *
 * Manages the Confiugration of the Topaz Site Application
 *
 */

public class ConfigurationJMX implements ConfigurationJMXMBean {
	/**
	 * The logger is obtained for the TopazSite class rather than this one.
	 */
	private static Log CAT = LogFactory.getEasyLog(com.melsaro.topaz.site.TopazSite.class);
	/**
	 * Starts topaz site.
	 */

	public void start() {
		try {
			CAT.info("Configuration JMX - initializing TopazSite");
			TopazSite.init();
			CAT.info("Configuration JMX - initialized TopazSite");
		} catch (TopazSiteException ex) {
			// A TopazSiteException is logged and not rethrown, so start returns normally even when
			// initialization fails.
			CAT.error("Error initialing TopazSite", ex);
		}
	}

    public String displayRDL(String reportID) {
        return ReportsManager.getInstance().getReportDefinitionStr(reportID);
    }

    /**
     * Whatever string ReportsManager reports for the reload is handed back unchanged to the
     * caller.
     */
    public String resetRDL(String reportID) {
        return ReportsManager.getInstance().reloadReportDefinition(reportID);
    }

    public String displayListRDL() {
        return ReportsManager.getInstance().getReportListStr();
    }

    public String resetListRDL() {
        return ReportsManager.getInstance().reloadReportList();
    }

    public void resetRUMReportsDefinitions() {
        PrismGDEAdapter.clearReportFieldsCache();
    }
}
