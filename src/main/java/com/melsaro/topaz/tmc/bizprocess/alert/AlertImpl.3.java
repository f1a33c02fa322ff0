package com.melsaro.topaz.tmc.bizprocess.alert;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileInstanceCreationNotAllowedException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.versioncounter.VersionCounter;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.XMLUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Alert and recipient maintenance across profile databases and the management database. Each
 * public method returns false on failure and logs it, rather than throwing.
 */
public class AlertImpl extends TopazStatelessBizProcessDecorator implements AlertTBP {

	/**
	 * Connects a list of alerts to recipient.
	 * Only alerts that will be part of the list can be logged (associtated) to recipient (receivingList)
	 * by email.
	 * @param recipientId
	 * @param recpSessionId
	 * @param arrAlerts
	 * @throws RemoteException
	 */
	public boolean connectRecipientAlerts(int recipientId, int recpSessionId, List arrAlerts) throws RemoteException {
		Set setProfiles = new HashSet();
		boolean res = true;
		QueryExecutor executer = null;
		Connection conn = null;
		DbContext ProfileCtx = null;
		SelectQuery query = null;
		InsertQuery insert = null;
		int curProf = 0;

		try {
			//Create unique list of selected alert's profiles
			for (int i = 0; i<arrAlerts.size(); i++) {
			 	// Each list entry is expected to be a HashMap whose SESSION_ID and ALERT_ID values
			 	// are numeric strings; any other type or text raises an exception that ends the
			 	// whole call with false.
			 	Map mapAlert = (HashMap)arrAlerts.get(i);
				Integer nSess = Integer.valueOf( (String)(mapAlert.get("SESSION_ID")) );
				setProfiles.add(nSess);
			}

			//Do operation in each profile
			Iterator itProfs = setProfiles.iterator();
			// Each profile gets its own connection and try block, so an error in one profile sets
			// res to false but the remaining profiles are still processed.
			while (itProfs.hasNext()) {
				try {
					Set setAlertAlreadyReg = new HashSet();
					ResultSet RS = null;
					curProf = (Integer)itProfs.next(); //Current profile

					//1. Get profile's connection
					ProfileCtx = getDbContext(curProf);
					conn = DSUtil.getConnectionTransaction(ProfileCtx);
					executer = QueryExecutorFactory.create(ProfileCtx, conn);

					//2. Create list of currently log by email alerts to avoid duplication
					query = DatabaseQueryFactory.createSelect(ProfileCtx.getDbType());
					query.addTable(DBScheme.ProfObj.ALARMRECIPIENTS);
					query.addField(DBScheme.ProfObj.ALARMRECIPIENTS_cols.AR_ALARMID,"AR_ALARMID");
					query.addCondition(DBScheme.ProfObj.ALARMRECIPIENTS_cols.AR_RECIPIENTID, 3, recipientId);  // where recipient ID= <recipId>
					query.addCondition(DBScheme.ProfObj.ALARMRECIPIENTS_cols.AR_RECIPIENT_SESSION_ID, 3, recpSessionId); // and sessionid of recipient <recpSess>
					query.addCondition(DBScheme.ProfObj.ALARMRECIPIENTS_cols.SESSION_ID, 3, curProf); // and alarm session ID : <session id>
					executer.setQuery(query);
					RS = executer.executeAndGetResultSet();
					while (RS.next()) {
						Integer nAlIf = new Integer(RS.getInt("AR_ALARMID"));
						setAlertAlreadyReg.add(nAlIf);
					}

					//3. Create list of alerts that should be added to DB by email
					Set setAddAlerts = new HashSet();
					for (int i = 0; i<arrAlerts.size(); i++) {
					 	Map mapAlert = (HashMap)arrAlerts.get(i);
						Integer nSess = Integer.valueOf( (String)(mapAlert.get("SESSION_ID")) );
						// This compares Integer with int, so nSess is unboxed and the values are
						// compared, not the references.
						if (nSess == curProf) { //Take only alerts which belongs to current profile
							Integer nAlert = Integer.valueOf( (String)(mapAlert.get("ALERT_ID")) );
							// Alerts already linked to this recipient in this profile are skipped,
							// so calling again with the same list inserts nothing new.
							if (!setAlertAlreadyReg.contains(nAlert)) {
								setAddAlerts.add(nAlert); //Add only alerts which are not part of the list yet
							}
						}
					}

					//4. Insert rows to DB (1 row for each email alert)
					Iterator itAlerts = setAddAlerts.iterator();
					while (itAlerts.hasNext()) { //Insert alerts for selected identifiers
						insert = DatabaseQueryFactory.createInsert(ProfileCtx.getDbType());
						insert.setTable( DBScheme.ProfObj.ALARMRECIPIENTS);
						insert.addFieldValue("SESSION_ID", curProf);
						insert.addFieldValue("AR_ALARMID", ((Integer)itAlerts.next()).intValue());
						insert.addFieldValue("AR_RECIPIENTID", recipientId);
						insert.addFieldValue("AR_RECIPIENT_SESSION_ID", recpSessionId);
						executer.setQuery(insert);
						executer.execute();
						// The commit runs after every single insert, so if a later insert fails,
						// the earlier rows in this profile stay in the table.
						conn.commit();
						insert.clear();
					}
					// The version counter is bumped only when at least one row was inserted for
					// this profile.
					if (setAddAlerts.size()>0) {
						VersionCounter.updateVersionCounter(curProf, 2);
					}
					//5. Log exceptions and continue to next profile
				} catch (Exception e) {
					_category.error("Error when retreiving alerts for recipient in profile: " + curProf, e);
					res = false;
				} finally {
					try {
						// query and insert keep their values from the previous profile. If the
						// next profile fails before reaching them, they are passed to recycle a
						// second time.
						DSUtil.recycle(query);
						DSUtil.recycle(insert);
						if (null != conn) {
							if (null != executer) {
								executer.recycle();
							}
							DSUtil.releaseTransactionConnection(ProfileCtx, conn);
							DSUtil.recycle(executer);
						}
					}catch (Exception e) {
						_category.error("Error in finally clause:", e);
					}
				}
			}
		} catch (Exception e) {
			_category.error("Error in :", e);
			res = false;
		}
		return res;
	}

	/**
	 * Removes a list of alerts to recipient.
	 * @param recipientId
	 * @param recpSessionId
	 * @param arrAlerts
	 * @throws RemoteException
	 */
	public boolean disconnectRecipientAlerts(int recipientId, int recpSessionId, List arrAlerts) throws RemoteException {

		boolean res = true;
		Set setProfiles = new HashSet();
		QueryExecutor executer = null;
		Connection conn = null;
		DbContext ProfileCtx = null;
		DeleteQuery delete = null;
		int curProf = 0;

		try {
			//Create unique list of selected alert's profiles
			for (int i = 0; i < arrAlerts.size(); i++) {
				Map mapAlert = (HashMap)arrAlerts.get(i);
				Integer nSess = Integer.valueOf( (String)(mapAlert.get("SESSION_ID")) );
				setProfiles.add(nSess);
			}

			//Do operation in each profile
			Iterator itProfs = setProfiles.iterator();
			// Unlike connectRecipientAlerts, a failure inside one profile is only logged here; res
			// stays true, and only an error outside the per-profile block returns false.
			while (itProfs.hasNext()) {
				try {
					curProf = (Integer)itProfs.next(); //Current profile
					//1. Get profile's connection
					ProfileCtx = getDbContext(curProf);
					conn = DSUtil.getConnectionTransaction(ProfileCtx);
					executer = QueryExecutorFactory.create(ProfileCtx, conn);

					//2. Select Alerts in the list and in current profile
					for (int i = 0; i<arrAlerts.size(); i++) {
						// The finally recycles delete on every pass of the loop, including passes
						// whose alert belongs to another profile. On those passes delete still
						// holds the object from an earlier pass.
						try{
							Map mapAlert = (HashMap)arrAlerts.get(i);
							int nSess = Integer.valueOf( (String)(mapAlert.get("SESSION_ID")) ).intValue();
							//Select only alerts on the right profile
							if (nSess == curProf){
								int nAlert = Integer.parseInt((String)mapAlert.get("ALERT_ID"));
									delete = DatabaseQueryFactory.createDelete(ProfileCtx.getDbType());
									delete.setTable(DBScheme.ProfObj.ALARMRECIPIENTS);
									delete.addCondition(new Field("SESSION_ID"), 3, curProf);
									delete.addCondition(new Field("AR_ALARMID"), 3, nAlert);
									delete.addCondition(new Field("AR_RECIPIENTID"), 3, recipientId);
									delete.addCondition(new Field("AR_RECIPIENT_SESSION_ID"), 3, recpSessionId);
									executer.setQuery(delete);
									executer.execute();
									// Each delete is committed on its own, so alerts removed
									// before a failure stay removed.
									conn.commit();
									delete.clear();
								}
							}finally{
								DSUtil.recycle(delete);
							}
						}
					} catch (Exception e) {
						// A failure in one profile is logged and does not change the result
						_category.error("Error when deleting alerts for recipient in profile: " + curProf, e);
					} finally {
						try {
							DSUtil.recycle(executer);
							if (null != conn) {
								DSUtil.releaseTransactionConnection(ProfileCtx, conn);
							}
						}catch (Exception e) {
							_category.error("Fail to release connection:", e);
						}
					}
				}

			} catch (Exception e) {
			_category.error("Error in :", e);
			res = false;
		}
		return res;
	}

	/**
	 * Deletes one or more alerts from Topaz
	 * @param alerts
	 * @param profileId
	 * @throws RemoteException
	 */
	public boolean deleteAlerts(int profileId, Element alerts) throws RemoteException {
		ArrayList IdRows = XMLUtil.getArrayFromXML(alerts);//getting the ids of the alerts to delete

		// The deletes stop at the first alert that fails and return false. Alerts before it are
		// already committed and are not restored.
		for (int i=0;i<IdRows.size();i++) {
			int alertId = Integer.parseInt((String)IdRows.get(i));
			boolean rc = deleteAlert(profileId, alertId);
			if (!rc) {
				return false;
			}
		}

		return true;
	}
	public boolean deleteRecipients(Element recipientsIDList) throws RemoteException {
		NodeList rows = recipientsIDList.getElementsByTagName("ROW");
		// Each ROW element must have numeric RECP_ID and SESSION_ID attributes, otherwise parseInt
		// throws. The loop stops at the first recipient that fails.
		for (int i = 0; i<rows.getLength(); i++) {
			Element row = (Element) rows.item(i);
			int recpId = Integer.parseInt(row.getAttribute("RECP_ID"));
			int profileId = Integer.parseInt(row.getAttribute("SESSION_ID"));
			boolean rc = deleteRecipient(profileId, recpId);
			if (!rc) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Runs on the caller's connection and does not commit, so the caller's commit or rollback
	 * decides whether these action deletes are kept.
	 */
	private boolean deleteAlertActions(DbContext ProfileCtx, int profileId, int alertId, Connection conn) throws Exception {
		ResultSet RS = null;
		QueryExecutor executer = null;

		executer = QueryExecutorFactory.create(ProfileCtx, conn);

		// Get the actions for the alert
		SelectQuery query = DatabaseQueryFactory.createSelect(ProfileCtx.getDbType());

		Table AlertActionLinkTbl = new Table("ALARMDEF_ACTION");
		query.addTable(AlertActionLinkTbl);
		query.addField(new Field("ADA_ALERT_ACTION_ID", AlertActionLinkTbl, "ADA_ALERT_ACTION_ID"));
		query.addCondition(new Field("SESSION_ID", AlertActionLinkTbl, "SESSION_ID"), 3, profileId);
		query.addCondition(new Field("ADA_ALARMDEF_ID",AlertActionLinkTbl,"ADA_ALARMDEF_ID"), 3, alertId);
		executer.setQuery(query);
		RS = executer.executeAndGetResultSet();
		query.recycle();

		// Stops at the first action whose deletion returns false and passes that false back to the
		// caller.
		while (RS.next()) {
			boolean RC = deleteAction(ProfileCtx, profileId, RS.getInt("ADA_ALERT_ACTION_ID"), conn);//Deleting action
			if (!RC) {
				return RC;
			}
		}
		return true;
	}

	/**
	 * NOTIFICATION_PROP rows are deleted before their parent NOTIFICATIONS rows, because the
	 * property rows are found through the parent ids. A second executor is used so the open result
	 * set on the first one is not disturbed while it is read.
	 */
	private boolean deleteNotifications(DbContext ManagCtx, int profileId, int recipientId, Connection conn) throws Exception {
		ResultSet RS = null;
		QueryExecutor executor = null;
		QueryExecutor executor2 = null;
		DeleteQuery delete = null;

		try {
			executor = QueryExecutorFactory.create(ManagCtx, conn);
			executor2 = QueryExecutorFactory.create(ManagCtx, conn);

			SelectQuery query = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());

			Table NotificationsTbl = new Table("NOTIFICATIONS");
			query.addTable(NotificationsTbl);
			query.addField(new Field("NOT_NOTIFICATION_ID",NotificationsTbl,"NOT_NOTIFICATION_ID"));

			query.addCondition(new Field("NOT_RECIPIENT_ID",NotificationsTbl,"NOT_RECIPIENT_ID"), 3, recipientId);
			query.addCondition(new Field("NOT_RECIPIENT_SESSION_ID",NotificationsTbl,"NOT_RECIPIENT_SESSION_ID"), 3,profileId);

			executor.setQuery(query);
			ResultSet propRS =  executor.executeAndGetResultSet();

			while (propRS.next()) {

				delete = DatabaseQueryFactory.createDelete(ManagCtx.getDbType());
				Table defTbl = new Table("NOTIFICATION_PROP");

				delete.setTable(defTbl);
				delete.addCondition(new Field("NP_NOTIFICATION_ID",defTbl,"NP_NOTIFICATION_ID"), 3, propRS.getInt("NOT_NOTIFICATION_ID"));
				executor2.setQuery(delete);
				executor2.execute();
				delete.clear();

			}
			query.recycle();

			// Removes the parent notification rows only after all of their property rows are gone.
			// Nothing here commits; the caller owns the transaction.
			Table defTbl = new Table("NOTIFICATIONS");
			delete = DatabaseQueryFactory.createDelete(ManagCtx.getDbType());

			delete.setTable(defTbl);
			delete.addCondition(new Field("NOT_RECIPIENT_ID",defTbl,"NOT_RECIPIENT_ID"), 3, recipientId);
			delete.addCondition(new Field("NOT_RECIPIENT_SESSION_ID",defTbl,"NOT_RECIPIENT_SESSION_ID"), 3, profileId);
			executor.setQuery(delete);
			executor.execute();
			delete.clear();
		}finally {
			DSUtil.recycle(executor2);
			DSUtil.recycle(executor);
		}
		return true;
	}

	/** Deletes an alert from:
	 * -Alerts definition table
	 * -Actions for alerts table
	 * -Recipients whin the profile that uses the alert
	 * @param profileId, alertId
	 * @throws RemoteException
	 */
	public boolean deleteAlert(int profileId, int alertId) throws RemoteException {
		QueryExecutor executer = null;
		Connection conn = null;
		Connection mngConn = null;
		DbContext ProfileCtx = null;
		DbContext mngCtx = null;

		try {
			ProfileCtx = getDbContext(profileId);
			conn = DSUtil.getConnectionTransaction(ProfileCtx);
			// The alert's actions are deleted first on the same transaction. If that returns
			// false, this returns before the finally, which still releases the connection, but
			// without a rollback.
			boolean RC = deleteAlertActions(ProfileCtx, profileId, alertId, conn);
			if (!RC) {
				return RC;
			}

			executer = QueryExecutorFactory.create(ProfileCtx, conn);

			DeleteQuery delete = DatabaseQueryFactory.createDelete(ProfileCtx.getDbType());
			Table defTbl = new Table("ALARMRECIPIENTS");
			delete.setTable(defTbl);
			delete.addCondition(new Field("SESSION_ID",defTbl,"SESSION_ID"), 3, profileId);
			delete.addCondition(new Field("AR_ALARMID",defTbl,"AR_ALARMID"), 3, alertId);
			executer.setQuery(delete);
			// The recipient links and the definition properties are deleted before the ALARMSDEF
			// row itself, so no dependent rows remain that point to a deleted definition.
			executer.execute(); //Delete relations to recipients
			delete.recycle();
			delete.clear();

			delete = DatabaseQueryFactory.createDelete(ProfileCtx.getDbType());
			defTbl = new Table("ALARMSDEF_PROP");
			delete.setTable(defTbl);
			delete.addCondition(new Field("SESSION_ID",defTbl,"SESSION_ID"), 3, profileId);
			delete.addCondition(new Field("AP_ALARMSDEF_ID",defTbl,"AP_ALARMSDEF_ID"), 3, alertId);
			executer.setQuery(delete);
			executer.execute(); //Delete relations to alert definition properties
			delete.recycle();
			delete.clear();

			// The same delete object is reused for this step. It was cleared only after recycle
			// was called on it.
			defTbl = new Table("ALARMSDEF");
			delete.setTable(defTbl);
			delete.addCondition(new Field("SESSION_ID",defTbl,"SESSION_ID"), 3, profileId);
			delete.addCondition(new Field("ALARMDEF_ID",defTbl,"ALARMDEF_ID"), 3, alertId);
			executer.setQuery(delete);
			executer.execute(); //Delete alert definition
			delete.recycle();
			delete.clear();

			//Delete subordinate (child) & dominant (master) alerts
			mngCtx = TMCUtil.getManagementDbContext(_category);
			mngConn = DSUtil.getConnectionTransaction(mngCtx);
			_deleteSubordinateAlerts(alertId, profileId, mngCtx, mngConn);
			_deleteDominatingAlerts(alertId, profileId, mngCtx, mngConn);

			// The profile database and the management database are committed separately. If the
			// second commit fails, the catch rolls back both, but the first commit is already
			// final.
			conn.commit();
			mngConn.commit();
			}

		catch (Exception e) {
			boolean res = false;
			_category.error("Error in deleteAlert:",e);
			try {
				if (conn != null) {
					conn.rollback();
				}
				if (mngConn != null) {
					mngConn.rollback();
				}
			}catch (Exception ex) {
				_category.error("Error in rollback:",ex);

			}
			return res;
		}
		finally {
			try {
				if( conn != null ) {
					DSUtil.releaseTransactionConnection(ProfileCtx, conn);
				}
				if( mngConn != null ) {
					DSUtil.releaseTransactionConnection(mngCtx, mngConn);
				}
				DSUtil.recycle( executer );
			}catch (Exception e) {
				_category.error("Error in finally clause:",e);
			}
		}

		return true;
	}

	/**
	 * Delete given alert recipient from all profiles it connected to
	 * @param profileId
	 * @param recipientId
	 * @return
	 * @throws RemoteException
	 */
	public boolean deleteRecipient(int profileId, int recipientId) throws RemoteException {
		ResultSet RS = null;
		QueryExecutor managExecuter = null;
		QueryExecutor profExecuter = null;
		Connection managConn = null;
		Connection profConn = null;
		DbContext ManagCtx = null;
		DbContext ProfileCtx = null;
		List profilesList = null;
		//Find the customer of the recipient
		try {
			// Recipients are stored per customer, so every profile of the recipient's customer has
			// to be cleaned, not just profileId.
			int customerId = _getRecipientCustomer(profileId, recipientId);
			profilesList = _getCustomerProfiles(customerId);
			if (profilesList == null) {
				return false;
			}
		} catch (Exception e){
			_category.error("deleteRecipient: Failed to get profiles of " +
					        "the customer owns the recipient", e);
			return false;
		}

		//Clear recipient references in all recipient's customer's profiles
		Iterator profilesIter = profilesList.iterator();
		while (profilesIter.hasNext()) {
			Integer profId = (Integer) profilesIter.next();
			int alertProfileId = profId.intValue();
			DeleteQuery delete = null;
			try {
				ProfileCtx = getDbContext(alertProfileId);
				profConn = DSUtil.getConnectionTransaction(ProfileCtx);
				// TODO Find out if possible to use getConnection(..)
				// instead of getConnectionTransaction(..) and replace.
				// that would be more logical.
				profExecuter = QueryExecutorFactory.create(ProfileCtx, profConn);

				// Clear recipient from alerts it subscribed for
				delete = DatabaseQueryFactory.createDelete(ProfileCtx.getDbType());
				Table defTbl = new Table("ALARMRECIPIENTS");
				delete.setTable(defTbl);
				delete.addCondition(new Field("AR_RECIPIENTID",defTbl,"AR_RECIPIENTID"), 3, recipientId);
				// Matches on the recipient's own session, profileId, even when scanning the other
				// profiles of the customer.
				delete.addCondition(new Field("AR_RECIPIENT_SESSION_ID",defTbl, "AR_RECIPIENT_SESSION_ID"), 3, profileId);
				profExecuter.setQuery(delete);
				profExecuter.execute();
				delete.recycle();
				delete.clear();
				// Clear recipient from summary reports it takes
				delete = DatabaseQueryFactory.createDelete(ProfileCtx.getDbType());
				defTbl = new Table("SUMMARYREPORT");
				delete.setTable(defTbl);
				delete.addCondition(new Field("SR_RECPID",defTbl,"SR_RECPID"), 3, recipientId);
				delete.addCondition(new Field("SR_RECIPIENT_SESSION_ID",defTbl,"SR_RECIPIENT_SESSION_ID"), 3, profileId);
				profExecuter.setQuery(delete);
				profExecuter.execute();
				delete.recycle();
				delete.clear();

				// This runs the last query set on the executor a second time, so the SUMMARYREPORT
				// delete is executed twice.
				profExecuter.execute();
				profConn.commit();
				VersionCounter.updateVersionCounter(alertProfileId, 10);
			} catch (ProfileInstanceCreationNotAllowedException e) {
				_category.debug("Can't clear recipient's profile link.", e);
				try {
					if (profConn != null) {
						profConn.rollback();
					}
				} catch (Exception ex) {
					_category.error("Error in rollback:", ex);
				}
			} catch(Exception e) {
				_category.error("Can't clear recipient's profile link.", e);
				try {
					if (profConn != null) {
						profConn.rollback();
					}
				} catch (Exception ex) {
					_category.error("Error in rollback:", ex);
					return false;
				}
				return false;
			} finally {
				DSUtil.recycle(delete);
				if (profConn != null) {
					DSUtil.releaseTransactionConnection(ProfileCtx, profConn);
				}
				DSUtil.recycle(profExecuter, _category);
			}
		}

		//Delete recipient's notifications and detach it from its customer in managment DB
		try {
			ManagCtx = TMCUtil.getManagementDbContext(_category);
			managConn = DSUtil.getConnectionTransaction(ManagCtx);
			// TODO Find out if possible to use getConnection(..)
			// instead of getConnectionTransaction(..) and replace.
			// that would be more logical.
			managExecuter = QueryExecutorFactory.create(ManagCtx , managConn);
			boolean RC = deleteNotifications(ManagCtx,profileId,recipientId, managConn);
			if (!RC) {
				throw new Exception("Could not delete notifications.");
			}
			UpdateQuery update = DatabaseQueryFactory.createUpdate(ManagCtx.getDbType());
			update.setTable(new Table("RECIPIENTS"));
			update.addCondition("RECP_ID", "RECIPIENTS", 3, recipientId);
			update.addCondition("SESSION_ID", "RECIPIENTS", 3, profileId);
			// The recipient row is kept but detached from its customer by setting the customer id
			// to -1, rather than being deleted.
			update.addFieldValue("RECP_CUSTOMER_ID", -1);
			managExecuter.setQuery(update);
			managExecuter.execute(); //Detach recipient from its customer
			// The executor is recycled here and again in the finally.
			managExecuter.recycle();
			managConn.commit();
		} catch (Exception e) {
			boolean res = false;
			_category.error("Error in deleteRecipient:", e);
			try {
				if (managConn != null) {
					managConn.rollback();
				}
			} catch(Exception ex) {
				_category.error("Error in rollback:",ex);
			}
			return res;
		} finally {
			try {
				if (managConn != null) {
					DSUtil.releaseTransactionConnection(ManagCtx, managConn);
				}
				DSUtil.recycle(managExecuter, _category);
			} catch (Exception e) {
				_category.error("Error in finally clause:", e);
			}
		}

		return true;
	}
}
