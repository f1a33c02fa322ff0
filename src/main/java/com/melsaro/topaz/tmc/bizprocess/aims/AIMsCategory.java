/*
 * Data access for per-session category rows in SM_DEF_CATEGORY, split over three helpers that each
 * constructor creates. QueriesBuilder builds the select, insert and delete queries. CacheHolder
 * loads categories into hashtables keyed by name or id. XMLBuilder writes categories under a
 * "categories" XML element and inserts single categories. Every query filters on or writes
 * SESSION_ID from the session id of the owning entity. removeUnUsedCategories deletes that
 * session's categories that no SM_DEF_MEASUREMENT row refers to.
 */
package com.melsaro.topaz.tmc.bizprocess.aims;

import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.util.ObjectUniCache;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class AIMsCategory extends Entity
{

    /**
     * Two cached maps are stored per AIMsCategory class and _key, under the names "ByName" and
     * "ById". Passing reload=true clears only the requested entry before getFromDB is called.
     */
    public static class CacheHolder extends EntityCache
    {

        /**
         * Uses the name map without forcing a reload and returns null when no map comes back.
         * Otherwise it hands the map, the CATEGORY_ID/CATEGORY_NAME column list and the requested
         * names to getDataFromCachedHash.
         */
        public Vector getCategoryIdsByNames(Vector names)
                throws SQLException
        {
            // Passing false means an existing cached entry is not cleared first.
            Hashtable categories = cacheCategoriesByName(false);
            if(categories == null)
                return null;
            Vector columns = new Vector();
            columns.add("CATEGORY_ID");
            columns.add("CATEGORY_NAME");
            return super.getDataFromCachedHash(categories, columns, names);
        }

        public Hashtable cacheCategoriesByName(boolean reload)
                throws SQLException
        {
            if(reload)
                ObjectUniCache.clearObjectFromCache(com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory.aimsCategoryClass == null ? (com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory.aimsCategoryClass = com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory.loadClass("com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory")) : com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory.aimsCategoryClass, "ByName", _key);
            // The same all-categories query feeds both maps.
            QueryHolder query = aimsCategory.Queries.getAllCategoriesQuery();
            Class c = com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory.aimsCategoryClass == null ? (com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory.aimsCategoryClass = com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory.loadClass("com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory")) : com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory.aimsCategoryClass;
            DBScheme.Prof.SM_DEF_CATEGORY_cols categoryCols = _cols;
            // Only the cache name and the column passed to getFromDB differ between the two cache
            // methods: CATEGORY_NAME here, CATEGORY_ID in cacheCategoriesById.
            Hashtable byNames = getFromDB(c, "ByName", query, "CATEGORY_NAME");
            return byNames;
        }

        public Hashtable cacheCategoriesById(boolean reload)
                throws SQLException
        {
            if(reload)
                ObjectUniCache.clearObjectFromCache(com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory.aimsCategoryClass == null ? (com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory.aimsCategoryClass = com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory.loadClass("com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory")) : com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory.aimsCategoryClass, "ById", _key);
            QueryHolder query = aimsCategory.Queries.getAllCategoriesQuery();
            Class c = com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory.aimsCategoryClass == null ? (com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory.aimsCategoryClass = com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory.loadClass("com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory")) : com.melsaro.topaz.tmc.bizprocess.aims.AIMsCategory.aimsCategoryClass;
            DBScheme.Prof.SM_DEF_CATEGORY_cols categoryCols = _cols;
            Hashtable byIds = getFromDB(c, "ById", query, "CATEGORY_ID");
            return byIds;
        }

        public DBScheme.Prof.SM_DEF_CATEGORY_cols _cols;
        /**
         * These hold the same strings as the literal cache names passed in cacheCategoriesByName
         * and cacheCategoriesById.
         */
        static final String BY_ID = "ById";
        static final String BY_NAME = "ByName";
        /**
         * The owning category, used to reach its QueriesBuilder.
         */
        private final AIMsCategory aimsCategory;

        /**
         * parent goes to EntityCache. Both AIMsCategory constructors pass the category itself as
         * both arguments.
         */
        public CacheHolder(AIMsCategory aimsCategory, Entity parent)
        {
            super(parent);
            this.aimsCategory = aimsCategory;
        }
    }

    /**
     * Writes the session's categories to XML and inserts single categories. The update,
     * insert-hook and property methods are stubs that return false or null, or do nothing.
     */
    public static class XMLBuilder extends EntityXML
    {

        public void getConfigurationXML(Element XMLRoot)
                throws SQLException
        {
            // The guard keeps the message string from being built when debug logging is off.
            if(_cat.isDebugEnabled())
                _cat.debug((new StringBuffer()).append("starting function getConfigurationXML profileId = ").append(Integer.toString(_sessionId)).toString());
            // For a version string starting with "3" (for example "3.5") the method returns before
            // any query runs, and no "categories" element is added.
            if(_topazVersion.startsWith("3"))
                return;
            // The query runs before the plan is built because buildAllCatsExecutionPlan reads the
            // holder's live result set.
            QueryHolder catExecutor = aimsCategory.Queries.getAllCategoriesQuery();
            catExecutor.execute();
            // The container element is created first so that the DB2XML plan writes its rows under
            // it.
            Element root = XMLHelper.addTagNode(XMLRoot, "categories");
            DB2XML db2XMLCats = buildAllCatsExecutionPlan(root, catExecutor);
            // Build failures are logged and passed to the caller as an SQLException; the query
            // holder is always recycled.
            try
            {
                db2XMLCats.execute(_dbCtx);
            }
            catch(Exception e)
            {
                _cat.error("failed to build XML in AIMsCategory.xml.getConfigurationXML.", e);
                throw toSQLException("failed to build XML in AIMsCategory.xml.getConfigurationXML.", e);
            }
            finally
            {
                catExecutor.recycle();
            }
        }

        /**
         * Maps each row to a "category" element keyed by CATEGORY_ID, with a "name" attribute
         * taken from CATEGORY_NAME. Column indexes come from the holder, so the select must
         * include both fields, as getAllCategoriesQuery does. Nothing is written until the
         * returned plan is executed.
         */
        private DB2XML buildAllCatsExecutionPlan(Element root, QueryHolder catHolder)
        {
            DB2XML db2XML = new DB2XML(root);
            ResultSet catRs = catHolder.getResultSet();
            DBScheme.Prof.SM_DEF_CATEGORY_cols cols = null;
            // The key item must exist before an attribute can be attached to it.
            DB2XMLItem catId = db2XML.addKey("category", catHolder.getIndex("CATEGORY_ID"), catRs);
            db2XML.addAttribute(catId, "name", catHolder.getIndex("CATEGORY_NAME"), catRs);
            return db2XML;
        }

        /**
         * Categories take no part in XML-driven updates, so this hook and the ones after it return
         * false or null, or do nothing.
         */
        public boolean doPostUpdateAction(Object contextObj, Integer entityId, Node XMLData, QueryHolder queryHolder)
                throws SQLException
        {
            return false;
        }

        public boolean doPostInsertAction(Object contextObj, Integer entityId, Node XMLData, QueryHolder queryHolder)
                throws SQLException
        {
            return false;
        }

        public void removeFromXML(Integer entityId)
                throws SQLException
        {
        }

        public DatabaseQuery buildQueryFromXML(String updateSessionId, Vector params, Node XMLNode, NamedNodeMap XMLData, String cacheIdStr, boolean bKeyParamsAreMust)
                throws NoSuchFieldException
        {
            return null;
        }

        public Object getPostUpdateContext(String updateSessionId)
        {
            return null;
        }

        public boolean setPostUpdateContext(String updateSessionId, Object obj)
        {
            return false;
        }

        public void cacheResults(String updateSessionId, Hashtable results)
        {
        }

        public Object getPostInsertContext(String updateSessionId)
        {
            return null;
        }

        public boolean setPostInsertContext(String updateSessionId, Object obj)
        {
            return false;
        }

        /**
         * Inserts one category for the current session and returns the id produced by
         * insertAndRetrieveId. Failures are logged with the rendered SQL and the parameters, then
         * rethrown.
         */
        public Integer inserCategory(String catName)
                throws SQLException
        {
            QueryHolder queryHolder = new QueryHolder(this);
            InsertQuery insertQuery = aimsCategory.Queries.buildInsertCategoryTemplate();
            Vector params = new Vector(10);
            // As in removeUnUsedCategories, the vector starts with a null entry. The values then
            // follow in the template's bound order: CATEGORY_NAME, then SESSION_ID.
            params.add(null);
            params.add(catName);
            params.add(new Integer(_sessionId));
            Integer catId = null;
            try
            {
                // The template does not set CATEGORY_ID, so the new id comes from this call's
                // retrieval.
                catId = queryHolder.insertAndRetrieveId(insertQuery, params);
            }
            catch(SQLException se)
            {
                _cat.error((new StringBuffer()).append("inserCategory failed. query=").append(QueryHolder.getQueryString(insertQuery, _dbCtx)).append(" params=").append(params.toString()).toString(), se);
                throw se;
            }
            finally
            {
                // Both the holder and the template are recycled whether the insert succeeded or
                // failed.
                queryHolder.recycle();
                insertQuery.recycle();
            }
            return catId;
        }

        /**
         * The property-related members below are not supported for categories and return null.
         */
        public QueryHolder getAllPropsQuery()
        {
            return null;
        }

        public Field getAllPropsQueryIDField()
        {
            return null;
        }

        public DeleteQuery buildDeletePropsByNames(Vector nameList)
        {
            return null;
        }

        public DatabaseQuery buildInsertUpdatePropTemplate(boolean isNewRecord)
        {
            return null;
        }

        private final AIMsCategory aimsCategory;

        public XMLBuilder(AIMsCategory aimsCategory, Entity parent)
        {
            super(parent);
            this.aimsCategory = aimsCategory;
            // The log category is named after the runtime class.
            setLogCategory(getClass().getName());
        }
    }

    /**
     * Non-static inner class: it reads _sessionId and _dbCtx of the enclosing AIMsCategory.
     * Queries it creates are bound to _parentEntity.
     */
    public class QueriesBuilder
    {

        /**
         * Selects CATEGORY_ID and CATEGORY_NAME for the current session, ordered by id. The caller
         * must execute the holder and recycle it.
         */
        public QueryHolder getAllCategoriesQuery()
        {
            QueryHolder queryHolder = new QueryHolder(_parentEntity);
            SelectQuery query = queryHolder.getSelect();
            String tableName = "SM_DEF_CATEGORY";
            DBScheme.Prof.SM_DEF_CATEGORY_cols cols = null;
            Field catId = queryHolder.addField("CATEGORY_ID", tableName);
            queryHolder.addField("CATEGORY_NAME", tableName);
            // The session id value is passed in directly rather than as a BoundParameter, so the
            // holder needs no parameter vector.
            query.addCondition("SESSION_ID", tableName, Condition.EQ, _sessionId);
            query.orderBy().add(catId);
            return queryHolder;
        }

        /**
         * The insert template has two bound parameters, CATEGORY_NAME then SESSION_ID. Callers
         * must supply values in that order.
         */
        public InsertQuery buildInsertCategoryTemplate()
        {
            InsertQuery query = DatabaseQueryFactory.createInsert(_dbCtx.getDbType());
            String tableName = "SM_DEF_CATEGORY";
            DBScheme.Prof.SM_DEF_CATEGORY_cols cols = null;
            query.setTable(new Table(tableName));
            query.addFieldValue("CATEGORY_NAME", new BoundParameter("CATEGORY_NAME"));
            query.addFieldValue("SESSION_ID", new BoundParameter("SESSION_ID"));
            return query;
        }

        /**
         * With a null where, the query deletes one category by bound CATEGORY_ID and SESSION_ID. A
         * non-null clause replaces those two conditions completely.
         */
        public DeleteQuery buildDeleteTemplate(WhereClause where)
        {
            DeleteQuery deleteQuery = DatabaseQueryFactory.createDelete(_dbCtx.getDbType());
            DBScheme.ProfObj.SM_DEF_CATEGORY_cols cols = null;
            DBScheme.Prof.SM_DEF_CATEGORY_cols colNames = null;
            deleteQuery.setTable(DBScheme.ProfObj.SM_DEF_CATEGORY);
            if(where != null)
                deleteQuery.setWhereClause(where);
            else
            {
                deleteQuery.addCondition(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.CATEGORY_ID, Condition.EQ, new BoundParameter("CATEGORY_ID"));
                deleteQuery.addCondition(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.SESSION_ID, Condition.EQ, new BoundParameter("SESSION_ID"));
            }
            return deleteQuery;
        }

        /**
         * Builds the condition "CATEGORY_ID not in (CATEGORY_IDs of this session's measurements)
         * and SESSION_ID = ?". This gives two SESSION_ID bindings: first the subquery's, then the
         * outer one.
         */
        public WhereClause getUnUsedIdsWhere()
        {
            SelectQuery measQuery = DatabaseQueryFactory.createSelect(_dbCtx.getDbType());
            WhereClauseImpl catWhere = new WhereClauseImpl();
            DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols measCols = null;
            DBScheme.Prof.SM_DEF_MEASUREMENT_cols measColNames = null;
            measQuery.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.CATEGORY_ID);
            measQuery.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, new BoundParameter("SESSION_ID"));
            DBScheme.ProfObj.SM_DEF_CATEGORY_cols catCols = null;
            DBScheme.Prof.SM_DEF_CATEGORY_cols catColNames = null;
            Condition inFunc = new In(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.CATEGORY_ID, measQuery);
            // setPositive(false) turns the In test into its negated form, so only categories no
            // measurement uses are matched.
            inFunc.setPositive(false);
            catWhere.add(inFunc);
            // Without this outer filter, categories of other sessions would match as well.
            catWhere.add(new ConditionImpl(DBScheme.ProfObj.SM_DEF_CATEGORY_cols.SESSION_ID, Condition.EQ, new BoundParameter("SESSION_ID")));
            return catWhere;
        }

        private Entity _parentEntity;

        public QueriesBuilder(Entity parent)
        {
            _parentEntity = parent;
        }
    }


    /**
     * The helpers are created after super so that they see the initialized entity. XML and Cahce
     * get this category as both owner and parent.
     */
    public AIMsCategory(Entity parent)
    {
        super(parent);
        Queries = new QueriesBuilder(this);
        XML = new XMLBuilder(this, this);
        Cahce = new CacheHolder(this, this);
    }

    /**
     * The rest of this constructor throws nothing, so AIMsIllegalProfileException can only come
     * from the Entity constructor.
     */
    public AIMsCategory(ProfileTBP profile, String topazVersion)
            throws AIMsIllegalProfileException
    {
        super(profile, topazVersion);
        Queries = new QueriesBuilder(this);
        XML = new XMLBuilder(this, this);
        Cahce = new CacheHolder(this, this);
    }

    /**
     * Deletes the session's unreferenced categories using the caller's holder, which the caller
     * still owns. The result is true on success and on SQLException alike; a failure is only
     * logged.
     */
    public boolean removeUnUsedCategories(QueryHolder queryHolder)
    {
        // The unused-ids clause replaces the template's default CATEGORY_ID/SESSION_ID conditions.
        DeleteQuery deleteQuery = Queries.buildDeleteTemplate(Queries.getUnUsedIdsWhere());
        // For session 7 the vector is [null, 7, 7]: the leading null entry, then one value each
        // for the subquery and outer SESSION_ID bindings.
        Vector params = new Vector(3);
        params.add(null);
        Integer sessionId = new Integer(_sessionId);
        params.add(sessionId);
        params.add(sessionId);
        try
        {
            queryHolder.removeEntity(deleteQuery, null, params);
        }
        catch(SQLException se)
        {
            _cat.error((new StringBuffer()).append("removeUnUsedCategories failed. query=").append(QueryHolder.getQueryString(deleteQuery, _dbCtx)).append(" params=").append(params.toString()).toString(), se);
            return true;
        }
        finally
        {
            // Only the delete query is recycled here; queryHolder is left to the caller.
            deleteQuery.recycle();
        }
        return true;
    }

    /**
     * Assigned once in each constructor. Cahce keeps its name as declared.
     */
    public QueriesBuilder Queries;
    public XMLBuilder XML;
    public CacheHolder Cahce;

    /**
     * Static method to load class. 
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Filled on first use by the ternary expressions through loadClass, then reused.
     */
    static Class aimsCategoryClass;
}
