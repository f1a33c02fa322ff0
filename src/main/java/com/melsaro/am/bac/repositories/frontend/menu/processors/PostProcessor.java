/*
 * Base for processors whose output embeds the PRE_URL placeholder for later substitution.
 */
package com.melsaro.am.bac.repositories.frontend.menu.processors;

import java.util.Map;

public abstract class PostProcessor extends Processor {
	/**
	 * Replaces the first placeholder occurrence with the map's PRE_URL value; the buffer must
	 * contain the placeholder.
	 */
	protected String insertPostUrl(Map parameters, StringBuffer url) {

		String preurlValue = (String)parameters.get(PRE_URL);
		String posturl = url.toString();
		int index = posturl.indexOf(PRE_URL);
		
		String startPre = posturl.substring(0,index);
		String endPre = posturl.substring(index+PRE_URL.length());
		
		StringBuffer urlBuf = new StringBuffer();
		urlBuf.append(startPre);
		urlBuf.append(preurlValue);
		urlBuf.append(endPre);
		return urlBuf.toString();
	}
}
