/*
 * Singleton, always-empty constraint code collection: getInstance returns the one instance created
 * when the class initializes, iteration yields the shared empty iterator, and add rejects every
 * code with UnsupportedOperationException.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCode;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCodes;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

public class EmptyClassModelDiffConstraintsCodes implements ClassModelDiffConstraintCodes {
    /**
     * @return Returns the shared instance.
     */
    public static ClassModelDiffConstraintCodes getInstance() {
        return _theInstance;
    }

    /**
     * Set during class initialization, which finishes before any outside getInstance call runs, so
     * the getter declared above it does not see null.
     */
    private static final ClassModelDiffConstraintCodes _theInstance = new EmptyClassModelDiffConstraintsCodes();

    private EmptyClassModelDiffConstraintsCodes() {
    }

    public void add(ClassModelDiffConstraintCode constraintCode) {
        throw new UnsupportedOperationException();
    }

    public ReadOnlyIterator getIterator() {
        return EmptyIterator.getInstance();
    }
}
