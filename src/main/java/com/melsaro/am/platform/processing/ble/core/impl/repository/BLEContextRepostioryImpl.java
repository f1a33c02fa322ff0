/*
 * Holds one customer context's rule descriptors, global rule parameters, dimension priorities and
 * class loader, and answers lookups against them. Each setter replaces its map whole rather than
 * merging, and the lookups call get on those maps, so the matching setter must run before the
 * first lookup. Rule parameter lookups try the rule's own descriptor first and fall back to the
 * global parameter map. Installing a new priority map notifies every registered listener. The
 * version counter changes only through incrementVersion.
 */
package com.melsaro.am.platform.processing.ble.core.impl.repository;

import com.melsaro.am.platform.processing.ble.calculation.CalculationRule;
import com.melsaro.am.platform.processing.ble.core.BLEContextRepository;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.DimensionPrioritiesListener;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BLEContextRepostioryImpl implements BLEContextRepository {
	
	private static final Log _log = BLELogFactory.getLog(BLEContextRepostioryImpl.class);
	
	/**
	 * Starts at 0 and is only raised by incrementVersion, so a caller can compare versions to see
	 * whether the repository was refreshed.
	 */
	private int _currentVersion;
	/**
	 * Registered priority listeners in registration order; addDimensionPrioritiesListener keeps
	 * out duplicates.
	 */
	private List _prioritiesListeners = new ArrayList();
	private Map _dimensionPrioritiesMap;
	private ClassLoader _classLoader;
	private Map _ruleDescriptorsMap;
	private Map _ruleGlobalParametersMap;
	private BLECustomerContext _context;

	public void setContext(BLECustomerContext context) {
		_context = context;
	}

	/**
	 * A dimension absent from the current map yields -1; for example, if the map is {5=2},
	 * dimension 5 gives 2 and dimension 7 gives -1.
	 */
	public int getDimensionPriority(Integer dimensionType) {
		Integer ret = (Integer) _dimensionPrioritiesMap.get(dimensionType);
		
		//If priority is not found, use default -1
		return ret == null ? -1 : ret.intValue();
	}

	/**
	 * The descriptor's value wins; the global map is consulted when no descriptor exists for the
	 * rule or the descriptor returns null for that name.
	 */
	public Object getRuleParameter(Integer ruleID, String parameterName) {
		Object ret = null;
		RuleDescriptor descriptor = (RuleDescriptor) _ruleDescriptorsMap.get(ruleID);
		if (descriptor != null) {
			ret = descriptor.getParameter(parameterName);
		}
		if (ret == null) {
			TypedRuleParameter param = (TypedRuleParameter) _ruleGlobalParametersMap.get(parameterName);
			if (param != null) {
				ret = param.getValue();
			}
		}		
		return ret;
	}

	public Object getRuleGlobalParameter(String paramenterName) {
		TypedRuleParameter parameter = (TypedRuleParameter) _ruleGlobalParametersMap.get(paramenterName);
		return parameter == null ? null : parameter.getValue();
	}
	
	/**
	 * Same fallback as getRuleParameter, but the descriptor is asked for an objective parameter,
	 * while the fallback still reads the shared global parameter map.
	 */
	public Object getRuleObjectiveParameter(Integer ruleID, String parameterName) {
		Object ret = null;
		RuleDescriptor descriptor = (RuleDescriptor) _ruleDescriptorsMap.get(ruleID);
		if (descriptor != null) {
			ret = descriptor.getObjectiveParameter(parameterName);
		}
		
		if (ret == null) {
			TypedRuleParameter param = (TypedRuleParameter) _ruleGlobalParametersMap.get(parameterName);
			if (param != null) {
				ret = param.getValue();
			}
		}
	
		return ret;
	}

	public CalculationRule getCalculationRule(Integer ruleID) {
		RuleDescriptor descriptor = (RuleDescriptor) _ruleDescriptorsMap.get(ruleID);
		return descriptor != null ? descriptor.getRule() : null;
	}

	public ClassLoader getClassLoader() {
		return _classLoader;
	}

	public void setDimIDtoPriorityMap(Map idToPriorityMap) {
		boolean debugEnabled = _log.isDebugEnabled();
		if (debugEnabled) {
			_log.debug("Received dimension priorities map for context " + _context + ": " + idToPriorityMap);
		}
		
		// The map is stored before listeners fire, so a listener that calls getDimensionPriority
		// inside prioritiesChanged already sees the new priorities.
		_dimensionPrioritiesMap = idToPriorityMap;
		
		//Notify listeners
		for (Iterator iter = _prioritiesListeners.iterator(); iter.hasNext();) {
			DimensionPrioritiesListener listener = (DimensionPrioritiesListener) iter.next();
			try {
				if (debugEnabled) {
					_log.debug("Firing 'prioritiesChanged' for context " + _context + " to listener " + listener); 
				}
				listener.prioritiesChanged();
			}
			catch (Exception exc) {
				_log.error(MessageRepository.getMessage("120975", new Object[] { 
								"listener", listener, "context", _context }), exc);
			}
		}
	}

	public void setClassLoader(ClassLoader classLoader) {
		_classLoader = classLoader;
	}

	public void setRuleIDToDescriptorMap(Map ruleIDtoDescriptorMap) {
		if (_log.isDebugEnabled()) {
			_log.debug("Received rule descriptors map for context " + _context + 
					": " + ruleIDtoDescriptorMap);
		}
		_ruleDescriptorsMap = ruleIDtoDescriptorMap;
	}

	public void setRuleGlobalParamatersMap(Map ruleGlobalParametersMap) {
		_ruleGlobalParametersMap = ruleGlobalParametersMap;
	}
	public void addDimensionPrioritiesListener(DimensionPrioritiesListener listener) {
		if (_log.isDebugEnabled()) {
			_log.debug("Registering " + listener + " to receive 'prioritiesChanged' events " +
					"for context " + _context);
		}
		
		// The duplicate check uses equals, so a listener added twice is warned about and kept
		// once, and fires once per priority change.
		if (!_prioritiesListeners.contains(listener)) {
			_prioritiesListeners.add(listener);
		}
		else {
			if (_log.isWarnEnabled()) {
				_log.warn(listener + " is already registered to receive 'prioritiesChanged' " +
						"events for context " + _context);
			}
		}
	}

	public void removeDimensionPrioritiesListener(DimensionPrioritiesListener listener) {
		if (_log.isDebugEnabled()) {
			_log.debug("Un-registering " + listener + " from receiving 'prioritiesChanged' " +
					"events for context " + _context);
		}
		// Removing a listener that was never registered leaves the list unchanged.
		_prioritiesListeners.remove(listener);
	}
	
	public void incrementVersion() {
		_currentVersion++;
	}

	public int getRepositoryVersion() {
		return _currentVersion;
	}
}
