/*
 * Gives each user in each profile who has no SiteScope group permissions the profile's root group
 * as a top-level permitted group. firstTimeUpgrade walks every profile database, skips those whose
 * own SYSTEM table already holds this feature's version, and stamps each database it finishes with
 * that version. The management SYSTEM key, which isInstalled reads, is written only when every
 * profile database succeeded. A failure in one database is logged, the loop goes on, and the run
 * fails at the end, so a rerun redoes only the unstamped databases. A configuration flag makes
 * firstTimeUpgrade skip all this work.
 */
package com.melsaro.topaz.autoupgrade.upgraders;

import com.melsaro.topaz.autoupgrade.AbstractFeatureUpgrader;
import com.melsaro.topaz.autoupgrade.FeatureUpgradeException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizprocess.aims.AIMsImpl;
import com.melsaro.topaz.tmc.bizprocess.aims.helpers.UserPermissionsHelper;
import com.melsaro.topaz.tmc.bizprocess.database.helpers.ProfileDatabaseHelper;
import com.melsaro.topaz.tmc.bizprocess.profile.helpers.ProfileHelper;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

/**
 * This class implements a DB upgrade script.
 */

public class SiteScopeGroupPermSP3 extends AbstractFeatureUpgrader {


    //for the db upgrade
	private static final int VER_MAJOR = 4;
    private static final int VER_MINOR = 1;
    private static final int VER_REVISION = 3;
    private static final int VER_BUILD = 0;
    private static final String FEATURE_PREFIX = "DATA_DBUP_";
    
    //for the BP execution
    private static final String BP_KEY = "bp_ss_group_perm_upgrade";
    /**
     * Compared with equals, so only the exact lowercase "true" counts as set.
     */
    private static final String BP_EXCPECTED_VAL = "true";

    
    public int getVersionMajor() {
        return VER_MAJOR;
    }

    public int getVersionMinor() {
        return VER_MINOR;
    }

    public int getVersionRevision() {
        return VER_REVISION;
    }

    public int getVersionBuild() {
        return VER_BUILD;
    }

    public String getFeatureName() {
        return FEATURE_PREFIX + "SiteScope Group Permissions";
    }

    public String getFeatureDescription() {
        return "Set all the users' SiteScope groups-permissions";
    }

	/**
	 * The version is stored as text under the feature name; a missing row or any other stored
	 * value makes this false, and firstTimeUpgrade is then expected to run.
	 */
	public boolean isInstalled(){
		WhereClause where = new WhereClauseImpl();
        where.add(new ConditionImpl(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.EQ, getFeatureName()));
        String value = (String) DSUtil.managementDBLookup(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE, where);
        String excpectedResult = getVersion();
        return excpectedResult.equals(value);
	}
    
	private boolean _profilePermissionsExist(int profileId) throws SQLException{
		SelectQuery select = null;
		QueryExecutor executor = null;
		
		DbContext profDbContext = DbContextHelper.getDbContext(profileId);
		
		try {
			select = DatabaseQueryFactory.createSelect(profDbContext.getDbType());
			select.addTable(DBScheme.ProfObj.SM_USER_GROUP_PERM);
			select.addField(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SUGP_USER_ID);
			select.addCondition(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SESSION_ID, Condition.EQ, profileId);
			executor = QueryExecutorFactory.create(profDbContext, select);
			ResultSet rs = executor.executeAndGetResultSet();
			if (! rs.next()){
				return false;
			}
			return true;
		} finally {
			DSUtil.recycle(select);
			DSUtil.recycle(executor);
		}
	}
	
	public void firstTimeUpgrade() throws FeatureUpgradeException {
		//set all the permissions for all the users in all the profiles
		UserPermissionsHelper.getAlwaysAddPermsToNewUser();
		
		// The static permissions-helper call above runs before this check, so it happens even when
		// the rest of the upgrade is skipped.
		if (_isBP()){
			//we need to return now
			_logger.info("Skipping " + getFeatureName());
			return;
		}
		
		boolean allDbsInstalled = true; 
		DbContext mngDbCtx = null;
		try {
			mngDbCtx = TMCUtil.getManagementDbContext();
			
			DbContext[] profileDbs = TMCUtil.getAllProfileDbs();
			
			// Errors are caught per database inside the loop so one bad profile database does not
			// stop the others from being upgraded.
			for (int i = 0; i < profileDbs.length; i++){
				DbContext currProfDbContext = profileDbs[i];
				try {
					// A database stamped by an earlier, partly failed run is skipped here, which
					// is what makes rerunning the upgrade cheap.
					if (! _isProfileDbUpgraded(currProfDbContext)){
						ProfileDatabaseHelper dbHelper = new ProfileDatabaseHelper(currProfDbContext, _category);
						int[] profileIds = dbHelper.getAllProfileIds(2);
						
						for (int idsIndex = 0; idsIndex < profileIds.length; idsIndex++){
							int currProfileId = profileIds[idsIndex];
							int currProfileRoot = AIMsImpl.getRootGroupID(currProfileId);
							
							List currUsers = new ProfileHelper(currProfileId, _category).getUsersList();
							// One-element vector reused as the argument to addTopLevelGroups; its
							// slot is overwritten with the root group id before each use.
							Vector topGroup = new Vector();
							topGroup.add(null);
							
							for (int j = 0; j < currUsers.size(); j++){
								int currUserId = ((Integer)currUsers.get(j)).intValue(); 
								UserPermissionsHelper permissionsHelper = new UserPermissionsHelper(currProfileId,currUserId, currProfileRoot, _category);

								topGroup.set(0, new Integer(currProfileRoot));
								
								// Only users whose permitted set is empty get the root group, so
								// users who already have permissions keep exactly what they have.
								if (permissionsHelper.getPermittedSet(null, null).size() == 0){
									permissionsHelper.addTopLevelGroups(topGroup, null);
								}
							}
						}
						
						// Reached only when every profile in this database was processed without
						// an exception; otherwise the database stays unstamped and is retried next
						// time.
						_updateProfileDbInstalledKey(currProfDbContext);
					}
				} catch (SQLException sqle){
					_logger.error("Failed to upgrade one of the profile databases",sqle);
					allDbsInstalled = false;
				} catch (FeatureUpgradeException fue){
					_logger.error("Failed to upgrade one of the profile databases",fue);
					allDbsInstalled = false;
				}
			}
			
			// This exception is thrown inside the try, so the catch below rewraps it and its
			// message reaches the caller prefixed with the generic error text.
			if (!allDbsInstalled){
				throw new FeatureUpgradeException("Failed to upgrade " + getFeatureName() + "\n Please check that all Profile-databses are valid");				
			}
			
			// Written last so isInstalled reports true only after all profile databases carry
			// their own stamp.
			_updateIsInstalledKey(mngDbCtx);
		} catch (Exception e) {
			_logger.debug("Unknown error", e); 
			throw new FeatureUpgradeException("Unknwon error: " + e.getMessage());
		} 
	}

    /**
	 * do the startup update.
	 */
	public void startupUpdate(){
		_logger.debug("Checking if SiteScope default behavior flag exists (if not then adding one)");
		// Same call firstTimeUpgrade makes first, repeated at every startup.
		UserPermissionsHelper.getAlwaysAddPermsToNewUser();
	}

    /**
     * do the hot update.
     * @throws FeatureUpgradeException if the update failed 
     */
	public void hotUpdate() throws FeatureUpgradeException{
		
	}

	/**
	 * Uses the profile database's own SYSTEM table; no row returns false, otherwise the stored
	 * SYS_VALUE must equal getVersion exactly.
	 */
	private boolean _isProfileDbUpgraded(DbContext profDbContext) throws SQLException{
		SelectQuery query = null;
		QueryExecutor executor = null;
		
		try{		
			query = DatabaseQueryFactory.createSelect(profDbContext.getDbType());
			query.addTable(DBScheme.ProfObj.SYSTEM);
			query.addField(DBScheme.ProfObj.SYSTEM_cols.SYS_VALUE);
			query.addCondition(DBScheme.ProfObj.SYSTEM_cols.SYS_NAME, Condition.EQ, getFeatureName());

			executor = QueryExecutorFactory.create(profDbContext, query);
			ResultSet rs = executor.executeAndGetResultSet();
			if (! rs.next()){
				return false;
			}
			
			String value = rs.getString("SYS_VALUE");
			return getVersion().equals(value);
		} finally {
			DSUtil.recycle(query);
			DSUtil.recycle(executor);
		}
	}
	private void _updateProfileDbInstalledKey(DbContext profDbContext) throws FeatureUpgradeException{
		InsertQuery insQuery = null;
		QueryExecutor executor = null;
		
		try {
			// Adds a new row rather than updating one; it is only reached after
			// _isProfileDbUpgraded returned false for this database.
			insQuery = DatabaseQueryFactory.createInsert(profDbContext.getDbType(), "SYSTEM");
			// The row is tied to session id -1 instead of any real profile id.
			insQuery.addFieldValue(DBScheme.ProfObj.SYSTEM_cols.SESSION_ID,-1);
			insQuery.addFieldValue(DBScheme.ProfObj.SYSTEM_cols.SYS_NAME, getFeatureName());
			insQuery.addFieldValue(DBScheme.ProfObj.SYSTEM_cols.SYS_VALUE,getVersion());
			executor = QueryExecutorFactory.create(profDbContext, insQuery);
			executor.execute();
		} catch (SQLException sqle){
			// The SQL failure is logged and turned into a FeatureUpgradeException, which
			// firstTimeUpgrade handles like any other per-database failure.
			_logger.warn(EnhString.getStackTrace(sqle));
			throw new FeatureUpgradeException("Failed to complete Profile Database upgrade for db: " +profDbContext.getDbName());
		} finally {
			DSUtil.recycle(insQuery);
			DSUtil.recycle(executor);
		}
		
	}
	/**
     * update the 'is installed key' in the management database
     */
    private void _updateIsInstalledKey(DbContext mngDbCtx) throws FeatureUpgradeException{
        try {
            // Unlike the per-database stamp, this goes through TMCUtil without a caller-supplied
            // connection.
            TMCUtil.setSystemKey(getFeatureName(), getVersion());
        } catch (TMCException e) {
            _logger.debug("error saving is installed key for '" + getFeatureName() + "'", e); 
            throw new FeatureUpgradeException("can't set 'is installed' key");
        }
	}
	
	private boolean _isBP(){
		// A null default when the key is absent, which the equals check below treats as not set.
		String bpVal = TMCUtil.getConfig(BP_KEY, null);
		return BP_EXCPECTED_VAL.equals(bpVal);
	}
}
