/*
 * A read-only TqlResult that answers true to every membership query and supports nothing else. All
 * seven contains variants and containsElementNumber return true regardless of the arguments. Every
 * accessor, size and iterator method throws UnsupportedOperationException. This makes it the
 * opposite of ColanderResult for contains, and only callers that ask contains questions can use
 * it.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Holds no state, so any number of instances answer identically.
 */
class ContainsAllResult implements TqlResult
{
	public ModelObjects getObjects(PatternElementNumber patternNodeKey)
	{
		throw new UnsupportedOperationException(
			"This contains all result should only reply to contains queries.");
	}

	public ModelObjects getObjectsOrNull(PatternElementNumber patternNodeKey)
	{
		throw new UnsupportedOperationException(
			"This contains all result should only reply to contains queries.");
	}

	public ModelLinks getLinks(PatternElementNumber patternLinkKey)
	{
		throw new UnsupportedOperationException(
			"This contains all result should only reply to contains queries.");
	}

	/**
	 * True for any id, including null, since the argument is never read.
	 */
	public boolean contains(CmdbObjectID objectId)
	{
		return true;
	}

	public boolean contains(CmdbLinkID linkId)
	{
		return true;
	}

	public boolean contains(ModelLink link)
	{
		return true;
	}

	public boolean contains(
		PatternElementNumber patternNodeKey,
		CmdbObjectID objectId)
	{
		return true;
	}

	public boolean contains(
		PatternElementNumber patternLinkKey,
		CmdbLinkID linkId)
	{
		return true;
	}

	public boolean contains(
		PatternElementNumber patternLinkKey,
		ModelLink link)
	{
		return true;
	}

	/**
	 * Reports every element number as present; a caller that then calls getObjects or getLinks on
	 * that number gets an exception, not data.
	 */
	public boolean containsElementNumber(PatternElementNumber elementNumber)
	{
		return true;
	}

	/**
	 * Throws, since a result that contains everything has no finite size to report.
	 */
	public int size()
	{
		throw new UnsupportedOperationException(
			"This contains all result should only reply to contains queries.");
	}

	public int objectsSize()
	{
		throw new UnsupportedOperationException(
			"This contains all result should only reply to contains queries.");
	}

	public int linksSize()
	{
		throw new UnsupportedOperationException(
			"This contains all result should only reply to contains queries.");
	}

	/**
	 * Throws instead of returning an empty iterator as ColanderResult does, so iterating entries
	 * over it always fails.
	 */
	public ReadOnlyIterator getObjectResultEntryIterator()
	{
		throw new UnsupportedOperationException(
			"This contains all result should only reply to contains queries.");
	}

	public ReadOnlyIterator getLinkResultEntryIterator()
	{
		throw new UnsupportedOperationException(
			"This contains all result should only reply to contains queries.");
	}

	public ReadOnlyIterator getDataResultEntryIterator()
	{
		throw new UnsupportedOperationException(
			"This contains all result should only reply to contains queries.");
	}

	/**
	 * No version is held; like every non-contains method here, it throws.
	 */
	public CmdbVersion getCmdbVersion()
	{
		throw new UnsupportedOperationException(
			"This contains all result should only reply to contains queries.");
	}
}
