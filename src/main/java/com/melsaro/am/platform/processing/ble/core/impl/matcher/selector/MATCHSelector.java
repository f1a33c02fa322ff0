/*
 * Selector whose constructor hands key and value to the base class and whose operation is always
 * MATCH, fixed per class.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.selector;

import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;
import com.melsaro.am.platform.processing.ble.expression.Operation;

final class MATCHSelector extends Selector {
    MATCHSelector(String key, Object value) {
        super(key, value);
    }

    public Operation getOperation() {
        return Operation.MATCH;
    }
}
