/*
 * Immutable pair of a login context and a metadata query, sent to the metadata service.
 */
package com.melsaro.infra.config.metadata;

import com.melsaro.security.authentication.LoginContext;

import java.io.Serializable;

/**
 * A metadata query on behalf of a login.
 */
public class MDRequest implements Serializable {

    private final LoginContext loginContext;
    private final MDQuery query;

    /**
     * Package-private, so only code in this package, such as MDRequestFactory, builds requests.
     */
    MDRequest(LoginContext loginContext, MDQuery query) {
        this.loginContext = loginContext;
        this.query = query;
    }

    public LoginContext getLoginContext() {
        return loginContext;
    }

    public MDQuery getQuery() {
        return query;
    }
}
