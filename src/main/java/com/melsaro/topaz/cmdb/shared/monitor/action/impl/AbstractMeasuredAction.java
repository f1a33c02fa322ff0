/*
 * Times a subclass-supplied operation and keeps the result for later reading. measureExecute
 * starts a Stopper and runs execute. On success it stores the elapsed time and clears the timeout
 * flag. A CmdbTimeOutRequestException is logged and only sets the timeout flag, so the execution
 * time from the previous successful run stays in place. Subclasses reach the executor passed at
 * construction through getExecuter.
 */
package com.melsaro.topaz.cmdb.shared.monitor.action.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbTimeOutRequestException;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;
import com.melsaro.topaz.cmdb.shared.monitor.action.MeasuredAction;
import com.melsaro.topaz.cmdb.shared.util.Stopper;

abstract class AbstractMeasuredAction implements MeasuredAction {
    private long _executionTime;
    private boolean _timeouted;
    private OperationExecutor _executer;
    protected static Log _logger = CmdbLogFactory.getMonitorLog();

    protected AbstractMeasuredAction(OperationExecutor executer) {
        // Until a measurement completes, getExecutionTime returns -1, so an action whose first run
        // times out reports -1.
        setExecutionTime(-1);
        setTimedout(false);
        setExecuter(executer);
    }

    public void measureExecute() {
        try {
            Stopper stopper = new Stopper();
            stopper.start();
            // Any exception other than a timeout reaches the caller with neither field updated.
            execute();
            long time = stopper.elapsedTime();
            setExecutionTime(time);
            setTimedout(false);
        } catch (CmdbTimeOutRequestException e) {
            _logger.error(e.getMessage());
            setTimedout(true);
        }
    }

    protected abstract void execute();

    public boolean isTimedout() {
        return this._timeouted;
    }

    void setTimedout(boolean timeouted) {
        this._timeouted = timeouted;
    }

    public long getExecutionTime() {
        return this._executionTime;
    }

    void setExecutionTime(long executionTime) {
        this._executionTime = executionTime;
    }

    protected OperationExecutor getExecuter() {
        return this._executer;
    }

    void setExecuter(OperationExecutor executer) {
        // Rejecting null at construction lets execute call getExecuter without a null check.
        if (executer == null) {
            throw new IllegalArgumentException("manager is null !!!");
        }
        this._executer = executer;
    }
}
