package com.melsaro.topaz.tmc.bizprocess.site.upgraders;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.enums.Permissions;
import com.melsaro.topaz.reports.tas.CustomReportEntryTASItem;
import com.melsaro.topaz.reports.tas.ReportsContext;
import com.melsaro.topaz.reports.tas.TasReportTypeEnum;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.tmc.bizobjects.user.UserTBO;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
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
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class ReportsAllUpgrader50 implements Upgrader
{
    private static final Log LOG = LogFactory.getEasyLog(ReportsAllUpgrader45.class);
	/**
	 * Delegate for the earlier upgrade step; performUpgrade runs it before this class's own step,
	 * and isUpdateRequired asks it first.
	 */
	private ReportsAllUpgrader45 upgrader45;
    /**
     * Starts as the success text and is replaced by a step-specific failure text when either step
     * in performUpgrade throws; getUpgradeReport returns whatever it holds.
     */
    private String upgradeResult = "Upgrade completed succefully";
	/**
	 * Customer id that every query in this class is limited to.
	 */
	private int m_customerId;

    /**
     * Only customerId is kept here; userId, isAW and tpVer are passed on to the 4.5 upgrader
     * alone.
     */
    public ReportsAllUpgrader50(int userId , int customerId, boolean isAW, TopazVersion tpVer)
    {
		upgrader45 = new ReportsAllUpgrader45(userId,customerId,isAW, tpVer);
		m_customerId = customerId;
    }

    /**
     * The || short-circuits, so this class's count query runs only when the 4.5 step reports
     * nothing to do.
     */
    public boolean isUpdateRequired()
    {
        return upgrader45.isUpdateRequired() || _isUpdateRequired();
    }

    private boolean _isUpdateRequired()
    {
        SelectQuery select = null;
        QueryExecutor exec = null;
        boolean updateRequired=false;
        try
        {
            LOG.info("Custom report 5.0 upgrade checking if is required for customer: "+m_customerId);
            select = DatabaseQueryFactory.createSelect("CUSTOM_REPORTS");
            select.addFunction(new Count(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID));
            select.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOMER_ID,Condition.EQ,m_customerId);
            select.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_TOPAZ_VERSION,Condition.NE,"6.0.0.0");
            DbContext dbCtx = TMCUtil.getManagementDbContext();
            exec = QueryExecutorFactory.create(dbCtx, select);
            ResultSet rs = exec.executeAndGetResultSet();
            // A COUNT query returns a row even when nothing matches, so a missing row is turned
            // into an exception and ends in the catch block's true.
            if (rs.next())
                updateRequired = rs.getInt(1)>0;
            else
            {
				String err = "failed to execute count check if upgrade required because result set came empty instead of returning 0";
				throw new Exception(err);
            }
            LOG.info("Custom report upgrade application property for fp is required for customer: "+ m_customerId +" ="+ updateRequired);
            return updateRequired;
        }
        catch (Exception e)
        {
			LOG.error("failed to check if update required for customer:"+ m_customerId, e);
            return true;
        }
        finally
        {
            // Runs on every path, including the return inside try and the return in catch, so the
            // executor and query are always recycled.
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }
	}

    /**
     * The two steps run in order, and each is wrapped so that a failure sets upgradeResult to a
     * step-specific message and rethrows as UpgradeFailureException carrying the cause's message.
     * If the 4.5 step fails, the 5.0 step is not attempted.
     */
    public void performUpgrade() throws UpgradeFailureException
	{
        try
        {
			if (upgrader45.isUpdateRequired())
				upgrader45.performUpgrade();
        }
        catch (Exception e)
        {
            LOG.error("Failed to upgrade to 4.5 or check if required from sp3 to 4.5",e);
            upgradeResult = "Failed to upgrade step from 4.1 to 4.5";
            throw new UpgradeFailureException("Reports Failed to upgrade or check if required from sp3 to 45:"+e.getMessage());
        }
        try
        {
			// The check is repeated here rather than taken from isUpdateRequired; since
			// _isUpdateRequired answers true on error, a failed check still leads into
			// _performUpgrade.
			if ( _isUpdateRequired())
				_performUpgrade();
		}
        catch (Exception e)
        {
            LOG.error("Failed to upgrade or check if required from GA to 45FP2",e);
            upgradeResult = "Failed to upgrade step from 4.5 to 5.0";
            throw new UpgradeFailureException("Reports Failed to upgrade or check if required from GA to 45FP2:"+e.getMessage());
        }
    }

	public String getUpgradeReport()
	{
		return this.upgradeResult;
	}

	public String getDescription()
	{
		return "Upgrade custom and trend report to Topaz version 5.0";
	}

	public String getTitle()
	{
		return "Custom Reports Upgrade";
	}

	public String getPackageTitle()
	{
		return "Custom/Trend Reports";

	}

	/**
	 * Returning false marks this upgrader as optional.
	 */
	public boolean isManadatory()
	{
		return false;
	}


    /**
     * The order is JSP flag, then TAS permissions, then version stamp. A JSP failure skips the
     * other two steps, and the stamp is written only after the TAS step completes.
     */
    private void _performUpgrade() throws Exception
	{
		try
		{
			LOG.info("Upgrading jsps for customer: "+m_customerId);
        	_upgradeJSPs(m_customerId);
    	}
    	catch (Exception e)
    	{

        	LOG.error("Failed to upgrade custom report JSP's");
        	throw e;
    	}
		try
		{
			LOG.info("Upgrading TAS permissions for customer: "+ m_customerId);
			_upgradeTAS();
			LOG.info("Upgrading crm version for customer: "+m_customerId);
			updateReportVersion();
			return;
		}
		catch (Exception e)
		{
			LOG.error("Failed to upgrade custom/trend report TAS permissions");
			throw e;
		}
    }

	/**
	 * Unlike _upgradeJSPs, this uses an explicit connection taken from the management context and
	 * released in finally alongside the query and executor.
	 */
	private void _upgradeTAS() throws Exception
	{
		QueryExecutor exec = null;
    	DbContext dbCtx = null;
    	SelectQuery select=null;
    	Connection conn = null;
    	try
    	{
			dbCtx = TMCUtil.getManagementDbContext();
			select = DatabaseQueryFactory.createSelect("CUSTOM_REPORTS");
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_IS_PUBLIC);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_OWNER_ID);
			select.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_TOPAZ_VERSION,Condition.NE,"6.0.0.0");
			select.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOMER_ID,Condition.EQ,m_customerId);
			select.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE,Condition.NE,"sbltrend");
			conn = DSUtil.getConnection(dbCtx);
			exec = QueryExecutorFactory.create(dbCtx, conn, select);
			ResultSet rs = exec.executeAndGetResultSet();
			CustomReportEntryTASItem tasItem;
			int reportId,owner;
			String reportType;
			TopazAuthorizationManagement mng = new TopazAuthorizationManagement(new ReportsContext());
			Customer tasCust = Customer.getCustomer(m_customerId);
			// One raw list per TAS resource type, filled in the loop and passed to updateTASPublic
			// after every row has been read.
			ArrayList publicCustomeReportItems = new ArrayList(); //CUSTOM_REPORTS
			ArrayList publicCustomLinkItems = new ArrayList(); //CUSTOM_LINKS
			ArrayList publicTrendReportItems = new ArrayList(); //TREND_REPORTS
			while(rs.next())
			{
				reportId = rs.getInt("CR_CUSTOM_REPORT_ID");
				reportType = rs.getString("CR_REPORT_TYPE");
				owner = rs.getInt("CR_REPORT_OWNER_ID");
				// An item is built for every row, public or not, because each report gets its
				// owner set below.
				tasItem = new CustomReportEntryTASItem(tasCust, reportId,reportType, "");
				if (rs.getInt("CR_IS_PUBLIC") == 1)
				{
					TasReportTypeEnum reportTypeEnum = CustomReportEntryTASItem.getTASType(reportType);
					if (reportTypeEnum.equals(TasReportTypeEnum.CUSTOM_REPORTS))
					{
						publicCustomeReportItems.add(tasItem);
					}
					else if (reportTypeEnum.equals(TasReportTypeEnum.CUSTOM_LINKS))
					{
						publicCustomLinkItems.add(tasItem);
					}
					else if (reportTypeEnum.equals(TasReportTypeEnum.TREND_REPORTS))
					{
						publicTrendReportItems.add(tasItem);
					}
					else
					{
						// An unmapped public report gets no view grants but still reaches
						// updateTASOwner.
						LOG.error("Cannot map reports item to any TAS Resource Type and therefore permission will not be set for it. Reports resource = " +
								tasItem.getUniqueStringId());
					}
				}
				// Runs for private and public rows alike; updateTASOwner swallows its own
				// failures, so one bad owner does not stop the loop.
				updateTASOwner(mng, tasItem, owner, reportId);
				LOG.debug("finished updating tas owner for custom report:"+reportId);
			}
			LOG.debug("updating view permissions to all users on public reports");
			updateTASPublic(m_customerId,mng,publicCustomeReportItems, publicCustomLinkItems, publicTrendReportItems);
		}
		catch (Exception e)
		{
			LOG.error("Failed to upgrade Custom reports tas permissions for customer: "+m_customerId, e);
			throw e;
		}
		finally
		{
			DSUtil.recycle(exec);
			DSUtil.recycle(select);
			DSUtil.releaseConnection(dbCtx, conn);
		}
	}



	/**
	 * Stamps every unstamped row of the customer, including sbltrend rows, after which
	 * _isUpdateRequired counts zero for this customer.
	 */
	private void updateReportVersion() throws Exception
	{
		QueryExecutor exec = null;
    	DbContext dbCtx = null;
		UpdateQuery update = null;
		Connection conn = null;
		try
		{
			dbCtx = TMCUtil.getManagementDbContext();
			update = DatabaseQueryFactory.createUpdate("CUSTOM_REPORTS");
			update.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_TOPAZ_VERSION, "6.0.0.0");
			update.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_TOPAZ_VERSION,Condition.NE,"6.0.0.0");
			update.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOMER_ID,Condition.EQ,m_customerId);
			conn = DSUtil.getConnection(dbCtx);
			exec = QueryExecutorFactory.create(dbCtx, conn, update);
			exec.execute();
		}
		catch (Exception e)
		{
			LOG.error("Failed to update report compatibility version for customer:"+ m_customerId);
			throw e;
		}
		finally
		{
			DSUtil.recycle(exec);
			DSUtil.recycle(update);
			DSUtil.releaseConnection(dbCtx, conn);
		}
	}


	/**
	 * A failed owner assignment, for example for a user id that no longer exists, is logged twice
	 * (as an error without a stack trace and as a warning with it) and then dropped, leaving the
	 * report to be handled only by a super user.
	 */
	private void updateTASOwner(TopazAuthorizationManagement mng, CustomReportEntryTASItem item, int owner, int reportId)
    {
		try
		{
			TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(owner);
			mng.setOwner(subject,item);
		}
		catch (Exception e)
		{
			String msg = "WARNING: Failed to set permissions on custom report id: "+reportId+" for user: "+owner +" " +
					"User might not exist, Only Super User will be able to set permissions on this custom report";
			LOG.error(msg);
			LOG.warn(msg, e);
		}
    }

	/**
	 * Each list is copied into a typed array for applyTasPermissions. There is one call per user
	 * for each non-empty kind, so four users with public custom reports and trend reports but no
	 * links make eight calls. An empty user list grants nothing.
	 */
	private void updateTASPublic(int customerId, TopazAuthorizationManagement mng,
			ArrayList publicCustomeReportItems, ArrayList publicCustomLinkItems, ArrayList publicTrendReportItems) throws Exception
	{
		int[] users = getAllUserIds(customerId);
		CustomReportEntryTASItem[] publicCustomReportsArray = new CustomReportEntryTASItem[publicCustomeReportItems.size()];
		publicCustomeReportItems.toArray(publicCustomReportsArray);
		CustomReportEntryTASItem[] publicCustomLinksArray = new CustomReportEntryTASItem[publicCustomLinkItems.size()];
		publicCustomLinkItems.toArray(publicCustomLinksArray);
		CustomReportEntryTASItem[] publicTrendReportsArray = new CustomReportEntryTASItem[publicTrendReportItems.size()];
		publicTrendReportItems.toArray(publicTrendReportsArray);

		TopazSubject subject;
		if (publicCustomReportsArray.length == 0)
		{
			LOG.debug("There aren't any public CUSTOM REPORTS to upgrade for users in this customer");
		}
		if (publicCustomLinksArray.length == 0)
		{
			LOG.debug("There aren't any public CUSTOM LINKS to upgrade for users in this customer");
		}
		if (publicTrendReportsArray.length == 0)
		{
			LOG.debug("There aren't any public TREND REPORTS to upgrade for users in this customer");
		}
		//grant view permission on the public reports of each kind to every user of the customer
		for (int i=0; i<users.length; i++)
		{
			subject = TopazAuthorizationManagement.createTopazSubject(users[i]);
			if (publicCustomReportsArray.length > 0)
			{
				LOG.debug("starting upgrade public CUSTOM REPORT view permission for user:"+users[i]);
				// The operation list is read from the first item and applied to the whole array;
				// every item in that array was sorted into it by the same TAS type.
				mng.applyTasPermissions(subject,publicCustomReportsArray, publicCustomReportsArray[0].getViewOperation().getAsArray(), Permissions.GRANT);
				LOG.debug("finished upgrade public custom CUSTOM REPORT view permission for user:"+users[i]);
			}
			if (publicCustomLinksArray.length > 0)
			{
				LOG.debug("starting upgrade public CUSTOM LINK view permission for user:"+users[i]);
				mng.applyTasPermissions(subject,publicCustomLinksArray, publicCustomLinksArray[0].getViewOperation().getAsArray(), Permissions.GRANT);
				LOG.debug("finished upgrade public custom LINK REPORT view permission for user:"+users[i]);
			}
			if (publicTrendReportsArray.length > 0)
			{
				LOG.debug("starting upgrade public TREND REPORT view permission for user:"+users[i]);
				mng.applyTasPermissions(subject,publicTrendReportsArray, publicTrendReportsArray[0].getViewOperation().getAsArray(), Permissions.GRANT);
				LOG.debug("finished upgrade public TREND REPORT view permission for user:"+users[i]);
			}

		}
	}

    /**
     * Reads the customer's users through CustomersTBP and casts each list element to UserTBO to
     * take its id; the order of the array follows the returned list.
     */
    private int[] getAllUserIds(int customer) throws Exception
    {
		CustomersTBP tbp = CustomersFactory.create();
		TMCListResponse list = tbp.getUsers(customer);
		List ul = list.getList();
		int[] ids = new int[ul.size()];
		for (int i=0; i<ids.length; i++)
		{
			ids[i] = ((UserTBO)ul.get(i)).getID();
		}
		return ids;
    }


	/**
	 * The three conditions are combined so that the update matches the customer's unstamped rows
	 * whose type is noc or std; the OR group keeps the two type tests from widening the customer
	 * and version filters.
	 */
	public static void _upgradeJSPs(int customer) throws Exception
	{
    	QueryExecutor exec = null;
    	DbContext dbCtx = null;
    	UpdateQuery update=null;
    	try
    	{
			dbCtx = TMCUtil.getManagementDbContext();
			update = DatabaseQueryFactory.createUpdate("CUSTOM_REPORTS");
			update.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_SETTINGS_JSP, "DO UPGRADE");
			update.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_TOPAZ_VERSION,Condition.NE,"6.0.0.0");
			update.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOMER_ID,Condition.EQ,customer);
			ConditionGroup group = new ConditionGroup(ConditionGroup.OR);
			group.add(new ConditionImpl(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE, Condition.EQ, "noc"));
			group.add(new ConditionImpl(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE, Condition.EQ, "std"));
			update.addCondition(group);
			// Uses the executor form without an explicit connection, so no connection is released
			// in finally here.
			exec = QueryExecutorFactory.create(dbCtx, update);
			exec.execute();
    	}
    	catch (Exception e)
    	{
			LOG.error("Failed to delete jsp for upgrade for customer: "+customer,e);
        	throw e;
    	}
    	finally
    	{
			DSUtil.recycle(exec);
			DSUtil.recycle(update);
    	}
	}
}
