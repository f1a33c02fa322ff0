package com.melsaro.topaz.tmc.bizprocess.alert;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.util.OfflineQueryParamsBinder;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AlertImpl extends TopazStatelessBizProcessDecorator implements AlertTBP {

    public TMCListResponse awGetAlerts(int profileId) throws RemoteException {
        SelectQuery query = DatabaseQueryFactory.createSelect();
        ArrayList alarmsArr = null;
        QueryExecutor executer = null;

        try {

            DbContext ProfileCtx = DbContextHelper.getDbContext(profileId);
            // create a select query to get all alarm definitions for
            // this profile
            Table alarms = DBScheme.ProfObj.ALARMSDEF;

            query.addTable(alarms);
            query.addField(DBScheme.ProfObj.ALARMSDEF_cols.ALARMDEF_ID);
            query.addField(DBScheme.ProfObj.ALARMSDEF_cols.ALARMDEF_NAME);
            query.addField(DBScheme.ProfObj.ALARMSDEF_cols.ALARMDEF_SEVERITY);
            query.addField(DBScheme.ProfObj.ALARMSDEF_cols.ISENABLED);
            query.addField(DBScheme.ProfObj.ALARMSDEF_cols.AD_USER_MESSAGE);
            query.addField(DBScheme.ProfObj.ALARMSDEF_cols.AD_SUPPORT_POSITIVE_ALERTS);

            // add session id
            query.addField(DBScheme.ProfObj.ALARMSDEF_cols.SESSION_ID);

            // add profile id
            query.addCondition(new Field("SESSION_ID", alarms, "SESSION_ID"), 3, profileId);


            executer = QueryExecutorFactory.create(ProfileCtx);
            executer.setQuery(query);

            ResultSet alarmsRS = executer.executeAndGetResultSet();
            // add result of property to array
            alarmsArr = new ArrayList();
            HashMap propRowHash = null;
            while (alarmsRS.next()) {
                propRowHash = new HashMap();
                propRowHash.put("ALARMDEF_ID", alarmsRS.getString("ALARMDEF_ID"));
                propRowHash.put("ALARMDEF_NAME", alarmsRS.getString("ALARMDEF_NAME"));
                propRowHash.put("ALARMDEF_SEVERITY", alarmsRS.getString("ALARMDEF_SEVERITY"));
                propRowHash.put("ISENABLED", alarmsRS.getString("ISENABLED"));
                propRowHash.put("AD_USER_MESSAGE", alarmsRS.getString("AD_USER_MESSAGE"));
                propRowHash.put("AD_SUPPORT_POSITIVE_ALERTS", alarmsRS.getString("AD_SUPPORT_POSITIVE_ALERTS"));
                // Stored as ALARMDEF_SESSION_ID rather than SESSION_ID; callers read this key.
                propRowHash.put("ALARMDEF_SESSION_ID", alarmsRS.getString("SESSION_ID"));
                // add record to array
                alarmsArr.add(propRowHash);

            }
            alarmsRS.close();
            alarmsRS = null;

        }
        catch (Exception e) {
            // Any failure, including the profile context lookup, gives error code -3 with the
            // exception message instead of throwing.
            return new TMCListResponse(-3L, new StringBuffer().append("Can't read alert definitions for profile: ").append(e.getMessage()).toString());
        }
        finally {
            // The query and executor are recycled on both success and failure paths; executer may
            // still be null here.
            DSUtil.recycle(query);
            DSUtil.recycle(executer, _category);
        }

        // An empty list is returned when the profile has no alarm definitions.
        return new TMCListResponse(alarmsArr);

    }

	public TMCListResponse getCustomerRecipientsBasics(int iCustomerId) throws RemoteException {
		SelectQuery query = DatabaseQueryFactory.createSelect();
		ArrayList recArr = null;
		QueryExecutor executer = null;
		try {
			DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
			// The query built here is discarded; the condition and fields are added to the query
			// created above.
			DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
			Table recipients = DBScheme.MngObj.RECIPIENTS;
			query.addTable(recipients);
			query.addField(DBScheme.MngObj.RECIPIENTS_cols.RECP_ID);
			query.addField(DBScheme.MngObj.RECIPIENTS_cols.RECP_NAME);
			query.addField(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID);
			// Operator codes 4 and 3 come from the query API; here they exclude RECP_ID 0 and
			// match the customer id.
			query.addCondition(new Field("RECP_ID", recipients, "RECP_ID"), 4, 0);
			query.addCondition(DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID, 3, iCustomerId);

			executer = QueryExecutorFactory.create(ManagCtx);
			executer.setQuery(query);

			ResultSet recRS = executer.executeAndGetResultSet();
			// add result of property to array
			recArr = new ArrayList();
			HashMap propRowHash = null;
			while (recRS.next()) {
				propRowHash = new HashMap();
				propRowHash.put("RECP_ID", recRS.getString("RECP_ID"));
				propRowHash.put("RECP_NAME", recRS.getString("RECP_NAME"));
				propRowHash.put("SESSION_ID", recRS.getString("SESSION_ID"));

				// add record to array
				recArr.add(propRowHash);

			}
			recRS.close();
			recRS = null;
		} catch (Exception e) {
			return new TMCListResponse(-3L, new StringBuffer().append("Can't read recipients definitions for profile: ").append(e.getMessage()).toString());
		} finally {
			DSUtil.recycle(query);
			DSUtil.recycle(executer, _category);
		}

		return new TMCListResponse(recArr);

	}


    /**
     * Resolves the customer of the given profile and returns the basic
     * recipients info of that customer (see getCustomerRecipientsBasics).
     */
    public TMCListResponse getRecipientsInfo(int profileId) throws RemoteException {
        int iCustomerId = -1;
        ProfileTBP profile = null;

        try {
            profile = ProfileFactory.create(profileId);
            // getCustomerID() returns an Integer; a null customer id throws here and yields the -3
            // error response.
            iCustomerId = profile.getCustomerID().intValue();
        }
        catch (Exception e) {
            return new TMCListResponse(-3L, new StringBuffer().append("Can't read recipients definitions for profile: ").append(e.getMessage()).toString()); 
        }
        finally {
            // The profile EJB is removed even when lookup fails, before the recipients query runs.
            BizProcessUtils.removeEJBObject(profile, _category);
        }
        // Runs outside the try above, so its own errors come back as its own -3 response.
        return getCustomerRecipientsBasics(iCustomerId);
    }

    public TMCResponse getAlert(int profileId,int alertId) throws RemoteException {
        return doGetAlerts(profileId, alertId);
    }
    
    /**
     * Sets ISENABLED for each alert id in the map within one batch and one transaction; returns a
     * failure response and rolls back if any step throws.
     */
    public TMCResponse updateAlertStatuses(Map mapAlertStatuses, int profileId) throws RemoteException {
	    	UpdateQuery update = null;
	    	Statement batch = null;
		   	Connection conn = null;
			DbContext dbCtx = null;
			
		    try {
				dbCtx = DbContextHelper.getDbContext(profileId);
				// A transactional connection is taken so that all status changes commit together
				// or are rolled back together.
				conn = DSUtil.getConnectionTransaction(dbCtx);
			    update = DatabaseQueryFactory.createUpdate();
			    update.setTable(DBScheme.ProfObj.ALARMSDEF);
			    // The SESSION_ID condition limits every update to rows of this profile, so an
			    // alert id from another profile changes nothing.
			    update.addCondition(DBScheme.ProfObj.ALARMSDEF_cols.SESSION_ID, 3, profileId);
			    update.addFieldValue(DBScheme.ProfObj.ALARMSDEF_cols.ISENABLED, new BoundParameter("ISENABLED"));
			    update.addCondition(DBScheme.ProfObj.ALARMSDEF_cols.ALARMDEF_ID, 3, new BoundParameter("ALARMDEF_ID"));
			    OfflineQueryParamsBinder binder = new OfflineQueryParamsBinder(update, dbCtx);

			    batch = conn.createStatement();
			    
			    Iterator keyIter = mapAlertStatuses.keySet().iterator();
			    int idx = 0;
			    // The loop is bounded by the key count while keyIter supplies the keys, so the map
			    // must not change during the loop or next() runs past the end; an empty map adds
			    // no statements and commits an empty batch.
			    for(idx = 0; idx < mapAlertStatuses.keySet().size(); idx++) {
			    	Integer alertId = (Integer) keyIter.next();
			    	// Keys must be Integer alert ids and values Integer statuses; any other type
			    	// or a null value throws here, which rolls back the whole batch.
			    	int alertStatus = ((Integer) mapAlertStatuses.get(alertId)).intValue();
					// Order must match the bound parameters as added to the update: ISENABLED
					// first (the value), then ALARMDEF_ID (the key). Swapping them would write the
					// alert id into ISENABLED.
					int[] bparam = {alertStatus, alertId.intValue()};
					batch.addBatch(binder.bindParams(bparam));
			    }
			    batch.executeBatch();
			    conn.commit();
		    } catch (SQLException e) {
				try {
					if (conn != null)
						conn.rollback();
				} catch (Exception ex) {
					_category.error("Error in rollback:", ex);
				}
				String errorMsg = "Unable to set alerts statuses";
				_category.error(errorMsg,e);
				return new TMCResponseFailure(e, errorMsg);
		    } catch (Exception e) {
				try {
					if (conn != null)
						conn.rollback();
				} catch (Exception ex) {
					_category.error("Error in rollback:", ex);
				}
				String errorMsg = "Unable to set alerts statuses";
				_category.error(errorMsg,e);
				return new TMCResponseFailure(e, errorMsg);
		    } finally {
				// Resources are released in reverse order of use; the connection goes back through
				// DSUtil rather than being closed directly.
				if (update != null)
					update.recycle();		    
				try {
					if (batch != null)
						batch.close();
				} catch (SQLException e) {
					_category.error("Error in closing batch",e);
				}
				if (conn != null)
					 DSUtil.releaseTransactionConnection(dbCtx, conn);
		    }
        	return new TMCResponseSuccess();        
    }
}
