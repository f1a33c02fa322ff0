/*
 * Static entry points for recording audit entries and for looking up a profile's customer. Each
 * write gets a fresh AuditTBP from AuditFactory, passes the item to writeAudit, and removes the
 * instance in a finally block. Callers never see a failure: every exception is logged as a warning
 * and then dropped. The profile overload only packs its arguments into a ProfileAuditItem before
 * taking the same path. getCustomerIdForProfileId follows the same pattern with a ProfileTBP, and
 * all logging goes through one lazily created log4j category.
 */
package com.melsaro.topaz.tmc.bizprocess.audit;

import com.melsaro.topaz.tmc.bizobjects.audit.AuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.ProfileAuditItem;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class Audit
{
	public class Operations
	{
		public static final int CHANGE = 1;
		public static final int CREATE_NEW = 2;
		public static final int DELETE = 3;
	}

	private static Category _category = null;

	public static void write(AuditItem item)
	{
		AuditTBP tbpAudit = null;
		try
		{
			tbpAudit = AuditFactory.create();
			tbpAudit.writeAudit(item);
		}
		catch (NamingException ex)
		{
			String errorMsg = " Can't access Naming server or AuditTBP not Bound. " +
				"This may be due to restart of the application server. " +
				"If the problem persists, you may need to restart the application server and wait for it to come up.";
			getCategory().warn(ex.toString()+errorMsg);
		}
		catch (CreateException ex)
		{
			String errorMsg = "Can't create a remote instance";
			getCategory().warn(ex.toString()+errorMsg);
		}
		catch (ClassNotFoundException ex)
		{
			String errorMsg = "Can't find remote instance's class";
			getCategory().warn(ex.toString()+errorMsg);
		}
		catch (IllegalAccessException ex)
		{
			String errorMsg = "Security error";
			getCategory().warn(ex.toString()+errorMsg);
		}
		catch (InstantiationException ex)
		{
			String errorMsg = "Can't create object's instance";
			getCategory().warn(ex.toString()+errorMsg);
		}
		catch (RemoteException ex)
		{
			getCategory().warn(ex);
		}
		catch (Exception ex)
		{
			getCategory().warn("Unknown exception: "+ex,ex);
		}
		finally
		{
			try
			{
				if (null != tbpAudit)
				{
					// Removal runs even after a failed write, and the null check covers the case
					// where create itself threw, leaving nothing to remove.
					tbpAudit.remove();
				}
			}
			catch (Exception ex)
			{
				getCategory().warn("Failed to remove AuditTBP: " + ex);
			}
		}
	}

	public static void write(String sAuditText, int iProfileId, int iCustomerId, int iUserId, int iOpertionId, int iReporterEntityType)
	{
		// ProfileAuditItem takes its arguments in a different order from this method's parameters:
		// customer, user and operation come first, then profile and reporter type.
		ProfileAuditItem tad = new ProfileAuditItem(sAuditText, iCustomerId, iUserId, iOpertionId, iProfileId, iReporterEntityType);
		write(tad);
	}

	public static int getCustomerIdForProfileId(int profileID)
	{
		ProfileTBP profTBP = null;
		// Zero is returned when the response is not a success or when any exception is thrown
		// during the lookup.
		int customerId = 0;
		try
		{
			profTBP = ProfileFactory.create(profileID);
			TMCIntegerResponse resp = profTBP.getCustomerID();
			if (resp.isSuccess())
				customerId = resp.intValue();
		}
		catch (Exception ignored)
		{
			// The message is built only when WARN is enabled, so disabled logging costs no string
			// work.
			if (getCategory().isEnabledFor(Priority.WARN))
			{
				StringBuffer sb = new StringBuffer(200);
				sb.append("Failed to find customer ID for profile ID: ").append(profileID)
						.append(" due to:").append(ignored.getClass().getName()).append(' ').append(ignored.getMessage());
				getCategory().warn(sb.toString());
			}
		}
		finally
		{
		    BizProcessUtils.removeEJBObject(profTBP);
		}
		return customerId;
	}

	private static Category getCategory()
	{
		if (null == _category)
		{
			// The category is created on first use rather than at class load, and later calls
			// reuse the same instance.
			_category = Log4jCategoryFactory.getInstance(Audit.class);
		}
		return _category;
	}
}
