package com.melsaro.topaz.site.handlers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.reports.ReportSettings;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.webinfra.WebInfraUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;

public class UserSettingsHandler implements RequestHandler {

    /**
     * Init from configuration
     */
    public void init(Element httpRequestSection) throws TopazSiteException {


    }

    private static Log CAT;

    static {
        CAT = LogFactory.getEasyLog(com.melsaro.topaz.site.handlers.UserSettingsHandler.class);
    }

    /**
     * Handle http request
     */
    public HandlerResponse handleHttpRequest(HttpServletRequest request) throws TopazSiteException {

        TopazSiteSystemOut.debug("UserSettingsHandler: Got request = " + WebInfraUtils.getQueryString(request));

        // Define a new handler response
        HandlerResponse handlerResponse = new HandlerResponse();

        // Get the sub action if exist
        String action = request.getParameter("action");
        // A missing action is treated like an empty one, so a bare request loads the settings
        // page.
        if (action == null)
            action = "";

        // Load UserSettings
        if (action.equalsIgnoreCase("")) {

            handlerResponse.setForwardTo(loadUserSettings());

        } // Save user settings
        else if (action.equalsIgnoreCase("save")) {

            handlerResponse.setForwardTo(saveUserSettings(request));

        } else {
            // Any action other than empty or "save" is an error, and the user does not get a
            // default page.
            throw new TopazSiteException("handleHttpRequest: Unknown request " + WebInfraUtils.getQueryString(request));
        }

        // return the redirection required
        return handlerResponse;

    }

    private String loadUserSettings() {
        return "/UserSettings.jsp";
    }

    private String saveUserSettings(HttpServletRequest request) throws TopazSiteException {

        // Get the request parameters
        String refreshingTime = request.getParameter("RefreshingTime");
        String timeZoneKey = request.getParameter("TimeZone");

        // check that the values are valid
        if (refreshingTime == null || refreshingTime.equalsIgnoreCase("") || timeZoneKey == null || timeZoneKey.equalsIgnoreCase("")) {
            throw new TopazSiteException("handleHttpRequest: error in refresh-time or time-zone parameters " + WebInfraUtils.getQueryString(request));
        }

        // The default of 10 is never kept, because a parse failure throws instead of falling back.
        int autoRefreshTimeOut = 10;
        try {
            autoRefreshTimeOut = Integer.parseInt(refreshingTime);
        } catch (NumberFormatException e) {
            throw new TopazSiteException(
                    "loadUserSettings: RefreshingTime parameter is not an integer number." + refreshingTime, e);
        }

        ManagementProxy manag = new ManagementProxy(request);
        UserSettings us = manag.getUserSettings();
        ReportSettings rs = ReportsManager.getInstance().getGlobalReportSettings(request);

        // Get the time zone from the hash table
        Hashtable timeZonesHash = (Hashtable) TopazSite.getTopazSiteObject("TIME_ZONE_HASH_KEY");
        // A key that is missing from the hash gives a null ID. The result of TimeZone.getTimeZone
        // for that case is not checked here.
        TimeZone userNewTZ = TimeZone.getTimeZone((String)timeZonesHash.get(timeZoneKey));
        Date startTime = rs.getStartTime();
        Date endTime = rs.getEndTime();
        TimeZone userOldTZ = us.getUserTimeZone();

        // change start time and end time
        long diffTime = getUserDiffOffset(userOldTZ, userNewTZ, startTime);
        // Shifting both ends by the same offset keeps the report window's length and moves it so
        // the same wall-clock times show in the new zone. Example: moving from a zone at +2h to
        // one at -5h gives a diff of +7h, and the window moves 7 hours later.
        startTime.setTime(startTime.getTime() + diffTime);
        endTime.setTime(endTime.getTime() + diffTime);
        rs.setStartTime(startTime);
        rs.setEndTime(endTime);

        // save the settings
        us.setUserTimeZone(userNewTZ);

        // The user settings are stored before the refresh time, and both calls use the same proxy
        // that was built from this request.
        manag.setUserSettings(us);
        manag.setAutoRefreshTime(autoRefreshTimeOut);

        CAT.info("Saving user settings with the following parameters [Refrsh=" + autoRefreshTimeOut + " , TimeZone=[old=\"" + userOldTZ.getID() + "\" , new=\"" + userNewTZ.getID()+ "\" , diff=" + diffTime +"]" );

        return "/UserSettings.jsp?action=saved";

    }

    /**
     * Returns new-zone offset minus old-zone offset in milliseconds, with daylight saving included
     * for each zone at the given instant. Example: new +3h and old +2h give 3600000. The result is
     * 0 when the zones match.
     */
    public int getUserDiffOffset(TimeZone newTZ, TimeZone oldTZ, Date time) throws TopazSiteException {

        // calculate by how much to add and subtract
        Calendar cal = Calendar.getInstance(newTZ);
        cal.setTime(time);
        // ZONE_OFFSET and DST_OFFSET are both in milliseconds, so their sum is the zone's full UTC
        // offset at that instant.
        int newTime = cal.get(Calendar.DST_OFFSET) + cal.get(Calendar.ZONE_OFFSET);

        cal = Calendar.getInstance(oldTZ);
        cal.setTime(time);
        int oldTime = cal.get(Calendar.DST_OFFSET) + cal.get(Calendar.ZONE_OFFSET);

        return (newTime - oldTime);

    }

}
