/*
 * Builds a selector expression leaf for use as a template; it may have no value type and records
 * whether its value text is a reference value. A null type passed to setType is stored in the base
 * leaf as STRING and flagged, so getType reports null again. The constructor without a type passes
 * null to the base constructor directly.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config.dnode;

import com.melsaro.am.platform.processing.ble.expression.ExpressionLeaf;
import com.melsaro.am.platform.processing.ble.expression.Operation;
import com.melsaro.am.platform.processing.ble.expression.ValueType;

/**
 * This class represent expression selector leaf template. Enables null type.
 */
public class ExpressionLeafTemplate extends ExpressionLeaf {
    /**
     * Set only by the constructors and read through isRefValue.
     */
    private boolean _refValue;
    private boolean _fakeType;

    public ExpressionLeafTemplate(String key, Operation operation, ValueType type, String valueText, boolean isReferenceValue) {
        super(key, operation, type, valueText);
        _refValue = isReferenceValue;
    }

    /**
     * Creates a leaf without a type.
     */
    public ExpressionLeafTemplate(String key, Operation operation, String valueText, boolean isReferenceValue) {
        super(key, operation, null, valueText);
        _refValue = isReferenceValue;
    }

    public void setType(ValueType type) {
        // The base leaf holds STRING while getType reports null. A later non-null setType does not
        // reset the flag, so getType keeps returning null.
        if (type == null) { // Mark fake type as String
            super.setType(ValueType.STRING);
            _fakeType = true;
        } else {
            super.setType(type);
        }
    }

    public ValueType getType() {
        if (_fakeType) {
            return null; // Mark selector template as "None"
        }
        return super.getType();
    }

    public boolean isRefValue() {
        return _refValue;
    }
}
