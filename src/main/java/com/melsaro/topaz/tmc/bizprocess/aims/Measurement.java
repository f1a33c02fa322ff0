/*
 * Stores measurement definitions and their properties in the SM_DEF_MEASUREMENT and
 * SM_DEF_MEASUREMENT_PROP tables, reads them back as XML trees, and removes them together with
 * dependent threshold, schedule and category rows. QueriesBuilder builds the SQL: SELECT queries
 * wrapped in QueryHolder objects, and DELETE, INSERT and UPDATE templates that use named bound
 * parameters. XMLBuilder plugs measurement-specific query building and post-insert/update hooks
 * into its EntityXML base, and renders query results through DB2XML plans. CacheHolder keeps
 * lookup tables in ObjectUniCache under Measurement.class plus a key name and an update session
 * ID. Threshold IDs gathered during an XML update pass through that cache for later lookup. Most
 * queries are limited to the entity's session ID, and version strings starting with "3" switch to
 * an older XML layout.
 */
package com.melsaro.topaz.tmc.bizprocess.aims;

import com.melsaro.topaz.tmc.bizprocess.entities.EntitiesTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.OrderByClause;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.Valuable;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.util.ObjectUniCache;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * QueriesBuilder is an inner class, so the _sessionId, _topazVersion and _dbCtx it reads belong to
 * this Measurement; XMLBuilder and CacheHolder are static and are handed this instance explicitly.
 */
public class Measurement extends Entity
{
	public QueriesBuilder Queries = new QueriesBuilder(this);
	/**
	 * The same Measurement is passed twice: once as the object whose Queries and Cache the builder
	 * calls, and once as the EntityXML parent.
	 */
	public XMLBuilder XML = new XMLBuilder(this, this);
	public CacheHolder Cache = new CacheHolder(this, this);

	/**
	 * Only getNameByTargetsQuery tests this value; any requestType other than 1, including
	 * CATEGORY_NAME_REQUEST_TYPE, selects category names.
	 */
	public final static int MEAS_NAME_REQUEST_TYPE = 1;
	public final static int CATEGORY_NAME_REQUEST_TYPE = 2;
	
	public Measurement(Entity parent)
	{
		super(parent);
	}
	
	/**
	 * Profile and version go straight to Entity, which is where any AIMsIllegalProfileException
	 * comes from.
	 */
	public Measurement(ProfileTBP profile, String topazVersion)
		throws AIMsIllegalProfileException
	{
		super(profile, topazVersion);
	}
	
	//Insert all the XML measurement tree to DB 
	public Hashtable insert(String updateSessionId, Element root)
	{
		// Delegates to the insertFromXML that XMLBuilder inherits from EntityXML, and returns its
		// Hashtable unchanged.
		return XML.insertFromXML(updateSessionId, root);
	}
	
	/**
	 * Returns a "meass" element with one "meas" child per distinct name row. Example: targetIds
	 * [5, 7] first adds rows whose TARGET_ID is in (5, 7), labelled "infilter", then runs the
	 * query again with the IN condition flipped, labelled "notInfilter". Both passes are sorted by
	 * the selected name.
	 */
	public Element getNamesByTargetIds(Vector targetIds, int requestType)
		throws SQLException
	{	
		// true is passed to In.setPositive, selecting the rows whose target is in the list.
		QueryHolder measExecutor = Queries.getNameByTargetsQuery(targetIds, requestType, true);
		Document document = XMLUtil.newXMLDocument();
		Element root = XMLUtil.create_element(document, "meass");

		try {
			ResultSet rs = measExecutor.execute();
			// With no or an empty target list, every row is labelled "notInfilter"; otherwise the first pass
			// gives in-filter rows and a second query below adds the rest.
			boolean bFiltered = (targetIds != null) && (targetIds.size() > 0);
			ResultSetUtil.resultSet2XmlAttribsNormalized(rs, root, (bFiltered ? "infilter" : "notInfilter"), "meas", null, _cat);
			if (bFiltered) {
				// The first holder is recycled before the variable is reassigned, because the
				// finally block only reaches whichever holder the variable points to at that time.
				measExecutor.recycle();
			
				measExecutor =  Queries.getNameByTargetsQuery(targetIds, requestType, false);
				rs = measExecutor.execute();
			
				ResultSetUtil.resultSet2XmlAttribsNormalized(rs, root, "notInfilter", "meas", null, _cat);
			}
		}
		catch (SQLException se) {
			// The exception reaches the caller unchanged, after the finally block has released the
			// current holder.
			throw se;
		}
		finally {
			measExecutor.recycle();
		}
	
		return root;
	}
	
	/**
	 * XMLBuilder.removeFromXML goes through here; the result is whatever Entity.removeEntity
	 * reports.
	 */
	public boolean removeMeasurement(Integer entityId)
		throws SQLException
	{
		boolean stat = this.removeEntity(entityId);
		return stat;
	}
	
	/**
	 * Deletes one measurement by ID within the caller's QueryHolder. It returns true whenever no
	 * SQLException is thrown. The caller owns queryHolder and must commit and recycle it.
	 */
	public boolean remove(Integer entityId, QueryHolder queryHolder)
		throws SQLException
	{
		// Thresholds are removed first, under the same holder, before the measurement rows that
		// own them; type AIM_MEASUREMENT is passed as the entity type.
		preRemoveByAction(entityId, EntitiesTBP.TypesEnum.AIM_MEASUREMENT, queryHolder);
		
		// A null WHERE gives the default templates: MEASUREMENT_ID plus SESSION_ID for the
		// measurement row, and DMP_MEASUREMENT_ID plus SESSION_ID for its properties. Both are
		// bound from the same params vector.
		DeleteQuery deleteQuery = Queries.buildDeleteTemplate(null);
		DeleteQuery deletePropsQuery = Queries.buildDeletePropsTemplate(null);
		Vector params = getDeleteByIdParams(entityId);	
		try {
			queryHolder.removeEntity(deleteQuery, deletePropsQuery, params);
			// Because queryHolder is not null here, postRemoveAction prunes unused schedules and
			// categories inside the caller's transaction instead of opening its own.
			postRemoveAction(queryHolder);
		}
		finally {
			// Templates are recycled even if the delete throws; the shared queryHolder is left for
			// the caller.
			deleteQuery.recycle();
			deletePropsQuery.recycle();
		}
	
		return true;
	}
	
	/**
	 * Deletes every measurement of a target or connection parent within the caller's transaction.
	 * Unlike remove, it does not prune schedules or categories afterwards.
	 */
	public boolean removeBy(Integer entityId, int entityTypeId, QueryHolder queryHolder)
		throws SQLException
	{
		// Only target (AIM_TARGET) and connection (AIM_CONNECTION) parents are handled; other types
		// remove nothing and still return true.
		switch (entityTypeId) {
			case EntitiesTBP.TypesEnum.AIM_TARGET:
			case EntitiesTBP.TypesEnum.AIM_CONNECTION:
			{
				// Thresholds are removed by parent type and ID, so those of all the parent's
				// measurements go before the measurement rows themselves.
				preRemoveByAction(entityId, entityTypeId, queryHolder);
				
				// Each template gets its own WHERE clause from the static builder, with bound
				// parameters for the parent ID and then SESSION_ID.
				DeleteQuery deleteQuery = Queries.buildDeleteTemplate(whereByEntity(entityTypeId));
				// The properties template wraps its clause in a subquery that selects
				// MEASUREMENT_ID from SM_DEF_MEASUREMENT, so it can only match while those
				// measurement rows still exist.
				DeleteQuery deletePropsQuery = Queries.buildDeletePropsTemplate(whereByEntity(entityTypeId));
				Vector params = getDeleteByIdParams(entityId);	
				try {
					queryHolder.removeEntity(deleteQuery, deletePropsQuery, params);
				}
				finally {
					deleteQuery.recycle();
					deletePropsQuery.recycle();
				}
			}
			break;
		}
	
		return true;
	}
	
	/**
	 * A new Threshold is created per call, with this measurement as its parent entity. The method
	 * always returns true; failures come only as SQLException.
	 */
	public boolean preRemoveByAction(Integer entityId, int entityTypeId, QueryHolder queryHolder)
		throws SQLException
	{
		Threshold thresh = new Threshold(this);
		thresh.removeBy(entityId, entityTypeId, queryHolder);
		
		return true;
	}
	
	/**
	 * With a null holder, this method opens its own transaction, commits it and recycles the
	 * holder. With a holder from the caller, it leaves commit and release to the caller. It always
	 * returns true.
	 */
	public boolean postRemoveAction(QueryHolder queryHolder)
	{
		boolean bReleaseQuery = false;
		if (queryHolder == null) {
			bReleaseQuery = true;
			queryHolder = new QueryHolder(this);	
			queryHolder.startTransaction();
		}
		
		// Schedules are pruned before categories, both through the same holder.
		Schedule sched = new Schedule(this);
		sched.removeUnUsedScheds(queryHolder);
		
		AIMsCategory category = new AIMsCategory(this);
		category.removeUnUsedCategories(queryHolder);
		
		if (bReleaseQuery) {
			queryHolder.commitTransaction();
			queryHolder.recycle();
		}
		
		return true;
	}
	
	// Build WHERE clause for measurement of target or connection entity
	public static WhereClause whereByEntity(int entityTypeId)
	{
		WhereClauseImpl whereMeas = new WhereClauseImpl();
		switch (entityTypeId) {
			case EntitiesTBP.TypesEnum.AIM_TARGET:
				// Condition.EQ with bound parameters, so params must give the parent ID before
				// SESSION_ID.
				whereMeas.add(new ConditionImpl(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.TARGET_ID, Condition.EQ, new BoundParameter("TARGET_ID")));
				break;
			case EntitiesTBP.TypesEnum.AIM_CONNECTION:
				whereMeas.add(new ConditionImpl(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.DM_CONNECTION_ID, Condition.EQ, new BoundParameter("DM_CONNECTION_ID")));
				break;
		}
	
		// For any other entity type this is the clause's only condition.
		whereMeas.add(new ConditionImpl(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, new BoundParameter("SESSION_ID")));
		return whereMeas;
	}
	
	/**
	Adds to a WHERE clause the conditions for measurement of target or connection entities.
	The WHERE clause constructed by this method could be used for SELECT or DELETE queries.
	
	@param	where	WHERE clause to add the conditions to
	@param	entityTypeId	Type of entity, either target or connection
	@param	entityIdList	list of the target or connection IDs
	@return	The constructed WHERE clause
	*/
	public WhereClause whereByEntity(WhereClause where, int entityTypeId, Vector entityIdList)
	{
		// The ID list is put into an IN condition directly, so SESSION_ID is the only bound
		// parameter. For other entity types only the session condition is added.
		Condition inFunc = null;
	
		// Set the WHERE clause according to the type of entity
		switch (entityTypeId) {
			case EntitiesTBP.TypesEnum.AIM_TARGET:
				inFunc = new In(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.TARGET_ID, entityIdList);
				where.add(inFunc);
				break;
			case EntitiesTBP.TypesEnum.AIM_CONNECTION:
				inFunc = new In(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.DM_CONNECTION_ID, entityIdList);
				where.add(inFunc);
				break;
		}
	
		where.add(new ConditionImpl(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, new BoundParameter("SESSION_ID")));
		return where;
	}
	
	/**
	 * Same as the method above, but starts from a fresh clause. XMLBuilder uses it to get a clause
	 * for the properties query that is separate from the one added to the measurement SELECT.
	 */
	public WhereClauseImpl whereByEntity(int entityTypeId, Vector entityIdList)
	{
		WhereClauseImpl whereMeas = new WhereClauseImpl();
		whereByEntity(whereMeas, entityTypeId, entityIdList);
		return whereMeas;
	}
	
	/**
	 * Each method builds new query objects per call. Every returned QueryHolder belongs to the
	 * caller, who must recycle it.
	 */
	public class QueriesBuilder
	{
		/**
		 * Passed as the parent to every QueryHolder and Target this builder creates.
		 */
		private Entity _parentEntity;
		
		public QueriesBuilder(Entity parent)
		{
			_parentEntity = parent;
		}
		/**
		 * Selects the measurements of the session, each with its category name through an inner
		 * join condition and its threshold ID through a left outer join. Rows are sorted by
		 * target, monitor, connection and then measurement. That is the nesting order the DB2XML
		 * plans in XMLBuilder use for their keys.
		 */
		public QueryHolder getAllMeasQuery()
		{
			QueryHolder queryHolder = new QueryHolder(_parentEntity);
	
			SelectQuery query = queryHolder.getSelect();
			
			String tableName = "SM_DEF_MEASUREMENT";
			DBScheme.Prof.SM_DEF_MEASUREMENT_cols cols = null;
	
			Field measId = queryHolder.addField("MEASUREMENT_ID", tableName);
			Field targetId = queryHolder.addField("TARGET_ID", tableName);
			Field monitorId = queryHolder.addField("MONITOR_ID", tableName);
			Field connId = queryHolder.addField("DM_CONNECTION_ID", tableName);
			queryHolder.addField("MSNAME", tableName);
			queryHolder.addField("USER_REMARK", tableName);
			Field schedId = queryHolder.addField("SCHED_ID", tableName);
			Field measCatId = queryHolder.addField("CATEGORY_ID", tableName);
			// THRESHOLD_ID comes through the LEFT OUTER JOIN below, so a measurement without a
			// threshold still yields a row, with a null in this column.
			queryHolder.addField("THRESHOLD_ID", "SM_DEF_THRESHOLD");
	
			String catTableName = "SM_DEF_CATEGORY";
			DBScheme.Prof.SM_DEF_CATEGORY_cols catCols = null;
			queryHolder.addField("CATEGORY_NAME", catTableName);
			// This category ID field is not added to the select list; it only supplies the
			// right-hand side of the category join condition.
			Field catId = new Field("CATEGORY_ID", new Table(catTableName), null);
			
			// Only in this mode are threshold values and the schedule interval selected. The
			// schedule match is an inner join by condition, so a measurement without a schedule
			// row in this session is left out. buildAllExecutionPlanForTopaz3x reads INTERVAL_SEC,
			// and it runs under the same version test.
			if (_topazVersion.startsWith("3")) {
				queryHolder.addField("VAL1", "SM_DEF_THRESHOLD");
				queryHolder.addField("VAL1", "SM_DEF_THRESHOLD");
				queryHolder.addField("VAL2", "SM_DEF_THRESHOLD");
	
				queryHolder.addField("INTERVAL_SEC", "SM_DEF_SCHED_SCHEM");
				Field schedSchedID = queryHolder.addField("SCHED_ID", "SM_DEF_SCHED_SCHEM");
				query.addCondition(schedId, Condition.EQ, schedSchedID);
				query.addCondition(DBScheme.ProfObj.SM_DEF_SCHED_SCHEM_cols.SESSION_ID, Condition.EQ, _sessionId);
			}
				
			// Rows with an ID of 0 are excluded through Condition.GE on MEASUREMENT_ID and
			// TARGET_ID.
			query.addCondition("MEASUREMENT_ID", tableName, Condition.GE, 0L);
			query.addCondition("TARGET_ID", tableName, Condition.GE, 0L);
			query.addCondition("SESSION_ID", tableName, Condition.EQ, _sessionId);
			// An inner match on category, so a measurement whose CATEGORY_ID has no
			// SM_DEF_CATEGORY row is not returned.
			query.addCondition(measCatId, Condition.EQ, catId);
			
			Join join = new Join(DBScheme.ProfObj.SM_DEF_MEASUREMENT, DBScheme.ProfObj.SM_DEF_THRESHOLD,
				DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID, DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.DT_MEASUREMENT_ID,
				Join.LEFT_OUTER_JOIN);
			query.addJoin(join);
			
			query.orderBy().add(targetId);
			query.orderBy().add(monitorId);
			query.orderBy().add(connId);
			query.orderBy().add(measId);
			
			return queryHolder;
		}
		
		/**
		 * Feeds CacheHolder.cacheMeasurementsByIds. It carries monitor logical name and category
		 * name, with no threshold or schedule columns, which are the columns getIdMonitorCategory
		 * and getDescsByIds read back.
		 */
		public QueryHolder getMeasDataQuery()
		{
			QueryHolder queryHolder = new QueryHolder(_parentEntity);
	
			SelectQuery query = queryHolder.getSelect();
			
			String tableName = "SM_DEF_MEASUREMENT";
			DBScheme.Prof.SM_DEF_MEASUREMENT_cols cols = null;
			DBScheme.Prof.SM_DEF_MONITOR_cols moncols = null;
	
			Field measId = queryHolder.addField("MEASUREMENT_ID", tableName);
			Field targetId = queryHolder.addField("TARGET_ID", tableName);
			Field measMonitorId = queryHolder.addField("MONITOR_ID", tableName);			
			queryHolder.addField("MONITOR_LOGICAL_NAME", "SM_DEF_MONITOR");
			// Like catId below, this monitor field only serves the join condition and is not
			// selected.
			Field monId = new Field("MONITOR_ID", new Table("SM_DEF_MONITOR"), null);			
			Field connId = queryHolder.addField("DM_CONNECTION_ID", tableName);
			queryHolder.addField("MSNAME", tableName);
			queryHolder.addField("USER_REMARK", tableName);
			Field measCatId = queryHolder.addField("CATEGORY_ID", tableName);
	
			String catTableName = "SM_DEF_CATEGORY";
			DBScheme.Prof.SM_DEF_CATEGORY_cols catCols = null;
			queryHolder.addField("CATEGORY_NAME", catTableName);
			Field catId = new Field("CATEGORY_ID", new Table(catTableName), null);
				
			query.addCondition("MEASUREMENT_ID", tableName, Condition.GE, 0L);
			query.addCondition("TARGET_ID", tableName, Condition.GE, 0L);
			query.addCondition("SESSION_ID", tableName, Condition.EQ, _sessionId);
			query.addCondition(measCatId, Condition.EQ, catId);
			query.addCondition(measMonitorId, Condition.EQ, monId);
			
			query.orderBy().add(targetId);
			query.orderBy().add(measMonitorId);
			query.orderBy().add(connId);
			query.orderBy().add(measId);
			
			return queryHolder;
		}
	
		/**
		 * Selects property rows under the short aliases ID, PROPID, NAME, VAL and TYPE. Each row
		 * is joined to its measurement so the rows can be sorted in the same target, monitor,
		 * connection and measurement order as getAllMeasQuery.
		 */
		public QueryHolder getAllPropsQuery()
		{
			QueryHolder queryHolder = new QueryHolder(_parentEntity);
	
			SelectQuery query = queryHolder.getSelect();
			
			String propsTableName = "SM_DEF_MEASUREMENT_PROP";
			DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols cols = null;
			DBScheme.Prof.SM_DEF_MEASUREMENT_PROP_cols colNames = null;
		
			Field measId = queryHolder.addField("DMP_MEASUREMENT_ID", propsTableName, "ID");
			queryHolder.addField("DMP_DEF_MEAS_PROP_ID", propsTableName, "PROPID");
			queryHolder.addField("DMP_PROP_NAME", propsTableName, "NAME");
			queryHolder.addField("DMP_PROP_VALUE", propsTableName, "VAL");
			queryHolder.addField("DMP_PROP_DATATYPE_ID", propsTableName, "TYPE");
			query.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.SESSION_ID, Condition.EQ, _sessionId);
			
			// These measurement columns are needed only for the ORDER BY. The condition just after
			// them ties each property to its measurement row.
			Field targetId = query.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.TARGET_ID);
			Field monitorId = query.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MONITOR_ID);
			Field connId = query.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.DM_CONNECTION_ID);
			query.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.DMP_MEASUREMENT_ID, Condition.EQ, DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID);
	
			query.orderBy().add(targetId);
			query.orderBy().add(monitorId);
			query.orderBy().add(connId);
			query.orderBy().add(measId);
	    		
			return queryHolder;
		}
		
		/**
		 * Returns the property-table column that the ID alias above selects.
		 */
		public Field getAllPropsQueryIDField()
		{
			return DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.DMP_MEASUREMENT_ID;
		}
	
		/**
		 * Restricts properties to measurements whose target is among those that
		 * Target.Queries.filterIdsByAgent selects for agentId. The result is sorted monitor first,
		 * matching getMeasForTasks.
		 */
		public QueryHolder getAllPropsQueryForAgent(int agentId)
		{
			QueryHolder queryHolder = getAllPropsQuery();
			
			SelectQuery select = queryHolder.getSelect();
			SelectQuery measFilterQuery = filterIdsByAgent(agentId);
			Condition inFunc = new In(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.DMP_MEASUREMENT_ID, measFilterQuery);
			select.where().add(inFunc);
				
			// Add order by
			OrderByClause orderBy = new OrderByClause();
			orderBy.add(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MONITOR_ID);
			orderBy.add(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.TARGET_ID);
			orderBy.add(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.DM_CONNECTION_ID);
			orderBy.add(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID);
			select.setOrderByClause(orderBy);
	
			return queryHolder;
		}
		
		/**
		 * A null where returns every property of the session. Otherwise properties are limited to
		 * the measurement IDs that buildSelectId(where) selects, so the clause's bound parameters
		 * also have to be supplied when this query runs.
		 */
		public QueryHolder getAllPropsQuery(WhereClause where)
		{
			QueryHolder queryHolder = getAllPropsQuery();
			
			SelectQuery select = queryHolder.getSelect();
			
			if (where != null) {
				 DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols cols = null;
				 Condition inFunc = new In(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID, Measurement.this.Queries.buildSelectId(where));
				 select.addCondition(inFunc);
			}
			
			return queryHolder;
		}
		
		/**
		 * The IN condition names the column without a table prefix and lists the IDs literally.
		 */
		public QueryHolder getAllPropsQuery(Vector ids)
		{
			QueryHolder queryHolder = getAllPropsQuery();
			
			SelectQuery select = queryHolder.getSelect();
			In inFunc = new In("DMP_MEASUREMENT_ID", ids); 
			select.addCondition(inFunc);
			
			return queryHolder;
		}
		
		/**
		 * Selects distinct names, each with the monitor logical name and the connection logical
		 * name aliased MONITOR_INSTANCE_NAME. Monitor and connection rows are matched on ID and
		 * session.
		 */
		public QueryHolder getNameByTargetsQuery(Vector targetIds, int requestType, boolean filter)
		{
			QueryHolder queryHolder = new QueryHolder(_parentEntity);
	
			SelectQuery query = queryHolder.getSelect();
			query.setDistinct(true);
			
			String tableName = "SM_DEF_MEASUREMENT";
			DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols cols = null;
			DBScheme.Prof.SM_DEF_MEASUREMENT_cols colNames = null;
			Field measName = null;
	
			if (requestType == MEAS_NAME_REQUEST_TYPE) {
				measName = query.addField("MSNAME", tableName);
			}
			else {
				// Category names need the category table joined on both CATEGORY_ID and
				// SESSION_ID.
				measName = query.addField("CATEGORY_NAME", "SM_DEF_CATEGORY");
				query.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.CATEGORY_ID, Condition.EQ, DBScheme.ProfObj.SM_DEF_CATEGORY_cols.CATEGORY_ID);
				query.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, DBScheme.ProfObj.SM_DEF_CATEGORY_cols.SESSION_ID);
			}
			query.addField("MONITOR_LOGICAL_NAME", "SM_DEF_MONITOR");
	
			query.addField("MTM_CONNECTION_LOGICAL_NAME", "SM_MAP_TARGET_MON",
				"MONITOR_INSTANCE_NAME");
			query.addCondition(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID, Condition.EQ, DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID);
			query.addCondition(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID, Condition.EQ, DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.DM_CONNECTION_ID);
	
			query.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MONITOR_ID, Condition.EQ, DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_ID);
			query.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, DBScheme.ProfObj.SM_DEF_MONITOR_cols.SESSION_ID);
	
			query.addCondition("MEASUREMENT_ID", tableName, Condition.GE, 0L);
			query.addCondition("TARGET_ID", tableName, Condition.GE, 0L);
			query.addCondition("SESSION_ID", tableName, Condition.EQ, _sessionId);
	
			// A null or empty list adds no IN condition, so filter has no effect. That is why
			// getNamesByTargetIds runs only one pass in that case.
			if ((targetIds != null) && (targetIds.size() > 0)) {
				String filterFieldName = tableName + "." + "TARGET_ID";
				Condition inFunc = new In(filterFieldName, targetIds);
				// getNamesByTargetIds passes true for its "infilter" pass and false for its
				// "notInfilter" pass.
				inFunc.setPositive(filter);
				query.where().add(inFunc);
			}
	    		
			// Sorted by whichever name column requestType chose.
			query.orderBy().add(measName);
	
			return queryHolder;
		}
	
		/**
		 * Selects the session's measurements for an agent's targets, with monitor name, target
		 * host name, connection name, schedule interval and threshold values. Monitor, target,
		 * connection and schedule are inner matches, so a measurement missing any of them is
		 * omitted. Only thresholds are outer-joined.
		 */
		public QueryHolder getMeasForTasks(int agentId)
		{
			QueryHolder queryHolder = new QueryHolder(_parentEntity);
	
			SelectQuery query = queryHolder.getSelect();
			
			String tableName = "SM_DEF_MEASUREMENT";
			DBScheme.Prof.SM_DEF_MEASUREMENT_cols cols = null;
			DBScheme.Prof.SM_DEF_TARGET_cols targetCols = null;
			DBScheme.Prof.SM_DEF_MONITOR_cols monCols = null;
			DBScheme.Prof.SM_DEF_SCHED_SCHEM_cols schedCols = null;
			DBScheme.Prof.SM_MAP_TARGET_MON_cols connCols = null;
	
			queryHolder.addField("SESSION_ID", tableName);
			Field measId = queryHolder.addField("MEASUREMENT_ID", tableName);
			Field targetId = queryHolder.addField("TARGET_ID", tableName);
			Field monitorId = queryHolder.addField("MONITOR_ID", tableName);
			Field connId = queryHolder.addField("DM_CONNECTION_ID", tableName);
			queryHolder.addField("INTERVAL_SEC", "SM_DEF_SCHED_SCHEM");
			queryHolder.addField("CATEGORY_ID", tableName);
			queryHolder.addField("MSNAME", tableName);
			queryHolder.addField("MONITOR_NAME", "SM_DEF_MONITOR");
			queryHolder.addField("TARGET_HOST_NAME", "SM_DEF_TARGET");
			queryHolder.addField("MTM_CONNECTION_NAME", "SM_MAP_TARGET_MON");
		    Field schedId = queryHolder.addField("SCHED_ID", tableName);
			queryHolder.addField("VAL1", "SM_DEF_THRESHOLD");
			queryHolder.addField("VAL2", "SM_DEF_THRESHOLD");
	
			query.addCondition("MEASUREMENT_ID", tableName, Condition.GE, 0L);
			query.addCondition("TARGET_ID", tableName, Condition.GE, 0L);
			query.addCondition("SESSION_ID", tableName, Condition.EQ, _sessionId);
	
			query.addCondition(monitorId, Condition.EQ, new Field("MONITOR_ID", new Table("SM_DEF_MONITOR")));
			query.addCondition(targetId, Condition.EQ, new Field("TARGET_ID", new Table("SM_DEF_TARGET")));
			query.addCondition(connId, Condition.EQ, new Field("MTM_CONNECTION_ID", new Table("SM_MAP_TARGET_MON")));
			query.addCondition(schedId, Condition.EQ, new Field("SCHED_ID", new Table("SM_DEF_SCHED_SCHEM")));
	
			// The session constraint on the join keeps threshold rows of other sessions from
			// attaching, while a measurement with no threshold still appears.
			Join thresholdsOuterJoin = new Join(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID, DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.DT_MEASUREMENT_ID, Join.LEFT_OUTER_JOIN);
			thresholdsOuterJoin.addConstraint(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.SESSION_ID);
			query.addJoin(thresholdsOuterJoin);
	 
			// Each inner-joined table is pinned to the same session ID as the measurement rows.
			query.addCondition("SESSION_ID", "SM_DEF_MONITOR", Condition.EQ, _sessionId);
			query.addCondition("SESSION_ID", "SM_DEF_TARGET", Condition.EQ, _sessionId);
			query.addCondition("SESSION_ID", "SM_MAP_TARGET_MON", Condition.EQ, _sessionId);
			query.addCondition("SESSION_ID", "SM_DEF_SCHED_SCHEM", Condition.EQ, _sessionId);
	
			Target target = new Target(_parentEntity);
			SelectQuery targetsQuery = target.Queries.filterIdsByAgent(agentId);
			Condition inFunc = new In(targetId, targetsQuery);
			query.where().add(inFunc);
	
			query.orderBy().add(monitorId);
			query.orderBy().add(targetId);
			query.orderBy().add(connId);
			query.orderBy().add(measId);
	
			return queryHolder;
		}
	
		// Build select query which returns the measurement IDs for targets which are
		// accessble to given agent.
		public SelectQuery filterIdsByAgent(int agentId)
		{
			SelectQuery query = DatabaseQueryFactory.createSelect(_dbCtx.getDbType());
			DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols cols = null;
	
			query.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID);
			Target target = new Target(_parentEntity);
			SelectQuery targetsQuery = target.Queries.filterIdsByAgent(agentId);
			Condition inFunc = new In(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.TARGET_ID, targetsQuery);
			query.where().add(inFunc);
			query.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, _sessionId);
			return query;
		}
	
		/**
		 * Both variants bind the same five values: property name, value, datatype, measurement ID
		 * and session ID. An update adds three more bound conditions (property name, measurement
		 * ID and session), so it rewrites the row matched by those three.
		 */
		public DatabaseQuery buildInsertUpdatePropTemplate(boolean isNewRecord)
		{
			DatabaseQuery query = null;
			String tableName = "SM_DEF_MEASUREMENT_PROP";
			
			if (isNewRecord) {
				query = DatabaseQueryFactory.createInsert(_dbCtx.getDbType(), tableName);
			}
			else {
				query = DatabaseQueryFactory.createUpdate(_dbCtx.getDbType(), tableName);
			}
			
			DBScheme.Prof.SM_MAP_TARGET_MON_PROP_cols propCols = null;
			DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols cols = null;
			DBScheme.Prof.SM_DEF_MEASUREMENT_PROP_cols colNames = null;	
			
			((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.DMP_PROP_NAME, new BoundParameter("DMP_PROP_NAME"));
			((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.DMP_PROP_VALUE, new BoundParameter("DMP_PROP_VALUE"));
			((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.DMP_PROP_DATATYPE_ID, new BoundParameter("DMP_PROP_DATATYPE_ID"));
			((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.DMP_MEASUREMENT_ID, new BoundParameter("DMP_MEASUREMENT_ID"));
			((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.SESSION_ID, new BoundParameter("SESSION_ID"));
				
			if (!isNewRecord) {
				((UpdateQuery)query).addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.DMP_PROP_NAME, Condition.EQ, new BoundParameter("DMP_PROP_NAME"));
				((UpdateQuery)query).addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.DMP_MEASUREMENT_ID, Condition.EQ, new BoundParameter("DMP_MEASUREMENT_ID"));
				((UpdateQuery)query).addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.SESSION_ID, Condition.EQ, new BoundParameter("SESSION_ID"));
			}
	
			return query;
		}
		
		/**
		 * A supplied clause replaces the default ID-plus-session conditions, and its own
		 * parameters then decide what is deleted.
		 */
		public DeleteQuery buildDeleteTemplate(WhereClause where)
		{
			DeleteQuery deleteQuery = DatabaseQueryFactory.createDelete(_dbCtx.getDbType());
	
			DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols cols = null;
			DBScheme.Prof.SM_DEF_MEASUREMENT_cols colNames = null;
			deleteQuery.setTable(DBScheme.ProfObj.SM_DEF_MEASUREMENT);
			if (where != null) {
				deleteQuery.setWhereClause(where);
			}
			else {
				deleteQuery.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID, Condition.EQ, new BoundParameter("MEASUREMENT_ID"));
				deleteQuery.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, new BoundParameter("SESSION_ID"));
			}
	
			return deleteQuery;
		}
	
		/**
		 * A supplied clause is not applied to the properties table directly. It filters an inner
		 * SELECT of measurement IDs, and properties with those IDs are deleted.
		 */
		public DeleteQuery buildDeletePropsTemplate(WhereClause where)
		{
			DeleteQuery deleteQuery = DatabaseQueryFactory.createDelete(_dbCtx.getDbType());
	
			DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols cols = null;
			DBScheme.Prof.SM_DEF_MEASUREMENT_PROP_cols colNames = null;
			deleteQuery.setTable(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP);
			if (where != null) {
				Condition inFunc = new In(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.DMP_MEASUREMENT_ID, Measurement.this.Queries.buildSelectId(where));
				deleteQuery.addCondition(inFunc);
			}
			else {
				deleteQuery.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.DMP_MEASUREMENT_ID, Condition.EQ, new BoundParameter("DMP_MEASUREMENT_ID"));
				deleteQuery.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.SESSION_ID, Condition.EQ, new BoundParameter("SESSION_ID"));
			}
	
			return deleteQuery;
		}
	
		/**
		 * Starts from the measurement-ID-plus-session template and adds a literal IN list of
		 * names, so only the named properties of one measurement go. For example, names ["a", "b"]
		 * delete just those two properties.
		 */
		public DeleteQuery buildDeletePropsByNames(Vector nameList)
		{
			DeleteQuery delete = buildDeletePropsTemplate(null);
			Condition inFunc = new In(DBScheme.ProfObj.SM_DEF_MEASUREMENT_PROP_cols.DMP_PROP_NAME, nameList);
			delete.addCondition(inFunc);
			
			return delete;
		}
		
		/**
		 * Builds the measurement-ID subquery that getAllPropsQuery(WhereClause) and
		 * buildDeletePropsTemplate place inside IN.
		 */
		public SelectQuery buildSelectId(WhereClause where)
		{
			SelectQuery query = DatabaseQueryFactory.createSelect(_dbCtx.getDbType());
			String tableName = "SM_DEF_MEASUREMENT";
			DBScheme.Prof.SM_DEF_MEASUREMENT_cols cols = null;
			query.addField("MEASUREMENT_ID", tableName);
			query.setWhereClause(where);
			
			return query; 
		}
	
		/**
		 * Holds only the WHERE part; buildQueryFromXML adds the SET columns the XML supplies.
		 */
		public UpdateQuery buildUpdateQuery()
		{
			UpdateQuery query = DatabaseQueryFactory.createUpdate(_dbCtx.getDbType());
			query.setTable(DBScheme.ProfObj.SM_DEF_MEASUREMENT);
	
			DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols cols = null;
			DBScheme.Prof.SM_DEF_MEASUREMENT_cols colNames = null;
	
			query.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID, Condition.EQ, new BoundParameter("MEASUREMENT_ID"));
			query.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, new BoundParameter("SESSION_ID"));
	
			return query;
		}
	} // class QueriesBuilder
	
	/**
	 * Bridges measurement XML and the database for EntityXML, rendering result sets into XML and
	 * turning XML nodes into INSERT or UPDATE queries.
	 */
	public static class XMLBuilder extends EntityXML
	{
		private final Measurement measurement;
	
		public XMLBuilder(Measurement measurement, Entity parent)
		{
			super(parent);
			this.measurement = measurement;
			// Logs go under this nested class's name.
			setLogCategory(getClass().getName());
		}
		
		public void getConfigurationXML(Element XMLRoot)
			throws SQLException
		{
			// Passing -1 as the entity type skips the parent filter, so every measurement of the
			// session is rendered.
			getConfigurationXMLByParent(XMLRoot, -1, null);
		}
		
		// Get XML tree of all measurements which belongs to one of the specified parents, such as
		// a target or for data manager connection
		public void getConfigurationXMLByParent(Element XMLRoot, int entityTypeId, Vector entityIdList)
			throws SQLException
		{
			QueryHolder measExecutor = this.measurement.Queries.getAllMeasQuery();
			WhereClauseImpl where = null;
			Vector params = null;
	
			// Add condition to get only measurements of the needed parent 
			if ((entityTypeId != -1) && (entityIdList != null) && (entityIdList.size() > 0)) {
				where = this.measurement.whereByEntity(entityTypeId, entityIdList);
				// The filter goes straight into the measurement SELECT's own WHERE clause, while a
				// separate clause built just above feeds the properties query.
				this.measurement.whereByEntity(measExecutor.getSelect().where(), entityTypeId, entityIdList);
				// Both executes get this vector: a null followed by the session ID. Without a
				// parent filter, params stays null.
				params = new Vector();
				params.add(null);
				params.add(new Integer(_sessionId));
			}
	
			QueryHolder propExecutor = this.measurement.Queries.getAllPropsQuery(where);
			// The measurement query runs before the properties query; the execution plan later
			// reads both result sets.
			measExecutor.execute(params);
	
			propExecutor.execute(params);
			ResultSet propRs = propExecutor.getAndStartResultSet();
			if(propRs == null)
				propExecutor.recycle();
			
			Element root = null;
			DB2XML db2XML = null;
			// A version string starting with "3" gives a "Measurements" root with capitalised
			// child elements per field. Any other version gives a "meass" root with attributes.
			if (_topazVersion.startsWith("3")) {
				root = XMLHelper.addTagNode(XMLRoot, "Measurements");
				db2XML = buildAllExecutionPlanForTopaz3x(root, measExecutor, propExecutor);
			}
			else {
				root = XMLHelper.addTagNode(XMLRoot, "meass");
				db2XML = buildAllExecutionPlan(root, measExecutor, propExecutor);
			}
			
			try {
				// The XML is produced only when the plan runs. Both holders are recycled even if
				// it fails.
				db2XML.execute(_dbCtx);
			}
			finally {
				measExecutor.recycle();
				propExecutor.recycle();
			}
		}
		
		/**
		 * Inserts share the update context, so both paths collect threshold IDs in the same
		 * session-cached table.
		 */
		public Object getPostInsertContext(String updateSessionId)
		{
			return getPostUpdateContext(updateSessionId);			
		}
		
		public boolean setPostInsertContext(String updateSessionId, Object obj)
		{
			return setPostUpdateContext(updateSessionId, obj);
		}
		
		/**
		 * Runs the same threshold bookkeeping as an update and always returns true.
		 */
		public boolean doPostInsertAction(Object contextObj, Integer entityId, Node XMLData, QueryHolder queryHolder)
			throws SQLException
		{
			postInsertAction(contextObj, entityId, XMLData, queryHolder);
			return true;
		}
		
		/**
		 * reload is true, so any mapping already cached for this update session is cleared before
		 * the new one is stored.
		 */
		public void cacheResults(String updateSessionId, Hashtable results)
		{
			// Save the measurements XML ID and its DB ID
			this.measurement.Cache.cacheMeasIdsByCacheId(updateSessionId, results, true);
		}
	
		/**
		 * contextObj is the Hashtable from getPostUpdateContext; the measurement's threshid
		 * attribute, if present, is mapped there to its database ID.
		 */
		public void postInsertAction(Object contextObj, Integer entityId, Node XMLData, QueryHolder queryHolder)
		{
			NamedNodeMap attrs = XMLData.getAttributes();
			saveThresholdId((Hashtable) contextObj, entityId, attrs);
		}
		
		public void removeFromXML(Integer entityId)
			throws SQLException
		{
			this.measurement.removeMeasurement(entityId);
		}
		
		/**
		 * Returns the threshold-to-measurement table already cached for this session, or a new
		 * empty one. saveThresholdId fills it, setPostUpdateContext stores it back, and
		 * CacheHolder.getMeasDBIdByCachedThresholdId reads it later.
		 */
		public Object getPostUpdateContext(String updateSessionId)
		{
			Hashtable thresholdIds = this.measurement.Cache.getCachedThresholdIds(updateSessionId);
		
			if (thresholdIds == null) {
				thresholdIds = new Hashtable();
			}
		
			return thresholdIds;
		}
		
		/**
		 * Stores without clearing first (reload false). The cast assumes obj came from
		 * getPostUpdateContext.
		 */
		public boolean setPostUpdateContext(String updateSessionId, Object obj)
		{
			this.measurement.Cache.cacheMeasIdsByThreshId(updateSessionId, (Hashtable) obj, false);
			return true;
		}
		
		public boolean doPostUpdateAction(Object contextObj, Integer entityId, Node XMLData, QueryHolder queryHolder)
			throws SQLException
		{
			postInsertAction(contextObj, entityId, XMLData, queryHolder);
			return true;
		}
	
		/**
		 * bKeyParamsAreMust true builds an INSERT in which missing key attributes throw
		 * NoSuchFieldException. false builds an UPDATE that sets only the attributes present.
		 * params grows in step with each addFieldValue call, ending with the session ID. Example:
		 * an update with only name and desc binds [name, name, desc, sessionId], plus a category
		 * ID because insertCategoryFromXML still returns one when no category is given.
		 */
		public DatabaseQuery buildQueryFromXML(String updateSessionId, Vector params, Node XMLNode, NamedNodeMap XMLData, 
			String cacheIdStr, boolean bKeyParamsAreMust)
			throws NoSuchFieldException
		{
			DatabaseQuery query = null;
		
			// handle insert query
			if (bKeyParamsAreMust) {
				query = DatabaseQueryFactory.createInsert(_dbCtx.getDbType(), "SM_DEF_MEASUREMENT");
			}
			// handle update query
			else {
				query = this.measurement.Queries.buildUpdateQuery();
			}
		
			DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols cols = null;
			DBScheme.Prof.SM_DEF_MEASUREMENT_cols colNames = null;
		
			// Get the target's ID bacis on targets cache
			Integer targetId = null;
			try {
				// getTargetId failing is fatal only for an insert; an update just leaves TARGET_ID
				// unset.
				targetId = getTargetId(updateSessionId, XMLData);
			}
			catch (NoSuchFieldException ne) {
				if (bKeyParamsAreMust) {
					throw ne;
				}
			}
		
			if (targetId != null) {
				((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.TARGET_ID, new BoundParameter("TARGET_ID"));
				params.add(targetId);
			}
		
			// Get the monitor's ID
			Integer monitorId = XMLHelper.getIntegerAttr(XMLData, "monitorid", bKeyParamsAreMust);
			if (monitorId != null) {
				((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MONITOR_ID, new BoundParameter("MONITOR_ID"));
				params.add(monitorId);
			}
		
			// Get the data manager connection ID
			Integer connId = null;
			try {
				// The connection lookup gets the target and monitor IDs found above, either of
				// which may be null on an update.
				connId = getConnId(updateSessionId, targetId, monitorId, XMLData);
		}
		catch (NoSuchFieldException ne) {
			if (bKeyParamsAreMust) {
				throw ne;
			}
		}
		
		if (connId != null) {
				((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.DM_CONNECTION_ID, new BoundParameter("DM_CONNECTION_ID"));
				params.add(connId);
			}
		
			// Get the measurement's name
			String name = XMLHelper.getStringAttr(XMLData, "name", bKeyParamsAreMust);
			// The name is bound twice, into MSNAME and into MSID, so it adds two entries to
			// params.
			if (name != null) {
				((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MSNAME, new BoundParameter("MSNAME"));
				params.add(name);
		
				((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MSID, new BoundParameter("MSID"));
				params.add(name);
			}
		
			// Get the measurement desc
			String desc = XMLHelper.getStringAttr(XMLData, "desc", false);
			if (desc != null) {
				((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.USER_REMARK, new BoundParameter("USER_REMARK"));
				params.add(desc);
			}
						
			// Get the schedule id
			Integer schedId = null;
			try {
				schedId = getSchedId(updateSessionId, XMLData);
		}
		catch (NoSuchFieldException ne) {
			if (bKeyParamsAreMust) {
				throw ne;
			}
		}
	
		// A schedule ID of -1 is treated like a missing one, and SCHED_ID is left out.
		if ((schedId != null) && (schedId.intValue() != -1)) {
				((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SCHED_ID, new BoundParameter("SCHED_ID"));
				params.add(schedId);
			}
			
			// Get the measurement category ID
			try {
				// This may insert a new category row as a side effect, before the measurement
				// query itself is run.
				Integer catId = insertCategoryFromXML((Element) XMLNode, bKeyParamsAreMust);
				if (catId != null) {
					((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.CATEGORY_ID, new BoundParameter("CATEGORY_ID"));
					params.add(catId);
				}
			}
			catch (NoSuchFieldException ne) {
				if (bKeyParamsAreMust) {
					throw ne;
				}
			}
			
			// Get the measurement Active parameter
			Integer active = XMLHelper.getIntegerAttr(XMLData, "active", false);
			// An insert always writes ACTIVE, defaulting to 1 when the attribute is absent. An
			// update writes it only when the XML gives it.
			if ((active != null) || (bKeyParamsAreMust)) {
				((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.ACTIVE, new BoundParameter("ACTIVE"));
				if (active == null) {
					active = new Integer(1);
				}
			
				params.add(active);
			}
		
			// Set the session ID
			((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, new BoundParameter("SESSION_ID"));
			// The session ID is added on both paths, always as the last value.
			params.add(new Integer(_sessionId));
		
			return query;
		}
		
		public QueryHolder getAllPropsQuery()
		{
			return this.measurement.Queries.getAllPropsQuery();
		}
		
		public Field getAllPropsQueryIDField()
		{
			return this.measurement.Queries.getAllPropsQueryIDField();
		}
		
		public DeleteQuery buildDeletePropsByNames(Vector nameList)
		{
			return this.measurement.Queries.buildDeletePropsByNames(nameList);
		}
		
		public DatabaseQuery buildInsertUpdatePropTemplate(boolean isNewRecord)
		{
			return this.measurement.Queries.buildInsertUpdatePropTemplate(isNewRecord);
		}
		
		/**
		 * Turns each 3.x measurement element into a "meas" element under translatedXML with the
		 * attribute names used by buildQueryFromXML. It returns the interval-to-schedule-ID map it
		 * built. Example: two measurements without MeasurementID, the first with IntervalSecs 60
		 * and the second with 300. They get ids "-1" and "-2", and schedule IDs "-1" for 60 and
		 * "-2" for 300.
		 */
		protected Hashtable translateAddUpdateSubtreeToTopaz3x(Element XMLToTranslate, Element translatedXML, Object context)
		{	
			// Element names are matched by comparing String.hashCode values with these constants
			// instead of comparing the strings.
			final int MEAS_ID_ID  = "MeasurementID".hashCode();
			final int V3X_CATEGORY_ID = "CategoryName".hashCode();
			final int V3X_DESC_ID = "Comment".hashCode();
			final int V3X_INTERVAL_ID = "IntervalSecs".hashCode();
			final int V3X_MONID_ID = "MonitorID".hashCode();
			final int V3X_NAME_ID = "Name".hashCode();
			final int V3X_TARGET_ID_ID = "TargetID".hashCode();
			final int TARGET_NAME_ID = "TargetName".hashCode();
			final int V3X_THRESH_ID_ID = "ThresholdID".hashCode();
			final int THRESH_NAME_ID = "ThresholdName".hashCode();
			final int V3X_MSID_ID = "MSID".hashCode();
			final int V3X_CONN_DATA_ID = "ConnectionData".hashCode();
	
			// Map each schedule interval to the ID generated for it
			Hashtable schedsToIds = new Hashtable();
			
			Element currMeas = nextElement(XMLToTranslate.getFirstChild());
			Element reqProps = null;
			Element category = null;
			Element extProps = null;
			String measID = null;
			
			int measCount = -1;
			
			while (currMeas != null) {
				Element currElement = nextElement(currMeas.getFirstChild());
				measID = null;
				extProps = null;
				// The "meas" element is appended before its fields are read, so even a measurement
				// with no recognised children gets one, with a generated id.
				Element newMeas = XMLHelper.addTagNode(translatedXML, "meas");
		
				while (currElement != null) {
					String elemName = currElement.getNodeName();
		
					// Text and comment nodes between the children of a v3.x measurement are skipped;
					// each element child is assumed to have a text first child.
					int elementCode = elemName.hashCode();
					if (elementCode == MEAS_ID_ID) {
						measID = currElement.getFirstChild().getNodeValue();
					}
					else if (elementCode == V3X_CATEGORY_ID) {
						String categoryName = currElement.getFirstChild().getNodeValue();
						// Writes the reqprops/category/val structure that insertCategoryFromXML
						// later reads.
						reqProps = XMLHelper.addTagNode(newMeas, "reqprops");
						category = XMLHelper.addTagNode(reqProps, "category");
						category.setAttribute("val", categoryName);
					}
					else if (elementCode == V3X_DESC_ID) {
						String desc = currElement.getFirstChild().getNodeValue();
						newMeas.setAttribute("desc", desc);
					}
					else if (elementCode == V3X_INTERVAL_ID) {
						String sched = currElement.getFirstChild().getNodeValue();
						// A repeated interval string reuses the schedule ID first given to it.
						String schedId = (String)schedsToIds.get(sched);
						if (schedId == null) {
							// The schedule ID reuses the current negative measurement counter, so
							// the first new interval gets "-1", the same value as the first
							// generated measurement ID, and a later one might get "-3".
							schedId = Integer.toString(measCount);
		
							schedsToIds.put(sched, schedId);
						}
						
						newMeas.setAttribute("schedid", schedId);	  
					}
					else if (elementCode == V3X_MONID_ID) {
						String monitorId = currElement.getFirstChild().getNodeValue();
						newMeas.setAttribute("monitorid", monitorId);
					}
					else if (elementCode == V3X_NAME_ID) {
						String msname = currElement.getFirstChild().getNodeValue();
						newMeas.setAttribute("name", msname);
					}
					else if (elementCode == V3X_TARGET_ID_ID) {
						String targetId = currElement.getFirstChild().getNodeValue();
						newMeas.setAttribute("targetid", targetId);
					}
					else if (elementCode == V3X_THRESH_ID_ID) {
						String threshId = currElement.getFirstChild().getNodeValue();
						newMeas.setAttribute("threshid", threshId);
					}
					else if ((elementCode == V3X_MSID_ID) || (elementCode == V3X_CONN_DATA_ID)) {
						// MSID and ConnectionData both become "prop" children of a single "props"
						// element, using the source element name as the property name and type
						// "2".
						if (extProps == null) {
							extProps = XMLHelper.addTagNode(newMeas, "props");
						}
						
						Element prop = XMLHelper.addTagNode(extProps, "prop");
		
						String propVal = currElement.getFirstChild().getNodeValue();
						prop.setAttribute("name", currElement.getNodeName());
						prop.setAttribute("val", propVal);
						prop.setAttribute("type", "2");
					}
		
					currElement = nextElement(currElement.getNextSibling());
				} // for all fields in the meas element
		
				// measID is reset to null for each measurement and taken from MeasurementID when
				// present; otherwise the measurement gets a generated negative ID: -1, -2, -3 and so
				// on.
				if (measID == null) {
					measID = Integer.toString(measCount--);
				}
		
				newMeas.setAttribute("id", measID);  
		
				currMeas = nextElement(currMeas.getNextSibling());
			} // for all meas elements

			return schedsToIds;
		}
	
		/**
		 * Reads the val of the first category under the first reqprops; when none is found the
		 * name "general" is used. A read that throws returns null for an update. For an insert the
		 * method falls through to "general". Example: an update whose XML has no reqprops finds no
		 * exception and a null name, so it gets the "general" category ID.
		 */
		private Integer insertCategoryFromXML(Node XMLNode, boolean bKeyParamsAreMust)
			throws NoSuchFieldException
		{
			// Get the measurement category from the reqProps field
			String catName = null;
			Integer catId = null;
		
			try {
				NodeList reqPropsTree = ((Element)XMLNode).getElementsByTagName("reqprops");
				if (reqPropsTree != null && reqPropsTree.getLength() > 0) {
					NodeList category = ((Element)reqPropsTree.item(0)).getElementsByTagName("category");
		
					if (category != null && category.getLength() > 0) {
						catName = XMLHelper.getStringAttr(category.item(0).getAttributes(), "val", true);
					}
				}
			}
			catch (Exception e) {
				if (!bKeyParamsAreMust) {
					return null;
				}
			}
			
			// Set the name for general category
			if (catName == null) {
				catName = new String("general");
			}
		
			// Register the category into the DB
			AIMsCategory cat = new AIMsCategory(this);
			
			try {
				// Check if there is a category with this name in cache
				Hashtable categories = cat.Cahce.cacheCategoriesByName(false);
		
				// Get the ID of the relevant category
				EntityObject obj = (EntityObject) categories.get(new Integer(catName.hashCode()));
				if (obj != null) {
					 catId = obj.getInteger("CATEGORY_ID");
				}
				
				// Insert the new category into the DB 
				if (catId == null) {
					 // After an insert the cache is reloaded, so later measurements in the same
					 // import find the new category instead of inserting it again.
					 catId = cat.XML.inserCategory(catName);
		
					 // Renew the categories cache
					 cat.Cahce.cacheCategoriesByName(true);
				}
			}
			catch (SQLException se) {
				// On insert a database failure becomes NoSuchFieldException. On update catId is
				// returned as is, possibly null, and buildQueryFromXML then leaves CATEGORY_ID
				// unchanged.
				if (bKeyParamsAreMust) {
					 throw new NoSuchFieldException("Failed to insert category ");
				}
			}
			
			return catId;
		}
		
		/**
		 * Maps the XML threshid string to the measurement's database ID. Nothing is recorded when
		 * the attribute is missing, and a later measurement with the same threshid replaces the
		 * earlier entry.
		 */
		private void saveThresholdId(Hashtable threshIdToMeasId, Integer measId, NamedNodeMap attrs)
		{
			// Get the threshold ID from XML
			String threshIdStr = null;
			Node  temp = null;
			temp = attrs.getNamedItem("threshid");
			if (temp != null) {
				threshIdStr = temp.getNodeValue();
			}
			
			if (threshIdStr != null) {
				threshIdToMeasId.put(threshIdStr, measId);
			}
		}
		
		/**
		 * Nests target, monitor, conn and meas keys on the ID columns of the measurement result
		 * set, in the same order getAllMeasQuery sorts by. Name, description, schedule and
		 * threshold become meas attributes, properties become props/prop children, and the
		 * category becomes reqprops/category.
		 */
		private DB2XML buildAllExecutionPlan(Element root, QueryHolder mHolder, QueryHolder propsHolder)
		{	
			DB2XML db2XML = new DB2XML(root);
		
			ResultSet measRs = mHolder.getResultSet();
	
			DBScheme.Prof.SM_DEF_MEASUREMENT_cols cols = null;
			DBScheme.Prof.SM_DEF_THRESHOLD_cols threshCols = null;
			
			DB2XMLItem targetItem = db2XML.addKey("target", mHolder.getIndex("TARGET_ID"), measRs);
			DB2XMLItem monitorItem = db2XML.addKey(targetItem, "monitor", 
				mHolder.getIndex("MONITOR_ID"), measRs);
			DB2XMLItem connItem = db2XML.addKey(monitorItem, "conn",
				mHolder.getIndex("DM_CONNECTION_ID"), measRs);
			DB2XMLItem measItem = db2XML.addKey(connItem, "meas", mHolder.getIndex("MEASUREMENT_ID"), measRs);
		
			db2XML.addAttribute(measItem, "name", mHolder.getIndex("MSNAME"), measRs);
			db2XML.addAttribute(measItem, "desc", mHolder.getIndex("USER_REMARK"), measRs);
			db2XML.addAttribute(measItem, "schedid", mHolder.getIndex("SCHED_ID"), measRs);
			db2XML.addAttribute(measItem, "threshid", mHolder.getIndex("THRESHOLD_ID"), measRs);
		
			// Add the measurment properties
			ResultSet propsRs = propsHolder.getResultSet();
			// When the properties result set is null, no props elements are planned.
			if (propsRs != null) {
				DBScheme.Prof.SM_DEF_MEASUREMENT_PROP_cols propCols = null;
				AttributeList propsAttrs = new AttributeList();
				propsAttrs.addAttr("type", propsHolder.getIndex("DMP_PROP_DATATYPE_ID"));
				propsAttrs.addAttr("name", propsHolder.getIndex("DMP_PROP_NAME"));
				propsAttrs.addAttr("val", propsHolder.getIndex("DMP_PROP_VALUE"));
		
				db2XML.addProperties(measItem, "props", "prop",
					-1, propsHolder.getIndex("DMP_MEASUREMENT_ID"), propsAttrs, propsRs);
			}
		
			//Add the measurment categories
			DBScheme.Prof.SM_DEF_CATEGORY_cols catCols = null;
			DB2XMLItem reqProps = db2XML.addSubTree(measItem, "reqprops", measRs);
		
			DB2XMLItem catItem = db2XML.addSubTree(reqProps, "category", measRs);
			db2XML.addAttribute(catItem, "val", mHolder.getIndex("CATEGORY_NAME"), measRs);
			db2XML.addAttribute(catItem, "id", mHolder.getIndex("CATEGORY_ID"), measRs);
			// The literal "2" here is the same type value translateAddUpdateSubtreeToTopaz3x
			// writes for properties.
			db2XML.addAttribute(catItem, "type", "2", measRs);
		
			return db2XML;
		}
		
		/**
		 * Builds the 3.x layout: Target, Monitor and Measurement levels with no connection level,
		 * and each field as a child element instead of an attribute. IntervalSecs relies on
		 * INTERVAL_SEC, which getAllMeasQuery selects only under the same version test.
		 * Resolution, CounterName, InstanceName and Active are fixed literals, not database
		 * columns.
		 */
		private DB2XML buildAllExecutionPlanForTopaz3x(Element root, QueryHolder mHolder, QueryHolder propsHolder)
		{	
			DB2XML db2XML = new DB2XML(root);
		
			ResultSet measRs = mHolder.getResultSet();
	
			DBScheme.Prof.SM_DEF_MEASUREMENT_cols cols = null;
			DBScheme.Prof.SM_DEF_THRESHOLD_cols threshCols = null;
		
			DB2XMLItem targetItem = db2XML.addKey("Target", mHolder.getIndex("TARGET_ID"), measRs);
			db2XML.addData(targetItem, "TargetID", mHolder.getIndex("TARGET_ID"), measRs);
	
			DB2XMLItem monitorItem = db2XML.addKey(targetItem, "Monitor", 
				mHolder.getIndex("MONITOR_ID"), measRs);
			db2XML.addData(monitorItem, "MonitorID", mHolder.getIndex("MONITOR_ID"), measRs);
		
			DB2XMLItem measItem = db2XML.addKey(monitorItem, "Measurement", mHolder.getIndex("MEASUREMENT_ID"), measRs);
			db2XML.addData(measItem, "MeasurementID", mHolder.getIndex("MEASUREMENT_ID"), measRs);
		
			db2XML.addData(measItem, "Name", mHolder.getIndex("MSNAME"), measRs);
			db2XML.addData(measItem, "Comment", mHolder.getIndex("USER_REMARK"), measRs);
	
			db2XML.addData(measItem, "IntervalSecs", mHolder.getIndex("INTERVAL_SEC"), measRs);
			db2XML.addData(measItem, "Resolution", "sec", measRs);
			db2XML.addData(measItem, "ThresholdID", mHolder.getIndex("THRESHOLD_ID"), measRs);
		
			// Add the measurment properties
			ResultSet propsRs = propsHolder.getResultSet();
			if (propsRs != null) {
				DBScheme.Prof.SM_DEF_MEASUREMENT_PROP_cols propCols = null;
		
				db2XML.addProperties(measItem, null, propsHolder.getIndex("DMP_PROP_NAME"), 
					propsHolder.getIndex("DMP_PROP_VALUE"), propsHolder.getIndex("DMP_MEASUREMENT_ID"), null, propsRs);
			}
		
			//Add the measurment category
			DBScheme.Prof.SM_DEF_CATEGORY_cols catCols = null;
			db2XML.addData(measItem, "CategoryName", mHolder.getIndex("CATEGORY_NAME"), measRs);
			db2XML.addData(measItem, "CounterName", "0", measRs);
			db2XML.addData(measItem, "InstanceName", "0", measRs);
			db2XML.addData(measItem, "Active", "1", measRs);
			
			return db2XML;
		}
	} // class XMLBuilder
	
	/**
	 * Cache entries are keyed by Measurement.class, one of the key names below, and either _key or
	 * an update session ID.
	 */
	static public class CacheHolder extends EntityCache
	{
		public DBScheme.Prof.SM_DEF_MEASUREMENT_cols _cols;
		/**
		 * BY_ID holds measurement rows from getMeasDataQuery; BY_CACHE_ID and BY_THRESH_ID hold
		 * per-update-session ID maps.
		 */
		final static String BY_ID = "ById";
		final static String BY_NAME = "ByName";
		final static String BY_CACHE_ID = "ByCacheId";
		final static String BY_THRESH_ID = "ByThreshId";
		
		private final Measurement measurement;
		
		public CacheHolder(Measurement measurement, Entity parent)
		{
			super(parent);
			this.measurement = measurement;
		}
		
		/**
		 * Returns MEASUREMENT_ID, MONITOR_LOGICAL_NAME and CATEGORY_NAME, all columns
		 * getMeasDataQuery selects, or null when the cache gives nothing.
		 */
		public Vector getIdMonitorCategory()
			throws SQLException
		{
			// Get the cached measurements table
			Hashtable measurements = cacheMeasurementsByIds(false);
	
			if (measurements == null) {
				return null;	
			}
	
			Vector columns = new Vector();
			DBScheme.Prof.SM_DEF_MEASUREMENT_cols measurement_cols = _cols;
			columns.add("MEASUREMENT_ID");
			columns.add("MONITOR_LOGICAL_NAME");
			columns.add("CATEGORY_NAME");
	
			return super.getDataFromCachedHash(measurements, columns);
		}
		
		/**
		 * As getIdMonitorCategory, but returns ID and remark only, for the given IDs.
		 */
		public Vector getDescsByIds(Vector ids)
			throws SQLException
		{
			// Get the cached measurements table
			Hashtable measurements = cacheMeasurementsByIds(false);
	
			if (measurements == null) {
				return null;	
			}
	
			Vector columns = new Vector();
			DBScheme.Prof.SM_DEF_MEASUREMENT_cols measurement_cols = _cols;
			columns.add("MEASUREMENT_ID");
			columns.add("USER_REMARK");
	
			return super.getDataFromCachedHash(measurements, columns, ids);
		}
	
		// Return the DB ID of the measurement which owns the given XML threshold ID,
		// using the threshold-to-measurement mapping cached for the update session
		public Integer getMeasDBIdByCachedThresholdId(String updateSessionId, String threshId)
		{
			// Reads the table that XMLBuilder.setPostUpdateContext stored for this session,
			// returning null when none was stored or the threshold ID is unknown.
			Hashtable measurements = (Hashtable) ObjectUniCache.get(Measurement.class, Measurement.CacheHolder.BY_THRESH_ID, updateSessionId);
	
			if (measurements == null) {
				return null;	
			}
	
			Integer measId = (Integer)measurements.get(threshId);
			return measId;
		}
		
		/**
		 * reload clears the BY_ID entry under _key first. A new getMeasDataQuery holder is built
		 * on every call and handed to getFromDB, with MEASUREMENT_ID as the key column.
		 */
		public Hashtable cacheMeasurementsByIds(boolean reload)
			throws SQLException
		{
			if (reload) {
				ObjectUniCache.clearObjectFromCache(Measurement.class, BY_ID, _key);
			}
			
			QueryHolder query = this.measurement.Queries.getMeasDataQuery();
			
			Hashtable byId = getFromDB(Measurement.class, BY_ID, query, "MEASUREMENT_ID");
			
			return byId;
		}
	
		/**
		 * XMLBuilder.cacheResults calls this with reload true, so each update session keeps only
		 * its latest XML-ID-to-database-ID table.
		 */
		public boolean cacheMeasIdsByCacheId(String updateSessionId, Hashtable cacheIdToDBId, boolean reload)
		{
			if (reload) {
				ObjectUniCache.clearObjectFromCache(Measurement.class, BY_CACHE_ID, updateSessionId);
			}
			
			// The same 3000 is passed as the expiry argument in cacheMeasIdsByThreshId.
			int notExpired = 3000;
			ObjectUniCache.put(cacheIdToDBId, notExpired, Measurement.class, BY_CACHE_ID, updateSessionId);
	
		    return true;
		}
	
		/**
		 * setPostUpdateContext passes reload false and stores the table over any earlier entry for
		 * the session.
		 */
		public boolean cacheMeasIdsByThreshId(String updateSessionId, Hashtable threshIdToMeasId, boolean reload)
		{
			if (reload) {
				ObjectUniCache.clearObjectFromCache(Measurement.class, BY_THRESH_ID, updateSessionId);
			}
			
			int notExpired = 3000;
			ObjectUniCache.put(threshIdToMeasId, notExpired, Measurement.class, BY_THRESH_ID, updateSessionId);
	
		    return true;
		}
		
		/**
		 * May return null; getPostUpdateContext substitutes an empty table.
		 */
		public Hashtable getCachedThresholdIds(String updateSessionId)
		{
			return (Hashtable)ObjectUniCache.get(Measurement.class, BY_THRESH_ID, updateSessionId);
		}
	}
}
