package com.melsaro.topaz.tmc.bizprocess.alert;
import com.melsaro.infra.xdr.XDRException;
import com.melsaro.topaz.tmc.bizobjects.alert.NotificationArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.NotificationPropertyArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.NotificationPropertyXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.NotificationXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.RecipientArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.RecipientXDR;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.alert.alert_container.AlertContainer;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileInstanceCreationNotAllowedException;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;
import com.melsaro.topaz.tmc.datastore.dbscheme.AlertDBScheme;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.functions.Min;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetHelper;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import org.w3c.dom.Element;

public class AlertImpl extends TopazStatelessBizProcessDecorator implements AlertTBP {

    /**
     * Returns the result of the profile database update. A false result means the subordinate
     * links were left unchanged.
     */
    public boolean updateAlert(AlertContainer alert_container, DbContext profileCtx, Connection profConn, DbContext mngCtx, Connection mngConn)
    throws RemoteException, SQLException, Exception
    {
        int profile_id = alert_container.getProfileId();
        Element alert_xml = alert_container.toXML();
        _category.debug("Updating alert " +  alert_container.getAlertName());
        // Subordinate alerts are connected in the management database only after the profile
        // database update reports success.
        boolean res = updateAlerts(profile_id, alert_xml, profileCtx, profConn);
        if (res) {
            connectSubordinateAlerts(alert_container.getAlertId(),alert_container.getProfileId(),
				alert_container.getSubordinateAlerts(),mngCtx,mngConn);
        }
        return res;		
    }
	
    /**
     * Results from every profile database are combined into one list. Each database is queried
     * with the full id list, and the IN condition keeps only its own profiles' rows.
     */
    public TMCListResponse getAlertsBasicInfo(int[] profileIds) throws RemoteException, SQLException
	{
		DbContext[] profDbCtxs = getProfilesDbContexts(profileIds);
		ArrayList alertsArr = new ArrayList();

		for (int i = 0; i < profDbCtxs.length; i++) {			
			ArrayList singleDbAlerts = getAlertsBasicInfo(profDbCtxs[i], profileIds);			
			alertsArr.addAll(singleDbAlerts);
		}
		return new TMCListResponse(alertsArr);
	}
    
    /**
     * Returns one map per alert row, keyed by column name. The session id is stored under
     * ALARMDEF_SESSION_ID. An empty profileIds array drops the IN condition, so every alert in the
     * database is returned.
     */
    private ArrayList getAlertsBasicInfo(DbContext profDbCtx, int[] profileIds) throws RemoteException, SQLException
	{
		SelectQuery query = null;
		ArrayList alertsArr = null;
		QueryExecutor executer = null;
		
        try {
			//Select All alerts in the received profileIds
			query = DatabaseQueryFactory.createSelect();
			query.addTable(AlertDBScheme.ProfObj.ALARMSDEF);
			query.addField(AlertDBScheme.ProfObj.ALARMSDEF_cols.SESSION_ID);
			query.addField(AlertDBScheme.ProfObj.ALARMSDEF_cols.ALARMDEF_ID);
			query.addField(AlertDBScheme.ProfObj.ALARMSDEF_cols.ALARMDEF_NAME);
			query.addField(AlertDBScheme.ProfObj.ALARMSDEF_cols.ALARMDEF_SEVERITY);
			query.addField(AlertDBScheme.ProfObj.ALARMSDEF_cols.ISENABLED);
			query.addField(AlertDBScheme.ProfObj.ALARMSDEF_cols.AD_USER_MESSAGE);
			query.addField(AlertDBScheme.ProfObj.ALARMSDEF_cols.AD_SUPPORT_POSITIVE_ALERTS);
			query.addField(AlertDBScheme.ProfObj.ALARMSDEF_cols.FILTER_PROPERTY);
			query.addField(AlertDBScheme.ProfObj.ALARMSDEF_cols.FUNC_PROPERTY);
			query.addField(AlertDBScheme.ProfObj.ALARMSDEF_cols.AD_FILTERS);
			if (profileIds.length > 0) {
                query.addCondition(new In(AlertDBScheme.ProfObj.ALARMSDEF_cols.SESSION_ID, profileIds));
			}
			
			// get the alerts from the Profile DB
			executer = QueryExecutorFactory.create(profDbCtx);
			executer.setQuery(query);			
			ResultSet alertsRS = executer.executeAndGetResultSet();						
			
			//Get All results		
			alertsArr = new ArrayList();
			HashMap propRowHash = null;
			while(alertsRS.next())
			{
				propRowHash = new HashMap();
				propRowHash.put("ALARMDEF_ID", alertsRS.getString("ALARMDEF_ID"));
				propRowHash.put("ALARMDEF_NAME", alertsRS.getString("ALARMDEF_NAME"));
				propRowHash.put("ALARMDEF_SEVERITY", alertsRS.getString("ALARMDEF_SEVERITY"));
				propRowHash.put("ISENABLED", alertsRS.getString("ISENABLED"));
				propRowHash.put("AD_USER_MESSAGE", alertsRS.getString("AD_USER_MESSAGE"));
				propRowHash.put("AD_SUPPORT_POSITIVE_ALERTS", alertsRS.getString("AD_SUPPORT_POSITIVE_ALERTS"));
				propRowHash.put("ALARMDEF_SESSION_ID", alertsRS.getString("SESSION_ID"));
				propRowHash.put("FUNC_PROPERTY", alertsRS.getString("FUNC_PROPERTY"));
				
				//filter is in the "AD_FILTERS"
				String filter = alertsRS.getString("AD_FILTERS");
				if(filter == null)
				{
					//filter is in the "FILTER_PROPERTY"
					filter = alertsRS.getString("FILTER_PROPERTY");
				}
				propRowHash.put("AD_FILTERS", filter);										
				
				// add the current row map to the result list
				alertsArr.add(propRowHash);
			}

			//close the result set in order to save resources
			alertsRS.close();
			alertsRS = null;
		}
		finally
		{			
			DSUtil.recycle(query);
			DSUtil.recycle(executer, _category);
		}        
		
        return alertsArr;
    }

    /**
     * Returns one DbContext per distinct database name and server pair among the given profiles.
     * Each pair is represented by its smallest session id, so profiles that share a database are
     * queried only once.
     */
    public DbContext[] getProfilesDbContexts(int[] profileIds) throws SQLException
	{
		DbContext mngDbCtx = null;
		SelectQuery select = null;
		QueryExecutor exec = null;

		try{
			mngDbCtx = TMCUtil.getManagementDbContext(_category);
			select = DatabaseQueryFactory.createSelect("SESSIONS");
			select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME);
			select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SERVER);
			select.addFunction(new Min(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, "SESSION_ID"));
			// No empty-array guard is applied here, unlike in the private getAlertsBasicInfo.
			select.addCondition(new In(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, profileIds));
			
			exec = QueryExecutorFactory.create(mngDbCtx, select);
			ResultSet rs = exec.executeAndGetResultSet();
			ArrayList dbCtxs = new ArrayList();
			while(rs.next())
			{
				dbCtxs.add(DbContextHelper.getDbContext(rs.getInt("SESSION_ID")));
			}
			
			DbContext[] res = (DbContext[])(dbCtxs.toArray(new DbContext[0]));
			
			return res;
		}
		finally
		{
			DSUtil.recycle(exec, _category);
			DSUtil.recycle(select);
		}
	}

	private int _getProfileCustomerId(int profileId) 
		throws  CreateException, 
				UserUnknownException, 
				ProfileInstanceCreationNotAllowedException ,
				IllegalAccessException,
				ClassNotFoundException,
				InstantiationException,
				NamingException,
				RemoteException
    {
		ProfileTBP	profile = null;
		int       	customerId = 0;

		// This profile bean is not removed afterwards, unlike the one in getDbContext.
		profile = ProfileFactory.create(profileId);
		customerId = profile.getCustomerID().intValue();
	
		return customerId;
	}

	/**
	 * Resolves the database context through the profile bean. The bean is removed in finally even
	 * when the lookup or the cast throws.
	 */
	private DbContext getDbContext(int profileId) throws Exception
	{
		ProfileTBP profile = null;
		try
		{
			profile = ProfileFactory.create(profileId);
			TMCResponse resp = profile.getDbContext();
			Object res = resp.getRetVal();
			return (DbContext)res;
		}
		finally
		{
			BizProcessUtils.removeEJBObject(profile, _category);
		}
	}
	
	private void testAlertContainer()
	{
		try
		{
			AlertContainer ac = getAlertObject(3,32);
			insertAlert(ac);
		}
		catch(Exception e)
		{
		
		}
	}

    public TMCByteArrayResponse getRecipientsAsXDR() throws RemoteException
    {
        _logger.debug("Getting all the recipients in getRecipientsAsXDR");
        SelectQuery select = DatabaseQueryFactory.createSelect();
        select.addField(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID);
        select.addField(DBScheme.MngObj.RECIPIENTS_cols.RECP_ID);
        select.addField(DBScheme.MngObj.RECIPIENTS_cols.RECP_NAME);
        select.addField(DBScheme.MngObj.RECIPIENTS_cols.RECP_TIME_DIFF);
        select.addField(DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_ID);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_TYPE_ID);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_DATA);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_USERNAME);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_PASSWORD);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_PROVIDER_ID);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIF_FORMAT_ID);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_SCHEDULING_START);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_SCHEDULING_END);
        select.addField(DBScheme.MngObj.NOTIFICATION_PROP_cols.NP_NOTIFICATION_ID);
        select.addField(DBScheme.MngObj.NOTIFICATION_PROP_cols.NP_PROP_NAME);
        select.addField(DBScheme.MngObj.NOTIFICATION_PROP_cols.NP_PROP_VALUE);
        Join recipientNotificationJoin = new Join(DBScheme.MngObj.RECIPIENTS_cols.RECP_ID, DBScheme.MngObj.NOTIFICATIONS_cols.NOT_RECIPIENT_ID);
        recipientNotificationJoin.addConstraint(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID, DBScheme.MngObj.NOTIFICATIONS_cols.NOT_RECIPIENT_SESSION_ID);
        select.addJoin(recipientNotificationJoin);
        // notifications without properties are kept (outer join)
        select.addJoin(new Join(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_ID, DBScheme.MngObj.NOTIFICATION_PROP_cols.NP_NOTIFICATION_ID, -1));
        // Only recipients whose customer id passes the condition coded by operator 2 against 0 are
        // returned.
        select.addCondition(DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID, 2, 0);
        select.orderBy().add(DBScheme.MngObj.RECIPIENTS_cols.RECP_ID);
        select.orderBy().add(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID);
        select.orderBy().add(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_ID);
        
        QueryExecutor exec = null;
        ResultSetHelper result = null;
        DbContext managementDbCtx = TMCUtil.getManagementDbContext();
        try {
            exec = QueryExecutorFactory.create(managementDbCtx, select);
            ResultSet rs = exec.executeAndGetResultSet();
            int lastId = -1;
            int lastSessionId = -1;
            int lastNotificationId = -1;
            int recipientIndex = -1;
            int notificationIndex = -1;
            int notificationPropertyIndex = -1;
            RecipientArrayXDR recipientArrayXDR = new RecipientArrayXDR();
            // Rows arrive sorted by recipient, session, then notification, so a change in
            // (RECP_ID, SESSION_ID) or in NOT_NOTIFICATION_ID marks a new group. The nesting below
            // depends on this ORDER BY; reordering it would split one recipient or notification
            // into duplicates.
            while (rs.next()) {
                int id = rs.getInt("RECP_ID");
                int sessionId = rs.getInt("SESSION_ID");
                int customerId = rs.getInt("RECP_CUSTOMER_ID");
                // A recipient is identified by its id together with its session id, so the same
                // RECP_ID in two sessions yields two separate recipients.
                if (id != lastId || sessionId != lastSessionId) {
                    RecipientXDR recipientXDR = new RecipientXDR();
                    recipientXDR.set_id(id);
                    recipientXDR.set_sessionId(sessionId);
                    recipientXDR.set_customerId(customerId);
                    // The getString null check tells SQL NULL apart from 0, since getInt returns 0
                    // for NULL. Optional fields stay unset instead of becoming zero.
                    if (rs.getString("RECP_TIME_DIFF") != null) {
                        recipientXDR.set_timediff(rs.getInt("RECP_TIME_DIFF"));
                    }
                    if (rs.getString("RECP_NAME") != null) {
                        recipientXDR.set_name(rs.getString("RECP_NAME"));
                    }
                    recipientXDR.set_notifications(new NotificationArrayXDR());
                    recipientIndex++;
                    recipientArrayXDR.add(recipientIndex, recipientXDR);
                    lastId = id;
                    lastSessionId = sessionId;
                    // Resetting to -1 lets the first notification of the new recipient always
                    // count as new, even if its id matches the last notification of the previous
                    // recipient.
                    lastNotificationId = -1;
                    notificationIndex = -1;
                }
                int notificationId = rs.getInt("NOT_NOTIFICATION_ID");
                if (notificationId != lastNotificationId) {
                    NotificationXDR notificationXDR = new NotificationXDR();
                    notificationXDR.set_id(notificationId);
                    notificationXDR.set_type(rs.getInt("NOT_NOTIFICATION_TYPE_ID"));
                    notificationXDR.set_notificationFormatId(rs.getInt("NOT_NOTIF_FORMAT_ID"));
                    if (rs.getString("NOT_NOTIFICATION_PROVIDER_ID") != null) {
                        notificationXDR.set_providerId(rs.getInt("NOT_NOTIFICATION_PROVIDER_ID"));
                    }
                    if (rs.getString("NOT_SCHEDULING_START") != null) {
                        // Timestamps are converted from milliseconds to whole seconds and narrowed
                        // to int. For example, 1,000,000,000,500 ms becomes 1,000,000,000 s.
                        notificationXDR.set_schedulingStart((int) (rs.getTimestamp("NOT_SCHEDULING_START").getTime() / 1000));
                    }
                    if (rs.getString("NOT_SCHEDULING_END") != null) {
                        notificationXDR.set_schedulingEnd((int) (rs.getTimestamp("NOT_SCHEDULING_END").getTime() / 1000));
                    }
                    if (rs.getString("NOT_TARGET_DATA") != null) {
                        notificationXDR.set_targetData(rs.getString("NOT_TARGET_DATA"));
                    }
                    if (rs.getString("NOT_TARGET_USERNAME") != null) {
                        notificationXDR.set_targetUsername(rs.getString("NOT_TARGET_USERNAME"));
                    }
                    if (rs.getString("NOT_TARGET_PASSWORD") != null) {
                        notificationXDR.set_targetPassword(rs.getString("NOT_TARGET_PASSWORD"));
                    }
                    notificationXDR.set_notificationProperties(new NotificationPropertyArrayXDR());
                    notificationIndex++;
                    // Recipients, notifications and properties are added at indexes counted up
                    // from 0 within their parent. Each counter is reset to -1 whenever a new
                    // parent is started.
                    recipientArrayXDR.get(recipientIndex).get_notifications().add(notificationIndex, notificationXDR);
                    lastNotificationId = notificationId;
                    notificationPropertyIndex = -1;
                }
                // With the outer join, a notification with no properties still returns one row
                // whose property columns are null. Only rows with a property id add a property, so
                // such notifications keep an empty property array.
                if (rs.getString("NP_NOTIFICATION_ID") != null) {
                    NotificationPropertyXDR notificationPropertyXDR = new NotificationPropertyXDR();
                    notificationPropertyXDR.set_name(rs.getString("NP_PROP_NAME"));
                    notificationPropertyXDR.set_value(rs.getString("NP_PROP_VALUE"));
                    notificationPropertyIndex++;
                    recipientArrayXDR.get(recipientIndex).get_notifications().get(notificationIndex).get_notificationProperties().add(notificationPropertyIndex, notificationPropertyXDR);
                }
            }
            _logger.debug(recipientArrayXDR.size() + " recipients were " + "retrieved successfully in getRecipientsAsXDR");
            // The whole recipient tree is encoded into a single byte array. An empty result still
            // produces an encoded, empty array.
            return new TMCByteArrayResponse(recipientArrayXDR.encode());
        } catch (SQLException e) {
            String errorMsg = "Failed to get recipients in getRecipientsAsXDR";
            _logger.error(errorMsg, e);
            return new TMCByteArrayResponse(e, errorMsg);
        } catch (XDRException e) {
            String errorMsg = "Failed to get recipients in getRecipientsAsXDR";
            _logger.error(errorMsg, e);
            return new TMCByteArrayResponse(e, errorMsg);
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }
    }
}
