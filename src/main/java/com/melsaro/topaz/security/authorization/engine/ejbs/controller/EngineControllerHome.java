/*
 * Remote EJB home whose only creation method binds a new EngineController to the given
 * TopazSubject; EngineFactory caches this home.
 */
package com.melsaro.topaz.security.authorization.engine.ejbs.controller;

import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * This interface is a javax.ejb EJBHome.
 *
 */

public interface EngineControllerHome extends EJBHome
{

    public EngineController create(TopazSubject subject)
    	throws CreateException, RemoteException;

}
