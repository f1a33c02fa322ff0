/*
 * Read-side queries shared by TQL result types. They cover membership checks for object and link
 * IDs, either anywhere or under one pattern element number, and element-number presence. They also
 * give separate and combined sizes and read-only iterators over object, link and data result
 * entries.
 */
package com.melsaro.topaz.cmdb.shared.tql.result;

import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface ResultContainer extends CmdbPatternResult {

	public boolean contains(CmdbObjectID cmdbObjectID);

	public boolean contains(CmdbLinkID cmdbLinkID);

	public boolean contains(PatternElementNumber elementNumber, CmdbObjectID cmdbObjectID);

	public boolean contains(PatternElementNumber elementNumber, CmdbLinkID cmdbLinkID);

	public boolean containsElementNumber(PatternElementNumber elementNumber);

	public int size();

	public int objectsSize();

	public int linksSize();

    public ReadOnlyIterator getObjectResultEntryIterator();

    public ReadOnlyIterator getLinkResultEntryIterator();

    public ReadOnlyIterator getDataResultEntryIterator();
}
