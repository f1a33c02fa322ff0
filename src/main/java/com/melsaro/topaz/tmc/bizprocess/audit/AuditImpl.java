/*
 * Server-side audit process that writes audit items through AuditManager, reads them back, and
 * purges old entries at most once a day. For reads, it builds a WHERE clause from the content
 * type, the reporter type and an optional AuditFilter. getAuditItems first maps the numeric
 * content type to an empty AuditItem of the matching subclass. AuditManager.getAuditedItems then
 * uses that item together with the conditions, the row limit and the skip count. deleteAudit
 * compares the database's GMT clock with a timestamp kept in the system key lastAuditClearance,
 * and writes the new timestamp after each purge.
 */
package com.melsaro.topaz.tmc.bizprocess.audit;

import com.melsaro.topaz.tmc.bizobjects.audit.AgentAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.AlertsAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.AuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.AuditManager;
import com.melsaro.topaz.tmc.bizobjects.audit.CIStatusAlertsAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.ClientMonitorProfileAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.CustomReportAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.CustomerPackageAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.DashboardAdminAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.DatabaseAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.DeletedEntitiesAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.DowntimeEventAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.ITUAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.J2EEProfileAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.NotificationTemplateAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.PermissionsManagementAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.ProfileAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.RUMAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.RecipientAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.ScheduledReportsAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.ScriptRepositoryAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.SettingsAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.SiteScopeAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.SlaAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.UserManagementAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.UsersGroupsAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.ViewManagerAuditItem;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.server.ServerFactory;
import com.melsaro.topaz.tmc.bizprocess.server.ServerTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.SQLObject;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

public class AuditImpl extends TopazStatelessBizProcessDecorator implements AuditTBP
{
	protected transient Category _category = Log4jCategoryFactory.getInstance(AuditImpl.class);

	/**
	 * Always returns a success response once AuditManager.writeAudit returns, and anything that
	 * call throws reaches the caller unchanged.
	 */
	public TMCResponse writeAudit(AuditItem item) throws RemoteException
	{
		AuditManager.writeAudit(item);
		return new TMCResponseSuccess();
	}


	public TMCResponse writeProfileAudit(java.lang.String sAuditText,
									  int iProfileId,
									  int iCustomerId, int iUserId, int iOpertionId, int iReporterEntityType) throws RemoteException
	{
        // The constructor order differs from this method's parameters: customer, user and
        // operation come before the profile ID.
        ProfileAuditItem tad = new ProfileAuditItem(sAuditText, iCustomerId, iUserId, iOpertionId, iProfileId, iReporterEntityType);
		return writeAudit(tad);
	}

	/**
	 * Gets the audit items.
	 *
	 * @param iContentType identifies the audit data type to get.
	 * @param iReporterType reporter entity type to filter by, or null for all.
	 * @param iCountLimit maximum number of rows to return.
	 * @param iNumToSkip number of rows to skip.
	 * @param auditFilter additional filters, or null for none.
	 */
	public TMCResponse getAuditItems(int iContentType, Integer iReporterType, Integer iCountLimit, Integer iNumToSkip, AuditFilter auditFilter) throws RemoteException, IllegalArgumentException
	{
		WhereClause wh = new WhereClauseImpl();
		// The content-type condition is always present, so results never mix audit types, while
		// the reporter type is added only when given.
		wh.add(new ConditionImpl(DBScheme.MngObj.SLA_LOG_cols.LOG_CONTENT_ID, Condition.EQ, iContentType));

		if (iReporterType!=null)
			wh.add(new ConditionImpl(DBScheme.MngObj.SLA_LOG_cols.LOG_REPORTER_ENTITY_TYPE, Condition.EQ, iReporterType.intValue()));

		AuditItem item = null;
		// Each content type from 1 to 25 maps to one AuditItem subclass; for example, 2 gives
		// ProfileAuditItem and 25 gives CIStatusAlertsAuditItem. Any other value throws before a
		// query is run.
		switch (iContentType)
		{
			case 1:
				item = new SlaAuditItem();
				break;
			case 2:
				item = new ProfileAuditItem();
				break;
			case 3:
				item = new DatabaseAuditItem();
				break;
			case 4:
				item = new AgentAuditItem();
				break;
			case 5:
				item = new DowntimeEventAuditItem();
				break;
			case 6:
				item = new CustomerPackageAuditItem();
				break;
			case 7:
				item  = new AlertsAuditItem();
				break;
			case 8:
				item  = new ScheduledReportsAuditItem();
				break;
			case 9:
				item  = new UserManagementAuditItem();
				break;
			case 10:
				item  = new ScriptRepositoryAuditItem();
				break;
			case 11:
				item = new SiteScopeAuditItem();
				break;
			case 12:
				item  = new UsersGroupsAuditItem();
				break;
			case 13:
				item  = new RUMAuditItem();
				break;
            case 14:
				item  = new SettingsAuditItem();
				break;
			case 15:
				item = new DeletedEntitiesAuditItem();
				break;
			case 16:
				item = new J2EEProfileAuditItem();
				break;
			case 17:
				item = new ClientMonitorProfileAuditItem();
				break;
			case 18:
				item = new RecipientAuditItem();
				break;
			case 19:
				item = new NotificationTemplateAuditItem();
				break;
			case 20:
				item = new CustomReportAuditItem();
				break;
			case 21:
				item = new PermissionsManagementAuditItem();
				break;
			case 22:
				item = new ViewManagerAuditItem();
				break;
			case 23:
				item = new ITUAuditItem();
				break;
			case 24:
				item = new DashboardAdminAuditItem();
				break;
			case 25:
				item = new CIStatusAlertsAuditItem();
				break;
			default:
				throw new IllegalArgumentException("Cannot create AuditItem for given context type (" + iContentType + "). Therefore cannot get Audit Items.");
		}
		if (auditFilter != null)
		{
			// The text is passed to LIKE as given, so any wildcards must already be in the filter
			// string; nothing here adds them.
			if (auditFilter.getTextFilter()!=null)
				wh.add(new ConditionImpl(DBScheme.MngObj.SLA_LOG_cols.LOG_OPERATION_DESCRIPTION, Condition.LIKE, auditFilter.getTextFilter()));

			// Both date bounds are strict, so an entry stamped exactly at the from date or the to
			// date is excluded.
			if (auditFilter.getFromDateFilter()!=null)
				wh.add(new ConditionImpl(DBScheme.MngObj.SLA_LOG_cols.LOG_DATETIME, Condition.GT, auditFilter.getFromDateFilter()));

			if (auditFilter.getToDateFilter()!=null)
				wh.add(new ConditionImpl(DBScheme.MngObj.SLA_LOG_cols.LOG_DATETIME, Condition.LT, auditFilter.getToDateFilter()));

			if (auditFilter.getUserFilter()!=null)
				wh.add(new ConditionImpl(DBScheme.MngObj.SLA_LOG_cols.LOG_USER_ID, Condition.EQ, auditFilter.getUserFilter().intValue()));

			// The customer is kept in CONTEXT5; for SLA items rows without a customer match as well
			if (auditFilter.getCustomerFilter()!=null && iContentType != 1)
				wh.add(new ConditionImpl(DBScheme.MngObj.SLA_LOG_cols.LOG_CONTEXT5, Condition.EQ, auditFilter.getCustomerFilter().intValue()));
			else if (auditFilter.getCustomerFilter()!=null && iContentType == 1)
			{
				// IsNull turns a null CONTEXT5 into 0 before comparing it with 0, so a row storing
				// 0 matches just like a row storing null. For customer 7, the group accepts
				// CONTEXT5 values of 7, null or 0.
				ConditionGroup customerGroup = new ConditionGroup(ConditionGroup.OR);
				customerGroup.add(new ConditionImpl(DBScheme.MngObj.SLA_LOG_cols.LOG_CONTEXT5, Condition.EQ, auditFilter.getCustomerFilter().intValue()));
				IsNull isnullCusomter = new IsNull(DBScheme.MngObj.SLA_LOG_cols.LOG_CONTEXT5, new SQLObject(0));
                customerGroup.add(new ConditionImpl(isnullCusomter, Condition.EQ, new SQLObject(0)));
				wh.add(customerGroup);
			}

			if (auditFilter.getContextFilter()!=null)
			{
				// Map order is unspecified, so the order of these conditions, and which bad name
				// is reported first, can vary between calls.
				Iterator iter = auditFilter.getContextFilter().keySet().iterator();
				while (iter.hasNext())
				{
					String columnName = (String)iter.next();
					Integer val = (Integer)auditFilter.getContextFilter().get(columnName);
					// A null value drops that column's filter instead of comparing against null.
					if (val==null)
						continue;
					// The name becomes a Field of SLA_LOG rather than a compared value, so it is
					// checked first. Only names made of ASCII letters, digits and underscores, not
					// starting with a digit, get through.
					if (!isPlainColumnName(columnName))
						throw new IllegalArgumentException("Invalid context filter column name (" + columnName + ").");
					wh.add(new ConditionImpl(new Field(columnName, DBScheme.MngObj.SLA_LOG), Condition.EQ, val.intValue()));
				}
			}

		}
		// iCountLimit and iNumToSkip are passed through unchanged, including null.
		List res = AuditManager.getAuditedItems(item, wh, iCountLimit, iNumToSkip);
		return new TMCResponseSuccess(res);
	}
	/**
	 * deleteAudit
	 *
	 * @param days - all data older than this amount of days will be deleted.
	 */
	public void deleteAudit(int days) throws RemoteException
	{
		try
		{
			// The time comes from the database's GMT clock rather than the local one, and the
			// stored timestamp is that same value in milliseconds, so every comparison uses one
			// clock.
			ServerTBP server = ServerFactory.create();
			TMCResponse response = server.getDatabaseGMTTime();
			// If the time lookup is not a success, nothing is purged and nothing is logged.
			if (response.isSuccess())
			{
				Date d = (Date)response.getRetVal();
				long time = d.getTime();
				String value = TMCUtil.getSystemKey("lastAuditClearance");
				/* purge only if the last purge is more than 24 hours old */
				if (isClearRequired(time, value))
				{
					AuditManager.deleteAudit(days);
					// The key is written only after deleteAudit returns, so a failed purge leaves
					// the old timestamp and the next call tries again.
					TMCUtil.setSystemKey("lastAuditClearance",time+"");
				}
			}
		}
		catch (Exception e)
		{
			// Errors, including a malformed stored timestamp, are logged and not rethrown, so
			// callers never learn that the purge failed.
			_category.error("Failed to clean audit tables due to the following exception",e);
		}

	}
	private static boolean isPlainColumnName(String name)
	{
		// Null or empty names are rejected. For example, CONTEXT1 and my_col pass, 1COL fails on
		// its leading digit, and a.b or "a b" fail on the dot or the space.
		if (name == null || name.length() == 0)
			return false;
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			boolean letter = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == '_';
			boolean digit = c >= '0' && c <= '9';
			if (!(letter || (digit && i > 0)))
				return false;
		}
		return true;
	}

	private boolean isClearRequired(long now, String value)
	{
		// No stored key means no purge has been recorded yet, so one is due.
		if (value==null)
			return true;
		// A value that is not a number throws NumberFormatException, which deleteAudit catches and
		// logs, so no purge runs until the key holds a number.
		long last = Long.parseLong(value);
		// The window is 86,400,000 ms. With last at 1,000, a now of 86,401,000 gives exactly that
		// gap and returns false, while one more millisecond returns true.
		if((now - last) > 24*60*60*1000)
			return true;
		return false;
	}
}
