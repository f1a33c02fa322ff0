/*
 * Schedules calculations of TQL patterns: it keeps one state machine per pattern ID, runs at most
 * a configured number of calculation commands at once, and puts the surplus in a priority queue.
 * `putCalculation` starts a command or queues it, and `acknowledgeCalculationEnd` frees a slot.
 * `wakeup` moves queued commands into the free slots. `startUp` must run before anything else,
 * because `setVariables` creates the maps and queue that every other method reads. The running
 * count, queue and map are plain fields with no locking in this class.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcess;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.model.ScheduleModelChangeListenerFineGrainedImpl;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.tql.ScheduleTqlAdminListenerFineGrainedImpl;
import com.melsaro.topaz.cmdb.server.tql.scheduler.periodictask.impl.PeriodicSchedulerTask;
import com.melsaro.topaz.cmdb.server.tql.scheduler.queue.CalculateCommandsPriorityQueue;
import com.melsaro.topaz.cmdb.server.tql.scheduler.queue.impl.CalculateCommandsPriorityQueueFactory;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.impl.StateMachineFactory;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandRegisterFineGrainedListener;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Patterns;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriority;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.impl.PatternPriorityFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPatterns;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.HashMap;
import java.util.Map;

class TqlSchedulerManagerImpl extends AbstractSubsystemManager implements TqlSchedulerManager {
    private static final String KEY_Scheduler_Timer = "Scheduler_Manager_Timer";
    private static Log _logger = LogFactory.getEasyLog(TqlSchedulerManagerImpl.class);
    /**
     * Static and created lazily by getDecisionMakingLogger, so every instance shares the same
     * logger once it exists.
     */
    private static Log _LogDecisionMaking = null;
    /**
     * Maps CmdbPatternID to StateMachine; it stays null until setVariables runs in startUp.
     */
    private Map _stateMachineMap;
    private int _threadsPoolSize;
    /**
     * Counts commands started by startCalculationProcess and not yet reported through
     * acknowledgeCalculationEnd; it is compared with _threadsPoolSize to decide between starting
     * and queueing.
     */
    private int _runningCalculationSize;
    private CalculateCommandsPriorityQueue pendingQueue;
    /**
     * Caches one PatternPriority per PatternPriorityType, filled the first time getPriorityData is
     * asked for that type.
     */
    private Map _priorityMap;

    public TqlSchedulerManagerImpl(LocalEnvironment localEnvironment) {
        super(localEnvironment);
    }

    /**
     * Order matters here: the variables must exist before state machines are added, and the
     * machines are added before the change listeners are registered.
     */
    public void startUp() {
        this.setVariables();
        // The timer period comes from settings, 2000 ms by default, and the same value is given to
        // the task and to the environment scheduler.
        PeriodicSchedulerTask task = new PeriodicSchedulerTask("Scheduler_Manager_Timer", this.getTimerMilliSeconds(), this.getContext());
        this.getLocalEnvironment().getScheduler().addPeriodicTask(task, this.getTimerMilliSeconds());
        TqlQueryGetPatterns getPatterns = new TqlQueryGetPatterns(null);
        this.executeOperation(getPatterns);
        // The pattern list is read from the query object straight after executeOperation returns.
        this.addStateMachines(getPatterns.getPatterns());
        ScheduleModelChangeListenerFineGrainedImpl modelListener = new ScheduleModelChangeListenerFineGrainedImpl(this.getCustomerID());
        // Each listener gets its own registration command, so registering the admin listener
        // reuses only the variable.
        DeploymentCommandRegisterFineGrainedListener register = new DeploymentCommandRegisterFineGrainedListener(modelListener);
        this.executeOperation(register);
        ScheduleTqlAdminListenerFineGrainedImpl tqlAdminListener = new ScheduleTqlAdminListenerFineGrainedImpl(this.getCustomerID());
        register = new DeploymentCommandRegisterFineGrainedListener(tqlAdminListener);
        this.executeOperation(register);
        if(_logger.isDebugEnabled()) {
            _logger.debug("Scheduler was started.");
        }

        CmdbLogFactory.getCMDBInfoLog().info("Tql Scheduler Manager started up properly !!!");
    }

    /**
     * Builds one machine per pattern through addStateMachine; a later pattern with an ID already
     * seen replaces the earlier entry in the map.
     */
    private void addStateMachines(Patterns patterns) {
        ReadOnlyIterator iter = patterns.getIterator();

        while(iter.hasNext()) {
            Pattern pattern = (Pattern)iter.next();
            StateMachine stateMachine = StateMachineFactory.create(pattern, this);
            this.addStateMachine(stateMachine);
        }

    }

    /**
     * Resets the whole scheduler state; the pool size comes from "tql.threads.pool.size", 2 by
     * default. Calling it again would drop all machines and queued commands.
     */
    protected void setVariables() {
        int threadsAmount = this.getSettingsReader().getInt("tql.threads.pool.size", 2);
        this.setStateMachineMap(new HashMap());
        this.setRunningCalculationSize(0);
        this.setThreadsPoolSize(threadsAmount);
        this.setPendingQueue(CalculateCommandsPriorityQueueFactory.create());
        this.setPriorityMap(new HashMap());
    }

    public void shutdown() {
        if(_logger.isDebugEnabled()) {
            _logger.debug("Scheduler was shut down.");
        }

    }

    public boolean hasStateMachine(CmdbPatternID patternID) {
        return this.getStateMachineMap().containsKey(patternID);
    }

    /**
     * Throws IllegalArgumentException for an unknown ID instead of returning null, so callers such
     * as startCalculationProcess need a registered machine.
     */
    public StateMachine getStateMachine(CmdbPatternID patternID) {
        if(this.hasStateMachine(patternID)) {
            return (StateMachine)this.getStateMachineMap().get(patternID);
        } else {
            throw new IllegalArgumentException("There is no state machine for pattern = " + patternID);
        }
    }

    /**
     * The map is keyed by pattern ID, so adding a machine for a pattern already present replaces
     * the old one without stopping it. The new machine is started only when the pattern state
     * reports isPresist.
     */
    public void addStateMachine(StateMachine stateMachine) {
        CmdbPatternID patternID = stateMachine.getPattern().getID();
        this.getStateMachineMap().put(patternID, stateMachine);
        if(_logger.isDebugEnabled()) {
            _logger.debug((new StringBuffer()).append("Scheduler was asked to add state machine for pattern = ").append(patternID.getPatternName()).toString());
        }

        if(stateMachine.getPattern().getState().isPresist()) {
            stateMachine.start();
        }

    }

    /**
     * Removal goes by the machine's pattern ID, so whatever machine is registered under that ID is
     * removed; the machine itself is not stopped here.
     */
    public void removeStateMachine(StateMachine stateMachine) {
        CmdbPatternID patternID = stateMachine.getPattern().getID();
        if(_logger.isDebugEnabled()) {
            _logger.debug((new StringBuffer()).append("Scheduler was asked to remove state machine for pattern = ").append(patternID.getPatternName()).toString());
        }

        this.getStateMachineMap().remove(patternID);
    }

    public ReadOnlyIterator getStateMachineIterator() {
        // Returns the shared empty iterator when the map is still null (before startUp) or empty;
        // otherwise it wraps the map's values view.
        return (this.getStateMachineMap() != null && this.getStateMachineMap().size() != 0?new ReadOnlyIteratorImpl(this.getStateMachineMap().values().iterator()):EmptyIterator.getInstance());
    }

    public Log getDecisionMakingLogger() {
        if(_LogDecisionMaking == null) {
            _LogDecisionMaking = LogFactory.getEasyLog("cmdb.scheduler.decisionmaking");
        }

        return _LogDecisionMaking;
    }

    /**
     * Only lowers the running count; queued commands are not started here but wait for the next
     * wakeup call.
     */
    public void acknowledgeCalculationEnd() {
        if(_logger.isDebugEnabled()) {
            _logger.debug("Scheduler was acknowledge calc end.");
        }

        this.setRunningCalculationSize(this.getRunningCalculationSize() - 1);
    }

    /**
     * Setting keys are built as "<priority name>.<Min|Max>.<field>". For a type named P,
     * "P.Max.PendingEventsAmount" defaults to 10 and "P.Min.CalculationTimeInterval" to 1000 ms.
     * The values are read once per type and then served from the cache, so later setting changes
     * are not picked up.
     */
    public PatternPriority getPriorityData(PatternPriorityType priorityType) {
        if(!this.getPriorityMap().containsKey(priorityType)) {
            String priorityName = priorityType.getName();
            long minCalculationTimeInterval = this.getSettingsReader().getLong((new StringBuffer()).append(priorityName).append(".").append("Min.CalculationTimeInterval").toString(), 1000L);
            long minEventArrivalTimeInterval = this.getSettingsReader().getLong((new StringBuffer()).append(priorityName).append(".").append("Min.EventArrivalTimeInterval").toString(), 500L);
            long minPendingEventsAmount = this.getSettingsReader().getLong((new StringBuffer()).append(priorityName).append(".").append("Min.PendingEventsAmount").toString(), 5L);
            long maxCalculationTimeInterval = this.getSettingsReader().getLong((new StringBuffer()).append(priorityName).append(".").append("Max.CalculationTimeInterval").toString(), 30000L);
            long maxEventArrivalTimeInterval = this.getSettingsReader().getLong((new StringBuffer()).append(priorityName).append(".").append("Max.EventArrivalTimeInterval").toString(), 30000L);
            long maxPendingEventsAmount = this.getSettingsReader().getLong((new StringBuffer()).append(priorityName).append(".").append("Max.PendingEventsAmount").toString(), 10L);
            long maxEventArrivalTimeIntervalForImmediate = this.getSettingsReader().getLong((new StringBuffer()).append(priorityName).append(".").append("Max.EventArrivalTimeIntervalForImmediate").toString(), 500L);
            long maxPendingEventsAmountForImmediate = this.getSettingsReader().getLong((new StringBuffer()).append(priorityName).append(".").append("Max.PendingEventsAmountForImmediate").toString(), 10000L);
            // The factory takes max values before min values within each pair, and the two
            // "ForImmediate" values come last, amount before interval.
            PatternPriority priority = PatternPriorityFactory.create(maxCalculationTimeInterval, minCalculationTimeInterval, maxPendingEventsAmount, minPendingEventsAmount, maxEventArrivalTimeInterval, minEventArrivalTimeInterval, maxPendingEventsAmountForImmediate, maxEventArrivalTimeIntervalForImmediate);
            this.getPriorityMap().put(priorityType, priority);
        }

        return (PatternPriority)this.getPriorityMap().get(priorityType);
    }

    /**
     * With a pool size of 2 and 2 calculations running, the command goes to the pending queue;
     * with 1 running it starts at once.
     */
    public void putCalculation(TqlCommandProcess calculateCommand) {
        if(_logger.isDebugEnabled()) {
            _logger.debug((new StringBuffer()).append("Scheduler got new calculation operation = ").append(calculateCommand.getOperationName()).toString());
        }

        if(this.getRunningCalculationSize() < this.getThreadsPoolSize()) {
            this.startCalculationProcess(calculateCommand);
        } else {
            if(_logger.isDebugEnabled()) {
                _logger.debug((new StringBuffer()).append("Scheduler add the calculation to the pending list - ").append(calculateCommand.getOperationName()).toString());
            }

            this.addCalculationToPendingList(calculateCommand);
        }

    }

    // Starts pending calculations for as many threads as are currently free.
    public void wakeup() {
        // A null queue, as before startUp, counts as empty, so nothing is started.
        int pendingCalculationSize = this.getPendingQueue() == null?0:this.getPendingQueue().size();
        if(pendingCalculationSize != 0) {
            // With a pool size of 2, 1 running and 3 pending, availableThreads is 1 and one
            // command starts. If the running count ever exceeds the pool size, the value is
            // negative and the loop does not run.
            int availableThreads = this.getThreadsPoolSize() - this.getRunningCalculationSize();

            // The bound uses the pending size taken before the loop, so pop is never called more
            // times than the queue held entries.
            for(int i = 0; i < availableThreads && i < pendingCalculationSize; ++i) {
                TqlCommandProcess calculationCommand = this.getNextCalculationCommand();
                this.startCalculationProcess(calculationCommand);
            }
        }

    }

    private TqlCommandProcess getNextCalculationCommand() {
        // The queue implementation decides which command is popped first.
        return this.getPendingQueue().pop();
    }

    private void addCalculationToPendingList(TqlCommandProcess calculateCommand) {
        this.getPendingQueue().push(calculateCommand);
    }

    private void startCalculationProcess(TqlCommandProcess calculateCommand) {
        if(_logger.isDebugEnabled()) {
            _logger.debug((new StringBuffer()).append("Scheduler start a new calculation process - ").append(calculateCommand.getOperationName()).toString());
        }

        // The count is raised before the state machine is looked up. If the pattern has no
        // machine, getStateMachine throws and the command is not executed.
        this.setRunningCalculationSize(this.getRunningCalculationSize() + 1);
        this.getStateMachine(calculateCommand.getCalculatedPattern().getID()).onCalculationStart();
        this.executeAsynchronousOperation(calculateCommand);
    }

    /**
     * The setting is read as an int and widened to long; the default is 2000 ms.
     */
    private long getTimerMilliSeconds() {
        SettingsReader settingsReader = this.getSettingsReader();
        long timerMilliSeconds = settingsReader.getInt("tql.scheduler.timer.time", 2000);
        return timerMilliSeconds;
    }

    private Map getStateMachineMap() {
        return this._stateMachineMap;
    }

    private void setStateMachineMap(Map stateMachineMap) {
        this._stateMachineMap = stateMachineMap;
    }

    private int getThreadsPoolSize() {
        return this._threadsPoolSize;
    }

    protected void setThreadsPoolSize(int threadsPoolSize) {
        this._threadsPoolSize = threadsPoolSize;
    }

    private int getRunningCalculationSize() {
        return this._runningCalculationSize;
    }

    private void setRunningCalculationSize(int runningCalculationSize) {
        this._runningCalculationSize = runningCalculationSize;
    }

    private CalculateCommandsPriorityQueue getPendingQueue() {
        return this.pendingQueue;
    }

    private void setPendingQueue(CalculateCommandsPriorityQueue pendingQueue) {
        this.pendingQueue = pendingQueue;
    }

    /**
     * Fetched from the local environment on every call rather than cached.
     */
    private SettingsReader getSettingsReader() {
        return this.getLocalEnvironment().getSettingsReader();
    }

    private Map getPriorityMap() {
        return this._priorityMap;
    }

    /**
     * Rejects null, so the cache that getPriorityData relies on always exists once set.
     */
    private void setPriorityMap(Map priorityMap) {
        if(priorityMap == null) {
            throw new IllegalArgumentException("priorityMap was null.");
        } else {
            this._priorityMap = priorityMap;
        }
    }
}
