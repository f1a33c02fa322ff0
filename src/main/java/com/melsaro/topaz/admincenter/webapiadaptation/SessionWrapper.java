/*
 * Keeps a web user's admin state in the HTTP session, with each value stored as a session
 * attribute named by a constant in Keys. The user and active customer are rebuilt lazily from the
 * SessionUserData held under USER_SETTINGS when they are not already cached, and customer lookups
 * go through CustomersAdapter. validateSession rebuilds both from those settings and compares IDs
 * with the cached objects. Static filters are filled on first request through
 * StaticFilters.initStaticFilters, which calls back into setStaticFilters. Pages maps menu keys to
 * page names and picks the default menu page.
 */
package com.melsaro.topaz.admincenter.webapiadaptation;

import com.melsaro.topaz.admincenter.adapters.CustomersAdapter;
import com.melsaro.topaz.admincenter.adapters.DeploymentConfigurationAdapter;
import com.melsaro.topaz.admincenter.adapters.customer.Customer;
import com.melsaro.topaz.admincenter.adapters.exceptions.TMCFailureException;
import com.melsaro.topaz.admincenter.adapters.user.BVContext;
import com.melsaro.topaz.admincenter.adapters.user.User;
import com.melsaro.topaz.security.authentication.aw.AWLoginContext;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Locale;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Wrapper for the web container http session.
 * <P>
 * Access methods are provided from here.
 */

public class SessionWrapper {

    static Class sessionWrapperClass;

    /**
     * sessionWrapperClass is still null during static initialisation, so classForName runs once
     * and caches the Class before the logger is built from it.
     */
    private static Category _cat = Log4jCategoryFactory.getInstance(sessionWrapperClass == null ?
            (sessionWrapperClass = classForName("com.melsaro.topaz.admincenter.webapiadaptation.SessionWrapper")) :
            sessionWrapperClass);

    private HttpSession session;

    public SessionWrapper(HttpSession session) {
        this.session = session;
    }

    public void setLastError(Object lastError) {
        session.setAttribute(Keys.LAST_ERROR, lastError);
    }

    /**
     * Read-once value: a non-null error is cleared as it is read, so a second call returns null
     * until setLastError is called again.
     */
    public Object getLastError() {
        Object lastError = session.getAttribute(Keys.LAST_ERROR);
        if (lastError != null) setLastError(null);
        return lastError;
    }

    public void setUser(User user) {
        session.setAttribute(Keys.USER_OBJ, user);
        // The user must be non-null, because its locale is copied into the Struts locale attribute
        // at once.
        setLocale(user.getLocale());
    }

    public User getUser() {

        User usr = (User) session.getAttribute(Keys.USER_OBJ);
        if (usr != null) {
            return usr;
        }

        // With neither a cached user nor settings, there is nothing to build from, so null is
        // returned.
        if (session.getAttribute(Keys.USER_SETTINGS) == null) {
            return null;
        }

        try {
            SessionUserData sessionUserData = (SessionUserData) session.getAttribute(Keys.USER_SETTINGS);
            usr = new User(sessionUserData);
            // The user is cached before the customer is loaded. If loading the customer throws,
            // the built user is still cached and returned. If the User constructor throws, null is
            // returned.
            setUser(usr);

            // build the user from the session settings and load his active customer
            setActiveCustomer(sessionUserData);

        } catch (Exception e) {
            _cat.log(Priority.ERROR, "Could not find a user and/or customer", e);
        }

        return usr;
    }


    /*****************************************************************************************
     * Methods and logic for customer
     *****************************************************************************************/

    public Customer getActiveCustomer() {

        Customer cust = (Customer) session.getAttribute(Keys.CUSTOMER_OBJ);
        // Lazy load: the customer is fetched only when none is cached and settings exist;
        // otherwise null is returned.
        if (cust == null)    // get it from site
        {
            SessionUserData sessionUserData = (SessionUserData) session.getAttribute(Keys.USER_SETTINGS);
            if (sessionUserData != null) {
                try {
                    setActiveCustomer(sessionUserData);
                    // The settings overload stores the customer in the session instead of
                    // returning it, so it is read back here.
                    cust = (Customer) session.getAttribute(Keys.CUSTOMER_OBJ);
                } catch (Exception e) {
                    _cat.log(Priority.WARN, "error while trying to fetch customer from site", e);
                }
            }
        }

        return cust;
    }

    /**
     * Stores the given customer as is, with no ID check; null clears the active customer.
     */
    public void setActiveCustomer(Customer cus) {
        session.setAttribute(Keys.CUSTOMER_OBJ, cus);
    }

    public void setActiveCustomer(SessionUserData userSettings) throws CreateException, TMCFailureException,
            ClassNotFoundException,
            RemoteException, IllegalAccessException, NamingException, InstantiationException {


        int customerId = userSettings.getActiveCustomerID();

        // A negative ID means the user has no customer assigned. Zero is accepted. The thrown
        // IllegalStateException is unchecked, so callers catching Exception, such as getUser,
        // absorb it.
        if (customerId < 0) {
            // this means we don't have a specified customer
            String error = "Got illegal customer id. " +
                    "Customer id = " + customerId + ". " +
                    "Please login as super user and give the  user (name = " + userSettings.getUserName()
                    + " id = " + userSettings.getUserID() + ") appropriate permissions";


            _cat.error(error);

            throw new IllegalStateException(error);
        }

        _cat.log(Priority.DEBUG, "setting active customer " + customerId);

        // get the customer object
        Customer cus = CustomersAdapter.getCustomerObject(customerId);

        session.setAttribute(Keys.CUSTOMER_OBJ, cus);
    }

    public void setTimeOutInSeconds(int seconds) {
        session.setMaxInactiveInterval(seconds);
    }

    public void setTimeOutInMinutes(int min) {
        // Minutes are converted here, e.g. 30 becomes 1800 seconds.
        setTimeOutInSeconds(min * 60);
    }

    public String getId() {
        return session.getId();
    }


    public void setBVContext(BVContext bv) {
        session.setAttribute(Keys.BV_OBJ, bv);
    }

    public BVContext getBVContext() {
        BVContext bvCtx = (BVContext) session.getAttribute(Keys.BV_OBJ);
        // A context built from the login context is returned but not stored, so each call builds a
        // new one until setBVContext is used.
        if (bvCtx == null) {
            //try to get and construct BV context, works only with AW!
            AWLoginContext bv = (AWLoginContext) session.getAttribute(Keys.LOGIN_CONTEXT
            );
            if (bv != null) {
                String bv_callback = (String) session.getAttribute(Keys.BV_SERVER_NAME
                );
                // The callback server name may be null if that attribute was never set.
                bvCtx = new BVContext(bv, bv_callback);
            }
        }

        return bvCtx;
    }

    public void setLocale(Locale locale){

        session.setAttribute(Keys.LOCALE_OBJ, locale);
    }

    public Locale getLocale(){

        return (Locale)session.getAttribute(Keys.LOCALE_OBJ);
    }

    public void setLoginState(boolean bState) {
        Boolean stateBool = new Boolean(bState);
        session.setAttribute(Keys.IS_LOGGED_IN, stateBool);
    }

    public StaticFilters getStaticFilters(String profId) throws UserUnknownException, CreateException,
            InstantiationException, IllegalAccessException, ClassNotFoundException, RemoteException, NamingException {
        // The attribute is scoped per profile, e.g. profId "12" gives
        // "static_filters_for_Profile_12".
        String attName = Keys.STATIC_FILTERS_PREFIX + profId;
        StaticFilters filters = (StaticFilters) session.getAttribute(attName);
        if (filters == null) {
            // initStaticFilters stores empty filters when the response fails or is empty. It
            // stores nothing on a RemoteException, and in that case this read returns null.
            StaticFilters.initStaticFilters(profId, this);
            return (StaticFilters) session.getAttribute(attName);
        }
        return filters;
    }

    public void setStaticFilters(String profId, int filteredDimIds[], int filteredDimValIds[][]) {
        String attName = Keys.STATIC_FILTERS_PREFIX + profId;
        StaticFilters filters = new StaticFilters(filteredDimIds, filteredDimValIds);
        session.setAttribute(attName, filters);
    }

    public void setActiveProfile(int profType, Integer profId) {
        // The int is concatenated in front of the suffix, e.g. profType 3 gives
        // "3_active_profile".
        String attName = profType + Keys.ACTIVE_PROFILE_SUFIX;
        session.setAttribute(attName, profId);
    }

    public  String getActiveProfileType(){
     return  (String)session.getAttribute(Keys.ACTIVE_PROFILE_TYPE);
    }

    public void setActiveProfileType(int profileType){
     // The type is stored as a String, so getActiveProfileType returns "3" for 3, not an Integer.
     session.setAttribute(Keys.ACTIVE_PROFILE_TYPE, String.valueOf(profileType));
    }

    public Integer getActiveProfile(int profType) {
        String attName = profType + Keys.ACTIVE_PROFILE_SUFIX;
        return (Integer) session.getAttribute(attName);
    }

    public String getDefaultMenuPage() {
        String value = (String) session.getAttribute(Keys.DEFAULT_MENU_PAGE);
        if (value == null)
            return Pages.getDefault();
        return value;
    }

    public void setDefaultMenuPage(String key) {
        // The mapped page name is stored, not the key. An unknown or null key falls back to the
        // deployment default.
        String value = (String) Pages.pages.get(key);
        if (value == null)
            value = Pages.getDefault();
        session.setAttribute(Keys.DEFAULT_MENU_PAGE, value);
    }

    public void setLastPageVisited(Object value) {
        session.setAttribute(Keys.LAST_PAGE_VISITED, value);
    }

    public Object getLatsPageVisited() {
        return session.getAttribute(Keys.LAST_PAGE_VISITED);
    }

    public boolean validateSession() {
        // Short-circuits, so the customer check and its refetch run only if the user check passes.
        return validateUserSession() && validateCustomerSession();
    }

    private boolean validateCustomerSession() {
        // Called first so that a cached customer exists before the comparison; it may itself fetch
        // one from the settings.
        Customer cust = getActiveCustomer();
        SessionUserData sessionUserData = (SessionUserData) session.getAttribute(Keys.USER_SETTINGS);
        if (sessionUserData != null) {
            try {
                // This refetch replaces the session's customer with the fresh one, even when the
                // IDs then differ.
                setActiveCustomer(sessionUserData);
                Customer siteCust = (Customer) session.getAttribute(Keys.CUSTOMER_OBJ);
                // If no customer was cached, cust is null and the NullPointerException is caught
                // below, giving false.
                if (siteCust.getId() == cust.getId())
                    return true;
                else
                    return false;
            } catch (Exception e) {
                _cat.log(Priority.WARN, "error while trying to fetch customer from site", e);
                return false;
            }
        }
        // Without settings there is nothing to compare against, so the session counts as valid.
        return true;
    }

    private boolean validateUserSession() {
        // getUser rebuilds and caches the user if needed before the settings check.
        User usr = getUser();
        if (session.getAttribute(Keys.USER_SETTINGS) == null) {
            // With no settings this returns true even if no user is cached.
            return true;
        }
        try {
            SessionUserData sessionUserData = (SessionUserData) session.getAttribute(Keys.USER_SETTINGS);
            // A fresh user is built from the settings so its ID can be compared with the cached
            // user's. A null cached user throws inside the try and yields false.
            User siteUsr = new User(sessionUserData);
            if (siteUsr.getUserID() == usr.getUserID())
                return true;
            else
                return false;
        } catch (Exception e) {
            _cat.log(Priority.ERROR, "Could not find a user and/or customer", e);
        }
        return false;
    }

    /**
     * Attribute names shared by every accessor. Getters and setters must use the same key, or
     * reads return null.
     */
    public interface Keys {

        public static final String USER_OBJ = "user.obj";

        public static final String LAST_ERROR = "last.error";

        public static final String USER_SETTINGS = "user_settings";

        public static final String IS_LOGGED_IN = "IS_LOGGED_IN";

        /**
         * This is the attribute name Struts uses for the request locale, so setLocale also changes
         * the locale Struts uses.
         */
        public static final String LOCALE_OBJ = "org.apache.struts.action.LOCALE";

        public static final String CUSTOMER_OBJ = "customer.obj";

        public static final String BV_LOGIN = "bv.login";

        public static final String BV_OBJ = "bv.obj";

        /**
         * Joined with a profile ID to form one attribute per profile.
         */
        public static final String STATIC_FILTERS_PREFIX = "static_filters_for_Profile_";

        /**
         * Appended after a profile type number to form one attribute per type.
         */
        public static final String ACTIVE_PROFILE_SUFIX = "_active_profile";

        public static final String ACTIVE_PROFILE_TYPE = "ACTIVE_PROFILE_TYPE";

        public static final String DEFAULT_MENU_PAGE = "default_menu_page";
        public static final String LAST_PAGE_VISITED = "last.page.visited";

        public static final String LOGIN_CONTEXT = "login_context";
        public static final String BV_SERVER_NAME = "BV_SERVER_NAME";
    }


    public static class Pages {
        /**
         * Static and shared by all sessions: logical menu key to page name, filled once when the
         * class initialises.
         */
        public static HashMap pages = new HashMap();

        public Pages() {
        }

        static {
            pages.put("downtime", "l_downtime");
            pages.put("thresholds", "l_thresholds_sett");
            pages.put("downloads", "l_downloads");
            pages.put("descriptions", "l_entdesc");
            pages.put("trans_order", "l_trans_order");
            pages.put("aw_import", "l_aw_import");
            pages.put("sitescope_conf", "l_allAgents");
            pages.put("db_mng", "l_databaseManagement");
            pages.put("customer_definitions", "customer_definitions");
            pages.put("scr_repository", "scr_repository");
            pages.put("user_management", "l_user_management");
            pages.put("recipients", "l_recipients");
            pages.put("customer_policy", "customer_policy");
            pages.put("private_pops", "private_pops");
            pages.put("new_operator", "new_operator");
            pages.put("new_customer", "new_customer");
            pages.put("eval_packages", "eval_packages");
            pages.put("host_balancing", "host_balancing");
            pages.put("del_exp_prof", "del_exp_prof");
            pages.put("clear_cache", "clear_cache");
            pages.put("email_support", "email_support");
            pages.put("globalFilters", "l_global_static_filter");
        }

        public static String getDefault() {
            try {
                // ActiveWatch deployments default to customer definitions. Otherwise, or if the
                // check throws, database management is used.
                if (DeploymentConfigurationAdapter.isActiveWatch()) {
                    return (String) pages.get("customer_definitions");
                }
            }catch(Exception e){
                _cat.log(Priority.WARN, "" + e);
            }
            return (String) pages.get("db_mng");
        }
    }

    /** Returns the Class object corresponding to the given className. It is functionally equivalent
     * to Class.forName(className), however it only throws unchecked exceptions.
     * @param className
     * @return Class
     * @throws NoClassDefFoundError
     */
    static Class classForName(String className) {
        try {
            // Turns the checked ClassNotFoundException into an unchecked error, so the method can
            // be used in a static field initialiser.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
