/*
 * Management interface exposing start and stop operations, implemented by CmdbJmx.
 */
package com.melsaro.topaz.cmdb.server.base.jmx;

public interface CmdbJmxMBean 
{
	public void start() throws Exception;

	public void stop() throws Exception;
};
