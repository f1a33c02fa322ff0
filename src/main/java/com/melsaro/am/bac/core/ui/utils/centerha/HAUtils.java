package com.melsaro.am.bac.core.ui.utils.centerha;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**.
 * static utility methods used throughout the disaster recovery implementation
 */
public class HAUtils {
	public static final String COOKIE_HA_NAME_PREFIX    = "ha_";
	public static final String COOKIE_HA_CONTEXT_PATH   = "/topaz/";
	private static Log LOG = LogFactory.getEasyLog(HAUtils.class);

	/**.
	 * add a cookie to the response
	 * @param name name of the cookie (the prefix will be added)
	 * @param val value of the cookie
	 * @param response the response to use as holder
	 */
	public static void addHACookie(String name, String val, HttpServletResponse response) {
	    Cookie cookie = null;
	    // The "ha_" prefix lets getHACookies pick these cookies out and strip it again, e.g. name
	    // "app_id" becomes cookie "ha_app_id".
	    cookie = new Cookie(COOKIE_HA_NAME_PREFIX+name, val);
	    // Cookies are scoped to "/topaz/", so they are sent only with requests under that path.
	    cookie.setPath(COOKIE_HA_CONTEXT_PATH);
	    response.addCookie(cookie);	    
	}

	/**.
	 * collect the ha cookies of the request, keyed by their name without the prefix
	 * @param request the needed request
	 * @return the ha cookies in a map
	 */
	public static Map getHACookies(HttpServletRequest request) {
	    HashMap cookiesMap = new HashMap();
	    
	    Cookie cookies[] = request.getCookies();	    
	    String cName = null;
	    int preLength = COOKIE_HA_NAME_PREFIX.length();
	    // getCookies() returns null when the request has no cookies; the loop then runs zero times
	    // and an empty map is returned.
	    for (int i=0; cookies != null && i < cookies.length; i++){ 
	    	cName = cookies[i].getName();
	        if (cName.startsWith(COOKIE_HA_NAME_PREFIX)){
	            // With duplicate names, the later cookie in the array overwrites the earlier one.
	            cookiesMap.put(cName.substring(preLength), cookies[i].getValue());
	        }
	    }
	    if (LOG.isDebugEnabled()){
	    	LOG.debug("cookies cookiesMap = "+cookiesMap);
	    }
	    return cookiesMap;
	}

	/**.
	 * @return the local host's ip address, or null if it could not be resolved
	 */
	public static String getLocalHost(){
		String localHost = null;
		try {
			// Returns the address as text, not the host name.
			localHost = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException ex1) {
			LOG.error("getLocalHost failed", ex1);
			localHost = null;
		}
		return localHost;
	}
}
