/*
 * Session bean that lets the container host AlertImpl's logic, adding the public no-arg
 * constructor and an empty ejbCreate matching AlertHome's no-arg create().
 */
package com.melsaro.topaz.tmc.bizprocess.alert.beans;

import com.melsaro.topaz.tmc.bizprocess.alert.AlertImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Implements <code>AlertTBP</code> interface
 * by extending AlertImpl class.
 */
public class AlertBean extends AlertImpl implements SessionBean {
    private SessionContext sessionContext;

    public AlertBean() {}

    // SessionBean methods

    public void ejbCreate() throws CreateException, RemoteException {
    }
}
