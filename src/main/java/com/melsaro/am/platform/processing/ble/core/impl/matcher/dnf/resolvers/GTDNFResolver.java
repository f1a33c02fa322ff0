/*
 * Numeric resolver for GT; it passes flags (false, true), where GTEQ passes (true, true) and LT
 * passes (false, false).
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers;

import com.melsaro.am.platform.processing.ble.expression.Operation;

public final class GTDNFResolver extends NumberDNFResolver {

    GTDNFResolver(String key) {
        super(key, Operation.GT, false, true);
    }
}
