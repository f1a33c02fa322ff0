/*
 * Session bean that takes its settings behaviour from SettingsImpl and adds only an empty
 * ejbCreate for the container.
 */
package com.melsaro.topaz.settings.bean;

import com.melsaro.topaz.settings.SettingsImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class SettingsBean extends SettingsImpl implements SessionBean {

    private SessionContext sessionContext;

    public SettingsBean() {
    }

    public void ejbCreate() throws CreateException, RemoteException {
    }
}
