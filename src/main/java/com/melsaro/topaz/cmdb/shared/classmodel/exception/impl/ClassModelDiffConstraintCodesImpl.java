/*
 * Mutable set of constraint codes built on HashSet, so adding a code equal to one already present
 * (same int code) leaves the set unchanged. getIterator returns the shared empty iterator while
 * nothing has been added, otherwise a read-only wrapper over the set's iterator.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCode;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCodes;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.HashSet;

class ClassModelDiffConstraintCodesImpl extends HashSet implements ClassModelDiffConstraintCodes {
    public void add(ClassModelDiffConstraintCode constraintCode) {
        super.add(constraintCode);
    }

    public ReadOnlyIterator getIterator() {
        if (super.size() == 0) {
            return EmptyIterator.getInstance();
        } else {
            return new ReadOnlyIteratorImpl(this.iterator());
        }
    }
}
