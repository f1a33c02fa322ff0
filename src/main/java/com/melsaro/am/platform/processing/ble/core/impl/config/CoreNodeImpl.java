/*
 * Represents a node with its dimensions and its parent and child connections, and exposes a
 * rule/model view through InnerRuleSlice. Connection lists are created on the first add and set
 * back to null when the last entry is removed, so the connection getters can return null, while
 * the slice's iterators treat null as empty. The dimension list always exists. Rule code sees
 * dimensions and connections only as their rule slices, through wrapping iterators.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config;

import com.melsaro.am.platform.processing.ble.NodeKind;
import com.melsaro.am.platform.processing.ble.calculation.RuleConnection;
import com.melsaro.am.platform.processing.ble.calculation.RuleConnectionsIterator;
import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;
import com.melsaro.am.platform.processing.ble.calculation.RuleDimensionsIterator;
import com.melsaro.am.platform.processing.ble.calculation.RuleGenericNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleNode;
import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.core.CoreConnection;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.expression.ExpressionNode;
import com.melsaro.am.platform.processing.ble.model.ModelNode;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CoreNodeImpl extends AbstractGenericNode implements CoreNode {
	private final ModelNode _ruleSlice;
	/**
	 * Created eagerly with capacity 2; setDimension appends without checking for duplicates.
	 */
	private final List _dimensions = new ArrayList(2);
	/**
	 * Null whenever the node has no parents; the same holds for _children.
	 */
	private List _parents;
	private List _children;

	public CoreNodeImpl(CmdbObjectID nodeID, String type, Map properties) {
		super(nodeID, type, properties);
		_ruleSlice = new InnerRuleSlice();
	}

	public RuleNode getRuleNodeSlice() {
		return this._ruleSlice;
	}

	/**
	 * A null ID returns null without scanning; otherwise the first dimension with an equal ID is
	 * returned.
	 */
	public CoreDimension getDimension(CmdbObjectID dimID) {
		if (dimID != null) {
			Iterator iter = _dimensions.iterator();
			while (iter.hasNext()) {
				CoreDimension dim = (CoreDimension) iter.next();
				if (dim.getID().equals(dimID)) {
					return dim;
				}
			}
		}

		return null;
	}

	public RuleGenericNode getRuleSlice() {
		return _ruleSlice;
	}

	public NodeKind getNodeKind() {
		return NodeKind.NODE;
	}

	public ModelNode getModelSlice() {
		return _ruleSlice;
	}

	/**
	 * May return null when there are no children; otherwise it returns the live list.
	 */
	public Collection getChildrenConnections() {
		return _children;
	}

	public Collection getParentConnections() {
		return _parents;
	}

	public List getDimensions() {
		return _dimensions;
	}

	public void addChild(CoreConnection connection) {
		if (this._children == null) {
			this._children = new ArrayList();
		}
		this._children.add(connection);
	}

	public void addParent(CoreConnection connection) {
		if (this._parents == null) {
			this._parents = new ArrayList();
		}
		this._parents.add(connection);
	}

	/**
	 * Appends rather than replaces, so calling it twice leaves two dimensions in the list.
	 */
	public void setDimension(CoreDimension dim) {
		this._dimensions.add(dim);
	}

	public boolean removeChild(CoreConnection conn) {
		boolean ret = false;
		if (this._children != null) {
			ret = this._children.remove(conn);
			// An empty list is dropped back to null, which is why getChildrenConnections can
			// return null.
			if (this._children.size() == 0)
				this._children = null;
		}
		return ret;
	}

	public boolean removeParent(CoreConnection conn) {
		boolean ret = false;
		if (this._parents != null) {
			ret = this._parents.remove(conn);
			if (this._parents.size() == 0) {
				this._parents = null;
			}
		}
		return ret;
	}

	public void removeDimension(CoreDimension dim) {
		// Removes only the first equal occurrence, if there is one.
		this._dimensions.remove(dim);
	}

	public boolean isImmediate() {
		return false;
	}

	public void processSample(SampleWrapper sample) {
	}

	public ExpressionNode getSelectorExpression() {
		return (ExpressionNode) getProperty("selector_expression");
	}

	/**
	 * setProperty and removeProperty forward to the node itself, so rule-side writes change the
	 * node's own properties.
	 */
	private class InnerRuleSlice extends AbstractGenericNode.AbstractGenericNodeSlice implements ModelNode {
		private InnerRuleSlice() {
			super();
		}

		public RuleDimensionsIterator getDimensions() {
			// Wraps an iterator over the live dimensions list, so rule code gets each dimension's
			// rule slice.
			return new CoreNodeImpl.RuleDimensionIteratorImpl(CoreNodeImpl.this._dimensions.iterator());
		}

		public NodeKind getNodeKind() {
			return NodeKind.NODE;
		}

		public RuleConnectionsIterator getParentConnections() {
			// Passes the list as it is at call time, possibly null; a list created later is not
			// seen by this iterator.
			return new CoreNodeImpl.RuleConnectionsIteratorImpl(CoreNodeImpl.this._parents);
		}

		public RuleConnectionsIterator getChildrenConnections() {
			return new CoreNodeImpl.RuleConnectionsIteratorImpl(CoreNodeImpl.this._children);
		}

		public Object setProperty(String propertyName, Object value) {
			return CoreNodeImpl.this.setProperty(propertyName, value);
		}

		public Object removeProperty(String propertyName) {
			return CoreNodeImpl.this.removeProperty(propertyName);
		}
	}

	private static final class RuleConnectionsIteratorImpl implements RuleConnectionsIterator {
		final Iterator _iter;

		private RuleConnectionsIteratorImpl(List connList) {
			if (connList != null) {
				this._iter = connList.iterator();
			} else {
				// A null list becomes an empty iterator, so rule code never needs a null check.
				this._iter = Collections.EMPTY_LIST.iterator();
			}
		}

		public final boolean hasNext() {
			return this._iter.hasNext();
		}

		public final RuleConnection next() {
			CoreConnection conn = (CoreConnection) this._iter.next();
			// Rule code receives the connection's rule slice, not the CoreConnection.
			return conn.getRuleSlice();
		}
	}

	private static final class RuleDimensionIteratorImpl implements RuleDimensionsIterator {
		final Iterator _iter;

		RuleDimensionIteratorImpl(Iterator iter) {
			this._iter = iter;
		}

		public boolean hasNext() {
			return this._iter.hasNext();
		}

		public RuleDimension next() {
			CoreDimension dim = (CoreDimension) this._iter.next();
			return dim.getRuleSlice();
		}
	}
}
