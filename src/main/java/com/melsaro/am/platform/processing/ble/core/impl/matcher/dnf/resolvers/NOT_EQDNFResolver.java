/*
 * Wraps an EQDNFResolver in NegativeResolver, returning every added rule whose EQ value differs
 * from the fact.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers;

import com.melsaro.am.platform.processing.ble.expression.Operation;

class NOT_EQDNFResolver extends NegativeResolver {
    public NOT_EQDNFResolver(String key) {
        super(key, Operation.NOT_EQ, new EQDNFResolver(key));
    }
}
