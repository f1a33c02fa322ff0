/*
 * Gives the web tier one entry point to the remote business-process objects (TBPs) behind the
 * site: login, profile data and dimensions, active-profile selection, static filters, transaction
 * order and thresholds, custom reports, licences, customers, and AIMs group trees and permissions.
 * An instance wraps the current request or session in a TSSessionProxy, and most methods follow
 * one pattern. They get a remote TBP, either a cached per-session ProfileTBP or a fresh one from a
 * factory, call it inside a block synchronized on that object, check the TMCResponse for failure
 * and convert the result. Three layers of state are shared: static dimension maps and a static
 * profile-description cache used by every user, session attributes such as "user_settings" and the
 * UserTBP, and request attributes that cache lookups for a single request. A login call must
 * succeed first, because nearly every other method reads the UserSettings and UserTBP it puts into
 * the session.
 */
package com.melsaro.topaz.site.proxies;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authentication.LoginContext;
import com.melsaro.topaz.appcore.resource.ResourceManager;
import com.melsaro.topaz.appcore.security.AuthorizationUtils;
import com.melsaro.topaz.security.authentication.aw.AWLoginContext;
import com.melsaro.topaz.security.authentication.tmc.TMCLoginContext;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.prism.TopazSwitchboard;
import com.melsaro.topaz.site.reports.ReportSettings;
import com.melsaro.topaz.site.reports.Step;
import com.melsaro.topaz.site.utils.LicenseInfo;
import com.melsaro.topaz.site.utils.TimeFrameUtils;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.site.utils.profile.Dimension;
import com.melsaro.topaz.site.utils.profile.Profile;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.TMCInconsistentApplicationStateException;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.GroupNode;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.GroupPermissionPair;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.MeasurementBaseNode;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.MeasurementNode;
import com.melsaro.topaz.tmc.bizobjects.audit.CustomReportAuditItem;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.aims.AIMsFactory;
import com.melsaro.topaz.tmc.bizprocess.aims.AIMsTBP;
import com.melsaro.topaz.tmc.bizprocess.audit.Audit;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.customization.commonAPI.ActiveProfile;
import com.melsaro.topaz.tmc.bizprocess.customization.commonAPI.ActiveProfileList;
import com.melsaro.topaz.tmc.bizprocess.customization.commonAPI.TransactionColors;
import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportEntry;
import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportFactory;
import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportTBP;
import com.melsaro.topaz.tmc.bizprocess.customreport.UserReportDefinition;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostsFactory;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostsTBP;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseFactory;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazTransaction;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesFactory;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesTBP;
import com.melsaro.topaz.tmc.bizprocess.server.ServerFactory;
import com.melsaro.topaz.tmc.bizprocess.server.ServerTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;
import com.melsaro.topaz.tmc.bizprocess.users.UsersFactory;
import com.melsaro.topaz.tmc.bizprocess.users.UsersTBP;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCLocaleResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.tmc.response.TMCTimeZoneResponse;
import com.melsaro.topaz.tmc.tas.IntegrationManager;
import com.melsaro.topaz.util.DOMParser;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.util.XPathProcessor;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.transform.TransformerException;

import org.apache.commons.collections.LRUMap;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Instances are cheap, request-scoped wrappers around one TSSessionProxy, so a new one can be
 * built for every request. The static fields below, however, are shared by all instances and every
 * logged-in user.
 */
public class ManagementProxy{

	// Profile type constants:
	public static final int ACTIVE_AGENT_PROFILE_TYPE = 1;
	public static final int AIM_PROFILE_TYPE = 2;
	public static final int OBS_PROFILE_TYPE = 4;
	public static final int NMMT_PROFILE_TYPE = 6;
	/**
	 * The same array object as ManagementDataRetriever's, so both classes agree on which profile
	 * types count as "all". getActiveProfile() passes this array itself into
	 * getActiveProfile(int[]), which may reorder its elements in place.
	 */
	public static final int[] ALL_PROFILE_TYPES = ManagementDataRetriever.ALL_PROFILE_TYPES;

	// Constants indicatiing static filters ability:
	public static final String AA_DIM_GROUP_ID = "1";
	/**
	 * getProfileDimensionsElement treats this id exactly like AA_DIM_GROUP_ID: both fetch the
	 * AA_DIM_GROUP dimensions and strip the static filters.
	 */
	public static final String AA_DIM_GROUP_ID_WITH_ERR = "1003";
	public static final String AIM_DIM_GROUP_ID = "2";
	public static final String ALERT_DIM_GROUP_ID = "3";

	// Constants indicatiing Topaz Web/Transactions dimension ids:
	public static final String DIM_ID_TARGET_HOST_NAME = "1007";

	// Constants indicatiing monitor title dimension ids:
	public static final String DIM_ID_MONITOR_TITLE_NAME = "1014";

	// Constants indicatiing Connection logical name dimension id:
	public static final String DIM_ID_LOGICAL_MON_NAME = "1015";

	// the dimensions that are relevant to AA (dimension group)
	public static final int[] AA_DIM_GROUP = {
		Integer.parseInt("2"),
		Integer.parseInt("3"),
		Integer.parseInt("5")};

	// the dimensions that are relevant to ALERT (dimension group)
	public static final int[] ALERT_DIM_GROUP = {
		Integer.parseInt("20"),
		Integer.parseInt("19"),
		Integer.parseInt("29")};

	// AIM group / measurement dimension and dimension group ids:
	public static final String AIM_GROUP_DIM_ID = "1004";
	/**
	 * getProfileInfo compares a dimension group id against the two group ids below: "1002" and
	 * "1009" build group dimensions (using 1004 and 1011 respectively), and "10097" builds the
	 * measurement dimension "7". WT_DIM_GROUP_ID is looked up in the dimension-group map when the
	 * requested group equals DIM_ID_TARGET_HOST_NAME, which is the same string "1007".
	 */
	public static final String AIM_GROUP_DIM_ID_RECURSIVE = "1011";
	public static final String AIM_MEASUREMENT_DIM_ID = "7";
	public static final String AIM_GROUP_DIM_GROUP_ID = "1002";
	public static final String AIM_GROUP_DIM_GROUP_ID_RECURSIVE = "1009";
	public static final String AIM_MEASUREMENT_DIM_GROUP_ID_RECURSIVE = "10097";
	public static final String WT_DIM_GROUP_ID = "1007";

	// Aler provider Types:
	public static int SMS_PROVIDER_TYPE = 101;
	public static int PAGER_PROVIDER_TYPE = 102;

	// Site Mapper condtrollers constants:
	public static final int SM_NO_MEASUREMENTS = AIMsTBP.MeasurementDetailEnum.NONE;
	public static final int SM_BASE_MEASUREMENTS = AIMsTBP.MeasurementDetailEnum.ID_NAME_DESC;
	public static final int SM_DETAIL_MEASUREMENTS = AIMsTBP.MeasurementDetailEnum.ALL;
	/**
	 * Equals Integer.MAX_VALUE; addMeasurementsToProfile passes Integer.MAX_VALUE directly, which
	 * is the same depth.
	 */
	public static final int SM_ALL_TREE_LEVELS = 0x7fffffff;//all groups tree hierarchy

	// Site Mapper permission constants
	public static final int SM_NO_PERMISSION = 110;
 	/**
 	 * hasSiteScopeGroupFullPermissions reports true only for SM_IMPLICIT_PERMISSION, and both
 	 * setSiteScopeGroupFullPermissions overloads send either SM_IMPLICIT_PERMISSION or
 	 * SM_NO_PERMISSION.
 	 */
 	public static final int SM_EXPLICIT_PERMISSION = 120;
 	public static final int SM_IMPLICIT_PERMISSION = 130;

	/**
	 * Customer property keys under which saveDefaultReportHeadFoot and getDefaultReportHeadFoot
	 * keep a customer's default report header and footer text.
	 */
	private static final String CUSTOMER_DEF_REPROT_HEADER_PROP = "default_report_header";
	private static final String CUSTOMER_DEF_REPROT_FOOTER_PROP = "default_report_footer";

	/**
	 * The per-instance session wrapper; every session and request attribute read or written here
	 * goes through it.
	 */
	private TSSessionProxy m_session = null;
	/**
	 * Static lookup maps, null until the first getDimensionId, getDimensionName or getDimensionIds
	 * call triggers initDimensionMaps; after that they hold remote plus virtual entries for the
	 * life of the class.
	 */
	private static HashMap m_dimId2NameMap = null;
	private static HashMap m_dimName2IdMap = null;
	private static HashMap m_dimgroupId2GroupIdsMap = null;
	/**
	 * Created on the first getProfileDescription call as a synchronized LRU map of profile id to
	 * description, and emptied completely whenever the refresh interval has passed.
	 */
	private static Map profilesCacheMap = null;

	//Caching of profiles desctiptions
	private static final int DEFAULT_MAX_PROFILES_IN_CACHE = 2000;
	/**
	 * Refresh interval in minutes; refreshProfilesCache multiplies it by MILLIS_IN_MINUTE, so 60
	 * minutes becomes 60 * 60000 = 3,600,000 ms.
	 */
	private static final int DEFAULT_REFRESH_RATE = 60; //60 minutes
	private static final int MILLIS_IN_MINUTE = 60 * 1000;
	/**
	 * Set when the class loads, not when the cache is created, so the first clearing is measured
	 * from class loading.
	 */
	private static long lastTimeCacheUpdated = System.currentTimeMillis();
	/**
	 * Static, and overwritten by every initRefreshRateSettings call, so the last instance to read
	 * the setting decides the interval for everyone.
	 */
	private static int refreshRateSetting = DEFAULT_REFRESH_RATE;

        private static Log CAT = LogFactory.getEasyLog(ManagementProxy.class);

        public TSSessionProxy getSessionProxy(){
            return m_session;
        }

        /**
         * Reads the UserSettings object that loginUser(LoginContext) stores under "user_settings".
         * It throws when the attribute is missing, that is before login or after the session lost
         * it, so every method that depends on it fails the same way.
         */
        public static UserSettings getUserSettings(HttpSession session) throws TopazSiteException {
       	    UserSettings userSettings = (UserSettings)session.getAttribute("user_settings");
       	    if(userSettings == null) {
                CAT.error("UserSettings object was not found in Session");
       	        throw new TopazSiteException("UserSettings object was not found in Session", false);
            }
            return userSettings;
        }

       private ManagementProxy(HttpSession session){
            m_session = new TSSessionProxy(session);
       }

       public ManagementProxy(HttpServletRequest request) {
            m_session = new TSSessionProxy(request);
       }

       /**
        * Only a negative value from the setting lookup falls back to 2000. If the lookup throws,
        * res still holds 2000 from its initialization, because the catch only logs.
        */
       private static int getNumOfProfilesInCacheFromSettings() {
            int res = DEFAULT_MAX_PROFILES_IN_CACHE;
            try {
				res = TopazSiteUtilLib.getTopazDiagnosticSettingInt("com.melsaro.topaz.site.reports.max.profiles.desc.caching", 0, CAT);
                if (res<0) {
                   CAT.warn("Couldn't find Topaz Setting for maximum profiles in Cache");
                   res = DEFAULT_MAX_PROFILES_IN_CACHE;
                }
            }
        	catch (Exception e){
                CAT.error("Coudln't find max number of profiles in cache in UserSettings");
            }
            return res;
       }

       /**
        * A missing or non-positive setting falls back to 60 minutes. The result goes into the
        * static refreshRateSetting shared by all instances.
        */
       private void initRefreshRateSettings() {
	    	refreshRateSetting = TopazSiteUtilLib.getTopazDiagnosticSettingInt("com.melsaro.topaz.site.reports.profiles.cache.refresh.rate", 0, CAT);
            //in case of no setting or negative value use default settings.
	    	if (refreshRateSetting <=0) {
                refreshRateSetting = DEFAULT_REFRESH_RATE;
            }
       }

        /**
         * Log in user to TMC
         */
        public boolean loginUser(String strUserName, String strUserPassword) throws TopazSiteException {
            // A non-null password makes the private overload choose the password (TMCLoginContext)
            // path instead of the AW path.
            return loginUser(strUserName, strUserPassword, null, null, null);
        }

        /**
         * Log in BV user to TMC
         */
        public boolean loginBVUser(String strUserName, String bv_engineID, String bv_sessionID,
                                   String bv_port, String userLogin, String company,
                                   String email, String fullName) throws TopazSiteException {

            // Passes a null password, which routes the private overload to the AWLoginContext
            // path; fullName becomes the display name the user is renamed to after authentication.
            return  loginUser(strUserName, null, bv_engineID, bv_sessionID, bv_port, fullName);
        }

        /**
         * A failure response yields -1, while any exception, including the one getProfileTBP
         * throws for a non-positive id, is wrapped in a TopazSiteException.
         */
        public int getCustomerID(int iProfileID) throws TopazSiteException {
            ProfileTBP profile = null;
            int iCusID = -1;
            try {
                profile = getProfileTBP(String.valueOf(iProfileID));
                TMCIntegerResponse res = profile.getCustomerID();
                if (res.isFailure()) return iCusID;
                iCusID = res.intValue();
                return iCusID;
            } catch (Exception e) {
                throw new TopazSiteException("failed to get customer id for profile:"+iProfileID, e);
            }
        }

        /**
         * Log in user to TMC
         */
        private boolean loginUser(String strUserName, String strUserPassword, String bv_engineID, String bv_sessionID, String bv_port) throws TopazSiteException {
             // Adds a null fullName and delegates to the six-argument overload.
             return  loginUser(strUserName, strUserPassword, bv_engineID, bv_sessionID, bv_port, null);
        }

                /**
         * Log in user to TMC
         */
        private boolean loginUser(String strUserName, String strUserPassword, String bv_engineID,
                                  String bv_sessionID, String bv_port, String fullName) throws TopazSiteException {
            LoginContext loginContext = null;
            boolean isAuthenticated = false;

            boolean isBVLogin;
            // The password alone decides the login kind: non-null means a TMCLoginContext built
            // from name and password; null means an AWLoginContext built from the engine and
            // session ids.
            if (strUserPassword != null) {
                isBVLogin = false;
                CAT.debug("going to login user with password");
                loginContext = new TMCLoginContext(strUserName, strUserPassword);
            } else {
                isBVLogin = true;
                CAT.debug("going to login user with authentication");
                CAT.debug("bv_engineID:"+bv_engineID+" strUserName:"+strUserName+" port:"+bv_port);
                CAT.debug(" AWLoginContext created");
                // The port is optional; without it the three-argument AWLoginContext constructor
                // is used.
                if (bv_port != null) {
                    loginContext = new AWLoginContext(bv_engineID, bv_sessionID, strUserName, bv_port);
                } else {
                    loginContext = new AWLoginContext(bv_engineID, bv_sessionID, strUserName);
                }

                // For the AW path, the context is stored in the session under "login_context"
                // before authentication starts.
                if (loginContext != null) {
                    if (CAT.isDebugEnabled())
                        CAT.debug("saved to session LOGIN_CONTEXT:"+loginContext);
                    m_session.setAttribute("login_context",loginContext);
                }
            }
            // The public overload authenticates, creates the session's UserTBP and UserSettings,
            // and returns false for an unknown user.
            isAuthenticated = loginUser(loginContext);
            // After a successful AW login, the stored user name is compared with fullName and the
            // user is renamed only when they differ. The calls run while holding the session's
            // UserTBP lock, as all calls on that shared remote object do here.
            if (isAuthenticated && isBVLogin) {
                UserTBP userTBP = m_session.getUserTBP();
                synchronized(userTBP) {
                    try {
                        // Getting the user name and renaming the user if it changed
                        TMCResponse res = userTBP.getUserName();
                        String origName = (String) res.getRetVal();
                        CAT.debug("user original name is:"+origName+" new name is:"+fullName);
                        if(!fullName.equals(origName)) {
                            userTBP.renameUser(fullName);
                        }
                    } catch(RemoteException e) {
                        // A remote failure during the rename is reported with the localized
                        // "login.remote.exception" text from the Strings bundle in the JVM default
                        // locale.
                        ResourceBundle rec = ResourceManager.getResource("Strings", Locale.getDefault());
                        String remoteExcp = rec.getString("login.remote.exception");
                        throw new TopazSiteException(remoteExcp, e);
                    }
                }
            }
            return isAuthenticated;
        }

        public boolean loginUser(LoginContext loginContext) throws TopazSiteException {
            UserTBP userTBP = null;
            // Loaded before the try block because every catch clause below takes its message from
            // this bundle.
            ResourceBundle rec = ResourceManager.getResource("Strings", Locale.getDefault());
            try {
                //test AW login context
                boolean ifBVLogin = loginContext instanceof AWLoginContext;

               // Stored as a Boolean session attribute; getLinkToBV reads it to decide whether to
               // build a link at all.
               m_session.setAttribute("is_bv_login", ifBVLogin?Boolean.TRUE:Boolean.FALSE);

                // Creating the UserTBP on the TMC
                CAT.info("trying to create user tbp with login context");
                // Creating the UserTBP is the authentication step: an unknown user surfaces as
                // UserUnknownException, which the catch below turns into a false return.
                userTBP = UserFactory.create(loginContext);
                CAT.info("user tbp created successfully");

                int userId = -1;

                TMCResponse res = null;

                synchronized(userTBP) {
                    // Getting the user id
                    res = userTBP.getUserID();
                }
                // Without a user id nothing is stored in the session and no UserSettings are
                // created, so the caller sees a plain false.
                if ( res == null || res.isFailure() ) {
                    CAT.error("failed to get user ID"+res);
                    return false;
                } else {
                    // The remote id comes back as a Long and is narrowed to int for the session
                    // and settings.
                    userId = ((Long)res.getRetVal()).intValue();
                }
                // The UserTBP is registered in the session before the settings are built, so later
                // m_session.getUserTBP() calls find it.
                m_session.setUserTBP(userTBP, userId);
                UserSettings us = new UserSettings();

                synchronized(userTBP) {
                        // AW login
                        if(ifBVLogin){
                            AWLoginContext awLoginContext = (AWLoginContext)loginContext;
                            // Getting the user name
                            res = userTBP.getUserLogin();
                            String strUserName = (String)res.getRetVal();

                            us.setUserName(strUserName);
                            us.setIsBVUser(true);
                            m_session.setAttribute("BV_EngineID", awLoginContext.getBVEngineID());
                            m_session.setAttribute("BV_SessionID", awLoginContext.getBVSessionID());
                        } else {
                            // Getting the user name
                            us.setUserName(loginContext.getLogin());
                            // The password is kept in UserSettings only when the context is a
                            // TMCLoginContext.
                            if (loginContext instanceof TMCLoginContext) {
                                TMCLoginContext tmcLoginCtx = (TMCLoginContext)loginContext;
                                us.setUserPasswd(tmcLoginCtx.getPassword());
                            }
                        }

                        us.setLoginContext(loginContext);

                        // Setting the user's local / time zone settings from the TMC.
                        // If something went wrong while getting the user's local or time zone
                        // setting, use the default local / time zone settings as the user settings.
                        TMCLocaleResponse tmcLocale = userTBP.getLocale();
                        // When the remote locale cannot be read, the JVM default locale is used
                        // and also written back to the remote user, so the next login reads it
                        // successfully.
                        if(tmcLocale.isFailure()) {
                            Locale defaultLocale = Locale.getDefault();
                            CAT.warn("Failed to get user local from the TMC. Setting the local from the request as default : " + defaultLocale);
                            userTBP.setLocale(defaultLocale);
                            us.setUserLocale(defaultLocale);
                        } else {
                            us.setUserLocale(tmcLocale.getLocale());
                        }

                        // Setting the user's Time Zone
                        TMCTimeZoneResponse tmcTzRes = userTBP.getTimeZone();
                        if(tmcTzRes.isFailure()) {
                            TimeZone serverTimeZone = TimeZone.getDefault();
                            us.setUserTimeZone(serverTimeZone);
                            CAT.warn("Failed to get user TimeZone from the TMC. Setting the server TimeZone as default : " + serverTimeZone);
                        } else {
                            us.setUserTimeZone(tmcTzRes.getTimeZone());
                        }

                        // A second id read; its failure only logs a warning, leaving the
                        // UserSettings id at whatever the new object holds by default.
                        TMCResponse tmcUsrIdRes = userTBP.getUserID();
                        if(tmcUsrIdRes.isFailure()) {
                            CAT.warn("Failed to get user ID from the TMC.");
                        } else {
                            us.setUserID(((Long)tmcUsrIdRes.getRetVal()).intValue());
                        }

                        //set user settings object
                        m_session.setAttribute("user_settings",us);

                        // Setting session parameter of the selected encoding language
                        String encoding = (String)TopazSite.getTopazSiteObject("EncodingLanguage");
                        // Everything from here on runs after "user_settings" is already in the
                        // session. That order matters because initGlobalReportSettings reads the
                        // user's current time through getUserSettings().
                        m_session.setEncoding(encoding);

                        // Performing user logon operations on the TMC
                        userTBP.userSuccessfullyLoggedIn();

                        // Initialize the global report settings
                        initGlobalReportSettings();
                }
            } catch (UserUnknownException ue) {
                // An unknown user is reported as a failed login (false) rather than as an
                // exception.
                CAT.warn(" User "+loginContext.getLogin()+" failed to login");
                return false;
            } catch(InstantiationException e) {
                String namingExcp = rec.getString("login.instantiation.exception");
                throw new TopazSiteException(namingExcp, e);
            } catch(IllegalAccessException e) {
                String namingExcp = rec.getString("login.iiligal.access.exception");
                throw new TopazSiteException(namingExcp, e);
            } catch(TMCInconsistentApplicationStateException e) {
                String namingExcp = rec.getString("login.tmc.exception");
                throw new TopazSiteException(namingExcp, e);
            } catch(RemoteException e) {
                String namingExcp = rec.getString("login.remote.exception");
                throw new TopazSiteException(namingExcp, e);
            } catch(ClassNotFoundException e) {
                String namingExcp = rec.getString("login.class.notfound.exception");
                throw new TopazSiteException(namingExcp, e);
            } catch(CreateException e) {
                String namingExcp = rec.getString("login.factory.create.exception");
                throw new TopazSiteException(namingExcp, e);
            } catch(NamingException e) {
                String namingExcp = null;
                // A NameNotFoundException is reported with the same message as a remote failure;
                // other naming errors get their own message.
                if ( e instanceof NameNotFoundException ) {
                    namingExcp = rec.getString("login.remote.exception");
                } else {
                    namingExcp = rec.getString("login.naming.exception");
                }
                throw new TopazSiteException(namingExcp, e);
            }
            //login process finished with no exception and user authenticated
            //follow the standard login process

            m_session.userLoggedIn();
            // Reached only when every step above succeeded; the early false returns skip
            // m_session.userLoggedIn().
            return true;
        }

        /*
         * This can be called to remove all objects which are related to session
         * but objects that are stored on customer level (AA) like RDLs for multiple report
         */
        public void clearSessionCustomerObjects() {

            // Drops the session's cached report definitions, temporary RDL, diagnostics data and
            // active-profile state, then resets the session's cached switchboards; login state and
            // UserSettings stay as they are.
            m_session.removeDefaultReportDefinitions();
            m_session.removeUserTMPReportRDL();
            m_session.setUserDiagnosticsComparison(null);
            m_session.removeUserDiagnosticsSamples();
            m_session.removeActiveProfileType();

            m_session.removeActiveProfiles();

            //reset all cached switchboards
            TopazSwitchboard.resetApplications(m_session.getSession());
        }

       /*
        * Marks the user as logged out
        */
       public void logoutUser() {
            // Marks the logout on the session proxy and clears its login flag; the UserTBP and
            // UserSettings attributes are not removed here.
            m_session.userLoggedOut();
            m_session.setLoginState(false);
       }

       /*
        * Get custom report IDs of specific customer from TMC
        */
       //TODO: make an EJB for querying custom reports
       public static HashSet getCustomReportIds(int customerId, String appId) throws Exception {
           // A RemoteException is logged and rethrown unchanged, and any other exception
           // propagates as is. The finally block hands the TBP reference to
           // BizProcessUtils.removeEJBObject whether or not the call succeeded.
           CustomReportTBP cTbp = null;
           try {
               cTbp = CustomReportFactory.create();
               HashSet set = cTbp.getReportIds(customerId);
               return set;
           } catch (RemoteException e) {
                 CAT.error("failed in: custom getCustomReportIds request to tmc.", e);
                 throw e;
           } finally {
             BizProcessUtils.removeEJBObject(cTbp);
           }
       }

       /**
        * Editing is allowed only when the report owner id equals the current user's id. Any
        * failure, including missing UserSettings, yields false instead of an exception.
        */
       public boolean canEditUserReport(int reportId) {
           CustomReportTBP cTbp = null;
           try {
               cTbp = CustomReportFactory.create();
               int repOwner = cTbp.getCustomReportOwner(reportId);
               return repOwner == getUserSettings().getUserID();
           } catch (Exception e) {
                 CAT.error("failed in: custom reportCanEdit request to tmc.", e);
                 return false;
           } finally {
             BizProcessUtils.removeEJBObject(cTbp);
           }
       }

       /*
        * Get custom report entries of specific customer from TMC
        */
       public static CustomReportEntry[] getCustomReportsEntries(int ownerId, int customerId, boolean includePublic){
           // This overload and the two below each add a null argument and end in the
           // three-argument lookup.
           return getCustomReportsEntries(ownerId, customerId, includePublic, null);
       }
       public static CustomReportEntry[] getCustomReportsEntries(int ownerId, int customerId, boolean includePublic, String[] types){
           return getCustomReportsEntries(ownerId, customerId, includePublic, types, null);
       }
       public static CustomReportEntry[] getCustomReportsEntries(int ownerId, int customerId, boolean includePublic, String[] types, String[] appIds){
           //TODO: ignores app Id and include public for now!
           return getCustomReportsEntries(ownerId, customerId, types);
       }
       /**
        * Returns null, not an empty array, on any failure, so every caller of this overload chain
        * must check for null.
        */
       public static CustomReportEntry[] getCustomReportsEntries(int owner, int customer, String[] types) {
           CustomReportTBP cTbp = null;
           try {
               cTbp = CustomReportFactory.create();
               CustomReportEntry[] entries = cTbp.getCustomReportsEntries(owner, customer, types);
               return entries;
           } catch (Exception e) {
                 CAT.error("failed in:getOwnerCustomReportsIds cant get custom report ids from tmc.", e);
                 return null;
           } finally {
             BizProcessUtils.removeEJBObject(cTbp);
           }

        }

       public static CustomReportEntry[] getCustomReportsEntries(int customer, String[] types){
            return getCustomReportsEntries(-100, customer, types);
       }

       /**
        * Looks up entries by explicit report ids; like the owner lookup, it returns null on any
        * failure.
        */
       public static CustomReportEntry[] getCustomReportEntries(int[] reportIds){
           CustomReportTBP cTbp = null;
           try {
               cTbp = CustomReportFactory.create();
               CustomReportEntry[] entries = cTbp.getCustomReportsEntries(reportIds);
               return entries;
           } catch (Exception e) {
                 CAT.error("failed in:getOwnerCustomReportsIds cant get custom report ids from tmc.", e);
                 return null;
           } finally {
             BizProcessUtils.removeEJBObject(cTbp);
           }
       }

       /*
        * saves user report to tmc.
        */
       public CustomReportTBP.UpdateReportResult saveUserReport(UserReportDefinition urd) throws Exception {
           // Saves with the active customer and user id taken from the session's UserSettings.
           UserSettings us = getUserSettings();
           return saveUserReport(urd, us.getActiveCustomerID(), us.getUserID());
       }

       /**
        * A negative report id marks a new report, which is audited with op 2 and the "new" message
        * key; otherwise op 1 and the "update" key are used. The audit takes the id from the save
        * result, so a new report is logged under its assigned id. If setCustomReport throws,
        * nothing is audited and the exception propagates.
        */
       public static CustomReportTBP.UpdateReportResult saveUserReport(UserReportDefinition urd, int customer, int userId) throws Exception{
           CustomReportTBP tbp = null;

           try {
            tbp = CustomReportFactory.create();
            int repId = urd.getReportID();
            CustomReportTBP.UpdateReportResult resp = tbp.setCustomReport(urd, customer);
            int op = (repId < 0)? 2 : 1;
            String key = (repId < 0)?"custom.reports.audit.new.msg":"custom.reports.audit.update.msg";
            auditCustomReportMsg(key, op, resp.getID(), urd.getReportMenuName(), urd.getReportType(), userId, customer);
            return resp;
           } finally {
             BizProcessUtils.removeEJBObject(tbp);
           }
       }

       public ArrayList getProfileBasics() throws Exception{
           return getProfileBasics(ALL_PROFILE_TYPES);
       }

       public ArrayList getProfileBasics(int typeId, int userId) throws Exception{
           return getProfileBasics(typeId);
       }

       /**
        * Resolves user and customer from the session settings and uses the request-cached
        * three-argument lookup.
        */
       public ArrayList getProfileBasics(int typeId) throws Exception{
           int userId = getUserSettings().getUserID();
           int customerId = getUserSettings().getActiveCustomerID();
           return getProfileBasics(userId, customerId, typeId);
       }

       /**
        * Caches the list in a request attribute keyed by type, user and customer; for example type
        * 2, user 15, customer 3 gives "PROFILE_BASICS_2_15_3". Results for user -1 are never
        * cached. Every caller within one request gets the same ArrayList object, so changes made
        * by one caller are seen by the next.
        */
       public ArrayList getProfileBasics(int userId, int customerId, int profileType) throws Exception{
           HttpServletRequest request = m_session.getRequest();
           String requestKey = new StringBuffer("PROFILE_BASICS_").append(profileType).append("_")
                   .append(userId).append("_").append(customerId).toString();
           ArrayList profilesVec = (ArrayList)request.getAttribute(requestKey);
           if(profilesVec != null) {
               return profilesVec;
           }
           profilesVec = ManagementDataRetriever.getProfiles(getSessionProxy().getSession(), userId, customerId, profileType);
           if (userId != -1) {
        	   request.setAttribute(requestKey,profilesVec);
           }
           return profilesVec;
       }

        /**
         * Return Vector of Profile objects by vector profile IDs and dimGroup ID
         * using request attributes to cache profiles
         */
        public Vector getProfilesInfo(Vector vecProfileId, String dimGroupId, HttpServletRequest request) throws TopazSiteException {
            Vector profilesToRun = new Vector();
            Vector profilesToReturn= new Vector();
            int numOfProfiles = vecProfileId.size();
            StringBuffer tempBuf = null;

            //go over profiles
            for (int i=0; i<numOfProfiles; i++) {
                tempBuf = new StringBuffer(16);
                String prID = (String)vecProfileId.get(i);
                tempBuf.append(prID).append("_").append(dimGroupId);

                //try to take cached profile from request
                Object savedProfile = request.getAttribute(tempBuf.toString());
                if (savedProfile != null) {
                    //found cached profile
                    profilesToReturn.add(savedProfile);
                } else {
                    //put ID of not cached profile to vector for quering
                    profilesToRun.add(prID);
                }
            }
            // Only the cache misses go to the server, and each fetched profile is stored back
            // under its own key for later calls in the same request.
            if (profilesToRun.size() > 0) {
                //get not cached profiles from server
                Vector returnedProfiles = getProfilesInfo(profilesToRun, dimGroupId);
                //add these profiles to return vector
                profilesToReturn.addAll(returnedProfiles);
                //save these profiles for future use
                int returnedPrSize = returnedProfiles.size();
                for (int i=0; i<returnedPrSize; i++) {
                    tempBuf = new StringBuffer(16);
                    Profile pr = (Profile)returnedProfiles.get(i);
                    tempBuf.append(pr.getProfileId()).append("_").append(dimGroupId);
                    request.setAttribute(tempBuf.toString(), pr);
                }
            }

            return profilesToReturn;
        }

        /**
         * Return Vector of Profile objects by vector profile IDs and dimGroup ID
         */
        public Vector getProfilesInfo(Vector vecProfileId, String dimGroupId, boolean withStaticFilters) throws TopazSiteException {
           // One getProfileInfo call per id, each of which makes several remote calls (name, type,
           // dimensions).
           Vector profilesVec = new Vector(vecProfileId.size());

           for (int i=0; i<vecProfileId.size(); i++) {
               String profileId = (String)vecProfileId.get(i);
               Profile profile = getProfileInfo(profileId, dimGroupId, withStaticFilters);
               profilesVec.add(profile);
           }
           return profilesVec;
        }

        /**
         * The default leaves statically filtered values out of the AA dimensions instead of
         * marking them excluded.
         */
        public Vector getProfilesInfo(Vector vecProfileId, String dimGroupId) throws TopazSiteException {
            return getProfilesInfo(vecProfileId, dimGroupId, false);
        }

        /**
        * @return Profile Profile object by profile ID and dimGroup ID
        */
        public Profile getProfileInfo(String profileId, String dimGroupId, boolean withStaticFilters) throws TopazSiteException {
            // Name and type are read through the session's ProfileTBP, which also validates the
            // id. The group id then selects the source: AIM group ids build group dimensions, the
            // recursive measurement group builds the measurement dimension, and anything else is
            // read from the profile's dimension XML. With withStaticFilters, filtered values are
            // then marked excluded rather than removed.
            Profile profile = new Profile();
            profile.setProfileName(getProfileName(profileId));
            profile.setProfileType(getProfileType(profileId));
            profile.setProfileId(profileId);
            if( dimGroupId.equals(AIM_GROUP_DIM_GROUP_ID) || dimGroupId.equals(AIM_GROUP_DIM_GROUP_ID_RECURSIVE) ){
                addMeasDimGroupToProfile(profile, dimGroupId);
            } else if (dimGroupId.equals(AIM_MEASUREMENT_DIM_GROUP_ID_RECURSIVE)){
                addMeasurementsToProfile(profile);
            } else {
                getProfileInfo(profile, dimGroupId, withStaticFilters);
            }
            if (withStaticFilters) {
                updateProfilesStaticFilters(profile);
            }
            return profile;
        }

         /**
         * Fills the given Profile object with the dimensions of the dimGroup ID
         */
        public void getProfileInfo(Profile profile, String dimGroupId, boolean withStaticFilters) throws TopazSiteException {
            // Fetches the dimension XML for the group and turns it into Dimension vectors on the
            // given Profile.
            String profileId = profile.getProfileId();
            Element profileDimensionsElm = getProfileDimensionsElement(profileId, dimGroupId, withStaticFilters);
            dimElement2DimObj(profile, profileDimensionsElm, withStaticFilters);
        }

       /**
        * Both a TMCException, which is swallowed without logging, and any other failure, which is
        * logged, lead to -1. The finally block releases the hosts TBP.
        */
       public int findHostId(String profileId, String hostNameOrIP) {
           HostsTBP hostsTBP = null;
           int hostId = -1;
           try {
               hostsTBP = HostsFactory.create();
               hostId =  hostsTBP.findHostId(hostNameOrIP);
               return hostId;
           } catch (TMCException tme){
               //ignore
           } catch (Exception e) {
               CAT.error("Failed find host id by name", e);
           } finally {
             BizProcessUtils.removeEJBObject(hostsTBP);
           }
           return -1;
       }

        /**
         * Parse Xml with dimensions data and create vector of dimension objects
         */
        private void dimElement2DimObj(Profile profile, Element profileDimensionsElm, boolean withStaticFilters) throws TopazSiteException {
            String profileId = profile.getProfileId();
            //goes over dimension elements
            NodeList dimElmList = profileDimensionsElm.getElementsByTagName("Dimension");
            int numOfDims = dimElmList.getLength();
            for( int j=0; j<numOfDims; j++){
                Element dimElm = (Element)dimElmList.item(j);
                String dimId = dimElm.getAttribute("id");

                //goes over dimension values
                NodeList dimValElmList = dimElm.getElementsByTagName("Item");
                int dimLength = dimValElmList.getLength();
                Vector dimVec = new Vector(dimLength);
                for( int k=0; k<dimLength; k++){
                    Element dimValElm = (Element)dimValElmList.item(k);
                    String dimValId = dimValElm.getAttribute("id");
                    String dimValName = dimValElm.getAttribute("name");
                    Dimension dim = new Dimension(dimId, dimValId, dimValName);
                    dim.setActive(true);
                    dimVec.add(dim);
                }
                // order transactions dimension
                if (dimId.equals(AIM_DIM_GROUP_ID)) {
                    // The order map comes from getTransactionOrder with the same static-filter
                    // flag used for the dimensions, so both lists agree on which transactions are
                    // present.
                    dimVec = orderTransactions(dimVec, getTransactionOrderHash(profileId, withStaticFilters));
                    updateTransactionsColors(dimVec, profileId);
                }
                // sort Dimensions By ValId. Sorting used only for Alert Events.
                if (dimId.equals("29")){
                    // Numeric sort by value id, so "9" comes before "10".
                    dimVec = sortDimensionsByValId(dimVec);
                }

                profile.setProfileDimension(dimVec, dimId);
            }
        }

    /**
     * The answer is cached per request under "IF_TO_IGNORE_EXTREME_RESULTS_<id>". The profile
     * system key "CountExtremeAsFailed" equal to "0" means ignore, and any other value, including
     * null, means do not ignore. getProfileTBP runs even on a cache hit, so an invalid id throws
     * either way.
     */
    public boolean getIfToIgnoreExtremedResults(String profId)
            throws TopazSiteException {
        ProfileTBP profileTBP = getProfileTBP(profId);
        HttpServletRequest request = m_session.getRequest();
        //checks if results can be cached on request
        Boolean ifToIgnore = (Boolean) request.getAttribute("IF_TO_IGNORE_EXTREME_RESULTS_" + profId);
        if (ifToIgnore == null) {
            TMCResponse tmcRes;
            String sIfToIgnore;
            synchronized (profileTBP) {
                try {
                    tmcRes = profileTBP
                            .getProfileSystemKey("CountExtremeAsFailed");
                } catch (RemoteException e) {
                    throw new TopazSiteException(
                            "failed to get profile extremed values definition (RemoteException) from TMC for profile Id "
                                    + profId, e);
                }
            }

            if (tmcRes.isFailure()) {
                throw new TopazSiteException(
                        "failed to get profile extremed values definition from TMC for profile Id "
                                + profId
                                + tmcRes);
            }
            sIfToIgnore = (String) tmcRes.getRetVal();
            if (sIfToIgnore != null && sIfToIgnore.equals("0")) {
                ifToIgnore = Boolean.TRUE;
            } else{
                ifToIgnore = Boolean.FALSE;
            }
            request.setAttribute("IF_TO_IGNORE_EXTREME_RESULTS_" + profId,
                    ifToIgnore);
        }
        return ifToIgnore.booleanValue();
    }

    /**
     * Writes the inverse mapping of the getter: "0" when extremes are to be ignored, "1"
     * otherwise. The request attribute the getter caches is not touched here, so a read later in
     * the same request still returns the cached value.
     */
    public void setIfToIgnoreExtremedResults(String profId, boolean ifToIgnore)
            throws TopazSiteException {
        ProfileTBP profileTBP = getProfileTBP(profId);
        TMCResponse tmcRes;
        synchronized (profileTBP) {
            try {
                if (ifToIgnore) {
                    tmcRes = profileTBP.setProfileSystemKey(
                            "CountExtremeAsFailed", "0");
                } else{
                    tmcRes = profileTBP.setProfileSystemKey(
                            "CountExtremeAsFailed", "1");
                }
            } catch (RemoteException e) {
                throw new TopazSiteException(
                        "failed to get profile extremed values definition (RemoteException) from TMC for profile Id "
                                + profId, e);
            }
        }

        if (tmcRes.isFailure()) {
            throw new TopazSiteException(
                    "failed to get profile extremed values definition from TMC for profile Id "
                            + profId
                            + tmcRes);
        }
    }

    /**
     * The result is sized to the order map, and each dimension goes to the position the map gives
     * its numeric value id. Example: order [7,3,9] gives {7:0,3:1,9:2}; dimensions 3 and 9 land at
     * positions 1 and 2 and position 0 stays null.
     */
    private Vector orderTransactions(Vector trans, HashMap orderMap){
        int size = trans.size();
        Vector result = new Vector(size);
        result.setSize(orderMap.size());
        for (int i = 0; i < size; i++) {
            Dimension dim = (Dimension)trans.get(i);
            Integer index = (Integer)orderMap.get(new Integer(dim.getValId()));
            result.set(index,dim);
        }
        return result;
    }

    /**
     * The method gets all the transactions for the specified profile and then assigns
     * them their appropriate transaction color according to the transaction color
     * assignment in the Customization menu.
     * @param trans - a vector od AIM transactions
     * @throws TopazSiteException
     */
    private void updateTransactionsColors(Vector trans, String profileIdStr) throws TopazSiteException {
        // Colours come from the active customer's transaction colour assignment for this profile;
        // a null or empty colour leaves the dimension's existing colour unchanged.
        int profileId = Integer.parseInt(profileIdStr);
        int customerId = getUserSettings().getActiveCustomerID();
        TransactionColors tranColors = new TransactionColors(customerId, profileId);

        for (int i = trans.size() - 1; i >= 0; i--) {
            Dimension dim = (Dimension) trans.get(i);
            String tranId = dim.getValId();
            String color = tranColors.getTransactionColor(Integer.parseInt(tranId));
            if (color != null && color.length() > 0)
                dim.setColor(color);

        }

    }

    /**
     * Reorders transactions according to the order map.
     */
    private TopazTransaction[] orderTransactions(TopazTransaction[] trans, HashMap orderMap){
        // The result has the same length as the input, so every transaction id must be present in
        // the map with an index below that length.
        int size = trans.length;
        TopazTransaction[] result = new TopazTransaction[size];
        for (int i = 0; i < size; i++) {
            Integer index = (Integer)orderMap.get(new Integer(trans[i].getTransactionID()));
            result[index.intValue()] = trans[i];
        }
        return result;
    }

    /**
     * A non-numeric id throws NumberFormatException unwrapped, and a non-positive id throws
     * TopazSiteException. A ProfileTBP cached in the session is probed with getProfileID; if the
     * probe throws, a new one is created and replaces the cached entry.
     */
    private ProfileTBP getProfileTBP(String profileId) throws TopazSiteException {
        ProfileTBP profileTBP = null;
        //check profile ID
        int iProfId = Integer.parseInt(profileId);
        if(iProfId <= 0) {
            throw new TopazSiteException("Trying to get ProfileTBP with Ileagal id : "+profileId);
        }
        profileTBP = m_session.getProfileTBP(profileId);
        if(profileTBP == null) {
           profileTBP = createProfileTBP(iProfId);
           m_session.setProfileTBP(profileId, profileTBP);
        } else { // test the profileTBP remote object
            try {
                synchronized(profileTBP) {
                    profileTBP.getProfileID();
                }
            } catch(Exception e) {
                profileTBP = createProfileTBP(iProfId);
                m_session.setProfileTBP(profileId, profileTBP);
            }
        }
        return profileTBP;
    }

    /**
     * Creation runs while holding the session's UserTBP lock, so it is serialized with the other
     * calls made on that user object; any failure is wrapped.
     */
    private ProfileTBP createProfileTBP(int profileId) throws TopazSiteException {
        try {
            UserTBP userTBP = m_session.getUserTBP();
            synchronized(userTBP) {
                //create remote object ProfileTBP
                return ProfileFactory.create(profileId);
            }
        } catch (Exception e) {
            throw new TopazSiteException("Failed to create profileTBP for profileID "+profileId, e);
        }
    }

    /**
     * Returns a new CustomersTBP each time; the caller is responsible for removing it, as
     * getCustomers does in its finally block.
     */
    private CustomersTBP getCustomersTBP() throws TopazSiteException {
        CustomersTBP custTBP = null;
        try {
            custTBP = CustomersFactory.create();
            return custTBP;
        } catch (Exception e) {
            throw new TopazSiteException("Failed to create custTBP ", e);
        }
    }


    /**
     * A remote exception and a failure response are reported separately, with the response text
     * appended in the second case.
     */
    public String getProfileName(String profId) throws TopazSiteException {
        ProfileTBP profileTBP = getProfileTBP(profId);
        TMCResponse tmcRes;
        synchronized(profileTBP) {
            try {
                tmcRes = profileTBP.getProfileName();
            } catch(RemoteException e) {
                throw new TopazSiteException("failed to get profile name from TMC for profile Id " + profId, e);
            }
        }
        if(tmcRes.isFailure()) {
            throw new TopazSiteException("failed to get profile name from TMC for profile Id " + profId + tmcRes);
        }
        return (String) tmcRes.getRetVal();
    }

    /**
     * Same pattern as getProfileName but reads the name through getDBProfileName, and also treats
     * a null response as a failure.
     */
    public String getProfileDBName(String profId) throws TopazSiteException {
        ProfileTBP profileTBP = getProfileTBP(profId);
        TMCResponse tmcRes = null;
        synchronized(profileTBP) {
            try {
                tmcRes = profileTBP.getDBProfileName();
            } catch(RemoteException e) {
                throw new TopazSiteException("failed to get profile name from TMC (select from DB) for profile Id " + profId, e);
            }
        }
        if (tmcRes == null || tmcRes.isFailure()) {
            throw new TopazSiteException("failed to get profile name from TMC (select from DB) for profile Id " + profId + tmcRes);
        }
        return (String) tmcRes.getRetVal();
    }

    /**
     * The remote value is an Integer and is unboxed.
     */
    public int getProfileType(String profId) throws TopazSiteException {
        ProfileTBP profileTBP = getProfileTBP(profId);
        TMCResponse tmcRes;
        synchronized(profileTBP) {
            try {
                tmcRes = profileTBP.getProfileType();
            } catch(RemoteException e) {
                throw new TopazSiteException("failed to get profile name from TMC for profile Id " + profId, e);
            }
        }
        if(tmcRes.isFailure()) {
            throw new TopazSiteException("failed to get profile name from TMC for profile Id " + profId + tmcRes);
        }
        Integer type = (Integer)tmcRes.getRetVal();
        return type.intValue();
    }
    /**
     * The group id picks the dimensions. AA ("1" or "1003") fetches dimensions 2, 3 and 5 and
     * strips static filters unless withStaticFilters is set. ALERT fetches 20, 19 and 29. "1007"
     * takes the ids listed for dimension group "1007". Anything else is parsed as a group id and
     * fetched by group, with a warning.
     */
    private Element getProfileDimensionsElement(String profileId, String dimGroupId, boolean withStaticFilters) throws TopazSiteException {
        ProfileTBP profileTBP = getProfileTBP(profileId);

        //get profile dimensions
        try {
            Element dimsElm = null;
            CAT.debug("START OF PROFILE TBP getDimensions");
            synchronized(profileTBP) {
                if ( dimGroupId.equals(AA_DIM_GROUP_ID) || dimGroupId.equals(AA_DIM_GROUP_ID_WITH_ERR)){
                    dimsElm = (Element)profileTBP.getDimensionsByDimensionIDs(AA_DIM_GROUP).getRetVal();
                    //remove static filtered values
                    if (!withStaticFilters) {
                        removeStaticFilteredDims(dimsElm, profileId);
                    }
                } else if( dimGroupId.equals(ALERT_DIM_GROUP_ID)) {
                    dimsElm = (Element)profileTBP.getDimensionsByDimensionIDs(ALERT_DIM_GROUP).getRetVal();
                } else if( dimGroupId.equals(DIM_ID_TARGET_HOST_NAME)){
                    // The dimension ids of group "1007" come from the lazily loaded
                    // dimension-group map as strings and are parsed to ints for the remote call.
                    Vector vec = getDimensionIds(WT_DIM_GROUP_ID);
                    int[] iDimArr = new int[vec.size()];
                    for(int j=0;j<vec.size();j++){
                        iDimArr[j] = Integer.parseInt( (String)vec.get(j) );
                    }
                     dimsElm = (Element)profileTBP.getDimensionsByDimensionIDs(iDimArr).getRetVal();
                } else {
                    CAT.warn("Trying to get Dimensions data from TMC with wrong dim group. dimGroupId = "+dimGroupId);
                    int[] intDimGroupIds = new int[1];
                    intDimGroupIds[0] = Integer.parseInt(dimGroupId);
                    dimsElm = (Element)profileTBP.getDimensionsByGroupIDs(intDimGroupIds).getRetVal();
                }
            } //end of synchronized block
            if (CAT.isDebugEnabled()){
                CAT.debug("Dimensions: "+XMLUtil.getXMLString(dimsElm));
            }
            CAT.debug("END OF PROFILE TBP getDimensions");
            return dimsElm;
        }
        catch(RemoteException e){
            // Only the exception message is carried into the TopazSiteException; the
            // RemoteException itself is not attached as the cause.
            throw new TopazSiteException("Failed to obtain dimensions from profile tbp due to exception "+e.getMessage());
        }
    }

    /**
     * Loads the maps on first use; returns null for an unknown name.
     */
    public static String getDimensionId(String dimName) throws TopazSiteException {
        if (m_dimName2IdMap == null) {
            initDimensionMaps();
        }
        return (String) m_dimName2IdMap.get(dimName);
    }

    public static String getDimensionName(String dimId) throws TopazSiteException {
        if (m_dimId2NameMap == null) {
            initDimensionMaps();
        }
        return (String) m_dimId2NameMap.get(dimId);
    }

    public static Vector getDimensionIds(String dimGroupId) throws TopazSiteException {
        if (m_dimgroupId2GroupIdsMap == null) {
            initDimensionMaps();
        }
        return (Vector) m_dimgroupId2GroupIdsMap.get(dimGroupId);
    }

    /**
     * Synchronized so concurrent first callers do not load at the same time. It reads the
     * dimension and group lists from the server, releases the ServerTBP, and then adds the virtual
     * entries from XML files. Because map.put replaces values, a virtual entry with an existing id
     * overrides the server's.
     */
    private static synchronized void initDimensionMaps() throws TopazSiteException {
            //get Dimensions from TMC
        TMCElementResponse tmcDimListEltRes, tmcDimGroupListEltRes;
        try {
            ServerTBP serverTBP = ServerFactory.create();
            tmcDimListEltRes = serverTBP.getDimensionsList();
            tmcDimGroupListEltRes = serverTBP.getDimensionGroupsList();
            serverTBP.remove();
        } catch( Exception e ){
            throw new TopazSiteException("Failed to get Dimensions Data from TMC. ", e);
        }
        // Either failure response aborts the load before any map is touched.
        if( (tmcDimListEltRes.isFailure() || tmcDimGroupListEltRes.isFailure()) ) {
            throw new TopazSiteException("Failed to get Dimensions Data from TMC.");
        }
        Element dimensionsElm = tmcDimListEltRes.getElement();
        Element dimGroupsElm = tmcDimGroupListEltRes.getElement();
        parseDimensionsElm( dimensionsElm );
        parseDimGroupsElm( dimGroupsElm );
        addVirtualDimensions();
        addVirtualDimGroups();
    }

    /**
     * The path is built from the topaz.home system property; a missing or unparsable file becomes
     * a TopazSiteException and interrupts initDimensionMaps.
     */
    private static void addVirtualDimensions() throws TopazSiteException {
    	Document virDimDoc = null;
    	try {
    		DOMParser domParser = new DOMParser( false );
    		virDimDoc = domParser.parse(System.getProperty("topaz.home") + "/xml/site_xml/virtual_dimensions/Dimensions.xml" );
    	}
    	catch(Exception e){
    		throw new TopazSiteException("Failed to parse " + System.getProperty("topaz.home") + "/xml/site_xml/virtual_dimensions/Dimensions.xml", e);
    	}
        parseDimensionsElm(virDimDoc.getDocumentElement());
    }

    /**
     * Same as addVirtualDimensions, for DimensionGroups.xml and the group map.
     */
    private static void addVirtualDimGroups( ) throws TopazSiteException {
    	Document virDimgroupDoc = null;
    	try {
    		DOMParser domParser = new DOMParser( false );
    		virDimgroupDoc = domParser.parse(System.getProperty("topaz.home") + "/xml/site_xml/virtual_dimensions/DimensionGroups.xml" );
    	}
    	catch(Exception e){
    		throw new TopazSiteException("Failed to parse " + System.getProperty("topaz.home") + "/xml/site_xml/virtual_dimensions/DimensionGroups.xml", e);
    	}
        parseDimGroupsElm(virDimgroupDoc.getDocumentElement());
    }

    /**
     * The maps are created only when null, so the second (virtual) pass adds to them rather than
     * replacing them. When two dimensions share a name, the later one wins in the name-to-id map.
     */
    private static void parseDimensionsElm(Element dimensionsElm){
        NodeList dimensionsEltList = dimensionsElm.getElementsByTagName("Dimension");
        int numOfDimensions = dimensionsEltList.getLength();
        if ( m_dimId2NameMap == null ) {
            m_dimId2NameMap = new HashMap( numOfDimensions );
        }
        if ( m_dimName2IdMap == null ) {
            m_dimName2IdMap = new HashMap( numOfDimensions );
        }
        for( int i=0; i<numOfDimensions; i++){
            Element dimElm = (Element)dimensionsEltList.item(i);
            String id = dimElm.getAttribute("id");
            String name = dimElm.getAttribute("name");
            m_dimId2NameMap.put(id, name);
            m_dimName2IdMap.put(name, id);
        }
    }

    /**
     * Each Group id maps to a Vector of its nested Dimension ids in document order; a group listed
     * again replaces its earlier vector.
     */
    private static void parseDimGroupsElm(Element dimGroupsElm){
        NodeList dimGroupsEltList = dimGroupsElm.getElementsByTagName("Group");
        int numOfGroups = dimGroupsEltList.getLength();
        if ( m_dimgroupId2GroupIdsMap == null ) {
            m_dimgroupId2GroupIdsMap = new HashMap(numOfGroups);
        }
        for( int i=0; i<numOfGroups; i++){
            Element groupElm = (Element)dimGroupsEltList.item(i);
            String groupId = groupElm.getAttribute("id");
            NodeList groupDimensionsEltList =  groupElm.getElementsByTagName("Dimension");
            int numOfGroupDimensions = groupDimensionsEltList.getLength();
            Vector dimIds = new Vector(numOfGroupDimensions);
            for(int j=0; j < numOfGroupDimensions; j++) {
                Element dimElm = (Element)groupDimensionsEltList.item(j);
                String dimId = dimElm.getAttribute("id");
                dimIds.add(dimId);
            }
            m_dimgroupId2GroupIdsMap.put(groupId, dimIds);
        }
    }

    /**
     * This initializes the global User Session parameters
     * @throws TopazSiteException
     */
    private void initGlobalReportSettings() throws TopazSiteException {
        // The map is keyed by dimension-group id: "1" (AA) to dimension "2", "2" (AIM) to "7", and
        // "3" (ALERT) to "29".
        HashMap measurements = new HashMap();

        // Add ActiveAgent measurement
        String[] activeAgentMeasurement = new String[1];
        activeAgentMeasurement[0] = "2";
        measurements.put("1", activeAgentMeasurement);

        // Add AIM measurement
        String[] aimMeasurement = new String[1];
        aimMeasurement[0] = "7";
        measurements.put("2", aimMeasurement);

        // Add Alert measurement
        String[] activeAlertMeasurement = new String[1];
        activeAlertMeasurement[0] = "29";
        measurements.put("3", activeAlertMeasurement);

        //Initialize global time frame to default
        String timeFrameKey = TimeFrameUtils.getDefaultTimeFrameKey();
        Step step = TimeFrameUtils.getStepFromTimeFrame(timeFrameKey);
        Calendar endDate = getUserSettings().getUserTime();
        Calendar startDate = TimeFrameUtils.moveCalendarBack(endDate, timeFrameKey);

        ReportSettings globalReportSettings = new ReportSettings(
                    startDate.getTime(),
                    endDate.getTime(),
                    step, measurements);

        // Stored under the session key "global" as the starting report settings for this login.
        globalReportSettings.setPredefinedTimeFrame(timeFrameKey);

        // Store global reports settings in session
        m_session.setReportSettings("global", globalReportSettings);
    }

    public String getLinkToBV(String URL){
        String res = null;
        Boolean isBVLogin = (Boolean) m_session.getAttribute("is_bv_login");
        if ( (isBVLogin != null) && isBVLogin) {
            res = m_session.getBVServerName();
            String bv_session_id = (String) m_session.getAttribute("BV_SessionID");
            String bv_engine_id = (String) m_session.getAttribute("BV_EngineID");

            res = "http://"+res+"/"+URL+"?"
                  +"BV_SessionID"+"="+bv_session_id
                  +"&"
                  +"BV_EngineID"+"="+bv_engine_id;
        }
        return res;
    }

    public String getLinkBackToBV() throws TopazSiteException{
        String resourceFile = "Strings";
        ResourceBundle rc = ResourceManager.getResource(resourceFile, Locale.getDefault());

        // The target path comes from the Strings bundle key "links.top.my.mercury" and is passed
        // to getLinkToBV, so the result is null for non-AW logins.
        String myMercuryDirectory = rc.getString("links.top.my.mercury");
        return getLinkToBV(myMercuryDirectory);

    }

    public UserSettings getUserSettings() throws TopazSiteException{
        return getUserSettings(m_session.getSession());
    }

    /**
     * The session object is replaced first, then locale and time zone are pushed to the remote
     * user. Remote failures are only logged, so the session may hold settings the server never
     * received.
     */
    public void setUserSettings(UserSettings us){
        m_session.setAttribute("user_settings", us);
        UserTBP userTBP = m_session.getUserTBP();
        try {
            synchronized(userTBP) {
                userTBP.setLocale(us.getUserLocale());
                userTBP.setTimeZone(us.getUserTimeZone());
            }
        }
        catch (RemoteException e) {
            CAT.error("Failed to set the TimeZone/Locale of the user to the TMC. ", e);
        } catch (TMCInconsistentApplicationStateException e) {
            CAT.error("Failed to set the TimeZone/Locale because this user was deleted. ", e);
        }
    }

    /**
     * Returns a Vector of Profile IDs (as Strings) that are activated for the specified profile type.
     */
    public Vector getActiveProfilesAsStringVector(int profileType) throws Exception{
        // Converts the Integer ids from getActiveProfiles to strings, keeping their order.
        Vector newArr = new Vector();
        ArrayList arr = getActiveProfiles(profileType);

        for( int i=0; i<arr.size(); i++){
            int profileId = ((Integer)arr.get(i)).intValue();
            newArr.add(String.valueOf(profileId));
        }
        return newArr;
    }

    /* Public methods for active profile list */
    /**
     * Returns an ArrayList of Profile IDs that are activated for the specified profile type.
     * @param  profileType  an integer specifying the requested profile type
     * @return an ArrayList of active profile IDs (as Integers) or an empty ArrayList
     */
    public ArrayList getActiveProfiles(int profileType) throws Exception {
        return getActiveProfiles(new int[]{profileType});

    }

    public ArrayList getActiveProfiles() throws Exception{
        return getActiveProfiles(ALL_PROFILE_TYPES);
    }

    /**
     * Returns true only when a new list was stored. A list already set during this request blocks
     * another. A missing "filterProfilesId" parameter reuses the session list. The parsed list is
     * compared with the session list, ignoring order, and is stored only when it differs.
     */
    public boolean setActiveProfileList(HttpServletRequest request) {
        //If a list was already stored during this request,
        //it is not stored again.
        if (request.getAttribute("active_profiles") != null){
            CAT.error("Active profile list was already set earlier.");
            return false;
        }

        String activeProfileListStr = request.getParameter("filterProfilesId");
        if (activeProfileListStr == null || activeProfileListStr.length() == 0)
        {
            request.setAttribute("active_profiles", m_session.getActiveProfiles());
            return false;
        }
        try {
            String[] strVec = activeProfileListStr.split(",");
            ArrayList activeProfileList = new ArrayList();
            // Parsed from last to first, so "5,8,12" becomes [12,8,5]. A non-numeric entry throws,
            // and the catch below logs it and returns false.
            for(int i = strVec.length - 1; i >= 0; i--)
            {
                activeProfileList.add(new Integer(strVec[i]));
            }

            //the list is stored only if it differs from the one in session
            ArrayList oldActiveProfileList = (m_session.getActiveProfiles());
            boolean storeToDB = oldActiveProfileList == null;
            if (oldActiveProfileList != null){
                // Equal sizes plus every new id found in the old list count as equal; with
                // duplicates, [1,1] and [1,2] would pass this test.
                boolean listsAreEqual = oldActiveProfileList.size() == activeProfileList.size();
                for(Iterator iter = activeProfileList.iterator(); listsAreEqual && iter.hasNext();)
                {
                    listsAreEqual = oldActiveProfileList.contains(iter.next());
                }
                if (listsAreEqual){
                    request.setAttribute("active_profiles", oldActiveProfileList);
                    return false;
                }
                storeToDB = true;
            }
            if (storeToDB){
                storeActiveProfileList(activeProfileList);
                return true;
            }
            return false;
        }
        catch(Exception e)
        {
            CAT.error("Invalid Active Profile Id passed from NavBar form: ["
                        + activeProfileListStr+ "]", e);
            return false;
        }
    }

    /**
     * A failed save is only logged; the session and request still get the new list, so the page
     * uses it even when it was not saved.
     */
    private void storeActiveProfileList(ArrayList activeProfilesList) {
        try {
           int userId = getUserSettings().getUserID();
           int customerId = getUserSettings().getActiveCustomerID();
           ActiveProfileList.setProfileSelection(customerId, userId, activeProfilesList);
        } catch (Exception e) {
           CAT.error("Failed to save multiple profile selection for user.", e);
        }
       m_session.setActiveProfiles(activeProfilesList);
       m_session.getRequest().setAttribute("active_profiles", activeProfilesList);
    }

    /* Public methods for active profile*/
    /**
     * Returns an active profile ID for the specified profile type
     * @param  profileType  an integer specifying the requested profile type
     * @return active profile ID
     */
    public int getActiveProfile(int profileType) {
        // The IllegalArgumentException is thrown only for a null or empty array, which a
        // one-element array never is; -1 is returned if it happens anyway.
        try {
            return getActiveProfile(new int[]{profileType});
        } catch (IllegalArgumentException e) {
            CAT.error("An impossible thing happened.", e);
        }
        return -1;
    }

    /**
     * Sets an active profile ID for the specified profile type.
     * This method calls getProfileType() internally and thus may throw an exception.
     * @param  activeProfId  an active profile ID
     * @throw TopazSiteException if the profile type could not be retrieved
     */
    public void setActiveProfile(int activeProfId) throws TopazSiteException
    {
        // Reads the profile type from the server; an unknown or invalid id throws before anything
        // is changed.
        int profType = getProfileType(String.valueOf(activeProfId));
        setActiveProfile(profType, activeProfId);
   	}

    /**
     * Sets an active profile ID for the specified profile type.
     * @param  profType  Profile type
     * @param  activeProfId  an active profile ID
     */
    public void setActiveProfile(int profType, int activeProfId)
    {
        // Updates the session, the request attribute "<type>_active_profile" that
        // getActiveProfile(int[]) checks first, and the session's active type, then saves the
        // selection. A failed save is only logged.
        Integer profId = new Integer(activeProfId);
        m_session.setActiveProfile(profType, profId);
        m_session.getRequest().setAttribute(String.valueOf(profType) + "_active_profile", profId);
        m_session.setActiveProfileType(profType);
     	try {
            int userId = getUserSettings().getUserID();
            int customerId = getUserSettings().getActiveCustomerID();
            ActiveProfile.setProfileSelection(customerId, userId, profType, activeProfId);
       	} catch (Exception e) {
            CAT.error("Failed to set active profile", e);
        }
   	}

    public LicenseInfo getLicenseInfo() {
        return getLicenseInfo(false);
    }

    /**
     * Returns -1 when the remote call fails or the licence query reports failure.
     */
    public int getAADaysLeft() {
        int AADaysLeft = -1;

        LicenseTBP licenceTBP = null;
        try {
            licenceTBP = LicenseFactory.create();

            TMCIntegerResponse res = (TMCIntegerResponse)licenceTBP.getDaysLeft(1);
            if( !res.isFailure() ) {
                AADaysLeft = res.intValue();
            }
        } catch(Exception e) {
            CAT.error("Failed to get Active Agent licence info from the TMC. ", e);
        }

        return AADaysLeft;
    }

    public LicenseInfo getLicenseInfo(boolean fromLogin) {

        // Every value starts at -1 or null and is replaced only by a successful, non-null answer.
        // An exception stops the remaining queries, so the LicenseInfo carries whatever was
        // collected before it.
        int SlmDaysLeft = -1;
        int RcaDaysLeft = -1;
        int ObserverDaysLeft = -1;
        int AADaysLeft = -1;
        int installFlavor = -1;
        int buildNum = -1;
        int J2eeDaysLeft = -1;

        String companyName = null;
        String userName = null;
        String maintNum = null;
        String productVersion = null;
        String productVersionName = null;

        try {
            DeploymentConfigurationTBP dcTBP = DeploymentConfigurationFactory.create();
            LicenseTBP licenceTBP = LicenseFactory.create();

            TMCIntegerResponse tmcGetSlmDaysLeftRes = (TMCIntegerResponse)licenceTBP.getDaysLeft(4);
            if (tmcGetSlmDaysLeftRes.isSuccess() && tmcGetSlmDaysLeftRes.getRetVal() != null) {
                SlmDaysLeft = tmcGetSlmDaysLeftRes.intValue();
            }

            // Outside login in AW mode, RCA availability comes from the customer property read by
            // getAWRcaLicenseInfo instead of the licence query.
            if (!fromLogin && TopazSite.ifAW()) {
                RcaDaysLeft = getAWRcaLicenseInfo();
            } else {
                TMCIntegerResponse tmcGetRcaDaysLeftRes = (TMCIntegerResponse)licenceTBP.getDaysLeft(8);
                if (tmcGetRcaDaysLeftRes.isSuccess() && tmcGetRcaDaysLeftRes.getRetVal() != null) {
                    RcaDaysLeft = tmcGetRcaDaysLeftRes.intValue();
                }
            }

            TMCIntegerResponse tmcGetObserverDaysLeftRes = (TMCIntegerResponse)licenceTBP.getDaysLeft(2);
            if (tmcGetObserverDaysLeftRes.isSuccess() && tmcGetObserverDaysLeftRes.getRetVal() != null) {
                ObserverDaysLeft = tmcGetObserverDaysLeftRes.intValue();
            }

            TMCIntegerResponse tmcGetJ2eeDaysLeftRes = (TMCIntegerResponse)licenceTBP.getDaysLeft(64);
            if (tmcGetJ2eeDaysLeftRes.isSuccess() && tmcGetJ2eeDaysLeftRes.getRetVal() != null) {
                J2eeDaysLeft = tmcGetJ2eeDaysLeftRes.intValue();
            }

            // Active Agent days left
            TMCIntegerResponse tmcGetAADaysLeftRes = (TMCIntegerResponse) licenceTBP.getDaysLeft(1);
            if (tmcGetAADaysLeftRes.isSuccess() && tmcGetAADaysLeftRes.getRetVal() != null) {
                AADaysLeft = tmcGetAADaysLeftRes.intValue();
            }

            TMCIntegerResponse tmcGetBuildNumRes = dcTBP.getProductBuildNumber();
            if (tmcGetBuildNumRes.isSuccess() && tmcGetBuildNumRes.getRetVal() != null) {
                buildNum = tmcGetBuildNumRes.intValue();
            }

            TMCIntegerResponse tmcGetInstallFlavorRes = dcTBP.getTopazInstallFlavor();
            if (tmcGetInstallFlavorRes.isSuccess() && tmcGetInstallFlavorRes.getRetVal() != null) {
                installFlavor = tmcGetInstallFlavorRes.intValue();
            }

            TMCStringResponse tmcGetCompanyNameRes = licenceTBP.getCompanyName();
            if (tmcGetCompanyNameRes.isSuccess()) {
                companyName = tmcGetCompanyNameRes.getString();
            }

            TMCStringResponse tmcGetUserNameRes = licenceTBP.getUserName();
            if (tmcGetUserNameRes.isSuccess()) {
                userName = tmcGetUserNameRes.getString();
            }

            TMCStringResponse tmcGetMaintNumRes = licenceTBP.getMaintenanceNumber();
            if (tmcGetMaintNumRes.isSuccess()) {
                maintNum = tmcGetMaintNumRes.getString();
            }

            TMCStringResponse tmcGetProductVersionRes = dcTBP.getProductVersion();
            if (tmcGetProductVersionRes.isSuccess()) {
                productVersion = tmcGetProductVersionRes.getString();
            }

            TMCStringResponse tmcGetProductVersionNameRes = dcTBP.getProductVersionName();
            if (tmcGetProductVersionNameRes.isSuccess()) {
                productVersionName = tmcGetProductVersionNameRes.getString();
            }
            dcTBP.remove();
            licenceTBP.remove();

        } catch(Exception e) {
            CAT.error("Failed to get license info from the TMC. ", e);
        }

        return new LicenseInfo(SlmDaysLeft, RcaDaysLeft, ObserverDaysLeft,
                               AADaysLeft, J2eeDaysLeft, companyName, userName,
                               maintNum, productVersion, productVersionName,
                               installFlavor, buildNum);
    }

    //START - SM PM structure

    public GroupNode getAIMSGroupBasic(int iProfileId, int iGroupId) throws TopazSiteException {
        return getAIMSGroup(iProfileId, iGroupId, false);
    }

    /**
     * A failure or null response throws inside the try, and that exception is caught again by the
     * generic catch, so callers see the "Failed to create AIMsTBP" message with the original as
     * cause.
     */
    public GroupNode getAIMSGroup(int iProfileId, int iGroupId, boolean details) throws TopazSiteException {
        try {
            AIMsTBP aimTPB = AIMsFactory.create();
            TMCResponse tmcRes = aimTPB.getGroup(iProfileId, iGroupId, details);
            aimTPB.remove();
            if(tmcRes.isFailure() || tmcRes.getRetVal() == null) {
                throw new TopazSiteException("Failed to get the group details from TMC for profileId=" + String.valueOf(iProfileId) + " groupId=" + String.valueOf(iGroupId));
            }
            return (GroupNode) tmcRes.getRetVal();
        } catch (RemoteException e) {
            throw new TopazSiteException("Failed to get the group details from TMC for profileId=" + String.valueOf(iProfileId) + " groupId=" + String.valueOf(iGroupId), e);
        } catch (Exception e) {
            throw new TopazSiteException("Failed to create AIMsTBP for profileId " + iProfileId, e);
        }
    }

    /**
     * Counts only direct children that are groups; nested levels are not visited.
     */
    public int getNumberOfSubAIMGroups(GroupNode node) throws TopazSiteException {
        int iNumberOfSubGroups = 0;
        Iterator it = node.getChildsList().iterator();
        while (it.hasNext()) {
            Object nextChild = it.next();
            if (nextChild instanceof GroupNode) {
                iNumberOfSubGroups++;
            }
        }
        return iNumberOfSubGroups;
    }

    /**
     * Counts only direct measurement children of the node.
     */
    public int getNumberOfSubAIMMeasurements(GroupNode node) throws TopazSiteException {
        int iNumberOfSubMeasurements = 0;
        Iterator it = node.getChildsList().iterator();
        while (it.hasNext()) {
            Object nextChild = it.next();
            if (nextChild instanceof MeasurementBaseNode) {
                iNumberOfSubMeasurements++;
            }
        }
        return iNumberOfSubMeasurements;
    }

    /**
     * USes MeasurementDetailEnum as controller
     */
    public GroupNode[] getSiteScopeTopLevelGroups(int iProfileId) throws TopazSiteException {
        // Top-level groups only (depth 1), without measurements, checked against the current
        // user's permissions.
        return getSiteScopeTopLevelGroups(iProfileId, SM_NO_MEASUREMENTS, 1);
    }

    public GroupNode[] getSiteScopeTopLevelGroups(int iProfileId, int measurementsDetail, int depth) throws TopazSiteException {
    	int userId =  getUserSettings().getUserID();
        return getSiteScopeTopLevelGroups(iProfileId, measurementsDetail, depth, userId, true);
    }

  	/**
     *  will check permissions according to userId if checkPermission=true
     *	uses depth controller to fill group tree down from the root
     *	uses MeasurementDetailEnum as controller
     *
     * @return Array of GroupNode elements
     */

    public static GroupNode[] getSiteScopeTopLevelGroups(int iProfileId, int measurementsDetail, int depth, int userId, boolean checkPermission)	throws TopazSiteException{
        // With checkPermission, only groups the user may see are returned; otherwise all top-level
        // groups are fetched with a fixed 2 as the second argument. A null result returns null, so
        // callers must handle it, as addMeasDimGroupToProfile does.
        try {
            AIMsTBP aimTPB = AIMsFactory.create();
            TMCListResponse tmcRes;
            if(checkPermission) {
				tmcRes = aimTPB.getTopLevelGroupsForUser(iProfileId, userId, depth, measurementsDetail);
            } else {
                tmcRes = aimTPB.getAllTopLevelGroups(iProfileId, 2, depth, measurementsDetail);
            }
			aimTPB.remove();
			if (tmcRes.isFailure()){
				throw new TopazSiteException("Failed to get the profile aims editable groups from TMC for profileId=" + String.valueOf(iProfileId));
			}
			if(tmcRes.getRetVal() == null) {
				return null;
			} else {
				List list = tmcRes.getList();
				GroupNode[] gn = new GroupNode[list.size()];
				list.toArray(gn);
				return gn;
			}
		} catch(RemoteException e) {
            throw new TopazSiteException("Failed to get the profile aims editable groups from TMC for profileId=" + String.valueOf(iProfileId), e);
		} catch(Exception e) {
			throw new TopazSiteException("Failed to create AIMsTBP for profileId " + iProfileId, e);
		}
    }

    /**
 	 *		@return Element of the Sitescope Monitor Tree
     */

    public Element getSiteScopeMonitorsXML(String profileId) throws TopazSiteException {
        	// Passes the session's validated ProfileTBP to the AIMs call; a null result yields
        	// null and a failure response throws.
        	try {
	            AIMsTBP aimTPB = AIMsFactory.create();
                ProfileTBP profTbp = getProfileTBP(profileId);
	            TMCResponse tmcRes = aimTPB.getAllMonitorsAsXML(profTbp);
	            aimTPB.remove();
	            if(tmcRes.isFailure()) {
        	        throw new TopazSiteException("Failed to get the profile aims editable groups from TMC for profileId=" + profileId);
	            }
	            if(tmcRes.getRetVal() == null) {
        	        return null;
	            } else {
        	        return (Element) tmcRes.getRetVal();
	            }
        	} catch(RemoteException e) {
	            throw new TopazSiteException("Failed to get the profile aims editable groups from TMC for profileId=" + profileId, e);
        	} catch (Exception e) {
            	throw new TopazSiteException("Failed to create AIMsTBP for profileId " + profileId, e);
	        }

    	}

    /**
     * USes MeasurementDetailEnum and Scope as controllers
	 * fills subtree and measures from root of tree!
     */

    public GroupNode getSiteScopeGroupTree(int iProfileId, int groupId, boolean fullDetail) throws TopazSiteException {
        // Returns the full group subtree; fullDetail is passed through to the remote call and
        // controls how much measurement detail it fills in.
        try {
	            AIMsTBP aimTPB = AIMsFactory.create();
	            TMCResponse tmcRes = aimTPB.getGroupCompleteTree(iProfileId, groupId, fullDetail);
	            aimTPB.remove();
	            if(tmcRes.isFailure()) {
        	        throw new TopazSiteException("Failed to get the profile aims editable groups from TMC for profileId=" + String.valueOf(iProfileId));
	            }
	            if(tmcRes.getRetVal() == null) {
        	        return null;
	            } else {
        	        return (GroupNode) tmcRes.getRetVal();
	            }
        	} catch(RemoteException e) {
            	throw new TopazSiteException("Failed to get the profile aims editable groups from TMC for profileId=" + String.valueOf(iProfileId), e);
        	} catch(Exception e) {
			    throw new TopazSiteException("Failed to create AIMsTBP for profileId " + iProfileId, e);
			}
    }

    /**
	 * Sitescope only
	 */

    public Map getSiSMeasurementDetails(int iProfileId, int[] measIds) throws TopazSiteException {
        // The third argument is passed as null; the map returned is whatever the AIMs call
        // produces for the given measurement ids, or null.
        try {
        	AIMsTBP aimTPB = AIMsFactory.create();
            TMCResponse tmcRes = aimTPB.getMeasurementDetails(iProfileId, measIds, null);
            aimTPB.remove();
            if(tmcRes.isFailure()) {
                throw new TopazSiteException("Failed to get the profile aims editable groups from TMC for profileId=" + String.valueOf(iProfileId));
            }
            if(tmcRes.getRetVal() == null) {
                return null;
            } else {
                return (Map)tmcRes.getRetVal();
            }
        } catch(RemoteException e) {
            throw new TopazSiteException("Failed to get the profile aims editable groups from TMC for profileId=" + String.valueOf(iProfileId), e);
        } catch(Exception e) {
            throw new TopazSiteException("Failed to create AIMsTBP for profileId " + iProfileId, e);
        }
    }

    public Enumeration getGroupAllMeasurements(int iProfileId, int iGroupId) throws TopazSiteException {
    	// Collects every measurement under the group, deduplicated by id; the Hashtable gives no
    	// defined order. A missing tree yields an empty enumeration.
    	GroupNode gn = getSiteScopeGroupTree(iProfileId, iGroupId, true);
        Hashtable hash = new Hashtable();
        if (gn == null){
            return hash.elements();
        }
        getGroupAllChildMeasurements(gn, hash);
        return  hash.elements();
	}

    /**
     * Recursion treats every child that is not a measurement as a GroupNode. When a measurement
     * appears in several groups, the first one found is kept.
     */
    private void getGroupAllChildMeasurements(GroupNode grp, Hashtable hash) {
        List lst = grp.getChildsList();
        Iterator it = lst.iterator();

        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof MeasurementBaseNode) {
                MeasurementBaseNode mn = (MeasurementBaseNode) obj;

                //skip measurements already collected from other groups
                if (hash.get(String.valueOf(mn.getID())) == null) {
                    hash.put(String.valueOf(mn.getID()), mn);
                }
            } else {
                getGroupAllChildMeasurements((GroupNode)obj, hash);
            }
        }

    }

 	/**
	 * Returns the id of the group that the given measurement belongs to.
     */
    public static int getGroupIdForMeasId(int profId, int measId) throws TopazSiteException{
    	// Throws both for a failure response and for a null value; a successful answer is the
    	// owning group's id.
    	try {
        	AIMsTBP aimTPB = AIMsFactory.create();
	        TMCIntegerResponse tmcRes = aimTPB.getGroupIdForMeasurementId(profId, measId);
        	aimTPB.remove();
        	if (tmcRes.isFailure() || tmcRes.getRetVal() == null) {
        		throw new TopazSiteException("Failed to get the group id for measurement id from TMC");
        	} else {
        		return tmcRes.intValue();
        	}
	    } catch(RemoteException e) {
		    throw new TopazSiteException("Failed to get the group id from TMC for profileId=" + String.valueOf(profId) + " measurement=" + String.valueOf(measId), e);
        } catch(Exception e)     {
            throw new TopazSiteException("Failed to create AIMsTBP for profileId " + profId, e);
        }
	}

    /**
     * Save transaction thresholdchanges in TMC, the array contains all resolds,
     * not only those that have been changed in the panel.
     * @param transactions - TopazTransaction array
     * @param profileID - profile ID
     * @throws TopazSiteException
     */
    public void setThresholds(TopazTransaction[] transactions, String profileID) throws TopazSiteException {
        // The whole array is sent as is, in the caller's order.
        ProfileTBP profileTBP = getProfileTBP(profileID);
        try {
            synchronized(profileTBP) {
                profileTBP.setThresholds(transactions);
            }
        } catch (RemoteException e) {
            throw new TopazSiteException("Failed to call ProfileTBP.setThresholds for profile " + profileID, e);
        }
    }

    /**
     * save transaction's thresholds and warning options  changes in TMC, the array contains all resolds,
     * not only those that have been changed in the panel.
     * @param transactions - TopazTransaction array
     * @param profileID - profile ID
     * @throws TopazSiteException
     */
    public void saveTransactions(TopazTransaction[] transactions, String profileID) throws TopazSiteException {
        ProfileTBP profileTBP = getProfileTBP(profileID);
        try {
            synchronized(profileTBP) {
                profileTBP.saveTransactions(transactions);
            }
        } catch (RemoteException e) {
            throw new TopazSiteException("Failed to call ProfileTBP.saveTransactions for profile " + profileID, e);
        }
    }
        /**
     * save transaction's thresholds and warning options  changes in TMC, the array contains all resolds,
     * not only those that have been changed in the panel.
     * @param transactions - TopazTransaction array
     * @param profileID - profile ID
     * @throws TopazSiteException
     */
    public void updateTransactions(TopazTransaction[] transactions, String profileID) throws TopazSiteException {
        // Same as saveTransactions but calls the remote save with true as its second argument.
        ProfileTBP profileTBP = getProfileTBP(profileID);
        try {
            synchronized(profileTBP) {
                profileTBP.saveTransactions(transactions, true);
            }
        } catch (RemoteException e) {
            throw new TopazSiteException("Failed to call ProfileTBP.saveTransactions for profile " + profileID, e);
        }
    }

    /** Setting the Dimensions static filters to the TMC (through User ONLY ;( )
     *
     * @param profId the id of the relevant profile
     * @param filteredDimIds the array of the id of the dimensions wanted to be filtered.
     * @param filteredDimValIds 2D array of the ids of the dimensions values (x axis) wanted
     * to be filtered (per dimension Id (y axis)).
     */
    public void setProfileStaticFilters(String profId, int[] filteredDimIds, int[][] filteredDimValIds) {
        CAT.debug("Trying to set static filters to the TMC.");
        // The cached filters are cleared before the remote write, so the next getStaticFilters
        // reloads them even if the write fails. Failures are logged, not thrown.
        m_session.clearCachedStaticFilters(profId);
        // Gettinf the user TBP
        UserTBP userTBP = m_session.getUserTBP();
        try {
            TMCResponse tmcRes;
            synchronized(userTBP) {
                // Personal static filtering
                tmcRes = userTBP.setStaticFilters(Integer.parseInt(profId),
                                                  filteredDimIds, filteredDimValIds);
            }
            if((Object) tmcRes instanceof TMCResponseFailure) {
                CAT.error("Failed to set static filters to TMC");
            }
        } catch(RemoteException e) {
            CAT.error("Failed to set static filters to TMC", e);
        }
    }

    public int[][] getGlobalStaticFilter(int profileId){
    	// Uses a fresh ProfileTBP, not the session's cached one, and releases it in finally.
    	// Returns null on any failure; the filters cover the AA_DIM_GROUP dimensions.
    	ProfileTBP profile1 = null;
    	try{
    		profile1 =  ProfileFactory.create(profileId);
    		TMCResponse resp =  profile1.getGlobalStaticFilters(ManagementProxy.AA_DIM_GROUP);
    		return (int[][])resp.getRetVal();
    	}catch(Exception e){
    		CAT.error("failed to get static filters", e);
    	}finally{
    		if(profile1 != null){
    			BizProcessUtils.removeEJBObject(profile1);
    		}
    	}
    	return null;
    }

    public int[][] getUserStaticFilter(int profileId){
    	// Reads the user's own filters through the session's UserTBP; returns null on any failure.
    	UserTBP user1;
 		try {
 			user1 = m_session.getUserTBP();
 			TMCResponse resp;
 			synchronized(user1){
    			resp = user1.getUserOnlyStaticFilters(profileId, ManagementProxy.AA_DIM_GROUP);
 			}
    		return (int[][])resp.getRetVal();
    	}catch(Exception e){
    		CAT.error("failed to get user static filters", e);
    	}
    	return null;
    }

    public void setGlobalProfileStaticFilters(String profId, int[] filteredDimIds,
                                    int[][] filteredDimValIds) {
        CAT.debug("Trying to set global static filters to the TMC.");
        // Gettinf the user TBP
        UserTBP userTBP = m_session.getUserTBP();
        TMCResponse tmcRes;
        ProfileTBP profile1 = null;
        try {
            synchronized(userTBP) {
                profile1 = ProfileFactory.create(Integer.parseInt(profId));
                tmcRes = profile1.setGlobalStaticFilters(filteredDimIds, filteredDimValIds);
                m_session.clearCachedStaticFilters(profId);
            }
            if(tmcRes.isFailure()) {
                CAT.error("Failed to set static filters to TMC");
            }

            } catch(Exception e) {
                CAT.error("Failed to set static filters to TMC", e);
            }finally{
            	if (profile1 != null){
            		BizProcessUtils.removeEJBObject(profile1);
            	}
            }
    }

    public int getAutoRefreshTime() {
        // The server stores seconds and this returns minutes. Stored values of 0 and 60 to 600 are
        // accepted: 300 gives 5, and 0 gives 0. Anything else, such as 30, is replaced by the
        // default 10 minutes (600 seconds) and 10 is returned. A failure response is logged and
        // then read like a normal value.
        int defaultRefreshTime = 10;
        UserTBP userTBP = m_session.getUserTBP();
        try {
            TMCIntegerResponse tmcAutoRefreshTimeRes;
            synchronized(userTBP) {
                tmcAutoRefreshTimeRes = userTBP.getAutoRefreshTime();
            }
            if (tmcAutoRefreshTimeRes.isFailure()) {
                CAT.error("Failed getting auto refresh time from TMC, setting to default " + defaultRefreshTime);
            }
            int auto = tmcAutoRefreshTimeRes.intValue();

            if (auto != 0 && (auto < 60 || auto > 600)) {
                setAutoRefreshTime(defaultRefreshTime);
                CAT.info("Failed to get the AutoRefreshTime from the TMC. Setting AutoRefreshTime to " +defaultRefreshTime + "min."+ tmcAutoRefreshTimeRes);
                return defaultRefreshTime;
            }
            return tmcAutoRefreshTimeRes.intValue() / 60;
        } catch (RemoteException e) {
            CAT.error("Failed to get the AutoRefreshTime from the TMC. ", e);
        }
        return defaultRefreshTime;
    }

    public void setAutoRefreshTime(int autoRefreshTime) {
        // Converts minutes to seconds: 10 becomes 600.
        UserTBP userTBP = m_session.getUserTBP();
        try {
            synchronized(userTBP) {
                userTBP.setAutoRefreshTime(autoRefreshTime * 60);
            }
        } catch (RemoteException e) {
            CAT.error("Failed to set the AutoRefreshTime to the TMC. ", e);
        }
    }

    public String getPrizmURL() {
        // Returns an empty string for a failure response, a null value or any exception, so
        // callers never get null.
        try {
            DeploymentConfigurationTBP dcTBP = DeploymentConfigurationFactory.create();
            TMCStringResponse tmcPrizmUrlRes = dcTBP.getPrizmURL();
            dcTBP.remove();
            if (tmcPrizmUrlRes.isFailure()) {
                CAT.warn("Failed to get Prism url from TMC - check if key 'Prizm URL' exists in SYSTEM table in the management DB.");
                return "";
            }

            if (tmcPrizmUrlRes.getRetVal() == null) {
                CAT.debug("No Prism url returned from TMC");
                return "";
            }

            return tmcPrizmUrlRes.getString();
        } catch (Exception e) {
            CAT.error("Failed to get Prizm url from TMC");
            return "";
        }
    }

    public void setPrizmURL(String prizmURL){
        // Errors are only logged.
        try {
            DeploymentConfigurationTBP dcTBP = DeploymentConfigurationFactory.create();
            dcTBP.setPrizmURL(prizmURL);
            dcTBP.remove();
        } catch (Exception e) {
            CAT.error("Failed to get Prizm url from TMC");
        }
    }

    /**
     * deletes a custom report from TMC
     * @param reportId
     */
    public boolean deleteUserReport(int reportId){
        // Settings-lookup and delete failures both produce false.
        UserSettings us = null;
        try {
            us = getUserSettings();
            return deleteUserReport(reportId, us.getActiveCustomerID(), us.getUserID());
        } catch (Exception e) {
            CAT.error("Failed to delete custom report id=" + String.valueOf(reportId) + " from TMC. ", e);
            return false;
        }

    }

    /**
     * Audited with op 3; menu name and type are null because the report is already gone.
     */
    public static boolean deleteUserReport(int reportId, int customer, int activeUser){
        CustomReportTBP cTbp = null;
        try {
            cTbp = CustomReportFactory.create();
            cTbp.deleteCustomReport(reportId, customer);
            auditCustomReportMsg("custom.reports.audit.delete.msg", 3, reportId, null, null, activeUser, customer);
            return true;
        } catch (Exception e) {
            CAT.error("Failed to delete custom report id=" + String.valueOf(reportId) + " from TMC. ", e);
            return false;
        } finally {
            BizProcessUtils.removeEJBObject(cTbp);
        }
    }

    /**
     * Any exception, such as no UserTBP in the session, returns the placeholder text "User Logged
     * Out." instead of throwing.
     */
    public String getUserName() {
        try {
            UserTBP tbp = m_session.getUserTBP();
            String sUserName = null;
            synchronized(tbp) {
                sUserName = (String)tbp.getUserName().getRetVal();
            }
            return sUserName;
        } catch (Exception e) {
            return "User Logged Out.";
        }
    }

    /**
     * Uses its own UserTBP for the given id, released in finally; a failure response throws a
     * plain Exception.
     */
    public static String getUserName(int userId) throws Exception{
        UserTBP tbp = null;
        try {
 	     tbp = UserFactory.create(userId);
             TMCResponse resp = tbp.getUserName();
             if (resp.isFailure()) {
                 throw new Exception("failed get user name for user: " + userId);
             } else {
                 return (String)resp.getRetVal();
             }
         } finally {
             BizProcessUtils.removeEJBObject(tbp);
         }
    }

    /**
     * Returns the login name kept in UserSettings, or the placeholder text when no settings exist.
     */
    public String getUserLoggin() {
        try {
            UserSettings us = getUserSettings();
            return us.getUserName();
        } catch (TopazSiteException e) {
            return "User Logged Out.";
        }
    }

    /**
     * Top-level groups visible to the current user become dimension values (group id, name) under
     * 1004, or under 1011 for the recursive group. A null group list becomes empty. Unlike
     * dimElement2DimObj's values, these are not marked active.
     */
    private void addMeasDimGroupToProfile(Profile prof, String dimGroupId) throws TopazSiteException{
        String dimId =  AIM_GROUP_DIM_ID;
        if( dimGroupId.equals(AIM_GROUP_DIM_GROUP_ID_RECURSIVE) ){
            dimId =  AIM_GROUP_DIM_ID_RECURSIVE;
        }
        int profId = Integer.parseInt(prof.getProfileId());
        GroupNode[] lst = getSiteScopeTopLevelGroups(profId);
        if (lst == null)
            lst = new GroupNode[0];
        Vector groupVec = new Vector(lst.length);


        for(int i=0; i < lst.length; i++){
            GroupNode gn = lst[i];
            groupVec.add(new Dimension(dimId, String.valueOf(gn.getID()), String.valueOf(gn.getName())));
        }

        prof.setProfileDimension(groupVec, dimId);
    }

    /**
     * Every measurement of the user's permitted groups, at unlimited depth, becomes a value of
     * dimension "7", labelled "logicalName|server|name", for example "conn1|srv1|CPU".
     */
    private void addMeasurementsToProfile(Profile prof) throws TopazSiteException{
        int profId = Integer.parseInt(prof.getProfileId());
        int userId = getUserSettings().getUserID();
        GroupNode[] groups = getSiteScopeTopLevelGroups(profId, SM_DETAIL_MEASUREMENTS, Integer.MAX_VALUE, userId, true);
        if (groups == null)
            groups = new GroupNode[0];
        Vector dimVector = new Vector(50);
        for (int i = 0; i < groups.length; i++){
            List measList = groups[i].getAllMeasurements();
            for (int m = 0; m < measList.size(); m++){
                MeasurementNode node = (MeasurementNode)measList.get(m);
                String label = node.getConnLogicalName() + "|" + node.getServerName() + "|" + node.getName();
                dimVector.add(new Dimension(AIM_MEASUREMENT_DIM_ID, String.valueOf(node.getID()), label));
            }
        }
        prof.setProfileDimension(dimVector, AIM_MEASUREMENT_DIM_ID);
    }

    public int getUserPermissions(){
        //TODO: implement
        return 0;
    }

    public static int getUserPermissions(int id){
        //TODO: implement
        return 0;
    }

    public Map getProfileAgents(String profileId){
        // Any failure, including an invalid id, yields an empty map; the local CREATOR_ID of 9 is
        // the argument passed to getHosts.
        try {
            ProfileTBP profileTBP = getProfileTBP(profileId);
            TMCMapResponse tmcRes;
            int CREATOR_ID = 9;
            synchronized(profileTBP) {
                tmcRes = profileTBP.getHosts(CREATOR_ID);
            }
            if ((tmcRes).isFailure() || tmcRes.getRetVal() == null) {
                CAT.error("failed to getProfileAgents for profileId=" + profileId+" from TMC\n"+tmcRes);
                return new HashMap();
            } else {
                return tmcRes.getMap();
            }
        } catch (RemoteException e) {
            CAT.error("failed to getProfileAgents for profileId=" + profileId+" from TMC");
            return new HashMap();
        } catch (TopazSiteException e) {
            return new HashMap();
        }
    }

    /**
     * Returns the value ids of the first filter entry for dimTypeId; the list is empty when no
     * entry exists.
     */
    public ArrayList getStaticFilters(int profileId, int dimTypeId){
        //TODO: should b implemented by the UserTBP

        ArrayList arr = new ArrayList();
        TSSessionProxy.StaticFilters staticFilters = m_session.getStaticFilters(String.valueOf(profileId));
        for (int i = 0; i < staticFilters.filteredDimIds.length; i++) {
            if (staticFilters.filteredDimIds[i] != dimTypeId){
                continue;
            }
            for (int j = 0; j < staticFilters.filteredDimValIds[i].length; j++){
                Integer val = new Integer(staticFilters.filteredDimValIds[i][j]);
                arr.add(val);
            }
            break;
        }
        return arr;
    }

    public boolean isDimensionValStatic(int profileId, int dimTypeId, String dimValIdStr) {

        // A non-numeric value id is never treated as filtered.
        int dimValId = 0;
        try {
            dimValId = Integer.parseInt(dimValIdStr);
        } catch (NumberFormatException e) {
            return false;
        }

        TSSessionProxy.StaticFilters staticFilters = m_session.getStaticFilters(String.valueOf(profileId));

        for (int i = 0; i < staticFilters.filteredDimIds.length; i++) {
            if (staticFilters.filteredDimIds[i] != dimTypeId){
                continue;
            }
            for (int j = 0; j < staticFilters.filteredDimValIds[i].length; j++){
                if (staticFilters.filteredDimValIds[i][j] == dimValId) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isStaticFiltersEnabled(int profileId, int dimTypeId) {

        // True only for an entry of the dimension with at least one value id.
        TSSessionProxy.StaticFilters staticFilters = m_session.getStaticFilters(String.valueOf(profileId));
        for (int i = 0; i < staticFilters.filteredDimIds.length; i++) {
            if (staticFilters.filteredDimIds[i] == dimTypeId && staticFilters.filteredDimValIds.length > 0
                && staticFilters.filteredDimValIds[i].length > 0){
               return true;
            }
        }
        return false;
   }

    //use session static filters
    private void removeStaticFilteredDims(Element dimsElm, String profileId) {
        // Removes each statically filtered Item from the XML in place, located by XPath under its
        // Dimension; missing dimensions or values are logged and skipped.
        XPathProcessor xp = new XPathProcessor();
        TSSessionProxy.StaticFilters staticFilters = m_session.getStaticFilters(profileId);

        try{
            for( int i=0; i < staticFilters.filteredDimIds.length; i++) {
                int dimId = staticFilters.filteredDimIds[i];
                String dimPath = new StringBuffer().append("Dimension[@id='").append(dimId).append("']").toString();
                Node dimNode = xp.selectSingleNode(dimsElm, dimPath);
                if (dimNode == null) {
                    CAT.error("Failed to find dimension "+dimId+" in\n"+XMLUtil.getXMLString(dimsElm));
                } else {
                    for(int j=0; j < staticFilters.filteredDimValIds[i].length; j++) {
                        int dimValId = staticFilters.filteredDimValIds[i][j];
                        String dimValPath = new StringBuffer().append("Item[@id='").append(dimValId).append("']").toString();
                        Node dimValNode = xp.selectSingleNode(dimNode, dimValPath);
                        if (dimValNode == null) {
                            CAT.error("Failed to find dimension value"+dimValId+" of dimension "+dimId+" in\n"+XMLUtil.getXMLString((Element)dimNode));
                        } else {
                            //remove selected dimension Value from parent node
                            dimValNode.getParentNode().removeChild(dimValNode);
                        }
                    }
                }
            }
        } catch (TransformerException e){
            CAT.error("Failed to parse dimension element \n"+XMLUtil.getXMLString(dimsElm) ,e);
        } catch (DOMException e){
            CAT.error("Failed to remove static filters.", e);
        }
    }

    private void updateProfilesStaticFilters(Profile prof){
        // Marks matching dimension values as excluded instead of removing them, so filtered values
        // stay visible in the profile.
        String profId = prof.getProfileId();

        //TODO: problem - should be fetched from User and not from session!
        TSSessionProxy.StaticFilters staticFilters = m_session.getStaticFilters(profId);

        //goes over filtered dimesions
        for(int j=0; j < staticFilters.filteredDimIds.length; j++){
            int filteredDimId = staticFilters.filteredDimIds[j];
            Vector profDimVals = prof.getDimension(String.valueOf(filteredDimId));
            //for each dimension of profile checks if it is filtered.
            for (int k = 0; k < profDimVals.size(); k++){
                Dimension profDim = (Dimension)profDimVals.get(k);
                String profDimValId = profDim.getValId();
                for (int l = 0; l < staticFilters.filteredDimValIds[j].length; l++) {
                    int filterDimValId = staticFilters.filteredDimValIds[j][l];
                    if (filterDimValId == Integer.parseInt(profDimValId)){
                        //found filtered dimvalue. mark it as excluded.
                        profDim.setExcluded(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Keeps the order and drops transaction ids that are statically filtered in AIM dimension "2".
     */
    private int[] updateTransactionStaticFilter(int profileId, int[] transIds){
        ArrayList filteredList = new ArrayList(transIds.length);
        int dimId = Integer.parseInt((ManagementProxy.AIM_DIM_GROUP_ID));
        for (int i = 0; i < transIds.length; i++) {
           if (!isDimensionValStatic(profileId, dimId, String.valueOf(transIds[i]))) {
               filteredList.add(new Integer(transIds[i]));
           }
        }
        int[] result = new int[filteredList.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer)filteredList.get(i)).intValue();
        }
        return result;
    }

    /**
     * A failure response or null value stores an empty 0x0 filter set; a RemoteException stores
     * nothing. Runs while holding the user's lock.
     */
    static void initStaticFilters(String profId, TSSessionProxy session)
    {
        UserTBP userTBP = session.getUserTBP();
        try
        {
            synchronized(userTBP) {
                TMCResponse tmcStaticFiltersRes = userTBP.getStaticFilters(Integer.parseInt(profId), ManagementProxy.AA_DIM_GROUP);
                int[][] filters;
                if (!tmcStaticFiltersRes.isFailure() && tmcStaticFiltersRes.getRetVal() != null)
                {
                    filters = (int[][]) tmcStaticFiltersRes.getRetVal();
                }
                else
                {
                    CAT.error("Failed to get static filters from the TMC. " + tmcStaticFiltersRes);
                    filters = new int[0][0];
                }
               session.setStaticFilters(profId, ManagementProxy.AA_DIM_GROUP, filters);
            }

        }
        catch(RemoteException e)
        {
            CAT.error("Failed to get static filters from the TMC. ", e);
        }
    }

    private void refreshProfilesCache() {
        // Clears the whole cache once the interval has passed; at 60 minutes that means after
        // 3,600,000 ms.
        long diffTime = System.currentTimeMillis() - lastTimeCacheUpdated;
        if (diffTime >= refreshRateSetting * MILLIS_IN_MINUTE) {
            profilesCacheMap.clear();
            lastTimeCacheUpdated = System.currentTimeMillis();
        }
    }

    public String getProfileDescription(String profId) throws TopazSiteException {
        // The cache and refresh rate are set up on first use, with the size taken from the
        // settings.
        if((profilesCacheMap == null)) {
            profilesCacheMap = Collections.synchronizedMap(new LRUMap(getNumOfProfilesInCacheFromSettings()));
            initRefreshRateSettings();
        }

        refreshProfilesCache();

        String profileDesc = (String) profilesCacheMap.get(profId);

        if (profileDesc == null){
            ProfileTBP profileTBP = getProfileTBP(profId);
            TMCResponse tmcRes;

            synchronized(profileTBP) {
                try {
                    tmcRes = profileTBP.getProfileDesc();
                } catch(RemoteException e) {
                    throw new TopazSiteException("failed to get profile description (RemoteException) from TMC for profile Id " + profId, e);
                }
            }

            if(tmcRes.isFailure()) {
                throw new TopazSiteException("failed to get profile description from TMC for profile Id " + profId + tmcRes);
            }

            // A null description is stored, but on the next call it reads the same as a miss, so
            // it is fetched again.
            profileDesc = (String) tmcRes.getRetVal();

            profilesCacheMap.put(profId, profileDesc);

        }
        return profileDesc;

    }

    public void setProfileDescription(String profId, String profDesc)  throws TopazSiteException {
        // The cache entry is evicted only after a successful remote write, so the next read
        // fetches the new text.
        ProfileTBP profileTBP = getProfileTBP(profId);
        TMCResponse tmcRes;

        synchronized(profileTBP) {
            try {
                tmcRes = profileTBP.setProfileDesc(profDesc);
            } catch(RemoteException e) {
                throw new TopazSiteException("failed to set profile description to TMC for profile Id " + profId, e);
            }
        }

        if(tmcRes.isFailure()) {
            throw new TopazSiteException("failed to set profile description to TMC for profile Id " + profId + tmcRes);
        }

        if (profilesCacheMap != null) {
            profilesCacheMap.remove(profId);
        }
    }

    public TopazTransaction[] getTransactions(String profileID) throws TopazSiteException {
        // Orders with static-filtered ids kept, so every transaction id is in the order map; if
        // ordering fails, it is logged and the server's order is returned.
        ProfileTBP profileTBP = getProfileTBP(profileID);
        //first get all transactions
        TopazTransaction[] transactions;
        try {
            TMCResponse tmcTransactionsRes;
            synchronized(profileTBP) {
                tmcTransactionsRes = profileTBP.getTransactions();
            }
            if (tmcTransactionsRes.isFailure()) {
                throw new TopazSiteException("Failed to get transactions info for profileID " + profileID + " from TMC\n\r TMC message : " + tmcTransactionsRes);
            } else {
                transactions = (TopazTransaction[])tmcTransactionsRes.getRetVal();
            }
        } catch (RemoteException e) {
            throw new TopazSiteException("Exception thrown from TMC while trying to get thresholds info", e);
        }
        //now reorder them according to the order
        try {
            transactions = orderTransactions(transactions, getTransactionOrderHash(profileID, true));
        } catch (TopazSiteException te){
            CAT.warn("failed to order transactions: "+te.getMessage());
        }
        return transactions;
    }

    /**
     * The default drops statically filtered transaction ids.
     */
    public int[] getTransactionOrder(String profileID) throws TopazSiteException {
    	return getTransactionOrder(profileID, false);
    }

    /**
     * The whole response is cached per request under "TRANSACTION_ORDER_<id>" when it has ids.
     * Filtering runs afterwards, so the cache holds the unfiltered order and both variants share
     * it.
     */
    public int[] getTransactionOrder(String profileID, boolean withStaticFilter) throws TopazSiteException {
        ProfileTBP profileTBP = getProfileTBP(profileID);

        HttpServletRequest request = m_session.getRequest();
        //checks if order can be cached on request
        TMCResponse tmcRes = (TMCResponse)request.getAttribute("TRANSACTION_ORDER_"+profileID);
        int[] ids = null;
        if (tmcRes == null) {
            try {
                synchronized(profileTBP) {
                    tmcRes = profileTBP.getTransactionOrder();
                }
                if (tmcRes.isFailure()) {
                    throw new TopazSiteException("Failed to get transactions order from TMC\n\r TMC message : " + tmcRes);
                } else {
                    ids = (int[])tmcRes.getRetVal();
                    if (ids != null) {
                        request.setAttribute("TRANSACTION_ORDER_"+profileID, tmcRes);
                    }
                }
            } catch (RemoteException e) {
                throw new TopazSiteException("Cannot get transaction order from TMC", e);
            }
        } else {
            ids = (int[])tmcRes.getRetVal();
        }
    	if (!withStaticFilter) {
    		ids = updateTransactionStaticFilter(Integer.parseInt(profileID), ids);
    	}
    	return ids;
    }

    /**
     * Maps transaction id to its position: order [7,3,9] gives {7:0,3:1,9:2}.
     */
    private HashMap getTransactionOrderHash(String profileID, boolean withStaticFilters)  throws TopazSiteException {
        int[] order = getTransactionOrder(profileID, withStaticFilters);
        //initialize the hashmap
        HashMap map = new HashMap(order.length + 5);
        for (int i = 0; i < order.length; i++) {
            Integer orderIdObj = new Integer(order[i]);
            map.put(orderIdObj, new Integer(i));
        }
        return map;
    }

    public void updateTransactionOrder(String profileID, int[] orderedIDs) throws TopazSiteException{
        ProfileTBP profileTBP = getProfileTBP(profileID);
        //order the transactions
        TMCResponse tmcTransactionsRes;
        synchronized(profileTBP) {
            try {
                tmcTransactionsRes = profileTBP.updateTransactionOrder(orderedIDs);
            } catch (RemoteException re){
      	        // The RemoteException is not attached as the cause.
      	        throw new TopazSiteException("Failed to save transaction order for profileID " + profileID);
            }
        }
        if (tmcTransactionsRes.isFailure()){
            throw new TopazSiteException("Failed to save transaction order for profileID " + profileID + " to TMC\n\r TMC message : " + tmcTransactionsRes);
        }
    }

    /**
     * getCustomers()
     */
    public Map getCustomers() throws TopazSiteException {
        // Without a UserTBP an empty map is returned. Operator-rule users get all customer display
        // names, and others only those AuthorizationUtils grants. The CustomersTBP is removed in
        // finally.
        Map map = null;
        CustomersTBP customersTBP = null;
        try {
            UserTBP userTbp = m_session.getUserTBP();
            customersTBP = getCustomersTBP();
            if(userTbp == null) {
                return new HashMap(1);
            }
            synchronized(userTbp) {
                UserSettings us  = getUserSettings();

                Map customers;
                if (TASAdapter.isUserInOperatorRule(us.getUserID())) {
                    TMCMapResponse response = customersTBP.getCustomersDisplayNames();
                    customers = response.getMap();
                } else {
                    customers = AuthorizationUtils.getUserCustomers(userTbp);
                }
                map = customers;
            }
        } catch (Exception re) {
            throw new TopazSiteException("Failed in getting customers list", re);
        } finally {
            if (customersTBP != null) {
                try {
                    customersTBP.remove();
                } catch (RemoteException re) {
                    //ignore just to try close it.
                }
            }

        }
        return map;
    }

    /**
     * Stores the id as a string in the session's "CUSTOMER_ID" attribute and changes the
     * UserSettings object stored in the session.
     */
    public void setActiveCustomer(int custID) throws TopazSiteException {
        final String CUSTOMER_ID = "CUSTOMER_ID";
        m_session.setAttribute(CUSTOMER_ID, String.valueOf(custID));
        UserSettings us =  getUserSettings();
        us.setActiveCustomerID(custID);
    }

    /**
     * -1 means no active customer. The first key of the customer map is then chosen and stored;
     * which one comes first depends on the map's iteration order.
     */
    public int getActiveCustomer() throws TopazSiteException {
        UserSettings us =  getUserSettings();
        int id = us.getActiveCustomerID();
        if (id == -1) {
            Map map = getCustomers();
            if (map.size() > 0) {
                Object key =  map.keySet().toArray()[0];
                id = ((Integer)key).intValue();
                setActiveCustomer(id);
            }
        }
        return id;
    }

    public String getActiveCustomerName() throws TopazSiteException {
        // Customer map keys are Integers, so the id is boxed for the lookup.
        Map map = getCustomers();
        int id = getActiveCustomer();
        return (String)map.get(new Integer(id));
    }

    public NodeList getTopazUsers() throws Exception {
        // Returns the Item nodes of the first Dimension element in the users XML. Any Throwable is
        // logged and replaced by a plain Exception that does not carry the original cause.
        try
        {
            UsersTBP usersTBP = UsersFactory.create();
            //#### Hack for user dimension
            TMCElementResponse usersResp = usersTBP.getUsers();
            Element usersEle = usersResp.getElement();
            NodeList nl = usersEle.getElementsByTagName("Dimension");
            Element userDim = (Element) nl.item(0);
            nl = userDim.getElementsByTagName("Item");
            return nl;
        } catch(Throwable t)
        {
            CAT.error("Failed to receive list of users from tmc", t);
            Exception e = new Exception("Failed to receive list of users from tmc");
            e.fillInStackTrace();
            throw e;
        }
    }


    /**
     * get topaz user ids associated to given customer
     */
    public List getTopazUsersByCustomer(int customerId) throws Exception{
        // Any failure is logged and returns an empty list.
        CustomersTBP cTbp = null;
        try {
            cTbp = CustomersFactory.create();
            TMCListResponse resp = cTbp.getUsers(customerId);
            List users = resp.getList();
            return users;
        } catch(Exception e) {
            BizProcessUtils.removeEJBObject(cTbp);
            CAT.error("failed to get user list for customer:" + customerId, e);
        }
        return new ArrayList();
    }

    //Permissions

    /**
     * Save user permissions for aHierarchy tree node to the TMC. These are the
     * groups which share the same permission (DIFFERENT from its parent's permission).
     * @param userId user id
     * @param profileId profile id
     * @param diffPermPairs pairs of group and permission for the groups whose
     * permission is different from their parent's permission
     * @return true if permissions saved OK
     * @throws TopazSiteException if the process failed at any point
     */
    public boolean saveUserSiteScopeGroupPermissions(int userId, int profileId, GroupPermissionPair[] diffPermPairs) throws TopazSiteException {

    	// Returns true or throws; a failure response never produces false.
    	if(CAT.isDebugEnabled()){
    		StringBuffer sb = new StringBuffer();

    		for(int i = 0; i < diffPermPairs.length; i++){
	    		sb.append("\nGroupPair: group-");
	    		sb.append(diffPermPairs[i].getGroup());
	    		sb.append("   permission-");
	    		sb.append(diffPermPairs[i].getPermission());
    		}

    		CAT.debug("Saving for userid: " + userId + " profile: " + profileId + sb.toString());
    	}

        try {
            AIMsTBP aimTPB = AIMsFactory.create();
            TMCResponse tmcRes = aimTPB.setUserPermissions(profileId, userId, diffPermPairs);
            aimTPB.remove();
            if (tmcRes.isFailure()) {
            	throw new TopazSiteException("Failed to save permission for aims groups at TMC for profileId=" + String.valueOf(profileId));
            } else {
                return true;
            }
        } catch (RemoteException e) {
            throw new TopazSiteException("Failed to save permission for aims groups at TMC for profileId=" + String.valueOf(profileId), e);
        } catch (Exception e) {
            throw new TopazSiteException("Failed to create AIMsTBP for profileId " + String.valueOf(profileId), e);
        }
    }

	/**
	 * Check if the user has full permissions on sitescope measurements
	 */
    public boolean hasSiteScopeGroupFullPermissions(int userId, int profileId) throws TopazSiteException {
        // True only for SM_IMPLICIT_PERMISSION (130); a null value gives false.
        if(CAT.isDebugEnabled()){
    		CAT.debug("has full perm for userid: " + userId + " profile: " + profileId);
        }

        try {
            AIMsTBP aimTPB = AIMsFactory.create();
            TMCIntegerResponse tmcRes = aimTPB.hasFullGroupPermissions(profileId, userId);
            aimTPB.remove();
            if(tmcRes.isFailure()) {
                throw new TopazSiteException("Failed to get has full permission for aims groups from TMC for profileId=" + String.valueOf(profileId));
            }
            if(tmcRes.getRetVal() == null) {
                return false;
            } else {
                return (tmcRes.intValue() == SM_IMPLICIT_PERMISSION);
            }
        } catch(RemoteException e) {
            throw new TopazSiteException("Failed to get has full permission for aims groups from TMC for profileId=" + String.valueOf(profileId), e);
        } catch(Exception e) {
            throw new TopazSiteException("Failed to create AIMsTBP for profileId " + String.valueOf(profileId), e);
        }
    }

	/**
	 * Set permissions according to the hasFull flag: if true - set full implicit,
	 * else - full no permissions
	 */

    public void setSiteScopeGroupFullPermissions(
        int userId, int profileId, boolean hasFull) throws TopazSiteException {
        if(CAT.isDebugEnabled()){
    		CAT.debug("set full perm for userid: " + userId + " profile: " + profileId);
        }

        try {
            // 130 for full permission, 110 for none.
            int perm = ((hasFull)? SM_IMPLICIT_PERMISSION : SM_NO_PERMISSION);
            AIMsTBP aimTPB = AIMsFactory.create();
            TMCResponse tmcRes = aimTPB.setFullPermissions(profileId, userId, perm);
            aimTPB.remove();
            if(tmcRes.isFailure()) {
                throw new TopazSiteException("Failed to set full permission for aims groups from TMC for profileId=" + String.valueOf(profileId));
            }
        } catch(RemoteException e) {
            throw new TopazSiteException("Failed to set full permission for aims groups from TMC for profileId=" + String.valueOf(profileId), e);
        } catch(Exception e) {
            throw new TopazSiteException("Failed to create AIMsTBP for profileId " + String.valueOf(profileId), e);
        }
    }

	/**
	 * Set permissions according to the hasFull flag: if true - set full implicit,
	 * else - full no permissions
	 */

    public void setSiteScopeGroupFullPermissions(
        String[] userIds, int profileId, boolean hasFull) throws TopazSiteException {
        // One TBP serves all users; ids are parsed from strings. The first failure stops the loop,
        // and the users already handled keep their new permission.
        if(CAT.isDebugEnabled()){
      		CAT.debug("set full perm for userid: " + Arrays.asList(userIds) + " profile: " + profileId);
        }

        AIMsTBP aimTPB = null;
        try {
            int perm = ((hasFull)? SM_IMPLICIT_PERMISSION : SM_NO_PERMISSION);
            aimTPB = AIMsFactory.create();

            for(int i = 0; i < userIds.length; i++) {
	            TMCResponse tmcRes = aimTPB.setFullPermissions(profileId, Integer.parseInt(userIds[i]), perm);
    	        if(tmcRes.isFailure()) {
				throw new TopazSiteException("Failed to set full permission for aims groups from TMC for profileId=" + String.valueOf(profileId));
			}
            }
        } catch(RemoteException e) {
            throw new TopazSiteException("Failed to set full permission for aims groups from TMC for profileId=" + String.valueOf(profileId), e);
        } catch(Exception e) {
            throw new TopazSiteException("Failed to create AIMsTBP for profileId " + String.valueOf(profileId), e);
        } finally {
		BizProcessUtils.removeEJBObject(aimTPB);
	}
    }

    /**
     * Given measuerements ids and profile, the method returns ids of the given measurements that current user has permissions to
     * @throws TopazSiteException
     */
    public int[] validateSiteScopeMeasurementsPermission(int profileId, int[] measurementIds) throws TopazSiteException {
        // Returns null for a null result. When every id is permitted, the caller's own array is
        // returned; otherwise a new array built from the returned list.
        try {
            AIMsTBP aimTPB = AIMsFactory.create();
            int userId =  getUserSettings().getUserID();
            TMCListResponse tmcRes = aimTPB.validateMeasurementsPermissions(profileId, userId, measurementIds);
	        aimTPB.remove();
            if(tmcRes.isFailure()) {
                throw new TopazSiteException("Failed to validate measurements from TMC for profileId=" + String.valueOf(profileId));
	        }
            if(tmcRes.getRetVal() == null) {
				return null;
            } else {
                List lst = tmcRes.getList();
                //if all measurements have permission return the input array directly
				if (measurementIds.length == lst.size()) {
					return measurementIds;
				}
				int[] result = new int[lst.size()];
				for (int i=0; i<result.length; i++){
					result[i] = ((Integer)lst.get(i)).intValue();
				}
				return result;
			}
		} catch(RemoteException e) {
			throw new TopazSiteException("Failed to get the profile aims editable groups from TMC for profileId=" + String.valueOf(profileId), e);
		} catch(Exception e) {
			throw new TopazSiteException("Failed to create AIMsTBP for profileId " + profileId, e);
		}
    }

	/**
     * Given group ids and profile, the method returns ids of the given groups that current user has permissions to
     * groupIds can include both normal groups or virtual groups.
     * @param profileId
     * @param groupIds
     * @return
     * @throws TopazSiteException
     */
    public int[] validateSiteScopeGroupsPermission(int profileId, int[] groupIds) throws TopazSiteException {
        // Same pattern as the measurement check: a null result gives null, and a full match
        // returns the caller's array.
        try {
            AIMsTBP aimTPB = AIMsFactory.create();
            int userId =  getUserSettings().getUserID();
            TMCListResponse tmcRes = aimTPB.validateGroupsPermissions(profileId, userId, groupIds);
	        aimTPB.remove();
            if(tmcRes.isFailure()) {
                throw new TopazSiteException("Failed to validate groups from TMC for profileId=" + String.valueOf(profileId));
	        }
            if(tmcRes.getRetVal() == null) {
				return null;
            } else {
                List lst = tmcRes.getList();
                //if all groups have permission return the input array directly
				if (groupIds.length == lst.size()) {
					return groupIds;
				}
				int[] result = new int[lst.size()];
				for (int i=0; i<result.length; i++){
					result[i] = ((Integer)lst.get(i)).intValue();
				}
				return result;
			}
		} catch(RemoteException e) {
			throw new TopazSiteException("Failed to get the profile aims groups from TMC for profileId=" + String.valueOf(profileId), e);
		} catch(Exception e) {
			throw new TopazSiteException("Failed to create AIMsTBP for profileId " + profileId, e);
		}
    }

    public int getAWRcaLicenseInfo() {

        CustomersTBP oCustomers = null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DAY_OF_MONTH, -1);
        Date defaultDate = cal.getTime();
        cal.add(Calendar.MONTH, -1);
        Date monthBeforeDate = cal.getTime();
        int RcaDaysLeft = -1;
        try
        {
            oCustomers = CustomersFactory.create();
            int iCustomerId = getUserSettings().getActiveCustomerID();
            Date date = oCustomers.getCustomerDateProperty(iCustomerId,"RCA_EXPIRATION_DATE",monthBeforeDate);
            boolean isLicenseExpired = date.before(defaultDate);
            CAT.info("aw customerId = " + iCustomerId + " rca license = " + isLicenseExpired);
            if(! isLicenseExpired)
            {
                RcaDaysLeft = 1;
            }
        }
        catch(Exception e)
        {
            CAT.error(e);
        }
        finally
        {
            try
            {
                oCustomers.remove();
            } catch( Exception ee ) { }
        }
        return RcaDaysLeft;
    }

    /**
     * augment user id and given profile id - does this user have permission to use given profile.
     */
    public boolean canUserUseProfile(String profileIdStr) throws Exception {
        // A non-numeric id throws IllegalAccessException; the check itself is delegated to
        // ManagementDataRetriever with the session.
        int userId = getUserSettings().getUserID();
        int customerId = getUserSettings().getActiveCustomerID();
        int profileId;
        try {
            profileId = Integer.parseInt(profileIdStr);
        } catch (NumberFormatException e){
            throw new IllegalAccessException("Invalid profile identifier: " + profileIdStr);
        }
        return ManagementDataRetriever.canUseProfile(userId, customerId, profileId, m_session.getSession());
    }

	/**
	 * The method sorts array of Dimension objects according to Dimension ValId.
	 * @param dimsVec
	 * @return
	 */
    private Vector sortDimensionsByValId(Vector dimsVec) {
       // Numeric sort by value id: "10","9","100" become 9, 10, 100, not string order.
       Comparator c = new dimComparator();
       Object[] arr = dimsVec.toArray();
       Arrays.sort(arr, c);
       Vector sortedDimensionValues = new Vector(arr.length);
       for (int k = 0; k < arr.length; k++)
         sortedDimensionValues.insertElementAt(arr[k], k);
       return sortedDimensionValues;
    }

    /**
     * Inner Class helps to sort Dimension objects by their ValId
     */
    private class dimComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        int first = Integer.parseInt(((Dimension) o1).getValId());
        int second = Integer.parseInt(((Dimension) o2).getValId());
        if (first == second)
            return 0;
        if (first < second)
            return -1;
        return 1;
        }
    }

        /**
         * A link is saved as a report of type "link", with the URL in the description and empty
         * JSP and RDL. It is audited with op 2. getActiveCustomer may pick and store a customer
         * when none is set.
         */
        public int setCustomLink(int id, String menuName, String url) throws Exception{
            CustomReportTBP tbp = null;
            try {
                tbp = CustomReportFactory.create();
                int userId =  getUserSettings().getUserID();
                UserReportDefinition urd = new UserReportDefinition(id, menuName, "link", userId);
                urd.setRepordDescription(url);
                urd.setReportJSP("");
                urd.setReportRDL("");
                urd.setReportType("link");

                CustomReportTBP.UpdateReportResult result = tbp.setCustomReport(urd, getActiveCustomer());
                int repId = result.getID();
                auditCustomReportMsg("custom.reports.audit.new.link.msg", 2, repId, menuName, "link", userId, getActiveCustomer());
                return repId;
            } finally {
                BizProcessUtils.removeEJBObject(tbp);
            }
        }

    /**
     * A null header or footer leaves that property unchanged.
     */
    public void saveDefaultReportHeadFoot(int customerId, String head, String foot) throws Exception {
        CustomersTBP tbp = null;
        try {
            tbp = CustomersFactory.create();
            if (head != null){
                tbp.setCustomerStringProperty(customerId, CUSTOMER_DEF_REPROT_HEADER_PROP, head);
            }
            if (foot != null){
                tbp.setCustomerStringProperty(customerId, CUSTOMER_DEF_REPROT_FOOTER_PROP, foot);
            }
        } finally {
            BizProcessUtils.removeEJBObject(tbp);
        }

    }

    public String getDefaultReportHead(int customerId) throws Exception{
        return getDefaultReportHeadFoot(customerId, true);
    }

    public String getDefaultReportFoot(int customerId) throws Exception{
        return  getDefaultReportHeadFoot(customerId, false);
    }

    private String getDefaultReportHeadFoot(int customerId, boolean header) throws Exception{
        // A missing or null property gives an empty string.
        String text = "";
        CustomersTBP tbp = null;
        try {
            tbp = CustomersFactory.create();
            if (header){
                text = tbp.getCustomerStringProperty(customerId, CUSTOMER_DEF_REPROT_HEADER_PROP,"");
            } else {
                text = tbp.getCustomerStringProperty(customerId, CUSTOMER_DEF_REPROT_FOOTER_PROP, "");
            }
            if (text == null) {
                text = "";
            }
        } finally {
            BizProcessUtils.removeEJBObject(tbp);
        }
        return text;
    }

    public ArrayList getProfileBasics(int[] profileTypes) throws Exception{
           // Types run from last to first, so profiles appear in reverse type order. A failing
           // type is logged and skipped. Only when no type succeeds, including an empty array, is
           // an Exception thrown.
           ArrayList profiles = new ArrayList();
           int numOfSucceededCalls = 0;
           int userId = getUserSettings().getUserID();
           int customerId = getUserSettings().getActiveCustomerID();
           for (int i=profileTypes.length-1; i>=0; i--){
               //Failure to get profiles for a specific profile type
               //should not result in inability to get profiles at all.
               try {
                   profiles.addAll(getProfileBasics(userId, customerId, profileTypes[i]));
                   numOfSucceededCalls++;
               }
               catch (TopazSiteException e) {
                   String errorMsg = "An error occurred while getting available profiles of the following type " + profileTypes[i];
                   if (CAT.isDebugEnabled()) {
                       CAT.debug(errorMsg, e);
                   } else {
                       CAT.error(errorMsg);
                   }
               }
           }
           if (numOfSucceededCalls==0)
           {
               throw new Exception("No data about available profiles could be retrieved.");
           }
           return profiles;
       }

       public ArrayList getActiveProfiles(int[] profileTypes) throws Exception
       {
           // Order: the request list, then the stored list validated against available profiles,
           // then defaults. The profile basics are fetched at most once.
           if((profileTypes == null) || (profileTypes.length == 0))
           {
               throw new IllegalArgumentException("Invalid profile type array.");
           }
           ArrayList profileBasicsList = null; //will be fetched only if needed and only once.
           HttpServletRequest request = m_session.getRequest();
           //The list cached in the request is used first; otherwise the list
           //stored in the session (or DB) is validated against the available profiles.
           ArrayList result = (ArrayList)request.getAttribute("active_profiles");
           if (result != null && result.size() > 0)
           {
               return result;
           }
           result = getStoredActiveProfileList();
           if(result != null)
           {
               //An empty list is not validated.
            	int origResultSize = result.size();
            	// An empty stored list is not validated and falls through to the defaults.
            	if (origResultSize != 0)
            	{
	               profileBasicsList = getProfileBasics(profileTypes);
	               result = validateProfileTypeList(result, profileBasicsList);
	               // If only some ids were removed, the shorter list skips the default block below
	               // and is stored as the new selection; if all were removed, defaults are used.
	               if(result != null && (result.size() == origResultSize))
	               {
	                   //List size matches old list size, it means that all selected profiles exist.
	                   m_session.setActiveProfiles(result);
	                   request.setAttribute("active_profiles", result);
	                   return  result;
	               }
            	}
           }
           //Either the saved list is invalid or no profile (specific profile type)
           //is selected at all, determine default profiles.
           if(result == null || result.size() == 0)
           {
        	   if(profileBasicsList == null)
        	   {
        		   profileBasicsList = getProfileBasics(profileTypes);
        	   }
               result = getDefaultActiveProfiles(profileBasicsList);
           }
           if(result != null)
           {
               storeActiveProfileList(result);
           }
           return  result;
       }

       /**
        * Removes in place the ids not present in the basics and returns the same list, which may
        * be the session's own list; returns null when there are no basics.
        */
       private ArrayList validateProfileTypeList(ArrayList profileList, ArrayList profileBasicsList) {
           if(profileBasicsList == null || profileBasicsList.size() == 0)
           {
               return null;
           }
           for(Iterator iter = profileList.iterator(); iter.hasNext();)
           {
               int curProfileId = ((Integer)iter.next()).intValue();
               boolean hasDesiredType = false;
               for(Iterator iterProfileBasics = profileBasicsList.iterator(); iterProfileBasics.hasNext();)
               {
                   String profileBasicsId = ((Profile)iterProfileBasics.next()).getProfileId();
                   if(curProfileId == Integer.parseInt(profileBasicsId))
                   {
                       hasDesiredType = true;
                       break;
                   }
               }
               if(!hasDesiredType)
               {
                   iter.remove();
               }
           }
           return profileList;
       }

       /**
        * The session list comes first; a null or empty one is replaced by the saved selection.
        */
       private ArrayList getStoredActiveProfileList() throws Exception
       {
       	   ArrayList result = m_session.getActiveProfiles();
           if((result == null) || (result.size() == 0))
           {
               int userId = getUserSettings().getUserID();
               int customerId = getUserSettings().getActiveCustomerID();
               result = ActiveProfileList.getProfileSelection(customerId, userId);
           }
           return result;
       }


       /**
        * Takes up to the first three profiles in list order, converted to Integer ids.
        */
       public ArrayList getDefaultActiveProfiles(ArrayList userProfiles)
       {
           CAT.debug("No active profiles found. Loading default active profiles");
           ArrayList top3Profiles = new ArrayList(3);
           try {
               if(userProfiles != null)
               {
                   Iterator iter = userProfiles.iterator();
                   for(int i = 0; i < 3 && iter.hasNext(); i++)
                   {
                       top3Profiles.add(new Integer(((Profile)iter.next()).getProfileId()));
                   }
               }
           } catch (Exception e) {
               CAT.error("Failed to get default active profiles from TMC for type", e);
           }
           return top3Profiles;
       }


       private int getLastActiveProfile(int userId, int customerId, int profileType)
           {
               // Session first, then the saved selection, which is then copied into the session.
               // Types 10 and 9 skip the canUseProfile check. -1 is returned when nothing is
               // found, the profile may not be used, or the check throws.
               Integer profileIdInteger = m_session.getActiveProfile(profileType);
               int profileId;
               if (profileIdInteger != null)
               {
                   profileId = profileIdInteger.intValue();
               }
               else
               {
                   CAT.debug("Active profile of type " + profileType +
                       " wasn't found in session of user " + userId);
                   profileId = ActiveProfile.getProfileSelection(customerId, userId, profileType);
                   if(profileId == -1)
                   {
                       CAT.info("Could not retrieve active profile of type " + profileType +
                           " for user " + userId + " at customer " + customerId);
                       return -1;
                   }
                   m_session.setActiveProfile(profileType, new Integer(profileId));
               }

               try {
                   if (profileType != 10
                       && profileType != 9
                       && !ManagementDataRetriever.canUseProfile(userId, customerId, profileId, m_session.getSession())) {
                       CAT.debug("Profile cannot be used: " + profileId);
                       return -1;
                   }
               } catch (Exception e) {
                   CAT.error("An exception occurred while trying to " +
                       "validate and get security allowence for profile " +
                       profileId + " for user " + userId, e);
                   return -1;

               }

               CAT.debug("Profile id is returned " + profileId);
               return profileId;
           }


           private int getDefaultProfile(int userId, int customerId, int profileType)
           {
               // For type 9, the first available profile is appended to the list. The first entry
               // becomes active and is saved; failures are logged and return the current id.
               int profileId = -1;
               List profileIdList = null;
               HttpSession session = m_session.getSession();

               try
               {
                   profileIdList = TASAdapter.getProfileList(session, userId, customerId,
                      profileType);

                   if (profileType == 9) {
                        //add the first available profile
                        List rums = ManagementDataRetriever.getProfiles(session, userId, customerId, profileType);
                        if (rums.size() > 0) {
                            profileIdList.add(new Integer(((Profile)rums.get(0)).getProfileId()));
                        }
                    }

                   if (profileIdList.size() == 0)
                   {
                       return -1;
                   }

                   profileId = ((Integer)profileIdList.get(0)).intValue();

                   setActiveProfile(profileType, profileId);
                   CAT.debug("Active profile for profile type " + profileType +
                           " was set to " + profileId);
               }
               catch (Exception e)
               {
                   CAT.error("Failed to get available profiles.", e);
                   return profileId;
               }
               return profileId;
           }

       /**
        * Returns an active profile ID for the specified profile type
        * @return active profile ID or -1 in case no profile was selected
        */
       public int getActiveProfile() throws Exception
       {
           // Uses the session's active type if set, otherwise all profile types.
           int activeProfileType = m_session.getActiveProfileTypeInt();
           if(activeProfileType > -1)
           {
               return getActiveProfile(activeProfileType);
           }
           return getActiveProfile(ALL_PROFILE_TYPES);
       }

       /**
        * Returns an active profile ID for the specified profile type
        * @param  profileTypes  is an array of requested profile types
        * @return active profile ID or -1 in case no profile was selected
        */
       public int getActiveProfile(int[] profileTypes) throws IllegalArgumentException
       {

           // Order: the request attribute for each type, then the last active profile per type,
           // then the first default. The first type that yields an id wins and is recorded.
           if ((profileTypes == null) || (profileTypes.length < 1))
           {
               throw new IllegalArgumentException("Bad array of profile types: null or empty");
           }

           //check all possible profile types.
           //try to see if profile was selected during this request.
           //If not, try to see if some profile type was used by the user
           //in this session or in the past.
           //If not, use the first available profile.
           //If the list is zero length, no profile is selected at all.

           //first try to reorder the type list, if possible so as to
           //retrieve the previously set profile.
           int activeProfileType = m_session.getActiveProfileTypeInt();
           // The swap writes into the caller's array: [1,2,4,6] with active 4 becomes [4,2,1,6].
           if (activeProfileType > -1)
           {
               for(int i = 0; i < profileTypes.length; i++)
               {
                   if (profileTypes[i] == activeProfileType)
                   {
                       //swap the desired active profile type to be the first one.
                       profileTypes[i] = profileTypes[0];
                       profileTypes[0] = activeProfileType;
                   }
               }
           }
           HttpServletRequest request = m_session.getRequest();
           Integer profileIdInteger = null;
           for(int i = 0; i < profileTypes.length; i++)
           {
               profileIdInteger = (Integer)request.getAttribute(String.valueOf(profileTypes[i]) + "_active_profile");
               if (profileIdInteger != null)
               {
                   return profileIdInteger.intValue();
               }
           }

           int userId = 0;
           int customerId = 0;
           try
           {
               userId = getUserSettings().getUserID();
               customerId = getUserSettings().getActiveCustomerID();
           }
           catch (Exception e)
           {
               CAT.error("Failed to get UserSettings object from session.", e);
               return -1;
           }
           int profileId = -1;
           int profileType = -1;
           for(int i = 0; i < profileTypes.length && profileId == -1; i++)
           {
               profileType = profileTypes[i];
               profileId = getLastActiveProfile(userId, customerId, profileType);
           }
           if (profileId == -1)
            //if active profile wasn't found, try to get the first one.
           {
               for(int i = 0; i < profileTypes.length && profileId == -1; i++)
               {
                   profileType = profileTypes[i];
                   profileId = getDefaultProfile(userId, customerId, profileType);
               }
           }
           // Records the type that produced the id in the request and session.
           if (profileId>-1)
           {
               request.setAttribute(String.valueOf(profileType) + "_active_profile", new Integer(profileId));
               m_session.setActiveProfileType(profileType);
           }
           return profileId;
       }

    private static void auditCustomReportMsg(String auditKey, int auditOp, int reportId, String menuName, String reportType, int userId, int activeCustomer){
        // Skipped when customer or user is negative. The message gets {0} report id, {1} menu name
        // and {2} type; failures are only logged.
        if (activeCustomer < 0 || userId < 0) {
            CAT.warn("Cannot write audit for custom report:" + reportId + " on auditOp:" + auditOp +" because customer or user are not legal userId:" + userId);
            return;
        }
        try {
            ResourceBundle rc = ResourceManager.getResource("Strings", Locale.getDefault());
            String msg = rc.getString(auditKey);
            String[] args = new String[]{String.valueOf(reportId),menuName, reportType};
            String text =  MessageFormat.format(msg, args);
            CustomReportAuditItem item = new CustomReportAuditItem(text, activeCustomer, userId, auditOp, 0);
            Audit.write(item);
        }catch(Exception e){
            CAT.error("failed auditing custom report action", e);
        }
    }

    // BVDcode start

    /* Returns a map of "profile IDs" to map of "target IDs" to "targets.
     */
    public Map getSiteScopeTargetsByProfiles(String[] profileIds) throws TopazSiteException {
    	// Result maps profile id strings to target maps. One TBP is used and removed in finally; a
    	// failure aborts the loop and is rewrapped by the generic catch.
    	Map result = new HashMap();
	AIMsTBP aimTPB = null;
	try {
		aimTPB = AIMsFactory.create();
		for (int i = 0; i < profileIds.length; i++) {
			TMCMapResponse data = aimTPB.getAllTargetHostsByProfileID(Integer.parseInt(profileIds[i]));
			if (!data.isSuccess())
			throw new TopazSiteException("Failed to get the Target details from TMC for profileId= " + profileIds[i]);
			result.put(profileIds[i], data.getMap());
		}
	} catch(RemoteException e) {
	    throw new TopazSiteException("Failed to get the Target details from TMC for profileIds=" + Arrays.asList(profileIds).toString(), e);
	} catch(Exception e) {
	    throw new TopazSiteException("Failed to create AIMsTBP for profileIds= " + Arrays.asList(profileIds).toString(), e);
	} finally {
		if (aimTPB != null)
			try {
				aimTPB.remove();
			}
			catch (RemoteException e) {
				CAT.warn("fail to remove AIMsTBP");
			}
	}
	return result;
	}

    public Map getSiSMonitorTypesByProfilesAndTargets(Map profileTargetFilters) throws TopazSiteException {
    	// The Vector of targets for each profile comes from the input map.
    	Map result = new HashMap();
	AIMsTBP aimTPB = null;
	try {
		aimTPB = AIMsFactory.create();
		Iterator profileIds = profileTargetFilters.keySet().iterator();
		while (profileIds.hasNext()) {
			String curProfile = profileIds.next().toString();
			TMCMapResponse data =
				aimTPB.getFilteredMonitorTypesByProfileIDAndTargets(
					Integer.parseInt(curProfile), (Vector)profileTargetFilters.get(curProfile));
			if (!data.isSuccess())
			throw new TopazSiteException("Failed to get the Monitor types details from TMC for profileId= " + curProfile);
			result.put(curProfile, data.getMap());
		}
	} catch(RemoteException e) {
	    throw new TopazSiteException("Failed to get the Target details from TMC for profileIds=" + profileTargetFilters.keySet().toString(), e);
	} catch(Exception e) {
	    throw new TopazSiteException("Failed to create AIMsTBP for profileIds= " + profileTargetFilters.keySet().toString(), e);
	} finally {
		if (aimTPB != null)
			try {
				aimTPB.remove();
			}
			catch (RemoteException e) {
				CAT.warn("fail to remove AIMsTBP");
			}
	}
	return result;
	}

    public Set getSiSMeasurementNamesByProfilesTargetsMonitors(Map profileTargetsFilters, Map profileMonitorsFilters) throws TopazSiteException {
    	// Union of names in sorted order; profiles without a monitor filter entry are skipped.
    	Set result = new TreeSet();
	AIMsTBP aimTPB = null;
	try {
		aimTPB = AIMsFactory.create();
		Iterator profileIds = profileTargetsFilters.keySet().iterator();
		while (profileIds.hasNext()) {
			String curProfile = profileIds.next().toString();
			if (profileMonitorsFilters.containsKey(curProfile)) {
				TMCListResponse data =
					aimTPB.getFilteredMeasurementNamesList(
						Integer.parseInt(curProfile),
						(Vector)profileTargetsFilters.get(curProfile),
						(Vector)profileMonitorsFilters.get(curProfile));
				if (data.isSuccess())
					result.addAll(data.getList());
				else throw new TopazSiteException("Failed to get the Monitor types details from TMC for profileId= " + curProfile);
			}
		}
	} catch(RemoteException e) {
	    throw new TopazSiteException("Failed to get the Target details from TMC for profileIds=" + profileTargetsFilters.keySet().toString(), e);
	} catch(Exception e) {
	    throw new TopazSiteException("Failed to create AIMsTBP for profileIds= " + profileTargetsFilters.keySet().toString(), e);
	} finally {
		if (aimTPB != null)
			try {
				aimTPB.remove();
			}
			catch (RemoteException e) {
				CAT.warn("fail to remove AIMsTBP");
			}
	}
	return result;
	}

    //BVDcode ends

    public List getProfileUsers(int iProfileId) throws  TopazSiteException{
        //#### Added to support TAS
        IntegrationManager.getInstance().apiNotSupported("; Use TAS instead");
        // Reached only if apiNotSupported returns normally.
        return null;
    }

    public ArrayList getTopazPermittedUsers() throws TopazSiteException {
        //#### Added to support TAS
        IntegrationManager.getInstance().apiNotSupported("; Use TAS instead");
        return null;
    }

    public boolean readOnlyStaticFilters(int userPermissions) throws Exception {
        //#### Added to support TAS
        IntegrationManager.getInstance().apiNotSupported("; Use TAS instead");
        return false;
    }

    /**
     * Names follow the order of the returned profile objects; a null result gives an empty array.
     * The ProfilesTBP is removed in finally.
     */
    public String[] getProfileNamesById( int[] profileIds ) throws Exception {
        String[] profileNames = null;
        ProfilesTBP profilesTBP = null;
        try {
            profilesTBP = ProfilesFactory.create();
            ProfileTBO[] profilesTBO = profilesTBP.getProfiles(profileIds);
            if( profilesTBO != null )
            {
                profileNames = new String[ profilesTBO.length ];
                for( int i = 0; i < profileNames.length; ++i )
                    profileNames[i] = profilesTBO[i].getName();
            }
            else
                profileNames = new String[0];
        } catch( RemoteException e ) {
            throw new TopazSiteException( "Failed to create the ProfilesTBP object", e );
        } catch( Exception e ) {
            StringBuffer profIds = new StringBuffer();
            for( int i = 0; profileIds != null && i < profileIds.length; ++i )
            {
                if( i > 0 ) profIds.append( "," );
                profIds.append( profileIds[i] );
            }

            throw new TopazSiteException( "Failed to get Profile names for ids " + profIds.toString() + " from the ProfilesTBP object ", e );
        } finally {
            if(profilesTBP != null)
            {
                try
                {
                    profilesTBP.remove();
                }
                catch(RemoteException e)
                {
                    CAT.warn("fail to remove ProfilesTBP");
                }
            }
        }

        return profileNames;
    }

}
