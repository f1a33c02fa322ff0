package com.melsaro.topaz.security.authorization.engine.ejbs.manager;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Stateless session bean of the authorization model's administration (home EngineManagerHome,
 * remote EngineManager); its business methods come from EngineManagerImpl.
 */
public class EngineManagerBean extends EngineManagerImpl implements SessionBean {

    /**
     * Nothing to prepare: the inherited business methods keep no state between calls.
     */
    public void ejbCreate() {
    }

    /**
     * The context is not kept; nothing here uses it.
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
