/*
 * Holds one customer package's limits and settings as plain int, boolean, Date, String and array
 * fields, each with a getter and a setter. Objects are built in one of two ways. Four constructors
 * chain into the longest one, each filling in zeros or an empty array for the values it does not
 * take. The other way reads a JDBC result set of name/value property rows through the same
 * setters. clone builds the copy through CustomerPackageTBOFactory and then sets the values the
 * factory call does not carry, and toString prints the fields as tab-separated text.
 */
package com.melsaro.topaz.tmc.bizobjects.customerpackage;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizobjects.locationset.LocationSetTBO;
import com.melsaro.topaz.tmc.bizobjects.locationset.LocationSetTBOFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Setters only store and getters only return, with no validation or cross-checks. Array getters
 * and setters hand out and keep the caller's array itself, so changes made through either side are
 * seen by the other.
 */
public class CustomerPackageTBOImpl implements CustomerPackageTBO{ 
	
	/**
	 * Used only to report an SQLException while the result-set constructor reads its rows.
	 */
	private static Log _log = LogFactory.getEasyLog(CustomerPackageTBOImpl.class);

	/**
	 * Keeps this initial value unless the result-set constructor reads CP_PACKAGE_ID. The other
	 * constructors and clone never assign it, and there is no setter.
	 */
	private int _packageID = -666;
	private String _packageName = null;
	private int _customerID = 0;
	private Date _expirationDate = null;
	
	// transaction monitor values
	private int _maxNumberOfActiveAgentPrivatePOPs = 0;
	private int _maxNumberOfTransactions = 0;
	private int _maxNumberOfSingleURLTransactions = 0;
	private int _maxNumberOfLocations = 0; 
	/**
	 * The result-set constructor sets this only when the rows supply both a LOCATION_SET_NAME and
	 * a non-zero LOCATION_SET_ID; otherwise it stays null. clone and toString both dereference it.
	 */
	private LocationSetTBO _locationSet = null;
	/**
	 * Location IDs in the order they were supplied. Nothing here compares the array's length with
	 * _maxNumberOfLocations.
	 */
	private int [] _locationIDs;
	private int _paymentPolicyID= 0;
	
	// site-scope values
	private int _maxSiteScopeProfilesNum = 0;
	private int _maxSiteScopeFrequency = 0;
	private int _maxSiteScopeMeasurements = 0;

	// dispatching server values
	private int _maxScheduleFrequency = 0;
	
	private boolean _isAutoReloadFromRepository = false;
	private String _defaultLocationsGroupName = null;

	// website_trace values
	private int _maxNumberOfWebTrace = 0;
	
	// observer values
	private int _maxNumberOfObserverHosts = 0;
	private int _maxNumberOfObserverTransactions = 0;
	private int _maxNumberOfObserverTraceRoute = 0;
	
	// SLM values
	private int _maxNumberOfSchduledReports = 0;
	private int _maxNumberOfCustomReports = 0;

	private int _maxNumberOfEMSProbes = 0;

	/**
	 * Observer host IDs, kept apart from the _maxNumberOfObserverHosts limit; nothing here checks
	 * the array length against that limit.
	 */
	private int [] _observerHosts;

	/**
	 * Each constructor that completes normally replaces this null with an array, which is empty
	 * unless result-set rows supply recipients.
	 */
	private String[] _packageRecipients = null;

	// notifications
	private boolean _sentPreExpire = false;
	/**
	 * Both flags start false under the chained constructors; they are set from result-set rows or
	 * the setters, and clone copies them explicitly.
	 */
	private boolean _sentPostExpire = false;

	/**
	 * Shortest form: passes 0 as the single-URL transaction limit and forwards to the next
	 * constructor, which supplies the remaining defaults.
	 */
	CustomerPackageTBOImpl (
			String packageName, int customerID, Date expirationDate, 
			int maxNumberOfTransaction, 
			int maxNumberOfLocations, LocationSetTBO locationSet, int [] locations,
			
			int paymentPolicyID,
			int maxSiteScopeProfilesNum,
			int maxSiteScopeFrequency,
			int maxSiteScopeMeasurements,
			int maxScheduleFrequency,
			boolean isAutoReloadFromRepository,
			String defaultLocationsGroupName,
			int maxNumberOfWebTrace,
			int maxNumberOfObserverHosts,
			int maxNumberOfObserverTransactions,
			int maxNumberOfSchduledReports,
			int maxNumberOfCustomReports){
		   this(packageName, customerID, expirationDate, maxNumberOfTransaction,
			0,
			maxNumberOfLocations, locationSet, locations, paymentPolicyID,
			maxSiteScopeProfilesNum, maxSiteScopeFrequency,
			maxSiteScopeMeasurements, maxScheduleFrequency,
			isAutoReloadFromRepository, defaultLocationsGroupName,
			maxNumberOfWebTrace, maxNumberOfObserverHosts,
			maxNumberOfObserverTransactions, maxNumberOfSchduledReports,
			maxNumberOfCustomReports);
	}

	/**
	 * Takes the single-URL transaction limit and forwards with 0 active-agent private POPs, 0
	 * observer trace routes and an empty observer host array.
	 */
	CustomerPackageTBOImpl (
			String packageName, int customerID, Date expirationDate, 
			int maxNumberOfTransaction, 
			int maxNumberOfSingleURLTransactions,
			
			int maxNumberOfLocations, LocationSetTBO locationSet, int [] locations,
			
			int paymentPolicyID,
			int maxSiteScopeProfilesNum,
			int maxSiteScopeFrequency,
			int maxSiteScopeMeasurements,
			int maxScheduleFrequency,
			boolean isAutoReloadFromRepository,
			String defaultLocationsGroupName,
			int maxNumberOfWebTrace,
			int maxNumberOfObserverHosts,
			int maxNumberOfObserverTransactions,
			int maxNumberOfSchduledReports,
			int maxNumberOfCustomReports){
					this(packageName, customerID, expirationDate, maxNumberOfTransaction,
						maxNumberOfSingleURLTransactions,
						maxNumberOfLocations, locationSet, locations, paymentPolicyID,
						maxSiteScopeProfilesNum, maxSiteScopeFrequency,
						maxSiteScopeMeasurements, maxScheduleFrequency,
						isAutoReloadFromRepository, defaultLocationsGroupName,
						maxNumberOfWebTrace, maxNumberOfObserverHosts,
						maxNumberOfObserverTransactions, maxNumberOfSchduledReports,
						maxNumberOfCustomReports,
						0, 0, new int[0]);
	}

	/**
	 * Takes the active-agent, trace-route and observer host values and forwards with an EMS probe
	 * limit of 0.
	 */
	CustomerPackageTBOImpl (
			String packageName, int customerID, Date expirationDate, 
			int maxNumberOfTransaction, 
			int maxNumberOfSingleURLTransactions,
			
			int maxNumberOfLocations, LocationSetTBO locationSet, int [] locations,
			
			int paymentPolicyID,
			int maxSiteScopeProfilesNum,
			int maxSiteScopeFrequency,
			int maxSiteScopeMeasurements,
			int maxScheduleFrequency,
			boolean isAutoReloadFromRepository,
			String defaultLocationsGroupName,
			int maxNumberOfWebTrace,
			int maxNumberOfObserverHosts,
			int maxNumberOfObserverTransactions,
			int maxNumberOfSchduledReports,
			int maxNumberOfCustomReports,
			int maxNumberOfActiveAgentPrivatePOPs,
			int maxNumberOfObserverTraceRoute,
			int[] observerHosts){
					
		this(packageName, customerID, expirationDate, maxNumberOfTransaction,
			maxNumberOfSingleURLTransactions,
			maxNumberOfLocations, locationSet, locations, paymentPolicyID,
			maxSiteScopeProfilesNum, maxSiteScopeFrequency,
			maxSiteScopeMeasurements, maxScheduleFrequency,
			isAutoReloadFromRepository, defaultLocationsGroupName,
			maxNumberOfWebTrace, maxNumberOfObserverHosts,
			maxNumberOfObserverTransactions, maxNumberOfSchduledReports,
			maxNumberOfCustomReports, maxNumberOfActiveAgentPrivatePOPs,
			maxNumberOfObserverTraceRoute, observerHosts, 0);

	}

	/**
	 * Every other non-result-set constructor ends here. Each argument is stored through its
	 * setter, so a change to a setter also changes construction. Arrays, the Date and the location
	 * set are stored as the same references the caller passed, and the package ID keeps its
	 * initial value.
	 */
	CustomerPackageTBOImpl (
		String packageName, int customerID, Date expirationDate, 
		int maxNumberOfTransaction, 
		int maxNumberOfSingleURLTransactions,

		 int maxNumberOfLocations, LocationSetTBO locationSet, int [] locations,

		 int paymentPolicyID,
		 int maxSiteScopeProfilesNum,
		 int maxSiteScopeFrequency,
		 int maxSiteScopeMeasurements,
		 int maxScheduleFrequency,
		 boolean isAutoReloadFromRepository,
		 String defaultLocationsGroupName,
		 int maxNumberOfWebTrace,
		 int maxNumberOfObserverHosts,
		 int maxNumberOfObserverTransactions,
		 int maxNumberOfSchduledReports,
		 int maxNumberOfCustomReports,
		 int maxNumberOfActiveAgentPrivatePOPs,
		 int maxNumberOfObserverTraceRoute,
		 int[] observerHosts,
		 int maxNumberOfEMSProbes){
			setPackageName( packageName); 
			setCustomerID( customerID);
			setExpirationDate( expirationDate);
			setMaxNumberOfTransactions(maxNumberOfTransaction);
			setMaxNumberOfSingleURLTransaction(maxNumberOfSingleURLTransactions);
			setMaxNumberOfLocations(maxNumberOfLocations);
			setLocationSet(locationSet);
			setLocations(locations);

			setPaymentPolicyID(paymentPolicyID);
			setMaxSiteScopeProfilesNum(maxSiteScopeProfilesNum);
			setMaxSiteScopeFrequency(maxSiteScopeFrequency);
			setMaxSiteScopeMeasurements(maxSiteScopeMeasurements);
			setMaxScheduleFrequency(maxScheduleFrequency);
			setAutoReloadFromRepository(isAutoReloadFromRepository);
			setDefaultLocationsGroupName(defaultLocationsGroupName);
			setMaxNumberOfWebTrace(maxNumberOfWebTrace);
			setMaxNumberOfObserverHosts(maxNumberOfObserverHosts);
			setMaxNumberOfObserverTransactions(maxNumberOfObserverTransactions);
			setMaxNumberOfSchduledReports(maxNumberOfSchduledReports);
			setMaxNumberOfCustomReports(maxNumberOfCustomReports);
			setMaxNumberOfActiveAgentPrivatePOPs(maxNumberOfActiveAgentPrivatePOPs);
			setMaxNumberOfObserverTraceRoute(maxNumberOfObserverTraceRoute);
			setObserverHosts(observerHosts);
			setMaxNumberOfEMSProbes(maxNumberOfEMSProbes);
			// No constructor takes recipients, so they start empty here; clone sets them
			// afterwards.
			setPackageRecipients(new String[0]);
	}

	/**
	 * Builds the package from rows carrying CP_PACKAGE_ID, CP_PACKAGE_NAME, CP_CUSTOMER_ID,
	 * CPP_PROP_NAME and CPP_PROP_VALUE, one property per row. With no rows, the ID keeps its
	 * initial value, the three arrays end empty and the location set stays null. A non-numeric
	 * value for an int property, or a null property name, throws an unchecked exception that the
	 * SQLException handler does not catch, so it leaves the constructor.
	 */
	CustomerPackageTBOImpl (ResultSet rs) {
		int type = 0;
		String name=null, value=null;
		// Identity columns are read from the first row only; the values in later rows are ignored.
		boolean initiatedPackageID = false;
		String locationSetName = null;
		int locationSetID = 0;
		// Locations, hosts and recipients arrive as one row per value. They are gathered here and
		// turned into arrays after the loop, once their counts are known.
		List locationIDsList = new ArrayList();
		List ObserverHostIDsList = new ArrayList();
		List packageRecipients = new ArrayList();
		try {
			// The cursor advances from wherever the caller left it and is not closed here, so
			// closing it is left to the caller.
			while (rs.next()) {
				if (!initiatedPackageID) {
					_packageID = rs.getInt("CP_PACKAGE_ID");
					_packageName = rs.getString("CP_PACKAGE_NAME");
					_customerID = rs.getInt("CP_CUSTOMER_ID");
					initiatedPackageID = true;
				}

				type = rs.getInt("CPP_DATATYPE_ID");
				name = rs.getString("CPP_PROP_NAME");
				value = rs.getString("CPP_PROP_VALUE");

				// A name that matches no branch is skipped. A later row with the same name
				// overwrites an earlier single value, while LOCATION, OBSERVER_HOSTS and
				// PACKAGE_MODIFICATION_RECIPIENTS rows accumulate. EXPIRATION_DATE holds epoch
				// milliseconds, so "1000" becomes one second after the epoch. Boolean values
				// become true only for "true" in any letter case; anything else gives false.
				if (name.equals("MAX_NUMBER_OF_CUSTOM_REPORTS"))
					setMaxNumberOfCustomReports(Integer.parseInt(value));
				else if (name.equals("EXPIRATION_DATE"))
					setExpirationDate(new Date(Long.parseLong(value)));
				else if (name.equals("MAX_NUMBER_OF_LOCATIONS"))
					setMaxNumberOfLocations(Integer.parseInt(value));
				else if (name.equals("MAX_NUMBER_OF_TRANSACTIONS"))
					setMaxNumberOfTransactions(Integer.parseInt(value));
				else if (name.equals("MAX_NUMBER_OF_SINGLE_URL_TRANSACTIONS"))
					setMaxNumberOfSingleURLTransaction(Integer.parseInt(value));
				else if (name.equals("PAYMENT_POLICY_ID"))
					setPaymentPolicyID(Integer.parseInt(value));
				else if (name.equals("PAYMENT_POLICY_ID"))
					setPaymentPolicyID(Integer.parseInt(value));
				else if (name.equals("LOCATION_SET_NAME"))
					locationSetName = value;
				else if (name.equals("LOCATION_SET_ID"))
					locationSetID = Integer.parseInt(value);
				else if (name.equals("LOCATION"))
					locationIDsList.add(value);
				else if (name.equals("OBSERVER_HOSTS"))
					ObserverHostIDsList.add(value);
				else if (name.equals("MAX_NUMBER_OF_ACTIVEAGENT_PRIVATE_POPS"))
					this.setMaxNumberOfActiveAgentPrivatePOPs(Integer.parseInt(value));
				else if (name.equals("MAX_NUMBER_OF_SITESCOPE_PROFILES"))
					this.setMaxSiteScopeProfilesNum(Integer.parseInt(value));
				else if (name.equals("MAX_NUMBER_OF_SITESCOPE_FREQUENCY"))
					this.setMaxSiteScopeFrequency(Integer.parseInt(value));
				else if (name.equals("MAX_NUMBER_OF_SCHEDULE_FREQUENCY"))
					this.setMaxScheduleFrequency(Integer.parseInt(value));
				else if (name.equals("MAX_NUMBER_OF_SITESCOPE_MEASUREMENTS"))
					this.setMaxSiteScopeMeasurements(Integer.parseInt(value));
				else if (name.equals("MAX_NUMBER_OF_SCHEDULED_REPORTS"))
					this.setMaxNumberOfSchduledReports(Integer.parseInt(value));
				else if (name.equals("IS_AUTO_RELOAD_FROM_REPOSITORY"))
					this.setAutoReloadFromRepository(Boolean.valueOf(value).booleanValue());
				else if (name.equals("DEFAULT_LOCATIONS_GROUP_NAME"))
					this.setDefaultLocationsGroupName(value);
				else if (name.equals("MAX_NUMBER_OF_WEB_TRACE"))
					this.setMaxNumberOfWebTrace(Integer.parseInt(value));
				else if (name.equals("MAX_NUMBER_OF_OBSERVER_HOSTS"))
					this.setMaxNumberOfObserverHosts(Integer.parseInt(value));
				else if (name.equals("MAX_NUMBER_OF_OBSERVER_TRABSACTIONS"))
					this.setMaxNumberOfObserverTransactions(Integer.parseInt(value));
				else if (name.equals("MAX_NUMBER_OF_OBSERVER_TRACE_ROUTE"))
					this.setMaxNumberOfObserverTraceRoute(Integer.parseInt(value));
				else if (name.equals("MAX_NUMBER_OF_EMS_PROBES"))
					this.setMaxNumberOfEMSProbes(Integer.parseInt(value));
				else if (name.equals("PACKAGE_MODIFICATION_RECIPIENTS"))
					packageRecipients.add(value);
				else if (name.equals("SENT_PRE_EXPIRATION_NOTIFICATION"))
					this.setPreExpireNotification(Boolean.valueOf(value).booleanValue());
				else if (name.equals("SENT_POST_EXPIRATION_NOTIFICATION"))
					this.setPostExpireNotification(Boolean.valueOf(value).booleanValue());
			}
			// Both parts are needed. A name with ID 0, or an ID with no name, leaves the location
			// set null.
			if (locationSetName != null && locationSetID != 0)
				setLocationSet(LocationSetTBOFactory.create(locationSetID, locationSetName));
			
			// LOCATION values are parsed only now, so a non-numeric value throws
			// NumberFormatException after all rows have been read. For example, rows "12" then "7"
			// give {12, 7}.
			int [] locationIDs = new int[locationIDsList.size()];
			for (int i=0; i < locationIDsList.size(); i++) {
				locationIDs[i] = Integer.parseInt((String) locationIDsList.get(i));
			}
			setLocations(locationIDs);

			// Same conversion for OBSERVER_HOSTS rows. The result is stored only after the
			// recipients are set.
			int [] hostIDs = new int[ObserverHostIDsList.size()];
			for (int i=0; i < ObserverHostIDsList.size(); i++) {
				hostIDs[i] = Integer.parseInt((String) ObserverHostIDsList.get(i));
			}

			// Recipient strings are kept as read, in row order, with duplicates included.
			setPackageRecipients((String[]) packageRecipients.toArray(new String[0]));

			setObserverHosts(hostIDs);

		} 
		catch (SQLException sqle) {
			// The object is still created after this catch, and fields not yet reached keep their
			// defaults. If the failure came during the loop, the location, host and recipient
			// arrays stay null.
			_log.error("Couldn't consruct CustomerPackageTBOImpl",sqle);
		}
	}
	
	/**
	 * Copies the location IDs and recipients into new arrays and clones the location set. This
	 * requires a non-null location set and non-null location and recipient arrays. The observer
	 * host array and the expiration Date are passed to the factory as the same references, and the
	 * package ID is not among the factory arguments.
	 */
	public Object clone(){
		int [] locationIDs = new int[this.getLocations().length];
		System.arraycopy(this.getLocations(), 0, locationIDs, 0, locationIDs.length);
			
		CustomerPackageTBO ret = CustomerPackageTBOFactory.create(
				this.getPackageName(),
				this.getCustomerID(),
				this.getExpirationDate(),
				this.getMaxNumberOfTransactions(),
				this.getMaxNumberOfSingleURLTransaction(),

				this.getMaxNumberOfLocations(),
				(LocationSetTBO) this.getLocationSet().clone(),
				locationIDs,
				this.getPaymentPolicyID(),
				this.getMaxSiteScopeProfilesNum(),
				this.getMaxSiteScopeFrequency(),
				this.getMaxSiteScopeMeasurements(),
				this.getMaxScheduleFrequency(),
				this.isAutoReloadFromRepository(),
				this.getDefaultLocationsGroupName(),
				this.getMaxNumberOfWebTrace(),
				this.getMaxNumberOfObserverHosts(),
				this.getMaxNumberOfObserverTransactions(),
				this.getMaxNumberOfSchduledReports(),
				this.getMaxNumberOfCustomReports(),
				this.getMaxNumberOfActiveAgentPrivatePOPs(),
				this.getMaxNumberOfObserverTraceRoute(),
				this.getObserverHosts());

		// The factory arguments do not include the notification flags or the EMS probe limit,
		// so they are copied afterwards.
		ret.setPreExpireNotification(sentPreExpireNotification());
		ret.setPostExpireNotification(sentPostExpireNotification());
		ret.setMaxNumberOfEMSProbes(this.getMaxNumberOfEMSProbes());
		
		// A fresh array, so later changes to the copy's recipient array do not reach this object.
		String[] packageRecip = new String[this.getPackageRecipients().length];
		System.arraycopy(this.getPackageRecipients(), 0, packageRecip, 0, packageRecip.length);
		ret.setPackageRecipients(packageRecip);
		
		return ret;
	}
	
	/**
	 * Prints each field as a label and value followed by a tab. It requires _locationSet and all
	 * three arrays to be non-null, since each is dereferenced, and the EMS probe limit is not
	 * included.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("Package ID: " + _packageID + "\t");
		sb.append("Pacakge Name: " + _packageName + "\t");
		sb.append("Customer ID: " + _customerID + "\t");
		
		sb.append("Max number of scheduled reports: " +  _maxNumberOfSchduledReports + "\t");
		sb.append("Expiration Date: " + _expirationDate + "\t");
		sb.append("LocationSet: " + _locationSet.toString() + "\t");
		sb.append("Payment Policy ID: " + _paymentPolicyID + "\t");
		sb.append("Max number of transactions: " + _maxNumberOfTransactions + "\t");
		sb.append("Max number of single URL transactions: " + _maxNumberOfSingleURLTransactions + "\t");
		sb.append("Max number of locations: " + _maxNumberOfLocations + "\t");
		sb.append("Max number of SiteScope frequency: " + _maxSiteScopeFrequency + "\t");
		sb.append("Max number of SiteScope measurements: " + _maxSiteScopeMeasurements + "\t");
		sb.append("Max number of SiteScope profiles: " + _maxSiteScopeProfilesNum + "\t");
		sb.append("Max number of schedule frequency: " + _maxScheduleFrequency + "\t");
		sb.append("Max number of Custom reports: " + _maxNumberOfCustomReports + "\t");
		sb.append("Is auto-reload from repository: " +  _isAutoReloadFromRepository + "\t");
		sb.append("Default locations group name: " + _defaultLocationsGroupName + "\t");
		sb.append("Max number of WebTrace: " + _maxNumberOfWebTrace + "\t");
		sb.append("Max number of Observer hosts: " + _maxNumberOfObserverHosts + "\t");
		sb.append("Max number of Observer transactions: " + _maxNumberOfObserverTransactions + "\t");
		sb.append("Max number of Observer TraceRoute: " + _maxNumberOfObserverTraceRoute + "\t");
		sb.append("Max number of ActiveAgent Private POPs: " +  this._maxNumberOfActiveAgentPrivatePOPs + "\t");
		sb.append("Sent pre expire notification " + this._sentPreExpire + "\t");
		sb.append("Sent post expire notification " + this._sentPostExpire + "\t");

		StringBuffer recipients = new StringBuffer();
		// Each recipient is followed by "|", with no leading bar, so {"a", "b"} prints as "a|b|"
		// and an empty array prints nothing.
		for (int i=0; i<_packageRecipients.length; i++)
			recipients.append(_packageRecipients[i] + "|");
		sb.append("Package Recipients: " + recipients + "\t");
		
		StringBuffer locations = new StringBuffer();
		// Starts with a bar, so locations {12, 7} print as "|12|7|" and an empty array prints as
		// "|".
		locations.append("|");
		for (int i=0; i<_locationIDs.length; i++)
			locations.append(_locationIDs[i] + "|");
		sb.append("Locations: " + locations + "\t");
	
		StringBuffer hosts = new StringBuffer();
		// Same layout as the locations: hosts {3} print as "|3|".
		hosts.append("|");
		for (int i=0; i<_observerHosts.length; i++)
			hosts.append(_observerHosts[i] + "|");
		sb.append("Hosts: " + hosts + "\t");		
		
		return sb.toString();
	}
	
	/**
	 * No setter exists; the value comes only from the result-set constructor and otherwise keeps
	 * its initial value.
	 */
	public int getPackageID() {
		return _packageID;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public int[] getObserverHosts() {
		return _observerHosts;
	}

	/**
	 * Keeps the caller's array; clone passes this same array to the factory.
	 */
	public void setObserverHosts(int[] observerHosts) {
		_observerHosts = observerHosts;
	}

	public String getPackageName() {
		return _packageName;
	} 
	
	public int getMaxNumberOfActiveAgentPrivatePOPs(){
		return this._maxNumberOfActiveAgentPrivatePOPs; 
	}

	public void setMaxNumberOfActiveAgentPrivatePOPs(int maxNumberOfActiveAgentPrivatePOPs){
		_maxNumberOfActiveAgentPrivatePOPs = maxNumberOfActiveAgentPrivatePOPs;
	}

	
	public void setPackageName(String packageName) {
		this._packageName = packageName; 
	}

	public int getCustomerID() {
		return _customerID;
	}
	public void setCustomerID(int customerID) {
		_customerID = customerID;
	}
	

	public int getMaxNumberOfSchduledReports() {
		return _maxNumberOfSchduledReports;
	}

	public void setMaxNumberOfSchduledReports(int maxNumberOfSchduledReports) {
		this._maxNumberOfSchduledReports = maxNumberOfSchduledReports; 
	}

	public Date getExpirationDate() {
		return _expirationDate;
	}
	public void setExpirationDate(Date expirationDate) {
		_expirationDate = expirationDate;
	}

	public int getMaxNumberOfTransactions() {
		return _maxNumberOfTransactions;
	}
	public void setMaxNumberOfTransactions(int maxNumberOfTransactions) {
		_maxNumberOfTransactions = maxNumberOfTransactions;
	}


	/**
	 * The result-set row MAX_NUMBER_OF_SINGLE_URL_TRANSACTIONS and the chained constructors both
	 * store through this setter.
	 */
	public void setMaxNumberOfSingleURLTransaction(int maxNumberOfSingleURLTransaction){
		_maxNumberOfSingleURLTransactions = maxNumberOfSingleURLTransaction;
	}
	
	public int getMaxNumberOfSingleURLTransaction(){
		return _maxNumberOfSingleURLTransactions;
	}

	public int getMaxNumberOfLocations() {
		return _maxNumberOfLocations;
	}
	public void setMaxNumberOfLocations(int maxNumberOfLocations) {
		_maxNumberOfLocations = maxNumberOfLocations;
	}

	public int getPaymentPolicyID() {
		return _paymentPolicyID;
	}

	public void setPaymentPolicyID(int paymentPolicyID) {
		_paymentPolicyID = paymentPolicyID;
	}

	/**
	 * Returns the shared instance; only clone makes its own copy, through the location set's
	 * clone.
	 */
	public LocationSetTBO getLocationSet() {
		return _locationSet;
	}

	public void setLocationSet(LocationSetTBO locationSet) {
		_locationSet = locationSet;
	}

	/**
	 * Returns the stored array itself; clone is the only caller here that copies it before use.
	 */
	public int[] getLocations() {
		return _locationIDs;
	}

	/**
	 * Both the chained constructors and the result-set constructor store through here; the
	 * result-set path always passes a new array, possibly empty.
	 */
	public void setLocations(int[] locationIDs) {
		_locationIDs = locationIDs;
	}

	public int getMaxSiteScopeProfilesNum() {
		return _maxSiteScopeProfilesNum;
	}
	public void setMaxSiteScopeProfilesNum(int maxSiteScopeProfilesNum) {
		_maxSiteScopeProfilesNum = maxSiteScopeProfilesNum;
	}

	public int getMaxSiteScopeMeasurements() {
		return _maxSiteScopeMeasurements;
	}
	public void setMaxSiteScopeMeasurements(int maxSiteScopeMeasurements) {
		_maxSiteScopeMeasurements = maxSiteScopeMeasurements;
	}

	public int getMaxSiteScopeFrequency() {
		return _maxSiteScopeFrequency;
	}
	public void setMaxSiteScopeFrequency(int maxSiteScopeFrequency) {
		_maxSiteScopeFrequency = maxSiteScopeFrequency; 
	}
	
	public int getMaxNumberOfObserverTraceRoute() {
		return this._maxNumberOfObserverTraceRoute; 
	}
	public void setMaxNumberOfObserverTraceRoute(int maxNumberOfObserverTraceRoute) {
		this._maxNumberOfObserverTraceRoute = maxNumberOfObserverTraceRoute; 
	}
	
	public int getMaxNumberOfObserverTransactions() {
		return this._maxNumberOfObserverTransactions; 
	}
	public void setMaxNumberOfObserverTransactions(int maxNumberOfObserverTransactions) {
		this._maxNumberOfObserverTransactions = maxNumberOfObserverTransactions; 
	}

	public int getMaxNumberOfObserverHosts() {
		return this._maxNumberOfObserverHosts; 
	}
	public void setMaxNumberOfObserverHosts(int maxNumberOfObserverHosts) {
		this._maxNumberOfObserverHosts = maxNumberOfObserverHosts; 
	}

	public int getMaxNumberOfWebTrace() {
		return this._maxNumberOfWebTrace; 
	}
	public void setMaxNumberOfWebTrace(int maxNumberOfWebTrace) {
		this._maxNumberOfWebTrace = maxNumberOfWebTrace; 
	}

	/**
	 * Set from the DEFAULT_LOCATIONS_GROUP_NAME row or a constructor argument, and printed by
	 * toString as-is, including null.
	 */
	public String getDefaultLocationsGroupName() {
		return this._defaultLocationsGroupName; 
	}
	public void setDefaultLocationsGroupName(String defaultLocationsGroupName) {
		this._defaultLocationsGroupName  = defaultLocationsGroupName; 
	}

	/**
	 * Parsed from the IS_AUTO_RELOAD_FROM_REPOSITORY row, so any value other than "true" in some
	 * letter case reads as false.
	 */
	public boolean isAutoReloadFromRepository() {
		return this._isAutoReloadFromRepository; 
	}
	public void setAutoReloadFromRepository(boolean isAutoReloadFromRepository) {
		this._isAutoReloadFromRepository  = isAutoReloadFromRepository; 
	}

	public int getMaxNumberOfCustomReports() {
		return this._maxNumberOfCustomReports; 
	}
	public void setMaxNumberOfCustomReports(int maxNumberOfCustomReports) {
		this._maxNumberOfCustomReports  = maxNumberOfCustomReports; 
	}

	public int getMaxScheduleFrequency() {
		return this._maxScheduleFrequency; 
	}
	public void setMaxScheduleFrequency(int maxScheduleFrequency) {
		this._maxScheduleFrequency  = maxScheduleFrequency; 
	}

	public int getMaxNumberOfEMSProbes() {
		return this._maxNumberOfEMSProbes; 
	}
	/**
	 * Set by the longest constructor, by the MAX_NUMBER_OF_EMS_PROBES row, and by clone after the
	 * factory call.
	 */
	public void setMaxNumberOfEMSProbes(int maxNumberOfEMSProbes) {
		this._maxNumberOfEMSProbes  = maxNumberOfEMSProbes; 
	}
		
	/**
	 * Returns the stored array itself, so callers that change it change this object.
	 */
	public String[] getPackageRecipients() {
		return _packageRecipients;
	}

	public void setPackageRecipients(String[] recipients) {
		_packageRecipients = recipients;
	}

	/**
	 * Comes from the SENT_PRE_EXPIRATION_NOTIFICATION row when built from a result set; otherwise
	 * false until the setter is called.
	 */
	public boolean sentPreExpireNotification() {
		return this._sentPreExpire;
	}

	public void setPreExpireNotification(boolean sent) {
		_sentPreExpire = sent;
	}

	/**
	 * Comes from the SENT_POST_EXPIRATION_NOTIFICATION row when built from a result set; otherwise
	 * false until the setter is called.
	 */
	public boolean sentPostExpireNotification() {
		return this._sentPostExpire;
	}
	
	public void setPostExpireNotification(boolean sent) {
		_sentPostExpire = sent;
	}

}
