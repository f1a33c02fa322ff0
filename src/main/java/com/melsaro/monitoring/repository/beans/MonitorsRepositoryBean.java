package com.melsaro.monitoring.repository.beans;

import com.melsaro.monitoring.repository.MonitorsRepositoryImpl;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Stateless session bean of the monitors repository (home MonitorsRepositoryHome, remote
 * MonitorsRepositoryRemote); its business methods come from MonitorsRepositoryImpl.
 */
public class MonitorsRepositoryBean extends MonitorsRepositoryImpl implements SessionBean {

    /**
     * Holds no state, so the lifecycle callbacks do nothing and the session context is not kept.
     */
    public void ejbCreate() {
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
