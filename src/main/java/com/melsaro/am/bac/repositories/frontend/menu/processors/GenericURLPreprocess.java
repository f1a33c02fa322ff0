/*
 * Builds a menu URL string from the nested parameter map stored under PARAMS. A full URL entry
 * wins; otherwise protocol, host and an optional port are joined. An optional suffix is then
 * appended after a slash, and the CONVERT map adds query parameters. The result is returned as a
 * plain string and logged at debug level.
 */
package com.melsaro.am.bac.repositories.frontend.menu.processors;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class GenericURLPreprocess extends PreProcessor {

    private static Log _cat = LogFactory.getEasyLog(GenericURLPreprocess.class);

	private static final String URL = "URL";
	private static final String PORT = "PORT";
	private static final String PROTOCOL = "PROTOCOL";
	private static final String HOST = "HOST";
	private static final String URL_SUFFIX = "URL_SUFFIX";
	
	public String execute(Map parametersMap, Collection ids) {
		Map parameters = (Map)parametersMap.get(PARAMS);
		StringBuffer url = new StringBuffer();
		
		// A non-null URL entry is used whole, and PROTOCOL, HOST and PORT are then ignored.
		if (parameters.get(URL) != null){ 
			url.append((String)parameters.get(URL)); 
		} else {

			String protocol = (String)parameters.get(PROTOCOL);
			String port = (String)parameters.get(PORT);
			String host = (String)parameters.get(HOST);
				
			url.append(protocol).append("://");
			url.append(host);
			if ((!"".equals(port)) && (null != port)){
				url.append(":");
				url.append(port);
			}
		}


		// add the url suffix if such exists:
		String url_suffix = (String)parameters.get(URL_SUFFIX);
		if (url_suffix != null){
			url.append("/");
			url.append(url_suffix);
		}

		Map converts = (Map)parametersMap.get(PreProcessor.CONVERT);
		// Each non-empty convert entry maps a parameter key to its query name; the first uses "?",
		// later ones "&amp;".
		if ((parameters != null)&&(converts != null) && (converts.size() > 0)) {
			Iterator convertsKeysIter = converts.keySet().iterator();
			String key = null;
			String value = null;
			String convert = null;
			int i = 0;
			while (convertsKeysIter.hasNext()) {
				key = (String)convertsKeysIter.next();
				convert = (String)converts.get(key);
				if (convert != null && !convert.equals("")) {
					if (i == 0) {
						url.append(PreProcessor.AND_PARAMS);
					}
					else {
						url.append(PreProcessor.AND);
					}
					url.append(convert);
					url.append(PreProcessor.EQUAL);
					// The value is read from the PARAMS map by the convert key, so a missing key
					// is appended as the text null.
					value = (String)parameters.get(key);
					url.append(value);
					i++;
				}
			}
		}
		
		if(_cat.isDebugEnabled())
		{
			_cat.debug(new StringBuffer().append("menu url: ").append(url.toString()).toString());
		}
		
		return url.toString();
	}
}
