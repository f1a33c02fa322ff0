/*
 * Local EJB home that binds a new LocalEngineController to a TopazSubject; EngineFactory looks it
 * up on each call.
 */
package com.melsaro.topaz.security.authorization.engine.ejbs.controller;

import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface LocalEngineControllerHome extends EJBLocalHome {
    public LocalEngineController create(TopazSubject subject) throws CreateException;
}
