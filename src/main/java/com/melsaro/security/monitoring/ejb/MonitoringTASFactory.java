package com.melsaro.security.monitoring.ejb;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.monitoring.ejb.beans.MonitoringTASHome;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Custom Factory used by a client for creating an instance of a {@link com.melsaro.topaz.tmc.bizprocess.TopazBizProcess} object to access Monitoring TAS services.<br>
 * To create a TBP object, invoke the "create" method of the Factory.
 * <p>
 * For example:
 * <pre>
 * MonitoringTASTBP tbp = MonitoringTASFactory.create();
 * </pre>
 */

public class MonitoringTASFactory implements TopazBizProcessFactory
{
	//----------------------------------------------------------------------------------------------
	// Constants
	//----------------------------------------------------------------------------------------------

	//the name of the class that implements the business process
	private static final String CLASS_NAME = "com.melsaro.security.monitoring.ejb.MonitoringTASImpl";

	//the JNDI name for the business process
	private static final String JNDI_NAME = "com.melsaro.security.monitoring.ejb.MonitoringTAS";


	/**
	 * Returns an instance of a TBP object for accessing Monitoring TAS services.
	 * The method uses a local object instance or an EJB, depending on whether EJB based TBP services are used.
	 *
	 * @return an instance of an object that implements {@link com.melsaro.topaz.tmc.bizprocess.TopazBizProcess}.
	 * The underlying implementation of this object depenends on the system settings: if EJB services
	 * are used, then an EJB instance is returned. Otherwise, a regular Java instance is returned.
	 */
	public static MonitoringTASTBP create() throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		// The logger is named after the TBP interface, so failures are logged under that type
		// rather than under this factory.
		Log logger = LogFactory.getEasyLog(MonitoringTASTBP.class);
		return (MonitoringTASTBP)getObject(CLASS_NAME, JNDI_NAME, logger);
	}

	/**
	 * Creates the TBP object: an EJB looked up under the given JNDI name if EJB services are used,
	 * otherwise a new instance of the given class.
	 */
	public static Object getObject(String className, String jndiName, Log logger) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		Object o;
		// The same call yields either a remote EJB reference or a local instance, and both are
		// returned as Object. The caller's cast to MonitoringTASTBP works for either because
		// MonitoringTASRemote extends that interface.
		if (BizProcessUtils.useEJB())
		{
			Context ctx;
			try
			{
				ctx = BizProcessUtils.getInitialContext();
			}
			catch (NamingException e)
			{
				logger.error("Failed locating the naming service (JNDI).", e);
				throw e;
			}
			// The lookup result is cast to MonitoringTASHome whatever jndiName is passed in. A
			// name bound to another home type fails here with ClassCastException, which is not
			// logged.
			MonitoringTASHome objHome = (MonitoringTASHome)ctx.lookup(jndiName);
			try
			{
				// Every failure path logs and then rethrows the original exception, so callers
				// still see the checked type declared on this method.
				o = objHome.create();
			}
			catch (CreateException e)
			{
				logger.error("Can't create EJB object.", e);
				throw e;
			}
			catch (RemoteException e)
			{
				logger.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", e);
				throw e;
			}
		}
		else
		{
			try
			{
				// The local path needs a public no-argument constructor on className. Without one,
				// newInstance throws IllegalAccessException or InstantiationException.
				o = Class.forName(className).newInstance();
			}
			catch (ClassNotFoundException e)
			{
				logger.error("Cann't locate the TBP's class.", e);
				throw e;
			}
			catch (IllegalAccessException e)
			{
				logger.error("Illegal access error cought while trying to create a TBP instance (security error).", e);
				throw e;
			}
			catch (InstantiationException e)
			{
				logger.error("Instantiation error cought while creating a TBP instance.", e);
				throw e;
			}
		}
		return o;
	}

}
