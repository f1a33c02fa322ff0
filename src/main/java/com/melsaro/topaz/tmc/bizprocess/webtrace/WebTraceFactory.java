/*
 * Produces a web-trace business-process object, either as an EJB found through JNDI or as a plain
 * in-process instance built by reflection. create passes the fixed class name, the JNDI name and a
 * logger to getObject. getObject picks the path from BizProcessUtils.useEJB(). Failures in getting
 * the naming context, creating the bean or instantiating the class are logged and then rethrown
 * unchanged, so callers see the original exception type.
 */
package com.melsaro.topaz.tmc.bizprocess.webtrace;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.webtrace.beans.WebTraceHome;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

public class WebTraceFactory implements TopazBizProcessFactory
{
	/**
	 * Used only on the in-process path. It must name a class with an accessible no-argument
	 * constructor that implements WebTraceTBP, or the cast in create fails.
	 */
	private static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.webtrace.WebTraceImpl";
	/**
	 * Name under which the home interface is looked up on the EJB path.
	 */
	private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.WebTrace";
	
    public static WebTraceTBP create() throws
                                           NamingException,
                                           CreateException,
                                           RemoteException,
                                           ClassNotFoundException,
                                           IllegalAccessException,
                                           InstantiationException
    {
        org.apache.log4j.Category logger = Log4jCategoryFactory.getInstance( com.melsaro.topaz.tmc.bizprocess.webtrace.WebTraceTBP.class );
        // The cast also holds on the EJB path, because WebTraceRemote extends WebTraceTBP.
        return (WebTraceTBP) getObject( CLASS_NAME, JNDI_NAME, logger);
    }


	public static Object getObject(String clsName, String jndiName, org.apache.log4j.Category logger)
		throws NamingException, CreateException, RemoteException,
			ClassNotFoundException, IllegalAccessException, InstantiationException
	{
    	Object newInst = null;

		// Are we workin' under the EJB or as an "in process" component?
		if (BizProcessUtils.useEJB())
		{
			// We should work under EJB.
			// first, get the context
			Context context = null;
			try
			{
				context = BizProcessUtils.getInitialContext();
			}
			catch	(NamingException e)
			{
                logger.error("Failed locating the naming service (JNDI).",e);
                throw e;
			}

    
    		// Lookup the home interface
			WebTraceHome objHome = (WebTraceHome)
				context.lookup(jndiName);

    
			// create the TBP object using the home interface            
			try
			{
				newInst = objHome.create();
			}
			catch	(CreateException e)
			{
                logger.error("Can't create EJB object.",e);
                throw e;
			}
			catch	(RemoteException re)
			{
				logger.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.",re);
				throw re;
			}
		}
		else
		{
			try
			{
      			// Reflection needs an accessible no-argument constructor; its absence shows up as
      			// one of the exceptions caught below.
      			newInst = Class.forName(clsName).newInstance();
			}
			catch	(ClassNotFoundException cnf)
			{
                logger.error("Cann't locate the TBP's class.",cnf);
				throw cnf;
			}
			catch	(IllegalAccessException ia)
			{
                logger.error("Illegal access error cought while trying to create a TBP instance (security error).",ia);
				throw ia;
			}
			catch	(InstantiationException io)
			{
                logger.error("Instantiation error cought while creating a TBP instance.",io);
				throw io;
			}
		}

		return newInst;
	}
}
