/*
 * EJB home whose create method gives clients a ViewManagerController remote object.
 */
package com.melsaro.am.admin.viewmanager;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ViewManagerControllerHome extends EJBHome {

    public ViewManagerController create() throws RemoteException, CreateException;

}
