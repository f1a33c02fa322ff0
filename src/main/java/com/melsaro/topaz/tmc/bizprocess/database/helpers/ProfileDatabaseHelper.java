/*
 * Lists the session ids recorded in the management database's SESSIONS table for one profile
 * database. That database is identified by the name, server and host of a DbContext captured when
 * the helper is built. Each call to getAllProfileIds runs a fresh query and returns plain ints.
 */
package com.melsaro.topaz.tmc.bizprocess.database.helpers;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Category;

public class ProfileDatabaseHelper {

    private DbContext _profileDbContext = null;

    public ProfileDatabaseHelper(DbContext profileDbContext, Category category) {
        // A clone is kept, so later changes the caller makes to its own context object do not
        // alter which rows are matched.
        _profileDbContext = (DbContext) profileDbContext.clone();
    }

    public int[] getAllProfileIds(final int sessionType) throws SQLException {
        SelectQuery select = null;
        QueryExecutor executor = null;
        DbContext mngDbContext = TMCUtil.getManagementDbContext();
        try {
            // The query is built for the management database's dbType, because SESSIONS lives
            // there and the executor runs there.
            select = DatabaseQueryFactory.createSelect(mngDbContext.getDbType());
            select.addTable(DBScheme.MngObj.SESSIONS);
            select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
            select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME, Condition.EQ, _profileDbContext.getDbName());
            select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SERVER, Condition.EQ, _profileDbContext.getServer());
            select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_HOST, Condition.EQ, _profileDbContext.getHostName());
            select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.EQ, sessionType);

            executor = QueryExecutorFactory.create(mngDbContext, select);
            ResultSet rs = executor.executeAndGetResultSet();

            ArrayList ids = new ArrayList();
            while (rs.next()) {
                ids.add(new Integer(rs.getInt("SESSION_ID")));
            }

            // Ids are gathered in a list first because the row count is unknown. No match yields a
            // zero-length array.
            int[] profileIds = new int[ids.size()];
            for (int i = 0; i < profileIds.length; i++) {
                profileIds[i] = ((Integer) ids.get(i)).intValue();
            }

            return profileIds;
        } finally {
            DSUtil.recycle(select);
            DSUtil.recycle(executor);
        }
    }
}
