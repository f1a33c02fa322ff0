/*
 * EJB home interface whose create() returns the remote SiteScopeTMCRemote view of the SiteScope
 * business process.
 */
package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface SiteScopeTMCHome extends TopazBizProcessHome{
    public SiteScopeTMCRemote create() throws RemoteException, CreateException;	
}
