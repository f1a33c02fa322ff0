/*
 * Stores and reads expression categories for one customer in the management database and links
 * them to expressions through EXPRESSION_GROUPS rows whose GRP_TYPE is 0. New categories take
 * their ids from a shared generator set up once when the class loads. Removal deletes each
 * category's row and its group links in one transaction. Retrieval either lists categories by name
 * or groups expressions into per-category lists. Each public method builds a query, runs it
 * through an executor and recycles both in a finally block, turning SQL failures into
 * RemoteException.
 */
package com.melsaro.topaz.tmc.bizprocess.expression;

import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenManager;
import com.melsaro.infra.config.idgen.IDGenPersistencyException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.dbscheme.SiteTMCDBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull2;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ExpressionCategoryImpl
        extends TopazStatelessBizProcessDecorator
        implements ExpressionCategoryTBP {
	private static final Log LOG = LogFactory.getEasyLog(ExpressionCategoryImpl.class);
	/**
	 * Shared by every instance and set once in the static block; if the generator fails to
	 * initialize, the error is only logged and the field stays null.
	 */
	private static IDGen m_CatIds;

	static		{
                try{
			m_CatIds = IDGenManager.init("EXPRESSION_CATEGORIES", "CAT_ID");

                }catch (IDGenPersistencyException e){
                    LOG.error("failed init id generator for expressions table", e);
                }
	}



    /**
     * Create a new expression category.
     *
     * @param catName the name of the category.
	 * @param customerId customer id of the logged in user.
	 * @return the id of the created category.
     * @throws RemoteException thrown in case of a failure.
     */
    public long createNewCategory(String catName, int customerId) throws RemoteException {
		QueryExecutor executor = null;
		InsertQuery insertQuery  = null;
		DbContext dbCtx = null;
		try {
			dbCtx = TMCUtil.getManagementDbContext();
			insertQuery = DatabaseQueryFactory.createInsert("EXPRESSION_CATEGORIES");
			// Values are bound in the order they are added to params, which follows the order the
			// three BoundParameter fields are added to the insert: name, customer id, then
			// category id; the customer id and the new id are passed as strings.
			Vector params = new Vector();

			insertQuery.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSION_CATEGORIES_cols.CAT_NAME, new BoundParameter("categoryName"));
			params.add(catName);

			insertQuery.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSION_CATEGORIES_cols.CAT_CUSTOMER_ID, new BoundParameter("customerId"));
			params.add(String.valueOf(customerId));

			// The id comes from the generator rather than from the database, so the method can
			// return it without reading the row back.
			long newID = m_CatIds.next();
			executor = QueryExecutorFactory.create(dbCtx, insertQuery);
			insertQuery.addFieldValue(SiteTMCDBScheme.MngObj.EXPRESSION_CATEGORIES_cols.CAT_ID, new BoundParameter("catID"));
                        params.add(String.valueOf(newID));
			executor.execute(params.elements());
			return newID;
		} catch (SQLException e) {
			String msg = "Failed due to a SQLException in createNewCategory(). The transaction was rolled-back.";
			LOG.error(msg, e);
			throw new RemoteException(msg, e);
		} catch(Exception e){
			LOG.error("failed to create new category:: failed to get new category id",e);
			throw new RemoteException("failed to create new category:: failed to get new category id", e);
		} finally {
			DSUtil.recycle(executor);
			DSUtil.recycle(insertQuery);
		}
	}

	/**
	 * Deletes the category row with this id on the caller's connection so it joins the caller's
	 * transaction; it neither commits nor releases the connection.
	 */
	private void removeCategory(long catId, DbContext dbCtx, Connection conn) throws SQLException {
		QueryExecutor executor = null;
		DeleteQuery deleteQuery = null;
		try {
			deleteQuery = DatabaseQueryFactory.createDelete("EXPRESSION_CATEGORIES");
			// Condition.EQ is used the same way in every condition in this class.
			Condition idCond = new ConditionImpl(SiteTMCDBScheme.MngObj.EXPRESSION_CATEGORIES_cols.CAT_ID, Condition.EQ, catId);
			deleteQuery.addCondition(idCond);
			executor = QueryExecutorFactory.create(dbCtx, conn, deleteQuery);
			executor.execute();
		} finally {
			DSUtil.recycle(executor);
			DSUtil.recycle(deleteQuery);
		}
	}

	/**
	 * Runs all deletions on one transactional connection and commits only after every id is
	 * processed, so a SQLException on any id rolls back the deletions already made for earlier
	 * ids. For each id it removes the category row, then that id's EXPRESSION_GROUPS links of type
	 * 0; for ids {3, 7} that is four delete statements before the single commit. An empty array
	 * issues no deletes and just commits.
	 */
	public void removeCategories(long[] catId) throws RemoteException {
		QueryExecutor executor = null;
		DeleteQuery deleteQuery = null;
		DbContext dbCtx = null;
		Connection conn = null;

		try {
			dbCtx = TMCUtil.getManagementDbContext();
			conn = DSUtil.getConnectionTransaction(dbCtx);
			for(int i = 0; i < catId.length; i++) {
				removeCategory(catId[i], dbCtx, conn);
				try {
					// Only group rows of type 0 are category links, the same type
					// retrieveCategorizedExpressions filters on, so group rows of other types with
					// the same id are kept.
					deleteQuery = DatabaseQueryFactory.createDelete("EXPRESSION_GROUPS");
					Condition typeCond = new ConditionImpl(SiteTMCDBScheme.MngObj.EXPRESSION_GROUPS_cols.GRP_TYPE, Condition.EQ, 0L);
					Condition valueCond = new ConditionImpl(SiteTMCDBScheme.MngObj.EXPRESSION_GROUPS_cols.GRP_ID, Condition.EQ, catId[i]);
					deleteQuery.addCondition(valueCond);
					deleteQuery.addCondition(typeCond);
					executor = QueryExecutorFactory.create(dbCtx, conn, deleteQuery);
					executor.execute();
				} finally {
					// Recycled on each pass so the next id gets a fresh query and executor.
					DSUtil.recycle(executor);
					DSUtil.recycle(deleteQuery);
				}
			}
			conn.commit();
		} catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
			String msg = "Failed to get a connection in removeCategories().";
			LOG.error(msg, e);
			throw new RemoteException(msg, e);
		} catch (SQLException e) {
			String msg = "Failed due to a SQLException in removeCategories(). The transaction was rolled-back.";
			LOG.error(msg, e);

			try {
					conn.rollback();
				} catch (java.sql.SQLException rollbackException) {
					LOG.error("Failed to rollback the transaction in removeCategories().", rollbackException);
				}
			if (dbCtx != null && conn != null)
			{
				DSUtil.releaseTransactionConnection(dbCtx, conn);
			}
			throw new RemoteException(msg, e);
		}
	}

	/**
	 * Returns a map from category id (Long) to an ArrayList of ExpressionBasicTBO for one
	 * customer, where -1 for expressionType or expValueType and null for dataType mean no filter
	 * on that column. Because each expression is joined to every one of its category links, an
	 * expression in two categories appears in both lists, and each list keeps the query's name
	 * order since rows are appended as read. No matching rows give an empty map.
	 */
	public Map retrieveCategorizedExpressions(int expressionType,  int expValueType, int customerId, String dataType) throws RemoteException {

		QueryExecutor executor = null;
		SelectQuery query = null;
		HashMap map = new HashMap();

		try {

			query = DatabaseQueryFactory.createSelect("EXPRESSIONS");

			ExpressionBasicTBO.fillSelectQueryFields(query);

			//handle expression type
			if (expressionType != -1 )
			{
    			query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_TYPE, Condition.EQ, (expressionType));
			}

			query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_CUSTOMER_ID, Condition.EQ, (customerId));

			//handle exp value type
			if (expValueType != -1)
			{
			    query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_VALUE_TYPE, Condition.EQ, (expValueType));
			}
			if (null != dataType)
			{
				query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_DATA_TYPE, Condition.EQ, (dataType));
			}


			// Joins on EXP_ID = GRP_EXP_ID, so each group link of an expression becomes its own
			// result row.
			Join catJoin = new Join(SiteTMCDBScheme.MngObj.EXPRESSIONS,
			                        SiteTMCDBScheme.MngObj.EXPRESSION_GROUPS,
			                        SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_ID,
			                        SiteTMCDBScheme.MngObj.EXPRESSION_GROUPS_cols.GRP_EXP_ID,
			                        Join.LEFT_OUTER_JOIN);
			query.addJoin(catJoin);
			// keep category groups and expressions that belong to no group
			ConditionGroup orCon = new ConditionGroup(ConditionGroup.OR);
			orCon.add(new ConditionImpl(SiteTMCDBScheme.MngObj.EXPRESSION_GROUPS_cols.GRP_TYPE, Condition.EQ, 0L));
			orCon.add(new IsNull2(SiteTMCDBScheme.MngObj.EXPRESSION_GROUPS_cols.GRP_TYPE));
			query.addCondition(orCon);

			// GRP_ID is selected because it becomes the map key for each row.
			query.addField(SiteTMCDBScheme.MngObj.EXPRESSION_GROUPS_cols.GRP_ID);

            // Sort expressions by name;

			query.orderBy().add(SiteTMCDBScheme.MngObj.EXPRESSIONS_cols.EXP_NAME);

			// The SQL text is built only when debug logging is on, so the string work is skipped
			// otherwise.
			if (LOG.isDebugEnabled()) {
				LOG.debug("Expressions::retrieveCategoriedExpressions query:" + query.toMySql(new StringBuffer()));
			}

			DbContext dbCtx = TMCUtil.getManagementDbContext();
			executor = QueryExecutorFactory.create(dbCtx, query);
			ResultSet rs = executor.executeAndGetResultSet();
			while (rs.next()) {
				ExpressionBasicTBO exO = new ExpressionBasicTBO(rs);

				// For an ungrouped expression GRP_ID is SQL NULL, which getLong returns as 0, so
				// all ungrouped expressions collect under key 0.
				long catId = rs.getLong("GRP_ID");
				Long iCatId = new Long(catId);
				//get or create the list of expressions for category id
				ArrayList expsList = (ArrayList)map.get(iCatId);
				if (expsList == null){
					expsList = new ArrayList();
					map.put(iCatId, expsList);
				}

				expsList.add(exO);

			}
		}catch (SQLException e) {
			String msg = "Failed due to a SQLException in retrieveCategoriedExpressions().";
			LOG.error(msg, e);
			throw new RemoteException(msg, e);
		} finally {
			DSUtil.recycle(executor);
			DSUtil.recycle(query);
		}
		return map;
}

	/**
	 * Returns the customer's categories sorted by name as an array; a customer with none gets a
	 * zero-length array, not null.
	 */
	public CategoryTBO[] getCategories(int customerId) throws RemoteException{

		QueryExecutor executor = null;
		SelectQuery query = null;

    	try {
    	    query = DatabaseQueryFactory.createSelect("EXPRESSION_CATEGORIES");
    		query.addField(SiteTMCDBScheme.MngObj.EXPRESSION_CATEGORIES_cols.CAT_NAME);
    		query.addField(SiteTMCDBScheme.MngObj.EXPRESSION_CATEGORIES_cols.CAT_ID);
    		query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSION_CATEGORIES_cols.CAT_CUSTOMER_ID, Condition.EQ, (customerId));
    		query.orderBy().add(SiteTMCDBScheme.MngObj.EXPRESSION_CATEGORIES_cols.CAT_NAME);
		    DbContext dbCtx = TMCUtil.getManagementDbContext();
    		executor = QueryExecutorFactory.create(dbCtx, query);
    		ResultSet rs = executor.executeAndGetResultSet();
    		ArrayList<CategoryTBO> list = new ArrayList<CategoryTBO>();
	    	while (rs.next()) {
    			list.add(new CategoryTBO(rs));
		    }

    		CategoryTBO res[] = new CategoryTBO[list.size()];
    		list.toArray(res);
    		return res;

    	} catch (SQLException e) {
    		String msg = "Failed due to a SQLException in getCustomReport().";
    		LOG.error(msg, e);
    		throw new RemoteException(msg, e);
    	} finally {
    		DSUtil.recycle(executor);
    		DSUtil.recycle(query);
    	}

   	}

	/**
	 * Looks up a category by exact name within one customer and returns only the first row found,
	 * or null when no row matches; if several categories share the name, the query has no
	 * ordering, so which one comes first is not fixed.
	 */
	public CategoryTBO getCategory(String name, int customerId) throws RemoteException{

		QueryExecutor executor = null;
		SelectQuery query = null;
		CategoryTBO tbo = null;

    	try {
    	    query = DatabaseQueryFactory.createSelect("EXPRESSION_CATEGORIES");
    		query.addField(SiteTMCDBScheme.MngObj.EXPRESSION_CATEGORIES_cols.CAT_NAME);
    		query.addField(SiteTMCDBScheme.MngObj.EXPRESSION_CATEGORIES_cols.CAT_ID);
    		query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSION_CATEGORIES_cols.CAT_NAME, Condition.EQ, (name));
    		query.addCondition(SiteTMCDBScheme.MngObj.EXPRESSION_CATEGORIES_cols.CAT_CUSTOMER_ID, Condition.EQ, (customerId));
		    DbContext dbCtx = TMCUtil.getManagementDbContext();
    		executor = QueryExecutorFactory.create(dbCtx, query);
    		ResultSet rs = executor.executeAndGetResultSet();
    		if(!rs.next()){
    		    return null;
    		}
    		tbo = new CategoryTBO(rs);
    		return tbo;
    	} catch (SQLException e) {
    		String msg = "Failed due to a get category";
    		LOG.error(msg, e);
    		throw new RemoteException(msg, e);
    	} finally {
    		DSUtil.recycle(executor);
    		DSUtil.recycle(query);
    	}

   	}

}
