/*
 * Wraps a SUFFIXDNFResolver in NegativeResolver, returning every added rule that the SUFFIX
 * resolver does not return for the fact.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers;

import com.melsaro.am.platform.processing.ble.expression.Operation;

class NOT_SUFFIXDNFResolver extends NegativeResolver {
    public NOT_SUFFIXDNFResolver(String key) {
        super(key, Operation.NOT_SUFFIX, new SUFFIXDNFResolver(key));
    }
}
