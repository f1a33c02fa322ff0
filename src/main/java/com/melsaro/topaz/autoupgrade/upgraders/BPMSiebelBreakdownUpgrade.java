/*
 * Upgrade step that writes a Siebel breakdown row into the TRANSACTION_ANALYSIS_DEF table of each
 * profile database and then records the feature as installed. Each profile database keeps its own
 * SYSTEM row keyed by the feature name, so databases already at the current version are skipped.
 * The management database key is set by _updateIsInstalledKey only after every profile database
 * succeeds, and isInstalled reads that key back. hotUpdate is empty, and startupUpdate only logs
 * and calls a permissions helper.
 */
package com.melsaro.topaz.autoupgrade.upgraders;

import com.melsaro.topaz.autoupgrade.AbstractFeatureUpgrader;
import com.melsaro.topaz.autoupgrade.FeatureUpgradeException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizprocess.aims.helpers.UserPermissionsHelper;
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
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class BPMSiebelBreakdownUpgrade extends AbstractFeatureUpgrader {
    private final static int VER_MAJOR = 5;
    private final static int VER_MINOR = 1;
    private final static int VER_REVISION = 0;
    private final static int VER_BUILD = 0;

    /**
     * Used to create unique name (this is not the same as the description)
     */
    private final static String FEATURE_PREFIX = "DATA_DBUP_";

    /**
     * Primary-key value and description of the row written to TRANSACTION_ANALYSIS_DEF in each
     * profile database.
     */
    private static final int BPM_SIEBEL_BD_ID=7;
    private static final String BPM_SIEBEL_BD_NAME="Siebel Breakdown";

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

    /**
     * This name is the SYS_NAME key in both the management and the profile SYSTEM tables, so
     * renaming it makes every database look not upgraded.
     */
    public String getFeatureName() {
        return FEATURE_PREFIX + "BPM Siebel breakdown flag";
    }

    public String getFeatureDescription() {
        return "add Siebel breakdown entry to table";
    }

    public boolean isInstalled() {

        WhereClause where = new WhereClauseImpl();
        where.add(new ConditionImpl(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.EQ, getFeatureName()));
        // Calling equals on the expected string tolerates a null lookup result. A missing value,
        // or one stored for another version, gives false.
        String value = (String)DSUtil.managementDBLookup(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE, where);

        String excpectedResult = getVersion();

        return excpectedResult.equals(value);
    }

    public void firstTimeUpgrade() throws FeatureUpgradeException {
        // Per-database failures do not stop the loop. Each one is logged and recorded here, so
        // every profile database gets an attempt before the method decides whether to fail.
        boolean allDbsInstalled=true;

        try
        {
            //getting all profile dbs.
            DbContext[] profileDbs= TMCUtil.getAllProfileDbs();

            for (int i=0; i<profileDbs.length; i++)
            {
                DbContext currProfDbContext=profileDbs[i];
                try
                {
                    // The flag row is written before the marker. If the flag write fails, the
                    // marker is never inserted, so that database is retried on the next run.
                    if(!_isProfileDbUpgraded(currProfDbContext))
                    {
                        _updateProfileWithSiebelFlag(currProfDbContext);
                        _updateProfileDbInstalledKey(currProfDbContext);
                    }
                }
                catch (SQLException sqle)
                {
                    _logger.error("Failed to upgrade one of the profile databases", sqle);
                    allDbsInstalled=false;
                }
                catch (FeatureUpgradeException fue)
                {
                    _logger.error("Failed to upgrade one of the profile databases", fue);
                    allDbsInstalled=false;
                }
            }

            // Leaving the management key unset keeps isInstalled false, so the upgrade runs again.
            // Databases already marked are then skipped by _isProfileDbUpgraded.
            if (!allDbsInstalled)
            {
                throw new FeatureUpgradeException("Failed to upgrade "+getFeatureName()+"\n Please check that all Profile-databses are valid");
            }


            _updateIsInstalledKey();
        }
        catch (Exception e)
        {
            // This catch also receives the FeatureUpgradeException thrown above and the one from
            // _updateIsInstalledKey. Callers see it rethrown with "Unknwon error: " prefixed to
            // its message.
            _logger.debug("Unknown error", e);
            throw new FeatureUpgradeException("Unknwon error: "+e.getMessage());
        }

    }

    public void startupUpdate() {
        _logger.debug("Checking if Siebel flag exists (if not then adding one)");
        UserPermissionsHelper.getAlwaysAddPermsToNewUser();
    }

    public void hotUpdate() throws FeatureUpgradeException {
    }

    private boolean _isProfileDbUpgraded(DbContext profDbContext) throws SQLException
    {
        SelectQuery query=null;
        QueryExecutor executor=null;

        try
        {
            query = DatabaseQueryFactory.createSelect(profDbContext.getDbType());
            query.addTable(DBScheme.ProfObj.SYSTEM);
            query.addField(DBScheme.ProfObj.SYSTEM_cols.SYS_VALUE);
            query.addCondition(DBScheme.ProfObj.SYSTEM_cols.SYS_NAME, Condition.EQ, getFeatureName());

            executor=QueryExecutorFactory.create(profDbContext, query);
            ResultSet rs=executor.executeAndGetResultSet();

            // Only the first matching row is read. No row means the database was never upgraded,
            // and a row with another version string also returns false.
            if (!rs.next())
            {
                return false;
            }

            String value=rs.getString("SYS_VALUE");
            return getVersion().equals(value);
        }
        finally
        {
            DSUtil.recycle(query);
            DSUtil.recycle(executor);
        }
    }

    private void _updateProfileDbInstalledKey(DbContext profDbContext) throws FeatureUpgradeException
    {
        InsertQuery insQuery=null;
        QueryExecutor executor=null;

        try
        {
            insQuery=DatabaseQueryFactory.createInsert(profDbContext.getDbType(), "SYSTEM");
            // This inserts rather than updates the SYSTEM row, with SESSION_ID -1 alongside the
            // feature name and version. It is reached only when _isProfileDbUpgraded returned
            // false.
            insQuery.addFieldValue(DBScheme.ProfObj.SYSTEM_cols.SESSION_ID, -1);
            insQuery.addFieldValue(DBScheme.ProfObj.SYSTEM_cols.SYS_NAME, getFeatureName());
            insQuery.addFieldValue(DBScheme.ProfObj.SYSTEM_cols.SYS_VALUE, getVersion());

            executor=QueryExecutorFactory.create(profDbContext, insQuery);
            executor.execute();
        }
        catch (SQLException sqle)
        {
            _logger.warn(EnhString.getStackTrace(sqle));
            throw new FeatureUpgradeException("Failed to complete Profile Database upgrade for db: "+profDbContext.getDbName());
        }
        finally
        {
            DSUtil.recycle(insQuery);
            DSUtil.recycle(executor);
        }
    }

    private void _updateProfileWithSiebelFlag(DbContext profDbContext) throws FeatureUpgradeException
    {
        InsertQuery insQuery=null;
        QueryExecutor executor=null;

        try
        {
            // Both maps carry TXANALYSIS_ID 7, and the value map also carries the description.
            // DSUtil.setRecord gets them together with the table name and the profile context.
            HashMap primeryKey=new HashMap();
            primeryKey.put("TXANALYSIS_ID", new Integer(BPM_SIEBEL_BD_ID));

            HashMap  newValues=new HashMap();
            newValues.put("TXANALYSIS_ID", new Integer(BPM_SIEBEL_BD_ID));
            newValues.put("TXANALYSIS_DESC", BPM_SIEBEL_BD_NAME);

            DSUtil.setRecord(primeryKey, newValues, "TRANSACTION_ANALYSIS_DEF", profDbContext);
        }
        catch (SQLException sqle)
        {
            _logger.warn(EnhString.getStackTrace(sqle));
            throw new FeatureUpgradeException("Failed to complete Profile Database upgrade for db: "+profDbContext.getDbName());
        }
        finally
        {
            DSUtil.recycle(insQuery);
            DSUtil.recycle(executor);
        }
    }

    private void _updateIsInstalledKey() throws FeatureUpgradeException {
        try {
            // Writes the management key that isInstalled reads. A TMCException is rethrown as
            // FeatureUpgradeException.
            TMCUtil.setSystemKey(getFeatureName(), getVersion());
        } catch (TMCException e) {
            _logger.debug("error saving is installed key for '" + getFeatureName() + "'", e);
            throw new FeatureUpgradeException("can't set 'is installed' key");
        }
    }
}
