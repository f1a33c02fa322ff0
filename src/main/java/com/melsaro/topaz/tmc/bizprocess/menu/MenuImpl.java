/*
 * Stores per-application menu customizations in the USER_CUSTOM_MENU table, keyed by application,
 * target entity type and id, owner and customization kind. The int customization kind becomes its
 * stored text through MENU_CUST_TYPES, and the owner value ALL_OWNER_ID drops the owner filter.
 * setCustomizationMenuIDs runs a delete and then inserts on one transactional connection, commits
 * once and rolls back on any exception. clearCustomizationMenuIDs issues its delete without
 * passing a connection.
 */
package com.melsaro.topaz.tmc.bizprocess.menu;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class MenuImpl extends TopazStatelessBizProcessDecorator implements MenuTBP {
    protected static final Log LOG = LogFactory.getEasyLog(MenuImpl.class);

    /**
     * Indexed by the CUSTOMIZATION_TYPE constants of MenuTBP: 0 gives "exclude", 1 "include" and 2
     * "default". Any other index throws ArrayIndexOutOfBoundsException before a query is executed.
     */
    public static final String[] MENU_CUST_TYPES = {"exclude", "include","default"};
    /**
     * Returns the menu item ids that match every filter, in result-set order; when nothing matches
     * it returns an empty array, not null. Only SQLException is turned into RemoteException.
     */
    public String[] getCustomizationMenuIDs(String appID, int ENT_TYPE, int ENT_ID, int owner_id, int customization_type) throws RemoteException {
        TMCResponse ret = null;
        SelectQuery select = null;
        QueryExecutor exec = null;
        String[] ids = null;
        try {
            select = DatabaseQueryFactory.createSelect("USER_CUSTOM_MENU");
            select.addField(DBScheme.MngObj.USER_CUSTOM_MENU_cols.UCM_MENU_ITEM_ID);

            select.addCondition(DBScheme.MngObj.USER_CUSTOM_MENU_cols.UCM_APP_ID, Condition.EQ, appID);
            select.addCondition(DBScheme.MngObj.USER_CUSTOM_MENU_cols.UCM_TARGET_ENTITY_TYPE_ID, Condition.EQ, ENT_TYPE);
            select.addCondition(DBScheme.MngObj.USER_CUSTOM_MENU_cols.UCM_TARGET_ENTITY_ID, Condition.EQ, ENT_ID);
            // ALL_OWNER_ID (-1) skips this condition, so rows from every owner are returned.
            if (owner_id != MenuTBP.ALL_OWNER_ID)
            {
                select.addCondition(DBScheme.MngObj.USER_CUSTOM_MENU_cols.UCM_CHANGE_OWNER_ID, Condition.EQ, owner_id);
            }
            select.addCondition(DBScheme.MngObj.USER_CUSTOM_MENU_cols.UCM_CUSTOMIZATION_TYPE, Condition.EQ, MENU_CUST_TYPES[customization_type]);
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            ArrayList al = new ArrayList();
            while (rs.next())
            {
                al.add(rs.getString(1));
            }
            ids = (String[])al.toArray(new String[al.size()]);

        } catch (SQLException e) {
            String msg = "Failed to get the menu ids list for customized entity, due to a database failure.";
            LOG.error(msg, e);
            throw new RemoteException(msg);
        } finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        return ids;
    }

    /**
     * Replaces the stored set: matching rows are deleted and each id is inserted as a new row, all
     * on one connection. A failed insert therefore rolls back the delete as well. For example, ids
     * {"a","b"} with type 1 and cleanAll false leave this owner with exactly two "include" rows,
     * and other owners' rows stay untouched.
     */
    public void setCustomizationMenuIDs(String appID, int ENT_TYPE, int ENT_ID, int owner_id, String[] ids, int customization_type, boolean cleanAll) throws RemoteException
    {
        DbContext mngDbContext = TMCUtil.getManagementDbContext();
        Connection mngConn = null;
        try
        {
            mngConn = DSUtil.getConnectionTransaction(mngDbContext);
            // cleanAll passes ALL_OWNER_ID, so rows of every owner are removed,
            // while new rows are still written under owner_id.
            _clearCustomizationMenuIDs(appID, ENT_TYPE, ENT_ID, cleanAll ? MenuTBP.ALL_OWNER_ID: owner_id, customization_type, mngDbContext, mngConn);
            for (int i = 0; i < ids.length; i++)
                _insertCustomizationMenuID(appID, ENT_TYPE, ENT_ID, owner_id, ids[i], customization_type, mngDbContext, mngConn);
            // This single commit covers the delete and every insert.
            mngConn.commit();
        }
        catch (Exception e)
        {
            String msg = "Failed to delete menu ids, due to a database failure.";
            LOG.error(msg, e);
            // A rollback failure is only logged, so the RemoteException below is still thrown with
            // the original message.
            try
            {
                mngConn.rollback();
            }
            catch (SQLException e1)
            {
                LOG.error(e1);
            }
            throw new RemoteException(msg);
        }
        finally
        {
            // Runs on both success and failure, releasing the transactional connection.
            DSUtil.releaseTransactionConnection(mngDbContext, mngConn);
        }
    }

    /**
     * Passes no connection, unlike setCustomizationMenuIDs, so this delete is not part of that
     * method's transaction; owner_id ALL_OWNER_ID clears every owner's rows.
     */
    public void clearCustomizationMenuIDs(String appID, int ENT_TYPE, int ENT_ID, int owner_id, int customization_type) throws RemoteException
    {
        DbContext mngDbContext = TMCUtil.getManagementDbContext();
        _clearCustomizationMenuIDs(appID, ENT_TYPE, ENT_ID, owner_id, customization_type, mngDbContext, null);
    }


    /**
     * Builds the same filter as getCustomizationMenuIDs, so it deletes exactly the rows that
     * method would return for the same arguments. conn is handed to the executor, which is how
     * setCustomizationMenuIDs keeps the delete inside its transaction.
     */
    private void _clearCustomizationMenuIDs(String appID, int ENT_TYPE, int ENT_ID, int owner_id, int customization_type,
                                  DbContext mngDbContext, Connection conn) throws RemoteException {
        QueryExecutor exec = null;
        DeleteQuery delete = null;
        try {
            delete = DatabaseQueryFactory.createDelete("USER_CUSTOM_MENU");

            delete.addCondition(DBScheme.MngObj.USER_CUSTOM_MENU_cols.UCM_APP_ID, Condition.EQ, appID);
            delete.addCondition(DBScheme.MngObj.USER_CUSTOM_MENU_cols.UCM_TARGET_ENTITY_TYPE_ID, Condition.EQ, ENT_TYPE);
            delete.addCondition(DBScheme.MngObj.USER_CUSTOM_MENU_cols.UCM_TARGET_ENTITY_ID, Condition.EQ, ENT_ID);
            if (owner_id != MenuTBP.ALL_OWNER_ID)
            {
                delete.addCondition(DBScheme.MngObj.USER_CUSTOM_MENU_cols.UCM_CHANGE_OWNER_ID, Condition.EQ, owner_id);
            }
            delete.addCondition(DBScheme.MngObj.USER_CUSTOM_MENU_cols.UCM_CUSTOMIZATION_TYPE, Condition.EQ, MENU_CUST_TYPES[customization_type]);
            exec = QueryExecutorFactory.create(mngDbContext, conn, delete);
            exec.execute();

        } catch (SQLException e) {
            String msg = "Failed to delete menu ids, due to a database failure.";
            LOG.error(msg, e);
            throw new RemoteException(msg);
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(delete);
        }
    }

    /**
     * Inserts one row with no duplicate check, so an id repeated in the array becomes repeated
     * rows unless the table rejects them.
     */
    private void _insertCustomizationMenuID(String appID, int ENT_TYPE, int ENT_ID, int owner_id, String menu_id, int customization_type, DbContext mngDbContext, Connection conn) throws RemoteException
    {
        QueryExecutor exec = null;
        InsertQuery insert = null;
        try {
            insert = DatabaseQueryFactory.createInsert("USER_CUSTOM_MENU");
            insert.addFieldValue(DBScheme.MngObj.USER_CUSTOM_MENU_cols.UCM_APP_ID, appID);
            insert.addFieldValue(DBScheme.MngObj.USER_CUSTOM_MENU_cols.UCM_TARGET_ENTITY_TYPE_ID, ENT_TYPE);
            insert.addFieldValue(DBScheme.MngObj.USER_CUSTOM_MENU_cols.UCM_TARGET_ENTITY_ID, ENT_ID);
            insert.addFieldValue(DBScheme.MngObj.USER_CUSTOM_MENU_cols.UCM_CHANGE_OWNER_ID, owner_id);
            insert.addFieldValue(DBScheme.MngObj.USER_CUSTOM_MENU_cols.UCM_MENU_ITEM_ID, menu_id);
            insert.addFieldValue(DBScheme.MngObj.USER_CUSTOM_MENU_cols.UCM_CUSTOMIZATION_TYPE, MENU_CUST_TYPES[customization_type]);
            exec = QueryExecutorFactory.create(mngDbContext, conn, insert);
            exec.execute();
        } catch (SQLException e) {
            String msg = "Failed to insert menu id, due to a database failure.";
            LOG.error(msg, e);
            throw new RemoteException(msg);
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(insert);
        }
    }
}
