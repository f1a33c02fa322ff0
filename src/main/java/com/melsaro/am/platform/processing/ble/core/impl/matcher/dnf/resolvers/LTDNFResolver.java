/*
 * Numeric resolver for LT; it passes flags (false, false), differing from GT only in the second
 * flag.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers;

import com.melsaro.am.platform.processing.ble.expression.Operation;

public final class LTDNFResolver extends NumberDNFResolver {
    LTDNFResolver(String key) {
        super(key, Operation.LT, false, false);
    }
}
