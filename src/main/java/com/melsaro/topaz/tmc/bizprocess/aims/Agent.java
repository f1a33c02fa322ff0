/*
 * Builds and serves the agent configuration for one Entity context: hosts joined to their host
 * types and filtered by a host-type bitmask. QueriesBuilder builds the select. XMLBuilder runs
 * that select on the management database and writes the rows as XML. CacheHolder passes the same
 * select to the inherited getFromDB to get a name-to-id table. Both static helpers keep their
 * Agent and reach the query through agent.Queries, so the three objects created in each
 * constructor share one query definition and the Agent's database context.
 */
package com.melsaro.topaz.tmc.bizprocess.aims;

import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.util.ObjectUniCache;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Agent extends Entity {

	public 	QueriesBuilder		Queries;
	public 	XMLBuilder 			XML	;
	public 	CacheHolder 		Cahce;	
	
	// lazily loaded Class object of Agent, used as cache owner key
	static Class agentClass;
	
	
	//---------------------------------------------------------------------------
	//-----------------------------INNER CLASSES---------------------------------
	//---------------------------------------------------------------------------


	public class QueriesBuilder{
		
		public QueriesBuilder(Entity entityContext){
			
		}
		
		/**
		 * Selects host id as column 1 and host name as column 2, ordered by host id.
		 * getConfigurationXML reads these positions by number, so adding or reordering fields
		 * shifts the indexes it passes. The select is built for the dialect of the owning Agent's
		 * _dbCtx, which this inner class reaches through Agent.this.
		 */
		public SelectQuery retrieveConfiguration()
		{
			SelectQuery sql = DatabaseQueryFactory.createSelect( Agent.this._dbCtx.getDbType() );

			sql.addField( DBScheme.MngObj.HOSTS_cols.H_ID );
			sql.addField( DBScheme.MngObj.HOSTS_cols.H_NAME );
			// join host types to their hosts
			sql.addCondition( DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_ID, Condition.EQ, DBScheme.MngObj.HOSTS_cols.H_ID );
			// DSUtil.buildInClauseFromBitMask turns this mask into an In condition on the
			// host-type column, so only hosts linked to a selected type are returned.
			int hostTypes = 0x4001;

			
			In hsotTypesCond = DSUtil.buildInClauseFromBitMask(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_TYPE_ID,hostTypes);
			sql.addCondition(hsotTypesCond);
			sql.orderBy().add(DBScheme.MngObj.HOSTS_cols.H_ID);
			return sql;
		}	
		
	};

	/**
	 * A static nested class, so it keeps its Agent explicitly and reaches the configuration select
	 * through agent.Queries. _sessionId, _topazVersion, _dbCtx and _cat used below are inherited
	 * members.
	 */
	public static class XMLBuilder extends EntityXML {

		
		private final Agent agent;
		
		public XMLBuilder(Agent agent,Entity entityContext){
			
			super(entityContext);
			this.agent = agent;
			setLogCategory(getClass().getName());			
		}

		
	    /**
	     * Appends one container element under XMLRoot and fills it from the agent configuration
	     * query, which runs on the management database context. A failure in execute or recycle is
	     * logged and then rethrown unchanged. If the version string starts with "3", each row
	     * becomes an Agent key element with AgentID and AgentName children from columns 1 and 2.
	     * Any other version gives lower-case agent elements keyed on column 1, with column 2 as a
	     * name attribute. The mapping is then run with this builder's _dbCtx.
	     */
	    public void getConfigurationXML(Element XMLRoot) throws SQLException
	    {
	    	if ( _cat.isDebugEnabled() )
				_cat.debug( "Starting getConfigurationXML for profile:" + Integer.toString(_sessionId) );
	    	SelectQuery sql = agent.Queries.retrieveConfiguration();
	    	
	    	QueryExecutor query = QueryExecutorFactory.create( TMCUtil.getManagementDbContext(), sql );
	    	try {
				query.execute();
			} catch (SQLException e) {
				_cat.error( "getConfigurationXML failed:" + e.getMessage() );
				throw e;
			}
			ResultSet rs = query.getResultSet();
			DB2XML db2xml		= null;

			if (_topazVersion.startsWith("3"))
			{
				Element element = XMLHelper.addTagNode(XMLRoot, "Agents");
				db2xml = new DB2XML(element);
				DB2XMLItem li = db2xml.addKey("Agent", 1,rs);
				db2xml.addData(li, "AgentID", 1,rs);
				db2xml.addData(li, "AgentName", 2,rs);
			}
			else
			{
				Element element = XMLHelper.addTagNode(XMLRoot, "agents");
				db2xml = new DB2XML(element);
				DB2XMLItem li = db2xml.addKey("agent", 1, rs);
				db2xml.addAttribute(li, "name", 2, rs);
			}
			db2xml.execute(_dbCtx);

			// recycle comes only after db2xml.execute, so the result set is still available while
			// the XML is produced.
			try {
				query.recycle();
			} catch (SQLException e) {
				_cat.error( "getConfigurationXML failed:" + e.getMessage() );
				throw e;
			}
			
	    }
		
		public boolean doPostUpdateAction(
				Object context,
				Integer QId,
				Node altRoot,
				QueryHolder qh) throws SQLException
		{
			return false;
		}
		public boolean doPostInsertAction(
				Object context,
				Integer QId,
				Node altRoot,
				QueryHolder qh) throws SQLException
		{
			return false;
		}
		
		public void removeFromXML(Integer QId) throws SQLException{}
		
		public DatabaseQuery buildQueryFromXML
		(
			String	xmlAction,
			Vector	keysParams,
			Node	dataNode,
			NamedNodeMap	nodeAttributes,
			String	ownerTagName,
			boolean	bOnlyKeys
		) throws NoSuchFieldException
		{
			return null;
		}
		public Object getPostUpdateContext(String action)
		{
			return null;
		}
		public boolean setPostUpdateContext(String action,Object o)
		{
			return false;
		}
		public void cacheResults(String action, Hashtable to)
		{}
		public Object getPostInsertContext(String action)
		{
			return null;
		}
		public boolean setPostInsertContext(String action,Object o)
		{
			return false;
		}
		
		public QueryHolder getAllPropsQuery(){return null;}
		public Field getAllPropsQueryIDField(){return null;}
		public DeleteQuery buildDeletePropsByNames(Vector id){return null;}
		public DatabaseQuery buildInsertUpdatePropTemplate(boolean bInsert){return null;}
		
		
	}

	/**
	 * A static nested class that keeps its Agent to reach agent.Queries. A forced reload clears
	 * ObjectUniCache under the Agent class as owner, the BY_NAME tag and the inherited _key.
	 */
	public static class CacheHolder extends EntityCache{
		
		private final Agent agent;

		public CacheHolder(Agent agent,Entity entityContext){
			super(entityContext);
			this.agent = agent;
		}
		
		public DBScheme.Mng.HOSTS_cols _cols;
		
		static final String BY_ID 	= "ById";
		static final String BY_NAME	= "ByName";
	

		
		
		
		/**
		 * Returns the id for an exact agent name, or null when the table is null or has no entry
		 * for that name. It never forces a reload. The cast needs the table's values to be
		 * Integer, and a null name throws NullPointerException from Hashtable.get.
		 */
		public Integer getAgentIdByName(String  agentName) throws SQLException
    	{		  
		  Hashtable table = cacheAgentsByName(false); 
		  if( table == null )
			  return null;
		  
		  return (Integer)table.get(agentName);
    	}
		
				
		/**
		 * With bForce, the BY_NAME entry for this holder's _key is removed from ObjectUniCache
		 * first, so getFromDB is then called with the same owner class and tag after that entry is
		 * gone. Every call builds a new QueryHolder carrying the configuration select and passes
		 * _cols.H_NAME as the column argument to getFromDB.
		 */
		public Hashtable cacheAgentsByName(boolean bForce) throws SQLException
		{		
			// Agent.agentClass is loaded by Class.forName on first use and stored, so later calls
			// reuse the same Class object.
			if ( bForce )
				ObjectUniCache.clearObjectFromCache( Agent.agentClass == null? (Agent.agentClass=Agent.loadClass("com.melsaro.topaz.tmc.bizprocess.aims.Agent")) : Agent.agentClass, BY_NAME, _key  );

			QueryHolder qh;
			qh = new QueryHolder( this );
			qh.setQuery( agent.Queries.retrieveConfiguration() );
			
			
		
			return  getFromDB( Agent.agentClass == null? (Agent.agentClass=Agent.loadClass("com.melsaro.topaz.tmc.bizprocess.aims.Agent")) : Agent.agentClass,  BY_NAME, qh, _cols.H_NAME );
		}

		
		
	
	}



	/**
	 * Copies profile, version and session id from the context, then replaces the copied database
	 * context with the management one. retrieveConfiguration therefore builds its select for the
	 * management database's type.
	 */
	public Agent(Entity entityContext){
		super(entityContext);
		_dbCtx = TMCUtil.getManagementDbContext();
	
		Queries	 = new QueriesBuilder(this);
		XML	 = new XMLBuilder(this,this);
		Cahce	 = new CacheHolder(this,this);
		
	}
	
	/**
	 * Session id and database context come from the profile through Entity, and an
	 * AIMsIllegalProfileException thrown there means no Agent is created. Here _dbCtx is the
	 * profile's context, while getConfigurationXML executes on the management context.
	 */
	public Agent(ProfileTBP profile, String topaz) throws AIMsIllegalProfileException {
		super(profile, topaz );
		Queries = new QueriesBuilder(this);
		XML				= new XMLBuilder(this,this);
		Cahce			= new CacheHolder(this,this);
	}

	
	/**
	 * Wraps Class.forName so a missing class surfaces as NoClassDefFoundError, an unchecked Error.
	 * This lets the lazy field expressions call it without a throws clause.
	 */
	static Class loadClass (String className){
		  
		  try {
		    return Class.forName (className);
		  }
		  catch (ClassNotFoundException e){
		    throw new NoClassDefFoundError (e.getMessage());
		  }
	}
}
