package com.melsaro.topaz.tmc.bizprocess.aims.helpers;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.util.OfflineQueryParamsBinder;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.XMLReader;

/**
 * Handles the targets section of a settings document: collects remove, update and add entries
 * while parsing, then writes them to the target table and the target-monitor mapping table for one
 * profile.
 */
public class TargetsHandler extends MainSettingsDocumentHandler implements SettingsDocumentElementHandler
{
	
	public TargetsHandler(Stack handlersStack, XMLReader saxParser, DbContext profileDbCtx)
	{
		super(handlersStack, saxParser, profileDbCtx);
	}


	public void dump(StringBuffer sb, String indent)
	{
		// Writes the new targets, then the updated ones.
		dumpContentHandler(sb, indent, "targets", _newTargetsList.values().iterator(), _updateTargetsList.values().iterator());
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.tmc.bizprocess.aims.helpers.SettingsDocumentElementHandler#getElementHandler(java.lang.String)
	 */
	public ContentHandler getElementHandler(String elementName)
	{
		// Any other element name leaves the state unchanged, and nested elements are handled
		// under it.
		if(elementName.equals("remove"))
		{
			_currState = STATE_REMOVE;
		}
		else if(elementName.equals("update"))
		{
			_currState = STATE_UPDATE;
		}
		else if(elementName.equals("add"))
		{
			_currState = STATE_ADD;
		}
		return this;
	}
	
	

	public void handleElementStart(String elementName, Attributes attributes)
	{
		//handle appropriate start element
		switch (_currState)
		{
			case STATE_UPDATE:
				if(elementName.equals(KEY_TARGET))
				{
					_handleTargetUpdate(attributes);
				}
				else if(elementName.equals(KEY_MONITOR))
				{
					_handleTargetMonitor(attributes);
				}
				break;

			case STATE_ADD:
				if(elementName.equals(KEY_TARGET))
				{
					_handleTargetAdd(attributes);
				}
				else if(elementName.equals(KEY_MONITOR))
				{
					_handleTargetMonitor(attributes);
				}
				break;

			// Each listed ID is queued for deletion from both the mapping table and the target
			// table.
			case STATE_REMOVE:
				if(elementName.equals("id"))
				{
					_deleteConnectionHelper.addID(attributes);
					_deleteHelper.addID(attributes);
				}
				break;
		}
	}
	

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.tmc.bizprocess.aims.helpers.SettingsDocumentElementHandler#getStatistics()
	 */
	public String getStatistics()
	{
		// Reports the queued deletions followed by the counts of distinct update and new target
		// IDs.
		return (new StringBuffer())
				.append(_deleteHelper.getStatistics())
				.append("update items: ").append(_updateTargetsList.size()).append("\n")
				.append("new items: ").append(_newTargetsList.size()).append("\n")
				.toString();
	}



	private void _handleTargetAdd(Attributes attributes)
	{
		TargetContext newItem = _targetContextFactory(attributes);
		// Keyed by target ID; a repeated ID replaces the earlier entry.
		_newTargetsList.put(newItem.getID(), newItem);
	}


	private void _handleTargetUpdate(Attributes attributes)
	{
		TargetContext newItem = _targetContextFactory(attributes);
		// Keyed by target ID; a repeated ID replaces the earlier entry.
		_updateTargetsList.put(newItem.getID(), newItem);
	}
		

	public void removeEntities(DbContext dbCtx, Connection conn, int profileID, Map settingsContext)
			throws SQLException, SQLExceptionTMC
	{
		// Mapping rows for the removed targets are deleted before the target rows themselves.
		_deleteConnectionHelper.deleteFromDB(dbCtx, conn, profileID);
		_deleteHelper.deleteFromDB(dbCtx, conn, profileID);
	}



	public void insertAndUpdateEntities(DbContext dbCtx, Connection conn, int profileID, Map settingsContext)
			throws SQLException, SQLExceptionTMC
	{
		// Order matters: adds assign real IDs to new targets through setID, and the mapping rows
		// written afterwards read those IDs. Running the mapping step first would store the
		// temporary IDs from the document.
		_updateTargetsToDB(dbCtx, conn, profileID);
		_addTargetsToDB(dbCtx, conn, profileID);
		_updateTargetMonitors(dbCtx, conn, profileID, settingsContext);
	}
	

	private void _updateTargetsToDB(DbContext dbCtx, Connection conn, int profileID)
			throws SQLException, SQLExceptionTMC
	{
		UpdateQuery update = null;
		Statement batch = null;
		try
		{
			//
			//prepare update query
			//
			update = DatabaseQueryFactory.createUpdate();
			
			//table
			update.setTable(DBScheme.ProfObj.SM_DEF_TARGET);
			
			//fields values
			update.addFieldValue(DBScheme.ProfObj.SM_DEF_TARGET_cols.AGENT_ID, new BoundParameter("agentID"));
			update.addFieldValue(DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_HOST_NAME, new BoundParameter("name"));
			update.addFieldValue(DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_NICKNAME, new BoundParameter("nickName"));
			
			//conditions
			update.addCondition(DBScheme.ProfObj.SM_DEF_TARGET_cols.SESSION_ID, Condition.EQ, profileID);
			update.addCondition(DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_ID, 
					Condition.EQ, new BoundParameter("targetId"));
			
			OfflineQueryParamsBinder paramBinder = new OfflineQueryParamsBinder(update, dbCtx);
			batch = conn.createStatement();
			// Order must match the bound parameters of the update above: agentID, name, nickName,
			// then targetId in the condition. Reordering either side binds values to the wrong
			// columns.
			final int[] NEEDED_PARAMS = new int[]{
					TargetContext.PARAM_AGENT_ID, TargetContext.PARAM_NAME, TargetContext.PARAM_NICKNAME, TargetContext.PARAM_ID
			};//hack according to order of the arguments in the update query

			//prepare proper size
			Vector paramsBuffer = new Vector(NEEDED_PARAMS.length);
			// The Vector capacity creates no elements, and fillBindParams uses set(), which needs
			// existing slots, so fill them with nulls first.
			for(int i=0; i<NEEDED_PARAMS.length; i++){paramsBuffer.add(null);}
			
			Iterator updateItems = _updateTargetsList.values().iterator();
			while(updateItems.hasNext())
			{
				TargetContext currentTarget = (TargetContext) updateItems.next();
				if(null != currentTarget)
				{
					//fill params
					currentTarget.fillBindParams(paramsBuffer, NEEDED_PARAMS);
					
					//bind params
					String sqlStr = paramBinder.bindParams(paramsBuffer.elements());
					
					//add to batch
					batch.addBatch(sqlStr);
				}
			}//while
			
			//execute batch update
			batch.executeBatch();
		}
		finally
		{
			//cleanup
			if(null != update){update.recycle();}
			// Closing the statement releases it even when the batch fails; the exception still
			// propagates.
			if(null != batch){batch.close();}
		}
	}//_updateTargetsToDB
	
	
	private void _addTargetsToDB(DbContext dbCtx, Connection conn, int profileID)
			throws SQLException, SQLExceptionTMC
	{
		InsertQuery insert = null;
		QueryExecutor exec = null;
		try
		{
			//
			//prepare insert query
			//
			insert = DatabaseQueryFactory.createInsert();
			
			//table
			insert.setTable(DBScheme.ProfObj.SM_DEF_TARGET);
			
			//fields values
			insert.addFieldValue(DBScheme.ProfObj.SM_DEF_TARGET_cols.AGENT_ID, new BoundParameter("agentID"));
			insert.addFieldValue(DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_HOST_NAME, new BoundParameter("name"));
			insert.addFieldValue(DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_NICKNAME, new BoundParameter("nickname"));
			// The session column takes the profile ID directly; only the three target fields are
			// bound per row.
			insert.addFieldValue(DBScheme.ProfObj.SM_DEF_TARGET_cols.SESSION_ID, profileID);
			
			final int[] NEEDED_PARAMS = new int[]{
					TargetContext.PARAM_AGENT_ID, TargetContext.PARAM_NAME, TargetContext.PARAM_NICKNAME
			};//hack according to order of the arguments in the insert query

			//prepare proper size
			Vector paramsBuffer = new Vector(NEEDED_PARAMS.length);
			// Slots must exist before fillBindParams calls set() on them.
			for(int i=0; i<NEEDED_PARAMS.length; i++){paramsBuffer.add(null);}
			
			//execute in prepared mode
			exec = QueryExecutorFactory.create(dbCtx, conn, insert);
			
			//perform for each  entity
			Iterator newItems = _newTargetsList.values().iterator();
			while(newItems.hasNext())
			{
				TargetContext currentTarget = (TargetContext) newItems.next();
				if(null != currentTarget)
				{	
					//fill params
					currentTarget.fillBindParams(paramsBuffer, NEEDED_PARAMS);
					
					//insert and fetch new target id
					int newTargetID = exec.executeAndGetNewId(paramsBuffer.elements());
					
					//update local list
					currentTarget.setID(newTargetID);
				}
			}//while
		}
		finally
		{
			//cleanup
			DSUtil.recycle(insert);
			// Runs even if an insert throws, so the prepared executor is always released.
			DSUtil.recycle(exec);
		}
	}//_addTargetsToDB

	
	/**
	 * adds a mapping row for every monitor of every new and updated target,
	 * then reloads the connection IDs of the mapping table.
	 * 
	 * @param dbCtx
	 * @param conn
	 * @param profileID
	 * @param settingsContext holds the monitors handler used to re-map temporary monitor IDs
	 */
	private void _updateTargetMonitors(DbContext dbCtx, Connection conn, int profileID, Map settingsContext) 
			throws SQLException, SQLExceptionTMC
	{
		
		final String DEF_CONN_NAME = "default";
		final String DEF_CONN_DESC = " ";
		final int DEF_ACTIVE = 1;

		InsertQuery insert = null;
		Statement batch = null;
		try
		{
			//needed params for the below statements.
			final int[] NEEDED_PARAMS = new int[]{
					TargetContext.PARAM_ID
			};//hack according to order of the arguments in the insert
			
			// ---------------------------
			//create insert query foe adding Monitor-Target mapping
			// ---------------------------
			insert = DatabaseQueryFactory.createInsert();
			
			//table
			insert.setTable(DBScheme.ProfObj.SM_MAP_TARGET_MON);
			
			//fields values
			insert.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID, profileID);
			// Bound from slot 0 of the params buffer.
			insert.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.TARGET_ID, new BoundParameter("targetId"));
			// Bound from slot 1 of the params buffer.
			insert.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MONITOR_ID, new BoundParameter("monitorId"));
			
			//add default values
			insert.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_NAME, DEF_CONN_NAME);
			insert.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_LOGICAL_NAME, DEF_CONN_NAME);
			insert.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_DESC, DEF_CONN_DESC);
			insert.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.ACTIVE, DEF_ACTIVE);

			/* 
			 * the bound parameters of the insert: target id and monitor id.
			 */
			final int INSERT_PARAMS_COUNT = 2;
			
			/*
			 * buffer to reuse for binding the insert parameters.
			 * in each iteration we will re-set each element.	
			 */ 
			Vector insertParamsBuffer = new Vector(INSERT_PARAMS_COUNT);
			//initialize space
			for(int i=0; i<INSERT_PARAMS_COUNT; i++){insertParamsBuffer.add(null);}

			//insert query binder
			OfflineQueryParamsBinder insertSqlBinder = new OfflineQueryParamsBinder(insert, dbCtx);
			
			//create out JDBC batch
			batch = conn.createStatement();
			
			//add all targets to this structure for simplicity...
			Collection[] lists = new Collection[]{
					_newTargetsList.values(), _updateTargetsList.values()
			};

			// New targets first, then updated ones; both get mapping rows for their listed
			// monitors.
			for(int i=0; i<lists.length; i++)
			{
				//this is an entity list
				Collection currList = lists[i];
				
				Iterator targetsIterator = currList.iterator();
				while(targetsIterator.hasNext())
				{
					//a target
					TargetContext currTargetCtx = (TargetContext) targetsIterator.next();
					if(null != currTargetCtx)
					{
						//get monitors ids. one mapping row is inserted per monitor
						Integer[] monitorIDs = currTargetCtx.getMonitors();
						
						//skip targets without monitors
						if(monitorIDs.length > 0)
						{
							//fill ids buffer from target ID
							currTargetCtx.fillBindParams(insertParamsBuffer, NEEDED_PARAMS);
							
							//build other parts of the insert query from the given monitors' ids.
							for(int x=0; x<monitorIDs.length; x++)
							{
								//get current monitor id
								int monitorID = monitorIDs[x];
								//check if we have to perform re-mapping
								if(monitorID <= 0)
								{
									//yes: we are going to re-map in the temporary id
									monitorID = ((MonitorsHandler)settingsContext.get("monitors")).getRealID(monitorID);
								}//if
								// Slot 0 already holds the target ID from fillBindParams with
								// NEEDED_PARAMS; only slot 1 changes per monitor.
								insertParamsBuffer.set(1, new Integer(monitorID));	//monitor ID
								
								//bind params
								String sqlStr = insertSqlBinder.bindParams(insertParamsBuffer.elements());
								
								//add to batch
								batch.addBatch(sqlStr);
							}
						}
					}//if
				}//while
			}
			
			//perform batch insert
			batch.executeBatch();
			
			//build a structures for holding connection ID per each target monitor
			_buildTargetConnMap(dbCtx, conn, profileID);
		}
		finally
		{
			//cleanup
			if(null != insert){insert.recycle();}
			// Closing the statement releases it even when the batch fails; the exception still
			// propagates.
			if(null != batch){batch.close();}
		}
	}//_updateTargetMonitors


	/**
	 * loads the mapping between targets and monitors and connection IDs.
	 * 
	 * @param dbCtx
	 * @param conn
	 * @param profileID
	 */
	private void _buildTargetConnMap(DbContext dbCtx, Connection conn, int profileID)
			throws SQLException, SQLExceptionTMC
	{
		SelectQuery select = null;
		QueryExecutor exec = null;
		try
		{
			select = DatabaseQueryFactory.createSelect();
			
			//fields
			select.addField(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID);
			select.addField(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MONITOR_ID);
			select.addField(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.TARGET_ID);
			
			//conditions
			select.addCondition(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID, Condition.EQ, profileID);
			
			exec = QueryExecutorFactory.create(dbCtx, conn, select);
			
			ResultSet rs = exec.executeAndGetResultSet();
			
			// Cleared so the map holds only the rows currently stored for this profile, including
			// rows from earlier sessions.
			_connectionToTargetAndMonitorMap.clear();
			while(rs.next())
			{
				TargetMonitorKey key = new TargetMonitorKey
											   (rs.getInt("TARGET_ID"),
												rs.getInt("MONITOR_ID"));
				
				// The connection ID is generated by the database when the row is inserted, so it
				// is read back here instead of being known beforehand.
				int value = rs.getInt("MTM_CONNECTION_ID");
				
				//update map
				_connectionToTargetAndMonitorMap.put(key, new Integer(value));
			}//while
		}
		finally
		{
			//cleanup
			DSUtil.recycle(select);
			// Releases the executor and its result set on both the normal and the exception path.
			DSUtil.recycle(exec);
		}
	}//_buildTargetConnMap

	
	private TargetContext _targetContextFactory(Attributes attributes)
	{
		String currVal;
		
		//fetch target id
		currVal = attributes.getValue(ATTRIB_ID);
		if(currVal == null)
		{
			throw new IllegalArgumentException("Missing id attribute.");
		}
		// Integer.parseInt throws NumberFormatException on a non-numeric id, just as a missing id
		// throws IllegalArgumentException.
		int id = Integer.parseInt(currVal);
		
		//fetch target name
		currVal = attributes.getValue(ATTRIB_NAME);
		if(currVal == null)
		{
			throw new IllegalArgumentException("Missing name attribute.");
		}
		String name = currVal;

		//get target agent ID
		currVal = attributes.getValue(ATTRIB_AGENT_ID);
		if(currVal == null)
		{
			throw new IllegalArgumentException("Missing agent ID attribute.");
		}
		// A non-numeric agent ID throws NumberFormatException.
		int agentID = Integer.parseInt(currVal);
		
		//try to get target nick name
		String nickName = attributes.getValue(ATTRIB_NICKNAME);
		if(nickName == null)
		{
			//name not available: default to the empty string
			nickName = ATTRIB_NICKNAME_DEF_VAL;
		}
		
		//init target context object
		_currentTargetCtx = new TargetContext(id, name, agentID, nickName);
		 // Kept as the current target so the mon elements that follow attach their monitor IDs to
		 // it.
		 return _currentTargetCtx;
	}


	private void _handleTargetMonitor(Attributes attributes)
	{
		//get given monitor ID
		String monIDStr = attributes.getValue(ATTRIB_MONITOR_ID);
		
		// A mon element without an id attribute aborts parsing.
		if(monIDStr == null)
		{
			throw new IllegalArgumentException("Missing name attribute.");
		}
		
		//validation: current target must be non-null
		if(null != _currentTargetCtx)
		{	
			//everything's OK: add monitor id
			_currentTargetCtx.addMonitorID(new Integer(monIDStr));
		}
	}


	public int getRealID(int tempID)
	{
		// Looks up only targets added in this document; the key is the ID given in the document,
		// and the result is the ID assigned at insert.
		return _getRealID(tempID, _newTargetsList);
	}


	public int getConnID(int targetID, int monitorID)
	{
		Integer rslt = (Integer) _connectionToTargetAndMonitorMap.get(new TargetMonitorKey(targetID, monitorID));
		// Returns -1 when no mapping row was loaded for this pair.
		return (rslt == null) ? UNDEFINED_CONNECTION_ID : rslt.intValue();
	}


	private Map _newTargetsList = new HashMap();
	private Map _updateTargetsList = new HashMap();

	/*
	 * mapping between MON_TARGET table's columns to variable indices
	 */ 
	private class TargetContext extends EntityContext
	{
		public static final int PARAM_ID 			= 1;
		public static final int PARAM_NAME 			= 2;
		public static final int PARAM_AGENT_ID 		= 3;
		public static final int PARAM_NICKNAME 		= 4;
		
		private String _name;
		private int _agentID;
		private String _nickName;
		/**
		 * 11 is only the initial capacity; the Vector grows as monitors are added.
		 */
		Vector _monitors = new Vector(11);
		
		public TargetContext(int id, String name, int agentID, String nickName)
		{
			_id = id;
			_name = name;
			_agentID = agentID;
			_nickName = nickName;
		}

		public void dump(StringBuffer sb, String indent)
		{
			// Monitors are printed in the order they appeared in the document.
			sb.append(indent).append('\t').append("target { ")
			.append("id=").append(_id)
			.append(" name=").append(_name)
			.append(" agentID=").append(_agentID)
			.append(" nickName=").append(_nickName).append("\n")
			.append(indent).append("monitors {");
			
			String monitorsIndent = (new StringBuffer()).append(indent).append("\t\t").toString();
			Iterator iterator = _monitors.iterator();
			while(iterator.hasNext())
			{
				sb.append(monitorsIndent).append("monitor { id=").append((Integer)iterator.next()).append("}\n");
			}
			sb.append(indent).append('\t').append("}\n").append(indent).append('\t').append("}\n");
		}

		/**
		 * adds a monitor ID to the current target context.
		 * @param monitorId the id to add.
		 */
		public void addMonitorID(Integer monitorId)
		{
			_monitors.add(monitorId);
		}

		/**
		 * retrieve current target's monitors ids
		 * @return the monitors ids
		 */
		public Integer[] getMonitors()
		{	
			// A target with no monitors yields an empty array, never null.
			return (Integer[]) _monitors.toArray(new Integer[0]);
		}
		
		/**
		 * fill the given bind buffer with the values of this target needed for performing the queries later
		 * @param buffer the buffer to fill.
		 * @param neededValues the ones to fill inside buffer, obviously, in there legal order according to how they are defined in this very class
		 * @return the given buffer, filled.
		 */
		public List fillBindParams(List buffer, int[] neededValues)
		{
			//fill bind parameters according to the given list.
			for(int i=0; i<neededValues.length; i++)
			{
				// Codes not listed here leave that slot unchanged, holding whatever the previous
				// call put there.
				switch(neededValues[i])
				{
					case PARAM_ID:
						// Boxed because the binder works on object elements.
						buffer.set(i, new Integer(_id));
						break;
					case PARAM_NAME:
						buffer.set(i, _name);
						break;
					case PARAM_AGENT_ID:
						buffer.set(i, new Integer(_agentID));
						break;
					case PARAM_NICKNAME:
						buffer.set(i, _nickName);
						break;
				}
			}
			return buffer;
		}
	
	}//class TargetContext

	private Map _connectionToTargetAndMonitorMap = new HashMap();
	
	/**
	 * small wrapper for holding target and monitor IDs.
	 * will be used as key in map
	 */
	private class TargetMonitorKey
	{
		/**
		 * CTOR.
		 * 
		 * @param targetID the target id
		 * @param monitorID the monitor id
		 */
		public TargetMonitorKey(int targetID, int monitorID)
		{
			_targetID = targetID; _monitorID = monitorID;
		}
		
		public boolean equals(Object otherObj)
		{
			//easy way out
			if(null == otherObj)return false;
			
			if(otherObj == this){return true;}

			if(otherObj instanceof TargetMonitorKey)
			{
				TargetMonitorKey otherKey = (TargetMonitorKey) otherObj;
				return (otherKey._targetID==_targetID && otherKey._monitorID==_monitorID);
			}
			
			return false;
		}

		public int hashCode()
		{
			// Consistent with equals. Swapped pairs collide, for example (3,5) and (5,3) both hash
			// to 8, but equals still tells them apart.
			return _targetID + _monitorID;
		}

		public String toString()
		{
			return new StringBuffer().append("{ ").append(" monitorId=").append(_monitorID).append(", targetID=").append(_targetID).append(" } ").append(super.toString()).toString();
		}
		
		private int _targetID;
		private int _monitorID;
		
	}//class TargetMonitorKey
	
	//constants
	static final int STATE_MONITORS = 100;
	static final int STATE_MONITOR = 101;

	static final int UNDEFINED_CONNECTION_ID = -1;
	
	static final String KEY_TARGET = "target";
	static final String ATTRIB_ID = "id";
	static final String ATTRIB_NAME = "name";
	/**
	 * A target without a desc attribute gets this empty nickname.
	 */
	static final String ATTRIB_NICKNAME = "desc";static final String ATTRIB_NICKNAME_DEF_VAL = "";
	static final String ATTRIB_AGENT_ID = "agentid";
	
	static final String KEY_MONITORS = "monitors";
	static final String KEY_MONITOR = "mon";
	static final String ATTRIB_MONITOR_ID = "id";

	private TargetContext _currentTargetCtx;

	private GenericDeleteHelper _deleteHelper = new GenericDeleteHelper(DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_ID, DBScheme.ProfObj.SM_DEF_TARGET_cols.SESSION_ID);
	private GenericDeleteHelper _deleteConnectionHelper = new GenericDeleteHelper(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.TARGET_ID, DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID);

}//class TargetsHandler
