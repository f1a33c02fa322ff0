package com.melsaro.topaz.tmc.bizprocess.invoke;

import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLObject;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.DateAdd;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull;
import com.melsaro.topaz.tmc.datastore.sql.functions.Now;
import com.melsaro.topaz.tmc.datastore.sql.functions.ToUpper;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.FailureInfo;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.util.string;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.TopazFormatsConverter;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.apache.log4j.Category;
import org.w3c.dom.Element;

/**
 * Runs SQL templates stored in the management DB against a caller-supplied connection. Templates
 * may hold generic functions in {...} and parameter tokens in $...$, and both are resolved before
 * execution.
 */
public class InvokeImpl extends TopazStatelessBizProcessDecorator implements InvokeTBP {
    /*
     * F I E L D S
     **************/
    private static final int TMC_APIS_DEFAULT_ID = -1;
	/**
	 * getApiNames reports each of these names with TMC_APIS_DEFAULT_ID (-1), after the names read
	 * from API_TYPES.
	 */
	private static final String[] TMC_APIS = {
	    "getAllRecipients",
		"insertRecipientByCustomer",
		"getCustomerRecipientsInfo",
		"setProfileCounter",
		"getCustomersWithDuplicateRecipients",
		"getNotificationProviders",
		"getSystemKey",
		"getTransactionsList",
		"getLocations",
		"getOrganizations",
		"getScripts",
		"getDowntimeStatus",
		"getMaxEventNumerator",
		"getMaxSampleNumerator",
		"getTransactionsRawData",
		"getSampleRawData",
	    "getProfilesActions",
	    "getDbContext",
	    "rcaGetProfilesByCustomer",
	    "rcaGetProfileGroups",
	    "rcaGetCustomersByUser",
	    "rcaCopyDefaultRules",
	    "addCustomerFullDefaultModel",
	    "getTransactionsAsResultSet",
	    "setProfileOffset",
	    "getProfileOffset"
		};
    /**
     * Only SELECT gets its own path in invoke. Every other non-zero type, including INSERT, UPDATE
     * and DELETE, goes through executeUpdate.
     */
    private static final int QUERY_TYPE_SELECT = 1;
    private static final int QUERY_TYPE_INSERT = 2;
    private static final int QUERY_TYPE_UPDATE = 3;
    private static final int QUERY_TYPE_DELETE = 4;
    /**
     * If the caller omits this parameter, insertArgumentsToStatement puts "1" into the caller's
     * own Hashtable.
     */
    private static final String DBE_TYPE_PARAM = "DBEType";

	private static final Set _apisPreventedFromLog; // contains the apis to which we prevent logging
	private static final Set VARS_TO_ENCRYPT;
	private static final String FUNC_BEGIN_TOKEN = "{";
	private static final String FUNC_END_TOKEN = "}";
	private static final String FUNC_BEGIN_PARAM = "(";
	private static final String FUNC_END_PARAM = ")";
	private static final String FUNC_PARAM_SEPARATOR = ",";
	private static final String PARAM_TOKEN_PREFIX = "$";
	private static final String PARAM_TOKEN_SUFFIX = "$";
	private static final String FUNC_PARAM = "$Prm$";
	private static final String FUNC_OTHER_PARAMS = "#Prm#";
	private static final String FUNC_PARAM_TOKEN = ";";

	/**
	 * Code returned in the failure response when executeSelect or executeUpdate gets an
	 * SQLException.
	 */
	private static final int MSG_ID_INVOKE_SQL_FAILED = 100;

	private Category _cat = Log4jCategoryFactory.getInstance(InvokeImpl.class);
	/**
	 * Templates are always read through this context, whatever dbCtx is later used to execute
	 * them.
	 */
	private DbContext _dbContextMgmt = TMCUtil.getManagementDbContext();

    /*
     * S T A T I C   B L O C K
     **************************/
	static {
		// populate the set of apis that are prevented from appearing in logs.
		// if we want to prevent another api, we should add it here.
		_apisPreventedFromLog = new HashSet();
		// For these API ids, failure logs carry only the id, never the statement text or the
		// arguments.
		_apisPreventedFromLog.add(new Integer(11));
		_apisPreventedFromLog.add(new Integer(16));
		_apisPreventedFromLog.add(new Integer(20));
		_apisPreventedFromLog.add(new Integer(27));
		_apisPreventedFromLog.add(new Integer(34));

		// populate the set to which we want to encrypt the specified varialbes
		// if we want to encrypt another variable, we should add it here.
		VARS_TO_ENCRYPT = new HashSet();
		// Parameter names are matched exactly and case-sensitively against the $name$ tokens.
		VARS_TO_ENCRYPT.add("UserPassword");
        VARS_TO_ENCRYPT.add("Password");
        VARS_TO_ENCRYPT.add("SessionDBPWD");
	}

	/*
     * C O N S T R U C T O R
     ************************/
	public InvokeImpl() {
	}

	/*
     * P U B L I C    M E T H O D S
     *******************************/
	/**
	 * Invoke: invokes a statement of an api (template) and returns the result.
	 *	1.	fetches the SQL statement
	 *	2.	replaces genereic functions
	 *	3.	inserts arguments into the template
	 *	4.	executes the statemens and returns the result
	 */
	public TMCResponse invoke(int apiId, int stmtId, Hashtable params, DbContext dbCtx, Connection conn) throws RemoteException, IllegalArgumentException {
		// Functions are replaced before arguments are inserted, so a '{' or '}' produced from '['
		// or ']' in an argument value is never parsed as a function token. Step 3 can throw
		// IllegalArgumentException, which leaves invoke instead of becoming a failure response.
		StringBuffer sbStmt = new StringBuffer();
		boolean bTmpRes = false;
		TMCResponse resp = null;

		// step 1: fetch template from DB
        int queryType = fetchSQLTemplate(apiId, stmtId, sbStmt);
        // A return of 0 means either no matching template row or an SQL error while fetching it.
        if (queryType == 0) {                                                   // Template not found
           _cat.error("no template was found" + "API ID=" + Integer.toString(apiId));
           return new TMCResponseFailure(1L, "no template was found");
        }
        // step 2: replace generic functions and extract the function parameters removed
		bTmpRes = replaceGenericFuncs(params, sbStmt, dbCtx.getDbType(), apiId);
        if (!bTmpRes) {                                                         // Failed to replace functions in template
           String sError = "failed to replace functions in template:" + sbStmt.toString();
           _cat.debug(sError);
           return new TMCResponseFailure(1L, sError);
        }

		// step 3: insert the arguments into the template
		insertArgumentsToStatement(params, sbStmt, apiId);

        // step 4: Perform SELECT query and convert resultset to xml, otherwise perform an update
        if (queryType == QUERY_TYPE_SELECT) {
           // Function rendering used dbCtx's type, so dbCtx must describe the database behind
           // conn.
           resp = executeSelect(sbStmt, dbCtx, conn, apiId);
        }
        else {
           resp = executeUpdate(sbStmt, dbCtx, conn, apiId);
        }

        return resp;
	}

    /**
     * Retrieves the API ID by name from the management DB
     */
    public TMCResponse getApiIdByName(String apiName) throws RemoteException {
        WhereClause filter = new WhereClauseImpl();
        ConditionImpl cond = new ConditionImpl(DBScheme.MngObj.API_TYPES_cols.API_NAME, Condition.EQ,
                                           apiName);
        filter.add(cond);
        // Returns failure code -3 when the name is not in API_TYPES.
        Integer apiId =(Integer) DSUtil.dbLookup(TMCUtil.getManagementDbContext(),
                                                 DBScheme.MngObj.API_TYPES_cols.API_ID,
                                                 filter,
                     Integer.class);
        if (apiId != null) {
           return new TMCResponseSuccess(apiId);
        }
        else {
           return new TMCResponseFailure(-3L,
                                         "Couldn't retrieve apiId of " + apiName);
        }
    }

    public TMCResponse getApiNames() throws RemoteException {
        SelectQuery select =
           DatabaseQueryFactory.createSelect(TMCUtil.getManagementDbContext().
                                                getDbType());
        // The loop reads these by position: column 2 is the name and column 1 is the id.
        select.addField("API_ID");
        select.addField("API_NAME");
        select.addTable("API_TYPES");
        StringBuffer resSb = new StringBuffer();
        QueryExecutor executor = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
        try {
           ResultSet _rs = executor.executeAndGetResultSet();

           try {
              // Builds "name=id&name=id&...", for example "X=5&Y=7&", and the last '&' is trimmed
              // below.
              while (_rs.next()) {
                 resSb.append(_rs.getString(2));
                 resSb.append("=");
                 resSb.append(_rs.getInt(1));
                 resSb.append("&");
              }
           }
           catch (SQLException se) {
              _cat.info("Failed:" + se.getMessage());
              return new TMCResponseFailure(new FailureInfo(1L, se.getMessage()));
           }
        }
        catch (SQLException setmc) {
           _cat.info(setmc.getMessage());
           return new TMCResponseFailure(new FailureInfo(1L,
                                                         "Execution of getNamesApi failed"));
        }
        finally {
            // Errors while recycling are ignored so they cannot replace the response.
            try {
                if (null != executor)
                   executor.recycle();
            } catch (SQLExceptionTMC e) {
            }
           select.recycle();
        }

		/*
		* Add TMC apis manually
		*/
        String apiIDString = "=" + TMC_APIS_DEFAULT_ID + "&";
		for (int i=0; i<TMC_APIS.length; i++) {
			resSb.append(TMC_APIS[i]).append(apiIDString);
		}

        int resLen = resSb.length();
        if (resLen > 0) {
            // TMC_APIS is non-empty, so a trailing '&' always exists here.
            resSb.deleteCharAt(resLen - 1); // delete terminating '&'
        }
        return new TMCResponseSuccess(resSb);
    }

    /**
	 *	Fetch the template query from Database, append it to the string buffer sbResult and return the Query Type ID.
	 *	0 is returned when the template does not exist.
	 *	1 is returned for SELECT queries, This is used to know the type of execution.
	 */
    int fetchSQLTemplate(int apiId, int stmtId, StringBuffer sbResult) {
       int queryType = 0;
      SelectQuery select =
         DatabaseQueryFactory.createSelect(_dbContextMgmt.getDbType(),"SQL_STATEMENTS");
      select.addField("SQL_STATEMENT");
      select.addField("SQL_TYPE_ID");
      select.addCondition("SQL_APIID",
                          "SQL_STATEMENTS",
                          Condition.EQ,
                          apiId);
      select.addCondition("SQL_STATEMENT_ID",
                          "SQL_STATEMENTS",
                          Condition.EQ,
                          stmtId);
      QueryExecutor executor =
         QueryExecutorFactory.create(_dbContextMgmt, select);
        try {
        executor.execute();
            ResultSet rs = executor.getResultSet();
            // Only the first row is used. The text is appended to sbResult, so the caller must
            // pass an empty buffer.
            if (rs.next()) { // Should always be only one row
               sbResult.append(rs.getString("SQL_STATEMENT"));
               queryType = rs.getInt("SQL_TYPE_ID");
         }
        } catch (SQLException se) {
        _cat.warn("failed to fetch SQL template, API_ID=" + apiId + ", STATMENT_ID=" + stmtId, se);
           queryType = 0;
        } finally {
            try {
                select.recycle();
                executor.recycle();
            }
            catch (SQLExceptionTMC ex) {
                _cat.debug("Failed to recycle a QueryExecutor", ex);
            }
        }
       return queryType;
    }

	/**
	 *	This function scans a given statement for function tokens { }, and changes these tokens
	 *	to statements, according to the database type.
	 *	@param	params				the object containing the parameters which are inserted.
	 *	@param	stmt				the statement to be scanned.
	 *	@param	databaseProduct		marks the database type. @see com.melsaro.topaz.tmc.datastore.util.DSUtil
	 *	@return						true if success, false otherwise
	 */
	boolean replaceGenericFuncs(Hashtable params, StringBuffer stmt, int databaseProduct, int apiId) {
		// Syntax handled here: "{Name(p1)}" or "{Name(p1;p2)}". Both forms are replaced in place
		// by the text that findDbFunction renders for databaseProduct. Returns false and logs on
		// any failure, and never throws.
		boolean result = true;
		String sFuncParams = null;

		try {
			int iStartPos = stmt.toString().indexOf(FUNC_BEGIN_TOKEN);
			if (iStartPos == -1) {
				return true;
			}

			int iEndPos = 0;
			while (iStartPos != -1) {
				// if any opening function tokens are found
                // Get end position
				iEndPos = getClosingBracket(iStartPos, stmt, FUNC_END_TOKEN);
				if (iEndPos == -1) {
					throw new IllegalArgumentException(
						"mismatched opening function symbol found");
				}

				// if inner functions exists, (and they might, because the function tokens are divided)
				// it has to replace them first, and then beign again
				if (iEndPos - iStartPos > 1) {
					// The body is resolved recursively first, so inner functions are already
					// rendered when the outer one is parsed.
					StringBuffer sTemp = new StringBuffer(stmt.substring(iStartPos + 1, iEndPos));

					boolean res = replaceGenericFuncs(params, sTemp, databaseProduct, apiId);
					if (!res) {
						throw new IllegalArgumentException(
							"Failed to replace inner functions");
					}

					stmt.replace(iStartPos + 1, iEndPos, sTemp.toString());

					// The inner replacement changed the length of the statement, so the old
					// closing position is stale.
					iEndPos = getClosingBracket(iStartPos, stmt, FUNC_END_TOKEN);
					if (iEndPos == -1) {
						throw new IllegalArgumentException("mismatched opening function symbol found");
					}
				}

				// if function does not contains a bracket, since it miust, just trow an exception.
				int iFuncEndPos = stmt.toString().indexOf(FUNC_BEGIN_PARAM, iStartPos + 1);
				if (iFuncEndPos == -1) {
					throw new IllegalArgumentException(
						"function does not contain (");
				}

				// The function name is everything between '{' and the first '('.
				String sFunc = stmt.substring(iStartPos + 1, iFuncEndPos);

				// a ';' inside the function separates the first parameter from the remaining ones
				boolean bFuncParams = false;
				// A ';' counts only if it lies before this function's closing '}'. Otherwise the
				// single parameter runs up to the matching ')'.
				int iPrmEndPos = stmt.toString().indexOf(FUNC_PARAM_TOKEN, iFuncEndPos + 1);
				if ((iPrmEndPos == -1) || (iPrmEndPos > iEndPos)) {		// no more parameters
					iPrmEndPos = getClosingBracket(iFuncEndPos, stmt, FUNC_END_PARAM);
					if (iPrmEndPos == -1) {
						throw new IllegalArgumentException(
							"Parameter in function not terminated by " + FUNC_PARAM_TOKEN + " or " + FUNC_END_PARAM);
					}
				} else {
					bFuncParams = true;
					int iFuncPrmStartPos = iPrmEndPos + 1;
					int iFuncPrmEndPos = getClosingBracket(iFuncEndPos, stmt, FUNC_END_PARAM);	// set the first closing bracket we find
					if (iFuncPrmEndPos == -1) {
						throw new IllegalArgumentException(
							"Parameter in function not terminated by " + FUNC_PARAM_TOKEN + " or " + FUNC_END_PARAM);
					}
					// Swaps the ';' for ',' in the statement. For "{IfNull(a;b)}", sFuncParams is
					// "b" and sParam below is "a".
					stmt.replace(iPrmEndPos, iPrmEndPos + FUNC_PARAM_SEPARATOR.length(), FUNC_PARAM_SEPARATOR);
					sFuncParams = stmt.substring(iFuncPrmStartPos, iFuncPrmEndPos);
				}
				String sParam = stmt.substring(iFuncEndPos + 1, iPrmEndPos);

				StringBuffer sbDBFunc = new StringBuffer(findDbFunction(databaseProduct, sFunc, sParam, sFuncParams));
				// Unknown names already throw inside findDbFunction. Both cases end in the catch
				// below, which makes the method return false.
				if (sbDBFunc.length() == 0) {
					throw new IllegalArgumentException(
						"Unsupported function: '" + sFunc + "'");
				}

				// replace the old function with the new db specific function
				stmt.replace(iStartPos, iEndPos + 1, sbDBFunc.toString());

				// get the next occurrence of the functions symbol
				iStartPos = stmt.toString().indexOf(FUNC_BEGIN_TOKEN);
			}
		} catch (IllegalArgumentException e) {
			result = false;
			String sText = "Failed to replace generic functions in SQL clause because " + e.getMessage();
			// For APIs in _apisPreventedFromLog, only the reason is logged.
			if (!isApiPreventedFromLog(apiId)) {
				sText += ". Statement: <" + stmt.toString() + ">" + " Arguments: " + params.toString();
			}
			_cat.error(sText, e);
		} catch (Exception e) {
			// Any other exception, for example from parsing a ToDate argument, also yields false
			// instead of propagating.
			result = false;
			String sText = "Failed to replace generic functions in SQL clause. ";
			if (!isApiPreventedFromLog(apiId)) {
        		sText += ".statement : <" + stmt + "> Arguments: " + params.toString();
			}
			_cat.error(sText, e);
		}

		return result;
	}

    /**
     * Returns the position of the bracket which closes the bracket found at iStartPos,
     * or -1 if there is none.
     * @param iStartPos int position of the opening bracket
     * @param sb StringBuffer
     * @param strClosingBracket String whose first character is the closing bracket
     * @return int
     */
    int getClosingBracket(int iStartPos, StringBuffer sb, String strClosingBracket) {
       // Returns -1 if iStartPos is past the end or the bracket is never closed.
       if ((sb == null) || (sb.length() < iStartPos + 1)) {
           return -1;
       }
       int len = sb.length();
       char[] cStr = new char[len - iStartPos];
       sb.getChars(iStartPos, len, cStr, 0);
       // Find closing bracket
       int iEndPos = iStartPos;
       int iBrackets = 1; // Number of brackets opened so far
       // Get the opposing bracket
       char cOpeningBracket = sb.charAt(iStartPos);
       // The opening bracket is whatever character sits at iStartPos. Quotes are not special, so
       // brackets inside literals are counted too. Example: in "{a{b}c}" from 0, this returns 6.
       for (int iPos = iStartPos + 1; (iPos < len) && (iBrackets > 0); iPos++) {
          iEndPos++;
          if (sb.charAt(iPos) == cOpeningBracket) {
              iBrackets++;
          }
          else if (sb.charAt(iPos) == strClosingBracket.charAt(0)) {
              iBrackets--;
          }
       }
       if (iBrackets == 0) {
           return iEndPos;
       }
       return -1;
    }

    /**
     * Finds the database function which matches the logical function.
     * @param databaseProduct -
     * @param funcLogicName - Logical Function Name
     * @param sParam1 - Function Parameter 1
     * @param sParam2 - Function Parameter 2
     * @return String
     */
    private String findDbFunction(int databaseProduct, String funcLogicName,
                                  String sParam1, String sParam2) {
      SupportsDatabases databases;
      // Only IfNull and DateAdd use sParam2. Other names throw IllegalArgumentException.
      if (funcLogicName.equals("ToDate")) {
         Date d = TopazFormatsConverter.
                            topazDateStrToDate(sParam1);
         databases = new SQLObject(d);
      }
      else if (funcLogicName.equals("FromDate")) {
         databases = new SQLString(sParam1, false);
      }
      else if (funcLogicName.equals("Upper")) {
         databases = new ToUpper(sParam1);
      }
      else if (funcLogicName.equals("IfNull")) {
         databases = new IsNull(new SQLString(sParam1, false), new SQLString(sParam2, false));
      }
      else if (funcLogicName.equals("Now")) {
         databases = new Now();
      }
      else if (funcLogicName.equals("DateAdd")) {
         databases = new DateAdd(sParam1, sParam2);
      }
      else {
         throw new IllegalArgumentException(
             "The SQL function " + funcLogicName + " is not supported.");
      }
      StringBuffer sbTmp = new StringBuffer();
      // The same logical function renders differently for each databaseProduct.
      return databases.toDB(sbTmp, databaseProduct).toString();
    }

	/**
	 *	Search for parameters in a string and insert the arguments in their place
	 *	@param	params				the parameters to be inserted
	 *	@param	stmt				the statement, which the parameters are to be inserted into
	 *	@param	apiId				the number of the API (not to fill the log with unnessaccery data)
	 *	@return						converted statement including all the arguments
	 */
	StringBuffer insertArgumentsToStatement(Hashtable params, StringBuffer stmt, int apiId)
		throws IllegalArgumentException
	{
		int dbeValue = 0;
		try {
			// if the caller has not added a DBEType parameter, this parameter is set by default
			if(!params.containsKey(InvokeImpl.DBE_TYPE_PARAM)) {
				// This mutates the caller's Hashtable, so a $DBEType$ token always resolves.
				params.put(InvokeImpl.DBE_TYPE_PARAM, String.valueOf(1));
			}

			int iStartPos = stmt.toString().indexOf(PARAM_TOKEN_PREFIX);

			while (iStartPos != -1) {
				// find the end of the parameter, and get its name
				int iEndPos = stmt.toString().indexOf(PARAM_TOKEN_SUFFIX, iStartPos + 1);
				// Tokens have the form $name$. "a=$X$" with X="5" becomes "a=5". A '$' without a
				// partner aborts the whole insertion.
				if (iEndPos == -1) {
					throw new IllegalArgumentException(
						"Cannot find the end of a parameter");
				}

				String sName = stmt.substring(iStartPos + PARAM_TOKEN_PREFIX.length(), iEndPos);

				// get its value
				Object oValue = params.get(sName);
				if (oValue == null) {
					throw new IllegalArgumentException("Parameter in statement has not been send by the caller(" + sName + ")");
				}
				// Values must be Strings. Any missing name throws IllegalArgumentException.
				String sValue = (String)oValue;

				// encrypt specified values
				if (VARS_TO_ENCRYPT.contains(sName)) {
					dbeValue = 1;
					// This runs before the escaping below, so the converted value is escaped as
					// well.
					sValue = new string(sValue, dbeValue, true).toString();
				}

				// filter for illegal characters
				String sFixedValue = sValue;
				sFixedValue = replaceDbProblematicChars(sValue);
				if(sFixedValue == null) {
					throw new IllegalArgumentException("failed to remove illegal characters");
				}

				// if the value is empty, remove the quates from arround the parameter.
				if(sValue.length() == 0 &&
					iStartPos != 0 &&
					iEndPos != stmt.length() - 1 &&
					stmt.charAt(iStartPos - 1) == '\'')
				{
					// For an empty value inside quotes, the token is widened by one character on
					// each side, so the quotes are removed with it. "a='$X$' b" with X="" becomes
					// "a= b".
					iStartPos--;
					iEndPos++;
				}

				// remove the parameter name from statement and replace it with the value
				stmt.replace(iStartPos, iEndPos + PARAM_TOKEN_SUFFIX.length(), sFixedValue);

				// find another parameter
				iStartPos = stmt.toString().indexOf(PARAM_TOKEN_PREFIX,
					iStartPos + sFixedValue.length() - 1);
			}
		}
		catch (IllegalArgumentException e) {
			// For APIs in _apisPreventedFromLog, only the id is logged, not the statement or the
			// arguments. The exception is then rethrown to invoke.
			String sText = "Failed to insert arguments to SQL clause. statement : ";
			if (!isApiPreventedFromLog(apiId)) {
				sText += stmt.toString();
				if(params.size() != 0) {
					sText += " Arguments: " + params.toString();
				}
			} else {
				sText += apiId;
			}
			_cat.error(sText, e);
			throw e;
		}

		return stmt;
	}

	/**
	 *	Execute the statement for a select query and return the result set
	 *	@param	stmt				the statement to be executed
	 *	@param	dbCtx				the database context
	 *	@param	conn				the connection for the transaction
     *  @param  apiId               the ID of this operation
	 *	@return						success if the statement succeeded, error otherwise
	 */
	TMCResponse executeSelect(StringBuffer stmt, DbContext dbCtx, Connection conn, int apiId) {
     QueryExecutor executor =
          QueryExecutorFactory.create(dbCtx);
      // The statement runs on the caller's connection, and so within its transaction.
      executor.setConnection(conn); // Inject a connection to the Query Executor
      executor.setQuery(stmt.toString());
      TMCResponse response;
      try {
         executor.execute();
         // Get the results
         ResultSet rs = executor.getResultSet();
         Element resultElem = ResultSetUtil.resultSet2XmlAttribsNormalized(rs,
             (Element)null,
             "rs:data", "z:row", null,
             1, _cat);
         response = new TMCResponseSuccess(resultElem);
      }
      catch (SQLException e) {
         // The statement text is built only when debug logging is on, and for APIs in
         // _apisPreventedFromLog it is replaced by the id.
         if (_cat.isDebugEnabled()) { // Don't need to do
                                                            // it every time
            String strStmt = "A SQLException has been thrown, for statement:"; // Print the statement
            if (isApiPreventedFromLog(apiId)) {
               strStmt += apiId;
            }
            else {
               strStmt += stmt;
            }
            _cat.debug(strStmt,e);
         }
         response = new TMCResponseFailure(
             MSG_ID_INVOKE_SQL_FAILED, "SQLException occured: " + e.getMessage());
      }
      finally { // Clean up
         try {
            executor.recycle();
         }
         catch (SQLExceptionTMC ignored) {}
      } // finally
      return response;
    }

	/**
	 *	Execute the statement for a non select query and return the number of affected rows
	 *	@param	stmt				the statement to be executed
	 *	@param	dbCtx				the database context
	 *	@param	conn				the connection for the transaction
     *  @param  apiId               the ID of this operation
	 *	@return						success if the statement succeeded, error otherwise
	 */
	TMCResponse executeUpdate(StringBuffer stmt, DbContext dbCtx, Connection conn, int apiId) {
     QueryExecutor executor =
          QueryExecutorFactory.create(dbCtx);
      executor.setConnection(conn); // Inject a connection to the Query Executor
      executor.setQuery(stmt.toString());
      TMCResponse response;
      try {
         executor.execute();
         // Success carries the affected-row count as an Integer.
         response = new TMCResponseSuccess(new Integer(executor.getRowsAffected()));
      }
      catch (SQLException e) {
         if (_cat.isDebugEnabled()) { // Don't need to do
                                                            // it every time
            String strStmt = "A SQLException has been thrown, for statement:"; // Print the statement
            if (isApiPreventedFromLog(apiId)) {
               strStmt += apiId;
            }
            else {
               strStmt += stmt;
            }
            _cat.debug(strStmt,e);
         }
         response = new TMCResponseFailure(
             MSG_ID_INVOKE_SQL_FAILED, "SQLException occured: " + e.getMessage());
      }
      finally { // Clean up
         try {
            executor.recycle();
         }
         catch (SQLExceptionTMC ignored) {}
      } // finally
      return response;
    }

	/**
	 *	replace any character which is unwelcome in the database, with a string which resembles it.
	 *	it replaces: ' with '' , [ with { and ] with }
	 *	@param	str		the string to be replaced
	 *	@return			the new processed string.
	 */
	private String replaceDbProblematicChars(String str) {
		StringBuffer res = new StringBuffer(str);

		// replace any special char found in the following strings or 'replaceStringInStringBuffer'
		// function with an valid resemblance.
		// remember, the following order must be saved due to replace functionallity!
		// single quote -> two single quotes - function also !! - done first
		// since we don't what to delete the '' that have been inserted
		replaceStringInStringBuffer(res, "'", "''");
		// '[' -> '{'
		replaceStringInStringBuffer(res, "[", "{");
		// ']' -> '}'
		replaceStringInStringBuffer(res, "]", "}");

		return res.toString();
	}

	/**
	 *	Replace every occurance of src with dest, going from the last occurance backwards.
	 *	@param	sb		the string buffer to be replaced
	 *	@param	src		the original string to be replaced
	 *	@param	dest	the new string to be placed instead of the original
	 *	@return			the string buffer which was replaced
	 */
	protected StringBuffer replaceStringInStringBuffer(StringBuffer sb, String src, String dest) {
		// create a copy of the original string
		String original = sb.toString();
		// find the last occurance of the delete string.
		// (the last to prevent changing the indexes while deleteing and adding)
		final int iSrcLen = src.length();
		// Positions come from the unchanged snapshot and run from last to first, so each
		// replacement cannot shift a match not yet processed. "a'b'" is replaced at 3, then 1,
		// giving "a''b''".
		for (int iCurrPos = original.lastIndexOf(src);
			iCurrPos != -1;
			iCurrPos = original.lastIndexOf(src, iCurrPos - 1))
		{
			sb.replace(iCurrPos, iCurrPos + iSrcLen, dest);
		}

		return sb;
	}

	/**
	 *	Return true if the api should not be printed as a parameter of the SQL
	 *	@param	apiId	the number of the API
	 */
	boolean isApiPreventedFromLog(int apiId) {
		return _apisPreventedFromLog.contains(new Integer(apiId));
	}

    /**
     * Returns -1 when the name is not in API_TYPES, the same value used for TMC_APIS. SQL errors
     * propagate, and the query and executor are recycled either way.
     */
    public int getApiIdByNameExt(String apiName) throws RemoteException, SQLException {
        SelectQuery query = null;
        QueryExecutor executor = null;
        try {
            DbContext mngDbContext = TMCUtil.getManagementDbContext();
            query = DatabaseQueryFactory
                    .createSelect(mngDbContext.getDbType());

            query.addTable(DBScheme.MngObj.API_TYPES);
            query.addField(DBScheme.MngObj.API_TYPES_cols.API_ID);
            query.addCondition(DBScheme.MngObj.API_TYPES_cols.API_NAME,
                               Condition.EQ,
                               apiName);

            executor = QueryExecutorFactory
                       .create(mngDbContext, query);
            ResultSet rs = executor.executeAndGetResultSet();
            if (!rs.next())
                return -1;
            return rs.getInt("API_ID");
        }
        finally {
            DSUtil.recycle(executor);
            DSUtil.recycle(query);
        }
    }

}
