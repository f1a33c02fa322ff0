/*
 * Runs a fixed set of measured actions once and publishes their timings as monitor statistics.
 * monitorCommandExecute rebuilds the action list and runs each action in order, recording its name
 * with its execution time. It ORs the timeout flags together, so one timeout marks the whole run.
 * The finished statistics are kept on the command for getStatitics and are also handed to the
 * manager as an asynchronous MonitorUpdateStatistics operation.
 */
package com.melsaro.topaz.cmdb.shared.monitor.operation.command.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.monitor.CmdbMonitorStatistics;
import com.melsaro.topaz.cmdb.server.monitor.impl.CmdbMonitorStatisticsFactory;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.monitor.action.MeasuredAction;
import com.melsaro.topaz.cmdb.shared.monitor.action.impl.ClassModelMeasuredAction;
import com.melsaro.topaz.cmdb.shared.monitor.action.impl.TqlMeasuredAction;
import com.melsaro.topaz.cmdb.shared.monitor.operation.update.impl.MonitorUpdateStatistics;

import java.util.ArrayList;
import java.util.List;

public class MonitorCommandCollectStatistics extends AbstractMonitorCommand {
    protected static Log _logger = CmdbLogFactory.getMonitorLog();
    private List _measuredActions;
    /**
     * Null until monitorCommandExecute reaches its store step, and then it holds the statistics
     * from the latest run.
     */
    CmdbMonitorStatistics _statitics;

    List getMeasuredActions() {
        return this._measuredActions;
    }

    void setMeasuredActions(List measuredActions) {
        if (measuredActions == null) {
            throw new IllegalArgumentException("actions list is null !!!");
        }
        this._measuredActions = measuredActions;
    }

    public String getOperationName() {
        return "Monitor Command - Refresh the Statistics of different opertaions in the system";
    }

    public String getExecutionTaskQueueName() {
        return "Monitor Collect Statistics Task";
    }

    public void monitorCommandExecute(SubsystemManager manager, CmdbResponse response) {
        boolean actionsTimedout = false;
        CmdbMonitorStatistics statitics = CmdbMonitorStatisticsFactory.create();
        // The list is rebuilt on every run, so no action objects carry over between runs; the
        // manager also serves as each action's executor.
        initMeasuredActions(manager);
        for (int i = 0; i < getMeasuredActions().size(); i++) {
            MeasuredAction curAction = (MeasuredAction) getMeasuredActions().get(i);
            curAction.measureExecute();
            // A timed-out action still reports its last completed time, or -1 if it never
            // completed, so its entry is recorded anyway.
            statitics.addExecutionTimeByAction(curAction.getMeasuredActionName(), curAction.getExecutionTime());
            // Once set, the flag stays true; for example, flags false then true give true.
            actionsTimedout = actionsTimedout || curAction.isTimedout();
        }
        statitics.setTimeoutOccured(actionsTimedout);
        // The result is stored before the asynchronous update is submitted, so getStatitics
        // returns this run's statistics even if that update has not run yet.
        setStatitics(statitics);
        MonitorUpdateStatistics updateStatistics = new MonitorUpdateStatistics(statitics);
        manager.executeAsynchronousOperation(updateStatistics);
        if (_logger.isInfoEnabled()) {
            _logger.info("finished refresh statitics: " + statitics);
        }
    }

    List initMeasuredActions(SubsystemManager manager) {
        // TQL is added first, so it is always measured before the class model load.
        setMeasuredActions(new ArrayList());
        getMeasuredActions().add(new TqlMeasuredAction(manager));
        getMeasuredActions().add(new ClassModelMeasuredAction(manager));
        return getMeasuredActions();
    }

    public CmdbMonitorStatistics getStatitics() {
        return this._statitics;
    }

    private void setStatitics(CmdbMonitorStatistics statitics) {
        this._statitics = statitics;
    }
}
