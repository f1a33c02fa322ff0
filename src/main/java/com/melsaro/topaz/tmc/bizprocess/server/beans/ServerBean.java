package com.melsaro.topaz.tmc.bizprocess.server.beans;

import com.melsaro.topaz.tmc.bizprocess.server.ServerImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean exposing the server business process implementation.
 */
public class ServerBean extends ServerImpl implements SessionBean {

    /** The bean holds the front bean (the EJBObject implementation of the interface) context. */
    private SessionContext sessionContext;

    /**
     * Default ctor as required by EJB specification.
     */
    public ServerBean() {}

    /**
     * Creates the bean; nothing needs to be initialised.
     */
    public void ejbCreate() throws CreateException, RemoteException {
    }
}
