package com.melsaro.topaz.admincenter.core.bizprocess.admincenter.beans;

import com.melsaro.topaz.admincenter.core.bizprocess.admincenter.AdminCenterImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;

/**
 *         <p/>
 *         AdminCenterBean is the Session Bean class for the AdminCenter EJB.
 *         This class implements the bean's business logic via its remote and home
 *         interfaces.
 */
public class AdminCenterBean extends AdminCenterImpl implements SessionBean
{
    /**
     * Matches the no-argument create() of the home interface. The business logic comes from
     * AdminCenterImpl.
     */
    public void ejbCreate() throws CreateException, RemoteException {
    }


}
