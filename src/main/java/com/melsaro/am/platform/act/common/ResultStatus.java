package com.melsaro.am.platform.act.common;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ResourceBundle;

/**
 * One fixed set of instances built once at class load. The constructor is private, so each status
 * exists exactly once and can be compared by reference.
 */
public class ResultStatus implements Comparable, Serializable {

    public static final int STATUS_INFORMATIONAL_INT = 20;

    public static final int STATUS_WARNING_INT = 15;

    public static final int STATUS_MINOR_INT = 10;

    public static final int STATUS_MAJOR_INT = 5;

    public static final int STATUS_CRITICAL_INT = 0;

    /**
     * Negative values mark special statuses. Active severities use 0 to 20, and a smaller value
     * means a more severe result.
     */
    public static final int STATUS_UNINITIALIZED_INT = -1;

    public static final int STATUS_STOP_INT = -3;

    static public final int STATUS_NO_DATA_INT = -2;
    
    static public final int STATUS_DOWNTIME_INT = -4;

    public static final Integer STATUS_INFORMATIONAL = new Integer(
            STATUS_INFORMATIONAL_INT);

    public static final Integer STATUS_WARNING = new Integer(STATUS_WARNING_INT);

    public static final Integer STATUS_MINOR = new Integer(STATUS_MINOR_INT);

    public static final Integer STATUS_MAJOR = new Integer(STATUS_MAJOR_INT);

    public static final Integer STATUS_CRITICAL = new Integer(
            STATUS_CRITICAL_INT);

    public static final Integer STATUS_UNINITIALIZED = new Integer(
            STATUS_UNINITIALIZED_INT);

    public static final Integer STATUS_STOP = new Integer(STATUS_STOP_INT);

    public static final Integer STATUS_NO_DATA = new Integer(STATUS_NO_DATA_INT);
    
	public static final Integer STATUS_DOWNTIME = new Integer(STATUS_DOWNTIME_INT);

    /**
     * resultstatus.informational resultstatus.warning resultstatus.minor
     * resultstatus.major resultstatus.critical resultstatus.uninitialized
     * resultstatus.stop resultstatus.nodata resultstatus.downtime
     */

    private String name = null;

    private Integer status = null;
    
    private boolean isActive = false;

    private ResultStatus(String name, Integer status, boolean isActive) {
        this.name = name;
        this.status = status;
        this.isActive = isActive;
    }

    /**
     * The name of the object
     */
    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }
    
    
    /**
     * 
     * 
     * @return true if the status is not one of the "special statuses" like NO DATA, DOWNTIME etc.
     * false otherwise
     */
    public boolean isActiveStatus() {
        return this.isActive;
    }

    /**
     * @return the display name of this ResultStatus
     */
    public String getDisplayName() {
        // Looks the bundle up on every call using the default locale. The key is "resultstatus."
        // plus the lower-case name, for example "resultstatus.nodata", and a missing key throws
        // MissingResourceException.
        ResourceBundle rb = ResourceBundle.getBundle("actcommon");
        return rb.getString("resultstatus." + getName());
    }

    public int getValueInt() {
        return status.intValue();
    }

    /**
     * @return The value associated with this ResultStatus
     */
    public Integer getValue() {
        return status;
    }

    public boolean isSpecialStatus() {
       // All special statuses use negative values from -1 to -4, and each of them is built with
       // isActive false. These two tests therefore agree for the statuses defined here.
       return status.intValue()<0;
    }
    

    /**
     * Retrieve a status by name (ignoring case)
     * 
     * @param name
     *            Name of status
     * @return Status with given name
     * @throws IllegalArgumentException
     *             If no such status exists
     */
    public static ResultStatus getByName(String name)
            throws IllegalArgumentException {
        // Linear scan of the nine statuses. A null name never matches, so it reaches the exception
        // below rather than returning null.
        for (int i = 0; i < ALL_STATUSES.length; i++) {
            ResultStatus status = ALL_STATUSES[i];
            if (status.getName().equalsIgnoreCase(name)) {
                return status;
            }
        }
        throw new IllegalArgumentException("Unknown status name: " + name);
    }

    /**
     * Retrieve an status by value
     * 
     * @param v
     *            Integer representation of status
     * @return Status with given value, null if the value is not a status object
     */
    public static ResultStatus getByValue(Integer v) {
        if (v == null)
            return null;
        // A null Integer gives null here instead of throwing, the same result as an unknown value.
        return getByStatus(v.intValue());
    }

    /**
     * Retrieve a status by its integer value
     * 
     * @param status
     *            The numeric value of the status
     * @return Status with given integer value, null if the value is not an
     *         integral status
     */
    public static ResultStatus getByStatus(int status) {
        // Returns the first match in ALL_STATUSES order. Values are unique, so at most one can
        // match, and an unknown value such as 7 gives null.
        for (int i = 0; i < ALL_STATUSES.length; i++) {
            ResultStatus s = ALL_STATUSES[i];
            if (s.getValueInt() == status)
                return s;
        }
        return null;
    }

    /**
     * Replaces a deserialized copy with the matching predefined status.
     */
    private Object readResolve() throws ObjectStreamException {
        ResultStatus s = getByStatus(status.intValue());
        return s != null ? s : this;
    }

	private static final String CRITICAL_KEY = "critical";

	private static final String MAJOR_KEY = "major";

	private static final String MINOR_KEY = "minor";

	private static final String WARNING_KEY = "warning";

	private static final String INFORMATIONAL_KEY = "informational";

	private static final String NO_DATA_KEY = "nodata";

	private static final String DOWNTIME_KEY = "downtime";
	
	private static final String STOP_KEY = "stop";
	
	private static final String UNINITIALIZED_KEY = "uninitialized";

	/**
	 * Each key doubles as the name used by getByName and as the suffix of the resource key used by
	 * getDisplayName.
	 */
	public static final ResultStatus CRITICAL = new ResultStatus(CRITICAL_KEY,
            STATUS_CRITICAL, true);

    public static final ResultStatus MAJOR = new ResultStatus(MAJOR_KEY,
            STATUS_MAJOR, true);

    public static final ResultStatus MINOR = new ResultStatus(MINOR_KEY,
            STATUS_MINOR, true);

    public static final ResultStatus WARNING = new ResultStatus(WARNING_KEY,
            STATUS_WARNING, true);

    public static final ResultStatus INFORMATIONAL = new ResultStatus(
            INFORMATIONAL_KEY, STATUS_INFORMATIONAL, true);

    public static final ResultStatus NO_DATA = new ResultStatus(NO_DATA_KEY,
            STATUS_NO_DATA, false);
    
	public static final ResultStatus DOWNTIME = new ResultStatus(
			DOWNTIME_KEY, STATUS_DOWNTIME, false);

    public static final ResultStatus STOP = new ResultStatus(STOP_KEY,
            STATUS_STOP, false);

    public static final ResultStatus UNINITIALIZED = new ResultStatus(
            UNINITIALIZED_KEY, STATUS_UNINITIALIZED, false);

    /**
     * An array of all of the pre-defined statuses
     */
    public static final ResultStatus[] ALL_STATUSES = { CRITICAL, MAJOR, MINOR, WARNING, INFORMATIONAL, NO_DATA, DOWNTIME,
            STOP, UNINITIALIZED };

    /**
     * Compare the two statuses based upon the integer values assigned to them
     * (see the STATUS_*_INT constants)
     * 
     * @return negative if this status is less than the @param other value,
     *         positive if greater, and zero if equal
     */
    public int compareTo(Object other) {
        if (other == null) {
            throw new NullPointerException(
                    "compareTo must receive a non-null object");
        }
        ResultStatus o = (ResultStatus) other;

        // Ordering follows the raw integers, so CRITICAL (0) sorts below MAJOR (5) and
        // INFORMATIONAL (20) sorts highest, while the special statuses sort below CRITICAL. A
        // non-ResultStatus argument fails with ClassCastException.
        return status.compareTo(o.getValue());
    }

}
