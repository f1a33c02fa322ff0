package com.melsaro.topaz.tmc.bizobjects.host;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostHelper;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.ToUpper;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * A static class to create and retrieve
 * <code>com.melsaro.topaz.tmc.bizobjects.host.<b>HostTBO</b></code> JavaBeans
 */
public class HostTBOFactory
{
	/**
	 * Resolves the class by name on first use and caches it in hostTBOFactoryClass; a missing
	 * class surfaces as NoClassDefFoundError from loadClass.
	 */
	private static Log _log =
		LogFactory.getEasyLog(
			(
				(HostTBOFactory.hostTBOFactoryClass == null)
					? (HostTBOFactory.hostTBOFactoryClass =
						HostTBOFactory.loadClass(
							"com.melsaro.topaz.tmc.bizobjects.host.HostTBOFactory"))
					: HostTBOFactory.hostTBOFactoryClass));
	static Class hostTBOFactoryClass;
	/**
	 * Creates a new instance of a HostTBO
	 * @param hostID the host id
	 * @param hostName the host name
	 * @return a HostTBOImpl
	 * @see HostTBOImpl
	 */
	public static HostTBO create(int hostID, String hostName)
	{
		return new HostTBOImpl(hostID, hostName);
	}

	public static HostTBOTMS createTms(
		int hostID,
		String hostName,
		int locationId,
		int hostTypeMask,
		int paymentPolicy)
	{
		return new HostTBOTMSImpl(hostID, hostName, locationId, hostTypeMask, paymentPolicy);
	}

	/**
	 * Creates a HostTBOImpl from a ResultSet
	 * @param rs the ResultSet used to create the HostTBOImpl
	 * @return a HostTBOImpl
	 * @see HostTBOImpl#HostTBOImpl(ResultSet)
	 */
	public static HostTBO create(ResultSet rs)
	{
		return new HostTBOImpl(rs);
	}

	/**
	 * Creates multiple HostTBO objects from a ResultSet
	 * @param rs the ResultSet used to create the HostTBOImpls
	 * @return a List of HostTBOImpls
	 * @see HostTBOImpl#HostTBOImpl(ResultSet)
	 */
	public static List createMultiple(ResultSet rs)
	{
		HostTBO host = null;
		List hosts = new ArrayList();
		try
		{
			while (rs.next())
			{
				host = HostTBOFactory.create(rs);
				hosts.add(host);
			}
		}
		catch (SQLException sqle)
		{
			_log.error("Could not create Multiple HostTBO List", sqle);
		}
		return hosts;

	}

	/**
	 * Adds only H_ID and H_NAME, the columns HostTBOImpl(ResultSet) reads; callers needing more
	 * columns add them afterwards.
	 */
	public static void addQueryFields(SelectQuery query)
	{
		query.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
		query.addField(DBScheme.MngObj.HOSTS_cols.H_NAME);

	}

	/**
	 * Returns one entry per host and type row whose type equals hostTypeNoMask and that has a
	 * last-ping property; the result is empty, never null, when nothing matches.
	 */
	public static TypedHostTBO[] createMultiple(int hostTypeNoMask) throws SQLException, TMCException
	{
		SelectQuery select = null;
		QueryExecutor exe = null;

		try{

			DbContext mngCtx = TMCUtil.getManagementDbContext();
			select = DatabaseQueryFactory.createSelect(mngCtx.getDbType());

			// Three tables are joined through the conditions below, so all three must be listed
			// here.
			select.addTable(DBScheme.MngObj.HOSTS_HOST_TYPES);
			select.addTable(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP);
			select.addTable(DBScheme.MngObj.HOSTS);

			// Add fields
			select.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
			select.addField(DBScheme.MngObj.HOSTS_cols.H_NAME);
			select.addField(DBScheme.MngObj.HOSTS_cols.H_IP);
			select.addField(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_VALUE);
			select.addField(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_TYPE_ID);

			// Add conditions
			select.addCondition(
				DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_HOST2HOSTTYPES_ID,
				Condition.EQ,
				DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_ID);
			select.addCondition(
				DBScheme.MngObj.HOSTS_cols.H_ID,
				Condition.EQ,
				DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_ID);
			select.addCondition(
				DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_TYPE_ID,
				Condition.EQ,
				hostTypeNoMask);
			// Restricting to the last-ping property gives one property value per host type row,
			// which TypedHostTBOImpl parses as a long.
			select.addCondition(
				DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_NAME,
				Condition.EQ,
				HostHelper.HOST_LAST_PING);

			exe = QueryExecutorFactory.create(mngCtx, select);
			ResultSet rs = exe.executeAndGetResultSet();

			List tbos = new Vector();
			// A row with a non-numeric ping value makes TypedHostTBOImpl throw TMCException,
			// aborting the whole call rather than skipping that host.
			while (rs.next())
			{
				tbos.add(new TypedHostTBOImpl(rs));
			}
			TypedHostTBO[] hostTBOsArr = new TypedHostTBO[tbos.size()];
			for (int i = 0; i < hostTBOsArr.length; i++)
			{
				hostTBOsArr[i] = (TypedHostTBO) tbos.get(i);
			}
			return hostTBOsArr;
		} finally{
			DSUtil.recycle(select);
			DSUtil.recycle(exe);
		}
	}


	/**
	 * The category argument is ignored; kept as an overload that delegates.
	 */
	public static TypedHostTBO[] createMultiple(Category category, int hostTypeNoMask) throws SQLException, TMCException
	{
		return createMultiple(hostTypeNoMask);
	}

	/**
	 * This function is used for locking the Hosts table according
	 * to the particular DB used
	 *
	 * @param managementDbContext		Management DB context
	 * @param transConn		Transaction connection to lock on
	 * @throws SQLException if something wrong in the lock
	 */
	private static void _lockHostsTable(DbContext managementDbContext, Connection transConn)
	throws SQLException
	{
		SelectQuery select = null;
		QueryExecutor executor = null;

		try {
			select = DatabaseQueryFactory.createSelect(managementDbContext.getDbType());
			select.addTable(DBScheme.MngObj.HOSTS);
			select.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
			select.setLockTable(true);
			executor = QueryExecutorFactory.create(managementDbContext, transConn, select);
			executor.execute();
		} finally{
			DSUtil.recycle(select);
			DSUtil.recycle(executor);
		}
	}

	/**
	 * This function creates the HostTBO extended object
	 * that is based on host name and not host Id
	 *
	 * @param hostName			   Host name
	 * @param managementDbContext  Management DB context
	 * @param transConn			Transaction connection (or null for no transactional connection)
	 * @param lockTable		   Defines if we need to lock the hosts table
	 * @return HostTBOExt  extended object
	 * @throws SQLException if something wrong in the query/lock
	 */
	public static HostTBOExt createExt(String hostName, DbContext managementDbContext, Connection transConn, boolean lockTable) throws SQLException
	{
		SelectQuery select = null;
		QueryExecutor executor = null;
		ResultSet rs = null;

		// The lock is taken before the lookup so a concurrent insert of the same name waits; it
		// needs a non-null transConn to be held.
		if (lockTable)
			_lockHostsTable(managementDbContext, transConn);
		try {
			select = DatabaseQueryFactory.createSelect(managementDbContext.getDbType());
			HostTBOFactory.addQueryFields(select);
			select.addField(DBScheme.MngObj.HOSTS_cols.H_LOCID);
			select.addField(DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID);
			// Both sides are upper-cased so e.g. "web01" finds "WEB01"; hostName must not be null.
			select.addCondition(new ToUpper(DBScheme.MngObj.HOSTS_cols.H_NAME), Condition.EQ, new SQLString(hostName.toUpperCase()));
			// With a transaction connection the query joins that transaction and sees its
			// uncommitted rows.
			if (transConn != null)
				executor = QueryExecutorFactory.create(managementDbContext, transConn, select);
			else
				executor = QueryExecutorFactory.create(managementDbContext, select);
			rs = executor.executeAndGetResultSet();
			HostTBOExt hostFound = null;
			if(rs.next())
			{
				hostFound = new HostTBOExtImpl(rs);
				if (rs.next())
					_log.warn("There's more then one HOST with name (H_NAME): " + hostName);
			}

			return hostFound;
		} finally{
			DSUtil.recycle(select);
			DSUtil.recycle(executor);
		}
	}

	/**
	 * The category argument is ignored; kept as an overload that delegates.
	 */
	public static HostTBOExt createExt(Category category, String hostName, DbContext managementDbContext, Connection transConn, boolean lockTable) throws SQLException
	{
		return createExt(hostName, managementDbContext, transConn, lockTable);
	}

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
