package com.melsaro.topaz.tmc.bizprocess.alert;

import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.dbscheme.AlertDBScheme;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull2;
import com.melsaro.topaz.tmc.datastore.sql.functions.Null;
import com.melsaro.topaz.tmc.datastore.sql.functions.ToUpper;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetHelper;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.XMLUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import org.w3c.dom.Element;

public class AlertImpl extends TopazStatelessBizProcessDecorator implements AlertTBP {

    /**
     * Returns true only when no conflicting name exists and both the update and the publish
     * finished. Every failure is logged and turns into false, never an exception.
     */
    public boolean updateFormat(NotificationFormat nf) throws RemoteException {

        // this is the flow:
        // 1. make sure we do not override a format with the same name
        // 2. save new format and publish the update

        UpdateQuery update = null;
        SelectQuery select = null;
        DbContext ManagCtx = null;
        Connection conn = null;
        QueryExecutor executor = null;
        try {
            // step 1 - make sure we don't override a different format with the same name
            WhereClause checkIfNameExist = new WhereClauseImpl();
            // Names are compared in upper case on both sides, so "Mail" and "MAIL" count as the
            // same name.
            Condition equalName = new ConditionImpl(new ToUpper(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_NOTIF_FORMAT_NAME), 3, nf.getName().toUpperCase());
            // Excluding the format's own id lets a format be saved again under its current name
            // without clashing with itself.
            Condition differentId = new ConditionImpl(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_NOTIF_FORMAT_ID, 4, nf.getId());
            // a conflicting format has the same name and a different id
            ConditionGroup existingFormat = new ConditionGroup(1);
            existingFormat.add(equalName);
            existingFormat.add(differentId);
            // for a public format, we just need to verify the name, no matter what the owner is
            if (nf.IsPublic()) {
                checkIfNameExist.add(existingFormat);
            // for a private one only public formats and formats of the same customer conflict
            } else {
                // A NULL customer id marks a public format. A private format clashes with any
                // public format of the same name, or with one owned by the same customer, but not
                // with private formats of other customers.
                Condition publicFormat = new IsNull2(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_CUSTOMER_ID);
                Condition equalFormat = new ConditionImpl(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_CUSTOMER_ID, 3, nf.getCustomerId());
                ConditionGroup existingFormatIsPrivateOrEqual = new ConditionGroup(0);
                existingFormatIsPrivateOrEqual.add(publicFormat);
                existingFormatIsPrivateOrEqual.add(equalFormat);
                existingFormat.add(existingFormatIsPrivateOrEqual);
                checkIfNameExist.add(existingFormat);
            }

            // see if we can find another format with the same name
            Object nfFound = DSUtil.managementDBLookup(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_NOTIF_FORMAT_NAME, checkIfNameExist, String.class /*ret val*/);
            // Any row found means a clash. The method returns false before anything is written, so
            // nothing is published either.
            if (nfFound != null) {
                _category.error ("Failed to update the notification format because a format with the same name: " + nf.getName() + " already exists");
                return false;
            }


            // step 2 - save/update new format
            // ----------------------------------------------------------------------
            ManagCtx = TMCUtil.getManagementDbContext(_category);

            // increment the version counter (a missing counter counts as 0)
            StringBuffer isNullStr = new StringBuffer();
            // The counter is wrapped in a null check with 0 as the fallback, so a row whose
            // counter is NULL gets 1 after the update instead of NULL + 1, which would stay NULL.
            IsNull isNull = new IsNull(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_FORMAT_VERSION_COUNTER, new SQLString("0", false));
            isNull.toDB(isNullStr, ManagCtx.getDbType());

            update = DatabaseQueryFactory.createUpdate(ManagCtx.getDbType());
            update.setTable(new Table("NOTIFICATION_FORMATS"));
            update.addFieldValue("NF_NOTIF_FORMAT_NAME", nf.getName());
            // The old format column is cleared on every save, so readers fall back to it only for
            // rows never saved through this method.
            update.addFieldValue("NF_NOTIF_FORMAT", new Null()); // obsolete
            update.addFieldValue("NF_FORMAT", nf.getFormat());
            update.addFieldValue("NF_MIME_TYPE", nf.getMimeType());
            // The new value is raw SQL, so the increment happens inside the database in the same
            // statement and does not depend on a value read earlier.
            update.addFieldValue(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_FORMAT_VERSION_COUNTER, new SQLString(isNullStr.toString() + " + 1", false));

            // The update only touches an existing row with this id. If no row matches, nothing is
            // written, but the update is still published below.
            update.addCondition("NF_NOTIF_FORMAT_ID", "NOTIFICATION_FORMATS", 3, nf.getId());
            conn = DSUtil.getConnection(ManagCtx);
            executor = QueryExecutorFactory.create(ManagCtx, conn, update);
            executor.execute();

            // get the new version counter from datastore
            select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
            select.addTable(AlertDBScheme.MngObj.NOTIFICATION_FORMATS);
            select.addField(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_FORMAT_VERSION_COUNTER);
            select.addCondition(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_NOTIF_FORMAT_ID, 3, nf.getId());
            executor = QueryExecutorFactory.create(ManagCtx, conn, select);
            ResultSet formatRS = executor.executeAndGetResultSet();
            int versionCounter = 0;
            while(formatRS.next()) {
                // get the new version number from db
                versionCounter = formatRS.getInt("NF_FORMAT_VERSION_COUNTER");
            }

            AlertUpdatesPublisher publisher = new AlertUpdatesPublisher();
            publisher.publishNotificationFormatUpdate(
                /*FormatID*/            nf.getId(),
                /*StartOrEnd*/          1, // create / update
                /*FormatVersion*/       versionCounter,
                /*FormatName*/          nf.getName(),
                /*FormatFormat*/        nf.getFormat(),
                /*FormatMimeType*/      nf.getMimeType(),
                /*FormatAssignedCustomerID*/    nf.getCustomerId()
                );

            // okay - all is fine - our job is done
            return true;
        } catch (Exception e) {
            // log the problem
            _category.error ("Failed to update the notification format because: " + e.getMessage() );
        } finally {
            try {
                if (conn != null) {
                    // The connection is released only if it was obtained. A failure in the name
                    // check returns before any connection exists.
                    DSUtil.releaseConnection(ManagCtx, conn);
                }
                // The queries and the executor are recycled even when they are still null after an
                // early failure. Errors here are logged as warnings and do not change the result.
                DSUtil.recycle(update);
                DSUtil.recycle(select);

                DSUtil.recycle(executor, _category);
            } catch (Exception e) {
                _category.warn("Problem in finally clause:", e);
            }
        }
        // This is reached only after an exception, because the success path has already returned
        // true.
        return false;
    }

    // returns a map from format id to the names of the recipients using it
    public TMCResponse getFormatsInUse(int customerId) throws RemoteException {
        QueryExecutor executer = null;
        HashMap formatsInUse = null;
        try {
            DbContext ManagCtx = TMCUtil.getManagementDbContext();

            SelectQuery select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
            // notification formats table
            Table NotificationFormatsTbl = new Table("NOTIFICATION_FORMATS");
            select.addTable(NotificationFormatsTbl);
            // notifications table
            Table NotificationTbl = new Table("NOTIFICATIONS");
            select.addTable(NotificationTbl);
            // recipients table
            Table RecipientTbl = new Table("RECIPIENTS");
            select.addTable(RecipientTbl);

            // format
            select.addField(new Field("NOT_NOTIF_FORMAT_ID", NotificationTbl, "NOT_NOTIF_FORMAT_ID"));
            // recipient
            select.addField(new Field("RECP_NAME", RecipientTbl, "RECP_NAME"));

            /////////// take care of the customer/////////////////////
            if (customerId != -1) {
                ConditionGroup relevantFormats = new ConditionGroup(0);
                relevantFormats.add(new IsNull2(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_CUSTOMER_ID));
                relevantFormats.add(new ConditionImpl (AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_CUSTOMER_ID, 3, customerId));
                select.addCondition(relevantFormats);
            }

            /////////// Joins  ///////////////////////////
            // NOTIFICATION_FORMATS::NF_NOTIF_FORMAT_ID = NOTIFICATIONS::NOT_NOTIF_FORMAT_ID
            Join nfNotificationsJoin = new Join(NotificationFormatsTbl, NotificationTbl,
                            new Field("NF_NOTIF_FORMAT_ID", NotificationFormatsTbl, "NF_NOTIF_FORMAT_ID"),
                            new Field("NOT_NOTIF_FORMAT_ID", NotificationTbl, "NOT_NOTIF_FORMAT_ID"),
                            0);
            // NOTIFICATIONS::NOT_RECIPIENT_SESSION_ID = RECIPIENTS::SESSION_ID
            Join recipientFormatJoin = new Join(NotificationTbl, RecipientTbl,
                            new Field("NOT_RECIPIENT_SESSION_ID", NotificationTbl, "NOT_RECIPIENT_SESSION_ID"),
                            new Field("SESSION_ID", RecipientTbl, "SESSION_ID"),
                            0);
            // NOTIFICATIONS::NOT_RECIPIENT_ID = RECIPIENTS::RECP_ID
            recipientFormatJoin.addConstraint(
                            new Field("NOT_RECIPIENT_ID", NotificationTbl, "NOT_RECIPIENT_ID"),
                            new Field("RECP_ID", RecipientTbl, "RECP_ID"));

            select.addJoin(nfNotificationsJoin);
            select.addJoin(recipientFormatJoin);

            // execute the query
            executer = QueryExecutorFactory.create(ManagCtx);
            executer.setQuery(select);
            ResultSet notificationRS = executer.executeAndGetResultSet();
            select.recycle();
            
            // process the resultSet
            formatsInUse = new HashMap();
            ArrayList recipients = null;
            String formatId;
            // One format id can appear once per recipient row. Its names are collected into one
            // list, and a name may repeat if several notifications of the same recipient use the
            // format.
            while (notificationRS.next()) {
                formatId = notificationRS.getString("NOT_NOTIF_FORMAT_ID");
                recipients = (ArrayList) formatsInUse.get(formatId);
                if (recipients==null) {
                    formatsInUse.put(formatId, new ArrayList());
                    recipients = (ArrayList) formatsInUse.get(formatId);
                }
                recipients.add(notificationRS.getString("RECP_NAME"));
            }
        }
        // generic catch - probably a db exception
        catch(Exception e) {
            // On failure the exception text is dropped and nothing is logged. Only a fixed message
            // is returned.
            return new TMCResponseFailure(-1, "Failed to get notification formats in use");
        } finally {
            DSUtil.recycle(executer);
        }
        return new TMCResponseSuccess(formatsInUse);
    }


    // returns all notification formats as an xml element
    public TMCResponse getFormatsDetails() throws RemoteException {

        SelectQuery select = null;
        TMCElementResponse rslt = null;
        QueryExecutor executer = null;
        try {
            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);

            select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
            Table defTbl = new Table("SESSIONS");
            select.addTable(DBScheme.MngObj.NOTIFICATION_FORMATS);

            // now let's add all the fields we want to fetch
            select.addField(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_NOTIF_FORMAT);
            select.addField(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_FORMAT);
            select.addField(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_NOTIF_FORMAT_ID);
            select.addField(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_NOTIF_FORMAT_NAME);
            select.addField(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_FORMAT_VERSION_COUNTER);
            select.addField(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_MIME_TYPE);
            select.addField(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_CUSTOMER_ID);

            //let's execute it
            executer = QueryExecutorFactory.create(ManagCtx);
            executer.setQuery(select);
            ResultSet formatsRS = executer.executeAndGetResultSet();

            //and now convert it to an xml element
            Element result = ResultSetUtil.resultSet2XmlAttribsNormalized(formatsRS,
                                            (Element) null /* root */,
                                            "NOTIFICATION_FORMATS", /* tablename*/
                                            null,
                                            null,
                                            3,
                                            _category);

            rslt = new TMCElementResponse(result);

        } catch(SQLException e) {
            String msg = "Can't read notification formats due to a SQL exception.";
            _category.error(msg,e);
            rslt = new TMCElementResponse(e,msg);
        } catch(Exception e) {
            String msg = "Can't read notification formats due to an exception.";
            _category.error(msg,e);
            rslt = new TMCElementResponse(e,msg);
        } finally {
            DSUtil.recycle(select);
            DSUtil.recycle(executer);
        }

        // This guards against an exception path that leaves no response, so the caller never
        // receives null.
        if(rslt == null) {
            rslt = new TMCElementResponse(-999L,"Unknown error while reading notification formats");
        }

        return rslt;
    }


    public TMCResponse getAlertSeverities() throws RemoteException {
        QueryExecutor executer = null;
        try {
            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);

            SelectQuery select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
            Table DefTbl = new Table("ALARM_SEVERITY");
            select.addTable(DefTbl);

            // now let's add all the fields we want to fetch
            select.addField(new Field("AS_ALARM_SEVERITY_ID", DefTbl, "AS_ALARM_SEVERITY_ID"));
            select.addField(new Field("AS_ALARM_SEVERITY_NAME", DefTbl, "AS_ALARM_SEVERITY_NAME"));   

            //let's execute it
            executer = QueryExecutorFactory.create(ManagCtx);
            // let's create the result set list
            ResultSetHelper sevHelper = new ResultSetHelper("ALARM_SEVERITY");
            executer.setQuery(select);
            ResultSet sevRS = executer.executeAndGetResultSet();
            select.recycle();      
            // Each severity row becomes one XML record. Ids and names are passed through as
            // strings.
            while (sevRS.next()) {
                sevHelper.newRecord();
                sevHelper.addFieldValue("AS_ALARM_SEVERITY_ID", sevRS.getString("AS_ALARM_SEVERITY_ID"));
                sevHelper.addFieldValue("AS_ALARM_SEVERITY_NAME", sevRS.getString("AS_ALARM_SEVERITY_NAME"));
            }
            TMCResponse rslt = new TMCResponseSuccess(sevHelper.getResultSetAsXml());
            return rslt;
        } catch(Exception e) {
            _category.error("Error in getAlertSeverities.",e);
        	TMCResponse rslt = new TMCResponseFailure(-1,"Can't create result set: " + e.getMessage());
            return rslt;
        } finally {
            try {
                // recycle the executer
                DSUtil.recycle(executer);
            } catch (Exception e) {
                _category.error("Could not recycle executer",e);
            }
        }
    }


    public TMCResponse getFormat(int formatId) throws RemoteException {

        QueryExecutor executer = null;
        try {
            // Reuses the single-row lookup. A failed lookup becomes an exception, so both kinds of
            // failure give the same failure response below.
            TMCResponse res = getFormatObject(formatId);
            if (res.isFailure()) {
                String errMsg = "Failed to get the notifucation format with id=" + formatId + "\n" + ((TMCResponseFailure)res).getDescription();
                throw new Exception(errMsg);
            }
            NotificationFormat nf = (NotificationFormat)res.getRetVal();
            String xml = nf.getFormat();
            // The stored format text is parsed as XML. If the text is missing or is not valid XML,
            // the parse fails and a failure response is returned.
            TMCResponse rslt = new TMCResponseSuccess(XMLUtil.getXMLFromString(xml));
            return rslt;
        } catch(Exception e) {
            _category.error("Error in getFormat.",e);
            TMCResponse rslt = new TMCResponseFailure(-1,"Can't create result set: " + e.getMessage());
            return rslt;
        } finally {
            try {
                // recycle the executer
                DSUtil.recycle(executer);
            } catch (Exception e) {
                _category.error("Could not recycle executer",e);
            }
        }
    }

    public TMCResponse getFormatObject(int formatId) throws RemoteException {

        QueryExecutor executer = null;
        try {
            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
            SelectQuery select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
            Table DefTbl = new Table("NOTIFICATION_FORMATS");
            select.addTable(DefTbl);

            // now let's add all the fields we want to fetch
            select.addField(new Field("NF_NOTIF_FORMAT_NAME", DefTbl, "NF_NOTIF_FORMAT_NAME"));
            select.addField(new Field("NF_NOTIF_FORMAT", DefTbl, "NF_NOTIF_FORMAT"));
            select.addField(new Field("NF_FORMAT", DefTbl, "NF_FORMAT"));
            select.addField(new Field("NF_CUSTOMER_ID", DefTbl, "NF_CUSTOMER_ID"));
            select.addField(new Field("NF_MIME_TYPE", DefTbl, "NF_MIME_TYPE"));
            select.addCondition(new Field("NF_NOTIF_FORMAT_ID", DefTbl, "NF_NOTIF_FORMAT_ID"), 3, formatId);

            //let's execute it
            executer = QueryExecutorFactory.create(ManagCtx);
            executer.setQuery(select);
            ResultSet formatsRS = executer.executeAndGetResultSet();
            select.recycle();
            // we only have one
            formatsRS.next();

            NotificationFormat nf = new NotificationFormat();
            nf.setId(formatId);
            nf.setName(formatsRS.getString("NF_NOTIF_FORMAT_NAME"));
            // first try to take it from the new format
            if (formatsRS.getString("NF_FORMAT") != null) {
                nf.setFormat(formatsRS.getString("NF_FORMAT"));
            // just in case it's an old format
            } else if (formatsRS.getString("NF_NOTIF_FORMAT") != null) {
                nf.setFormat(formatsRS.getString("NF_NOTIF_FORMAT"));
            }

            // Customer id and mime type are set only when present. A NULL customer id marks a
            // public format and leaves the object's default value in place.
            if (formatsRS.getString("NF_CUSTOMER_ID") != null) {
                nf.setCustomerId(Integer.parseInt(formatsRS.getString("NF_CUSTOMER_ID")));
            }
            if (formatsRS.getString("NF_MIME_TYPE") != null) {
                nf.setMimeType(Integer.parseInt(formatsRS.getString("NF_MIME_TYPE")));
            }

            TMCResponse rslt = new TMCResponseSuccess(nf);
            return rslt;
        } catch(Exception e) {
            _category.error("Error in getFormat.",e);
            TMCResponse rslt = new TMCResponseFailure(-1,"Can't create result set: " + e.getMessage());
            return rslt;
        } finally {
            try {
                // recycle the executer
                DSUtil.recycle(executer);
            } catch (Exception e) {
                _category.error("Could not recycle executer",e);
            }
        }
    }

    public boolean deleteFormats(Element formatsIDList) throws RemoteException {
        ArrayList IdRows = XMLUtil.getArrayFromXML(formatsIDList);
        int numOfNodes = IdRows.size();
        int formatId = 0;
        // Formats are deleted one at a time in list order. The loop stops at the first failure,
        // and formats deleted before it stay deleted. A non-numeric id throws
        // NumberFormatException to the caller, because nothing here catches it.
        for (int i=0; i< numOfNodes; i++) {
             formatId =  Integer.parseInt((String)IdRows.get(i));
             // for each format try to delete it. If there is a failure return false!
             boolean rc  = deleteFormat(formatId);
             if (!rc) {
                 // don't throw an exception - just return indication through the boolean
                 return false;
             }
        }
        // all formats are deleted
        return true;
    }

    /**
     * Deleting an id that matches no row still counts as success and is still published.
     */
    public boolean deleteFormat(int formatId) throws RemoteException {
        ResultSet RS = null;
        QueryExecutor executer=null;
        Connection conn = null;
        DbContext ManagCtx = null;
        AlertUpdatesPublisher publisher = null;
        try {
            ManagCtx = TMCUtil.getManagementDbContext(_category);
            conn = DSUtil.getConnection(ManagCtx);

            DeleteQuery  delete = DatabaseQueryFactory.createDelete(ManagCtx.getDbType());
            executer = QueryExecutorFactory.create(ManagCtx, conn);
            Table defTbl = new Table("NOTIFICATION_FORMATS");

            delete.setTable(defTbl);
            delete.addCondition(new Field("NF_NOTIF_FORMAT_ID", defTbl, "NF_NOTIF_FORMAT_ID"), 3, formatId);

            executer.setQuery(delete);
            executer.execute();
            delete.clear();

            // publish!
            publisher = new AlertUpdatesPublisher();
            // Action code 2 marks a delete, while updateFormat sends 1. Only the id matters here,
            // so the other fields carry placeholder values, with -1 as the customer.
            publisher.publishNotificationFormatUpdate(
            formatId,   //FormatID
            2,          // delete
            0,          //FormatVersion
            "",         //FormatName
            "",         //FormatFormat
            0,          //FormatMimeType
            -1);        //FormatAssignedCustomerID

            return true;
        // catch ANY exception
        } catch(Exception e) {
            // Any failure, whether in the delete or in the publish, is logged and returns false.
            // If the publish fails, the row is already deleted.
            _category.error("Error in deleteFormat:", e);
        } finally {
            try {
                if (conn != null) {
                    DSUtil.releaseConnection(ManagCtx, conn);
                }
                DSUtil.recycle(executer);
            } catch (Exception e) {
                _category.error("Error in deleteFormat finally clause:", e);
            }
        }
        return false;
    }


}
