/*
 * Home looked up by CustomReportFactory; create returns a CustomReportRemote stub or throws
 * CreateException or RemoteException.
 */
package com.melsaro.topaz.tmc.bizprocess.customreport.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface CustomReportHome extends TopazBizProcessHome {
    public CustomReportRemote create() throws RemoteException, CreateException;
}
