/*
 * Writes and reads cookies that carry HA state, marked by the ha_ name prefix, and looks up this
 * machine's IP address.
 */
package com.melsaro.topaz.webcore.centers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HAUtils
{
	/*
	 * All HA related cookies are prefixed with HAUtils.COOKIE_HA_NAME_PREFIX
	 */
	public static final String COOKIE_HA_NAME_PREFIX = "ha_";
	private static Log LOG = LogFactory.getEasyLog(HAUtils.class);

	public static void addHACookie(String name, String value, HttpServletResponse res){
		Cookie c = new Cookie(COOKIE_HA_NAME_PREFIX + name, value);
		res.addCookie(c);
	}
	
	
	/**
	 * Builds a new map from each cookie whose name starts with the prefix, keyed by the name with
	 * the prefix cut off. For example, a cookie ha_server=abc yields key server with value abc. A
	 * later cookie with the same name overwrites an earlier one.
	 */
	public static Map getHACookies(HttpServletRequest req){
		
		Map ret = new HashMap();
		Cookie[] cookies = req.getCookies();
		// the request may carry no cookies at all
		if (cookies == null){
			return ret;
		}

		int prefixLen = COOKIE_HA_NAME_PREFIX.length();
		for (int i = 0; i < cookies.length; i++) {

			String cName = cookies[i].getName();
			if (cName.startsWith(COOKIE_HA_NAME_PREFIX)){
				ret.put(cName.substring(prefixLen),cookies[i].getValue());
			}
		}

		return ret;
	}

	/**
	 * Returns the textual IP address, or null after logging when the local host cannot be
	 * resolved.
	 */
	public static String getLocalHost()
	{
		String host = null;

		try {
			host = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			LOG.error("getLocalHost failed",e);
			host = null;
		}

		return host;
	}
}
