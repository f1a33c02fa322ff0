package com.melsaro.topaz.tmc.versioncounter;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.agent.protodata.tap_ucounter_t;
import com.melsaro.topaz.tmc.bizprocess.agent.AgentImplException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class VersionCounterAgentBuilder implements VersionCounterBuilder
{
  private tap_ucounter_t m_currentCounter = null;
  
  private HashMap m_actionChanged = new HashMap();
  private HashMap m_deletedUnits = new HashMap();
  private HashMap m_notChanged = new HashMap();
  private HashMap m_updatedUnits = new HashMap();
  
  private int m_hostID = 0;
  
  private static transient Log m_logger = LogFactory.getEasyLog(VersionCounterAgentBuilder.class);
  
  
  public VersionCounterAgentBuilder()
  {}
  
  
  public VersionCounterAgentBuilder(Log logger)
  {
    // The logger is static, so this replaces it for every instance.
    m_logger = logger;
  }
  

  // ---------------------
  // interface implementation
  // ---------------------
  
  public void addAlert(int alert) {}
  
  public void addDailyMail(int dailyMail) {}
  
  
  public void addGlbTimePeriods(int glbTimePeriod) {}
  
  
  public void addMonitor(int monitor) {}
  
  public void addNmmt(int nmmt) {}
  
  
  public void addProfile(int profile)
  {
    try
    {
      // With no open element m_currentCounter is null; the exception is caught and logged, and the
      // value is lost.
      m_currentCounter.set_profile(profile);
    }
    catch (Exception e)
    {
      m_logger.error("[VersionCounterAgentBuilder] Error in addProfile. ", e);
    }
  }
  
  
  public void addProfileContent(int profileContent)
  {
    try
    {
      m_currentCounter.set_content(profileContent);
    }
    catch (Exception e)
    {
      m_logger.error("[VersionCounterAgentBuilder] Error in addProfileContent. ", e);
    }
  }
  
  
  public void addProfileState(int profileState)
  {
    try
    {
      m_currentCounter.set_action(profileState);
    }
    catch (Exception e)
    {
      m_logger.error("[VersionCounterAgentBuilder] Error in addProfileState. ", e);
    }
  }
  
  public void addRcadb(int rcadb) {}
  
  
  /**
   * Reads the version counters of the given host and sorts its units into
   * updated, action-changed, unchanged and deleted ones, compared to the
   * given map of old counters.
   */
  public void build(int hostID, HashMap oldCountersMap) throws SQLException, AgentImplException
  {
    m_hostID = hostID;
    // Zero and negative IDs are rejected before any map is reset, so the previous result stays
    // intact.
    if (m_hostID <= 0)
    {
      throw new AgentImplException("VersionCounterAgentBuilder called with invalid host ID (id=" +
        Integer.toString(hostID) + ").", 2);
    }
    
    // reset the maps
    m_actionChanged = new HashMap();
    m_deletedUnits = new HashMap();
    m_notChanged = new HashMap();
    m_updatedUnits = new HashMap();
    
    // every old unit counts as deleted until it shows up again
    m_deletedUnits = oldCountersMap;
    
    // Summing masks only combines the components if each mask is a distinct bit.
    int compNum = VersionCounter.componentNumToMask(VersionCounter.ComponentsEnum.PROFILE) +
      VersionCounter.componentNumToMask(VersionCounter.ComponentsEnum.PROFILE_CONTENT) +
      VersionCounter.componentNumToMask(VersionCounter.ComponentsEnum.PROFILE_STATE);
    int compLevel = 1;
    
    // Results come back through startVersionElement, the add methods and endVersionElement on this
    // builder.
    VersionCounter.getVersionCounters(
      m_hostID, compNum, compLevel, 0, null,
      this);
  }
  
  
  public void endVersionElement()
  {
    int unitID = 0;
    try
    {
      unitID = m_currentCounter.get_unit_id();
      
      // try to find the unit in the map of units
      Integer aUnitID = new Integer(unitID);
      // Lookup in m_deletedUnits, which at this point holds only old counters not yet matched in
      // this build.
      tap_ucounter_t oldCounter = (tap_ucounter_t) m_deletedUnits.get(aUnitID);
      
      if (oldCounter == null)
      { // this is a new unit
        m_updatedUnits.put(aUnitID, m_currentCounter);
      }
      else
      { // the unit already existed, check what has changed
        
        // Removed so a unit reported again counts as new and does not stay in the deleted set.
        m_deletedUnits.remove(aUnitID);
        
        // get details of old unit
        int oldProfileID = oldCounter.get_profile();
        int oldContentID = oldCounter.get_content();
        int oldActionID = oldCounter.get_action();
        
        // get details of new unit
        int newProfileID = m_currentCounter.get_profile();
        int newContentID = m_currentCounter.get_content();
        int newActionID = m_currentCounter.get_action();
        
        if ((oldProfileID == newProfileID) &&
            (oldContentID == newContentID) &&
            (oldActionID == newActionID))
        { // unit has not changed
          m_notChanged.put(aUnitID, m_currentCounter);
        }
        else if ((oldContentID == newContentID) &&
                 (oldActionID < newActionID))
        {
          m_actionChanged.put(aUnitID, m_currentCounter);
        }
        else
        { // unit has otherwise changed
          m_updatedUnits.put(aUnitID, m_currentCounter);
        }
      }
    }
    catch (Exception e)
    {
      m_logger.error("[VersionCounterAgentBuilder] Error in endVersionElement (id=" +
        Integer.toString(unitID) + "). ", e);
    }
    finally
    {
      // Cleared even on failure so the next element starts fresh. When start was given an invalid
      // ID the counter is null, get_unit_id throws, and the error is logged with id 0.
      m_currentCounter = null;
    }
  }
  
  
  /**
   * Retrieves a set of IDs of all the units whose content hasn't
   * changed, but whose action counter has increased.
   */
  public Set getActionChangedUnits()
  {
    if (m_actionChanged.size() == 0)
    {
      return new HashSet();
    }
    else
    {
      // This returns a live key view. A later build swaps in new maps, so an earlier view keeps
      // the old contents.
      return m_actionChanged.keySet();
    }
  }
  
  
  /**
   * Retrieves a set of IDs of all the units that have been deleted.
   */
  public Set getDeletedUnits()
  {
    if (m_deletedUnits.size() == 0)
    {
      return new HashSet();
    }
    else
    {
      return m_deletedUnits.keySet();
    }
  }
  
  
  /**
   * Retrieves the result.
   */
  public Object getResult()
  {
    return null;
  }
  

  /**
   * Retrieves the desired result type of this builder.
   */
  public Class getResultType()
  {
    return null;
  }
  
  
  /**
   * Retrieves a HashMap of all the units in the agent.
   * @return HashMap IDs of all the units (Integer), mapped to their version counter (tap_ucounter_t)
   */
  public HashMap getUnitsCountersMap()
  {
    // Each unit goes into only one of the three maps per element. If the same ID is reported
    // twice, later putAll calls override earlier entries.
    HashMap unitsCountersMap = new HashMap(m_updatedUnits);
    unitsCountersMap.putAll(m_actionChanged);
    unitsCountersMap.putAll(m_notChanged);
    return unitsCountersMap;
  }


  /**
   * Retrieves a set of IDs of all the units that have been updated.
   */
  public Set getUpdatedUnits()
  {
    if (m_updatedUnits.size() == 0)
    {
      return new HashSet();
    }
    else
    {
      return m_updatedUnits.keySet();
    }
  }


  /**
   * Returns true if no changes were detected (no new or updated units,
   * no action change and no deleted units).
   */
  public boolean isEmpty()
  {
    // Units that did not change are not counted, so a host with only unchanged units is empty.
    return (m_actionChanged.isEmpty() &&
            m_deletedUnits.isEmpty() &&
            m_updatedUnits.isEmpty()); 
  }
  

  public void startVersionElement(int unitID)
  {
    try
    {
      // The unfinished element is dropped here and never classified.
      if (m_currentCounter != null)
      {
        m_logger.warn("[VersionCounterAgentBuilder] Incomplete version element (unit ID=" +
          Integer.toString(m_currentCounter.get_unit_id()) + ").");
      }
      
      if (unitID > 0)
      {
        m_currentCounter = new tap_ucounter_t();
        m_currentCounter.set_unit_id(unitID);
        m_currentCounter.set_profile(0);
        m_currentCounter.set_content(0);
        m_currentCounter.set_action(0);
      }
      else
      {
        m_currentCounter = null;
        m_logger.warn("[VersionCounterAgentBuilder] Invalid unit ID (id=" +
          Integer.toString(unitID) + ").");
      }
    }
    catch (Exception e)
    {
      m_logger.error("[VersionCounterAgentBuilder] Error in startVersionElement (id="+
        Integer.toString(unitID) + "). ", e);
    }
  }
}
