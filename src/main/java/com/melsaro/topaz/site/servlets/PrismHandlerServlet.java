/*
 * Handles requests coming from a Prism server and branches on the action parameter. With no
 * action, or the update action, it stores the Prism hint parameters and a start/end time pair in
 * the site-wide object store, under keys built from the caller's continueat session id. The dummy
 * action redirects to a goto target, and the redirect action redirects to the Prism URL plus a
 * path. When appendParams is true, the redirect also carries the report time frame, the user's
 * time zone and offset, a callback to this servlet and any hints stored for the current session,
 * so hints saved by an update come back on later redirects. Both redirect actions follow a target
 * only if it is relative, on this server's host, or on the Prism host.
 */
package com.melsaro.topaz.site.servlets;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.reports.ReportSettings;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.webinfra.WebInfraUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet which handle with the requests arrives from Prism.
 */

public class PrismHandlerServlet extends HttpServlet {

    /**
     * The order here sets the slot of each hint in the stored hints array: updateTopaz writes by
     * this index and getAppendParams reads by it.
     */
    private static final String[] PRISM_PARAMS_STR = {"url","server_ip","domain","pane"};
    private static final String UPDATE_TOPAZ_ACTION = "";
    private static final String DUMMY_ACTION = "dummy";
    private static final String REDIRECT_ACTION = "redirect";
    private static final String GOTO_PARAM = "goto";
    private static final String URL_PATH_PARAM = "urlPath";
    private static final String VIEW_PARAM = "view";
    private static final String APPEND_PARAMS_PARAM = "appendParams";
    /**
     * Positions in the two-element Date array that updateTopaz stores under the bare session id.
     */
    public static final int START_TIME_POS = 0;
    public static final int END_TIME_POS = 1;

    private static final String CONTENT_TYPE = "text/html";

    private static Log CAT = LogFactory.getEasyLog(PrismHandlerServlet.class);

//prism time frames in seconds !!
    private static long[] PRISM_TIME_FRAMES_IN_SEC = {3600,//one hour
            7200,//two hours
            86400,//one day
            604800,//one week
            2592000};//one month

    private static void redirectResponse(HttpServletResponse response, String redirect) throws IOException {
        CAT.debug("Sending redirect to: " + redirect);
        response.sendRedirect(redirect);
    }

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**
     * doPost calls doGet
     *
     * @param req  The HttpServletRequest.
     * @param resp The HttpServletResponse.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        doGet(req, resp);
    }

    private void doUpdateTopazAction(HttpServletRequest request) {
        updateTopaz(request);
    }

    private void doDummyAction(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String sGoto = request.getParameter(GOTO_PARAM);
        // A missing or blank goto writes nothing and sends no redirect.
        if (sGoto == null || sGoto.equals("")) {
            return;
        }
        if (!isSiteOrPrismTarget(request, sGoto)) {
            CAT.error("PrismHandlerServlet: goto target is not on this site or the Prism server: " + sGoto);
            return;
        }
        redirectResponse(response, sGoto);
    }

    private static boolean isSiteOrPrismTarget(HttpServletRequest request, String target) {
        URI uri;
        try {
            uri = new URI(target);
        } catch (URISyntaxException e) {
            return false;
        }
        // A URI with neither scheme nor authority, such as "/x/page.jsp", is relative and stays on
        // this site. A scheme-relative "//host/x" has an authority, so it still goes through the
        // host checks below.
        if (uri.getScheme() == null && uri.getRawAuthority() == null) {
            return true;
        }
        String scheme = uri.getScheme();
        // Rejects any explicit scheme other than http or https, case-insensitively.
        if (scheme != null && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
            return false;
        }
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        // Compares against the host name this request was addressed to, ignoring case.
        if (host.equalsIgnoreCase(request.getServerName())) {
            return true;
        }
        // Otherwise the host must match the host part of the configured Prism URL. A missing or
        // unparseable Prism URL rejects the target.
        String prismUrl = new ManagementProxy(request).getPrizmURL();
        if (prismUrl == null) {
            return false;
        }
        try {
            String prismHost = new URI(prismUrl).getHost();
            return prismHost != null && host.equalsIgnoreCase(prismHost);
        } catch (URISyntaxException e) {
            return false;
        }
    }

    private void doRedirectAction(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String urlPath = request.getParameter(URL_PATH_PARAM);
        if (urlPath == null) {
            CAT.error("No url get on redirect action in request " + WebInfraUtils.getQueryString(request));
            // A missing urlPath sends the user to the logout request of the main site servlet.
            redirectResponse(response, request.getContextPath() + "/TopazSiteServlet?requestType=logout");
            return;
        }
        String view = request.getParameter(VIEW_PARAM);
        String appendParams = request.getParameter(APPEND_PARAMS_PARAM);

        ManagementProxy manag = new ManagementProxy(request);

        // Example: view=a and appended parameters "since=1&..." give "?view=a&since=1&...".
        // Without a view, the parameters get their own "?".
        String perffix = view == null ? "" : "?" + VIEW_PARAM + "=" + URLEncoder.encode(view, "UTF-8");
        if (appendParams != null && appendParams.equals("true")) {
            try {
                String resultParams = getAppendParams(request, response);
                if (view == null) {//different concantenation - without & between params(strange).
                    perffix += "?";
                } else {
                    perffix += "&";
                }
                perffix += resultParams;
            } catch (TopazSiteException e) {
            }
        }
        String target = manag.getPrizmURL() + urlPath;
        String url = target + perffix;
        // Only the Prism URL plus path is checked; the query part added above does not affect the
        // host.
        if (!isSiteOrPrismTarget(request, target)) {
            CAT.error("PrismHandlerServlet: redirect target is not on this site or the Prism server: " + url);
            redirectResponse(response, request.getContextPath() + "/TopazSiteServlet?requestType=logout");
            return;
        }
        // encode the url before redirection
        url = response.encodeRedirectURL(url);
        redirectResponse(response, url);
    }

    /**
     * servlet run handler, handle DoGet requests
     *
     * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        // Checking the level first avoids building the query string when debug is off.
        if (CAT.isDebugEnabled()) {
            CAT.debug("PrismHandlerServlet: got request: " + WebInfraUtils.getQueryString(request));
        }

        //set the encoding language
        request.setCharacterEncoding((String) TopazSite.getTopazSiteObject("EncodingLanguage"));

        String action = request.getParameter("action");
        // Any action that matches none of these branches writes nothing to the response.
        if (action == null || action.equals(UPDATE_TOPAZ_ACTION)) {
            doUpdateTopazAction(request);
        } else if (action.equalsIgnoreCase(DUMMY_ACTION)) {
            doDummyAction(request, response);
        } else if (action.equalsIgnoreCase(REDIRECT_ACTION)) {
            doRedirectAction(request, response);
        }
    }

    private void updateTopaz(HttpServletRequest request) {
        String OrigSessionID = request.getParameter("continueat");
        if (OrigSessionID == null) {
            CAT.error("PrismHandlerServlet: error unable to handle request" + WebInfraUtils.getQueryString(request));
            return;
        }
        // Reuses an existing hints array for this session if one is stored. Every slot is
        // overwritten, so an absent parameter clears the previous hint.
        String[] prismArray = (String[]) TopazSite.getTopazSiteObject("Prism_hints_" + OrigSessionID);
        if (prismArray == null)
            prismArray = new String[PRISM_PARAMS_STR.length];
        String param = null;
        for (int i = 0; i < PRISM_PARAMS_STR.length; i++) {
            param = request.getParameter(PRISM_PARAMS_STR[i]);
            prismArray[i] = param;
        }//now we have all prism's parameters

        // The hints are stored before the times are parsed, so bad since/until values still leave
        // the hints updated.
        TopazSite.putTopazSiteObject("Prism_hints_" + OrigSessionID, prismArray);

        try {
            // since and until are epoch seconds. A missing or non-numeric value makes parseLong
            // throw NumberFormatException, which is logged and skips the time update.
            long lStartTime = Long.parseLong(request.getParameter("since"));
            long lEndTime = Long.parseLong(request.getParameter("until"));
            Date dStartTime = gmtLong2UserDate(lStartTime, TimeZone.getTimeZone(request.getParameter("timezone_id")));
            Date dEndTime = gmtLong2UserDate(lEndTime, TimeZone.getTimeZone(request.getParameter("timezone_id")));
            Object topazArr[] = new Object[2];
            topazArr[START_TIME_POS] = dStartTime;
            topazArr[END_TIME_POS] = dEndTime;
            TopazSite.putTopazSiteObject(OrigSessionID, topazArr);//update new topaz times and prism parameters.
        }
        catch (NumberFormatException e) {
            CAT.error("PrismHandlerServlet: unable to update topaz times.", e);
            return;
        }
    }

    /**
     * Converts a long that represents a GMT time in epoch seconds
     * to a Date object.
     *
     * @param gmtLong    - long.
     * @param tz - The TimeZone
     * @return a Date built from the gmtLong
     */
    private Date gmtLong2UserDate(long gmtLong, TimeZone tz) {
        Calendar cal = Calendar.getInstance(tz);
        // Multiplies by 1000 to get milliseconds, for example 3600 seconds becomes 3,600,000 ms.
        cal.setTime(new Date(gmtLong * 1000)); // convert from seconds to mills
        return cal.getTime();
    }

    private String getAppendParams(HttpServletRequest request, HttpServletResponse response) throws TopazSiteException {
        ManagementProxy manag = new ManagementProxy(request);
        ReportsManager repMgr = ReportsManager.getInstance();
        ReportSettings repSettings = repMgr.getGlobalReportSettings(request);

        UserSettings us = manag.getUserSettings();
        TimeZone tz = us.getUserTimeZone();

        //calculate the user's GMT offset in whole hours
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(tz);
        // The raw offset plus the DST offset, truncated to whole hours. Example: +2h with 1h DST
        // gives 10,800,000 / 3,600,000 = 3, and a +5:30 zone gives 19,800,000 / 3,600,000 = 5.
        int userGMTOffset = (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / (1000 * 60 * 60);

        TSSessionProxy session = new TSSessionProxy(request);
        String sUrl = null;
        String sServer = null;
        String sDomain = null;
        String sUpdate = "true";
        String topazbase = null;
        String prismArray = null;

        //since - Indicates the beginning of the time frame. In epoch seconds.
        cal.setTime(repSettings.getStartTime());
        // The report start time converted from milliseconds to epoch seconds.
        long lSince = cal.getTime().getTime() / 1000;

        //until - indicates the end of the time frame. In epoch seconds.
        long timeFrameInSec = (repSettings.getEndTime().getTime() - repSettings.getStartTime().getTime()) / 1000;
        // until is since plus the report length rounded up to a Prism frame. Example: a 09:00 to
        // 11:30 report is 9000 seconds, which is above 7200, so until = since + 86400.
        long lUntil = lSince + getPrismEndTime(timeFrameInSec);

        // Builds the site base URL from the request scheme, the Host header and the context path.
        StringBuffer sTopazBase = new StringBuffer();
        sTopazBase.append(request.getScheme()).append("://").
                append(request.getHeader("Host")).append(request.getContextPath());

        StringBuffer buffer = new StringBuffer();
        buffer.append("since").append("=").append(lSince).append("&").
                append("until").append("=").append(lUntil).append("&").
                append("update").append("=").append(sUpdate).append("&").
                append("offset").append("=").append(userGMTOffset).append("&").
                append("timezone_id").append("=").append(response.encodeRedirectURL(us.getUserTimeZone().getID())).append("&").
                append("topazbase").append("=").append(response.encodeRedirectURL(sTopazBase.toString())).append("&").
                append("continueat").append("=").append(response.encodeRedirectURL(session.getId())).append("&").
                append("callback_url").append("=").append(response.encodeRedirectURL("/PrismHandlerServlet?"));
        //some prism's hints
        String prismParams[] = (String[]) TopazSite.getTopazSiteObject("Prism_hints_" + session.getId());
        // Hints are read under the key updateTopaz writes, here using this request's session id.
        // Only non-null slots are appended, in PRISM_PARAMS_STR order.
        if (prismParams != null) {
            for (int i = 0; i < PRISM_PARAMS_STR.length; i++) {
                if (prismParams[i] != null) {
                    buffer.append("&").append(PRISM_PARAMS_STR[i]).append("=").append(response.encodeRedirectURL(prismParams[i]));
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Returns the smallest Prism frame that is at least the given length, or the largest frame if
     * none is. Example: 5000 gives 7200, 3600 gives 3600, and 3,000,000 passes every entry and
     * gives 2592000.
     */
    private long getPrismEndTime(long topazTimeFrameInSec) {
        int firstBiggerIndex = 0;
        while (firstBiggerIndex < PRISM_TIME_FRAMES_IN_SEC.length && PRISM_TIME_FRAMES_IN_SEC[firstBiggerIndex] < topazTimeFrameInSec)
            firstBiggerIndex++;
        if (firstBiggerIndex == PRISM_TIME_FRAMES_IN_SEC.length)
            return PRISM_TIME_FRAMES_IN_SEC[firstBiggerIndex - 1];
        else
            return PRISM_TIME_FRAMES_IN_SEC[firstBiggerIndex];

    }
}
