/*
 * Lifecycle operations an MBean server may invoke on ContextDeployer.
 */
package com.melsaro.topaz.mbeans;

public interface ContextDeployerMBean
{
	public void destroy();
	public void init() throws Exception;
	public void stop();
	public void start() throws Exception;
}
