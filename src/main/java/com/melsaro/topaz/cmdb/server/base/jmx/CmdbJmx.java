/*
 * Management bean that starts and stops the CmdbServer singleton, logging a banner and the time
 * each operation took. The server instance is captured once in the constructor. start logs any
 * failure and rethrows it, wrapping throwables that are neither Exception nor Error in an
 * Exception. stop logs failures and does not rethrow them, so it completes without an exception
 * even when shutdown fails.
 */
package com.melsaro.topaz.cmdb.server.base.jmx;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.util.Stopper;

public class CmdbJmx extends AbstractCmdbJmx implements CmdbJmxMBean
{
	protected static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();
    
	private CmdbServer _cmdbServer;
	
	public CmdbJmx()
	{
		setCmdbServer(CmdbServer.getInstance());
	}
	
	public void start() throws Exception
	{
        _infoLogger.info("*************************************");
        _infoLogger.info("******** Starting CMDB Server ********");
        _infoLogger.info("*************************************\n");
		try
		{
			// Timing starts here, so the reported figure covers only startUp and not the banner
			// logging before it.
			Stopper s = new Stopper().start();
			getCmdbServer().startUp();
			_infoLogger.info("******************************************************************************************");
			_infoLogger.info(new StringBuffer().append("\t\t\t\tCMDB Server Started Successfully (start up time - ").append(s.elapsedTime()).append("[ms])").toString());
			_infoLogger.info("******************************************************************************************");
		}
		catch(Throwable t)
		{
			_infoLogger.error("Failed to start CMDB Server due to an exception: ",t);
			// Rethrowing by type keeps checked exceptions and Errors unchanged for the caller;
			// only other Throwable subclasses get wrapped.
			if (t instanceof Exception)
				throw (Exception) t;
			if (t instanceof Error)
				throw (Error) t;
			throw new Exception(t);
		}
	}

	public void stop() throws Exception
	{
		_infoLogger.info("");
		_infoLogger.info("*************************************");
		_infoLogger.info("*******  Shutdown CMDB Server  *******");
		_infoLogger.info("*************************************\n");
		try
		{
			Stopper s = new Stopper().start();
			getCmdbServer().shutdown();
			_infoLogger.info("******************************************************************************************");
			_infoLogger.info(new StringBuffer().append("\t\t\t\tShutdown CMDB Server done (shutdown time - ").append(s.elapsedTime()).append("[ms])").toString());
			_infoLogger.info("******************************************************************************************");
		}
		catch(Throwable t)
		{
			// Not rethrown: callers of stop see normal completion even when shutdown failed, so
			// this log line is the only record.
			_infoLogger.error("Failed to properly shutdown the CMDB Server due to an exception: ",t);
		}
	}
	
	

	/**
	 * @return Returns the _cmdbServer.
	 */
	protected CmdbServer getCmdbServer() {
		return _cmdbServer;
	}
	/**
	 * @param server The _cmdbServer to set.
	 */
	private void setCmdbServer(CmdbServer server) {
		_cmdbServer = server;
	}
	
	

}
