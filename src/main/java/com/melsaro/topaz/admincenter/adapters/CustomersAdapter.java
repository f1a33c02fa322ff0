/*
 * Static facade through which the admin layer reads and changes customer records, customer
 * packages, typed per-customer properties and feature expiry dates, all held by back-end customer,
 * profile, license, script and settings services. Nearly every method follows one pattern: obtain
 * a remote business-process object from its factory, make one or a few calls, turn a failed TMC
 * response into a TMCFailureException that carries the response description, and release the
 * object in a finally block through AdaptersUtil.removeEJBObject. Per-customer settings are named
 * properties of int, int-array, string, string-array, boolean or date type, and each read supplies
 * a fallback for customers that have none stored. Several counts and checks combine these calls
 * with ProfileAdapter, ProfilesAdapter, LocationsAdapter, SlasAdapter and the license engine.
 * Apart from the logger and its cached Class, the class holds no shared state, so callers need no
 * particular call order.
 */
package com.melsaro.topaz.admincenter.adapters;

import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.admincenter.adapters.customer.CustmerSettingsHelper;
import com.melsaro.topaz.admincenter.adapters.customer.Customer;
import com.melsaro.topaz.admincenter.adapters.exceptions.IllegalDataException;
import com.melsaro.topaz.admincenter.adapters.exceptions.TMCFailureException;
import com.melsaro.topaz.admincenter.adapters.pool.SuperUserObjectPool;
import com.melsaro.topaz.admincenter.core.utils.ArrayUtil;
import com.melsaro.topaz.admincenter.core.utils.StringUtil;
import com.melsaro.topaz.admincenter.exceptions.TACException;
import com.melsaro.topaz.appcore.security.AuthorizationUtils;
import com.melsaro.topaz.settings.SettingInvalidTypeException;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;
import com.melsaro.topaz.settings.utils.ErrorReadingSettingException;
import com.melsaro.topaz.tmc.TMCDAOException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;
import com.melsaro.topaz.tmc.bizobjects.host.HostTBO;
import com.melsaro.topaz.tmc.bizobjects.host.HostTBOFactory;
import com.melsaro.topaz.tmc.bizobjects.location.LocationTBO;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;
import com.melsaro.topaz.tmc.bizobjects.user.UserTBO;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomerPackageInfo;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseException;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseFactory;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseTBP;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceLicenseInformation;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceTypesEnum;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileInstanceCreationNotAllowedException;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazTransaction;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryException;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryFactory;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryTBP;
import com.melsaro.topaz.tmc.bizprocess.slm2.SLAItem;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Every member is static, and no method keeps anything between calls, so each call sets up and
 * releases its own remote objects.
 */
public class CustomersAdapter {

    /**
     * Upper limit that fixCustomerName applies after trimming and before it strips quote
     * characters, so a cleaned name can end up shorter than this.
     */
    public static final int MAX_CUST_NAME_LENGTH = 240;

    /**
     * Number of days that duplicateEvaluatingPackage adds to today, passed to getSystemValue as
     * the fallback string "14" and then parsed back to an int.
     */
    public static final int DEFAULT_EVALUATING_PERIOD = 14;

    /**
     * Fallback that getNumberOfSLMReports returns for a customer with no NUMBER_OF_SLM_REPORTS
     * property.
     */
    public static final int DEFAULT_NUMBER_OF_SLM_REPORTS = 100;

    /**
     * Fallback that getMaxNumberOfScheduledSLMReports returns for a customer with no
     * NUMBER_OF_SCHEDULED_SLM_REPORTS property.
     */
    public static final int DEFAULT_NUMBER_OF_SCHEDULED_SLM_REPORTS = 10;

    /**
     * Fallback that getNumberOfSLMServices returns for a customer with no NUMBER_OF_SLM_SERVICES
     * property.
     */
    public static final int DEFAULT_NUMBER_OF_SLM_SERVICES = 20;

    /**
     * Fallback that getMaxNumberOfSLAs returns for a customer with no SLM_MAX_NUM_OF_SLAS
     * property.
     */
    public static final int DEFAULT_MAX_NUM_OF_SLAS = 10;

    /**
     * Fallback that getMaxNumberOfItemsPerSLA returns for a customer with no
     * SLM_MAX_NUM_OF_ITEMS_FOR_SLA property.
     */
    public static final int DEFAULT_MAX_NUM_OF_ITEMS_FOR_SLA = 500;

    /**
     * Zero-length fallback for the private POP list reads, so a customer with nothing stored
     * yields an empty array and getCustomerPrivatePopHosts builds an empty map.
     */
    public static final int[] DEFAULT_CUSTOMER_PRIVATE_POPS = new int[0];

    public static final boolean DEFAULT_SLM_ENABLE_STATE = false;

    /**
     * Fallback for the IS_EVAL_CUSTOMER boolean read in isEaluatingCustomer;
     * setCustomerPaymentFormat writes the same property name.
     */
    public static final boolean IS_EVAL_CUSTOMER_DEFAULT_STATE = false;

    /**
     * Name of the system value holding the evaluation length in days; its text must parse as an
     * int or duplicateEvaluatingPackage throws NumberFormatException.
     */
    public static final String EVALUATION_PERIOD_SYSTEM_KEY = "EvaluationPeriod";

    /**
     * Boolean customer property written by shouldChooseEvaluationPackages and read, with false as
     * the fallback, by isNeedToChooseEvaluationPackages.
     */
    public static final String SHOULD_CHOOSE_EVAL_PACKAGES_PROPERTY_NAME = "Should_Choose_Eval_Package";

    /**
     * Boolean customer property written by shouldSeeReportsMessage and read, with false as the
     * fallback, by isNeedToSeeReportsMessage.
     */
    public static final String SHOULD_SEE_REPORTS_MESSAGE = "SHOULD_SEE_REPORTS_MESSAGE";

    /**
     * String customer property holding the repository recipients; getRepositoryRecipients reads it
     * with an empty-string fallback.
     */
    public static final String REPOSITORY_RECIPIENTS = "REPOSITORY_RECIPIENTS";

    /**
     * String customer property for repository notification; getRepositoryNotification reads it
     * with the string "false" as the fallback, so callers get text, not a boolean.
     */
    public static final String REPOSITORY_SEND_NOTIFICATION = "REPOSITORY_SEND_NOTIFICATION";

    /**
     * String-array customer property read and written whole by getCustomerExtraProperties and
     * setCustomerExtraProperties.
     */
    public static final String CUSTOMER_EXTRA_PROPERTIES = "CUSTOMER_EXTRA_PROPERTIES";

    /**
     * Int-array customer property of profile ids; the package report count and the probe count
     * skip any profile listed here.
     */
    public static final String CUSTOMER_DISABLED_PROFILES = "CUSTOMER_DISABLED_PROFILES";

    public static final String EXTRA_PROPERTIES_DELIMITER = "<@$@>";

    /**
     * Date customer property behind isAllerezEnabled; it is read and written only through the
     * Allerez getter and setter.
     */
    public static final String ALLEREZ_EXPIRATION_DATE = "ALLEREZ_EXPIRATION_DATE";

    /**
     * String customer property holding "1" or "0"; reads use "-1" as the fallback, and
     * isCrossProfilesAlertDependenciesEnabled treats that value as unset.
     */
    private static final String ENABLE_CROSS_PROFILES_ALERT_DEPENDENCIES = "ENABLE_CROSS_PROFILES_ALERT_DEPENDENCIES";

    /**
     * Cached Class object for this adapter, filled the first time the logger initializer runs and
     * reused afterwards.
     */
    static Class customersAdapterClass;
    
    /**
     * Logger shared by all methods. When the cached Class is still null the initializer loads this
     * class by its full name through classForName, so a failed lookup surfaces as
     * NoClassDefFoundError while the class initializes.
     */
    private static Category _category = Log4jCategoryFactory.getInstance(customersAdapterClass == null
            ? (customersAdapterClass = classForName("com.melsaro.topaz.admincenter.adapters.CustomersAdapter")) : customersAdapterClass);

    /**
     * True only while now is strictly before the stored expiry; an equal instant gives false. A
     * customer with no stored date gets the fallback of one month ago from
     * getAllerezExpirationDate, so it always reads as disabled.
     */
    public static boolean isAllerezEnabled(int customerId) throws TMCDAOException, RemoteException {
        Date expiration = getAllerezExpirationDate(customerId);
        Date today = new Date();
        return today.compareTo(expiration) < 0;
    }

    /**
     * Stores the expiry as a date property. SQLExceptionTMC becomes TMCDAOException; every other
     * exception, factory and naming failures included, becomes a RemoteException whose message
     * names the customer and whose cause is the original.
     */
    public static void setAllerezExpirationDate(int customerId, Date expirationDate) throws TMCDAOException, RemoteException {
        CustomersTBP oCustomers = null;
        try {
            oCustomers = getCustomerTBPObject();
            oCustomers.setCustomerDateProperty(customerId, ALLEREZ_EXPIRATION_DATE, expirationDate);
            if (_category.isDebugEnabled()) {
                String msg = new StringBuffer().append("The customer Allerez expiration date was updated to ").append(expirationDate).append(" for customer id=")
                        .append(customerId).toString();
                _category.debug(msg);
            }
        } catch (SQLExceptionTMC e) {
            throw new TMCDAOException(e);
        } catch (Exception e) {
            throw new RemoteException(new StringBuffer().append(
                    "CustomersAdapter:setAllerezxpirationDate Unable to update the Allerez license expiration date of customer").append(customerId).toString(), e);
        } finally {
            // Runs on success and on every failure path, including when the factory threw and
            // oCustomers is still null.
            AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Reads the stored Allerez expiry, falling back to a date one month before now. Exceptions are
     * mapped the same way as in the setter, except that NumberFormatException passes through
     * unwrapped.
     */
    public static Date getAllerezExpirationDate(int customerId) throws TMCDAOException, RemoteException {
        CustomersTBP oCustomers = null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Calendar.add clamps the day of month, so on the 31st of a month that follows a 30-day
        // month the fallback lands on the 30th.
        cal.add(Calendar.MONTH, -1);
        Date defaultDate = cal.getTime();
        try {
            oCustomers = getCustomerTBPObject();
            return oCustomers.getCustomerDateProperty(customerId, ALLEREZ_EXPIRATION_DATE, defaultDate);
        } catch (SQLExceptionTMC e) {
            throw new TMCDAOException(e);
        } catch (NumberFormatException e) {
            // This catch must come before the generic Exception catch, because the compiler
            // rejects a subclass catch placed after its superclass; placed here, callers see the
            // original NumberFormatException instead of a RemoteException.
            throw e;
        } catch (Exception e) {
            throw new RemoteException(new StringBuffer().append(
                    "CustomersAdapter:getAllerezxpirationDate Unable to retrieve the Allerez license expiration date of customer").append(customerId).toString(), e);
        } finally {
            AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Single factory point for CustomersTBP used by nearly every method here; only the two
     * default-DB lookups call CustomersFactory.create directly. Each caller must hand the object
     * to AdaptersUtil.removeEJBObject when finished.
     */
    public static CustomersTBP getCustomerTBPObject() throws NamingException, RemoteException, CreateException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        return CustomersFactory.create();
    }

    /**
     * Binds a user to a customer. A failed response is cast to TMCResponseFailure for its
     * description, and the thrown message is two lines: the user and customer ids, then that
     * description. Other exceptions propagate unchanged as the declared checked types.
     */
    public static void addUserToCustomer(int customerId, long userId) throws TMCFailureException, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCusts = null;
        String errMsg;      	
        try {	
        	oCusts =getCustomerTBPObject();
            TMCResponse res = oCusts.addCustomerUser(customerId, userId);
            if (res.isFailure()) {            	
                errMsg = new StringBuffer().append("Error occurred while assigning user id=").append(userId).append(" to customer id=").append(customerId)
                        .toString();
                // The cast assumes that a response reporting failure is a TMCResponseFailure; any
                // other class would throw ClassCastException here.
                errMsg = new StringBuffer().append(errMsg).append("\n").append(((TMCResponseFailure)res).getDescription()).toString();
                throw new TMCFailureException(errMsg);
            }
            
            if (_category.isDebugEnabled()) {
               _category.debug(new StringBuffer().append("The user id=").append(userId).append(" was bound with the customer id=").append(customerId).toString());
            }
        } finally {
            AdaptersUtil.removeEJBObject(oCusts, _category);            
        }
    }

    /**
     * Loads the user object first and passes that object, not the id, to the customer service. If
     * the user lookup throws, the customer service is never created; the finally block releases
     * both references either way.
     */
    public static void detachUserFromCustomer(int customerId, int userId) throws TMCException, NamingException, CreateException, IllegalAccessException,
            InstantiationException, RemoteException, ClassNotFoundException {
        UserTBP oUser = null;
        CustomersTBP oCusts = null;
        try {
            oUser = UserAdapter.getUserTBPObject(userId);
            oCusts = getCustomerTBPObject();
            oCusts.detachUserFromCustomer(customerId, oUser);
        } finally {
            AdaptersUtil.removeEJBObject(oUser, _category);
            AdaptersUtil.removeEJBObject(oCusts, _category);
        }
    }

    /**
     * Returns the package work for a location. Any exception is logged with its stack trace and
     * then rethrown as a TMCFailureException that carries only the message, so the full trace
     * exists only in the log.
     */
    public static CustomerPackageInfo[] getLocationPackageWork(int locationId) throws TMCFailureException {
        CustomersTBP oCusts =null;
    	try {
    		oCusts = getCustomerTBPObject();
            return oCusts.getLocationPackageWork(locationId);
        } catch (Exception e) {
        	_category.error(new StringBuffer()
                    .append("CustomersAdapter.getLocationPackageWork Got exception while trying to retrieve the packages associate with location id=").append(
                            locationId).toString(), e);
            throw new TMCFailureException(e.getMessage());
        }finally{
        	AdaptersUtil.removeEJBObject(oCusts, _category);
        }
	}

	/**
	 * Resolves the customer's default DB id to a database name. An id of zero or less means none
	 * is set and yields an empty string. Every exception, including the TACException raised here
	 * for a failed profile response, is logged and rewrapped in a new TACException naming the
	 * customer.
	 */
	public static String getCustomerDefaultDB(int customerId) throws TACException {
		ProfileTBP	 profileTBP = null;		  
		CustomersTBP customersTBP = null;
		try {		    
		    customersTBP = CustomersFactory.create();	    
		    int defaultDBId = customersTBP.getCustomerDefaultDB(customerId);
	
		    if (defaultDBId <= 0) { // no default DB for this customer 
		    	return "";
		    }
		    
		    // The default DB id is used as a profile id: the profile service for that id supplies
		    // the DbContext holding the name.
		    profileTBP = ProfileAdapter.getProfileTBPObject(defaultDBId);
		    TMCResponse response = profileTBP.getDbContext();
		    if (response.isFailure()) {
		    	throw new TACException(new StringBuffer().append("Failed getting profile DB object ").append(
		    			response.toString()).toString());
		    }
		    
		    // On success the response carries the DbContext as its return value.
		    DbContext context = (DbContext) response.getRetVal();
		    return context.getDbName(); 
		} catch (Exception e) {
			_category.error(new StringBuffer().append("Failed fetching customer default DB. Customer = ").append(
					customerId).toString(), e);
			throw new TACException(new StringBuffer().append("Failed fetching customer default DB. Customer = ").append(
					customerId).toString(), e);
		}finally{
        	AdaptersUtil.removeEJBObject(profileTBP, _category);
        	AdaptersUtil.removeEJBObject(customersTBP, _category);
        }
	}
    
    /**
     * Sets the customer's default DB id and throws TMCFailureException with the response
     * description when the service reports failure; the debug line is written only on success.
     */
    public static void setCustomerDefaultDB(int customerId, int dbId) throws TMCFailureException, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCusts =null;
        String errMsg;      	
        try {
        	oCusts =getCustomerTBPObject();
            TMCResponse res = oCusts.setCustomerDefaultDB(customerId, dbId);
            if (res.isFailure()) {
                errMsg =new StringBuffer().append("Error occurred while updating the customer default db for customer id=").append(customerId).toString();
                errMsg =new StringBuffer().append(errMsg).append("\n").append(((TMCResponseFailure)res).getDescription()).toString();
                throw new TMCFailureException(errMsg);                
            }            
            if (_category.isDebugEnabled()) {
            	_category.debug(new StringBuffer().append("The default DB of customer id=").append(customerId).append(" was changed to DB id=").append(dbId).toString());
            }
        }        
        finally{
        	AdaptersUtil.removeEJBObject(oCusts, _category);
        }
    }
    
	/**
	 * Same lookup as getCustomerDefaultDB, but returns the whole DbContext, and null when the
	 * stored id is zero or less. userId appears only in log and exception messages.
	 */
	public static DbContext getCustomerDefaultDbContext(int userId, int customerId) 
	throws TACException {
        
		ProfileTBP profileTBP = null;
		CustomersTBP customersTBP = null;
		try {
		    
	        customersTBP = CustomersFactory.create();
		    
		    int defaultDBId = customersTBP.getCustomerDefaultDB(customerId);
	
		    if (defaultDBId <= 0) { // no default DB for this customer 
		    	return null;
		    }
		    
		    profileTBP = ProfileAdapter.getProfileTBPObject(defaultDBId);
		    TMCResponse response = profileTBP.getDbContext();
		    if (response.isFailure()) {
		    	throw new TACException(new StringBuffer().append("Failed getting profile DB object ").append(
		    			response.toString()).toString());
		    }
		    
		    DbContext context = (DbContext) response.getRetVal();
		    return context; 
			
		} catch (Exception e) {
			_category.error(new StringBuffer().append("Failed fetching customer default DB. User = ").append(userId).append(
					" customer = ").append(customerId).toString(), e);
			throw new TACException(new StringBuffer().append("Failed fetching customer default DB. User = ").append(userId).append(
			" customer = ").append(customerId).toString(), e);
		}
		finally{
        	AdaptersUtil.removeEJBObject(profileTBP, _category);
        	AdaptersUtil.removeEJBObject(customersTBP, _category);
        }
	}
    
    /**
     * Creates a customer and returns the new id taken from the integer response. A failed response
     * throws TMCFailureException whose message carries the name and the service description, and
     * no settings are copied in that case.
     */
    public static int createCustomer(String customerName, int serviceLevel, String description, int dbId) throws TMCFailureException, NamingException, RemoteException,
            CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ErrorReadingSettingException, SettingInvalidTypeException {
        CustomersTBP oCusts =null;
        String errMsg;      	
        try {
        	oCusts =getCustomerTBPObject();
            // CustomersTBP.createCustomer takes the DB id before the description, the reverse of
            // this method's parameter order.
            TMCIntegerResponse newCustId = oCusts.createCustomer(customerName, serviceLevel, dbId, description);
            if (newCustId.isFailure()) {
                errMsg =new StringBuffer().append("Error occurred while creating new customer name=").append(customerName).toString();
                errMsg =new StringBuffer().append(errMsg).append("\n").append(newCustId.getDescription()).toString();
                throw new TMCFailureException(errMsg);
            }
            if (_category.isDebugEnabled()) {
                _category.debug(new StringBuffer().append("New customer was created: name=").append(customerName).append("  id=").append(newCustId.intValue()).toString());
            }
            // Under MMS the new customer receives copies of the default customer's CMDB DAL
            // settings; this runs only after creation succeeded, and its debug line is written
            // without an isDebugEnabled check.
            if (TMCUtil.isMMS()) {
		        CustmerSettingsHelper.copyCmdbDalSettings(newCustId.intValue(), _category);
		        _category.debug(new StringBuffer().append("dal cmdb customer settings were copied form default customer to costomer name= ").append(customerName).append(" id= ").append(newCustId.intValue()).toString());
		    }
            return newCustId.intValue();
        }finally{
        	AdaptersUtil.removeEJBObject(oCusts, _category);
        }
    }
    
    /**
     * Renames through the service without checking a response object, so failures arrive only as
     * the declared exceptions. A successful rename is logged at INFO level.
     */
    public static void renameCustomer(int customerId, String customerNewName) throws CreateException,NamingException,InstantiationException,IllegalAccessException,ClassNotFoundException,RemoteException,TMCException,TMCDAOException{
    	CustomersTBP oCusts = null;
    	
    	try{
    		oCusts= getCustomerTBPObject();
    		oCusts.renameCustomer(customerId, customerNewName);
    		_category.info(new StringBuffer().append("CustomersAdapter.renameCustomer: Customer id=").append(customerId).append(" renamed to name=").append(customerNewName).toString());
    	
    	}finally{
    		AdaptersUtil.removeEJBObject(oCusts, _category);  
    	}
    	
    }
    
    /**
     * Returns whatever display name the service gives; a failure propagates as an exception and
     * never returns the initial empty string.
     */
    public static String getCustomerDisplayName(int customerId) throws CreateException,NamingException,InstantiationException,IllegalAccessException,ClassNotFoundException,RemoteException,TMCException,TMCDAOException{
    	String customerDisplayName="";
    	CustomersTBP oCusts = null;
    	try{
    		oCusts= getCustomerTBPObject();
    		customerDisplayName = oCusts.getCustomerDisplayName(customerId);
    	}finally{
    		AdaptersUtil.removeEJBObject(oCusts, _category);    		
    	}
    	
    	return customerDisplayName;
    }
    
    /**
     * Returns the id-to-display-name map, or a new empty map when the service reports failure,
     * unlike getAllCustomers, which throws. The response is checked after the service has been
     * released, since only the response object is needed.
     */
    public static Map getAllCustomersDisplayNames() throws CreateException,NamingException,InstantiationException,IllegalAccessException,ClassNotFoundException,RemoteException,TMCException,TMCDAOException{
    	TMCMapResponse customerDisplayNames = null;
    	CustomersTBP oCusts = null;
    	try{
    		oCusts= getCustomerTBPObject();
    		customerDisplayNames = oCusts.getCustomersDisplayNames();
    	}finally{
    		AdaptersUtil.removeEJBObject(oCusts, _category);    		
    	}
    	
    	if(customerDisplayNames.isFailure()){
    		return new HashMap();
    	}
    	
    	return customerDisplayNames.getMap();
    	
    }
    
    /**
     * Returns all customers as a map. Code in this class reads its keys as Integer ids and its
     * values as String names; a failed response throws TMCFailureException with the service
     * description.
     */
    public static Map getAllCustomers() throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        CustomersTBP oCusts =null;
        String errMsg;      	
        try {
        	oCusts =getCustomerTBPObject();
            TMCMapResponse res = oCusts.getCustomers();
            if (res.isFailure()) {
                errMsg = "Error occurred while retrieving all customers";
                errMsg = new StringBuffer().append(errMsg).append("\n").append(res.getDescription()).toString();
                throw new TMCFailureException(errMsg);
            }
            return res.getMap();
        }finally{
        	AdaptersUtil.removeEJBObject(oCusts, _category);
        }
    }

    /**
     * Returns the customers the user may see, as computed by AuthorizationUtils. A TMCException is
     * logged with the user id and yields an empty map; other exceptions propagate.
     */
    public static Map getUserCustomers(UserTBP oUser) throws NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException,
            InstantiationException { 
    	Map allowedCustomersMap = new HashMap();       
        try {
        	allowedCustomersMap = AuthorizationUtils.getUserCustomers(oUser);  
        	return allowedCustomersMap;
        }catch(TMCException e){
        	_category.error(new StringBuffer().append("Failed to Retrieve Customer instances for user: ").append(oUser.getUserID()).toString());
        }

        return new HashMap();
    }

    /**
     * Fetches one package by id. On failure the message carries the package id and the service
     * description; on success the return value is cast to CustomerPackageTBO, and its toString is
     * logged only when debug is on.
     */
    public static CustomerPackageTBO getPackage(int packageId) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        CustomersTBP oCusts =null;
        String errMsg;      	
        try {
        	oCusts =getCustomerTBPObject();
            TMCResponse res = oCusts.getPackage(packageId);
            if (res.isFailure()) {
                errMsg = new StringBuffer().append("Error occurred while retrieving customer package id=").append(packageId).toString();
                errMsg = new StringBuffer().append(errMsg).append("\n").append(((TMCResponseFailure)res).getDescription()).toString();
                throw new TMCFailureException(errMsg);
            }
            CustomerPackageTBO retVal = (CustomerPackageTBO)res.getRetVal();
            if (_category.isDebugEnabled()) {
                _category.debug(new StringBuffer().append("The package retrieve from tmc is: ").append(retVal.toString()).toString());
            }
            return retVal;
        }finally{
        	AdaptersUtil.removeEJBObject(oCusts, _category);
        }
    }

    /**
     * Returns the ids of profiles tied to a package, converting the response list to an int array
     * through ArrayUtil.
     */
    public static int[] getPackageAssociatedProfiles(int packageId) throws TMCFailureException, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCusts = null;
        String errMsg;
        
        try {
            oCusts = getCustomerTBPObject();
            TMCListResponse res = oCusts.getPackageProfiles(packageId);
            if (res.isFailure()) {
                errMsg = new StringBuffer().append("Error occurred while retrieving package id=").append(packageId).append(" associated profiles").toString();
                errMsg = new StringBuffer().append(errMsg).append("\n").append(res.getDescription()).toString();
                throw new TMCFailureException(errMsg);
            }
            return ArrayUtil.toIntArray(res.getList());
        }
        finally{
        	AdaptersUtil.removeEJBObject(oCusts, _category);
        }
    }

    /**
     * Saves a package through setPackage and throws when the integer response reports failure. The
     * integer carried by a successful response is not returned to the caller.
     */
    public static void saveCustomerPackage(CustomerPackageTBO oPackage) throws TMCFailureException, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCusts = null;
        String errMsg;
        
        try {
            oCusts = getCustomerTBPObject();
            TMCIntegerResponse res = oCusts.setPackage(oPackage);
            if (res.isFailure()) {
                errMsg = new StringBuffer().append("Error occurred while saving customer package: ").append(oPackage.toString()).toString();
                errMsg = new StringBuffer().append(errMsg).append("\n").append(res.getDescription()).toString();
                throw new TMCFailureException(errMsg);
            }

            if (_category.isDebugEnabled()) {
            	_category.debug(new StringBuffer().append("Customer package saved: ").append(oPackage.toString()).toString());
            }
        } finally {
            AdaptersUtil.removeEJBObject(oCusts, _category);
        }
    }

    /**
     * Deletes a package by id, casting a failed response to TMCResponseFailure for its
     * description.
     */
    public static void deleteCustomerPackage(int packageId) throws TMCFailureException, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCusts = null;
        String errMsg;
        
        try {
            oCusts = getCustomerTBPObject();
            TMCResponse res = oCusts.deletePackage(packageId);
            if (res.isFailure()) {
                errMsg = new StringBuffer().append("Error occurred while deleting customer package id=: ").append(packageId).toString();
                errMsg = new StringBuffer().append(errMsg).append("\n").append(((TMCResponseFailure)res).getDescription()).toString();
                throw new TMCFailureException(errMsg);
            }            
            if (_category.isDebugEnabled()) {
            	_category.debug(new StringBuffer().append("Customer package id=").append(packageId).append(" has been deleted").toString());
            }
        }finally{
        	AdaptersUtil.removeEJBObject(oCusts, _category);
        }

    }

    /**
     * Makes one call for the customer's package ids and then one getPackage call per id on the
     * same service object. Example: ids 7 and 9 give two more calls and a two-element array in
     * list order. Any single failure throws and discards the packages already fetched.
     */
    public static CustomerPackageTBO[] getCustomerPackages(int customerId) throws TMCFailureException, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCusts = null;
        String errMsg;

        try {
            oCusts = getCustomerTBPObject();
            TMCListResponse res = oCusts.getCustomerPackages(customerId);
            if (res.isFailure()) {
                errMsg = new StringBuffer().append("Error occurred while retrieving customer packages for customer id=").append(customerId).toString();
                errMsg = new StringBuffer().append(errMsg).append("\n").append(res.getDescription()).toString();
                throw new TMCFailureException(errMsg);
            }
            ArrayList alPackages = new ArrayList();
            int[] packageIds = ArrayUtil.toIntArray(res.getList());
            for (int i = 0; i < packageIds.length; i++) {
                TMCResponse resPackage = oCusts.getPackage(packageIds[i]);
                if (resPackage.isFailure()) {
                    errMsg = new StringBuffer().append("Error occurred while retrieving customer package id=").append(packageIds[i]).toString();
                    errMsg = new StringBuffer().append(errMsg).append("\n").append(((TMCResponseFailure)resPackage).getDescription()).toString();
                    throw new TMCFailureException(errMsg);
                }
                alPackages.add(resPackage.getRetVal());
            }
            return (CustomerPackageTBO[])alPackages.toArray(new CustomerPackageTBO[0]);
        } finally {
            AdaptersUtil.removeEJBObject(oCusts, _category);
        }
    }

    /**
     * Totals the scheduled reports of every profile of the customer, of any type and with no name
     * filter. Unlike getPackageScheduledReportsNumber, this does not drop the customer's disabled
     * profiles.
     */
    public static int getCustomerScheduledReportsNumber(int customerId) throws TMCFailureException, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException, UserUnknownException {
        ProfileTBO[] profiles = getProfiles(customerId);
        int[] profIds = new int[profiles.length];
        for (int i = 0; i < profiles.length; i++) {
            profIds[i] = profiles[i].getID();
        }

        int retVal = ProfilesAdapter.getProfilesScheduledReportsNumber(profIds);
        if (_category.isDebugEnabled()) {
        	_category.debug(new StringBuffer().append("The number of schduled reports defined for customer id=").append(customerId).append(" is ").append(
                    retVal).toString());
        }

        return retVal;
    }

    public static UserTBO[] getCustomerUsers(int customerId) throws TMCFailureException, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Passes a null name filter; its handling is left to CustomersTBP.getUsers.
        return _getCustomerUsers(customerId, null);
    }

    public static UserTBO[] getCustomerUsers(int customerId, int[] permissions) throws TMCFailureException, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        return _getCustomerUsers(customerId, null);
    }

    public static UserTBO[] getCustomerUsers(int customerId, String userNameFilter) throws TMCFailureException, NamingException, RemoteException,
            CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        return _getCustomerUsers(customerId, userNameFilter);
    }

    /**
     * Shared implementation for the user lookups. The filter is passed through as is, null
     * included, and the response list is copied into a UserTBO array.
     */
    private static UserTBO[] _getCustomerUsers(int customerId, String userNameFilter) throws TMCFailureException, NamingException, RemoteException,
            CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {

        CustomersTBP oCusts = null;
        String errMsg;
        
        try {
	        oCusts = getCustomerTBPObject();
	        TMCListResponse res = oCusts.getUsers(customerId, userNameFilter);
	        if (res.isFailure()) {
	            errMsg = new StringBuffer().append("Error occurred while retrieving customer users for customer Id=").append(customerId).toString();
	            errMsg = new StringBuffer().append(errMsg).append("\n").append(res.getDescription()).toString();
		        throw new TMCFailureException(errMsg);
	        }
	        List lsUsers = res.getList();
	        return (UserTBO[])lsUsers.toArray(new UserTBO[0]);
        }finally{
        	AdaptersUtil.removeEJBObject(oCusts, _category);
        }
    }

    /**
     * Counts scheduled reports for a package's profiles after removing the owning customer's
     * disabled profiles. Example: package profiles {3, 5, 7} with disabled {5} leave {3, 7}, and
     * the count covers only those two. An SQLExceptionTMC becomes a TMCFailureException with its
     * message.
     */
    public static int getPackageScheduledReportsNumber(int packageId) throws TMCFailureException, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException, UserUnknownException {
        try {
            int[] profIds = getPackageAssociatedProfiles(packageId);
            Set stProfileIds = ArrayUtil.toSet(profIds);
            // The package is fetched only to learn its owning customer, whose disabled-profile
            // list is then read.
            CustomerPackageTBO oPack = getPackage(packageId);
            Set stDisabledProfiles = ArrayUtil.toSet(getCustomerDisabledProfiles(oPack.getCustomerID()));
            for (Iterator iterator = stDisabledProfiles.iterator(); iterator.hasNext();) {
                // Elements are cast to Integer, which requires ArrayUtil.toSet to box the ints;
                // removing an id absent from the package set has no effect.
                Integer oProfileId = (Integer)iterator.next();
                stProfileIds.remove(oProfileId);
            }
            int retVal = ProfilesAdapter.getProfilesScheduledReportsNumber(ArrayUtil.toIntArray(stProfileIds));
            if (_category.isDebugEnabled()) {
            	_category.debug(new StringBuffer().append("The number of schduled reports defined for package id=").append(packageId).append(" is ").append(
                        retVal).toString());
            }

            return retVal;
        } catch (SQLExceptionTMC e) {
            throw new TMCFailureException(e.getMessage());
        }
    }

    /**
     * Counts scheduled reports over the profiles referenced by the customer's SLAs, reading the
     * SLAs as a pooled super user. The list holds one id per SLA, so a profile shared by two SLAs
     * is passed twice.
     */
    public static int getSLMScheduledReportsNumber(int customerId) throws TMCFailureException, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException, UserUnknownException {
        int retVal = 0;
        UserTBP suUser = null;
        try {
            // The borrowed super user must go back to the pool; the finally block recycles it even
            // when a later step throws.
            suUser = SuperUserObjectPool.getPool().getSuperUserTBPObject();
            int userId = (int)UserAdapter.getUserId(suUser);
            List slas = SlasAdapter.getSlas(userId, customerId);
            ArrayList profIdsList = new ArrayList();
            for (int i = 0; i < slas.size(); i++) {
                SLAItem sla = (SLAItem)slas.get(i);
                profIdsList.add(sla.getProfileID());
            }

            int[] profIds = ArrayUtil.toIntArray(profIdsList);

            retVal = ProfilesAdapter.getProfilesScheduledReportsNumber(profIds);
            if (_category.isDebugEnabled()) {
            	_category.debug(new StringBuffer().append("The number of slm schduled reports defined for customer id=").append(customerId).append(" is ").append(
                        retVal).toString());
            }
        } finally {
            SuperUserObjectPool.getPool().recycleSuperUserTBP(suUser);
        }
        return retVal;
    }

    /**
     * Copies an existing package, assigns it to the given customer, sets its expiry to now plus
     * the evaluation period and saves it as a package. Example: a stored EvaluationPeriod of "30"
     * gives an expiry 30 days from now; with no stored value, 14 days.
     */
    public static void duplicateEvaluatingPackage(int packageId, int customerId) throws TMCFailureException, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomerPackageTBO oPackage = getPackage(packageId);
        // Works on a clone so the source package object keeps its own customer id and expiry.
        CustomerPackageTBO oCustomerNewPackage = (CustomerPackageTBO)oPackage.clone();
        oCustomerNewPackage.setCustomerID(customerId);

        String sEvalPeriod = DeploymentConfigurationAdapter.getSystemValue(EVALUATION_PERIOD_SYSTEM_KEY, String
                .valueOf(DEFAULT_EVALUATING_PERIOD));
        // A non-numeric system value makes this throw NumberFormatException before anything is
        // saved.
        int iEvalPeriod = Integer.parseInt(sEvalPeriod);
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DAY_OF_MONTH, iEvalPeriod);
        oCustomerNewPackage.setExpirationDate(cal.getTime());

        saveCustomerPackage(oCustomerNewPackage);
        if (_category.isDebugEnabled()) {
        	_category.debug(new StringBuffer().append("New package created id=").append(oPackage.getPackageID()).append(" associated to customer id=").append(
                    customerId).toString());
        }
    }

    /**
     * Returns scripts for profile type 1; any exception is swallowed and yields an empty list.
     */
    public static ArrayList getCustomerScripts(int customerId) {
        ArrayList retVal;
        try {
            retVal = getCustomerScripts(customerId, 1);
        } catch (Exception e) {
            retVal = new ArrayList();
        }

        return retVal;
    }

    /**
     * Fetches the customer's scripts whose status is one of the two verification-passed values,
     * then splits them by name: the OBS profile type keeps only ".obs" scripts and every other
     * type keeps the rest. A failed response is logged at WARN, when enabled, and thrown as
     * TMCFailureException.
     */
    public static ArrayList getCustomerScripts(int customerId, int profileType) throws RemoteException, CreateException, IllegalAccessException,
            InstantiationException, ClassNotFoundException, NamingException, ScriptRepositoryException, TMCFailureException {

        ScriptRepositoryTBP repository = null;
        try {
            repository = ScriptRepositoryFactory.create();
            // Only scripts whose status is SCRIPT_VERIFICATION_PASSED or
            // SCRIPT_VERIFICATION_PASSED_PRIVATE_POP are requested.
            int[] statusRange = { ScriptContext.ScriptStatus.SCRIPT_VERIFICATION_PASSED, ScriptContext.ScriptStatus.SCRIPT_VERIFICATION_PASSED_PRIVATE_POP };
            TMCListResponse tmcResp = repository.getCustomerScripts(customerId, statusRange);
            if (tmcResp.isFailure()) {
                String errMsg = new StringBuffer().append(
                	"ScriptsSelection: response from TMC failed while trying to get customer scripts for customer ").append(
                			customerId).toString();
                errMsg = new StringBuffer().append(errMsg).append("\n").append(tmcResp.getDescription()).toString();
            	if (_category.isEnabledFor(Priority.WARN)) {
                	_category.warn(errMsg);
                }
                throw new TMCFailureException(errMsg);
            }
            // The cast requires the repository to return an ArrayList; another List class would
            // throw ClassCastException.
            ArrayList customerScripts = (ArrayList)tmcResp.getList();
            ArrayList retVal = new ArrayList();
            for (Iterator iterator = customerScripts.iterator(); iterator.hasNext();) {
                ScriptContext sc = (ScriptContext)iterator.next();
                // For profile type OBS_PROFILE_TYPE, only names ending in ".obs" (case-insensitive)
                // are kept. For every other type, those names are excluded.
                if (profileType == ProfileAdapter.OBS_PROFILE_TYPE) {
                    if (sc.getScriptName().toLowerCase().endsWith(".obs")) {
                        retVal.add(sc);
                    }
                } else {
                    if (!sc.getScriptName().toLowerCase().endsWith(".obs")) {
                        retVal.add(sc);
                    }
                }
            }
            return retVal;
        } finally {
            AdaptersUtil.removeEJBObject(repository, _category);
        }
    }

    /**
     * Profile type 1 variant of the script map.
     */
    public static HashMap getCustomerScriptsMap(int customerId) {
        return getCustomerScriptsMap(customerId, 1);
    }

    /**
     * Indexes the filtered scripts by name. Any exception is swallowed and yields an empty map;
     * two scripts with the same name leave only the one that comes later in the list.
     */
    public static HashMap getCustomerScriptsMap(int customerId, int profileType) {
        HashMap retVal = new HashMap();
        try {
            for (Iterator it = getCustomerScripts(customerId, profileType).iterator(); it.hasNext();) {
                ScriptContext ctx = (ScriptContext)it.next();
                retVal.put(ctx.getScriptName(), ctx);
            }
        } catch (Exception e) {

        }
        return retVal;
    }

    /**
     * Reads an int property, returning DEFAULT_NUMBER_OF_SLM_REPORTS when unset; SQL errors
     * propagate as SQLExceptionTMC.
     */
    public static int getNumberOfSLMReports(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers = null;
        try {
        	oCustomers = getCustomerTBPObject();
            return oCustomers.getCustomerIntProperty(customerId, "NUMBER_OF_SLM_REPORTS", DEFAULT_NUMBER_OF_SLM_REPORTS);
        } finally {
            AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Reads the SLA limit, returning DEFAULT_MAX_NUM_OF_SLAS when unset.
     */
    public static int getMaxNumberOfSLAs(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers = null;
        try {
        	oCustomers = getCustomerTBPObject();
            return oCustomers.getCustomerIntProperty(customerId, "SLM_MAX_NUM_OF_SLAS", DEFAULT_MAX_NUM_OF_SLAS);
        } finally {
            AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Writes the SLA limit with no range check; the stored value is exactly what the caller
     * passes.
     */
    public static void setMaxNumberOfSLAs(int customerId, int maxNumberOfSLAs) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null;
        try {
        	oCustomers = getCustomerTBPObject();
            oCustomers.setCustomerIntProperty(customerId, "SLM_MAX_NUM_OF_SLAS", maxNumberOfSLAs);
            if (_category.isDebugEnabled()) {
                String msg = new StringBuffer().append("The customer number of SLAs was updated to ").append(maxNumberOfSLAs).append(" for customer id=").append(
                        customerId).toString();
                _category.debug(msg);
            }
        }
        finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    	
    }

    /**
     * Reads the per-SLA item limit, returning DEFAULT_MAX_NUM_OF_ITEMS_FOR_SLA when unset.
     */
    public static int getMaxNumberOfItemsPerSLA(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null; 
    	try {
        	oCustomers = getCustomerTBPObject();	
            return oCustomers.getCustomerIntProperty(customerId, "SLM_MAX_NUM_OF_ITEMS_FOR_SLA", DEFAULT_MAX_NUM_OF_ITEMS_FOR_SLA);
        } 
    	finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Writes the per-SLA item limit under the same key that getMaxNumberOfItemsPerSLA reads.
     */
    public static void setMaxNumberOfItemsPerSLA(int customerId, int maxNumberOfItemsPerSLA) throws SQLExceptionTMC, NamingException, RemoteException,
            CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers = null;
        try{
        	oCustomers = getCustomerTBPObject();
            oCustomers.setCustomerIntProperty(customerId, "SLM_MAX_NUM_OF_ITEMS_FOR_SLA", maxNumberOfItemsPerSLA);
            if (_category.isDebugEnabled()) {
                String msg = new StringBuffer().append("The customer number of items per SLA was updated to ").append(maxNumberOfItemsPerSLA).append(
                        " for customer id=").append(customerId).toString();
                _category.debug(msg);
            }
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    	
    }

    /**
     * Reads the scheduled SLM report limit, returning DEFAULT_NUMBER_OF_SCHEDULED_SLM_REPORTS when
     * unset.
     */
    public static int getMaxNumberOfScheduledSLMReports(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers = null;
        try{
        	oCustomers = getCustomerTBPObject();
	        return oCustomers.getCustomerIntProperty(customerId, "NUMBER_OF_SCHEDULED_SLM_REPORTS",
	                DEFAULT_NUMBER_OF_SCHEDULED_SLM_REPORTS);
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Writes the scheduled SLM report limit under the key that getMaxNumberOfScheduledSLMReports
     * reads.
     */
    public static void setMaxNumberOfScheduledSLMReports(int customerId, int numberOfSLMSchReports) throws SQLExceptionTMC, NamingException, RemoteException,
            CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers = null;
        try{
        	oCustomers = getCustomerTBPObject();
            oCustomers.setCustomerIntProperty(customerId, "NUMBER_OF_SCHEDULED_SLM_REPORTS", numberOfSLMSchReports);
            if (_category.isDebugEnabled()) {
                String msg = new StringBuffer().append("The the customer number of SLM Scheduled reports was updated to ").append(numberOfSLMSchReports)
                        .append(" for customer id=").append(customerId).toString();
                _category.debug(msg);
            }  
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }
    
    /**
     * Enabled only while now is strictly before the SLM expiry; the one-month-ago fallback makes a
     * customer with no stored date read as disabled.
     */
    public static boolean isSLMEnabled(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException, ClassNotFoundException,
	    IllegalAccessException, InstantiationException {
        Date expiration = getSLMExpirationDate(customerId);
        Date today = new Date();

        boolean slmLicenseEnabled = today.compareTo(expiration) < 0 ;
        return slmLicenseEnabled;
    }

    /**
     * Same strict comparison against the J2EE expiry, whose fallback is also one month before now.
     */
    public static boolean isJ2EEEnabled(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        Date expiration = getJ2EEExpirationDate(customerId);
        Date today = new Date();

        return today.compareTo(expiration) < 0;
    }
    /**
     * Same strict comparison against the special-reports expiry; the conditional expression yields
     * the comparison result unchanged.
     */
    public static boolean isSpecialReportsEnabled(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {

        Date expiration = getSpecialReportsExpirationDate(customerId);
        Date today = new Date();
        boolean enabled =today.compareTo(expiration) < 0 ? true : false;

        return enabled;
    }
    
    /**
     * Same strict comparison against the RCA expiry.
     */
    public static boolean isRCAEnabled(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        Date expiration = getRCAExpirationDate(customerId);
        Date today = new Date();
     
        return today.compareTo(expiration) < 0;
    }

    /**
     * Same strict comparison against the BAM expiry.
     */
    public static boolean isBAMEnabled(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        Date expiration = getBAMExpirationDate(customerId);
        Date today = new Date();
     
        return today.compareTo(expiration) < 0;
    }

    /**
     * Same strict comparison against the Siebel expiry.
     */
    public static boolean isSiebelEnabled(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        Date expiration = getSiebelExpirationDate(customerId);
        Date today = new Date();
     
        return today.compareTo(expiration) < 0;
    }

    /**
     * Writes the SLM service count under the key getNumberOfSLMServices reads.
     */
    public static void setNumberOfSLMServices(int customerId, int numberOfSLMServices) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
    	
    	CustomersTBP oCustomers = null;
        try{
        	oCustomers = getCustomerTBPObject();
            oCustomers.setCustomerIntProperty(customerId, "NUMBER_OF_SLM_SERVICES", numberOfSLMServices);
            if (_category.isDebugEnabled()) {
                String msg = new StringBuffer().append("The SLM number of services was updated to ").append(numberOfSLMServices).append(" for customer id=")
                        .append(customerId).toString();
                _category.debug(msg);
            }
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Reads the SLM service count, returning DEFAULT_NUMBER_OF_SLM_SERVICES when unset.
     */
    public static int getNumberOfSLMServices(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
    	CustomersTBP oCustomers = null;
        try{
        	oCustomers = getCustomerTBPObject();
            return oCustomers.getCustomerIntProperty(customerId, "NUMBER_OF_SLM_SERVICES", DEFAULT_NUMBER_OF_SLM_SERVICES);
        } finally {
            AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Stores the evaluation flag under IS_EVAL_CUSTOMER, the key isEaluatingCustomer reads.
     */
    public static void setCustomerPaymentFormat(int customerId, boolean isEvalCustomer) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers = null;
        try{
        	oCustomers = getCustomerTBPObject();
            oCustomers.setCustomerBooleanProperty(customerId, "IS_EVAL_CUSTOMER", isEvalCustomer);
            if (_category.isDebugEnabled()) {
                String msg = new StringBuffer().append("The customer paying fromat updated to ").append(isEvalCustomer).append(" for customer id=").append(
                        customerId).toString();
                _category.debug(msg);
            }
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }       

    /**
     * Stores the time zone ID string as given. Failures, factory errors included, are only logged,
     * so callers are never told the write did not happen.
     */
    public static void setCustomerDefaultUdxTimeZone(int customerId, String timeZone){
        CustomersTBP oCustomers = null;
        try{
            oCustomers = getCustomerTBPObject();
            oCustomers.setCustomerStringProperty(customerId, "TIME_ZONE", timeZone);

        }catch(Exception e){
            _category.error("Failed to set customer's timezone",e);
        }
        finally{
            AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }
    
    /**
     * Reads the stored time zone ID, falling back to the JVM default zone's ID.
     * TimeZone.getTimeZone turns an unknown ID into GMT, and any exception is logged and yields
     * the JVM default zone.
     */
    public static TimeZone getCustomerDefaultUdxTimeZone(int customerId){
        CustomersTBP oCustomers = null;
        try{
            oCustomers = getCustomerTBPObject();
            String x = oCustomers.getCustomerStringProperty(customerId, "TIME_ZONE", TimeZone.getDefault().getID());
            return TimeZone.getTimeZone(x);

        }catch(Exception e){
            _category.error("Failed to get customer's timezone",e);
            return TimeZone.getDefault();
        }
        finally{
            AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }
    
    /**
     * Writes the boolean under SHOULD_CHOOSE_EVAL_PACKAGES_PROPERTY_NAME.
     */
    public static void shouldChooseEvaluationPackages(int customerId, boolean state) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers = null;
        try{
        	oCustomers = getCustomerTBPObject();
            oCustomers.setCustomerBooleanProperty(customerId, SHOULD_CHOOSE_EVAL_PACKAGES_PROPERTY_NAME, state);
            if (_category.isDebugEnabled()) {
                String msg = new StringBuffer().append("The customer coosing eval package state upsated to ").append(state).append(" for customer id=").append(
                        customerId).toString();
                _category.debug(msg);
            }
        } finally {
            AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }
    
    /**
     * Writes the boolean under SHOULD_SEE_REPORTS_MESSAGE.
     */
    public static void shouldSeeReportsMessage(int customerId, boolean state) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers = null;
        try{
        	oCustomers = getCustomerTBPObject();
            oCustomers.setCustomerBooleanProperty(customerId, SHOULD_SEE_REPORTS_MESSAGE, state);
            if (_category.isDebugEnabled()) {
                String msg = new StringBuffer().append("The customer reports message state upsated to ").append(state).append(" for customer id=").append(
                        customerId).toString();
                _category.debug(msg);
            }
        } finally {
            AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }  
    
    /**
     * Reads the reports-message flag, false when unset.
     */
    public static boolean isNeedToSeeReportsMessage(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers = null;
        try{
        	oCustomers = getCustomerTBPObject();
        	return oCustomers.getCustomerBooleanProperty(customerId, SHOULD_SEE_REPORTS_MESSAGE, false);
        } finally {
            AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Reads the evaluation-package flag, false when unset.
     */
    public static boolean isNeedToChooseEvaluationPackages(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
    	
    	CustomersTBP oCustomers = null;
        try{
        	oCustomers = getCustomerTBPObject();
        	return oCustomers.getCustomerBooleanProperty(customerId, SHOULD_CHOOSE_EVAL_PACKAGES_PROPERTY_NAME, false);
        } finally {
            AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }
    
    /**
     * Reads IS_EVAL_CUSTOMER, returning IS_EVAL_CUSTOMER_DEFAULT_STATE when unset.
     */
    public static boolean isEaluatingCustomer(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
    	CustomersTBP oCustomers= null;
        try{
        	oCustomers =getCustomerTBPObject();
        	return oCustomers.getCustomerBooleanProperty(customerId, "IS_EVAL_CUSTOMER", IS_EVAL_CUSTOMER_DEFAULT_STATE);
        } finally {
            AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Stores the allowed number of private POPs; it is separate from the POP id lists, which are
     * written by setCustomerPrivatePOPs.
     */
    public static void setNumberOfPrivatePOPs(int customerId, int numberOfPOPs) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null;
        try{
        	oCustomers = getCustomerTBPObject();
	        oCustomers.setCustomerIntProperty(customerId, "NUMBER_OF_PRIVATE_POPS", numberOfPOPs);
	        if (_category.isDebugEnabled()) {
	            String msg = new StringBuffer().append("The the customer number of private POPs was updated to ").append(numberOfPOPs).append(" for customer id=")
	            .append(customerId).toString();
	        	_category.debug(msg);
	        }
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);        	
        }
    }

    /**
     * Reads the private POP count, 0 when unset.
     */
    public static int getNumberOfPrivatePOPs(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null;
        try{
        	oCustomers =getCustomerTBPObject();	
            return oCustomers.getCustomerIntProperty(customerId, "NUMBER_OF_PRIVATE_POPS", 0);
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Writes the list under the ACTIVE_AGENT_PROFILE_TYPE key, which is "PRIVATE_POPS".
     */
    public static void setCustomerPrivatePOPs(int customerId, int[] pops) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        setCustomerPrivatePOPs(customerId, pops, ProfileAdapter.ACTIVE_AGENT_PROFILE_TYPE);
    }

    /**
     * Reads the list stored under "PRIVATE_POPS".
     */
    public static int[] getCustomerPrivatePOPs(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        return getCustomerPrivatePOPs(customerId, ProfileAdapter.ACTIVE_AGENT_PROFILE_TYPE);
    }

    /**
     * Profile type ACTIVE_AGENT_PROFILE_TYPE uses the key "PRIVATE_POPS"; any other type uses
     * "PRIVATE_POPS_" plus the type. For example, type 4 uses "PRIVATE_POPS_4".
     */
    public static int[] getCustomerPrivatePOPs(int customerId, int profileType) 
    throws SQLExceptionTMC, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers = null;
        try{
	        oCustomers = getCustomerTBPObject();
	        if (profileType == ProfileAdapter.ACTIVE_AGENT_PROFILE_TYPE) {
	            return oCustomers.getCustomerIntProperty(customerId, "PRIVATE_POPS", DEFAULT_CUSTOMER_PRIVATE_POPS);
	        } else {
	            return oCustomers.getCustomerIntProperty(customerId, new StringBuffer().append("PRIVATE_POPS_").append(profileType).toString(), DEFAULT_CUSTOMER_PRIVATE_POPS);
	        }
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Writes a profile type's private POP id list under the same key that getCustomerPrivatePOPs
     * derives. A null or empty array deletes the property instead of storing an empty list, so a
     * later read returns DEFAULT_CUSTOMER_PRIVATE_POPS.
     */
    public static void setCustomerPrivatePOPs(int customerId, int[] pops, int profileType) 
    throws SQLExceptionTMC,NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException,InstantiationException {
        CustomersTBP oCustomers =null;
        try{
        	
	        oCustomers = getCustomerTBPObject();
	        if (pops == null || pops.length==0) 
	        {
	            if (profileType == ProfileAdapter.ACTIVE_AGENT_PROFILE_TYPE) {
	                oCustomers.deleteCustomerIntProperty(customerId, "PRIVATE_POPS");
	            } else {
	                oCustomers.deleteCustomerIntProperty(customerId, new StringBuffer().append("PRIVATE_POPS_").append(profileType).toString());
	            }
	        }
	        else
	        {
	            if (profileType == ProfileAdapter.ACTIVE_AGENT_PROFILE_TYPE) {
	                oCustomers.setCustomerIntProperty(customerId, "PRIVATE_POPS", pops);
	            } else {
	                oCustomers.setCustomerIntProperty(customerId, new StringBuffer().append("PRIVATE_POPS_").append(profileType).toString(), pops);
	            }
	            if (_category.isDebugEnabled()) {
	            	_category.debug(new StringBuffer().append("The the customer private pops was updated for customer id=").append(customerId).append(" Profile type=").append(
                            profileType).append("with values:").append(ArrayUtil.toString(pops)).toString());
	            }
	        }
        }
        finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Uses profile type 1 when building the host map.
     */
    public static HashMap getCustomerPrivatePopHosts(int customerId) throws TMCFailureException, SQLExceptionTMC, NamingException, RemoteException,
            CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        return getCustomerPrivatePopHosts(customerId, 1);
    }

    /**
     * Maps each private POP id, as a decimal string, to its host name, making one LocationsAdapter
     * call per id. Example: stored ids [12, 15] give keys "12" and "15".
     */
    public static HashMap getCustomerPrivatePopHosts(int customerId, int profileType) throws TMCFailureException, SQLExceptionTMC, NamingException, RemoteException,
            CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        int[] privateHosts = getCustomerPrivatePOPs(customerId, profileType);
        HashMap hmPrivatePops = new HashMap();
        for (int i = 0; i < privateHosts.length; i++) {
            String hostName = LocationsAdapter.getHostName(privateHosts[i]);
            hmPrivatePops.put(String.valueOf(privateHosts[i]), hostName);
        }
        return hmPrivatePops;
    }

    public static void setNumberOfSLMReports(int customerId, int numberOfSLMReports) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null;
        try{
        	oCustomers = getCustomerTBPObject();
	        oCustomers.setCustomerIntProperty(customerId, "NUMBER_OF_SLM_REPORTS", numberOfSLMReports);
	        if (_category.isDebugEnabled()) {
	            String msg = new StringBuffer().append("The the customer number of SLM reports was updated to ").append(numberOfSLMReports).append(" for customer id=")
	                    .append(customerId).toString();
	        	_category.debug(msg);
	        }
	    }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Updates the service level and throws TMCFailureException with the response description when
     * the service reports failure.
     */
    public static void setCustomerServiceLevel(int customerId, int serviceLevel) throws TMCFailureException, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null;
        String errMsg;      
        try{
        	oCustomers = getCustomerTBPObject();
            TMCIntegerResponse res = oCustomers.setServiceLevel(customerId, serviceLevel);
            if (res.isFailure()) {
                errMsg = new StringBuffer().append("Error occurred while updating the service level for customer id=").append(customerId).toString();
                errMsg =new StringBuffer().append(errMsg).append( "\n").append(res.getDescription()).toString();
                throw new TMCFailureException(errMsg);
            }else{                
	            if (_category.isDebugEnabled()) {
	                String msg = new StringBuffer().append("The the customer service level was updated to ").append(serviceLevel).append(" for customer id=").append(
	                        customerId).toString();
	                _category.debug(msg);
	            }
            }
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Stores the recipients string as given under REPOSITORY_RECIPIENTS.
     */
    public static void setRepositoryRecipients(int customerId, String repositoryRecipients) throws SQLExceptionTMC, NamingException, RemoteException,
            CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
    	CustomersTBP oCustomers =null;
        try{
        	oCustomers = getCustomerTBPObject();
            oCustomers.setCustomerStringProperty(customerId, REPOSITORY_RECIPIENTS, repositoryRecipients);
            if (_category.isDebugEnabled()) {
                String msg = new StringBuffer().append("The the customer repository recipients was updated to ").append(repositoryRecipients).append(
                        " for customer id=").append(customerId).toString();
            	_category.debug(msg);
            }
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Returns the disabled profile ids, or a new empty array when none are stored; the result is
     * logged through ArrayUtil.toString when debug is on.
     */
    public static int[] getCustomerDisabledProfiles(int customerId) throws SQLExceptionTMC, NamingException, RemoteException,
            CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers = null;
        try{
        	oCustomers = getCustomerTBPObject();
	        int[] excludedProfiles = oCustomers.getCustomerIntProperty(customerId, CUSTOMER_DISABLED_PROFILES, new int[0]);
	        if (_category.isDebugEnabled()) {
	        	_category.debug(new StringBuffer().append("CustomersAdapter:getCustomerDisabledProfiles customer ID=").append(customerId).append(" returned: ").append(
                        ArrayUtil.toString(excludedProfiles)).toString());
	        }
	        return excludedProfiles;
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * A null array is stored as an empty list rather than deleting the property, unlike the
     * private POP setter.
     */
    public static void setCustomerDisabledProfiles(int customerId, int[] excludedProfiles) throws SQLExceptionTMC, NamingException, RemoteException,
            CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null;
        try{
        	oCustomers = getCustomerTBPObject();
            if (excludedProfiles == null) {
                excludedProfiles = new int[0];
            }
            oCustomers.setCustomerIntProperty(customerId, CUSTOMER_DISABLED_PROFILES, excludedProfiles);
            if (_category.isDebugEnabled()) {
                String msg = new StringBuffer().append("CustomersAdapter:setCustomerDisabledProfiles was updated for customer id=")
                        .append(customerId).append(" with the following values: ").append(ArrayUtil.toString(excludedProfiles))
                        .toString();
            	_category.debug(msg);
            }
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Returns the stored string array, or a new empty array when unset.
     */
    public static String[] getCustomerExtraProperties(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null; 
        try{
        	oCustomers = getCustomerTBPObject();
        	return oCustomers.getCustomerStringProperties(customerId, CUSTOMER_EXTRA_PROPERTIES, new String[0]);
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    
    /**
     * A null array is stored as an empty array. The debug message names only the customer, not the
     * values.
     */
    public static void setCustomerExtraProperties(int customerId, String[] properties) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null;
        try{    
        	oCustomers = getCustomerTBPObject();
            if (properties == null) {
                properties = new String[0];
            }
            oCustomers.setCustomerStringProperties(customerId, CUSTOMER_EXTRA_PROPERTIES, properties);
            if (_category.isDebugEnabled()) {
                String msg = new StringBuffer().append("The the customer extra prepositories was updated to for customer id=").append(customerId).toString();
            	_category.debug(msg);
            }
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }
    
    /**
     * Returns the recipients string, or an empty string when unset.
     */
    public static String getRepositoryRecipients(int customerId) throws SQLExceptionTMC, NamingException,
    RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
    	CustomersTBP oCustomers = null;
    	String recipients = null;
    	try {
    		oCustomers = getCustomerTBPObject();
    		recipients = oCustomers.getCustomerStringProperty(customerId, REPOSITORY_RECIPIENTS, "");
    	}finally {
    		AdaptersUtil.removeEJBObject(oCustomers, _category);
    	}
    	return recipients;        
    }

    /**
     * Stores the notification text as given; readers compare against strings, with "false" as the
     * unset value.
     */
    public static void setRepositoryNotification(int customerId, String notify) throws SQLExceptionTMC, NamingException, RemoteException,
    CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
    	CustomersTBP oCustomers =null;
    	try {
    		oCustomers = getCustomerTBPObject();
    		oCustomers.setCustomerStringProperty(customerId, REPOSITORY_SEND_NOTIFICATION, notify);
    		if (_category.isDebugEnabled()) {
    			String msg = new StringBuffer().append("The the customer repository notification was updated to ").append(notify).append(
    					" for customer id=").append(customerId).toString();
    			_category.debug(msg);
    		}
    	} finally {
    		AdaptersUtil.removeEJBObject(oCustomers, _category);
    	}
    }
    
    /**
     * Returns the stored text, or "false" when unset.
     */
    public static String getRepositoryNotification(int customerId) throws SQLExceptionTMC, NamingException,
    RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
    	CustomersTBP oCustomers = null;
    	String notify = null;
    	try {
    		oCustomers = getCustomerTBPObject();
    		notify = oCustomers.getCustomerStringProperty(customerId, REPOSITORY_SEND_NOTIFICATION, "false");
    	}finally {
    		AdaptersUtil.removeEJBObject(oCustomers, _category);
    	}
    	return notify;        
    }

    /**
     * Reads the service level and throws TMCFailureException with the response description when
     * the service reports failure.
     */
    public static int getCustomerServiceLevel(int customerId) throws TMCFailureException, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null;
        String errMsg;      
        try{
	        oCustomers = getCustomerTBPObject();
	        TMCIntegerResponse res = oCustomers.getServiceLevel(customerId);
	        if (res.isFailure()) {
	            errMsg = new StringBuffer().append("Error occurred while retrieving service level for customer id=").append(customerId).toString();
	            errMsg = new StringBuffer().append(errMsg).append("\n").append(res.getDescription()).toString();	            
	            throw new TMCFailureException(errMsg);
	            
	        }
	        return res.getInteger();
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Returns the license engine's in-use count for the package, under the web trace resource
     * chosen by profile type.
     */
    public static int getNumberOfWebTracePerPackage(int packageId, int profileType) throws TMCFailureException, NamingException, RemoteException,
            CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        ResourceTypesEnum resourceType = getLicensingWebTraceResourceType(profileType);
        return getPackageInUseData(resourceType, packageId);

    }

    /**
     * Profile type 1 maps to BPMWebTraceResource and 4 to CMTraceRoutesResource; any other value
     * throws TMCFailureException before the license engine is contacted.
     */
    private static ResourceTypesEnum getLicensingWebTraceResourceType(int profileType) throws TMCFailureException {
        ResourceTypesEnum rte;
        if (profileType == 1) {
            rte = ResourceTypesEnum.BPMWebTraceResource;
        } else if (profileType == 4) {
            rte = ResourceTypesEnum.CMTraceRoutesResource;
        } else {
            throw new TMCFailureException("invalid resource type");
        }
        return rte;
    }

    /**
     * Profile type 1 variant, so it counts BPMWebTraceResource usage.
     */
    public static int getNumberOfWebTracePerPackage(int packageId) throws TMCFailureException, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        return getNumberOfWebTracePerPackage(packageId, 1);
    }

    /**
     * Reads the SLM expiry with a fallback of one month before now, so an unset date is already
     * past; the J2EE, RCA, BAM, Siebel and special-reports getters build their fallback the same
     * way.
     */
    public static java.util.Date getSLMExpirationDate(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers = null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(java.util.Calendar.MONTH, -1);
        Date defaultDate = cal.getTime();
        try{
        	oCustomers = getCustomerTBPObject();
            return oCustomers.getCustomerDateProperty(customerId, "SLM_EXPIRATION_DATE", defaultDate);
        } finally {
            AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Stores the SLM expiry date that isSLMEnabled compares against.
     */
    public static void setSLMExpirationDate(int customerId, Date expirationDate) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null;
        try{
        	oCustomers = getCustomerTBPObject();
            oCustomers.setCustomerDateProperty(customerId, "SLM_EXPIRATION_DATE", expirationDate);
            if (_category.isDebugEnabled()) {
                String msg = new StringBuffer().append("The the customer SLM expiration dat was updated to ").append(expirationDate).append(" for customer id=")
                        .append(customerId).toString();
            	_category.debug(msg);
            }
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }
    
    /**
     * Stores the date under RCA_EXPIRATION_DATE, read by getRCAExpirationDate.
     */
    public static void setRCAExpirationDate(int customerId, Date expirationDate) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null;
        try{
        	oCustomers = getCustomerTBPObject();
            oCustomers.setCustomerDateProperty(customerId, "RCA_EXPIRATION_DATE", expirationDate);
            if (_category.isDebugEnabled()) {
                String msg = new StringBuffer().append("The the customer RCA expiration dat was updated to ").append(expirationDate).append(" for customer id=")
                        .append(customerId).toString();
            	_category.debug(msg);
            }
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Stores the date under J2EE_EXPIRATION_DATE, read by getJ2EEExpirationDate.
     */
    public static void setJ2EEExpirationDate(int customerId, Date expirationDate) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null;
        try{
        	oCustomers = getCustomerTBPObject();
            oCustomers.setCustomerDateProperty(customerId, "J2EE_EXPIRATION_DATE", expirationDate);
            if (_category.isDebugEnabled()) {
                String msg = new StringBuffer().append("The customer J2EE expiration date was updated to ").append(expirationDate).append(" for customer id=")
                        .append(customerId).toString();
            	_category.debug(msg);
            }
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Reads the J2EE expiry with the one-month-ago fallback.
     */
    public static java.util.Date getJ2EEExpirationDate(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(java.util.Calendar.MONTH, -1);
        Date defaultDate = cal.getTime();
        try{
        	oCustomers = getCustomerTBPObject();
	        return oCustomers.getCustomerDateProperty(customerId, "J2EE_EXPIRATION_DATE", defaultDate);
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }
    
    /**
     * Reads the RCA expiry with the one-month-ago fallback.
     */
    public static java.util.Date getRCAExpirationDate(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(java.util.Calendar.MONTH, -1);
        Date defaultDate = cal.getTime();
        try{
        	oCustomers = getCustomerTBPObject();
	        return oCustomers.getCustomerDateProperty(customerId, "RCA_EXPIRATION_DATE", defaultDate);
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }    

    /**
     * Stores the date under BAM_EXPIRATION_DATE.
     */
    public static void setBAMExpirationDate(int customerId, Date expirationDate) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null;
        try{
        	oCustomers = getCustomerTBPObject();
            oCustomers.setCustomerDateProperty(customerId, "BAM_EXPIRATION_DATE", expirationDate);
            if (_category.isDebugEnabled()) {
                String msg = new StringBuffer().append("The customer BAM expiration date was updated to ").append(expirationDate).append(" for customer id=")
                        .append(customerId).toString();
            	_category.debug(msg);
            }
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Reads the BAM expiry with the one-month-ago fallback.
     */
    public static java.util.Date getBAMExpirationDate(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(java.util.Calendar.MONTH, -1);
        Date defaultDate = cal.getTime();
        try{
        	oCustomers = getCustomerTBPObject();
	        return oCustomers.getCustomerDateProperty(customerId, "BAM_EXPIRATION_DATE", defaultDate);
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }    

    /**
     * Stores the date under SIEBEL_EXPIRATION_DATE.
     */
    public static void setSiebelExpirationDate(int customerId, Date expirationDate) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null;
        try{
        	oCustomers = getCustomerTBPObject();
            oCustomers.setCustomerDateProperty(customerId, "SIEBEL_EXPIRATION_DATE", expirationDate);
            if (_category.isDebugEnabled()) {
                String msg = new StringBuffer().append("The the customer's  Seible expiration date was updated to ").append(expirationDate).append(" for customer id=")
                        .append(customerId).toString();
            	_category.debug(msg);
            }
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Reads the Siebel expiry with the one-month-ago fallback.
     */
    public static java.util.Date getSiebelExpirationDate(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(java.util.Calendar.MONTH, -1);
        Date defaultDate = cal.getTime();
        try{
        	oCustomers = getCustomerTBPObject();
	        return oCustomers.getCustomerDateProperty(customerId, "SIEBEL_EXPIRATION_DATE", defaultDate);
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }
    
    /**
     * Stores the date under SPECIAL_REPORTS_EXPIRATION_DATE.
     */
    public static void setSpecialReportsExpirationDate(int customerId, Date expirationDate) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null;
        try{
        	oCustomers = getCustomerTBPObject();
            oCustomers.setCustomerDateProperty(customerId, "SPECIAL_REPORTS_EXPIRATION_DATE", expirationDate);
            if (_category.isDebugEnabled()) {
                String msg = new StringBuffer().append("The the customer SPECIAL REPORTS expiration date was updated to ").append(expirationDate).append(" for customer id=")
                        .append(customerId).toString();
            	_category.debug(msg);
            }
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }

    /**
     * Reads the special-reports expiry with the one-month-ago fallback.
     */
    public static java.util.Date getSpecialReportsExpirationDate(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(java.util.Calendar.MONTH, -1);
        Date defaultDate = cal.getTime();
        try{
        	oCustomers = getCustomerTBPObject();
	        return oCustomers.getCustomerDateProperty(customerId, "SPECIAL_REPORTS_EXPIRATION_DATE", defaultDate);
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }    
    
    /**
     * Builds a host-id-string to host-name map from two sources: the hosts the service assigns to
     * the package at the given locations, and the customer's type 1 private POP hosts that sit at
     * one of those locations. An empty location array returns an empty map without creating the
     * service object.
     */
    public static HashMap getPackageHostsByLocations(int customerId, CustomerPackageTBO oPackage, int[] locationIds) throws TMCFailureException, SQLExceptionTMC, NamingException, RemoteException,
            CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {   
        String errMsg;
        if (locationIds.length == 0)
        {
            return new HashMap();
        }
        CustomersTBP oCustomers = null;
        try{
	        oCustomers = getCustomerTBPObject();        
	        TMCMapResponse res = oCustomers.getHostsByPackageLocation(oPackage.getPackageID(), locationIds);
	        if (res.isFailure()) {
	        	errMsg = new StringBuffer().append("Unable to get the package locations hosts for Package id=").append(oPackage.getPackageID()).toString();	        
	            errMsg = new StringBuffer().append(errMsg).append("\n").append(res.getDescription()).toString();
	            throw new TMCFailureException(errMsg);                    
	        }	            	            
	        // The response map groups hosts by location; only the HostTBO entries of each group
	        // are used, and duplicates collapse under the same id key.
	        Map mpLocHosts = res.getMap();
	        HashMap hmHosts = new HashMap();
	        for(Iterator it = mpLocHosts.keySet().iterator(); it.hasNext(); ){
	            List lsHosts = (List) mpLocHosts.get(it.next());
	            for (Iterator itHosts = lsHosts.iterator();itHosts.hasNext();){
	                HostTBO host = (HostTBO)itHosts.next();                
	                hmHosts.put(String.valueOf(host.getID()), host.getName());
	            }	            
	        }	    
	       
	        // Private POPs are mapped to their location through the host name. The map is keyed by
	        // location id, so when two private hosts share a location, only the one visited last
	        // is kept.
	        HashMap hmPP = getCustomerPrivatePopHosts(customerId);
	        HashMap hmLocationHosts =  new HashMap();
	        for(Iterator it = hmPP.keySet().iterator(); it.hasNext();){
	            String hostId = (String)it.next();
	            String hostName = (String)hmPP.get(hostId);
	            LocationTBO loc = LocationsAdapter.getLocationByHostName(hostName);
	            hmLocationHosts.put(new Integer(loc.getID()), HostTBOFactory.create(Integer.parseInt(hostId), hostName));
	        }            
	        
	        // A private host is added only when its location is among the requested ones. Example:
	        // requested locations {2, 3} with private hosts at locations 3 and 8 add only the host
	        // at 3.
	        for (int i = 0; i < locationIds.length; i++){	                	
	            Integer locationId = new Integer(locationIds[i]);
	            if (hmLocationHosts.containsKey(locationId)){
	                HostTBO oHost = (HostTBO)hmLocationHosts.get(locationId);
	                hmHosts.put(String.valueOf(oHost.getID()), oHost.getName());
	            }
	        }   
	        
	        return hmHosts;
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }
    
    /**
     * Produces a usable customer name: trimmed, cut to MAX_CUST_NAME_LENGTH, stripped of single
     * and double quotes, then made unique case-insensitively against both the names and the
     * display names of all customers. A taken name gets the smallest free suffix: if "shop" and
     * "shop_1" exist, "Shop" becomes "Shop_2".
     */
    public static String fixCustomerName(String custName) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, TMCDAOException, TMCException{
    	   // A null name throws NullPointerException here, before any remote call.
    	   custName = custName.trim();
           if (custName.length() > MAX_CUST_NAME_LENGTH) {
               custName = custName.substring(0, MAX_CUST_NAME_LENGTH);
           }
   
           if(custName.indexOf("'") >-1 || custName.indexOf("\"") >-1){
           		custName = StringUtil.replace(custName, "'", "");
           		custName = StringUtil.replace(custName, "\"", "");
           }

           Map mpCustomers = CustomersAdapter.getAllCustomers();
           Map mpCustomersDisplayNames = CustomersAdapter.getAllCustomersDisplayNames();
           
           // Both name sources go into one lower-cased set, so a match against either a name or a
           // display name counts as taken.
           HashSet hsCustomers = new HashSet();
           
           Iterator mpCustomersIt = mpCustomers.keySet().iterator(); 
       	   while (mpCustomersIt.hasNext()){
       		   
       		 Object nameKey = mpCustomersIt.next();
       		 String nameValue	= ((String)mpCustomers.get(nameKey));
        	 hsCustomers.add(nameValue.toLowerCase());	
        }
       	   
       	Iterator mpCustomersDisplayNamesIt = mpCustomersDisplayNames.keySet().iterator(); 
    	   while (mpCustomersDisplayNamesIt.hasNext()){
    		   
		   	 Object displayNameKey = mpCustomersDisplayNamesIt.next();
		   	 String displayNameValue = ((String)mpCustomersDisplayNames.get(displayNameKey));
		   	 hsCustomers.add(displayNameValue.toLowerCase());	
     	}    	   	
       	   
           
          if(!hsCustomers.contains(custName.toLowerCase())){
			   return custName;
           }
           // the name is taken - append an integer suffix until it is unique
           int index = 1;
           
           String tmpName = custName;
           while(hsCustomers.contains(tmpName.toLowerCase())){
        	   // Each candidate is built from the cleaned base name rather than from the previous
        	   // candidate, so suffixes never stack, as they would in "Shop_1_2".
        	   tmpName = new StringBuffer().append(custName).append("_").append(index).toString();
        	   index++;
           }
           custName=tmpName;  
           
           return custName;
   }
        
    
    /**
     * Profile type 1 variant, so it counts BPMTransactionResource usage.
     */
    public static int getPackageActiveTransactionsNumber(int packageId) throws TMCFailureException, NamingException, RemoteException, CreateException,
    	    ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException, UserUnknownException {
        return getPackageActiveTransactionsNumber(packageId, 1);
    }
    
    
    /**
     * Returns the license engine's in-use transaction count for the package, under the resource
     * chosen by profile type.
     */
    public static int getPackageActiveTransactionsNumber(int packageId, int profileType) throws TMCFailureException, NamingException, RemoteException, CreateException,
    	    ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException, UserUnknownException {        
        ResourceTypesEnum resourceType = getLicensingTransactionResourceType(profileType);        
        return getPackageInUseData(resourceType, packageId);
    } 
    
    /**
     * Shared lookup for all the in-use counts: asks the license engine about one resource type for
     * one package. A LicenseException is logged at WARN and rethrown as TMCFailureException with
     * its message; the engine is released in every case.
     */
    private static int getPackageInUseData(ResourceTypesEnum resourceType, int packageId) throws NamingException, CreateException, RemoteException, ClassNotFoundException, 
    IllegalAccessException, InstantiationException, TMCFailureException {
        
        LicenseTBP licenseEngine = null;
        try {
            licenseEngine = LicenseFactory.create();           
            ResourceLicenseInformation licenseInfo = licenseEngine.getLicensingInformation(resourceType, packageId);
            return licenseInfo.getInUse();            
        } catch (LicenseException ex) {
        	_category.warn(ex.getMessage(), ex);
            throw new TMCFailureException(ex.getMessage());
        }finally {
            AdaptersUtil.removeEJBObject(licenseEngine, _category);
        }
	}
    
    
    /**
     * Profile type 1 maps to BPMTransactionResource and 4 to CMTransactionResource; any other
     * value throws TMCFailureException.
     */
    private static ResourceTypesEnum getLicensingTransactionResourceType(int profileType) throws TMCFailureException {
        ResourceTypesEnum rte;
        if (profileType == 1) {
            rte = ResourceTypesEnum.BPMTransactionResource;
        } else if (profileType == 4) {
            rte = ResourceTypesEnum.CMTransactionResource;
        } else {
            throw new TMCFailureException("invalid resource type");
        }
        return rte;
    }
    

    /**
     * True as soon as one package profile of an accepted type has a transaction marked as present
     * in its script, or has at least one web trace; transactions are checked before web traces. A
     * null type array accepts types 1 and 4. A TACException becomes TMCFailureException with its
     * message.
     */
    public static boolean isPackageBound(int packageId, int[] profileTypes) throws NamingException, InstantiationException, TMCFailureException,IllegalAccessException, ClassNotFoundException, CreateException, RemoteException, UserUnknownException, ProfileInstanceCreationNotAllowedException {
    	Set stProfileTypes = null;
        if (profileTypes == null) {
            stProfileTypes = new HashSet(2);
            stProfileTypes.add(new Integer(1));
            stProfileTypes.add(new Integer(4));
        } else {
            stProfileTypes = ArrayUtil.toSet(profileTypes);
        }
        int[] packageProfiles = getPackageAssociatedProfiles(packageId);

        
         try {
        // check the profiles for transactions in scripts and for wtraces
        for (int i = 0; i < packageProfiles.length; i++) {
            // Fetches the type of every package profile, including those of types that will be
            // skipped, so each profile costs at least one lookup.
            int type = ProfileAdapter.getProfileType(packageProfiles[i]);            
            if (stProfileTypes.contains(new Integer(type))) {
                // 1. check transactions are in script
                TopazTransaction[] transactions = ProfileAdapter.getProfileTransactions(packageProfiles[i]);
                for (int j = 0; j < transactions.length; j++) {
                    if (transactions[j].getExistInScript() == 1) {
                        return true; // declare as bound
                    }
                }

                // 2. check wtraces
                if (WebTraceAdapter.getProfileWebTrace(packageProfiles[i]).length > 0) {
                    return true; // declare as bound
                }
            }
        }
         }
         catch(TACException e){
             throw new TMCFailureException(e.getMessage());
         }
        return false;
    }
    
    /**
     * Sums the associated probe counts of the package's profiles of type 6, skipping profiles the
     * owning customer has disabled. Example: type-6 profiles with 3 and 4 probes, the second
     * disabled, give 3. TACException and SQLExceptionTMC become TMCFailureException with their
     * message.
     */
    public static int getPackageNumberOfAssociatedProbes(int packageId) throws CreateException, InstantiationException, TMCFailureException, IllegalAccessException, NamingException, RemoteException, ClassNotFoundException, UserUnknownException, ProfileInstanceCreationNotAllowedException, IllegalDataException {
        int[] packageProfiles = getPackageAssociatedProfiles(packageId);
        try {
            int iRetVal = 0;
            CustomerPackageTBO oPack = getPackage(packageId);
            Set stDisabledProfiles = ArrayUtil.toSet(CustomersAdapter.getCustomerDisabledProfiles(oPack.getCustomerID()));
            
 	        for (int i = 0; i < packageProfiles.length; i++) {
 	            if(!stDisabledProfiles.contains(new Integer(packageProfiles[i])))
 	            {
	            	int type = ProfileAdapter.getProfileType(packageProfiles[i]);
	 	            if (type == 6) {
	 	                iRetVal += NmmtAdapter.getNmmtProfile(packageProfiles[i]).getNumberOfAssociatedProbes();                
	 	            }           	            	
 	            }
 	        }
 	        return iRetVal;
         }catch(TACException e){
             throw new TMCFailureException(e.getMessage());
         }catch(SQLExceptionTMC e){
             throw new TMCFailureException(e.getMessage());
         }
}
    
    
    /**
     * License view of URL transactions: the in-use count that the license engine records for
     * BPMURLResource on this package.
     */
    public static int getPackageActiveURLTransactionsNumber(int packageId) throws TMCFailureException, NamingException, 
	    RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException, UserUnknownException {        
        return getPackageInUseData(ResourceTypesEnum.BPMURLResource, packageId);
	}
    
    /**
     * Live view, unlike the license-based count above: sums the active URL transactions of the
     * package profiles that are currently running and skips stopped ones. A TACException is
     * rethrown as is; any other exception is wrapped with only its message.
     */
    public static int getActivePackageURLTransactionsNumber(int packageId) throws TACException {
       try {
           int iRetVal = 0;
           int[] packageProfiles = getPackageAssociatedProfiles(packageId);
           for (int i = 0; i < packageProfiles.length; i++) {        
               int packageProfile = packageProfiles[i];
               if(ProfileAdapter.isProfileRunning(packageProfile))
               {
                   iRetVal += ProfileAdapter.getProfileActiveURLTransactions(packageProfile);
               }
           }
           return iRetVal;
        }
       catch (TACException e)
       {
           throw e;
       }
       catch(Exception e)
       {
           throw new TACException(e.getMessage());
       }
    }
    
    /**
     * Passes a null filter and -1 as the type; what these select is left to
     * CustomersTBP.getProfiles.
     */
    public static ProfileTBO[] getProfiles(int customerId) throws TMCFailureException, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        return getProfiles(customerId, null, -1);
    }

    /**
     * Name-filtered lookup that passes -1 as the type.
     */
    public static ProfileTBO[] getProfiles(int customerId, String nameFilter) throws TMCFailureException, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        return getProfiles(customerId, nameFilter, -1);
    }

    /**
     * Type-filtered lookup that passes a null name filter.
     */
    public static ProfileTBO[] getProfiles(int customerId, int profileType) throws TMCFailureException, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        return getProfiles(customerId, null, profileType);
    } 
    
    /**
     * Shared profile lookup; the failure message holds the customer id and the service description
     * together.
     */
    public static ProfileTBO[] getProfiles(int customerId, String nameFilter, int profileType) 
    throws TMCFailureException, NamingException, RemoteException, CreateException,  ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers =null; 
        String errMsg;        
    	try{        	
	        oCustomers =getCustomerTBPObject();
	        TMCListResponse res = oCustomers.getProfiles(customerId, nameFilter, profileType);
	        if (res.isFailure()) {
	            errMsg = new StringBuffer().append("Error occurred while retrieving customer associated profiles for customer id=").append(customerId)
	            .append("\n").append(res.getDescription()).toString();
	            throw new TMCFailureException(errMsg);            
	        }
	        return (ProfileTBO[])res.getList().toArray(new ProfileTBO[0]);
        }finally{
        	AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }
    
    /**
     * Uses the service's array-of-types form of getProfiles, and the filter array is passed as
     * given.
     */
    public static ProfileTBO[] getProfiles(int customerId, int[] profileTypes) throws TMCFailureException, NamingException, RemoteException, CreateException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers = null;
        String errMsg;
        try {
            oCustomers = getCustomerTBPObject();
            TMCListResponse res = oCustomers.getProfiles(customerId, profileTypes);
            if (res.isFailure()) {
                errMsg = new StringBuffer().append("Error occurred while retrieving customer associated profiles for customer id=").append(customerId).append(
                        "\n").append(res.getDescription()).toString();
                throw new TMCFailureException(errMsg);
            }
            return (ProfileTBO[])res.getList().toArray(new ProfileTBO[0]);
        } finally {
            AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
    }
    
    /**
     * Applies the counters mask to every profile of the customer, one ProfileAdapter call per
     * profile; a failure part-way leaves the earlier profiles already updated.
     */
    public static void updateCustomerCounters(int customerId, int countersMask) throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException, ProfileInstanceCreationNotAllowedException, UserUnknownException {
        ProfileTBO[] customerProfiles = getProfiles(customerId);
        for (int i = 0; i < customerProfiles.length; i++) {
            ProfileAdapter.updateProfileCounters(customerProfiles[i].getID(), countersMask);
        }
    }
    
	/**
	 * Builds a Customer from its id and the name found in getAllCustomers. An id missing from that
	 * map gives a null name instead of an error. The cast requires the map to be a HashMap.
	 */
	public static Customer getCustomerObject(int customerId) 
	throws CreateException, TMCFailureException, ClassNotFoundException, IllegalAccessException, RemoteException, NamingException, InstantiationException
	{
		HashMap map = (HashMap) getAllCustomers();
		Integer custId = new Integer(customerId);
		String name = (String) map.get(custId);
		_category.log(Priority.INFO,
				new StringBuffer().append("creating new customer ").append(custId).append("/").append(name).toString());
		return new Customer(customerId, name);
	}

    /**
     * Stores the flag as the string "1" or "0"; isCrossProfilesAlertDependenciesEnabled reads
     * these exact values.
     */
    public static void enableCrossProfilesAlertDependencies(int customerId, boolean enable) throws SQLExceptionTMC, NamingException, RemoteException, CreateException, ClassNotFoundException,
    IllegalAccessException, InstantiationException {
        CustomersTBP oCustomers = null;
        try{
            oCustomers = getCustomerTBPObject();
    	    String strEnable = enable ? "1" : "0";
            oCustomers.setCustomerStringProperty(customerId, ENABLE_CROSS_PROFILES_ALERT_DEPENDENCIES, strEnable);
            if (_category.isDebugEnabled()) {
                String msg = new StringBuffer().append("Customer ").append(customerId)
                .append(" was updated to edit ").append(enable? "cross-profiles": "single profile")
                .append(" alert dependencies").toString();
                _category.debug(msg);
            }
        }
        finally{
            AdaptersUtil.removeEJBObject(oCustomers, _category);
        }    	
    }
    
    /**
     * When DeploymentConfigurationAdapter.isActiveWatch is true, a customer value of "1" or "0"
     * decides, and otherwise the alertengine global setting decides, true only for the text
     * "true". In the other case, a stored customer value is deleted and copied into the global
     * setting, so later reads for any customer follow the global. A TMCFailureException from the
     * deployment check yields false.
     */
    public static boolean isCrossProfilesAlertDependenciesEnabled(int customerId) throws SQLExceptionTMC, NamingException, RemoteException, CreateException,
    	ClassNotFoundException, IllegalAccessException, InstantiationException {
    	
        CustomersTBP oCustomers = null;
	boolean isTMS = false;
	try{
        	isTMS = DeploymentConfigurationAdapter.isActiveWatch();
	} catch (TMCFailureException e) {
		return false;
        }
        oCustomers = getCustomerTBPObject();
	
	SettingsTBP tbp = SettingsFactory.create();
	boolean enabled = false;
        
	try{
        	String strEnable = null;
		if (isTMS)
		{
            		strEnable = oCustomers.getCustomerStringProperty(customerId, ENABLE_CROSS_PROFILES_ALERT_DEPENDENCIES, "-1");
			if (strEnable.equals("1"))
				enabled = true;
			else if (strEnable.equals("0"))
				enabled = false;
			else 
			{
				try 
				{
					// Read failures here are only printed, leaving enabled at false.
					String value = tbp.getGlobalVariable("alertengine", "settings.enable.cross.profile.alert.dependencies");
					if (value.equals("true"))
				  		enabled = true;
				} catch (RemoteException e) {
		        	 	e.printStackTrace();
		        	} catch (ErrorReadingSettingException e) {
		        	   	e.printStackTrace();
		        	}
            		}
        	}
		else 
	{
            		strEnable = oCustomers.getCustomerStringProperty(customerId, ENABLE_CROSS_PROFILES_ALERT_DEPENDENCIES, "-1");
			// "-1" is the read fallback, so any other value means the customer has its own stored
			// setting.
			if  (!strEnable.equals("-1")) 
			{
								
				// Deleting before writing the global moves the value out of the per-customer
				// store; if the global write then fails, only the returned value still reflects
				// it.
				oCustomers.deleteCustomerStringProperty(customerId, ENABLE_CROSS_PROFILES_ALERT_DEPENDENCIES);
				if (strEnable.equals("1"))
					enabled = true;
				else
					enabled = false;
					
				try 
				{
					tbp.setGlobalVariable("alertengine", "settings.enable.cross.profile.alert.dependencies", enabled? "true": "false");
				} catch (ErrorReadingSettingException e) {
        		          	   e.printStackTrace();
				}
            		} 
			else 
			{
				try 
				{
					// With no customer value, the global setting decides; text other than "true"
					// gives false.
					String value = tbp.getGlobalVariable("alertengine", "settings.enable.cross.profile.alert.dependencies");
					if (value.equals("true"))
				  		enabled = true;
					else
						enabled = false;
				} catch (RemoteException e) {
			       	 	e.printStackTrace();
			    	} catch (ErrorReadingSettingException e) {
			    	   	e.printStackTrace();
				}
			}
		}
        }
        finally{
            AdaptersUtil.removeEJBObject(oCustomers, _category);
        }
	
	return enabled;

    }

	public static String getCustomerDefaultDB(int userId, int customerId)
	throws TACException {
		return getCustomerDefaultDB(customerId);
	}
	
	
	public static UserTBO[] getCustomerUsers(int customerId, String userNameFilter, int[] permissions) throws TMCFailureException, NamingException, RemoteException, CreateException,
	    ClassNotFoundException, IllegalAccessException, InstantiationException {
		return getCustomerUsers(customerId, userNameFilter);
	}

    /**
     * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, an
     * unchecked error, so it can be called from the static logger initializer.
     */
    static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
