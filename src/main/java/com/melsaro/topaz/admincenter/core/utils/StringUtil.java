package com.melsaro.topaz.admincenter.core.utils;

import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class StringUtil {
	
	public static String[] split(String str, String delim) {
		int ind = 0;
	    // Consecutive delimiters yield no empty tokens, so "a,,b" split on "," gives two elements.
	    StringTokenizer st = new StringTokenizer(str, delim);
	    String[] arrStrings = new String[st.countTokens()];
	    while (st.hasMoreTokens()) {
	    	String val = st.nextToken();
	    	arrStrings[ind] = val;
	    	ind++;
	    }
	    return arrStrings;
	}
	
	public static String getStackTrace(Throwable e) {
		if (e == null)
			return null;
		StringWriter sw;
		PrintWriter pr;
			
		// The trace printed is that of the innermost root cause, not of e itself.
		Throwable t = ExceptionUtil.getInternalRootCauseException(e);
		sw = new StringWriter();
		pr = new PrintWriter(sw);
		t.printStackTrace(pr);
		return sw.toString();
	}
	
	public static String fixStringLength(String str, int length){
		return HTMLUtil.fixStringLength(str, "end", length);
	}
	
	public static String fixStringLengthMiddle(String sBase, int iLength){
		return HTMLUtil.fixStringLength(sBase, "middle", iLength);
	}
	
	
	public static String replace(String origStr, String replaceableStr,String newStr){
		String strTmp = "";
		int iLow = 0;
		int iHigh = 0;
		// Matches do not overlap: searching resumes after each replaced occurrence, e.g. replacing
		// "aa" in "aaa" gives one replacement.
		while (origStr.indexOf(replaceableStr, iHigh) > -1){
			iHigh = origStr.indexOf(replaceableStr, iHigh);
			strTmp += origStr.substring(iLow, iHigh) + newStr;
			iHigh += replaceableStr.length();
			iLow = iHigh;
		}
		// Appends the tail after the last match, or the whole string when there was none.
		strTmp += origStr.substring(iHigh);
		return strTmp;
	}

	
	/*
	 * This method changes all HTML reserved characters or sequence of characters to
	 * their 'safe' encodings. This is usefull to use in cases where a string 
	 * containing these values is entered by the user and has the potention to be 
	 * used as part of an HTML display for the user (escape/HTML commands/JavaScript, etc). 
	 * The method returns a 'safe' String that can be used without the concern for harmfull 
	 * interpretation
	*/	
    public static String doHTMLEncoding(String strToEncode) {
        return HTMLUtil.doHTMLEncoding(strToEncode);
    }

    public static String doJSEncoding(String strToEncode) {
        return HTMLUtil.doJSEncoding(strToEncode);
    }
    
    public static String doXMLEncoding(String strToEncode) {
        return HTMLUtil.doXMLEncoding(strToEncode);
    }
    
	
    public static String dateToString(Date inDate) {
         Calendar cal = Calendar.getInstance();
         cal.setTime(inDate);
         String year  = String.valueOf(cal.get(Calendar.YEAR));
         // Calendar.MONTH is zero-based, so January is written as "00"; stringToDate reads it back
         // the same way, keeping the pair consistent.
         String month = String.valueOf(cal.get(Calendar.MONTH));
         String day   = String.valueOf(cal.get(Calendar.DATE));
         String hour  = String.valueOf(cal.get(Calendar.HOUR_OF_DAY)); 
         String minute= String.valueOf(cal.get(Calendar.MINUTE));  
         
         if (month.length()==1) {
         	month ="0" + month;
         }
         if (day.length()==1) {
         	day ="0" + day;
         }
         if (hour.length()==1) {
         	hour ="0" + hour;
         }
         if (minute.length()==1) {
         	minute ="0" + minute;
         }
         // Produces twelve digits yyyyMMddHHmm in the default time zone, e.g. 200403050907 for 5
         // March 2004 09:07.
         return year+month+day+hour+minute;
}

public static Date stringToDate(String strDate) {
         Calendar calendar = Calendar.getInstance();
         // Expects at least twelve leading digits in the dateToString layout; shorter input throws
         // StringIndexOutOfBoundsException.
         int year  = (new Integer(strDate.substring(0,4))).intValue();
         int month = (new Integer(strDate.substring(4,6))).intValue();
         int day   = (new Integer(strDate.substring(6,8))).intValue();
         int hour  = (new Integer(strDate.substring(8,10))).intValue();
         int minute= (new Integer(strDate.substring(10,12))).intValue();
         
         // Seconds are reset to zero; milliseconds keep the current time's value.
         calendar.set(year,month,day,hour,minute,0);
         return calendar.getTime();
}


/**
	 * Breaks a long name for HTML display by inserting "-<br>"
	 * at intervals, the first one after length characters.
	 */
	public static String nameToHTMLDisplay(String name, int length) {
		if (name.length()<=length)
			return name;

		StringBuffer strBuff = new StringBuffer(name);

		// Now insert the "-<br>" for a very long name.
		for (int index=length; index<strBuff.length(); index=index+3+length)
			strBuff.insert(index, "-<br>");

		return strBuff.toString();
	}

}
