package com.melsaro.topaz.tmc.bizprocess.rum;

import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenManager;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.EndUser;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.RepHost;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Url;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.Valuable;
import com.melsaro.topaz.tmc.datastore.sql.functions.Count;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class RUMDBHelper
{
	/*
	 * End users methods.
	 */
	
	private static void addEndUserValues(EndUser endUser, Valuable values)
	{
		values.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_DESCRIPTION, endUser.getDescription());
		values.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_ACTIVE, endUser.getActive());
		values.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_MONITORED_TYPE, endUser.getMonitoredType());
		values.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_NAME_TYPE, endUser.getNameType());
		values.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_NAME, endUser.getName());
		values.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_LOCATION_TYPE, endUser.getLocationType());
		values.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_LOCATION, endUser.getLocation());
		values.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_LATENCY_THRESH, endUser.getLatency());
		// The end-user type column is always written as 0, on insert and on update alike.
		values.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_END_USER_TYPE, 0);
	}
	
	static int insertEndUser(int engineId, int profileId, EndUser endUser) throws Exception
	{
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			// A fresh id is drawn from the generator for this table and column before the insert;
			// the long value is narrowed to int.
			IDGen serIdGen = IDGenManager.init("RUM_END_USERS", "RENU_END_USER_ID");
			int endUserId = (int)serIdGen.next();
			InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_END_USERS");
			insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_ENGINE_ID, engineId);
			insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_PROFILE_ID, profileId);
			insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_END_USER_ID, endUserId);
			addEndUserValues(endUser, insert);
			execute(conn, insert);
			// Ranges are written on the same connection before the commit, so the user and its
			// ranges become visible together or not at all.
			insertEndUserRanges(conn, engineId, profileId, endUserId, endUser.getRanges());
			conn.commit();
			// The counter is raised only after a successful commit; if commit throws, the counter
			// is left unchanged.
			increaseCounter(engineId, "304");
            return endUserId;
		}
		catch(SQLException sqle) 
		{
			try 
			{
		        conn.rollback();
            }
		    catch (SQLException e) 
            {
		        throw e;
            }
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	static void updateEndUser(int engineId, int profileId, EndUser endUser) throws Exception
	{
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			UpdateQuery update = DatabaseQueryFactory.createUpdate("RUM_END_USERS");
			addEndUserValues(endUser, update);
			// The update matches on engine, profile and user id together, so a user id under
			// another engine or profile is left untouched.
			update.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_ENGINE_ID, 3, engineId);
			update.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_PROFILE_ID, 3, profileId);
			update.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_END_USER_ID, 3, endUser.getId());
			execute(conn, update);
			// Ranges are replaced wholesale: the old ranges are deleted and the current array is
			// inserted inside the same transaction, so a failure after this point leaves the
			// previous ranges in place after rollback.
			deleteEndUserRanges(conn, engineId, profileId, endUser.getId());
			insertEndUserRanges(conn, engineId, profileId, endUser.getId(), endUser.getRanges());
			conn.commit();
			increaseCounter(engineId, "304");
		}
		catch(SQLException sqle) 
		{
			try 
			{
		        conn.rollback();
            }
		    catch (SQLException e) 
            {
		        throw e;
            }
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	static void deleteEndUser(int engineId, int profileId, int endUserId) throws Exception
	{
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			// Ranges are deleted before the end-user row so no range is left pointing at a removed
			// user once the transaction commits.
			deleteEndUserRanges(conn, engineId, profileId, endUserId);
			DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_END_USERS");
			delete.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_ENGINE_ID, 3, engineId);
			delete.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_PROFILE_ID, 3, profileId);
			delete.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_END_USER_ID, 3, endUserId);
			execute(conn, delete);
			conn.commit();
			increaseCounter(engineId, "304");
		}
		catch(SQLException sqle) 
		{
			try 
			{
		        conn.rollback();
            }
		    catch (SQLException e) 
            {
		        throw e;
            }
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	/**
	 * Deletes every end user and every range for the engine on the caller's connection; committing
	 * is left to the caller.
	 */
	private static void deleteEndUsers(Connection conn, int engineId) throws Exception
	{
		DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_END_USERS");
		delete.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_ENGINE_ID, 3, engineId);
		execute(conn, delete);
		
		delete = DatabaseQueryFactory.createDelete("RUM_END_USERS_RANGES");
		delete.addCondition(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_ENGINE_ID, 3, engineId);
		execute(conn, delete);
	}
	
	/*
	 * Replicated hosts methods.
	 */
	
	static boolean isHostNameExists(int engineId, String repHostName) throws Exception
	{
		SelectQuery select = null;
		QueryExecutor exec = null;
		try
		{
			select = DatabaseQueryFactory.createSelect("RUM_SITE_REP_HOSTS");
			select.addField(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_ENGINE_ID);
			select.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_ENGINE_ID, 3, engineId);
			select.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_HOST_NAME, 3, repHostName);
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
			ResultSet rs = exec.executeAndGetResultSet();
			return rs.next();
		}
		finally
		{
			recycle(select, exec);
		}
	}
	
	/**
	 * Returns the aliases of every host of the engine except the given host; with a null id,
	 * aliases of all the engine's hosts are returned. An engine with no hosts yields an empty
	 * array.
	 */
	static String[] getAliasesNotInHost(int engineId, Integer repHostId) throws Exception
	{
		SelectQuery select = null;
		QueryExecutor exec = null;
		try
		{
			select = DatabaseQueryFactory.createSelect();
			select.addField(DBScheme.MngObj.RUM_SITE_HOST_ALIASES_cols.RSHA_HOST_ALIAS);
			Join j = new Join(DBScheme.MngObj.RUM_SITE_REP_HOSTS, DBScheme.MngObj.RUM_SITE_HOST_ALIASES, DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_HOST_ID, DBScheme.MngObj.RUM_SITE_HOST_ALIASES_cols.RSHA_HOST_ID);
			select.addJoin(j);
			select.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_ENGINE_ID, 3, engineId);
			if(repHostId != null)
			{
				select.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_HOST_ID, 4, repHostId.intValue());
			}
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
			ResultSet rs = exec.executeAndGetResultSet();
			ArrayList list = new ArrayList();
			while(rs.next())
			{
				list.add(rs.getString("RSHA_HOST_ALIAS"));
			}
			return (String[])list.toArray(new String[list.size()]);
		}
		finally
		{
			recycle(select, exec);
		}
	}
	
	/**
	 * Profile and host id are optional filters; a null leaves that column unfiltered. Each
	 * returned host carries its aliases, and no match gives an empty array.
	 */
	static RepHost[] getRepHost(int engineId, Integer profileId, Integer repHostId) throws Exception
	{
		Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
		SelectQuery select = null;
		SelectQuery hostsSelect = null;
		QueryExecutor exec = null;
		// This executor is bound to conn and reused for every alias lookup, so all per-host
		// queries share one pooled connection; it is recycled once, after the loop, in the finally
		// block.
		QueryExecutor hostsExec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
		try
		{
			select = DatabaseQueryFactory.createSelect("RUM_SITE_REP_HOSTS");
			select.addField("RSRH_HOST_ID");
			select.addField("RSRH_HOST_NAME");
			select.addField("RSRH_DESCRIPTION");
			
			select.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_ENGINE_ID, 3, engineId);
			if(profileId != null)
			{
				select.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_PROFILE_ID, 3, profileId.intValue());
			}
			if(repHostId != null)
			{
				select.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_HOST_ID, 3, repHostId.intValue());
			}
			
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn, select);
			ResultSet rs = exec.executeAndGetResultSet();
			ArrayList repHosts = new ArrayList();
			while(rs.next())
			{
				int nextId = rs.getInt("RSRH_HOST_ID");
				RepHost repHost = new RepHost(nextId, rs.getString("RSRH_HOST_NAME"));
				// One alias query runs per host row while the outer result set is still open, so N
				// hosts cost N extra round trips on the same connection.
				hostsSelect = DatabaseQueryFactory.createSelect("RUM_SITE_HOST_ALIASES");
				hostsSelect.addField("RSHA_HOST_ALIAS");
				hostsSelect.addCondition(DBScheme.MngObj.RUM_SITE_HOST_ALIASES_cols.RSHA_HOST_ID, 3, nextId);
				hostsExec.setQuery(hostsSelect);
				ResultSet hostsRS = hostsExec.executeAndGetResultSet();
				while(hostsRS.next())
				{
					repHost.addHostAlias(hostsRS.getString("RSHA_HOST_ALIAS"));
				}
				repHosts.add(repHost);
			}
			// Both branches yield an empty array when nothing matched; toArray alone would give
			// the same result.
			return repHosts.size() == 0 ? new RepHost[0] : (RepHost[])repHosts.toArray(new RepHost[0]);
		}
		finally
		{
			recycle(hostsSelect, hostsExec);
			recycle(select, exec);
			DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	private static void deleteHostAliases(Connection conn, int repHostId) throws Exception
	{
		DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_SITE_HOST_ALIASES");
		delete.addCondition(DBScheme.MngObj.RUM_SITE_HOST_ALIASES_cols.RSHA_HOST_ID, 3, repHostId);
		execute(conn, delete);
	}
	
	/**
	 * One insert per alias, keeping the alias's own id; an empty array inserts nothing.
	 */
	private static void insertHostAliases(Connection conn, int repHostId, RepHost.HostAlias[] hostAliases) throws Exception
	{
		for(int i = 0; i < hostAliases.length; i++)
		{
			InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_SITE_HOST_ALIASES");
			insert.addFieldValue(DBScheme.MngObj.RUM_SITE_HOST_ALIASES_cols.RSHA_HOST_ID, repHostId);
			insert.addFieldValue(DBScheme.MngObj.RUM_SITE_HOST_ALIASES_cols.RSHA_ID, hostAliases[i].getId());
			insert.addFieldValue(DBScheme.MngObj.RUM_SITE_HOST_ALIASES_cols.RSHA_HOST_ALIAS, hostAliases[i].getName());
			execute(conn, insert);
		}
	}
	
	static int insertRepHost(int engineId, int profileId, RepHost repHost) throws Exception
	{
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			IDGen serIdGen = IDGenManager.init("RUM_SITE_REP_HOSTS", "RSRH_HOST_ID");
			int repHostId = (int)serIdGen.next();
			InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_SITE_REP_HOSTS");
			insert.addFieldValue(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_ENGINE_ID, engineId);
			insert.addFieldValue(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_PROFILE_ID, profileId);
			insert.addFieldValue(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_HOST_ID, repHostId);
			insert.addFieldValue(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_HOST_NAME, repHost.getName());
			execute(conn, insert);
			// The new host id is passed in here, so aliases attach to the row just inserted.
			insertHostAliases(conn, repHostId, repHost.getHostAliases());
			conn.commit();
			increaseCounter(engineId, "302");
            return repHostId;
		}
		catch(SQLException sqle) 
		{
			try 
			{
		        conn.rollback();
            }
		    catch (SQLException e) 
            {
		        throw e;
            }
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	static void updateRepHost(int engineId, int profileId, RepHost repHost) throws Exception
	{
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			// Aliases are rewritten before the host name update, all on one connection; the commit
			// below makes the alias swap and the rename visible together.
			deleteHostAliases(conn, repHost.getId());
			insertHostAliases(conn, repHost.getId(), repHost.getHostAliases());
			UpdateQuery update = DatabaseQueryFactory.createUpdate("RUM_SITE_REP_HOSTS");
			update.addFieldValue(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_HOST_NAME, repHost.getName());
			update.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_ENGINE_ID, 3, engineId);
			update.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_PROFILE_ID, 3, profileId);
			update.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_HOST_ID, 3, repHost.getId());
			execute(conn, update);
			conn.commit();
			increaseCounter(engineId, "302");
		}
		catch(SQLException sqle) 
		{
			try 
			{
		        conn.rollback();
            }
		    catch (SQLException e) 
            {
		        throw e;
            }
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	static void deleteRepHost(int engineId, int profileId, int repHostId) throws Exception
	{
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			// Aliases go first, then the host row; both deletes share one transaction so neither
			// is visible without the other.
			deleteHostAliases(conn, repHostId);
			DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_SITE_REP_HOSTS");
			delete.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_ENGINE_ID, 3, engineId);
			delete.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_PROFILE_ID, 3, profileId);
			delete.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_HOST_ID, 3, repHostId);
			execute(conn, delete);
			conn.commit();
			increaseCounter(engineId, "302");
		}
		catch(SQLException sqle) 
		{
			try 
			{
		        conn.rollback();
            }
		    catch (SQLException e) 
            {
		        throw e;
            }
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	/**
	 * Deletes all hosts of the engine and their aliases on the caller's connection without
	 * committing.
	 */
	private static void deleteRepHosts(Connection conn, int engineId) throws Exception
	{
		SelectQuery select = DatabaseQueryFactory.createSelect("RUM_SITE_REP_HOSTS");
		select.addField(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_HOST_ID);
		select.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_ENGINE_ID, 3, engineId);
		// The subquery selects every host id of this engine, so all aliases belonging to those
		// hosts are deleted before the hosts themselves; reversing the two deletes would leave the
		// subquery empty and the aliases behind.
		In in = new In(DBScheme.MngObj.RUM_SITE_HOST_ALIASES_cols.RSHA_HOST_ID, select);
		
		DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_SITE_HOST_ALIASES");
		delete.addCondition(in);
		execute(conn, delete);
		
		delete = DatabaseQueryFactory.createDelete("RUM_SITE_REP_HOSTS");
		delete.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_ENGINE_ID, 3, engineId);
		execute(conn, delete);
	}
	
	/*
	 * Pages methods.
	 */
	
	static int getPagesCount(int engineId) throws Exception
	{
		SelectQuery select = null;
		QueryExecutor exec = null;
		try
		{
			select = DatabaseQueryFactory.createSelect("RUM_PAGES");
			Count count = new Count(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PAGE_ID);
			select.addFunction(count);
			select.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_ENGINE_ID, 3, engineId);
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
			ResultSet rs = exec.executeAndGetResultSet();
			// A count query returns one row; the fallback of 0 covers an empty result.
			return rs.next() ? rs.getInt(1) : 0;
		}
		finally
		{
			recycle(select, exec);
		}
	}
	
	/*
	 * URL methods.
	 */
	
	private static int createUrl(Url url) throws Exception
	{
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			IDGen serIdGen = IDGenManager.init("RUM_URLS", "RURL_ID");
			int urlId = (int)serIdGen.next();
			InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_URLS");
			addUrlValues(insert, urlId, url);
			execute(conn, insert);
			conn.commit();
			// The counter is raised with the URL id in the position where the other methods pass
			// an engine id.
			increaseCounter(urlId, "319");
			return urlId;
		}
		catch(SQLException sqle) 
		{
			try 
			{
		        conn.rollback();
            }
		    catch (SQLException e) 
            {
		        throw e;
            }
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	/**
	 * Writes the id plus every URL column, so the same helper can fill an insert with the full
	 * row.
	 */
	private static void addUrlValues(Valuable values, int urlId, Url url)
	{
		values.addFieldValue(DBScheme.MngObj.RUM_URLS_cols.RURL_ID, urlId);
		values.addFieldValue(DBScheme.MngObj.RUM_URLS_cols.RURL_URL, url.getUrl());
		values.addFieldValue(DBScheme.MngObj.RUM_URLS_cols.RURL_PROTOCOL, url.getProtocol());
		values.addFieldValue(DBScheme.MngObj.RUM_URLS_cols.RURL_PORT, url.getPort());
		values.addFieldValue(DBScheme.MngObj.RUM_URLS_cols.RURL_HOST, url.getHost());
		values.addFieldValue(DBScheme.MngObj.RUM_URLS_cols.RURL_PATH, url.getPath());
		values.addFieldValue(DBScheme.MngObj.RUM_URLS_cols.RURL_PARAMS, url.getParams());
	}
	
	/**
	 * Selects the same columns that getUrl reads by name; a column added to one of the two must be
	 * added to the other.
	 */
	private static void addUrlFields(SelectQuery urlsSelect)
	{
		urlsSelect.addField(DBScheme.MngObj.RUM_URLS_cols.RURL_ID);
		urlsSelect.addField(DBScheme.MngObj.RUM_URLS_cols.RURL_URL);
		urlsSelect.addField(DBScheme.MngObj.RUM_URLS_cols.RURL_PROTOCOL);
		urlsSelect.addField(DBScheme.MngObj.RUM_URLS_cols.RURL_PORT);
		urlsSelect.addField(DBScheme.MngObj.RUM_URLS_cols.RURL_HOST);
		urlsSelect.addField(DBScheme.MngObj.RUM_URLS_cols.RURL_PATH);
		urlsSelect.addField(DBScheme.MngObj.RUM_URLS_cols.RURL_PARAMS);
	}
	
	/**
	 * Builds a Url from the current row; any read error yields null rather than an exception, so
	 * callers must check for null.
	 */
	private static Url getUrl(ResultSet rs) throws Exception
	{
		try
		{
			return new Url(rs.getInt("RURL_ID"),
						   rs.getString("RURL_URL"),
						   rs.getInt("RURL_PROTOCOL"),
						   rs.getString("RURL_PORT"),
						   rs.getString("RURL_HOST"),
						   rs.getString("RURL_PATH"),
						   rs.getString("RURL_PARAMS"));
		}
		catch(Exception e)
		{
			return null;
		}
	}
}
