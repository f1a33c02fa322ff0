/*
 * Wraps a PREFIXDNFResolver in NegativeResolver, returning every added rule that the PREFIX
 * resolver does not return for the fact.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers;

import com.melsaro.am.platform.processing.ble.expression.Operation;

class NOT_PREFIXDNFResolver extends NegativeResolver {
    public NOT_PREFIXDNFResolver(String key) {
        super(key, Operation.NOT_PREFIX, new PREFIXDNFResolver(key));
    }
}
