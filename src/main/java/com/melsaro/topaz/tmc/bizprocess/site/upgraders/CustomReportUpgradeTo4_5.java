/*
 * Upgrades the management database's CUSTOM_REPORTS rows for one customer to the 4.5 layout.
 * isUpgradeRequired counts this customer's rows, plus rows with no customer, whose report version
 * is still null. doUpgrade then runs four passes in a fixed order: it gives customer-less rows
 * customer 1, derives the report type and sets version 1 from each report's settings XML, copies
 * IsPublic properties from CUSTOM_REPORTS_PROP into the is_public column, and stamps the Topaz
 * compatibility version. Each pass fetches its own management DbContext and recycles its queries
 * and executors, either in finally or right after use.
 */
package com.melsaro.topaz.tmc.bizprocess.site.upgraders;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.customreport.UserReportDefinition;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.Count;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull2;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.XMLUtil;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.w3c.dom.Element;

public class CustomReportUpgradeTo4_5 {

    /**
     * These are the values written to the report_type column, and _getUpdateReportType picks one
     * of them for each report.
     */
    private static final String NOC = "noc";
    private static final String STANDARD = "std";
    private static final String TREND = "trend";
    private static final int IS_PUBLIC = 1;
    private static final int NOT_PUBLIC = 0;

    private static final Log LOG = LogFactory.getEasyLog(CustomReportUpgradeTo4_5.class);
    /**
     * This is the customer whose reports are checked and upgraded; every query filters on it
     * except the null-customer pass and the IsPublic pass.
     */
    private int m_customerId;

    public CustomReportUpgradeTo4_5(int customerId)
    {
        m_customerId = customerId;
        LOG.debug("*************** Initilize Site Custom Reports upgrade 4.5.0.0 for customer:" + customerId);
    }

    public boolean isUpgradeRequired() {

        LOG.info("Checking if upgrade required for customer:" + m_customerId);

        SelectQuery select = null;
        QueryExecutor exec = null;
        
        DbContext dbCtx = null;
        try
        {
            dbCtx = TMCUtil.getManagementDbContext();            

            select = DatabaseQueryFactory.createSelect();
            select.addTable("CUSTOM_REPORTS");
            select.addFunction(new Count(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID, "reportCount"));

            // Only rows not yet versioned are counted. _getUpdateReportType sets the version to 1,
            // so rows the type pass updates stop counting toward an upgrade.
            select.addCondition(new IsNull2(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_VERSION));

            // this customer's reports or reports without a customer
            ConditionGroup cnd = new ConditionGroup(ConditionGroup.OR);
            cnd.add(new ConditionImpl(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOMER_ID, Condition.EQ, m_customerId));
            cnd.add(new IsNull2(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOMER_ID));

            select.addCondition(cnd);

            exec = QueryExecutorFactory.create(dbCtx, select);

            ResultSet rs = exec.executeAndGetResultSet();
            int nulls = 0;

            // The count query yields one row and the loop keeps the last value read; nulls stays 0
            // if no row comes back.
            while (rs.next())
            {
                nulls = rs.getInt("reportCount");
            }

            LOG.info("upgrade is required = " + (nulls > 0));
            return nulls > 0;
        }
        catch (Exception ex)
        {
            LOG.error("Failed to validate if reports were upgraded", ex);
            return true; // something wrong - just try to upgrade.
        }
        finally
        {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
    }

    /**
     * The order matters: null customers become 1 first, so when m_customerId is 1, the type pass,
     * which matches customer id exactly, also covers those rows. A failure in the null-customer
     * pass, in the type pass's select, or in the public pass's select reaches the catch below.
     * Per-row update failures in the type and public passes are only logged, and any failure in
     * the version pass is swallowed.
     */
    public void doUpgrade() throws Exception {

        try {

            LOG.info("Upgrading Custom report table - Null customer to 1");
            _updateNullCustomer();

            LOG.info("Upgrading Custom report table - Column report_type for customer: " + m_customerId);
            _updateTypeColumn();
            
            LOG.info("Upgrading Custom report table - Column is_public");
            _updatePublicColumn();
            
            LOG.info("Updating Custom report Topaz compatibility Version column");
            _updateTopazVersion();

        } catch (Exception ex) {
            // The original exception is logged here; the exception thrown carries only this
            // message.
            String msg = "Failed to upgrade custom reports.";
            LOG.error(msg, ex);
            throw new Exception(msg);
        }
    }

    private void _updateTopazVersion()
    {
        QueryExecutor exec = null;
        DbContext dbCtx = null;
        UpdateQuery update = null;
        try
        {
            dbCtx = TMCUtil.getManagementDbContext();
            update = DatabaseQueryFactory.createUpdate("CUSTOM_REPORTS");

            ConditionGroup cnd = new ConditionGroup(ConditionGroup.OR);
            cnd.add(new ConditionImpl(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOMER_ID, Condition.EQ, m_customerId));
            cnd.add(new IsNull2(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOMER_ID));

            update.addCondition(cnd);

            update.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_TOPAZ_VERSION, "6.0.0.0");
            exec = QueryExecutorFactory.create(dbCtx, update);

            exec.execute();
        }
        catch (Exception ex)
        {
            LOG.error("Failed to update custom report topaz version column for customer: " + m_customerId, ex);
        }
        finally
        {
            DSUtil.recycle(exec);
            DSUtil.recycle(update);
        }
    }

    /**
     * Selects this customer's rows that have a null report type and builds one UpdateQuery for
     * each settings XML that parses. The updates run one by one only after the result set has been
     * read and the select recycled. Rows with a null settings CLOB, or with XML that fails to
     * parse, keep a null type and version.
     */
    private void _updateTypeColumn() throws Exception
    {
        SelectQuery select = null;
        QueryExecutor exec = null;
        DbContext dbCtx = null;

        try
        {
            dbCtx = TMCUtil.getManagementDbContext();
            select = DatabaseQueryFactory.createSelect();
            select.addTable("CUSTOM_REPORTS");

            select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID);
            select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_NAME);
            select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_SETTINGS_XML);
            select.addCondition(new IsNull2(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE));
            select.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOMER_ID,
                    Condition.EQ, m_customerId);
            exec = QueryExecutorFactory.create(dbCtx, select);

            ResultSet rs = exec.executeAndGetResultSet();

            int reportId;
            Clob clob;
            String xml;
            
            // run over all reports of a specific customer
            ArrayList<UpdateQuery> updates = new ArrayList<UpdateQuery>(50);
            while (rs.next())
            {
                reportId = rs.getInt(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID.getName());
                clob = rs.getClob(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_SETTINGS_XML.getName());
                
                if (clob != null)
                {
                    xml = UserReportDefinition.readClob(clob);

                    UpdateQuery uq = _getUpdateReportType(reportId, xml, dbCtx);
                    if (uq != null)
                    {
                        updates.add(uq);
                    }
                }
            }

            DSUtil.recycle(select);
            DSUtil.recycle(exec);

            int length = updates.size();
            // A failing update is logged and the loop goes on with the next one, so one bad row
            // does not stop the rest.
            for (int i = 0; i < length; i++)
            {
                try
                {
                    UpdateQuery update = updates.get(i);
                    exec = QueryExecutorFactory.create(dbCtx, update);

                    exec.execute();
                    update.recycle();
                    exec.recycle();
                }
                catch (Exception ex)
                {
                    LOG.error(ex);
                }
            }
        }
        catch (Exception ex)
        {
            // Errors from the select or from reading rows reach doUpgrade unchanged.
            throw ex;
        }
    }
    
    /**
     * Maps a report's settings XML to a report type. The default is std; it becomes noc when the
     * root's DisplayType is noc in any case, and trend when OvertimeType is true, which is checked
     * last so it wins. For example, DisplayType="NOC" with OvertimeType="TRUE" gives trend.
     * Returns null when the XML does not parse, and otherwise returns an unexecuted update that
     * also sets report version 1.
     */
    private UpdateQuery _getUpdateReportType(int reportId, String xml, DbContext dbCtx) throws Exception
    {
        Element reportRoot = XMLUtil.getXMLFromString(xml);

        if (reportRoot == null)
        {
            LOG.warn("Failed to parse report rdl, report id: " + reportId);
            return null;
        }

        String type = STANDARD;

        // first rule - if DisplayType is set to noc:
        String displayType = reportRoot.getAttribute("DisplayType");
        // DOM getAttribute returns an empty string for a missing attribute, so an absent
        // DisplayType leaves the type at std.
        if (displayType.equalsIgnoreCase(NOC))
        {
            type = NOC;
        }

        // second rule - if OvertimeType is set to true:
        String overTimeType = reportRoot.getAttribute("OvertimeType");
        if (overTimeType != null && overTimeType.equalsIgnoreCase("true"))
        {
            type = TREND;
        }
        
        UpdateQuery update = DatabaseQueryFactory.createUpdate("CUSTOM_REPORTS");
        update.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID, Condition.EQ, reportId);
        update.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE, type);
        update.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_VERSION, 1);

        return update;
    }

    /**
     * Reads every IsPublic property row from CUSTOM_REPORTS_PROP, across all customers, and writes
     * its value, read as an int, into the matching report's is_public column with one update per
     * row. The select runs on a connection taken here and released in finally, while the updates
     * go through executors built from the DbContext alone.
     */
    private void _updatePublicColumn() throws Exception
    {
        SelectQuery select = null;
        UpdateQuery update = null;
        QueryExecutor exec = null;
        QueryExecutor updateExec = null;
        Connection conn = null;
        DbContext dbCtx = null;

        try
        {
            dbCtx = TMCUtil.getManagementDbContext();
            conn = DSUtil.getConnection(dbCtx);

            select = DatabaseQueryFactory.createSelect();
            select.addTable("CUSTOM_REPORTS_PROP");

            select.addField(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_CUSTOM_REPORT_ID);
            select.addField(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_NAME);
            select.addField(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_VALUE);

            select.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_NAME,
                Condition.EQ, "IsPublic");

            exec = QueryExecutorFactory.create(dbCtx, conn, select);
            ResultSet rs = exec.executeAndGetResultSet();

            int reportId, isPublic;
            while (rs.next())
            {
                // Any failure for one row is logged, and the loop moves on to the next property
                // row.
                try {
					reportId = rs.getInt(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_CUSTOM_REPORT_ID.getName());
					isPublic = rs.getInt(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_VALUE.getName());

					update = DatabaseQueryFactory.createUpdate("CUSTOM_REPORTS");
					update.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID,
							Condition.EQ, reportId);
					update.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_IS_PUBLIC, isPublic);

					updateExec = QueryExecutorFactory.create(dbCtx, update);
					updateExec.execute();

					update.recycle();
					updateExec.recycle();
				}
				
                catch (Exception ex)
				{
                    LOG.error(ex);
				}
            }
        }
        finally
        {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
            DSUtil.releaseConnection(dbCtx, conn);
        }
    }

    /**
     * Assigns customer id 1 to every report with a null customer id. Failures propagate, so
     * doUpgrade fails before any other pass runs.
     */
    private void _updateNullCustomer() throws Exception
    {
        UpdateQuery update = null;
        QueryExecutor exec = null;
        DbContext dbCtx = null;

        try
        {
            dbCtx = TMCUtil.getManagementDbContext();

            update = DatabaseQueryFactory.createUpdate("CUSTOM_REPORTS");

            update.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOMER_ID, 1);
            update.addCondition(new IsNull2(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOMER_ID));

            exec = QueryExecutorFactory.create(dbCtx, update);
            exec.execute();
        }
        finally
        {
            DSUtil.recycle(update);
            DSUtil.recycle(exec);
        }
    }
}
