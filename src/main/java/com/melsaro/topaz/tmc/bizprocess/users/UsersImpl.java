/*
 * Serves user management against the management database: reading a stored password, checking and
 * listing users and logins, creating a user linked to a customer, changing passwords, deleting
 * users with their dependent rows, loading custom reports, validating logins, and reading or
 * writing typed per-user properties. Reads build a select through DatabaseQueryFactory, run it
 * with a QueryExecutor on TMCUtil's management DbContext, and recycle both in finally. Creation
 * and deletion take a transaction connection from DSUtil, commit on success, roll back on
 * exception and then release the connection. Several methods report failures as TMCResponseFailure
 * values carrying a numeric code or the cause, while the UserTBO getters, isUserExists and the
 * property methods throw. Property calls go to a UsersHelper built per call for one user and
 * customer, and overloads without a customer id pass NO_CUSTOMER.
 */
package com.melsaro.topaz.tmc.bizprocess.users;

import com.melsaro.security.InitializationException;
import com.melsaro.security.authentication.AuthenticationException;
import com.melsaro.security.authentication.AuthenticationManager;
import com.melsaro.security.authentication.LoginContext;
import com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionsImpl;
import com.melsaro.topaz.tmc.bizobjects.user.UserTBO;
import com.melsaro.topaz.tmc.bizobjects.user.UserTBOFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserReportDefinition;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.bizprocess.users.helpers.UserPropertiesException;
import com.melsaro.topaz.tmc.bizprocess.users.helpers.UsersHelper;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.Count;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.tas.IntegrationManager;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.util.string;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.util.exceptions.NestableException;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;
import org.w3c.dom.Element;

/**
 * Instances keep no per-request data in fields; the logger, a column descriptor, a sentinel id and
 * a static lock are all that is declared here, so calls interact through the database and that
 * lock.
 */
public class UsersImpl extends TopazStatelessBizProcessDecorator implements UsersTBP {

    /**
     * Logger used by every method here and also handed to each UsersHelper the property methods
     * create.
     */
    protected transient Category _category = Log4jCategoryFactory.getInstance(UsersImpl.class);

    /**
     * Column descriptor for USER_PERMISSIONS on the USERS table, built here instead of taken from
     * DBScheme.MngObj.USERS_cols; createUserOnCustomer writes 0 into it for each new user.
     */
    private static com.melsaro.topaz.tmc.datastore.sql.Field USERS_PERMISSIONS = new Field("USER_PERMISSIONS", DBScheme.MngObj.USERS);

    /**
     * Customer id passed by each property overload that has no customerId parameter, so
     * UsersHelper receives -1 in place of a real customer id.
     */
    public static final int NO_CUSTOMER = -1;

    // serializes new user id allocation until the new user row is committed
    private static final Object NEW_USER_ID_LOCK = new Object();


    /**
     * This method is used to get the password of the user represented by the given loginName
     * from the Management DB
     *
     * @param loginName String
     * @return com.melsaro.topaz.tmc.response.TMCResponse
     */
    public TMCResponse getUserPassword(String loginName) throws RemoteException {
        // The password and its USER_DBETYPE are selected together because the string wrapper below
        // needs the type to build the returned text.
        SelectQuery select = null;
        QueryExecutor exec = null;
        TMCResponse resp = null;
        try {
            select = DatabaseQueryFactory.createSelect();
            select.addField(DBScheme.MngObj.USERS_cols.USER_PASSWORD);
            select.addField(DBScheme.MngObj.USERS_cols.USER_DBETYPE);
            select.addCondition(DBScheme.MngObj.USERS_cols.USER_LOGIN, Condition.EQ, loginName);
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            // Only the first matching row is read; a login with no row leaves resp null, which
            // falls through to the -63 failure below instead of throwing.
            if (rs.next()) {
                String password = rs.getString("USER_PASSWORD");
                int eType = rs.getInt("USER_DBETYPE");
                // Read path passes false as the third argument; createUserOnCustomer passes true
                // when it builds the value it stores.
                string userCurrentPwd = new string(password, eType, false);
                resp = new TMCResponseSuccess(userCurrentPwd.toString());
            }
        }
        catch (SQLException e) {
            // An SQL error becomes a failure carrying the exception, so the null check below is
            // reached with resp null only when no row matched.
            resp = new TMCResponseFailure(e, "Can't read user's info");
        }
        finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        if (null == resp) {
            resp = new TMCResponseFailure(-63L, "Can't read user's info, for unknown reason.");
        }
        return (resp);
    }

    /**
     * Method to check if a user exists based on the given login name.
     *
     * @param loginName String
     * @return boolean
     * @throws SQLExceptionTMC cutomized sql exception that hides specific sql exception
     */
    public boolean isUserExists(String loginName) throws SQLExceptionTMC {
        SelectQuery select = null;
        QueryExecutor executor = null;

        try {
            DbContext mngDbCtx = TMCUtil.getManagementDbContext();
            select = DatabaseQueryFactory.createSelect();
            select.addTable(DBScheme.MngObj.USERS);
            // COUNT without grouping always yields exactly one row, even for an unknown login, so
            // rs.next() below needs no check; e.g. a login with no row gives a count of 0 and the
            // method returns false, one row gives 1 and true.
            select.addFunction(new Count(DBScheme.MngObj.USERS_cols.USER_LOGIN));
            select.addCondition(DBScheme.MngObj.USERS_cols.USER_LOGIN, Condition.EQ, loginName);
            executor = QueryExecutorFactory.create(mngDbCtx, select);
            ResultSet rs = executor.executeAndGetResultSet();
            rs.next();
            return 0 < rs.getInt(1);
        }
        catch (SQLException e) {
            String msg = "SQL error occurred while checking if user exist.";
            _category.error(msg, e);
            // The cause is logged with its stack here and rethrown wrapped, so callers receive
            // SQLExceptionTMC rather than the raw SQLException.
            throw new SQLExceptionTMC(e, msg);
        }
        finally {
            DSUtil.recycle(select);
            DSUtil.recycle(executor);
        }
    }

    /**
     * Method to get all the users in the system
     *
     * @return com.melsaro.topaz.tmc.bizobjects.user.UserTBO[]
     * @throws SQLExceptionTMC
     */
    public UserTBO[] getUsersTBO() throws RemoteException, SQLExceptionTMC {
        SelectQuery select = null;
        QueryExecutor executor = null;
        List users = new ArrayList();

        try {
            DbContext mngDbCtx = TMCUtil.getManagementDbContext();
            select = DatabaseQueryFactory.createSelect();
            select.addTable(DBScheme.MngObj.USERS);
            // Both the column list and the row reader come from UserTBOFactory, so addQueryFields
            // and createMultiple stay matched in one place.
            UserTBOFactory.addQueryFields( select );

            // No condition is added, so every USERS row becomes a UserTBO; an SQL error is
            // rethrown wrapped without being logged.
            executor = QueryExecutorFactory.create(mngDbCtx, select);
            ResultSet rs = executor.executeAndGetResultSet();
            users = UserTBOFactory.createMultiple(rs);
        }
        catch (SQLException se) {
            throw new SQLExceptionTMC(se);
        }
        finally {
            DSUtil.recycle(select);
            DSUtil.recycle(executor);
        }

        // The raw List is copied into a typed array; an empty USERS table yields a zero-length
        // array rather than null.
        return (UserTBO[])users.toArray(new UserTBO[0]);
    }

    /**
     * Method to get the UserTBO s for the userIds given in the param.
     * The filter applied is : (userId IN (user_id_arr)
     *
     * @param userIds int[] -
     * @return com.melsaro.topaz.tmc.bizobjects.user.UserTBO[]
     */
    public UserTBO[] getUsersTBOByUserIds(int[] userIds) throws RemoteException, SQLExceptionTMC {
        // Null and empty mean different things: an empty array returns an empty result without
        // querying, while null skips the IN filter below and returns every user; e.g. {} gives 0
        // users but null gives the whole table.
        if ((null != userIds) && (0 == userIds.length)) {
            return new UserTBO[0];
        }

        SelectQuery select = null;
        QueryExecutor executor = null;
        List users = new ArrayList();

        try {
            DbContext mngDbCtx = TMCUtil.getManagementDbContext();
            select = DatabaseQueryFactory.createSelect();
            select.addTable(DBScheme.MngObj.USERS);
            UserTBOFactory.addQueryFields( select );
            if ( null != userIds ) {
                // Ids with no matching row are simply absent from the result, and an id repeated
                // in the array still matches its row once under IN.
                select.addCondition( new In(DBScheme.MngObj.USERS_cols.USER_ID, userIds) );
            }
            executor = QueryExecutorFactory.create(mngDbCtx, select);
            ResultSet rs = executor.executeAndGetResultSet();
            users = UserTBOFactory.createMultiple(rs);
        }
        catch (SQLException se) {
            throw new SQLExceptionTMC(se);
        }
        finally {
            DSUtil.recycle(select);
            DSUtil.recycle(executor);
        }

        return (UserTBO[])users.toArray(new UserTBO[0]);
    }

    /**
     * Method to create a new user
     *
     * @param fullName String
     * @param login    String
     * @param password String
     * @param userCreator UserTBP the user-TBO that represents the user creating the new user
     * @param customerId int the customer the new user is added to
     * @param locale the user's locale
     * @param timeZone the user's time zone
     * @return TMCResponse
     * @throws RemoteException
     */
    public TMCResponse createUserOnCustomer(String fullName, String login, String password, UserTBP userCreator,
                                int customerId, Locale locale, TimeZone timeZone) throws RemoteException {

        // first inspect the permissions of the calling user
        {
            // The creator's permission is checked first, so an unauthorized caller gets -91 before
            // any database read; the retVal is cast straight to Boolean.
            TMCResponse resp1 = userCreator.canCreateUser();
            if (! ((Boolean) resp1.getRetVal())  ) {
                return new TMCResponseFailure(-91L, "The creating user is not authorized to create a user");
            }
        }

        //first check if user exists
        DbContext dbCtx = TMCUtil.getManagementDbContext();
        // Exact-login match on USERS; any non-null USER_ID found means the login is taken and the
        // method returns -5 before an id is allocated.
        WhereClause where = new WhereClauseImpl();
        where.add(new ConditionImpl(DBScheme.MngObj.USERS_cols.USER_LOGIN, Condition.EQ, login));
        Integer userId = (Integer) DSUtil.dbLookup(
                dbCtx, "USER_ID", "USERS", where, Integer.class);
        if ( null != userId ) {
            return new TMCResponseFailure(-5L, new StringBuffer().append("User by the login-'").append(login).append("' already exists.").toString());
        }
        UserTBP user = null;

        QueryExecutor exec = null;
        // The USERS insert is created here, outside the try, so the finally block below can
        // recycle it on both the success and the failure path.
        InsertQuery insert = DatabaseQueryFactory.createInsert("USERS");
        synchronized (NEW_USER_ID_LOCK) {
        // The next id is the current maximum plus one, e.g. existing ids 1, 4 and 7 give 8, so
        // gaps left by deleted users are not reused; on an empty USERS table MAX is NULL, NULL + 1
        // stays NULL, and the -3 failure is returned, leaving the synchronized block and releasing
        // the lock.
        Integer newUserId = (Integer) DSUtil.dbLookup(dbCtx, "MAX(USER_ID) +1", "USERS", Integer.class);
        if ( null == newUserId ) {
            return new TMCResponseFailure(-3L, "Couldn't get a new UserId in order to create a new user");
        }
        // The stored password is built with encoding type 1, and that same number is written to
        // USER_DBETYPE, where getUserPassword reads it back to rebuild the text.
        int eType = 1;
        String pwd = new string(password, eType, true).toString();

        insert.addFieldValue(DBScheme.MngObj.USERS_cols.USER_ID, newUserId.intValue());
        insert.addFieldValue(DBScheme.MngObj.USERS_cols.USER_NAME, fullName);
        insert.addFieldValue(DBScheme.MngObj.USERS_cols.USER_PASSWORD, pwd);
        // Every user created here starts with permission value 0; this overload has no permission
        // argument.
        insert.addFieldValue(USERS_PERMISSIONS, 0);
        insert.addFieldValue(DBScheme.MngObj.USERS_cols.USER_DBETYPE, new Integer(eType));
        insert.addFieldValue(DBScheme.MngObj.USERS_cols.USER_LOGIN, login);
        // locale and timeZone are dereferenced before the try, so both must be non-null; country,
        // language and zone id go into three separate columns.
        insert.addFieldValue(DBScheme.MngObj.USERS_cols.USER_LOCALE_COUNTRY, locale.getCountry());
        insert.addFieldValue(DBScheme.MngObj.USERS_cols.USER_LOCALE_LANG, locale.getLanguage());
        insert.addFieldValue(DBScheme.MngObj.USERS_cols.USER_TIMEZONE, timeZone.getID());
        Connection conn = null;
        try {

            // Both inserts run on this single transaction connection, so the USERS row and its
            // CUSTOMERS_USERS link are committed together or, on an exception, rolled back
            // together.
            conn =  DSUtil.getConnectionTransaction( dbCtx );
            exec = QueryExecutorFactory.create(dbCtx, conn, insert);
            exec.execute();
            InsertQuery insQuery = DatabaseQueryFactory.createInsert("CUSTOMERS_USERS");
            insQuery.addFieldValue(DBScheme.MngObj.CUSTOMERS_USERS_cols.CU_CUSTOMER_ID, customerId);
            insQuery.addFieldValue(DBScheme.MngObj.CUSTOMERS_USERS_cols.CU_USER_ID, newUserId.intValue());
            // The executor is reused for the link row by swapping its query, which keeps the
            // second insert on the same connection as the first.
            exec.setQuery(insQuery);
            exec.execute();
            conn.commit();
            // The returned user object is built from the login and the plain password passed in,
            // after the commit.
            user = UserFactory.create(login, password);
        }
        catch (Exception ex) {
            String msg = new StringBuffer().append("Couldn't insert new record for a user based on the sent fullname(").append(fullName).append("),login(")
                    .append(login).append(")").toString();
            _category.error(msg, ex);
            try {
                // A rollback error is only logged, so the response still reports the original
                // failure.
                conn.rollback();
            } catch(Exception e) {
                _category.error("Error occurred while rollback new user creation.", e);
            }
            return new TMCResponseFailure(ex, msg);
        }
        finally {
            // Runs after success and after the catch's return alike; the connection is released
            // only when one was obtained.
            DSUtil.recycle(exec);
            DSUtil.recycle(insert);
            if ( null != conn ) {
                DSUtil.releaseTransactionConnection( dbCtx, conn );
            }
        }
        }
        // Reached only when the try completed, so user has been set by UserFactory.create.
        TMCResponse resp = new TMCResponseSuccess(user);
        return resp;
    }

    /**
     * Method to change user password
     *
     * @param loginName   String
     * @param oldPassword String
     * @param newPassword String
     * @return TMCResponse
     * @throws RemoteException
     */
    public TMCResponse changeUserPassword(String loginName,
            String oldPassword, String newPassword) throws RemoteException {
        UserTBP user = null;
        try {
            // The user object is created with the old password and then asked to change it; an
            // exception from either step yields the same failure message with its cause.
            user = UserFactory.create(loginName, oldPassword);
            user.changeUserPassword(oldPassword, newPassword);
        }
        catch (Exception ex) {
            return new TMCResponseFailure(ex, "Couldn't create UserTBP and change password");
        }
        finally {
            // The EJB object is removed on every path; user is still null here if
            // UserFactory.create threw.
            BizProcessUtils.removeEJBObject(user);
        }
        return new TMCResponseSuccess();
    }

    /**
     * Method used to provides an option to get a list of the all the Users
     *
     * @return com.melsaro.topaz.tmc.response.TMCElementResponse
     * @throws RemoteException
     */
    public TMCElementResponse getUsers () throws RemoteException
    {
        // Delegates to DimensionsImpl with the arguments 0 and 41 on the management DbContext and
        // wraps the returned element unchanged.
        DimensionsImpl dimObj = new DimensionsImpl ();
        Element rslt = dimObj.getDimensions (0, 41,
            TMCUtil.getManagementDbContext ());
        return (new TMCElementResponse (rslt));
    }  // getUsers
    /**
     * Method to get all the user logins
     *
     * @return TMCElementResponse
     * @throws RemoteException
     */
    public TMCElementResponse getLoginsAsXML() throws RemoteException {

        TMCElementResponse ret = null;
        QueryExecutor executor = null;
        SelectQuery select = null;

        try {
            // Only USER_LOGIN is selected, from every USERS row; ResultSetUtil turns the whole
            // result set into one XML element.
            select = DatabaseQueryFactory.createSelect("USERS");
            select.addField(DBScheme.MngObj.USERS_cols.USER_LOGIN);
            executor = QueryExecutorFactory.create(
                    TMCUtil.getManagementDbContext(), select);
            ResultSet rs = executor.executeAndGetResultSet();
            Element elem = ResultSetUtil.resultSet2XmlAttribsNormalized(rs);
            ret = new TMCElementResponse(elem);
        } catch (SQLException e) {
            // Only the message is logged, not the stack, and the response carries the exception,
            // so callers get a failure element instead of a thrown error.
            _category.error(new StringBuffer().
                    append("getLoginsAsXML failed. exception SQLException ").
                    append(e.getMessage()).toString());
            return (new TMCElementResponse(e, e.getMessage()));
        }
        finally {
            DSUtil.recycle(select);
            DSUtil.recycle(executor);
        }

        return (ret);
    }

    /**
     * This method is used to delete a list of users from the users table with the IDs given in the
     * param. It also clears the relations between the users and the customers ( in the
     * CUSTOMERS_USERS table )
     *
     * @param userIDs int[]
     * @return TMCResponse
     */
    public TMCResponse deleteUsers(int[] userIDs) throws RemoteException {
        TMCResponse resp = null;
        Connection conn = null;
        DbContext mngDbCtx = null;
        try {
            mngDbCtx = TMCUtil.getManagementDbContext();
            // One transaction covers every id; _deleteUsers stops at the first exception and the
            // rollback undoes the deletes already made on conn, e.g. {5, 1, 7} deletes user 5,
            // throws on the protected id 1, never reaches 7, and rolls back the deletes made for
            // 5.
            conn = DSUtil.getConnectionTransaction( mngDbCtx );
            _deleteUsers( userIDs, conn, mngDbCtx );
            conn.commit();
            resp = new TMCResponseSuccess();
        } catch( Exception e ) {
            try {
                // A failed rollback is logged as a warning only, so the response keeps the
                // original cause.
                conn.rollback();
            } catch(SQLException rollbackEx) {
                _category.warn("Can't rollback a transaction", rollbackEx);
                // don't add more messages to the return response
            }
            resp = new TMCResponseFailure(e, "Can't delete users");

        }finally{
            // The connection is released on both outcomes.
            DSUtil.releaseTransactionConnection( mngDbCtx, conn );
        }
        if (null == resp) {
            resp = new TMCResponseFailure(-1L, "Unknown error while deleting users");
        }
        return (resp);
    }


     /**
      * Runs on the caller's connection and leaves commit and rollback to the caller; ids are
      * handled in array order and the first exception ends the loop.
      */
     public void _deleteUsers(int[] userIDs, Connection conn, DbContext mngDbCtx) throws SQLException {
        for (int i = 0; i < userIDs.length; i++) {
            int currUserID = userIDs[ i ];
            _deleteUser( currUserID, conn, mngDbCtx );
        }
    }

    private void _deleteUserObjectPermission( int userID, Connection conn, DbContext mngDbCtx ) {
        // deleting a user also deletes his user object permissions
        DeleteQuery deleteUserObjectPermission = DatabaseQueryFactory.createDelete("PERMISSION");
        // The delete is restricted both by the user-or-group id matching the user and by entity
        // type id 35, so other PERMISSION rows for the same id are left in place.
        deleteUserObjectPermission.addCondition(DBScheme.MngObj.PERMISSION_cols.P_USER_OR_GROUP_ID,
                                                                                        Condition.EQ,
                                                                                        userID);
        deleteUserObjectPermission.addCondition(DBScheme.MngObj.PERMISSION_cols.P_ENTITY_TYPE_ID,
                                                                                        Condition.EQ,
                                                                                        35);
        QueryExecutor exec = null;
        try {
            // Runs on the caller's connection, like the USERS and CUSTOMERS_USERS deletes in
            // _deleteUser.
            exec = QueryExecutorFactory.create(mngDbCtx, conn);
            exec.setQuery(deleteUserObjectPermission);
            exec.execute();
        }
        catch (Exception ee) {
            // Any exception is logged and not rethrown, so a failure here neither stops the user's
            // deletion nor triggers the caller's rollback.
            _category.error("_deleteUserObjectPermission failed ", ee);
        }
        finally {
            DSUtil.recycle(deleteUserObjectPermission);
            DSUtil.recycle(exec);
        }

    }

    private void _deleteSlaOwnership(int userID) {
        // the SLM module is reached by reflection
        try {
            // The factory class is loaded by name at runtime, so this class has no compile-time
            // reference to it; a missing class or method surfaces as an exception caught below.
            Object oFactory = Class.forName(
                "com.melsaro.topaz.tmc.bizprocess.slm2.Slm2Factory").newInstance();

            Method createMethod = oFactory.getClass().getMethod("create",  new Class[0]);
            Object slmTBP = createMethod.invoke(oFactory, (Object[]) null);
            Class[] dispatchParsms = new Class[1];
            dispatchParsms[0] = Integer.class;

            // getMethod matches parameter types exactly, so the target must declare
            // onDeleteUser(Integer); a method taking a primitive int would not be found.
            Method dispatchMethod = slmTBP.getClass().getMethod("onDeleteUser", dispatchParsms);

            Object[] args = new Object[1];
            args[0] = new Integer(userID);
            dispatchMethod.invoke(slmTBP, args);

        }
        catch(Exception ee) {
            // As with permissions, failures are only logged, so the user's deletion goes on.
            _category.error("_deleteSlaOwnership failed ", ee);
        }
    }


    public void _deleteUser(int userID, Connection conn, DbContext mngDbCtx) throws
   SQLException {
       // Id 1 is refused before any delete runs; the IllegalArgumentException is logged and
       // thrown, so a deleteUsers batch containing 1 is rolled back as a whole.
       final int SYSTEM_SUPERUSER_ID = 1;
       if (userID == SYSTEM_SUPERUSER_ID) {
           String err = "Security note: an attempt to delete the system super was made. This delete attempt is ignored.";
           IllegalArgumentException iae = new IllegalArgumentException(err);
           _category.error(err, iae);
           throw iae;
       }

        // remove the user's object permissions and SLA ownership
        _deleteUserObjectPermission( userID, conn, mngDbCtx );
        _deleteSlaOwnership(userID);

        // The USERS row is deleted and then the user's CUSTOMERS_USERS links, on the same
        // connection; no affected-row count is checked, so an unknown id completes without error.
        DeleteQuery deleteUser = DatabaseQueryFactory.createDelete("USERS");
        deleteUser.addCondition(DBScheme.MngObj.USERS_cols.USER_ID, Condition.EQ, userID);
        DeleteQuery deleteCustomerUser = DatabaseQueryFactory.createDelete("CUSTOMERS_USERS");
        deleteCustomerUser.addCondition(DBScheme.MngObj.CUSTOMERS_USERS_cols.CU_USER_ID, Condition.EQ, userID);
        QueryExecutor exec = null;
        try {
            exec = QueryExecutorFactory.create(mngDbCtx, conn);
            exec.setQuery(deleteUser);
            exec.execute();
            exec.setQuery(deleteCustomerUser);
            exec.execute();
        }
        finally {
            // There is no catch block, so this recycling runs before an SQLException from the
            // deletes reaches the caller.
            DSUtil.recycle(deleteUser);
            DSUtil.recycle(deleteCustomerUser);
            DSUtil.recycle(exec);

        }
    }

    /**
     * This method returns the report data for the provided reportId
     *
     * @param reportID int
     * @return TMCResponse
     */
    public TMCResponse getCustomReport(int reportID) throws RemoteException {
        TMCResponse response = null;
        QueryExecutor executor = null;
        // The query is created outside the try, and the same two true flags given to
        // addAllFieldsToSelectQuery are given again to the UserReportDefinition constructor below.
        SelectQuery query = DatabaseQueryFactory.createSelect("CUSTOM_REPORTS");
        try {
            UserReportDefinition.addAllFieldsToSelectQuery(query, true, true);
            query.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID,
                               Condition.EQ, reportID);
            DbContext dbCtx = TMCUtil.getManagementDbContext();
            executor = QueryExecutorFactory.create(dbCtx, query);
            ResultSet rs = executor.executeAndGetResultSet();
            // Only the first row is read; no row gives failure -7 naming the id, e.g. reportID 12
            // yields "No Custom Report with ID=12".
            if (rs.next()) {
                UserReportDefinition urdTemp = new UserReportDefinition(rs, true, true);
                response = new TMCResponseSuccess(urdTemp);
            }
            else {
                response = new TMCResponseFailure(-7L,
                        new StringBuffer().append("No Custom Report with ID=")
                        .append(reportID).toString());
            }
        }
        catch (SQLException e) {
            String msg = "Failed due to a SQLException in getCustomReport().";
            _category.error(msg, e);
            response = new TMCResponseFailure(e, msg);
        }
        finally {
            if (null != query) {
                query.recycle();
                query = null;
            }
            // An SQLException from recycling the executor is ignored, so it cannot replace the
            // response already built.
            try {
                if (null != executor) {
                    executor.recycle();
                    executor = null;
                }
            } catch (SQLException e1) {}
        }
        return response;
    }

    /**
     * Method used to validate the user
     *
     * @param loginCtx LoginContext
     * @return TMCResponse
     * @throws RemoteException
     */
    public TMCResponse validateUser(LoginContext loginCtx) throws RemoteException {
        try {

            // Whatever AuthenticationManager.validate returns is wrapped in a success response;
            // each exception becomes a failure response with its cause instead of propagating.
            return new TMCResponseSuccess(AuthenticationManager.validate(loginCtx));
        }
        catch (InitializationException ie) {
            return new TMCResponseFailure(ie,
                    "Authentication Manager wasn't initialized");
        }
        catch (AuthenticationException ae) {
            return new TMCResponseFailure(ae,
                    "Authentication Manager authentication failure");
        }
        catch (Exception e) {
            return new TMCResponseFailure(e, "Unexpected authentication error");
        }
    }

    /**
     * Folds the six checked exceptions CustomersFactory.create can throw into one
     * CustomersTBPCreationException that keeps the original as its cause.
     */
    private CustomersTBP _createCustomersTBPObj() throws CustomersTBPCreationException {
        try {
            return CustomersFactory.create();
        } catch (NamingException e) {
            throw new CustomersTBPCreationException(e);
        } catch (CreateException e) {
            throw new CustomersTBPCreationException(e);
        } catch (RemoteException e) {
            throw new CustomersTBPCreationException(e);
        } catch (ClassNotFoundException e) {
            throw new CustomersTBPCreationException(e);
        } catch (IllegalAccessException e) {
            throw new CustomersTBPCreationException(e);
        } catch (InstantiationException e) {
            throw new CustomersTBPCreationException(e);
        }
    }

    /**
     * This method returns the user IDs by permissions
     *
     * @param iUserTypes int[]
     * @return TMCListResponse
     */
    public TMCListResponse getUSerIdsByPermissions(int[] iUserTypes) throws
            RemoteException {
        // Reported as unsupported through IntegrationManager; if that call returns, the caller
        // receives null instead of a list.
        IntegrationManager.getInstance().apiNotSupported("");
        return null;
    }

    /**
     * Method to create a new user
     *
     * @param fullName     String
     * @param login        String
     * @param password     String
     * @param permission   long
     * @param userCreator  UserTBP the user-TBO that represents the user creating the new user
     * @param customerId int the customer the new user is added to
     * @return TMCResponse
     * @throws RemoteException
     */
    public TMCResponse createUserOnCustomer(String fullName, String login,
                                String password, long permission,
                                UserTBP userCreator,
                                int customerId) throws RemoteException {
        // Same unsupported path: this permission-taking overload performs no insert, and null
        // comes back if apiNotSupported returns.
        IntegrationManager.getInstance().apiNotSupported("");
        return null;
    }

    /**
     * Method to create a new user
     *
     * @param fullName     String
     * @param login        String
     * @param password     String
     * @param permission   long
     * @param userCreator  UserTBP the user-TBO that represents the user creating the new user
     * @param customerId int the customer the new user is added to
     * @param locale - the user selected locale
     * @param timeZone - the user selected timeZone
     * @return TMCResponse
     * @throws RemoteException
     */
    public TMCResponse createUserOnCustomer(String fullName, String login, String password,
                    long permission, UserTBP userCreator, int customerId, Locale locale,
                    TimeZone timeZone) throws RemoteException {
        // Unlike the locale overload without a permission argument, this one creates nothing and
        // returns null once apiNotSupported returns.
        IntegrationManager.getInstance().apiNotSupported(
                "");
        return null;
    }


    /**
     * Method to create a new user
     *
     * @param fullname     String
     * @param login        String
     * @param password     String
     * @param permission   long
     * @param userCreator  UserTBP the user-TBO that represents the user creating the new user
     *
     * @return TMCResponse
     * @throws RemoteException
     */
    public TMCResponse createUser(String fullname, String login,
                                  String password, long permission,
                                  UserTBP userCreator) throws RemoteException {
        // Unsupported as well; createUserOnCustomer with a locale and time zone but no permission
        // is the overload that inserts rows.
        IntegrationManager.getInstance().apiNotSupported("");
        return null;
    }

    public UserTBO[] getUsersTBO(int[] userPermissions) throws RemoteException, SQLExceptionTMC {
        // The permission filter is not applied; the method reports the call unsupported and
        // returns null, while the no-argument getUsersTBO lists every user.
        IntegrationManager.getInstance().apiNotSupported("");
        return null;
    }

    public boolean isPropertyValueExist(int userId, int customerId, String propertyName) throws UserPropertiesException, RemoteException {
        // A new UsersHelper scoped to this user and customer is built for each call; only
        // SQLException is translated, into a UserPropertiesException whose message carries the
        // user id, customer id and property name.
        UsersHelper helper = new UsersHelper(userId, customerId, _category);
        try {
            return helper.isPropertyValueExist(propertyName);
        } catch (SQLException e) {
            throw new UserPropertiesException(new StringBuffer().append("SQL error occurred while validating if a User property exists: userId=").append(userId)
                    .append(" customerId=").append(customerId).append(" propertyName=").append(propertyName).toString(), e);
        }

    }

    public boolean isPropertyValueExist(int userId, String propertyName) throws UserPropertiesException, RemoteException {
        // Forwards with NO_CUSTOMER, so the helper receives -1 as the customer id.
        return isPropertyValueExist(userId, NO_CUSTOMER, propertyName);
    }

    public String getUserStringProperty(int userId, int customerId, String propertyName, String defaultValue) throws UserPropertiesException, RemoteException {
        UsersHelper helper = new UsersHelper(userId, customerId, _category);
        try {
            // defaultValue is handed to the helper along with the name; the value returned is
            // whatever the helper yields.
            return helper.getUserStringProperty(propertyName, defaultValue);
        } catch (SQLException e) {
            throw new UserPropertiesException(new StringBuffer().append("SQL Error occurred while getting User String Property userId=").append(userId)
                    .append(" customerId=").append(customerId).append(" propertyName=")
                    .append(propertyName).toString(), e);
        }
    }

    public String getUserStringProperty(int userId, String propertyName, String defaultValue) throws UserPropertiesException, RemoteException {
        // Customer-less form of the string getter, forwarding -1 as the customer id.
        return getUserStringProperty(userId, NO_CUSTOMER, propertyName, defaultValue);
    }

    public int getUserIntProperty(int userId, int customerId, String propertyName, int defaultValue) throws UserPropertiesException, RemoteException {
        UsersHelper helper = new UsersHelper(userId, customerId, _category);
        try {
            // Same per-call helper pattern as the string getter, with the int default passed
            // through.
            return helper.getUserIntProperty(propertyName, defaultValue);
        } catch (SQLException e) {
            throw new UserPropertiesException(new StringBuffer().append("SQL Error occurred while getting User int Property userId=").append(userId)
                    .append(" customerId=").append(customerId).append(" propertyName=")
                    .append(propertyName).toString(), e);
        }
    }

    public int getUserIntProperty(int userId, String propertyName, int defaultValue) throws UserPropertiesException, RemoteException {
        return getUserIntProperty(userId, NO_CUSTOMER, propertyName, defaultValue);
    }

    public boolean getUserBooleanProperty(int userId, int customerId, String propertyName, boolean defaultValue) throws UserPropertiesException, RemoteException {
        // Boolean variant of the per-call helper read; SQL errors are rethrown wrapped with the
        // ids and name.
        UsersHelper helper = new UsersHelper(userId, customerId, _category);
        try {
            return helper.getUserBooleanProperty(propertyName, defaultValue);
        } catch (SQLException e) {
            throw new UserPropertiesException(new StringBuffer().append("SQL Error occurred while getting User boolean Property userId=").append(userId)
                    .append(" customerId=").append(customerId).append(" propertyName=")
                    .append(propertyName).toString(), e);
        }
    }

    public boolean getUserBooleanProperty(int userId, String propertyName, boolean defaultValue) throws UserPropertiesException, RemoteException {
        return getUserBooleanProperty(userId, NO_CUSTOMER, propertyName, defaultValue);
    }

    public Date getUserDateProperty(int userId, int customerId, String propertyName, Date defaultValue) throws UserPropertiesException, RemoteException {
        // Date variant; defaultValue may be any Date the caller supplies and is passed to the
        // helper as is.
        UsersHelper helper = new UsersHelper(userId, customerId, _category);
        try {
            return helper.getUserDateProperty(propertyName, defaultValue);
        } catch (SQLException e) {
            throw new UserPropertiesException(new StringBuffer().append("SQL Error occurred while getting User Date Property userId=").append(userId)
                    .append(" customerId=").append(customerId).append(" propertyName=")
                    .append(propertyName).toString(), e);
        }
    }

    public Date getUserDateProperty(int userId, String propertyName, Date defaultValue) throws UserPropertiesException, RemoteException {
        return getUserDateProperty(userId, NO_CUSTOMER, propertyName, defaultValue);
    }

    public void setUserStringProperty(int userId, int customerId, String propertyName, String propertyValue) throws UserPropertiesException, RemoteException {
        UsersHelper helper = new UsersHelper(userId, customerId, _category);
        try {
            // Setter errors also append propertyValue to the message, which the getters do not.
            helper.setUserStringProperty(propertyName,propertyValue);
        } catch (SQLException e) {
            throw new UserPropertiesException(new StringBuffer().append("SQL Error occurred while setting User String Property userId=").append(userId)
                    .append(" customerId=").append(customerId).append(" propertyName=").append(propertyName)
                    .append(" propertyValue=").append(propertyValue).toString(), e);
        }
    }

    public void setUserStringProperty(int userId, String propertyName, String propertyValue) throws UserPropertiesException, RemoteException {
        // Customer-less string setter, forwarding NO_CUSTOMER.
        setUserStringProperty(userId, NO_CUSTOMER, propertyName, propertyValue);
    }

    public void setUserIntProperty(int userId, int customerId, String propertyName, int propertyValue) throws UserPropertiesException, RemoteException {
        UsersHelper helper = new UsersHelper(userId, customerId, _category);
        try {
            // The int value is passed unchanged to the helper and also appears in the error
            // message on SQL failure.
            helper.setUserIntProperty(propertyName,propertyValue);
        } catch (SQLException e) {
            throw new UserPropertiesException(new StringBuffer().append("SQL Error occurred while setting User int Property userId=").append(userId)
                    .append(" customerId=").append(customerId).append(" propertyName=").append(propertyName)
                    .append(" propertyValue=").append(propertyValue).toString(), e);
        }
    }

    public void setUserIntProperty(int userId, String propertyName, int propertyValue) throws UserPropertiesException, RemoteException {
        setUserIntProperty(userId, NO_CUSTOMER, propertyName, propertyValue);
    }

    public void setUserBooleanProperty(int userId, int customerId, String propertyName, boolean propertyValue) throws UserPropertiesException, RemoteException {
        UsersHelper helper = new UsersHelper(userId, customerId, _category);
        try {
            // Boolean setter using the same per-call helper; the message includes the value that
            // failed to be written.
            helper.setUserBooleanProperty(propertyName,propertyValue);
        } catch (SQLException e) {
            throw new UserPropertiesException(new StringBuffer().append("SQL Error occurred while setting User boolean Property userId=").append(userId)
                    .append(" customerId=").append(customerId).append(" propertyName=").append(propertyName)
                    .append(" propertyValue=").append(propertyValue).toString(), e);
        }
    }

    public void setUserBooleanProperty(int userId, String propertyName, boolean propertyValue) throws UserPropertiesException, RemoteException {
        setUserBooleanProperty(userId, NO_CUSTOMER, propertyName, propertyValue);
    }

    public void setUserDateProperty(int userId, int customerId, String propertyName, Date propertyValue) throws UserPropertiesException, RemoteException {
        UsersHelper helper = new UsersHelper(userId, customerId, _category);
        try {
            // Date setter; the value is appended to the error message through StringBuffer, which
            // prints "null" for a null Date.
            helper.setUserDateProperty(propertyName,propertyValue);
        } catch (SQLException e) {
            throw new UserPropertiesException(new StringBuffer().append("SQL Error occurred while setting User Date Property userId=").append(userId)
                    .append(" customerId=").append(customerId).append(" propertyName=").append(propertyName)
                    .append(" propertyValue=").append(propertyValue).toString(), e);
        }
    }

    public void setUserDateProperty(int userId, String propertyName, Date propertyValue) throws UserPropertiesException, RemoteException {
        setUserDateProperty(userId, NO_CUSTOMER, propertyName, propertyValue);
    }

    public void deleteUserStringProperty(int userId, int customerId, String propertyName) throws UserPropertiesException, RemoteException {
        UsersHelper helper = new UsersHelper(userId, customerId, _category);
        try {
            // String delete through the per-call helper; SQL errors are rethrown with the ids and
            // property name.
            helper.deleteUserStringProperty(propertyName);
        } catch (SQLException e) {
            throw new UserPropertiesException(new StringBuffer().append("SQL Error occurred while deleting User String Property userId=").append(userId)
                    .append(" customerId=").append(customerId).append(" propertyName=")
                    .append(propertyName).toString(), e);
        }
    }

    public void deleteUserStringProperty(int userId, String propertyName) throws UserPropertiesException, RemoteException {
        deleteUserStringProperty(userId, NO_CUSTOMER, propertyName);
    }

    public void deleteUserIntProperty(int userId, int customerId, String propertyName) throws UserPropertiesException, RemoteException {
        UsersHelper helper = new UsersHelper(userId, customerId, _category);
        try {
            // Int delete, same wrapping as the other delete methods.
            helper.deleteUserIntProperty(propertyName);
        } catch (SQLException e) {
            throw new UserPropertiesException(new StringBuffer().append("SQL Error occurred while deleting User int Property userId=").append(userId)
                    .append(" customerId=").append(customerId).append(" propertyName=")
                    .append(propertyName).toString(), e);
        }
    }

    public void deleteUserIntProperty(int userId, String propertyName) throws UserPropertiesException, RemoteException {
        deleteUserIntProperty(userId, NO_CUSTOMER, propertyName);
    }

    public void deleteUserBooleanProperty(int userId, int customerId, String propertyName) throws UserPropertiesException, RemoteException {
        UsersHelper helper = new UsersHelper(userId, customerId, _category);
        try {
            // Boolean delete, same wrapping as the other delete methods.
            helper.deleteUserBooleanProperty(propertyName);
        } catch (SQLException e) {
            throw new UserPropertiesException(new StringBuffer().append("SQL Error occurred while deleting User boolean Property userId=").append(userId)
                    .append(" customerId=").append(customerId).append(" propertyName=")
                    .append(propertyName).toString(), e);
        }
    }

    public void deleteUserBooleanProperty(int userId, String propertyName) throws
            UserPropertiesException, RemoteException {
        deleteUserBooleanProperty(userId, NO_CUSTOMER, propertyName);
    }

    public void deleteUserDateProperty(int userId, int customerId, String propertyName) throws UserPropertiesException, RemoteException {
        UsersHelper helper = new UsersHelper(userId, customerId, _category);
        try {
            // Date delete; on SQL failure the ids and property name go into the
            // UserPropertiesException message.
            helper.deleteUserDateProperty(propertyName);
        } catch (SQLException e) {
            throw new UserPropertiesException(new StringBuffer()
                    .append("Error occurred while deleting User Date Property userId=").append(userId)
                    .append(" customerId=").append(customerId).append(" propertyName=")
                    .append(propertyName).toString(), e);
        }
    }

    public void deleteUserDateProperty(int userId, String propertyName) throws UserPropertiesException, RemoteException {
        // Customer-less date delete, forwarding NO_CUSTOMER.
        deleteUserDateProperty(userId, NO_CUSTOMER, propertyName);
    }

    //Inner classes

    private static class CustomersTBPCreationException extends NestableException {
        public CustomersTBPCreationException(String s) {
            // Message-only form, passed straight to NestableException.
            super(s);
        }

        public CustomersTBPCreationException(Throwable throwable) {
            // Cause-only form, used by _createCustomersTBPObj for each exception it wraps.
            super(throwable);
        }

        public CustomersTBPCreationException(String s, Throwable throwable) {
            // Message and cause together, passed straight to NestableException.
            super(s, throwable);
        }
    }
}
