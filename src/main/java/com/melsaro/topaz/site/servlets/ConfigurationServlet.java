package com.melsaro.topaz.site.servlets;

import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.util.TimeZoneReplacer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * ConfigurationServlet.java Initializes the global settings of the web module on startup
 **/

public class ConfigurationServlet extends HttpServlet {

    /**
     * Resolves the installation path, initializes the topaz site and the time zone replacer
     * 
     * @param config
     *            the servlet configuration
     * @exception ServletException
     *                if the servlet initialization fails
     */
    public void init(ServletConfig config) throws ServletException {
        String topaz_root = null;
        super.init(config);

        // get the installation path of the server
        try {
            String tmpDir = null;
            int topazSiteIndex = 0;
            // A non-empty topaz.home property wins. Otherwise the root is the real path cut at its
            // last "Site", so "C:\Topaz\Site\web\" gives "C:\Topaz".
            if ((System.getProperty("topaz.home") != null) && !System.getProperty("topaz.home").equals("")) {
                topaz_root = System.getProperty("topaz.home");
            }
            else {
                tmpDir = getServletConfig().getServletContext().getRealPath("/");
                // With no "Site" in the path the index is -1 and substring throws. That is logged
                // below and init stops there.
                topazSiteIndex = tmpDir.lastIndexOf("Site");
                tmpDir = tmpDir.substring(0, topazSiteIndex);
                if (tmpDir.endsWith("/") || tmpDir.endsWith("\\"))
                    tmpDir = tmpDir.substring(0, tmpDir.length() - 1);
                topaz_root = tmpDir;
                // The property is stored so that later readers see the same root.
                System.setProperty("topaz.home", topaz_root);
            }
        }
        catch (Exception e) {
            TopazSiteSystemOut.error("ConfigurationServlet : Failed to get topaz root path", e);
            // Returning here skips both TopazSite.init and the TimeZoneReplacer.
            return;
        }
        try {
            TopazSite.init(config);
        }
        catch (Exception e) {
            TopazSiteSystemOut.error("ConfigurationServlet : Failed to create topaz site object factory", e);
            return;
        }
        // create a single TimeZoneReplacer object
        try {
            // The instance is not kept. A failure here is only logged and init still completes.
            new TimeZoneReplacer();
        }
        catch (Exception e) {
            TopazSiteSystemOut.error("ConfigurationServlet : Failed to create TimeZoneReplacer", e);
        }
    }
}
