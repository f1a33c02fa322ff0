/*
 * Wraps a remote deployment-configuration business process so callers can read and write system
 * keys, list service levels, payment policies, location sets and location hosts, and derive
 * install-wide flags. Each public operation gets a fresh process object from the factory, checks
 * the response for failure, turns a failure into a TMCFailureException carrying the response
 * description, and releases the object in a finally block through removeEJBObject. The numeric
 * defaults and the login and repository-UI flags are built on getSystemValue, while isActiveWatch
 * caches its one lookup in a static field shared by every caller, including the administrator
 * check in AuthorizationUtils.
 */
package com.melsaro.am.bac.repositories.authorization;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizobjects.host.HostTBO;
import com.melsaro.topaz.tmc.bizobjects.host.HostTBOFactory;
import com.melsaro.topaz.tmc.bizobjects.location.LocationTBO;
import com.melsaro.topaz.tmc.bizobjects.location.LocationTBOFactory;
import com.melsaro.topaz.tmc.bizobjects.locationset.LocationSetTBO;
import com.melsaro.topaz.tmc.bizobjects.paymentpolicy.PaymentPolicyTBO;
import com.melsaro.topaz.tmc.bizobjects.servicelevel.ServiceLevelTBO;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCStringResponse;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.naming.NamingException;

public class DeploymentConfigurationAdapter {

    /**
     * Key names read through getSystemValue; DEFAULT_SERVICE_LEVEL is the fallback passed when its
     * key is absent and must stay parseable as an int because getDefaultEvalCustomerServiceLevelId
     * parses it.
     */
    public static final   String EVAL_CUSTOMERS_SERVICE_LEVEL = "EvalServiceLevelId";
    public static final   String DEFAULT_SERVICE_LEVEL="1";
    public static final   String EVAL_CUSTOMER_DB = "EvalDbId";
    public static final   String PAYING_CUSTOMER_DB = "PayingDbId";
    public static final   String S_BY_PASS_SYSTEM_KEY="By-pass BroadVision";
    public static final   String REPOSITORY_UI_ENABLED_KEY = "REPOSITORY_UI_ENABLED";

    /**
     * Cached install-flavor answer; null means not yet fetched or the last fetch failed, so
     * isActiveWatch retries until one lookup succeeds and then reuses that result for the life of
     * the class.
     */
    private static Boolean _isActiveWatch = null;

    private static Log log =
         LogFactory.getEasyLog(DeploymentConfigurationAdapter.class);


    /**
     * Each call returns a new process object that the caller owns and must release with
     * removeEJBObject, which is why every method declares it before its try block.
     */
    public static DeploymentConfigurationTBP getDeploymentConfigurationTBPObject() throws
        NamingException, RemoteException, CreateException, ClassNotFoundException,
        IllegalAccessException, InstantiationException {
        return DeploymentConfigurationFactory.create();
    }

    /**
     * get the value for a given key
     * @param keyName  - key
     * @param defaultValue  - returned when the key is not found
     * @return String - value
     */
    public static String getSystemValue(String keyName, String defaultValue)
        throws TMCFailureException, NamingException, RemoteException,
        CreateException, ClassNotFoundException, IllegalAccessException,
        InstantiationException {
        DeploymentConfigurationTBP oDep = null;
        try {
            // If creation throws, oDep stays null and the finally block skips the release.
            oDep = getDeploymentConfigurationTBPObject();
            TMCStringResponse res = oDep.getSystemKey(keyName);
            if (res.isFailure()) {
                // Only this one failure ID yields defaultValue; any other failure is thrown with
                // the key name and the response description appended on a new line.
                if (res.getFailureID() == -7L) {
                    return defaultValue; // System key was not found - return the default
                }

                String errMsg = "Error occurred while trying to retrieve System key name=" +
                    keyName;
                errMsg += "\n" + res.getDescription();
                throw new TMCFailureException(errMsg);
            }
            else {
                return res.getString();
            }
        }
        finally {
            // Runs on every path, including the default return and thrown failures, so the process
            // object is released once per call.
            removeEJBObject(oDep, log);
        }
    }

    /**
     * sets the value for a given key
     * @param keyName  - key
     * @param keyValue  - value
     */
    public static void setSystemValue(String keyName,
                                      String keyValue)
            throws TMCFailureException, NamingException, RemoteException, CreateException,
                ClassNotFoundException, IllegalAccessException, InstantiationException {
        DeploymentConfigurationTBP oDep = null;
        try {
            oDep = getDeploymentConfigurationTBPObject();
            // A failed set becomes a TMCFailureException carrying the response description.
            TMCResponse res = oDep.setSystemKey( keyName, keyValue);
            if (res.isFailure()) {
                throw new TMCFailureException("Error occurred while trying to set System key name=" +
                    keyName + "\n" + ((TMCResponseFailure) res).getDescription());
            }
        } finally {
          removeEJBObject(oDep, log);
        }
    }



    /**
     * get the default DB Id for evaluation customers in the system
     */
    public static int getDefaultEvalCustomerDbId() throws TMCFailureException, NamingException, RemoteException,
        CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        // A missing key yields -1 through the "-1" default; a stored value that is not a decimal
        // integer makes Integer.parseInt throw NumberFormatException, which is unchecked and not
        // among the declared exceptions.
        return Integer.parseInt(getSystemValue(EVAL_CUSTOMER_DB,"-1"));
    }

    /**
     * get the default DB Id for paying customers in the system
     */
    public static int getDefaultPayingCustomerDbId() throws TMCFailureException, NamingException, RemoteException,
        CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException  {
        // Same parsing rule as the evaluation DB id: -1 when the key is absent.
        return Integer.parseInt(getSystemValue(PAYING_CUSTOMER_DB,"-1"));
    }


    /**
     * get the default service level id for evaluation customers in the system
     */
    public static int getDefaultEvalCustomerServiceLevelId() throws TMCFailureException,
        NamingException, RemoteException, CreateException, ClassNotFoundException,
        IllegalAccessException, InstantiationException {
        // Falls back to service level 1 when the key is absent, so no EvalServiceLevelId key gives
        // 1.
        return Integer.parseInt(getSystemValue(EVAL_CUSTOMERS_SERVICE_LEVEL,DEFAULT_SERVICE_LEVEL));
    }


    public static ServiceLevelTBO[] getAllServiceLevels()
        throws TMCFailureException, NamingException, RemoteException,
        CreateException, ClassNotFoundException, IllegalAccessException,
        InstantiationException {
        DeploymentConfigurationTBP dep = null;
        try {
            dep = getDeploymentConfigurationTBPObject();
            TMCListResponse res = dep.getServiceLevels();

            if (res.isFailure()) {
                String errMsg =
                    "Error occurred while retrieving all service levels list define in the DB\n";
                errMsg += res.getDescription();
                throw new TMCFailureException(errMsg);
            }

            // The typed zero-length array makes toArray return a ServiceLevelTBO[]; an empty list
            // gives an empty array, not null.
            return (ServiceLevelTBO[]) res.getList().toArray(new ServiceLevelTBO[0]);
        } finally {
          removeEJBObject(dep, log);
        }
    }


    public static PaymentPolicyTBO[] getAllPaymentPolicies() throws TMCFailureException,
        NamingException, RemoteException, CreateException, ClassNotFoundException,
        IllegalAccessException, InstantiationException {
        DeploymentConfigurationTBP dep = null;
        try {
            dep = getDeploymentConfigurationTBPObject();
            TMCListResponse res = dep.getPaymentPolicies();

            if (res.isFailure()) {
                String errMsg =
                    "Error occurred while retrieving all payment policies list define in the DB\n";
                errMsg += res.getDescription();
                throw new TMCFailureException(errMsg);
            }

            // Same conversion as for service levels; elements that are not PaymentPolicyTBO make
            // toArray throw ArrayStoreException.
            return (PaymentPolicyTBO[]) res.getList().toArray(new PaymentPolicyTBO[0]);
        } finally {
          removeEJBObject(dep, log);
        }
    }


    public static LocationSetTBO[] getAllLocationSets()
        throws TMCFailureException, NamingException, RemoteException,
        CreateException, ClassNotFoundException, IllegalAccessException,
        InstantiationException {
        DeploymentConfigurationTBP dep = null;
        try {
            dep = getDeploymentConfigurationTBPObject();

            TMCListResponse res = dep.getLocationSets();

            if (res.isFailure()) {
                String errMsg =
                    "Error occurred while retrieving all location lists list define in the DB\n";
                errMsg += res.getDescription();
                throw new TMCFailureException(errMsg);
            }

            return (LocationSetTBO[]) res.getList().toArray(new LocationSetTBO[0]);
        } finally {
          removeEJBObject(dep, log);
        }
    }

    /**
     * Will be true if:
     *   1. Active watch flavor && by-pass broadvision = 1 (by-pass)
     *   2. Not Active watch
     * @return whether login is direct
     * @throws NamingException
     * @throws RemoteException
     * @throws CreateException
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public static boolean isDirectLogin() throws NamingException, RemoteException, CreateException,
    ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        // Installations whose flavor is not the one isActiveWatch checks are always direct login;
        // only that flavor consults the by-pass key.
        boolean directLogin = true;
        try
        {
            if (isActiveWatch())
            {
                // A missing key defaults to "0", so only an exact stored "1" counts as by-pass:
                // with the flavor set and "1" stored the result is true, while no key or "true"
                // gives false.
                String byPassVal = getSystemValue(S_BY_PASS_SYSTEM_KEY, "0");
                directLogin = byPassVal.equals("1");
            }
            else
                directLogin = true;

            return directLogin;

        } catch (TMCFailureException e)
        {
            // Only TMCFailureException from isActiveWatch or getSystemValue becomes an unchecked
            // IllegalStateException; naming, remote and creation exceptions still propagate as
            // declared.
            throw new java.lang.IllegalStateException(
                "isDirectLogin()::failed to get isActiveWatch() method values " +
                e.getMessage());
        }
    }

    /**
     * Checks whether the installation flavor is Active Watch; the result is cached after the first lookup.
     * @return true for an Active Watch installation
     * @throws TMCFailureException
     * @throws NamingException
     * @throws RemoteException
     * @throws CreateException
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public static boolean isActiveWatch() throws TMCFailureException, NamingException, RemoteException, CreateException,
    ClassNotFoundException, IllegalAccessException, InstantiationException {
        // A cached answer skips the remote call entirely.
        if (_isActiveWatch == null) {
            DeploymentConfigurationTBP dep = null;
            try {
                dep = getDeploymentConfigurationTBPObject();
                TMCIntegerResponse res = dep.getTopazInstallFlavor();
                if (res.isFailure()) {
                    String errMsg =
                        "Error occurred while retrieving the installation type.\n";
                    errMsg += res.getDescription();
                    throw new TMCFailureException(errMsg);
                }
                // Only flavor value 2 caches true and any other value caches false; the cache is
                // written only here, after a successful response, so a thrown failure leaves it
                // null.
                _isActiveWatch = new Boolean(res.intValue() == 2);
            } finally {
                removeEJBObject(dep, log);
            }
        }
        return _isActiveWatch;
    }

    /**
     * This method retrieves a map like: Key is the location,
     * Value is an array list of the location hosts
     * @return map of location to its hosts
     * @throws TMCFailureException
     * @throws NamingException
     * @throws RemoteException
     * @throws CreateException
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public static HashMap getAllLocationHosts() throws TMCFailureException, NamingException, RemoteException,
        CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        DeploymentConfigurationTBP dep = null;
        try {
            dep = getDeploymentConfigurationTBPObject();
            TMCListResponse res = dep.getHostsLocations(new int[] {1});
            if (res.isFailure()) {
                String errMsg =
                    "Error occurred while retrieving the list of all location hosts \n";
                errMsg += res.getDescription();
                throw new TMCFailureException(errMsg);
            }
            HashMap retVal = new HashMap();
            HashMap tmp = new HashMap();

            // Each list element is a row map of string columns; HOST_ID and LOC_ID must hold
            // decimal integers or parseInt throws NumberFormatException.
            Iterator it = res.getList().iterator();

            while (it.hasNext()) {
                HashMap hm = (HashMap)it.next();
                String hostName = (String)hm.get("HOST_NAME");
                String hostId = (String)hm.get("HOST_ID");
                String locId = (String)hm.get("LOC_ID");
                String locName = (String)hm.get("LOC_NAME");



                // A new LocationTBO is built for every row, but only the first one per location
                // name becomes a map key.
                LocationTBO loc = LocationTBOFactory.create(Integer.parseInt(locId),locName);

                HostTBO host = HostTBOFactory.create(Integer.parseInt(hostId),hostName);

                ArrayList alHosts = null;
                // maintain one instance from the location object
                if (tmp.containsKey(locName)) {
                   // tmp maps a location name to the first LocationTBO seen, which is the key
                   // actually stored in retVal, so lookups do not depend on LocationTBO equality.
                   // Grouping is by name, so rows with different LOC_ID but the same LOC_NAME
                   // share one entry. Example: rows (L1,h1), (L1,h2), (L2,h3) give two keys, L1
                   // with [h1,h2] and L2 with [h3].
                   alHosts = (ArrayList)retVal.get(tmp.get(locName));
                }
                else {
                   alHosts = new ArrayList();
                   tmp.put(locName,loc);
                   retVal.put(loc,alHosts);
                  }
                alHosts.add(host);
            }

            // An empty response list yields an empty map.
            return retVal;
        } finally {
          removeEJBObject(dep, log);
        }
    }


    /**
     * Checks if the repository related pages are enabled, by getting the value of the system key
     * REPOSITORY_UI_ENABLED
     * @return boolean
     */
     public static boolean isRepositoryUIEnabled() {

      // Starting from an empty string means a failed lookup never equals "true", so after the
      // error is logged the UI is reported disabled.
      String value = "";
        try {
           value = getSystemValue(REPOSITORY_UI_ENABLED_KEY,"false");
        }
        catch (Exception e) {
         log.error("isRepositoryUIEnabled:failed to get system value for key:" + REPOSITORY_UI_ENABLED_KEY,e);
        }

        // Case-insensitive, so "TRUE" or "True" enable it; a missing key falls back to "false".
        return value.equalsIgnoreCase("true");
    }


    /**
     * Ignores null for calls whose creation failed and logs any error from remove as a warning
     * instead of throwing, so when called from a finally block it never replaces the result or
     * exception of the main operation.
     */
    private static void removeEJBObject(TopazBizProcess tbp, Log category) {
        try {
            if (null != tbp)
            {
                tbp.remove();
            }
        }
        catch (Exception e)
        {
            category.warn("Failed to remove an EJBObject", e);
        }
    }
}
