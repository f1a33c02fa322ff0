/*
 * Management operations for loading and listing applications.
 */
package com.melsaro.topaz.appcore.startup;

public interface ApplicationStartUpMBean {
	public String loadApplications(String flavor);
	public String applicationsInfo();
}
