/*
 * Extends the property-holding entity with a CmdbObjectID and two lists of CoreAssociation links,
 * one for descendant and one for ascendant associations. Each list is created on the first add and
 * set back to null when the last entry is removed, so the getters return either null or the live
 * list. AbstractGenericNodeSlice gives a read-only view that forwards to the enclosing node. Its
 * iterators turn each stored CoreAssociation into that association's rule slice.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config;

import com.melsaro.am.platform.processing.ble.calculation.RuleAssociation;
import com.melsaro.am.platform.processing.ble.calculation.RuleAssociationsIterator;
import com.melsaro.am.platform.processing.ble.calculation.RuleGenericNode;
import com.melsaro.am.platform.processing.ble.core.CoreAssociation;
import com.melsaro.am.platform.processing.ble.core.CoreGenericNode;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractGenericNode extends AbstractEntityWithProprerties
		implements CoreGenericNode {

	protected final CmdbObjectID _nodeID;
	protected List _descAssociations;
	protected List _ascAssociations;

	/**
	 * setProperties runs after the ID and type are set by the two-argument constructor.
	 */
	public AbstractGenericNode(CmdbObjectID nodeID, String type, Map properties) {
		this(nodeID, type);
		setProperties(properties);
	}

	public AbstractGenericNode(CmdbObjectID nodeID, String type) {
		super(type);
		_nodeID = nodeID;
	}

	public CmdbObjectID getID() {
		return _nodeID;
	}

	/**
	 * The same association can be added twice; the list does not check for duplicates.
	 */
	public void addDescendantAssociation(CoreAssociation assoc) {
		if (_descAssociations == null) {
			_descAssociations = new ArrayList(2);
		}
		_descAssociations.add(assoc);
	}

	public boolean removeDescendantAssociation(CoreAssociation assoc) {
		boolean ret = false;
		if (_descAssociations != null) {
			ret = _descAssociations.remove(assoc);
			// Setting the list to null again keeps the rule that an empty set of associations is
			// always stored as null.
			if (_descAssociations.size() == 0) {
				_descAssociations = null;
			}
		}
		return ret;
	}

	public void addAscendantAssociation(CoreAssociation assoc) {
		if (_ascAssociations == null) {
			_ascAssociations = new ArrayList(2);
		}
		_ascAssociations.add(assoc);
	}

	public boolean removeAscendantAssociation(CoreAssociation assoc) {
		boolean ret = false;
		if (_ascAssociations != null) {
			ret = _ascAssociations.remove(assoc);
			if (_ascAssociations.size() == 0) {
				_ascAssociations = null;
			}
		}
		return ret;
	}

	/**
	 * Returns the live list or null; callers must handle null and must not expect a copy.
	 */
	public Collection getDescendantAssociations() {
		return _descAssociations;
	}

	public Collection getAscendantAssociations() {
		return _ascAssociations;
	}

	public String toString() {
		return getID().toString();
	}

	/**
	 * Inner class, so every call reads the enclosing node's current fields; an association added
	 * later is seen by the next iterator created.
	 */
	protected abstract class AbstractGenericNodeSlice
			implements
				RuleGenericNode {

		public CmdbObjectID getID() {
			return _nodeID;
		}

		public String getType() {
			return AbstractGenericNode.this.getType();
		}

		public Object getProperty(String propertyName) {
			return AbstractGenericNode.this.getProperty(propertyName);
		}

		public RuleAssociationsIterator getDescendantAssociations() {
			return new RuleAssociationsIteratorImpl(_descAssociations);
		}

		public RuleAssociationsIterator getAscendantAssociations() {
			return new RuleAssociationsIteratorImpl(_ascAssociations);
		}
	}

	protected static class RuleAssociationsIteratorImpl
			implements
				RuleAssociationsIterator {

		final Iterator iter;

		/**
		 * A null collection becomes an empty iterator, which covers the null-when-empty lists of
		 * the node.
		 */
		RuleAssociationsIteratorImpl(Collection associations) {
			if (associations != null) {
				iter = associations.iterator();
			} else {
				iter = Collections.EMPTY_LIST.iterator();
			}
		}

		public boolean hasNext() {
			return iter.hasNext();
		}

		/**
		 * Casts each element to CoreAssociation; elements of any other type would fail here.
		 */
		public RuleAssociation next() {
			CoreAssociation ass = (CoreAssociation) iter.next();
			return ass.getRuleSlice();
		}
	}
}
