/*
 * Shared base for the DNF resolvers: stores the selector key and the operation each one handles,
 * both set once in the constructor and read back through the two getters.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers;

import com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.DNFResolver;
import com.melsaro.am.platform.processing.ble.expression.Operation;

abstract public class AbstractResolver implements DNFResolver {
    private String _key;
    private Operation _op;

    public AbstractResolver(String key, Operation op) {
        _key = key;
        _op = op;
    }

    public Operation getOperation() {
        return _op;
    }

    public String getKey() {
        return _key;
    }
    protected long _startedAt;
    protected boolean _statistics = false;

}
