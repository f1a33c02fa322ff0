/*
 * Abstract base for a calculation rule that evaluates one KPI of one node per call and sets a
 * status on each of the KPI's objectives. The final execute method runs a fixed pipeline: one-time
 * init, clearing of the last-status marker, downtime and stopped checks, value calculation and
 * evaluation per objective, alerts on status changes, history and trend tracking, result posting,
 * and cleanup. Cross-cycle flags and history calculators live in KPI or objective state values.
 * Per-cycle data such as calculated values and triggered node alerts live in transient values
 * under the "__ACT_" prefix. Most status, downtime, time-interval and posting decisions are
 * forwarded to the BaseRuleImp returned by createImp, which subclasses may replace.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.act.common.ResultStatus;
import com.melsaro.am.platform.processing.alerts.alert.AlertTrigger;
import com.melsaro.am.platform.processing.ble.calculation.CalculationRule;
import com.melsaro.am.platform.processing.ble.calculation.RuleAssociation;
import com.melsaro.am.platform.processing.ble.calculation.RuleAssociationsIterator;
import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;
import com.melsaro.am.platform.processing.ble.calculation.RuleDimensionsIterator;
import com.melsaro.am.platform.processing.ble.calculation.RuleGenericNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleObjective;
import com.melsaro.am.platform.processing.ble.calculation.RuleObjectivesIterator;
import com.melsaro.am.platform.processing.ble.calculation.RuleSamplesContainer;
import com.melsaro.am.platform.processing.ble.calculation.RuleTrinityModelAccess;
import com.melsaro.am.platform.processing.ble.rulesfwk.history.AbsRLECalculator;
import com.melsaro.am.platform.processing.ble.rulesfwk.history.AverageCalculator;
import com.melsaro.am.platform.processing.ble.rulesfwk.history.RLEAdapter;
import com.melsaro.am.platform.processing.ble.rulesfwk.history.TrendCalculator;
import com.melsaro.am.platform.processing.ble.rulesfwk.history.WorstCalculator;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public abstract class BaseRule implements CalculationRule {

	/**
	 * Set by a field initializer, so createImp runs while the object is still being built: before
	 * any subclass constructor body and before subclass field initializers. An override of
	 * createImp must not depend on subclass fields.
	 */
	private BaseRuleImp imp = createImp();

	/**
	 * Shared by every instance and assigned lazily by the first constructor call. Instance methods
	 * can rely on it, but nothing may log through it before some BaseRule has been constructed.
	 */
	private static Log log = null;
	
	
	/**
	 * Prefix for the framework's own state and transient keys below, keeping them apart from keys
	 * a concrete rule chooses.
	 */
	final static String FRAMEWORK_PREFIX = "__ACT_";
	
	/**
	 * KPI state key holding whether the KPI was in downtime on the previous cycle; checkDowntime
	 * compares it with the current answer to detect entering and leaving downtime.
	 */
	final static String PREV_DOWNTIME_STATE_KEY = FRAMEWORK_PREFIX + "PREV_DTM"; // BooleanValue
	
	/**
	 * Objective state key holding whether the objective was inside its time interval on the
	 * previous cycle, read and rewritten by checkTimeInterval.
	 */
	final static String PREV_TIMEINTERVAL_STATE_KEY = FRAMEWORK_PREFIX + "PREV_TI"; // BooleanValue
	
	final static String PREV_STATUS_KEY = FRAMEWORK_PREFIX + "PREV_STATUS";
	
	/**
	 * Transient KPI flag set after initRuleIfNeeded finishes; while it is absent or false, every
	 * execute call re-runs initialization.
	 */
	final static String WAS_INITIALIZED= FRAMEWORK_PREFIX + "WAS_INITIALIZED"; // BooleanValue
	
	final static String NULL_STRING_VALUE = "<NULL>";
	
	/**
	 * Transient KPI value holding the data end time of the first initialization; later
	 * re-initializations leave it unchanged.
	 */
	final static String INITIALIZATION_TIME_KEY = FRAMEWORK_PREFIX + "INITIALIZED_ON";
	
	public static final String RESULT_STATUS_KEY = "status";
	
	public static final String RESULT_LAST_STATUS_CHANGE = "LastStatusChange";
	
	/**
	 * Removed from every objective at the start of each execute by clearPreviousObjectiveStatus.
	 */
	public static final String TRANSIENT_STATE_LAST_STATUS = FRAMEWORK_PREFIX + "LastStatus";
	
	/**
	 * Per-objective value from calculateValueForObjective, stored only when non-null. triggerAlert
	 * reads it, and internalDoCleanup clears it at the end of every execute, so it never outlives
	 * one call.
	 */
	public static final String TRANSIENT_STATE_CALCULATED_VALUE = FRAMEWORK_PREFIX + "CalculatedValue";
	
	/**
	 * Data end time of the cycle for which this KPI's triggered node alert list was built; sibling
	 * KPIs compare it with the current data end time before trusting the list.
	 */
	final static String TRANSIENT_STATE_LAST_ALERT_TIME = FRAMEWORK_PREFIX + "LAST_ALERT_TIME";
	
	/**
	 * ArrayList of CmdbObjectID trigger ids this KPI fired as node alerts during the cycle named
	 * by TRANSIENT_STATE_LAST_ALERT_TIME.
	 */
	final static String TRANSIENT_STATE_TRIGGERED_NODE_ALERTS = FRAMEWORK_PREFIX + "TRIGGERED_NODE_ALERTS";
	
	public static String INIT_STATUS_PARAM = "InitStatus";
	
	public static String DEFAULT_STATUS_PARAM = "DefaultStatus";
	
	public static final String SCHEDULE_SPECIAL_NODE_PROPERTY_KEY = "data_name";
	
	/** Seconds in minute constant */
	private static final long SECONDS_IN_MINUTE = 60L;
		
	public BaseRule() {
		if (log == null) {
			log = RuleLogFactory.getLog(BaseRule.class);
		}
	}
	
	/**
	 * Factory hook for the delegate that most status, downtime and posting methods forward to.
	 * Subclasses override it to supply a different BaseRuleImp.
	 */
	protected BaseRuleImp createImp() {
		return new BaseRuleImp();
	}
	
	protected BaseRuleImp getImp() {
		return imp;
	}
	
	/**
	 * Executes the rule for the given node and KPI.
	 * 
	 * @param access rule access
	 * @param node target node
	 * @param kpi the KPI
	 * @param rawSamples the raw samples related to the KPI.
	 */
	public final void execute(RuleTrinityModelAccess access,
			RuleNode node, RuleDimension kpi, RuleSamplesContainer rawSamples)  {
		// Any Throwable from a stage is logged and the remaining stages are skipped, including
		// alerts, posting and cleanup. The call itself still returns normally to the caller.
		try {
			if (log.isInfoEnabled()) {
				log.info("Rule exectuion started in " + this.getClass() + " Node:[" + node.getID() + "] KPI:[" + kpi.getID() + "]" + ", access.dataEndTime: [" + access.getDataEndTime() + "]" );
			}
			// Runs first, so objectives without a status receive the init status before downtime,
			// stopped or calculation logic reads or changes it.
			initRuleIfNeeded(access, node, kpi);
	
			// clear previous status
			clearPreviousStatus(kpi);
			
			// Lets the downtime and stopped handlers cancel the stages that follow. For example,
			// handleStopped always returns false, so a stopped KPI gets STATUS_STOP on each
			// objective and is not calculated. Alerts, history, posting and cleanup run whatever
			// the flag says.
			boolean isContinueCalculation = true;

			// The flag is still true here, so checkDowntime runs on every cycle. It both answers
			// the question and records the downtime transition, firing the enter or exit hook.
			if (isContinueCalculation && checkDowntime(access, node, kpi)) {
				if (log.isDebugEnabled()) {
					log.debug("Handling downtime");
				}
				isContinueCalculation = handleDowntime(access, node, kpi);
			}
			
			if (isContinueCalculation && isStopped(node, kpi)) {
				if (log.isDebugEnabled()) {
					log.debug("kpi monitor is stopped.");
				}
				isContinueCalculation = handleStopped(access, node, kpi);
			}
			
			// With the default isNeedToCalculate, which always returns true, calculation runs
			// whenever neither downtime nor stop handling cancelled it.
			if (isContinueCalculation && isNeedToCalculate(access, node, kpi, rawSamples)) {
				if (log.isDebugEnabled()) {
					log.debug("Rule calculation starting.");
				}
				calculate(access, node, kpi, rawSamples);
			} else if (log.isDebugEnabled() && isContinueCalculation) {
				log.debug("isNeedToCalculate returned false.");
			}
				
			// Runs even when calculation was skipped, so status changes made by downtime or stop
			// handling can still fire alerts.
			handleAlerts(access, node, kpi);
			
			if (isNeedHistoricalInfo(kpi)) {
				calculateHistoricalInfo(kpi);
			}
			
			handlePostResults(access, node, kpi);
				
			// Must stay after alerts and posting, because cleanup clears the calculated values
			// that triggerAlert includes in its event details.
			internalDoCleanup(access, node, kpi);
		
			if (log.isDebugEnabled()) {
				log.debug("Rule exectuion ended in " + this.getClass() + " Node:[" + node.getID() + "] KPI:[" + kpi.getID() + "]" );
			}
		} catch (Throwable t) {
			log.error(MessageRepository.getMessage("120686"), t);
		}
		
	
	}
	
	/**
	 * Framework cleanup at the end of each execute call, followed by the subclass doCleanup hook.
	 */
	void internalDoCleanup(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi) {
	
		// Clean transient data for all objectives kpi related collections.
		RuleObjectivesIterator objectives = kpi.getObjectives();
		while (objectives.hasNext()) {
			RuleObjective objective = objectives.next();
			objective.setTransientValue(TRANSIENT_STATE_CALCULATED_VALUE, null);
		}
		
		// If we are running a new cycle, clean the triggered alerts transient data. 
		Long lastAlertTime = (Long)kpi.getTransientValue(TRANSIENT_STATE_LAST_ALERT_TIME);
		// Stale node-alert data is dropped only when it belongs to another cycle. Example:
		// triggers registered at data end time T stay through cleanup at T, so sibling KPIs
		// processed later at T still see them. At a later time T2, if this KPI registers nothing
		// new, cleanup at T2 removes the T list.
		if (lastAlertTime != null) {
			if (lastAlertTime.longValue() != access.getDataEndTime()) {
				kpi.removeTransientValue(TRANSIENT_STATE_LAST_ALERT_TIME);
				kpi.removeTransientValue(TRANSIENT_STATE_TRIGGERED_NODE_ALERTS);
			} 
		} 
		doCleanup(access, node, kpi);
	}
	
	protected void doCleanup(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi) {
	}	
 
	/**
	 * Order is doPreCalculation, calculateKpi, then each objective in turn, then
	 * doPostCalculation.
	 */
	protected void calculate(RuleTrinityModelAccess access, RuleNode node, 
			RuleDimension kpi, RuleSamplesContainer rawSamples){
		doPreCalculation(access, node, kpi, rawSamples);

//    	Calculate the KPI if needed
    	calculateKpi(access, node, kpi, rawSamples);
    	
//    	Calculate objectives
		RuleObjectivesIterator iter = kpi.getObjectives();
		while (iter.hasNext()) {
			RuleObjective objective = iter.next();
			if (log.isInfoEnabled()) {
				log.info("performaing calculation for Objective:[" + objective.getID() + "]");
			}
			// checkTimeInterval also fires enter or exit hooks on a change. Objectives outside
			// their interval skip valuation and go to handleNotInTimeInterval.
			if (checkTimeInterval(access, node, kpi, objective)) {
				
				Double objectiveValue = calculateValueForObjective(access, node, kpi, objective);
				// A null value is not stored, so triggerAlert later omits "Calculation Value" for
				// this objective.
				if (objectiveValue != null) {
					objective.setTransientValue(TRANSIENT_STATE_CALCULATED_VALUE, objectiveValue);
				}
				if (log.isInfoEnabled()) {
					log.info("CalculateValueForObjective returned [" + objectiveValue + "]");
				}
				// evaluateObjective also receives a null value. A null status falls back to the
				// KPI default status, so an evaluated objective always gets an updateStatus call.
				Integer status = evaluateObjective(objective, objectiveValue);
				if (status == null) {
					status = getDefaultStatus(kpi);
				}
				updateStatus(access, objective, status);
				
				
				
			} else {
				if (log.isDebugEnabled()) {
					log.debug("Handling not in time interval");
				}
				handleNotInTimeInterval(access, node, kpi, objective);
			}
		}
				
		doPostCalculation(access, node, kpi);
	}
	
	protected boolean isNeedToCalculate(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi, RuleSamplesContainer samples){
		return true;
	}
	
	//	----------------------------------------------------------------------------	
	//	Alert handling
	
	protected void handleAlerts(RuleTrinityModelAccess access,
			RuleNode node, RuleDimension kpi) {
		// Only objectives whose status changed are checked. A missing previous or current status
		// is mapped to NO_DATA before the triggers are asked.
		RuleObjectivesIterator iter = kpi.getObjectives();
		ResultStatus prevResStatus;
		ResultStatus resStatus;
		// A failure here is logged and stops alert checks for the remaining objectives of this
		// KPI, but execute continues with history and posting.
		try {
			if (iter != null) {
				while (iter.hasNext()) {
					RuleObjective objective = iter.next();
					if (hasStatusChanged(objective)) { 
						Integer prevStatus = getPreviousStatus(objective);
						Integer status = getResultStatus(objective);
						prevResStatus = ResultStatus.NO_DATA;
						resStatus = ResultStatus.NO_DATA;
						if (prevStatus != null) {
							prevResStatus = ResultStatus.getByValue(prevStatus.intValue());
						}
						if (status != null) {
							resStatus = ResultStatus.getByValue(status.intValue());
						}
						// Node alerts are checked before the objective's own alerts for each
						// changed objective.
						checkNodeAlerts(access, node, kpi, objective, prevResStatus, resStatus);
						checkObjectiveAlerts(access, node, kpi, objective, prevResStatus, resStatus);
					}
				}
			}
		} catch (Throwable throwable) {
			log.error(MessageRepository.getMessage("120681"), throwable);
		}
	}


	/**
	 * Checks for all the relevant alerts on the current node.
	 * If there is an alert that should be triggered, and it has nos been
	 * triggered before on other KPIs of the node, triggerAlert is called for
	 * this alert.
	 * @param access
	 * @param node
	 * @param kpi
	 * @param objective
	 * @param prevResStatus
	 * @param resStatus
	 */
	private void checkNodeAlerts(RuleTrinityModelAccess access,
			RuleNode node, RuleDimension kpi, RuleObjective objective, ResultStatus prevResStatus, ResultStatus resStatus) {
		RuleAssociationsIterator assocIter = node.getDescendantAssociations();
		if (assocIter != null) {
			while (assocIter.hasNext()) {
				RuleAssociation association = assocIter.next();
				// Only associations of type "alert_of" lead to alert nodes. The trigger object
				// comes from the destination's "alert_trigger" property.
				if (association != null && "alert_of".equals(association.getType())) {
					RuleGenericNode alertNode = association.getDestination();
					AlertTrigger trigger = (AlertTrigger)alertNode.getProperty("alert_trigger");
					if (trigger != null) {
						if (trigger.triggered(prevResStatus, resStatus)) {
							// Deduplication is consulted and the trigger registered only after the
							// trigger reports a firing transition, so non-firing triggers never
							// enter the per-cycle list.
							if (checkAndRegisterNodeTrigger(access, node, kpi, trigger.getId())) {
								triggerAlert(access, node, kpi, objective, prevResStatus, resStatus, trigger);
								if (log.isDebugEnabled()) {
									log.debug("Node alert was triggered, Trigger id=[" + trigger.getId() + "]. Previous status=[" + prevResStatus + "], new status=[" + resStatus + "]");
								}
							} else if (log.isDebugEnabled()) {
								log.debug("Node alert was not triggered, because it was already triggered on a different kpi of this node, on this calculation cycle. Trigger id=[" + trigger.getId() + "]. Previous status=[" + prevResStatus + "], new status=[" + resStatus + "]");
							}
						}
					} else {
						log.error(MessageRepository.getMessage("120682"));
					}
				}
			}
		}
	}
	
	/**
	 * Checks if specified alert trigger has already been triggered on some other
	 * kpi of the current node. If it had not been triggered before, it is
	 * registered as triggered and function returns 'true'.
	 * 
	 * @param access
	 * @param node
	 * @param kpi
	 * @param triggerId
	 * @return
	 */
	private boolean checkAndRegisterNodeTrigger(RuleTrinityModelAccess access,
			RuleNode node, RuleDimension kpi, CmdbObjectID triggerId) {
		boolean ret = true;
		RuleDimensionsIterator kpis = node.getDimensions();
		// Scans the node's KPIs until the first one that already registered this trigger id in the
		// current cycle.
		while (ret && kpis.hasNext()) {
			RuleDimension siblingKpi = kpis.next();
			// Check if this other kpi handles the current time window (was eventually handled on the current time window).
			Long siblingLastAlertTime = (Long)siblingKpi.getTransientValue(TRANSIENT_STATE_LAST_ALERT_TIME);
			// A sibling's list counts only if its stamp equals the current data end time; lists
			// left from earlier cycles are ignored.
			if (siblingLastAlertTime != null && siblingLastAlertTime.longValue() == access.getDataEndTime()) {
				ArrayList triggerList = (ArrayList)siblingKpi.getTransientValue(TRANSIENT_STATE_TRIGGERED_NODE_ALERTS);
				if (triggerList != null) {
					for (int i = 0; i < triggerList.size(); i++) {
						CmdbObjectID registeredTriggerId = (CmdbObjectID)triggerList.get(i);
						if (registeredTriggerId.equals(triggerId)) {
							// Already triggered on a sibling kpi in this cycle
							ret = false;
							if (log.isDebugEnabled()) {
								log.debug("checkAndRegisterNodeTrigger decided not trigger alertTrigger [" + triggerId + "], because it has already been triggered on kpi [" + siblingKpi.getID() + "]");
							}
							break;
						}
					}
				}
			}
		}
		if (ret) {
			// Register the trigger for the current cycle.
			// Check if the alert has already been triggered for an objective on this the current cycle.
			Long lastAlertTime = (Long)kpi.getTransientValue(TRANSIENT_STATE_LAST_ALERT_TIME);
			ArrayList triggerList = null;
			// Appends to this KPI's list if it belongs to the current cycle. Otherwise it replaces
			// the list with a new one and stamps it with the current data end time.
			if (lastAlertTime != null && lastAlertTime.longValue() == access.getDataEndTime()) {
				triggerList = (ArrayList)kpi.getTransientValue(TRANSIENT_STATE_TRIGGERED_NODE_ALERTS);
			} else {
				triggerList = new ArrayList();
				kpi.setTransientValue(TRANSIENT_STATE_TRIGGERED_NODE_ALERTS, triggerList);
				kpi.setTransientValue(TRANSIENT_STATE_LAST_ALERT_TIME, new Long(access.getDataEndTime()));
			}
			triggerList.add(triggerId);
		}
		return ret;
	}

	/**
	 * Forwards to the imp; no method shown here calls it.
	 */
	protected ObjectiveFilter getObjectiveFilter(RuleNode node, RuleDimension kpi,
			RuleObjective objective) {
		return getImp().getObjectiveFilter(node, kpi, objective);
	}

	/**
	 * Checks for all the relevant alerts on the current objective.
	 * If there is an alert that should be triggered, triggerAlert is called for this alert.
	 * @param access
	 * @param node
	 * @param kpi
	 * @param objective
	 * @param prevResStatus
	 * @param resStatus
	 */
	private void checkObjectiveAlerts(RuleTrinityModelAccess access,
			RuleNode node, RuleDimension kpi, RuleObjective objective, ResultStatus prevResStatus, ResultStatus resStatus) {
		// Objective alerts are listed as string object ids and resolved through
		// access.getSpecialNode. Unlike node alerts, they are not deduplicated across KPIs.
		CmdbPropertyValues objectiveAlerts = (CmdbPropertyValues)objective.getProperty("associated_alert_ids");
		if (objectiveAlerts != null) {
			ReadOnlyIterator objectiveAlertIter = objectiveAlerts.valuesIterator();
			while (objectiveAlertIter.hasNext()) {
				String alertNodeStrId = (String)objectiveAlertIter.next();
				RuleGenericNode alertNode = null;
				if (alertNodeStrId != null) {
					CmdbObjectID alertNodeID = CmdbObjectID.Factory.restoreObjectID(alertNodeStrId);
					if (alertNodeID != null) {
						alertNode = access.getSpecialNode(alertNodeID);
					}
				}
				// Ids that are null, cannot be restored or do not resolve to a node are logged as
				// errors and skipped, and the loop goes on.
				if (alertNode != null) {
					AlertTrigger trigger = (AlertTrigger)alertNode.getProperty("alert_trigger");
					if (trigger != null) {
						if (trigger.triggered(prevResStatus, resStatus)) {
							triggerAlert(access, node, kpi, objective, prevResStatus, resStatus, trigger);
						}
					} else {
						log.error(MessageRepository.getMessage("120687"));
					}
				} else {
					log.error(MessageRepository.getMessage("120683"));
				}
			}
		}
	}
	
	private void triggerAlert(RuleTrinityModelAccess access,
			RuleNode node, RuleDimension kpi, RuleObjective objective,
			ResultStatus prevStatus, ResultStatus status, AlertTrigger trigger) {
		if (log.isDebugEnabled()) {
			log.debug("Triggering alert for trigger: [" + trigger.getId()
					+ "], objective: [" + objective.getID() + "], "
					+ "prevStatus: [" + prevStatus + "], status: [" + status
					+ "]");
		}
		
		// Event details use human-readable keys. "Calculation Value" is added only when this cycle
		// stored a value for the objective.
		HashMap eventDetails = new HashMap();
		eventDetails.put("Previous Severity", prevStatus.getValue());
		eventDetails.put("Next Severity", status.getValue());
		eventDetails.put("Entity", node.getID());
		eventDetails.put("KPI", kpi.getID());
		eventDetails.put("Objective", objective.getID());
		Object objectiveValue = objective.getTransientValue(TRANSIENT_STATE_CALCULATED_VALUE );
		if (objectiveValue != null) {
			eventDetails.put("Calculation Value", objectiveValue);
		}
		// The default getLastDataTime returns the data end time, so the fallback below only
		// matters for overrides that return null.
		long lastDataTime;
		Long lastDataTimeLong = getLastDataTime(access, node, kpi);
		if(lastDataTimeLong != null) {
			lastDataTime = lastDataTimeLong.longValue();
		} else {
			// fall back to the data end time
			lastDataTime = access.getDataEndTime();
		}
		trigger.send(access.getID().getCustomerID(), new Date(lastDataTime), eventDetails);
	}
	
	protected boolean isStopped(RuleNode node, RuleDimension kpi) {
		return getImp().isStopped(node, kpi);		
	}

	/**
	 * Puts every objective into STATUS_STOP and returns false, so execute skips calculation for a
	 * stopped KPI.
	 */
	protected boolean handleStopped(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi) {
		RuleObjectivesIterator iter = kpi.getObjectives();
		while (iter.hasNext()) {  
			RuleObjective objective = iter.next();
			updateStatus(access, objective, ResultStatus.STATUS_STOP);
		}
		return false;
	}
	
	//--------------------------------------------------------------------------
	//	 Downtime related sections
	
	boolean checkTimeInterval(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi, RuleObjective objective) {
		// On the first observation the flag is only recorded and no hook fires. On a change the
		// enter or exit hook runs before the new flag is stored. Example: stored FALSE and now in
		// the interval calls handleEnterTimeInterval, then stores TRUE. Returns the current
		// answer.
		boolean isInTimeInterval = isInTimeInterval(access, node, kpi, objective); 
		Boolean wasInTimeInterval = (Boolean) objective.getStateValue(PREV_TIMEINTERVAL_STATE_KEY);
		if(wasInTimeInterval == null){
			if(isInTimeInterval){
				objective.setStateValue(PREV_TIMEINTERVAL_STATE_KEY, Boolean.TRUE);
			} else {
				objective.setStateValue(PREV_TIMEINTERVAL_STATE_KEY, Boolean.FALSE);
			}
		} else if(wasInTimeInterval.booleanValue() != isInTimeInterval){
			if(isInTimeInterval){
				if (log.isInfoEnabled()) {
					log.info("Entered Time-Interval");
				}
				handleEnterTimeInterval(access, node, kpi, objective);
				objective.setStateValue(PREV_TIMEINTERVAL_STATE_KEY, Boolean.TRUE);
			} else {
				if (log.isInfoEnabled()) {
					log.info("Exited Time-Interval]");
				}
				handleExitTimeInterval(access, node, kpi, objective);
				objective.setStateValue(PREV_TIMEINTERVAL_STATE_KEY, Boolean.FALSE);
			}
		}
		return isInTimeInterval;
	}
	
	/**
	 * Same transition tracking as checkTimeInterval, but per KPI and under
	 * PREV_DOWNTIME_STATE_KEY, firing handleEnterDowntime or handleExitDowntime on a change.
	 */
	boolean checkDowntime(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi){

		boolean isInDowntime = isInDowntime(access, node, kpi); 

		Boolean wasInDowntime = (Boolean) kpi.getStateValue(PREV_DOWNTIME_STATE_KEY);
		if(wasInDowntime == null){
			if(isInDowntime){
				kpi.setStateValue(PREV_DOWNTIME_STATE_KEY, Boolean.TRUE);
			} else {
				kpi.setStateValue(PREV_DOWNTIME_STATE_KEY, Boolean.FALSE);
			}
		} else if(wasInDowntime.booleanValue() != isInDowntime){
			if(isInDowntime){
				if (log.isInfoEnabled()) {
					log.info("Entered DownTime");
				}
				handleEnterDowntime(access, node, kpi);
				kpi.setStateValue(PREV_DOWNTIME_STATE_KEY, Boolean.TRUE);
			} else {
				if (log.isInfoEnabled()) {
					log.info("Ended DownTime");
				}
				handleExitDowntime(access, node, kpi);
				kpi.setStateValue(PREV_DOWNTIME_STATE_KEY, Boolean.FALSE);
			}
		}
		
		return isInDowntime;
		
	}

	//--------------------------------------------------------------------------
	//	KPI based calculations 
	
	protected Double calculateValueForObjective(RuleTrinityModelAccess access,
			RuleNode node, RuleDimension kpi, RuleObjective objective) {
		
		// Default returns null, which leaves no calculated value and hands null to
		// evaluateObjective. Concrete rules override this to supply the measured value.
		return null;
	}

	//--------------------------------------------------------------------------
	//	Samples Section
	
	protected void calculateKpi(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi, RuleSamplesContainer rawSamples) {
	}	
	
	/**
	 * Forwards to the imp; no method shown here calls it.
	 */
	protected String getAggregationId(RuleObjective objective){
		return getImp().getAggregationId(objective);
	}
	
	//--------------------------------------------------------------------------
	//	Historical information sections
	protected void calculateHistoricalInfo(RuleDimension kpi) {
		// Runs once per execute when the imp reports that history is needed, feeding each
		// objective's current status into its history.
		if (log.isDebugEnabled()) {
			log.debug("Calculating historical info.");
		}
		RuleObjectivesIterator iter = kpi.getObjectives();
		while (iter.hasNext()) {  
			RuleObjective objective = iter.next(); 
			calculateHistoricalInfo(objective);
		}
	}

	//--------------------------------------------------------------------------
	//	Evaluation of objective value phase section
	protected Integer evaluateObjective(RuleObjective objective, Double objectiveValue) {
		// Delegates to the shared ObjectiveEvaluator instance. A null result makes calculate fall
		// back to the default status.
		return ObjectiveEvaluator.getInstance().evaluateObjective(objective, objectiveValue);
	}
	
	
	//--------------------------------------------------------------------------
	//	Un defined stages 
	
	protected void doPreCalculation(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi, RuleSamplesContainer rawSampleContainer) {
	}
	
	/**
	 * Hook called after all objectives of the KPI are processed in calculate; empty by default.
	 */
	protected void doPostCalculation(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi) {
	}	
	
	//--------------------------------------------------------------------------
	//	Initialization 

	protected final void initRuleIfNeeded(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi) {
		
		Boolean wasInitialized = (Boolean)kpi.getTransientValue(WAS_INITIALIZED); 
		// Initialization repeats whenever the flag is missing or false, or the access reports a
		// fresh repository. Each repeat re-runs internalInit and init.
		if ( wasInitialized == null || !wasInitialized.booleanValue() || access.freshRepository()) {
			if (log.isInfoEnabled()) {
				log.info("Rule Init");
			}
			RuleObjectivesIterator iter = kpi.getObjectives();
			while (iter.hasNext()) { 
				RuleObjective objective = iter.next();
			 
				// Existing statuses are kept; only objectives with no result status get the KPI's
				// init status.
				Integer currentStatus = getResultStatus(objective);
				if (currentStatus == null){
					updateStatus(access, objective, getInitStatus(kpi));
				}
			}
			// Framework history setup runs before the subclass init hook, so init can rely on the
			// history state values.
			internalInit(access, node, kpi);
			init(access, node, kpi);
			if (log.isDebugEnabled()) {
				log.debug("Rule Init End");
			}

			kpi.setTransientValue(WAS_INITIALIZED, Boolean.TRUE);
			
			// Example: a first initialization at data end time 1000 stores 1000. A
			// re-initialization at 5000 for a fresh repository leaves 1000 in place.
			Long oldInitializationTime = (Long)kpi.getTransientValue(INITIALIZATION_TIME_KEY);
			if (oldInitializationTime == null) {
			// If it is the first time that the rule was initialized after activation, set it.
				kpi.setTransientValue(INITIALIZATION_TIME_KEY, new Long(access.getDataEndTime()));
			}
		}
		
	}

	
	
	/**
	 * Sets up history calculators for each objective only when the imp says the KPI needs
	 * historical info.
	 */
	void internalInit(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi) {
		if (isNeedHistoricalInfo(kpi)) {
			RuleObjectivesIterator iter = kpi.getObjectives();
			while (iter.hasNext()) {
				RuleObjective objective = iter.next();
				initHistoricalInfo(objective);
			}
		}
	}
	
	//--------------------------------------------------------------------------
	//	Utility functions 
	
	public static Integer getInteger(Object integerValue, Integer defaultValue) {
		// A non-Integer value is converted through its string form: the string "15" or a Long 15
		// becomes 15. A string that does not parse as an int throws NumberFormatException.
		if (integerValue == null) {
			// Value vs. null-value 
			return defaultValue;
		} 
		if (integerValue instanceof Integer) {
			return (Integer)integerValue; 
		}
		return new Integer(integerValue.toString());
	}	
	
	/**
	 * A non-Boolean value becomes true only if its string form equals "true", ignoring case; any
	 * other string gives false.
	 */
	public static Boolean getBoolean(Object booleanValue, Boolean defaultValue) {
		if (booleanValue == null) {
			// Value vs. null-value 
			return defaultValue;
		} 
		if (booleanValue instanceof Boolean) {
			return (Boolean)booleanValue; 
		}
		return new Boolean(booleanValue.toString());
	}	

	/**
	 * A non-Double value is parsed from its string form, so an Integer 20 becomes 20.0. A string
	 * that cannot be parsed throws NumberFormatException.
	 */
	public static Double getDouble(Object doubleValue, Double defaultValue) {
		if (doubleValue == null) {
			// Value vs. null-value 
			return defaultValue;
		} 
		if (doubleValue instanceof Double) {
			return (Double)doubleValue; 
		}
		return new Double(doubleValue.toString());
	}
	
	/**
	 * Any non-null value is returned as its toString form.
	 */
	public static String getString(Object stringValue, String defaultValue) {
		if (stringValue == null) {
			// Value vs. null-value 
			return defaultValue;
		} 
		return stringValue.toString(); 
	}

	
	//--------------------------------------------------------------------------
	//	Historical information 
	
	public static final class HistoricalInfo {
		
		/** parameter names - input parameters */
		public static final String PARAM_CALCULATE_TREND = "CalculateTrend";
		/**
		 * Names of objective input parameters read by initHistoricalInfo.
		 */
		public static final String PARAM_HISTORY_TYPE = "HistoryType";
		public static final String PARAM_HISTORY_SIZE = "HistorySize";
		public static final String PARAM_TREND_RATE = "TrendRate";
		public static final String PARAM_CALCULATION_GRANULARITY = "CalculationGranularity";

		/** Objective state names */ 
		public static final String STATE_HISTORY_CALCULATOR = "historyCalculator";
		/**
		 * Objective state keys for the history calculator, trend calculator and shared RLEAdapter.
		 */
		public static final String STATE_TREND_CALCULATOR = "trendCalculator";
		public static final String STATE_RLE_ADAPTER = "rleAdapter";
				
		/** constants */
		public static final double TREND_RATE_DEFAULT = 0.3;
		/**
		 * Seconds per calculation cycle, used to turn the history length in minutes into a sample
		 * count.
		 */
		public static final double CALCULATION_GRANULARITY_DEFAULT = 20;
		public static final int HISTORY_SIZE_DEFAULT = 60;
		/**
		 * History type names are matched ignoring case.
		 */
		public static final String WORST_HISTORY_TYPE = "worst";
		public static final String AVERAGE_HISTORY_TYPE = "average";
		
		/** Result names - what should be written to the Trinity model */
		public static final String RESULT_WORST_STATUS = "worstStatus";
		/**
		 * Result keys written by calculateHistory and calculateTrend, and removed each time
		 * initHistoricalInfo runs.
		 */
		public static final String RESULT_AVERAGE_STATUS = "averageStatus";
		public static final String RESULT_AVERAGE_VALUE = "averageValue";
		public static final String RESULT_TREND_STATUS = "trendStatus";
	}

	/**
	 * Reads history parameters with defaults and creates, replaces or removes the per-objective
	 * calculators and RLEAdapter so they match the current sizes.
	 */
	private void initHistoricalInfo(RuleObjective objective) {

		Boolean isCalculateTrend = getBoolean(objective.getInputParameter(HistoricalInfo.PARAM_CALCULATE_TREND),Boolean.FALSE);
		String historyType = getString(objective.getInputParameter(HistoricalInfo.PARAM_HISTORY_TYPE),"worst");
		// No default: without HistorySize, every history state value is removed and nothing else
		// is configured.
		Integer historySizeMinutes = getInteger(objective.getInputParameter(HistoricalInfo.PARAM_HISTORY_SIZE),null);
		Double trendRatio = getDouble(objective.getInputParameter(HistoricalInfo.PARAM_TREND_RATE),new Double(HistoricalInfo.TREND_RATE_DEFAULT));
		Double calculationGranularity = getDouble(objective.getInputParameter(HistoricalInfo.PARAM_CALCULATION_GRANULARITY),new Double(HistoricalInfo.CALCULATION_GRANULARITY_DEFAULT));
		
		if (log.isInfoEnabled()) {
			log.info("initRuleIfNeed:: isCalculateTrend = ["+isCalculateTrend+"] , "+
					"historyType = ["+historyType+"] , "+
					"historySizeMinutes = ["+historySizeMinutes+"] , "+
					"trendRatio = ["+trendRatio+"]");
		}
		
		// remove old results
		objective.removeResultValue(HistoricalInfo.RESULT_AVERAGE_STATUS);
		objective.removeResultValue(HistoricalInfo.RESULT_AVERAGE_VALUE);
		objective.removeResultValue(HistoricalInfo.RESULT_TREND_STATUS);
		objective.removeResultValue(HistoricalInfo.RESULT_WORST_STATUS);
		
		boolean isRLENeeded = false;
		
		if (historySizeMinutes != null)  // all other parameters are ignored if historySize is missing
		{	
			// Converts minutes into samples. Example: 20 minutes with granularity 20 gives 20 * 60
			// / 20 = 60 samples. The int cast truncates. A granularity of 0 divides to Infinity,
			// which the cast turns into Integer.MAX_VALUE.
			int historySize = (int)((historySizeMinutes.intValue() * SECONDS_IN_MINUTE) / calculationGranularity);
			
			if (isCalculateTrend) {
				isRLENeeded = true;
				
				// Example: 60 samples with trend rate 0.3 gives a trend window of 18 samples,
				// truncated by the cast.
				int trendSize = (int)(historySize * trendRatio);
				TrendCalculator previousTrendCalculator = (TrendCalculator)objective.getStateValue(HistoricalInfo.STATE_TREND_CALCULATOR);
				// An existing trend calculator with the same sizes is kept as is, so what it holds
				// carries over a re-initialization. Any size change replaces it.
				if (previousTrendCalculator == null
						|| previousTrendCalculator.getMaxSize() != historySize
						|| previousTrendCalculator.getTrendSize() != trendSize) 
				{
					TrendCalculator trendCalculator = new TrendCalculator(historySize, trendSize);
					objective.setStateValue(HistoricalInfo.STATE_TREND_CALCULATOR, trendCalculator);
					if (log.isInfoEnabled()) {
						log.info("initHistoricalInfo:: put TrendCalculator on the objective with " + " historySize = ["+historySize+"] , trendsize = [" + trendSize + "]");
					}
				}						
			} else {
				objective.removeStateValue(HistoricalInfo.STATE_TREND_CALCULATOR);
			}
			
			if (historyType != null) {
				AbsRLECalculator additionalInfoCalculator = null;
				AbsRLECalculator oldAdditionalInfoCalculator = 
					(AbsRLECalculator)objective.getStateValue(HistoricalInfo.STATE_HISTORY_CALCULATOR);
				if (historyType.equalsIgnoreCase(HistoricalInfo.WORST_HISTORY_TYPE)) {
					isRLENeeded = true;
					
					// A calculator is replaced only when it is missing, of the other kind, or
					// sized differently; otherwise the existing one stays.
					if (oldAdditionalInfoCalculator == null || 
							!(oldAdditionalInfoCalculator instanceof WorstCalculator) ||
							oldAdditionalInfoCalculator.getMaxSize() != historySize) 
					{
						additionalInfoCalculator = new WorstCalculator(historySize);
						if (log.isInfoEnabled()) {
							log.info("initHistoricalInfo:: put WorstCalculator on the objective with " + " historySize = [" +	historySize +"]");
						}
					}
				} else if (historyType.equalsIgnoreCase(HistoricalInfo.AVERAGE_HISTORY_TYPE)) {
					isRLENeeded = true;
					
					if (oldAdditionalInfoCalculator == null || 
							!(oldAdditionalInfoCalculator instanceof AverageCalculator) ||
							oldAdditionalInfoCalculator.getMaxSize() != historySize) 
					{
						additionalInfoCalculator = new AverageCalculator(historySize);
						if (log.isInfoEnabled()) {
							log.info("initHistoricalInfo:: put AverageCalculator on the objective with " +
									" historySize = [" + historySize + "]");
						}
					}
				}					
				if (additionalInfoCalculator != null) { 
					objective.setStateValue(HistoricalInfo.STATE_HISTORY_CALCULATOR, additionalInfoCalculator);
				}
			} else {
				objective.removeStateValue(HistoricalInfo.STATE_HISTORY_CALCULATOR);
			}
		
			// The RLEAdapter is kept when its size still matches, and it is removed when neither
			// trend nor a known history type needs it.
			if (isRLENeeded) {
				RLEAdapter oldRleAdapter = (RLEAdapter)objective.getStateValue(HistoricalInfo.STATE_RLE_ADAPTER);
				if (oldRleAdapter == null || oldRleAdapter.getSize() != historySize) {
					objective.setStateValue(HistoricalInfo.STATE_RLE_ADAPTER, 
							new RLEAdapter(historySize));
					if (log.isInfoEnabled()) {
						log.info("initRuleIfNeed:: " + "put RLEAdapter on the objective with historySize = [" + historySize+"]");
					}
				}
			} else {
				objective.removeStateValue(HistoricalInfo.STATE_RLE_ADAPTER);
			}
		} else {
			objective.removeStateValue(HistoricalInfo.STATE_TREND_CALCULATOR);
			objective.removeStateValue(HistoricalInfo.STATE_HISTORY_CALCULATOR);
			objective.removeStateValue(HistoricalInfo.STATE_RLE_ADAPTER);
		}
	}
	
	/**
	 * Without an RLEAdapter nothing is recorded, for example when HistorySize was not given.
	 */
	protected void calculateHistoricalInfo(RuleObjective objective) {
		// get RLE adapter		
		RLEAdapter rleAdapter = (RLEAdapter)objective.getStateValue(HistoricalInfo.STATE_RLE_ADAPTER);
		
		if (rleAdapter == null) {
			if (log.isDebugEnabled()) {
				log.debug("calculateAdditionalInfo:: " + "error, rleAdapter is null");
			}
			return;
		}
		
		// A null status adds no sample. Otherwise the status is appended once per cycle, and the
		// trend and then the history calculator both read that same adapter.
		Integer newStatus = getResultStatus(objective);
		if (newStatus != null)
		{
			// save current result in RLE adapter
			rleAdapter.add(newStatus);
			
				AbsRLECalculator historyCalculator = (AbsRLECalculator) objective.getStateValue(HistoricalInfo.STATE_HISTORY_CALCULATOR);
				TrendCalculator trendCalculator = (TrendCalculator) objective.getStateValue(HistoricalInfo.STATE_TREND_CALCULATOR);
				
				if (trendCalculator != null) {
					calculateTrend(objective, rleAdapter, trendCalculator);
				}
				
				if (historyCalculator != null) {
					calculateHistory(objective, rleAdapter, historyCalculator);
				}
		} else if (log.isDebugEnabled()) {
			log.debug("calculateAdditionalInfo:: error, result status is null");
		}
	}

	/**
	 * Recalculates from the adapter and writes worstStatus, or averageStatus and averageValue,
	 * depending on the calculator's class. Other classes are only logged.
	 */
	private void calculateHistory(RuleObjective objective,
			RLEAdapter rleAdapter, AbsRLECalculator calculator) {
		
		if (log.isDebugEnabled()) {
			log.debug("inside calculateHistory");
		}
		
		calculator.calculate(rleAdapter);
		Integer status = calculator.getStatus();
		
		if (calculator instanceof WorstCalculator) {
			
			objective.setResultValue(HistoricalInfo.RESULT_WORST_STATUS, status);
			
			if (log.isInfoEnabled()) {
				log.info("calculateHistory:: add worst result, worstStatus=["+status+"]");
			}
			
		} else if (calculator instanceof AverageCalculator) {
			
			Double value = calculator.getValue();
			
			objective.setResultValue(HistoricalInfo.RESULT_AVERAGE_STATUS, status);
			objective.setResultValue(HistoricalInfo.RESULT_AVERAGE_VALUE, value);
			
			if (log.isInfoEnabled()) {
				log.info("calculateHistory:: add average result, averageStatus=["+status+"], "+
						HistoricalInfo.RESULT_AVERAGE_VALUE + "=[" + value + "]");
			}
			
		} else {
			
			log.warn("calculateHistory:: unknown calculator type " +
							calculator.getClass());
			
		}
	}

	/**
	 * Recalculates the trend from the adapter and stores it as trendStatus.
	 */
	private void calculateTrend(RuleObjective objective, RLEAdapter rleAdapter,
			TrendCalculator calculator) {
		
		if (log.isDebugEnabled()) {
			log.debug("inside calculateTrend");
		}
		
		calculator.calculate(rleAdapter);
		Integer trendStatus = calculator.getTrend();
		
		objective.setResultValue(HistoricalInfo.RESULT_TREND_STATUS,
				trendStatus);
		
		if (log.isInfoEnabled()) {
			log.info("calculateTrend:: add trend result, trendStatus , with status = " +
							trendStatus);
		}
	}

	/**
	 * Subclass hook run during initRuleIfNeeded after internalInit; empty by default.
	 */
	protected void init(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi) {
	}
	
	
	//--------------------------------------------------------------------------
	//	Functions implemented in the Base Imp

	protected boolean isInDowntime(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi) {
		// This method and the ones that follow forward to the imp from createImp. Behaviour
		// changes either by overriding the method here or by supplying a different imp.
		return getImp().isInDowntime(access, node, kpi);
	}


	protected long getTimeInTimeInterval(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi, RuleObjective objective, Date startTime, Date endTime) {
		return getImp().getTimeInTimeInterval(access, node, kpi, objective, startTime, endTime);
	}

	protected long getTotalUpTime(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi, RuleObjective objective, Date startTime, Date endTime) {
		return getImp().getTotalUpTime(access, node, kpi, objective, startTime, endTime);
	}
	
	protected Integer getResultStatus(RuleObjective objective) {
		return getImp().getResultStatus(objective);
	}

	/**
	 * Used by init, stop handling and calculate to set an objective's status; hasStatusChanged and
	 * getPreviousStatus later compare against it.
	 */
	protected Integer updateStatus(RuleTrinityModelAccess access, RuleObjective objective, Integer status) {
		return getImp().updateStatus(access, objective, status);
	}

	
	public CmdbObjectID[] getDownTimes(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi) {
		return getImp().getDownTimes(access, node, kpi);
	}

	public CmdbObjectID getTimeInterval(RuleTrinityModelAccess access, RuleObjective objective) {
		return getImp().getTimeInterval(access, objective);		
	}

	public String getTimeIntervalTimeZoneID(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi, RuleObjective objective) {
		return getImp().getTimeIntervalTimeZoneID(access, node, kpi, objective);		
	}

	/**
	 * Asks the imp per objective whether to post, passing whether the status changed in this
	 * cycle.
	 */
	protected void handlePostResults(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi) {
		RuleObjectivesIterator iter = kpi.getObjectives();
		while (iter.hasNext()) { 
			RuleObjective objective = iter.next();
			if (isNeedToPost(access, node, kpi, objective, hasStatusChanged(objective))) {
				if (log.isDebugEnabled()) {
					log.debug("posting result for Objective:[" + objective.getID() + "]");
				}
				handlePostObjectiveResult(access, node, kpi, objective);
			} 
		} 
	}

	protected boolean hasStatusChanged(RuleObjective objective) {
		return getImp().hasStatusChanged(objective);
	}

	protected Integer getPreviousStatus(RuleObjective objective) {
		return getImp().getPreviousStatus(objective);
	}

	protected void handlePostObjectiveResult(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi, RuleObjective objective) {
		getImp().handlePostObjectiveResult(access, node, kpi, objective);

	}

	protected boolean isNeedToPost(RuleTrinityModelAccess access,
			RuleNode node, RuleDimension kpi, RuleObjective objective, boolean statusChanged) {
		return getImp().isNeedToPost(access, node, kpi, objective, statusChanged);
	}

	protected boolean isNeedHistoricalInfo(RuleDimension kpi) {
		return getImp().isNeedHistoricalInfo(kpi);
	}

	protected boolean isInTimeInterval(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi, RuleObjective objective) {
		return getImp().isInTimeInterval(access, node, kpi, objective);
	}

	protected boolean handleDowntime(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi) {
		return getImp().handleDownTime(access, node, kpi);
	}

	protected void handleEnterDowntime(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi) {
		getImp().handleEnterDowntime(access, node, kpi);
	}

	protected void handleExitDowntime(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi) {
		getImp().handleExitDowntime(access, node, kpi);
	}

	protected void handleEnterTimeInterval(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi, RuleObjective objective) {
		getImp().handleEnterTimeInterval(access, node, kpi, objective);
	}

	protected void handleExitTimeInterval(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi, RuleObjective objective) {
		getImp().handleExitTimeInterval(access, node, kpi, objective);
	}	

	protected boolean handleNotInTimeInterval(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi, RuleObjective objective) {
		return getImp().handleNotInTimeInterval(access, node, kpi, objective);
	}

	protected Integer getInitStatus(RuleDimension kpi) {
		return getImp().getInitStatus(kpi);
	}

	protected Integer getDefaultStatus(RuleDimension kpi) {
		return getImp().getDefaultStatus(kpi);
	}
		
	/**
	 * Default timestamp for alerts; overrides may return null to make triggerAlert fall back to
	 * the data end time.
	 */
	protected Long getLastDataTime(RuleTrinityModelAccess access,
			RuleNode node, RuleDimension kpi) {
		return new Long(access.getDataEndTime());
	}
		
	/**
	 * Rejects a null or empty key with IllegalArgumentException before reading the KPI input
	 * parameter.
	 */
	public static Object getKpiRuleParam(RuleTrinityModelAccess access, RuleDimension kpi, String key) throws IllegalArgumentException{
		
		if (key == null || key.length() == 0) {
			throw new IllegalArgumentException("key must not be empty or null, key = "+key);
		}		
		
		return kpi.getInputParameter(key);
	}
			
	/**
	 * Same key check as getKpiRuleParam, but reads the objective's input parameter.
	 */
	public static Object getObjectiveRuleParam(RuleTrinityModelAccess access, RuleObjective objective, String key) throws IllegalArgumentException{
		
		if (key == null || key.length() == 0) {
			throw new IllegalArgumentException("key must not be empty or null, key = "+key);
		}		
		
		return objective.getInputParameter(key);
	}
	
    /**
     * Called at the start of every execute, after initialization, to clear each objective's
     * last-status marker.
     */
    protected void clearPreviousStatus(RuleDimension kpi){
    	RuleObjectivesIterator iter = kpi.getObjectives();
		while (iter.hasNext()) { 
			RuleObjective objective = iter.next();
			clearPreviousObjectiveStatus(kpi , objective);
		}
    	
    }

    protected void clearPreviousObjectiveStatus(RuleDimension kpi, RuleObjective objective) {
        objective.removeTransientValue(TRANSIENT_STATE_LAST_STATUS);
    }
	
}
