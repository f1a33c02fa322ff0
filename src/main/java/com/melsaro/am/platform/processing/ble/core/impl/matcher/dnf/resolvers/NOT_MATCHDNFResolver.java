/*
 * Wraps a MATCHDNFResolver in NegativeResolver, returning every added rule whose pattern fails to
 * match the fact.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers;

import com.melsaro.am.platform.processing.ble.expression.Operation;

class NOT_MATCHDNFResolver extends NegativeResolver {
    public NOT_MATCHDNFResolver(String key) {
        super(key, Operation.NOT_MATCH, new MATCHDNFResolver(key));
    }
}
