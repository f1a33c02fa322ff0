package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope;

/**
 * <p/>
 * $Workfile:   Properties.java  $
 * <p/>
 * This class is just a plain old JAVA object (POJO). It presents a monitor specific property.
 */
public class Properties implements IProperties {

	/**
	 * <p/>
	 * $Workfile:   Properties.java  $
	 * <p/>
	 * In which session this information is "valid" for.
	 */
	private int mSessionID = -1;

	/**
	 * <p/>
	 * $Workfile:   Properties.java  $
	 * <p/>
	 * The internal (MercFlow TMC) ID of the property.
	 */
	private int mConnectionPropID = -1;

	/**
	 * <p/>
	 * $Workfile:   Properties.java  $
	 * <p/>
	 * For which MONITOR the property is valid.
	 */
	private int mConnectionID = -1;

	/**
	 * <p/>
	 * $Workfile:   Properties.java  $
	 * <p/>
	 * The name of the property.
	 */
	private String mPropertyName = "";

	/**
	 * <p/>
	 * $Workfile:   Properties.java  $
	 * <p/>
	 * The value of the property (in string form).
	 */
	private String mPropertyValue = "";

	/**
	 * <p/>
	 * $Workfile:   Properties.java  $
	 * <p/>
	 * The type of the property.
	 */
	private int mDataTypeID = -1;

	/**
	 * <p/>
	 * $Workfile:   Properties.java  $
	 * <p/>
	 * In which session this information is "valid" for.
	 */
	public int getSessionID() {
		// Unlike the other value classes, this one has no factory or setter and does not implement
		// Serializable. Every getter returns its field's initial value: -1 for the IDs and "" for
		// the strings.
		return mSessionID;
	}

	/**
	 * <p/>
	 * $Workfile:   Properties.java  $
	 * <p/>
	 * The internal (MercFlow TMC) ID of the property.
	 */
	public int getConnectionPropID() {
		return mConnectionPropID;
	}

	/**
	 * <p/>
	 * $Workfile:   Properties.java  $
	 * <p/>
	 * Return for which MONITOR the property is valid.
	 */
	public int getConnectionID() {
		return mConnectionID;
	}

	/**
	 * <p/>
	 * $Workfile:   Properties.java  $
	 * <p/>
	 * The name of the property.
	 */
	public String getPropertyName() {
		return mPropertyName;
	}

	/**
	 * <p/>
	 * $Workfile:   Properties.java  $
	 * <p/>
	 * The internal value of the property.
	 */
	public String getPropertyValue() {
		// The value is always a string, whatever getDataTypeID reports.
		return mPropertyValue;
	}

	/**
	 * <p/>
	 * $Workfile:   Properties.java  $
	 * <p/>
	 * The internal type of the property.
	 */
	public int getDataTypeID() {
		return mDataTypeID;
	}

}
