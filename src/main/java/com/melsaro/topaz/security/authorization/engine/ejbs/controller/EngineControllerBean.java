package com.melsaro.topaz.security.authorization.engine.ejbs.controller;

import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Stateful session bean of the authorization engine for one subject, with a remote view
 * (EngineControllerHome, EngineController) and a local one (LocalEngineControllerHome,
 * LocalEngineController); its business methods come from EngineControllerImpl.
 */
public class EngineControllerBean extends EngineControllerImpl implements SessionBean {

    /** Binds the controller to the subject of all its checks. */
    public void ejbCreate(TopazSubject subject) {
        // The only place the bean gets its subject; every check of EngineControllerImpl runs for
        // it.
        this.subject = subject;
    }

    /**
     * The context is not kept.
     */
    public void setSessionContext(SessionContext context) {
    }

    public void ejbRemove() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }
}
