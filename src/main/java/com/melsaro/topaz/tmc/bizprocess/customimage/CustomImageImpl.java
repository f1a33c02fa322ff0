/*
 * Stores and reads a customer's custom image view: one row in the view table holding an image URL
 * and an optional dimension, plus node rows holding a node id, optional dimension and x/y position
 * on that image. Reads build a CustomImageViewEntry from the view row and then attach the node
 * list. Saving and deleting open one transactional connection on the management database and pass
 * it to the private delete and insert helpers. That connection is committed only after every step
 * succeeds and rolled back otherwise. Every failure reaches the caller as a RemoteException
 * carrying the original exception's text.
 */
package com.melsaro.topaz.tmc.bizprocess.customimage;

import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenManager;
import com.melsaro.infra.config.idgen.IDGenPersistencyException;
import com.melsaro.infra.config.idgen.IDGenUninitializedIDSequenceException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

public class CustomImageImpl extends TopazStatelessBizProcessDecorator implements CustomImageTBP {
	/**
	 * Table and column names for the view rows; each row is matched by customer id and view id
	 * together.
	 */
	private final static String TABLE_DASH_CUSTOM_IMAGE_VIEW = "DASH_CUSTOM_IMAGE_VIEW";
	private final static String DCIV_ID = "DCIV_ID";
	private final static String DCIV_DIMENSION_ID = "DCIV_DIMENSION_ID";
	private final static String DCIV_IMAGE_URL = "DCIV_IMAGE_URL";
	private final static String DCIV_VIEW_ID = "DCIV_VIEW_ID";
	private final static String DCIV_CUSTOMER_ID = "DCIV_CUSTOMER_ID";

	/**
	 * Table and column names for the node rows, matched by the same customer id and view id pair
	 * as the view rows.
	 */
	private final static String TABLE_DASH_CUSTOM_IMAGE_NODE = "DASH_CUSTOM_IMAGE_NODE";
	private final static String DCIN_ID = "DCIN_ID";
	private final static String DCIN_YPOS = "DCIN_YPOS";
	private final static String DCIN_XPOS = "DCIN_XPOS";
	private final static String DCIN_DIMENSION_ID = "DCIN_DIMENSION_ID";
	private final static String DCIN_NODE_ID = "DCIN_NODE_ID";
	private final static String DCIN_VIEW_ID = "DCIN_VIEW_ID";
	private final static String DCIN_CUSTOMER_ID = "DCIN_CUSTOMER_ID";

	/**
	 * Logs every error caught here before it is rethrown; being transient, it is left out of
	 * serialized state.
	 */
	protected transient Log LOG = LogFactory.getEasyLog(CustomImageImpl.class);

	protected transient Category _category = Log4jCategoryFactory.getInstance(CustomImageImpl.class);

	/**
	 * Constructor
	 */
	public CustomImageImpl()
	{
		super();
	}

	/**
	 * @see CustomImageTBP#getCustomImageView(Integer, String)
	 */
	public CustomImageViewEntry getCustomImageView(Integer customerId, String viewId) throws RemoteException
	{
		// When no view row matches, the returned entry still carries the given ids, with a null
		// URL and a null dimension.
		CustomImageViewEntry view = _loadCustomImageView(customerId, viewId);
		if (view != null)
		{
			// Nodes are read in a separate query; if no node rows match, this sets an empty list.
			view.setNodes(_loadCustomImageNodes(customerId, viewId));
		}
		return view;
	}

	/**
	 * Loads the image url and dimension of the given customer's view, without its nodes.
	 */
	private CustomImageViewEntry _loadCustomImageView(Integer customerId, String viewId) throws RemoteException
	{
		CustomImageViewEntry view = new CustomImageViewEntry(customerId, viewId);
		SelectQuery select = null;
		QueryExecutor exec = null;
		try
		{
			select = DatabaseQueryFactory.createSelect(TABLE_DASH_CUSTOM_IMAGE_VIEW);
			// Unboxing a null customerId throws NullPointerException inside the try, so it
			// surfaces as a RemoteException.
			select.addCondition(DCIV_CUSTOMER_ID, TABLE_DASH_CUSTOM_IMAGE_VIEW, Condition.EQ, customerId.intValue());
			select.addCondition(DCIV_VIEW_ID, TABLE_DASH_CUSTOM_IMAGE_VIEW, Condition.EQ, viewId);
			select.addField(DCIV_IMAGE_URL);
			select.addField(DCIV_DIMENSION_ID);

			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);

			ResultSet rs = exec.executeAndGetResultSet();
			// Only the first matching row is read; any further rows are ignored.
			if (rs.next())
			{
				view.setImageUrl(rs.getString(DCIV_IMAGE_URL));
				int dimensionId = rs.getInt(DCIV_DIMENSION_ID);
				// getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 from a
				// missing dimension and keeps the latter null.
				if(rs.wasNull())
				{
					view.setDimensionId(null);
				}
				else
				{
					view.setDimensionId(new Integer(dimensionId));
				}
			}
		}
		catch (Exception ex)
		{
			LOG.error(ex);
			// Every exception, checked or not, is converted here; only its toString text is kept,
			// not the exception as a cause.
			throw new RemoteException(ex.toString());
		}
		finally
		{
			// Runs on success and on failure, so the query and executor are handed back either
			// way.
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}
		return view;
	}

	/**
	 * Loads the node entries placed on the given customer's view image.
	 */
	private List _loadCustomImageNodes(Integer customerId, String viewId) throws RemoteException
	{
		SelectQuery select = null;
		QueryExecutor exec = null;
		// Stays empty when no rows match, so callers get an empty list rather than null.
		List nodes = new ArrayList();
		try
		{
			select = DatabaseQueryFactory.createSelect(TABLE_DASH_CUSTOM_IMAGE_NODE);
			select.addCondition(DCIN_CUSTOMER_ID, TABLE_DASH_CUSTOM_IMAGE_NODE, Condition.EQ, customerId.intValue());
			select.addCondition(DCIN_VIEW_ID, TABLE_DASH_CUSTOM_IMAGE_NODE, Condition.EQ, viewId);
			select.addField(DCIN_NODE_ID);
			select.addField(DCIN_DIMENSION_ID);
			select.addField(DCIN_XPOS);
			select.addField(DCIN_YPOS);
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);

			ResultSet rs = exec.executeAndGetResultSet();
			while (rs.next())
			{
				int dimensionId = rs.getInt(DCIN_DIMENSION_ID);
				Integer dimensionIdInt = null;
				// Same NULL check as for the view: a NULL dimension stays null instead of becoming
				// 0.
				if(!rs.wasNull())
				{
					dimensionIdInt = new Integer(dimensionId);
				}
				// Nodes are added in the order the database returns them; the query adds no
				// ordering.
				nodes.add(new CustomImageNodeEntry(rs.getString(DCIN_NODE_ID), dimensionIdInt, rs.getInt(DCIN_XPOS), rs.getInt(DCIN_YPOS)));
			}
		}
		catch (Exception ex)
		{
			LOG.error(ex);
			throw new RemoteException(ex.toString());
		}
		finally
		{
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}
		return nodes;
	}

	/**
	 * @see CustomImageTBP#saveCustomImageView(CustomImageViewEntry)
	 */
	public void saveCustomImageView(CustomImageViewEntry view) throws RemoteException
	{
		DbContext mngDbContext = TMCUtil.getManagementDbContext();
		Connection mngConn = null;
		try
		{
			// This one connection is passed to every helper below, so the deletes and inserts are
			// committed or rolled back together.
			mngConn = DSUtil.getConnectionTransaction(mngDbContext);

			//delete existing view if exists
			_deleteCustomImageView(view.getCustomerId(), view.getViewId(), mngDbContext, mngConn);
			// Deleting first makes a save a full replace; for example, saving two nodes over a
			// stored view with three leaves exactly two node rows.
			_deleteCustomImageNodes(view.getCustomerId(), view.getViewId(), mngDbContext, mngConn);

			// save view entry
			_insertCustomImageView(view, mngDbContext, mngConn);

			// save view node entries
			for (Iterator iter = view.getNodes().iterator(); iter.hasNext();)
			{
				CustomImageNodeEntry node = (CustomImageNodeEntry) iter.next();
				_insertCustomImageNode(node, view.getCustomerId(), view.getViewId(), mngDbContext, mngConn);
			}
			// Reached only after the view row and every node row are inserted; nothing is visible
			// to other connections before this.
			mngConn.commit();
		}
		catch (Exception ex)
		{
			LOG.error(ex);
			try
			{
				mngConn.rollback();
			}
			catch (SQLException e1)
			{
				LOG.error(e1);
			}
			// Thrown after the rollback attempt; a failure of the rollback itself is only logged.
			throw new RemoteException(ex.toString());
		}
		finally
		{
			// Releases the transactional connection whether the save committed or failed.
			DSUtil.releaseTransactionConnection(mngDbContext, mngConn);
		}
	}

	/**
	 * @see CustomImageTBP#deleteCustomImageView(Integer, String)
	 */
	public void deleteCustomImageView(Integer customerId, String viewId) throws RemoteException
	{
		DbContext mngDbContext = TMCUtil.getManagementDbContext();
		Connection mngConn = null;
		try
		{
			mngConn = DSUtil.getConnectionTransaction(mngDbContext);

			_deleteCustomImageView(customerId, viewId, mngDbContext, mngConn);
			// Both deletes run on the same connection, so a failure in either one rolls back both.
			_deleteCustomImageNodes(customerId, viewId, mngDbContext, mngConn);
			mngConn.commit();
		}
		catch (Exception ex)
		{
			LOG.error(ex);
			try
			{
				mngConn.rollback();
			}
			catch (SQLException e1)
			{
				LOG.error(e1);
			}
			throw new RemoteException(ex.toString());
		}
		finally
		{
			DSUtil.releaseTransactionConnection(mngDbContext, mngConn);
		}
	}

	/**
	 * Deletes the view entry of the given customer's view within the given connection.
	 */
	private void _deleteCustomImageView(Integer customerId, String viewId, DbContext dbContext, Connection conn) throws SQLException
	{
		// Neither delete helper commits; each relies on the caller's connection and transaction.
		DeleteQuery delete = null;
		QueryExecutor exec = null;
		try
		{
			delete = DatabaseQueryFactory.createDelete(TABLE_DASH_CUSTOM_IMAGE_VIEW);
			delete.addCondition(DCIV_CUSTOMER_ID, TABLE_DASH_CUSTOM_IMAGE_VIEW, Condition.EQ, customerId.intValue());
			delete.addCondition(DCIV_VIEW_ID, TABLE_DASH_CUSTOM_IMAGE_VIEW, Condition.EQ, viewId);

			exec = QueryExecutorFactory.create(dbContext, conn, delete);
			exec.execute();
		}
		finally
		{
			DSUtil.recycle(delete);
			DSUtil.recycle(exec);
		}
	}

	/**
	 * Inserts the view entry with a newly generated id; id generation failures are logged and thrown as SQLException.
	 */
	private void _insertCustomImageView(CustomImageViewEntry view, DbContext dbContext, Connection conn)
			throws SQLException
	{
		InsertQuery insert = null;
		QueryExecutor exec = null;
		try
		{
			// A generator is obtained for the view table's id column on every insert; next()
			// supplies the id of the new row.
			IDGen idGen = IDGenManager.init(TABLE_DASH_CUSTOM_IMAGE_VIEW, DCIV_ID);
			insert = DatabaseQueryFactory.createInsert(TABLE_DASH_CUSTOM_IMAGE_VIEW);
			insert.addFieldValue(DCIV_ID, idGen.next());
			insert.addFieldValue(DCIV_CUSTOMER_ID, view.getCustomerId().intValue());
			insert.addFieldValue(DCIV_VIEW_ID, view.getViewId());
			insert.addFieldValue(DCIV_IMAGE_URL, view.getImageUrl());
			// The dimension may be null and is passed as an Integer, so a missing dimension is
			// written as missing rather than 0.
			insert.addFieldValue(DCIV_DIMENSION_ID, view.getDimensionId());
			exec = QueryExecutorFactory.create(dbContext, conn, insert);
			exec.execute();
		}
		catch (IDGenPersistencyException e) {
			LOG.error("IDGenPersistencyException", e);
			// Id generation errors are rethrown as SQLException to fit this method's throws
			// clause; the caller then rolls back the whole save.
			throw new SQLException(e.toString());
		}
		catch (IDGenUninitializedIDSequenceException e) {
			LOG.error("IDGenUninitializedIDSequenceException", e);
			throw new SQLException(e.toString());
		}
		finally
		{
			DSUtil.recycle(insert);
			DSUtil.recycle(exec);
		}
	}

	/**
	 * Deletes all node entries of the given customer's view within the given connection.
	 */
	private void _deleteCustomImageNodes(Integer customerId, String viewId, DbContext dbContext, Connection conn) throws SQLException
	{
		DeleteQuery delete = null;
		QueryExecutor exec = null;
		try
		{
			delete = DatabaseQueryFactory.createDelete(TABLE_DASH_CUSTOM_IMAGE_NODE);
			delete.addCondition(DCIN_CUSTOMER_ID, TABLE_DASH_CUSTOM_IMAGE_NODE, Condition.EQ, customerId.intValue());
			delete.addCondition(DCIN_VIEW_ID, TABLE_DASH_CUSTOM_IMAGE_NODE, Condition.EQ, viewId);
			exec = QueryExecutorFactory.create(dbContext, conn, delete);
			exec.execute();
		}
		finally
		{
			DSUtil.recycle(delete);
			DSUtil.recycle(exec);
		}
	}

	/**
	 * Inserts a node entry with a newly generated id; id generation failures are logged and thrown as SQLException.
	 */
	private void _insertCustomImageNode(CustomImageNodeEntry node, Integer customerId, String viewId, DbContext dbContext, Connection conn)
			throws SQLException
	{
		InsertQuery insert = null;
		QueryExecutor exec = null;
		try
		{
			// Called once per node, so a generator is obtained again for each node row inserted.
			IDGen idGen = IDGenManager.init(TABLE_DASH_CUSTOM_IMAGE_NODE, DCIN_ID);
			insert = DatabaseQueryFactory.createInsert(TABLE_DASH_CUSTOM_IMAGE_NODE);
			insert.addFieldValue(DCIN_ID, idGen.next());
			insert.addFieldValue(DCIN_CUSTOMER_ID, customerId.intValue());
			// Node rows take the customer and view ids from the saved view, not from any view id
			// stored on the node entry.
			insert.addFieldValue(DCIN_VIEW_ID, viewId);
			insert.addFieldValue(DCIN_NODE_ID, node.getNodeId());
			insert.addFieldValue(DCIN_DIMENSION_ID, node.getDimensionId());
			// Positions are written as the plain ints held by the node entry.
			insert.addFieldValue(DCIN_XPOS, node.getxPos());
			insert.addFieldValue(DCIN_YPOS, node.getyPos());
			exec = QueryExecutorFactory.create(dbContext, conn, insert);
			exec.execute();
		} catch (IDGenPersistencyException e) {
			LOG.error("IDGenPersistencyException", e);
			// Converted the same way as for the view insert, so a failed node id aborts and rolls
			// back the whole save.
			throw new SQLException(e.toString());
		}
		catch (IDGenUninitializedIDSequenceException e) {
			LOG.error("IDGenUninitializedIDSequenceException", e);
			throw new SQLException(e.toString());
		}
		finally
		{
			DSUtil.recycle(insert);
			DSUtil.recycle(exec);
		}
	}

}
