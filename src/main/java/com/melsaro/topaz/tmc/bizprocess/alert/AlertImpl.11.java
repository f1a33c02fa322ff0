package com.melsaro.topaz.tmc.bizprocess.alert;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.alert.alert_container.AlertContainer;
import com.melsaro.topaz.tmc.bizprocess.alert.alert_container.AlertException;
import com.melsaro.topaz.tmc.bizprocess.alert.alert_container.DependentAlertBasicInfo;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.XMLUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Business-process facade for alert definitions. Alert rows are written through a profile database
 * connection, and dependency rows through a management database connection, each in its own
 * transaction.
 */
public class AlertImpl extends TopazStatelessBizProcessDecorator
        implements AlertTBP
{
    /**
     * Holds the two sides of one alert's dependency edges. Both arrays are always non-null after
     * _getAlertDependencies, and are empty when there are no matching rows.
     */
    class AlertDependencies
    {
        DependentAlertBasicInfo[] _subordinateAlerts;
        DependentAlertBasicInfo[] _dominatingAlerts;
    }

    /**
     * Returns raw measurement rows for one profile as normalized XML attributes, ordered by time
     * stamp. Only rows with a numerator strictly greater than sampleNumerator and a time stamp at
     * or after fromDate are returned. For example, sampleNumerator 10 returns numerator 11
     * onwards, never 10 itself.
     */
    public TMCElementResponse getSampleRawData(int profileId, int sampleNumerator,
            Date fromDate) throws RemoteException
    {
        TMCElementResponse resp = null;
        SelectQuery select = null;
        QueryExecutor exec = null;

        try
        {
            // Create select query
            select = DatabaseQueryFactory.createSelect();

            // Add fields to query
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.TIME_STAMP);
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.MEAS_VALUE);
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.ERR_CODE);
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.ERR_MSG);
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.MEASUREMENT_ID);
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_CONNECTION_ID);
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_TARGET_ID);
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.STATUS_ID);
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_MONITOR_ID);
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_NUMERATOR);
            select.addField(DBScheme.ProfObj.SM_DEF_TARGET_cols.AGENT_ID);

            // Add conditions (operator codes: 3 equal, 2 greater, 6 greater or equal)
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.SESSION_ID,
                3, profileId);
            // This is a strict "greater than" comparison, so a caller can pass the last numerator
            // it has already seen and get only newer samples.
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_NUMERATOR,
                2, sampleNumerator);
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.TIME_STAMP,
                6, fromDate);
            // Conditions that compare one column with another column act as the join between the
            // raw data table and the measurement, target and target-monitor tables. Dropping any
            // of them multiplies the result rows.
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.MEASUREMENT_ID,
                3, DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID);
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_TARGET_ID,
                3, DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_ID);
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.SESSION_ID,
                3, DBScheme.ProfObj.SM_DEF_TARGET_cols.SESSION_ID);
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_CONNECTION_ID,
                3, DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID);

            // Add ordering
            select.orderBy().add(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.TIME_STAMP,
                    0);

            // Execute query
            exec = QueryExecutorFactory.create(getDbContext(profileId), select);
            ResultSet rs = exec.executeAndGetResultSet();

            // The ResultSet is not closed here. It is expected to be released with the executor in
            // the finally block, so rs must not be used after recycling.
            Element result = ResultSetUtil.resultSet2XmlAttribsNormalized(rs, (Element) null,
                "SM_RAWDATA_MEAS", null, null, 3, _category);

            resp = new TMCElementResponse(result);
        }
        catch (SQLException e)
        {
            // The doubled quote is kept on purpose, so the formatter outputs a single apostrophe.
            String msg = "Can''t read samples for profile {0} filtered by sampleNumberator > {1} "
                    + "and date >= {2}, due to a SQL exception.";
            msg = EnhString.format(msg, Integer.valueOf(profileId),
                Integer.valueOf(sampleNumerator), fromDate);
            _category.error(msg, e);
            resp = new TMCElementResponse(e, msg);
        }
        catch (Exception e)
        {
            String msg = "Can''t read samples for profile {0} filtered by sampleNumberator > {1} "
                    + "and date >= {2}, due to an exception.";
            msg = EnhString.format(msg, Integer.valueOf(profileId),
                Integer.valueOf(sampleNumerator), fromDate);
            _category.error(msg, e);
            resp = new TMCElementResponse(e, msg);
        }
        finally
        {
            // Recycling runs on every path. Both calls also receive null when creating the query
            // or the executor threw.
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }

        // This is reached only if resp was never assigned. Every catch branch assigns it, so -999
        // marks an unexpected path.
        if (null == resp)
        {
            // should never get here
            resp = new TMCElementResponse(-999L, "Unknown error while creating samples list");
        }

        return resp;
    }

    /**
     * Creates or updates an alert. An id greater than 0 means the alert already exists and is
     * updated in place. Otherwise the alert is inserted and its subordinate dependencies are
     * written. Both connections are committed only together and are rolled back together on an
     * exception.
     */
    public TMCResponse insertAlert(AlertContainer alert_container) throws RemoteException
    {
        Connection profConn = null;
        Connection mngConn = null;
        DbContext profileCtx = null;
        DbContext mngCtx = null;
        TMCResponse rslt = null;
        try
        {
            int profileId = alert_container.getProfileId();
            profileCtx = getDbContext(profileId);
            // Both transactional connections are opened before any write. This lets one commit or
            // rollback sequence cover the alert row and its dependency rows.
            profConn = DSUtil.getConnectionTransaction(profileCtx);

            mngCtx = TMCUtil.getManagementDbContext(_category);
            mngConn = DSUtil.getConnectionTransaction(mngCtx);

            // if alert already exists then simply update it
            if (alert_container.getAlertId() > 0)
            {
                _category.debug("Updating alert " + alert_container.getAlertName());
                // The update shares these two transactions, so its writes become visible only
                // through the commits below.
                boolean rc = updateAlert(alert_container, profileCtx,
                        profConn, mngCtx, mngConn);
                if (rc)
                {
                    profConn.commit();
                    mngConn.commit();
                    return new TMCResponseSuccess();
                }
                else
                {
                    String strLog = EnhString.format(
                            "insertAlert : Failed updating alert '{0}' (id={1}) of profile {2}",
                                alert_container.getAlertName(),
                                Integer.valueOf(alert_container.getAlertId()),
                                Integer.valueOf(alert_container.getProfileId()));
                    // In this branch neither connection is committed. The connections are released
                    // in finally without an explicit rollback.
                    return new TMCResponseFailure(-1L, strLog);
                }
            }
            
            // new alert
            AlertContainer container = null;
            Element alert_xml = null;

            // convert the AlertContainer to XML
            alert_xml = alert_container.toXML();

            _category.debug("Inserting alert " + alert_container.getAlertName());
            // Only the profile connection is used here. The new id must be known before any
            // dependency row can reference it in the management database.
            rslt = insertAlerts(profileId, alert_xml, profileCtx, profConn);
            if (rslt.isSuccess())
            {
                // retrieve  the alert id of the new alert
                Element xmlAlertId = (Element)rslt.getRetVal();
                // The returned XML is expected to hold a wrapper node whose first child is a text
                // node carrying the new id. Any other shape is reported as a failure.
                Node nodeAlertId = xmlAlertId.getFirstChild();
                if (!nodeAlertId.hasChildNodes())
                {
                    String strLog = EnhString.format(
                        "insertAlert : Failed retrieving the alert id of the new alert '{0}'. XML returned: {1}",
                        alert_container.getAlertName(),
                        XMLUtil.getXMLString(xmlAlertId));
                    _category.error(strLog);
                    return new TMCResponseFailure(-1L, strLog);
                }
                Node nodeAlertIdValue = nodeAlertId.getFirstChild();
                // This throws NumberFormatException if the text is not an integer. The catch below
                // then rolls back both connections.
                alert_container.setAlertId(Integer.parseInt(nodeAlertIdValue.getNodeValue()));
                _category.debug("insertAlert: new alert id = "
                        + alert_container.getAlertId());
            
                // handle the dependencies
                TMCResponse depRslt = connectSubordinateAlerts(
                        alert_container.getAlertId(),
                        profileId,
                        alert_container.getSubordinateAlerts(),
                        mngCtx,
                        mngConn);
                // The commit happens only when both the insert and the dependency writes
                // succeeded.
                if (depRslt.isSuccess())
                {
                    // commit the alert dependencies changes
                    profConn.commit();
                    mngConn.commit();
                }
            }
            return rslt;
        }
        catch (Exception e)
        {
            _category.error("An exception was thrown while processing insertAlerts", e);
            rslt = new TMCResponseFailure(e, "Failed to insert alert(s).");
            // Rollback failures are logged and swallowed, so the original failure response is
            // still returned.
            try
            {
                if (profConn != null) profConn.rollback();
                if (mngConn != null) mngConn.rollback();
            }
            catch (Exception ex)
            {
                _category.error("Error in rollback:", ex);
            } 
            return rslt;
        }
        finally
        {
            // The connections are released on every path, including the early returns above.
            if (profConn != null) DSUtil.releaseTransactionConnection(profileCtx, profConn);
            if (mngConn != null) DSUtil.releaseTransactionConnection(mngCtx, mngConn);
        }
    }

    /**
     * Loads every alert of a profile, with each alert's dependencies. A failed read throws an
     * exception. When there are no alerts, the method returns an empty array, never null.
     */
    public AlertContainer[] getAlertObjects(int profileId)
        throws RemoteException, AlertException
    {
        
       AlertContainer[] containers = null;

       TMCResponse result = getAlerts(profileId);
       if (result.isFailure())
       {
           throw new AlertException("getAlertObjects: getAlerts failed");
       }
       Element alerts_xml = (Element)result.getRetVal();

       // convert the alerts XML into AlertContainer objects
       containers = AlertContainer.fromXML(alerts_xml);

       if (containers == null)
       {
           containers = new AlertContainer[0];
       }
       else
       {
           // set the profile id and populate the dependencies for each alert
           for (int i=0; i<containers.length; i++)
           {
               containers[i].setProfileId(profileId);
               // This re-reads all of the customer's dependency rows once per alert, so the cost
               // grows with alerts multiplied by dependencies.
               AlertDependencies alert_dependencies = _getAlertDependencies(
                                            profileId, containers[i].getAlertId());
               containers[i].setSubordinateAlerts(alert_dependencies._subordinateAlerts);
               containers[i].setDominatingAlerts(alert_dependencies._dominatingAlerts);
           }
       }
       return containers;
    }
    
    /**
     * Loads a single alert. Its id and profile id are forced to the requested values, because the
     * XML may not carry them. A failed read or empty XML throws AlertException.
     */
    public AlertContainer getAlertObject(int profile_id, int alert_id)
            throws RemoteException, AlertException
    {
        AlertContainer container = null;

        TMCResponse result = getAlert(profile_id, alert_id);
        if (result.isSuccess())
        {
            Element alert_xml  = (Element)result.getRetVal();

            // convert the alert XML into an AlertContainer object
            AlertContainer[] containers = AlertContainer.fromXML(alert_xml);
            if (containers.length > 0)
            {
                container = containers[0];
                container.setProfileId(profile_id);
                container.setAlertId(alert_id);

                // read the alert subordinate and dominating alerts
                AlertDependencies alert_dependencies = _getAlertDependencies(profile_id, alert_id);
                container.setSubordinateAlerts(alert_dependencies._subordinateAlerts);
                container.setDominatingAlerts(alert_dependencies._dominatingAlerts);
                return container;
            }
            else
            {
                throw new AlertException("getAlertObject: AlertContainer.fromXML failed");
            }
        }
        else
        {
            throw new AlertException("getAlertObject: getAlert failed");
        }
    }

    /**
     * Splits the customer-wide dependency rows into edges where this alert is the dominating side
     * and edges where it is the subordinate side. Each row is matched on both alert id and profile
     * id, because alert ids are only compared together with their profile.
     */
    private AlertDependencies _getAlertDependencies(int profileId, int alertId)
            throws RemoteException, AlertException
    {
        int customerId = 0;
        AlertDependencies dependencies = new AlertDependencies();
        try
        {
            customerId = _getProfileCustomerId(profileId);
        }
        catch (Exception e)
        {
            String msg = "_getAlertDependencies: Failed to read the customer Id for profile {0}\n{1}";
            msg = EnhString.format(msg, Integer.valueOf(profileId), e.getMessage());
            _category.error(msg, e);
            throw new AlertException(msg);
        }

        // read the customer alert dependencies
        _category.debug("Reading alert dependencies for alert "
                + String.valueOf(alertId)
                + " of profile "
                + String.valueOf(profileId));
        TMCElementResponse result = getCustomerAlertDependencies(customerId);
        if (result.isFailure())
        {
            String msg = "_getAlertDependencies: Failed to read alert dependencies for customer {0}";
            msg = EnhString.format(msg, Integer.valueOf(customerId));
            _category.error(msg);
            throw new AlertException(msg);
        }
        ArrayList subordinateAlerts = new ArrayList();
        ArrayList dominatingAlerts = new ArrayList();

        // lookup for alert subordinate alerts and dominating alerts
        Element dependencies_xml = result.getElement();
        // Each ROW is one dependency edge. A missing or non-numeric attribute makes parseInt
        // throw, and that escapes as an unchecked exception.
        NodeList Rootnl = dependencies_xml.getElementsByTagName("ROW");
        for (int dependency_index = 0;
             dependency_index < Rootnl.getLength(); 
             dependency_index++)
        {
            Element rowelm = (Element)Rootnl.item(dependency_index);
            String prop;

            // read the dominating alert id
            prop = rowelm.getAttribute("ADP_PRIMARY_ALARM_DEF_ID");
            int dominatingAlertId = Integer.parseInt(prop);

            // read the dominating profile id
            prop = rowelm.getAttribute("ADP_PRIMARY_SESSION_ID");
            int dominatingProfileId = Integer.parseInt(prop);

            // read the subordinate alert id
            prop = rowelm.getAttribute("ADP_SUBORDINATE_ALARM_DEF_ID");
            int subordinateAlertId = Integer.parseInt(prop);

            // read the subordinate profile id
            prop = rowelm.getAttribute("ADP_SUBORDINATE_SESSION_ID");
            int subordinateProfileId = Integer.parseInt(prop);

            // read the dependency time frame
            prop = rowelm.getAttribute("ADP_DEPENDENCY_TIME_LIMIT");
            int timeFrame = Integer.parseInt(prop);
            // A new info object is built per row. Rows that match neither side are simply dropped.
            DependentAlertBasicInfo dependentAlert = new DependentAlertBasicInfo();
            dependentAlert.setDependencyTimeFrame(timeFrame);

            // add this dependency to the lists if needed
            if (dominatingAlertId == alertId &&
                dominatingProfileId == profileId)
            {
                // this is a subordinate alert of the given alert
                dependentAlert.setAlertId(subordinateAlertId);
                dependentAlert.setProfileId(subordinateProfileId);
                subordinateAlerts.add(dependentAlert);
                _category.debug("     subordinate alert " + String.valueOf(subordinateAlertId) + " of profile " + String.valueOf(subordinateProfileId));
            }
            else if (subordinateAlertId == alertId &&
                     subordinateProfileId == profileId)
            {
                // this is a dominating alert of the given alert
                dependentAlert.setAlertId(dominatingAlertId);
                dependentAlert.setProfileId(dominatingProfileId);
                dominatingAlerts.add(dependentAlert);
                _category.debug("     dominating alert " + String.valueOf(dominatingAlertId) + " of profile " + String.valueOf(dominatingProfileId));
            }
        }
        
        // convert ArrayList to arrays and return the alert dependencies
        dependencies._dominatingAlerts =
                (DependentAlertBasicInfo[])dominatingAlerts.toArray(
                        new DependentAlertBasicInfo[0]);
        dependencies._subordinateAlerts =
                (DependentAlertBasicInfo[])subordinateAlerts.toArray(
                        new DependentAlertBasicInfo[0]);
        String logMsg = EnhString.format(
                "_getAlertDependencies: Alert {0} of profile {1} has {2} dominating alerts and {3} subordinate alerts",
                Integer.valueOf(alertId), Integer.valueOf(profileId),
                Integer.valueOf(dependencies._dominatingAlerts.length),
                Integer.valueOf(dependencies._subordinateAlerts.length));
        _category.debug(logMsg);
        return dependencies;
    }

    
    /**
     * Removes all edges in which this alert is the dominating side. The call uses the caller's
     * connection, so it takes part in the caller's transaction. It always returns true, and
     * failures surface only as exceptions.
     */
    private boolean _deleteSubordinateAlerts(
            int alertId, int profileId,
            DbContext MngCtx,
            Connection conn)
            throws RemoteException, SQLException
    {
        QueryExecutor executor = null;
        DeleteQuery delete = null;

        _category.debug(EnhString.format(
                "Deleting subordinate alerts of alert {0} of profile {1}",
                Integer.valueOf(alertId),
                Integer.valueOf(profileId)));

        // execute delete query to remove old dependencies
        delete = DatabaseQueryFactory.createDelete(MngCtx.getDbType());
        executor = QueryExecutorFactory.create(MngCtx, conn);
        
        delete.setTable(DBScheme.MngObj.ALERT_DEPENDENCIES);
        delete.addCondition(
                DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_ALARM_DEF_ID,
                3, alertId);
        delete.addCondition(
                DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_SESSION_ID,
                3, profileId);
        executor.setQuery(delete);
        executor.execute();

        DSUtil.recycle(delete);
        DSUtil.recycle(executor);

        return true;
    }
    
    /**
     * This mirrors _deleteSubordinateAlerts, but removes edges in which this alert is the
     * subordinate side.
     */
    private boolean _deleteDominatingAlerts(
            int alertId, int profileId,
            DbContext mngCtx,
            Connection mngConn)
            throws RemoteException, SQLException
    {
        QueryExecutor executor = null;
        DeleteQuery delete = null;

        _category.debug(EnhString.format(
                "Deleting dominating alerts of alert {0} of profile {1}",
                Integer.valueOf(alertId),
                Integer.valueOf(profileId)));

        // execute delete query to remove old dependencies
        executor = QueryExecutorFactory.create(mngCtx, mngConn);
        delete = DatabaseQueryFactory.createDelete(mngCtx.getDbType());
        delete.setTable(DBScheme.MngObj.ALERT_DEPENDENCIES);
        delete.addCondition(
                DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_ALARM_DEF_ID,
                3, alertId);
        delete.addCondition(
                DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_SESSION_ID,
                3, profileId);
        executor.setQuery(delete);
        executor.execute();

        DSUtil.recycle(delete);
        DSUtil.recycle(executor);

        return true;
    }
    
    /**
     * Replaces the subordinate edges of an alert in the management database. Any exception is
     * turned into a failure response, and the caller's transaction is left for the caller to
     * commit or roll back.
     */
    private TMCResponse connectSubordinateAlerts(
            int alertId,
            int profileId,
            DependentAlertBasicInfo[] subordinateAlerts,
            DbContext MngCtx, Connection conn)
            throws RemoteException, AlertException
    {
        TMCResponse res = null;

        InsertQuery insert = null;
        QueryExecutor executor = null;

        try
        {
            // Lock customer_alert_dependencies table
            int customerId = _getProfileCustomerId(profileId);
            // The lock is taken before the dependencies are read. This keeps the cycle check and
            // the inserts consistent against concurrent edits by the same customer.
            lockCustomerAlertDependencies(customerId, conn);
            // This read returns the current edges, and the checker combines them with the proposed
            // new ones.
            TMCElementResponse rslt = getCustomerAlertDependencies(customerId);
            if (!rslt.isSuccess())
            {
                throw new AlertException(
                    "connectSubordinateAlerts: Failed to read customer subordinate alerts");
            }
            
            // if this is a new alert then we skip this section since the new
            // alert can not be a cause for the infinite loop if added to the
            // dependency graph.
            if (alertId > 0)
            {
                // The check runs on the existing graph with this alert's subordinates replaced by
                // the new list. For example, if B already depends on A, then giving A the
                // subordinate B is rejected.
                CyclicAlertDependencyChecker cycleChecker =
                        new CyclicAlertDependencyChecker();
                cycleChecker.setCustomerAlertDependencies(rslt.getElement());
    
                // determine if we have a cyclic dependency graph
                DependentAlertBasicInfo dominantAlert =
                        new DependentAlertBasicInfo();
                dominantAlert.setProfileId(profileId);
                dominantAlert.setAlertId(alertId);
                cycleChecker.setAlertSubordinateAlerts(dominantAlert,
                        subordinateAlerts);
                if (cycleChecker.isCyclic())
                {
                    // cannot add the new connections
                    String logMsg = EnhString.format(
                        "connectSubordinateAlerts: Cannot connect subordinate alerts"
                        + " for alert {0} of profile {1}."
                        + "  Reason: A cycle found in the customer alert dependencies graph",
                            Integer.valueOf(alertId),
                            Integer.valueOf(profileId));
                    _category.error(logMsg);
                    throw new AlertException(logMsg);
                }
                // Old edges are deleted only after the check passes. A rejected change therefore
                // leaves the stored edges untouched.
                _deleteSubordinateAlerts(alertId, profileId,
                                        MngCtx, conn);
            }

            // Add a dependency for each subordinate alert
            for (int i=0; i<subordinateAlerts.length; i++)
            {
                // A fresh query and executor are used for each row, and both are recycled at the
                // end of each iteration.
                executor = QueryExecutorFactory.create(MngCtx, conn);
                insert = DatabaseQueryFactory.createInsert(MngCtx.getDbType());
                
                insert.setTable(DBScheme.MngObj.ALERT_DEPENDENCIES);
                insert.addFieldValue(
                        DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_ALARM_DEF_ID,
                        alertId);
                insert.addFieldValue(
                        DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_SESSION_ID,
                        profileId);
                insert.addFieldValue(
                        DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_ALARM_DEF_ID,
                        subordinateAlerts[i].getAlertId());
                insert.addFieldValue(
                        DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_SESSION_ID,
                        subordinateAlerts[i].getProfileId());
                insert.addFieldValue(
                        DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_DEPENDENCY_TIME_LIMIT,
                        subordinateAlerts[i].getDependencyTimeFrame());
                executor.setQuery(insert);
                executor.execute();
                // After this point the variables still point at the recycled objects. On a normal
                // exit the finally block passes them to recycle a second time.
                DSUtil.recycle(insert);
                DSUtil.recycle(executor);                
            }
        }
        catch (Exception e)
        {
            String msg = EnhString.format(
                "Failed to connect subordinate alerts for alert {0} of profile {1}",
                        Integer.valueOf(alertId),
                        Integer.valueOf(profileId));
            _category.error(msg, e);
            return new TMCResponseFailure(e, msg);
        }
        finally
        {
            DSUtil.recycle(insert);
            DSUtil.recycle(executor);
        }
        res = new TMCResponseSuccess();
        return res;
    }

    /**
     * This is the standalone update. It opens its own pair of transactions, commits both only when
     * the update reports success, and returns false on any failure.
     */
    public boolean updateAlert(AlertContainer alert_container) throws RemoteException
    {
        Connection profConn = null;
        Connection mngConn = null;
        DbContext profileCtx = null;
        DbContext mngCtx = null;
        TMCResponse rslt = null;
        try
        {
            int profileId = alert_container.getProfileId();
            profileCtx = getDbContext(profileId);
            profConn = DSUtil.getConnectionTransaction(profileCtx);

            mngCtx = TMCUtil.getManagementDbContext(_category);
            mngConn = DSUtil.getConnectionTransaction(mngCtx);

            // update within both transactions and commit only on success
            if (updateAlert(alert_container, profileCtx, profConn, mngCtx, mngConn))
            {
                profConn.commit();
                mngConn.commit();
                return true;
            }
            return false;
        }
        catch (Exception e)
        {
            _category.error("An exception was thrown while processing updateAlert", e);
            try
            {
                // The connections are rolled back in the same order they were committed, and both
                // are attempted even if the first one was null.
                if (profConn != null) profConn.rollback();
                if (mngConn != null) mngConn.rollback();
            }
            catch (Exception ex)
            {
                _category.error("Error in rollback:", ex);
            }
            return false;
        }
        finally
        {
            if (profConn != null) DSUtil.releaseTransactionConnection(profileCtx, profConn);
            if (mngConn != null) DSUtil.releaseTransactionConnection(mngCtx, mngConn);
        }
    }
}
