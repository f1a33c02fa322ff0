package com.melsaro.topaz.admincenter.core.bizprocess.admincenter.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 *         <p/>
 *         AdminCenterHome is extended by the AdminCenter EJB's home interface.
 *         This interface is used by clients to obtain references to instances of
 *         the AdminCenter EJB.
 */
public interface AdminCenterHome extends TopazBizProcessHome {
    /**
     * Takes no arguments, so the bean must keep a matching no-argument ejbCreate.
     */
    AdminCenterRemote create() throws RemoteException, CreateException;
}
