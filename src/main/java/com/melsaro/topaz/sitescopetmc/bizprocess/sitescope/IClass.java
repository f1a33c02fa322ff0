package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope;

/**
 * <p/>
 * $Workfile:   IClass.java  $
 * <p/>
 * This interface presents the functionality of self-describing class of monitor in SiteScope.
 */
public interface IClass {

	/**
	 * <p/>
	 * $Workfile:   IClass.java  $
	 * <p/>
	 * Return the value of the property. The id of the class in the MercFolow database, NOT in SiteScope database!!!
	 */
	public int getClassID();

	/**
	 * <p/>
	 * $Workfile:   IClass.java  $
	 * <p/>
	 * Return the value of the property. The name of the SiteScope class.
	 */
	public String getClassName();

	/**
	 * <p/>
	 * $Workfile:   IClass.java  $
	 * <p/>
	 * Return the value of the property. The logical name of the SiteScope class. For sure this is name of the baseline - this name is
	 * equal to ClassName in that case.
	 */
	public String getLogicalName();

}
