/*
 * Holds one objective instance for a dimension: a template that supplies ID, type and properties;
 * result, state and transient maps; and three flags. Rule code works through InnerRuleSlice, whose
 * calls set the flags. publishResult marks the sample for release, saveResult marks the result,
 * and saveEvent persists at once through the context's persister. Callers read the flags with
 * isResultChanged, isStateChanged and shouldReleaseSample, and clear them with the matching reset
 * methods.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config;

import com.melsaro.am.platform.processing.ble.calculation.RuleObjective;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreObjective;
import com.melsaro.am.platform.processing.ble.core.CoreObjectiveTemplate;
import com.melsaro.am.platform.processing.ble.core.impl.utils.cache.CachedListMap;
import com.melsaro.am.platform.processing.ble.model.ModelObjective;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Map;

class CoreObjectiveImpl implements CoreObjective {
	/**
	 * Property writes through the slice change this template object itself, not a copy held per
	 * objective.
	 */
	private final CoreObjectiveTemplate _template;
	private final InnerRuleSlice _ruleSlice;
	private final CachedListMap _transientState;
	private CachedListMap _result;
	private CachedListMap _state;
	/**
	 * All three flags stay set until their reset method is called, so repeated slice calls within
	 * one pass count once.
	 */
	private boolean _stateChageFlag;
	private boolean _resultChageFlag;
	private boolean _sampleReleaseFlag;

	public CoreObjectiveImpl(BLECustomerContext context, CoreDimension dim, CoreObjectiveTemplate template) {
		_template = template;
		_result = new CachedListMap();
		_state = new CachedListMap();
		_transientState = new CachedListMap();

		// The slice keeps the dimension, and getDimension reads it back from there.
		_ruleSlice = new InnerRuleSlice(context, dim);
	}

	public CmdbObjectID getTrackingPeriodID() {
		// Read from the template on every call, so changing these template properties changes
		// which objective CoreDimensionImpl.getObjective(trackingPeriodID, timeIntervalID) finds.
		return (CmdbObjectID) this._template.getProperty("tracking_period_id");
	}

	public CmdbObjectID getTimeIntervalID() {
		return (CmdbObjectID) this._template.getProperty("scheduler_id");
	}

	public CoreObjectiveTemplate getTemplate() {
		return _template;
	}

	public RuleObjective getRuleSlice() {
		return _ruleSlice;
	}

	public ModelObjective getModelSlice() {
		return _ruleSlice;
	}

	public void resetStateFlag() {
		_stateChageFlag = false;
	}

	public void resetResultFlag() {
		_resultChageFlag = false;
	}

	public void resetSampleFlag() {
		_sampleReleaseFlag = false;
	}

	public boolean isResultChanged() {
		return _resultChageFlag;
	}

	public boolean isStateChanged() {
		return _stateChageFlag;
	}

	public boolean shouldReleaseSample() {
		return _sampleReleaseFlag;
	}

	public Map getResultMap() {
		return _result;
	}

	public Map getStateMap() {
		return _state;
	}

	public Map getTransientStateMap() {
		return _transientState;
	}

	public void setStateMap(CachedListMap state) {
		// Replaces the map; the slice reads the field on each call, so later reads and writes use
		// the new map.
		_state = state;
	}

	public void setResultMap(CachedListMap result) {
		_result = result;
	}

	public CoreDimension getDimension() {
		return _ruleSlice._dim;
	}

	private class InnerRuleSlice implements ModelObjective {
		private final BLECustomerContext _context;
		private final CoreDimension _dim;

		public InnerRuleSlice(BLECustomerContext context, CoreDimension dim) {
			_context = context;
			_dim = dim;
		}

		public CmdbObjectID getID() {
			return _template.getID();
		}

		public String getType() {
			return _template.getType();
		}

		public void publishResult() {
			// Only sets the flag; releasing the sample is left to whoever checks
			// shouldReleaseSample.
			_sampleReleaseFlag = true;
		}

		public void saveResult() {
			// Only sets the result flag; nothing is written here.
			_resultChageFlag = true;
		}

		public void saveEvent() {
			// Persists right away. The node passed is whatever the dimension holds, which is null
			// if the dimension is not connected.
			this._context.getPersister().saveEvent(this._dim.getNode(), this._dim, CoreObjectiveImpl.this);
		}

		public Object getProperty(String propertyName) {
			return _template.getProperty(propertyName);
		}

		public Object setProperty(String propertyName, Object value) {
			return _template.setProperty(propertyName, value);
		}

		public Object removeProperty(String propertyName) {
			return _template.removeProperty(propertyName);
		}

		public Object getInputParameter(String parameterName) {
			// Two layers: the template property first, then the repository by the dimension's rule
			// ID. A null property falls through to the repository.
			Object ret = _template.getProperty(parameterName);

			return ret != null ? ret : this._context.getRepository().getRuleObjectiveParameter(this._dim.getRuleID(), parameterName);
		}

		public Object getResultValue(String resultParameterName) {
			return _result.get(resultParameterName);
		}

		public Object getStateValue(String stateParameterName) {
			return _state.get(stateParameterName);
		}

		public Object setResultValue(String resultParameterName, Object value) {
			Object oldValue = _result.put(resultParameterName, value);
			_stateChageFlag = _stateChageFlag || (!CoreObjectiveImpl.same(oldValue, value));

			return oldValue;
		}

		public Object setStateValue(String stateParameterName, Object value) {
			Object oldValue = _state.put(stateParameterName, value);
			// Same rule as for the dimension: writing Double 3.0 over Float 3.0f counts as
			// unchanged.
			_stateChageFlag = _stateChageFlag || (!CoreObjectiveImpl.same(oldValue, value));

			return oldValue;
		}

		public Object removeResultValue(String resultParameterName) {
			Object ret = _result.remove(resultParameterName);
			_stateChageFlag = _stateChageFlag || (ret != null);
			return ret;
		}

		public Object removeStateValue(String stateParameterName) {
			Object ret = _state.remove(stateParameterName);
			// Removing a missing key, or a key mapped to null, leaves the flag as it was.
			_stateChageFlag = _stateChageFlag || (ret != null);
			return ret;
		}

		public Object getTransientValue(String parameterName) {
			return CoreObjectiveImpl.this._transientState.get(parameterName);
		}

		public Object setTransientValue(String parameterName, Object value) {
			return CoreObjectiveImpl.this._transientState.put(parameterName, value);
		}

		public Object removeTransientValue(String parameterName) {
			return CoreObjectiveImpl.this._transientState.remove(parameterName);
		}

		public void clearState() {
			_state.clear();
			// The flag is set even when the map was already empty.
			_stateChageFlag = true;
		}

		public void clearTransientState() {
			// Clearing transient values never sets any flag.
			_transientState.clear();
		}

		public void clearResult() {
			_result.clear();
			_stateChageFlag = true;
		}
	}

	// Equality check; Double and Float values are compared by numeric value.
	private static final boolean same(Object o1, Object o2) {
		if (o1 == o2) {
			return true;
		}

		// Two distinct Double NaN objects never compare equal here, since NaN == NaN is false, so
		// writing NaN over NaN always counts as a change.
		if ((((o1 instanceof Double)) || ((o1 instanceof Float))) && (((o2 instanceof Double)) || ((o2 instanceof Float)))) {
			return ((Number) o1).doubleValue() == ((Number) o2).doubleValue();
		}

		return ((o1 != null) && (o1.equals(o2))) || ((o2 != null) && (o2.equals(o1)));
	}
}
