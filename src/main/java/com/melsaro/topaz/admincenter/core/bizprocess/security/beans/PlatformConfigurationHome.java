/*
 * EJB home whose create method returns a PlatformConfigurationRemote, reporting remote or creation
 * failures as checked exceptions.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface PlatformConfigurationHome extends TopazBizProcessHome {

	public abstract PlatformConfigurationRemote create() throws RemoteException, CreateException;

}
