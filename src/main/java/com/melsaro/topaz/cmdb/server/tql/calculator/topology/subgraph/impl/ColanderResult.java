/*
 * A TqlModifiableResult that accepts writes and keeps nothing. Every add and remove is an empty
 * body, every contains query answers false, the three sizes are 0 and the three entry iterators
 * are empty. Lookups by element number and both version methods throw
 * UnsupportedOperationException. Passing it where a modifiable result is required lets the caller
 * throw away whatever gets written, while reads that expect stored data fail loudly instead of
 * returning empty.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

/**
 * This class is UNDER NO CIRCUMSTANCES to be used outside of this package.  The lifecycle
 * of this class should not be managed or responsible for data that it holds.
 *
 */
class ColanderResult implements TqlModifiableResult
{
	/**
	 * Throws, so no caller may set a version on this result.
	 */
	public void setVersion(CmdbVersion version)
	{
		throw new UnsupportedOperationException(
			"This is a colander result so it doesn't implement this method.");
	}

	/**
	 * Throws rather than returning an empty set, so code that reads objects back by key fails at
	 * once.
	 */
	public ModelObjects getObjects(PatternElementNumber patternNodeKey)
	{
		throw new UnsupportedOperationException(
			"This is a colander result so it doesn't implement this method.");
	}

	public ModelObjects getObjectsOrNull(PatternElementNumber patternNodeKey)
	{
		throw new UnsupportedOperationException(
			"This is a colander result so it doesn't implement this method.");
	}

	public ModelLinks getLinks(PatternElementNumber patternLinkKey)
	{
		throw new UnsupportedOperationException(
			"This is a colander result so it doesn't implement this method.");
	}

	/**
	 * Always false, even for an object passed to addObject just before, because adds store
	 * nothing.
	 */
	public boolean contains(CmdbObjectID objectId)
	{
		return false;
	}

	public boolean contains(CmdbLinkID linkId)
	{
		return false;
	}

	public boolean contains(ModelLink link)
	{
		return false;
	}

	public boolean contains(
		PatternElementNumber patternNodeKey,
		CmdbObjectID objectId)
	{
		return false;
	}

	public boolean contains(
		PatternElementNumber patternLinkKey,
		CmdbLinkID linkId)
	{
		return false;
	}

	public boolean contains(
		PatternElementNumber patternLinkKey,
		ModelLink link)
	{
		return false;
	}

	/**
	 * No element number is ever present, so a caller checking before getObjects or getLinks never
	 * reaches those throwing methods.
	 */
	public boolean containsElementNumber(PatternElementNumber elementNumber)
	{
		return false;
	}

	/**
	 * All three counts are 0 regardless of any adds made.
	 */
	public int size()
	{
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

	/**
	 * Returns the shared empty iterator, so iterating entries yields nothing instead of throwing.
	 */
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

	/**
	 * Throws; no version exists to return, as setVersion also throws.
	 */
	public CmdbVersion getCmdbVersion()
	{
		throw new UnsupportedOperationException(
			"This is a colander result so it doesn't implement this method.");
	}

	/**
	 * Discards its input; the key and objects are not checked, so null is accepted silently here
	 * and in the other mutators.
	 */
	public void addObject(PatternElementNumber key, ModelObject object){}

	public void addObjects(PatternElementNumber key, ModelObjects objects){}

	public void addLink(PatternElementNumber key, ModelLink link){}

	public void addLinks(PatternElementNumber key, ModelLinks links){}

	/**
	 * Nothing was stored, so removal has nothing to do and never fails.
	 */
	public void removeObject(PatternElementNumber key, CmdbObjectID objectId){}

	public void removeLink(
		PatternElementNumber key,
		CmdbLinkID linkId){}

	public void removeLink(
		PatternElementNumber key,
		ModelLink link){}
}
