/*
 * Management interface whose getter, setter and methods a JMX agent exposes for IntegrationJMX.
 */
package com.melsaro.topaz.tmc.tas;

public interface IntegrationJMXMBean {
	
	public boolean getIntegrationComplete();
	public void setIntegrationComplete(boolean integrationComplete);
	public String[] getCallers();
    public void clearCallersList();

}
