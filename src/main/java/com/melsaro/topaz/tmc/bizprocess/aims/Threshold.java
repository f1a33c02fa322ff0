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
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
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
import org.w3c.dom.Node;

/*
 * This class controls all interaction with the SM_DEF_THRESHOLD table
 */
public class Threshold
    extends Entity
{

    public QueriesBuilder Queries = new QueriesBuilder(this);
	public XMLBuilder     XML     = new XMLBuilder(this, this);
    public CacheHolder    Cache   = new CacheHolder(this, this);

    public Threshold(Entity copyParams)
    {
		super(copyParams);
	}

	public Threshold(ProfileTBP profile, String topazVersion) throws AIMsIllegalProfileException
	{
		super(profile, topazVersion, "Threshold");
	}

	public Hashtable insert(String updateSessionId, Element root)
	{
		return XML.insertFromXML(updateSessionId, root);
	}

    public boolean removeThreshold(Integer entityId) throws SQLException
	{
	   	return removeEntity(entityId);
	}

    public boolean remove(Integer entityId, QueryHolder queryHolder) throws SQLException
	{
		// A null where clause gives the default delete by THRESHOLD_ID and SESSION_ID. The query
		// is recycled even when the delete throws.
		DeleteQuery deleteQuery = Queries.buildDeleteTemplate(null);
		Vector      params      = getDeleteByIdParams(entityId);
		try {
		    queryHolder.removeEntity(deleteQuery, null, params);
		} finally {
		    deleteQuery.recycle();
		}
		return true;
	}

    public boolean removeBy(Integer entityId, int entityTypeId, QueryHolder queryHolder) throws SQLException
    {
        // Only entity types AIM_TARGET, AIM_MEASUREMENT and AIM_CONNECTION delete anything; any
        // other type is a no-op that still returns true.
        switch(entityTypeId) {
        case EntitiesTBP.TypesEnum.AIM_TARGET:
        case EntitiesTBP.TypesEnum.AIM_MEASUREMENT:
        case EntitiesTBP.TypesEnum.AIM_CONNECTION:
            DeleteQuery deleteQuery = Queries.buildDeleteTemplate(whereByEntity(entityTypeId));
            Vector params = getDeleteByIdParams(entityId);
            // For type AIM_MEASUREMENT the where clause binds the measurement id plus the session
            // id. For types AIM_TARGET and AIM_CONNECTION the nested measurement select also needs
            // a session id, so one more value is appended.
            if(entityTypeId != EntitiesTBP.TypesEnum.AIM_MEASUREMENT)
                params.add(new Integer(_sessionId));
            try {
                queryHolder.removeEntity(deleteQuery, null, params);
            } finally {
                deleteQuery.recycle();
            }
            break;
        default :
            break;
        }
        return true;
    }

    public WhereClause whereByEntity(int entityTypeId)
    {
        WhereClauseImpl where = new WhereClauseImpl();
        switch(entityTypeId) {
        // Types AIM_TARGET and AIM_CONNECTION match thresholds whose measurement belongs to the
        // given entity through a sub-select on Measurement. Type AIM_MEASUREMENT matches a single
        // bound measurement id directly.
        case EntitiesTBP.TypesEnum.AIM_TARGET:
        case EntitiesTBP.TypesEnum.AIM_CONNECTION:
            Measurement meas = new Measurement(this);
            Condition inFunc = new In(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.DT_MEASUREMENT_ID,
                                      meas.Queries.buildSelectId(
                                          Measurement.whereByEntity(entityTypeId)));

            where.add(inFunc);
            break;
        case EntitiesTBP.TypesEnum.AIM_MEASUREMENT:
            where.add(new ConditionImpl(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.DT_MEASUREMENT_ID, Condition.EQ,
                                        new BoundParameter("DT_MEASUREMENT_ID")));
            break;
        default :
            break;
        }
        where.add(new ConditionImpl(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.SESSION_ID, Condition.EQ,
                                    new BoundParameter("SESSION_ID")));
        return where;
    }

    public WhereClause whereByEntity(int entityTypeId, Vector entityIdList)
    {
        WhereClauseImpl where = new WhereClauseImpl();
        Condition inFunc = null;
        switch(entityTypeId) {
        case EntitiesTBP.TypesEnum.AIM_TARGET:
        case EntitiesTBP.TypesEnum.AIM_CONNECTION:
            Measurement meas = new Measurement(this);
            inFunc = new In(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.DT_MEASUREMENT_ID,
                            meas.Queries.buildSelectId(
                                meas.whereByEntity(entityTypeId, entityIdList)
                                    ));
            where.add(inFunc);
            break;
        // For type AIM_MEASUREMENT the ids in the list are themselves measurement ids and go
        // straight into the IN list.
        case EntitiesTBP.TypesEnum.AIM_MEASUREMENT:
            inFunc = new In(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.DT_MEASUREMENT_ID,
                                        entityIdList);
            where.add(inFunc);
            break;
        default :
            break;
        }
        where.add(new ConditionImpl(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.SESSION_ID, Condition.EQ,
                                    new BoundParameter("SESSION_ID")));

        return where;
    }

//holds all queries for Threshold Entity
    public class QueriesBuilder {

	    private Entity _parentEntity;

        public QueriesBuilder(Entity parent)
        {
            _parentEntity = parent;
        }

        public QueryHolder getAllThresholds()
        {
		    QueryHolder queryHolder = new QueryHolder(_parentEntity);
		    SelectQuery query       = queryHolder.getSelect();

		    String threshTableName = "SM_DEF_THRESHOLD";
		    DBScheme.Prof.SM_DEF_THRESHOLD_cols cols = null;
		    Field thresholdId = queryHolder.addField("THRESHOLD_ID", threshTableName);
		    queryHolder.addField("DT_MEASUREMENT_ID", threshTableName);
		    queryHolder.addField("THRESH_FUNC", threshTableName);
		    queryHolder.addField("VAL1", threshTableName);
		    queryHolder.addField("VAL2", threshTableName);

		    // Only thresholds of the current session are selected, in THRESHOLD_ID order.
		    query.addCondition("SESSION_ID", threshTableName, Condition.EQ, _sessionId);
		    query.orderBy().add(thresholdId);

		    return queryHolder;
	    }

        public QueryHolder getAllThreshIds()
	    {
		    QueryHolder queryHolder = new QueryHolder(_parentEntity);
		    SelectQuery query       = queryHolder.getSelect();

		    String threshTableName = "SM_DEF_THRESHOLD";
		    DBScheme.Prof.SM_DEF_THRESHOLD_cols cols = null;
		    queryHolder.addField("THRESHOLD_ID", threshTableName);
		    Field measId = queryHolder.addField("DT_MEASUREMENT_ID", threshTableName);

		    query.addCondition("SESSION_ID", threshTableName, Condition.EQ,  _sessionId);
		    // Rows are ordered by measurement id, not threshold id.
		    query.orderBy().add(measId);

		    return queryHolder;
	    }

	/*
     * This function builds a delete query for the Threshold table
     *
     */
        public DeleteQuery buildDeleteTemplate(WhereClause where)
		{
		   	DeleteQuery   deleteQuery = DatabaseQueryFactory.createDelete(_dbCtx.getDbType());
		   	DBScheme.ProfObj.SM_DEF_THRESHOLD_cols cols = null;
		   	DBScheme.Prof.SM_DEF_THRESHOLD_cols        colsNames = null;

		    deleteQuery.setTable(DBScheme.ProfObj.SM_DEF_THRESHOLD);
		    if (where != null)
		        deleteQuery.setWhereClause(where);
		    else {
		        // The delete and update templates both bind THRESHOLD_ID first and SESSION_ID
		        // second, so the values passed must follow that order.
		        deleteQuery.addCondition(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.THRESHOLD_ID, Condition.EQ, new BoundParameter("THRESHOLD_ID"));
		        deleteQuery.addCondition(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.SESSION_ID ,  Condition.EQ, new BoundParameter("SESSION_ID"));
		    }
		    return deleteQuery;
		}

        public UpdateQuery buildUpdateQuery()
		{
			UpdateQuery     query    = DatabaseQueryFactory.createUpdate(_dbCtx.getDbType());

		    query.setTable(DBScheme.ProfObj.SM_DEF_THRESHOLD);
		   	DBScheme.ProfObj.SM_DEF_THRESHOLD_cols cols = null;
		   	DBScheme.Prof.SM_DEF_THRESHOLD_cols    colsNames = null;

            query.addCondition(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.THRESHOLD_ID, Condition.EQ, new BoundParameter("THRESHOLD_ID"));
		    query.addCondition(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.SESSION_ID ,  Condition.EQ, new BoundParameter("SESSION_ID"));
		    return query;
		}
    }
	public static class XMLBuilder extends EntityXML
	{
		private final Threshold threshold;

		public XMLBuilder(Threshold threshold, Entity parent)
		{
			super(parent);
			this.threshold = threshold;
			setLogCategory(this.getClass().getName());
        }
        /*
         * This function creates, under the given root, an XML representing the thresholds belonging to the current profile.
         * the function uses the DB2XML class to do most of the work
         * @param XMLRoot the node under which the thresholds node is added.
         *
         */
        public void getConfigurationXML(Element XMLRoot) throws SQLException
        {
            // The value -1 means "no parent entity", so every threshold of the session is emitted.
            getConfigurationXMLByParent(XMLRoot, -1, null);
        }

        public void getConfigurationXMLByParent(Element XMLRoot, int entityTypeId, Vector entityIdList) throws SQLException
        {
            if (_cat.isDebugEnabled()) _cat.debug ("starting function getConfigurationXML profileId = " +Integer.toString(_sessionId) +
                    " entityType=" + entityTypeId + " parentIdlist=" + ((entityIdList == null) ? "null" : entityIdList.toString()));

            QueryHolder threshExecutor = threshold.Queries.getAllThresholds();
            Vector params = null;
            // The narrower where clause is used only for a real entity type with a non-empty id
            // list. In that case three values are bound: null, then the session id twice.
            if(entityTypeId != -1 && entityIdList != null && entityIdList.size() > 0) {
                threshExecutor.getSelect()
                              .setWhereClause(threshold.whereByEntity(entityTypeId, entityIdList));
                params = new Vector();
                params.add(null);
                params.add(new Integer(_sessionId));
                params.add(new Integer(_sessionId));
            }

            threshExecutor.execute(params);

            // Generate the execution plan.
            Element root = null;
            DB2XML db2XML = null;
            // Any version string starting with "3" gets the "Thresholds"/"Threshold" element
            // layout; every other version gets "threshs"/"thresh".
            if(_topazVersion.startsWith("3"))
            {
                root = XMLHelper.addTagNode(XMLRoot, "Thresholds");
                db2XML = buildAllExecutionPlanForTopaz3x(root, threshExecutor);
            }
            else
            {
                root = XMLHelper.addTagNode(XMLRoot, "threshs");
                db2XML = buildAllExecutionPlan(root, threshExecutor);
            }
            // A failure while building the XML is logged and passed to the caller as an SQLException.
            // The result set is recycled either way.
            try{
                db2XML.execute(_dbCtx);
            } catch (Exception e) {
                _cat.error("failed to build XML in getConfigurationXML." , e);
                throw toSQLException("failed to build XML in getConfigurationXML.", e);
            } finally {
                threshExecutor.recycle();
            }
        }

        /**
         * Saves as the function input names to db IDs
         * @param results - Hashtable that maps cache id to DB ID.
         */
        public void cacheResults(String updateSessionId, Hashtable results)
        {
            threshold.Cache.cacheThreshIdsByCacheId(updateSessionId, results, true);
        }

        /**
         * for all overloaded function description.
         * @see EntityXML
         *
         * For more specific function description.
         * @see Entity
         *
         */
        public void removeFromXML(Integer entityId) throws SQLException
		{
			threshold.removeThreshold(entityId);
		}

		public DatabaseQuery buildQueryFromXML(String updateSessionId, Vector params, Node XMLNode, NamedNodeMap XMLData, String cacheIdStr, boolean bKeyParamsAreMust) throws NoSuchFieldException {
			//construct an insert or update query with all the param names and then build the params vector from the XML
			DatabaseQuery query;
			// An insert is used when the key values are required; otherwise the update template
			// keyed on THRESHOLD_ID and SESSION_ID is used.
			if (bKeyParamsAreMust) {
				query = DatabaseQueryFactory.createInsert(_dbCtx.getDbType(), "SM_DEF_THRESHOLD");
			} else {
				query = threshold.Queries.buildUpdateQuery();
			}
		   	DBScheme.ProfObj.SM_DEF_THRESHOLD_cols cols = null;
		   	DBScheme.Prof.SM_DEF_THRESHOLD_cols        colsNames = null;

		    Integer measId = null;
		    /*
		     * see if we have stored in cache mapping from parent measurement Id
		     */
		    try {
		        // The measurement id is taken from the "measid" attribute first, and otherwise
		        // from the measurement cache keyed by this threshold's cache id. On an insert a
		        // missing id is rethrown; on an update the column is simply left out.
		        measId = getMeasId(updateSessionId, XMLData, cacheIdStr);
		    } catch (NoSuchFieldException ne) {
                _cat.error("in buildQueryFromXML could not find measid." + ne);
		        if (bKeyParamsAreMust)
		            throw ne;
		    }
		    // Each value appended to params must line up with the column added just before it. The
		    // order here is measurement id, val1, val2, func, then session id.
		    if (measId != null) {
		        ((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.DT_MEASUREMENT_ID, new BoundParameter("DT_MEASUREMENT_ID"));
    		    params.add(measId);
		    }

		    // Passing bKeyParamsAreMust makes val1 and val2 required on insert and optional on
		    // update. An optional value that is absent drops its column from the query.
		    Double val1 = XMLHelper.getDoubleAttr(XMLData, "val1", bKeyParamsAreMust);
		    if(val1 != null){
		        ((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.VAL1, new BoundParameter("VAL1"));
		        params.add(val1);
		    }
		    Double val2 = XMLHelper.getDoubleAttr(XMLData, "val2", bKeyParamsAreMust);
		    if(val2 != null){
		        ((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.VAL2, new BoundParameter("VAL2"));
		        params.add(val2);
		    }

		    // Check if function is given in the topaz input
		    String func = XMLHelper.getStringAttr(XMLData, "func", false); // we give default value if null
	        if (func == null && val1 != null && val2 != null) {
    		    // When the input has no "func", val1 and val2 are compared to pick one: val1 1.0
    		    // and val2 5.0 give "RangeUp", while equal or descending values give "RangeDown".
    		    // The comparison needs both values, so when either is absent on an update the
    		    // function column is left out.
    		    if (val1.doubleValue() < val2.doubleValue())
    		        func = "RangeUp";
    		    else
    		        func = "RangeDown";
    		}
    	    if (func != null) {
    	        ((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.THRESH_FUNC, new BoundParameter("THRESH_FUNC"));
    	        params.add(func);
    	    }

    	    //adding id to calc the information by
       		((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_THRESHOLD_cols.SESSION_ID ,  new BoundParameter("SESSION_ID"));
    		params.add(new Integer(_sessionId));

    		return query;
        }

		public boolean doPostUpdateAction(Object contextObj, Integer entityId, Node XMLData, QueryHolder queryHolder)
			throws SQLException
		{
			// Thresholds have no post-insert, post-update or property handling; these hooks report
			// that nothing was done.
			return false;
		}

		public boolean doPostInsertAction(Object contextObj, Integer entityId, Node XMLData, QueryHolder queryHolder)
			throws SQLException
		{
			return false;
		}

		public Object getPostUpdateContext(String updateSessionId)
		{
			return null;
		}

		public boolean setPostUpdateContext(String updateSessionId, Object obj)
		{
			return false;
		}

		public Object getPostInsertContext(String updateSessionId)
		{
			return null;
		}

		public boolean setPostInsertContext(String updateSessionId, Object obj)
		{
			return false;
		}

	//Property support functions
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

		//private methods

		//this method assumes that the threshId is String of measurementPolicy cache Id DB Id of threshold's measurement

		private Integer getMeasId(String updateSessionId, NamedNodeMap attrs, String threshId) throws NoSuchFieldException {
	        Integer measId = null;
	        String measIdStr = null;
	        Node temp = attrs.getNamedItem("measid");
	        if (temp != null) {
	            measIdStr = temp.getNodeValue();
		        if (measIdStr != null)
				    return Integer.valueOf(measIdStr);
		    }

	        //need to get it from cache
            Measurement meas = new Measurement(this);
            measId = meas.Cache.getMeasDBIdByCachedThresholdId(updateSessionId,threshId);
            if (measId == null)
                throw new NoSuchFieldException("Could not find measurementId for threshold " + threshId);
	        return measId;
		}

		protected  Hashtable translateAddUpdateSubtreeToTopaz3x(Element XMLToTranslate, Element translatedXML, Object context)
		{

			// Element names are compared by hash code, so two different names with the same hash
			// would be treated as the same element.
			int V3X_THRESHOLD_ID_ID = "ThresholdID".hashCode();
			int V3X_VAL1_ID = "Val1".hashCode();
			int V3X_VAL2_ID = "Val2".hashCode();
			int V2X_THRESHOLD_NAME_ID = "ThresholdName".hashCode();

			Hashtable namesToIds = new Hashtable();
			Element currThresh = nextElement(XMLToTranslate.getFirstChild());
			// Thresholds without an "ThresholdID" element get generated ids -1, -2, -3 and so on,
			// which cannot collide with positive ids taken from the input.
			int threshCount = -1; //used in case there is no id given in the input

			while(currThresh != null)
			{
				String idStr = null;
				String threshName = null;

                //adding the new node
                Element newThresh = XMLHelper.addTagNode(translatedXML, "thresh");

				// Child nodes that are not elements, such as text or comments, are skipped. An
				// element with no text child would fail on
				// getFirstChild().
				for(Element currElement = nextElement(currThresh.getFirstChild()); currElement != null; currElement = nextElement(currElement.getNextSibling()))
				{
					String elemName = currElement.getNodeName();

					//two possible types: 2x thresholds or 3x thresholds
					int elementCode = elemName.hashCode();
					if(elementCode == V3X_THRESHOLD_ID_ID)
					{
						idStr = currElement.getFirstChild().getNodeValue();
						newThresh.setAttribute("id", idStr);
					}
					else if(elementCode == V3X_VAL1_ID)
					{
						String val1 = currElement.getFirstChild().getNodeValue();
						newThresh.setAttribute("val1", val1);
					}
					else if(elementCode == V3X_VAL2_ID)
					{
						String val2 = currElement.getFirstChild().getNodeValue();
						newThresh.setAttribute("val2", val2);
					}
					else if (elementCode == V2X_THRESHOLD_NAME_ID)
					{
						threshName = currElement.getFirstChild().getNodeValue();
					}
				}

				// Set new attribute named id.
				if(idStr == null)
					idStr = Integer.toString(threshCount--);

				newThresh.setAttribute("id", idStr);
				// The map goes from threshold name to the id used. Nothing is mapped when the input
				// gives no name, and a later threshold with the same name replaces an earlier one.
				if (threshName != null)
					namesToIds.put(threshName, idStr);

				currThresh = nextElement(currThresh.getNextSibling());
			}

			return namesToIds;
		}

		private DB2XML buildAllExecutionPlan(Element root, QueryHolder holder){

			DB2XML db2XML = new DB2XML(root);
			ResultSet thresholdRs = holder.getResultSet();

			 DBScheme.Prof.SM_DEF_THRESHOLD_cols cols = null;
			 DB2XMLItem threshItem = db2XML.addKey("thresh", holder.getIndex("THRESHOLD_ID"), thresholdRs);
			 db2XML.addAttribute(threshItem, "val1", holder.getIndex("VAL1"), thresholdRs);
			 db2XML.addAttribute(threshItem, "val2", holder.getIndex("VAL2"), thresholdRs);

			return db2XML;
		}

		private DB2XML buildAllExecutionPlanForTopaz3x(Element root, QueryHolder holder){

			DB2XML db2XML = new DB2XML(root);
			ResultSet thresholdRs = holder.getResultSet();

			DBScheme.Prof.SM_DEF_THRESHOLD_cols cols = null;

			DB2XMLItem threshItem = db2XML.addKey("Threshold", holder.getIndex("THRESHOLD_ID"), thresholdRs);
			db2XML.addData(threshItem, "ThresholdID", holder.getIndex("THRESHOLD_ID"), thresholdRs);
			// The measurement id is emitted as ThresholdName.
			db2XML.addData(threshItem, "ThresholdName", holder.getIndex("DT_MEASUREMENT_ID"), thresholdRs);
			db2XML.addData(threshItem, "ThresholdFunc", holder.getIndex("THRESH_FUNC"), thresholdRs);
			db2XML.addData(threshItem, "Val1", holder.getIndex("VAL1"), thresholdRs);
			db2XML.addData(threshItem, "Val2", holder.getIndex("VAL2"), thresholdRs);
			// The 3.x format has fields with no column here, so they are written as fixed values.
			db2XML.addData(threshItem, "Val3", "0", thresholdRs);
			db2XML.addData(threshItem, "Severity", "0", thresholdRs);
			db2XML.addData(threshItem, "InTotalStatus", "0", thresholdRs);
			db2XML.addData(threshItem, "Weight", "0", thresholdRs);

	 		return db2XML;
		}
	}

	/*
	 * A static class that would hold a relation between cached threshold id and its DB id
	 */
	public static class CacheHolder extends EntityCache
	{
		public DBScheme.Prof.SM_DEF_THRESHOLD_cols _cols;
		static final String BY_CACHE_ID = "ByCacheId";
		static final String BY_NAME = "ByName";
		private final Threshold threshold;

		public CacheHolder(Threshold threshold, Entity parent)
		{
			super(parent);
			this.threshold = threshold;
		}

		/*
	     * Gets the db id of a threshold according to its id as it was given in the XML file
	     */
	    public Integer getIdByCacheId(String updateSessionId, String cacheIdStr)
	    {
	        Hashtable cacheToId = (Hashtable)ObjectUniCache.get(
					Threshold.class,
					"ByCacheId",
					updateSessionId);
	        // When no map is cached for the session, or the id has no Integer entry, -1 is
	        // returned instead of null.
	        if (cacheToId == null)
	        	return new Integer(-1);

	        Object id = cacheToId.get(cacheIdStr);
	        if (id instanceof Integer)
	            return (Integer)id;
	        else
	            return(new Integer(-1));
	    }

	    /*
	     * Gets the insert result of a threshold according to its id as it was given in the XML file
	     */
	    public String getInsertResultByCacheId(String updateSessionId, String cacheIdStr)
	    {
			Hashtable cacheToId = (Hashtable)ObjectUniCache.get(
					Threshold.class,
					"ByCacheId",
					updateSessionId);
	        // A cached map without the requested id throws NullPointerException on toString().
	        if (cacheToId == null)
	            return null;
	        else
		        return cacheToId.get(cacheIdStr).toString();
	    }

	    public boolean cacheThreshIdsByCacheId(String updateSessionId, Hashtable cacheIdToDBId, boolean reload){

	    	// With reload set, the previous mapping for this update session is dropped before the
	    	// new table is stored, so the entries are not merged.
	    	if(reload)
				ObjectUniCache.clearObjectFromCache(
						Threshold.class,
						"ByCacheId",
						updateSessionId);
			// The mapping is stored per update session under the "ByCacheId" key with a lifetime
			// argument of 3000.
			ObjectUniCache.put(cacheIdToDBId, 3000,
					Threshold.class,
					"ByCacheId",
					updateSessionId);
			return true;
	    }
	}
}
