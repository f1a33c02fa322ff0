package com.melsaro.topaz.tmc.bizprocess.customers;

import com.melsaro.topaz.tmc.TMCDAOException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.response.TMCBooleanResponse;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;

/**
 * This is the remote contract for customer, package, profile and user lookups. Every method can
 * throw RemoteException, so a caller must handle a failed call as well as a failed result. Most
 * results come wrapped in TMC*Response types, but a few return plain values or maps. Customer
 * properties come in per-type sets (String, int, boolean, Date), each with get, set and delete.
 */
public interface CustomersTBP extends TopazBizProcess
{
   /**
     * Returns a list of customes, represented by TMCMapResponse, where the key is the customer
     * name and the value is the customer id.
     * 
     * @exception RemoteException
     */
    public TMCMapResponse getCustomers() throws RemoteException;

    /**
     * Returns the customer name  by customer id.
     * @param cid
     * @exception RemoteException
     */
    public String getCustomerName(int cid) throws RemoteException;

    /**
     * Returns the customer ID by customer name.
     * @param cname
     * @exception IllegalArgumentException
	 * @exception TMCDAOException
     * @exception RemoteException
     */
    public int getCustomerId(String cname) throws IllegalArgumentException, TMCDAOException, RemoteException ;

    /**
     * Return a list of customer which have duplicate recpients in thier email addresses.
     *
     * @exception RemoteException
     */
    public TMCResponse getCustomersWithDuplicateRecipients() throws RemoteException;

	/**
	 * Renames a customer.
	 *
	 * @param	customerId the customer id to rename
	 * @param	newName the new name
	 * @exception TMCDAOException
	 * @exception TMCException
	 * @exception RemoteException
	 */
	public void renameCustomer(int customerId, String newName) throws TMCDAOException, TMCException, RemoteException;

	/**
	 * Returns the package and service level information for the specified location.
	 * We get the network group this location belong to and then get all packages
	 * that this network group belong to.
	 *
	 * @param	locid	The location ID.
	 * @exception TMCDAOException
	 * @exception RemoteException
	 */
	public CustomerPackageInfo[] getLocationPackageWork(int locid) throws TMCDAOException, RemoteException;

	/**
	 * Returns the payment policy of the customer.
	 *
	 * @param customerID 		the customer's id.
	 * @exception RemoteException
	 */
	public TMCIntegerResponse getPaymentPolicy(int customerID) throws RemoteException;

	/**
	 * Returns a TMCBooleanResponse to indicate whether the specified entity is enabled for the customer.
	 * @param	customerId	the customer to get entity access information for
	 * @param	entityType  specifies the entity type constant
	 * @exception RemoteException
	 */
	public TMCBooleanResponse isEntityEnabled(int customerId, int entityType) throws RemoteException;

	/**
	 * Updates the profile counter.
	 *
	 * @param	customerId	Customer ID.
	 * @param	counterType	Counter type.
	 * @exception RemoteException
	 */
	public TMCResponse setProfileCounter(int customerId, int counterType) throws RemoteException;

    /**
	 * Returns a list of profiles for the given customer id. An empty list means either
     * the customer has no profiles or the customer does not exist in the system.
     *
     * @param customerId
     * @exception RemoteException
	 */
    public TMCListResponse getProfiles(int customerId) throws RemoteException;

    /**
	 * Returns a list of profiles for the given customer id and profile ids. An empty list means either
     * the customer has no profiles for these profile ids or the customer does not exist in the system. If the profile ids 
     * do not exist or are out of the customer scope they are simply ignored.
     *
     * @param customerId
     * @param profileIds - the requested profile ids.
     * @exception RemoteException
	 */
    public TMCListResponse getProfilesIds(int customerId, int[] profileIds) throws RemoteException;

    /**
	 * Returns a list of profiles for the given customer id and profile name.
     *
     * @param customerId
     * @param profileName
     * @exception RemoteException
	 */
    public TMCListResponse getProfiles(int customerId, String profileName) throws RemoteException;
    
    /**
	 * Returns a list of profiles for the given customer id and profile type.
     *
     * @param customerId
     * @param profileType
     * @exception RemoteException
	 */
    public TMCListResponse getProfiles(int customerId, int profileType) throws RemoteException;
    
    /**
	 * Returns a list of profiles for the given customer id and profile types.
     *
     * @param customerId
     * @param profileTypes 
     * @exception RemoteException
	 */
    public TMCListResponse getProfiles(int customerId, int[] profileTypes) throws RemoteException;   
    
    /**
	 * Returns a list of profiles for the given customer id, profile name and profile type.
     *
     * @param customerId
     * @param profileName
     * @param profileType
     * @exception RemoteException
	 */
    public TMCListResponse getProfiles(int customerId, String profileName, int profileType) throws RemoteException;    

	/**
	 * Returns the UDX version of the mapping table of all customers in the system.
	 *
	 * @exception RemoteException
	 */
	public TMCByteArrayResponse getCustomerDBMappingAsXDR() 	throws RemoteException;

    /**
	 * Returns a list of users for the given customer id.
     *
     * @param customerId
     * @exception RemoteException
	 */
    public TMCListResponse getUsers(int customerId) throws RemoteException;

    /**
	 * Returns a list of users for the given customer id and user login name.
     *
     * @param customerId
     * @param loginName
     * @exception RemoteException
	 */
	public TMCListResponse getUsers(int customerId, String loginName) throws RemoteException;

	/**
	 * Get the hosts by packageId and locations, which have HostsDescriptor on.
	 * @param packageId
	 * @param locationIds
	 */
	public TMCMapResponse getHostsByPackageLocation(int packageId, int[] locationIds) throws RemoteException;

	/**
	 * Returns the service level of the customer.
	 *
	 * @param customerId 		the customer's id.
	 * @exception RemoteException Thrown on remote failure
	 */
	public TMCIntegerResponse getServiceLevel(int customerId) throws RemoteException;

	/**
	 * Sets the service level of a customer
	 *
	 * @param	customerId ID of the customer being set
	 * @param	serviceLevel
	 * @exception RemoteException Thrown on remote failure
	 */
	public TMCIntegerResponse setServiceLevel(int customerId, int serviceLevel) throws RemoteException;


	/**
	 * Sets the customer's default data bridge.
	 *
	 * @param	id		ID of customer.
     * @param    defaultDb	default data bridge DB ID.
     * @return The result of the operation
	 * @exception RemoteException	Thrown on remote failure
	 */
    public TMCResponse setCustomerDefaultDB(int id, int defaultDb) throws RemoteException;

    /**
	 * Reterns the customer default data bridge DB ID.
	 *
     * @return DB ID
	 * @exception RemoteException	Thrown on remote failure
	 */
    public int getCustomerDefaultDB(int customerId) throws RemoteException;

    /**
	 * Reterns a customer package object.
	 *
     * @return a CustomerPackageTBO
	 * @exception RemoteException	Thrown on remote failure
	 */
    public TMCResponse getPackage(int id)throws RemoteException;

    /**
	 *	Return the CustomerPackage object for the given id
	 * @param id
	 * @return object.
	 * @exception RemoteException	Thrown on remote failure
	 **/
	public CustomerPackageTBO getPackageTBO(int id) throws RemoteException;

	/**
	 * Creates a new customer package.
	 * @param cp		a customer package.
	 * @exception RemoteException		Thrown on remote failure
	 */
	public TMCIntegerResponse setPackage(CustomerPackageTBO cp) throws RemoteException;

	/**
	 * Returns customer package list
	 *
	 * @param customerId ID of the customer for which to get the profile list
	 * @exception RemoteException Thrown on remote failure
	 */
	public TMCListResponse 	getCustomerPackages(int customerId) throws  RemoteException;

	/**
	 * Delete the customer package.
	 *
	 * @param pid the package id.
     * @return The result of the operation
	 * @exception RemoteException Thrown on remote failure
	 */
    public TMCResponse deletePackage(int pid) throws RemoteException;

	/**
	 * Returns the profile list for a specific package
	 *
	 * @param pid ID of the package for which to get the profile list
	 * @exception RemoteException Thrown on remote failure
     */
	public TMCListResponse 	getPackageProfiles(int pid) throws  RemoteException;

	/**
	 * Returns the package id to which the given profile is attached if any.
	 *
	 * @param profileId ID of the profile.
     * @return		package id
     * @exception RemoteException Thrown on remote failure
	 */
    public TMCIntegerResponse getProfilePackage(int profileId) throws RemoteException;

    /**
	 * Attach profile to package.
	 *
	 * @param profileId ID of the profile
	 * @param pid most be CustomerPackageTBO.PACKAGE_UB
	 * @exception RemoteException Thrown on remote failure
	 */
    public TMCResponse setProfilePackage(int profileId, int pid) throws RemoteException;

	/**
	 * Detach profile from package.
	 *
	 * @param profileId	ID of the profile
	 * @param pid		most be CustomerPackageTBO.PACKAGE_UB
     * @return	result
     * @exception RemoteException	Thrown on remote failure
	 */
    public TMCResponse deleteProfilePackage(int profileId, int pid) throws RemoteException;

	/**
	 * Add A user to a customer.
	 *
	 * @param customerId The customer id
	 * @param userId the user id to add
	 * @exception RemoteException Thrown on remote failure
	 */
    public TMCResponse addCustomerUser(int customerId, long userId) throws RemoteException;

	/**
	 * Detach user from the customer.
	 *
	 * @param customerId The customer id
	 * @param user
	 * @exception RemoteException Thrown on remote failure
	 */
	public void detachUserFromCustomer(int customerId, UserTBP user) throws TMCException, RemoteException;

	/**
	 * This returns an untyped Map for the given ids, so callers cast its keys and values
	 * themselves.
	 */
	public Map getCustomerVersion(int[] ids) throws RemoteException;
    /**
     * This takes the user object itself, not an id, as do getCustomersByUser and
     * detachUserFromCustomer.
     */
    public TMCMapResponse getUserCustomers(UserTBP user) throws RemoteException;

    /**
     * Creates a new customer
     *
	 * @param customerName		Name of the customer
	 * @param type				Type of customer (reserved)
	 * @param defaultDB			Default database for this customer. If unknown (i.e. created during DataImport),
	 *							use DynamicMappings.UNKNOWN_DBID
	 * @param attributes		attributes list
	 * @exception RemoteException
     */
    public TMCIntegerResponse createCustomer(String customerName, int type, int defaultDB, String attributes)  throws RemoteException;
    /**
	 * Return String property of a customer by property name
	 *
	 * @param customerId - customer ID
	 * @param propertyName - the name of required property
	 * @param defaultValue - the default value of property. If can't retrieve property return default value
	 * @exception SQLExceptionTMC, RemoteException
	 */
	public String getCustomerStringProperty(int customerId, String propertyName, String defaultValue) throws SQLExceptionTMC, RemoteException;

	/**
	 * Return String[] property of a customer by property name
	 *
	 * @param customerId - customer ID
	 * @param propertyName - the name of required property
	 * @param defaultValues - the default values of property. If can't retrieve property return default values
	 * @exception SQLExceptionTMC, RemoteException
	 */
	public String[] getCustomerStringProperties(int customerId, String propertyName, String[] defaultValues) throws SQLExceptionTMC, RemoteException;

	/**
	 * Sets a String[] property for a customer
	 *
	 * @param customerId - customer ID
	 * @param propertyName - the name of property
	 * @param values - the property value
	 * @exception SQLExceptionTMC, RemoteException
	 */
	public void setCustomerStringProperties(int customerId, String propertyName, String[] values) throws SQLExceptionTMC, RemoteException;

	/**
	 * Return int property of a customer by property name
	 *
	 * @param customerId - customer ID
	 * @param propertyName - the name of required property
	 * @param defaultValue - the default value of property. If can't retrieve property return default value
	 * @exception SQLExceptionTMC, RemoteException
	 */
	public int getCustomerIntProperty(int customerId, String propertyName, int defaultValue) throws SQLExceptionTMC, RemoteException;

	/**
	 * Return int[] property of a customer by property name
	 *
	 * @param customerId - customer ID
	 * @param propertyName - the name of required property
	 * @param defaultValues - the default values of property. If can't retrieve property return default values
	 * @exception SQLExceptionTMC, RemoteException
	 */
	public int[] getCustomerIntProperty(int customerId, String propertyName, int[] defaultValues) throws SQLExceptionTMC, RemoteException;

	/**
	 * Sets an int[] property for a customer
	 *
	 * @param customerId - customer ID
	 * @param propertyName - the name of property
	 * @param values - the property value
	 * @exception SQLExceptionTMC, RemoteException
	 */
	public void setCustomerIntProperty(int customerId, String propertyName, int[] values) throws SQLExceptionTMC, RemoteException;

	/**
	 * Sets a Integer property for a customer
	 *
	 * @param customerId - customer ID
	 * @param propertyName - the name of property
	 * @param value - the property value
	 * @exception SQLExceptionTMC, RemoteException
	 */
	public void setCustomerIntProperty(int customerId, String propertyName, int value) throws SQLExceptionTMC, RemoteException;

	/**
	 * Return boolean property of a customer by property name
	 *
	 * @param customerId - customer ID
	 * @param propertyName - the name of required property
	 * @param defaultValue - the default value of property. If can't retrieve property return default value
	 * @exception SQLExceptionTMC, RemoteException
	 */
	public boolean getCustomerBooleanProperty(int customerId, String propertyName, boolean defaultValue) throws SQLExceptionTMC, RemoteException;

	/**
	 * Sets a String property for a customer
	 *
	 * @param customerId - customer ID
	 * @param propertyName - the name of property
	 * @param value - the property value
	 * @exception SQLExceptionTMC, RemoteException
	 */
	public void setCustomerStringProperty(int customerId, String propertyName, String value) throws SQLExceptionTMC, RemoteException;

	/**
	 * Sets a Boolean property for a customer
	 *
	 * @param customerId - customer ID
	 * @param propertyName - the name of property
	 * @param value - the property value
	 * @exception SQLExceptionTMC, RemoteException
	 */
	public void setCustomerBooleanProperty(int customerId, String propertyName, boolean value) throws SQLExceptionTMC, RemoteException;

	/**
	 * Delete String property of a customer by property name
	 *
	 * @param customerId - customer ID
	 * @param propertyName - the name of required property
	 * @exception SQLExceptionTMC, RemoteException
	 */
	public void deleteCustomerStringProperty(int customerId, String propertyName) throws SQLExceptionTMC, RemoteException;

	/**
	 * Delete int property of a customer by property name
	 *
	 * @param customerId - customer ID
	 * @param propertyName - the name of required property
	 * @exception SQLExceptionTMC, RemoteException
	 */
	public void deleteCustomerIntProperty(int customerId, String propertyName) throws SQLExceptionTMC, RemoteException;

	/**
	 * Delete boolean property of a customer by property name
	 *
	 * @param customerId - customer ID
	 * @param propertyName - the name of required property
	 * @exception SQLExceptionTMC, RemoteException
	 */
	public void deleteCustomerBooleanProperty(int customerId, String propertyName) throws SQLExceptionTMC, RemoteException;

	/**
	 * Delete date property of a customer by property name
	 *
	 * @param customerId - customer ID
	 * @param propertyName - the name of required property
	 * @exception SQLExceptionTMC, RemoteException
	 */
	public void deleteCustomerDateProperty(int customerId, String propertyName) throws SQLExceptionTMC, RemoteException;

	/**
	 * Return Date property of a customer by property name
	 *
	 * @param customerId - customer ID
	 * @param propertyName - the name of required property
	 * @param defaultValue - the default value of property. If can't retrieve property return default value
	 * @exception SQLExceptionTMC, RemoteException
	 */
	public Date getCustomerDateProperty(int customerId, String propertyName, Date defaultValue) throws SQLExceptionTMC, RemoteException;

	/**
	 * Sets a Date property for a customer
	 *
	 * @param customerId - customer ID
	 * @param propertyName - the name of property
	 * @param value - the property value
	 * @exception SQLExceptionTMC, RemoteException
	 */
	public void setCustomerDateProperty(int customerId, String propertyName, Date value) throws SQLExceptionTMC, RemoteException;

	/**
	 * Returns a Map with all customer properties
	 *
	 * @param customerId - customer ID
	 * @exception SQLExceptionTMC, RemoteException
	 */
	public TMCMapResponse getAllCustomerProperties(int customerId) throws SQLExceptionTMC, RemoteException;

	/**
	 * The three package boolean property calls mirror the customer boolean ones but are keyed by
	 * package id instead of customer id.
	 */
	public void deletePackageBooleanProperty(int packageId, String propertyName) throws SQLExceptionTMC, RemoteException;
	public void setPackageBooleanProperty(int packageId, String propertyName, boolean value) throws SQLExceptionTMC, RemoteException;
	/**
	 * The signature has a defaultValue like getCustomerBooleanProperty, but for packages nothing
	 * here states when it is returned.
	 */
	public boolean getPackageBooleanProperty(int packageId, String propertyName, boolean defaultValue) throws SQLExceptionTMC, RemoteException;

	/**
	 * update the usage of a given resource of a customer.
	 * this operation can fail if the new usage of the resource is above
	 * the allowed resource number.
	 * @param customerId
	 * @param resourceName
	 * @param amount the amount needed.
	 * @throws SQLExceptionTMC
	 * @throws RemoteException
	 */
	public void usingResource(int customerId, String resourceName, int amount) throws SQLExceptionTMC, RemoteException;

	/**
	 * like the method usingResource this one update the usage with set operation.
	 * @param customerId
	 * @param resourceName
	 * @param amount
	 * @throws SQLExceptionTMC
	 * @throws RemoteException
	 */
	public void setResourceInUse(int customerId, String resourceName, int amount) throws SQLExceptionTMC, RemoteException;

	/**
	 * retrive the value of an integer property.
	 * @param customerId
	 * @param propertyName
	 * @return the value retrieved
	 * @throws SQLExceptionTMC in case the of error
	 * @throws RemoteException
	 */
	public int getLicensingIntValue(int customerId, String propertyName) throws SQLExceptionTMC, RemoteException;

    /**
     * This returns a single map, while the two private POP variants below return an array of maps.
     */
    public Map getProfileBPMHosts(int nProfileID) throws RemoteException;
    public Map[] getProfileBPMPrivatePOPHosts(int nProfileID) throws RemoteException;
    public Map[] getProfileCMPrivatePOPHosts(int nProfileID) throws RemoteException;

    /**
     * For a customer, 2 field are keeping: Name and Display Name.
     * This is get only the display name for specific customer.
     * <p>
     * If no display name exists, the method simply returns customer ID.
     * @param customerId
     * @return displayable name of customer.
     * @throws RemoteException
     */
    public String getCustomerDisplayName(int customerId) throws RemoteException;

    /**
     * Returns <customerID, customerDisplayName>
     * @return map of customer IDs and display names
     * @throws RemoteException
     */
    public TMCMapResponse getCustomersDisplayNames() throws RemoteException;

	/**
	 * @param custId
	 * @return If the customer contains at least 1 profile
	 * @throws RemoteException
	 */
	public TMCBooleanResponse hasProfiles(int custId) throws RemoteException;

	/**
	 * Get a map of customers that the user is assign to.
	 * The method supports IS customers.
	 * @param user
	 * @return Id, DisplayName pair of customers.
	 * @throws RemoteException
	 */
	public TMCMapResponse getCustomersByUser(UserTBP user) throws RemoteException;

	/**
	 * Return a ArrayList of Hashtables.
	 * Each UserID->UserName pair for each user that the given customer hold.
	 *
	 * @param cid
	 * @return ArrayList of Hashtables of UserID->UserName
	 * @throws RemoteException
	 */
	public TMCListResponse awGetCustomerOwnUsers(int cid) throws RemoteException ;

	/**
	 * @see CustomersTBP#getUsers(int, String)
	 */
	public TMCListResponse getUsers(int cid, String lname, int type) throws RemoteException;

	/**
	 * For given customerId the cache is loaded with all users related to it and than performed a search
	 * from the specified list of user ids.
	 * If any of the specified user ids is related to the customer it is returned and otherwise ignored.
	 */
	public TMCListResponse getCustomerUsersByUserSession(int customerId, int[] users) throws RemoteException;
	
	/**
	 * A class nested in an interface is implicitly public and static. This one only holds property
	 * key names for the customer property calls. The string value is the stored key, and the
	 * constant name may differ from it, so a lookup depends only on the string.
	 */
	final class CustomerProperties implements Serializable 
	{
		/**
		 * These three names carry an SIS_ prefix that their key strings do not.
		 */
		public static final String SIS_QUOTA_CONTROL_ALLOWED_MESSAGES   	= "QUOTA_CONTROL_ALLOWED_MESSAGES";
		public static final String SIS_QUOTA_CONTROL_TIME_FRAME 			= "QUOTA_CONTROL_TIME_FRAME";
		public static final String SIS_QUOTA_CONTROL_CHECK_EVERY			= "QUOTA_CONTROL_CHECK_EVERY";
		public static final String ANALYTICS_GROUP_DESIGNER_UNLOCK 			= "ANALYTICS_GROUP_DESIGNER_UNLOCK";
		public static final String ANALYTICS_REPORT_DESIGNER_UNLOCK 		= "ANALYTICS_REPORT_DESIGNER_UNLOCK";
		/**
		 * This is the same string as ProfileProperties.IS_EVAL_CUSTOMER, so both constants name
		 * the same key.
		 */
		public static final String IS_EVAL_CUSTOMER							= "IS_EVAL_CUSTOMER";
		public static final String NUMBER_OF_SCHEDULED_SLM_REPORTS			= "NUMBER_OF_SCHEDULED_SLM_REPORTS";
		public static final String NUMBER_OF_SLM_SERVICES					= "NUMBER_OF_SLM_SERVICES";
		public static final String NUMBER_OF_SLM_REPORTS					= "NUMBER_OF_SLM_REPORTS";
		public static final String SLM_MAX_NUM_OF_SLAS					    = "SLM_MAX_NUM_OF_SLAS";
		public static final String SLM_MAX_NUM_OF_ITEMS_FOR_SLA			    = "SLM_MAX_NUM_OF_ITEMS_FOR_SLA";
		/**
		 * Its default in CustomerPropertiesValues is new Date(0), the epoch.
		 */
		public static final String SLM_EXPIRATION_DATE						= "SLM_EXPIRATION_DATE";
		public static final String THRESHOLD_CUSTOMIZATION					= "THRESHOLD_CUSTOMIZATION";
		public static final String NUMBER_OF_SCHEDULED_REPORTS				= "NUMBER_OF_SCHEDULED_REPORTS";
		public static final String NUMBER_OF_PRIVATE_POPS 					= "NUMBER_OF_PRIVATE_POPS";
		public static final String PRIVATE_POPS								= "PRIVATE_POPS";
		public static final String SITESCOPE_PRIVATE_POPS 					= "SITESCOPE_PRIVATE_POPS";
		/**
		 * The name ends in _KEY but the string does not, and ProfileProperties uses the same
		 * string.
		 */
		public static final String CUSTOMER_VIEWER_READONLY_FILTERS_KEY		= "CUSTOMER_VIEWER_READONLY_FILTERS";
		public static final String RCA_EXPIRATION_DATE 						= "RCA_EXPIRATION_DATE";
		public static final String REPOSITORY_IMPORT 						= "REPOSITORY_IMPORT";
		public static final String PROBLEM_ISOLATION_EXPIRATION_DATE 		= "PROBLEM_ISOLATION_EXPIRATION_DATE";
		public static final String INCIDENT_RESOLUTION_EXPIRATION_DATE 		= "INCIDENT_RESOLUTION_EXPIRATION_DATE";
		public static final String CUSTOMER_IMPACT_EXPIRATION_DATE			= "CUSTOMER_IMPACT_EXPIRATION_DATE";
		public static final String SYS_AVAIL_STD_EXPIRATION_DATE			= "SYS_AVAIL_STD_EXPIRATION_DATE";
		public static final String SYS_AVAIL_EXPIRATION_DATE			    = "SYS_AVAIL_EXPIRATION_DATE";
		public static final String END_USER_MANAGEMENT_STD_EXPIRATION_DATE  = "END_USER_MANAGEMENT_STD_EXPIRATION_DATE";
		public static final String END_USER_MANAGEMENT_EXPIRATION_DATE 		= "END_USER_MANAGEMENT_EXPIRATION_DATE";
		public static final String ALLEREZ_EXPIRATION_DATE 					= "ALLEREZ_EXPIRATION_DATE";
		public static final String J2EE_EXPIRATION_DATE 					= "J2EE_EXPIRATION_DATE";
		public static final String IS_SPECIAL_REPORTS_ENABLED				= "IS_SPECIAL_REPORTS_ENABLED";
		public static final String SPECIAL_REPORTS_EXPIRATION_DATE			= "SPECIAL_REPORTS_EXPIRATION_DATE";
		public static final String SIEBEL_EXPIRATION_DATE					= "SIEBEL_EXPIRATION_DATE";
		public static final String SAP_EXPIRATION_DATE						= "SAP_EXPIRATION_DATE";
		public static final String AUTOMATIC_DISCOVERY_EXPIRATION_DATE		= "AUTOMATIC_DISCOVERY_EXPIRATION_DATE";
		public static final String DISCOVERY_PACKAGE_SIEBEL_EXPIRATION_DATE		= "DISCOVERY_PACKAGE_SIEBEL_EXPIRATION_DATE";
		public static final String DISCOVERY_PACKAGE_SAP_EXPIRATION_DATE	= "DISCOVERY_PACKAGE_SAP_EXPIRATION_DATE";
		public static final String BAM_EXPIRATION_DATE 						= "BAM_EXPIRATION_DATE";
		public static final String TIME_ZONE 								= "TIME_ZONE";
		public static final String DISPLAY_NAME 							= "DISPLAY_NAME";
		/**
		 * This is a separate key from TIME_ZONE, so the zone and its offset are stored apart.
		 */
		public static final String TIME_ZONE_OFFSET							= "TIME_ZONE_OFFSET";
		/**
		 * This holds the same string as TIME_ZONE, so both constants read and write one property.
		 */
		public static final String UDX_TIME_ZONE							= "TIME_ZONE";
		public static final String RU_DATA_BRIDGE_LEVEL						= "RU_DATA_BRIDGE_LEVEL";
		public static final String RW_DATA_BRIDGE_LEVEL						= "RW_DATA_BRIDGE_LEVEL";
		public static final String VU_DATA_BRIDGE_LEVEL						= "VU_DATA_BRIDGE_LEVEL";
		/**
		 * Each endpoint is split into separate protocol, port and host keys. No combined address
		 * key is defined here.
		 */
		public static final String OPAL_PROTOCOL							= "OPAL_PROTOCOL";
		public static final String OPAL_PORT								= "OPAL_PORT";
		public static final String OPAL_FULL_HOST							= "OPAL_FULL_HOST";
		/**
		 * The constant names say CENTERS, but the key strings say CENTER. Lookups go by the
		 * string, so the string must stay as it is.
		 */
		public static final String TOPAZ_CENTERS_PROTOCOL					= "TOPAZ_CENTER_PROTOCOL";
		public static final String TOPAZ_CENTERS_PORT						= "TOPAZ_CENTER_PORT";
		public static final String TOPAZ_CENTERS_FULL_HOST					= "TOPAZ_CENTER_FULL_HOST";
		public static final String TOPAZ_CORE_PROTOCOL						= "TOPAZ_CORE_PROTOCOL";
		public static final String TOPAZ_CORE_PORT							= "TOPAZ_CORE_PORT";
		public static final String TOPAZ_CORE_FULL_HOST						= "TOPAZ_CORE_FULL_HOST";		
		public static final String OPAL_COMMANDER_PROTOCOL					= "OPAL_COMMANDER_PROTOCOL";
		public static final String OPAL_COMMANDER_HOST						= "OPAL_COMMANDER_HOST";
		public static final String OPAL_COMMANDER_PORT						= "OPAL_COMMANDER_PORT";
	}
	
	/**
	 * These are defaults paired with keys above, plus level codes. ProfilePropertiesValues takes
	 * its defaults from here.
	 */
	final class CustomerPropertiesValues implements Serializable 
	{
		/**
		 * The boolean and int defaults are compile-time constants. Classes that read them keep the
		 * value they were compiled with until they are rebuilt.
		 */
		public static final boolean IS_EVAL_CUSTOMER_DEFAULT_VALUE 				= false;
		public static final boolean IS_SLM_ENABLED_DEFAULT_VALUE 				= false;
		/**
		 * A customer with no stored value gets 20 SLM services and 100 SLM reports.
		 */
		public static final int NUMBER_OF_SLM_SERVICES_DEFAULT_VALUE 			= 20;
		public static final int NUMBER_OF_SLM_REPORTS_DEFAULT_VALUE 			= 100;
		/**
		 * Date is mutable, and this one object is shared by every caller and by
		 * ProfilePropertiesValues. A caller must copy it before changing it, or the default
		 * changes for everyone.
		 */
		public static final Date SLM_EXPIRATION_DATE_DEFAULT_VALUE 			= new Date(0);
		/**
		 * The three levels run from 0 (NONE) through 1 (TS) to 2 (ALL).
		 */
		public static final int LEVEL_NONE 										= 0;
		public static final int LEVEL_TS 										= 1;
		public static final int LEVEL_ALL 										= 2;
	}
	
	/**
	 * These keys reuse the customer key strings, except IS_SLM_ENABLED, which only appears here.
	 */
	final class ProfileProperties implements Serializable 
	{
		public static final String IS_EVAL_CUSTOMER									= "IS_EVAL_CUSTOMER";
		public static final String IS_SLM_ENABLED									= "IS_SLM_ENABLED";
		public static final String NUMBER_OF_SCHEDULED_SLM_REPORTS					= "NUMBER_OF_SCHEDULED_SLM_REPORTS";
		public static final String NUMBER_OF_SLM_SERVICES							= "NUMBER_OF_SLM_SERVICES";
		public static final String NUMBER_OF_SLM_REPORTS							= "NUMBER_OF_SLM_REPORTS";
		public static final String SLM_EXPIRATION_DATE								= "SLM_EXPIRATION_DATE";
		public static final String THRESHOLD_CUSTOMIZATION							= "THRESHOLD_CUSTOMIZATION";
		public static final String NUMBER_OF_SCHEDULED_REPORTS						= "NUMBER_OF_SCHEDULED_REPORTS";	
		public static final String NUMBER_OF_PRIVATE_POPS							= "NUMBER_OF_PRIVATE_POPS";
		public static final String PRIVATE_POPS										= "PRIVATE_POPS";
		public static final String SITESCOPE_PRIVATE_POPS							= "SITESCOPE_PRIVATE_POPS";
		public static final String CUSTOMER_VIEWER_READONLY_FILTERS_KEY				= "CUSTOMER_VIEWER_READONLY_FILTERS";
		public static final String RCA_EXPIRATION_DATE 								= "RCA_EXPIRATION_DATE";
		public static final String REPOSITORY_IMPORT 								= "REPOSITORY_IMPORT";
		public static final String J2EE_EXPIRATION_DATE 							= "J2EE_EXPIRATION_DATE";
		public static final String IS_SPECIAL_REPORTS_ENABLED						= "IS_SPECIAL_REPORTS_ENABLED";
		public static final String SPECIAL_REPORTS_EXPIRATION_DATE					= "SPECIAL_REPORTS_EXPIRATION_DATE";
		public static final String SIEBEL_EXPIRATION_DATE							= "SIEBEL_EXPIRATION_DATE";
		public static final String BAM_EXPIRATION_DATE 								= "BAM_EXPIRATION_DATE";
	}
	
	/**
	 * Each default refers to the matching CustomerPropertiesValues field, so the two sets stay
	 * equal when the customer values change.
	 */
	final class ProfilePropertiesValues implements Serializable 
	{
		/**
		 * The primitive values are copied at compile time. Callers that read them directly need a
		 * rebuild after a change, just like callers of the customer defaults.
		 */
		public static final boolean IS_EVAL_CUSTOMER_DEFAULT_VALUE 					= CustomerPropertiesValues.IS_EVAL_CUSTOMER_DEFAULT_VALUE;
		public static final boolean IS_SLM_ENABLED_DEFAULT_VALUE 					= CustomerPropertiesValues.IS_SLM_ENABLED_DEFAULT_VALUE;
		public static final int NUMBER_OF_SLM_SERVICES_DEFAULT_VALUE 				= CustomerPropertiesValues.NUMBER_OF_SLM_SERVICES_DEFAULT_VALUE;
		public static final int NUMBER_OF_SLM_REPORTS_DEFAULT_VALUE 				= CustomerPropertiesValues.NUMBER_OF_SLM_REPORTS_DEFAULT_VALUE;
		/**
		 * This is the same Date object as the customer default, not a copy, so changing it through
		 * either name changes both.
		 */
		public static final Date SLM_EXPIRATION_DATE_DEFAULT_VALUE 					= CustomerPropertiesValues.SLM_EXPIRATION_DATE_DEFAULT_VALUE;
	}
	
	
}
