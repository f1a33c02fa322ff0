/*
 * Subsystem contract that returns a count for an element class condition and refreshes those
 * counts with updateTypeCounts.
 */
package com.melsaro.topaz.cmdb.server.tql.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;

public interface TqlConditionStatisticsManager extends SubsystemManager {
	int getTypeCount(ElementClassCondition classCondition);

	void updateTypeCounts();
}
