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
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.Valuable;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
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
 * Handles the SQL generation for accessing the target and target property tables.<br>
 * This class also defines 3 different sub objects used for generating the SQL using those accessors.<br>
 * <li>QueriesBuilder - This contains all the building of Query objects (wrapped by QueryHolder).
 * <li>XMLBuilder - Used for generating the XML output and input.
 * <li>CacheHolder - Used by the XML methods, for xml2db and db2xml caching (between methods calls...).
 * <p>
 * Important Methods:
 * <code>getTargetIdsAndNames</code><br>
 * <code>insert</code><br>
 * </p>
 */
public class Target extends Entity
{

	/**
	 * holds all the object that are responsible for building queries
	 */
	public QueriesBuilder Queries = new QueriesBuilder(this);


	/**
	 * holds all the object that are responsible for building xml from DB results
	 */
	public XMLBuilder XML = new XMLBuilder(this,this);

	/**
	 * holds all the object that are responsible for caching data across the methods
	 */
	public CacheHolder Cache = new CacheHolder(this,this);

	/**
	 * A constructor used for inheritance
	 * @param parent - parent entity
	 */
	public Target(Entity parent)
	{
		super(parent);
	}

	/**
	 * Construtor
	 * @param profile the connected EJB profile
	 * @param topazVersion the topaz version that uses the profile
	 * @throws AIMsIllegalProfileException
	 */
	public Target(ProfileTBP profile,String topazVersion) throws AIMsIllegalProfileException
	{
		     // The class lookup is cached in the static _clsTarget on first use, so later
		     // constructions skip Class.forName; the resulting name identifies this entity to the
		     // Entity base class.
		     super(profile,topazVersion,
			       (_clsTarget==null?
			           (_clsTarget=classForName("com.melsaro.topaz.tmc.bizprocess.aims.Target"))
			           :_clsTarget)
			           .getName());

	}

	//interface implementation
	/**
	 * main insert method, used to insert an XML to the DB
	 * @param updateSessionId the current session id
	 * @param root the root element of the XML to insert
	 * @return a hashtable of the inserted results (used only in caching)
	 */
	public Hashtable insert(String updateSessionId,Element root)
	{
		return XML.insertFromXML(updateSessionId, root);
	}


	/**
	 * retrieves ID and Names from DB for all targets <br>
	 * Used for putting all targets into the cache.
	 * @return the root of the retrived XML.
	 * @throws SQLException
	 * @see #insert(String,Element)
	 */
	public Element getTargetIdsAndNames() throws SQLException
	{
		//getting a new holder for select target query (see query builder)
		QueryHolder targetExecutor = Queries.getTargetsIdsAndNamesQuery();

		// creating xml doc and root node
		Document document = XMLUtil.newXMLDocument();


		Element root = XMLUtil.create_element(document, "targets");
		try
		{
			//exectuing the query on the DB
			targetExecutor.execute();


			// building the XML with the resultSet
			ResultSetUtil.resultSet2XmlAttribsNormalized(targetExecutor.getResultSet(),
					root,
					"targets",
					"target",
					null,
					_cat);
		}
		catch (SQLException se)
		{
			_cat.error(se);
			throw se;
		}
		finally
		{
			//returning the executor to the pool
			targetExecutor.recycle();
		}
		return root;

	}

	/**
	 * removeTarget
	 * @param entityId - the target id to remove
	 * @return if succeeded in removing
	 * @throws SQLException
	 */
	  public boolean removeTarget(Integer entityId)
	    throws SQLException
	  {
	    return super.removeEntity(entityId);
	  }

	  /**
	   * remove the entity ( DB access)
	   * @param entityId the id to use
	   * @param queryHolder the query holder used for the removal
	   * @return if succeeded
	   * @throws SQLException
	   */
	  public boolean  remove(Integer entityId,QueryHolder  queryHolder) throws SQLException
	  {
		  if(_cat.isDebugEnabled())
          {
                _cat.debug(new StringBuffer().
                                append("starting function remove entityId:").
                                append(entityId).
                                toString()
                );
          }
		// The target's connections are removed first, and only after that are the target and its
		// properties deleted, all through the same query holder.
		preRemove(entityId ,queryHolder);
	    DeleteQuery deleteQuery = Queries.buildDeleteTemplate(null);
	    DeleteQuery deletePropsQuery = Queries.buildDeletePropsTemplate(null);

	    // The parameters are built by the base class from the entity id; they must match the
	    // TARGET_ID and SESSION_ID placeholders of the default delete templates.
	    Vector params =  getDeleteByIdParams(entityId);

	    try
	    {
	      queryHolder.removeEntity(deleteQuery,deletePropsQuery, params);
	    }
	    finally
	    {
	      // Both templates are recycled even when the delete throws. Their execution goes through
	      // queryHolder, which the caller owns and recycles.
	      deleteQuery.recycle();
	      deletePropsQuery.recycle();
	    }
	    return true;
	  }

	  /**
	   * perform actions before removing an entity (removes the target's connections)
	   * @param id the id to use
	   * @param queryHolder the query holder used for the removal
	   * @return always null
	   * @throws SQLException
	   */
		public String preRemove(Integer id,QueryHolder  queryHolder) throws SQLException
		{
			String res = null;
			AIMsConnection conn = new AIMsConnection(this);
			// The value AIM_TARGET is passed through unchanged to AIMsConnection.removeBy.
			conn.removeBy(id,EntitiesTBP.TypesEnum.AIM_TARGET,queryHolder);

			return res;

		}
		/**
		 * clean the cahce
		 * @param updateSessionId the session id
		 * @throws AIMsIllegalProfileException
		 */
		public static void clearUpdateCache(String updateSessionId) throws AIMsIllegalProfileException
		{
			ProfileTBP profile = null;
			try
			{
				  //we must create profile and EJB because we are in static method
				profile = ProfileFactory.create(0);
				Target target =  new Target(profile,"4.0.0.0");
				target.Cache.clearUpdateCache(updateSessionId);
			}
			catch (Exception e)
			{
				throw new AIMsIllegalProfileException(e.getMessage());
			}
			finally
			{
			    //releasing the EJB
				BizProcessUtils.removeEJBObject(profile);
			}
		}

		//trick for avoiding the need to throw ClassNotFoundException in every call
		//of underlying Class.forName method. the method in its self does nothing important
		 static Class _clsTarget;
		 static Class classForName(String className)
		 {
		     // ClassNotFoundException is turned into NoClassDefFoundError, so callers do not have
		     // to declare a checked exception.
		     try { return Class.forName(className); }
		     catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
		 }

	/**
	 * XMLBuilder
	 * holds the entity specific information for building the XML
	 */
	static public class XMLBuilder extends EntityXML
	{
		//the parent target
		private final Target target;
		 /**
	    * the constructor
	    * @param target the parent target
	    * @param parent the parent entity
	    */
		public XMLBuilder(Target target,Entity parent)
		{
			super(parent);
			this.target = target;
	        setLogCategory(this.getClass().getName());
		}



		/**
	     * build Configuration according to profile id
	     * @param XMLRoot - the root node of the XML
	     * @exception SQLException
	     */
	    public void getConfigurationXML(Element XMLRoot)
	        throws SQLException
	    {
	        if(_cat.isDebugEnabled())
	        {
	            _cat.debug(
	                new StringBuffer()
	                    .append("starting function getConfigurationXML profileId = ")
	                    .append(Integer.toString(_sessionId))
	                    .toString()
	            );
	        }


	        //the new XML we will build will be different than topaz 3xs
	        if(_topazVersion.startsWith("3"))
	        	{
	        		getXMLForCacheForTopaz3x(XMLRoot);
	        		return;
	        	}

	        //building executors
	        QueryHolder targetExecutor  = target.Queries.getAllTargetsQuery();
	        QueryHolder propExecutor    = target.Queries.getAllPropsQuery();
	        AIMsConnection conn = new AIMsConnection(this);
	        QueryHolder connExecutor  = conn.Queries.getAllConnMonsQuery();

	        //executing the queries
	        targetExecutor.execute();

	        propExecutor.execute();
	        connExecutor.execute();
	        ResultSet monRs = connExecutor.getAndStartResultSet();
	        // When there are no rows, the holder is recycled at once. The finally block below
	        // recycles it a second time, so recycle must tolerate being called twice.
	        if(monRs == null)
	        {
	        		connExecutor.recycle();
	        }


	        //treating no props
	        ResultSet propRs = propExecutor.getAndStartResultSet();
	        // The same early recycle applies when there are no properties.
	        // buildAllTargetsExecutionPlan then sees a null result set and leaves out the props
	        // subtree.
	        if(propRs == null)
	        {
	        		propExecutor.recycle();
	        }

	        //building the basic layout of the xml
	        Element root = XMLHelper.addTagNode(XMLRoot, "targets");

	        //building the execution plan based on mapping
	        DB2XML db2XML = buildAllTargetsExecutionPlan(root,targetExecutor,connExecutor,propExecutor);



	        try
	        {
	            //executing/building the db2XML object - causing buildXML to work and get the resultSet values
	        	db2XML.execute(_dbCtx);
	    	}
	        catch(Exception e)
	        {
	            // A failure while building the XML is logged and passed to the caller as an
	            // SQLException.
	            _cat.error("failed to build XML in getConfigurationXML.", e);
	            throw toSQLException("failed to build XML in getConfigurationXML.", e);
	    	}
	    	finally
	        {
	         targetExecutor.recycle();
	         connExecutor.recycle();
	         propExecutor.recycle();
	        }
	    }




		/**
	     * build the post insert context
	     * @param updateSessionId the updateSessionId
	     * @return context (in that case a hashtable to keep the mon IDS+TargetID as key,and connectionID as value)
	     */
	    public Object getPostInsertContext(String updateSessionId)
	    {
	    	return getPostUpdateContext(updateSessionId);
	    }


	    /**
	     * sets the post insert context
	     */
	    public boolean setPostInsertContext(String updateSessionId,Object obj)
	    {
	    	return setPostUpdateContext(updateSessionId,obj);
	    }

	    /**
	     * init actions to do after insert of entity
	     * @param contextObj the context object framework will pass
	     * @param entityId the entity id that was inserted
	     * @param XMLData the subtree that was added for this entity
	     * @param queryHolder the query holder that was used to insert this subtree
	     * @return true if succeeded
	     * @exception SQLException
	     */
	    public boolean doPostInsertAction(Object contextObj,
	                               Integer entityId,
	                               Node XMLData,
	                               QueryHolder queryHolder)
				            	   throws SQLException
		{

	    	postInsertAction(contextObj,
				            	 entityId,
				            	 XMLData,
				            	 queryHolder);
        	return true;
		}

	    /**
	     * caches the target ids by cache id
	     * @param results the target cache hashtable
	     */
	    public void  cacheResults(String updateSessionId,Hashtable results)
	    {
	    	target.Cache.cacheTargetIdsByCacheId(updateSessionId,results,true);
	    }

	    /**
	     * init actions to do after insert of entity
	     * @param contextObj the context object framework will pass
	     * @param entityId the entity id that was inserted
	     * @param XMLData the subtree that was added for this entity
	     * @param queryHolder the query holder that was used to insert this subtree
	     */
	    public void  postInsertAction(Object contextObj,
                                                           Integer entityId,
                                                           Node XMLData,
                                                           QueryHolder queryHolder)
	    {
			// Only the first "monitors" element is used; when there is none the target has no
			// connections to insert.
			NodeList monitors = ((Element)XMLData).getElementsByTagName("monitors");
			Node monitor = null;
			if(monitors.getLength() >0)
	    	{
				monitor = monitors.item(0);
	    	}
	    	if(monitor == null) //no connections exist
	    	{
	    		return;
	    	}
	    	Node child = monitor.getFirstChild();

	    	AIMsConnection conn = new AIMsConnection(this);
	    	//building templated insert query
	    	InsertQuery insert = conn.Queries.buildInsertConnTemplate();
	    	SelectQuery select = conn.Queries.buildSelectIdTemplate();
	    	//adding the insert query to the queryHolder
	    	queryHolder.setQuery(insert);

	    	//for all connections to insert
	    	while(child != null)
	    	{
	    		// The order of the parameters follows the order of the connection insert template:
	    		// ID, target, MONITOR_ID, CONN_DESCRIPTION, TYPE, SUPPORT_CAT, session. ID is
	    		// passed as null so the database assigns it, and insertAndRetrieveId returns that
	    		// new value.
	    		Vector params = new Vector(10);

	    		params.add(null);   //ID
	    		params.add(entityId);

	    		// Every child of the first "monitors" element must be an element with a numeric
	    		// "id" attribute; otherwise the cast or Integer.valueOf throws.
	    		Integer monid =  Integer.valueOf(((Element)child).getAttribute("id"));
	    		params.add(monid); //MONITOR_ID
	    		params.add("default"); //CONN_DESCRIPTION
	    		params.add(" ");        //TYPE
	    		params.add(new Integer(1));           //SUPPORT_CAT
	    		params.add(new Integer(_sessionId));


	    		//executing the insert
	    		Integer id = null;
	    		try
	    		{
	    			id = queryHolder.insertAndRetrieveId(insert, params);
	    		}
	    		catch(SQLException e)
	    		{
	    			_cat.error(new StringBuffer()
	    				.append("Error while inserting new connection. params are:")
	    				.append(params.toString())
	    				.toString(),e);
	    		}
	    		// Keyed the same way as getDefaultConnId reads it: target id, a space, then
	    		// monitor id, for example "12 7". When the insert fails, id stays null, and
	    		// Hashtable.put rejects a null value with NullPointerException, so a failed insert
	    		// ends the loop at this point.
	    		String key = new String(entityId.toString());
				((Hashtable)contextObj).put(new StringBuffer()
											.append(key)
		    								.append(" ")
											.append(monid.toString())
											.toString(),id);

	    		child = child.getNextSibling();
	    	}

	        insert.recycle();
	        select.recycle();
	    }

	    /**
	     * init actions to do after update of entity
	     * @param contextObj the context object framework will pass
	     * @param entityId the entity id that was inserted
	     * @param XMLData the subtree that was added for this entity
	     * @param queryHolder the query holder that was used for update/insert
	     * @return true if succeeded
	     * @exception SQLException
	     */
	    public boolean doPostUpdateAction(Object contextObj, Integer entityId, Node XMLData, QueryHolder queryHolder) throws SQLException
	    {
	    	postInsertAction(contextObj,
	    			             entityId,
	    			             XMLData,
	    			             queryHolder);
	    	return true;
	    }

	        /**
	         * get object as a context in the post update action
	         * @param updateSessionId the update session id allocated by framework
	         * @return the context - in our case an hashtable for all default connection
	         */
	        public Object getPostUpdateContext(String updateSessionId)
	        {
	        	// A missing cache entry gives a fresh, empty table, so the post-insert actions
	        	// always have a Hashtable to write into.
	        	Hashtable defaultConns = target.Cache.getDefaultConnections(updateSessionId);
	        	if(defaultConns == null)
	        	{
	        		defaultConns = new Hashtable();
	        	}
	        	return defaultConns;
	        }

	        /**
		     * saves default connections from an insert as a cache post update
		     * @param updateSessionId the update session id allocated by framework
		     * @param obj the (object) hashtables that contains all default connections
	         * @return if succeeded save as cached
		     */
	        public boolean setPostUpdateContext(String updateSessionId, Object obj)
	        {
	           	// The object has to be the Hashtable handed out by getPostUpdateContext; any other
	           	// type fails this cast.
	           	target.Cache.cacheDefaultConnections(updateSessionId,(Hashtable)obj);
	           	return true;
	        }


	    /**
	     * build a dbQuery according to a XML packet
	     * @param updateSessionId the update session id
	     * @param params to add values to by this method
	     * @param XMLNode  the root node
	     * @param XMLData to read from
	     * @param cacheIdStr a cacheID that can be used to get data from cache
	     * @param bKeyParamsAreMust if key params are must or not
	     * @return a built dbQuery
	     * @exception NoSuchFieldException if no values for insert to prevent Null values
	     */
	    public DatabaseQuery buildQueryFromXML(String updateSessionId,
                                                       Vector params, Node XMLNode, NamedNodeMap XMLData,
	    								String cacheIdStr,boolean bKeyParamsAreMust)
	    						throws NoSuchFieldException
	    {

	        DatabaseQuery query = null;
	        if(bKeyParamsAreMust) //insert
	        {
	            query = DatabaseQueryFactory.createInsert(_dbCtx.getDbType(), "SM_DEF_TARGET");
	        }
	        else //update
	        {
		        // An update binds TARGET_ID and SESSION_ID in its where clause, while an insert
		        // has no condition at all.
		        query = target.Queries.buildUpdateQuery();
	        }
	        DBScheme.ProfObj.SM_DEF_TARGET_cols cols = null;
	        DBScheme.Prof.SM_DEF_TARGET_cols colNames = null;
	        //key id of the target ("name" attr in XML)
	        String name = XMLHelper.getStringAttr(XMLData,
	                                     "name",
	                                     bKeyParamsAreMust);
	        if(name != null)
	        {
	            ((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_HOST_NAME,
	                                              new BoundParameter("TARGET_HOST_NAME"));
	            // Values are added to params in the same order their bound fields are added to the
	            // query; the two must stay in step.
	            params.add(name);
	        }


	        //agent id to which the target belongs to
	        Integer hostId = XMLHelper.getIntegerAttr(XMLData,
	                                         "agentid",
	                                         bKeyParamsAreMust);

	        if(hostId != null)
	        {
	            ((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_TARGET_cols.AGENT_ID,
	                                              new BoundParameter("AGENT_ID"));

	            params.add(hostId);

	        }
	        String desc = XMLHelper.getStringAttr(XMLData,
	                                         "desc",
	                                         false);
	        if(desc != null)
	        {
	            ((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_NICKNAME,
	                                              new BoundParameter("TARGET_NICKNAME"));
	            params.add(desc);
	        }

	        ((Valuable)query).addFieldValue(DBScheme.ProfObj.SM_DEF_TARGET_cols.SESSION_ID,
	        								  new BoundParameter("SESSION_ID"));
	        // SESSION_ID is always written, so every inserted or updated row belongs to the
	        // current session.
	        params.add(new Integer(_sessionId));


	    return query;
	    }


	    /**
	     * remove entity from DB by id (for update)
	     * @param entityId the entity id
	     * @exception SQLException
	     */
	  public void removeFromXML(Integer entityId) throws SQLException
	  {
		  target.removeTarget(entityId);
	  }


	  /**
	   * get all props query of the parent target
	   */
	public QueryHolder getAllPropsQuery()
	  {
		  return target.Queries.getAllPropsQuery();
	  }

	  /**
	 * get the prop table relationship ID field
	 * @return always null
	 */
	public Field getAllPropsQueryIDField()
	  {
		  // Returns null, so no relationship field is given for the properties query.
		  return null;
	  }

	public DeleteQuery buildDeletePropsByNames(Vector nameList)
	{
		return target.Queries.buildDeletePropsByNames(nameList);
	}

	public DatabaseQuery buildInsertUpdatePropTemplate(boolean isNewRecord)
	{
		return target.Queries.buildInsertUpdatePropTemplate(isNewRecord);
	}

	 /**
     * translates a Topaz 3x add/update subtree of targets to the current format
     * @param XMLToTranslate the subtree of sub tree to translate
     * @param translatedXML  the subtree of a sub tree we are trying to put the translation results to
     * @param context  - a context object (not used)
     * @return a hashtable of names to Ids - was build and needed to be cached
     */
    protected Hashtable translateAddUpdateSubtreeToTopaz3x(Element XMLToTranslate,Element translatedXML,Object context)
    {


    	// The Topaz 3x tag names are matched by their String.hashCode values rather than by
    	// equals, so each child element costs one int comparison; two different tag names with the
    	// same hash would be treated as the same tag.
    	int V3X_TARGET_ID_ID      = ("TargetID").hashCode();
    	int V3X_TARGET_NAME_ID    = ("TargetName").hashCode();
    	int V3X_TARGET_DESC_ID    = ("NickName").hashCode();
    	int V3X_AGENT_NAME_TAG_ID = ("AgentName").hashCode();
    	int V3X_V3X_MON_TAG_ID = ("MonitorID").hashCode();


    	//building the names to Id hashtable needed for caching.
    	Hashtable namesToIds = new Hashtable();

        	//need the agent to convert the AgentName tag
        Agent agent = new Agent(this);
        // Text and whitespace nodes between the 3x elements are skipped.
        Element currTarget = nextElement(XMLToTranslate.getFirstChild());
        Element monitorsTree = null;

        //build with negative numbers if this is add and not update
        int targetCount = -1;
        while(currTarget != null)
        {
        	String idStr = null;
        	String targetName = null;
        	monitorsTree = null;

        	//building the empty target tree
        	Element newTarget = XMLHelper.addTagNode(translatedXML, "target");
        	Element currElement = nextElement(currTarget.getFirstChild());
        	while (currElement != null) {
	        	String elemName = currElement.getNodeName();
        		int elementCode =elemName.hashCode();
        		if (elementCode == V3X_TARGET_NAME_ID)
	        	{
	        		// Each recognised 3x element must have a text child; an empty element makes
	        		// getFirstChild return null and this call throws.
	        		targetName = currElement.getFirstChild().getNodeValue();
	        		newTarget.setAttribute("name", targetName);
	        	}
        		else if (elementCode == V3X_TARGET_ID_ID)
	        	{
	        		idStr = currElement.getFirstChild().getNodeValue();
	        	}
        		else if (elementCode == V3X_TARGET_DESC_ID)
        		{
        			newTarget.setAttribute("desc", currElement.getFirstChild().getNodeValue());
        		}
        		else if (elementCode == V3X_AGENT_NAME_TAG_ID)
	        	{
	        		String agentName =currElement.getFirstChild().getNodeValue();
	        		try
					{
	        			// When the agent name cannot be resolved, or the lookup throws
	        			// SQLException, the agentid attribute is simply left off the translated
	        			// target.
	        			Integer agentId = agent.Cahce.getAgentIdByName(agentName);
	        			if(agentId!= null)
	        			{
	        				newTarget.setAttribute("agentid", agentId.toString());
	        			}
					}
	        		catch(SQLException se){}//agent lookup failed - the agentid attribute is left unset
	        	}
        		else if (elementCode == V3X_V3X_MON_TAG_ID)
	        	{
	        		if(monitorsTree == null)
	        		{
	        			monitorsTree = XMLHelper.addTagNode(newTarget, "monitors");
	        		}
	        		String monId = currElement.getFirstChild().getNodeValue();
	        		Element mon =XMLHelper.addTagNode(monitorsTree, "mon");
	        		mon.setAttribute("id",monId);
	        	}

	        	currElement = nextElement(currElement.getNextSibling());
	        }
        	if(idStr == null) //for add - build cacheid
	        {
	        	// A target without a TargetID is a new one and gets a negative cache id: the first
	        	// becomes "-1", the next "-2", and so on. Negative ids cannot collide with real
	        	// database ids, which the select queries require to be greater than 0.
	        	idStr = Integer.toString(targetCount--);
	        }
        	newTarget.setAttribute("id",idStr);

        	// The names-to-ids table is keyed by target name, so a later target with the same name
        	// overwrites the earlier entry. A target with no TargetName tag would put a null key,
        	// and Hashtable.put throws NullPointerException on a null key.
        	namesToIds.put(targetName, idStr);

        	currTarget = nextElement(currTarget.getNextSibling());
        }
        return namesToIds;
    }

    /**
     * building the execution plan for the XML of all targets
     * @param root the root element to build under
     * @param targetHolder the executed targets query holder
     * @param connHolder the executed connections query holder
     * @param propsHolder the executed properties query holder
     * @return the built DB2XML object
     */
    private DB2XML buildAllTargetsExecutionPlan(Element root,
										        QueryHolder targetHolder,
										        QueryHolder connHolder,
										        QueryHolder propsHolder)
    {

        DB2XML db2XML = new DB2XML(root) ;

        ResultSet targetRs = targetHolder.getResultSet();
        DBScheme.Prof.SM_DEF_TARGET_cols targetCols = null;
        // Targets are grouped by TARGET_ID. The connection and property rows are joined to them
        // through their own target id columns, so every query involved is ordered by target id.
        DB2XMLItem targetItem = db2XML.addKey("target", targetHolder.getIndex("TARGET_ID"), targetRs);
        db2XML.addAttribute(targetItem, "name", targetHolder.getIndex("TARGET_HOST_NAME"), targetRs);
        db2XML.addAttribute(targetItem, "desc", targetHolder.getIndex("TARGET_NICKNAME"), targetRs);
        db2XML.addAttribute(targetItem, "agentid", targetHolder.getIndex("AGENT_ID"), targetRs);

        //adding all connections
        ResultSet monRs = connHolder.getResultSet();
        if(monRs != null)
        {
		    DBScheme.Prof.SM_MAP_TARGET_MON_cols connCols = null;
		    //desides if the values will be set as attributes or a sub tree
	        AttributeList monAttrs = new AttributeList();
	        monAttrs.addAttr("id", connHolder.getIndex("MONITOR_ID"));

	        // Each monitor becomes a "mon" child under "monitors", with its MONITOR_ID as the "id"
	        // attribute.
	        db2XML.addProperties(targetItem, "monitors", "mon",
		    					 -1,connHolder.getIndex("TARGET_ID"),
		    					 monAttrs, monRs);
        }

        //adding all properties
        ResultSet propRs = propsHolder.getResultSet();
        if(propRs != null)
        {
	        DBScheme.Prof.SM_TARGET_PROP_cols propsCols = null;
	        AttributeList propsAttrs = new AttributeList();
	        propsAttrs.addAttr("type", propsHolder.getIndex("TP_PROP_DATATYPE_ID"));
	        propsAttrs.addAttr("name", propsHolder.getIndex("TP_PROP_NAME"));
	        propsAttrs.addAttr("val", propsHolder.getIndex("TP_PROP_VALUE"));

	        db2XML.addProperties(targetItem, "props", "prop",
	        					 -1, propsHolder.getIndex("TP_TARGET_ID"),
	        					 propsAttrs, propRs);
        }
        return db2XML;
    }

    /**
     * build Configuration for Topaz 3xs
     * @param XMLRoot the root Element of the xml document for the response
     */
    private void getXMLForCacheForTopaz3x(Element XMLRoot)
    			throws SQLException
    {
        //building executors
    	QueryHolder targetExecutor  = target.Queries.getAllTargetsQuery();

        AIMsConnection conn = new AIMsConnection(this);
        QueryHolder connExecutor  = conn.Queries.getAllConnMonsQuery();

        //executing the queries
        targetExecutor.execute();
        connExecutor.execute();
        ResultSet monRs = connExecutor.getAndStartResultSet();
        if(monRs == null)
        {
        		connExecutor.recycle();
        }

        //building the basic layout of the xml
        Element root = XMLHelper.addTagNode(XMLRoot, "Targets");

        //building the execution plan based on mapping
        DB2XML db2XML = buildAllTargetsExecutionPlanForTopaz3x(root,targetExecutor,connExecutor);



        try
        {
            //executing/building the db2XML object - causing buildXML to work and get the resultSet values
        	db2XML.execute(_dbCtx);
    	}
    	finally
        {
    		targetExecutor.recycle();
            connExecutor.recycle();
        }

    }

    /**
     * building the execution plan for the Topaz 3x XML of all targets
     * @param root the root element to build under
     * @param targetHolder the executed targets query holder
     * @param connHolder the executed connections query holder
     * @return the built DB2XML object
     */
    private DB2XML buildAllTargetsExecutionPlanForTopaz3x(Element root,
												        QueryHolder targetHolder,
												        QueryHolder connHolder)
    {

        DB2XML db2XML = new DB2XML(root) ;

        ResultSet targetRs = targetHolder.getResultSet();
        DBScheme.Prof.SM_DEF_TARGET_cols targetCols = null;
        DB2XMLItem targetItem = db2XML.addKey("Target", targetHolder.getIndex("TARGET_ID"), targetRs);
        db2XML.addData(targetItem, "TargetID", targetHolder.getIndex("TARGET_ID"), targetRs);


        //building the Targetip subtree
        db2XML.addSubTree(targetItem, "TargetIP", targetRs);

        db2XML.addData(targetItem, "TargetName", targetHolder.getIndex("TARGET_HOST_NAME"), targetRs);
        db2XML.addData(targetItem, "NickName", targetHolder.getIndex("TARGET_NICKNAME"), targetRs);
        db2XML.addData(targetItem, "AgentID", targetHolder.getIndex("AGENT_ID"), targetRs);

        //adding all connections
        ResultSet monRs = connHolder.getResultSet();
        if(monRs != null)
          {
              DBScheme.Prof.SM_MAP_TARGET_MON_cols connCols = null;
              //desides if the values will be set as attributes or a sub tree
           db2XML.addProperties(targetItem, null, "MonitorID",
                                connHolder.getIndex("MONITOR_ID"),
                                connHolder.getIndex("TARGET_ID"),
        							 null, monRs);
          }

        return db2XML;
    }

 }//EOF XMLBuilder


	/**
	 * CacheHolder - used to store caching for the entities methods
	 */
	public static class CacheHolder extends EntityCache
	{
		//the parent target
		private final Target target;

	    public DBScheme.Prof.SM_DEF_TARGET_cols _cols;


	    static final String BY_CACHE_ID = "ByCacheId";

	    static final String BY_NAME = "ByName";

	    //default connection on insert for monitors
	    static final String DEAFULT_CONN= "DefualtConn";


	    /**
	     * the constructor
	     * @param target the parent target
	     * @param parent the parent entity
	     */
		public CacheHolder(Target target,Entity parent)
		{
			super(parent);
			this.target = target;
		}

		   /**
	     * clenaup all cache related to update
	     * @param updateSessionId the updateSessionId to use
	     */
	    public void clearUpdateCache(String updateSessionId)
	    {

	        // Both session caches, BY_CACHE_ID and DEAFULT_CONN, are cleared here. The BY_NAME key
	        // is not touched.
	        ObjectUniCache.clearObjectFromCache(_clsTarget==null?
	                (_clsTarget=classForName("com.melsaro.topaz.tmc.bizprocess.aims.Target"))
	                :_clsTarget
	                , BY_CACHE_ID, updateSessionId);

	        ObjectUniCache.clearObjectFromCache(_clsTarget==null?
	                (_clsTarget=classForName("com.melsaro.topaz.tmc.bizprocess.aims.Target"))
	                :_clsTarget
	        		, DEAFULT_CONN, updateSessionId);



	    }


	    //target cache by cacheId
	     /**
	     * get targetId by cacheID
	      * NOTE the caheName is used by the framework only
		 * the attrName can be anything.
	     * @param updateSessionId the updateSessionID to search for
	     * @param attrs - the attributes to read the target cacheID from
	     * @param cacheAttrName - the name of the attribute in the attributes set
	     * @exception NoSuchFieldException - if the cacheId is not found in the target cache
	     * @return the target id or null if not found
	     */
	    public Integer getTargetIdByCacheId(String updateSessionId,NamedNodeMap attrs, String cacheAttrName)
	                                                                       throws NoSuchFieldException
	    {

	        if(_cat.isDebugEnabled())
	        {
	            _cat.debug(
	                new StringBuffer()
	                    .append("starting function getTargetIdByCacheId updateSessionId:")
	                    .append(updateSessionId).toString()
	            );
	        }

	        Integer targetId = null;

	        Hashtable cacheToId =
	        							(Hashtable)ObjectUniCache.get(_clsTarget==null?
	        					                (_clsTarget=classForName("com.melsaro.topaz.tmc.bizprocess.aims.Target"))
	        					                :_clsTarget
	        					        		, BY_CACHE_ID, updateSessionId);

			//if we have a cacheID for the target
			String id =  XMLHelper.getStringAttr(attrs,
							     	   cacheAttrName,
							     	   true);

			if(id != null)
			{
				targetId = getTargetIdByCacheId(updateSessionId, id);

				// getTargetIdByCacheId(String,String) never returns null; a value of -1 means the
				// cache for this session was missing or had no Integer for the id, so that case is
				// reported as an exception here.
				if(targetId.intValue() == -1)
				{
					throw new NoSuchFieldException("Could not find targetId of cacheID "+id);
				}
		        if(_cat.isDebugEnabled())
		        {
		            _cat.debug(
		                new StringBuffer()
		                    .append("targetId of cacheid ")
		                    .append(id).append(" is ").append(targetId).toString()
		            );
		        }
		    }
			else
			{
		        if(_cat.isDebugEnabled())
		        {
		            _cat.debug(
		                "did not find target cacheid in the attr list"
		            );
		        }
			}

	    	return targetId;
	    }


	    /**
	     * get targetId by cacheID - another signature not using XML attributes
	     * @param updateSessionId the updateSessionID to search for
	     * @param cacheIdStr the cahceId
	     * @return the target id (or -1 if not found)
	     */
	    public Integer getTargetIdByCacheId(String updateSessionId,String cacheIdStr)
	    {

	        Hashtable cacheToId =
	        							(Hashtable)ObjectUniCache.get(_clsTarget==null?
	        					                (_clsTarget=classForName("com.melsaro.topaz.tmc.bizprocess.aims.Target"))
	        					                :_clsTarget
	        					        		, BY_CACHE_ID, updateSessionId);

	        if(cacheToId == null)
	        {
	        	// -1 is the not-found marker used by the other overload.
	        	return new Integer(-1);
	        }

	        Object id = cacheToId.get(cacheIdStr);

	        if( id instanceof Integer )
			{
		        if(_cat.isDebugEnabled())
		        {
		            _cat.debug(
		                new StringBuffer()
		                    .append("targetId of cacheid ")
		                    .append(cacheIdStr).append(" is ").append(id).toString()
		            );
		        }
		        return (Integer) id;
			}
			else
			{
		        if(_cat.isDebugEnabled())
		        {
		            _cat.debug(
		                "did not find target cacheid in the attr list"
		            );
		        }

			}

	        return new Integer(-1);
	    }


	    /**
	     * get target result by cacheID
	     * @param updateSessionId the updateSessionID to search for
	     * @param cacheIdStr the cahceId
	     * @return the cached result as a string (or null if there is no cache)
	     */
	    public String getTargetResultByCacheId(String updateSessionId,String cacheIdStr)
	    {

	        Hashtable cacheToId =
	        							(Hashtable)ObjectUniCache.get(_clsTarget==null?
	        					                (_clsTarget=classForName("com.melsaro.topaz.tmc.bizprocess.aims.Target"))
	        					                :_clsTarget
	        					        		, BY_CACHE_ID, updateSessionId);

	        if(cacheToId == null)
	        {
	        	return null;
	        }

	        // This assumes the cache id is present once the session cache exists; a missing key
	        // makes get return null and toString throw NullPointerException.
	        return cacheToId.get(cacheIdStr).toString();

	    }


	    /**
	     * build a cache holding a Names & Ids for all targets.
	     * by keys with no duplication prevention
	     * @param updateSessionId the updateSessionId
	     * @param cacheIdToDBId the hashtable
	     * @param reload - if was already caced, clear it
	     * @return true if succeeded
	     */
	    public boolean cacheTargetIdsByCacheId(String updateSessionId, Hashtable cacheIdToDBId,boolean reload)
	    {
	    	if(reload)
	    	{
	           	 ObjectUniCache.clearObjectFromCache(_clsTarget==null?
	    	                (_clsTarget=classForName("com.melsaro.topaz.tmc.bizprocess.aims.Target"))
	    	                :_clsTarget
	    	                , BY_CACHE_ID, updateSessionId);
	    	}

		   //putting cache in the shared cache holder.
	        ObjectUniCache.put(cacheIdToDBId, 3000, _clsTarget==null?
	                (_clsTarget=classForName("com.melsaro.topaz.tmc.bizprocess.aims.Target"))
	                :_clsTarget
	        		, BY_CACHE_ID, updateSessionId);


	        return true;

	    }


	    /**
	     * get defult connectionId
	     * @param updateSessionId the updateSessionID to search for
	     * @param targetId the targetId
	     * @param monitorId the monitorId
	     * @return the defualt connection ID or null if not found
	     */
	    public Integer getDefaultConnId(String updateSessionId,Integer targetId,Integer monitorId)
	    {

	        Hashtable cacheToId =
	        (Hashtable)ObjectUniCache.get(_clsTarget==null?
	                (_clsTarget=classForName("com.melsaro.topaz.tmc.bizprocess.aims.Target"))
	                :_clsTarget
	        		, DEAFULT_CONN, updateSessionId);

	        if(cacheToId == null)
	        {
	        	return null;
	        }


	        //creating a key for default connection
	        String key = new String(targetId.toString());
	        // The key format "<targetId> <monitorId>", for example "12 7", must match the one
	        // built in postInsertAction, or the lookup will never hit.
	        key = key + " " + monitorId.toString();

	        Integer connId = (Integer)cacheToId.get(key);

	    return connId;
	    }

	    /**
	     * cache default connections for a hahstable updateSessionId/targetid
	     * @param updateSessionId the updateSessionId
	     * @param cachedDeafultConns the default connections to cache
	     * @return true if succeeded
	     */
	    public boolean cacheDefaultConnections(String updateSessionId, Hashtable cachedDeafultConns)
	    {
	        //putting cache in the shared cache holder.
	        ObjectUniCache.put(cachedDeafultConns, 3000, _clsTarget==null?
	                (_clsTarget=classForName("com.melsaro.topaz.tmc.bizprocess.aims.Target"))
	                :_clsTarget
	        		, DEAFULT_CONN, updateSessionId);

	        return true;
	    }

	    /**
	     * get cached default connection for update
	     * @param updateSessionId the updateSessionId
	     * @return 	(Hashtable) default connId with a size of the connection that were done
	     */
	    public Hashtable getDefaultConnections(String updateSessionId)
	    {
	    	return (Hashtable)ObjectUniCache.get(_clsTarget==null?
	                (_clsTarget=classForName("com.melsaro.topaz.tmc.bizprocess.aims.Target"))
	                :_clsTarget
	        		, DEAFULT_CONN, updateSessionId);
	    }

	    /**
	     * build a cache holding a hash of Ids for all targets.
	     * by keys with no duplication prevention
	     * @param updateSessionId the updateSessionId
	     * @param cacheIdToDBId the hashtable
	     * @param reload - if was already caced, clear it
	     * @return true if succeeded
	     */
	    public boolean cacheTargetByCacheId(String updateSessionId, Hashtable cacheIdToDBId,boolean reload)
	    {
	    	if(reload)
	    	{
	           	 ObjectUniCache.clearObjectFromCache(_clsTarget==null?
	    	                (_clsTarget=classForName("com.melsaro.topaz.tmc.bizprocess.aims.Target"))
	    	                :_clsTarget
	    	                , BY_CACHE_ID, updateSessionId);
	    	}

		   //putting cache in the shared cache holder.
	        ObjectUniCache.put(cacheIdToDBId, 3000, _clsTarget==null?
	                (_clsTarget=classForName("com.melsaro.topaz.tmc.bizprocess.aims.Target"))
	                :_clsTarget
	        		, BY_CACHE_ID, updateSessionId);


	        return true;

	    }

	}//EOF CacheHolder

	/**
	 * QueriesBuilder - used for building uery objects and query holders
	 * for the entities methods
	 */
	public class QueriesBuilder
	{
		//the parent entity
		private Entity _parentEntity;

		 /**
	     * the constructor
	     * @param parent the parent entity
	     */
		public QueriesBuilder(Entity parent)
		{
			_parentEntity = parent;
		}

		/**
		   * get all targets query
		   * @return the applied query holder
		   */
		  public QueryHolder getAllTargetsQuery()
		  {
		    QueryHolder queryHolder = new QueryHolder(_parentEntity);
		    SelectQuery query = queryHolder.getSelect();


		    String targetTableName = "SM_DEF_TARGET";
		    DBScheme.Prof.SM_DEF_TARGET_cols cols = null;

		    Field targetId = queryHolder.addField("TARGET_ID",targetTableName);
		    queryHolder.addField("AGENT_ID",targetTableName);
		    queryHolder.addField("TARGET_HOST_NAME",targetTableName);
		    queryHolder.addField("TARGET_NICKNAME",targetTableName);

		    // Selects only targets with TARGET_ID greater than 0 in the current session, so
		    // negative ids never reach the output.
		    query.addCondition("TARGET_ID",targetTableName,
		                       Condition.GE,0L);

		    query.addCondition("SESSION_ID",targetTableName,
							   Condition.EQ,_sessionId);



		    // Ordering by target id is what lets DB2XML merge the connection and property rows,
		    // which are also ordered by target id, into the correct target element.
		    query.orderBy().add(targetId);
		    return queryHolder;
		  }

		  /**
		   * get all props query
		   * @return the applied query holder
		   */
		  public QueryHolder getAllPropsQuery()
		  {
		    QueryHolder queryHolder = new QueryHolder(_parentEntity);
		    SelectQuery query = queryHolder.getSelect();


		    String targetPropsTableName = "SM_TARGET_PROP";
		    DBScheme.Prof.SM_TARGET_PROP_cols cols = null;

		    // The aliases ID, PROPID, NAME, VAL and TYPE are the names under which the property
		    // columns appear in the result.
		    Field targetId = queryHolder.addField("TP_TARGET_ID",targetPropsTableName,"ID");
		    queryHolder.addField("TP_TARGET_PROP_ID",targetPropsTableName,"PROPID");

		    queryHolder.addField("TP_PROP_NAME",targetPropsTableName,"NAME");
		    queryHolder.addField("TP_PROP_VALUE",targetPropsTableName,"VAL");
		    queryHolder.addField("TP_PROP_DATATYPE_ID",targetPropsTableName,"TYPE");

		    query.addCondition("SESSION_ID",targetPropsTableName,
									   Condition.EQ,_sessionId);

		    query.orderBy().add(targetId);
		    return queryHolder;
		  }

		  /**
		   * get all props query according to targetIDs
		   * @param ids a vector of ids
		   * @return the applied query holder
		   */
		  public QueryHolder getAllPropsQuery(Vector ids)
		  {
		    QueryHolder queryHolder = getAllPropsQuery();
		    SelectQuery select = queryHolder.getSelect();

		        // An empty ids vector produces an IN condition with no values; how that is
		        // rendered is left to the In function.
		        In inFunc = new In("TP_TARGET_ID",ids);
		        select.addCondition(inFunc);
		    return queryHolder;
		  }


		  /**
		   * get all targets only IDS and names query
		   * used for caching
		   * @return the applied query holder
		   */
		  public QueryHolder getTargetsIdsAndNamesQuery() {
				//getting a new holder for select target query (see query builder)
				QueryHolder queryHolder = new QueryHolder(_parentEntity);
				SelectQuery query = queryHolder.getSelect();

			    String targetTableName = "SM_DEF_TARGET";
			    DBScheme.Prof.SM_DEF_TARGET_cols cols = null;

			    queryHolder.addField("TARGET_ID",targetTableName);
			    Field targetName = queryHolder.addField("TARGET_HOST_NAME",targetTableName);
			    queryHolder.addField("TARGET_NICKNAME",targetTableName);

			    query.addCondition("TARGET_ID",targetTableName,
			                       Condition.GE,0L);
			    query.addCondition("SESSION_ID",targetTableName,
				   							Condition.EQ,_sessionId);

			    // This query is ordered by name and not by id, because its output is used to fill
			    // the cache by name.
			    query.orderBy().add(targetName);

				return queryHolder;
		  }



	/**
	 * build query that will be used to select a Target id from the DB
	 * @return the built query
	 */
	public SelectQuery buildSelectTargetIdTemplate()
	{
		SelectQuery query = DatabaseQueryFactory.createSelect(_dbCtx.getDbType());
	    String targetTableName = "SM_DEF_TARGET";
	    DBScheme.Prof.SM_DEF_TARGET_cols cols = null;


	    query.addTable(targetTableName);
	    //adding the selected field
	    query.addField("TARGET_ID");

		//creating WHERE condition according to fields.
		WhereClause where = query.where();

		where.add(new ConditionImpl(
				new Field("TARGET_HOST_NAME"),
				Condition.EQ,
				new BoundParameter("TARGET_HOST_NAME")));

		where.add(new ConditionImpl(
				new Field("AGENT_ID"),
				Condition.EQ,
				new BoundParameter("AGENT_ID")));

		where.add(new ConditionImpl(
				new Field("TARGET_NICKNAME"),
				Condition.EQ,
				new BoundParameter("TARGET_NICKNAME")));


		where.add(new ConditionImpl(
					new Field("SESSION_ID"),
					Condition.EQ,
					new BoundParameter("SESSION_ID")));



		return query;
	}


	/**
	 * build query that will be used to insert or update a Target prop in the DB
	 * @param isNewRecord true for insert, false for update
	 * @return the built query
	 */
	public DatabaseQuery buildInsertUpdatePropTemplate(boolean isNewRecord)
	{

		DatabaseQuery query = null;
        String tableName = "SM_TARGET_PROP";
        if(isNewRecord) //iNSERT
        {
            query = DatabaseQueryFactory.createInsert(_dbCtx.getDbType(), tableName);
        }
        else //update a prop
        {
            query = DatabaseQueryFactory.createUpdate(_dbCtx.getDbType(), tableName);
        }

		DBScheme.ProfObj.SM_TARGET_PROP_cols cols = null;
        DBScheme.Prof.SM_TARGET_PROP_cols colNames = null;

		((Valuable)query).addFieldValue(cols.TP_PROP_NAME,
				  new BoundParameter("TP_PROP_NAME"));

		((Valuable)query).addFieldValue(cols.TP_PROP_VALUE,
				  new BoundParameter("TP_PROP_VALUE"));

		((Valuable)query).addFieldValue(cols.TP_PROP_DATATYPE_ID,
				  new BoundParameter("TP_PROP_DATATYPE_ID"));

		((Valuable)query).addFieldValue(cols.TP_TARGET_ID,
					  new BoundParameter("TP_TARGET_ID"));
		((Valuable)query).addFieldValue(cols.SESSION_ID,
				  							new BoundParameter("SESSION_ID"));

        // An update matches the property by name, target and session. Those same columns are also
        // being set, so the bound values leave the key unchanged.
        if(!isNewRecord) //update a prop
        {
        		((UpdateQuery)query).addCondition(cols.TP_PROP_NAME,
				                          Condition.EQ,
				                          new BoundParameter("TP_PROP_NAME"));

        		((UpdateQuery)query).addCondition(cols.TP_TARGET_ID,
                        Condition.EQ,
                        new BoundParameter("TP_TARGET_ID"));

        		((UpdateQuery)query).addCondition(cols.SESSION_ID,
						Condition.EQ,
						new BoundParameter("SESSION_ID"));

        }




		return query;
	}

	  public SelectQuery filterIdsByAgent(int agentId)
	  {

      		SelectQuery query = DatabaseQueryFactory.createSelect(_dbCtx.getDbType());

		    String targetTableName = "SM_DEF_TARGET";
		    DBScheme.Prof.SM_DEF_TARGET_cols cols = null;
		    query.addField("TARGET_ID",targetTableName);
		    query.addCondition("AGENT_ID",targetTableName,
			   			    Condition.EQ,agentId);

		    query.addCondition("SESSION_ID",targetTableName,
		   									Condition.EQ,_sessionId);
	      return query;
	  }




	  /**
	   * build a query to delete an Target From  table
	   * @param where - the where clause of the query (its can be null)
	   * @return deleteQuery according to where clause set
	   */
	    public DeleteQuery buildDeleteTemplate(WhereClause where)
	    {
	      DeleteQuery deleteQuery =
	        DatabaseQueryFactory.createDelete(_dbCtx.getDbType());

	        DBScheme.ProfObj.SM_DEF_TARGET_cols cols = null;
	        DBScheme.Prof.SM_DEF_TARGET_cols colNames = null;
	        deleteQuery.setTable(DBScheme.ProfObj.SM_DEF_TARGET);

	        if(where != null)
	        {
	        	deleteQuery.setWhereClause(where);
	        }
	        else //delete by default where clause
	        {
	        	deleteQuery.addCondition(cols.TARGET_ID,
		                               Condition.EQ,
		                               new BoundParameter("TARGET_ID"));

	        	deleteQuery.addCondition(cols.SESSION_ID,
                       				   Condition.EQ,
                       				   new BoundParameter("SESSION_ID"));
	        }


	      return deleteQuery;
	    }

	    /**
	     * build a query to delete an Property From  table
	     * @param where - the where clause of the query (its can be null)
	     * if where is not null the condition contains a subQuery in the form
	     *    <code>TP_TARGET_ID IN (SELECT TARGET_ID ... where)</code>
	     * @return deleteQuery according to where clause set
	     */
		public DeleteQuery buildDeletePropsTemplate(WhereClause where)
	    {
	      DeleteQuery deleteQuery =
	        DatabaseQueryFactory.createDelete(_dbCtx.getDbType());

	    	DBScheme.ProfObj.SM_TARGET_PROP_cols cols = null;
	    	DBScheme.Prof.SM_TARGET_PROP_cols colNames = null;


	        deleteQuery.setTable(DBScheme.ProfObj.SM_TARGET_PROP);
	        //for getting all the ids for the properties we would like to delete
	        if(where != null)
	        {
		        // When a where clause is supplied, the properties are deleted through a subquery
		        // on target ids, "TP_TARGET_ID IN (SELECT TARGET_ID ... where)", instead of by
		        // bound parameters.
		        Condition inFunc = new In(cols.TP_TARGET_ID,
		                         Target.this.Queries.buildSelectId(where));
	        	deleteQuery.addCondition(inFunc);
	        }
	        else //delete by default where clause
	        {
	        	deleteQuery.addCondition(cols.TP_TARGET_ID,
						                   Condition.EQ,
						                   new BoundParameter("TP_TARGET_ID"));

	        	deleteQuery.addCondition(cols.SESSION_ID,
              							Condition.EQ,
              							new BoundParameter("SESSION_ID"));
	        }
	      return deleteQuery;
	    }

		 public DeleteQuery buildDeletePropsByNames(Vector nameList)
		 {
	    	// Starts from the default template bound to TP_TARGET_ID and SESSION_ID, then narrows
	    	// it with an IN on property names, so only the named properties of one target are
	    	// deleted.
	    	DeleteQuery delete = buildDeletePropsTemplate(null);
	        Condition inFunc = new In(DBScheme.ProfObj.SM_TARGET_PROP_cols.TP_PROP_NAME,
	                         nameList);
	    	delete.addCondition(inFunc);
		return delete;
		 }


		 public SelectQuery buildSelectId(WhereClause where)
		  {

    		SelectQuery query = DatabaseQueryFactory.createSelect(_dbCtx.getDbType());
		    String targetTableName = "SM_DEF_TARGET";
		    DBScheme.Prof.SM_DEF_TARGET_cols cols = null;


		    query.addField("TARGET_ID" , targetTableName);

        	query.setWhereClause(where);

	      return query;
	    }

		 public UpdateQuery buildUpdateQuery()
		  {
        				UpdateQuery query = DatabaseQueryFactory.createUpdate(_dbCtx.getDbType());
        				query.setTable(DBScheme.ProfObj.SM_DEF_TARGET);

				        DBScheme.ProfObj.SM_DEF_TARGET_cols cols = null;
				        DBScheme.Prof.SM_DEF_TARGET_cols colNames = null;


        				query.addCondition(cols.TARGET_ID,
								            Condition.EQ,
								            new BoundParameter("TARGET_ID"));

				        query.addCondition(cols.SESSION_ID,
								            Condition.EQ,
								            new BoundParameter("SESSION_ID"));


	                    return query;
		  }
	}//EOF QueiresBUilder
}
