package com.melsaro.infra.config.idgen.service.beans;

import com.melsaro.infra.config.idgen.IDGenException;
import com.melsaro.infra.config.idgen.IDGenManager;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Stateless session bean of the IDGen service (remote IDGenRemote, home IDGenHome): reserves
 * ranges of IDs in the management database through IDGenManager.
 */
public class IDGenBean implements SessionBean {

    /**
     * The bean keeps no state between calls, so every lifecycle method has nothing to do.
     */
    public void ejbCreate() {
    }

    /**
     * Reserves size consecutive IDs of the sequence namespace/key (created with initval when it
     * does not exist yet) and returns the first of them.
     */
    public long range(String namespace, String key, int size, int initval) throws IDGenException {
        // Every call goes through IDGenManager.init, so a sequence that does not exist yet is
        // created with initval on first use.
        return IDGenManager.init(namespace, key, initval).range(size);
    }

    public void setSessionContext(SessionContext context) {
    }

    public void ejbRemove() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }
}
