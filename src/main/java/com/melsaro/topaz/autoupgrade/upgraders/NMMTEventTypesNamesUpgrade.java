/*
 * Upgrades the NMMT_EVENT_TYPES table of the management database in one transaction. It renames
 * the event type with id 12, then writes rows 42 to 50 under NMMT id 1 and rows 51 to 60 under
 * GENERIC_SOLUTIONS_ID or id 12. Finally it stores getVersion() under the feature name in the
 * SYSTEM table as the installed marker. firstTimeUpgrade runs these steps in that order on one
 * transactional connection and commits only after all of them return. Any exception rolls the work
 * back and is rethrown as FeatureUpgradeException, and isInstalled skips everything when the
 * marker equals getVersion().
 */
package com.melsaro.topaz.autoupgrade.upgraders;

import com.melsaro.topaz.autoupgrade.AbstractFeatureUpgrader;
import com.melsaro.topaz.autoupgrade.FeatureUpgradeException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

public class NMMTEventTypesNamesUpgrade extends AbstractFeatureUpgrader {
    private static final int VER_MAJOR      = 5;
    private static final int VER_MINOR      = 0;
    private static final int VER_REVISION   = 0;
    private static final int VER_BUILD      = 0;      

    private static final String FEATURE_PREFIX =  "DATA_DBUP_";
    private static final String NAME_1      = "Ems Event Types Name Upgrade";
    /**
     * NMMT id for most rows written by _updateMNNTForLegacySolutions. NMMTSUpgrade inserts an
     * NMMTS row with the same id value.
     */
    private static final int GENERIC_SOLUTIONS_ID=11;
	

    public NMMTEventTypesNamesUpgrade() {
        super();
    }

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
        return FEATURE_PREFIX + NAME_1;
    }

    public String getFeatureDescription() {
        return "Replaces AIM sample with SiteScope sample ";
    }

    /**
     * Installed only when the stored SYS_VALUE for the feature name equals getVersion(). A null
     * result or another version gives false.
     */
    public boolean isInstalled() {
        
        WhereClause where = new WhereClauseImpl();
        where.add(new ConditionImpl(DBScheme.MngObj.SYSTEM_cols.SYS_NAME
                ,Condition.EQ,getFeatureName()));
        String value = (String)DSUtil.managementDBLookup(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE,where);
        String excpectedResult = getVersion();
        return excpectedResult.equals(value);
    }

    public void firstTimeUpgrade() throws FeatureUpgradeException {        
        DbContext mngDbCtx = null;
        Connection conn = null;
        // With a matching marker already committed, no table is touched.
        if (!isInstalled()) {       
            try{
                
                // get needed resources
                mngDbCtx = TMCUtil.getManagementDbContext();
                conn     = DSUtil.getConnectionTransaction(mngDbCtx);
                
                // The marker step runs last, so an exception in any table step stops before it and
                // leaves the feature unmarked after rollback.
                _updateNmmtEventTypesReplaceAimSS(mngDbCtx, conn);
                _updateMNNTForRUM(mngDbCtx, conn);
                _updateMNNTForLegacySolutions(mngDbCtx, conn);
                _updateIsInstalledKey(mngDbCtx, conn);
                
                // commit & cleanup
                conn.commit();
            } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
                // Pool failures are logged at error level and rethrown without a rollback attempt.
                String msg = "Can't upgrade '"+ getFeatureName() + "'. Can't connect to management database.";
                _logger.error(msg, e);
                throw new FeatureUpgradeException(msg);
            } catch (Exception e) {
                // Every other exception, including SQL errors from the table steps and a failed
                // marker write, is rolled back here. A failing rollback is only logged.
                if (null  != conn) {
                    try {
                        conn.rollback();
                    } catch (Exception rollbackEx) {
                        _logger.debug("Can't rollback connection",rollbackEx);
                    }
                }                     
                _logger.debug("Unknown error",e);
                throw new FeatureUpgradeException("Unknwon error: " + e.getMessage());
            } finally {
                if (null  != conn) {
                    // Released only when a connection was actually obtained.
                    DSUtil.releaseTransactionConnection(mngDbCtx,conn);
                }
            }
        }
        
    }
    
    
    

    public void startupUpdate() throws FeatureUpgradeException 
    {
    }
    
    public void hotUpdate() throws FeatureUpgradeException
    {
    	//Do nothing
    }    
    
    /**
     * Builds an UPDATE on NMMT_EVENT_TYPES that sets the name and description to the same text,
     * and runs it on the shared connection. The finally block recycles the executor and query even
     * when execution throws, and SQL errors reach firstTimeUpgrade for rollback.
     */
    private void _updateNmmtEventTypesReplaceAimSS(DbContext mngDbCtx, Connection conn) throws SQLException {
        
        QueryExecutor exec = null;
        UpdateQuery update = null;
        // create updte query
        try {            
            update = DatabaseQueryFactory.createUpdate(DBScheme.MngObj.NMMT_EVENT_TYPES.getName());
            // With Condition.EQ only the row whose event type id is 12 is changed.
            update.addCondition(DBScheme.MngObj.NMMT_EVENT_TYPES_cols.NET_EVENT_TYPE_ID,Condition.EQ,12);
            update.addFieldValue(DBScheme.MngObj.NMMT_EVENT_TYPES_cols.NMMT_EVENT_TYPE_NAME, "SiteScope sample");
            update.addFieldValue(DBScheme.MngObj.NMMT_EVENT_TYPES_cols.NET_NMMT_EVENT_TYPE_DESC, "SiteScope sample");
            exec = QueryExecutorFactory.create(mngDbCtx, conn, update);
            exec.execute();
        
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(update);
        }
    }
    
    /**
     * Writes one NMMT_EVENT_TYPES row with DSUtil.setRecord, keyed by NET_EVENT_TYPE_ID, and uses
     * the name as the description too. For example, typeid 42, mnntid 1 and name N give key
     * {NET_EVENT_TYPE_ID=42} and values {NET_EVENT_TYPE_ID=42, NET_NMMT_ID=1, name=N, desc=N}.
     */
    private void _addRow2Table(DbContext mngDbCtx, Connection conn, int typeid, int mnntid, String name) throws SQLExceptionTMC {
        HashMap primaryKey = new HashMap();
        HashMap values = new HashMap();
        // The ids are boxed because both maps hold objects, and the same Integer serves as the key
        // and as a value.
        Integer typeID = new Integer(typeid);
        Integer mnntID = new Integer(mnntid);
        primaryKey.put("NET_EVENT_TYPE_ID", typeID);
        values.put("NET_EVENT_TYPE_ID", typeID);
        values.put("NET_NMMT_ID", mnntID);
        values.put("NMMT_EVENT_TYPE_NAME", name);
        values.put("NET_NMMT_EVENT_TYPE_DESC", name);
        
        DSUtil.setRecord(primaryKey, values, "NMMT_EVENT_TYPES", mngDbCtx, conn);
    }
    
    /**
     * Nine rows, ids 42 to 50, all under NMMT id 1. Each call uses its own id, and none overlaps
     * the legacy block from 51.
     */
    private void _updateMNNTForRUM(DbContext mngDbCtx, Connection conn) throws SQLException {
        //insert 'event types' for RUM monitors
        _addRow2Table(mngDbCtx, conn, 42, 1, "RUM Page Sample");
        _addRow2Table(mngDbCtx, conn, 43, 1, "RUM Transaction Sample");
        _addRow2Table(mngDbCtx, conn, 44, 1, "RUM Server Sample");
        _addRow2Table(mngDbCtx, conn, 45, 1, "RUM End User Sample");
        
        //insert new alerts
        _addRow2Table(mngDbCtx, conn, 46, 1, "RUM Slow Component Sample");
        _addRow2Table(mngDbCtx, conn, 47, 1, "RUM Popular Page Sample");
        _addRow2Table(mngDbCtx, conn, 48, 1, "RUM Broken Link Sample");
        _addRow2Table(mngDbCtx, conn, 49, 1, "RUM Active End User Sample");
        _addRow2Table(mngDbCtx, conn, 50, 1, "RUM Slow End User Sample");       
    }

    /**
     * Ten rows, ids 51 to 60, written on the same transaction connection as the other steps.
     */
    private void _updateMNNTForLegacySolutions(DbContext mngDbCtx, Connection conn) throws SQLException {
        

	    //Alerts
	    _addRow2Table(mngDbCtx, conn, 51, GENERIC_SOLUTIONS_ID, "SAP CCMS Alert Monitor");
	    _addRow2Table(mngDbCtx, conn, 52, GENERIC_SOLUTIONS_ID, "JDBC Monitor Events");
	    _addRow2Table(mngDbCtx, conn, 53, GENERIC_SOLUTIONS_ID, "Clarify Monitor Events");
	    _addRow2Table(mngDbCtx, conn, 54, GENERIC_SOLUTIONS_ID, "Compaq Insight Manager Monitor Events");
	    // This is the only row in this block filed under NMMT id 12 instead of
	    // GENERIC_SOLUTIONS_ID.
	    _addRow2Table(mngDbCtx, conn, 55, 12, "Remedy AR Events");
	    _addRow2Table(mngDbCtx, conn, 56, GENERIC_SOLUTIONS_ID, "WhatsUp Monitor Events");
	    _addRow2Table(mngDbCtx, conn, 57, GENERIC_SOLUTIONS_ID, "SNMPTrap Monitor Events");
	    _addRow2Table(mngDbCtx, conn, 58, GENERIC_SOLUTIONS_ID, "NetCool Monitor Events");
	    _addRow2Table(mngDbCtx, conn, 59, GENERIC_SOLUTIONS_ID, "Prism Monitor Events");
	    _addRow2Table(mngDbCtx, conn, 60, GENERIC_SOLUTIONS_ID, "Avalon Monitor Events");
    }
    
    /**
     * Stores getVersion() under the feature name, the row isInstalled compares. A TMCException
     * becomes a FeatureUpgradeException, so firstTimeUpgrade rolls back the table changes too.
     */
    private void _updateIsInstalledKey(DbContext mngDbCtx, Connection conn) throws FeatureUpgradeException {
        try {
            TMCUtil.setSystemKey(getFeatureName(), getVersion(), conn);            
            
        } catch (TMCException e) {
            _logger.debug("error saving is installed key for '"+ getFeatureName() + "'", e);
            throw new FeatureUpgradeException("can't set 'is installed' key");
        }              
    }
}
