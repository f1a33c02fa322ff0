package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.tablehandlers;

import com.melsaro.infra.drvtools.sample_array_t;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.prop_bag_array;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.util.OfflineQueryParamsBinder;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
*
* 	Table handler for SM_GROUPS_TREE
* 
*/
public class SmGroupsTree extends BasicTableHandler{
	
	private Map _entityOldPathMap;
	private long _rootId;
	private long _entityId;
	private long _monitorId;
	private String _entityPath;

	//C'tor
	public SmGroupsTree(int entityType){
		_entityType = entityType;
		_isIdentityOn = false;
	}
	
	/*
	 *  (non-Javadoc)
	 *  @see com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.tablehandlers.BasicTableHandler#update(java.sql.Connection,java.sql.Statement,com.melsaro.infra.drvtools.sample_array_t,int[])
	 */
	public void update(Connection conn,
					   Statement batch,
					   sample_array_t samples,
					   int[] status) throws SQLExceptionTMC{
		StringBuffer entityIds = new StringBuffer(200);
		int batchIndex = 0;
	
		// Cumulative batch index for each sample
		_updateIndexArray = new int[status.length];
	
		// Read sample data & get update batch size
		for (int i = 0; i < status.length; i++){
			// A status of STATUS_ERROR marks a sample to skip; it is also set below when a sample
			// cannot be read.
			if (status[i] == STATUS_ERROR){
				continue;
			}
			try{
				PropertyBag curPropBag = samples.get(i).get_property_bag();
				setMonitorValues(curPropBag);
							
				// A monitor sample carries several measurements under "ss_t", and each of them
				// takes one batch slot.
				if (_entityType == ENTITY_TYPE_MEASUREMENT){
					// Get the samples inside the multiple properies array for Monitors
					prop_bag_array measurements = curPropBag.get("ss_t").get_as_prop_bag_array();
					batchIndex += measurements.size();
					_addToIdString(entityIds,_monitorId);
				}
				else{
					_addToIdString(entityIds,_entityId);
					batchIndex++;
				}
				// Holds the running total of batch slots up to and including sample i, not the
				// count for sample i alone.
				_updateIndexArray[i] = batchIndex;
				
			} 
			catch (NullPointerException npe){
				// Print the log message
				status[i] = STATUS_ERROR; // Skip this sample data set
				logMessage("Failed to read sample data for sample index " + i, npe, true);
			}
		}
				   
		// Batch array to report status of each update to the DB
		// Index refers actual count of properties.
		_batchUpdateResults = new int[batchIndex];
		for(int i=0; i<batchIndex;i++){
			_batchUpdateResults[i] = 0;
		}
		
		// Read root id and all affected entities owner group paths
		try{
			// The map must be refilled before the old paths are read, so no paths remain from an
			// earlier update.
			_entityOldPathMap = new HashMap<Long,String>(50);
			// If every sample was skipped, entityIds is empty and the query contains "IN()".
			_getEntityOldPath(conn,entityIds);
			// The root id must be known before addToBatch calls _constructEntityPath.
			_rootId = _getRootId(conn);
		} 
		catch (SQLException sqle){
			// Print the log message
			String msg = "Failed to read root id and/or groups/monitors full path.";
			logMessage(msg , sqle, true);
			throw new SQLExceptionTMC(sqle);
		}
	}


	/**
	 * @see BasicTableHandler#setMonitorValues(PropertyBag)
	 */
	protected void setMonitorValues(PropertyBag pb) throws SQLExceptionTMC{
		switch (_entityType){
			case ENTITY_TYPE_MEASUREMENT:
				_monitorId = pb.get("u_iConnectionId").get_as_u_int();
				_entityPath = pb.get("monitor_full_path").get_as_string();
				break;
			case ENTITY_TYPE_GROUP:
				_entityId = pb.get("group_id").get_as_u_int();
				_entityPath = pb.get("group_full_path").get_as_string();
				break;
			default:
				logMessage("Invalid entityType " + _entityType, null, false);
				break;
		}
	}
	
	/**
	 * @see BasicTableHandler#setMeasurementValues(PropertyBag)
	 */
	protected void setMeasurementValues(PropertyBag pb) throws SQLExceptionTMC{
		switch (_entityType){
			case ENTITY_TYPE_MEASUREMENT:
				_entityId = pb.get("u_iMeasurementId").get_as_u_int();
				break;
			case ENTITY_TYPE_GROUP:
				_entityId = pb.get("group_id").get_as_u_int();
				break;
			default:
				logMessage("Invalid entityType " + _entityType, null, false);
				break;
		}
	}	
	
	/**
   	* Implementing this method
   	* 
   	* @see com.melsaro.topaz.tmc.datastore.sql.dml.DMLFacade#addToBatch(Statement, OfflineQueryParamsBinder, int)
   	*/
	protected int addToBatch(Statement batch,
							 OfflineQueryParamsBinder query,
							 int status)throws SQLExceptionTMC{		
		_batchIndex++; 

		// Groups are keyed by group id and monitors by connection id, matching the keys
		// _getEntityOldPath put in the map.
		long key = (_entityType == ENTITY_TYPE_GROUP ? _entityId : _monitorId);
		String oldPath = (String)_entityOldPathMap.get(new Long(key));
		
		if (oldPath != null){
			// Strip the leading dot and the last id of the old path for full path comparison
			int lastIndex = oldPath.lastIndexOf('.',oldPath.length()-2 );
			// A lastIndex below 1 means the old path held only the entity's own id, so the
			// comparable path is empty.
			oldPath = (lastIndex < 1 ? "" : oldPath.substring(1,lastIndex));
		}
		// If somehow the SGT old path element is missing then insert all entity hierarchy from
		// the top. We cannot know how far from the top the update should begin - it might be already 
		// present or may be missing too.
		// If its a new group then it has no old path
		if ( (oldPath == null) ){
			_constructEntityPath();
			insertNode(batch,_sessionId,_entityId,_entityType,_entityPath);
			// Returns STATUS_INSERT for an insert and STATUS_UPDATE otherwise, so the caller can
			// tell the two apart.
			return STATUS_INSERT;
		}

		// If force update is requested OR the entity full path has been changed
		// then we need to update the group tree table. 
		if (status == STATUS_INSERT_MEASUREMENT || !_entityPath.equals(oldPath) ){
			// Remove the old ancestors of the entity and its descendants,
			// then add the ancestors of the new path
			_constructEntityPath();
			// Old ancestors must be deleted before the new ones are added, or the insert's
			// self-join would also copy rows from the stale ancestors.
			deleteParents(batch,_sessionId,_entityId,_entityType);
			addParentToNodes(batch,_sessionId,_entityId,_entityType,_entityPath);
			// Only groups get their cached path updated; the map value is rewritten in the stored
			// ".path.id." form, so a later sample for the same group compares against the new
			// path.
			if (_entityType == ENTITY_TYPE_GROUP){
				if (_entityPath.equals("")){
					_entityPath = "." + _entityId + ".";
				}
				else{
					_entityPath = "." + _entityPath + "." + _entityId + ".";
				}
				// Set to new PATH
				_entityOldPathMap.put(new Long(key),_entityPath);
			}
		}
		return STATUS_UPDATE;
	}

	protected boolean isDuplicate(int[] status,int i, boolean update){
		// Every sample is treated as new; only the offset counter advances.
		_updateOffset++;
		return false;
	}

	// A private method to prefix the entity path with the profile root id,
	// unless the path already starts with it
	private void _constructEntityPath(){
		// Both checks keep the root from being prefixed twice, e.g. root 4 with path "4.9" or path
		// "4" stays unchanged, while "9" becomes "4.9".
		if ( !_entityPath.startsWith(_rootId + ".") && !_entityPath.equals(_rootId + "")){
			// Associate with profile root
			if (_entityPath.equals("")){
				_entityPath = Long.toString(_rootId);
			}
			else{
				_entityPath = (_rootId + "." + _entityPath);	
			}
		}
	}

	// There are no insert/update operations on SM_GROUPS_TREE
	protected String _getTableName(){
		return "SM_GROUPS_TREE";
	}

	protected String _getTableUniqeId(){
		return String.valueOf(_entityId);
	}
	
	protected void _prepareBoundParams(){
		// Empty
	}
	
	protected void _setBoundValues(){
		// Empty
	}
	
	protected OfflineQueryParamsBinder _getInsert(){
		return null;
	}
	
	protected OfflineQueryParamsBinder _getUpdate(){
		return null;
	}

	/**
	 * Deletes rows from SM_GROUPS_TREE where SGT_ENTITY_TYPE = ENTITY_TYPE_MEASUREMENT and
	 * SGT_ENTITY_ID in ids.
	 * @param batch
	 * @param ids
	 * @param sessionId
	 * @throws SQLException
	 */
	public void deleteMeasurement(Statement batch, String ids, int sessionId)throws SQLException{
		StringBuffer query = new StringBuffer(200);
		query.append("DELETE FROM ").append("SM_GROUPS_TREE")
			  .append(" WHERE ").append("SESSION_ID").append("=").append(sessionId)
			  .append(" AND ").append("SGT_ENTITY_TYPE").append("=").append(ENTITY_TYPE_MEASUREMENT)
			  .append(" AND ").append("SGT_ENTITY_ID").append(" IN(").append(ids).append(")");
		batch.addBatch(query.toString());
	}
	
	/**
	 * Deletes rows from SM_GROUPS_TREE where SGT_ENTITY_TYPE = ENTITY_TYPE_MEASUREMENT and
	 * SGT_ENTITY_ID is a measurement of one of the given connection ids.
	 * @param batch
	 * @param ids
	 * @param sessionId
	 * @throws SQLException
	 */
	public void deleteMonitor(Statement batch, String ids, int sessionId)throws SQLException{
		StringBuffer query = new StringBuffer(200);
		query.append("DELETE FROM ").append("SM_GROUPS_TREE")
			 .append(" WHERE ").append("SESSION_ID").append("=").append(sessionId)
			 .append(" AND ").append("SGT_ENTITY_TYPE").append("=").append(ENTITY_TYPE_MEASUREMENT);
			query.append(" AND EXISTS(SELECT * FROM ").append("SM_DEF_MEASUREMENT").append(" M")
				 .append(" WHERE M.").append("SESSION_ID").append("=").append(sessionId)
				 .append(" AND ").append("DM_CONNECTION_ID").append(" IN (").append(ids).append(")")
				 .append(" AND ").append("SM_GROUPS_TREE").append(".").append("SGT_ENTITY_ID").append("=M.").append("MEASUREMENT_ID")
				 .append(")");
		batch.addBatch(query.toString());
	}

	/**
	 * Deletes from SM_GROUPS_TREE the rows of the given groups and the rows of
	 * all entities whose parent is one of these groups or a group below them.
	 * @param batch
	 * @param ids
	 * @param sessionId
	 * @param isSql
	 * @throws SQLException
	 */
	public void deleteGroup(Statement batch, String ids, int sessionId, boolean isSql)throws SQLException{
		StringBuffer query = new StringBuffer(200);

		query.append("DELETE FROM ").append("SM_GROUPS_TREE");
		query.append(" WHERE ").append("SESSION_ID").append("=").append(sessionId)
			 .append(" AND")
			 .append("(EXISTS(SELECT * FROM ").append("SM_ENTITY_GROUPS").append(" G,")
			 				.append("SM_ENTITY_GROUPS").append(" P,")
			 				.append("SM_GROUPS_TREE").append(" T");

			query.append(" WHERE G.").append("SESSION_ID").append("=").append(sessionId)
				 .append(" AND G.").append("SEG_OWNER_ENTITY_TYPE_ID").append("=").append(OWNER_TYPE_SITE_SCOPE)
				 .append(" AND P.").append("SESSION_ID").append("=").append(sessionId)
				 .append(" AND P.").append("SEG_OWNER_ENTITY_TYPE_ID").append("=").append(OWNER_TYPE_SITE_SCOPE)
				 .append(" AND T.").append("SESSION_ID").append("=").append(sessionId)
				 .append(" AND P.").append("SEG_ENTITY_GROUP_ID").append(" IN (").append(ids).append(")")
				 .append(" AND G.").append("SEG_ENTITY_GROUP_DESC").append(" LIKE ").append(SmEntityGroups.pathPrefixPattern(isSql))
				 .append(" AND T.").append("SGT_PARENT_ID").append("=G.").append("SEG_ENTITY_GROUP_ID")
				 .append(" AND ").append("SM_GROUPS_TREE").append(".").append("SGT_ENTITY_ID").append("=T.").append("SGT_ENTITY_ID")
				 .append(" AND ").append("SM_GROUPS_TREE").append(".").append("SGT_ENTITY_TYPE").append("=T.").append("SGT_ENTITY_TYPE");
		// The second branch also deletes the rows of the groups themselves, which the EXISTS
		// branch does not reach.
		query.append(")")
			 .append("OR")
			 .append("(").append("SGT_ENTITY_ID").append(" IN(").append(ids).append(")")
			 			 .append("AND ").append("SGT_ENTITY_TYPE").append("=").append(ENTITY_TYPE_GROUP).append("))");
		batch.addBatch(query.toString());
	}

	// A private utility method to add an entity to the ids string. The string
	// is later used in the IN clause of _getEntityOldPath
	private void _addToIdString(StringBuffer entityIds, long entityId){
		// Adds a comma only between ids, so the list never starts with one.
		if ( entityIds.length() != 0){
			entityIds.append(',');
		}
		entityIds.append(entityId);
	}
	
	// A private method to read the old paths of all affected entities into
	// the old path map, keyed by entity id
	private void _getEntityOldPath(Connection conn,StringBuffer ids) throws SQLExceptionTMC{
		StringBuffer query = new StringBuffer(200);
		Statement stmt = null;
		ResultSet rs = null;
		try{
			if ( _entityType == ENTITY_TYPE_GROUP ){
				query.append("SELECT ").append("SEG_ENTITY_GROUP_ID").append(",").append("SEG_ENTITY_GROUP_DESC")
					 .append(" FROM ").append("SM_ENTITY_GROUPS")
					 .append(" WHERE ").append("SESSION_ID").append("=").append(_sessionId)
					 .append(" AND ").append("SEG_ENTITY_GROUP_ID").append(" IN(").append(ids.toString()).append(")");
			}
			else if ( _entityType == ENTITY_TYPE_MEASUREMENT ){
				query.append("SELECT ").append("MTM_CONNECTION_ID").append(",").append("CONNECTION_DATA")
					 .append(" FROM ").append("SM_MAP_TARGET_MON")
					 .append(" WHERE ").append("SESSION_ID").append("=").append(_sessionId)
					 .append(" AND ").append("MTM_CONNECTION_ID").append(" IN(").append(ids.toString()).append(")");
			}	
			stmt = conn.createStatement();
			rs = stmt.executeQuery(query.toString());
			while (rs.next()){
				Long key = new Long(rs.getLong(1));
				String value = rs.getString(2);
				// A null path is stored as "", so addToBatch sees an empty path and not a missing
				// entry.
				if(value == null){
					value = "";
				}				

				// Only the part of a group description before the first comma is kept as its path.
				if (_entityType == ENTITY_TYPE_GROUP){
					int index = value.indexOf(",");
					if (index != -1){
						value = value.substring(0, index);
					}
				}
				_entityOldPathMap.put(key,value);
			}
		}
		catch (SQLException sqle){
			logMessage("Failed to retrive entity (group/measurement) old path", sqle, true);
			throw new SQLExceptionTMC(sqle);
		}
		finally{
			try{
				if (rs != null){
					rs.close();
				}
				if (stmt != null){
					stmt.close();
				}
			}
			catch (SQLException sqle){
				logMessage("Failed to close SQL resources",sqle,false);
			}
		}
	}


	// A private utility method to get the root entity ID of the profile.
	private long _getRootId(Connection conn) throws SQLExceptionTMC{
		Statement stmt = null;
		ResultSet rs = null;
		// Stays 0 only if the throw below is removed.
		long rootId = 0;
		StringBuffer selectRootId = new StringBuffer(200);
		selectRootId.append("SELECT ").append("SEG_ENTITY_GROUP_ID")
					.append(" FROM ").append("SM_ENTITY_GROUPS")
					.append(" WHERE ").append("SESSION_ID").append("=").append(_sessionId)
					.append(" AND ").append("SEG_OWNER_ENTITY_TYPE_ID").append("=").append(OWNER_TYPE_CONSOLE);
		try{
			stmt = conn.createStatement();
			rs = stmt.executeQuery(selectRootId.toString());
			// Only the first row is used; having no row at all is an error, because no path could
			// be rooted.
			if (rs.next()){
				rootId = rs.getLong(1);	
			}
			else{
				throw new SQLExceptionTMC("Failed to read the entity ID of the root item");
			}
		}
		catch(SQLException sqle){
			throw new SQLExceptionTMC(sqle , "Failed to read profile: " + _sessionId + " root ID");
		}
		finally{
			try{
				if (rs != null){
					rs.close();
				}
				if (stmt != null){
					stmt.close();
				}
			}
			catch (SQLException sqle){
				logMessage("Failed to close SQL resources",sqle,false);
			}
		}
		return rootId;
	}

	// Return the part of a path after its last dot,
	// or the path itself if it has no dot.
	// For example: parent(1.2) is 2.
	// parent(null) is ""
	// parent(,3V1-D1,) = ,3V1-D1,
	private String _getParent(String path){
		int left = 0;
		int right = 0;
		
		if (path == null){
			return "";
		}
		
		right = path.length();
		left = path.lastIndexOf('.');
		// A path without dots is a single node and is returned whole.
		return (left == -1 ? path : path.substring(left+1,right));
	}

	// Return the numeric entity id held by a single node of a path
	private long _toNodeId(String node) throws SQLExceptionTMC{
		try{
			// Whitespace around a node is trimmed before parsing; a non-numeric node becomes an
			// SQLExceptionTMC so the batch is not built.
			return Long.parseLong(node.trim());
		}
		catch (NumberFormatException nfe){
			throw new SQLExceptionTMC("Invalid node id in entity path: " + node);
		}
	}
	
	// A private method to perform an add-only operation. This method, opposite to the next one,
	// adds an entity to the tree with all the ancestors of the given path.
	// The entity must yet not exist.
	private void insertNode(Statement batch, long profileId, long entityId, int entityType, String newPath)throws SQLExceptionTMC{
		StringBuffer query;
		long depth = 1;
		String node;
		String parent = "";
		int left = 0;
		int right = 0;
		
		try{
			query = new StringBuffer(100);
			right = newPath.length();
			// Walks the path from its last node to its first, giving depth 1 to the nearest
			// ancestor; e.g. "4.9.12" yields (12,1), (9,2), (4,3).
			while (right != 0){
				left = newPath.lastIndexOf('.',right-1);
				node = newPath.substring(left+1,right);
				long nodeId = _toNodeId(node);
				if (depth == 1){
					query.append("INSERT INTO ").append("SM_GROUPS_TREE")
						 .append("(").append("SESSION_ID").append(",")
						 			 .append("SGT_ANCESTOR_ID").append(",")
						 			 .append("SGT_PARENT_ID").append(",")
						 			 .append("SGT_ENTITY_TYPE").append(",")
						 			 .append("SGT_ENTITY_ID").append(",")
						 			 .append("SGT_NODE_DEPTH")
						 .append(")");
					// The nearest ancestor is recorded as the parent on every row of this entity.
					parent = Long.toString(nodeId);
				}
				else{
					query.append(" UNION ALL");
				}
				query.append(" SELECT ").append(profileId).append(",")
							 .append(nodeId) .append(",")
							 .append(parent) .append(",")
							 .append((entityType == ENTITY_TYPE_GROUP ? ENTITY_TYPE_GROUP : ENTITY_TYPE_MEASUREMENT)) .append(",")
							 .append(entityId) .append(",")
							 .append(depth);
						// Oracle needs FROM DUAL on a table-less SELECT; SQL Server does not.
						if(!_isSql){
							query.append(" FROM DUAL");
						}
						
				depth++;
				// When no dot is left, the first node has been handled and the loop ends.
				right = (left == -1 ? 0 : left);
			}
			batch.addBatch(query.toString());
		}
		catch (SQLException sqle){
			logMessage("Failed to add statement to batch.", sqle, true);
			throw new SQLExceptionTMC(sqle);
		}
	}

	// A private method to delete entity's wrong ancestors
	private void deleteParents(Statement batch, long profileId, long entityId, int entityType)throws SQLExceptionTMC{
		StringBuffer query = null;
		try{
			query = new StringBuffer(100);
			query.append("DELETE FROM ").append("SM_GROUPS_TREE");
			query.append(" WHERE ").append("SESSION_ID").append("=").append(profileId);
			query.append(" AND EXISTS (")
				// The entity itself and all entities below it
				 .append("SELECT * FROM (")
				 .append("SELECT ").append("SGT_ENTITY_TYPE").append(",")
				 				   .append("SGT_ENTITY_ID").append(",")
				 				   .append("SGT_NODE_DEPTH")
				 				   .append(" FROM ").append("SM_GROUPS_TREE")
				 				   .append(" WHERE ").append("SESSION_ID").append("=").append(profileId)
				 				   .append(" AND ").append("SGT_ANCESTOR_ID").append("=").append(entityId);
				 	// Adds the entity itself at depth 0, so the rows above it are deleted together
				 	// with those of its descendants.
				 	query.append(" UNION ALL SELECT ").append(entityType == ENTITY_TYPE_GROUP ? ENTITY_TYPE_GROUP : ENTITY_TYPE_MEASUREMENT).append(",").append(entityId).append(",").append("0");
				 	if ( !_isSql ){
						query.append(" FROM DUAL ");
					}
				query.append(") ST")
				 .append(" WHERE ST.").append("SGT_ENTITY_TYPE").append("=").append("SM_GROUPS_TREE").append(".")
				 						  .append("SGT_ENTITY_TYPE")
				 .append(" AND ST.").append("SGT_ENTITY_ID").append("=").append("SM_GROUPS_TREE").append(".")
				 			 .append("SGT_ENTITY_ID")
				 .append(" AND ST.").append("SGT_NODE_DEPTH").append("<").append("SM_GROUPS_TREE").append(".")
								.append("SGT_NODE_DEPTH");
			query.append(")");
			// The effect of this delete is to remove, for the entity and everything below it,
			// all the ancestors above the entity.
			batch.addBatch(query.toString());
		}
		catch (SQLException sqle){
			logMessage("Failed to add statement to batch." , sqle, false);
			throw new SQLExceptionTMC(sqle);
		}
	}

	// A private method to add the nodes of the new path as ancestors of the
	// entity and of all entities below it.
	private String addParentToNodes(Statement batch, long profileId, long entityId, int entityType,String newPath)throws SQLExceptionTMC{
		long nodeDepth = 1;
		int left = 0;
		int right = 0;
		String name;
		StringBuffer query = null;
		
		try{
			query = new StringBuffer(100);    
			// Add to the current item and its descendants the ancestors of the new path
			query.append("INSERT INTO ").append("SM_GROUPS_TREE")
				 .append("(").append("SESSION_ID").append(",")
				 			 .append("SGT_ANCESTOR_ID").append(",")
				 			 .append("SGT_PARENT_ID").append(",")
				 			 .append("SGT_ENTITY_TYPE").append(",")
				 			 .append("SGT_ENTITY_ID").append(",")
				 			 .append("SGT_NODE_DEPTH").append(")");
	
			// The depth of a new row is the descendant's depth below the entity plus the new
			// ancestor's depth above it; e.g. 2 + 3 = 5.
			query.append(" SELECT ").append(profileId).append(",")
						 .append("NewPath.").append("SGT_ANCESTOR_ID").append(",")
						 .append("ST.")     .append("SGT_PARENT_ID")   .append(",")
						 .append("ST.SGT_ENTITY_TYPE") .append(",")
						 .append("ST.") .append("SGT_ENTITY_ID") .append(",")
						 .append("ST.") .append("SGT_NODE_DEPTH").append("+")
						.append("NewPath.") .append("SGT_NODE_DEPTH");
			// NewPath is the new ancestors nodes and their hierarchy level.
			query.append(" FROM (") // Head
				  // This SELECT gathers the entities below the current one and the current one itself
				 .append("SELECT ").append("SGT_PARENT_ID").append(",").append("SGT_ENTITY_TYPE").append(",").
				 						 append("SGT_ENTITY_ID").append(",") .append("SGT_NODE_DEPTH");
				 query.append(" FROM ").append("SM_GROUPS_TREE")
				 		.append(" WHERE ").append("SESSION_ID").append("=").append(profileId)
				 		.append(" AND ").append("SGT_ANCESTOR_ID").append("=").append(entityId);
				 	// The entity itself takes part at depth 0, and its parent is the last node of
				 	// the new path.
				 	query.append(" UNION ALL SELECT ").append(_toNodeId(_getParent(newPath))).append(",").append(entityType == ENTITY_TYPE_GROUP ? ENTITY_TYPE_GROUP : ENTITY_TYPE_MEASUREMENT).append(",").append(entityId).append(",").append("0");
				 	if ( !_isSql ){
						query.append(" FROM DUAL ");
					}
				 query.append(") ST"); // Tail			
			// The comma gives a cross join, so every new ancestor is paired with the entity and
			// with each of its descendants.
			query.append(",(");
			right = newPath.length();
			while (right != 0){
				left = newPath.lastIndexOf('.',right-1);
				name = newPath.substring(left+1,right);
				if (nodeDepth != 1){
					query.append(" UNION ALL");
				}
				query.append(" SELECT ")
							 .append(_toNodeId(name)) .append("SGT_ANCESTOR_ID").append(",")
							 .append(nodeDepth) .append("SGT_NODE_DEPTH");
							 if ( !_isSql ){
						query.append(" FROM DUAL ");
					}
				nodeDepth++;
				right = (left == -1 ? 0 : left);
			}
			query.append(") NewPath"); // Tail
			batch.addBatch(query.toString());
			return query.toString();
		}
		catch (SQLException sqle){
			logMessage("Failed to add statement to batch." , sqle, false);
			throw new SQLExceptionTMC(sqle);
		}
	}		
}
