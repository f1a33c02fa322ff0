package com.melsaro.topaz.webcore.framework;

import com.melsaro.topaz.webinfra.session.SessionUserData;

/**
 * Represents a single configurable applications center.
 * each center contains groups and applications. 
 * center is defined by property file and the directory structure.
 * center have an unique id which is the name of the parent of groups directory 
 */
public interface ApplicationsCenter extends Comparable
{
	/**
	 * use this method in the JSP to get the basic image path for center
	 * @return
	 */
	public String getBasicImagePath();
	
	/**
	 * use this method to get the image for mouse over event
	 * @return
	 */
	public String getMouseOverImagePath();
	
	/**
	 * use this method to get the image for mouse click event
	 * @return
	 */
	public String getMouseDownImagePath();

	/**
	 * returns all the group in the center
	 * @return
	 */
	public ApplicationsGroup[] getGroups();
	
	/**
	 * returns true iff the given user has at least one application to display
	 * @param user
	 * @return
	 */
	public boolean isDisplayable(SessionUserData user);
	
	/**
	 * dumps the hierarchy as an HTML.
	 * this method should be overriden by sub classes
	 * @return	an HTML code snippet that shows the hierarchy 
	 */
	public String toHTML();

	/**
	 * center name from resources
	 * @return the center's full name
	 */
	public String getName();
	
	/**
	 *  returns the first applications the user is allowed to run.
	 *  allowed - both visible and allowed to run
	 * @param user
	 * @return
	 */
	public Application getFirstAllowedApplication(SessionUserData user);
	
	/**
	 * returns the application with id=appId
	 * @param appId
	 * @return appId application if exists in the center, null if not
	 */
	public Application getApplicationById(String appId);
	
	/**
	 * returns the center unique id string
	 * @return
	 */
	public String getCenterId();
	
	/**
	 * returns all the applications in the center
	 * @return
	 */
	public Application[]	getApplications();	
}
