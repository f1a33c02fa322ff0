/*
 * Picks the ViewManagerAPI implementation from the viewmanager.ejb property: the remote delegate
 * when it reads true, otherwise the local one.
 */
package com.melsaro.am.admin.viewmanager;

import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerApiCreateException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * creates the view manager api
 */
public class ViewManagerApiFactory {

    private ViewManagerApiFactory(){
    }

    public static ViewManagerAPI createViewManagerAPI() throws ViewManagerApiCreateException{
        ViewManagerAPI api = null;
        String strIsRemote = VMUtils.getProperty("viewmanager.ejb", null);
        // Boolean.valueOf is true only for "true" in any letter case, so a missing property (null)
        // or any other text selects the local delegate.
        boolean isRemote = Boolean.valueOf(strIsRemote).booleanValue();
        if (isRemote)
            try{
                // Naming, remote and create failures from the remote delegate's constructor are
                // each rethrown as ViewManagerApiCreateException, keeping the cause.
                api = new ViewManagerRemoteApiDelegate();
            } catch(NamingException ne){
                throw new ViewManagerApiCreateException("Could not create API due to naming exception", ne);
            } catch(RemoteException re){
                throw new ViewManagerApiCreateException("Could not create API due to remote exception", re);
            } catch(CreateException ce){
                throw new ViewManagerApiCreateException("Could not create API due to create exception", ce);
            }
        else
            api = new ViewManagerLocalApiDelegate();
        return api;
    }
}
