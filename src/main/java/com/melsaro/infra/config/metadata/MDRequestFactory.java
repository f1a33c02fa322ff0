/*
 * Builds metadata requests after checking that both of their parts are present.
 */
package com.melsaro.infra.config.metadata;

import com.melsaro.infra.config.metadata.core.MDException;
import com.melsaro.security.authentication.LoginContext;

/**
 * Creates metadata requests.
 */
public class MDRequestFactory {

    public static MDRequest create(LoginContext loginContext, MDQuery query) throws MDException {
        // A request built here always carries a login context and a query; a missing one fails at
        // once rather than later on the server.
        if (loginContext == null || query == null) {
            throw new MDException("A metadata request needs a login context and a query");
        }
        return new MDRequest(loginContext, query);
    }
}
