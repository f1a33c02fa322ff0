/*
 * Implements the database business process by reading and rewriting rows of the SESSIONS table in
 * the management database returned by TMCUtil.getManagementDbContext(). changeDBLogin first checks
 * that the caller's DbContext can open a connection. It then updates the credentials of the
 * matching session row and reports the outcome as a numeric code in a TMCLongResponse instead of
 * throwing. getID looks up a database's session id by name and server, and isDbExistInDatabase
 * defers to DSUtil.
 */
package com.melsaro.topaz.tmc.bizprocess.database;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.ToUpper;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCLongResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.util.string;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class DatabaseImpl extends TopazStatelessBizProcessDecorator implements DatabaseTBP {

    // Category
    protected transient Category _category = Log4jCategoryFactory.getInstance((databaseImplClass == null ? (databaseImplClass = classForName("com.melsaro.topaz.tmc.bizprocess.database.DatabaseImpl")) : databaseImplClass));

    static Class databaseImplClass;

    public TMCLongResponse changeDBLogin(DbContext dbCtx, String newLoginName, String newPassword) throws RemoteException {
        // A port of -1 tells the four-argument overload to leave the stored port unchanged.
        return changeDBLogin(dbCtx, newLoginName, newPassword, -1);
    }

    public TMCLongResponse changeDBLogin(DbContext dbCtx, String newLoginName, String newPassword, int newPort) throws RemoteException {
        // Wraps the new password in the project's string type. The value written to the row is
        // this object's toString(), not the raw argument.
        string newPwd = new string(newPassword, 1, true);

        Connection con = null;
        try {
            // The connection is opened only to prove that dbCtx can reach its database, and it is
            // released straight away. The update below runs against the management database
            // instead.
            con = DSUtil.getPrivateConnection(dbCtx);
        } catch (Exception ex) {
            _category.error("Couldn't establish database connection with the given DbContext", ex);
            // Result codes: 0 success, -1 update failed, -2 connection check failed, -7 no row
            // matched, -41 unknown db type.
            return new TMCLongResponse(-2L, ex.getMessage());
        }
        DSUtil.releaseConnection(dbCtx, con);

        UpdateQuery update = DatabaseQueryFactory.createUpdate("SESSIONS");
        update.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_UID, newLoginName);
        update.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PWD, newPwd.toString());
        update.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_DBETYPE, 1);
        if (newPort != -1)
            update.addFieldValue(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PORT, newPort);
        // Rows are first narrowed to those whose stored db type equals the old-style code that
        // DatabaseProducts maps the context's type to.
        update.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_DBTYPE, Condition.EQ, DatabaseProducts.getOldDbType(dbCtx.getDbType()));        
        // Each identity match compares an uppercased column with an uppercased context value, so
        // it ignores case. All three values are uppercased here, before the switch, so name,
        // server and user name must be non-null whatever the type.
        ToUpper dbNameCol = new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME);
        Condition dbName = new ConditionImpl(dbNameCol, Condition.EQ, dbCtx.getDbName().toUpperCase());
        ToUpper dbServerCol = new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SERVER);
        Condition dbServer = new ConditionImpl(dbServerCol, Condition.EQ, dbCtx.getServer().toUpperCase());
        ToUpper dbDbUidCol = new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_UID);
        Condition dbUid = new ConditionImpl(dbDbUidCol, Condition.EQ, dbCtx.getUserName().toUpperCase());
        // The columns that identify the row depend on the type: 400 matches name only, 200 and 250
        // match name and server, and 100 matches server and user name. For example, type 100 with
        // server "db1" matches rows where UPPER(SESSION_DB_SERVER) = 'DB1'. Any other type returns
        // -41 before anything is updated.
        switch (dbCtx.getDbType()) {
        default:
            return new TMCLongResponse(-41L, "Invalid dbType");
        case 400:
            update.addCondition(dbName);
            break;
        case 200:
        case 250:
            update.addCondition(dbName);
            update.addCondition(dbServer);
            break;
        case 100:
            update.addCondition(dbServer);
            update.addCondition(dbUid);
        }

        QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), update);
        try {
            exec.execute();

            // Zero affected rows means no session matched the conditions, and this is reported as
            // -7 rather than success.
            if (exec.getRowsAffected() == 0) {
                String msg = "No records where updated in the session table";
                _category.error(msg);
                return new TMCLongResponse(-7L, msg);
            }
        } catch (Exception ex) {
            _category.error("Couldn't update the session table, aborting", ex);
            return new TMCLongResponse(-1L, ex.getMessage());
        } finally {
            try {
                exec.recycle();
            } catch (Exception ex) {
                _category.error("Couldn't release executor", ex);
            }
        }

        return new TMCLongResponse(0L);
    }

    public TMCResponse getDBProfiles(DbContext dbCtx) throws RemoteException {
        throw new java.lang.UnsupportedOperationException("Method getDBProfiles() not yet implemented.");
    }

    public TMCResponse getDBProfileType(DbContext dbCtx) throws RemoteException {
        throw new java.lang.UnsupportedOperationException("Method getDBProfileType() not yet implemented.");
    }

    /**
     * Does a db with the given dbContext exist in the datastore?
     *
     * @param dbContext - A DbContext
     * @throws RemoteException
     * @return true if the db with the given dbContext exists, false otherwise
     */
    public boolean isDbExistInDatabase(DbContext dbContext) throws RemoteException {
        // Existence is decided entirely by DSUtil.isDbExist; this method only logs the answer at
        // info level.
        boolean ret = DSUtil.isDbExist(dbContext);
        if (ret)
            _category.info("db exist");
        else
            _category.info("db does not exist");
        return ret;
    }

    public int getID(DbContext dbContext) throws RemoteException, TMCException {

		QueryExecutor executor = null;
        try {
			DbContext ctx = TMCUtil.getManagementDbContext();
			Connection connection = DSUtil.getConnection(ctx);
	        // Unlike changeDBLogin, name and server are compared exactly, without uppercasing, and
	        // only rows with session type id 5 qualify.
	        SelectQuery selectQuery = DatabaseQueryFactory.createSelect("SESSIONS");
	        selectQuery.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
	        selectQuery.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME, Condition.EQ, dbContext.getDbName());
	        selectQuery.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SERVER, Condition.EQ, dbContext.getServer());
	        selectQuery.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.EQ, 5);
	        executor = QueryExecutorFactory.create(ctx, connection, selectQuery);

	        //Execution & traversing the results
	        ResultSet set = executor.executeAndGetResultSet();
			// Only the first matching row is read. If no row matches, a TMCException naming the
			// database is thrown.
			if(set.next()){
				int x = set.getInt(1);
				return x;
			}
			else {
				throw new TMCException("Failed to find db context " + dbContext.getDbName());
			}
		} catch( MultiDbConnectionPool.MultiDbConnectionPoolException e) {
			_category.debug("Failed to get connection",e);
			throw new TMCException("Failed to find db context due to connection error");
		} catch (SQLException e) {
			_category.debug("Failed to get seesion id",e);
			throw new TMCException("Failed to find db context due to connection error");
		} finally {
			try {
				executor.recycle();
			} catch (Exception ex) {
				_category.error("Couldn't release executor", ex);
			}
		}
	}

   /**
    * Resolves a class by name. A missing class becomes a NoClassDefFoundError, an unchecked Error,
    * so the field initializer that calls this needs no exception handling.
    */
   static Class classForName(String className) {
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
    }
	
}
