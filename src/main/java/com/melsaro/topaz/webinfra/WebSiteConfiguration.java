/*
 * Singleton that reads "website" and "platform" settings through SettingsFactory and builds
 * absolute base URLs. getBase first takes a serverUrl request parameter if its host passes
 * isAllowedServerURL. Otherwise it uses the configured virtual or default center URL, then usually
 * replaces it with one rebuilt from the request's scheme, host and port. The configured URL is
 * kept only when useVIP is requested, or when reverse proxy is enabled and the caller's address
 * counts as a proxy. The proxy IP set is cached in instance fields and re-parsed whenever the
 * configured string changes; several static fields read settings once, at class load.
 */
package com.melsaro.topaz.webinfra;

import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class WebSiteConfiguration
{
    /**
     * CAT is declared before the static fields that call getPlatform, so it is already set if that
     * call logs an error during class initialisation.
     */
    private static com.melsaro.infra.utils.logger.Log CAT = LogFactory.getEasyLog(com.melsaro.topaz.webinfra.WebSiteConfiguration.class);
    private static WebSiteConfiguration _singleton = new WebSiteConfiguration();
    /**
     * Read once at class load; it is null if the settings read fails, since getPlatform swallows
     * exceptions.
     */
    public static final String TOPAZ_CONTEXT_NAME = getPlatform("default.applications.root.context",true);
    public static final String WEBINFRA_CONTEXT_NAME = "/topaz";
    public static final String USE_VIP = "useVIP";
    public static final String SERVER_URL_PARAM_NAME = "serverUrl";
    public static final String SITE_DIR_NAME = TopazConfiguration.getInstance().get("site.doc.base.relative.dir");
    
    /**
     * Parsed reverse-proxy IP set, or null when none is configured; _lastReverseProxyIPsString
     * holds the raw setting it was parsed from.
     */
    private Set _reverseProxyIPsFilter = null;
    private String _lastReverseProxyIPsString = null;
    
    

    
    private WebSiteConfiguration()
    {
    }

    public String getEncodingLanguage()
    {
        String encoding = get("encoding.language");
        // A null or empty setting falls back to the Java name for ISO-8859-1.
        if ( encoding == null || encoding.equals(""))
        {
            encoding = "8859_1";
        }
        return encoding;
    }

    /**
     * Each call creates a fresh local settings object; any exception is logged and gives null, so
     * callers must handle null.
     */
    public String get(String key)
    {
        String value = null;
        try
        {
            SettingsTBP tbp = SettingsFactory.createLocal();
            value = tbp.getGlobalVariable("website", key);
        }
        catch (Exception e)
        {
            CAT.error("Error reading key ["+key+"] so returning null",e);
        }
        return value;
    }

    public String getBVBase(HttpServletRequest request,String bvserver) throws MalformedURLException
    {
        String scheme = request.getScheme();
        if(scheme.equalsIgnoreCase("https") && ((bvserver.indexOf(":") > -1)))
        {
            URL url = new URL(scheme + "://" + bvserver);
            return "https://" + url.getHost() + url.getPath();
        }
        else
        {
            return scheme + "://" + bvserver;
        }
    }

    /**
     * global=true reads the host-independent value; false reads the value scoped to this machine's
     * host name, and a failed host lookup also returns null.
     */
    public static String getPlatform(String key,boolean global)
    {
        String value = null;
        try
        {
            SettingsTBP tbp = SettingsFactory.createLocal();
            if(global) {
            	value = tbp.getGlobalVariable("platform", key);
            } else {
            	String hName = InetAddress.getLocalHost().getHostName();
            	value = tbp.getVariable("platform", key, hName);
            }
        }
        catch (Exception e)
        {
            CAT.error("Error reading key ["+key+"] so returning null",e);
        }
        return value;
    }

    public String getWebSiteContextDirFullName()
    {
        TopazConfiguration conf = TopazConfiguration.getInstance();
        return conf.getTopazHome() + File.separator + SITE_DIR_NAME;
    }

    public String getTopazStaticBase(HttpServletRequest request)
    {
        // Uses the platform root context instead of the request's own context path.
        return getBase(request, "/", TOPAZ_CONTEXT_NAME);
    }

    public static WebSiteConfiguration getInstance()
    {
        return _singleton;
    }

    public String getBase(HttpServletRequest request)
    {
		return getBase(request, "/");
	}
    
	public String getBase(HttpServletRequest request, String query, String context)
    {
		String serverURL = request.getParameter(SERVER_URL_PARAM_NAME);
		if(CAT.isDebugEnabled()) {
			CAT.debug("getBase:: serverUrl = [" + serverURL + "]");
		}
		// A supplied serverUrl that fails the whitelist is dropped, so the configured lookup below
		// runs instead.
		if(serverURL != null && serverURL.trim().length() != 0 && !isAllowedServerURL(request, serverURL)) {
			serverURL = null;
		}
		if(serverURL == null || serverURL.trim().length() == 0) {
			String useVIP = request.getParameter(USE_VIP);
	        serverURL = getPlatform("virtual.centers.server.url",false);
	        if(serverURL == null || serverURL.length() == 0)
	        {
	            serverURL = getPlatform("default.centers.server.url",true);
	        }
	        String enableReverseProxy = getPlatform("enable.reverse.proxy",true); 
	        boolean reverseProxyEnabled = false;
	        if(enableReverseProxy != null && enableReverseProxy.equals("true")) {
	        	reverseProxyEnabled = true;
	        }
	        // useVIP counts only when a configured URL exists.
	        boolean ifToUseVIP = (useVIP != null) && useVIP.equals("true") && (serverURL != null) && serverURL.length() != 0;
	        // isProxyIP treats a missing proxy list as matching every address.
	        if(!ifToUseVIP && (!reverseProxyEnabled || serverURL == null || serverURL.length() == 0 || !isProxyIP(request.getRemoteAddr()))) {
	            int serverPort = request.getServerPort();
	            String userSSLPort = getPlatform("http.ssl.port.number",true);
	            if(userSSLPort != null && userSSLPort.length() > 0 && serverPort == Integer.parseInt(userSSLPort))
	            {
	                serverURL = "https://" + request.getServerName();
	                if(serverPort != Integer.parseInt(DefaultConfiguration.SSL_PORT))
	                {
	                    serverURL += ":" + serverPort;
	                }
	            }
	            else
	            {
	                serverURL = request.getScheme() + "://" + request.getServerName();
	                if(serverPort != 80)
	                {
	                    serverURL +=":"+serverPort;
	                }
	            }
	        }
	        
		}
        return serverURL + context + query;
    }
    

    public String getBase(HttpServletRequest request, String query)
    {
    	return getBase(request, query, request.getContextPath());
    }
    
    public String getImgBase(HttpServletRequest request)
    {
    	return getImgBase(request, request.getContextPath());
    }
    
    public String getImgBase(HttpServletRequest request, String context)
    {
    	return context + "/";
    }

    private boolean isAllowedServerURL(HttpServletRequest request, String serverURL)
    {
        // Accepts only http or https, case-insensitive, then host characters (including brackets
        // and a colon for IPv6 or a port) and an optional path; any query or fragment fails the
        // match.
        if(!serverURL.matches("(?i)https?://[A-Za-z0-9.\\-\\[\\]:]+(/[A-Za-z0-9._~/\\-]*)?"))
        {
            return false;
        }
        String host;
        try
        {
            host = new URL(serverURL).getHost();
        }
        catch (MalformedURLException e)
        {
            return false;
        }
        if(host.equalsIgnoreCase(request.getServerName()))
        {
            return true;
        }
        // Otherwise the host must equal the host of one of the configured center URLs; a malformed
        // configured entry is logged and skipped.
        String[] configured = { getPlatform("virtual.centers.server.url",false), getPlatform("default.centers.server.url",true) };
        for(int i = 0; i < configured.length; i++)
        {
            try
            {
                if(configured[i] != null && configured[i].length() > 0 && host.equalsIgnoreCase(new URL(configured[i]).getHost()))
                {
                    return true;
                }
            }
            catch (MalformedURLException e)
            {
                CAT.error("Invalid configured server url [" + configured[i] + "]", e);
            }
        }
        return false;
    }

    private boolean isProxyIP(String ipAddress)
    {
        Set reverseProxyIPs = _getRevereseProxyIPs();

        if(reverseProxyIPs == null)
        {
            return true;
        }

        return ipAddress != null && reverseProxyIPs.contains(ipAddress);
    }

    private Set _getRevereseProxyIPs()
    {
        String reverseProxyIP = getPlatform("http.reverse.proxy.ip",true);

        if(reverseProxyIP == null || reverseProxyIP.trim().length() == 0)
        {
            _lastReverseProxyIPsString = null;
            _reverseProxyIPsFilter = null;
        }
        else if(!reverseProxyIP.equals(_lastReverseProxyIPsString) || _reverseProxyIPsFilter == null)
        {
            String[] IPs = com.melsaro.topaz.util.EnhString.split(reverseProxyIP, ",");

            if(IPs.length > 0)
            {
                _reverseProxyIPsFilter = new HashSet();


                for(int i = 0; i < IPs.length; i++)
                {
                    String ip = IPs[i].trim();
                    if(ip.length() > 0)
                    {
                        _reverseProxyIPsFilter.add(ip);
                    }

                }
            }

            _lastReverseProxyIPsString = reverseProxyIP;
        }

        return _reverseProxyIPsFilter;
    }

    public String getWebinfraContext()
    {
        return WEBINFRA_CONTEXT_NAME;
    }


    public static interface DefaultConfiguration
    {
        public static final String MAX_FIRST_CELL_LENGHT   = "15";
        public static final String MAX_UNIT_NUMBER         = "31";
        public static final String SESSION_TIME_OUT        = "420";
        public static final String PING_TIME_INTERVAL      = "300";
        /**
         * getBase compares the request port against this value to decide whether to omit the port
         * from an https URL.
         */
        public static final String SSL_PORT                = "443";
    }
}
