package com.melsaro.topaz.webinfra.utils;

import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import javax.servlet.http.HttpServletRequest;

/**
 * Utility methods to obtain information about the CMDB applet. 
 */
public class MAMAppletUtil {

    /**
     * Returns the code base URL of the CMDB applet.
     * @param request HSR
     * @return the code base URL of the CMDB applet
     */
    public static String getAppletCodeBase(HttpServletRequest request) {
        String topazURL = WebSiteConfiguration.getInstance().getTopazStaticBase(request);
        // The static base must already end with a slash, since none is added here.
        return new StringBuffer().append(topazURL).append("static/mamJars/").toString();
    }
    
    /**
     * Returns the jars that the CMDB applet uses.
     * @return the jars that the CMDB applet uses
     */
    public static String getAppletArchive() {
        String appletJars;
        // A comma-separated archive list; each path is relative to the code base.
        appletJars = "all_applets.jar,combined.jar,cmdb/cmdb_shared.jar,cmdb/cmdb_client.jar,cmdb/cmdb_server.jar,cmdb/javacore.jar,xerces.jar,xml-apis.jar";
        return appletJars;
    }
    
    /**
     * Returns the web site URL + ':' + web site port.
     * @param request http servlet request
     * @return the web site URL + ':' + web site port
     */
    public static String getAppletURL(HttpServletRequest request) {
        String url = getShortTopazStaticBase(request);
        if (url.lastIndexOf(":") <= 5) {
            // If not specified yet, the whole URLBase may be something like:
            // [http://]machine-name/Topaz/
            // where the port is not specified, so the request's port is added
            url = new StringBuffer().append(url).append(":").append(request.getServerPort()).toString();
        }
        return url;
    }
    
    /**
     * Returns the "URL-base", meaning the web site URL minus the context.
     * For example for URL [http://]host-name:7171/Topaz/ the method returns [http://]host-name:7171
     * @param request http servlet request
     * @return the "URL-base"
     */
    public static String getAppletServerName(HttpServletRequest request) {
        return getShortTopazStaticBase(request);
    }
    
    /**
     * Returns the base of the web site URL to distribute the CMDB applet.
     * Returns the "URL-base", meaning the web site URL minus the context.
     * The method returns the result of the method getTopazStaticBase of the class WebSiteConfiguration
     * until the context name (excluding).
     * @param request http servlet request
     * @return the base of the web site URL to distribute the CMDB applet
     */
    private static String getShortTopazStaticBase(HttpServletRequest request) {
        String topazStaticBase = WebSiteConfiguration.getInstance().getTopazStaticBase(request);
        String retVal = topazStaticBase;
        // Cuts at the first occurrence of the context name. If the name is absent, the full static
        // base is returned.
        int i = topazStaticBase.indexOf(WebSiteConfiguration.TOPAZ_CONTEXT_NAME);
        if (i != -1) {
            retVal = topazStaticBase.substring(0, i);
        }
        return retVal;
    }

}
