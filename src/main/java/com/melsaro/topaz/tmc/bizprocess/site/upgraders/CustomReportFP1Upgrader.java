/*
 * Decides whether a customer's custom reports still include any of type "noc", and converts them
 * to type "std". isUpdateRequired counts the customer's "noc" rows in CUSTOM_REPORTS through the
 * management database context. performUpgrade then runs a single UPDATE over the same rows. The
 * only state shared between the calls is m_upgradeReport, which stays empty until performUpgrade
 * records a success or failure text for getUpgradeReport.
 */
package com.melsaro.topaz.tmc.bizprocess.site.upgraders;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.Count;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;

import java.sql.ResultSet;

public class CustomReportFP1Upgrader implements Upgrader
{
    private static final Log LOG = LogFactory.getEasyLog(CustomReportFP1Upgrader.class);

    /**
     * Customer whose CUSTOM_REPORTS rows the count and the "noc" to "std" update are limited to.
     */
    int m_customerId;
    int m_userId;
    boolean m_isAW;
    /**
     * Outcome text for getUpgradeReport, written only by performUpgrade on both its success and
     * failure paths.
     */
    private String m_upgradeReport;
    private TopazVersion m_topazVersion;

    public CustomReportFP1Upgrader( int userId, int customerId, boolean isAW, TopazVersion tpVer)
    {
        m_userId = userId;
        m_customerId = customerId;
        m_isAW = isAW;
        m_topazVersion = tpVer;

        // Starting with an empty string means getUpgradeReport returns "" rather than null when
        // performUpgrade has not run.
        this.m_upgradeReport = "";
    }

    /**
     * Gives the result of the "noc" check directly, so it is true both when "noc" reports exist
     * and when the check itself fails.
     */
    public boolean isUpdateRequired()
    {
    	boolean updateRequired = false;

    	if (updateRequired == false)
    		updateRequired = isNocNeedUpgrade();
    	
    	LOG.info("Custom report upgrade for fp is required for customer: " + m_customerId + " =" + updateRequired);
    	return updateRequired;
    }

    
    /**
     * Runs SELECT COUNT(report id) restricted to this customer and report type "noc". For example,
     * three such rows give a count of 3 and return true, while zero rows give 0 and return false.
     */
    private boolean isNocNeedUpgrade()
    {
    	SelectQuery select = null;
    	QueryExecutor exec = null;
    	boolean updateRequired = false;
    	
    	try
    	{    	
    		
    		select = DatabaseQueryFactory.createSelect("CUSTOM_REPORTS");
    		select.addFunction(new Count(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID));
    		select.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOMER_ID, Condition.EQ, m_customerId);
    		select.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE, Condition.EQ, "noc");
    		DbContext dbCtx = TMCUtil.getManagementDbContext();
    		exec = QueryExecutorFactory.create(dbCtx, select);
    		ResultSet rs = exec.executeAndGetResultSet();
    		// A COUNT query yields exactly one row even when nothing matches, so a missing row is
    		// treated as an error and not as "no reports".
    		if (rs.next())
    			updateRequired = rs.getInt(1) > 0;
    		else
    		{
    			throw new Exception("failed to execute count check if upgrade required for noc because result set came empty instead of returning 0");
    		}
    	}
    	catch (Exception e)
    	{
    		LOG.error("failed to check if update required noc for customer:" + m_customerId, e);
    		// Any failure, including the empty result set thrown above, answers "upgrade required"
    		// so that the upgrade is attempted rather than silently skipped. Returning here skips
    		// the info log below, but the finally block still runs.
    		return true;
    	}
    	finally
    	{
    		// The executor is recycled before the query it was built from, on success and failure
    		// alike.
    		DSUtil.recycle(exec);
    		DSUtil.recycle(select);
    	}

    	LOG.info("Custom report noc upgrade for fp is required for customer: " + m_customerId + " =" + updateRequired);
    	return updateRequired;
    }

    /**
     * On success, stores a success text in the report. On any exception, stores the message in the
     * report as well and rethrows it wrapped in UpgradeFailureException, so the caller sees the
     * failure and getUpgradeReport still explains it.
     */
    public void performUpgrade() throws UpgradeFailureException
    {
        try{
	        LOG.info("Upgrade noc reports and change their types to std");
	        upgradeNoc();
	        // Set only after upgradeNoc returns, so a thrown exception never leaves the success
	        // text behind.
	        this.m_upgradeReport = "Custom reports Upgraded 4.5FP compatible";
	        return;
	    }
    	catch (Exception e)
        {
            LOG.error("error in upgrade custom reports to fp1", e);
            this.m_upgradeReport = "Failed in upgrade custom report, " + e.getMessage();
            throw new UpgradeFailureException("error in upgrade custom reports to fp1:" + e.getMessage());
        }
    }


    public String getUpgradeReport()
    {
        return m_upgradeReport;
    }

    public String getDescription()
    {
        return "Upgrade of Custom/NOC/Trend Reports to Topaz 4.5 FP1 (NOC upgraded to Standard reports)";
    }

    public String getTitle()
    {
        return "Feature Pack Upgrade - Custom Reports";
    
    }

    public String getPackageTitle()
    {
        return "Custom Reports";
    }

    public boolean isManadatory()
    {
        return false;
    }
    
    /**
     * One UPDATE sets the report type to "std" on every row of this customer whose type is "noc".
     * Other columns are left untouched. A second run after success matches no rows and changes
     * nothing, so repeating the upgrade is harmless.
     */
    private void upgradeNoc() throws Exception{
    	QueryExecutor exec = null;
        DbContext dbCtx = null;
        SelectQuery selectInApps = null;
        UpdateQuery update = null;
        try{
        	// Uses the same management database context as the count check, so the check and the
        	// update see the same table.
        	dbCtx = TMCUtil.getManagementDbContext();
        	update = DatabaseQueryFactory.createUpdate("CUSTOM_REPORTS");
            update.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE, "std");
            update.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOMER_ID, Condition.EQ, m_customerId);
            update.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE, Condition.EQ, "noc");
            exec = QueryExecutorFactory.create(dbCtx, update);
            exec.execute();
        }
        catch (Exception e)
        {
            LOG.error("Failed to upgrade noc report and convert them to std reports for customer:" + m_customerId,e);
            // Rethrows after logging so that performUpgrade can record the failure and turn it
            // into UpgradeFailureException.
            throw e;
        }
        finally
        {
            DSUtil.recycle(exec);
            DSUtil.recycle(update);
            DSUtil.recycle(selectInApps);
        }
    }
    
    private void upgradeJSPs() throws Exception{
    	QueryExecutor exec = null;
        DbContext dbCtx = null;
        SelectQuery selectInApps = null;
        UpdateQuery update = null;
        try{
        	dbCtx = TMCUtil.getManagementDbContext();
        	update = DatabaseQueryFactory.createUpdate("CUSTOM_REPORTS");
            update.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_SETTINGS_JSP, "DO UPGRADE");
            selectInApps = getInnerSelectForInsert1();
            In inFunc = new In(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID, selectInApps);
            inFunc.setPositive(false);
    		update.addCondition(inFunc);
    		ConditionGroup group = new ConditionGroup(ConditionGroup.OR);
            group.add(new ConditionImpl(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE, Condition.EQ, "noc"));
            group.add(new ConditionImpl(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE, Condition.EQ, "std"));
            update.addCondition(group);
            
            exec = QueryExecutorFactory.create(dbCtx, update);
            exec.execute();
        }
        catch (Exception e)
        {
            LOG.error("Failed to delete jsp for upgrade for customer: " + m_customerId,e);
            throw e;
        }
        finally
        {
            DSUtil.recycle(exec);
            DSUtil.recycle(update);
            DSUtil.recycle(selectInApps);
        }
    }

    private void updateReportAppProperties() throws Exception
    {
        QueryExecutor exec = null;   
        DbContext dbCtx = null;
        InsertQuery insert = null;
        SelectQuery select = null;
        SelectQuery selectInApps = null;
        try
        {
            dbCtx = TMCUtil.getManagementDbContext();
            
            select = DatabaseQueryFactory.createSelect("CUSTOM_REPORTS");
            select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID);
            select.addField("'AppId'");
            if ( m_isAW )
            	select.addField("'AWdiagnostic'");
            else
            	select.addField("'diagnostic'");
            
            select.addField("2");
            select.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOMER_ID, Condition.EQ, m_customerId);
    		selectInApps = getInnerSelectForInsert1();
    		In inFunc = new In(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID, selectInApps);
    		inFunc.setPositive(false);
    		select.addCondition(inFunc);
            
            insert = DatabaseQueryFactory.createInsert("CUSTOM_REPORTS_PROP");            
            Field [] insertFields = {DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_CUSTOM_REPORT_ID ,
                    DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_NAME,
                    DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_VALUE,
                    DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_DATATYPE_ID};
            insert.setInsertSelect(insertFields,select);
            exec = QueryExecutorFactory.create(dbCtx, insert);
            exec.execute();
        }
        catch (Exception e)
        {
            LOG.error("Failed to upgrade custom report application properties for customer:" + m_customerId,e);
            throw e;
        }
        finally
        {
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
            DSUtil.recycle(selectInApps);
            DSUtil.recycle(insert);
        }
    }

	private SelectQuery getInnerSelectForInsert1()
	{
		SelectQuery selectInApps = null;
		selectInApps = DatabaseQueryFactory.createSelect("CUSTOM_REPORTS_PROP");
		selectInApps.addField(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_CUSTOM_REPORT_ID);
		selectInApps.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_PROP_NAME, Condition.EQ, "AppId");
		return selectInApps;
	}

}
