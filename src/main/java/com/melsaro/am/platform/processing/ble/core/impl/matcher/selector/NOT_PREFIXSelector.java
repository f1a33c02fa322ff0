/*
 * Selector whose constructor hands key and value to the base class and whose operation is always
 * NOT_PREFIX, fixed for this class.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.selector;

import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;
import com.melsaro.am.platform.processing.ble.expression.Operation;

final class NOT_PREFIXSelector extends Selector {
    NOT_PREFIXSelector(String key, Object value) {
        super(key, value);
    }

    public Operation getOperation() {
        return Operation.NOT_PREFIX;
    }
}
