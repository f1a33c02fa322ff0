/*
 * Declares the contract for a customer package: a serializable, cloneable value that holds a
 * package's identity, its owning customer, an expiration date, a set of numeric maximums, the
 * locations and observer hosts it covers, and two notice-sent flags. Nearly every field has a
 * get/set pair, but the package ID has only a getter here, so it cannot be changed through this
 * interface. The nested PropertiesTypes class supplies one string key per setting. The top-level
 * constants supply two marker ids and a suffix shared by the usage-count keys.
 */
package com.melsaro.topaz.tmc.bizobjects.customerpackage;

import com.melsaro.topaz.tmc.bizobjects.locationset.LocationSetTBO;

import java.io.Serializable;
import java.util.Date;

public interface CustomerPackageTBO extends Serializable, Cloneable
{


	/**
	 * Fixed negative marker values for a customer ID and a package ID. Compare against these
	 * constants rather than the literals, so every use stays in step if a value changes.
	 */
	public final static int  DEFAULT_EVALUATING_CUSTOMER_ID = -777;
	public static final int UNKNOWN_PACKAGE_ID = -666;


	/**
	 * String keys for package settings. Each value equals its constant's name, so a key string can
	 * be matched to its constant by plain string equality. Renaming a constant while keeping its
	 * value leaves existing keys valid. Changing a value breaks matching of anything already
	 * written under the old string.
	 */
	public static final class PropertiesTypes
	{
	      public static final String LOCATION = "LOCATION";
	      public static final String LOCATION_SET_NAME = "LOCATION_SET_NAME";
	      public static final String LOCATION_SET_ID = "LOCATION_SET_ID";

	      public static final String MAX_NUMBER_OF_ACTIVEAGENT_PRIVATE_POPS = "MAX_NUMBER_OF_ACTIVEAGENT_PRIVATE_POPS";
	      public static final String MAX_NUMBER_OF_LOCATIONS = "MAX_NUMBER_OF_LOCATIONS";
	      public static final String MAX_NUMBER_OF_TRANSACTIONS = "MAX_NUMBER_OF_TRANSACTIONS";
	      public static final String MAX_NUMBER_OF_SINGLE_URL_TRANSACTIONS = "MAX_NUMBER_OF_SINGLE_URL_TRANSACTIONS";
	      public static final String EXPIRATION_DATE = "EXPIRATION_DATE";
	      public static final String MAX_NUMBER_OF_CUSTOM_REPORTS = "MAX_NUMBER_OF_CUSTOM_REPORTS";
	      public static final String PAYMENT_POLICY_ID = "PAYMENT_POLICY_ID";
	      public static final String MAX_NUMBER_OF_SITESCOPE_PROFILES = "MAX_NUMBER_OF_SITESCOPE_PROFILES";
	      public static final String MAX_NUMBER_OF_SITESCOPE_FREQUENCY = "MAX_NUMBER_OF_SITESCOPE_FREQUENCY";
	      public static final String MAX_NUMBER_OF_SITESCOPE_MEASUREMENTS = "MAX_NUMBER_OF_SITESCOPE_MEASUREMENTS";
	      public static final String MAX_NUMBER_OF_SCHEDULE_FREQUENCY = "MAX_NUMBER_OF_SCHEDULE_FREQUENCY";
	      public static final String MAX_NUMBER_OF_SCHEDULED_REPORTS = "MAX_NUMBER_OF_SCHEDULED_REPORTS";
	      public static final String DEFAULT_LOCATIONS_GROUP_NAME = "DEFAULT_LOCATIONS_GROUP_NAME";
		  public static final String MAX_NUMBER_OF_WEB_TRACE = "MAX_NUMBER_OF_WEB_TRACE";
		  public static final String MAX_NUMBER_OF_OBSERVER_HOSTS = "MAX_NUMBER_OF_OBSERVER_HOSTS";
		  public static final String OBSERVER_HOSTS ="OBSERVER_HOSTS";
		  public static final String MAX_NUMBER_OF_OBSERVER_TRABSACTIONS = "MAX_NUMBER_OF_OBSERVER_TRABSACTIONS";
		  public static final String MAX_NUMBER_OF_OBSERVER_TRACE_ROUTE = "MAX_NUMBER_OF_OBSERVER_TRACE_ROUTE";
		  public static final String IS_AUTO_RELOAD_FROM_REPOSITORY = "IS_AUTO_RELOAD_FROM_REPOSITORY";
			public static final String MAX_NUMBER_OF_EMS_PROBES = "MAX_NUMBER_OF_EMS_PROBES";


	      /** Recipients for any package modification (Locations,Maximum, etc..) */
	      public static final String PACKAGE_MODIFICATION_RECIPIENTS="PACKAGE_MODIFICATION_RECIPIENTS";

	      /**
	       * Keys named after the two notice-sent flags that sentPreExpireNotification and
	       * sentPostExpireNotification expose below.
	       */
	      public static final String SENT_PRE_EXPIRATION_NOTIFICATION = "SENT_PRE_EXPIRATION_NOTIFICATION";
	      public static final String SENT_POST_EXPIRATION_NOTIFICATION = "SENT_POST_EXPIRATION_NOTIFICATION";


	      /**
	       * Usage counters rather than limits: each of these keys ends with
	       * MONITORING_LICENSE_IN_USE_SUFFIX. An endsWith check can therefore tell them apart from
	       * the MAX_NUMBER_OF keys.
	       */
	      public static final String NUM_BPM_WEB_TRACE_IN_USE = "NUM_BPM_WEB_TRACE_IN_USE";
	      public static final String NUM_BPM_TRANSACTIONS_IN_USE = "NUM_BPM_TRANSACTIONS_IN_USE";
	      public static final String NUM_BPM_URLS_IN_USE = "NUM_BPM_URLS_IN_USE";

	      public static final String NUM_CM_TRANSACTIONS_IN_USE = "NUM_CM_TRANSACTIONS_IN_USE";
	      public static final String NUM_CM_TRACE_ROUTES_IN_USE = "NUM_CM_TRACE_ROUTES_IN_USE";


	} // PropertiesTypes

	 /**
	  * The suffix is shared by the NUM_..._IN_USE keys in PropertiesTypes. For example,
	  * NUM_CM_TRACE_ROUTES_IN_USE ends with it, while MAX_NUMBER_OF_WEB_TRACE does not.
	  */
	 public final static String MONITORING_LICENSE_IN_USE_SUFFIX = "IN_USE";

	 /**
	  * Redeclared as public so that code holding only the interface type can copy a package.
	  * Object.clone is protected, and implementing Cloneable alone does not make it callable from
	  * outside.
	  */
	 public Object clone();


	// this is the package ID
	public int getPackageID();

	public String getPackageName();
	public void setPackageName(String name);

	/**
	 * Observer host ids are exchanged as a plain int array. Whether the array is copied is up to
	 * the implementation, so treat a returned array as possibly shared.
	 */
	public int[] getObserverHosts();
    public void setObserverHosts(int[] ids);

	public int getCustomerID();
	public void setCustomerID(int customerID);

	public int getMaxNumberOfObserverTraceRoute();
	public void setMaxNumberOfObserverTraceRoute(int v);
	public int getMaxNumberOfActiveAgentPrivatePOPs();
	public void setMaxNumberOfActiveAgentPrivatePOPs(int v);

	public int getMaxNumberOfSchduledReports();
	public void setMaxNumberOfSchduledReports(int v);

	/**
	 * Date is mutable, so the same sharing caveat as for the arrays applies to the value returned
	 * here.
	 */
	public Date getExpirationDate();
	public void setExpirationDate(Date date);

	public int getMaxNumberOfTransactions();
	public void setMaxNumberOfTransactions(int numOfTransaction);

	public void setMaxNumberOfSingleURLTransaction(int numOfTransaction);
	public int getMaxNumberOfSingleURLTransaction();

	public int getMaxNumberOfLocations();
	public void setMaxNumberOfLocations(int numOfLocations);

	public int getPaymentPolicyID();
	public void setPaymentPolicyID(int payPolicyId);

	/**
	 * The LocationSetTBO object and the raw location id array are separate accessors. Nothing in
	 * this interface keeps them consistent with each other.
	 */
	public LocationSetTBO getLocationSet();
	public void setLocationSet(LocationSetTBO locationSet);

	public int[] getLocations();
	public void setLocations(int[] locations);

	public int getMaxSiteScopeProfilesNum();
	public void setMaxSiteScopeProfilesNum(int max);

	public int getMaxSiteScopeMeasurements();
	public void setMaxSiteScopeMeasurements(int max);

	public int getMaxSiteScopeFrequency();
	public void setMaxSiteScopeFrequency(int max);

	public int getMaxNumberOfObserverTransactions();
	public void setMaxNumberOfObserverTransactions(int p_maxTransactions);


	public int getMaxNumberOfObserverHosts();
	public void setMaxNumberOfObserverHosts(int max);

	public int getMaxNumberOfWebTrace();
	public void setMaxNumberOfWebTrace(int MaxWebTrace);

	/** Optional - the name of the default location group, if set, when location group is required */
	public String getDefaultLocationsGroupName();
	public void setDefaultLocationsGroupName(String name);

	/** Optional - if true, BPM will automatically try to load the package tree from the repository in case we get a request for a package with no TNS in it */
	public boolean isAutoReloadFromRepository();
	public void setAutoReloadFromRepository(boolean v);

	public int getMaxNumberOfCustomReports();
	public void setMaxNumberOfCustomReports(int max);

	public int getMaxScheduleFrequency();
	public void setMaxScheduleFrequency(int max);

	public int getMaxNumberOfEMSProbes();
	public void setMaxNumberOfEMSProbes(int max);


	/** Optional Additional email recipients for any change in package (Maximums, LocationSet, etc...
	 * This list is in addition to the customer's "InformationRecipients"
	 */
	public String[] getPackageRecipients();
	/** Optional Additional email recipients for any change in package (Maximums, LocationSet, etc...
	 * This list is in addition to the customer's "InformationRecipients"
	 */
	public void setPackageRecipients(String[] recipients);


	/** true if a notification has been \ was already sent */
	public boolean sentPreExpireNotification();
	/**
	 * The read method is named sentPreExpireNotification, not isX or getX, so JavaBeans
	 * introspection does not pair it with this setter as one boolean property.
	 */
	public void setPreExpireNotification(boolean notificationSent);


	/** true if a notification has been \ was already sent */
	public boolean sentPostExpireNotification();
	/**
	 * Same naming split as the pre-expiration pair, so this flag is also not seen as a single bean
	 * property.
	 */
	public void setPostExpireNotification(boolean notificationSent);

}
