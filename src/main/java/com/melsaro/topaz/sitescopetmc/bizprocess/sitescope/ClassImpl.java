package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope;

import java.io.Serializable;

/**
 * <p/>
 * $Workfile:   ClassImpl.java  $
 * <p/>
 * Simple class that keeps all the infromation about SiteScope Class.
 * The creation logic is nested in internal factory method.
 */
public class ClassImpl implements IClass, Serializable {

	/**
	 * <p/>
	 * $Workfile:   ClassImpl.java  $
	 * <p/>
	 * Basic constructor.
	 */
	private ClassImpl() {
	}

	/**
	 * <p/>
	 * $Workfile:   ClassImpl.java  $
	 * <p/>
	 * Class ID (in MercFlow database) (NOT DERIVED FROM THE SITESCOPE DATABASE!!)
	 */
	private int _id = -1;

	/**
	 * <p/>
	 * $Workfile:   ClassImpl.java  $
	 * <p/>
	 * Return the class ID (in MercFlow database) (NOT DERIVED FROM THE SITESCOPE DATABASE!!)
	 */
	public int getClassID() {
		// Stays -1 only if a caller passes -1; createClass always overwrites it.
		return _id;
	}

	/**
	 * <p/>
	 * $Workfile:   ClassImpl.java  $
	 * <p/>
	 * The name of the class as configurated in giver SiteScope to which this instance belongs.
	 */
	private String _className = "";

	/**
	 * <p/>
	 * $Workfile:   ClassImpl.java  $
	 * <p/>
	 * Return the name of the class as configurated in giver SiteScope to which this instance belongs.
	 */
	public String getClassName() {
		return _className;
	}

	/**
	 * <p/>
	 * $Workfile:   ClassImpl.java  $
	 * <p/>
	 * The logical name of the class as configurated in giver SiteScope. For the baseline this name is equal to the class name.
	 */
	private String _logicalName = "";

	/**
	 * <p/>
	 * $Workfile:   ClassImpl.java  $
	 * <p/>
	 * Return the logical name of the class as configurated in giver SiteScope.
	 */
	public String getLogicalName() {
		return _logicalName;
	}

	/**
	 * <p/>
	 * $Workfile:   ClassImpl.java  $
	 * <p/>
	 * Factory method for creating a class instance.
	 *
	 * @param id          The (internal in to the Mercury Topaz) ID of the class
	 * @param name        The name of the class as configurated in giver SiteScope to which this instance belongs.
	 * @param logicalName The logical name of the class as configurated in giver SiteScope.
	 * @return IClass valid instance for the given parameters.
	 */
	public static IClass createClass(int id, String name, String logicalName) {
		// The constructor is private, so this factory is the only way to build an instance, and it
		// stores the given strings as they are, null included.
		ClassImpl result = new ClassImpl();
		result._id = id;
		result._className = name;
		result._logicalName = logicalName;
		return result;
	}
}
