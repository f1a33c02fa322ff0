package com.melsaro.topaz.site.pcbd;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bpm.api.invocation.PCBDInv;
import com.melsaro.topaz.bpm.api.proxies.BPMApiHelper;
import com.melsaro.topaz.bpm.api.proxies.IBPMApi;
import com.melsaro.topaz.site.utils.StringUtils;

/**
 * Runs component breakdown tasks on BPM agents.
 */
public class BPMCBDAdapter
{
    private static Log CAT = LogFactory.getEasyLog(BPMCBDAdapter.class);

    // BPM version 5.0
    public static final int VERSION_5_0_0_0 = 0;
    // BPM version 4.5.2
    public static final int VERSION_4_5_2_0 = 1;
    // Old BPM version (NOT supported)
    public static final int VERSION_OLD = 2;
    // Something unexpected....
    public static final int VERSION_CORRUPT = 3;


    /**
     * Adds authentication info to URL. This is used only for old agents.
     */
    public static String addAuthentication(String url, AuthenticationParameters authenticationParameters) {
    	// A URL without "://" is returned unchanged, with no credentials added.
    	int protocolPos = url.indexOf ("://");
    	if (protocolPos > -1) {
    		protocolPos += "://".length();
    		String protocol = url.substring (0, protocolPos);
    		String urlBody = url.substring (protocolPos, url.length());

    		url = protocol + authenticationParameters.getBasicAuthenticationString() + urlBody;
    	}
    	return url;
    }

    /**
     * Drops basic authentication info from URL if present.
     */
    public static String dropAuthentication(String url)
    {
        int end = url.indexOf('@');

        if (end > 0) {
            int start = url.indexOf("://") + "://".length();
            url = url.substring(0, start) + url.substring(end + 1);
        }

        return url;
    }

	/**
	 * Get component breakdown data.
	 * @param agentNodeLabel the agent node to use
	 * @param url the url to investigate
	 * @param authenticationParamters the authentication parameters
	 * @param requestTimeout the number of seconds before the request is timed out
	 * @param agentVersion the agent version
	 * @return the component breakdown data
	 */
	public static PCBDInv getCBD(String agentNodeLabel, String url, AuthenticationParameters authenticationParamters, int requestTimeout, int agentVersion) {
    	try {
	    	// The WSDL path is appended directly, so agentNodeLabel must hold the agent's base URL
	    	// without a trailing slash.
	    	String wsdl = agentNodeLabel + "/jsp/agent/api/BPMApi.wsdl";
    		CAT.debug("BPMCBDAdapter is binding to agent wsdl: " + wsdl);
	    	IBPMApi BPM = BPMApiHelper.bindEx(wsdl); 

	    	float requestTime = 0;

	        // Invoking task.
	        int jobID;
    		// Agents of version 4.5.2 take credentials inside the URL; every other version gets
    		// them as separate arguments.
    		if (agentVersion == VERSION_4_5_2_0) {
    			url = addAuthentication (url, authenticationParamters);
    			// The credentials are stripped before logging so the password does not reach the
    			// log.
    			CAT.debug("BPMCBDAdapter is invoking PCBD to old agent. URL = " + dropAuthentication(url));
    			// The timeout is cast to short, so values above 32767 seconds wrap around.
    			jobID = BPM.invokePCBD(url, (short)requestTimeout);
    		} else {
    			CAT.debug("BPMCBDAdapter is invoking PCBD to new agent. URL = " + url +
    						", User = " + authenticationParamters.getUserName());
    			jobID = BPM.invokePCBDEx(url, (short)requestTimeout, authenticationParamters.getUserName(), authenticationParamters.getPassword());
    		}

	        // Polling for results.
	        PCBDInv data = null;
	        // Polls every 500 ms until data arrives or the elapsed time reaches the timeout; for a
	        // 10 second timeout that is at most 20 polls, and null is returned on timeout.
	        while((data == null) && (requestTime < requestTimeout))
	        {
	            data = BPM.getPCBDInvocationData(jobID);
	            if (data == null) {
	            	// just take a nap before next round
	            	CAT.debug("BPMCBDAdapter is going to sleep...for 500ms");
	            	Thread.currentThread().sleep(500);
	            	requestTime += 0.5;
	            }
	        }
            CAT.debug("BPMCBDAdapter finished execute cbd task.");
            
	        return data;
    	}
    	catch (Exception e) {
    		// Any failure, including an interrupted sleep, is logged and turned into a null
    		// result.
    		CAT.error("Error while running cbd task for Agent=" + agentNodeLabel + ", URL=" + (url == null ? null : dropAuthentication(url)), e);
    		return null;
    	}
    }

    /**
     * Ensures that the URL passed to the agent is well formed, for example:
     * - www.example.com            -> http://www.example.com
     * - example.com:8080           -> http://example.com:8080
     * - http://example.com         -> http://example.com (no changes)
     * - http://example.com:8080/   -> http://example.com:8080/ (no changes)
     * - //example.com              -> http://example.com
     * - http:\\example.com         -> http://example.com
     * Returns null for an empty URL or one holding only a protocol or slashes.
     *
     * Idea behind the code : we want to work with everything what make any sense
     */
    public static String fixURL(String url) {
        url = url.trim();
        // Inputs holding only a scheme or two slashes have no host, so they yield null.
        if (url.equals("") || url.equalsIgnoreCase("http://") || url.equalsIgnoreCase("https://") || url.equals("//") || url.equals("\\\\") || url.equals("\\/") || url.equals("/\\")) return null;
        if ((url.toLowerCase().indexOf("http:") == 0) || (url.toLowerCase().indexOf("https:") == 0)) {
            //this check is done for malformed URLs looking like http:\\host or http:/\host
            //at this point in code we already know that URL beggins with http: or https:
            char c1 , c2;
            c1 = c2 = 0;
            if (url.toLowerCase().indexOf("http:") == 0) {
                // Safe because the exact "http:" string was rejected above, but plain "http:" or
                // "http:/" would make charAt throw.
                c1 = url.charAt(5);
                c2 = url.charAt(6);
                if ((c1 == '\\' || c1 == '/') && (c2 == '\\' || c2 == '/')) url = "http://" + url.substring(7, url.length());
            } else if (url.toLowerCase().indexOf("https:") == 0) {
                c1 = url.charAt(6);
                c2 = url.charAt(7);
                if ((c1 == '\\' || c1 == '/') && (c2 == '\\' || c2 == '/')) url = "https://" + url.substring(8, url.length());
            }
        } else {
            char c1 = url.charAt(0);
            // A one-character input has no second character; 0 stands in so the slash test fails.
            char c2 = (url.length() > 1) ? url.charAt(1) : 0;
            if(((c1 == '\\') || (c1 == '/')) && ((c2 == '\\') || (c2 == '/'))) {
                //this is needed because we already know that user passed url starting with // \\ \/ /\
                url = "http://" + url.substring(2, url.length());
            } else {
                //default case when user entered just partial URL string like example.com etc.
                url = "http://"+url;
            }
        }
        return url;
    }

    /**
     * Checks Agent version number and returns constant that will inform us if agent BPM version >= 5.0 etc.
     * @param version - BPM agent version String. it should contain 4 numbers separated by dots, example "6.3.0.1"
     * @return - VERSION_* identifier for various cases specified in this class
     */
    public static int getVersion(String version) {
        //example: 6.3.0.1
        if (version == null) return VERSION_CORRUPT;
        String[] temp = StringUtils.split(version, ".");
        if (temp.length != 4) return VERSION_CORRUPT;
        // temp[0] should contain major version number for example 5,6,8 => 5.0,6.0,8.0
        if(Integer.parseInt(temp[0]) >= 5) return VERSION_5_0_0_0;
        //this code handles all cases for fractional versions like 4.5.2.4 etc.
        if (((Integer.parseInt(temp[0]) == 4) && (Integer.parseInt(temp[1]) == 5) && (Integer.parseInt(temp[2]) >= 2)) || (Integer.parseInt(temp[1]) > 5)) return VERSION_4_5_2_0;
        // Also reached for 4.5.0 and 4.5.1, and for any 4.x with x below 5.
        return VERSION_OLD;
    }
}
