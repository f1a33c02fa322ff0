/*
 * Answers license queries: per-product days-left counts and registration strings read as system
 * keys through TMCUtil, resource quotas handed to a ResourceType chosen per resource kind, and a
 * yes/no validity check per product and customer. getDaysLeft maps one license-type flag to a key
 * name, parses the stored text, and reports failures as negative-coded TMCIntegerResponse objects
 * rather than exceptions. isLicenseValid first asks a DeploymentConfigurationTBP for the install
 * flavor; for "aw" it compares a per-customer expiration date from a CustomersTBP, otherwise it
 * relies on getDaysLeft. Beans created here are removed in finally blocks, and the only shared
 * state is the static type-to-property map and the cached Class used for the logger.
 */
package com.melsaro.topaz.tmc.bizprocess.license;

import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Category;

/**
 * Implementation class for LicenseTBP
 */
public class LicenseImpl extends TopazStatelessBizProcessDecorator implements LicenseTBP {

    /**
     * System key names, one for each single-bit product flag that getDaysLeft accepts.
     */
    private final static String DAYS_LEFT_FOR_ACTIVE_AGENT_KEY = "DaysLeft";
    private final static String DAYS_LEFT_PERPETUAL_SYSTEM_VALUE = "Perpetual";
    private final static String DAYS_LEFT_FOR_OBSERVER_KEY = "ObserverDaysLeft";
    private final static String DAYS_LEFT_FOR_SLM_KEY = "SlmDaysLeft";
    private final static String DAYS_LEFT_FOR_RCA_KEY = "RcaDaysLeft";
    private final static String DAYS_LEFT_FOR_J2EE_KEY = "J2eeDaysLeft";
    private final static String DAYS_LEFT_FOR_BAM_KEY = "BamDaysLeft";
    private final static String DAYS_LEFT_FOR_SAM_KEY = "SamDaysLeft";
    private final static String DAYS_LEFT_FOR_SAMSE_KEY = "SamSEDaysLeft";
    private final static String DAYS_LEFT_FOR_CITRIX_KEY = "CitrixDaysLeft";
    private final static String DAYS_LEFT_FOR_SIEBEL_KEY = "SiebelDaysLeft";
    private final static String DAYS_LEFT_FOR_EUM_KEY = "EumDaysLeft";
    private final static String DAYS_LEFT_FOR_EUMSE_KEY = "EumSEDaysLeft";
    private final static String DAYS_LEFT_FOR_ANALYTICS_KEY = "AnalyticsDaysLeft";
    private final static String DAYS_LEFT_FOR_SAP_KEY = "SapDaysLeft";
    private final static String DAYS_LEFT_FOR_AUTOMATIC_DISCOVERY_KEY = "AutomaticDiscoveryDaysLeft";
    private final static String DAYS_LEFT_FOR_DISCOVERY_PACKAGE_SIEBEL_KEY = "DiscoveryPackageSiebelDaysLeft";
    private final static String DAYS_LEFT_FOR_DISCOVERY_PACKAGE_SAP_KEY = "DiscoveryPackageSapDaysLeft";
    /**
     * Keys for the registration strings, which are returned as stored with no parsing or
     * missing-key check.
     */
    private final static String COMPANY_NAME_KEY = "Company Name";
    private final static String USER_NAME_KEY = "User Name";
    private final static String MAINTENANCE_NUMBER_KEY = "MaintenanceNumber";
    /**
     * Logger built from this class's Class object, which classForName resolves once and caches in
     * the static licenseImplClass so later instances skip the lookup; being transient, it is left
     * out when the instance is serialized.
     */
    protected transient Category _category = Log4jCategoryFactory.getInstance(licenseImplClass != null ? licenseImplClass : (licenseImplClass = classForName("com.melsaro.topaz.tmc.bizprocess.license.LicenseImpl")));
    /**
     * Maps a boxed license-type flag to the customer date property holding that product's
     * expiration; only the eight types put in the static block are present, so isCustomerAllowed
     * returns false for every other type, ACTIVE_AGENT and OBSERVER included.
     */
    private static HashMap MMSmapping = null;

    static {
        MMSmapping = new HashMap();
        MMSmapping.put(new Integer(LicenseTypes.SLM), "SLM_EXPIRATION_DATE");
        MMSmapping.put(new Integer(LicenseTypes.RCA), "RCA_EXPIRATION_DATE");
        MMSmapping.put(new Integer(LicenseTypes.J2EE), "J2EE_EXPIRATION_DATE");
        MMSmapping.put(new Integer(LicenseTypes.SIEBEL), "SIEBEL_EXPIRATION_DATE");
        MMSmapping.put(new Integer(LicenseTypes.SAP), "SAP_EXPIRATION_DATE");
        MMSmapping.put(new Integer(LicenseTypes.AUTOMATIC_DISCOVERY), "AUTOMATIC_DISCOVERY_EXPIRATION_DATE");
        MMSmapping.put(new Integer(LicenseTypes.DISCOVERY_PACKAGE_SIEBEL), "DISCOVERY_PACKAGE_SIEBEL_EXPIRATION_DATE");
        MMSmapping.put(new Integer(LicenseTypes.DISCOVERY_PACKAGE_SAP), "DISCOVERY_PACKAGE_SAP_EXPIRATION_DATE");
    }

    /**
     * Defaults to type 1, LicenseTypes.ACTIVE_AGENT, so it reads the "DaysLeft" key.
     */
    public TMCIntegerResponse getDaysLeft() throws RemoteException {
        return getDaysLeft(1);
    }

    /**
     * Result codes: -51 for a type with no case, -7 when the key is absent, -6 when its value is
     * neither "Perpetual" nor an integer, and an exception-carrying response for anything else
     * thrown; success wraps the parsed day count.
     */
    public TMCIntegerResponse getDaysLeft(int type) throws RemoteException {
        String systemKeyName = null;
        TMCIntegerResponse resp = null;
        String sDaysLeft = null;
        try {
            // Cases are the single-bit LicenseTypes values, so one product is asked per call; a
            // combined mask such as 3 (ACTIVE_AGENT plus OBSERVER) or a virtual type of -1 falls
            // to default.
            switch (type) {
                case 1:
                    systemKeyName = DAYS_LEFT_FOR_ACTIVE_AGENT_KEY;
                    break;
                case 2:
                    systemKeyName = DAYS_LEFT_FOR_OBSERVER_KEY;
                    break;
                case 4:
                    systemKeyName = DAYS_LEFT_FOR_SLM_KEY;
                    break;
                case 8:
                    systemKeyName = DAYS_LEFT_FOR_RCA_KEY;
                    break;
                case 16:
                    systemKeyName = DAYS_LEFT_FOR_SAM_KEY;
                    break;
                case 32:
                    systemKeyName = DAYS_LEFT_FOR_BAM_KEY;
                    break;
                case 64:
                    systemKeyName = DAYS_LEFT_FOR_J2EE_KEY;
                    break;
                case 128:
                    systemKeyName = DAYS_LEFT_FOR_SIEBEL_KEY;
                    break;
                case 256:
                    systemKeyName = DAYS_LEFT_FOR_EUM_KEY;
                    break;
                case 512:
                    systemKeyName = DAYS_LEFT_FOR_EUMSE_KEY;
                    break;
                case 1024:
                    systemKeyName = DAYS_LEFT_FOR_SAMSE_KEY;
                    break;
                case 2048:
                    systemKeyName = DAYS_LEFT_FOR_ANALYTICS_KEY;
                    break;
                case 4096:
                    systemKeyName = DAYS_LEFT_FOR_CITRIX_KEY;
                    break;
                case 8192:
                    systemKeyName = DAYS_LEFT_FOR_SAP_KEY;
                    break;
                case 16384:
                    systemKeyName = DAYS_LEFT_FOR_AUTOMATIC_DISCOVERY_KEY;
                    break;
                case 32768:
                    systemKeyName = DAYS_LEFT_FOR_DISCOVERY_PACKAGE_SIEBEL_KEY;
                    break;
                case 65536:
                    systemKeyName = DAYS_LEFT_FOR_DISCOVERY_PACKAGE_SAP_KEY;
                    break;
                default:
                    // Returns early, so the trailing debug log is skipped for this case.
                    return new TMCIntegerResponse(-51L, (new StringBuffer()).append("Got invalid license type: ").append(type).toString());
            }
            sDaysLeft = TMCUtil.getSystemKey(systemKeyName);
            // A null result means the key row is missing; it is reported with code -7 and a
            // warning, not treated as zero days.
            if (null == sDaysLeft) {
                String msg = (new StringBuffer()).append("The days left key ('").append(systemKeyName).append("')  is not found in the database").toString();
                _category.warn(msg);
                return new TMCIntegerResponse(-7L, msg);
            }
            if (_category.isDebugEnabled())
                _category.debug((new StringBuffer()).append("The days left key ('").append(systemKeyName).append("')  is:'").append(sDaysLeft).append("'").toString());
            Integer iDaysLeft;
            // "Perpetual" becomes 100000, the same number as LicenseTBP.DAYS_LEFT_PERPETUAL_VALUE,
            // so callers can test for it; other text goes through Integer.valueOf, where "30 " or
            // "abc" throws NumberFormatException and ends as code -6, while "-3" parses and is
            // returned as a success.
            if (sDaysLeft.equals("Perpetual"))
                iDaysLeft = new Integer(100000);
            else
                iDaysLeft = Integer.valueOf(sDaysLeft);
            resp = new TMCIntegerResponse(iDaysLeft);
        } catch (NumberFormatException e) {
            String msg = (new StringBuffer()).append("Got unrecognized value for the '").append(systemKeyName).append("' key in the System table in the database. ").append("The value in the database is: '").append(null != sDaysLeft ? sDaysLeft : "null").append("'.").toString();
            _category.error(msg, e);
            resp = new TMCIntegerResponse(-6L, msg);
        } catch (Exception e) {
            // Catches anything else, such as a failure inside TMCUtil.getSystemKey; the exception
            // itself goes into the response so the caller can inspect it.
            String msg = "Unexepected Exception thrown.";
            _category.error(msg, e);
            resp = new TMCIntegerResponse(e, msg);
        }
        // resp is set on every path that reaches here, since each early exit returns before this
        // point.
        if (_category.isDebugEnabled())
            _category.debug((new StringBuffer()).append("Object returning from get DaysLeft is: ").append(resp.toString()).toString());
        return resp;
    }

    /**
     * The stored string is wrapped without the missing-key check getDaysLeft performs; the next
     * two getters work the same way.
     */
    public TMCStringResponse getCompanyName() throws RemoteException {
        return new TMCStringResponse(TMCUtil.getSystemKey(COMPANY_NAME_KEY));
    }

    public TMCStringResponse getUserName() throws RemoteException {
        return new TMCStringResponse(TMCUtil.getSystemKey(USER_NAME_KEY));
    }

    public TMCStringResponse getMaintenanceNumber() throws RemoteException {
        return new TMCStringResponse(TMCUtil.getSystemKey(MAINTENANCE_NUMBER_KEY));
    }

    /**
     * Each resource method looks up the ResourceType that ResourceFactory gives for the enum value
     * and forwards packageid and value unchanged; a LicenseException from the handler passes
     * straight to the caller.
     */
    public boolean isEnableResourceAllowed(ResourceTypesEnum resourceType, int packageid, int value) throws LicenseException, RemoteException {
        ResourceType resource = ResourceFactory.getResource(resourceType);
        return resource.isEnableResourceAllowed(packageid, value);
    }

    /**
     * Forwards to ResourceType.updateResource, whose body in ResourceTypeBase is empty, so this
     * has no effect unless the chosen handler overrides it.
     */
    public void updateResourceAllowed(ResourceTypesEnum resourceType, int packageid, int value) throws LicenseException, RemoteException {
        ResourceType resource = ResourceFactory.getResource(resourceType);
        resource.updateResource(packageid, value);
    }

    public void updateResourceInUse(ResourceTypesEnum resourceType, int packageid, int value) throws LicenseException, RemoteException {
        ResourceType resource = ResourceFactory.getResource(resourceType);
        resource.usingResource(packageid, value);
    }

    public void setResourceInUse(ResourceTypesEnum resourceType, int packageid, int value) throws LicenseException, RemoteException {
        ResourceType resource = ResourceFactory.getResource(resourceType);
        resource.setResourceInUse(packageid, value);
    }

    public ResourceLicenseInformation getLicensingInformation(ResourceTypesEnum resourceType, int packageid) throws LicenseException, RemoteException {
        ResourceType resource = ResourceFactory.getResource(resourceType);
        return resource.getLicenseInformation(packageid);
    }

    /**
     * checks if Customer is allowed to enter the product
     * checking is done against the MMS stored information
     */
    private boolean isCustomerAllowed(int licenseType, int customerId) {
        CustomersTBP customerTBP = null;
        // Starts true, but each path replaces it: false for an unmapped type or any exception,
        // otherwise the date comparison.
        boolean bRet = true;
        try {
            customerTBP = CustomersFactory.create();
            // The flag is boxed so the lookup matches the Integer keys put in the static block,
            // which compare by value.
            String mmsKey = (String) MMSmapping.get(new Integer(licenseType));
            if (mmsKey == null) {
                _category.error((new StringBuffer()).append("Cannot locate MMS key string for key ").append(licenseType).toString());
                return false;
            }
            Date today = new Date();
            // The default Date(1L) is one millisecond after the epoch, so a customer without the
            // property is treated as long expired and the check fails.
            Date expiration = customerTBP.getCustomerDateProperty(customerId, mmsKey, new Date(1L));
            // Allowed only strictly before the expiration instant; an expiration equal to now
            // gives compareTo 0 and false.
            bRet = today.compareTo(expiration) < 0;
        } catch (Exception ex) {
            bRet = false;
            _category.error((new StringBuffer()).append("isCustomerAllowed: Could not get customer license expiration date. ex = ").append(ex).toString());
        } finally {
            // The bean is removed whether or not the lookup worked; a failure to remove is only
            // logged at debug level and leaves bRet unchanged.
            if (null != customerTBP)
                try {
                    customerTBP.remove();
                    customerTBP = null;
                } catch (Exception ex) {
                    _category.debug((new StringBuffer()).append("isCustomerAllowed: Fail to remove CustomersTBP EJB. ex = ").append(ex).toString());
                }
        }
        return bRet;
    }

    /**
     * Outcomes: for flavor "aw" the per-customer expiration decides; otherwise true when
     * getDaysLeft succeeds with 0 or more days, false for an error code or a negative count, and
     * true if anything throws on the way. customerId is used only in the "aw" branch.
     */
    public boolean isLicenseValid(int licenseType, int customerId) throws LicenseException, RemoteException {
        // Starting at -1 makes any failed getDaysLeft response end as not valid, since -1 >= 0 is
        // false.
        int numDaysLeft = -1;
        boolean licenseEnabled = true;
        DeploymentConfigurationTBP deploymentConfigurationTBP = null;
        try {
            deploymentConfigurationTBP = DeploymentConfigurationFactory.create();
            TMCStringResponse res = deploymentConfigurationTBP.getTopazInstallFlavorAsString();
            String flavorStrId = res.getString();
            boolean isAW = false;
            // String equals is case sensitive, so only the exact lowercase "aw" takes the customer
            // branch.
            if (flavorStrId.equals("aw"))
                isAW = true;
            // Returning inside the try still runs the finally block, so the configuration bean is
            // removed first.
            if (isAW)
                return isCustomerAllowed(licenseType, customerId);
            // licenseType is used directly as the getDaysLeft code, so the same single-bit values
            // apply; "Perpetual" gives 100000 and valid, and "0" gives 0, still valid.
            TMCIntegerResponse daysLeftRes = getDaysLeft(licenseType);
            if (daysLeftRes.isSuccess() && daysLeftRes.getRetVal() != null) {
                numDaysLeft = daysLeftRes.intValue();
                if (_category.isDebugEnabled())
                    _category.debug((new StringBuffer()).append("isAllowed: From license numDaysLeft = ").append(numDaysLeft).toString());
            }
            licenseEnabled = numDaysLeft >= 0;
        } catch (Exception ex) {
            _category.error((new StringBuffer()).append("isAllowed: Could not get license from TMC. ex = ").append(ex).toString());
            // An exception here counts the license as valid, whereas in isCustomerAllowed an
            // exception gives false.
            licenseEnabled = true;
        } finally {
            if (null != deploymentConfigurationTBP)
                try {
                    deploymentConfigurationTBP.remove();
                    deploymentConfigurationTBP = null;
                } catch (Exception ex) {
                    _category.debug((new StringBuffer()).append("isCustomerAllowed: Fail to remove DeploymentConfigurationTBP EJB. ex = ").append(ex).toString());
                }
        }
        return licenseEnabled;
    }

    /**
     * Resolves a class by name for the logger field; a ClassNotFoundException is rethrown as
     * NoClassDefFoundError with the same message, so construction of the instance fails.
     */
    static Class classForName(String className) {
        Class class1;
        try {
            class1 = Class.forName(className);
        }
        catch(ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
        return class1;
    }

    /**
     * Cache for LicenseImpl's Class, filled by the _category initializer on first construction and
     * null until then.
     */
    static Class licenseImplClass;
}
