/*
 * Holds one UDX monitor's six values. The fields are set only by the constructor and exposed only
 * through getters, so an instance does not change after creation. UdxMonitorCmdbHandler reads
 * these getters to write CMDB properties and builds a new instance from a retrieved object, and
 * toString supplies its debug log text.
 */
package com.melsaro.topaz.appcore.expression.facades;

public class UdxMonitorModel {
	
	private long id;
	private String name;
	private String dataType;
	private String selectorExpression;
	private boolean isFailureRelated;
	private String severityCondition;

	public UdxMonitorModel(long id, String name, String dataType,
			 String selectorExpression, boolean isFailureRelated, String severityCondition) {
		super();
		this.id = id;
		this.name = name;
		this.dataType = dataType;
		this.selectorExpression = selectorExpression;
		this.isFailureRelated = isFailureRelated;
		this.severityCondition = severityCondition;
	}	
	
	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSelectorExpression() {
		return selectorExpression;
	}

	public String getDataType() {
		return dataType;
	}

	public boolean isFailureRelated() {
		return isFailureRelated;
	}
	
	public String getSeverityCondition() {
		return severityCondition;
	}

	/**
	 * Joins every field into one line; null strings print as "null". For example, id 7 and name
	 * "cpu" give "UdxMonitorModel - id: 7 name: cpu dataType: ..." followed by the remaining
	 * fields.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("UdxMonitorModel -");
		result.append(" id: " + id);
		result.append(" name: " + name);
		result.append(" dataType: " + dataType);
		result.append(" selectorExpression: " + selectorExpression);
		result.append(" isFailureRelated: " + isFailureRelated);
		result.append(" severityCondition: " + severityCondition);
		return result.toString();
	}

}
