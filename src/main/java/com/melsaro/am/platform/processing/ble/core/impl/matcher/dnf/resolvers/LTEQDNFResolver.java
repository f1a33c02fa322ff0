/*
 * Numeric resolver for LTEQ; it passes flags (true, false), differing from LT only in the first
 * flag.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers;

import com.melsaro.am.platform.processing.ble.expression.Operation;

public final class LTEQDNFResolver extends NumberDNFResolver {
    LTEQDNFResolver(String key) {
        super(key, Operation.LTEQ, true, false);
    }
}
