/*
 * Numeric resolver for GTEQ; it passes flags (true, true), differing from GT only in the first
 * flag.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers;

import com.melsaro.am.platform.processing.ble.expression.Operation;

public final class GTEQDNFResolver extends NumberDNFResolver {

    GTEQDNFResolver(String key) {
        super(key, Operation.GTEQ, true, true);
    }
}
