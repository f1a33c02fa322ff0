package com.melsaro.topaz.site.utils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.util.XMLUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Node;

public class StringFormat {

    private static Log _logger = LogFactory.getEasyLog(StringFormat.class);

    /**
     * get string from resources
     * @param resource Resource object
     * @param reportName set to current report name
     * @param strName name of string to read from resources
     * @return string found in resources according to given parameters
     */
    public static String getString(Resource resource, String reportName, String strName) throws TopazSiteException {
        String res = "";
        try {
            // Lookup order is the report-specific key, then the generic key, then the header keys.
            // Any exception, not only a missing key, moves on to the next step.
            res = resource.getString(new StringBuffer("reports.").append(reportName).append(".").append(strName).append(".name").toString());
        } catch (Exception e) {
            try {
                res = resource.getString(new StringBuffer("reports.").append(strName).append(".name").toString());
            } catch (Exception e1) {
                // This last step throws TopazSiteException itself when both header keys are
                // missing, so the null check below only covers a resource that returned null.
                res = getHeaderValStr(resource, reportName, strName);
            }
        }
        if (res == null) {
            throw new TopazSiteException(new StringBuffer("failed to get resource in StringFormat.getString: reports.").append(strName).append(".name").toString());
        }
        return res;
    }

    /**
     * get formated string value representing given hour, minute. format in
     * yearmonthdayhoursminutes example:"20001125145". every piece of hour/year/ minutes consists of
     * full digits (yyyy mm dd mm)
     * @param cal hour,minute,year,month
     * @return formatted date and time string
     */
    public static String getStartTime(Calendar cal) {
        StringBuffer strYear = new StringBuffer();
        StringBuffer strMonth = new StringBuffer();
        StringBuffer strDay = new StringBuffer();
        StringBuffer strHours = new StringBuffer();
        StringBuffer strMinutes = new StringBuffer();
        // Each field is zero-padded to two digits before its value is appended. The month is taken
        // exactly as Calendar.MONTH returns it, so dateToString produces the same layout from the
        // same calendar.
        if (cal.get(Calendar.MONTH) < 10) {strMonth.append("0");}
        if (cal.get(Calendar.DAY_OF_MONTH) < 10) {strDay.append("0");}
        if (cal.get(Calendar.HOUR_OF_DAY) < 10) {strHours.append("0");}
        if (cal.get(Calendar.MINUTE) < 10) {strMinutes.append("0");}
        strYear.append(cal.get(Calendar.YEAR));
        strMonth.append(cal.get(Calendar.MONTH));
        strDay.append(cal.get(Calendar.DAY_OF_MONTH));
        strHours.append(cal.get(Calendar.HOUR_OF_DAY));
        strMinutes.append(cal.get(Calendar.MINUTE));
        strYear.append(strMonth.toString()).append(strDay.toString()).append(strHours.toString()).append(strMinutes.toString());

        return strYear.toString();
    }

    /**
     * get string value representing cqlendar taken from current time attribute node
     * @param timeNode xml resource containing time attribute,
     * @return string value representing calendar from manager
     * @throws TopazSiteException if can't read attribute or wrong format value
     */
    public static String getStartTime(Node timeNode) throws TopazSiteException {
        // The node text is read as epoch milliseconds and interpreted in the default time zone.
        Calendar cal = getCalendar(timeNode);
        return getStartTime(cal);}

    /**
     * get userSettings  from manager and get Resourc object from it
     * @param mng ManagementProxy connected to current manager
     * @return Resource object from given manager
     */
    public static Resource getResource(ManagementProxy mng) throws TopazSiteException {
        UserSettings us = mng.getUserSettings();
        ResourceManager resourceMgr = ResourceManager.getInstance();
        // Strings come from the "Strings" bundle in the locale of the current user's settings.
        Resource rs = resourceMgr.getResource("Strings", us.getUserLocale());
        return rs;
    }

    /**
     * get tokens of given string delimeted with given limit option.
     * @param tokenStr string we get tokens from,
     * @param limit delimiter
     * @return vector containing all tokens.
     */
    public static Vector getTokenVector(String tokenStr, String limit) {
        // Consecutive delimiters produce no empty tokens. An empty or delimiter-only string gives
        // an empty vector.
        StringTokenizer strTokens = new StringTokenizer(tokenStr, limit);
        Vector resTokens = new Vector();
        while (strTokens.hasMoreTokens()) {
            resTokens.add(strTokens.nextToken()); }
        return resTokens;
    }

    /**
     * return value from strings.properties for given string by adding report name,
     * and appending value to "header" in resource key.
     * @param resource resource to read the value from
     * @param reportName current report name
     * @param headerVal value we want to look for
     * @return the name of give  value.
     */
    public static String getHeaderValStr(Resource resource, String reportName, String headerVal) throws TopazSiteException {
        String res = "";
        // Spaces in the header become underscores so it can form a single key segment. For
        // example, "Avg Time" becomes "Avg_Time".
        String headerVal1 = headerVal.replace(' ', '_');
        
        try {
            res = resource.getString(new StringBuffer("reports.header.").append(reportName).append(".").append(headerVal1).append(".name").toString());
        } catch (Exception e) {
            try {
                res = resource.getString(new StringBuffer("reports.header.").append(headerVal1).append(".name").toString());
            } catch (Exception e1) {
                // The first lookup's exception is chained as the cause, not the second one's.
                throw new TopazSiteException(new StringBuffer("failed to get resource in StringFormat.getHeaderValStr :reports.header.").append(headerVal1).append(".name").toString(), e);
            }
        }
        if (res == null) {
            throw new TopazSiteException(new StringBuffer("failed to get resource in StringFormat.getHeaderValStr(res is null):reports.header.").append(headerVal1).append(".name").toString());
        }
        return res;
    }

    /**
     * return string representing value from string.properties for given value by
     * using report name, reprt header value and the value,
     * @param resource resource contaning values as strings.properties
     * @param reportName current report name
     * @param headerVal report header value the value contained in
     * @param val value we look for
     * @return string found in resource for given values, otherwise the given value
     */
    public static String getValStr(Resource resource, String reportName, String headerVal, String val) {

        String res = val;
        // A null or empty value is returned unchanged with no lookup. If neither key resolves, the
        // original value with its spaces is returned, and failures are silently ignored.
        if (res != null && res.length() != 0) {
            String res_val = val.replace(' ', '_');
            String headerVal1 = headerVal.replace(' ', '_');

            String resourceKey = new StringBuffer("reports.value.").append(reportName).append(".").append(headerVal1).append(".").append(res_val).append(".name").toString();
            _logger.debug(resourceKey);
            try {
                res = resource.getString(resourceKey);
            } catch (Exception e) {
                try {
                    res = resource.getString(new StringBuffer("reports.value.").append(headerVal1).append(".").append(res_val).append(".name").toString());
                } catch (Exception e2) {}
            }
        }
        
        return res;
    }
    /**
     * get  pattern, from resource according given type.
     * time resource contais strings of patterns according given style, end
     * @param style style of pattern we want to get
     * @param strResource resource from which we get pattern
     * @return  pattern from resource
     * @throws TopazSiteException if the pattern can't be read
     */
    public static String getTimePattern(String style, Resource strResource) throws TopazSiteException {
        String pattern = null;
        try {
            // The key is "Table." plus the style. Both a thrown lookup and a null result are
            // reported as TopazSiteException.
            pattern = strResource.getString(new StringBuffer("Table.").append(style).toString());
        } catch (Exception e) {
            throw new TopazSiteException(new StringBuffer("can't read resource:Table.").append(style).toString(), e);
        }
        if (pattern == null) {
            throw new TopazSiteException(new StringBuffer("can't read resource:Table.").append(style).toString());
        }
        return pattern;
    }

    public static Calendar getCalendar(Node timeNode) throws TopazSiteException {

        Calendar cal = null;

        try {
            // Any parse failure, including empty text, is wrapped as TopazSiteException.
            long time = Long.parseLong(XMLUtil.getText(timeNode));
            cal = Calendar.getInstance();
            cal.setTime(new Date(time));
            return cal;
        } catch (Exception e) {
            throw new TopazSiteException("failed parse time to long", e);
        }
    }

    /**
     * Produces yyyyMMddHHmm with each part after the year padded to two digits. The month is the
     * zero-based Calendar.MONTH value, which stringToDate passes back unchanged, so the two
     * methods round-trip.
     */
    public static String dateToString(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String year = String.valueOf(cal.get(Calendar.YEAR));
        String month = String.valueOf(cal.get(Calendar.MONTH));
        String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(cal.get(Calendar.MINUTE));

        if (month.length() == 1) {month = new StringBuffer("0").append(month).toString();}
        if (day.length() == 1) {day = new StringBuffer("0").append(day).toString();}
        if (hour.length() == 1) {hour = new StringBuffer("0").append(hour).toString();}
        if (minute.length() == 1) {minute = new StringBuffer("0").append(minute).toString();}

        return new StringBuffer(year).append(month).append(day).append(hour).append(minute).toString();
    }

    /**
     * Expects at least 12 leading digits in the dateToString layout. Shorter input throws
     * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException. Seconds are set
     * to 0, but milliseconds keep the current time's value.
     */
    public static Date stringToDate(String date) {
        Calendar calendar = Calendar.getInstance();

        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(4, 6));
        int day = Integer.parseInt(date.substring(6, 8));
        int hour = Integer.parseInt(date.substring(8, 10));
        int minute = Integer.parseInt(date.substring(10, 12));
        // The month is passed as read, matching the zero-based value written by dateToString.
        calendar.set(year, month, day, hour, minute, 0);
        return calendar.getTime();

    }
}
