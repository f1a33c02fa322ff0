/*
 * Home interface that hands out remote references to the Upgrader session bean.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.upgrade.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * Home interface for <code>UpgraderBean</code>
 */
public interface UpgraderHome extends TopazBizProcessHome {
    /**
     * The container creates the bean; failures surface as CreateException or RemoteException.
     */
    public UpgraderRemote create()   throws RemoteException, CreateException;
}
