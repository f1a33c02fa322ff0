/*
 * StateMachineImpl and its constructor are package-private, so code outside this package obtains a
 * state machine through this factory.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;

public class StateMachineFactory {


	public static StateMachine create(Pattern pattern,TqlSchedulerManager manager){
		return new StateMachineImpl(pattern,manager);
	}
}
