/*
 * Provides one shared, always-empty TqlResult. Every contains check returns false, every size is
 * 0, the entry iterators are the shared empty iterator, and the version is null. getObjects and
 * getLinks throw instead of returning empty collections. The private constructor and the static
 * instance make getInstance the only way to obtain it.
 */
package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.AbstractResultContainer;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

public class EmptyTqlServerResult extends AbstractResultContainer implements
		TqlResult
{
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static TqlResult _theInstance = new EmptyTqlServerResult();

	private EmptyTqlServerResult()
	{
		super();
	}

	public static TqlResult getInstance()
	{
		return _theInstance;
	}

	/**
	 * getObjects and getLinks throw instead of returning empty collections, so callers must check
	 * containsElementNumber, which is always false here, first.
	 */
	public ModelObjects getObjects(PatternElementNumber nodeNumber)
	{
		throw new UnsupportedOperationException("This is an empty result.");
	}

	public ModelObjects getObjectsOrNull(PatternElementNumber nodeNumber)
	{
		// Returns null, as for any absent element number, so callers of the OrNull form need no
		// special case.
		return null;
	}

	public ModelLinks getLinks(PatternElementNumber linkNumber)
	{
		throw new UnsupportedOperationException("This is an empty result.");
	}

	public boolean contains(CmdbObjectID objectID)
	{
		return false;
	}

	public boolean contains(CmdbLinkID linkID)
	{
		return false;
	}

	public boolean contains(ModelLink link)
	{
		return false;
	}

	public boolean contains(PatternElementNumber nodeKey, CmdbObjectID objectId)
	{
		return false;
	}

	public boolean contains(PatternElementNumber linkKey, CmdbLinkID linkId)
	{
		return false;
	}

	public boolean contains(PatternElementNumber linkKey, ModelLink link)
	{
		return false;
	}

	public boolean containsElementNumber(PatternElementNumber key)
	{
		return false;
	}

	public int size()
	{
		// Size, objectsSize and linksSize are fixed at 0, which matches the empty iterators below.
		return 0;
	}

	public int objectsSize()
	{
		return 0;
	}

	public int linksSize()
	{
		return 0;
	}

	public ReadOnlyIterator getObjectResultEntryIterator()
	{
		return EmptyIterator.getInstance();
	}

	public ReadOnlyIterator getLinkResultEntryIterator()
	{
		return EmptyIterator.getInstance();
	}

	public ReadOnlyIterator getDataResultEntryIterator()
	{
		return EmptyIterator.getInstance();
	}
	
	public CmdbVersion getCmdbVersion()
	{
		// An empty result carries no version, so callers must handle null.
		return null;
	}
}
