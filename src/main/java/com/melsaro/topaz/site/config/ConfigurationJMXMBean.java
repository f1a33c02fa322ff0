package com.melsaro.topaz.site.config;

/**
 *
 * Manages the Confiugration of the Topaz Site Application
 *
 */

public interface ConfigurationJMXMBean {
	/**
	 * Starts TopazSite.
	 */
	void start();

    /**
     * Displays the specified report definition string.
     * @param reportID The report to be displayed.
     * @return The report definition string.
     *
     */
    String displayRDL(String reportID);

    /**
     * Reloads the specified report definition.
     * @param reportID The report to be reloaded.
     * @return The result of the reload.
     * 
     */
    String resetRDL(String reportID);

    /**
     * Displays the reports list.
     * @return The reports list.
     * 
     */
    String displayListRDL();

    /**
     * Reloads the reports list.
     * @return The result of the reload.
     * 
     */
    String resetListRDL();

    /**
     * Clears the cached RUM report fields.
     * 
     */
    void resetRUMReportsDefinitions();
}
