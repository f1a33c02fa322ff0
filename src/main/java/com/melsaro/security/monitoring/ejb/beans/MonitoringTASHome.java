package com.melsaro.security.monitoring.ejb.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * Home Interface for the Monitoring TAS Stateless Session Bean.
 */
public interface MonitoringTASHome extends TopazBizProcessHome
{

	/**
	 * Creates a Monitoring TAS bean object and returns a remote reference to it.
	 * @return a reference to the remote interface of the Monitoring TAS bean.
	 */
	MonitoringTASRemote create() throws RemoteException, CreateException;

}
