package com.melsaro.infra.config.metadata.beans;

import com.melsaro.infra.config.metadata.MetaDataImpl;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Stateless session bean of the metadata service (home MetaDataHome, remote MetaDataRemote); its
 * business methods come from MetaDataImpl.
 */
public class MetaDataBean extends MetaDataImpl implements SessionBean {

    /**
     * The bean holds no resources, so every container callback is empty.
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
