package com.melsaro.topaz.tmc.bizprocess.scheduler.beans;

import com.melsaro.topaz.tmc.bizprocess.scheduler.SchedulerImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean exposing the scheduler business process implementation.
 */
public class SchedulerBean extends SchedulerImpl implements SessionBean {

    /** The bean holds the front bean (the EJBObject implementation of the interface) context. */
    private SessionContext sessionContext;

    /**
     * Default ctor as required by EJB specification.
     */
    public SchedulerBean() {}

    /**
     * Creates the bean; nothing needs to be initialised.
     */
    public void ejbCreate() throws CreateException, RemoteException {
    }

}
