/*
 * Shared, immutable Paths that holds nothing: it iterates over nothing, reports size zero and
 * rejects additions with UnsupportedOperationException.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.path;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

public class EmptyPaths implements Paths {

    /**
     * Built once when the class loads; the private constructor keeps this the only instance.
     */
    private static Paths _instance = new EmptyPaths();

    private EmptyPaths() {
    }

    public static Paths getInstance() {
        return _instance;
    }

    public ReadOnlyIterator getPathsIterator() {
        return EmptyIterator.getInstance();
    }

    public void add(Path path) {
        throw new UnsupportedOperationException();
    }

    public int size() {
        return 0;
    }
}
