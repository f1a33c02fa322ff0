/*
 * Loads one agent's active NMMT tasks. findEntitiById sums the profile counters of every session
 * that has a probe on the given agent host to get a version counter. It then looks up the profiles
 * with status 1 bound to that host through the inherited profile search, and keeps only those the
 * scheduling engine does not report as in downtime. Persisting is refused. The prepared statement
 * is created lazily and released in internalClose; the method is synchronized because the
 * statement and the lookup pattern are instance fields reused across calls.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.tasks;

import com.melsaro.topaz.tmc.bizprocess.entities.EntitiesTBP;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.Entity;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.probes.NmmtProbePattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.profile.LookupNmmtProfilePattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.profile.NmmtProfile;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.profile.NmmtProfilePersistor;
import com.melsaro.topaz.tmc.bizprocess.scheduler.DowntimeStatus;
import com.melsaro.topaz.tmc.bizprocess.scheduler.engine.SchedulingEngineImpl;
import com.melsaro.topaz.tmc.datastore.sql.Condition;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class AgentTasksPersistor extends NmmtProfilePersistor {

  public AgentTasksPersistor() {
    // The shared lookup pattern is set up once here; each lookup only adds lookup properties to
    // it.
    profilePattern.addAllProperties();
  }

  public int persistEntity(Entity entity) {
    throw new UnsupportedOperationException("Agent Nmmt tasks can't be persisted");
  }

  public synchronized Object findEntitiById(int entityId) throws SQLException, IllegalArgumentException {
    ResultSet rs = null;
    long vc = 0;
    try {
      getHostNmmtVCStmt = prepareHostNmmtVCStmt();
      getHostNmmtVCStmt.setInt(1, entityId);
      rs = getHostNmmtVCStmt.executeQuery();
      if(rs.next()) {
        // With no matching profile the SUM is SQL NULL, and JDBC getInt then returns 0, so the
        // counter stays 0.
        vc = rs.getInt(1);
      }
    }
    catch(SQLException  sqlex) {
      // The error is logged and rethrown; the finally block still closes the result set, while the
      // statement stays open for reuse.
      logCat.error(sqlex);
      throw sqlex;
    }
    finally {
      closeRs(rs);
    }
    AgentNmmtTasks tasks = new AgentNmmtTasks(entityId, vc);
    // load agent's profile
    profilePattern.putLookupProperty(NmmtProbePattern.PROBE_AGENT_HOST_ID, Condition.EQ, new Integer(entityId));
    // Only profiles with status equal to 1 are loaded.
    profilePattern.putLookupProperty(LookupNmmtProfilePattern.PROFILE_STATUS, Condition.EQ, new Integer(1));
    Vector agentProfiles = super.findEntities(profilePattern);
    // exclude profile from execution that violates timetable
    int profileId = 0;
    // With three active profiles where the second is in downtime, the tasks hold the first and
    // third, in the order the search returned them.
    for(int i = 0; i < agentProfiles.size(); i++) {
      profileId = ((NmmtProfile)agentProfiles.elementAt(i)).getId();
      // EntitiesTBP.TypesEnum.AGENT is passed to the scheduling engine; profiles it reports in downtime are
      // left out of the returned tasks.
      DowntimeStatus stat = SchedulingEngineImpl.getInstance().isDowntime(profileId, EntitiesTBP.TypesEnum.AGENT);
      if(!stat.getDowntime()) {
        tasks.addProfile((NmmtProfile)agentProfiles.elementAt(i));
      }
    }
    return tasks;
	}

	/**
	 * The statement is nulled after closing so prepareHostNmmtVCStmt builds a new one on the next
	 * lookup.
	 */
	protected void internalClose() throws SQLException {
    if(null != getHostNmmtVCStmt) {
      getHostNmmtVCStmt.close();
      getHostNmmtVCStmt = null;
    }
  	super.internalClose();
	}

	private PreparedStatement prepareHostNmmtVCStmt() throws SQLException {
    if(null == getHostNmmtVCStmt) {
      getHostNmmtVCStmt = connection().prepareStatement(getHostNmmtVCSQL);
      logCat.debug("Prepared statement: " + getHostNmmtVCSQL);
    }
    return getHostNmmtVCStmt;
  }


	private LookupNmmtProfilePattern profilePattern = new LookupNmmtProfilePattern();
	private PreparedStatement getHostNmmtVCStmt = null;
	/**
	 * The single parameter is the agent host id; the query yields one row holding both counter
	 * sums added together.
	 */
	private static final String getHostNmmtVCSQL =
    "SELECT SUM(NMMT_DEF_COUNTER) + SUM (PROFILE_STATE_COUNTER) FROM PROFILE_COUNTERS " +
    "WHERE PROFILE_ID in ( " +
      "select distinct( SESSION_ID ) from SESSION_NMMT_PROBES where SNP_NMMT_AGENT_HOST_ID = ?) ";
}
