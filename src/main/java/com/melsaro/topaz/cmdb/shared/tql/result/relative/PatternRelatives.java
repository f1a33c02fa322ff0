/*
 * Serializable group of TqlResultMap results that can be added to, counted and walked with a
 * read-only iterator.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.relative;

import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

public interface PatternRelatives extends Serializable {
    public ReadOnlyIterator getRelativesIterator();

    public void add(TqlResultMap tqlResultMap);

    public int size();
}
