/*
 * Base class for list-valued properties; the constructor wraps the given values in
 * ReadOnlyCmdbPropertyValues before storing them.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;

abstract class AbstractCmdbListProperty extends AbstractCmdbProperty {

    protected AbstractCmdbListProperty(String key, CmdbPropertyValues value) {
        super(key, new ReadOnlyCmdbPropertyValues(value));
    }

    protected AbstractCmdbListProperty() {
    }
}
