package com.melsaro.topaz.tmc.bizprocess.alert;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetHelper;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Business process for alert recipients: reads one recipient with its notifications and their
 * properties, and replaces the recipient list linked to an alert.
 */
public class AlertImpl extends TopazStatelessBizProcessDecorator implements AlertTBP
{
	/**
	 * Runs three queries on the management database and builds the reply as XML when bAsXML is
	 * set, else as a Recipient object. Any exception, including one thrown while building the
	 * reply, becomes a failure response with code -1.
	 */
	private TMCResponse _getRecipientImpl(int profileId, int recipientId, boolean bAsXML)
	throws RemoteException
	{
		QueryExecutor notificationsExecutor = null;
		QueryExecutor recipientsExecutor = null;
		QueryExecutor notificationPropsExecutor = null;

		try
		{
			DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
			
			// Each query gets its own executor because the recipient and notification result sets
			// stay open until the reply is built. All three are recycled in the finally block.
			recipientsExecutor = QueryExecutorFactory.create(ManagCtx);
			notificationsExecutor = QueryExecutorFactory.create(ManagCtx);	
			notificationPropsExecutor = QueryExecutorFactory.create(ManagCtx);
			
			//Getting the base data for the recipient (condition type 3 is equality)
			SelectQuery select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
			Table DefTbl = new Table("RECIPIENTS");
			select.addTable(DefTbl);
			select.addField(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID);
			select.addField(new Field("RECP_ID", DefTbl, "RECP_ID"));
			select.addField(new Field("RECP_NAME", DefTbl, "RECP_NAME"));
			select.addField(new Field("RECP_TIME_DIFF", DefTbl, "RECP_TIME_DIFF"));
			select.addCondition(new Field("RECP_ID", DefTbl, "RECP_ID"), 3, recipientId);
			select.addCondition(new Field("SESSION_ID", DefTbl, "SESSION_ID"), 3, profileId);
			recipientsExecutor.setQuery(select);
			ResultSet recipientRS = recipientsExecutor.executeAndGetResultSet();
			select.recycle();

			select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
			Table Notifications = new Table("NOTIFICATIONS");
			select.addTable(Notifications);
			select.addField(new Field("NOT_NOTIFICATION_ID", Notifications, "NOT_NOTIFICATION_ID"));
			select.addField(new Field("NOT_RECIPIENT_ID", Notifications, "NOT_RECIPIENT_ID"));
			select.addField(new Field("NOT_NOTIFICATION_TYPE_ID", Notifications, "NOT_NOTIFICATION_TYPE_ID"));
			select.addField(new Field("NOT_NOTIFICATION_PROVIDER_ID", Notifications, "NOT_NOTIFICATION_PROVIDER_ID"));
			select.addField(new Field("NOT_NOTIF_FORMAT_ID", Notifications, "NOT_NOTIF_FORMAT_ID"));
			select.addField(new Field("NOT_TARGET_DATA", Notifications, "NOT_TARGET_DATA"));
			select.addField(new Field("NOT_TARGET_USERNAME", Notifications, "NOT_TARGET_USERNAME"));
			select.addField(new Field("NOT_TARGET_PASSWORD", Notifications, "NOT_TARGET_PASSWORD"));
			select.addField(new Field("NOT_SCHEDULING_START", Notifications, "NOT_SCHEDULING_START"));
			select.addField(new Field("NOT_SCHEDULING_END", Notifications, "NOT_SCHEDULING_END"));
			select.addCondition(new Field("NOT_RECIPIENT_ID", Notifications, "NOT_RECIPIENT_ID"), 3, recipientId);
			select.addCondition(new Field("NOT_RECIPIENT_SESSION_ID", Notifications, "NOT_RECIPIENT_SESSION_ID"), 3, profileId);
			notificationsExecutor.setQuery(select);
			ResultSet notficationsRS = notificationsExecutor.executeAndGetResultSet();
			select.clear();

			select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
			Table NotificationProps = new Table("NOTIFICATION_PROP");
			select.addTable(NotificationProps);
			// Notifications is added as a second table so the condition below can join property
			// rows to their notification.
			select.addTable(Notifications);
			select.addField(new Field("NP_NOTIFICATION_ID", NotificationProps, "NP_NOTIFICATION_ID"));
			select.addField(new Field("NP_NOTIFICATION_PROP_ID", NotificationProps, "NP_NOTIFICATION_PROP_ID"));
			select.addField(new Field("NP_PROP_NAME", NotificationProps, "NP_PROP_NAME"));
			select.addField(new Field("NP_PROP_VALUE", NotificationProps, "NP_PROP_VALUE"));
			select.addField(new Field("NP_PROP_DATATYPE_ID", NotificationProps, "NP_PROP_DATATYPE_ID"));
			select.addCondition(new Field("NP_NOTIFICATION_ID", NotificationProps, "NP_NOTIFICATION_ID"), 3, new Field("NOT_NOTIFICATION_ID", Notifications, "NOT_NOTIFICATION_ID"));
			// Properties are selected for every notification of this recipient, so rows for
			// several notifications arrive mixed together and are split apart later by
			// notification id.
			select.addCondition(new Field("NOT_RECIPIENT_ID", Notifications, "NOT_RECIPIENT_ID"), 3, recipientId);
			notificationPropsExecutor.setQuery(select);
			ResultSet propRS = notificationPropsExecutor.executeAndGetResultSet();
			select.recycle();
			
			
			//Save all the properties in an array list
			ArrayList propArr = new ArrayList();
			HashMap propRowHash = null;
			while(propRS.next())
			{
				propRowHash = new HashMap();
				propRowHash.put("NP_NOTIFICATION_ID", propRS.getString("NP_NOTIFICATION_ID"));
				propRowHash.put("NP_NOTIFICATION_PROP_ID", propRS.getString("NP_NOTIFICATION_PROP_ID"));
				propRowHash.put("NP_PROP_NAME", propRS.getString("NP_PROP_NAME"));
				propRowHash.put("NP_PROP_VALUE", propRS.getString("NP_PROP_VALUE"));
				propRowHash.put("NP_PROP_DATATYPE_ID", propRS.getString("NP_PROP_DATATYPE_ID"));
				
				propArr.add(propRowHash);
			}
			propRS.close();
			propRS = null;

			// The recipient and notification result sets are read inside these calls, before the
			// finally block recycles their executors.
			if(bAsXML)
				return new TMCResponseSuccess(_getRecipientXML(recipientRS,notficationsRS,propArr,profileId));
				
			return new TMCResponseSuccess(_getRecipientObject(recipientRS,notficationsRS,propArr,profileId));
			
		}
		catch(Exception e)
		{
			_category.error("Error in getRecipient" , e);
			TMCResponse rslt = new TMCResponseFailure(-1L, "Error in getRecipient");
			return rslt;
		}
		finally
		{
			try
			{
				DSUtil.recycle(recipientsExecutor);
				DSUtil.recycle(notificationsExecutor);
				DSUtil.recycle(notificationPropsExecutor);
			}
			catch(Exception e)
			{
				_category.error("Could not recycle executer", e);
			}
		}
	}
	private Element _getRecipientXML(ResultSet recipientRS,
			ResultSet notficationsRS, ArrayList propArr, int iProfileId) throws Exception
	{
		ResultSetHelper recipientHelper =  new ResultSetHelper("RECIPIENT");
		ResultSetHelper notificationsHelper = new ResultSetHelper("NOTIFICATIONS");
		ResultSetHelper notificationPropsHelper = new ResultSetHelper("NOTIFICATION_PROP");
		
		Vector metaVec = new Vector();
		metaVec.add("RECP_NAME");
		metaVec.add("RECP_TIME_DIFF");
		metaVec.add("SESSION_ID");
		recipientHelper.addMetaData(metaVec);
		metaVec = null;

		// NOT_NOTIFICATION_ID and NOT_TARGET_DATA are each listed twice in this metadata.
		metaVec = new Vector();
		metaVec.add("NOT_NOTIFICATION_ID");
		metaVec.add("NOT_TARGET_DATA");
		metaVec.add("NOT_NOTIFICATION_ID");
		metaVec.add("NOT_RECIPIENT_ID");
		metaVec.add("NOT_NOTIFICATION_TYPE_ID");
		metaVec.add("NOT_NOTIFICATION_PROVIDER_ID");
		metaVec.add("NOT_NOTIF_FORMAT_ID");
		metaVec.add("NOT_TARGET_DATA");
		metaVec.add("NOT_TARGET_USERNAME");
		metaVec.add("NOT_TARGET_PASSWORD");
		metaVec.add("NOT_SCHEDULING_START");
		metaVec.add("NOT_SCHEDULING_END");
		notificationsHelper.addMetaData(metaVec);
		recipientHelper.addChildMetaData(notificationsHelper);

		// At most one recipient row is read. If there is none, the XML still carries the
		// notification rows.
		if(recipientRS.next())
		{
			recipientHelper.newRecord();
			recipientHelper.addFieldValue("RECP_NAME", recipientRS.getString("RECP_NAME"));
			recipientHelper.addFieldValue("RECP_TIME_DIFF", recipientRS.getString("RECP_TIME_DIFF"));
			recipientHelper.addFieldValue("SESSION_ID", recipientRS.getString("SESSION_ID"));
		}

		boolean notEOF = notficationsRS.next();
		if(notEOF)
		{
			while (notEOF)
			{
				notificationsHelper.newRecord();
				notificationsHelper.addFieldValue("NOT_NOTIFICATION_ID", notficationsRS.getString("NOT_NOTIFICATION_ID"));
				notificationsHelper.addFieldValue("NOT_RECIPIENT_ID", notficationsRS.getString("NOT_RECIPIENT_ID"));
				notificationsHelper.addFieldValue("NOT_NOTIFICATION_TYPE_ID", notficationsRS.getString("NOT_NOTIFICATION_TYPE_ID"));
				notificationsHelper.addFieldValue("NOT_NOTIFICATION_PROVIDER_ID", notficationsRS.getString("NOT_NOTIFICATION_PROVIDER_ID"));
				notificationsHelper.addFieldValue("NOT_NOTIF_FORMAT_ID", notficationsRS.getString("NOT_NOTIF_FORMAT_ID"));
				notificationsHelper.addFieldValue("NOT_TARGET_DATA", notficationsRS.getString("NOT_TARGET_DATA"));
				notificationsHelper.addFieldValue("NOT_TARGET_USERNAME", notficationsRS.getString("NOT_TARGET_USERNAME"));
				notificationsHelper.addFieldValue("NOT_TARGET_PASSWORD", notficationsRS.getString("NOT_TARGET_PASSWORD"));
				// The timestamp is turned from milliseconds into whole seconds by integer
				// division, so 1500 ms gives "1". A null timestamp throws here and the whole call
				// returns a failure.
				notificationsHelper.addFieldValue("NOT_SCHEDULING_START", String.valueOf(notficationsRS.getTimestamp("NOT_SCHEDULING_START").getTime()/1000));
				notificationsHelper.addFieldValue("NOT_SCHEDULING_END", String.valueOf(notficationsRS.getTimestamp("NOT_SCHEDULING_END").getTime()/1000));
				
				for(int i=0;i<propArr.size();i++)
				{
					HashMap propRowHash = (HashMap)propArr.get(i);
				
					// Ids are compared as strings from getString, so both columns must format the
					// same value the same way. A null NP_NOTIFICATION_ID throws.
					if(((String)propRowHash.get("NP_NOTIFICATION_ID")).equals(notficationsRS.getString("NOT_NOTIFICATION_ID")))
					{
						notificationPropsHelper.newRecord();
						notificationPropsHelper.addFieldValue("NP_NOTIFICATION_PROP_ID", propRowHash.get("NP_NOTIFICATION_PROP_ID"));
						notificationPropsHelper.addFieldValue("NP_PROP_NAME", propRowHash.get("NP_PROP_NAME"));
						notificationPropsHelper.addFieldValue("NP_PROP_VALUE", propRowHash.get("NP_PROP_VALUE"));
						notificationPropsHelper.addFieldValue("NP_PROP_DATATYPE_ID", propRowHash.get("NP_PROP_DATATYPE_ID"));
					}
				}
				
				// The same property helper is reused for every notification. It is cleared after
				// being attached so the next notification starts with no property rows.
				notificationsHelper.addChildResultSet(notificationPropsHelper);
				notificationPropsHelper.clear();
				
				notEOF = notficationsRS.next();
			}
			// The notifications child is attached only when at least one notification row exists.
			recipientHelper.addChildResultSet(notificationsHelper);
		}

		return (recipientHelper.getResultSetAsXml());
	}

	/**
	 * Returns an empty Recipient when no recipient row matches. In that case the notification rows
	 * are never read.
	 */
	private  Recipient _getRecipientObject(ResultSet recipientRS,
			ResultSet notficationsRS, ArrayList propArr, int iProfileId) throws Exception
	{
		Recipient rec = new Recipient();

		// The Recipient created above is replaced, so only the instance filled from this row is
		// returned.
		if(recipientRS.next())
		{
			rec = new Recipient();
			rec.setSessionId(recipientRS.getInt("SESSION_ID"));
			rec.setId(recipientRS.getInt("RECP_ID"));
			rec.setName(recipientRS.getString("RECP_NAME"));
			rec.setTimeDiff(recipientRS.getInt("RECP_TIME_DIFF"));

			while (notficationsRS.next())
			{
				Notification ntf = new Notification();
				ntf.setId(notficationsRS.getInt("NOT_NOTIFICATION_ID"));
				ntf.setRecipientId(notficationsRS.getInt("NOT_RECIPIENT_ID"));
				ntf.setNotificationTypeId(notficationsRS.getInt("NOT_NOTIFICATION_TYPE_ID"));
				ntf.setProviderId(notficationsRS.getInt("NOT_NOTIFICATION_PROVIDER_ID"));
				ntf.setFormatId(notficationsRS.getInt("NOT_NOTIF_FORMAT_ID"));
				ntf.setTargetData(notficationsRS.getString("NOT_TARGET_DATA"));
				ntf.setTargetUserName(notficationsRS.getString("NOT_TARGET_USERNAME"));
				ntf.setTargetUserPasswd(notficationsRS.getString("NOT_TARGET_PASSWORD"));
				// Integer division drops the milliseconds, as in the XML path.
				ntf.setSchduleStart(String.valueOf(notficationsRS.getTimestamp("NOT_SCHEDULING_START").getTime()/1000));
				ntf.setSchduleEnd(String.valueOf(notficationsRS.getTimestamp("NOT_SCHEDULING_END").getTime()/1000));
				
				for(int i=0;i<propArr.size();i++)
				{
					HashMap propRowHash = (HashMap)propArr.get(i);
				
					// Properties are matched by string id against this notification, so each
					// notification gets only its own name and value pairs.
					if(((String)propRowHash.get("NP_NOTIFICATION_ID")).equals(notficationsRS.getString("NOT_NOTIFICATION_ID")))
					{
						ntf.addProperty((String)propRowHash.get("NP_PROP_NAME"), (String)propRowHash.get("NP_PROP_VALUE")) ;
					}
				}

				rec.addNotification(ntf) ;
			}
		}

		return rec;
	}

	/**
	 * Replaces the recipients of an alert in one transaction on the profile database. Commit and
	 * release happen only when no exception escapes. The inner method returns false after rolling
	 * back, and that false is passed on.
	 */
	public boolean connectAlertRecipients(int profileId, int alertId, Element recipientIdList) throws RemoteException
	{
		boolean res;
		try
		{
			DbContext ProfileCtx = this.getDbContext(profileId);
			Connection conn = DSUtil.getConnectionTransaction(ProfileCtx);
			
			res = connectAlertRecipients(ProfileCtx, profileId, alertId, recipientIdList, conn);
			
			// The commit runs whatever the inner call returned, including after it has already
			// rolled back.
			conn.commit();
			
			DSUtil.releaseTransactionConnection(ProfileCtx, conn);
		}
		catch(Exception e)
		{
			_category.error("Error in ConnectAlertRecipients:", e);
			res = false;
		}
		
		return res;
	}

	/**
	 * Deletes every ALARMRECIPIENTS row for this profile and alert, then inserts one row per ROW
	 * element. Delete and inserts share conn, so a rollback undoes them together.
	 */
	private boolean connectAlertRecipients(DbContext ProfileCtx, int profileId, int alertId, Element recipientIdList, Connection conn) throws RemoteException
	{
		QueryExecutor executer = null;
		try
		{
			executer = QueryExecutorFactory.create(ProfileCtx, conn);
			
			DeleteQuery query = DatabaseQueryFactory.createDelete(ProfileCtx.getDbType());
			Table DefTbl = new Table("ALARMRECIPIENTS");
			query.setTable(DefTbl);
			// Both conditions limit the delete to this alert in this profile. Rows for other
			// alerts are kept.
			query.addCondition(new Field("SESSION_ID", DefTbl, "SESSION_ID"), 3, profileId);
			query.addCondition(new Field("AR_ALARMID", DefTbl, "AR_ALARMID"), 3, alertId);
			executer.setQuery(query);
			executer.execute();
			query.recycle();
			query.clear();
			
			// getElementsByTagName matches ROW elements at any depth, not only direct children. An
			// empty list leaves the alert with no recipients.
			NodeList rows = recipientIdList.getElementsByTagName("ROW");
			InsertQuery insert = null;
			for(int i = 0; i < rows.getLength(); i++)
			{
				Element row = (Element)rows.item(i);
				
				// A missing or non-numeric RECP_ID or SESSION_ID throws NumberFormatException.
				// That rolls back the delete and the inserts already made.
				int recpId = Integer.parseInt(row.getAttribute("RECP_ID"));
				int recpProfileId = Integer.parseInt(row.getAttribute("SESSION_ID"));
				
				insert = DatabaseQueryFactory.createInsert(ProfileCtx.getDbType());
				insert.setTable(DefTbl);
				// SESSION_ID is the alert's profile. The recipient's own profile goes in
				// AR_RECIPIENT_SESSION_ID.
				insert.addFieldValue("SESSION_ID", profileId);
				insert.addFieldValue("AR_ALARMID", alertId);
				insert.addFieldValue("AR_RECIPIENTID", recpId);
				insert.addFieldValue("AR_RECIPIENT_SESSION_ID", recpProfileId);
				executer.setQuery(insert);
				executer.execute();
				insert.clear();
			}
			// insert stays null when there are no rows, so it is recycled only if at least one
			// insert ran.
			if (insert != null)
				insert.recycle();
			
			return true;
		}
		catch(Exception e)
		{
			_category.error("Error in connectAlertRecipients", e);
			try
			{
				conn.rollback();
			}
			catch(Exception ex)
			{
				_category.error("Error in rolling back connection.", e);
			}
		}
		finally
		{
			try
			{
				DSUtil.recycle(executer);
			}
			catch(Exception e)
			{
				_category.error("Could not recycle executer", e);
			}
		}
		
		// Reached only after an exception and rollback.
		return false;
	}

}
