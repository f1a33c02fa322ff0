/*
 * Stores and reads the links between monitors and targets (rows of SM_MAP_TARGET_MON) and their
 * name/value properties (rows of SM_MAP_TARGET_MON_PROP), each scoped to the current session id.
 * QueriesBuilder assembles the select, insert, update and delete statements for both tables.
 * XMLBuilder runs the connection and property selects together and nests the results as target,
 * monitor and conn elements with prop children; it also turns connection XML attributes into an
 * insert or update with a matching parameter vector. CacheHolder keeps, per update session, a
 * table that maps XML cache ids to database ids. The outer class wires all three helpers to itself
 * and deletes measurements before it deletes a connection and its properties.
 */
package com.melsaro.topaz.tmc.bizprocess.aims;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.entities.EntitiesTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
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
import com.melsaro.topaz.tmc.datastore.sql.OrderByClause;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.Valuable;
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

/**
 * An entity whose public Queries, XML and Cache fields are created with each instance and refer
 * back to it, so callers reach every operation through one connection object.
 */
public class AIMsConnection extends Entity
{
    //////////////////////////////////////////////////////////////////////////
    /////////////////////////// class CacheHolder ///////////////////////////
    //////////////////////////////////////////////////////////////////////////
    public static class CacheHolder extends EntityCache
    {
        public CacheHolder(AIMsConnection connection, Entity parent)
        {
            super(parent);
            this.connection = connection;
            
        }
        /**
         * Drops this update session's cache-id table; the key triple (AIMsConnection.class,
         * "ByCacheId", updateSessionId) is the same one used by the put and get calls below.
         */
        public void clearUpdateCache(String updateSessionId)
        {
            ObjectUniCache.clearObjectFromCache(AIMsConnection.class, BY_CACHE_ID, updateSessionId);
        }
        
        /**
         * Resolves the cache id held in attribute cacheAttrName to a database connection id. A
         * missing attribute yields null, so the reference is optional; an attribute with no cached
         * id throws instead. Example: an attribute value "c7" with no "c7" key in the session
         * table gets -1 from the string overload and so raises NoSuchFieldException.
         */
        public Integer getConnectionIdByCacheId(String updateSessionId, org.w3c.dom.NamedNodeMap attrs, String cacheAttrName)
        throws NoSuchFieldException
        {
            Integer connId=null;
             
            // The actual resolution happens in the string overload called below, which performs
            // its own lookup of the same table.
            Hashtable cacheToId = (Hashtable)ObjectUniCache.get(AIMsConnection.class, BY_CACHE_ID, updateSessionId);
            org.w3c.dom.Node id = attrs.getNamedItem(cacheAttrName);
            // getNamedItem returns null when the attribute is absent, so a node without
            // cacheAttrName takes the null branch below and yields a null id.
            String strId = (id == null) ? null : id.getNodeValue();
            
            if (strId!=null)
            {
                    connId = getConnectionIdByCacheId(updateSessionId, strId);
                    // -1 is the string overload's sentinel for both "no table for this session"
                    // and "no such cache id".
                    if (connId.intValue() == -1)
                        throw new NoSuchFieldException("Could not find connectionId of cacheID " + strId);  
            }
            else
            {
                connId = null;
            }
           
            return connId;
        }
            
        /**
         * Never returns null: a missing session table, a missing key, or a value that is not an
         * Integer all yield -1. Callers must compare against -1, not null.
         */
        public Integer getConnectionIdByCacheId(String updateSessionId, String cacheIdStr)
        {
            Hashtable cacheToId = (Hashtable)ObjectUniCache.get(AIMsConnection.class, BY_CACHE_ID, updateSessionId);
            if (cacheToId==null)
                return new Integer(-1);
            Object id = cacheToId.get(cacheIdStr);
            // Any non-Integer value stored under the key, for example a String, counts as absent.
            if ((id == null) || (false == id instanceof Integer))
                return new Integer(-1);
            else
                return ((Integer)id);
        }
        
        /**
         * Returns the string form of whatever is stored under cacheIdStr. Returns null only when
         * no table has been cached for this session.
         */
        public String getConnectionResultByCacheId(String updateSessionId, String cacheIdStr){
		Hashtable cacheToId = (Hashtable)ObjectUniCache.get(AIMsConnection.class, BY_CACHE_ID, updateSessionId);
		if (cacheToId==null)
			return null;
		else{
			return cacheToId.get(cacheIdStr).toString();
		}
	}
        
        /**
         * Puts the caller's table under this session's cache-id key, passing 3000 to the cache
         * along with it. With reload true the old entry is removed first, so the put replaces it.
         * The method returns true on every path.
         */
        public boolean cacheConnectionIdsByCacheId(String updateSessionId, Hashtable cacheIdToDBId, boolean reload)
        {
            if (reload)
                ObjectUniCache.clearObjectFromCache(AIMsConnection.class, BY_CACHE_ID, updateSessionId);	
            ObjectUniCache.put(cacheIdToDBId, 3000, AIMsConnection.class, BY_CACHE_ID, updateSessionId);
            return true;
        }
        
        /**
         * Middle segment of the cache key shared by every cache-id method in this class.
         */
        static final String BY_CACHE_ID = "ByCacheId";
        static final String BY_NAME = "ByName";
        public com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme.Prof.SM_MAP_TARGET_MON_cols _cols;
        private final AIMsConnection connection;
       
    }
    /////////////////////////// class QueriesBuilder ///////////////////////////
    public class QueriesBuilder
    {
        /**
         * Lists distinct target/monitor pairs of this session, sorted by target id. A pair is kept
         * only when its TARGET_ID is non-negative and also present in SM_DEF_TARGET.
         */
        public QueryHolder getAllConnMonsQuery()
        {
            QueryHolder queryHolder = new QueryHolder(_parentEntity);
            SelectQuery query = queryHolder.getSelect();
            query.setDistinct(true);

            String connTableName = "SM_MAP_TARGET_MON";
            Field targetConnId = queryHolder.addField("TARGET_ID", connTableName);
            queryHolder.addField("MONITOR_ID", connTableName);

            // keep only connections with a positive target id that exists in the target table
            Table targetTableName = new Table("SM_DEF_TARGET");
            Field targetId = new Field("TARGET_ID", targetTableName, null); 
            query.addCondition("TARGET_ID", connTableName, Condition.GE, 0L);
            // Comparing the SM_DEF_TARGET column with the connection's TARGET_ID field joins the
            // two tables. Connection rows without a matching target row drop out.
            query.addCondition(targetId, Condition.EQ, targetConnId);
            query.addCondition("SESSION_ID", connTableName, Condition.EQ, _sessionId);

            query.orderBy().add(targetConnId);
            
            return queryHolder;
        }
      
        /**
         * Selects id, target, monitor, name, logical name and description of connections. A
         * non-null where replaces the default session filter outright, so the caller's clause must
         * restrict the session itself; both whereByEntity variants do this by appending
         * SESSION_ID.
         */
        public QueryHolder getAllConnsQuery(WhereClause where)
        {
            QueryHolder queryHolder = new QueryHolder(_parentEntity);
            SelectQuery query = queryHolder.getSelect();

            String connTableName = "SM_MAP_TARGET_MON";
            DBScheme.Prof.SM_MAP_TARGET_MON_cols colNames = null;
            DBScheme.ProfObj.SM_MAP_TARGET_MON_cols cols = null;

            Field connId = queryHolder.addField("MTM_CONNECTION_ID", connTableName);
            Field targetId = queryHolder.addField("TARGET_ID", connTableName);
            Field monitorId = queryHolder.addField("MONITOR_ID", connTableName);
            queryHolder.addField("MTM_CONNECTION_NAME", connTableName);
            queryHolder.addField("MTM_CONNECTION_LOGICAL_NAME", connTableName);
            queryHolder.addField("MTM_CONNECTION_DESC", connTableName);

            if(where != null)
              query.setWhereClause(where);
            else
              query.addCondition(cols.SESSION_ID, Condition.EQ, _sessionId);
              
            // Rows are sorted by monitor, then target, then connection id. The property query in
            // getAllPropsQuery sorts by the same three columns.
            OrderByClause orderByClause = query.orderBy();
            orderByClause.add(monitorId);
            orderByClause.add(targetId);
            orderByClause.add(connId);
            
            return queryHolder;
        }

        /**
         * Returns the distinct connection names of this session, alphabetically. A null targetIds
         * skips the TARGET_ID IN filter, so the names of every target in the session are returned.
         */
        public QueryHolder getConnsByTargetIdsQuery(Vector targetIds)
        {
            QueryHolder queryHolder = new QueryHolder(_parentEntity);
            SelectQuery query = queryHolder.getSelect();

            String connTableName = "SM_MAP_TARGET_MON";
            DBScheme.Prof.SM_MAP_TARGET_MON_cols colNames = null;

            query.setDistinct(true);

            Field connName = queryHolder.addField("MTM_CONNECTION_NAME", connTableName);

            if (targetIds != null)
            {
                Condition inFunc = new In("TARGET_ID", targetIds);
                query.where().add(inFunc);
            }
            query.addCondition("SESSION_ID", connTableName, Condition.EQ, _sessionId);

            OrderByClause orderByClause = query.orderBy();
            orderByClause.add(connName);

            return queryHolder;
        }

        /**
         * Selects distinct connection ids whose name is in names, further limited to targetIds
         * when that vector is non-null. The name IN condition is added unconditionally.
         */
        public QueryHolder getConnsIdsByTargetAndNamesQuery(Vector targetIds, Vector names)
        {
            QueryHolder queryHolder = new QueryHolder(_parentEntity);
            SelectQuery query = queryHolder.getSelect();

            String connTableName = "SM_MAP_TARGET_MON";
            DBScheme.Prof.SM_MAP_TARGET_MON_cols colNames = null;

            query.setDistinct(true);

            queryHolder.addField("MTM_CONNECTION_ID", connTableName);

            Condition inFunc = null;
            if (targetIds != null)
            {
                inFunc = new In("TARGET_ID", targetIds);
                query.where().add(inFunc);
            }
            inFunc = new In("MTM_CONNECTION_NAME", names);
            query.where().add(inFunc);
            query.addCondition("SESSION_ID", connTableName, Condition.EQ, _sessionId);

            return queryHolder;
        }
        /**
         * Base property query that the overloads and the agent variant extend. It joins each
         * property row to its connection row through equal connection ids, which lets it pull in
         * the connection's monitor and target ids for sorting. Both sides are limited to the
         * session through the prop table's SESSION_ID.
         */
        public QueryHolder getAllPropsQuery()
        {
            QueryHolder queryHolder = new QueryHolder(_parentEntity);
            SelectQuery query = queryHolder.getSelect();
           
            String connPropTableName = "SM_MAP_TARGET_MON_PROP";
            DBScheme.Prof.SM_MAP_TARGET_MON_PROP_cols colNames = null;
            DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP_cols cols = null;

            Field connId = queryHolder.addField("MTMP_CONNECTION_ID", connPropTableName, "ID");
            queryHolder.addField("MTMP_CONNECTION_PROP_ID", connPropTableName, "PROPID");
            queryHolder.addField("MTMP_PROP_NAME", connPropTableName, "NAME");
            queryHolder.addField("MTMP_PROP_VALUE", connPropTableName, "VAL");
            queryHolder.addField("MTMP_PROP_DATATYPE_ID", connPropTableName, "TYPE");
            query.addCondition(cols.SESSION_ID, Condition.EQ, _sessionId);

            //fields belonging to entity table to be added for the filter by target query 
            Field modId = query.addField(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MONITOR_ID);
            Field targetId = query.addField(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.TARGET_ID);
            // This equality is the join. Without it, the connection-table fields added above would
            // pair every property with every connection.
            query.addCondition(cols.MTMP_CONNECTION_ID, Condition.EQ, DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID);

            // ORDER BY for the filter by target query
            query.orderBy().add(modId);
            query.orderBy().add(targetId);
            query.orderBy().add(connId);
            return queryHolder;
        }

        /**
         * Returns the prop-table column that links a property row to its connection row.
         */
        public Field getAllPropsQueryIDField()
        {
            DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP_cols cols = null;
            return cols.MTMP_CONNECTION_ID;
        }

        /**
         * Narrows the base query to connections reached from the agent's targets through
         * filterIdsByAgent. The ordering is then replaced with a new clause on the same monitor,
         * target and connection columns.
         */
        public QueryHolder getAllPropsQueryForAgent(int agentId)
    	{            
            QueryHolder queryHolder = getAllPropsQuery();
            SelectQuery select = queryHolder.getSelect();

            SelectQuery filterQuery = filterIdsByAgent(agentId);
            Condition inFunc = new In(DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP_cols.MTMP_CONNECTION_ID, filterQuery);
            select.where().add(inFunc);

            // set orderby
            OrderByClause orderBy = new OrderByClause();
            orderBy.add(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MONITOR_ID);
            orderBy.add(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.TARGET_ID);
            orderBy.add(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID);
            select.setOrderByClause(orderBy);

            return queryHolder;
        }
        /**
         * With a where clause, keeps only properties whose connection id is returned by
         * buildSelectId(where), the same filter that selects the connections. With null, returns
         * the session-wide base query unchanged.
         */
        public QueryHolder getAllPropsQuery(WhereClause where)
        {
            QueryHolder queryHolder = getAllPropsQuery();
            SelectQuery select = queryHolder.getSelect();
           
            if(where != null)
            {
                DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP_cols cols = null;

                Condition inFunc = new In(cols.MTMP_CONNECTION_ID,  buildSelectId(where));
                select.addCondition(inFunc);
            }
            return queryHolder;
        }

        /**
         * Limits the base query to the connection ids in the given vector through an IN condition.
         */
        public QueryHolder getAllPropsQuery(Vector ids)
        {
            QueryHolder queryHolder = getAllPropsQuery();
            SelectQuery select = queryHolder.getSelect();

            In inFunc = new In("MTMP_CONNECTION_ID", ids);
            select.addCondition(inFunc);
            return queryHolder;
        }


        /*********
         * build query for retrieving connection Ids by agent (through target entity).
         **************************************/
        public SelectQuery filterIdsByAgent(int agentId)
        {
            SelectQuery query = DatabaseQueryFactory.createSelect(_dbCtx.getDbType());

            DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols cols = null;
            query.addField(cols.DM_CONNECTION_ID);

            Target target = new Target(_parentEntity);
            SelectQuery targetsQuery = target.Queries.filterIdsByAgent(agentId);
                
            Condition inFunc = new In(cols.TARGET_ID, targetsQuery);
            query.where().add(inFunc);
            query.addCondition(cols.SESSION_ID, Condition.EQ, _sessionId);
            return query;
        }

        /**
         * Template that finds a connection id by the same six named parameters that
         * buildInsertConnTemplate writes. A caller can bind both with values under the same names.
         */
        public SelectQuery buildSelectIdTemplate()
        {
            SelectQuery query = DatabaseQueryFactory.createSelect(_dbCtx.getDbType());

            String tableName = "SM_MAP_TARGET_MON";
            DBScheme.Prof.SM_MAP_TARGET_MON_cols cols = null;
            query.addTable(tableName);
            query.addField("MTM_CONNECTION_ID");

            WhereClause where =  query.where();
            where.add(new ConditionImpl(new Field("TARGET_ID"), Condition.EQ, new BoundParameter("TARGET_ID")));
            where.add(new ConditionImpl(new Field("MONITOR_ID"), Condition.EQ, new BoundParameter("MONITOR_ID")));
            where.add(new ConditionImpl(new Field("MTM_CONNECTION_NAME"), Condition.EQ, new BoundParameter("MTM_CONNECTION_NAME")));
            where.add(new ConditionImpl(new Field("MTM_CONNECTION_DESC"), Condition.EQ, new BoundParameter("MTM_CONNECTION_DESC")));
            where.add(new ConditionImpl(new Field("ACTIVE"), Condition.EQ, new BoundParameter("ACTIVE")));
            where.add(new ConditionImpl(new Field("SESSION_ID"), Condition.EQ, new BoundParameter("SESSION_ID")));
            return query;
        }

        /**
         * Insert template for a connection row. Every value is a named bound parameter, so nothing
         * is fixed until execution.
         */
        public InsertQuery buildInsertConnTemplate()
        {
            InsertQuery query = DatabaseQueryFactory.createInsert(_dbCtx.getDbType());

            String tableName = "SM_MAP_TARGET_MON";
            DBScheme.Prof.SM_MAP_TARGET_MON_cols cols = null;
            query.setTable(new Table(tableName));
            query.addFieldValue("TARGET_ID", new BoundParameter("TARGET_ID"));
            query.addFieldValue("MONITOR_ID", new BoundParameter("MONITOR_ID"));
            query.addFieldValue("MTM_CONNECTION_NAME", new BoundParameter("MTM_CONNECTION_NAME"));
            query.addFieldValue("MTM_CONNECTION_DESC", new BoundParameter("MTM_CONNECTION_DESC"));
            query.addFieldValue("ACTIVE", new BoundParameter("ACTIVE"));
            query.addFieldValue("SESSION_ID", new BoundParameter("SESSION_ID"));
            return query;
        }

        /**
         * Builds the insert or update statement for one property row; all five columns bind by
         * name. For an update, the WHERE clause reuses MTMP_PROP_NAME, MTMP_CONNECTION_ID and
         * SESSION_ID, so the row is matched on the same values that the SET writes back.
         */
        public DatabaseQuery buildInsertUpdatePropTemplate(boolean isNewRecord)
        {
            DatabaseQuery query = null;
            String tableName = "SM_MAP_TARGET_MON_PROP";
            if(isNewRecord)
            {
                query = DatabaseQueryFactory.createInsert(_dbCtx.getDbType(), tableName);
            }
            else
            {
                query = DatabaseQueryFactory.createUpdate(_dbCtx.getDbType(), tableName);
            }
            
            DBScheme.Prof.SM_MAP_TARGET_MON_PROP_cols propCols = null;
            DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP_cols cols = null;
            DBScheme.Prof.SM_MAP_TARGET_MON_PROP_cols colNames = null;
            ((Valuable)query).addFieldValue(cols.MTMP_PROP_NAME, new BoundParameter("MTMP_PROP_NAME"));
            ((Valuable)query).addFieldValue(cols.MTMP_PROP_VALUE, new BoundParameter("MTMP_PROP_VALUE"));
            ((Valuable)query).addFieldValue(cols.MTMP_PROP_DATATYPE_ID, new BoundParameter("MTMP_PROP_DATATYPE_ID"));
            ((Valuable)query).addFieldValue(cols.MTMP_CONNECTION_ID, new BoundParameter("MTMP_CONNECTION_ID"));
            ((Valuable)query).addFieldValue(cols.SESSION_ID, new BoundParameter("SESSION_ID"));
            
            if(isNewRecord == false)
            {
                ((UpdateQuery)query).addCondition(cols.MTMP_PROP_NAME, Condition.EQ, new BoundParameter("MTMP_PROP_NAME"));
                ((UpdateQuery)query).addCondition(cols.MTMP_CONNECTION_ID, Condition.EQ, new BoundParameter("MTMP_CONNECTION_ID"));
                ((UpdateQuery)query).addCondition(cols.SESSION_ID, Condition.EQ, new BoundParameter("SESSION_ID"));
            }
            return query;
        }

        /**
         * With null, deletes a single connection identified by MTM_CONNECTION_ID within
         * SESSION_ID. Otherwise the given clause alone decides which connection rows go.
         */
        public DeleteQuery buildDeleteTemplate(WhereClause where)
        {
            DeleteQuery deleteQuery = DatabaseQueryFactory.createDelete(_dbCtx.getDbType());
            DBScheme.ProfObj.SM_MAP_TARGET_MON_cols cols = null;
            DBScheme.Prof.SM_MAP_TARGET_MON_cols colNames = null;
            deleteQuery.setTable(DBScheme.ProfObj.SM_MAP_TARGET_MON);

            if(where != null)
                deleteQuery.setWhereClause(where);
            else
            {
                deleteQuery.addCondition(cols.MTM_CONNECTION_ID, Condition.EQ, new BoundParameter("MTM_CONNECTION_ID"));
                deleteQuery.addCondition(cols.SESSION_ID, Condition.EQ, new BoundParameter("SESSION_ID"));
            }

            return deleteQuery;
        }


        /**
         * A non-null where is written against the connection table, so it is wrapped: properties
         * are deleted when their connection id is among those the clause selects. With null, the
         * properties of one connection in the session are deleted.
         */
        public DeleteQuery buildDeletePropsTemplate(WhereClause where)
        {
            DeleteQuery deleteQuery = DatabaseQueryFactory.createDelete(_dbCtx.getDbType());
            DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP_cols cols = null;
            DBScheme.Prof.SM_MAP_TARGET_MON_PROP_cols colNames = null;
            deleteQuery.setTable(DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP);
            
            if(where != null)
            {
                Condition inFunc = new In(cols.MTMP_CONNECTION_ID, buildSelectId(where));
                deleteQuery.addCondition(inFunc);
            }
            else
            {
                deleteQuery.addCondition(cols.MTMP_CONNECTION_ID, Condition.EQ, new BoundParameter("MTMP_CONNECTION_ID"));
                deleteQuery.addCondition(cols.SESSION_ID, Condition.EQ, new BoundParameter("SESSION_ID"));
            }
            
            return deleteQuery;
        }

        /**
         * Starts from the one-connection delete and adds a name IN list. The result removes only
         * the listed properties of that connection in the session.
         */
        public DeleteQuery buildDeletePropsByNames(Vector nameList)
        {
            DeleteQuery delete = buildDeletePropsTemplate(null);

            Condition inFunc = new In(DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP_cols.MTMP_PROP_NAME, nameList);
            delete.addCondition(inFunc);
            return delete;
        }


        /**
         * Attaches the given where clause as it is. Its bound parameters therefore stay in the
         * order the clause declares them, which is the order callers must supply values in.
         */
        public SelectQuery buildSelectId(WhereClause where)
        {
            SelectQuery query = DatabaseQueryFactory.createSelect(_dbCtx.getDbType());

            String tableName = "SM_MAP_TARGET_MON";
            DBScheme.Prof.SM_MAP_TARGET_MON_cols cols = null;
            query.addField("MTM_CONNECTION_ID", tableName);

            query.setWhereClause(where);
            return query;
        }

        /**
         * Update template that carries only the WHERE clause (connection id and session).
         * buildQueryFromXML then adds SET columns just for the attributes present in the XML.
         */
        public UpdateQuery buildUpdateQuery()
        {
            UpdateQuery query = DatabaseQueryFactory.createUpdate(_dbCtx.getDbType());
            
            query.setTable(DBScheme.ProfObj.SM_MAP_TARGET_MON);
            DBScheme.ProfObj.SM_MAP_TARGET_MON_cols cols = null;
            DBScheme.Prof.SM_MAP_TARGET_MON_cols colNames = null;

            query.addCondition(cols.MTM_CONNECTION_ID, Condition.EQ, new BoundParameter("MTM_CONNECTION_ID"));
            query.addCondition(cols.SESSION_ID, Condition.EQ, new BoundParameter("SESSION_ID"));

            return query;
        }

        /**
         * Every QueryHolder built here receives this parent entity.
         */
        public QueriesBuilder(Entity parent)
        {
            _parentEntity = parent;
        }

        private Entity _parentEntity;
    }
    /////////////////////////// class XMLBuilder ///////////////////////////
    
    public static class XMLBuilder extends EntityXML
    {
        /**
         * Tag name of the element under which exported connections are nested.
         */
        public static final String CONNECTION_ROOT = "conns";
        public static final String CONNS_NAMES = "names";
        public static final String TARGET_CACHE_ID = "target_cid";
        private final AIMsConnection connection;

        /**
         * The log category is the runtime class name, which lets subclasses log under their own
         * names.
         */
        public XMLBuilder(AIMsConnection connection, Entity entity)
        {
            super(entity);
            this.connection = connection;
            setLogCategory(getClass().getName());
        }
        
        /**
         * For a version string that starts with "3", writes nothing. Otherwise it exports every
         * connection of the session, since -1 and null mean no parent filter.
         */
        public void getConfigurationXML(Element XMLRoot) throws SQLException
        {
            //in case we're on V3, this is not our call
            if (_topazVersion.startsWith("3"))
            {
                return;
            }
            //no parent has been given, bring all of the entitys of such type
            getConfigurationXMLByParent(XMLRoot, -1, null);
        }

        /**
         * Builds an optional parent filter and runs the connection and property queries with the
         * same parameters. It then maps both result sets into a DB2XML plan under a new "conns"
         * element and executes it. Both holders are recycled in the finally block whether the
         * build succeeds or fails.
         */
        public void getConfigurationXMLByParent(Element XMLRoot, int entityTypeId, Vector entityIdList) throws SQLException
        {

            if(_cat.isDebugEnabled())
                _cat.debug("starting function getConfigurationXML profileId = " + Integer.toString(_sessionId) + " entityType=" + entityTypeId + " parentIdlist=" + (entityIdList == null ? "null" : entityIdList.toString()));

            //when a parent list is given, restrict the connections and their props
            //to those parents; the parameters bind the session id of the where clause.
            WhereClauseImpl where = null;
            Vector params = null;
            // The filter applies only when a type is given and the list has entries. An empty list
            // or -1 leaves where and params null, and each query keeps its own session-only
            // condition.
            if (entityTypeId != -1 && entityIdList!=null && entityIdList.size() > 0)
            {
                where = (WhereClauseImpl) connection.whereByEntity(entityTypeId, entityIdList);
                // Two entries: a null first slot, then the session id for the SESSION_ID parameter
                // that whereByEntity appends after the target IN list.
                params = new Vector();
                params.add(null);
                params.add(new Integer(_sessionId));
            }

            QueryHolder connExecutor = connection.Queries.getAllConnsQuery(where);
            // The same where object feeds both queries. The property query embeds it in a subquery
            // through buildSelectId, so one parameter vector serves both.
            QueryHolder propExecutor = connection.Queries.getAllPropsQuery(where);
            
            // Both queries run before the plan is built, because buildAllExecutionPlan reads their
            // result sets.
            connExecutor.execute(params);
            propExecutor.execute(params);

            // buildAllExecutionPlan checks the property result set for null and adds no prop
            // elements in that case.
            ResultSet propRs = propExecutor.getAndStartResultSet();

            if (propRs == null)
            {
                propExecutor.recycle();
            }

            Element root = XMLHelper.addTagNode(XMLRoot, CONNECTION_ROOT);
            DB2XML db2XML = buildAllExecutionPlan(root, connExecutor, propExecutor);
			try 
            {
				// Any failure is logged and rethrown as an SQLException.
				db2XML.execute(_dbCtx);
            } 
            catch(Exception e) 
            {
                _cat.error("failed to build XML in getConfigurationXML.", e);
                throw toSQLException("failed to build XML in getConfigurationXML.", e);
            }
            finally
            {
                connExecutor.recycle();
                propExecutor.recycle();
            }
        }

        /**
         * Replaces this session's cache-id table with results, since reload is passed as true.
         */
        public void cacheResults(String updateSessionId, Hashtable results)
        {
            connection.Cache.cacheConnectionIdsByCacheId(updateSessionId, results, true);
        }

        /***********************
         * build the query to insert or update a connection record using the given XML attributes:
         * params: receives the values of the query's bound parameters.
         * XMLData: the attributes of the connection XML node.
         * bKeyParamsAreMust: flag indicating if all key parameters are mandatory (true for a new record).
         ************************/

        public DatabaseQuery buildQueryFromXML(String updateSessionId, Vector params, org.w3c.dom.Node XMLNode, 
            NamedNodeMap XMLData, String cacheIdStr, boolean bKeyParamsAreMust) throws NoSuchFieldException 
        {
            // Each optional column is added only when its attribute is present, and its value is
            // appended to params in the order its column is added. Example: an insert with
            // monitorid=5, name "x", no desc and no active appends targetId, 5, "x", 1 and then
            // the session id.
            DatabaseQuery query = null;

            // new record
            if(bKeyParamsAreMust)
            {
                query =  DatabaseQueryFactory.createInsert(_dbCtx.getDbType(), "SM_MAP_TARGET_MON");
            }
            else //else (update)
            {
                query = connection.Queries.buildUpdateQuery();
            }

            DBScheme.ProfObj.SM_MAP_TARGET_MON_cols cols = null;
            DBScheme.Prof.SM_MAP_TARGET_MON_cols colNames = null;
            
            // target id of the target containing this connection
            Integer targetId = null;
            // getTargetId throws NoSuchFieldException when it cannot supply the target; the catch
            // below decides whether that is fatal.
            try
            {
	            targetId = getTargetId(updateSessionId, XMLData);
            }
            catch(NoSuchFieldException ne)
    	    {
                //the target is not required when updating an existing record,
                //in that case the previous value remains. else - rethrow the exception.
                _cat.error("in buildQueryFromXML could not find targetId."+ne);
                // Only inserts rethrow. An update without a target leaves TARGET_ID out of the
                // SET.
                if(bKeyParamsAreMust)
                    throw ne;
    		}
        
            if(targetId != null)
            {
                ((Valuable)query).addFieldValue(cols.TARGET_ID, new BoundParameter("TARGET_ID"));
                params.add(targetId);
            }
            // Receives bKeyParamsAreMust, the same flag that chose insert above, so the key
            // attributes are requested with the insert/update distinction.
            Integer monitorId = XMLHelper.getIntegerAttr(XMLData, "monitorid", bKeyParamsAreMust);
            if(monitorId != null)
            {
                ((Valuable)query).addFieldValue(cols.MONITOR_ID, new BoundParameter("MONITOR_ID"));
                params.add(monitorId);
            }
            
            String name = XMLHelper.getStringAttr(XMLData, "name", bKeyParamsAreMust);
            if(name != null)
            {
                ((Valuable)query).addFieldValue(cols.MTM_CONNECTION_NAME, new BoundParameter("MTM_CONNECTION_NAME"));
                params.add(name);
            }

            String desc = XMLHelper.getStringAttr(XMLData, "desc", false);
            if(desc != null)
            {
                ((Valuable)query).addFieldValue(cols.MTM_CONNECTION_DESC, new BoundParameter("MTM_CONNECTION_DESC"));
                params.add(desc);
            }


            Integer active = XMLHelper.getIntegerAttr(XMLData, "active", false);
            if(active != null || bKeyParamsAreMust)//active is a mandatory field and should get default value if insert
            {
                ((Valuable)query).addFieldValue(cols.ACTIVE, new BoundParameter("ACTIVE"));
                //check for default value
                if (active == null)
                    active = new Integer(1);
                // For example, an insert without an active attribute stores 1, while an update
                // without one leaves the column untouched.
                params.add(active);
            }

           
           ((Valuable)query).addFieldValue(cols.SESSION_ID, new BoundParameter("SESSION_ID"));
           // SESSION_ID is the last value added, for inserts and updates alike.
           params.add(new Integer(_sessionId));

           return query;
        }


        /**
         * Delegates to removeConnection, which calls the inherited removeEntity.
         */
        public void removeFromXML(Integer entityId) throws SQLException
        {
            connection.removeConnection(entityId);
        }


        /**
         * Delegates to the outer connection's QueriesBuilder.
         */
        public QueryHolder getAllPropsQuery()
        {
            return connection.Queries.getAllPropsQuery();
        }

       /*******************************************************************************
        * returns the field on which the prop table is joined with its parent table
        */

        public com.melsaro.topaz.tmc.datastore.sql.Field getAllPropsQueryIDField()
        {
            // Delegates to QueriesBuilder; the column is the prop table's connection id.
            return connection.Queries.getAllPropsQueryIDField();
        }


       /*******************************************************************************
        * returns the query for deleting the connection properties with the given names
        */

        public DeleteQuery buildDeletePropsByNames(Vector nameList)
        {
            // Delegates to QueriesBuilder, which limits the delete to one connection in the
            // session.
            return connection.Queries.buildDeletePropsByNames(nameList);
        }

        /****************************************************************************
        * returns the insert (new record) or update query for a connection property.
        *
        * the returned query will include columns by the names :
        * MTMP_PROP_NAME, MTMP_PROP_VALUE, MTMP_PROP_DATATYPE_ID, MTMP_CONNECTION_ID, SESSION_ID
        *
        * the params at the query will be bounded params with the above names
        */

        public DatabaseQuery buildInsertUpdatePropTemplate(boolean isNewRecord)
        {
            // Delegates to QueriesBuilder with the same isNewRecord choice.
            return connection.Queries.buildInsertUpdatePropTemplate(isNewRecord);
        }

        /**
         * No follow-up work after a connection update; returns false.
         */
        public boolean doPostUpdateAction(Object contextObj, Integer entityId, 
			org.w3c.dom.Node XMLData, QueryHolder queryHolder) throws SQLException
        {
			return false;
        }

        /**
         * No follow-up work after a connection insert; returns false.
         */
        public boolean doPostInsertAction(Object contextObj, Integer entityId, 
            org.w3c.dom.Node XMLData, QueryHolder queryHolder) throws SQLException
        {
            return false;
        }

        /**
         * No post-update context is kept, so this returns null.
         */
        public Object getPostUpdateContext(String updateSessionId)
        {
            return null;
        }

        /**
         * Keeps nothing and returns false.
         */
        public boolean setPostUpdateContext(String updateSessionId, Object obj)
        {
            return false;
        }

        /**
         * No post-insert context is kept, so this returns null.
         */
        public Object getPostInsertContext(String updateSessionId)
        {
            return null;
        }

        /**
         * Keeps nothing and returns false.
         */
        public boolean setPostInsertContext(String updateSessionId, Object obj)
        {
            return false;
        }


        /**
         * Nests target, then monitor, then conn elements keyed on their id columns. Each conn gets
         * internal_name from MTM_CONNECTION_NAME, name from MTM_CONNECTION_LOGICAL_NAME and desc
         * from MTM_CONNECTION_DESC. When a property result set exists, a props element with prop
         * children (type, name, val) is matched to each conn through MTMP_CONNECTION_ID.
         */
        private DB2XML buildAllExecutionPlan(Element root, QueryHolder connHolder, QueryHolder propsHolder)
        {

            DB2XML db2XML = new DB2XML(root);
            ResultSet connRs = connHolder.getResultSet();
            DBScheme.Prof.SM_MAP_TARGET_MON_cols cols = null;
            DBScheme.Prof.SM_MAP_TARGET_MON_PROP_cols propCols = null;
            DB2XMLItem targetItem = db2XML.addKey("target", connHolder.getIndex("TARGET_ID"), connRs);
            DB2XMLItem monitorItem = db2XML.addKey(targetItem, "monitor",connHolder.getIndex("MONITOR_ID"), connRs);
            DB2XMLItem connItem = db2XML.addKey(monitorItem, "conn", connHolder.getIndex("MTM_CONNECTION_ID"), connRs);
            db2XML.addAttribute(connItem, "internal_name", connHolder.getIndex("MTM_CONNECTION_NAME"), connRs);
            db2XML.addAttribute(connItem, "name", connHolder.getIndex("MTM_CONNECTION_LOGICAL_NAME"), connRs);
            db2XML.addAttribute(connItem, "desc", connHolder.getIndex("MTM_CONNECTION_DESC"), connRs);

            ResultSet propsRs = propsHolder.getResultSet();
            if (propsRs != null)
            {
                AttributeList propsAttrs = new AttributeList();
                propsAttrs.addAttr("type", propsHolder.getIndex("MTMP_PROP_DATATYPE_ID"));
                propsAttrs.addAttr("name", propsHolder.getIndex("MTMP_PROP_NAME"));
                propsAttrs.addAttr("val", propsHolder.getIndex("MTMP_PROP_VALUE"));

                db2XML.addProperties(connItem, "props", "prop", -1, propsHolder.getIndex("MTMP_CONNECTION_ID"), propsAttrs, propsRs);
            }

            return db2XML;
        }
    }


    public Hashtable insert(String updateSessionId, Element root)
    {
        // Hands the whole element tree to the XML builder's inherited insertFromXML and returns
        // its result table.
        return XML.insertFromXML(updateSessionId, root);
    }

    /**
     * Collects the distinct connection names for the given targets, in alphabetical order. The
     * holder is recycled in the finally block, and a failed query propagates its SQLException
     * unchanged.
     */
    public Vector getNamesByTargetIds(Vector targetIds) throws SQLException
    {
        QueryHolder connExecutor = Queries.getConnsByTargetIdsQuery(targetIds);
        Vector names = new Vector();

        try {
            ResultSet rs = connExecutor.execute();
            while (rs.next())
            {
                names.add(rs.getString("MTM_CONNECTION_NAME")); 
            }
        } catch (SQLException se)
        {
            throw se;
        } finally {
            connExecutor.recycle();
        }
        return names;
    }

    public boolean removeConnection(Integer entityId) throws SQLException
    {
        // Goes through the inherited removeEntity.
        return removeEntity(entityId);
    }

    //entity Id is the connection Id
    public boolean remove(Integer entityId, QueryHolder queryHolder) throws SQLException
    {
        // Measurements go first, with type AIM_CONNECTION standing for a connection remove, and
        // then the connection and its props.
        preRemoveByAction(entityId, EntitiesTBP.TypesEnum.AIM_CONNECTION, queryHolder);
        // Both templates get null, so they delete by connection id and session id bound
        // parameters. Those values come from getDeleteByIdParams.
        DeleteQuery deleteQuery = Queries.buildDeleteTemplate(null);
        DeleteQuery deletePropsQuery = Queries.buildDeletePropsTemplate(null);
        Vector params = getDeleteByIdParams(entityId);
        try {
            queryHolder.removeEntity(deleteQuery, deletePropsQuery, params);
        } finally {
            // Templates are recycled even when removeEntity throws.
            deleteQuery.recycle();
            deletePropsQuery.recycle();
        }

        // Reaching this line means no exception was thrown, so success is reported.
        return true;
    }

    /**
     * removes the connections (and their props) belonging to the given parent entity;
     * only target parents (type AIM_TARGET) are handled.
     */
    public boolean removeBy(Integer entityId, int entityTypeId, QueryHolder queryHolder) throws SQLException
    {
        // Only type AIM_TARGET is handled; any other type does nothing and still returns true.
        switch (entityTypeId)
        {
            // Only the target case deletes anything. Other types fall through to return true.
            case EntitiesTBP.TypesEnum.AIM_TARGET:
                {
                    preRemoveByAction(entityId, entityTypeId, queryHolder);
                    // Each query receives its own where object from whereByEntity, which binds
                    // TARGET_ID and then SESSION_ID. The property delete wraps its copy in a
                    // connection-id subquery.
                    DeleteQuery deleteQuery = Queries.buildDeleteTemplate(whereByEntity(entityTypeId));
                    DeleteQuery deletePropsQuery = Queries.buildDeletePropsTemplate(whereByEntity(entityTypeId));
                    Vector params = getDeleteByIdParams(entityId);
                    try {
                        queryHolder.removeEntity(deleteQuery, deletePropsQuery, params);
                    } finally {
                        deleteQuery.recycle();
                        deletePropsQuery.recycle();
                    }

                    break;
                }
        }

        return true;
    }

    /**
     * removes the measurements belonging to the entity before the entity itself is removed
     */

    public boolean preRemoveByAction(Integer entityId, int entityTypeId, QueryHolder queryHolder) throws SQLException
    {
        // Measurements are removed with this connection as their parent entity.
        Measurement meas = new Measurement(this);
        return meas.removeBy(entityId, entityTypeId, queryHolder);
    }

    //where clauses that filter by the parent entity
    public WhereClause whereByEntity(int entityTypeId)
    {
        // Binds TARGET_ID and then SESSION_ID for a target parent. For any other type, only the
        // SESSION_ID condition remains.
        WhereClauseImpl where = new WhereClauseImpl();
        DBScheme.ProfObj.SM_MAP_TARGET_MON_cols cols = null;

        // Type AIM_TARGET adds the TARGET_ID binding before SESSION_ID, so the parameters are bound
        // in that order.
        switch (entityTypeId)
        {
            case EntitiesTBP.TypesEnum.AIM_TARGET:
                where.add(new ConditionImpl(cols.TARGET_ID, Condition.EQ, new BoundParameter("TARGET_ID")));
                break;

        }
        where.add(new ConditionImpl(cols.SESSION_ID, Condition.EQ, new BoundParameter("SESSION_ID")));
        return where;
    }


    /**
     * The IN condition carries the ids themselves, so SESSION_ID is the only bound parameter left.
     * For types other than a target, the clause filters by session alone.
     */
    public WhereClause whereByEntity(int entityTypeId, Vector entityIdList)
    {
        WhereClauseImpl where = new WhereClauseImpl();
        Condition inFunc;
        DBScheme.ProfObj.SM_MAP_TARGET_MON_cols cols = null;

        switch (entityTypeId)
        {
            case EntitiesTBP.TypesEnum.AIM_TARGET:
                inFunc = new In(cols.TARGET_ID, entityIdList);
                where.add(inFunc);
                break;

            default:
                break;
        }

        where.add(new ConditionImpl(cols.SESSION_ID, Condition.EQ, new BoundParameter("SESSION_ID")));
        return where;
    }
    
    /**
     * Creates a profile through ProfileFactory.create(0) and releases it in the finally block. It
     * then builds a connection only to reach its Cache. A failed create surfaces as
     * AIMsIllegalProfileException carrying the original message.
     */
    public static void clearUpdateCache(String updateSessionId)
    throws AIMsIllegalProfileException
    {
        ProfileTBP profile = null;
        try
        {
            profile = ProfileFactory.create(0);
        }
        catch(Exception e)
        {
            throw new AIMsIllegalProfileException(e.getMessage());
        }
        finally
        {
            BizProcessUtils.removeEJBObject( profile );
        }

        // The version string passed here does not start with "3".
        AIMsConnection conn = new AIMsConnection(profile, "4.0.0.0");
        conn.Cache.clearUpdateCache(updateSessionId);        
    }

    public AIMsConnection(Entity parent)
    {
        super(parent);
    }
    
    public AIMsConnection(ProfileTBP profile, String topazVersion) throws AIMsIllegalProfileException
    {
        super(profile, topazVersion);
    }

    /**
     * These fields initialise after the superclass constructor, in declaration order, and each
     * helper is given this instance.
     */
    public QueriesBuilder Queries = new QueriesBuilder(this);
    public XMLBuilder XML = new XMLBuilder(this,this);
    public CacheHolder Cache = new CacheHolder(this,this);

}
