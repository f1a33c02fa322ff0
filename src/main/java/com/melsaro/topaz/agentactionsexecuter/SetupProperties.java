/*
 * Adds a setup URL and a local setup path to ActionProperties, each stored and returned by plain
 * getters and setters without checks.
 */
package com.melsaro.topaz.agentactionsexecuter;

public class SetupProperties extends ActionProperties 
{ 
	private String _setupUrl;
	private String _setupLocalPath;
	
	public String getSetupLocalPath() {
		return _setupLocalPath;
	}
	
	public void setSetupLocalPath(String setupLocalPath) {		
		_setupLocalPath = setupLocalPath ;
	}
	
	
	public String getSetupUrl() {
		return _setupUrl;
	}
	
	public void setSetupUrl(String setupUrl) {		
		_setupUrl = setupUrl;
	}

}
