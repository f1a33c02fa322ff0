/*
 * Keeps view managers and a data provider for each session as HttpSession attributes, and creates
 * them only when first needed. Every manager lookup goes through doGetVTViewManager, which makes
 * sure a map from view name to manager exists in the session, and then through _getView. _getView
 * returns the stored manager, or builds and registers a new one only when bOverride is true.
 * getDataProvider caches one provider per session, built from the session's user settings or from
 * default user data when none are stored. clearAllViews and doReloadCustomOrdering walk the same
 * map, so they touch only managers already created in that session.
 */
package com.melsaro.am.admin.viewtraverse.logic;

import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.session.BasicUserData;
import com.melsaro.topaz.util.session.BasicUserDataImpl;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * Manages distinct views of data/attributes. This object represents
 * an owner of a collection of <CODE>VTViewManager</CODE> objects kept
 * in the session.
 */
abstract class VTViewsSessionHandler {
   private static Category _category = Log4jCategoryFactory.getInstance(VTViewsSessionHandler.class);
    /**
     * Map key for the default view manager, used when callers give no view name.
     */
    public static final String VT_GLOBAL_VIEW_MANAGER_KEY = "vt_navigator"; 
    /**
     * Session attribute holding the map from view name to view manager.
     */
    private static final String VT_KEY = "ViewTraverseKey";
	/**
	 * Session attribute read for the user's settings; getUserData reads the same key through a
	 * string literal.
	 */
	private static String USER_SETTINGS = "user_settings";
	
	/**
	 * Session attribute that caches the data provider built by getDataProvider.
	 */
	private static final String VT_DATA_PROVIDER_KEY = "VTSessionDataProvider";

    /**
     * Never creates a manager, so this returns null until a manager for the default key has been
     * created by a call with bOverride true.
     */
    protected static VTViewController _getVTViewManager(HttpSession session) {
		VTViewController vc = doGetVTViewManager(session, VT_GLOBAL_VIEW_MANAGER_KEY, false);
        _category.debug(MessageRepository.getMessage("120154",
            new Object[] { "Session", session.getId(), "Name", VT_GLOBAL_VIEW_MANAGER_KEY }));
		return vc;
    }

    /**
     * Obtains a VTViewManager in the session  
     * @param session session to work on
     * @param vtName name of the view
     * @return the VTViewManager 
     */
    protected static VTViewController _getVTViewManager(HttpSession session,
                                                    String vtName) {
		VTViewController vc = doGetVTViewManager(session, vtName, false);
	    _category.debug(MessageRepository.getMessage("120154",
		new Object[] { "Session", session.getId(), "Name", vtName }));
		return vc;
    }
    
    // returns VTViewManager in session or if bOverride == true constructs one 
    protected static VTViewManager _getVTViewManager(HttpSession session, boolean bOverride) {
        VTViewManager vtm = doGetVTViewManager(session, VT_GLOBAL_VIEW_MANAGER_KEY, bOverride);
        _category.debug(MessageRepository.getMessage("120155",
            new Object[] { "Session", session.getId(), "Name", VT_GLOBAL_VIEW_MANAGER_KEY }));
        return vtm;
    }

    // returns VTViewManager in session or if bOverride == true constructs one
    protected static VTViewManager _getVTViewManager(HttpSession session, String vtName, boolean bOverride) {
        VTViewManager vtm = doGetVTViewManager(session, vtName, bOverride);
        _category.debug(MessageRepository.getMessage("120155",
           new Object[] { "Session", session.getId(), "Name", vtName }));
        return vtm;
    }

    /**
     * Creates the view map on the session's first access, so later lookups and the clear and
     * reload methods all work on the same map object.
     */
    private static VTViewManagerImpl doGetVTViewManager(HttpSession session,
            String vtName, boolean bOverride) {
        VTViewManagerImpl vtViewManager = null;
        Map vtMap = null;
        vtMap = (Map)session.getAttribute(VT_KEY);

        if (vtMap == null) {
            vtMap = new HashMap();
            session.setAttribute(VT_KEY, vtMap);
        }

        vtViewManager = _getView(session, vtMap, vtName, bOverride);
        return vtViewManager;
    }

    private static  VTViewManagerImpl _getView(HttpSession session, Map vtMap,  
        String vtName, boolean bOverride) {
        // An existing entry is returned whatever bOverride is; only a missing entry with bOverride
        // true leads to a new manager bound to this session being stored under vtName.
        VTViewManagerImpl vtViewManager = (VTViewManagerImpl)vtMap.get(vtName);

        if (vtViewManager == null) {
            if (bOverride == true) {
	            // create a new VTViewManager for this user
	            vtViewManager = new VTViewManagerImpl(session);
	            vtMap.put(vtName, vtViewManager);
	 			_category.info(MessageRepository.getMessage("120152",
				new Object[] { "Session", session.getId(), "User ID", new Integer(getUserID(session)), "Name", vtName }));
            }
        }
        return vtViewManager;
    }

    /**
     * Falls back to the default user data's ID when the session holds no user settings, so the log
     * message always gets a number.
     */
    protected static int getUserID(HttpSession session) {
        SessionUserData sessionUserData = (SessionUserData) session.
            getAttribute(USER_SETTINGS);
        int userID = (sessionUserData != null) ? sessionUserData.getUserID()
            : getDefaultUserData().getUserID();
        return userID;
    }

    /**
     * With a null session a new provider is built on every call and nothing is cached; with a
     * session, the first call stores the provider and later calls return that one.
     */
    protected static VTDataProvider getDataProvider(HttpSession session) {
        VTDataProvider dp = null;
        BasicUserData userData = null;
        // if there is no session, create default one for future data lookups
        if (session == null) {
            userData = getDefaultUserData();
            dp = VTDataProviderFactory.getInstance().create(userData);
        } else {
            dp = (VTDataProvider)session.getAttribute(
                VT_DATA_PROVIDER_KEY);
            if (dp == null) {
                userData = getUserData(session);
                dp = VTDataProviderFactory.getInstance().create(userData);
                session.setAttribute(VT_DATA_PROVIDER_KEY, dp);
	            _category.info(MessageRepository.getMessage("120153",
					new Object[] { "Session", session.getId() })); 
            }
        }
        return dp;
    }

    /**
     * Builds a fresh default user on each call, with customer and user ID 1 and the server's
     * default locale and time zone.
     */
    private static BasicUserData getDefaultUserData() {
        BasicUserDataImpl userData = new BasicUserDataImpl();
        userData.setActiveCustomerID(1);
        userData.setIsBVUser(false);
        userData.setUserName("admin");
        userData.setUserPasswd("admin");
        userData.setUserID(1);
        userData.setUserLocale(Locale.getDefault());
        userData.setUserTimeZone(TimeZone.getDefault());
        return userData;
    }

    /**
     * Needs a non-null session; returns the stored settings object itself, which is assignable to
     * BasicUserData, or else the default user data.
     */
    protected static BasicUserData getUserData(HttpSession session) {
        // ok, session exists...
        SessionUserData sessionUserData = (SessionUserData)session.getAttribute(
            "user_settings");
            
        if (sessionUserData == null)
        	return getDefaultUserData();

        return sessionUserData;
    }

    /***
     * clear all the views associated with given session from data
     * @param session the http session handle
     */
    protected static void clearAllViews(HttpSession session) {
        Map vtMap = (Map)session.getAttribute(VT_KEY);
        if (vtMap == null) {
            return;
        }
        Iterator iter = vtMap.values().iterator();
        while (iter.hasNext()) {
            VTViewManager vtm = (VTViewManager)iter.next();
            vtm.resetView();
        }
    }

    /**
     * Called when a view is updated to take new custom ordering into account
     * @param session HttpSession handled
     */
    protected static void doReloadCustomOrdering(HttpSession session, VTIDWrapper viewID) {
        Map vtMap = (Map)session.getAttribute(VT_KEY);
        if (vtMap == null) {
            return;
        }
        Iterator iter = vtMap.values().iterator();
        while (iter.hasNext()) {
            VTViewManager vtm = (VTViewManager)iter.next();
            if(vtm.getView() != null && vtm.getView().getID().equals(viewID)) {
	            try {
	                vtm.reloadCustomOrderingModel();
	            }
	            catch (VTException e) {
	                _category.error("Failed to reload custom ordering for view '" + 
	                    vtm.getView().getName() + "'", e);
	            }
            }
        }
    }
}
