package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.act.common.ResultStatus;
import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;
import com.melsaro.am.platform.processing.ble.calculation.RuleNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleObjective;
import com.melsaro.am.platform.processing.ble.calculation.RuleSpecialNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleTrinityModelAccess;
import com.melsaro.am.platform.processing.ble.rulesfwk.scheduling.CompositeTimeDef;
import com.melsaro.am.platform.processing.ble.rulesfwk.scheduling.TimeDef;
import com.melsaro.am.platform.processing.ble.rulesfwk.scheduling.TimeDefFactory;
import com.melsaro.am.platform.processing.ble.rulesfwk.scheduling.TimeDefUtils;
import com.melsaro.am.platform.processing.ble.rulesfwk.scheduling.TimeIntervalManager;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTimeZone;

public class BaseRuleImp {

	private static Log log = null;
	
	/**
	 * A shared stateless filter that accepts every objective; it is returned by getObjectiveFilter
	 * unless a subclass overrides it.
	 */
	private static ObjectiveFilter DEFAULT_OBJECTIVE_FILTER = new ObjectiveFilter()
	{
	    public boolean accept(RuleObjective objective)
	    {
	        return true;
	    }
	};

	  public BaseRuleImp()
	  {
		  // The logger is static and set lazily by the first instance. Two instances created
		  // concurrently may both assign it, which has no lasting effect since both get a log for
		  // the same class.
		  if(log == null){
			  // The class is looked up by name and cached in ruleImpClass. loadClass turns a
			  // lookup failure into NoClassDefFoundError.
			  log = RuleLogFactory.getLog(ruleImpClass == null ? (ruleImpClass = loadClass("com.melsaro.am.platform.processing.ble.rulesfwk.BaseRuleImp")) : ruleImpClass);
		  }
	  }
	
	
	
	/**
	 * Returns true when no time interval is defined or when its TimeDef cannot be built, so a bad
	 * definition behaves like an always-on interval and only logs an error.
	 */
	public boolean isInTimeInterval(RuleTrinityModelAccess access, RuleNode node,
	        RuleDimension kpi, RuleObjective objective)
	  {
	    if (log.isDebugEnabled())
	    {
	      log.debug("isInTimeInterval entered with dataEndTime=[" + access.getDataEndTime() +
	                  "], objectiveId=[" + objective.getID() + "].");
	    }

		CmdbObjectID specialNodeId = getTimeInterval(access, objective);
	    if (specialNodeId != null)
	    {
	      TimeDef def = null;
	      //try to get the time def by calling the override method with node and kpi parameters.
	      def = getTimeIntervalDef(access, node, kpi, objective, specialNodeId);

	      if (def != null)
	      {
	        // check the last millisecond before the data end time
	        boolean ret = def.isIncluded(new Date(access.getDataEndTime() - 1));
	        if (log.isDebugEnabled())
	        {
	          log.debug("isInTimeInterval returning " + ret + " as calculated by the TimeDef");
	        }
	        return ret;
	      }
	      else
	      {
	        log.error(MessageRepository.getMessage("120528"));
	      }
	    }
	    else if (log.isDebugEnabled())
	    {
	      log.debug("isInTimeInterval returning true because getTimeInterval returned null (no id)");
	    }

	    //If there is no special node we do not have a time interval
	    return true;
	  }


	/**
	   * Returns true if the given node is down (i.e. the current time falls within a downtime period).
	   * Only time is considered, so this is really a calendar based test.
	   * 
	   * @param access The model access object
	   * @param node
	   * @param kpi
	   * @return true if the node is currently down, false otherwise (uptime)
	   */
	  protected boolean isInDowntime(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi)
	  {
	    // The default getDownTimes returns null, so without an override this method always returns
	    // false.
	    CmdbObjectID[] downtimeSpecialNodeIds = getDownTimes(access, node, kpi);
	    if (downtimeSpecialNodeIds != null && downtimeSpecialNodeIds.length > 0)
	    {
	      for (int i = 0; i < downtimeSpecialNodeIds.length; i++)
	      {
	        final CmdbObjectID specialNodeId = downtimeSpecialNodeIds[i];
	        TimeDef timeDef = getDowntimeDef(access, specialNodeId);

	        // check the last millisecond before the data end time
	        if (timeDef != null && timeDef.isIncluded(new Date(access.getDataEndTime() - 1)))
	        {
	          if (log.isDebugEnabled())
	          {
	            log.debug("isInDowntime returning true. Downtime specialNode id=[" +
	                        specialNodeId + "]");
	          }
	          return true;
	        }
	      }
	    }

	    return false;
	  }
	  
	  /**
	   * Returns the "ObjectiveFilter" filter that restricts the objectives considered.
	   * The default implementation allows all objectives.
	   * 
	   * @param node
	   * @param kpi The calculated dimension
	   * @param objective The objective under which we calculate
	   * @return An object implementing the ObjectiveFilter interface that determines which objectives are included/rejected
	   */
	  protected ObjectiveFilter getObjectiveFilter(RuleNode node, RuleDimension kpi, RuleObjective objective)
	  {
		  return DEFAULT_OBJECTIVE_FILTER;
	  }
	  
	  /**
		 * @return true if the given dimension is stopped/permenantly down, false if it is "Running". 
		 */
		protected boolean isStopped(RuleNode node, RuleDimension kpi) {
			return false;
		}
	  
	  /**
	   * Returns the amount of milliseconds between the start and end time that fall within the objective's time interval.
	   * If no time interval is defined, the whole time between the start and end time is returned.
	   * 
	   * @param access The model access object
	   * @param node The node the method is applied to
	   * @param kpi The calculated dimension
	   * @param objective The objective 
	   * @param startTime The start of the time slice
	   * @param endTime The end of the time slice
	   * @return The time (in milliseconds) within the time interval between the start and end time.
	   */
	  protected long getTimeInTimeInterval(RuleTrinityModelAccess access, RuleNode node,
	          RuleDimension kpi, RuleObjective objective, Date startTime, Date endTime)
	    {
	      // Equal start and end times are allowed and yield 0 when no interval is defined.
	      if (startTime.after(endTime))
	      {
	        log.error(MessageRepository.getMessage("120555"));
	        throw new IllegalArgumentException("Start time must not be after end time");
	      }
	      
	      // Get the special node ID of the timeInterval definition
	      CmdbObjectID timeIntervalId = getTimeInterval(access, objective);
	      long ret = 0;

	      TimeDef timeIntervalDef = null;

	      if (timeIntervalId != null){
	    	  timeIntervalDef = getTimeIntervalDef(access, node, kpi, objective,timeIntervalId);
	    	  if (timeIntervalDef == null){
	    		  log.error(MessageRepository.getMessage("120528"));
	    	  }
	      }

	      // If the interval id is set but its definition fails to load, the whole span is counted,
	      // the same as having no interval.
	      if(timeIntervalDef != null){
	    	  return timeIntervalDef.getIncludedTime(startTime,endTime);
	      }

	      // For start 1000 and end 4000 this gives 3000 ms.
	      ret = endTime.getTime() - startTime.getTime();
	      return ret;
	    }

	  /**
	   * Returns the amount of milliseconds between the start and end time that fall within the objective's time interval
	   * (24x7 if none is defined), excluding the downtimes of the node and dimension.
	   * 
	   * @param node
	   * @param kpi
	   * @param objective
	   * @param startTime
	   * @param endTime
	   */
	  protected long getTotalUpTime(RuleTrinityModelAccess access, RuleNode node,
	          RuleDimension kpi, RuleObjective objective, Date startTime, Date endTime)
	  {
	    // Unlike getTimeInTimeInterval, this throws without logging an error.
	    if (startTime.after(endTime))
	    {
	      throw new IllegalArgumentException("Start time must not be after end time");
	    }

	    // Get the special node ID of the timeInterval definition
	    CmdbObjectID timeIntervalId = getTimeInterval(access, objective);
	    long ret = 0;

	    TimeDef timeIntervalDef = null;
	    if (timeIntervalId != null)
	    {
	      timeIntervalDef = getTimeIntervalDef(access, node, kpi, objective, timeIntervalId);
	      if (timeIntervalDef == null)
	      {
	        log.error(MessageRepository.getMessage("120528"));
	      }
	    }

	    if (timeIntervalDef == null)
	    {
	      String timeZoneID = DateTimeZone.UTC.getID();
	      // Without a usable interval definition, the whole span from start to end counts as
	      // included. The time zone id computed just before this is not passed on.
	      timeIntervalDef = TimeDefFactory.getInstance().create24x7(startTime, endTime);
	    }

	    //Handle Downtime
	    CmdbObjectID[] downtimeSpecialNodeIds = getDownTimes(access, node, kpi);
	    if (downtimeSpecialNodeIds != null && downtimeSpecialNodeIds.length > 0)
	    {
	      ArrayList downtimeList = new ArrayList();
	      for (int i = 0; i < downtimeSpecialNodeIds.length; i++)
	      {
	        final CmdbObjectID specialNodeId = downtimeSpecialNodeIds[i];
	        TimeDef timeDef = getDowntimeDef(access, specialNodeId);

	        if (timeDef != null)
	        {
	          // Downtime definitions that fail to load are dropped, so that time counts as up. If
	          // all of them fail, the composite has no exclusions.
	          downtimeList.add(timeDef);
	        }
	      }

	      TimeDef[] downtimes = new TimeDef[downtimeList.size()];
	      downtimeList.toArray(downtimes);

	      // The time counted is the interval time minus any overlap with the downtimes. For
	      // example, an interval covering 0 to 100 and a downtime covering 40 to 60 give 80.
	      CompositeTimeDef composite = new CompositeTimeDef(new TimeDef[]{timeIntervalDef}, downtimes);
	      ret = composite.getIncludedTime(startTime, endTime);
	    }
	    else
	    {
	      ret = timeIntervalDef.getIncludedTime(startTime, endTime);
	    }

	    return ret;
	  }

	  /**
	   * Returns a TimeDef object out of a special node
	   * @param access The model access object
	   * @param node
	   * @param kpi
	   * @param objective
	   * @param specialNodeId The special node id from which the TimeDef is extracted
	   * @return The associated TimeDef or null if not found
	   */
	  private TimeDef getTimeIntervalDef(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi, RuleObjective objective, CmdbObjectID specialNodeId)
	  {
	    if (log.isDebugEnabled())
	    {
	      log.debug("Entered getTimeIntervalDef with specialNodeId=[" + specialNodeId + "]");
	    }

	    RuleSpecialNode specialNode = access.getSpecialNode(specialNodeId);
	    if (specialNode != null)
	    {
	      TimeIntervalManager mgr = TimeDefUtils.getTimeIntervalManager(specialNode);
	      if (mgr == null)
	      {
	        log.error(MessageRepository.getMessage("120557"));
	      }
	      else
	      {
	        TimeDef timeDef = null;

	    	String timeZoneID = getTimeIntervalTimeZoneID(access, node, kpi, objective);
	    	// Any Throwable from the manager, including Errors, is logged and turned into a null
	    	// TimeDef, so callers fall back as if no interval existed.
	    	try{
	    		timeDef = mgr.getTimeDef(access, specialNode, timeZoneID);
	    	} catch(Throwable t){
	    		log.error(MessageRepository.getMessage("120536"), t);
	    		return null;
	    	}
	        if (log.isDebugEnabled())
	        {
	          if (timeDef != null)
	          {
	            log.debug("getTimeIntervalDef succeeded on specialNodeId=[" + specialNodeId +
	                        "], returning [" + timeDef + "]");
	          }
	          else
	          {
	            log.debug("getTimeIntervalDef failed on specialNodeId=[" + specialNodeId +
	                        "]. Returning null.");
	          }
	        }
	        return timeDef;
	      }
	    }
	    else
	    {
	      log.error(MessageRepository.getMessage("120556"));
	    }
	    // This is reached only when the special node is missing or has no manager.
	    if (log.isDebugEnabled())
	    {
	      log.debug("getTimeIntervalDef failed on specialNodeId=[" + specialNodeId +
	                  "]. Returning null.");
	    }
	    return null;
	  }


	  private TimeDef getDowntimeDef(RuleTrinityModelAccess access, CmdbObjectID specialNodeId)
	    {
	    RuleSpecialNode specialNode = access.getSpecialNode(specialNodeId);
	      // The special node may be null here; how TimeDefUtils handles that decides whether this
	      // logs an error or throws.
	      TimeDef timeDef = TimeDefUtils.getTimeDef(specialNode);
	      if (timeDef == null)
	      {
	        // The message text is directly followed by the id, with no separator added.
	        log.error(MessageRepository.getMessage("120537") +
	                    "specialNodeId=[" + specialNodeId + "]");
	      }
	      else
	      {
	        if (log.isDebugEnabled())
	        {
	          log.debug("getDowntimeDef succeeded on specialNodeId=[" + specialNodeId +
	                      "], returning [" + timeDef + "]");
	        }
	      }

	      return timeDef;
	    }

	  /**
	   * @param objective
	   * @param statusChanged Whether the objective status has changed
	   */
	  public boolean isNeedToPost(RuleTrinityModelAccess access,RuleNode node,
	          RuleDimension kpi,
	          RuleObjective objective,
	          boolean statusChanged) {
	    return false;
	  }

	  /**
	   * Overriding this method allows the rule implementation to optimize by not fetching
	   * the inputs while they are not needed. 
	   * ONLY override this method if you are absolutely sure that you will have all of
	   * the data you need only on future values update (to this rule).
	   * @param kpi
	   */
	  public boolean isNeedHistoricalInfo(RuleDimension kpi) {
	    return true;
	  }

	  public static Object getKpiRuleParam(RuleTrinityModelAccess access,RuleDimension kpi, String paramName) throws	      IllegalArgumentException {
	    return BaseRule.getKpiRuleParam(access, kpi, paramName);
	  }

	  public static Object getObjectiveRuleParam(RuleTrinityModelAccess access,RuleObjective objective, String paramName) throws	      IllegalArgumentException {
	    return BaseRule.getObjectiveRuleParam(access, objective, paramName);
	  }

	  
	  /**
	   * Return the downtime special node ids for the node and dimension.
	   * @param node
	   * @param kpi
	   */
	  public CmdbObjectID[] getDownTimes(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi) {
	    return null;
	  }

	  /**
	   * Return time interval for objective.
	   * @param objective
	   */
	  public CmdbObjectID getTimeInterval(RuleTrinityModelAccess access, RuleObjective objective) {
	    return null;
	  }

	  /**
	   * Return time zone for time interval.
	   * @param objective
	   */
	  public String getTimeIntervalTimeZoneID(RuleTrinityModelAccess access,RuleNode node,
	          RuleDimension kpi,RuleObjective objective){
	    return DateTimeZone.UTC.getID();
	  }
	  
	  /**
	   * Return a string that identifies which objectives may be aggregated together for availability purposes.
	   * The default is to include all objectives.
	   * @param objective
	   */
	  public String getAggregationId(RuleObjective objective) {
	    // by default all objectives result in the same id so they are all aggregated together
	    return "1";
	  }

	  public boolean handleDownTime(RuleTrinityModelAccess access,RuleNode node, RuleDimension kpi)
	  {
		  return false;
	  }

	  public void handleEnterDowntime(RuleTrinityModelAccess access,RuleNode node, RuleDimension kpi) {
	    // DO NOTHING
	  }

	  public void handleExitDowntime(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi) {
	    // DO NOTHING
	  }

	  public void handleEnterTimeInterval(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi, RuleObjective objective) {
	    // DO NOTHING
	  }

	  public void handleExitTimeInterval(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi, RuleObjective objective) {
	    // DO NOTHING
	  }

	  public boolean handleNotInTimeInterval(RuleTrinityModelAccess access, RuleNode node, RuleDimension kpi, RuleObjective objective ) {
	    return false;
	  }

	  
	  /**
	   * Override for adding historical information to the result.
	   * The default implementation saves the objective result.
	   * @param access The model access object
	   * @param node
	   * @param kpi
	   * @param objective
	   */
	  protected void handlePostObjectiveResult(RuleTrinityModelAccess access,RuleNode node,
	          RuleDimension kpi,
	          RuleObjective objective) 
	  {
	    objective.saveResult();
	  }

	  protected final Integer updateStatus(RuleTrinityModelAccess access, RuleObjective objective, Integer status){
	    
	    Integer prevStatus = (Integer)objective.setResultValue("status", status);
	    // The previous status is always stored as a transient value, even when it did not change.
	    objective.setTransientValue("__ACT_PREV_STATUS", prevStatus);

	    // The status counts as changed when exactly one of the two values is null, or when both
	    // are non-null and differ.
	    if ((status == null)  ^ (prevStatus == null) || 
	        (status != null && !status.equals(prevStatus))){
	      
	        if (log.isInfoEnabled())
	          log.info("Objective status changed. prevStatus:[" + prevStatus + 
	                   "], status:[" + status + "], Objective:[" + objective.getID() +"]");
	        
	      // The change time is dataEndTime, not wall-clock time, so replayed data stamps its own
	      // times.
	      objective.setResultValue("LastStatusChange", new Long(access.getDataEndTime()));
	      if (prevStatus == null)
	        objective.setTransientValue("__ACT_LastStatus",  "<NULL>");
	      else 
	        objective.setTransientValue("__ACT_LastStatus",  prevStatus);
	    }
	    
	    return prevStatus;
	  }
	  
	  /**
	   * @param objective
	   * @return The status that preceded the last status change. If that status was null or unset, this returns null.
	   */
	  protected final Integer getPreviousStatus(RuleObjective objective){
	    Object prevStatus = objective.getTransientValue("__ACT_LastStatus");
	    // The marker string and an unset value both give null here.
	    if (prevStatus instanceof Integer)
	      return (Integer)prevStatus;
	    
	    return null;
	  }

	  /**
	   * @param objective
	   * @return The resultant status of the objective
	   */
	  protected Integer getResultStatus(RuleObjective objective)
	  {
	    return (Integer)objective.getResultValue("status");
	  }
	  
	  protected final boolean hasStatusChanged(RuleObjective objective){
	    Object prevStatus = objective.getTransientValue("__ACT_LastStatus");
	    Integer status = getResultStatus(objective);
	    // Returns false until some status change has been recorded. After that it compares the
	    // current status with the status from before the last change, so it stays true until the
	    // status returns to that earlier value.
	    return (prevStatus != null && 
	        (((status == null) && !prevStatus.equals("<NULL>")) || 
	        (status != null && !status.equals(prevStatus))));
	  }

	  /**
	   * Returns a predefined init status from the given kpi if one exist. Otherwise returns ResultStatus.STATUS_UNINITIALIZED.
	   * Derrived classes are welcome to use this function with caution - usually you should check
	   * that the initial value has been initialized according to some special needs of your rule.
	   * 
	   * @param kpi
	   */
	  protected Integer getInitStatus(RuleDimension kpi) {
	    // Look if the init status is well defined
	    Integer ret = (Integer)kpi.getInputParameter(BaseRule.INIT_STATUS_PARAM);
	    
	    if (ret == null) {
	      // Note that an input parameter that is not an Integer fails with ClassCastException at
	      // the cast above, not here.
	      ret = ResultStatus.STATUS_UNINITIALIZED;// by default change value from null to uninitialized
	    }

	    return ret;
	  }

	  protected Integer getDefaultStatus(RuleDimension kpi)
	    {
	      return getInitStatus(kpi);
	    }

	  /**
	   * Overriding this method to return true enables the infrastructure to provide
	   * the rule with cached iterators. The default is false.
	   * @param node
	   * @param kpi
	   */
	  protected boolean isUseCachedIterators(RuleNode node, RuleDimension kpi) {
	    return false;
	  }
	  
	  static Class ruleImpClass;
	  
	  static Class loadClass(String className){
			  try{
				  return Class.forName(className);
			  } catch(ClassNotFoundException e){
				  throw new NoClassDefFoundError(e.getMessage());
			  }
	  }

}
