/*
 * Handles the SM_DEF_CATEGORY table for one session. setMeasurementValues copies a category id and
 * name out of a PropertyBag into fields. _setBoundValues then puts those fields into the inherited
 * bound-parameter map. _getInsert and _getUpdate build statements that refer to those parameter
 * objects, plus the literal session id. Because the statements hold parameter objects rather than
 * values, _prepareBoundParams must run before either statement is built. getCategories reads the
 * session's rows back, optionally limited to given category ids, and returns them as ICategory
 * objects.
 */
package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.tablehandlers;

import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.ICategory;
import com.melsaro.topaz.tmc.bizprocess.aims.QueryHolder;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.util.OfflineQueryParamsBinder;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

public class SmDefCategory extends BasicTableHandler
{

    // member data
    private final static DBScheme.Prof.SM_DEF_CATEGORY_cols _cols
        = null;


    /**
     * Created in _prepareBoundParams and given values in _setBoundValues, so the insert and update
     * carry placeholders instead of fixed values.
     */
    private BoundParameter              _boundParamCategoryId;
    private BoundParameter              _boundParamCategoryName;

    // Object data
    private long                        _categoryId;
    private String                      _categoryName;

    public SmDefCategory()
    {
        _entityType = ENTITY_TYPE_MEASUREMENT;
        _allowsDuplicateIds = false;
    }

    protected void setMeasurementValues(PropertyBag pb) throws SQLExceptionTMC
    {
        // Key mapping: u_iCategoryId becomes the CATEGORY_ID value and szCategoryName the
        // CATEGORY_NAME value.
        _categoryId = pb.get("u_iCategoryId").get_as_u_int();
        _categoryName = pb.get("szCategoryName").get_as_string();
    }

    protected String _getTableName()
    {
        return "SM_DEF_CATEGORY";
    }

    protected String _getTableUniqeId()
    {
        // The category id in text form is the row key, e.g. id 42 gives "42".
        return String.valueOf(_categoryId);
    }

    protected void _prepareBoundParams()
    {
        // Must run before _getInsert or _getUpdate, which pass these objects into the queries;
        // built earlier, those queries would receive null parameters.
        _boundParamCategoryId = new BoundParameter("CATEGORY_ID");
        _boundParamCategoryName = new BoundParameter("CATEGORY_NAME");
    }

    protected void _setBoundValues()
    {
        // The map is keyed by the parameter objects themselves, so each value lines up with the
        // placeholder of the same object inside the insert and update.
        _boundParam.put(_boundParamCategoryId, new Long(_categoryId));
        _boundParam.put(_boundParamCategoryName, _categoryName);
    }

    protected OfflineQueryParamsBinder _getInsert()
    {

        InsertQuery insert = DatabaseQueryFactory.createInsert();
        insert.setTable(DBScheme.ProfObj.SM_DEF_CATEGORY);
        // SESSION_ID is a literal value, not a bound parameter, so every row from this statement
        // belongs to the handler's session.
        insert.addFieldValue(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.SESSION_ID, _sessionId);
        insert.addFieldValue(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.CATEGORY_ID, _boundParamCategoryId);
        insert.addFieldValue(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.CATEGORY_NAME, _boundParamCategoryName);
        OfflineQueryParamsBinder offlineInsert = new OfflineQueryParamsBinder(insert, _dbCtx);
        return offlineInsert;
    }

    protected OfflineQueryParamsBinder _getUpdate()
    {
        UpdateQuery update = DatabaseQueryFactory.createUpdate();
        update.setTable(DBScheme.ProfObj.SM_DEF_CATEGORY);
        // Only the name is rewritten. Session id and category id pick the row, so an id that does
        // not exist in the session changes nothing.
        update.addFieldValue(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.CATEGORY_NAME, _boundParamCategoryName);                 
        update.addCondition(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.SESSION_ID, Condition.EQ, _sessionId);
        update.addCondition(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.CATEGORY_ID, Condition.EQ, _boundParamCategoryId);
        OfflineQueryParamsBinder offlineUpdate = new OfflineQueryParamsBinder(update, _dbCtx);
        return offlineUpdate;
    }

    /**
     *
     * @param categoriesIDs  int[] - array of category IDs, may be null - no filtering
     * @return list of ICategory
     */
    public List getCategories(int[] categoriesIDs) throws SQLExceptionTMC
    {
        // Declared outside the try so the finally block can hand them to recycle, still null if
        // the connection call itself failed.
        QueryExecutor executor = null;
        Connection conn = null;
        try
        {
            conn = DSUtil.getConnection(_dbCtx);

            executor = QueryExecutorFactory.create(_dbCtx, conn);
            executor.setQuery(getSelectQuery(categoriesIDs));
            ResultSet result = executor.executeAndGetResultSet();
            // Each result row becomes one CategoryImpl; no matching rows yields an empty list, not
            // null.
            List retList = new ArrayList();
            while (result.next())
            {
                ICategory cat = new CategoryImpl(
                    result.getInt(_cols.SESSION_ID),
                    result.getInt(_cols.CATEGORY_ID),
                    result.getString(_cols.CATEGORY_NAME));

                retList.add(cat);
            }
            return retList;
        } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e)
        {
            // Both catch blocks log the error and rethrow it as SQLExceptionTMC with the original
            // exception as cause.
            _category.error("getTargets(): Got MultiDbConnectionPool.MultiDbConnectionPoolException", e);
            throw new SQLExceptionTMC(e, "getTargets(): Got MultiDbConnectionPool.MultiDbConnectionPoolException");
        } catch (SQLException sqle)
        {
            _category.error("getTargets(): Got MultiDbConnectionPool.MultiDbConnectionPoolException", sqle);
            throw new SQLExceptionTMC(sqle, "getTargets(): Got MultiDbConnectionPool.MultiDbConnectionPoolException");
        } finally
        {
            // Runs on success and on failure; the result set has been fully read into retList
            // before this point.
            recycle(conn, executor);
        }
    }

    //    ================= private ================================
    private class CategoryImpl implements ICategory, Serializable
    {

        /**
         * These defaults are always overwritten by the only constructor.
         */
        int _sessionID = -1;
        int _categoryID = -1;
        String _categoryName = "";

        public CategoryImpl(int sessionID, int categoryID, String categoryName)
        {
            _sessionID = sessionID;
            _categoryID = categoryID;
            _categoryName = categoryName;
        }

        public int getSessionID()
        {
            return _sessionID;
        }

        public int getCategoryID()
        {
            return _categoryID;
        }

        public String getCategoryName()
        {
            return _categoryName;
        }
    }     // private class CategoryImpl implements ICategory , Serializable

    //--------------------------------------------------------------------------
    private SelectQuery getSelectQuery(int[] categoriesIDs)
    {

        // Selects session id, category id and name from SM_DEF_CATEGORY, always restricted to the
        // handler's session.
        QueryHolder queryHolder = new QueryHolder(_dbCtx);
        SelectQuery query = queryHolder.getSelect();
        String targetTableName = "SM_DEF_CATEGORY";
        query.addField(_cols.SESSION_ID, targetTableName);
        query.addField(_cols.CATEGORY_ID, targetTableName);
        query.addField(_cols.CATEGORY_NAME, targetTableName);
        WhereClause filter = new WhereClauseImpl();
        Condition c = new ConditionImpl(new Field(_cols.SESSION_ID, targetTableName), Condition.EQ, (int) _sessionId);
        filter.add(c);
        // A null array skips the IN filter, so all categories of the session come back; e.g. {3,
        // 7} adds a CATEGORY_ID in {3, 7} condition.
        if (categoriesIDs != null)
        {
            In in = new In(_cols.CATEGORY_ID, categoriesIDs);
            filter.add(in);
        }
        query.setWhereClause(filter);
        return query;
    }

    //========================== private =========================================

        private static transient Category _category =
        Log4jCategoryFactory.getInstance(SmDefCategory.class);
}
