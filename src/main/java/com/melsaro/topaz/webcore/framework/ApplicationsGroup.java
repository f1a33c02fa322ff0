package com.melsaro.topaz.webcore.framework;

/**
 * group of applications
 *
 */
public interface ApplicationsGroup extends Comparable
{
	/**
	 * returns the group's unique id
	 * @return
	 */
	public String getId();
	
	/**
	 * returns the group's full name
	 * @return
	 */
	public String getName();
	
	/**
	 * @return all the Applications in the group
	 */
	public Application[] getApplications();

	/**
	 * dumps to HTML
	 * @return
	 */
	public String toHTML();
}
