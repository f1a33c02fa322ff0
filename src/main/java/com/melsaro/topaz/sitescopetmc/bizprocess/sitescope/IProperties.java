package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope;

/**
 * <p/>
 * $Workfile:   IProperties.java  $
 * <p/>
 * This interface presents the functionality of self-describing properties of the SiteScope monitor.
 */
public interface IProperties {

	/**
	 * <p/>
	 * $Workfile:   IProperties.java  $
	 * <p/>
	 * Return the value of the property. In which session this information is "valid" for.
	 */
	public int getSessionID();

	/**
	 * <p/>
	 * $Workfile:   IProperties.java  $
	 * <p/>
	 * Return the value of the property. The internal (MercFlow TMC) ID of the property.
	 */
	public int getConnectionPropID();

	/**
	 * <p/>
	 * $Workfile:   IProperties.java  $
	 * <p/>
	 * Return the value of the property. For which MONITOR the property is valid.
	 */
	public int getConnectionID();

	/**
	 * <p/>
	 * $Workfile:   IProperties.java  $
	 * <p/>
	 * Return the value of the property. The name of the property.
	 */
	public String getPropertyName();

	/**
	 * <p/>
	 * $Workfile:   IProperties.java  $
	 * <p/>
	 * Return the value of the property. The value of the property (in string form).
	 */
	public String getPropertyValue();

	/**
	 * <p/>
	 * $Workfile:   IProperties.java  $
	 * <p/>
	 * Return the value of the property. The type of the property.
	 */
	public int getDataTypeID();

}
