package com.melsaro.topaz.tmc.bizprocess.license;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.license.beans.LicenseHome;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

/**
 * Class LicenseFactory is responsible for creating the desired Task Based
 * Process object - either an EJB access class, or a pure Java access class.
 * 
 */
public class LicenseFactory implements TopazBizProcessFactory
{
	/**
	 * Name of the pure Java class that implements the task based process interface.
	 */
	private static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.license.LicenseImpl";

	/**
	 * JNDI name used for creating the bracket EJB home.
	 */
	private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.License";

	/**
	 * Method create creates either an EJB access class or a pure java access
	 * class.
	 * 
	 * @return an interface to a new instance of a Topaz Task Based Process
	 */
	public static LicenseTBP create() throws NamingException, CreateException, RemoteException, ClassNotFoundException,
			IllegalAccessException, InstantiationException
	{
		// The LicenseTBP Class is looked up once, cached in licenseTBPClass, and used to name the
		// logger; a missing class surfaces as NoClassDefFoundError.
		Category logger = Log4jCategoryFactory.getInstance(licenseTBPClass == null ? (licenseTBPClass = classForName("com.melsaro.topaz.tmc.bizprocess.license.LicenseTBP")) : licenseTBPClass);
		// Same dual-path creation as the other factories, but every failure is logged before it is
		// rethrown.
		return (LicenseTBP) getObject(CLASS_NAME, JNDI_NAME, logger);
	}

	/**
	 * Method getObject is an internal method. It creates either an EJB access
	 * class, or a pure Java access class.
	 * 
	 * @param className
	 *            name of the pure Java access class
	 * @param jndi
	 *            bindings name of the EJB object bracket
	 * @param logger
	 *            a Log4J category, logs error messages
	 * @return a new instance of either an EJB access or a pure Java access class.
	 */
	public static Object getObject(String className, String jndi, Category logger) throws NamingException, CreateException, RemoteException,
			ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		// Always assigned on success, since each failing branch throws.
		Object retVal = null;

		// check whether or not EJB container is used
		if (BizProcessUtils.useEJB())
		{
			// create an EJB version of TBP

			// create a naming context, in order to get the bracket EJB home
			Context context = null;
			// The failure is logged here and then rethrown, so the caller still sees the original
			// NamingException.
			try
			{
				context = BizProcessUtils.getInitialContext();
			} catch (NamingException e)
			{
				logger.error("Failed locating the naming service (JNDI).", e);
				throw e;
			}

			// get a pointer to home interface
			Object objRef = context.lookup(jndi);
			// This is a plain cast of the JNDI result, with no narrowing step.
			LicenseHome objHome = (LicenseHome) objRef;

			try
			{
				// Each distinct creation failure is logged with its own message before being
				// rethrown.
				retVal = objHome.create();
			} catch (CreateException e)
			{
				logger.error("Can't create EJB object.", e);
				throw e;
			} catch (RemoteException e)
			{
				logger.error("A Remote Method Invocation (RMI) error cought " + "while trying to creating a TBP object.", e);
				throw e;
			}
		}
		else
		{
			// create a pure Java version of TBP

			try
			{
				// This is the non-container path, which requires LicenseImpl to be on the
				// classpath with an accessible no-argument constructor.
				Class clazz = Class.forName(className);
				retVal = clazz.newInstance();
			}
			catch (ClassNotFoundException e)
			{
				logger.error("Cann't locate the TBP's class.", e);
				throw e;
			} catch (IllegalAccessException e)
			{
				logger.error("Illegal access error cought " + "while trying to create a TBP instance (security error).", e);
				throw e;
			} catch (InstantiationException e)
			{
				logger.error("Instantiation error cought " + "while creating a TBP instance.", e);
				throw e;
			}
		}

		return retVal;
	} 

	public LicenseFactory()
	{
		
    }

	/**
	 * A lazily filled cache that create() uses; it is not synchronized, so concurrent first calls
	 * may each resolve the class, which is harmless.
	 */
	static Class licenseTBPClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so it can be
	 * used inside an expression.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

}
