/*
 * A schedule whose timing rules come from a ScheduleDefinitionParameters object, parsed from a
 * whitespace-separated token string and encoded back to text by getEncodedParameters.
 */
package com.melsaro.am.schedule.backend.schedules;

import com.melsaro.am.schedule.entities.ScheduleType;
import com.melsaro.am.schedule.util.ScheduleLogFactory;
import com.melsaro.infra.utils.logger.Log;

/**
 * Represents a downtime or a schedule
 */
public class SimpleSchedule extends Schedule {
    private static Log _cat = ScheduleLogFactory.getLog(SimpleSchedule.class);

    private ScheduleDefinitionParameters _parameters = new ScheduleDefinitionParameters();

	/**
	 * Ctor
	 */
	public SimpleSchedule(String name, ScheduleType type) {
         super(name, type);
	}

	public ScheduleDefinitionParameters getParameters() {
		return _parameters;
	}

	public void setParameters(String definitionString) {
		// Builds a new parameters object, so one obtained earlier from getParameters keeps its old
		// values; null or empty text yields all defaults, which encode as an empty string.
		_parameters = new ScheduleDefinitionParameters(definitionString);
	}

	public void cleanParameters() {
		_parameters.clean();
	}

	public String getEncodedParameters() {
		return _parameters.encode();
	}

	public String toString() {
		return super.toString() + _parameters.toString();
	}
}
