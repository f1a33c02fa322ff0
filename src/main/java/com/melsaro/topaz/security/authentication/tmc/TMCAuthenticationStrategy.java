/*
 * Checks a TMC login against the USERS table of the management database and returns a
 * TMCAuthenticationContext holding the user, password, encryption type and user ID. validate
 * optionally splits an encrypted password into a type digit and a body, then calls _getUserID,
 * which checks syntax, looks up the row by login and compares the stored password, converted with
 * the stored type, against the given one. Any failure inside validate's try block reaches the
 * caller as an AuthenticationException.
 */
package com.melsaro.topaz.security.authentication.tmc;

import com.melsaro.security.ProcessingException;
import com.melsaro.security.authentication.AuthenticationContext;
import com.melsaro.security.authentication.AuthenticationException;
import com.melsaro.security.authentication.AuthenticationStrategy;
import com.melsaro.security.authentication.LoginContext;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.AuthenticationSyntaxValidator;
import com.melsaro.topaz.tmc.util.AuthenticationSyntaxValidatorFactory;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.util.string;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Category;

/** 
 * Implements AuthenticationStrategy for TMC
 */
public class TMCAuthenticationStrategy implements AuthenticationStrategy 
{
  /**
   * The category
   */
  private Category _category;
  /**
   * Initializes an TMCAuthenticationStrategy object.
   */
  public TMCAuthenticationStrategy()
  {
	  super();
	  _category = Log4jCategoryFactory.getInstance(getClass());
  }
  
  public AuthenticationContext validate(LoginContext loginCtx) 
	  throws AuthenticationException, ProcessingException
  {
    // The cast runs before the try block, so a LoginContext of another type raises
    // ClassCastException rather than AuthenticationException.
    TMCLoginContext tmcLoginCtx = (TMCLoginContext) loginCtx;
    String user = null;
    String password = null;
    int eType = 0;
    int userID = 0;

    try 
    {
      user = tmcLoginCtx.getLogin();
      password = tmcLoginCtx.getPassword();

      if (tmcLoginCtx.isEncrypted())
      {
        StringBuffer sbPassword = new StringBuffer(password); 
        // The first character is read as one hex digit giving the type; for example, "3abc" gives
        // eType 3 and a body of "abc". A non-hex first character or an empty password throws here
        // and is wrapped below. For unencrypted logins eType stays 0.
        eType = Integer.parseInt(sbPassword.substring(0,1),16);
        sbPassword.delete(0,1);
        password = new string(sbPassword.toString(),eType,false).toString(); 
      }

      userID = _getUserID(user,password);
    }
    catch (Exception e)
	  {
      throw new AuthenticationException(e);
	  }

	  TMCAuthenticationContext authCtx = 
        new TMCAuthenticationContext(user,password,eType,userID);
	
	  return authCtx;
  }

  /**
   * Returns the USER_ID of the matching row. -1 marks "not found" or "wrong password" until the
   * final check turns it into an exception.
   */
  private int _getUserID(String login,String password) throws UserUnknownException
  {
    int rslt = -1;
    ResultSet rs = null;
    SelectQuery select = null;
    QueryExecutor exec = null;
    AuthenticationSyntaxValidator syntaxValidator = 
          AuthenticationSyntaxValidatorFactory.getInstance();

    // check syntax validity
    if (!syntaxValidator.userLoginSyntaxValid(login))
      throw new UserUnknownException("Login name syntax is invalid.");

    if (!syntaxValidator.passwordSyntaxValid(password))
      throw new UserUnknownException("Password syntax is invalid.");
    
    // The order of the fields sets the column indexes read below: 1 is the ID, 2 the stored
    // password and 3 its encryption type.
    select = DatabaseQueryFactory.createSelect("USERS");
    select.addField(DBScheme.MngObj.USERS_cols.USER_ID);
    select.addField(DBScheme.MngObj.USERS_cols.USER_PASSWORD);
    select.addField(DBScheme.MngObj.USERS_cols.USER_DBETYPE);
    select.addCondition(DBScheme.MngObj.USERS_cols.USER_LOGIN,Condition.EQ,new BoundParameter("login"));

    Vector paramValues = new Vector(2);
    paramValues.add(0,null); //first slot left empty, the login is bound next
    paramValues.add(1,login); 
    int eType;
    String failureMsg = null;
    try {
      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
      rs = exec.executeAndGetResultSet(paramValues); 
      // Only the first row returned for the login is examined.
      if (rs.next())
      {
        rslt = rs.getInt(1);
        eType = rs.getInt(3);
        // The stored password is converted using the type held in its own row, not the eType
        // parsed in validate.
        string passwordInDB = new string(rs.getString(2),eType,false);
        if (!passwordInDB.equals(password))
        {
          rslt = -1;
          failureMsg = "The given user's password is incorrect";
        }
      }
      else
      {
        failureMsg = 
            "Unable to find the user in the database (user login=\'" +
             login + "\').";
        rslt = -1;
      }
    }
    catch (Throwable t)
    {
      String msg = "Failed to get the user ID from the database. This may cause the login of the user to fail. This may happen when the JDBC driver you are using has not been tested by Acme Systems, the database connection had errors, or an other reason. See the following stack trace for more information.";
      _category.fatal(msg, t);
      throw new UserUnknownException(msg + EnhString.getStackTrace(t));
    }
    finally
    {
      // Recycling runs on success and on failure.
      DSUtil.recycle(exec);
      DSUtil.recycle(select);
    }  

    // Both failure branches set failureMsg, so the exception always carries the matching reason.
    if (-1 == rslt)
      throw new UserUnknownException(failureMsg);
    
    return rslt;
  }
}
