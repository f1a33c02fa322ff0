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

/**
 * This class Manages Schedules in Topaz.
 */

public class Schedule extends Entity
{
	
	public QueriesBuilder Queries = new QueriesBuilder(this);
	public XMLBuilder     XML     = new XMLBuilder    (this,this);
	public CacheHolder    Cache   = new CacheHolder   (this,this);
    
	public Schedule(Entity parent){
        super(parent);
	}

	public Schedule(ProfileTBP profTBP, String topazVersion) throws AIMsIllegalProfileException{
        super(profTBP, topazVersion, "Schedule");
	}
	
	/**
	 * Inserts a list of schedules
	 * @param		  updateSessionId the transaction ID.
	 * @param		  schedsRoot      the schedules XML representation
	 * @return		  A Hashtable of the insert results.
	 */
	public Hashtable insert(String updateSessionId, Element    schedsRoot			 )
	{
		return XML.insertFromXML(updateSessionId,schedsRoot);
	}
	
	/**
	 * Removes a single schedule.
	 * 
	 * @param           schedId The ID of the schedule to remove
	 * @return          true if ok, false if an error occured
	 */
	public boolean removeSchedule(Integer schedId)          throws SQLException
	{																											
		return removeEntity(schedId);
	}
	
    /**
     * Remove a schedule by ID
     * 
	 * @param           schedId The ID of the schedule to remove
     * @param           queryHolder in which to place the query and supply database access
	 * @return          always true
     */	
	public boolean remove(Integer schedId, QueryHolder queryHolder) throws SQLException
	{														
		// A null clause makes the template delete by SCHED_ID and SESSION_ID, so removeParams must
		// supply both in that order.
		DeleteQuery queryForRemoveSched = Queries.buildDeleteTemplate(null);
        final Vector removeParams  = getDeleteByIdParams(schedId);
		try{
            queryHolder.removeEntity(queryForRemoveSched, null, removeParams);
		}
        finally{
	    // The query is recycled even when removal throws, so it must not be used after this method
	    // returns.
	    queryForRemoveSched.recycle();
        }
		return true;
	}

    /**
     * util Functioanlity for removing schedules that are not used by any measurements
     * @return          always true
     */
 	public boolean removeUnUsedScheds(QueryHolder queryHolder)
	{
		DeleteQuery removeQuery = Queries.buildDeleteTemplate(Queries.getUnUsedIdsWhere());
 		// Three slots, in bind order: the null fills the statement's first slot, and the session
 		// id is bound twice, once for the NOT IN sub-select and once for the outer SESSION_ID
 		// condition. Reordering the where clause built by getUnUsedIdsWhere means reordering
 		// these.
 		final Vector removeParams	= new Vector(3);
		removeParams.add(null);
        final Integer sessionId = new Integer(_sessionId);
		removeParams.add(sessionId);
		removeParams.add(sessionId);
		
		try{
            queryHolder.removeEntity(removeQuery,null,removeParams);
		}
		catch (SQLException x){
            _cat.error("removeUnUse: failed to execute: " + QueryHolder.getQueryString(removeQuery,_dbCtx) + 
						(removeParams == null ? " " :"params:=" + removeParams),x);
			// A failed clean-up is logged and swallowed; callers always get true and cannot tell
			// that rows were left in place.
			return true;
		}
        finally{
		    removeQuery.recycle();
        }
		return true;
	}

   
    public static class XMLBuilder extends EntityXML 
    {   
        private final Schedule schedule;

		public XMLBuilder(Schedule sched, Entity parent) 
		{
			super(parent);
			this.schedule = sched;
			setLogCategory(getClass().getName());
		}
		public void getConfigurationXML(Element root)    throws SQLException{ 
            if (_cat.isDebugEnabled())	
				_cat.debug("starting function getConfigurationXML profileId = " + Integer.toString(_sessionId));
            
            Schedule sched = new Schedule(this);
			QueryHolder schedExecutor = sched.Queries.getAllSchedQuery();
            schedExecutor.execute();
            Element        schedsRoot  = null;
            DB2XML         schedsDB2XML= null;
            
            // A version string starting with "3" selects the older SchedSchemes layout; any other
            // value, including "30", gets the "scheds" layout.
            if (_topazVersion.startsWith("3"))
            {
                schedsRoot  = XMLHelper.addTagNode(root,"SchedSchemes");      
                schedsDB2XML= buildAllExecutionPlanForTopaz3x(schedsRoot,schedExecutor);
            }
            else
            {
                schedsRoot  = XMLHelper.addTagNode(root,"scheds");       
                schedsDB2XML= buildAllExecutionPlan(schedsRoot,schedExecutor);
            }

			// An XML build failure is logged and passed to the caller as an SQLException; the
			// select is still recycled.
			try {
				schedsDB2XML.execute(_dbCtx);
			} catch(Exception e)	{
				_cat.error("failed to build XML in getConfigurationXML." , e);
				throw toSQLException("failed to build XML in getConfigurationXML.", e);
			} finally {
				schedExecutor.recycle();
			}
  						
		}
		
		public void   cacheResults(String updateSessionId, Hashtable results)
		{
			schedule.Cache.cacheSchedIdsByCacheId(updateSessionId,results,true);
		}


		public void   removeFromXML(Integer id)				throws SQLException
		{
			schedule.removeSchedule(id);
		}

		public com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery 
			   buildQueryFromXML   (String           updateSessionId,
                                    Vector           paramsToFill,
                                    Node             XMLNode,
                                    NamedNodeMap     XMLData,
									String           cacheIdStr,
									boolean          bKeyParamsAreMust)
                                 throws NoSuchFieldException
        {
            DatabaseQuery qu = null;
            // With key params required this is a fresh insert row; otherwise an update keyed by
            // SCHED_ID and SESSION_ID, whose bound values the caller must append after the ones
            // added here.
            if (bKeyParamsAreMust)
                qu = DatabaseQueryFactory.createInsert(_dbCtx.getDbType(),"SM_DEF_SCHED_SCHEM");
            else 
                qu = schedule.Queries.buildUpdateQuery();
            final Valuable vqu = (Valuable)qu;
            
            // build the query parts
            Integer secs = XMLHelper.getIntegerAttr(XMLData,"secs",bKeyParamsAreMust);
            // On update a missing secs attribute leaves INTERVAL_SEC unchanged; on insert the
            // attribute is mandatory.
            if (secs!=null){
                vqu.addFieldValue(DBScheme.ProfObj.SM_DEF_SCHED_SCHEM_cols.INTERVAL_SEC, new BoundParameter("INTERVAL_SEC"));
                paramsToFill.add(secs);
            }
           
            // SESSION_ID is always bound last so the row belongs to the current profile session.
            vqu.addFieldValue(DBScheme.ProfObj.SM_DEF_SCHED_SCHEM_cols.SESSION_ID,   new BoundParameter("SESSION_ID"));
		    paramsToFill.add (new Integer  (_sessionId));
			 
			return qu;
        }
        
		public boolean doPostUpdateAction(Object context, Integer id, Node node,QueryHolder qh) throws SQLException { return false;}

		public boolean doPostInsertAction(Object context, Integer id, Node node,QueryHolder qh) throws SQLException { return false;}
		
		public Object  getPostUpdateContext(String updateSessionId)                                        { return null;}
		public boolean setPostUpdateContext(String updateSessionId, Object context)                        { return false;}
		public Object  getPostInsertContext(String updateSessionId)                                        { return null;}
		public boolean setPostInsertContext(String updateSessionId, Object context)                        { return false;}

		// properties not supportd yet in schedule...
		public QueryHolder        getAllPropsQuery       (){ return null;}
		public Field              getAllPropsQueryIDField(){ return null;}
		public DeleteQuery        buildDeletePropsByNames(Vector names){ return null;}
		public DatabaseQuery      buildInsertUpdatePropTemplate (boolean isNewRecord){ return null;}

		
		/*
		 * Builds an XML of all Scheduling schemes
		 */
		private DB2XML buildAllExecutionPlan (Element         root     ,
                                              QueryHolder     queryResHolder)
        {
            DB2XML db2XML = new DB2XML(root);
            ResultSet schedRS = queryResHolder.getResultSet();
    
            // add all the schedule schemes with a 'secs' attribute
            DB2XMLItem schedScheme = db2XML.addKey  ("sched",queryResHolder.getIndex ("SCHED_ID"),schedRS);
			db2XML.addAttribute(schedScheme,"secs",queryResHolder.getIndex("INTERVAL_SEC"),schedRS);
			return db2XML;
         }
         
        /*
         * build the Schedules in 3.x XML format
         */
         private DB2XML buildAllExecutionPlanForTopaz3x (Element         root     ,
                                                         QueryHolder     queryResHolder)
         {
            DB2XML db2XML = new DB2XML(root);
            ResultSet      schedRS = queryResHolder.getResultSet();
            // add all the schedule schemes with their data fields
            DB2XMLItem schedScheme = db2XML.addKey  ("SchedScheme",queryResHolder.getIndex("SCHED_ID"),schedRS);
            db2XML.addData(schedScheme,"SchemeID",queryResHolder.getIndex("SCHED_ID"),schedRS);
			db2XML.addData(schedScheme,"SchemeSecs",queryResHolder.getIndex("INTERVAL_SEC"),schedRS);
			// Resolution is a fixed "sec" literal on every scheme, since intervals are stored in
			// seconds.
			db2XML.addData(schedScheme,"Resolution","sec",schedRS);
			return db2XML;
         }

    } //end of class XMLBuilder


	public static class CacheHolder extends EntityCache 
	{
		public DBScheme.Prof.SM_DEF_SCHED_SCHEM_cols _cols;
		final static String BY_CACHE_ID = "ByCacheId";
		final static String BY_NAME     = "ByName";
        private final Schedule schedule;

		public CacheHolder(Schedule sched, Entity parent) {
			super(parent);
			this.schedule = sched;
		}

		/**
		 * use this function to get the ID of an object by its XML cahce ID given in attributes
		 * @param updateSessionId   the transaction ID
		 * @param attributes for the object that should contain a "cache id". 
		 * @param attrName   the name of the attribute with the cache id
		 * @return the Database ID for the object representing the cache id.
		 * @throws NoSuchFieldException in case of illegal ID in node attributes for the cache ID
		 */
		public Integer getIdByCacheId(String updateSessionId, NamedNodeMap attributes, String attrName) 
									throws NoSuchFieldException
		{
			Integer id = null;
            // No map for this transaction means nothing was inserted yet; -1 is returned rather
            // than null.
            Hashtable cachedIds = (Hashtable) ObjectUniCache.get(Schedule.class,BY_CACHE_ID,updateSessionId);
            if (cachedIds==null)
                return new Integer(-1);
            
            String strId = XMLHelper.getStringAttr(attributes,attrName,true);
            // A null attribute value yields null, distinct from the -1 for an absent cache.
            if (strId==null)
                return null;

            id = getIdByCacheId(updateSessionId, strId);
            // Reaching here the cache exists, so -1 means the cache id is unknown to it and is
            // treated as an error.
            if (id!=null && id.intValue() == -1)
                throw new NoSuchFieldException("Could not find schedId of cacheID " + strId);

            return id;
		}

		/**
		 * use this function to get the ID of an object cached by its XML cache ID (should be used to find a ID from the attribute "REF").
		 * @param updateSessionId   the transaction ID
		 * @param id the attribute descriping an object with "Cache ID".
		 * @return the Database ID for the object representing the cache id.       "new Integer(-1)" in case of non cached ID.
		 */
		public Integer getIdByCacheId(String updateSessionId, String id)
		{
            Hashtable cachedIds = (Hashtable) ObjectUniCache.get(Schedule.class,BY_CACHE_ID,updateSessionId);
            if (cachedIds==null)
                return new Integer(-1);
            
			Object schedId = cachedIds.get(id);
			// Entries that are not Integers, such as failed insert results, are reported as -1,
			// not cached.
			if(schedId instanceof Integer)
				return (Integer)schedId;
			return new Integer(-1);
		}
		
		public String getInsertResultByCacheId(String updateSessionId, String cacheId)
		{
            Hashtable cachedIds = (Hashtable) ObjectUniCache.get(Schedule.class,BY_CACHE_ID,updateSessionId);
            if (cachedIds==null)
                return null;
			
            // Throws NullPointerException when the cache id is not present in an existing map.
            return cachedIds.get(cacheId).toString();
		}
		
		/**
		 * caches schedIds by cacheId to retrieve in else place during transaction
		 * @param updateSessionId the transaction ID
		 * @param cacheIdsToScved Hashtable of cacheId(key) to schedId(value)
		 * @param reload if true, replaces the existing cache values
		 */
		public boolean cacheSchedIdsByCacheId(String updateSessionId, Hashtable cacheIdsToScved,boolean reload)
		{
		    // With reload the old map is dropped first, so ids from an earlier insert in the same
		    // transaction are lost.
		    if (reload)
                ObjectUniCache.clearObjectFromCache(Schedule.class,BY_CACHE_ID,updateSessionId);
            
		    // The map is stored under the transaction id with a lifetime value of 3000; lookups
		    // through the methods above only succeed while the entry remains.
		    ObjectUniCache.put(cacheIdsToScved,3000,Schedule.class,BY_CACHE_ID,updateSessionId);
			return true;
		}
		
	}
    public class QueriesBuilder
    {
        private Entity _parentEntity;
        public QueriesBuilder(Entity parent)
        {
            _parentEntity = parent;
        }
        /**
         * creates the select query for all schedules of the profile session, ordered by schedule ID.
         */
        public QueryHolder getAllSchedQuery()
        {
            QueryHolder                                  queryHolder = new QueryHolder(_parentEntity);
            final SelectQuery                            select      = queryHolder.getSelect();
            final String                                 profTable   = "SM_DEF_SCHED_SCHEM";
       
            select.addTable(profTable);
            Field id = queryHolder.addField("SCHED_ID",       profTable);
  
            queryHolder.addField("INTERVAL_SEC", profTable);
            queryHolder.addField("SESSION_ID"  , profTable);
            
            // Condition.EQ is the comparison passed for every SESSION_ID and SCHED_ID match in this
            // class; the same operator is used for equality checks throughout.
            select.addCondition("SESSION_ID", profTable, Condition.EQ, _sessionId);
            
            // Rows come back ordered by SCHED_ID, so each schedule appears once and in a stable
            // order in the generated XML.
            select.orderBy().add(id);
            return queryHolder;
        }
        
		public DeleteQuery buildDeleteTemplate(WhereClause clause)
		{
			DeleteQuery delete = DatabaseQueryFactory.createDelete(_dbCtx.getDbType());
			delete.setTable(DBScheme.ProfObj.SM_DEF_SCHED_SCHEM);
			if (clause !=null)
				delete.setWhereClause(clause);
			else{
                final BoundParameter schedId    = new BoundParameter("SCHED_ID");
				delete.addCondition(DBScheme.ProfObj.SM_DEF_SCHED_SCHEM_cols.SCHED_ID    ,Condition.EQ  ,schedId    );
				delete.addCondition(DBScheme.ProfObj.SM_DEF_SCHED_SCHEM_cols.SESSION_ID  ,Condition.EQ  ,new BoundParameter("SESSION_ID"));
			}
			return delete;
		}

        /**
         * util.
         * build a where clause that fetches all scheds that do not reffer to any measurements of the
         * specified profile.
         */
        public WhereClause getUnUsedIdsWhere()
        {
            // build a NOT IN sub-select of the schedules used by the profile's measurements
            final SelectQuery inQuery = DatabaseQueryFactory.createSelect(_dbCtx.getDbType());
            final WhereClauseImpl in = new WhereClauseImpl();
            inQuery.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SCHED_ID);
            // The sub-select only considers measurements of the same session, so schedules used by
            // other sessions' measurements can still be removed.
            inQuery.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID,Condition.EQ, new BoundParameter("SESSION_ID"));
            
            final Condition cond = new In(DBScheme.ProfObj.SM_DEF_SCHED_SCHEM_cols.SCHED_ID,inQuery);
            // Turning the In condition negative gives NOT IN: schedules whose id no measurement of
            // this session references.
            cond.setPositive(false);
            
            in.add(cond);
            // The outer SESSION_ID condition limits the delete to this session's schedules; its
            // bound parameter follows the sub-select's.
            in.add(new ConditionImpl(DBScheme.ProfObj.SM_DEF_SCHED_SCHEM_cols.SESSION_ID  ,Condition.EQ, new BoundParameter("SESSION_ID")));
            return in;
        }
        
        public UpdateQuery buildUpdateQuery()
        {
            UpdateQuery update = DatabaseQueryFactory.createUpdate(_dbCtx.getDbType());
            update.setTable(DBScheme.ProfObj.SM_DEF_SCHED_SCHEM);
       
            // Both SCHED_ID and SESSION_ID are required so an update can never touch another
            // session's schedule with the same id.
            update.addCondition(DBScheme.ProfObj.SM_DEF_SCHED_SCHEM_cols.SCHED_ID,Condition.EQ,new BoundParameter("SCHED_ID"));
            update.addCondition(DBScheme.ProfObj.SM_DEF_SCHED_SCHEM_cols.SESSION_ID,Condition.EQ, new BoundParameter("SESSION_ID"));
            return update;
        }
    }
}
