/*
 * Runs UserImpl as an EJB session bean. Each ejbCreate overload identifies the user by login and
 * password, by login context or by numeric id, hands that to the matching UserImpl.init, and
 * records an optional caller stack trace. Overloads without a trace forward to their
 * three-argument or two-argument form with null. Passivation drops the logging category and
 * activation recreates it, so the category is not carried through passivation.
 */
package com.melsaro.topaz.tmc.bizprocess.user.beans;

import com.melsaro.security.authentication.LoginContext;
import com.melsaro.topaz.tmc.bizprocess.user.UserImpl;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * The User bean class
 */
public class UserBean extends UserImpl implements SessionBean 
{
	private SessionContext sessionContext;
	
	/** the call stack by which the bean was created */
	private String _ownerStackTrace = null;
	
	/* **********************************************************************************************
	 * ******************************                                ********************************
	 * ******************************         Init methods           ********************************
	 * ******************************                                ********************************
	 * **********************************************************************************************/

	/**
	 *@ejb.create-method
	 */
	public void ejbCreate( java.lang.String sUserLogin, java.lang.String sPassword ) throws javax.ejb.CreateException, RemoteException, UserUnknownException
	{
		// Forwards a null trace, so beans created without the debug argument keep _ownerStackTrace
		// null.
		this.ejbCreate( sUserLogin, sPassword, null );
	}

	/**
	 *@ejb.create-method
	 */
	public void ejbCreate( java.lang.String sUserLogin, java.lang.String sPassword, java.lang.String sOwnerStackTrace ) throws javax.ejb.CreateException, RemoteException, UserUnknownException
	{
		// init runs before the trace is stored; if it throws UserUnknownException the create fails
		// and no trace is recorded.
		this.init( sUserLogin, sPassword );
		_ownerStackTrace =  sOwnerStackTrace;
	}

	/**
	 *@ejb.create-method
	 */
	public void ejbCreate( java.lang.StringBuffer sUserLogin, java.lang.StringBuffer sPassword ) throws javax.ejb.CreateException, RemoteException, UserUnknownException
	{
		this.ejbCreate( sUserLogin, sPassword, null );
	}
	
	/**
	 *@ejb.create-method
	 */
	public void ejbCreate( LoginContext loginCtx, java.lang.String sOwnerStackTrace ) throws javax.ejb.CreateException, RemoteException, UserUnknownException
	{
		// Login-context creation has no overload without a trace; UserFactory passes null here
		// when debug logging is off.
		this.init(loginCtx);
		_ownerStackTrace =  sOwnerStackTrace;
	}	

	/**
	 *@ejb.create-method
	 */
	public void ejbCreate( java.lang.StringBuffer sUserLogin, java.lang.StringBuffer sPassword, java.lang.String sOwnerStackTrace ) throws javax.ejb.CreateException, RemoteException, UserUnknownException
	{
		// Same order as the String variant: the user is resolved first, then the trace is kept.
		this.init( sUserLogin, sPassword );
		_ownerStackTrace =  sOwnerStackTrace;
	}

	/**
	 *@ejb.create-method
	 */
	public void ejbCreate( int iUserId ) throws javax.ejb.CreateException, RemoteException, UserUnknownException
	{
		this.ejbCreate( iUserId, null );
	}

	/**
	 *@ejb.create-method
	 */
	public void ejbCreate( int iUserId, java.lang.String sOwnerStackTrace ) throws javax.ejb.CreateException, RemoteException, UserUnknownException
	{
		// UserFactory takes this path for any nonzero id, including the admin id 1 used by
		// createSuperUser.
		this.init( iUserId );
		_ownerStackTrace = sOwnerStackTrace;
	}

	/* **********************************************************************************
	 * ***********************************                ************************************
	 * ***********************************  Default Methods   ************************************
	 * ***********************************                ************************************
	 * **********************************/

	/**
        * @see javax.ejb.SessionBean#ejbPassivate()
        */
	public void ejbPassivate()
	{
		// Clearing the category keeps it out of the passivated state; ejbActivate must restore it
		// before any logging.
		_category = null;
	}

	/**
        * @see javax.ejb.SessionBean#ejbActivate()
        */
	public void ejbActivate()
	{
		// Restores the category cleared in ejbPassivate, keyed on UserBean.class.
		_category = Log4jCategoryFactory.getInstance(UserBean.class);
	}

	/**
        * @see javax.ejb.SessionBean#ejbRemove()
        */
	public void ejbRemove()
	{
	}
}
