/*
 * Exposes the UsersImpl business logic as a session bean; the container creates it through
 * ejbCreate, which takes no arguments and does no setup.
 */
package com.melsaro.topaz.tmc.bizprocess.users.beans;

import com.melsaro.topaz.tmc.bizprocess.users.UsersImpl;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class UsersBean extends UsersImpl implements SessionBean {

	private SessionContext sessionContext;
	public UsersBean() {
	}

	public void ejbCreate() throws javax.ejb.CreateException, java.rmi.RemoteException
	{
	}

}
