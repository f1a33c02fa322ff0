/*
 * Moves a profile's actions from one location to another across two databases: the profile
 * database's ACTIONS table and the management database's SESSIONLOCATIONS and HOSTSESSIONS tables.
 * The long updateProfileActionLocation overload runs the steps in order. It re-points one host's
 * ACTIONS rows with updateActionLocationForHost, then asks getProfileLocationAction which action
 * codes remain at the new and old locations. Next it deletes or rewrites the old location's
 * SESSIONLOCATIONS row and writes the new location's row, and finally inserts a HOSTSESSIONS row.
 * Errors in these steps come back as TMCResponseFailure objects rather than exceptions, and
 * queries and executors are recycled after use.
 */
package com.melsaro.topaz.tmc.bizprocess.profile;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Category;

public class ActionLocationHelper
{

    private ActionLocationHelper()
    {
    }

    /**
     * Sets A_MGMTREF_LOCID to newLocation on every ACTIONS row that matches both the profile
     * (SESSION_ID) and the host, so other hosts' rows for the same profile keep their location.
     * Any exception is logged and returned as a failure with code -3. Recycling during that
     * cleanup is best-effort and its SQLExceptionTMC is ignored.
     */
    public static TMCResponse updateActionLocationForHost(int profileID, int hostID, int newLocation, DbContext profDbCtx)
    {
        UpdateQuery update = DatabaseQueryFactory.createUpdate();
        update.setTable(DBScheme.ProfObj.ACTIONS);
        update.addFieldValue(DBScheme.ProfObj.ACTIONS_cols.A_MGMTREF_LOCID, newLocation);
        update.addCondition(DBScheme.ProfObj.ACTIONS_cols.SESSION_ID, Condition.EQ, profileID);
        update.addCondition(DBScheme.ProfObj.ACTIONS_cols.A_HOSTID, Condition.EQ, hostID);
        QueryExecutor executor = null;
        try
        {
            executor = QueryExecutorFactory.create(profDbCtx, update);
            executor.execute();
            executor.recycle();
            update.recycle();
        }
        catch(Exception sqlExcep)
        {
            _category.error("updateActionLocationForHost failed", sqlExcep);
            try
            {
                if(executor != null)
                    executor.recycle();
                update.recycle();
            }
            catch(SQLExceptionTMC exp) { }
            return new TMCResponseFailure(-3L, sqlExcep.getMessage());
        }
        return new TMCResponseSuccess();
    }

    /**
     * Runs the full relocation for one host. It stops at the first failing step and returns that
     * step's response, so steps already executed against either database are not undone here.
     */
    public static TMCResponse updateProfileActionLocation(int profileID, int hostID, int newLoc, int oldLoc, int profileAction, Connection mgmtConn, DbContext mgmtDbCtx, DbContext profDbCtx)
        throws RemoteException
    {
        if(updateActionLocationForHost(profileID, hostID, newLoc, profDbCtx).isFailure())
            return new TMCResponseFailure(0L, "Failed to update the Location at the ACTIONS table");
        // Both lookups run after the ACTIONS rows were moved. The old location's code therefore
        // reflects only rows still pointing there, that is, rows of other hosts of this profile.
        TMCResponse res = getProfileLocationAction(profileID, newLoc, profDbCtx);
        if(res.isFailure())
            return res;
        TMCResponse res2 = getProfileLocationAction(profileID, oldLoc, profDbCtx);
        if(res2.isFailure())
            return res2;
        ((Integer)res.getRetVal()).intValue();
        int oldLocAction = ((Integer)res2.getRetVal()).intValue();
        // A code of 0 means no action 1 or 4 rows remain at the old location, so its
        // SESSIONLOCATIONS row is deleted. Otherwise SL_ACTION there is overwritten with the
        // remaining code, which is 1, 4 or 6 as returned by getProfileLocationAction.
        if(oldLocAction == 0)
        {
            QueryExecutor executor = QueryExecutorFactory.create(mgmtDbCtx, mgmtConn);
            DeleteQuery delete = DatabaseQueryFactory.createDelete(mgmtDbCtx.getDbType(), "SESSIONLOCATIONS");
            delete.addCondition(DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_SESSIONID, Condition.EQ, profileID);
            delete.addCondition(DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_LOCID, Condition.EQ, oldLoc);
            executor.setQuery(delete);
            try
            {
                executor.execute();
            }
            catch(Exception ex)
            {
                return new TMCResponseFailure(ex, ex.getMessage());
            }
            finally
            {
                // A return from this finally block takes the place of any return from the try or
                // catch, so a recycle failure is what the caller sees.
                try
                {
                    executor.recycle();
                }
                catch(Exception recex)
                {
                    return new TMCResponseFailure(recex, recex.getMessage());
                }
            }
        } else
        {
            QueryExecutor executor = QueryExecutorFactory.create(mgmtDbCtx, mgmtConn);
            UpdateQuery update = DatabaseQueryFactory.createUpdate(mgmtDbCtx.getDbType(), "SESSIONLOCATIONS");
            update.addCondition(DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_SESSIONID, Condition.EQ, profileID);
            update.addCondition(DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_LOCID, Condition.EQ, oldLoc);
            update.addFieldValue(DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_ACTION, oldLocAction);
            executor.setQuery(update);
            try
            {
                executor.execute();
            }
            catch(Exception ex)
            {
                return new TMCResponseFailure(ex, ex.getMessage());
            }
            finally
            {
                try
                {
                    executor.recycle();
                }
                catch(Exception recex)
                {
                    return new TMCResponseFailure(recex, recex.getMessage());
                }
            }
        }
        // Writes the new location's SESSIONLOCATIONS row through DSUtil.setRecord, keyed by
        // session and location, with SL_ACTION set to the caller's profileAction rather than a
        // looked-up code.
        HashMap newKey = null;
        HashMap primaryKey = new HashMap();
        primaryKey.put("SL_SESSIONID", new Integer(profileID));
        primaryKey.put("SL_LOCID", new Integer(newLoc));
        HashMap newValues = new HashMap();
        newValues.put("SL_SESSIONID", new Integer(profileID));
        newValues.put("SL_LOCID", new Integer(newLoc));
        newValues.put("SL_ACTION", new Integer(profileAction));
        try
        {
            newKey = DSUtil.setRecord(primaryKey, newValues, "SESSIONLOCATIONS", mgmtDbCtx, mgmtConn);
        }
        catch(Exception ex)
        {
            return new TMCResponseFailure(ex, ex.getMessage());
        }
        // Adds a HOSTSESSIONS row tying the host, profile and new location together with
        // profileAction. This runs only after both SESSIONLOCATIONS steps have succeeded.
        InsertQuery insert = DatabaseQueryFactory.createInsert(mgmtDbCtx.getDbType(), "HOSTSESSIONS");
        insert.addFieldValue(DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, hostID);
        insert.addFieldValue(DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID, profileID);
        insert.addFieldValue(DBScheme.MngObj.HOSTSESSIONS_cols.HS_LOCID, newLoc);
        insert.addFieldValue(DBScheme.MngObj.HOSTSESSIONS_cols.HS_ACTION, profileAction);
        QueryExecutor executor = null;
        executor = QueryExecutorFactory.create(mgmtDbCtx, mgmtConn);
        executor.setQuery(insert);
        try
        {
            executor.execute();
        }
        catch(Exception ex)
        {
            return new TMCResponseFailure(ex, ex.getMessage());
        }
        finally
        {
            try
            {
                if(executor != null)
                    executor.recycle();
            }
            catch(Exception recex)
            {
                return new TMCResponseFailure(recex, recex.getMessage());
            }
        }
        return new TMCResponseSuccess();
    }

    /**
     * Returns the DISTINCT A_ACTION values, limited to 1 and 4, among the profile's ACTIONS rows
     * at the location, folded into one Integer. With no rows it returns 0, with one distinct value
     * it returns that value, and with more than one it returns 6. For example, rows with actions
     * 1, 1, 4 give the distinct set {1, 4} and the result 6; rows 4, 4 give 4; rows with only
     * action 2 are filtered out and give 0. An SQLException is logged and returned as failure -3,
     * and the finally block recycles the query and executor on every return path.
     */
    public static TMCResponse getProfileLocationAction(int profileID, int locationId, DbContext profDbCtx)
    {
        Table tblActions = new Table("ACTIONS");
        Field fldAction = new Field("A_ACTION", tblActions);
        Field fldProfileId = new Field("SESSION_ID", tblActions);
        Field fldMgmtRefLocId = new Field("A_MGMTREF_LOCID", tblActions);
        Vector inItems = new Vector(2);
        inItems.add(new Integer(1));
        inItems.add(new Integer(4));
        Function in = new In(fldAction, inItems);
        SelectQuery select = DatabaseQueryFactory.createSelect();
        select.addTable(tblActions);
        select.addField(fldAction);
        select.addCondition(fldProfileId, Condition.EQ, profileID);
        select.addCondition(fldMgmtRefLocId, Condition.EQ, locationId);
        select.addCondition((Condition)in);
        select.setDistinct(true);
        QueryExecutor executor = null;
        ResultSet rst = null;
        try
        {
            executor = QueryExecutorFactory.create(profDbCtx, select);
            rst = executor.executeAndGetResultSet();
            if(!rst.next())
                return new TMCResponseSuccess(new Integer(0));
            TMCResponse ret = new TMCResponseSuccess(new Integer(rst.getInt(fldAction.getName())));
            if(!rst.next())
                return ret;
            else
                return new TMCResponseSuccess(new Integer(6));
        }
        catch(SQLException sqlExcep)
        {
            _category.error("Error while examining the recordset results", sqlExcep);
            TMCResponse ret = new TMCResponseFailure(-3L, sqlExcep.getMessage());
            return ret;
        }
        finally
        {
            DSUtil.recycle(select);
            DSUtil.recycle(executor);
        }
    }

    /**
     * Overwrites SL_ACTION in SESSIONLOCATIONS for a profile. A locId of 0 drops the location
     * condition, so every location row of that profile is updated. If mngConn is null the executor
     * is built from the context alone, otherwise on the given connection. Failures are logged with
     * action, profile and location and returned as -3, while recycle errors in the finally block
     * are swallowed.
     */
    public static TMCResponse updateProfileActionLocation(int profileID, int action, int locId, Connection mngConn, DbContext mgmtDbCtx)
    {
        UpdateQuery update = DatabaseQueryFactory.createUpdate();
        update.setTable(DBScheme.MngObj.SESSIONLOCATIONS);
        update.addFieldValue(DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_ACTION, action);
        update.addCondition(DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_SESSIONID, Condition.EQ, profileID);
        if(locId != 0)
            update.addCondition(DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_LOCID, Condition.EQ, locId);
        QueryExecutor executor = null;
        try
        {
            if(mngConn != null)
                executor = QueryExecutorFactory.create(mgmtDbCtx, mngConn, update);
            else
                executor = QueryExecutorFactory.create(mgmtDbCtx, update);
            executor.execute();
        }
        catch(Exception sqlExcep)
        {
            _category.error(new StringBuffer().append("_updateProfileActionLocation failed with action=").append(action).append(", profileId=").append(profileID).append(" and locId=").append(locId).toString(), sqlExcep);
            return new TMCResponseFailure(-3L, sqlExcep.getMessage());
        }
        finally
        {
            try
            {
                if(executor != null)
                    executor.recycle();
                update.recycle();
            }
            catch(SQLExceptionTMC exp) { }
        }
        return new TMCResponseSuccess();
    }

    /**
     * Builds the logger from this class's Class object. It is resolved by name through loadClass
     * the first time and cached in actionLocationHelperClass.
     */
    private static Category _category = Log4jCategoryFactory.getInstance(ActionLocationHelper.actionLocationHelperClass == null ? (ActionLocationHelper.actionLocationHelperClass = loadClass("com.melsaro.topaz.tmc.bizprocess.profile.ActionLocationHelper")) : ActionLocationHelper.actionLocationHelperClass);
    static Class actionLocationHelperClass;

    /**
     * Resolves a class by name, rethrowing ClassNotFoundException as NoClassDefFoundError so
     * callers need not handle a checked exception.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
