/*
 * Home interface through which clients obtain a SettingsRemote by calling create(). Creation
 * failures surface as CreateException.
 */
package com.melsaro.topaz.settings.bean;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SettingsHome extends EJBHome {

    /**
     * @return &lt;code&gt;SettingsRemote&lt;/code&gt;
     */
    public SettingsRemote create()
            throws RemoteException, CreateException;
}
