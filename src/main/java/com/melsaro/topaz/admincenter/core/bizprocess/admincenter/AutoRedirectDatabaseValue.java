package com.melsaro.topaz.admincenter.core.bizprocess.admincenter;

import java.io.Serializable;

/**
 * This class should represent the data stored in the database. It will enable an auto-redirect spcific client - to
 * inforce a predefined redirect.
 *
 */
public class AutoRedirectDatabaseValue implements Serializable {
    private SessionAttributesWrapper sessionWrapper = null;
    private String queryString = null;

    /**
     * No checks are made; either argument may be null.
     */
    public AutoRedirectDatabaseValue(SessionAttributesWrapper sessionWrapper, String queryString) {
        this.sessionWrapper = sessionWrapper;
        this.queryString = queryString;
    }

    public SessionAttributesWrapper getSessionAttributesWrapper() {
        return sessionWrapper;
    }

    public String getQueryString() {
        return queryString;
    }
}
