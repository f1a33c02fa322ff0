package com.melsaro.topaz.tmc.bizprocess.application.beans;

import com.melsaro.topaz.tmc.bizprocess.application.ApplicationImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * A SessionBean subclass for TBP ApplicationImpl.
 */
public class ApplicationBean extends ApplicationImpl implements SessionBean {
    /**
     * No method shown reads this context. The business methods come from ApplicationImpl, the same
     * class embedded mode instantiates directly.
     */
    private SessionContext sessionContext;

    /**
     * Called when the bean is created.
     *
     * @throws <code>CreateException</code> the create operation failed.
     * @throws <code>RemoteException</code> a Remote Method Invocation (RMI) error occured trying to create.
     */
    public void ejbCreate() throws CreateException, RemoteException {
        // nothing special here
    }

}
