/*
 * Builds a UsersTBP in one of two ways. When BizProcessUtils reports EJB in use, it looks up the
 * Users home through JNDI and calls create. Otherwise it reflectively instantiates the
 * implementation class. Each caught failure is logged to the supplied category and rethrown
 * unchanged, so callers see the original exception type.
 */
package com.melsaro.topaz.tmc.bizprocess.users;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.users.beans.UsersHome;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

/**
 * This class is the factory that creates the Users instances,
 * either through the EJB home or directly by class name.
 */
public class UsersFactory implements TopazBizProcessFactory
{
	/**
	 * Used only when EJB is off; newInstance needs an accessible no-argument constructor.
	 */
	private final static String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.users.UsersImpl";
	/**
	 * Used only when EJB is on; the bound object is cast directly to UsersHome.
	 */
	private final static String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.Users";

	/*
	 * Creates a new UsersTBP
	 * @return a UsersTBP
	 */
	public static UsersTBP create() throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		// Logging goes to the UsersTBP category rather than one for this factory.
		Category category = Log4jCategoryFactory.getInstance(UsersTBP.class);
		return(UsersTBP) getObject( CLASS_NAME, JNDI_NAME, category);
	}

	/**
	 * Unlike UserFactory, the direct path calls no init: the instance is returned as constructed
	 * and create casts it to UsersTBP.
	 */
	public static Object getObject( String sClassName, String sJndiName, Category category ) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		Object oObjectToBuild = null;

		if( BizProcessUtils.useEJB() == true )
		{
			Context ic = null;

			try
			{
				ic = BizProcessUtils.getInitialContext();
			}
			catch( NamingException ne )
			{
				category.error( "Failed locating the naming service (JNDI).", ne );
				throw ne;
			}

			// A NamingException from this lookup is outside any try, so it propagates without a
			// log entry.
			UsersHome ejbHome = (UsersHome) ic.lookup( sJndiName );
			try
			{
				oObjectToBuild = ejbHome.create();
			}
			catch( CreateException ce )
			{
				category.error( "Can't create EJB object.", ce );
				throw ce;
			}
			catch( RemoteException re )
			{
				category.error( "A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", re );
				throw re;
			}
		}
		else
		{
			try
			{
				oObjectToBuild = Class.forName(sClassName).newInstance();
			}
			catch( ClassNotFoundException cnfe)
			{
				category.error( "Cann't locate the TBP's class.", cnfe );
				throw cnfe;
			}
			catch( IllegalAccessException iae)
			{
				category.error( "Illegal access error cought while trying to create a TBP instance (security error).", iae );
				throw iae;
			}
			catch( InstantiationException ine)
			{
				category.error( "Instantiation error cought while creating a TBP instance.", ine );
				throw ine;
			}
		}
		return oObjectToBuild;
	}
}
