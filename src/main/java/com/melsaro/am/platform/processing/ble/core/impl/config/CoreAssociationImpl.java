/*
 * Represents a link between a source and a destination CoreGenericNode, with its own CmdbLinkID,
 * type and properties. A single InnerSlice object serves as both the rule slice and the model
 * slice. Property reads and writes through that slice change the association itself. The slice's
 * ends return the nodes' rule slices, never the core nodes.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config;

import com.melsaro.am.platform.processing.ble.calculation.RuleAssociation;
import com.melsaro.am.platform.processing.ble.calculation.RuleGenericNode;
import com.melsaro.am.platform.processing.ble.core.CoreAssociation;
import com.melsaro.am.platform.processing.ble.core.CoreGenericNode;
import com.melsaro.am.platform.processing.ble.model.ModelAssociation;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;

import java.util.Map;

class CoreAssociationImpl extends AbstractEntityWithProprerties
		implements
			CoreAssociation {

	private CmdbLinkID _id;
	private CoreGenericNode _src;
	private CoreGenericNode _dst;
	private ModelAssociation _ruleSlice;

	public CoreAssociationImpl(CmdbLinkID id, String type, CoreGenericNode src,
			CoreGenericNode dst, Map properties) {
		super(type);
		_id = id;
		_src = src;
		_dst = dst;
		// The slice is created before setProperties, and a single instance is reused for every
		// getRuleSlice and getModelSlice call.
		_ruleSlice = new InnerSlice();
		setProperties(properties);
	}

	public CmdbLinkID getID() {
		return _id;
	}

	public CoreGenericNode getSource() {
		return _src;
	}

	public CoreGenericNode getDestination() {
		return _dst;
	}

	public RuleAssociation getRuleSlice() {
		return _ruleSlice;
	}

	/**
	 * Returns the same object as getRuleSlice, typed as ModelAssociation, which adds setProperty
	 * and removeProperty.
	 */
	public ModelAssociation getModelSlice() {
		return _ruleSlice;
	}

	private class InnerSlice implements ModelAssociation {

		public CmdbLinkID getID() {
			return _id;
		}

		public String getType() {
			return CoreAssociationImpl.this.getType();
		}

		public Object getProperty(String propertyName) {
			return CoreAssociationImpl.this.getProperty(propertyName);
		}

		/**
		 * Goes through the association's own setProperty, so a null value removes the key and the
		 * previous value is returned.
		 */
		public Object setProperty(String propertyName, Object value) {
			return CoreAssociationImpl.this.setProperty(propertyName, value);
		}

		public Object removeProperty(String propertyName) {
			return CoreAssociationImpl.this.removeProperty(propertyName);
		}

		/**
		 * Each call asks the source node for its rule slice rather than caching it.
		 */
		public RuleGenericNode getSource() {
			return _src.getRuleSlice();
		}

		public RuleGenericNode getDestination() {
			return _dst.getRuleSlice();
		}
	}
}
