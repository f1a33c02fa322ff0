package com.melsaro.topaz.webinfra.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.WebInfraUtils;
import com.melsaro.topaz.webinfra.tags.TimeBar.TimeBarTag;
import com.melsaro.topaz.webinfra.utils.LocalTopazDateFormat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * A Date/time selector tag library implementation
 * - will include a CalendarLink.jsp page which will display a link and the
 * use of this link will date time featured popup  selector with the default
 * date at the beginning.
 */
public class CalendarTag extends TagSupport {

    private static Log CAT = LogFactory.getEasyLog(CalendarTag.class);

    public static String CALENDAR_JS_ID_DEFAULT = "CalendarObj";

    private String m_id = null;

    private long m_time = System.currentTimeMillis();

    private String m_timeStr = "";

    private Locale m_locale = Locale.getDefault();

    private String m_datePattern = null;

    private String m_onCloseFuncName = "calendarWindowClosed";

    private String m_timeZone = TimeZone.getDefault().getID();

    private String m_linkStyle = null;

    private boolean m_modalPopUp = true;

    private boolean m_secondsPrecision = false;

    private int m_minutesStep = DEFAULT_MINUTES_STEP;

    public static final int DEFAULT_MINUTES_STEP = 1;

    public String getTimeStr() {
        return m_timeStr;
    }

    public void setTimeStr(String timeStr) {
        m_timeStr = timeStr;
    }

    public int getMinutesStep() {
        return m_minutesStep;
    }

    /**
     * get/set the minute step to be used in the minute select control
     * @param minutesStep minute step with default value of 1 minute
     */
    public void setMinutesStep(int minutesStep) {
        m_minutesStep = minutesStep;
    }

    public boolean isModalPopUp() {
        return m_modalPopUp;
    }

    /**
     * get/set the modal status of the calendar popup window.
     * @param modalPopUp true/false (default true)
     */
    public void setModalPopUp(boolean modalPopUp) {
        m_modalPopUp = modalPopUp;
    }

    public boolean getSecondsPrecision() {
        return m_secondsPrecision;
    }

    /**
     * set the level of precision of the time select.
     * @param secondsPrecision true/false if true then like 11:11:20,otherwise 11:11
     */
    public void setSecondsPrecision(boolean secondsPrecision) {
        m_secondsPrecision = secondsPrecision;
    }

    public String getTimeZone() {
        return m_timeZone;
    }

    /**
     * get/set the time zone used in displaying the date/time
     * @param timeZone time zone id eg. &quot;PST&quot;.(default System.timezone)
     */
    public void setTimeZone(String timeZone) {

        m_timeZone = timeZone;
    }

    public Locale getLocale() {
        return m_locale;
    }

    /**
     * get/set the locale of the date format displayed.
     * @param locale (default is Locale.getDefault())
     */
    public void setLocale(Locale locale) {
        m_locale = locale;
    }

    public String getOnCloseFuncName() {
        return m_onCloseFuncName;
    }

    /**
     * get/set the javascript function name to be called when the popup window closes.
     * The expected signature is <b>function OpenerFunc(sTime)</b>.
     * the main idea is the function name to return the value the popup calendar selected.
     * @param onCloseFuncName default value is &quot;calendarWindowClosed&quot;
     */
    public void setOnCloseFuncName(String onCloseFuncName) {
        m_onCloseFuncName = onCloseFuncName;
    }

    public String getDatePattern() {
        return m_datePattern;
    }

    /**
     * get/set the display date and time pattern
     * @param datePattern default is the Topaz date pattern of the locale
     */
    public void setDatePattern(String datePattern) {
        m_datePattern = datePattern;
    }

    public long getTime() {
        return m_time;
    }

    /**
     * get/set the date and time default value in milliseconds
     * @param time  the default time selected.
     */
    public void setTime(long time) {
        m_time = time;
    }

    public String getId() {
        return m_id;
    }

    /**
     * Id used to distinguish this calendar from others.
     * @param id &quot;Calendar&quot; + ID are the two result html ids.
     * @topazattributetype [a javascript variable]
     */
    public void setId(String id) {
        m_id = id;
    }

    public int doStartTag() throws JspTagException {
        try {
            TimeBarTag.checkValidId(m_id);
            // The pattern is derived only when none was given. The 1 passed here is handed to
            // LocalTopazDateFormat as it stands.
            String datePattern = m_datePattern;
            if (datePattern == null) {
                // The bundle is only looked up, never used. A missing "Calendar" bundle throws
                // here, and the catch below turns that into a JspTagException.
                ResourceBundle.getBundle("Calendar");
                datePattern = LocalTopazDateFormat.getTopazDatePattern(m_locale, 1);
            }
            HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
            // The locale goes into a request attribute because the included page cannot read it
            // from the query string.
            req.setAttribute("locale", m_locale);
            // The text values are URL-encoded before being joined into the URL. A null linkStyle
            // or timeStr is sent as the text "null".
            WebInfraUtils.includeWebinfraUri(pageContext,
                                        "/uicomponents/calendar/CalendarLink.jsp?" +
                                        "calendarId=" + enc(m_id) +
                                        "&startTime=" + m_time +
                                        "&startTimeStr=" + enc(m_timeStr) +
                                        "&timeZone=" + enc(m_timeZone) +
                                        "&datePattern=" + enc(datePattern) +
                                        "&onCloseFuncName=" + enc(m_onCloseFuncName) +
                                        "&linkStyle=" + enc(m_linkStyle) +
                                        "&secondsPrecision=" + m_secondsPrecision +
                                        "&minutesStep=" + m_minutesStep +
                                        "&modal=" + m_modalPopUp);
        } catch (Exception e) {
            // The text of this message names the Title tag, but the logged exception and the
            // JspTagException come from this calendar tag.
            CAT.error("failed in Title tag", e);
            throw new JspTagException("failed in Calendar Tag:" + e.getMessage());
        }
        return TagSupport.EVAL_BODY_INCLUDE;
    }

    private static String enc(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    public String getLinkStyle() {
        return m_linkStyle;
    }

    /**
     * Use style attribute to style the display schedule link.
     * @param linkStyle
     * @topazattributetype var
     */
    public void setLinkStyle(String linkStyle) {
        m_linkStyle = linkStyle;
    }

}
