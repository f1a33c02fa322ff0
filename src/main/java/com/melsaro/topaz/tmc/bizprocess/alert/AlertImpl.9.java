package com.melsaro.topaz.tmc.bizprocess.alert;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.OrderByClause;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetHelper;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.util.DbContext;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

public class AlertImpl extends TopazStatelessBizProcessDecorator implements AlertTBP {

    // Builds the alert definitions of a profile (or a single one when alarmDefId != -1) with their
    // actions, properties and recipients, and returns them as an XML result set.
    private TMCResponse doGetAlerts(int profileId, int alarmDefId) {
        QueryExecutor executer = null;
        QueryExecutor executorExtraInfo = null;
        QueryExecutor executorRecpInfo = null;
        ResultSet   RS = null;
        ResultSet  propRS = null;
        ResultSet  recpRS = null;

        final String FILTER_FIELD = "FILTER_PROPERTY";
        final String FILTER_TEXT_FIELD = "AD_FILTERS";

        try
        {
            DbContext ProfileCtx = getDbContext(profileId);

            // Three executors are used because three result sets are open at the same time. The
            // finally block recycles each of them, whichever one failed.
            executer = QueryExecutorFactory.create(ProfileCtx);
            executorExtraInfo = QueryExecutorFactory.create (ProfileCtx);
            executorRecpInfo =  QueryExecutorFactory.create(ProfileCtx);

            SelectQuery query = DatabaseQueryFactory.createSelect(ProfileCtx.getDbType());

            // ALARMSDEF table
            Table AlertTbl = new Table("ALARMSDEF");

            // ALERT_ACTIONS table
            Table ActionTbl= new Table ("ALERT_ACTIONS");

            // ALERT_ACTION_PROP table
            Table PropTbl =  new Table ("ALERT_ACTION_PROP");

            // ALARMDEF_ACTION table
            Table AlertActionLinkTbl = new Table ("ALARMDEF_ACTION");

            query.addTable (AlertTbl);
            query.addTable (ActionTbl);
            query.addTable (PropTbl);
            query.addTable (AlertActionLinkTbl);

            // constructs the AlarmsDef fields selection list to the select query
            query.addField (new Field ("ALARMDEF_ID", AlertTbl, "ALARMDEF_ID"));
            query.addField (new Field (FILTER_FIELD, AlertTbl, FILTER_FIELD));
            query.addField (new Field ("FUNC_PROPERTY", AlertTbl, "FUNC_PROPERTY"));
            query.addField (new Field ("ALARMDEF_SEVERITY", AlertTbl, "ALARMDEF_SEVERITY"));
            query.addField (new Field ("ALARMDEF_NAME", AlertTbl, "ALARMDEF_NAME"));
            query.addField (new Field ("ISENABLED", AlertTbl, "ISENABLED"));
            query.addField (new Field ("AD_GROUP_BY_FIELD_PROP", AlertTbl, "AD_GROUP_BY_FIELD_PROP"));
            query.addField (new Field ("AD_USER_MESSAGE", AlertTbl, "AD_USER_MESSAGE"));
            query.addField (new Field ("AD_CONSOLE_INFO", AlertTbl, "AD_CONSOLE_INFO"));
            query.addField (new Field ("AD_CALC_INTERVAL", AlertTbl, "AD_CALC_INTERVAL"));
            query.addField (new Field ("AD_SUPPORT_POSITIVE_ALERTS", AlertTbl, "AD_SUPPORT_POSITIVE_ALERTS"));
            query.addField (new Field (FILTER_TEXT_FIELD, AlertTbl, FILTER_TEXT_FIELD));
            query.addField (new Field ("AD_VERSION_COUNTER", AlertTbl, "AD_VERSION_COUNTER"));

            // constructs the AlertActionTable fields selection list to the select query
            query.addField (new Field ("AA_ALERT_ACTION_ID", ActionTbl, "AA_ALERT_ACTION_ID"));
            query.addField (new Field ("AA_ALERT_ACTION_TYPE_ID", ActionTbl, "AA_ALERT_ACTION_TYPE_ID"));
            query.addField (new Field ("AA_ALERT_ACTION_NAME", ActionTbl, "AA_ALERT_ACTION_NAME"));

            // constructs the AlertActionProp table fields selection list to the select query
            query.addField (new Field ("AAP_ALERT_ACTION_PROP_ID", PropTbl, "AAP_ALERT_ACTION_PROP_ID"));
            query.addField (new Field ("AAP_ALERT_ACTION_ID", PropTbl, "AAP_ALERT_ACTION_ID"));
            query.addField (new Field ("AAP_PROP_DATATYPE_ID", PropTbl, "AAP_PROP_DATATYPE_ID"));
            query.addField (new Field ("AAP_PROP_NAME", PropTbl, "AAP_PROP_NAME"));
            query.addField (new Field ("AAP_PROP_VALUE", PropTbl,"AAP_PROP_VALUE"));

            query.addCondition (new Field ("SESSION_ID", AlertTbl, "SESSION_ID"),
                                3, profileId);

            // -1 means all alerts of the profile. Any other value narrows the main query to that
            // alert only, while the property and recipient queries still read the whole profile.
            if (alarmDefId != -1)
            {
                query.addCondition (new Field ("ALARMDEF_ID",  AlertTbl, "ALARMDEF_ID"),
                                    3, alarmDefId);
            }

            // constructs the first table join
            Join alertLinkJoin =
                    new Join (AlertTbl,
                              AlertActionLinkTbl,
                              new Field ("SESSION_ID",  AlertTbl, "SESSION_ID"),
                              new Field ("SESSION_ID",  AlertActionLinkTbl, "SESSION_ID"),
                              -1);

            alertLinkJoin.addConstraint (new Field ("ALARMDEF_ID", AlertTbl, "ALARMDEF_ID"),
                                         new Field ("ADA_ALARMDEF_ID", AlertActionLinkTbl, "ADA_ALARMDEF_ID"));

            // constructs the second table join
            Join linkActionJoin = new Join (AlertActionLinkTbl, ActionTbl,
                                            new Field ("SESSION_ID", AlertActionLinkTbl,"SESSION_ID"),
                                            new Field ("SESSION_ID", ActionTbl,"SESSION_ID"),
                                            -1);

            linkActionJoin.addConstraint (new Field ("ADA_ALERT_ACTION_ID", AlertActionLinkTbl, "ADA_ALERT_ACTION_ID"),
                                          new Field ("AA_ALERT_ACTION_ID", ActionTbl, "AA_ALERT_ACTION_ID"));
            // constructs the third table join
            Join actionPropJoin = new Join (ActionTbl, PropTbl,
                                            new Field ("SESSION_ID", ActionTbl, "SESSION_ID"),
                                            new Field ("SESSION_ID", PropTbl, "SESSION_ID"),
                                            -1);
            actionPropJoin.addConstraint (new Field ("AA_ALERT_ACTION_ID", ActionTbl, "AA_ALERT_ACTION_ID"),
                                          new Field ("AAP_ALERT_ACTION_ID", PropTbl, "AAP_ALERT_ACTION_ID"));
            query.addJoin (alertLinkJoin);
            query.addJoin (linkActionJoin);
            query.addJoin (actionPropJoin);

            // constructs the order by clause
            OrderByClause orderBy = new OrderByClause();          
            orderBy.add (new Field ("ALARMDEF_ID", AlertTbl, "ALARMDEF_ID"), 0);
            orderBy.add (new Field ("AA_ALERT_ACTION_ID", ActionTbl, "AA_ALERT_ACTION_ID"), 0);
            orderBy.add (new Field ("AAP_ALERT_ACTION_PROP_ID", PropTbl, "AAP_ALERT_ACTION_PROP_ID"), 0);
            query.setOrderByClause(orderBy);

            executer.setQuery (query);
            RS = executer.executeAndGetResultSet();
            query.clear();
            // query output:
            // ALARMDEF_ID, ALARMDEF_SEVERITY,...,alert action stuff,alert action proptable stuff

            query = DatabaseQueryFactory.createSelect(ProfileCtx.getDbType());
            Table AlertPropTbl = new Table("ALARMSDEF_PROP");
            query.addTable(AlertPropTbl);

            query.addField (new Field ("AP_ALARMSDEF_ID",AlertPropTbl,"AP_ALARMSDEF_ID"));
            query.addField (new Field ("AP_ALARMSDEF_PROP_ID",AlertPropTbl,"AP_ALARMSDEF_PROP_ID"));
            query.addField (new Field ("AP_PROP_NAME",AlertPropTbl,"AP_PROP_NAME"));
            query.addField (new Field ("AP_PROP_VALUE",AlertPropTbl,"AP_PROP_VALUE"));
            query.addField (new Field ("AP_PROP_DATATYPE_ID",AlertPropTbl, "AP_PROP_DATATYPE_ID"));

            query.addCondition (new Field("SESSION_ID", AlertPropTbl, "SESSION_ID"),
                                3, profileId);

            executorExtraInfo.setQuery(query);
            propRS = executorExtraInfo.executeAndGetResultSet();            
            query.clear();
            // query output:
            // ALARMSDEF_PROP.ALARMDEF_ID,PROP_ID,
            //                 NAME,VALUE,DATATYPEID

            // query #3
            query = DatabaseQueryFactory.createSelect(ProfileCtx.getDbType());
            Table recpTbl = new Table("ALARMRECIPIENTS");
            query.addTable(recpTbl);
            query.addField (new Field ("AR_ALARMID",recpTbl,"AR_ALARMID"));
            query.addField (new Field ("AR_RECIPIENTID",recpTbl,"AR_RECIPIENTID"));
            query.addField (new Field ("AR_RECIPIENT_SESSION_ID",recpTbl,"AR_RECIPIENT_SESSION_ID"));
            query.addCondition (new Field ("SESSION_ID",recpTbl,"SESSION_ID"),
                                3, profileId);

            executorRecpInfo.setQuery (query);

            recpRS = executorRecpInfo.executeAndGetResultSet();
            query.clear();

            // docaching:
            ArrayList propArr = new ArrayList();
            HashMap propRowHash = null;
            while (propRS.next()) {
                propRowHash = new HashMap();
                propRowHash.put("AP_ALARMSDEF_ID",propRS.getString("AP_ALARMSDEF_ID"));
                propRowHash.put("AP_ALARMSDEF_PROP_ID",propRS.getString("AP_ALARMSDEF_PROP_ID"));
                propRowHash.put("AP_PROP_NAME",propRS.getString("AP_PROP_NAME"));
                propRowHash.put("AP_PROP_VALUE",propRS.getString("AP_PROP_VALUE"));
                propRowHash.put("AP_PROP_DATATYPE_ID",propRS.getString("AP_PROP_DATATYPE_ID"));
                propArr.add(propRowHash);
            }
            propRS.close();
            propRS = null;

            ArrayList recpArr = new ArrayList();
            HashMap recpRowHash = null;            
            while (recpRS.next()) {
                recpRowHash = new HashMap();
                recpRowHash.put("AR_ALARMID",recpRS.getString("AR_ALARMID"));
                recpRowHash.put("AR_RECIPIENTID",recpRS.getString("AR_RECIPIENTID"));
                recpRowHash.put("AR_RECIPIENT_SESSION_ID",recpRS.getString("AR_RECIPIENT_SESSION_ID"));
                recpArr.add(recpRowHash);
            }

            recpRS.close();
            recpRS = null;  // let GC to clear memory.


            /*************************************** XML Rendering Phase ***********************************/

            // rendering of merged results
            ResultSetHelper alertHelper = new ResultSetHelper ("ALARMSDEF");            
            ResultSetHelper alertPropHelper = new ResultSetHelper ("ALARMSDEF_PROP");
            ResultSetHelper actionHelper = new ResultSetHelper ("ALERT_ACTIONS");
            ResultSetHelper propHelper = new ResultSetHelper ("ALERT_ACTION_PROP");
            ResultSetHelper recpHelper = new ResultSetHelper ("ALARMRECIPIENTS");
            ResultSetHelper lastRow = new ResultSetHelper ();

            alertHelper.addMetaDataField ("ALARMDEF_ID");
            alertHelper.addMetaDataField ("ALARMDEF_NAME");
            alertHelper.addMetaDataField (FILTER_FIELD);
            alertHelper.addMetaDataField (FILTER_TEXT_FIELD);
            alertHelper.addMetaDataField ("FUNC_PROPERTY");
            alertHelper.addMetaDataField ("ALARMDEF_SEVERITY");
            alertHelper.addMetaDataField ("ISENABLED");
            alertHelper.addMetaDataField ("AD_GROUP_BY_FIELD_PROP");
            alertHelper.addMetaDataField ("AD_USER_MESSAGE");
            alertHelper.addMetaDataField ("AD_CONSOLE_INFO");
            alertHelper.addMetaDataField ("AD_CALC_INTERVAL");
            alertHelper.addMetaDataField ("AD_SUPPORT_POSITIVE_ALERTS");
            alertHelper.addMetaDataField ("AD_VERSION_COUNTER");

            actionHelper.addMetaDataField ("AA_ALERT_ACTION_ID");
            actionHelper.addMetaDataField ("AA_ALERT_ACTION_TYPE_ID");
            actionHelper.addMetaDataField ("AA_ALERT_ACTION_NAME");

            propHelper.addMetaDataField ("AAP_ALERT_ACTION_PROP_ID");
            propHelper.addMetaDataField ("AAP_ALERT_ACTION_ID");
            propHelper.addMetaDataField ("AAP_PROP_DATATYPE_ID");
            propHelper.addMetaDataField ("AAP_PROP_NAME");
            propHelper.addMetaDataField ("AAP_PROP_VALUE");

            alertPropHelper.addMetaDataField ("AP_ALARMSDEF_PROP_ID");
            alertPropHelper.addMetaDataField ("AP_PROP_NAME");
            alertPropHelper.addMetaDataField ("AP_PROP_VALUE");
            alertPropHelper.addMetaDataField ("AP_PROP_DATATYPE_ID");

            // Nesting defines the XML tree: action properties under actions, and actions plus
            // alert properties under alerts. Recipients are attached as a child set during
            // rendering.
            actionHelper.addChildMetaData (propHelper);
            alertHelper.addChildMetaData (actionHelper);
            alertHelper.addChildMetaData (alertPropHelper);

            // lastRow must declare every column read back through getFieldValue below. A column
            // missing here is returned as absent in the rendered record.
            lastRow.addMetaDataField ("ALARMDEF_ID");
            lastRow.addMetaDataField ("ALARMDEF_NAME");
            lastRow.addMetaDataField (FILTER_FIELD);
            lastRow.addMetaDataField (FILTER_TEXT_FIELD);
            lastRow.addMetaDataField ("FUNC_PROPERTY");
            lastRow.addMetaDataField ("ALARMDEF_SEVERITY");
            lastRow.addMetaDataField ("ISENABLED");
            lastRow.addMetaDataField ("AD_GROUP_BY_FIELD_PROP");
            lastRow.addMetaDataField ("AD_USER_MESSAGE");
            lastRow.addMetaDataField ("AD_CONSOLE_INFO");
            lastRow.addMetaDataField ("AD_CALC_INTERVAL");
            lastRow.addMetaDataField ("AD_SUPPORT_POSITIVE_ALERTS");
            lastRow.addMetaDataField ("AD_VERSION_COUNTER");

            lastRow.addMetaDataField ("AA_ALERT_ACTION_ID");
            lastRow.addMetaDataField ("AA_ALERT_ACTION_TYPE_ID");
            lastRow.addMetaDataField ("AA_ALERT_ACTION_NAME");

            lastRow.addMetaDataField ("AAP_ALERT_ACTION_PROP_ID");
            lastRow.addMetaDataField ("AAP_ALERT_ACTION_ID");
            lastRow.addMetaDataField ("AAP_PROP_DATATYPE_ID");
            lastRow.addMetaDataField ("AAP_PROP_NAME");
            lastRow.addMetaDataField ("AAP_PROP_VALUE");

            // use the merged resultset to insert rows into the helper result set
            // and render XML
            boolean notEOF = RS.next();
            int currActionId=0,lastActionId=0;
            int currAlertId=0,lastAlertId = 0;
            while (notEOF) {

                // here we store a row 
                if (RS.getString("AAP_ALERT_ACTION_PROP_ID") != null) {
                    propHelper.newRecord();
                    propHelper.addFieldValue("AAP_ALERT_ACTION_PROP_ID", RS.getString("AAP_ALERT_ACTION_PROP_ID"));
                    propHelper.addFieldValue("AAP_ALERT_ACTION_ID", RS.getString("AAP_ALERT_ACTION_ID"));
                    propHelper.addFieldValue("AAP_PROP_DATATYPE_ID", RS.getString("AAP_PROP_DATATYPE_ID"));
                    propHelper.addFieldValue("AAP_PROP_NAME", RS.getString("AAP_PROP_NAME"));
                    propHelper.addFieldValue("AAP_PROP_VALUE", RS.getString("AAP_PROP_VALUE"));
                }

                // The current row's ids are saved before RS.next() moves on. After the advance,
                // lastRow is the only place the finished group's values can be read.
                lastAlertId = RS.getInt("ALARMDEF_ID");
                lastActionId = RS.getInt("AA_ALERT_ACTION_ID");

                // a second lastRow row is added for reference from first row to compare against.
                lastRow.newRecord();
                lastRow.addFields(RS);  // copy fields from current resultset into internal helper buffer

                notEOF = RS.next();

                if (notEOF) {
                    currAlertId = RS.getInt("ALARMDEF_ID");;
                    currActionId = RS.getInt("AA_ALERT_ACTION_ID");
                }
                else {
                    // Zero stands for "no next row" so both comparisons below differ from the last
                    // ids. The !notEOF test closes the final groups even when a real id is 0.
                    currAlertId = 0;
                    currActionId= 0;
                }

                // Closes the action that lastRow belongs to when the next row has a different
                // action id or the result set is exhausted. This relies on the order by
                // ALARMDEF_ID, then AA_ALERT_ACTION_ID: rows of one action must be adjacent, or
                // the action is emitted more than once with its properties split. The
                // non-short-circuit | is harmless here because both sides are plain boolean reads.
                if (!notEOF | (currActionId != lastActionId)) {

                    // A row with no action id yields no action record, and the pending propHelper
                    // rows are kept rather than cleared.
                    if (lastRow.getFieldValue("AA_ALERT_ACTION_ID") != null) {
                        actionHelper.newRecord();
                        actionHelper.addFieldValue("AA_ALERT_ACTION_ID",lastRow.getFieldValue("AA_ALERT_ACTION_ID"));
                        actionHelper.addFieldValue("AA_ALERT_ACTION_TYPE_ID",lastRow.getFieldValue("AA_ALERT_ACTION_TYPE_ID"));
                        actionHelper.addFieldValue("AA_ALERT_ACTION_NAME",lastRow.getFieldValue("AA_ALERT_ACTION_NAME"));
                        // propHelper is attached to this action and then cleared, so each action
                        // gets only the properties collected since the previous action closed.
                        // Clearing before attaching would leave every action without properties.
                        actionHelper.addChildResultSet(propHelper);
                        propHelper.clear();
                    }
                }

                // Closes the alert when the next row has a different alarm id or input ends. It
                // runs after the action block so the last action of the alert is already in
                // actionHelper before the alert record takes it as a child. For rows with alarm
                // ids 5,5,7 the alert for 5 is emitted on the second row, and 7 on the third, at
                // end of input.
                if (!notEOF | (currAlertId != lastAlertId)) {

                    alertHelper.newRecord();            
                    alertHelper.addFieldValue("ALARMDEF_ID",lastRow.getFieldValue("ALARMDEF_ID"));
                    alertHelper.addFieldValue("ALARMDEF_NAME",lastRow.getFieldValue("ALARMDEF_NAME"));
                    alertHelper.addFieldValue("FUNC_PROPERTY",lastRow.getFieldValue("FUNC_PROPERTY"));
                    alertHelper.addFieldValue("ALARMDEF_SEVERITY",lastRow.getFieldValue("ALARMDEF_SEVERITY"));
                    alertHelper.addFieldValue("ISENABLED",lastRow.getFieldValue("ISENABLED"));
                    alertHelper.addFieldValue("AD_GROUP_BY_FIELD_PROP",lastRow.getFieldValue("AD_GROUP_BY_FIELD_PROP"));
                    alertHelper.addFieldValue("AD_USER_MESSAGE",lastRow.getFieldValue("AD_USER_MESSAGE"));
                    alertHelper.addFieldValue("AD_CONSOLE_INFO",lastRow.getFieldValue("AD_CONSOLE_INFO"));
                    alertHelper.addFieldValue("AD_CALC_INTERVAL",lastRow.getFieldValue("AD_CALC_INTERVAL"));
                    alertHelper.addFieldValue("AD_SUPPORT_POSITIVE_ALERTS",lastRow.getFieldValue("AD_SUPPORT_POSITIVE_ALERTS"));
                    alertHelper.addFieldValue("AD_VERSION_COUNTER",lastRow.getFieldValue("AD_VERSION_COUNTER"));

                    String filter = lastRow.getFieldValue(FILTER_TEXT_FIELD);
                    // When AD_FILTERS is null or empty, the alert is rendered with FILTER_PROPERTY
                    // in its place. The result always goes out under the AD_FILTERS name.
                    if (filter == null || filter.length() == 0) {
                        filter = lastRow.getFieldValue(FILTER_FIELD);
                    }

                    alertHelper.addFieldValue(FILTER_TEXT_FIELD, filter);

                    // Alert properties are matched to the alert by string equality of ids. For
                    // every closed alert this scans the whole cached list, so cost grows with
                    // alerts times properties of the profile. A row whose AP_ALARMSDEF_ID is null
                    // throws here and turns the whole call into a failure response.
                    for (int j = 0; j < propArr.size() ; j++) {
                        propRowHash = (HashMap) propArr.get(j);
                        if (((String) propRowHash.get("AP_ALARMSDEF_ID")).equals(lastRow.getFieldValue("ALARMDEF_ID"))) {
                            alertPropHelper.newRecord();
                            alertPropHelper.addFieldValue("AP_ALARMSDEF_PROP_ID",(String) propRowHash.get("AP_ALARMSDEF_PROP_ID"));
                            alertPropHelper.addFieldValue("AP_PROP_NAME",(String) propRowHash.get("AP_PROP_NAME"));
                            alertPropHelper.addFieldValue("AP_PROP_VALUE",(String) propRowHash.get("AP_PROP_VALUE"));
                            alertPropHelper.addFieldValue("AP_PROP_DATATYPE_ID",(String) propRowHash.get("AP_PROP_DATATYPE_ID"));
                        }
                    }

                    alertHelper.addChildResultSet(alertPropHelper);
                    alertPropHelper.clear();

                    // adding the recipient info
                    for (int j = 0; j < recpArr.size(); j++) {
                        recpRowHash = (HashMap) recpArr.get(j);
                        if (((String) recpRowHash.get("AR_ALARMID")).equals(lastRow.getFieldValue("ALARMDEF_ID"))) {
                            recpHelper.newRecord();
                            recpHelper.addFieldValue("RECP_ID",(String) recpRowHash.get("AR_RECIPIENTID"));
                            recpHelper.addFieldValue("SESSION_ID",(String) recpRowHash.get("AR_RECIPIENT_SESSION_ID"));
                        }
                    }

                    alertHelper.addChildResultSet(recpHelper);
                    recpHelper.clear();
                    // Each alert gets three child sets: properties, recipients, then actions.
                    // Every helper is cleared after attaching so nothing carries over to the next
                    // alert.
                    alertHelper.addChildResultSet(actionHelper);
                    actionHelper.clear();
                }

            }



            TMCResponse rslt = new TMCResponseSuccess(alertHelper.getResultSetAsXml());
            return rslt;

        }
        catch (Exception e){
            _category.error("Error while retrieving alerts: ", e);
            TMCResponse rslt = new TMCResponseFailure(-1L, "Can't create result set: " + e.getMessage());
            return rslt;
        }
        finally {
            // Recycling errors are logged only, so they never replace the response already
            // returned.
            try {
                DSUtil.recycle(executer);
                DSUtil.recycle(executorExtraInfo);
                DSUtil.recycle(executorRecpInfo);
            } catch(Exception e1) {
                _category.error("Could not recycle executer", e1);
            }
        }        
    }

    /**
     * Looks up the customer id of a recipient in the management database, keyed by session and
     * recipient id. It returns -1 on any error, including no match, because the null lookup result
     * throws when unboxed and the catch turns that into -1. It is declared to throw but never
     * does.
     */
    private int _getRecipientCustomer(int sessionId, int recpId) throws Exception
    {
        try{
            WhereClauseImpl filter = new WhereClauseImpl();
            filter.add(new ConditionImpl(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID, 3, sessionId));
            filter.add(new ConditionImpl(DBScheme.MngObj.RECIPIENTS_cols.RECP_ID, 3, recpId));

            Integer recpCustIdTimes = (Integer)DSUtil.managementDBLookup(DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID, filter);            

            return recpCustIdTimes.intValue();
        }
        catch(Exception ex)
        {
            _category.error("Error in _getRecipientCustomer.", ex);
            return -1;
        }
    }
    

}
