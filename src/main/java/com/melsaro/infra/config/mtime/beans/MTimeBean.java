package com.melsaro.infra.config.mtime.beans;

import com.melsaro.infra.utils.time.MTimeManager;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Stateless session bean of the MTime service (remote MTimeRemote, home MTimeHome): the clock of
 * the server it runs on.
 */
public class MTimeBean implements SessionBean {

    /**
     * The bean keeps no state, so this and the other lifecycle callbacks have nothing to do, but
     * SessionBean still requires them.
     */
    public void ejbCreate() {
    }

    /** Current GMT time, in seconds since the epoch. */
    public double getGMTTime() {
        return MTimeManager.getEasyTime();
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
