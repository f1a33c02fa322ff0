package com.melsaro.topaz.autoupgrade;

/**
 * Both methods return text that may hold HTML, for display in web-based management clients.
 */
public interface UpgradeManagerJMXMBean {

	/**
	 * Returns a String describing each of the upgradable features<br>
	 * including their version, installation status and more.<br>
	 * For better display in clients like Web, the string may include HTML tags.
	 */
	public abstract String showStatus();

	/**
	 * Rollback a specific feature in case of failures.<br>
	 * The method returns a string that describes the operation status.<br>
	 * The String may contain HTML tags for display on Web for example. 
	 */
	public abstract String rollbackFeature( String featureName );

}
