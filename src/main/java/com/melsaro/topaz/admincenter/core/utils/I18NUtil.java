/*
 * Formats dates for JSP pages through one shared SimpleDateFormat, built lazily from a resource
 * pattern and given the caller's time zone on each call.
 */
package com.melsaro.topaz.admincenter.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.jsp.PageContext;

public class I18NUtil {
	private static SimpleDateFormat _formatter = null;
	
	

	private synchronized static void initSimpleDateFormat(PageContext pageContext){
		String strDateFormat = TACUtil.getStrutsResourceMessage(pageContext, "tac.general.dateFormat", "MMM'.' d',' yy hh:mm a");
		_formatter = new SimpleDateFormat(strDateFormat);
	}
	
	private synchronized static SimpleDateFormat getSimpleDateFormat(TimeZone tz, PageContext pc){
		// Only the first call reads the pattern, so later page contexts never change it.
		if (null == _formatter){
			initSimpleDateFormat(pc);
		} 
		// The zone is reset on the shared formatter every call; the static synchronized methods
		// share one lock, so callers cannot interleave zones.
		_formatter.setTimeZone(tz);
		return _formatter;
	}

	public synchronized static String formatDate(Date dt, TimeZone tz, PageContext pageContext){
		return getSimpleDateFormat(tz, pageContext).format(dt);
	}
}
