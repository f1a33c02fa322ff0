/*
 * Subsystem contract for scheduling pattern calculations. It returns priority data for a priority
 * type, queues calculation processes, and exposes wakeup and end-of-calculation acknowledgement.
 * It keeps state machines keyed by pattern id, which can be checked, fetched, added, removed or
 * iterated read-only, and supplies a decision-making logger.
 */
package com.melsaro.topaz.cmdb.server.tql.manager;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcess;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriority;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface TqlSchedulerManager extends SubsystemManager {
	PatternPriority getPriorityData(PatternPriorityType requestedPriority);
	void putCalculation(TqlCommandProcess pC);
	void wakeup();
	void acknowledgeCalculationEnd();
	boolean hasStateMachine(CmdbPatternID id);
	StateMachine getStateMachine(CmdbPatternID id);
	void addStateMachine(StateMachine currentStateMachine);
	void removeStateMachine(StateMachine currentStateMachine);
	ReadOnlyIterator getStateMachineIterator();
	Log getDecisionMakingLogger();
}
