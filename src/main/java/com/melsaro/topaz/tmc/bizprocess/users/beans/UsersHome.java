/*
 * Home interface the container uses to create a remote users business-process object with no
 * arguments.
 */
package com.melsaro.topaz.tmc.bizprocess.users.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

public interface UsersHome extends TopazBizProcessHome
{
	public  UsersRemote create() throws java.rmi.RemoteException, javax.ejb.CreateException;
}
