/*
 * Path elements reached through three iterators: one over the whole path and one each over just
 * its objects or just its links.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.path;

import com.melsaro.topaz.cmdb.shared.tql.result.CmdbPatternResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Set of elements which belong to a path.
 */
public interface Path extends CmdbPatternResult {

    public ReadOnlyIterator getPathIterator();

    public ReadOnlyIterator getObjectsIterator();

    public ReadOnlyIterator getLinksIterator();


}
