package com.melsaro.topaz.tmc.bizprocess.profile;

import com.melsaro.topaz.tmc.TMCDAOException;
import com.melsaro.topaz.tmc.bizprocess.TopazStatefulBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLObject;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.Min;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.XMLUtil;

import java.io.File;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import org.w3c.dom.Element;

/**
 * Business process for one profile, keyed by _profileID, which is used as the SESSION_ID in every
 * query here.
 */
public class ProfileImpl extends TopazStatefulBizProcessDecorator
		implements ProfileTBP {
	private int _profileID;
	private String _profileName;

	public TMCResponse updateAction(int groupActionVal, int overrideActionVal)
			throws RemoteException {
		WhereClause where1 = new WhereClauseImpl();

		Condition cond1 = new ConditionImpl(DBScheme.ProfObj.ACTIONS_cols.SESSION_ID, 3,
				_profileID);
		Condition cond2 = new ConditionImpl(
				DBScheme.ProfObj.ACTIONS_cols.A_ID, 3, groupActionVal);
		where1.add(cond1);
		where1.add(cond2);

		int groupActionOld = 0;

		QueryExecutor exec = null;
		try {
			SelectQuery select = DatabaseQueryFactory.createSelect("ACTIONS");
			select.setWhereClause(where1);
			select.addField(DBScheme.ProfObj.ACTIONS_cols.A_ACTION);
			select.addField(DBScheme.ProfObj.ACTIONS_cols.A_MGMTREF_LOCID);

			exec = QueryExecutorFactory.create(_getDbContext(), select);
			ResultSet rslt = exec.executeAndGetResultSet();
			// Only the first row is read and next() is not checked, so a missing ACTIONS row makes
			// the getInt calls throw, which the catch below turns into a failure response.
			rslt.next();
			groupActionOld = rslt.getInt("A_ACTION");
			int curMgmtRefLocId = rslt.getInt("A_MGMTREF_LOCID");
			rslt.close();

			// The old action and management location are captured before the update, because the
			// override is applied through _updateAction and the returned value must be the action
			// as it was beforehand.
			TMCResponse resp = _updateAction(overrideActionVal);
			if (!resp.isSuccess())
				return resp;

			// The location action is derived from the current management location after the
			// override, so the ordering of this lookup after _updateAction matters.
			resp = ActionLocationHelper
					.getProfileLocationAction(_profileID, curMgmtRefLocId,
							_getDbContext());
			if (resp.isFailure())
				return resp;

			int actionToAssign = ((Integer) resp.getRetVal()).intValue();

			// This write goes through the management DbContext, not the profile context used for
			// the select above.
			resp = ActionLocationHelper.updateProfileActionLocation(
					_profileID, actionToAssign, curMgmtRefLocId, null,
                    TMCUtil.getManagementDbContext());

			if (resp.isFailure())
				return resp;
		} catch (Exception ex) {
			return new TMCResponseFailure(ex, "Failed to update action");
		} finally {
		    // recycle failures are swallowed so they cannot replace the response already chosen by
		    // the try or catch block.
		    if (exec != null) {
		        try {
		            exec.recycle();
		        } catch (Exception ex) {
		        }
		    }
		}

		// Success carries the pre-update A_ACTION value, so callers can restore it later.
		return new TMCResponseSuccess(new Integer(groupActionOld));
	}

	/**
	 * Applies the action to the profile first, then updates the profile and session actions in the
	 * management database inside one transaction; both succeed and commit, or the transaction is
	 * rolled back.
	 */
	public TMCResponse updateProfileActions(int actionVal)
			throws RemoteException {
		DbContext dbCtx = null;
		// This step runs before the management transaction is opened, so it is not undone if a
		// later step fails.
		TMCResponse resp = _updateAction(actionVal);
		if (!resp.isSuccess())
			return resp;
		Connection mngConn = null;
		boolean rollbackTxn = false;
		try {
			try {
				dbCtx = TMCUtil.getManagementDbContext();
				mngConn = DSUtil.getConnectionTransaction(dbCtx);

			} catch (Exception ex) {
				_category.fatal("getting a connection failed:"
						+ ex.getMessage());
				return new TMCResponseFailure(-2L,
						"Getting a connection failed:" + ex.getMessage());
			}

			// If _updateProfileAction fails, the session update is skipped and rollback is
			// flagged.
			resp = _updateProfileAction(actionVal, mngConn, dbCtx);
			if (resp.isSuccess()) {
				resp = _updateSessionAction(actionVal, mngConn);
			} else
				rollbackTxn = true;

			// If _updateSessionAction fails, rollbackTxn stays false, so no rollback is issued
			// here; the connection is only released.
			if (resp.isSuccess() && !rollbackTxn) {
				try {
					mngConn.commit();
					resp = new TMCResponseSuccess(new Long(0L));
				} catch (SQLException sqlE) {
					_category
							.error(
									"Commiting the updateProfileActions transaction failed.",
									sqlE);
					resp = new TMCResponseFailure(
							-9L,
							"Commiting/Releasing the updateProfileActions transaction failed."
									+ sqlE.getMessage());
				}
			}
		} catch (Exception ex) {
			_category.error("Exception thrown. Rolling back the transaction.",
					ex);
			resp = new TMCResponseFailure(ex,
					"An exception was thrown in ProfileImpl.updateProfileActions.");
			rollbackTxn = true;
		} finally {
			// mngConn is non-null whenever rollbackTxn is true, because every path that sets the
			// flag runs after the connection was obtained.
			if (rollbackTxn) {
				try {
					mngConn.rollback();
				} catch (SQLException rollbackE) {
					_category
							.error(
									"Failed to rollback the transaction due to a SQLException:",
									rollbackE);
				}
			}
			if (mngConn != null)
				DSUtil.releaseTransactionConnection(dbCtx, mngConn);
		}
		return resp;
	}

	/**
	 * Reads SESSION_ACTION from the SESSIONS table of the management database for this profile; a
	 * null lookup result becomes a failure.
	 */
	public TMCResponse getRunningState() throws RemoteException {
		WhereClause where = new WhereClauseImpl();
		where.add(new ConditionImpl(new Field("SESSION_ID"), 3,
				_profileID));
		DbContext mngDbCtx = TMCUtil.getManagementDbContext();
		if (null == mngDbCtx) {
			_category.debug("Failed to get Mgmt DbContext");
			return new TMCResponseFailure(-1L, "Failed to get Mgmt DbContext");
		}

		Integer curState = (Integer) DSUtil.dbLookup(mngDbCtx,
				"SESSION_ACTION", "SESSIONS", where,
				Integer.class);

		if (null == curState) {
			return new TMCResponseFailure(-1L,
					"Failed to get Profile's running state, for Profile '"
							+ _profileName + "'");
		}

		return new TMCResponseSuccess(curState);
	}

	/**
	 * Same as the five-argument overload with an empty BP.
	 */
	public TMCResponse uploadScript(String scriptName, String crc,
			String scriptTxId, boolean newScript) throws RemoteException {
		return uploadScript(scriptName, crc, scriptTxId, "", newScript);
	}

	public TMCResponse uploadScript(String scriptName, String crc,
			String scriptTxId, String BP, boolean newScript)
			throws RemoteException {
		TMCResponse ret;
		try {
		    ret = ScriptHelper.addScript(_profileID, scriptName, scriptTxId,
		            crc, BP, newScript, _getDbContext());
		    if (ret.isFailure()) {
		        _category.debug("ScriptHelper.addScript returned with failure. Description='" + ((TMCResponseFailure)ret).getDescription());
		    } else {
		        if (_category.isDebugEnabled()) {
		            _category.debug("script was added successfuly. profile id=" + Integer.toString(_profileID) + "; Script name='" + scriptName + "'");
		        }
		    }
		    
		} catch (SQLExceptionTMC ex) {
			_category.error("couldn't retrieve a DbContext while trying to commit a script in ProfileImpl.addScript()");
			ret = new TMCResponseFailure(
					-99L,
					"couldn't retrieve a DbContext while trying to commit a script in ProfileImpl.addScript()");
		}
		return ret;
	}

	public TMCResponse appendScript(String scriptName, String scriptTxId, boolean newScript) throws RemoteException {
	    TMCResponse ret;
	    try {
	        ret = ScriptHelper.appendScript(_profileID, scriptName, scriptTxId, newScript, _getDbContext());
	        if (ret.isFailure()) {
	            if (_category.isDebugEnabled()) {
	                _category.debug("ScriptHelper.appendScript returned with failure. Description='" + ((TMCResponseFailure)ret).getDescription());
	            }
	        } else {
	            if (_category.isDebugEnabled()) {
	                _category.debug("Script was appended successfuly, " + (newScript ? "and" : "but not") + " committed.");
	            }
	            // On success the returned value is replaced with the script's profile ID, or 0
	            // when the helper returned no TopazScript.
	            TopazScript ts = (TopazScript)ret.getRetVal();
	            int profileId;
	            if (ts != null) {
	                profileId = ts.getProfileID();
	            } else {
	                profileId = 0;
	                _category.error("ScriptHelper.appendScript returned null, while expected to return a TopazScript object");
	            }
                ret = new TMCResponseSuccess(new Integer(profileId));
	        }
	    } catch (SQLExceptionTMC ex) {
	        _category.error("couldn't retrieve a DbContext while trying to commit a script in ProfileImpl.appendScript()");
	        ret = new TMCResponseFailure(ex, "couldn't retrieve a DbContext while trying to commit a script in ProfileImpl.appendScript()");
	    }
	    return ret;
	}


	/**
	 * Deletes the script row and its script-transaction rows in one transaction, then removes the
	 * data file, and commits last so any failure before the commit rolls back both deletes.
	 */
	public TMCIntegerResponse deleteScript(String scriptName)
			throws RemoteException {
		int scriptID = 0;
		Connection profConn = null;

		try {
			profConn = DSUtil.getConnectionTransaction(_getDbContext());
			// The script ID is looked up through the profile context, not through profConn, so it
			// does not see uncommitted changes on that connection.
			scriptID = ScriptHelper.getScriptId(scriptName, _profileID,
		            _getDbContext());
			ScriptHelper.deleteScript(scriptID, profConn, _profileID, _getDbContext());
			ScriptHelper.deleteScriptTransaction(scriptID, profConn, _profileID, _getDbContext());
			String fname = ScriptHelper.buildScriptDataFilename(_profileID,
					scriptName);
			// The file is removed before the commit; if the commit then fails, the rows are rolled
			// back but the file is already gone.
			ScriptHelper.deleteScriptFile(new File(fname));
			profConn.commit();
			if (_category.isDebugEnabled()) _category.debug("Done deleting the script and committing the transaction. Profile ID=" + _profileID + "; Script Name=" + scriptName);
		} catch (Exception ex) {
			try {
				// If getConnectionTransaction threw, profConn is still null here.
				profConn.rollback();
			} catch (SQLException sqlE) {
				_category
						.warn(
								"Failed to rollback the transaction, in ProfileTBP.DeleteScript, due to a SQL Exception:",
								sqlE);
			}
			return new TMCIntegerResponse(ex, "Failed deleteing the script");
		} finally {
			try {
				DSUtil.releaseTransactionConnection(_getDbContext(), profConn);
			} catch (Exception ex1) {
				_category
						.error("Couldn't release connection back to the pool in 'deleteScript'");
			}
		}

		// Returns the deleted script's ID.
		return new TMCIntegerResponse(new Integer(scriptID));
	}

	public TMCResponse getScript(String scriptName) throws RemoteException {
		TMCResponse resp;
		try {
			TopazScript script = new TopazScript(_getDbContext(), _profileID,
					scriptName, true);
			resp = new TMCResponseSuccess(script);
		} catch (Exception ex) {
			_category.error("An exception was thrown while getting a Script",
					ex);
			resp = new TMCResponseFailure(ex,
					"An exception was thrown while getting a Script");
		}
		return resp;
	}

	public TMCResponse getScript(String scriptName, boolean withScript, boolean withTrans) throws RemoteException {
	    TMCResponse resp;
        try {
            TopazScript script = new TopazScript(_getDbContext(), _profileID, scriptName, withScript, withTrans);
            resp = new TMCResponseSuccess(script);
        } catch (Exception ex) {
            _category.error("An exception was thrown while getting a Script", ex);
            resp = new TMCResponseFailure(ex, "An exception was thrown while getting a Script");
        }
        return resp;
	}

	/**
	 * Returns the SCRIPTS rows of this profile as XML; a null XML result is reported as a failure.
	 */
	public TMCResponse getScriptList() throws RemoteException {
		SelectQuery query = null;
		Element rslt = null;
		try {
			DbContext dbCtx = _getDbContext();
			query = DatabaseQueryFactory.createSelect(dbCtx.getDbType());
			query.addField("SC_ID");
			query.addField("SC_NAME");
			query.addField("SC_CRC");
			query.addField("SC_UPDATETIME");
			query.addField("SC_BP_REPOSITORY_ID");
			query.addTable("SCRIPTS");
			query.addCondition("SESSION_ID", "SCRIPTS", 3,
					new SQLObject(_profileID));
			rslt = DSUtil.runSelectQueryToXML(dbCtx, query);
			if (rslt == null) {
				return new TMCResponseFailure(-1L, "Can't read scripts list");
			}
		} catch (Exception e) {
			_category.debug("failed to get scripts");
			return new TMCResponseFailure(e, "Can't read scripts list");
		} finally {
			// If _getDbContext or createSelect throws, query is still null at this point.
			query.recycle();
		}

		return new TMCResponseSuccess(rslt);
	}

	/**
	 * Joins SCRIPTS, SCRIPTTRANSACTION and TRANSACTIONS for one script name, restricting every
	 * table to this profile's SESSION_ID, and orders the result by transaction order.
	 */
	public TMCResponse getScriptTransList(String scriptName)
	throws RemoteException {
		Element rslt = null;
		
                
		SelectQuery query = DatabaseQueryFactory.createSelect();
		try{
                    DbContext dbCtx = _getDbContext();
                 //table definitions
                 Table scriptsTable=new Table("SCRIPTS");                 
                 Table scriptTransactionsTable=new Table("SCRIPTTRANSACTION");                 
                 Table transactionsTable=new Table("TRANSACTIONS");
                 //joins
                 query.addTable(scriptsTable);     
                query.addTable(scriptTransactionsTable);     
               
                query.addTable(transactionsTable);
                
                TopazTransaction.fillQueryFields(query);
	            // MIN over ST_TXORDER together with the group by on that column collapses
	            // duplicate rows that share the same order value.
	            query.addFunction(new Min(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_TXORDER,"ST_TXORDER"));
	            
	            Field scriptNameField = new Field("SC_NAME", scriptsTable,null);
	            Field scriptIDField =new Field("SC_ID",scriptsTable,null);
	            
	            //transactions joins
	            Field scriptsTransationScIDField=new Field("ST_SCRIPTID",scriptTransactionsTable,null);
	            Field scriptsTransationTxIDField=new Field("ST_TRANSID",scriptTransactionsTable,null);
	           
				Field transctionIDField=new Field("TRANSACTION_ID",transactionsTable,null);
				// where section
	            
	            query.addCondition("SESSION_ID", "SCRIPTS", 3,_profileID);
	            query.addCondition("SESSION_ID", "SCRIPTTRANSACTION", 3,_profileID);
	            query.addCondition("SESSION_ID", "TRANSACTIONS", 3,_profileID);
	            
	            query.addCondition(scriptNameField.getName(), scriptNameField.getTable().getName(),3,scriptName);
	            query.addCondition(scriptIDField,3,scriptsTransationScIDField);
	            query.addCondition(scriptsTransationTxIDField,3,transctionIDField);
	           
	            query.orderBy().add("ST_TXORDER","SCRIPTTRANSACTION",null);
	            query.groupBy().add(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_TXORDER);
	            rslt = DSUtil.runSelectQueryToXML(dbCtx, query);
		} catch (Exception e) {
			_category.error("Can't get script transactions list for profile " +_profileName+"("+_profileID+")");
			return new TMCResponseFailure(-1L, e.getMessage());
		} finally {
			query.recycle();
		}
          	return new TMCResponseSuccess(rslt);
	}

	/**
	 * Builds a set of split G_SCRIPTSLIST arrays for the groups referenced by this profile's
	 * actions; null or empty lists are skipped.
	 */
	private Set _getAssignedScriptListSet() throws Exception {
		SelectQuery select = null;
		QueryExecutor exec = null;
		ResultSet rs = null;
		Set scriptEntriesSet = new HashSet();

		try {
			select = DatabaseQueryFactory.createSelect();
			select.addField(DBScheme.ProfObj.GROUPS_cols.G_SCRIPTSLIST);
			select
					.addCondition(DBScheme.ProfObj.ACTIONS_cols.SESSION_ID, 3, _profileID);
			select
					.addCondition(DBScheme.ProfObj.ACTIONS_cols.A_GROUPID, 3,
							DBScheme.ProfObj.GROUPS_cols.G_ID);
			select
					.addCondition(DBScheme.ProfObj.ACTIONS_cols.SESSION_ID, 3,
							DBScheme.ProfObj.GROUPS_cols.SESSION_ID);
			DbContext dbCtx = _getDbContext();

			exec = QueryExecutorFactory.create(dbCtx, select);
			rs = exec.executeAndGetResultSet();

			while (rs.next()) {
				String scriptList = rs.getString("G_SCRIPTSLIST");
				if (null == scriptList || scriptList.length() == 0) {
					continue;
				}
				String[] scriptListArr = EnhString.split(scriptList, ",");
				// The array itself is added, not its elements, so the set holds one String[] per
				// group, compared by identity.
				scriptEntriesSet.add(scriptListArr);
			}
		} catch (Exception e) {
			_category.error("Can't get script names list", e);
			throw e;
		} finally {
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}

		return scriptEntriesSet;
	}

	/**
	 * Returns each transaction of this profile that is referenced by at least one script, ordered
	 * by MIN(TRANSACTION_ID), with DISTINCT removing duplicates. An empty array is returned when
	 * there is none.
	 */
	public TopazTransaction[] getActiveTransactions() throws TMCDAOException {
		SelectQuery select = null;
		QueryExecutor exec = null;
		Vector rsltVector = new Vector();

		try {
			select = DatabaseQueryFactory.createSelect();

			TopazTransaction.fillQueryFields(select);

			select.setDistinct(true);
			select.addCondition(DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID, 3,
					_profileID);
			select.addCondition(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.SESSION_ID, 3,
					DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID);
			select.addCondition(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_TRANSID, 3,
					DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID);
			select.orderBy().add(
					new Min(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID));

			DbContext dbCtx = _getDbContext();

			exec = QueryExecutorFactory.create(dbCtx, select);
			ResultSet rs = exec.executeAndGetResultSet();

			if (rs != null) {
				while (rs.next()) {
					rsltVector.add(new TopazTransaction(rs));
				}
			}

		} catch (SQLExceptionTMC sqlE1) {
			_category.error("Can't build transactions list", sqlE1);
			throw new TMCDAOException(sqlE1);
		} catch (SQLException sqlE) {
			_category.error("Can't build transactions list", sqlE);
			throw new TMCDAOException(new SQLExceptionTMC(sqlE));
		} finally {
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}
		return (TopazTransaction[]) rsltVector.toArray(new TopazTransaction[0]);

	}

	/**
	 * dbCtx and select are passed as null and stay null here, so the recycle of select below gets
	 * null.
	 */
	public TMCResponse getAssignedTransactions() throws RemoteException {
		DbContext dbCtx = null;
		SelectQuery select = null;
		QueryExecutor exec = null;
		ResultSet rs = null;
		Vector rsltVector = new Vector();
		TopazTransaction[] rslt = new TopazTransaction[0];

		try {
			exec = _getAssignedTransactions(dbCtx, select);

			if (exec != null) {
				rs = exec.executeAndGetResultSet();

				if (rs != null) {
					while (rs.next()) {
						rsltVector.add(new TopazTransaction(rs));
					}
				}
			}
		} catch (Exception ex) {
			_category.error("Can't build transactions list", ex);
			return new TMCResponseFailure(ex, "Can't build transactions list");
		} finally {
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}

		rslt = (TopazTransaction[]) rsltVector.toArray(rslt);
		return new TMCResponseSuccess(rslt);
	}

	/**
	 * Returns null rather than a failure when the executor or its result set is null.
	 */
	public TMCResponse getAssignedTransactionsAsXML() throws RemoteException {
		DbContext dbCtx = null;
		SelectQuery select = null;
		QueryExecutor exec = null;
		ResultSet rs = null;
		TMCElementResponse resp = null;
		try {
			exec = _getAssignedTransactions(dbCtx, select);

			if (exec != null) {
				rs = exec.executeAndGetResultSet();

				if (rs != null) {
					Element top = ResultSetUtil.resultSet2XmlAttribsNormalized(
							rs, XMLUtil.newXMLDocument(), "TRANSACTIONS", null,
							null, _category);
					resp = new TMCElementResponse(top);
				}
			}
		} catch (Exception ex) {
			_category.error("Can't build assigned transactions", ex);
			return new TMCResponseFailure(ex,
					"Can't build assigned transactions");
		} finally {
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}

		return resp;
	}
}
