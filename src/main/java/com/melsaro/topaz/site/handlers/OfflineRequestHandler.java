package com.melsaro.topaz.site.handlers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.utils.profile.UserSettings;

import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;

/**
 * Receives requests from Off-line TV client.
 * These requests are forwarded to the handlers according to <forwardRequestType> parameter from the request or otherwise to navigation bar handler
 * */

public class OfflineRequestHandler implements RequestHandler {

    static Log CAT = LogFactory.getEasyLog(OfflineRequestHandler.class);
    HandlersManager httpRequestsHandlersManager = null;

    public OfflineRequestHandler() throws TopazSiteException {
        super();
    }

    /**
     * Initialize the object from the configuration element.
     *
     * @param httpRequestSection The DOM element for the object.
     */
    public void init(Element httpRequestSection) throws TopazSiteException {
        // not needed now
    }

    /**
     * Handle the request.
     * The response contains the data for each page
     * @param request The HTTP request
     * @return The response for the request
     * @exception com.melsaro.topaz.site.exceptions.TopazSiteException
     */
    public HandlerResponse handleHttpRequest(HttpServletRequest request) throws TopazSiteException {

        HandlerResponse handlerResponse = new HandlerResponse();

        ManagementProxy manProxy = new ManagementProxy(request);
        UserSettings us = null;
        try {
            // A failure here means the session has no settings yet; us stays null and the login
            // sequence below runs.
            us = manProxy.getUserSettings();
        } catch (Exception e) { //no settings
        }

        try {
            //user is not logged in (in case of login--> it will be a fresh session with no settings)
            if (us == null) {
                //login
                handlerResponse = handleRequestByType(request, "login");
                // Login must succeed before customer data is fetched, since both run against the
                // same request and session.
                if (handlerResponse == null || !handlerResponse.getIfSuccess()) {
                    throw new TopazSiteException("Failed to Login");
                }

                //get the customer's data, navbar data comes afterwards
                handlerResponse = handleRequestByType(request, "DefaultCust");
                if (handlerResponse == null || !handlerResponse.getIfSuccess()) {
                    throw new TopazSiteException("Failed to get customer");
                }

                 // Runs only on the first request of a session; a missing or unmapped gmtOffset
                 // leaves the settings as they are.
                 updateUserSettings(request);

            }

             //default handler = navigation bar
             String sNextRequestType = "navbar";

                 //test if there is a forward request type
                 String forwardRequestType=request.getParameter("forwardRequestType");
                 // Any handler type named by the client is used; without the parameter the
                 // navigation bar handler answers.
                 if (forwardRequestType!=null){
                     sNextRequestType=forwardRequestType;
                 }

            return handleRequestByType(request, sNextRequestType);

        } catch (Exception e) {
            // Every failure, including the login and customer checks above, is logged here and
            // rethrown with only the message text.
            CAT.error("Exception occured", e);
            throw new TopazSiteException("Failed to handle offline request due to exception " + e.getMessage());
        }
    }

    private HandlerResponse handleRequestByType(HttpServletRequest request, String requestType)
            throws TopazSiteException {

        try {
            // The manager is fetched lazily and kept in a field, so later calls on this handler
            // reuse it.
            if (httpRequestsHandlersManager == null) {
                httpRequestsHandlersManager = HandlersManager.getInstance();
            }
        } catch (Exception e) {
            throw new TopazSiteException("Failed to create http request handlers manager due to exception " + e.getMessage());
        }

        RequestHandler requestHandler = httpRequestsHandlersManager.getRequestHandlerByType(requestType);

        return requestHandler.handleHttpRequest(request);
    }


    /*
     Sets the user's time zone according to the gmtOffset request parameter
     and stores the updated user settings in the session.
 */
    private void updateUserSettings(HttpServletRequest request) {

        String offsetFromGMTParam = null;

        try {
            offsetFromGMTParam = request.getParameter("gmtOffset");

            if (offsetFromGMTParam == null) {
                return;
            }

            TimeZone newTimeZone = null;

            HashMap defaultTimeZonesMap = (HashMap) TopazSite.getTopazSiteObject("DEFAULT_TIME_ZONE_FOR_GMTOFFSET_MAP");

            // Keys are the raw parameter strings, so "120" and "+120" are looked up as different
            // offsets.
            newTimeZone = (TimeZone) defaultTimeZonesMap.get(offsetFromGMTParam);

            if (newTimeZone == null) {
                //no time zone mapped for this gmtOffset
                //Log this and use original User Settings
                TopazSiteSystemOut.error("OfflineRequestHandler - failed to retrieve TimeZone from defaultTimeZonesMap for gmtOffset(in minutes)=" + offsetFromGMTParam + ", using original user settings.");
                return;
            }

            TopazSiteSystemOut.debug("OfflineRequestHandler - TimeZone was found, id is " + newTimeZone.getID() +
                    ", its name " + newTimeZone.getDisplayName() +
                    ", its raw offset is " + (newTimeZone.getRawOffset() / (60 * 60 * 1000)) +
                    ", it is currently in DayLightSaving-" + newTimeZone.inDaylightTime(new Date()));

            ManagementProxy manag = new ManagementProxy(request);

            UserSettings us = manag.getUserSettings();

            // Changes the settings object already held by the session; storing it again below
            // keeps the session attribute current.
            us.setUserTimeZone(newTimeZone);

            // set it in session
            TSSessionProxy session = new TSSessionProxy(request);

            session.setAttribute("user_settings", us);

        } catch (Exception e) {
            // Errors are only logged, so a failed time zone update never fails the offline
            // request.
            TopazSiteSystemOut.error("OfflineRequestHandler - Failed to update TimeZone according to gmtOffset parameter", e);
        }
    }

}
