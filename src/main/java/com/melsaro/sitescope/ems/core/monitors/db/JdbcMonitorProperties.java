/*
 * Defines the property keys, the shared property objects and the default status rules for the JDBC
 * monitors, plus helpers that read the system clock shifted by a configured time difference. A
 * static block creates the four login properties, numbering them with basicCount. It then creates
 * the advanced and misc properties, numbering them with advancedCount, and the final counter
 * values are exposed to callers. getDefaultRule picks one of six Rule objects by monitor type and
 * status. getEventTime adds the offset from getTimeDiffValue to the current time in milliseconds
 * or seconds.
 */
package com.melsaro.sitescope.ems.core.monitors.db;

import COM.freshtech.Properties.NumericProperty;
import COM.freshtech.Properties.StringProperty;
import COM.freshtech.SiteScope.AtomicMonitor;
import COM.freshtech.SiteScope.Rule;

import com.melsaro.sitescope.ems.core.facades.EmsTimeDiffProperty;
import com.melsaro.sitescope.ems.core.facades.xml.EmsBaseMonitor;

/**
 * Shared property definitions, default rules and time helpers for the JDBC monitors.
 */

public abstract class JdbcMonitorProperties {

	//*******************************************************
	//  Monitor property types
	//*******************************************************
    public enum MonitorType {
        EVENTS, METRICS
    }

    public enum StatusType {
        ERROR, WARNING, GOOD
    }

    public enum TimeMeasurementUnit {
        ms, sec
    }

	//*******************************************************
	//  Monitor Constants
	//*******************************************************
    public static final String DB_URL = "_pDbUrl";
    public static final String DRIVER_NAME = "_pDbDriverName";
    public static final String START_TIME = "_pStartTime";
    public static final String DYN_START_TIME = "pStartTime";
    public static final String DB_USER_NAME = "_pDbUserName";
    public static final String DB_PASSWORD = "_pDbPassword";
    public static final String DB_SELECT = "_pDbSelect";
    public static final String DB_WHERE = "_pDbWhere";
    public static final String DB_FROM = "_pDbFrom";

	public static final String OLD_START_TIME = "_resetEmum";
	public static final String OLD_DYN_START_TIME = "lastEmum";

    public static final String OLD_DB_URL = "_database";
    public static final String OLD_DB_DRIVER_NAME = "_driver";
    public static final String OLD_DB_USER_NAME = "_user";
    public static final String OLD_DB_PASSWORD = "_password";
    public static final String OLD_DB_SELECT = "_select";
    public static final String OLD_DB_WHERE = "_where";
    public static final String OLD_DB_FROM = "_from";
	public static final String OLD_DB_ENUM_FIELD_TYPE = "_fieldType";
	public static final String OLD_DB_ENUM_NAME = "_emsTablePrimaryKeys";
	public static final String DB_SERVER = "_targetMachineName";
	public static final String DB_MAXROWS = "_pDbMaxRows";

	public static final String PS_COLLECTED = "pCollected";

	//*******************************************************
	//  Monitor properties object
	//*******************************************************
	public static StringProperty pServer = EmsBaseMonitor.pEmsServer;
    public static StringProperty pURL;
    public static StringProperty pDriver;
    public static StringProperty pUsername;
    public static StringProperty pPassword;
    public static StringProperty pMaxRows;
	public static StringProperty pEmsTimeDiff;
    public static StringProperty pCollected;

    /**
     * Pre-incremented before each login property, so the four login properties get 2 to 5 and
     * basicPropertiesCount returns 5.
     */
    private static int basicCount = 1;
    /**
     * Pre-incremented for the EMS slot (2), max rows (3), time difference (4) and collected rows
     * (5), so advancedPropertiesCount returns 5.
     */
    private static int advancedCount = 1;
    /**
     * Set once in the static block to the first advanced slot, 2, one ahead of max rows.
     */
    private static int emsConfigOrder = 1;

    static {
        //*******************************************************
		// Login Properties
		//*******************************************************
        pURL = new StringProperty(DB_URL);
        // The third argument is the running position from basicCount, here 2.
        pURL.setParameterOptions(true, true, ++basicCount, false);
        pURL.setDisplayText("Database URL", "The JDBC URL of the database server");

        pDriver = new StringProperty(DRIVER_NAME);
        pDriver.setParameterOptions(true, true, ++basicCount, false);
        pDriver.setDisplayText("Driver", "The JDBC driver to use");

        pUsername = new StringProperty(DB_USER_NAME);
        pUsername.setParameterOptions(true, true, ++basicCount, false);
        pUsername.setDisplayText("Username", "Database username");

        pPassword = new StringProperty(DB_PASSWORD);
        pPassword.setParameterOptions(true, true, ++basicCount, false);
        pPassword.setDisplayText("Password", "Database password");
        // The password flag is set on the field directly after construction rather than through
        // setParameterOptions.
        pPassword.isPassword = true;

        //*****************************************************+
        // Advanced Properties
        //*****************************************************+

        emsConfigOrder = ++advancedCount;

        // A NumericProperty held in a StringProperty field, with default "5000" rows.
        pMaxRows = new NumericProperty(DB_MAXROWS, "5000");
        pMaxRows.setParameterOptions(true, true, ++advancedCount, true);
        pMaxRows.setDisplayText("Max Rows", "Maximum number of rows to retrieve on each update.");

		// Unlike the other properties, it gets no setDisplayText call here.
		pEmsTimeDiff = new EmsTimeDiffProperty();
		pEmsTimeDiff.setParameterOptions(true, true, ++advancedCount, true);

        //**************************************************************
        // Misc properties
        //**************************************************************
        pCollected  = new NumericProperty(PS_COLLECTED, "0");
        // Only this property passes false for the first two options; its default is "0".
        pCollected.setParameterOptions(false, false, ++advancedCount, true);
        pCollected.setDisplayText("Number of collected rows", "Collected Rows");
        // This is the value that every default rule below tests.
        pCollected.setIsThreshold(true);
        pCollected.setStateOptions(1);
    }

    public static int basicPropertiesCount() {
        return basicCount;
    }
    public static int advancedPropertiesCount() {
        return advancedCount;
    }

    //**************************************************************
    // Default status rules
    //**************************************************************
    public static Rule metricsMonitorErrorRule =
	        Rule.stringToClassifier("pCollected == 'n/a'\terror", true);
    /**
     * The tab separates the condition from the resulting status; with the default max rows of
     * 5000, a count from 4501 up to 5000 matches this rule.
     */
    public static Rule metricsMonitorWarningRule =
	        Rule.stringToClassifier("pCollected > 4500\twarning", true);
    public static Rule metricsMonitorGoodRule =
	        Rule.stringToClassifier("pCollected >= 0\tgood", true);

    public static Rule eventMonitorErrorRule =
            Rule.stringToClassifier("pCollected == 'n/a'\terror", true);
    /**
     * Event monitors match the warning rule from 1000 collected rows, a lower bound than the
     * metrics rule's 4500.
     */
    public static Rule eventMonitorWarningRule =
            Rule.stringToClassifier("pCollected >= 1000\twarning", true);
    public static Rule eventMonitorGoodRule =
            Rule.stringToClassifier("pCollected >= 0\tgood", true);

	//**************************************************************
	// Static service methods
	//**************************************************************
    public static Rule getDefaultRule(MonitorType mtype, StatusType stype) {
        // A null stype makes the enum switch throw NullPointerException.
        switch (stype) {
            case ERROR:
                // Any mtype other than EVENTS, including null, gets the metrics rule.
                return (mtype == MonitorType.EVENTS)?eventMonitorErrorRule:metricsMonitorErrorRule;
            case WARNING:
                return (mtype == MonitorType.EVENTS)?eventMonitorWarningRule:metricsMonitorWarningRule;
            case GOOD:
                return (mtype == MonitorType.EVENTS)?eventMonitorGoodRule:metricsMonitorGoodRule;
        }
        // Reached only if stype is none of the three handled constants.
        return null;
    }

	/**
	 * The offset is treated as seconds: with an offset of 3600, ms mode adds 3,600,000 to
	 * currentTimeMillis and sec mode adds 3600 to the epoch seconds.
	 */
	public static long getEventTime(AtomicMonitor monitor, EmsTimeDiffProperty tdp, TimeMeasurementUnit tmu) {
	    long time = 0;
	    // Without a time difference property the offset stays 0 and the plain current time is
	    // returned.
	    if (tdp != null)
		    time = getTimeDiffValue(monitor, tdp);
	    // A null tmu throws NullPointerException here.
	    switch (tmu) {
	        case ms:
	            return System.currentTimeMillis() + time*(long)1000;
	        case sec:
	            return System.currentTimeMillis()/(long)1000 + time;
	    }

	    // Reached only for a unit not handled above, and then it returns the bare offset rather
	    // than a time.
	    return time;
    }

	/**
	 * Returns 0 for a null property, otherwise whatever tdp.getEmsTimeDiff reports for this
	 * monitor.
	 */
	public static long getTimeDiffValue(AtomicMonitor monitor, EmsTimeDiffProperty tdp) {
		long time = 0;
		if (tdp != null)
			time = tdp.getEmsTimeDiff(monitor);
		return time;
    }

    /**
     * Returns 2 once the static block has run.
     */
    public static int getEmsConfigOrder() {
        return emsConfigOrder;
    }
}
