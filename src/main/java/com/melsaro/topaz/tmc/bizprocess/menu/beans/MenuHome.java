package com.melsaro.topaz.tmc.bizprocess.menu.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * This is the Home interface for a Menu Stateless Session Bean.
 */
public interface MenuHome extends TopazBizProcessHome {

	/**
	 * Creates an instance of an Menu SessionBean.
	 * 
	 * @exception RemoteException
	 * @exception CreateException
	 * @return com.melsaro.topaz.tmc.bizprocess.menu.beans.MenuRemote Remote
	 *         interface that is returned to access the Menu session bean.
	 */
	MenuRemote create() throws RemoteException, CreateException;
}
