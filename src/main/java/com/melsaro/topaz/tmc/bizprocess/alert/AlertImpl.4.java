package com.melsaro.topaz.tmc.bizprocess.alert;

import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.dbscheme.AlertDBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull2;
import com.melsaro.topaz.tmc.datastore.sql.functions.ToUpper;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetHelper;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.util.XPathProcessor;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AlertImpl extends TopazStatelessBizProcessDecorator implements AlertTBP
{
	/**
	 * Wraps the work in one transaction on the profile's database. Any exception is logged and
	 * reported as false rather than thrown. The connection is released only on the success path.
	 */
	public boolean deleteAction(int profileId, int actionId) throws RemoteException
	{
		boolean res;
		try{
			DbContext ProfileCtx = getDbContext(profileId);
			Connection conn = DSUtil.getConnectionTransaction(ProfileCtx);

			res = deleteAction(ProfileCtx, profileId, actionId, conn);
			conn.commit();
			DSUtil.releaseTransactionConnection(ProfileCtx, conn);
		}catch(Exception e){
			_category.error("Error in deleteAction:", e);
			res = false;
		}
		return res;
	}

    /**
     * Removes one action from three tables on the caller's connection. The definition links and
     * properties are deleted before the action row itself, so no link or property row is left
     * pointing at a removed action. On failure it rolls back the caller's connection and returns
     * false, so the public overload's commit then covers nothing.
     */
    private boolean deleteAction(DbContext ProfileCtx, int profileId, int actionId, Connection conn) throws RemoteException
	{
		QueryExecutor executer = null;
        try {
			executer = QueryExecutorFactory.create(ProfileCtx, conn);
			DeleteQuery query = DatabaseQueryFactory.createDelete(ProfileCtx.getDbType());

            //delete from actions definition
			Table defTbl = new Table("ALARMDEF_ACTION");
			query.setTable(defTbl);
			query.addCondition(new Field("SESSION_ID", defTbl, "SESSION_ID"), 3, profileId);
			query.addCondition(new Field("ADA_ALERT_ACTION_ID", defTbl, "ADA_ALERT_ACTION_ID"), 3, actionId);
            executer.setQuery(query);
            executer.execute();
            // The same delete object is reused for the next table, so it must be recycled and
            // cleared here or the previous table's conditions would carry into the next delete.
            query.recycle();
            query.clear();

            //delete from action properties
			defTbl = new Table("ALERT_ACTION_PROP");
			query.setTable(defTbl);
			query.addCondition(new Field("SESSION_ID", defTbl, "SESSION_ID"), 3, profileId);
			query.addCondition(new Field("AAP_ALERT_ACTION_ID", defTbl, "AAP_ALERT_ACTION_ID"), 3, actionId);
            executer.setQuery(query);
            executer.execute();
            query.recycle();
            query.clear();

            //delete from actions
			defTbl = new Table("ALERT_ACTIONS");
			query.setTable(defTbl);
			query.addCondition(new Field("SESSION_ID", defTbl, "SESSION_ID"), 3, profileId);
			query.addCondition(new Field("AA_ALERT_ACTION_ID", defTbl, "AA_ALERT_ACTION_ID"), 3, actionId);
            executer.setQuery(query);
            executer.execute();
            query.recycle();
            query.clear();

			return true;
        }catch (Exception e)
        {
            _category.error("Error in deleteAction: ", e);
            try{
                conn.rollback();
            }catch(Exception ex){
                _category.error("Error in rolling back connection.", ex);
            }
            return false;
        }finally{
            try{
                DSUtil.recycle(executer);
            }catch(Exception e){
                _category.error("Could not recycle executer", e);
            }
        }
	}
	
	/**
	 * Same pattern as deleteAction: one transaction per call, commit then release, and false on
	 * any exception.
	 */
	public boolean connectAlertActions(int profileId, int alertId, Element actionIdList) throws RemoteException
	{
		Connection conn = null;
		try{
			DbContext ProfileCtx = getDbContext(profileId);
			conn = DSUtil.getConnectionTransaction(ProfileCtx);

			boolean retVal = connectAlertActions(ProfileCtx, profileId, alertId, actionIdList, conn);
			conn.commit();
			DSUtil.releaseTransactionConnection(ProfileCtx, conn);
			return retVal;
		}catch(Exception e){
			_category.error("Error in ConnectAlertActions:", e);
			return false;
		}
	}
	
	private boolean connectAlertActions(DbContext ProfileCtx, int profileId, int alertId, Element actionIdList, Connection conn) throws RemoteException
	{
		QueryExecutor executer = null;
		try{
			executer = QueryExecutorFactory.create(ProfileCtx, conn);
	        DeleteQuery query = DatabaseQueryFactory.createDelete(ProfileCtx.getDbType());

	        //delete from the actions definitions table
			Table DefTbl = new Table("ALARMDEF_ACTION");
			query.setTable(DefTbl);
			query.addCondition(new Field("SESSION_ID", DefTbl, "SESSION_ID"), 3, profileId);
			query.addCondition(new Field("ADA_ALARMDEF_ID", DefTbl, "ADA_ALARMDEF_ID"), 3, alertId);
			executer.setQuery(query);
            executer.execute();
            query.recycle();
            query.clear();

			ArrayList IdRows = XMLUtil.getArrayFromXML(actionIdList);
            InsertQuery insert = null;

            // An empty list still runs the delete, so it leaves the alert with no actions and
            // returns true.
            for(int i=0; i< IdRows.size(); i++){
                insert = DatabaseQueryFactory.createInsert(ProfileCtx.getDbType());
                
                // Each entry of the list must be a decimal integer string; a non-numeric entry
                // throws, which rolls back the whole transaction, including the earlier delete of
                // the existing links.
                int actiodId = Integer.parseInt((String)IdRows.get(i));
	            insert.setTable(DefTbl);
	            insert.addFieldValue("SESSION_ID", profileId);
	            insert.addFieldValue("ADA_ALARMDEF_ID", alertId);
	            insert.addFieldValue("ADA_ALERT_ACTION_ID", actiodId);
	            // Every link gets the same order value, so the order column never distinguishes
	            // the actions connected here.
	            insert.addFieldValue("ADA_ORDER", "1");
	            
				//set the query
				executer.setQuery(insert);

				//execute the insert
	    		executer.execute();
	    		
		        insert.clear();
            }

            // The insert stays null when the list is empty, so it is recycled only after at least
            // one iteration.
            if(insert != null){
                insert.recycle();
            }

			return true;
		}catch(Exception e){
			_category.error("Error in connectAlertActions.", e);
            try{
                conn.rollback();
            }catch(Exception ex){
                _category.error("Error in rolling back connection.", ex);
            }
			return false;
		}
		finally{
            try{
                DSUtil.recycle(executer);
            }catch(Exception e){
                _category.error("Could not recycle executer", e);
            }
        }
	}
	
	/**
	 * Inserts every ROW element of the given XML as a notification format on the management
	 * database, in a single transaction. It returns the new ids in row order. On any error it
	 * rolls back and still returns a success response, whose payload is an ERROR element, so
	 * callers must inspect the XML rather than the response type.
	 */
	public TMCResponse insertFormats(String formatsStr) throws RemoteException
	{
		XPathProcessor xPathProcessor = new XPathProcessor();
		NodeList formatRows;
		Element formatRow;
		QueryExecutor executor = null;
		DbContext ManagCtx = null;
		Connection conn = null;
		Element xmlElem;
		TMCResponse rslt;
		Vector idList = new java.util.Vector();
		InsertQuery insert = null;

		try{   
			Element formats = XMLUtil.getXMLFromStringPreservingSpaces(formatsStr);
        	formatRows = xPathProcessor.selectNodeList(formats, "ROW");

        	ManagCtx = TMCUtil.getManagementDbContext(_category);
        	conn = DSUtil.getConnectionTransaction(ManagCtx);
        	int retKey;
        	AlertUpdatesPublisher publisher = new AlertUpdatesPublisher();
	        for(int i=0; i<formatRows.getLength(); i++){
	           formatRow = (Element) formatRows.item(i);

			   insert = DatabaseQueryFactory.createInsert(ManagCtx.getDbType());
			   insert.setTable(new Table("NOTIFICATION_FORMATS"));
			   insert.addFieldValue("NF_NOTIF_FORMAT_NAME", formatRow.getAttribute("NF_NOTIF_FORMAT_NAME"));
			   insert.addFieldValue("NF_NOTIF_FORMAT", formatRow.getAttribute("NF_NOTIF_FORMAT"));
			   insert.addFieldValue("NF_FORMAT_VERSION_COUNTER", 0);
	       
			   //set the query
			   executor = QueryExecutorFactory.create(ManagCtx, conn, insert);

	       	   //execute and get the new id
	       	   retKey = executor.executeAndGetNewId();
			   // The id is collected before publishing, so it is already in the list when the
			   // update is announced. Updates are published per row before the commit, so
			   // listeners can hear of formats that a later failure rolls back.
			   idList.addElement(new Integer(retKey));

                publisher.publishNotificationFormatUpdate(retKey, 0, 0,
                        formatRow.getAttribute("NF_NOTIF_FORMAT_NAME"),
                        formatRow.getAttribute("NF_NOTIF_FORMAT"),
                        0,
                        -1);

            }            	
        	conn.commit();
			xmlElem = XMLUtil.getXMLFromVector(idList);
			rslt = new TMCResponseSuccess(xmlElem);
			return rslt;
       }catch(Exception e){
			_category.error("Error in insertFormats", e);
			String xml = "<ERROR/>";
			xmlElem = XMLUtil.getXMLFromString(xml);
			rslt = new TMCResponseSuccess(xmlElem);
            try{
                if(conn != null){
                    conn.rollback();
                }         	   			
            }catch(Exception ex){
               	_category.error("Error in rollback:", ex);
            }
		   	return rslt;			            	
       }finally{       		
            // The release runs on both the success and the failure path, after the commit or
            // rollback.
            if(conn != null){
            	DSUtil.releaseTransactionConnection(ManagCtx, conn);
            }

            try{
                DSUtil.recycle(executor);
            }catch(Exception ex){
            	_category.error("Error in recycling executor.", ex);
            }
        }
	}

	/*
	 * Returns list of notification formats from management db
	 */
	public TMCResponse getFormats()  throws java.rmi.RemoteException
	{
		QueryExecutor executer = null;
		
		try
		{
			DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
			com.melsaro.topaz.tmc.datastore.sql.SelectQuery select = com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
			com.melsaro.topaz.tmc.datastore.sql.Table DefTbl;
			DefTbl = new com.melsaro.topaz.tmc.datastore.sql.Table("NOTIFICATION_FORMATS");
			select.addTable(DefTbl);
			select.addField(new com.melsaro.topaz.tmc.datastore.sql.Field("NF_NOTIF_FORMAT_ID", DefTbl, "NF_NOTIF_FORMAT_ID"));
			select.addField(new com.melsaro.topaz.tmc.datastore.sql.Field("NF_NOTIF_FORMAT_NAME", DefTbl, "NF_NOTIF_FORMAT_NAME"));
			executer = QueryExecutorFactory.create(ManagCtx);

			ResultSetHelper formatHelper = new ResultSetHelper("NOTIFICATION_FORMATS");

	        executer.setQuery(select);
	        ResultSet formatsRS = executer.executeAndGetResultSet();
	        select.recycle();

	        while(formatsRS.next())
			{
				formatHelper.newRecord();
				formatHelper.addFieldValue("NF_NOTIF_FORMAT_ID", formatsRS.getString("NF_NOTIF_FORMAT_ID"));
				formatHelper.addFieldValue("NF_NOTIF_FORMAT_NAME", formatsRS.getString("NF_NOTIF_FORMAT_NAME"));
			}
			
			// The rows are returned as XML built by the helper under the table name. A query
			// failure yields a failure response with code -1 instead.
			com.melsaro.topaz.tmc.response.TMCResponse rslt = new TMCResponseSuccess(formatHelper.getResultSetAsXml()); 
			return rslt;
		}catch (Exception e) {
			_category.error("Error in getFormats.", e);
			com.melsaro.topaz.tmc.response.TMCResponse rslt = new com.melsaro.topaz.tmc.response.TMCResponseFailure(-1L, "Can't create result set: " + e.getMessage());
			return rslt;
		}finally {
			try{
			   DSUtil.recycle(executer);
			}catch(Exception e){
			   _category.error("Could not recycle executer", e);
			}
		}
		
	}
    /*
     * Returns list of notification formats of a customer from management db
     */
    public TMCListResponse getCustomerFormats(int customerId) throws java.rmi.RemoteException
    {
        QueryExecutor executer = null;
        ArrayList formatsArr = null;
        try
        {
            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
            com.melsaro.topaz.tmc.datastore.sql.SelectQuery select = com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
            com.melsaro.topaz.tmc.datastore.sql.Table DefTbl;
            DefTbl = new com.melsaro.topaz.tmc.datastore.sql.Table("NOTIFICATION_FORMATS");
            select.addTable(DefTbl);
            select.addField(new com.melsaro.topaz.tmc.datastore.sql.Field("NF_NOTIF_FORMAT_ID", DefTbl, "NF_NOTIF_FORMAT_ID"));
            select.addField(new com.melsaro.topaz.tmc.datastore.sql.Field("NF_NOTIF_FORMAT_NAME", DefTbl, "NF_NOTIF_FORMAT_NAME"));
            select.addField(new com.melsaro.topaz.tmc.datastore.sql.Field("NF_NOTIF_FORMAT", DefTbl, "NF_NOTIF_FORMAT"));
            select.addField(new com.melsaro.topaz.tmc.datastore.sql.Field("NF_FORMAT", DefTbl, "NF_FORMAT"));
            select.addField(new com.melsaro.topaz.tmc.datastore.sql.Field("NF_CUSTOMER_ID", DefTbl, "NF_CUSTOMER_ID"));
            select.addField(new com.melsaro.topaz.tmc.datastore.sql.Field("NF_MIME_TYPE", DefTbl, "NF_MIME_TYPE"));

            if(customerId != -1) {
                select.addCondition(new com.melsaro.topaz.tmc.datastore.sql.Field("NF_CUSTOMER_ID", DefTbl, "NF_CUSTOMER_ID"), 3, customerId);
            }
            else {
                select.addCondition(new IsNull2(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_CUSTOMER_ID));
            }

            executer = QueryExecutorFactory.create(ManagCtx);

            executer.setQuery(select);
            ResultSet formatsRS = executer.executeAndGetResultSet();
            select.recycle();

            formatsArr = new ArrayList();
            HashMap rowHash =null;

            while(formatsRS.next())
            {
                rowHash = new HashMap();
                rowHash.put("NF_NOTIF_FORMAT_ID", formatsRS.getString("NF_NOTIF_FORMAT_ID"));
                rowHash.put("NF_NOTIF_FORMAT_NAME", formatsRS.getString("NF_NOTIF_FORMAT_NAME"));
                // The newer format column wins. The older notification format text is used only
                // when it is null. If both are null, the map has no NF_FORMAT key at all.
                if(formatsRS.getString("NF_FORMAT") != null) {
                    rowHash.put("NF_FORMAT", formatsRS.getString("NF_FORMAT"));
                }
                else if(formatsRS.getString("NF_NOTIF_FORMAT") != null) {
                    rowHash.put("NF_FORMAT", formatsRS.getString("NF_NOTIF_FORMAT"));
                }
                // Null columns are left out of the row map instead of being stored as null values,
                // so callers must test for the key.
                if(formatsRS.getString("NF_CUSTOMER_ID") != null) {
                    rowHash.put("NF_CUSTOMER_ID",formatsRS.getString("NF_CUSTOMER_ID"));
                }
                if(formatsRS.getString("NF_MIME_TYPE") != null) {
                    rowHash.put("NF_MIME_TYPE", formatsRS.getString("NF_MIME_TYPE"));
                }
                formatsArr.add(rowHash);
            }
        }
        catch (Exception e) {
            // On failure the list response carries the error and code -3 instead of throwing. The
            // executor is still recycled by the finally block.
            return new TMCListResponse(
                    -3L,
                    "Can't read format definitions for customer: "+ customerId +
                    "error="+e.getMessage()
                    );
        }
        finally {
            DSUtil.recycle(executer, _category);
        }

        TMCListResponse resl = new TMCListResponse(formatsArr);
        return resl;

    }

    /*
     * Creates a new notification format.
     */
    public boolean createFormat(NotificationFormat format) throws RemoteException {

        InsertQuery insert = null;
        DbContext ManagCtx = null;
        Connection conn = null;
        QueryExecutor executor = null;

        try
        {
            //make sure the format name does not already exist.
            WhereClause checkIfNameExist = new WhereClauseImpl();
            Condition equalName = new ConditionImpl(new ToUpper(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_NOTIF_FORMAT_NAME),3,format.getName().toUpperCase());
            // A public format's name is checked against every existing format. A customer's format
            // is checked through the grouped conditions built from a null customer column and an
            // equal customer id together with the name.
            if (format.IsPublic()) {
                checkIfNameExist.add(equalName);
            }
            else {
                Condition publicFormat = new IsNull2(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_CUSTOMER_ID);
                Condition equalFormat = new ConditionImpl(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_CUSTOMER_ID,3,format.getCustomerId());
                ConditionGroup existingFormatIsPrivateOrEqual = new ConditionGroup(0);
                existingFormatIsPrivateOrEqual.add(publicFormat);
                existingFormatIsPrivateOrEqual.add(equalFormat);
                ConditionGroup existingFormat = new ConditionGroup(1);
                existingFormat.add(equalName);
                existingFormat.add(existingFormatIsPrivateOrEqual);
                checkIfNameExist.add(existingFormat);
            }

            // This lookup runs on its own before the transaction is opened, so the check and the
            // insert are not atomic.
            Object nfFound = DSUtil.managementDBLookup(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_NOTIF_FORMAT_NAME,checkIfNameExist, String.class);
            if (nfFound!=null)
            {
                _category.error("Failed to create the notification format because a format with the same name: "+format.getName()+" already exists");
                return false;
            }

            //DataStore storage
            ManagCtx = TMCUtil.getManagementDbContext(_category);

            // create the insert query
            insert = DatabaseQueryFactory.createInsert(ManagCtx.getDbType());
            insert.setTable(new Table("NOTIFICATION_FORMATS"));
            insert.addFieldValue("NF_NOTIF_FORMAT_NAME", format.getName());
            insert.addFieldValue("NF_FORMAT",format.getFormat());
            insert.addFieldValue("NF_MIME_TYPE", format.getMimeType());
            insert.addFieldValue("NF_FORMAT_VERSION_COUNTER", 0);

            // A customer id of -1 leaves the customer column unset, which getCustomerFormats
            // treats as a shared format.
            if (format.getCustomerId()!=-1) {
                insert.addFieldValue("NF_CUSTOMER_ID", format.getCustomerId());
            }

            //get a transactional connection
            conn = DSUtil.getConnectionTransaction(ManagCtx);
            //set the query
            executor = QueryExecutorFactory.create(ManagCtx, conn, insert);

            //execute and get the new id
            int notificationFormatId = executor.executeAndGetNewId();
            // The update is published only after the commit, so listeners never hear of a format
            // that was rolled back. A failure while publishing still returns false, even though
            // the row is already committed.
            conn.commit();
            //publish the new format
            AlertUpdatesPublisher publisher = new AlertUpdatesPublisher();
            publisher.publishNotificationFormatUpdate(notificationFormatId, 0,
                    0,format.getName(),format.getFormat(),format.getMimeType(), format.getCustomerId());

        }catch(Exception e){
            _category.error("Failed to create the notification format because: "+e.getMessage());
            try{
                if(conn != null){
                    conn.rollback();
                }
            }catch(Exception ex){
                _category.error("Error in rollback:", ex);
            }
            return false;
        }finally {
            try{
                if(conn != null){
                    // The connection is released with releaseConnection here, unlike the
                    // transaction release used by the other methods.
                    DSUtil.releaseConnection(ManagCtx, conn);
                }
                DSUtil.recycle(insert);
                DSUtil.recycle(executor, _category);
            }catch(Exception e){
                _category.warn("Problem in finally clause:",e);
            }
        }
        return true;
    }
}
