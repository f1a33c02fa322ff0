/*
 * Carries one engine's identity (id, location, name, ip, description), its profile and customer,
 * its alert thresholds, and its snapshot and default-application settings, all filled through the
 * constructors and setters. getDifferingField compares only the identity, profile and customer
 * fields of two engines and reports which ones differ, and alike reduces that report to a boolean.
 * toXML writes the full settings as child elements of an "engine_settings" element.
 * toXMLEngineResult writes a few identity fields as attributes on an element supplied by the
 * caller, and emptyXML writes the same wrapper element with no children.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;
import java.util.Objects;

import org.w3c.dom.Element;

public class Engine implements Serializable
{
	public static final String PAGE_TIME_THRESHOLD = "PAGE_TIME_THRESHOLD";
	public static final String PAGE_SERVER_TIME_THRESHOLD = "PAGE_SERVER_TIME_THRESHOLD";
	public static final String PAGE_AVAILABILTY_THRESHOLD = "PAGE_AVAILABILTY_THRESHOLD";
	public static final String SERVER_AVAILABILTY_THRESHOLD = "SERVER_AVAILABILTY_THRESHOLD";
    public static final String LATENCY_THRESHOLD = "LATENCY_THRESHOLD";
    public static final String USE_DEFAULT_APPLICATION = "USE_DEFAULT_APPLICATION";
    
    private int engineId;
    private int locationId;
    private String engineName;
    private String engineIp;
    private String engineDesc;
    private int profileId;
    private String profileName;
    private String customerName;
    /**
     * Thresholds have setters but no getters here. They are read only by toXML, which writes them
     * as text.
     */
    private double pageTimeTH;
    private double pageServerTimeTH;
    private double pageAvailabilityTimeTH;
    private double serverAvailabilityTimeTH;
    private int latencyTH;
    private int snapshotPageNum;
    /**
     * Gates snapshotPageNum: when this is false, toXML writes 0 regardless of the stored page
     * number.
     */
    private boolean isSnapshotEnable;
    private boolean isMonitorDefaultApp;
    private String defaultAppName;
    private int defaultPortHttp;
    private int defaultPortHttps;
    private int defaultApplicationId;
    
    private boolean isTrxSnapshotModeOne;
    
    /**
     * Delegates to the three-argument constructor for name, desc and ip, then sets the id and
     * location that it leaves at 0.
     */
    public Engine(int id, int locationId, String name, String desc, String ip) 
    {
        this(name, desc, ip);
    	this.engineId = id;
        this.locationId = locationId;
    }

    /**
     * Leaves engineId and locationId at 0, and leaves every profile, threshold and snapshot field
     * at its Java default until a setter is called.
     */
    public Engine(String name, String desc, String ip) 
    { 
        this.engineName = name;
        this.engineIp = ip;
        this.engineDesc = desc;
    }
    
    public int getLocationId()  { return locationId; }
    public void setId(int engineId) { this.engineId = engineId; }
    public int getId()          { return engineId; }
    public String getName()     { return engineName; }
    public String getIp()       { return engineIp; }
    public String getDescription() { return engineDesc; }

    public void setProfileId(int pId)			{ this.profileId = pId; }
    public void setProfileName(String pName)	{ this.profileName = pName; }
    public void setCustomerName(String cName)	{ this.customerName = cName; }    
    
    public void setLatencyTH(int latencyTH)     { this.latencyTH = latencyTH; }
    public void setServerAvailabilityTimeTH(double serverAvailabilityTimeTH) { this.serverAvailabilityTimeTH = serverAvailabilityTimeTH; }
    public void setPageAvailabilityTimeTH(double pageAvailabilityTimeTH) {this.pageAvailabilityTimeTH = pageAvailabilityTimeTH; }
    public void setPageServerTimeTH(double pageServerTimeTH) {this.pageServerTimeTH = pageServerTimeTH; }
    public void setPageTimeTH(double pageTimeTH) {this.pageTimeTH = pageTimeTH; }

    public int getProfileId()			{ return this.profileId; }
    public String getProfileName()		{ return this.profileName; }
    public String getCustomerName()		{ return this.customerName; }

    public int getSnapshotPageNum() {
        return snapshotPageNum;
    }

    public boolean isSnapshotEnable() {
        return isSnapshotEnable;
    }

    public void setSnapshotEnable(boolean snapshotEnable) {
        isSnapshotEnable = snapshotEnable;
    }

    public boolean isMonitorDefaultApp() {
        return isMonitorDefaultApp;
    }

    public String getDefaultAppName() {
        return defaultAppName;
    }

    public int getDefaultPortHttp() {
        return defaultPortHttp;
    }

    public int getDefaultPortHttps() {
        return defaultPortHttps;
    }

    public void setSnapshotPageNum(int snapshotPageNum) {
        this.snapshotPageNum = snapshotPageNum;
    }

    public void setMonitorDefaultApp(boolean monitorDefaultApp) {
        isMonitorDefaultApp = monitorDefaultApp;
    }

    public void setDefaultAppName(String defaultAppName) {
        this.defaultAppName = defaultAppName;
    }

    public void setDefaultPortHttp(int defaultPortHttp) {
        this.defaultPortHttp = defaultPortHttp;
    }

    public void setDefaultPortHttps(int defaultPortHttps) {
        this.defaultPortHttps = defaultPortHttps;
    }
    public void setDefaultApplicationID(int defAppId) {
    	defaultApplicationId = defAppId;
    }

    public boolean isTrxSnapshotModeOne() {
        return isTrxSnapshotModeOne;
    }

    public void setTrxSnapshotModeOne(boolean trxSnapshotModeOne) {
        isTrxSnapshotModeOne = trxSnapshotModeOne;
    }

    /**
     * True only when getDifferingField finds nothing to report. alike(null) is false, because a
     * null engine yields a non-empty message.
     */
    public boolean alike(Engine engine)
    {
    	return (getDifferingField(engine).length()==0);	
    }
    
    /**
     * Returns a ";"-prefixed list of the differing field names. For example, an engine with a
     * different id and name gives ";ID;Name", and an empty string means all the compared fields
     * match. Thresholds, snapshot and default-application settings are not compared.
     */
    public String getDifferingField(Engine engine)
    {
    	// The message is non-empty, so callers that only test the length treat a null engine as
    	// different.
    	if(engine == null)
    		return "engine is null";
    	String diff = "";
    	
    	// Numeric fields are compared by value, and each mismatch appends its name in a fixed
    	// order: ID, LocationId, ProfileId, then the string fields.
    	if(this.getId() != engine.getId())
    		diff += ";ID";
    	if(this.getLocationId() != engine.getLocationId())
    		diff += ";LocationId";
    	if(this.getProfileId() != engine.getProfileId())
    		diff += ";ProfileId";
    	// The string fields are compared with equals on this object's value. A null description,
    	// ip or name here throws NullPointerException, while a null on the other engine only
    	// counts as a difference. Two null customer or profile names count as equal.
    	if(!Objects.equals(this.getCustomerName(), engine.getCustomerName()))
    		diff += ";CustomerName";
    	if(!this.getDescription().equals(engine.getDescription()))
    		diff += ";Description";
    	if(!this.getIp().equals(engine.getIp()))
    		diff += ";ip";
    	if(!this.getName().equals(engine.getName()))
    		diff += ";Name";
    	if(!Objects.equals(this.getProfileName(), engine.getProfileName()))
    		diff += ";ProfileName";

    	return diff;
    }
    
    /**
     * Writes onto an element the caller already created and owns, instead of creating one. Only
     * these five fields are written, with the string fields passed as they are.
     */
    public void toXMLEngineResult(org.w3c.dom.Element result)
    {
    	result.setAttribute("ENGINE_ID", String.valueOf(engineId));
        result.setAttribute("ENGINE_NAME", engineName);
        result.setAttribute("PROFILE_ID", String.valueOf(profileId));
        result.setAttribute("PROFILE_NAME", profileName);
        result.setAttribute("CUSTOMER_NAME", customerName);
    }

    /**
     * Uses the same element name as toXML, so a reader sees an "engine_settings" element whether
     * or not an engine exists, just with no children in the empty case.
     */
    public static void emptyXML(org.w3c.dom.Document doc, org.w3c.dom.Element resultSet)
    {
        Element result = doc.createElement("engine_settings");
        resultSet.appendChild(result);
    }

    /**
     * Creates the wrapper and each child element in a fixed order, each holding one text node, and
     * appends the wrapper to resultSet only after every child is attached.
     */
    public void toXML(org.w3c.dom.Document doc, org.w3c.dom.Element resultSet){

        Element result = doc.createElement("engine_settings");

        Element idResult = doc.createElement("engine_id");
        idResult.appendChild(doc.createTextNode(String.valueOf(engineId)));
        result.appendChild(idResult);
        Element nameResult = doc.createElement("engine_name");
        // String.valueOf(Object) turns a null name, profile name, customer name or default app
        // name into the text "null" rather than an empty node.
        nameResult.appendChild(doc.createTextNode(String.valueOf(engineName)));
        result.appendChild(nameResult);
        Element profileNameResult = doc.createElement("profile_name");
        profileNameResult.appendChild(doc.createTextNode(String.valueOf(profileName)));
        result.appendChild(profileNameResult);
        Element profileIdResult = doc.createElement("profile_id");
        profileIdResult.appendChild(doc.createTextNode(String.valueOf(profileId)));
        result.appendChild(profileIdResult);
        Element customerNameResult = doc.createElement("customer_name");
        customerNameResult.appendChild(doc.createTextNode(String.valueOf(customerName)));
        result.appendChild(customerNameResult);
        Element pageTimeTHResult = doc.createElement("page_time_threshold");
        // Doubles print through String.valueOf(double), so a threshold of 3 is written as "3.0"
        // and 2.5 as "2.5".
        pageTimeTHResult.appendChild(doc.createTextNode(String.valueOf(pageTimeTH)));
        result.appendChild(pageTimeTHResult);
        Element pageAvailabilityTimeTHResult = doc.createElement("page_availability_threshold");
        pageAvailabilityTimeTHResult.appendChild(doc.createTextNode(String.valueOf(pageAvailabilityTimeTH)));
        result.appendChild(pageAvailabilityTimeTHResult);
        Element pageServerTimeTHResult = doc.createElement("page_server_time_threshold");
        pageServerTimeTHResult.appendChild(doc.createTextNode(String.valueOf(pageServerTimeTH)));
        result.appendChild(pageServerTimeTHResult);
        Element latencyTHResult = doc.createElement("latency_threshold");
        latencyTHResult.appendChild(doc.createTextNode(String.valueOf(latencyTH)));
        result.appendChild(latencyTHResult);
        Element serverAvailabilityTimeTHResult = doc.createElement("server_availability_threshold");
        serverAvailabilityTimeTHResult.appendChild(doc.createTextNode(String.valueOf(serverAvailabilityTimeTH)));
        result.appendChild(serverAvailabilityTimeTHResult);
        // With snapshots enabled and snapshotPageNum 5, this writes "5"; with snapshots disabled,
        // it writes "0".
        int pageNum =  (isSnapshotEnable())?snapshotPageNum:0;
        Element snapshotPageNumResult = doc.createElement("snapshot_page_num");
        snapshotPageNumResult.appendChild(doc.createTextNode(String.valueOf(pageNum)));
        result.appendChild(snapshotPageNumResult);

        Element trxSnapshotModeResult = doc.createElement("trx_snapshot_mode_on");
        // Booleans are written as 1 or 0 rather than true or false, here and for
        // is_monitor_default_app.
        trxSnapshotModeResult.appendChild(doc.createTextNode(String.valueOf (( isTrxSnapshotModeOne())?1:0)));
        result.appendChild(trxSnapshotModeResult);
        Element isMonitorDefaultAppResult = doc.createElement("is_monitor_default_app");
        isMonitorDefaultAppResult.appendChild(doc.createTextNode(String.valueOf(( isMonitorDefaultApp)?1:0)));
        result.appendChild(isMonitorDefaultAppResult);
        Element defaultAppNameResult = doc.createElement("default_app_name");
        defaultAppNameResult.appendChild(doc.createTextNode(String.valueOf(defaultAppName)));
        result.appendChild(defaultAppNameResult);
        Element defaultPortHttpResult = doc.createElement("default_port_http");
        defaultPortHttpResult.appendChild(doc.createTextNode(String.valueOf(defaultPortHttp)));
        result.appendChild(defaultPortHttpResult);
        Element defaultPortHttpsResult = doc.createElement("default_port_https");
        defaultPortHttpsResult.appendChild(doc.createTextNode(String.valueOf(defaultPortHttps)));
        result.appendChild(defaultPortHttpsResult);
        // defaultApplicationId is set only through setDefaultApplicationID and is read only here,
        // so it stays 0 unless that setter was called.
        Element defaultAppIDResult = doc.createElement("default_app_id");
        defaultAppIDResult.appendChild(doc.createTextNode(String.valueOf(defaultApplicationId)));
        result.appendChild(defaultAppIDResult);
        
        resultSet.appendChild(result);
    }
}
