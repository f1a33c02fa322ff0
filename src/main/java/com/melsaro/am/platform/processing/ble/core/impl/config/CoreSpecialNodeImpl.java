/*
 * A special node whose generic-rule, rule-special-node and model views are one and the same inner
 * slice object, built once in the constructor. Property writes and removals made through that
 * slice are forwarded to the enclosing node, so changes made via the model view alter the node
 * itself. Both the node and its slice report the special-node kind.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config;

import com.melsaro.am.platform.processing.ble.NodeKind;
import com.melsaro.am.platform.processing.ble.calculation.RuleGenericNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleSpecialNode;
import com.melsaro.am.platform.processing.ble.core.CoreSpecialNode;
import com.melsaro.am.platform.processing.ble.model.ModelSpecialNode;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Map;

class CoreSpecialNodeImpl extends AbstractGenericNode implements CoreSpecialNode {

	private ModelSpecialNode _ruleSlice;
	
	public CoreSpecialNodeImpl(CmdbObjectID nodeID, String type, Map properties) {
		super(nodeID, type, properties);
		// Created once per node, so every slice getter returns this same instance for the node's
		// whole life.
		_ruleSlice = new InnerRuleSlice();
	}

	public RuleGenericNode getRuleSlice() {
		return _ruleSlice;
	}

	public NodeKind getNodeKind() {
		return NodeKind.SPECIAL_NODE;
	}

	public RuleSpecialNode getRuleSpecialNodeSlice() {
		return _ruleSlice;
	}

	public ModelSpecialNode getModelSlice() {
		return _ruleSlice;
	}
	
	private class InnerRuleSlice extends AbstractGenericNode.AbstractGenericNodeSlice implements ModelSpecialNode {

		public Object setProperty(String propertyName, Object value) {
			// The qualified this reaches the outer node's own property methods, so the slice keeps
			// no separate property state.
			return CoreSpecialNodeImpl.this.setProperty(propertyName, value);
		}
		
		public Object removeProperty(String propertyName) {
			return CoreSpecialNodeImpl.this.removeProperty(propertyName);
		}
		
		public NodeKind getNodeKind() {
			return NodeKind.SPECIAL_NODE;
		}

	}	
}
