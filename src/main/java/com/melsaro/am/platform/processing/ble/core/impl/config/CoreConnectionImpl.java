/*
 * Represents a parent-to-child link between two CoreNodes, with its own CmdbLinkID, type and
 * properties. A single InnerRuleSlice object is returned both as the RuleConnection and as the
 * ModelConnection. That slice forwards property reads and writes to this connection. It maps
 * parent and child to their rule node slices.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config;

import com.melsaro.am.platform.processing.ble.calculation.RuleConnection;
import com.melsaro.am.platform.processing.ble.calculation.RuleNode;
import com.melsaro.am.platform.processing.ble.core.CoreConnection;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.model.ModelConnection;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;

import java.util.Map;

class CoreConnectionImpl extends AbstractEntityWithProprerties implements
		CoreConnection {

	private CmdbLinkID _connID;
	private CoreNode _parentNode;
	private CoreNode _childNode;
	private ModelConnection _ruleSlice;

	public CoreConnectionImpl(CmdbLinkID connID, String type,
			CoreNode parentNode, CoreNode childNode, Map properties) {
		super(type);
		_connID = connID;
		_parentNode = parentNode;
		_childNode = childNode;
		// Built before setProperties and never replaced, so every slice call refers to this same
		// connection.
		_ruleSlice = new InnerRuleSlice();
		setProperties(properties);
	}

	public CmdbLinkID getID() {
		return _connID;
	}

	public CoreNode getParent() {
		return _parentNode;
	}

	public CoreNode getChild() {
		return _childNode;
	}

	public RuleConnection getRuleSlice() {
		return _ruleSlice;
	}

	/**
	 * The same object as getRuleSlice; the ModelConnection type also exposes setProperty and
	 * removeProperty.
	 */
	public ModelConnection getModelSlice() {
		return _ruleSlice;
	}

	private class InnerRuleSlice implements ModelConnection {

		public CmdbLinkID getID() {
			return _connID;
		}

		public String getType() {
			return CoreConnectionImpl.this.getType();
		}

		public Object getProperty(String propertyName) {
			return CoreConnectionImpl.this.getProperty(propertyName);
		}

		/**
		 * Uses the connection's setProperty, so a null value removes the property and the prior
		 * value comes back.
		 */
		public Object setProperty(String propertyName, Object value) {
			return CoreConnectionImpl.this.setProperty(propertyName, value);
		}

		public Object removeProperty(String propertyName) {
			return CoreConnectionImpl.this.removeProperty(propertyName);
		}

		/**
		 * Asks the parent node for its rule node slice on every call, so the slice never holds the
		 * core node.
		 */
		public RuleNode getParent() {
			return _parentNode.getRuleNodeSlice();
		}

		public RuleNode getChild() {
			return _childNode.getRuleNodeSlice();
		}

	}

}
