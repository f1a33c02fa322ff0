/*
 * Reads and writes deployment-wide settings and reference lists through a
 * DeploymentConfigurationTBP obtained from DeploymentConfigurationFactory. Every method that calls
 * the process creates its own instance and releases it through AdaptersUtil.removeEJBObject in a
 * finally block, so no process object is kept between calls. A failure response becomes a
 * TMCFailureException carrying the process description, except where getSystemValue returns the
 * caller's default. The typed getters and isDirectLogin build on getSystemValue. The install
 * flavor is cached in a static field after its first successful read.
 */
package com.melsaro.topaz.admincenter.adapters;

import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.admincenter.adapters.exceptions.TMCFailureException;
import com.melsaro.topaz.tmc.bizobjects.host.HostTBO;
import com.melsaro.topaz.tmc.bizobjects.host.HostTBOFactory;
import com.melsaro.topaz.tmc.bizobjects.location.LocationTBO;
import com.melsaro.topaz.tmc.bizobjects.location.LocationTBOFactory;
import com.melsaro.topaz.tmc.bizobjects.locationset.LocationSetTBO;
import com.melsaro.topaz.tmc.bizobjects.paymentpolicy.PaymentPolicyTBO;
import com.melsaro.topaz.tmc.bizobjects.servicelevel.ServiceLevelTBO;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class DeploymentConfigurationAdapter
{

	/**
	 * System-key name read by getDefaultEvalCustomerServiceLevelId, with DEFAULT_SERVICE_LEVEL as
	 * its fallback.
	 */
	public static final String EVAL_CUSTOMERS_SERVICE_LEVEL = "EvalServiceLevelId";

    /**
     * The fallback string passed to getSystemValue, parsed by the caller to the int 1.
     */
    public static final String DEFAULT_SERVICE_LEVEL = "1";

    /**
     * System-key name read by getDefaultEvalCustomerDbId, with fallback "-1".
     */
    public static final String EVAL_CUSTOMER_DB = "EvalDbId";

    /**
     * System-key name read by getDefaultPayingCustomerDbId, with fallback "-1".
     */
    public static final String PAYING_CUSTOMER_DB = "PayingDbId";

    /**
     * Read by isDirectLogin on ActiveWatch installs. Only the exact value "1" means direct login,
     * and the fallback is "0".
     */
    public static final String S_BY_PASS_SYSTEM_KEY = "By-pass BroadVision";

    /**
     * Read by isRepositoryUIEnabled, where only "true" in any letter case enables the repository
     * UI.
     */
    public static final String REPOSITORY_UI_ENABLED_KEY = "REPOSITORY_UI_ENABLED";

    /**
     * Cache for isActiveWatch. It stays null until the first successful flavor query, and after
     * that it is never reset by this class.
     */
    private static Boolean _isActiveWatch = null;
    private static Category _category = Log4jCategoryFactory.getInstance(DeploymentConfigurationAdapter.class);


    /**
     * Callers in this class release whatever this returns via AdaptersUtil.removeEJBObject inside
     * finally blocks.
     */
    public static DeploymentConfigurationTBP getDeploymentConfigurationTBPObject()
        throws NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        return DeploymentConfigurationFactory.create();
    }

    /**
     * Returns the stored string on success and defaultValue for failure ID -7. Any other failure
     * throws with the key name and description. For example, getSystemValue("EvalDbId", "-1")
     * returns "-1" for failure ID -7. A successful response is returned as is, even if it is
     * empty.
     */
    public static String getSystemValue(String keyName, String defaultValue)
        throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        DeploymentConfigurationTBP oDep = null;
        try
        {
            oDep = getDeploymentConfigurationTBPObject();
            TMCStringResponse res = oDep.getSystemKey(keyName);

            if (res.isFailure())
            {
                // Failure ID -7: return the caller's default value instead of failing.
                if (res.getFailureID() == -7)
                    return defaultValue;
                String errMsg = "Error occurred while trying to retrieve System key name="+keyName;
                errMsg += "\n"+res.getDescription();
                throw new TMCFailureException(errMsg);
            }

            return res.getString();
        }
        finally
        {
            AdaptersUtil.removeEJBObject(oDep, _category);
        }
    }

    /**
     * A rejected write throws with the key name and the process description.
     */
    public static void setSystemValue(String keyName, String keyValue)
            throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        DeploymentConfigurationTBP oDep = null;
        try
        {
            oDep = getDeploymentConfigurationTBPObject();
            TMCResponse res = oDep.setSystemKey(keyName, keyValue);
            // The cast assumes a failing response is a TMCResponseFailure. Any other failing type
            // would raise ClassCastException before the message is built.
            if (res.isFailure())
                throw new TMCFailureException("Error occurred while trying to set System key name="+keyName
                    + "\n"+((TMCResponseFailure) res).getDescription());
        }
        finally
        {
            AdaptersUtil.removeEJBObject(oDep, _category);
        }
    }
    /**
     * For example, failure ID -7 gives the fallback "-1", which parses to -1. A stored value that
     * is not numeric throws NumberFormatException instead of a TMCFailureException.
     */
    public static int getDefaultEvalCustomerDbId()
        throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        return Integer.parseInt(getSystemValue(EVAL_CUSTOMER_DB, "-1"));
    }

    public static int getDefaultPayingCustomerDbId()
        throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        return Integer.parseInt(getSystemValue(PAYING_CUSTOMER_DB, "-1"));
    }
    /**
     * With the fallback DEFAULT_SERVICE_LEVEL "1", a missing value gives 1. A non-numeric stored
     * value throws NumberFormatException.
     */
    public static int getDefaultEvalCustomerServiceLevelId()
        throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        return Integer.parseInt(getSystemValue(EVAL_CUSTOMERS_SERVICE_LEVEL, DEFAULT_SERVICE_LEVEL));
    }
    /**
     * Copies the response list into a typed array. An empty list gives a zero-length array, and an
     * element that is not a ServiceLevelTBO makes toArray throw ArrayStoreException.
     */
    public static ServiceLevelTBO[] getAllServiceLevels()
        throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        DeploymentConfigurationTBP dep = null;
        try
        {
            dep = getDeploymentConfigurationTBPObject();
            TMCListResponse res = dep.getServiceLevels();

            if (res.isFailure())
            {
                String errMsg = "Error occurred while retrieving all service levels list define in the DB";
                errMsg += "\n" + res.getDescription();
                throw new TMCFailureException(errMsg);
            }
            return (ServiceLevelTBO[]) res.getList().toArray(new ServiceLevelTBO[0]);
        }
        finally
        {
            AdaptersUtil.removeEJBObject(dep, _category);
        }
    }

    /**
     * Same pattern as getAllServiceLevels, but every element must be a PaymentPolicyTBO.
     */
    public static PaymentPolicyTBO[] getAllPaymentPolicies()
        throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        DeploymentConfigurationTBP dep = null;
        try
        {
            dep = getDeploymentConfigurationTBPObject();
            TMCListResponse res = dep.getPaymentPolicies();

            if (res.isFailure())
            {
                String errMsg = "Error occurred while retrieving all payment policies list define in the DB";
                errMsg += "\n" + res.getDescription();
                throw new TMCFailureException(errMsg);
            }
            return (PaymentPolicyTBO[]) res.getList().toArray(new PaymentPolicyTBO[0]);
        }
        finally
        {
            AdaptersUtil.removeEJBObject(dep, _category);
        }
    }

    /**
     * Same pattern as getAllServiceLevels, but every element must be a LocationSetTBO.
     */
    public static LocationSetTBO[] getAllLocationSets()
        throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        DeploymentConfigurationTBP dep = null;
        try
        {
            dep = getDeploymentConfigurationTBPObject();
            TMCListResponse res = dep.getLocationSets();

            if (res.isFailure())
            {
                String errMsg = "Error occurred while retrieving all location lists list define in the DB";
                errMsg += "\n" + res.getDescription();
                throw new TMCFailureException(errMsg);
            }
            return (LocationSetTBO[]) res.getList().toArray(new LocationSetTBO[0]);
        }
        finally
        {
            AdaptersUtil.removeEJBObject(dep, _category);
        }
    }

    /**
     * Non-ActiveWatch installs are always direct. ActiveWatch installs are direct only when the
     * by-pass key equals "1", so failure ID -7 gives "0" and returns false. A TMCFailureException
     * from either lookup is rethrown as an unchecked IllegalStateException.
     */
    public static boolean isDirectLogin()
        throws NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        boolean directLogin = true;
        try
        {
            if (isActiveWatch())
            {
                String byPassVal = getSystemValue(S_BY_PASS_SYSTEM_KEY, "0");
                directLogin = byPassVal.equals("1");
            }
            else
            {
                directLogin = true;
            }
        }
        catch(TMCFailureException e)
        {
            throw new IllegalStateException("isDirectLogin()::failed to get isActiveWatch() method values "+e.getMessage());
        }
        return directLogin;
    }


    /**
     * The first call queries the install flavor and stores the result. A failure throws before the
     * assignment and leaves the cache null, so the next call queries again.
     */
    public static boolean isActiveWatch()
        throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        if (_isActiveWatch == null)
        {
            DeploymentConfigurationTBP dep = null;
            try
            {
                dep = getDeploymentConfigurationTBPObject();
                TMCIntegerResponse res = dep.getTopazInstallFlavor();

                if (res.isFailure())
                {
                    String errMsg = "Error occurred while retrieving the installation type."+"\n"+res.getDescription();
                    throw new TMCFailureException(errMsg);
                }

                // install flavor 2 is ActiveWatch
                _isActiveWatch = new Boolean(res.intValue() == 2);
            }
            finally
            {
                AdaptersUtil.removeEJBObject(dep, _category);
            }
        }
        return _isActiveWatch.booleanValue();
    }

    /**
     * Groups host rows by location into a map from LocationTBO to an ArrayList of HostTBO. Each
     * row is a HashMap of string columns, and an ID column that is not numeric throws
     * NumberFormatException. For example, rows (L1,h1), (L1,h2) and (L2,h3) produce {L1:[h1,h2],
     * L2:[h3]}.
     */
    public static HashMap getAllLocationHosts()
        throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {

        DeploymentConfigurationTBP dep = null;
        try
        {
            dep = getDeploymentConfigurationTBPObject();
            TMCListResponse res = dep.getHostsLocations(new int[]{ 1 });

            if (res.isFailure())
            {
                String errMsg = "Error occurred while retrieving the list of all location hosts \n" + res.getDescription();
                throw new TMCFailureException(errMsg);
            }

            HashMap retVal = new HashMap();
            // Maps each location name to the first LocationTBO created for it. Grouping therefore
            // goes by name and does not depend on LocationTBO equality, even though every row
            // creates a new LocationTBO.
            HashMap tmp = new HashMap();
            Iterator it = res.getList().iterator();
            while (it.hasNext())
            {

                HashMap hm = (HashMap)it.next();
                String hostName = (String)hm.get("HOST_NAME");
                String hostId = (String)hm.get("HOST_ID");
                String locId = (String)hm.get("LOC_ID");
                String locName = (String)hm.get("LOC_NAME");

                LocationTBO loc = LocationTBOFactory.create(Integer.parseInt(locId), locName);
                HostTBO host = HostTBOFactory.create(Integer.parseInt(hostId), hostName);

                ArrayList alHosts = null;
                // Rows that share a location name but have different LOC_ID values merge under the
                // first row's LocationTBO.
                if (tmp.containsKey(locName))
                {
                    // The key lookup uses the stored LocationTBO from tmp, not the loc just built
                    // for this row.
                    alHosts = (ArrayList)retVal.get(tmp.get(locName));
                }
                else
                {
                    alHosts = new ArrayList();
                    tmp.put(locName, loc);
                    retVal.put(loc, alHosts);
                }
                alHosts.add(host);
            }
            return retVal;
        }
        finally
        {
            AdaptersUtil.removeEJBObject(dep, _category);
        }
    }

    /**
     * Never throws. Any exception is logged and leaves value as "", so the result is false.
     * Failure ID -7 gives the fallback "false".
     */
    public static boolean isRepositoryUIEnabled()
    {
        String value = "";
        try
        {
            value = getSystemValue(REPOSITORY_UI_ENABLED_KEY, "false");
        }
        catch (Exception e)
        {
            _category.error("isRepositoryUIEnabled:failed to get system value for key:" + REPOSITORY_UI_ENABLED_KEY, e);
        }
        return (value.equalsIgnoreCase("true"));
    }

}
