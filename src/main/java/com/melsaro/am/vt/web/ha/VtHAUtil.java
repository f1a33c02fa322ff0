package com.melsaro.am.vt.web.ha;

import com.melsaro.am.admin.viewmanager.Application;
import com.melsaro.am.bac.core.ui.utils.centerha.HAUtils;
import com.melsaro.am.vt.web.VTSessionState;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;


import javax.servlet.http.HttpServletResponse;


/**
 * Writes the navigator state into one cookie as "key=value;" pairs, Base64-encoded, for
 * VtHARecoveryListener to read back after failover.
 */
public class VtHAUtil {
    private static final String COOKIE_MODE_NAME = "vtMode";
    private static final String COOKIE_VIEWID_NAME = "vtViewId";

    private static final String COOKIE_NAME = "vt";
    private static final String COOKIE_APP_NAME = "vtApp";
    private static final String COOKIE_TOKEN_VALUE_SEPARATOR = "=";
    private static final String COOKIE_TOKEN_SEPARATOR = ";";

    private static Log log = LogFactory.getEasyLog(VtHAUtil.class);


    /**
     * This method will be called by the logic that updates the vt state.<BR/> Adds the cookies with the session state details there for allowing restoring if an High-available recovery is one. <BR/>Will
     * work only for the main VT perspective.
     *
     * @param vtSessionState                 VTSessionState
     * @param httpServletResponse HttpServletResponse
     */
    public static void setVtStateCookies(VTSessionState vtSessionState, HttpServletResponse httpServletResponse) {
        if (log.isDebugEnabled()) {
            log.debug("Enter addVtStateCookies");
        }

        boolean bAddCookie = true;
        // Only the main navigator tree is saved, because recovery restores only "vt_navigator".
        if (!"vt_navigator".equals(vtSessionState.getVtId())) {
            // Don't need to add the cookie since the tree is not vt_navigator tree id
            bAddCookie = false;
            if (log.isDebugEnabled()) {
                log.debug("No need to add the cookie since the tree is not vt_navigator tree id " + vtSessionState.getVtId());
            }
        } else {
            // Set the session state in the cookie
            if (log.isDebugEnabled()) {
                log.debug("This is the main view traverse - set the session state in the cookie");
            }
        }

        if (bAddCookie) {
            try {
                // Create the basic vt cookie
                StringBuffer sbVtCookie = new StringBuffer();

                // View id
                if (vtSessionState.getViewId() != null) {
                    // A null view id leaves the key out, and recovery then reads it back as null.
                    buildCookieValue(sbVtCookie, COOKIE_VIEWID_NAME, vtSessionState.getViewId());
                }

                // Application
                Application[] allApps = vtSessionState.getViewManagerApplications();
                if (allApps != null && allApps.length > 0) {
                    // Only the first application's name is kept, so recovery restores a single
                    // application.
                    buildCookieValue(sbVtCookie, COOKIE_APP_NAME, allApps[0].getName());
                }


                // Presentation mode
                buildCookieValue(sbVtCookie, COOKIE_MODE_NAME, vtSessionState.getPresentationMode());


                // encode the value before writing to the cookie
                MyBase64Encoder encoder = new MyBase64Encoder();
                String cookieValueVT = sbVtCookie.toString();
                if (log.isDebugEnabled()) {
                    log.debug("The vt cookie value before encoding is " + cookieValueVT);
                }

                // The default charset is used here, matching the String constructor used when
                // decoding.
                String encodedValue = encoder.encode(cookieValueVT.getBytes());

                if (log.isDebugEnabled()) {
                    log.debug("The vt cookie value after encoding is " + encodedValue);
                }

                // Add the cookie to the page
                addHACookie(COOKIE_NAME, encodedValue, httpServletResponse);
            } catch (Throwable t) {
                log.error("Failed to set VT state (or part of it) in High Availablity proccess.", t);
            }
        }

        if (log.isDebugEnabled()) {
            log.debug("Leave addVtStateCookies");
        }
    }


    /**
     * Add a cookie to the solutions page, for the high-available recover process.
     *
     * @param name               the cookie name
     * @param value              the cookie value
     * @param httpServletResponse the response to attach the cookie to.
     */
    private static void addHACookie(String name, String value, HttpServletResponse httpServletResponse) {
        // A null value writes no cookie at all, so a recovery then takes the no-cookie path.
        if (value != null) {
            HAUtils.addHACookie(name, value, httpServletResponse);
        }
    }

    /**
     * Every pair ends with ';', e.g. key "vtMode" and value "M" append "vtMode=M;".
     */
    private static void buildCookieValue(StringBuffer cookie,String key, String val) {
        cookie.append(key);
        cookie.append(COOKIE_TOKEN_VALUE_SEPARATOR);
        cookie.append(val);
        cookie.append(COOKIE_TOKEN_SEPARATOR);
    }


    public static class MyBase64Encoder {

        // No line separators, so the encoded value stays on a single line
        public String encode(byte[] bytes) {
            return java.util.Base64.getEncoder().encodeToString(bytes);
        }
    }



}
