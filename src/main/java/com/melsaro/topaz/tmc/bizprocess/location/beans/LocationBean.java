/*
 * Makes LocationImpl a session bean; all behavior is inherited, and the empty ejbCreate adds no
 * setup when a bean is created.
 */
package com.melsaro.topaz.tmc.bizprocess.location.beans;

import com.melsaro.topaz.tmc.bizprocess.location.LocationImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class LocationBean extends LocationImpl implements SessionBean {
    private SessionContext sessionContext;

    public void ejbCreate() throws CreateException, RemoteException {
    }
}
