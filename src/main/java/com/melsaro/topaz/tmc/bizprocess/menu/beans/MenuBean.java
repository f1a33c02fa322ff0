package com.melsaro.topaz.tmc.bizprocess.menu.beans;

import com.melsaro.topaz.tmc.bizprocess.menu.MenuImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * This is the Session Bean implementation to the Menu Remote interface.
 */
public class MenuBean extends MenuImpl implements SessionBean {
	/**
	 * No code in this class sets or reads this field.
	 */
	private SessionContext sessionContext;

	/**
	 * Creates the SessionBean.
	 * @exception javax.ejb.CreateException
	 * @exception java.rmi.RemoteException
	 */
	public void ejbCreate() throws CreateException, RemoteException {
	}
}
