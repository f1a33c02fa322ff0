package com.melsaro.am.vt.web.util;

import com.melsaro.am.platform.cmdbext.access.ClassModelFactoryThinWrapper;
import com.melsaro.am.vt.web.exceptions.VTWebException;
import com.melsaro.infra.config.mtime.MTime;
import com.melsaro.infra.config.mtime.MTimeFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.tmc.bizprocess.users.UsersFactory;
import com.melsaro.topaz.tmc.bizprocess.users.UsersTBP;
import com.melsaro.topaz.util.session.BasicUserData;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Provides shared functionalities for all applications, such as HTML and
 * JavaScript string encoding.
 */
public class AmCommon {
    /**
     * Session attribute name under which the user settings object is stored; every session lookup
     * in this package reads this key.
     */
    public static final String USER_SETTINGS = "user_settings";
    
    /**
     * Returns null when the session holds no user settings; callers that dereference the result
     * then fail with a NullPointerException.
     */
    public static SessionUserData getSessionUserData(HttpSession session) {
        return (SessionUserData) session.getAttribute(USER_SETTINGS);
    }
    
    public static SessionUserData getSessionUserData(HttpServletRequest request) {
        return getSessionUserData(request.getSession());
    }
    
    private static final Log log = LogFactory.getEasyLog(AmCommon.class);
    
    /**
     * Does encoding to string
     * 
     * @param str to encode
     * @return encoded string
     */
    public static String doJsEncoding(String str) {
        return HTMLUtil.doJSEncoding(str);
    }
    
    /**
     * Does encoding to string
     * 
     * @param str to encode
     * @return encoded string
     */
    public static String doHtmlEncoding(String str) {
        return HTMLUtil.doHTMLEncoding(str);
    }
    
    /**
     * Is used to retrieve a user property
     * 
     * @param session to be used to get the user
     * @param key to be used to get the value
     * @return user property
     * @throws VTWebException is exception occurred
     */
    public static String getUserProp(HttpSession session, String key) throws VTWebException {
        // Stays null if the user has no value for the key, since the property is read with a null
        // default.
        String fdata = null;
        try {
            UsersTBP users = UsersFactory.create();
            SessionUserData sud = getSessionUserData(session);
            // The property is scoped to both the user and the active customer, so the same key can
            // hold different values per customer.
            fdata = users.getUserStringProperty(sud.getUserID(), sud.getActiveCustomerID(), key, null);
        } catch (Throwable t) {
            // Any failure, including a missing user settings object in the session, is wrapped so
            // callers only handle VTWebException.
            throw new VTWebException("Failed to retrive user propery. Key: " + key + ".", t);
        }
        return fdata;
    }
    
    /**
     * Used to set a user property
     * 
     * @param session to be used
     * @param key to be used
     * @param value to be stored as a value for the key
     * @throws VTWebException if exception occurred
     */
    public static void setUserProp(HttpSession session, String key, String value) throws VTWebException {
        try {
            UsersTBP users = UsersFactory.create();
            SessionUserData sud = getSessionUserData(session);
            users.setUserStringProperty(sud.getUserID(), sud.getActiveCustomerID(), key, value);
        } catch (Throwable t) {
            // The value is written into the message, so it appears in logs wherever this exception
            // is logged.
            throw new VTWebException("Failed to store user propery. Key: " + key + ", Value: " + value + ".", t);
        }
    }
    
    /**
     * Returns the GMT time from MTime, or 0 when the lookup fails; callers cannot tell a failure
     * from a real zero except by the error log.
     */
    public static double getCurrentTime() {
        double currentTime = 0;
        try {
            MTime mTime = MTimeFactory.create();
            currentTime = mTime.getGMTTime();
        } catch (RemoteException ex) {
            log.error("Fail to get the current time due to RemoteException in MTime", ex);
        } catch (NamingException ex) {
            log.error("Fail to get the current time due to NamingException in MTime", ex);
        } catch (CreateException ex) {
            log.error("Fail to get the current time due to CreateException in MTime", ex);
        }
        
        return currentTime;
    }
    
    /**
     * Falls back to the given class name when there is no user settings object, no matching class,
     * or an empty display name, so the result is never null unless className is null.
     */
    public static String getCmdbClassName(HttpServletRequest request, String className) {
        // Retrieve the user data from session.
        final String USER_SETTINGS = "user_settings";
        // The session attribute is cast to BasicUserData here, while getSessionUserData casts the
        // same attribute to SessionUserData.
        BasicUserData sessionUD = (BasicUserData) request.getSession().getAttribute(USER_SETTINGS);
        
        if (sessionUD == null) {
            log.debug("Can not find the user_settings in the session");
            return className;
        }
        
        // Retrieve the CMDB class model from the getClassModelByUserData.
        CmdbClassModel cmdbClassModel = ClassModelFactoryThinWrapper.getInstance().getClassModelByUserData(sessionUD);
        // Return the class of the class name from the class model.
        CmdbClass cmdbClass = ((CmdbClassModelQuery) cmdbClassModel).getClass(className);
        String classDisplayName;
        if (cmdbClass == null) {
            // In case we don't find the cmdClass object
            classDisplayName = className;
        } else {
            classDisplayName = cmdbClass.getDisplayName();
            
            // An empty display name counts as missing, same as null.
            if (classDisplayName == null || classDisplayName.length() == 0) {
                // In case we don't find a display name
                classDisplayName = className;
            }
        }
        return classDisplayName;
    }
}
