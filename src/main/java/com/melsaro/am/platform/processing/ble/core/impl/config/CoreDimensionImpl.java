/*
 * Holds one dimension's configuration, its objectives and its runtime state, and exposes them to
 * rule and model code through a single inner ModelDimension slice. Writes to the persistent state
 * map through the slice raise a sticky change flag, which callers read with isStateChanged and
 * clear with resetStateChangeFlag. Transient values live in a separate map that never touches the
 * flag. Input parameters resolve through three layers in a fixed order. Objectives are kept in
 * insertion order and found by a linear scan, either by template ID or by tracking period plus
 * time interval.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config;

import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;
import com.melsaro.am.platform.processing.ble.calculation.RuleObjective;
import com.melsaro.am.platform.processing.ble.calculation.RuleObjectivesIterator;
import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.CoreObjective;
import com.melsaro.am.platform.processing.ble.core.impl.utils.cache.CachedListMap;
import com.melsaro.am.platform.processing.ble.core.impl.utils.cache.WeakObjectsPool;
import com.melsaro.am.platform.processing.ble.expression.ExpressionNode;
import com.melsaro.am.platform.processing.ble.model.ModelDimension;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

class CoreDimensionImpl extends AbstractEntityWithProprerties implements CoreDimension {
	private final CmdbObjectID _dimensionID;
	/**
	 * CoreObjective instances with an initial capacity of 2; getObjectives returns this same list,
	 * so changes made by callers show up here.
	 */
	private final List _objectives;
	private final ModelDimension _ruleSlice;
	/**
	 * Per-pass values such as "last_sample", which getLastSample reads; no write here sets
	 * _stateChangeFlag.
	 */
	private final CachedListMap _transientState;

	private CoreNode _node;
	private Integer _ruleID;
	private Integer _dimensionType;
	/**
	 * Replaceable through setStateMap; the slice reads this field on each call, so a replaced map
	 * takes effect at once.
	 */
	private CachedListMap _state;
	/**
	 * Stays null until setInputParameters is called; until then getInputParameter skips this first
	 * lookup layer.
	 */
	private CachedListMap _inputParameters;
	/**
	 * Once a slice write sets this flag it stays true until resetStateChangeFlag, so several
	 * writes in one pass count as a single change.
	 */
	private boolean _stateChangeFlag;
	private boolean _overridesSelector;

	public CoreDimensionImpl(BLECustomerContext context, CmdbObjectID dimensionID, String type, Map properties) {
		super(type);
		_dimensionID = dimensionID;
		_objectives = new ArrayList(2);
		// One slice per dimension; getRuleSlice and getModelSlice both return this same object.
		_ruleSlice = new InnerDimensionSlice(context);
		_state = new CachedListMap();
		_transientState = new CachedListMap();
		setProperties(properties);
	}

	public CmdbObjectID getID() {
		return _dimensionID;
	}

	public CmdbObjectID getContractID() {
		return (CmdbObjectID) getProperty("context_id");
	}

	public RuleDimension getRuleSlice() {
		return _ruleSlice;
	}

	public ModelDimension getModelSlice() {
		return _ruleSlice;
	}

	public void resetStateChangeFlag() {
		_stateChangeFlag = false;
	}

	public boolean isStateChanged() {
		return _stateChangeFlag;
	}

	/**
	 * True once setNode has been given a non-null node; setNode(null) makes the dimension
	 * unconnected again.
	 */
	public boolean isConnected() {
		return _node != null;
	}

	public void setNode(CoreNode node) {
		this._node = node;
	}

	public Integer getRuleID() {
		return _ruleID;
	}

	public Integer getDimensionType() {
		return _dimensionType;
	}

	public void setDimensionType(Integer dimensionType) {
		// Stores the instance that the shared pool returns for this value, not the argument
		// itself.
		this._dimensionType = (Integer) WeakObjectsPool.getPool().getCachedInstance(dimensionType);
	}

	public void setRuleID(Integer ruleID) {
		this._ruleID = (Integer) WeakObjectsPool.getPool().getCachedInstance(ruleID);
	}

	public void setOverridesSelector(boolean overridesSelector) {
		_overridesSelector = overridesSelector;
	}

	public void setStateMap(CachedListMap state) {
		_state = state;
	}

	public Map getStateMap() {
		return _state;
	}

	public SampleWrapper getLastSample() {
		return (SampleWrapper) _transientState.get("last_sample");
	}

	public boolean overridesSelector() {
		return _overridesSelector;
	}

	public void setInputParameters(CachedListMap inputParameters) {
		this._inputParameters = inputParameters;
	}

	/**
	 * Returns the first objective whose template ID equals objID, or null when none matches.
	 */
	public CoreObjective getObjective(CmdbObjectID objID) {
		Iterator iter = _objectives.iterator();
		while (iter.hasNext()) {
			CoreObjective obj = (CoreObjective) iter.next();
			if (obj.getTemplate().getID().equals(objID)) {
				return obj;
			}
		}

		return null;
	}

	public CoreObjective getObjective(CmdbObjectID trackingPeriodID, CmdbObjectID timeIntervalID) {
		// A null in either ID returns null without scanning.
		if ((trackingPeriodID == null) || (timeIntervalID == null)) {
			return null;
		}

		Iterator iter = _objectives.iterator();
		while (iter.hasNext()) {
			CoreObjective obj = (CoreObjective) iter.next();
			// equals is called on the arguments, so an objective whose own IDs are null simply
			// does not match.
			if ((trackingPeriodID.equals(obj.getTrackingPeriodID())) && (timeIntervalID.equals(obj.getTimeIntervalID()))) {
				return obj;
			}
		}

		return null;
	}

	public CoreNode getNode() {
		return _node;
	}

	public List getObjectives() {
		return _objectives;
	}

	public void addObjective(CoreObjective objective) {
		// A null objective is ignored. Duplicates are not checked, so the same objective can be
		// added twice, and the lookups then return the first copy.
		if (objective != null)
			_objectives.add(objective);
	}

	public CoreObjective removeObjective(CmdbObjectID objectiveTemplateID) {
		Iterator iter = _objectives.iterator();
		while (iter.hasNext()) {
			CoreObjective objective = (CoreObjective) iter.next();
			if (objective.getTemplate().getID().equals(objectiveTemplateID)) {
				// Removing through the iterator avoids a ConcurrentModificationException; only the
				// first match is removed.
				iter.remove();
				return objective;
			}
		}
		return null;
	}

	public boolean isImmediate() {
		return false;
	}

	public final void processSample(SampleWrapper sample) {
	}

	public ExpressionNode getSelectorExpression() {
		return (ExpressionNode) getProperty("selector_expression");
	}

	public String toString() {
		return getID().toString();
	}

	/**
	 * The view that rule code works with. Property calls forward to the outer entity, and state
	 * writes keep the outer change flag up to date.
	 */
	private final class InnerDimensionSlice implements ModelDimension {
		private final BLECustomerContext _context;

		public InnerDimensionSlice(BLECustomerContext context) {
			_context = context;
		}

		public CmdbObjectID getID() {
			return CoreDimensionImpl.this._dimensionID;
		}

		public Integer getDimensionType() {
			return CoreDimensionImpl.this._dimensionType;
		}

		public RuleObjectivesIterator getObjectives() {
			// Each call builds a new iterator over the live objectives list; adding or removing
			// objectives while it is in use makes the ArrayList iterator fail on its next call.
			return new CoreDimensionImpl.RuleObjectivesIteratorImpl();
		}

		public Object getProperty(String propertyName) {
			return CoreDimensionImpl.this.getProperty(propertyName);
		}

		public Object setProperty(String propertyName, Object value) {
			return CoreDimensionImpl.this.setProperty(propertyName, value);
		}

		public Object removeProperty(String propertyName) {
			return CoreDimensionImpl.this.removeProperty(propertyName);
		}

		public Object getInputParameter(String parameterName) {

			// Lookup order: a name in _inputParameters wins; if it is missing or maps to null, the
			// "rule_arguments" property map is tried; after that, the repository is asked by rule
			// ID. A null found in an earlier layer falls through to the next one.
			Object ret = null;
			if (CoreDimensionImpl.this._inputParameters != null) {
				ret = CoreDimensionImpl.this._inputParameters.get(parameterName);
			}

			if (ret == null) {
				Map cmdbConvertedParameters = (Map) getProperty("rule_arguments");

				if (cmdbConvertedParameters != null) {
					ret = cmdbConvertedParameters.get(parameterName);
				}
			}

			if (ret == null) {
				ret = this._context.getRepository().getRuleParameter(CoreDimensionImpl.this._ruleID, parameterName);
			}

			return ret;
		}

		public Object getStateValue(String stateParameterName) {
			return CoreDimensionImpl.this._state.get(stateParameterName);
		}

		public Object setStateValue(String stateParameterName, Object value) {
			Object oldValue = CoreDimensionImpl.this._state.put(stateParameterName, value);
			// The flag is set only when the new value is not "same" as the old one. Putting Double
			// 2.0 over Float 2.0f leaves it unchanged, and putting null on an absent key counts as
			// no change because same(null, null) is true.
			CoreDimensionImpl.this._stateChangeFlag = (CoreDimensionImpl.this._stateChangeFlag) || (!CoreDimensionImpl.same(oldValue, value));

			return oldValue;
		}

		public Object removeStateValue(String key) {
			Object ret = CoreDimensionImpl.this._state.remove(key);
			// Removing a missing key, or a key mapped to null, leaves the flag as it was.
			CoreDimensionImpl.this._stateChangeFlag = (CoreDimensionImpl.this._stateChangeFlag) || (ret != null);
			return ret;
		}

		public Object getTransientValue(String parameterName) {
			return CoreDimensionImpl.this._transientState.get(parameterName);
		}

		public Object setTransientValue(String parameterName, Object value) {
			return CoreDimensionImpl.this._transientState.put(parameterName, value);
		}

		public Object removeTransientValue(String parameterName) {
			return CoreDimensionImpl.this._transientState.remove(parameterName);
		}

		public Integer getRuleID() {
			return CoreDimensionImpl.this._ruleID;
		}

		public void clearState() {
			CoreDimensionImpl.this._state.clear();
			// The flag is set even when the map was already empty.
			CoreDimensionImpl.this._stateChangeFlag = true;
		}

		public void clearTransientState() {
			// Clearing transient values never marks the state as changed.
			CoreDimensionImpl.this._transientState.clear();
		}

		public String getType() {
			return CoreDimensionImpl.this.getType();
		}
	}

	// Equality check; Double and Float values are compared by numeric value.
	private static final boolean same(Object o1, Object o2) {
		if (o1 == o2) {
			return true;
		}

		// Widening decides the result: Float 0.5f and Double 0.5 compare equal, but Float 0.1f
		// widens to 0.10000000149011612 and so differs from Double 0.1. Integer 1 against Double
		// 1.0 falls through to equals and is not the same.
		if ((((o1 instanceof Double)) || ((o1 instanceof Float))) && (((o2 instanceof Double)) || ((o2 instanceof Float))))
			return ((Number) o1).doubleValue() == ((Number) o2).doubleValue();

		// Both directions are tried, so a match from either side's equals counts. A null against a
		// non-null value gives false.
		return ((o1 != null) && (o1.equals(o2))) || ((o2 != null) && (o2.equals(o1)));
	}

	private class RuleObjectivesIteratorImpl implements RuleObjectivesIterator {
		private final Iterator _iter;

		public RuleObjectivesIteratorImpl() {
			this._iter = CoreDimensionImpl.this._objectives.iterator();
		}

		public boolean hasNext() {
			return this._iter.hasNext();
		}

		public RuleObjective next() throws NoSuchElementException {
			// Throws NoSuchElementException when exhausted, and hands back the objective's rule
			// slice rather than the objective itself.
			CoreObjective objective = (CoreObjective) this._iter.next();
			return objective.getRuleSlice();
		}
	}
}
