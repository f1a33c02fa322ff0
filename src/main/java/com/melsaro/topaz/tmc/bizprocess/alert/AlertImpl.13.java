package com.melsaro.topaz.tmc.bizprocess.alert;

import com.melsaro.topaz.tmc.bizobjects.alert.AlertActionArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.AlertActionPropertyArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.AlertActionPropertyXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.AlertActionXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.AlertArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.AlertPropertyArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.AlertPropertyXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.AlertRecipientArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.AlertRecipientXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.AlertXDR;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.dbscheme.AlertDBScheme;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.OrderByClause;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * This class reads alert definitions, with their actions, action properties, alert properties and
 * recipients, from a profile database and returns them encoded as XDR.
 */
public class AlertImpl extends TopazStatelessBizProcessDecorator implements AlertTBP
{

  /**
   * Gets all of the alerts defined in the database along with the action data.
   * @param databaseId the id of the database to read the alerts from.
   * @return the alerts encoded as XDR.
   */
  public TMCByteArrayResponse getAlertsAsXDR(int databaseId) throws RemoteException
  {
    QueryExecutor executer = null;
    QueryExecutor executorExtraInfo = null;
    QueryExecutor executorRecpInfo = null;
    QueryExecutor sessionExecuter = null;
    ResultSet alertRS = null;
    ResultSet propRS = null;
    ResultSet recpRS = null;
    ResultSet sessionRS = null;
    SelectQuery query = null;
    try
    {
      DbContext dbContext = DbContextHelper.getDbContext(databaseId);
      DbContext managementCtx = TMCUtil.getManagementDbContext();
      _logger.debug("Getting alert information in getAlertsAsXDR for database " + dbContext.toString());
      // Each query gets its own executor because the alert result set stays open and is read only
      // after the property and recipient queries have run and been consumed. The session query
      // runs against the management database, not the requested one.
      executer = QueryExecutorFactory.create(dbContext);
      executorExtraInfo = QueryExecutorFactory.create(dbContext);
      executorRecpInfo = QueryExecutorFactory.create(dbContext);
      sessionExecuter = QueryExecutorFactory.create(managementCtx);

      query = DatabaseQueryFactory.createSelect(managementCtx.getDbType());
      query.addTable(new Table("SESSIONS"));
      query.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
      // Sessions matching these conditions are collected so that their rows can be left out of
      // every query on the requested database.
      query.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ACTION, 4, 1);
      query.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, 4, 7);
      query.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, 4, 5);
      sessionExecuter.setQuery(query);
      sessionRS = sessionExecuter.executeAndGetResultSet();

      //collect the session ids that are excluded from the queries below
      Vector sessionVec = new Vector();
      while (sessionRS.next())
        sessionVec.add(sessionRS.getString("SESSION_ID"));

      // The session query targets the management database. A new query is built for the requested
      // database's type, since the two databases may differ in type.
      query.clear();

      query = DatabaseQueryFactory.createSelect(dbContext.getDbType());

      Table AlertTbl = new Table("ALARMSDEF");
      Table ActionTbl = new Table("ALERT_ACTIONS");
      Table PropTbl = new Table("ALERT_ACTION_PROP");
      Table AlertActionLinkTbl = new Table("ALARMDEF_ACTION");

      //add all of the tables to the query
      query.addTable(AlertTbl);
      query.addTable(ActionTbl);
      query.addTable(PropTbl);
      query.addTable(AlertActionLinkTbl);


      //add the alert fields.
      query.addField(new Field("SESSION_ID", AlertTbl, "SESSION_ID"));
      query.addField(new Field("ALARMDEF_ID", AlertTbl, "ALARMDEF_ID"));
      query.addField(new Field("FILTER_PROPERTY", AlertTbl, "FILTER_PROPERTY"));
      query.addField(new Field("FUNC_PROPERTY", AlertTbl, "FUNC_PROPERTY"));
      query.addField(new Field("ALARMDEF_SEVERITY", AlertTbl, "ALARMDEF_SEVERITY"));
      query.addField(new Field("ALARMDEF_NAME", AlertTbl, "ALARMDEF_NAME"));
      query.addField(new Field("ISENABLED", AlertTbl, "ISENABLED"));
      query.addField(new Field("AD_GROUP_BY_FIELD_PROP", AlertTbl, "AD_GROUP_BY_FIELD_PROP"));
      query.addField(new Field("AD_USER_MESSAGE", AlertTbl, "AD_USER_MESSAGE"));
      query.addField(new Field("AD_CONSOLE_INFO", AlertTbl, "AD_CONSOLE_INFO"));
      query.addField(new Field("AD_CALC_INTERVAL", AlertTbl, "AD_CALC_INTERVAL"));
      query.addField(new Field("AD_SUPPORT_POSITIVE_ALERTS", AlertTbl, "AD_SUPPORT_POSITIVE_ALERTS"));
      query.addField(new Field("AD_FILTERS", AlertTbl, "AD_FILTERS"));
      query.addField(new Field("AD_VERSION_COUNTER", AlertTbl, "AD_VERSION_COUNTER"));

      //add the action fields.
      query.addField(new Field("AA_ALERT_ACTION_ID", ActionTbl, "AA_ALERT_ACTION_ID"));
      query.addField(new Field("AA_ALERT_ACTION_TYPE_ID", ActionTbl, "AA_ALERT_ACTION_TYPE_ID"));
      query.addField(new Field("AA_ALERT_ACTION_NAME", ActionTbl, "AA_ALERT_ACTION_NAME"));

      //add the action properties
      query.addField(new Field("AAP_ALERT_ACTION_PROP_ID", PropTbl, "AAP_ALERT_ACTION_PROP_ID"));
      query.addField(new Field("AAP_ALERT_ACTION_ID", PropTbl, "AAP_ALERT_ACTION_ID"));
      query.addField(new Field("AAP_PROP_DATATYPE_ID", PropTbl, "AAP_PROP_DATATYPE_ID"));
      query.addField(new Field("AAP_PROP_NAME", PropTbl, "AAP_PROP_NAME"));
      query.addField(new Field("AAP_PROP_VALUE", PropTbl, "AAP_PROP_VALUE"));

      //add the condition that skips the excluded sessions.
      if (sessionVec.size() != 0)
      {
        Condition notInactive = new In(AlertDBScheme.ProfObj.ALARMSDEF_cols.SESSION_ID, sessionVec);
        // Turning the condition negative makes it a NOT IN, so rows of the collected sessions are
        // dropped.
        notInactive.setPositive(false);
        query.addCondition(notInactive);
      }
      //Join alerts to the action link
      Join alertLinkJoin =
              new Join(AlertTbl,
              AlertActionLinkTbl,
              new Field("SESSION_ID", AlertTbl, "SESSION_ID"),
              new Field("SESSION_ID", AlertActionLinkTbl, "SESSION_ID"),
              -1);

      // Both joins are constrained on session id as well as on the item id, because ids are only
      // unique within a session.
      alertLinkJoin.addConstraint(new Field("ALARMDEF_ID", AlertTbl, "ALARMDEF_ID"),
              new Field("ADA_ALARMDEF_ID", AlertActionLinkTbl, "ADA_ALARMDEF_ID"));

      //Join action link with action id to actions
      Join linkActionJoin =
              new Join(AlertActionLinkTbl,
              ActionTbl,
              new Field("SESSION_ID", AlertActionLinkTbl, "SESSION_ID"),
              new Field("SESSION_ID", ActionTbl, "SESSION_ID"),
              -1);

      linkActionJoin.addConstraint(new Field("ADA_ALERT_ACTION_ID", AlertActionLinkTbl, "ADA_ALERT_ACTION_ID"),
              new Field("AA_ALERT_ACTION_ID", ActionTbl, "AA_ALERT_ACTION_ID"));

      //Join action to actionProperties
      Join actionPropJoin =
              new Join(ActionTbl,
              PropTbl,
              new Field("SESSION_ID", ActionTbl, "SESSION_ID"),
              new Field("SESSION_ID", PropTbl, "SESSION_ID"),
              -1);

      actionPropJoin.addConstraint(new Field("AA_ALERT_ACTION_ID", ActionTbl, "AA_ALERT_ACTION_ID"),
              new Field("AAP_ALERT_ACTION_ID", PropTbl, "AAP_ALERT_ACTION_ID"));

      query.addJoin(alertLinkJoin);
      query.addJoin(linkActionJoin);
      query.addJoin(actionPropJoin);

      OrderByClause orderBy = new OrderByClause();
      orderBy.add(new Field("SESSION_ID", AlertTbl, "SESSION_ID"), 0);
      orderBy.add(new Field("ALARMDEF_ID", AlertTbl, "ALARMDEF_ID"), 0);
      orderBy.add(new Field("AA_ALERT_ACTION_ID", ActionTbl, "AA_ALERT_ACTION_ID"), 0);
      orderBy.add(new Field("AAP_ALERT_ACTION_PROP_ID", PropTbl, "AAP_ALERT_ACTION_PROP_ID"), 0);

      query.setOrderByClause(orderBy);

      executer.setQuery(query);
      alertRS = executer.executeAndGetResultSet();

      //Now build the alert properties data
      query.clear();
      query = DatabaseQueryFactory.createSelect(dbContext.getDbType());
      //create the the alert properties table
      Table AlertPropTbl = new Table("ALARMSDEF_PROP");

      //add the table.
      query.addTable(AlertPropTbl);

      //add the fields.
      query.addField(new Field("SESSION_ID", AlertPropTbl, "SESSION_ID"));
      query.addField(new Field("AP_ALARMSDEF_ID", AlertPropTbl, "AP_ALARMSDEF_ID"));
      query.addField(new Field("AP_ALARMSDEF_PROP_ID", AlertPropTbl, "AP_ALARMSDEF_PROP_ID"));
      query.addField(new Field("AP_PROP_NAME", AlertPropTbl, "AP_PROP_NAME"));
      query.addField(new Field("AP_PROP_VALUE", AlertPropTbl, "AP_PROP_VALUE"));
      query.addField(new Field("AP_PROP_DATATYPE_ID", AlertPropTbl, "AP_PROP_DATATYPE_ID"));

      //add the condition that skips the excluded sessions.
      if (sessionVec.size() != 0)
      {
        Condition propNotInactive = new In(AlertDBScheme.ProfObj.ALARMSDEF_PROP_cols.SESSION_ID, sessionVec);
        propNotInactive.setPositive(false);
        query.addCondition(propNotInactive);
      }

      executorExtraInfo.setQuery(query);
      propRS = executorExtraInfo.executeAndGetResultSet();
      HashMap alertPropertiesHM = new HashMap();
      AlertPropertyXDR alertPropertyXDR = null;
      AlertPropertyArrayXDR alertPropertyArrayXDR = null;
      while (propRS.next())
      {
        // Properties are grouped per alert under a "session.alert" key, so they can be attached
        // while the main alert rows are walked. The order within a group follows the order in
        // which the rows are returned.
        String key = propRS.getString("SESSION_ID") + "." + propRS.getString("AP_ALARMSDEF_ID");

        alertPropertyArrayXDR = ((AlertPropertyArrayXDR) alertPropertiesHM.get(key));
        if (alertPropertyArrayXDR == null)
        {
          alertPropertyArrayXDR = new AlertPropertyArrayXDR();
          alertPropertiesHM.put(key, alertPropertyArrayXDR);
        }

        alertPropertyXDR = new AlertPropertyXDR();
        alertPropertyXDR.set_id(propRS.getInt("AP_ALARMSDEF_PROP_ID"));
        alertPropertyXDR.set_alert_id(propRS.getInt("AP_ALARMSDEF_ID"));
        alertPropertyXDR.set_datatype(propRS.getInt("AP_PROP_DATATYPE_ID"));
        alertPropertyXDR.set_name(propRS.getString("AP_PROP_NAME"));
        alertPropertyXDR.set_value(propRS.getString("AP_PROP_VALUE"));

        // Adding at the current size appends to the end of the list.
        alertPropertyArrayXDR.add(alertPropertyArrayXDR.size(), alertPropertyXDR);

      }
      query.clear();

      query = DatabaseQueryFactory.createSelect(dbContext.getDbType());
      //create the alert recipients table
      Table recpTbl = new Table("ALARMRECIPIENTS");

      //add the table.
      query.addTable(recpTbl);

      //add the fields.
      query.addField(new Field("SESSION_ID", recpTbl, "SESSION_ID"));
      query.addField(new Field("AR_ALARMID", recpTbl, "AR_ALARMID"));
      query.addField(new Field("AR_RECIPIENTID", recpTbl, "AR_RECIPIENTID"));
      query.addField(new Field("AR_RECIPIENT_SESSION_ID", recpTbl, "AR_RECIPIENT_SESSION_ID"));

      //add the condition that skips the excluded sessions.
      if (sessionVec.size() != 0)
      {
        Condition recipientNotInactive = new In(AlertDBScheme.ProfObj.ALARMRECIPIENTS_cols.SESSION_ID, sessionVec);
        recipientNotInactive.setPositive(false);
        query.addCondition(recipientNotInactive);
      }

      executorRecpInfo.setQuery(query);
      recpRS = executorRecpInfo.executeAndGetResultSet();
      HashMap alertRecipientsHM = new HashMap();
      AlertRecipientXDR alertRecipientXDR = null;
      AlertRecipientArrayXDR alertRecipientArrayXDR = null;
      while (recpRS.next())
      {
        // Recipients are grouped by the same "session.alert" key form as the properties.
        String key = recpRS.getString("SESSION_ID") + "." + recpRS.getString("AR_ALARMID");

        alertRecipientArrayXDR = ((AlertRecipientArrayXDR) alertRecipientsHM.get(key));
        if (alertRecipientArrayXDR == null)
        {
          alertRecipientArrayXDR = new AlertRecipientArrayXDR();
          alertRecipientsHM.put(key, alertRecipientArrayXDR);
        }

        alertRecipientXDR = new AlertRecipientXDR();
        alertRecipientXDR.set_alert_id(recpRS.getInt("AR_ALARMID"));
        alertRecipientXDR.set_recipient_id(recpRS.getInt("AR_RECIPIENTID"));
        alertRecipientXDR.set_recipient_session_id(recpRS.getInt("AR_RECIPIENT_SESSION_ID"));

        alertRecipientArrayXDR.add(alertRecipientArrayXDR.size(), alertRecipientXDR);

      }
      query.clear();

      // Indexes start at -1 so that the first increment yields position 0 in the matching array.
      int alertIndex = -1;
      int actionIndex = -1;
      int actionPropertyIndex = -1;

      int lastId = -1;
      int lastSessionId = -1;
      int lastAction = -1;

      AlertXDR alertXDR;
      AlertActionXDR alertActionXDR;
      AlertActionPropertyXDR alertActionPropertyXDR;

      int id, sessionId, actionId;

      AlertArrayXDR alertArrayXDR = new AlertArrayXDR();

      // Rows are read as a flattened tree (alert, then action, then action property). This relies
      // on the ORDER BY set above: all rows for one alert arrive together, and within it all rows
      // for one action arrive together. A new object starts only when the key changes. Changing
      // the sort order would split one alert or action into duplicates.
      while (alertRS.next())
      {
        id = alertRS.getInt("ALARMDEF_ID");
        sessionId = alertRS.getInt("SESSION_ID");

        // Alert ids repeat across sessions, so an alert is identified by the pair of session id
        // and alert id. Comparing only the id would merge two alerts from different sessions when
        // they sort next to each other.
        if ((id != lastId) || (sessionId != lastSessionId))
        {
          alertXDR = new AlertXDR();
          alertXDR.set_id(id);
          alertXDR.set_session_id(sessionId);
          // getString is used as a NULL test before getInt or getBoolean. Those getters return 0
          // or false for SQL NULL, so the setters are skipped for NULL columns instead of storing
          // a default.
          if (alertRS.getString("ALARMDEF_SEVERITY") != null)
            alertXDR.set_severity(alertRS.getInt("ALARMDEF_SEVERITY"));
          if (alertRS.getString("AD_CALC_INTERVAL") != null)
            alertXDR.set_interval(alertRS.getInt("AD_CALC_INTERVAL"));
          if (alertRS.getString("ALARMDEF_NAME") != null)
            alertXDR.set_name(alertRS.getString("ALARMDEF_NAME"));
          if (alertRS.getString("FUNC_PROPERTY") != null)
            alertXDR.set_function_property(alertRS.getString("FUNC_PROPERTY"));
          if (alertRS.getString("AD_GROUP_BY_FIELD_PROP") != null)
            alertXDR.set_group_by_field_property(alertRS.getString("AD_GROUP_BY_FIELD_PROP"));
          if (alertRS.getString("AD_USER_MESSAGE") != null)
            alertXDR.set_user_message(alertRS.getString("AD_USER_MESSAGE"));
          if (alertRS.getString("AD_CONSOLE_INFO") != null)
            alertXDR.set_console_information(alertRS.getString("AD_CONSOLE_INFO"));
          if (alertRS.getString("ISENABLED") != null)
            alertXDR.set_enabled(alertRS.getBoolean("ISENABLED"));
          if (alertRS.getString("AD_SUPPORT_POSITIVE_ALERTS") != null)
            alertXDR.set_support_positive_alerts(alertRS.getBoolean("AD_SUPPORT_POSITIVE_ALERTS"));

          // The action array is created only when the alert's first row carries an action. Later
          // rows of the same alert append to this array through get_actions().
          if (alertRS.getString("AA_ALERT_ACTION_ID") != null) {
            alertXDR.set_actions(new AlertActionArrayXDR());
          }

          // A NULL version counter is sent as 0.
          if (alertRS.getString("AD_VERSION_COUNTER") != null)
            alertXDR.set_version_counter(alertRS.getInt("AD_VERSION_COUNTER"));
          else
            alertXDR.set_version_counter(0);

          // AD_FILTERS takes precedence. FILTER_PROPERTY is used only when AD_FILTERS is NULL. If
          // both are NULL, no filter property is set.
          if (alertRS.getString("AD_FILTERS") != null)
            alertXDR.set_filter_property(alertRS.getString("AD_FILTERS"));
          else if (alertRS.getString("FILTER_PROPERTY") != null)
            alertXDR.set_filter_property(alertRS.getString("FILTER_PROPERTY"));

          // This key must be built in the same "session.alert" text form as the keys of the
          // recipient and property maps. Otherwise the lookups miss, and the alert is sent without
          // recipients or properties.
          String key = sessionId + "." + id;
          alertRecipientArrayXDR = ((AlertRecipientArrayXDR) alertRecipientsHM.get(key));
          if (alertRecipientArrayXDR != null)
            alertXDR.set_recipients(alertRecipientArrayXDR);

          alertPropertyArrayXDR = ((AlertPropertyArrayXDR) alertPropertiesHM.get(key));
          if (alertPropertyArrayXDR != null)
            alertXDR.set_properties(alertPropertyArrayXDR);

          alertIndex++;
          alertArrayXDR.add(alertIndex, alertXDR);
          lastId = id;
          lastSessionId = sessionId;
          // Action tracking is reset for every new alert. This way the first action row of this
          // alert always creates a new action, even if it has the same id as the last action of
          // the previous alert.
          lastAction = -1;
          actionIndex = -1;

        }

        if (alertRS.getString("AA_ALERT_ACTION_ID") != null)
        {
          actionId = alertRS.getInt("AA_ALERT_ACTION_ID");

          if (actionId != lastAction)
          {
            alertActionXDR = new AlertActionXDR();
            alertActionXDR.set_id(actionId);
            alertActionXDR.set_type(alertRS.getInt("AA_ALERT_ACTION_TYPE_ID"));

            if (alertRS.getString("AA_ALERT_ACTION_NAME") != null)
              alertActionXDR.set_name(alertRS.getString("AA_ALERT_ACTION_NAME"));

            // The property array is created only when the action's first row carries a property.
            // Later property rows for this action append to it.
            if (alertRS.getString("AAP_ALERT_ACTION_PROP_ID") != null) {
              alertActionXDR.set_alertActionProperties(new AlertActionPropertyArrayXDR());
            }

            actionIndex++;

            // alertIndex always points at the alert created most recently, which is the one whose
            // rows are being read.
            alertArrayXDR.get(alertIndex).get_actions().add(actionIndex, alertActionXDR);

            lastAction = actionId;
            actionPropertyIndex = -1;

          }

          //if there is an action property.
          if (alertRS.getString("AAP_ALERT_ACTION_PROP_ID") != null)
          {
            alertActionPropertyXDR = new AlertActionPropertyXDR();
            alertActionPropertyXDR.set_id(alertRS.getInt("AAP_ALERT_ACTION_PROP_ID"));
            alertActionPropertyXDR.set_action_id(alertRS.getInt("AAP_ALERT_ACTION_ID"));
            alertActionPropertyXDR.set_datatype(alertRS.getInt("AAP_PROP_DATATYPE_ID"));
            alertActionPropertyXDR.set_name(alertRS.getString("AAP_PROP_NAME"));
            alertActionPropertyXDR.set_value(alertRS.getString("AAP_PROP_VALUE"));

            actionPropertyIndex++;
            // actionIndex points at the action created most recently for the current alert. Its
            // property array exists here, because it was created when that action's first row
            // already had a property.
            alertArrayXDR.get(alertIndex).get_actions().get(actionIndex).get_alertActionProperties().add(actionPropertyIndex, alertActionPropertyXDR);
          }
        }
      }

      _logger.debug("getAlertsAsXDR for database " + dbContext.toString() + " finished successfully");
      return new TMCByteArrayResponse(alertArrayXDR.encode());

    }
    catch (Exception e)
    {
      String errorMsg = "Failed to get alerts in getAlertsAsXDR";
      _logger.error(errorMsg, e);
      return new TMCByteArrayResponse(e, errorMsg);
    }
    finally
    {
      // The executors are recycled on both the success and the failure path. A recycle error is
      // only logged, so it never replaces the response.
      try
      {
        DSUtil.recycle(executer);
        DSUtil.recycle(executorExtraInfo);
        DSUtil.recycle(executorRecpInfo);
        DSUtil.recycle(sessionExecuter);
      }
      catch (Exception e2)
      {
        _logger.error("Could not recycle executer", e2);
      }

    }

  }

}
