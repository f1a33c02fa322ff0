/*
 * EJB home whose create call yields the remote bean that DataCollectFactory hands to callers.
 */
package com.melsaro.topaz.tmc.bizprocess.datacollect.beans;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DataCollectHome extends EJBHome {

  DataCollectRemote create() throws RemoteException, CreateException;

}
