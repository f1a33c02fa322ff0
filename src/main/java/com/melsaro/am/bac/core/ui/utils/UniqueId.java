package com.melsaro.am.bac.core.ui.utils;

import javax.servlet.jsp.PageContext;

/**
 * Class responsible to generating a unique id with "__unique_id_" prefix.
 */
public class UniqueId {

	private static final String UNIQUE_ID_PREFIX = "__unique_id_";
	private static final String UNIQUE_ID_KEY = "act.uniqueId";


	/**
	 * this synchronized method passes a sequential unique id. The unique id is kept in the app's servlet context
	 * @param pageContext the page context giving access to the application's servlet context
	 * @return the next unique string id
	 */
	public static synchronized String getNextUniqueId(PageContext pageContext){
		// The counter lives in the servlet context, so it is shared by every page of the
		// application; the lock on this class only guards callers of this method.
		Integer requestId = (Integer) pageContext.getServletContext().getAttribute(UNIQUE_ID_KEY);
		// The first call yields "__unique_id_0", the next "__unique_id_1", and so on.
		if (requestId == null){
			requestId = new Integer(0);
		}else {
			requestId = new Integer(requestId.intValue()+1);
		}
		pageContext.getServletContext().setAttribute(UNIQUE_ID_KEY, requestId);
		return UNIQUE_ID_PREFIX+requestId.intValue();
	}
}
