/*
 * Represents one signed-in user of the management database and serves that user's own settings
 * from the USERS table, keyed by the ID kept in this object. One of the init overloads must run
 * first; it fills the ID, login, password and encoding type from a login check, a prefixed
 * password buffer, an authentication context or a row looked up by ID. Later calls read or write
 * single USERS columns through getUserField and updateUserField, which take and release a pooled
 * connection, or build their own select and update queries. Failures are returned as TMC response
 * objects rather than thrown. Static filters go through a temporary ProfileTBP for its DbContext,
 * and the profile and report methods at the end only call IntegrationManager.apiNotSupported and
 * return null.
 */
package com.melsaro.topaz.tmc.bizprocess.user;

import com.melsaro.security.InitializationException;
import com.melsaro.security.ProcessingException;
import com.melsaro.security.authentication.AuthenticationException;
import com.melsaro.security.authentication.AuthenticationManager;
import com.melsaro.security.authentication.LoginContext;
import com.melsaro.topaz.security.authentication.TopazAuthenticationContext;
import com.melsaro.topaz.tmc.TMCInconsistentApplicationStateException;
import com.melsaro.topaz.tmc.bizprocess.TopazStatefulBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.invoke.InvokeImpl;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme.MngObj.USERS_cols;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCBooleanResponse;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCLocaleResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.tmc.response.TMCTimeZoneResponse;
import com.melsaro.topaz.tmc.tas.IntegrationManager;
import com.melsaro.topaz.tmc.util.AuthenticationSyntaxValidator;
import com.melsaro.topaz.tmc.util.AuthenticationSyntaxValidatorFactory;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.util.string;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.ejb.CreateException;

import org.apache.log4j.Category;

public class UserImpl extends TopazStatefulBizProcessDecorator implements UserTBP {
    /**
     * Set by every init overload and used as the USER_ID condition of every later query, so
     * methods called before init query with 0.
     */
    private int _userID;
    /**
     * Login from init; changeUserPassword re-verifies the old password against it and getTimeZone
     * names it in its message.
     */
    private String _login;
    private String _password;
    protected transient Category _category = Log4jCategoryFactory.getInstance(UserImpl.class);
    /**
     * Encoding type of the stored password, read from USER_DBETYPE or from the buffer prefix;
     * _getUserID also overwrites it from the row it reads.
     */
    private int _eType;
    private static final int ADMIN_USER_ID = 1;
    /**
     * Month, day, four-digit year and 24-hour time separated by spaces, as written into
     * USER_LASTENTERED by getLocalTime.
     */
    private final static String TOPAZ_DEFAULT_DATE_FORMAT ="MM dd yyyy HH:mm";

	public void init(String login, String password)
		throws UserUnknownException
	{
		// _getUserID throws UserUnknownException on bad syntax, an unknown login or a wrong
		// password, so the three fields are assigned only after a successful check.
		int userID = _getUserID(login, password);
		_userID = userID;
		_login = login;
		_password = password;

	};    

    public void init(StringBuffer login, StringBuffer password)
        throws UserUnknownException
    {
        // The first character of the buffer is a hex digit giving the encoding type, e.g. "Aqwe"
        // gives _eType 10 and leaves "qwe"; a non-hex first character throws NumberFormatException
        // and an empty buffer throws StringIndexOutOfBoundsException.
        _eType = Integer.parseInt(password.substring(0,1), 16);
        // Deletes in place, so the caller's buffer loses its prefix.
        password.delete(0,1);
        // The remaining characters are passed through string with the parsed type and false; that
        // result, not the raw buffer, is what is checked and stored.
        string pass = new string(password.toString(), _eType, false);

        int userID = _getUserID(login.toString(), pass.toString());
        _userID = userID;
        _login = login.toString();
        _password = pass.toString();
    };
    
    public void init(LoginContext loginCtx) throws UserUnknownException, CreateException
    {
    	try
		{			
			// Identity comes entirely from the validated context; no USERS lookup happens here. A
			// context of another type raises ClassCastException, which the final catch turns into
			// CreateException.
			TopazAuthenticationContext authCtx = (TopazAuthenticationContext) AuthenticationManager.validate(loginCtx);
			
			_eType = authCtx.getEncoding(); 
	        _password = authCtx.getPassword(); 
	        _login = authCtx.getUser();
	        _userID = authCtx.getUserID();
		}
		catch (AuthenticationException e)
		{
			String msg = "Authentication process failed (AuthenticationException): " + e.getMessage();
			_category.warn(msg, e);
			throw new UserUnknownException(msg);
		}
		catch (InitializationException e)
		{
			String msg = "Authentication process failed (InitializationException): " + e.getMessage();
			_category.fatal(msg, e);
			throw new CreateException(msg);
		}
		catch (ProcessingException e)
		{
			String msg = "Authentication process failed (ProcessingException): " + e.getMessage();
			_category.fatal(msg, e);
			throw new CreateException(msg);
		}
		catch (Exception e)
		{
			String msg = "Authentication process failed (UnknownException): " + e.getMessage();
			_category.fatal(msg, e);
			throw new CreateException(msg);
		}	       
    }

	public void init(int userId) throws UserUnknownException, CreateException {

		// Assigned before the query, so a failed lookup still leaves _userID set to the requested
		// value.
		_userID = userId;
		QueryExecutor executor = null;
		SelectQuery select = null;
		 
		 try {
			 select = DatabaseQueryFactory.createSelect("USERS");
			 // Column order here fixes the ResultSet indexes below: 1 is login, 2 password, 3
			 // encoding type.
			 select.addField(DBScheme.MngObj.USERS_cols.USER_LOGIN);
			 select.addField(DBScheme.MngObj.USERS_cols.USER_PASSWORD);
			 select.addField(DBScheme.MngObj.USERS_cols.USER_DBETYPE);
			 
			 select.addCondition(DBScheme.MngObj.USERS_cols.USER_ID, Condition.EQ,
													new BoundParameter("USER_ID"));

			 executor = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
			 Vector params = new Vector(2);
			 // Position 0 holds null and the bound values follow in the order their BoundParameter
			 // placeholders were added, here the single USER_ID.
			 params.add(null);
			 params.add(new Integer(_userID));
			
			 ResultSet rs = executor.executeAndGetResultSet(params);
			 if (rs.next()) {
				 _login = rs.getString(1);
				 // The type is read before column 2 because string needs it to convert the stored
				 // password.
				 _eType = rs.getInt(3);
				 _password = new string(rs.getString(2), _eType, false).toString();
			 }
			 else {
				 String msg = "Can't create a user with Id:" + userId;
				 _category.info(msg);
				 throw new UserUnknownException(msg);
			 }
		}
		  catch (SQLException e) {
			  String msg = "Can't create user object due to a database problem.";
			  _category.error(msg);
			  throw new CreateException(msg);
		  }
		  finally {
		      // Runs on success and on every exception path so query and executor go back to their
		      // pools.
		      DSUtil.recycle(select);
		       DSUtil.recycle(executor);
		  }
	}

    /**
     * Unconditionally reports true.
     */
    public TMCResponse canCreateUser() throws RemoteException {
        return new TMCResponseSuccess(new Boolean(true));
    }

    public TMCResponse changeUserPassword(String oldPassword, String newPassword) throws RemoteException {
        UpdateQuery update = null;
        QueryExecutor exec = null;

        try {
            // Re-checks the old password against the stored row; a mismatch or unknown login
            // throws UserUnknownException, caught below as a failure response, so no update runs.
            _getUserID(_login,oldPassword);         // _getUserID throws an exception if the password is incorrect.
            
            // The new password is passed through string with type 1 and true, and USER_DBETYPE is
            // set to 1 below so later reads convert it back with the same type.
            string newPwd = new string(newPassword,1,true);
            update = DatabaseQueryFactory.createUpdate("USERS");
            update.addCondition(new ConditionImpl(USERS_cols.USER_ID,Condition.EQ, _userID));
            update.addFieldValue(USERS_cols.USER_PASSWORD,newPwd.toString());
            update.addFieldValue(USERS_cols.USER_DBETYPE,1);
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), update);
            exec.execute();

        } catch (UserUnknownException unknown) {
            return (TMCResponse) new TMCResponseFailure(unknown, "Incorrect password given to changeUserPassword");
        } catch (Exception ex) {
            return (TMCResponse) new TMCResponseFailure(ex, "Couldn't update users' record in the database");
        } finally {
            DSUtil.recycle(update);
            DSUtil.recycle(exec);
        }
        return (TMCResponse) new TMCResponseSuccess();
    }

    public TMCResponse getUserID() throws RemoteException {
        // The int ID is widened to a Long inside the response.
        return (TMCResponse)new TMCResponseSuccess(new Long(_userID));
    }

    public TMCResponse getUserName() throws RemoteException {
        // The user name is read from the database on each request.
        WhereClause where = new WhereClauseImpl();
        where.add(new ConditionImpl(DBScheme.MngObj.USERS_cols.USER_ID, Condition.EQ, _userID));
        // Reads USER_NAME for this ID and casts the looked-up value to String.
        String userName = (String)DSUtil.managementDBLookup(USERS_cols.USER_NAME, where);
        return (TMCResponse) new TMCResponseSuccess(userName);
    }

    public TMCResponse getUserLogin() throws RemoteException {
        // Returns the login cached by init without touching the database.
        return (TMCResponse)new TMCResponseSuccess(_login);
    }


	public TMCResponse getUserSettings()
		throws RemoteException
	{
		_category.debug("getting a users' (ID="+_userID+") settings ");

		// Statement numbers passed to invoke within the GetUserSettings API; this overload uses 3,
		// the filtered overload uses 1.
		int API_GET_USER_SETTINGS_USERS_BY_ID = 3;
		int API_GET_USER_SETTINGS_PROFS_BY_ID = 4;

		Hashtable queryMap = new Hashtable();

		DbContext dbCtx = TMCUtil.getManagementDbContext();

		TMCResponse profileRet = null;
		TMCResponse usersRet = null;

		Connection conn = null;
		try {
			InvokeImpl invoke = new InvokeImpl();
			// The API ID is resolved by name on each call; a failure response from that lookup is
			// returned unchanged.
			TMCResponse tempRet = invoke.getApiIdByName("GetUserSettings");
			if (tempRet.isFailure())
				return tempRet;
			Integer apiId = (Integer)tempRet.getRetVal();

			queryMap.put("UserID",String.valueOf(_userID));
			// "%" is passed as the name pattern so only the UserID entry narrows the result.
			queryMap.put("UserName","%");
			int usersStatement = API_GET_USER_SETTINGS_USERS_BY_ID;


			// conn is still null here, so invoke receives a null connection and the finally block
			// has nothing to release.
			usersRet = invoke.invoke(apiId,
				usersStatement,
				queryMap,
				dbCtx,
				conn);

			return usersRet;
		}
		catch (Exception ex)
		{
			// Any exception, including a ClassCastException on the API ID, is logged as fatal and
			// returned as a failure response.
			_category.fatal(ex.getMessage(), ex);
			return (TMCResponse) new TMCResponseFailure(ex, "Failed to 'invoke' in getProfileSettings");
		} finally {


			if (conn != null) {
				try {
					// A failure to return the connection is only logged, so it never replaces the
					// response already chosen.
					DSUtil.releaseConnection(dbCtx,conn);
				} catch (java.lang.Exception ex) {
					_category.error("Couldn't release connection back to the pool.",ex);
				}
			}
		}

	}


	public TMCResponse getUserSettings(String userNameFilter)
		throws RemoteException
	{
		_category.debug("getting a list of user's settings with a name filter of " + userNameFilter);
		int API_GET_USER_SETTINGS_USERS = 1;
		Hashtable queryMap = new Hashtable();

		DbContext dbCtx = TMCUtil.getManagementDbContext();

		TMCResponse usersRet = null;
		Connection conn = null;
		try {

			InvokeImpl invoke = new InvokeImpl();
			TMCResponse tempRet = invoke.getApiIdByName("GetUserSettings");
			if (tempRet.isFailure())
				return tempRet;
			Integer apiId = (Integer)tempRet.getRetVal();

			String userFilter;
			// A null or empty filter becomes "%"; e.g. null gives "%", while "adm%" is passed
			// through unchanged.
			if ((userNameFilter != null) &&
				!userNameFilter.equals(""))
			{
				userFilter = userNameFilter;
			}
			else
			{
				userFilter = "%";
			}

			queryMap.put("User_ID", String.valueOf(_userID));
			queryMap.put("UserName", userFilter);
			int usersStatement = API_GET_USER_SETTINGS_USERS;

			// A pooled connection is taken before invoke and released in finally, including when
			// invoke throws.
			conn = DSUtil.getConnection(dbCtx);
			usersRet = invoke.invoke(apiId,
				usersStatement,
				queryMap,
				dbCtx,
				conn);

			return usersRet;
		}
		catch (Exception ex)
		{
			_category.fatal(ex.getMessage(), ex);
			return (TMCResponse) new TMCResponseFailure(ex, "Failed to 'invoke' in getProfileSettings");
		} finally {

			if (conn != null) {
				try {
					DSUtil.releaseConnection(dbCtx,conn);
				} catch (java.lang.Exception ex) {
					_category.error("Couldn't release connection back to the pool.",ex);
				}
			}
		}
	}


    public TMCResponse renameUser(String newName) throws RemoteException {
        // Query and executor are built outside the try, so only failures from execute are turned
        // into a failure response.
        UpdateQuery update = DatabaseQueryFactory.createUpdate("USERS");
        update.addCondition(new ConditionImpl(USERS_cols.USER_ID,Condition.EQ, _userID));
        update.addFieldValue(USERS_cols.USER_NAME,newName);
        QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), update);
        try {
            exec.execute();
        } catch (Exception ex) {
            return (TMCResponse) new TMCResponseFailure(ex, "Couldn't update users' record in the database");
        }
        return (TMCResponse) new TMCResponseSuccess();
    }

	public TMCIntegerResponse updateUserData(String fullname, String password)
        throws RemoteException
    {
        HashMap primaryKey = new HashMap();
        // primaryKey selects the row to change; newValues repeats USER_ID with the same value
        // alongside the changed columns.
        primaryKey.put("USER_ID",String.valueOf(_userID));

        HashMap newValues = new HashMap();
        newValues.put("USER_ID",String.valueOf(_userID));
        // A null argument leaves that column out of newValues, so the stored name or password
        // stays as it was.
        if (fullname != null)
			newValues.put("USER_NAME",fullname);
        if (password != null)
        {
            // Same conversion as changeUserPassword: type 1 with true, and USER_DBETYPE set to 1
            // to match.
            string p = new string(password,1,true);
            newValues.put("USER_PASSWORD",p.toString());
            newValues.put("USER_DBETYPE",new Integer(1));
        }

        HashMap newKey = null;
        DbContext dbCtx = TMCUtil.getManagementDbContext();
        try
        {
            newKey = DSUtil.setRecord(primaryKey, newValues, "USERS", dbCtx);
        }
        catch (Exception e)
        {
            // Result codes: -1 when setRecord throws, -3 when it returns null, otherwise the user
            // ID.
            return new TMCIntegerResponse(-1L,"Can't set user data: " + e.getMessage());
        }
		
        if (newKey == null)
        {
            return new TMCIntegerResponse(-3L,"Can't set user data. Group might be added."); 
        }

        return new TMCIntegerResponse(new Integer(_userID));
    }

    /**
     * Verifies a login and password against USERS and returns the row's USER_ID, or throws
     * UserUnknownException; every init path except the LoginContext and ID overloads, and
     * changeUserPassword, depend on it.
     */
    private int _getUserID(String login, String password)
        throws UserUnknownException
    {
        int rslt = -1;
        SelectQuery select = null;
        QueryExecutor exec = null;		

        AuthenticationSyntaxValidator syntaxValidator = AuthenticationSyntaxValidatorFactory.getInstance();
        // Syntax is checked before any database work, so malformed input fails fast with a
        // specific message.
        if (!syntaxValidator.userLoginSyntaxValid(login))
        {
        	throw new UserUnknownException("Login name syntax is invalid.");
        }
        if (!syntaxValidator.passwordSyntaxValid(password))
        {
        	throw new UserUnknownException("Password syntax is invalid.");
        }

        select = DatabaseQueryFactory.createSelect("USERS");
        select.addField(DBScheme.MngObj.USERS_cols.USER_ID);
        select.addField(DBScheme.MngObj.USERS_cols.USER_PASSWORD);
        select.addField(DBScheme.MngObj.USERS_cols.USER_DBETYPE);
        // Only the first returned row is examined, so if several rows shared a login only that one
        // would be checked.
        select.addCondition(DBScheme.MngObj.USERS_cols.USER_LOGIN, Condition.EQ, new BoundParameter("login"));

        Vector params = new Vector(2);
        params.add(null);
        params.add(login);
        String failureMsg = null;
        try {			
        	exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet(params);
            if (rs.next())
            {
            	rslt = rs.getInt(1);
            	// Set as a side effect even when the password then turns out wrong.
            	_eType = rs.getInt(3);

            	// The stored password is passed through string with the row's type and false and
            	// compared with the given text through string.equals.
            	string passwordInDB = new string(rs.getString(2),_eType,false);
            	if(!passwordInDB.equals(password))
            	{
            		// -1 is the failure marker checked after the finally block; failureMsg records
            		// which case occurred.
            		rslt = -1 ;
            		failureMsg = "The given user's password is incorrect";
            	}
            }
            else
            {
                failureMsg = new StringBuffer("Unable to find the user in the database (user login='").append(login).append("').").toString();
                rslt = -1;
            }
        }
        catch (Throwable t) {
            String msg = "Failed to get the user ID from the database. This may cause the login of the user to fail. This may happen when the JDBC driver you are using has not been tested by Acme Software, the database connection had errors, or an other reason. See the following stack trace for more information.";
            _category.fatal(msg,t);
            throw new UserUnknownException(msg+EnhString.getStackTrace(t));
        }
        finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }

        // Raised after the finally block so query and executor are already recycled when the
        // exception leaves.
        if (-1 == rslt) {
            throw new UserUnknownException(failureMsg);
        }
        return rslt;
    }

    private String getLocalTime() {
        Date dt = new Date();

        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe;
        // Locale.US fixes the output, and the JVM default time zone applies.
        SimpleDateFormat dateFormat = new  SimpleDateFormat(TOPAZ_DEFAULT_DATE_FORMAT, Locale.US);
        return dateFormat.format(dt);
    }

    public TMCResponse userSuccessfullyLoggedIn() throws RemoteException {
        UpdateQuery update = DatabaseQueryFactory.createUpdate("USERS");
        // USER_LASTENTERED receives the formatted local time as text.
        update.addFieldValue(USERS_cols.USER_LASTENTERED, getLocalTime());
        update.addCondition(USERS_cols.USER_ID,Condition.EQ,_userID);
        QueryExecutor exec = null;
        try {
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), update);
            exec.execute();
        } catch (Exception ex) {
            _category.error("Couldn't update the last entered colomn in the users table",ex);
            return (TMCResponse) new TMCResponseFailure(ex, "Couldn't update the last entered colomn in the users table");
        } finally {
            // If create threw, exec is null and the NullPointerException from recycle is swallowed
            // by the empty catch.
            try {exec.recycle();} catch (Exception exp) {}
        }
        return (TMCResponse) new TMCResponseSuccess();
    }

    public TMCTimeZoneResponse getTimeZone() throws RemoteException, TMCInconsistentApplicationStateException {
        TMCTimeZoneResponse resp = null;
        try {
            // A missing user row raises TMCInconsistentApplicationStateException, which is
            // declared and not caught here.
            Object tzIDObject = getUserField(USERS_cols.USER_TIMEZONE);
            // A null or empty stored value yields the -7 response instead of a time zone.
            if (null != tzIDObject && !tzIDObject.equals("")) {
                String tzID = (String)tzIDObject;

                TimeZone tz = null;
                try {
                    // TimeZone.getTimeZone returns GMT for an unrecognised ID rather than
                    // throwing, so an invalid stored value produces a GMT response.
                    tz = TimeZone.getTimeZone(tzID);
                    resp = new TMCTimeZoneResponse(tz);
                } catch (Exception e) {
                    _category.warn( "can't convert user's timezone to a TimeZone instance.", e);
                    resp = new TMCTimeZoneResponse(e,"failed to get the user's time zone due to a SQLException. Message is:'" + e.getMessage()+ " Nested exception is: "+ EnhString.getStackTrace(e));
                }

            } else {
                // no ID set.
                resp = new TMCTimeZoneResponse(-7L, "The TimeZone field is not declared for user '"+_login+"' in the database.");
            }
        } catch (SQLException e) {
            resp = new TMCTimeZoneResponse(e, "failed to get the user's time zone due to a SQLException. Message is:'" + e.getMessage() + " Nested exception is: " + EnhString.getStackTrace(e));
        }
        return resp;
    }

    public TMCResponse setTimeZone(TimeZone timeZone) throws RemoteException {
        TMCResponse resp = null;
        try {
            // Stores the time zone's ID string; a null argument raises NullPointerException, which
            // is not caught.
            updateUserField(USERS_cols.USER_TIMEZONE, timeZone.getID());
            resp = new TMCResponseSuccess();
        } catch (SQLException e) {
            String msg = "Failed to set the user's time zone due to a SQLException. User ID="+_userID;
            _category.error(msg, e);
            resp = new TMCResponseFailure(e,msg);
        }
        return resp;
    }

    public TMCLocaleResponse getLocale() throws RemoteException   {
        SelectQuery select = null;
        QueryExecutor executor = null;
        TMCLocaleResponse resp = null;

        try {
            DbContext dbCtx = TMCUtil.getManagementDbContext();

            select = DatabaseQueryFactory.createSelect("USERS");
            select.addField(USERS_cols.USER_LOCALE_LANG);
            select.addField(USERS_cols.USER_LOCALE_COUNTRY);

            // Language is column 1 and country column 2 of the result.
            select.addCondition(USERS_cols.USER_ID, Condition.EQ, new BoundParameter("userID"));

            Vector params = new Vector(2);
            params.add(null);
            params.add(new Integer(_userID));
			executor = QueryExecutorFactory.create(dbCtx, select);
            ResultSet rs = executor.executeAndGetResultSet(params);
            if (rs.next()) {
                String language = rs.getString(1);
                // A null or empty language means no locale; the response carries -7.
                if (rs.wasNull() || null == language || language.length() == 0) {
                    resp = new TMCLocaleResponse(-7L,"Locale is not set for this user");
                } else {
                    String country = rs.getString(2);
                    // A missing country becomes "", e.g. language "fr" with a null country gives
                    // Locale("fr", "").
                    if (null == country)
                        country = "";

                    Locale locale = new Locale(language,country);
                    resp = new TMCLocaleResponse(locale);
                }
            } else {
                // no result found!
                _category.fatal("User was not found in the Users table. User ID="+_userID);
                resp = new TMCLocaleResponse(-6L, "User Doesn't exist");
            }
        } catch (SQLExceptionTMC e) {
            resp = new TMCLocaleResponse(e,"Failed to get the locale for the user. User ID="+_userID);
        } catch (SQLException e) {
            _category.error("Failed to get the locale for the user. User ID="+_userID,e);
            resp = new TMCLocaleResponse(e,"Failed to get the locale for the user. User ID="+_userID);
        } finally {
            // Recycle failures of the executor are ignored so they never replace the response.
            if (null != select) select.recycle();
            try { if (null != executor) executor.recycle(); } catch (SQLExceptionTMC e) {};
        }

        return resp;
    }

    public TMCLocaleResponse setLocale(Locale locale) throws RemoteException   {
        // Rejects null before any query is built.
        if (null == locale) {
            throw new IllegalArgumentException("Locale must not be null when calling setLocale");
        }

        TMCLocaleResponse resp = null;

        UpdateQuery query = DatabaseQueryFactory.createUpdate("USERS");
        QueryExecutor executor = null;
        try {
            DbContext dbCtx = TMCUtil.getManagementDbContext();

            query.addFieldValue("USER_LOCALE_COUNTRY", new BoundParameter("country"));
            query.addFieldValue("USER_LOCALE_LANG", new BoundParameter("lang"));

            query.addCondition(USERS_cols.USER_ID,Condition.EQ,new BoundParameter("userID"));

            Vector params = new Vector(5);
            params.add(null);
            // Values must follow the placeholder order: country, then language, then the USER_ID
            // condition.
            params.add(locale.getCountry());  // order is important here
            params.add(locale.getLanguage());
            params.add(new Integer(_userID));
			executor = QueryExecutorFactory.create(dbCtx, query);
            executor.execute(params);
            // On success the given locale is echoed back rather than re-read.
            resp = new TMCLocaleResponse(locale);
        } catch (SQLExceptionTMC e) {
            resp = new TMCLocaleResponse(e,"Failed to get the locale for the user. User ID="+_userID);
        } catch (SQLException e) {
            _category.error("Failed to get the locale for the user. User ID="+_userID,e);
            resp = new TMCLocaleResponse(e,"Failed to get the locale for the user. User ID="+_userID);
        } finally {
            if (null != query) query.recycle();
            try { if (null != executor) executor.recycle(); } catch (SQLExceptionTMC e) {};
        }
        return resp;
    }

    public TMCResponse setAutoRefreshTime(int timeInSeconds) throws RemoteException {
        TMCResponse resp = null;
        try {
            // Stored as the decimal text of the seconds value.
            updateUserField(USERS_cols.USER_SITE_REF_INTERVAL, String.valueOf(timeInSeconds));
            resp = new TMCResponseSuccess();
        } catch (SQLException e) {
            String msg = "Failed to set the user's auto refresh time due to a SQLException. User ID="+_userID;
            _category.error(msg, e);
            resp = new TMCResponseFailure(e,msg);
        }
        return resp;
    }

    public TMCIntegerResponse getAutoRefreshTime() throws RemoteException {
        TMCIntegerResponse resp = null;
        try {
            // The column object is cast to Integer; a value of another type raises
            // ClassCastException, which is not caught here.
            resp = new TMCIntegerResponse((Integer)getUserField(USERS_cols.USER_SITE_REF_INTERVAL));
        } catch (TMCInconsistentApplicationStateException e) {
            String msg = "Failed to get the user's auto refresh time due to a TMCInconsistentApplicationStateException. User ID="+_userID;
            _category.error(msg, e);
            resp = new TMCIntegerResponse(e,msg);
        } catch (SQLException e) {
            String msg = "Failed to get the user's auto refresh time due to a SQLException. User ID="+_userID;
            _category.error(msg, e);
            resp = new TMCIntegerResponse(e,msg);
        }
        return resp;
    }

    public TMCResponse setCalendarStartDay(int firstDayInWeek) throws RemoteException{
        TMCResponse resp = null;
        try {
            // Stored as the decimal text of the day number.
            updateUserField(USERS_cols.USER_CALENDAR_START_DAY, String.valueOf(firstDayInWeek));
            resp = new TMCResponseSuccess();
        } catch (SQLException e) {
            String msg = "Failed to set the user's calendar start day due to a SQLException. User ID="+_userID;
            _category.error(msg, e);
            resp = new TMCResponseFailure(e,msg);
        }
        return resp;
    }

    public TMCIntegerResponse getCalendarStartDay() throws RemoteException {
        TMCIntegerResponse resp = null;
        try {
            // Same Integer cast as getAutoRefreshTime.
            resp = new TMCIntegerResponse((Integer)getUserField(USERS_cols.USER_CALENDAR_START_DAY));
        } catch (TMCInconsistentApplicationStateException e) {
            String msg = "Failed to get the user's calendar start day time due to a TMCInconsistentApplicationStateException. User ID="+_userID;
            _category.error(msg, e);
            resp = new TMCIntegerResponse(e,msg);
        } catch (SQLException e) {
            String msg = "Failed to get the user's calendar start day due to a SQLException. User ID="+_userID;
            _category.error(msg, e);
            resp = new TMCIntegerResponse(e,msg);
        }
        return resp;
    }

    public TMCResponse setPrintingPaperSize(int paperSizeIndex) throws RemoteException {
        TMCResponse resp = null;
        try {
            // Stored as the decimal text of the index.
            updateUserField(USERS_cols.USER_PRINTING_PAPER_SIZE, String.valueOf(paperSizeIndex));
            resp = new TMCResponseSuccess();
        } catch (SQLException e) {
            String msg = "Failed to set the user's prefered printing paper size due to a SQLException. User ID="+_userID;
            _category.error(msg, e);
            resp = new TMCResponseFailure(e,msg);
        }
        return resp;
    }

    public TMCIntegerResponse getPrintingPaperSize() throws RemoteException {
        TMCIntegerResponse resp = null;
        try {
            // Same Integer cast as the other numeric getters.
            resp = new TMCIntegerResponse((Integer)getUserField(USERS_cols.USER_PRINTING_PAPER_SIZE));
        } catch (TMCInconsistentApplicationStateException e) {
            String msg = "Failed to get the user's prefered printing paper size due to a TMCInconsistentApplicationStateException. User ID="+_userID;
            _category.error(msg, e);
            resp = new TMCIntegerResponse(e,msg);
        } catch (SQLException e) {
            String msg = "Failed to get the user's prefered printing paper size due to a SQLException. User ID="+_userID;
            _category.error(msg, e);
            resp = new TMCIntegerResponse(e,msg);
        }
        return resp;
    }

    /**
     * Writes one USERS column for this user on the caller's connection; it does not release the
     * connection, which stays owned by the caller.
     */
    private void updateUserField(Field field, String value, Connection conn) throws SQLException {
        UpdateQuery query = DatabaseQueryFactory.createUpdate("USERS");
        QueryExecutor executor = null;
        try {
            DbContext dbCtx = TMCUtil.getManagementDbContext();

            query.addFieldValue(field, new BoundParameter("generic"));
            query.addCondition(USERS_cols.USER_ID,Condition.EQ,new BoundParameter("userID"));

            Vector params = new Vector(3);
            params.add(null);
            // The value is bound first and the user ID second, matching the order of the field
            // placeholder and the condition.
            params.add(value);  // order is important here
            params.add(new Integer(_userID));
			executor = QueryExecutorFactory.create(dbCtx, conn, query);
            executor.execute(params);
        } finally {
            if (null != query) query.recycle();
            try { if (null != executor) executor.recycle(); } catch (SQLExceptionTMC e) {};
        }
    }

    /**
     * Takes a pooled connection, delegates to the three-argument overload and releases the
     * connection in finally.
     */
    private void updateUserField(Field field, String value) throws SQLException {
        Connection conn = null;
        DbContext dbCtx = null;
        try {
            dbCtx = TMCUtil.getManagementDbContext();
            conn = DSUtil.getConnection(dbCtx);
            updateUserField(field,value,conn);
        } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
            SQLException se = new SQLExceptionTMC(new SQLException(), "Error getting connection from pool");
            throw se;
        } finally {
            if (null != conn) {
                DSUtil.releaseConnection(dbCtx,conn);
            }
        }
    }

    /**
     * Read counterpart of the two-argument updateUserField: the finally block releases the
     * connection even though the value is returned from inside the try.
     */
    private Object getUserField(Field field) throws SQLException, TMCInconsistentApplicationStateException {
        Connection conn = null;
        DbContext dbCtx = null;
        try {
            dbCtx = TMCUtil.getManagementDbContext();
            conn = DSUtil.getConnection(dbCtx);
            return getUserField(field,conn);

        } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
            SQLException se = new SQLExceptionTMC(new SQLException(), "Error getting connection from pool");
            throw se;
        } finally {
            if (null != conn) {
                DSUtil.releaseConnection(dbCtx,conn);
            }
        }
    }

    /**
     * Returns column 1 of this user's row as the object produced by
     * DSUtil.getResultSetColumnObject.
     */
    private Object getUserField(Field field, Connection conn) throws SQLException, TMCInconsistentApplicationStateException {
        SelectQuery query = DatabaseQueryFactory.createSelect("USERS");
        QueryExecutor executor = null;
        try {
            DbContext dbCtx = TMCUtil.getManagementDbContext();

            query.addField(field);
            query.addCondition(USERS_cols.USER_ID,Condition.EQ,new BoundParameter("userID"));

            Vector params = new Vector(2);
            params.add(null);
            params.add(new Integer(_userID));  // order is important here
                        
			executor = QueryExecutorFactory.create(dbCtx, conn, query);
            ResultSet rs = executor.executeAndGetResultSet(params);
            if (rs.next()) {
                return DSUtil.getResultSetColumnObject(rs,1);
            } else {
                // A missing row means the user no longer exists, reported as
                // TMCInconsistentApplicationStateException rather than a null value.
                throw new TMCInconsistentApplicationStateException("User record was not found when working with it. User was probably deleted.");
            }
        } finally {
            if (null != query) query.recycle();
            try { if (null != executor) executor.recycle(); } catch (SQLExceptionTMC e) {};
        }
    }

    public TMCResponse setStaticFilters(int profileID, int[] dimensionIDs, int[][] excludedIDs) throws RemoteException {
        TMCResponse resp = null;
        ProfileTBP profile = null;
        try {
            TMCResponse tmpResp = null;
            // The profile is created only to obtain its DbContext, where StaticFilterHelper writes
            // this user's filters.
            profile = ProfileFactory.create(profileID);

            tmpResp = profile.getDbContext();
            if(tmpResp.isFailure()) {
                _category.error("Failed to perform setStaticFilters because failed to get the profile's DbContext." + tmpResp);
                // The early return still runs the finally block, so the profile is removed.
                return tmpResp;
            }
            DbContext profDbCtx = (DbContext)tmpResp.getRetVal();

            StaticFilterHelper filterHelper = StaticFilterHelper.getInstance();
			
            if (filterHelper == null)
            	_category.error("failed to get a StaticFilterHelper");
			
            resp = filterHelper.setStaticFilters(_userID,profileID,profDbCtx,dimensionIDs,excludedIDs);

        } catch (Exception e) {
            String msg = "Failed to perform setStaticFilters due to an exception.";
            _category.error(msg,e);
            resp = new TMCResponseFailure(e, msg);
        } finally {
            // Removal failures are logged as warnings and do not change the response.
            if (null != profile) {
                try {
                    profile.remove();
                } catch (Exception e) {
                    _category.warn("Failed to remove the ProfileTBP due to an exception",e);
                }
            }
        }

        return resp;
    }
	
	/**
	 * Includes global filters along with this user's own.
	 */
	public TMCResponse getStaticFilters(int profileID, int[] dimensionIDs)
		throws RemoteException
	{
		return getStaticFilters(profileID, dimensionIDs, true);
	}
	
	/**
	 * Passes false so only filters set for this user are returned.
	 */
	public TMCResponse getUserOnlyStaticFilters(int profileID, int[] dimensionIDs)
		throws RemoteException
	{
		return getStaticFilters(profileID, dimensionIDs, false);
		
	}
	
	private TMCResponse getStaticFilters(int profileID, 
										int[] dimensionIDs,
										boolean bIncludeGlobal)
		throws RemoteException
		{
        TMCResponse resp = null;
        ProfileTBP profile = null;
        try {
            TMCResponse tmpResp = null;
            profile = ProfileFactory.create(profileID);

            tmpResp = profile.getDbContext();
            if(tmpResp.isFailure()) {
                _category.error("Failed to perform setStaticFilters because failed to get the profile's DbContext." + tmpResp);
                return tmpResp;
            }
            DbContext profDbCtx = (DbContext)tmpResp.getRetVal();
			
            // bIncludeGlobal is passed through to the helper unchanged.
            resp = StaticFilterHelper.getInstance().getStaticFilters(_userID,profileID,profDbCtx, dimensionIDs, bIncludeGlobal);
	

        } catch (Exception e) {
            String msg = "Failed to perform setStaticFilters due to an exception.";
            _category.error(msg,e);
            resp = new TMCResponseFailure(e, msg);
        } finally {
            if (null != profile) {
                try {
                    profile.remove();
                } catch (Exception e) {
                    _category.warn("Failed to remove the ProfileTBP due to an exception",e);
                }
            }
        }
        return resp;
    }

    public TMCStringResponse getUserDefaultReport() throws RemoteException {
        TMCStringResponse resp = null;
        try {
            // The column object is cast to String.
            String reportID = (String)getUserField(USERS_cols.USER_DEFAULT_REPORT_NAME);
            resp = new TMCStringResponse(reportID);
        } catch (TMCInconsistentApplicationStateException e) {
            String msg = "Failed to get the user's default report due to a TMCInconsistentApplicationStateException. User ID="+_userID;
            _category.error(msg, e);
            resp = new TMCStringResponse(e,msg);
        } catch (SQLException e) {
            String msg = "Failed to get the user's default report due to a SQLException. User ID="+_userID;
            _category.error(msg, e);
            resp = new TMCStringResponse(e,msg);
        }
        return resp;
    }

    public TMCResponse setUserDefaultReport(String reportName) throws RemoteException {
        try {
            // A SQLException, including a pool failure wrapped by updateUserField, becomes a
            // failure response without logging.
            this.updateUserField(USERS_cols.USER_DEFAULT_REPORT_NAME, reportName);
        } catch (java.sql.SQLException ex) {
            return new TMCResponseFailure(ex, "Can't update user default Report ID.");
        }
        return new TMCResponseSuccess();
    }
	
	/**
	 * This and the following methods only call IntegrationManager.apiNotSupported with an empty
	 * message and then return null, so a caller that gets past that call receives null.
	 */
	public TMCResponse setProfilesWithFilter(long[] profileIDs, int profileTypesMask)
    	throws RemoteException
	{
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
	}
	
	public TMCResponse setProfiles(long[] profileIDs)
		throws RemoteException
	{
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
	}

	public TMCResponse getCustomReports(boolean getRDL, boolean getJSP, int reportTypesMask)
		throws RemoteException
	{
		IntegrationManager.getInstance().apiNotSupported("");
			return null;
	}
	
	public TMCResponse getCustomReports(boolean getRDL, boolean getJSP, int reportTypesMask, int customerIDFilter)
		throws RemoteException
	{
		IntegrationManager.getInstance().apiNotSupported("");
			return null;
	}

	public TMCResponse getUserPermissions()
		throws RemoteException
	{
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
	}

	public TMCResponse removeProfile(long profileId)
		throws RemoteException
	{
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
	}

	public TMCResponse getActiveProfiles()
		throws SQLException, RemoteException
	{
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
	}

	public TMCResponse addProfiles(int[] profileIDs)
		throws RemoteException
	{
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
	}

	public TMCResponse getCustomReport(int reportID)
		throws RemoteException
	{
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
	}

	public TMCResponse addProfile(long profileId)
		throws RemoteException
	{
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
	}

	public TMCResponse setActiveProfiles(ArrayList profileIDs)
		throws RemoteException
	{
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
	}

	/**
	 * Declared to return TMCBooleanResponse, but, like the others, yields null once
	 * apiNotSupported returns.
	 */
	public TMCBooleanResponse deleteCustomReport(int reportID)
		throws RemoteException
	{
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
	}
	
	public TMCResponse getProfiles(int profileTypesMask, String profileNameFilter, int customerIDFilter, boolean sortByName)
		throws RemoteException
	{
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
	}


	public TMCResponse updateUserPermission(int permission)
		throws RemoteException
	{
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
	}
	
    /**
     * The by-type and no-argument getLastUsedProfileID overloads are both handled the same way.
     */
    public TMCIntegerResponse getLastUsedProfileID(int profileType)
        throws RemoteException
    {
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
    }
        
    public TMCIntegerResponse getLastUsedProfileID()
        throws RemoteException
    {
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
    }
  
    public TMCIntegerResponse setCustomReport(UserReportDefinition reportDef, int customerIDFilter)
		throws RemoteException
	{
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
	}

	public TMCResponse canUseProfile(long profileID)
		throws RemoteException
	{
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
	}
    
	/**
	 * Returns a plain ArrayList, so the null reaches the caller as the list itself.
	 */
	public ArrayList getProfiles(int profileTypesMask, int customerId, boolean onlyActiveProfiles)
		throws SQLException, RemoteException
	{
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
	}
	
	public TMCResponse getProfiles(int profileTypesMask, String profileNameFilter, int customerIDFilter)
		throws RemoteException
	{
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
	}

   public TMCResponse setLastUsedProfileID(int profileType, int profileID)
		throws RemoteException
   {
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
   }
    public TMCResponse getProfiles(boolean onlyActiveProfiles)
        throws SQLException, RemoteException
    {
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
    }
   public TMCResponse removeProfiles(int[] profileIDs)
		throws RemoteException
   {
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
   }
   public TMCResponse getProfiles(int profileTypesMask, String profileNameFilter)
		throws RemoteException
   {
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
   }

   public TMCIntegerResponse setCustomReport(UserReportDefinition reportDef)
		throws RemoteException
   {
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
   }

   /**
    * Unlike updateUserData(String, String), the overload that takes a permission is not supported.
    */
   public TMCIntegerResponse updateUserData(String fullname, String password, long permission)
		throws RemoteException
   {
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
   }

	public TMCResponse setLastUsedProfileID(int profileID)
		throws RemoteException
	{
		IntegrationManager.getInstance().apiNotSupported("");
		return null;
	}

}
