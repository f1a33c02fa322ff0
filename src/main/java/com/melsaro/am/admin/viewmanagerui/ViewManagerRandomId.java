package com.melsaro.am.admin.viewmanagerui;

/**
 * This class returns Random Ids convinient for use in JSP Pages/Any other place in ViewManager App.
 *
 */
public class ViewManagerRandomId {

	/**
	 * The timestamp based id.
	 */
	public static String getRandom(){
		// Only millisecond precision, so two calls in the same millisecond give the same id.
		return ""+System.currentTimeMillis();
	}
}
