package com.melsaro.topaz.site.infra.audit;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.profile.UserSettings;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This Audit utility  invoked in every handler  which does some server
 * side work.It implements the logic in presentation  / action level and
 * the calls the log utility.
 */
public class UserActionsAudit  {

    /**
     * Replaced by init() on the first audit call with a logger looked up by the plain name
     * "UserActionsAudit", so early output and later output may go to different log categories.
     */
    private static Log CAT = LogFactory.getEasyLog(UserActionsAudit.class);

    /**
     * Not synchronized; concurrent first calls may each run init(), which only reassigns the
     * logger, so the repeat does no harm. Stays false if init() fails, so every later call
     * retries.
     */
    private static boolean m_initialized = false;


    /**
     * Template for building the log mesage.
     */
    private final static String AUDIT_BASE_TEMPLATE =
    "HANDLER_NAME|LOG_TIME|USER_NAME|PROFILE_NAME|PROFILE_ID|USER_IP|BROWSER_TYPE|SESSION_ID|LOGIN_TIME|SERVER_NAME";

    /**
     *  Seperator that splits the parameters
     */
    public final static char SEPERATOR = '|';

    /**
     * Date format to be used in the logs
     */
    public final static String DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";

    /**
     * Default CTOR
     */
    private UserActionsAudit() {
    }

    /**
     * Audit will  turn the user's details into a long string, append the
     * given message and send it using the audit logger.
     * @param req - Request So we can get users details.
     * @param message - String 
     */
    public static void audit(HttpServletRequest req ,  String message) {
        // Lazy setup happens before the try block, so a failure inside init() is printed to the
        // console and auditing still goes on with the class-named logger.
        if(!m_initialized) {
            init();
        }

        // Every failure below, including the host name lookup, is logged and swallowed; auditing
        // never throws back into the calling handler.
        try {
            ManagementProxy manage = new ManagementProxy(req);
            TSSessionProxy sessionCont = new TSSessionProxy(req);

            // will hold the full messge
            String fullMessage =AUDIT_BASE_TEMPLATE;

            // Build the format for the Date and Time of all messages
            SimpleDateFormat dateFormater = new SimpleDateFormat(DATE_FORMAT);

            // log tme - time of the current log item
            String logTime = dateFormater.format(new Date());
            // login time - time in which the user has logged in
            String loginTime = "";
            // user name
            String userName = "";
            // profile name
            String profileName = "PROFILE_NAME";


            // With no recorded login time the log time is used, so the LOGIN_TIME field is never
            // empty.
            if(sessionCont.getLoginTime() != null){
              loginTime = dateFormater.format(sessionCont.getLoginTime());
            }else{
                loginTime = logTime;
            }

            // get the user name
            try{
                // Any failure to read the user settings falls back to the "userlogin" request
                // parameter, then to "UNKNOWN".
                UserSettings us = manage.getUserSettings();
                userName = us.getUserName();
            }catch(Exception e ){
                 userName = req.getParameter("userlogin");
                if(userName == null){
                    userName = "UNKNOWN";
                }
            }

            // get the profile id
            // get profile id - default is -1
            int profileID = -1;

            // if there is no active profile: continue
            if(sessionCont.getActiveProfileTypeInt() > 0) {
                // Only asked for when the session reports an active profile type above zero;
                // otherwise the id stays -1 and the name keeps the literal placeholder text.
                profileID = manage.getActiveProfile();
            }

            // fetch the profile name if a profile was found
            if(profileID > -1) {
                try {
                    // A lookup failure is logged and the name becomes "UNKNOWN", so the rest of
                    // the record is still written.
                    profileName = manage.getProfileName(String.valueOf(profileID));
                }catch(TopazSiteException e) {
                    CAT.error("Audit:failed to read profile name",e);
                    profileName = "UNKNOWN";
                }
            }


            // get the session id
            HttpSession session = req.getSession(false);
            // getSession(false) never creates a session; "-1" marks a request without one.
            String sessionId="-1";
            if (session != null){
                sessionId = session.getId();
            }

            // get the name of the handler from the request type parameter
            String layoutCode = req.getParameter("requestType");
            // The requestType parameter names the handler; without it the field reads "UNKNOWN".
            if (layoutCode == null) {
                layoutCode = "UNKNOWN";
            }

            // Local host name
            String serverName = InetAddress.getLocalHost().getHostName();

            // now replace all the placeholders
            fullMessage = StringUtils.replaceSubStr(fullMessage,"HANDLER_NAME",layoutCode);

            // Placeholders are replaced in template order. A value that itself contains a later
            // placeholder name, such as a user name "SESSION_ID", would be rewritten by the later
            // step.
            fullMessage = StringUtils.replaceSubStr(fullMessage,"LOG_TIME",logTime);

            // the user name
            fullMessage = StringUtils.replaceSubStr(fullMessage,"USER_NAME",clean(userName));

            // Done before PROFILE_ID so that the longer name is matched first; the other order
            // would turn "PROFILE_NAME" into the id followed by "_NAME"-less text only by chance
            // of matching, so keep this order.
            fullMessage = StringUtils.replaceSubStr(fullMessage,"PROFILE_NAME",profileName);
            fullMessage = StringUtils.replaceSubStr(fullMessage,"PROFILE_ID",String.valueOf(profileID));

            // Remote host name
            fullMessage = StringUtils.replaceSubStr(fullMessage,"USER_IP",req.getRemoteAddr());
            // get the web browser type and version from the request
            fullMessage = StringUtils.replaceSubStr(fullMessage,"BROWSER_TYPE",clean(req.getHeader("user-agent")));
            // the session id
            fullMessage = StringUtils.replaceSubStr(fullMessage,"SESSION_ID",sessionId);
            // login time
            fullMessage = StringUtils.replaceSubStr(fullMessage,"LOGIN_TIME",loginTime);

            // name of the server taking part of the operation


            fullMessage = StringUtils.replaceSubStr(fullMessage,"SERVER_NAME",serverName);

            // The caller's message is appended right after SERVER_NAME with no separator, so it
            // should start with SEPERATOR if it is meant as a separate field.
            fullMessage = new StringBuffer().append(fullMessage).append(message).toString();

            // send the message for logging
            CAT.info(fullMessage);
        }catch(Exception e ){
            // Error goes to the audit logger itself; the audit record for this action is lost.
            CAT.error("Failed in Audit:could not complete operation ", e);
        }
    }

     /**
	  * Audits a logout: fills the handler name and log time of the template,
	  * appends the given message and sends it using the audit logger.
	  * @param message - String
	  */
	 public static void auditLogout(String message) {
	     // will hold the full messge
        String fullMessage =AUDIT_BASE_TEMPLATE;

        // Build the format for the Date and Time of all messages
        SimpleDateFormat dateFormater = new SimpleDateFormat(DATE_FORMAT);

        // log tme - time of the current log item
        String logTime = dateFormater.format(new Date(System.currentTimeMillis()));
        // now replace the handler name and log time
        fullMessage = StringUtils.replaceSubStr(fullMessage,"HANDLER_NAME","LogoutHandler");
        // Only HANDLER_NAME and LOG_TIME are filled; the other fields keep their placeholder
        // names, e.g. "LogoutHandler|06/01/2024 10:00:00|USER_NAME|PROFILE_NAME|...".
        fullMessage = StringUtils.replaceSubStr(fullMessage,"LOG_TIME",logTime);
        fullMessage = new StringBuffer().append(fullMessage).append(message).toString();

        // send the message for logging
        CAT.info(fullMessage);
    }

    /**
     * Replaces line breaks and the field separator with spaces so a value stays in its field.
     * @param value - String, may be null
     * @return the cleaned value, or null if value is null
     */
    private static String clean(String value) {
        if (value == null) {
            return null;
        }
        return value.replace('\r', ' ').replace('\n', ' ').replace(SEPERATOR, ' ');
    }

    /**
     * Initialize the log of the audit utilty
     */
    private static void init() {
        try
        {
            CAT = LogFactory.getEasyLog("UserActionsAudit");
            m_initialized = true;
        }catch(Exception e){
          System.out.println("Failed to initialize user actions log engine due to exception.");
          e.printStackTrace();
        }
    }
}
