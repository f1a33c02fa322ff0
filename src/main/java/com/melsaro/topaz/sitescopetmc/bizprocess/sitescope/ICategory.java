package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope;

/**
 * <p/>
 * $Workfile:   ICategory.java  $
 * <p/>
 * This interface presents the functionality of self-describing IMeasurement category.
 */
public interface ICategory {

	/**
	 * <p/>
	 * $Workfile:   ICategory.java  $
	 * <p/>
	 * Return the value of the property. In which session this information is "valid" for.
	 */
	public int getSessionID();

	/**
	 * <p/>
	 * $Workfile:   ICategory.java  $
	 * <p/>
	 * Return the value of the property. A measurement belong to certain category.
	 */
	public int getCategoryID();

	/**
	 * <p/>
	 * $Workfile:   ICategory.java  $
	 * <p/>
	 * Return the value of the property. The name of the category.
	 */
	public String getCategoryName();

}
