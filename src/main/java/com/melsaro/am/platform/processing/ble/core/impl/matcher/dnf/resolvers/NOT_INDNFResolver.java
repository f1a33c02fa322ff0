/*
 * Wraps an INDNFResolver in NegativeResolver, returning every added rule whose list lacks the
 * fact's value.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers;

import com.melsaro.am.platform.processing.ble.expression.Operation;

class NOT_INDNFResolver extends NegativeResolver {
    public NOT_INDNFResolver(String key) {
        super(key, Operation.NOT_IN, new INDNFResolver(key));
    }
}
