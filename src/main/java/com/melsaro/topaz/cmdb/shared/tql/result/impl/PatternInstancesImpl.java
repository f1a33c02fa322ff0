/*
 * An ordered list of pattern instances backed by ArrayList, so instances keep insertion order and
 * duplicates are kept. When the list is empty, the iterator is the shared empty iterator;
 * otherwise the list's own iterator is wrapped in ReadOnlyIteratorImpl.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternInstance;
import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternInstances;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

class PatternInstancesImpl extends ArrayList implements PatternInstances {

    public ReadOnlyIterator getInstancesIterator() {
        if (size() == 0) {
            return EmptyIterator.getInstance();
        }

        return new ReadOnlyIteratorImpl(iterator());
    }

    public void add(PatternInstance instance) {
        super.add(instance);
    }

    public int size() {
        return super.size();
    }
}
