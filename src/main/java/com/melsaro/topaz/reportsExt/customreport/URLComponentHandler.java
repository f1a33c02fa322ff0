/*
 * Creates and edits URL components of a custom report from HTTP request parameters. buildComponent
 * makes a new SubURLRepDefinition and fills it through editComponent, which reads FrameWidth,
 * FrameHeight and UserReportURL. editFiltersComponent leaves the sub unchanged.
 */
package com.melsaro.topaz.reportsExt.customreport;

import com.melsaro.topaz.webcore.customreports.AbstractSubReport;
import com.melsaro.topaz.webcore.customreports.ComponentHandler;

import javax.servlet.http.HttpServletRequest;

public class URLComponentHandler implements ComponentHandler {

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.webcore.customreports.ComponentHandler#buildComponent(javax.servlet.http.HttpServletRequest)
	 */
	public AbstractSubReport buildComponent(HttpServletRequest request) throws Exception {
		SubURLRepDefinition subUrl = new SubURLRepDefinition();

		editComponent(request, subUrl);
		
		return subUrl;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see com.melsaro.topaz.webcore.customreports.ComponentHandler#editComponent(javax.servlet.http.HttpServletRequest, com.melsaro.topaz.webcore.customreports.AbstractSubReport)
	 */
	public void editComponent(HttpServletRequest request, AbstractSubReport sub) throws Exception {
		String subReportWidth = request.getParameter("FrameWidth");
		String subReportHeight = request.getParameter("FrameHeight");
		String subReportURL = request.getParameter("UserReportURL");
		// A sub of any other class fails here with ClassCastException.
		SubURLRepDefinition subUrl = (SubURLRepDefinition)sub;
		// A missing or non-numeric size parameter makes parseInt throw NumberFormatException,
		// which reaches the caller before any field is set.
		subUrl.setWidth(Integer.parseInt(subReportWidth));
		subUrl.setHeight(Integer.parseInt(subReportHeight));
		subUrl.setUrl(subReportURL);

	}

	/*
	 * (non-Javadoc)
	 * @see com.melsaro.topaz.webcore.customreports.ComponentHandler#editFiltersComponent(javax.servlet.http.HttpServletRequest, com.melsaro.topaz.webcore.customreports.AbstractSubReport)
	 */
	public void editFiltersComponent(
			HttpServletRequest request,
			AbstractSubReport sub)
			throws Exception {
	}

}
