/*
 * Business-process contract with one remove method, which may throw RemoteException.
 */
package com.melsaro.topaz.tmc.bizprocess;

import java.rmi.RemoteException;

public interface TopazBizProcess
{
	public abstract void remove()
	throws RemoteException;
}
