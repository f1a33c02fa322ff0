/*
 * Holds paths in a HashSet, so adding a path equal to one already held leaves the set unchanged.
 * Iteration follows hash order, not insertion order.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.path.Path;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Paths;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.HashSet;

class PathsImpl extends HashSet implements Paths {

    public ReadOnlyIterator getPathsIterator() {
        // An empty set returns the shared empty iterator rather than wrapping its own iterator.
        if (size() == 0) {
            return EmptyIterator.getInstance();
        }

        return new ReadOnlyIteratorImpl(iterator());
    }

    public void add(Path path) {
        super.add(path);
    }

    public int size(){
        return super.size();
    }

}
