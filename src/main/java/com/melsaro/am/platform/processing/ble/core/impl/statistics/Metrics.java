/*
 * Holds named metric values in an untyped map that can also nest other Metrics objects under
 * arbitrary keys, forming a tree that callers walk key by key.
 */
package com.melsaro.am.platform.processing.ble.core.impl.statistics;

import java.util.HashMap;
import java.util.Map;

public class Metrics {
	private Map _metrics = new HashMap();

	public void setMetric(String metric, Object value) {
		_metrics.put(metric, value);
	}

	public void setMetrics(Metrics metrics) {
		_metrics.putAll(metrics._metrics);
	}

	public void setMetrics(Object key, Metrics metrics) {
		_metrics.put(key, metrics);
	}

	public Object getMetric(String metric) {
		return _metrics.get(metric);
	}

	public Metrics getMetrics(Object key) {
		Object value = _metrics.get(key);
		
		// Returns null both when the key is absent and when it maps to a plain value rather than a
		// nested Metrics.
		return value != null && value instanceof Metrics ? (Metrics)value : null; 
	}
}
