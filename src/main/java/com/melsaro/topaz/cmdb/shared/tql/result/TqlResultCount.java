/*
 * Count-only view of a TQL result. It gives sizes per pattern element number and totals for
 * objects and links. It also offers read-only iterators over all result entries, or over object or
 * link entries alone.
 */
package com.melsaro.topaz.cmdb.shared.tql.result;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

public interface TqlResultCount extends CmdbPatternResult,Serializable {
	public boolean containsElementNumber(PatternElementNumber elementNumber);

	public int getSize(PatternElementNumber elementNumber);

	public int size();

	public int objectSize();

	public int linkSize();

    public ReadOnlyIterator getResultEntriesIterator();

    public ReadOnlyIterator getObjectResultEntriesIterator();

    public ReadOnlyIterator getLinkResultEntriesIterator();
}
