/*
 * Remote EJB interface through which clients ask the chart engine for a Chart, built by the
 * generator named by id from raw data and a UI definition, optionally limited by a timeout in
 * seconds.
 */
package com.melsaro.topaz.chartengine;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface ChartEngine extends EJBObject {

  /* without timeout feature */
  public Chart getChart(String chartGeneratorId, String rawData, String uiDefinition, int flags) throws RemoteException,ChartEngineTimeOut;
  /* with timeout feature */
  public Chart getChart(String chartGeneratorId, String rawData, String uiDefinition, int flags,int timeoutInSeconds) throws RemoteException,ChartEngineTimeOut;
}
