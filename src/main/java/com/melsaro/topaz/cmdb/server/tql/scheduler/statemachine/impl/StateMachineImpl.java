/*
 * Implements the per-pattern scheduler state machine by forwarding every event callback to the
 * strategy of the current PatternCalculationState, passing itself so the strategy can reach the
 * pattern, run-time info and state setter. A machine starts in NEW with fresh run-time info from
 * SchedulerStateFactory. goNoGo and goNoGoImmidiate1 compare elapsed times and pending-event
 * counts against the thresholds of the pattern's priority and log their reasoning to the
 * scheduler's decision logger. State transitions are logged to a logger named after the pattern.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternRunTimeInfo;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.impl.SchedulerStateFactory;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriority;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;

class StateMachineImpl implements StateMachine {

	private Pattern _pattern;
	private TqlSchedulerManager _manager;
	/**
	 * Current state; its strategy receives all callbacks, so replacing it changes how the next
	 * event is handled. Never null after construction, because the setter rejects null.
	 */
	private PatternCalculationState _calculationState;
	/**
	 * Holds the timestamps and the pending notification and filtered-change queues read by both
	 * decision methods and by the acknowledge log line.
	 */
	private PatternRunTimeInfo _runTimeInfo;
	/**
	 * Per-pattern logger for event and state-change messages; decision messages go to the
	 * scheduler's logger instead.
	 */
	private Log _logger;

	StateMachineImpl(Pattern pattern,TqlSchedulerManager manager){
		// The logger must exist before setCalculationState below, which logs the first transition.
		_logger = LogFactory.getEasyLog("cmdb.pattern."+pattern.getID().getPatternName());
		setPattern(pattern);
		setManager(manager);
		// The previous state is still null here, so the first transition is logged as null -->
		// NEW.
		setCalculationState(PatternCalculationState.NEW);
		manager.getLocalSettings().getInt("tql.scheduler.statistics.maxcalculation", SchedulerStateFactory.NUMBER_OF_CALCULATIONS_STORED_FOR_STATISTICS);
		setRunTimeInfo(SchedulerStateFactory.createRunTimeInfo());
	}


	/**
	 * Like every callback below, this does nothing itself: the current state's strategy decides
	 * what the event means.
	 */
	public void start(){
		getCalculationState().getStrategy().onStart(this);
	}

	public void onModelChange(TqlDataSourceNotificationData newChanges){
		if (_logger.isDebugEnabled())
		{
			_logger.debug(getPatternName() +"\t" +"Model Change\t"+"Recieved " + newChanges.size()+ " model changes.");
		}
		getCalculationState().getStrategy().onModelChange(this,newChanges);
	}

	public void onPatternChange(Pattern updatedPattern){
		if (_logger.isDebugEnabled())
		{
			_logger.debug(getPatternName() +"\t" +"Pattern Change\t"+"New priority "+ updatedPattern.getState().getPriority().getName());
		}
		getCalculationState().getStrategy().onUpdatePattern(this,updatedPattern);
	}

	public void onPatternRemove(){
		getCalculationState().getStrategy().onRemovePattern(this);
	}
	
	public void onDurationPassed(){
		getCalculationState().getStrategy().onDuration(this);
	}


	public void onCalculationEndAcknowledge(TqlDataSourceNotificationData filteredChanges,PatternCalculationState stateRecommendation){
		// The debug line contrasts the newly filtered changes with the raw notifications and
		// earlier filtered changes still held in run-time info, before the strategy handles them.
		if (_logger.isDebugEnabled()){
			_logger.debug( getPatternName() +"\t" + "Acknowledge\t"

					+"Filtered events: " + filteredChanges.size()
					+"\tRaw events: " + getRunTimeInfo().getPendingNotificationDataList().numberOfNotifications()
					+ "\tPreviously filtered events: " + getRunTimeInfo().getPendingFilteredChanges().size()

					+ "\tRecommendation: " + stateRecommendation);
		}
		getCalculationState().getStrategy().onCalculationEnd(this,filteredChanges,stateRecommendation);
	}

	public void onCalculationStart(){
		getCalculationState().getStrategy().onCalculationStart(this);
	}


	public void enforceCalculation() {
		if (_logger.isDebugEnabled())
		{
			_logger.debug(getPatternName() +"\t" +"EnforceCalc");
		}
		getCalculationState().getStrategy().enforceCalculation(this);
	}


	public void wakeUp() {
		getCalculationState().getStrategy().onWakeUp(this);
	}

	/**
	 * Returns true if any maximum threshold is strictly exceeded; otherwise it returns true only
	 * when all three minimum thresholds are met or exceeded.
	 */
	public boolean goNoGo(){
		long now = System.currentTimeMillis();
		long intervalFromLastCalculate = now - getRunTimeInfo().getLastCalculationTime();
		long intervalFromLastEventArrival = now - getRunTimeInfo().getLastEventArrivalTime();
		int pendingEventsAmount = getRunTimeInfo().getPendingFilteredChanges().size();
		
		int filteredAmount = getRunTimeInfo().getPendingFilteredChanges().size();
		int notFilteredAmount = getRunTimeInfo().getPendingNotificationDataList().numberOfNotifications();
		// A decision is reached only when no raw notification is still pending and at least one
		// filtered change is waiting; otherwise the answer is no go.
		if(notFilteredAmount > 0)
		{
			return false;
		}else if(filteredAmount == 0)
		{
			return false;
		}

		// Max checks run in order (calculation interval, event interval, event count), and the
		// first one exceeded decides, so only that reason is logged.
		if (intervalFromLastCalculate > getPriority().getMaxCalculationTimeInterval()){
			if (getLogger().isDebugEnabled())
			{
				getLogger().debug(getPatternName() + "\tDecision Go:\n\t" +
						"intervalFromLastCalculate=" + intervalFromLastCalculate + ">" +
						"MaxCalculationTimeInterval=" + getPriority().getMaxCalculationTimeInterval() + "\n\t" + 
						printFactors(intervalFromLastCalculate, intervalFromLastEventArrival, pendingEventsAmount, getPriority()));
			}
			return true;
		}else if (intervalFromLastEventArrival > getPriority().getMaxEventsTimeInterval()){
			if (getLogger().isDebugEnabled())
			{
				getLogger().debug(getPatternName()+"\tDecision Go:\n\t" +
						"intervalFromLastEventArrival="+ intervalFromLastEventArrival + ">" +
						"MaxEventsTimeInterval=" + getPriority().getMaxEventsTimeInterval() + "\n\t" + 
						printFactors(intervalFromLastCalculate, intervalFromLastEventArrival, pendingEventsAmount, getPriority()));
			}
			return true;
		}else if (pendingEventsAmount > getPriority().getMaxNumberOfEvents()){
			if (getLogger().isDebugEnabled())
			{
				getLogger().debug(getPatternName()+"\tDecision Go:\n\t" +
						"pendingEventsAmount=" +pendingEventsAmount +">" +
						"MaxNumberOfEvents=" + getPriority().getMaxNumberOfEvents()+ "\n\t" + 
						printFactors(intervalFromLastCalculate, intervalFromLastEventArrival, pendingEventsAmount, getPriority()));
			}
			return true;
		}

		// Example: with minimums of 10000 ms, 2000 ms and 5 events, and no maximum exceeded, 12000
		// ms since the last calculation, 2500 ms since the last event and 5 filtered changes score
		// 3 and go; with 4 changes the score is 2 and the answer is no go.
		int minimumReachAmount = 0;
		if(intervalFromLastCalculate >= getPriority().getMinCalculationTimeInterval()){
			minimumReachAmount +=1;
		}
		if(intervalFromLastEventArrival >= getPriority().getMinEventsTimeInterval()){
			minimumReachAmount +=1;
		}
		if(pendingEventsAmount >= getPriority().getMinNumberOfEvents()){
			minimumReachAmount +=1;
		}

		if (minimumReachAmount == 3)
		{
			if (getLogger().isDebugEnabled())
			{
				getLogger().debug(getPatternName()+"\tDecision Go:\n\t" +
						"All min values were reached." + "\n\t" + 
						printFactors(intervalFromLastCalculate, intervalFromLastEventArrival, pendingEventsAmount, getPriority()));
			}
			return true;

		}
		else if (getLogger().isDebugEnabled())
		{
			getLogger().debug(getPatternName()+"\tDecision No Go:\n\t" +
					"Not all min values were reached and not one max value." + "\n\t" + 
					printFactors(intervalFromLastCalculate, intervalFromLastEventArrival, pendingEventsAmount, getPriority()));
		}
		return false;
	}

	/**
	 * Unlike goNoGo, this counts raw pending notifications, ignores the last calculation time and
	 * minimums, and uses the priority's immediate-specific maximums.
	 */
	public boolean goNoGoImmidiate1(){
		long now = System.currentTimeMillis();
		long intervalFromLastEventArrival = now - getRunTimeInfo().getLastEventArrivalTime();
		int pendingEventsAmount = getRunTimeInfo().getPendingNotificationDataList().numberOfNotifications();

		if (pendingEventsAmount == 0){
			// No events.
			return false;
		}

		// Each maximum must be strictly exceeded; a value equal to its threshold does not trigger
		// an immediate go.
		if (intervalFromLastEventArrival > getPriority().getMaxEventsTimeIntervalForImmediate()){
			if (getLogger().isDebugEnabled())
			{
				getLogger().debug(getPatternName() +"\tDecision Immediate Go:\n\t" +
						"intervalFromLastEventArrival="+ intervalFromLastEventArrival + ">" +
						"MaxEventsTimeInterval=" + getPriority().getMaxEventsTimeIntervalForImmediate()+ "\n\t" + 
						printFactors(intervalFromLastEventArrival, pendingEventsAmount, getPriority()));
			}
			return true;
		}else if (pendingEventsAmount > getPriority().getMaxNumberOfEventsForImmediate()){
			if (getLogger().isDebugEnabled())
			{
				getLogger().debug(getPatternName() +"\tDecision Immediate Go:\n\t" +
						"pendingEventsAmount=" +pendingEventsAmount +">" +
						"MaxNumberOfEvents=" + getPriority().getMaxNumberOfEventsForImmediate() + "\n\t" + 
						printFactors(intervalFromLastEventArrival, pendingEventsAmount, getPriority()));
			}
			return true;
		}
		return false;
	}

	/**
	 * Decision messages from all patterns share the scheduler's decision-making logger, while each
	 * pattern's own logger is returned by getPatternLogger.
	 */
	private Log getLogger(){
		return getScheduler().getDecisionMakingLogger();
	}

	
	/**
	 * Builds three blocks: the current values, then the priority's max values and its min values,
	 * each printed through the three-value overload and so under the same labels.
	 */
	private String printFactors(long intervalFromLastCalculate, long intervalFromLastEventArrival, 
			long pendingEventsAmount, PatternPriority patternPriority)
	{
		return new StringBuffer().append(printFactors(intervalFromLastCalculate, 
				intervalFromLastEventArrival, pendingEventsAmount)).append("\n\t").append("Max values:").
				append("\n\t").append(printFactors(patternPriority.getMaxCalculationTimeInterval(),
		patternPriority.getMaxEventsTimeInterval(), patternPriority.getMaxNumberOfEvents())).
		append("\n\t").append("Min values:").append("\n\t").
		append(printFactors(patternPriority.getMinCalculationTimeInterval(), 
				patternPriority.getMinEventsTimeInterval(), patternPriority.getMinNumberOfEvents())).toString();		
	}

	/**
	 * Prints only the event interval and count, but the Max and Min sections come from the regular
	 * priority getters, so they show the calculation-interval, event-interval and event-count
	 * thresholds.
	 */
	private String printFactors(long intervalFromLastEventArrival, 
			long pendingEventsAmount, PatternPriority patternPriority)
	{
		return new StringBuffer().append(printFactors(intervalFromLastEventArrival, 
				pendingEventsAmount)).append("\n\t").append("Max values:").
				append("\n\t").append(printFactors(patternPriority.getMaxCalculationTimeInterval(),
		patternPriority.getMaxEventsTimeInterval(), patternPriority.getMaxNumberOfEvents())).
		append("\n\t").append("Min values:").append("\n\t").
		append(printFactors(patternPriority.getMinCalculationTimeInterval(), 
				patternPriority.getMinEventsTimeInterval(), patternPriority.getMinNumberOfEvents())).toString();		
	}


	/**
	 * Formats three values under fixed labels; the callers also pass threshold triples, which
	 * therefore appear under these labels.
	 */
	private String printFactors(long intervalFromLastCalculate, long intervalFromLastEventArrival, 
			long pendingEventsAmount)
	{
		return new StringBuffer().append("intervalFromLastCalculate=").append(intervalFromLastCalculate).
		append("\n\t").append("intervalFromLastEventArrival=").append(intervalFromLastEventArrival).
		append("\n\t").append("pendingEventsAmount=").append(pendingEventsAmount).toString();
	}

	private String printFactors(long intervalFromLastEventArrival, long pendingEventsAmount)
	{
		return new StringBuffer().append("intervalFromLastEventArrival=").append(intervalFromLastEventArrival).
		append("\n\t").append("pendingEventsAmount=").append(pendingEventsAmount).toString();
	}


	public Log getPatternLogger(){
		return _logger;
	}

	/**
	 * Resolved on every call from the pattern's current priority type, so a pattern update that
	 * changes priority affects the next decision.
	 */
	public PatternPriority getPriority(){
		PatternPriorityType priorityType = getPattern().getState().getPriority();
		return getScheduler().getPriorityData(priorityType);
	}

	public Pattern getPattern() {
		return _pattern;
	}

	/**
	 * The constructor uses this check, so a machine always holds a pattern after construction.
	 */
	public void setPattern(Pattern pattern) {
		if (pattern == null )
			throw new IllegalArgumentException("Pattern was null.");
		_pattern = pattern;
	}

	public TqlSchedulerManager getScheduler() {
		return _manager;
	}

	private void setManager(TqlSchedulerManager manager){
		if (manager == null )
			throw new IllegalArgumentException("Manager was null.");
		_manager = manager;
	}

	public PatternCalculationState getCalculationState() {
		return _calculationState;
	}

	public void setCalculationState(PatternCalculationState calculationState) {
		if (calculationState == null )
			throw new IllegalArgumentException("State was null.");

		// A transition into or out of FAIL is logged as an error even when debug logging is off;
		// all other transitions are logged only at debug level.
		if (isFailState(calculationState)){
			_logger.error(getPatternName() +"\tState change\t"+_calculationState+"\t-->\t"+calculationState);
		}else{
			if (_logger.isDebugEnabled()){
				_logger.debug(getPatternName() +"\tState change\t"+_calculationState+"\t-->\t"+calculationState);
			}
		}
		_calculationState = calculationState;
	}

	private boolean isFailState(PatternCalculationState calculationState) {
		// The setter calls this before assigning, so _calculationState is still the old state; for
		// example FAIL --> NEW counts as a fail transition through the second comparison.
		return (PatternCalculationState.FAIL.equals(calculationState)) || (PatternCalculationState.FAIL.equals(_calculationState));
	}

	public PatternRunTimeInfo getRunTimeInfo() {
		return _runTimeInfo;
	}

	private void setRunTimeInfo(PatternRunTimeInfo runTimeInfo) {
		_runTimeInfo = runTimeInfo;
	}

	private String getPatternName(){
		// Read from the current pattern, so log lines follow a replaced pattern.
		return getPattern().getID().getPatternName();
	}
}
