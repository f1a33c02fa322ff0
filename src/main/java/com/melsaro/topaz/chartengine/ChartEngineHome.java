/*
 * EJB home interface whose create call returns a remote ChartEngine.
 */
package com.melsaro.topaz.chartengine;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ChartEngineHome extends EJBHome {

  ChartEngine create() throws RemoteException, CreateException;
}
