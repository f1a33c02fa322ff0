/*
 * Produces a JavaScript call that opens a browser window for a menu entry. It writes either the
 * slave-window function or the plain window-open function, with the PRE_URL placeholder as the
 * first argument, then the window name, width, height and a feature string. insertPostUrl then
 * swaps the placeholder for the real pre-URL from the outer map.
 */
package com.melsaro.am.bac.repositories.frontend.menu.processors;

import java.util.Collection;
import java.util.Map;

public class OpenWindowJSPostprocess extends PostProcessor {

	private static final String SLAVE_WIN = "SLAVE_WIN";
	private static final String WIDTH = "WIDTH";
	private static final String HEIGHT = "HEIGHT";
	private static final String SCROLL = "SCROLL";
	private static final String RESIZE = "RESIZE";
	private static final String WIN_NAME = "WIN_NAME";
	private static final String WIN_NAME_POSTFIX = "WIN_NAME_POSTFIX";

	private static final String SLAVE_WIN_JS_METHOD = 
		"newSlaveWindow(";
	private static final String WIN_OPEN_JS_METHOD = 
		"newWindow(";
	private static final String UNWANTED_CHARS = "-";

	@Override
	public String execute(Map parametersMap, Collection ids) {
		
		StringBuffer url = new StringBuffer();
		
		Map parameters = (Map)parametersMap.get(PARAMS);

		String slavWin = (String)parameters.get(SLAVE_WIN);
		
		// Only the exact string 1 selects the slave-window function; any other value uses the
		// plain one.
		if (slavWin.equals("1")){
			url.append(SLAVE_WIN_JS_METHOD);
		}else{
			url.append(WIN_OPEN_JS_METHOD);
		}
		
		url.append("'");
		
		// placeholder, replaced by the real pre-URL in insertPostUrl
		url.append(PRE_URL);
		url.append("'");
		
		String width = (String)parameters.get(WIDTH);
		String height = (String)parameters.get(HEIGHT);
		String resize = (String)parameters.get(RESIZE);	
		String scroll = (String)parameters.get(SCROLL);

		String winname = (String)parameters.get(WIN_NAME);
		
		String winnamepostfix = (String)parameters.get(WIN_NAME_POSTFIX);

		// A postfix has its dashes stripped and is glued to the name, so name W with postfix a-b
		// becomes Wab.
		if (winnamepostfix!=null){
			winnamepostfix = removeIlegalChars (winnamepostfix);
			winname = new StringBuffer().append(winname).append(winnamepostfix).toString();
		}
		
		url.append(",'");
		url.append(winname);
		url.append("','");
		
			url.append(width);
			url.append("','");
			url.append(height);
		url.append("',");
		
		// Scroll and resize values are placed verbatim into the window feature list, so yes gives
		// scrollbars=yes.
		String properties =
			new StringBuffer()
			.append("'status=no,titlebar=yes,directories=no,scrollbars=")
			.append(scroll)
			.append(",toolbar=no,menubar=no,location=no,resizable=")
			.append(resize)
			.append("'")
			.toString();
			
		url.append(properties);
			
		url.append(");");
		
		return insertPostUrl(parametersMap,url);
	}
	
	/**
	 * Copies every character not listed in UNWANTED_CHARS, which here removes only dashes.
	 */
	private String removeIlegalChars(String value) {
		StringBuffer buf = new StringBuffer();
		char[] val = value.toCharArray();
			
		for (int i = 0; i < val.length; i++)	{
			char current = val[i];
			
			if (UNWANTED_CHARS.indexOf(val[i]) == -1)
				buf.append(current);
		}
		return buf.toString();
	}
}
