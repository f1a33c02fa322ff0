package com.melsaro.topaz.tmc.bizprocess.rum;

import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenManager;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Container;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Page;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.Valuable;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Database helper methods for RUM containers and pages: reading, inserting,
 * updating and deleting them, with transaction handling around each change.
 */
public class RUMDBHelper
{
	/**
	 * Add the page values to the page query
	 * @param page
	 * @param q
	 */
	private static void addPageValues(Page page, Valuable q)
	{
		q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_ACTIVE,page.getActive());
		q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_APPLICATION_ID,page.getApplicationId());
		q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_CONTAINER_ID,page.getContainerId());
		q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_DESCRIPTION,page.getDesc());
		q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_NAME,page.getName());
		q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_MONITORED_TYPE,page.getMonitorType());
		q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PAGE_TIME_THRESH,page.getPageTime());
		q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_SRV_TIME_THRESH,page.getServerTime());
		// getAvailability returns an object that is unboxed here, so a page with no availability
		// value throws before any query runs.
		q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_AVAIL_THRESH,page.getAvailability().doubleValue());
		q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_TIME_OUT,page.getTimeOut());
	}

	/**
	 * Get the children containers by the parent id
	 * @param parentId
	 * @return
	 */
	static Container[] getContainerChildren(int parentId) throws Exception
	{
		Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
		QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(),conn);
		SelectQuery select = null;
		ArrayList containers = new ArrayList();
		try
		{
			select = DatabaseQueryFactory.createSelect("RUM_CONTAINERS");
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ID);
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_NAME);
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_DESCRIPTION);
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_PARENT);
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_APPLICATION_ID);
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_CONTAINER_TYPE);
			select.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_PARENT,3,parentId);

			exec.setQuery(select);
			ResultSet rs = exec.executeAndGetResultSet();
			while(rs.next())
				containers.add(new Container(rs.getInt("RCNT_ID"),rs.getInt("RCNT_PARENT"),
						rs.getInt("RCNT_APPLICATION_ID"),rs.getInt("RCNT_CONTAINER_TYPE"),
						rs.getString("RCNT_NAME"),rs.getString("RCNT_DESCRIPTION")));

			// Callers get null rather than an empty array when the parent has no child containers,
			// unlike getContainers, which returns an empty array.
			return (containers.size() == 0 ? null : (Container[]) containers.toArray(new Container[0]));
		}
		finally
		{
			recycle(select,exec);
			DSUtil.releaseConnection(TMCUtil.getManagementDbContext(),conn);
		}
	}

	/**
	 * Get the containers by the following condition.
	 * @param engineId
	 * @param type
	 * @param appId
	 * @param parentId
	 * @param containerId
	 * @return
	 * @throws Exception
	 */
	static Container[] getContainers(Integer engineId, Integer type, Integer appId, Integer parentId, Integer containerId) throws Exception
	{
		Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
		QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(),conn);
		SelectQuery select = null;
		try
		{
			select = DatabaseQueryFactory.createSelect("RUM_CONTAINERS");
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ID);
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_NAME);
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_PARENT);
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_APPLICATION_ID);
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_CONTAINER_TYPE);
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_DESCRIPTION);

			if(engineId != null)
				select.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ENGINE_ID,3,engineId.intValue());
			if(type != null)
				select.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_CONTAINER_TYPE,3,type.intValue());
			if(appId != null)
				select.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_APPLICATION_ID,3,appId.intValue());
			if(parentId != null)
				select.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_PARENT,3,parentId.intValue());
			if(containerId != null)
				select.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ID,3,containerId.intValue());

			exec.setQuery(select);
			ResultSet rs = exec.executeAndGetResultSet();
			ArrayList containers = new ArrayList();
			Container container = null;
			while(rs.next())
			{
				container = new Container(rs.getInt("RCNT_ID"),rs.getInt("RCNT_PARENT"),
						rs.getInt("RCNT_APPLICATION_ID"),rs.getInt("RCNT_CONTAINER_TYPE"),
						rs.getString("RCNT_NAME"),rs.getString("RCNT_DESCRIPTION"));
				containers.add(container);
			}
			return (containers.size() == 0 ? new Container[0] : (Container[]) containers.toArray(new Container[0]));
		}
		finally
		{
			recycle(select,exec);
			DSUtil.releaseConnection(TMCUtil.getManagementDbContext(),conn);
		}
	}

	/**
	 * Insert new container parents
	 * @param containerId
	 * @param parents
	 * @throws Exception
	 */
	private static void insertContainerParent(int containerId, ArrayList parents) throws Exception
	{
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		Iterator itr;
		InsertQuery q;
		Integer parentId;
		try
		{
			itr = parents.iterator();
			while(itr.hasNext())
			{
				parentId = (Integer) itr.next();
				q = DatabaseQueryFactory.createInsert("RUM_CONTAINER_CHILD");
				q.addFieldValue(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_CHILD,containerId);
				q.addFieldValue(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_PARENT,parentId.intValue());
				execute(conn,q);
				// Each link is committed one at a time, so a failure keeps the links already
				// inserted and rolls back only the current one.
				conn.commit();
			}
		}
		catch (SQLException sqle)
		{
			try
			{
				conn.rollback();
			}
			catch (SQLException ignore)
			{
				// A rollback failure is rethrown in place of the original error, so the original
				// SQLException is lost.
				throw ignore;
			}
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(),conn);
		}
	}

	/**
	 * Add container parent.
	 * @param container
	 */
	private static void addContainerParent(Container container) throws Exception
	{
		Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
		QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(),conn);
		SelectQuery select = null;
		try
		{
			select = DatabaseQueryFactory.createSelect("RUM_CONTAINER_CHILD");
			select.addField(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_PARENT);
			select.addCondition(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_CHILD,3,container.getParentId());

			exec.setQuery(select);
			ResultSet rs = exec.executeAndGetResultSet();
			ArrayList parents = new ArrayList();
			// The direct parent is listed first, followed by that parent's own ancestors from the
			// link table. The new container is then linked to every ancestor, which is what lets
			// deleteContainer find it by parent.
			parents.add(new Integer(container.getParentId()));
			while(rs.next())
				parents.add(new Integer(rs.getInt("RCCH_PARENT")));
			// The links are written on a separate transaction connection after the container row
			// is already committed. If this fails, the container stays without links.
			insertContainerParent(container.getId(),parents);
		}
		finally
		{
			recycle(select,exec);
			DSUtil.releaseConnection(TMCUtil.getManagementDbContext(),conn);
		}
	}

	/**
	 * check if a container has children
	 * @param containerId
	 * @return
	 */
	private static boolean containerHasChildren(int containerId) throws Exception
	{
		Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
		QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(),conn);
		SelectQuery select = null;
		try
		{
			select = DatabaseQueryFactory.createSelect("RUM_CONTAINER_CHILD");
			select.addField(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_PARENT);
			select.addCondition(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_PARENT,3,containerId);

			exec.setQuery(select);
			ResultSet rs = exec.executeAndGetResultSet();
			// Only whether any row exists matters, so just the first row is read.
			return rs.next();
		}
		finally
		{
			recycle(select,exec);
			DSUtil.releaseConnection(TMCUtil.getManagementDbContext(),conn);
		}
	}

	/**
	 * Delete the container child
	 * @param conn
	 * @param containerId
	 * @return
	 */
	private static boolean delteChildContainer(Connection conn, int containerId) throws Exception
	{
		DeleteQuery q;
		try
		{
			q = DatabaseQueryFactory.createDelete("RUM_CONTAINER_CHILD");
			q.addCondition(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_CHILD,3,containerId);
			execute(conn,q);
			conn.commit();
		}
		catch (SQLException sqle)
		{
			try
			{
				conn.rollback();
			}
			catch (SQLException ignore)
			{
				throw ignore;
			}
			throw sqle;
		}
		finally
		{
			// This releases a connection the caller supplied, so the caller must not use it after
			// this call.
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(),conn);
		}
		return true;
	}

	/**
	 * Delete the matching containers and their parent and child links
	 * @param conn
	 * @param engineId
	 * @param profileId
	 * @param containerId
	 * @param appId
	 * @return
	 */
	static int deleteContainer(Connection conn, int engineId, int profileId, int containerId,int appId) throws Exception
	{
		boolean newConnection = false;
		if (conn == null)
		{
			conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
			newConnection = true;
		}
		try
		{
			SelectQuery select;
			select = DatabaseQueryFactory.createSelect("RUM_CONTAINERS");
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ID);
			// A value of -1 leaves that filter out. With engineId, containerId and appId all -1,
			// every container and every link row matches.
			if(engineId != -1)
				select.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ENGINE_ID,3,engineId);
			if(containerId != -1)
				select.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ID,3,containerId);
			if(appId != -1)
				select.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_APPLICATION_ID,3,appId);

			// The same select feeds all three deletes. Links are removed before the container
			// rows, while the select can still find the containers by engine, id and application.
			In in = new In(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_PARENT,select);
			DeleteQuery childQuery = DatabaseQueryFactory.createDelete("RUM_CONTAINER_CHILD");
			childQuery.addCondition(in);
			execute(conn,childQuery);

			in = new In(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_CHILD,select);
			childQuery = DatabaseQueryFactory.createDelete("RUM_CONTAINER_CHILD");
			childQuery.addCondition(in);
			execute(conn,childQuery);

			in = new In(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ID,select);
			DeleteQuery containerQuery = DatabaseQueryFactory.createDelete("RUM_CONTAINERS");
			containerQuery.addCondition(in);
			execute(conn,containerQuery);

			// A caller-supplied connection is not committed here, so the three deletes join the
			// caller's transaction and the caller decides when to commit.
			if(newConnection)  conn.commit();
			// The counter is raised even when the caller owns the connection and has not committed
			// yet.
			increaseCounter(engineId,"318");
		}
		catch (SQLException sqle)
		{
			try
			{
				conn.rollback();
			}
			catch (SQLException ignore)
			{
				throw ignore;
			}
			throw sqle;
		}
		finally
		{
			// Only a connection opened by this method is released; a caller-supplied connection
			// stays open for the caller.
			if(newConnection) DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(),conn);
		}
		return 1;
	}

	/**
	 * Update the container
	 * @param engineId
	 * @param profileId
	 * @param c
	 */
	static void updateContainer(int engineId,int profileId, Container c) throws Exception
	{
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			UpdateQuery q = DatabaseQueryFactory.createUpdate("RUM_CONTAINERS");

			q.addFieldValue(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_NAME,c.getName());
			q.addFieldValue(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_DESCRIPTION,c.getDescription());

			q.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ID,3,c.getId());
			execute(conn,q);
			conn.commit();
		}
		catch (SQLException sqle)
		{
			try
			{
				conn.rollback();
			}
			catch (SQLException ignore)
			{
				throw ignore;
			}
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(),conn);
		}
	}

	/**
	 * Create new container
	 * @param engineId
	 * @param profileId
	 * @param container
	 * @return
	 */
	static int createContainer(int engineId, int profileId, Container container) throws Exception
	{
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			IDGen serIdGen = IDGenManager.init("RUM_CONTAINERS", "RCNT_ID");
			// The id comes from the generator, not the database. It is narrowed to int and written
			// back into the container, so callers see the assigned id.
			int id = (int)serIdGen.next();
			container.setId(id);
			InsertQuery q = DatabaseQueryFactory.createInsert("RUM_CONTAINERS");
			q.addFieldValue(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ENGINE_ID,engineId);
			q.addFieldValue(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_PROFILE_ID,profileId);
			q.addFieldValue(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ID,container.getId());
			q.addFieldValue(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_NAME,container.getName());
			q.addFieldValue(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_PARENT,container.getParentId());
			q.addFieldValue(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_APPLICATION_ID,container.getApplicationId());
			q.addFieldValue(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_CONTAINER_TYPE,container.getType());
			q.addFieldValue(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_DESCRIPTION,container.getDescription());
			execute(conn,q);
			conn.commit();
			// The counter is raised only after the container insert commits, before the parent
			// links are added.
			increaseCounter(engineId,"318");
			addContainerParent(container);
			return id;
		}
		catch (SQLException sqle)
		{
			try
			{
				conn.rollback();
			}
			catch (SQLException ignore)
			{
				throw ignore;
			}
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(),conn);
		}
	}

	/**
	 * Create new page
	 * @param engineId
	 * @param profileId
	 * @param page
	 * @return
	 */
	static int insertPage(int engineId, int profileId, Page page) throws Exception
	{
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			IDGen serIdGen = IDGenManager.init("RUM_PAGES", "RPGS_PAGE_ID");
			int id = (int)serIdGen.next();
			// A URL id is made for every insert, even when another page already uses the same URL.
			int urlId = createUrl(page.getUrl());
			InsertQuery q = DatabaseQueryFactory.createInsert("RUM_PAGES");
			addPageValues(page,q);
			q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_ENGINE_ID,engineId);
			q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PROFILE_ID,profileId);
			q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PAGE_ID,id);
			q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_URL,urlId);
			execute(conn,q);
			conn.commit();
			increaseCounter(engineId,"305");
			return id;
		}
		catch (SQLException sqle)
		{
			try
			{
				conn.rollback();
			}
			catch (SQLException ignore)
			{
				throw ignore;
			}
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(),conn);
		}
	}

	/**
	 * Update the page
	 * @param engineId
	 * @param profileId
	 * @param page
	 */
	static void updatePage(int engineId, int profileId, Page page) throws Exception
	{
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			// The page's old URL rows are removed before a new URL id is created. Both steps and
			// the update run on one transaction and commit together.
			deletePageURLs(conn,page.getId());
			int urlId = createUrl(page.getUrl());
			UpdateQuery q = DatabaseQueryFactory.createUpdate("RUM_PAGES");
			addPageValues(page,q);
			q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_ENGINE_ID,3,engineId);
			q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PROFILE_ID,3,profileId);
			q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PAGE_ID,3,page.getId());
			// The URL field is added after the conditions. It points the page at the URL row just
			// created.
			q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_URL,urlId);
			execute(conn,q);
			conn.commit();
			increaseCounter(engineId,"305");
		}
		catch (SQLException sqle)
		{
			try
			{
				conn.rollback();
			}
			catch (SQLException ignore)
			{
				throw ignore;
			}
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(),conn);
		}
	}

	/**
	 * Delete the page
	 * @param conn
	 * @param engineId
	 * @param profileId
	 * @param pageId
	 */
	static void deletePage(Connection conn, int engineId, int profileId, int pageId)  throws Exception
	{
		// With a null connection a new transaction connection is opened. In both cases the
		// connection is committed and released below, so a caller-supplied connection is closed
		// after the first page.
		if (conn == null)
			conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			deletePageURLs(conn,pageId);
			DeleteQuery q = DatabaseQueryFactory.createDelete("RUM_PAGES");
			q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_ENGINE_ID,3,engineId);
			if(profileId != -1) q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PROFILE_ID,3,profileId);
			q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PAGE_ID,3,pageId);
			execute(conn,q);
			conn.commit();
			increaseCounter(engineId,"305");
		}
		catch (SQLException sqle)
		{
			try
			{
				conn.rollback();
			}
			catch (SQLException ignore)
			{
				throw ignore;
			}
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(),conn);
		}
	}

	/**
	 * Delete multiple the pages
	 * @param conn
	 * @param engineId
	 * @param profileId
	 * @param pageIds
	 */
	static void deleteMultiplePages(Connection conn, int engineId, int profileId, Integer[] pageIds)  throws Exception
	{
		for(int i=0;i<pageIds.length;i++)
		{
			// Each page is deleted, committed and released in its own call, so a failure partway
			// leaves the earlier pages deleted.
			deletePage(conn,engineId,profileId,pageIds[i]);
		}
	}

	static void deleteMultiplePages(int engineId, int profileId, int[] pageIds)  throws Exception
	{
		for(int i=0;i<pageIds.length;i++)
		{
			deletePage(null,engineId,profileId,pageIds[i]);
		}
	}

	/**
	 * Delete all the pages that belong to the application id and the engineId
	 * @param conn
	 * @param engineId
	 * @param applicationId
	 */
	private static void deletePages(Connection conn,int engineId,int applicationId) throws Exception
	{
		SelectQuery q = DatabaseQueryFactory.createSelect("RUM_PAGES");
		q.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PAGE_ID);
		if(engineId != -1)
			q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_ENGINE_ID,3,engineId);
		if(applicationId != -1)
			q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_APPLICATION_ID,3,applicationId);
		// This executor is built from the query alone, with no explicit connection.
		QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(),q);
		ResultSet rs = exec.executeAndGetResultSet();
		ArrayList pageIds = new ArrayList();
		while(rs.next()) pageIds.add(new Integer(rs.getInt("RPGS_PAGE_ID")));
		// A profile id of -1 removes the profile filter, so pages from every profile that match
		// the engine and application are deleted.
		deleteMultiplePages(conn,engineId,-1,(Integer[])pageIds.toArray(new Integer[0]));
	}


}
