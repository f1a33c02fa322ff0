/*
 * Maps a state name to a newly built strategy object, one class per recognised name, so no
 * instance is shared between calls. Matching uses String.equals on each literal, so it is exact
 * and case-sensitive. A name that differs only in case, an unknown name or null falls through to
 * the final branch and raises IllegalArgumentException; for null the message reads "null is not a
 * valid name.". For the shown strategies, the names match what getName returns, for example
 * "Fail", "Idle", "InActive" and "InCalc".
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;

public class StateStrategyFactory
{
        public static PatternStateStrategy createStrategy(String stateName)
        {
                if ("New".equals(stateName))
                {
                        return new StateStrategyNewImpl();
                }
                else if ("Fail".equals(stateName))
                {
                        return new StateStrategyFailImpl();
                }
                else if ("Idle".equals(stateName))
                {
                        return new StateStrategyIdleImpl();
                }
                else if ("InActive".equals(stateName))
                {
                        return new StateStrategyInActiveImpl();
                }
                else if ("InCalc".equals(stateName))
                {
                        return new StateStrategyInCalcImpl();
                }
                else if ("InImmediate1".equals(stateName))
                {
                        return new StateStrategyInImmediate1Impl();
                }
                else if ("InImmediate2".equals(stateName))
                {
                        return new StateStrategyInImmediate2Impl();
                }
                else if ("NotCalculated".equals(stateName))
                {
                        return new StateStrategyNotCalculatedImpl();
                }
                else if ("PendingNewFullCalc".equals(stateName))
                {
                        return new StateStrategyPendingFullCalcImpl();
                }
                else if ("PendingNewProcess".equals(stateName))
                {
                        return new StateStrategyPendingNewProcessImpl();
                }
                else if ("WaitForDelete".equals(stateName))
                {
                        return new StateStrategyWaitForDeleteImpl();
                }
                else
                {
                        throw new IllegalArgumentException(new StringBuffer().append(stateName).append(" is not a valid name.").toString());
                }
        }


}
