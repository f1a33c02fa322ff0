/*
 * Collects measurement entries from a SAX stream of remove, update and add sections and writes
 * them into the SM_GROUPS_TREE table of one profile. getElementHandler sets the shared _currState
 * from the section name, and handleElementStart then routes each meas element: removals go to the
 * delete helper, additions are stored as MeasurementContext objects in _newItems, and updates are
 * only logged. Afterwards removeEntities deletes the collected ids, and insertAndUpdateEntities
 * maps each group id through the GroupsHandler and batches the tree rows. getRealID, getStatistics
 * and dump read the same maps, so they reflect whatever parsing has collected so far.
 */
package com.melsaro.topaz.tmc.bizobjects.aims.groups.sax;

import com.melsaro.topaz.tmc.bizprocess.entities.EntitiesTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLObject;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.ValuePlaceHolder;
import com.melsaro.topaz.tmc.datastore.sql.util.OfflineQueryParamsBinder;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.XMLReader;

public class MeasurementsHandler extends MainGroupsParser implements DocumentElementHandler {
	
	private static final String KEY_MEASUREMENT = "meas";
	private static final String ATTRIB_GROUP_ID = "groupID";

	//Bound parameters to allow sharing of the offline query between the inserter and updator.
	private static final String BOUND_PARAM_MEAS_ID_DEF = "MEASUREMENT_ID";
	private static final String BOUND_PARAM_GROUP_ID_DEF = "PARENT_GROUP_ID";	
	/**
	 * Public parameters with the same names as the instance parameters below; the queries and the
	 * value maps in this class bind only through the instance ones.
	 */
	public static final BoundParameter BOUND_PARAM_MEAS_ID = new BoundParameter(BOUND_PARAM_MEAS_ID_DEF);
	public static final BoundParameter BOUND_PARAM_GROUP_ID = new BoundParameter(BOUND_PARAM_GROUP_ID_DEF);
	private BoundParameter _boundParamMeasId = new BoundParameter(BOUND_PARAM_MEAS_ID_DEF);
	
	private BoundParameter _boundParamGroupId = new BoundParameter(BOUND_PARAM_GROUP_ID_DEF);
	
	/** Map of the added measurements. */
	private Map _newItems = new HashMap();

	/** Map of the measurements marked for update. */
	private Map _updateItems = new HashMap();
	
	/** Helper for deleting measurements. */
	private GenericDeleteHelper _deleteHelper = new GenericDeleteHelper(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID, DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID);
	
	/**
	 * The delete helper matches rows on SGT_ENTITY_ID and SESSION_ID; the extra condition added
	 * here also limits deletions to rows whose SGT_ENTITY_TYPE is 6.
	 */
	public MeasurementsHandler(Stack handlerStack, XMLReader parser, DbContext profileDbCtx) {
		super(handlerStack, parser, profileDbCtx);
		_deleteHelper.addCondition(new ConditionImpl(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_TYPE, Condition.EQ, 6L));
	}
	
	/**
	 * Any element name other than remove, update or add leaves the previous state in place, and
	 * this handler is returned in every case, so nested meas elements are handled by
	 * handleElementStart under that state.
	 */
	public ContentHandler getElementHandler(String elementName){
		if(elementName.equals("remove")){
			_currState = STATE_REMOVE;
		}else if(elementName.equals("update")){
			_currState = STATE_UPDATE;
		}else if(elementName.equals("add")){
			_currState = STATE_ADD;
		}
		return this;
	}
	
	/**
	 * Only meas elements act; their meaning depends on the section last entered, and any state
	 * without a case below ignores them.
	 */
	public void handleElementStart(String elementName, Attributes attributes) {
		switch(_currState){
		
			case STATE_REMOVE:
				if(elementName.equals("meas")){
					_deleteHelper.addID(attributes);
				}
			break;
			
			case STATE_UPDATE:
				if(elementName.equals("meas")){
					_handleMeasurementUpdate(attributes);
				}
			break;
	
			case STATE_ADD:
				if(elementName.equals("meas")){
					_handleMeasurementAdd(attributes);
				}
			break;
			
			default:
			break;
		}
	}
	
	private void _handleMeasurementUpdate(Attributes attributes){
		MeasurementContext measCtx = _measurementContextFactory(attributes);
		// Nothing is stored for an update, so the entry is parsed only to validate its attributes
		// and to log it; a missing or non-numeric attribute still throws here.
		_logger.warn(new StringBuffer()
					.append("got update request for measurement, this is not supported. This operation is only logged. No exception is thrown. Measurement info: ")
					.append(measCtx).toString());
	}
	
	private void _handleMeasurementAdd(Attributes attributes){
		MeasurementContext measCtx = _measurementContextFactory(attributes);
		// Entries are keyed by measurement id, so a second add with the same id replaces the
		// earlier one in _newItems.
		_newItems.put(measCtx.getID(), measCtx);
	}
	
	/**
	 * The settings map is not used; deletion relies only on the ids collected while in the remove
	 * section.
	 */
	public void removeEntities(DbContext dbCtx, Connection conn, int profileID, Map settingsContext) throws SQLException, SQLExceptionTMC {
		_deleteHelper.deleteFromDB(dbCtx, conn, profileID);
	}

	public void insertAndUpdateEntities(DbContext dbCtx, Connection conn, int profileID, Map handlersContext) throws SQLException, SQLExceptionTMC {
		// If the map has no "groups" entry, groupsHandler is null, and resolving any collected
		// measurement then throws NullPointerException.
		GroupsHandler groupsHandler = (GroupsHandler)handlersContext.get("groups");
		// Updates run before inserts, and both use the same connection, so they share whatever
		// transaction the caller has open on it.
		_updateMeasurementsToDB(dbCtx, conn, profileID, groupsHandler);
		_addMeasurementsToDB(dbCtx, conn, profileID, groupsHandler);
	}

	public String getStatistics() {
		return new StringBuffer()
					.append(_deleteHelper.getStatistics())
					.append("update items: ").append(_updateItems.size()).append("\n")
					.append("new items: ").append(_newItems.size()).append("\n")
					.toString();
	}

	/**
	 * Looks up the given id among the added measurements only, through the inherited _getRealID
	 * helper.
	 */
	public int getRealID(int tempID) {
		return _getRealID(tempID, _newItems);
	}

	/*
	 * @see com.melsaro.topaz.tmc.bizobjects.aims.groups.sax.DocumentElementHandler#dump(java.lang.StringBuffer, java.lang.String)
	 */
	public void dump(StringBuffer sb, String indent) {
		dumpContentHandler(sb, indent, "measurements", _newItems.values().iterator(), _updateItems.values().iterator());
	}
	
	/**
	 * Updates the measurements marked for update in the DB.
	 * @throws SQLException 
	 */
	private void _updateMeasurementsToDB(DbContext dbCtx, Connection conn, int profileID, GroupsHandler groupsHandler) throws SQLException{
		// Returning early avoids opening a statement when there is nothing to update.
		if(_updateItems.size() == 0){
			return;
		}
	
		// Preperation of the update statment connected to SM_GROUPS_TREE;
		UpdateQuery update = DatabaseQueryFactory.createUpdate();
		update.setTable(DBScheme.ProfObj.SM_GROUPS_TREE);
		// The new ancestor value and the measurement id in the condition are bound parameters, so
		// one template serves every measurement and each entry fills them from getValues.
		update.addFieldValue(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ANCESTOR_ID, _boundParamGroupId);
		
		update.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID, Condition.EQ, profileID);
		update.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_TYPE, Condition.EQ, EntitiesTBP.TypesEnum.AIM_MEASUREMENT);
		update.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID, Condition.EQ, _boundParamMeasId);
		OfflineQueryParamsBinder updateTemplate = new OfflineQueryParamsBinder(update, dbCtx);

		// End of update for SM_GROUPS_TREE.
		
		MeasurementContext currMeasurement = null;
		Statement batch = null;
		Map boundParams = null;
		try{
			batch = conn.createStatement(); 
			Iterator values = _updateItems.values().iterator();
			while (values.hasNext()) {
				currMeasurement = (MeasurementContext) values.next();
				// Resolution must precede getValues, otherwise the bound group id would still be
				// the value read from the document.
				currMeasurement.resolveIDs(groupsHandler);
				boundParams = currMeasurement.getValues();
				batch.addBatch(updateTemplate.bindParams(boundParams));
			} // while
			// All statements are added first and submitted together, so a failure surfaces here,
			// after the whole loop.
			batch.executeBatch();
		}finally{
			// just making sure that none of the statements will remain open!
			if (null != batch) {
				batch.close();
			}
			// Runs even when the batch fails, closing the statement and recycling the query
			// object.
			DSUtil.recycle(update);
		}
	}
		
	/**
	 * Same batching scheme as _updateMeasurementsToDB, but it moves the measurement to a new
	 * SEE_ENTITY_GROUP_ID in SM_ENTITYGROUPS_ENTITES instead of changing the tree row.
	 */
	private void _oldUpdateMeasurementsToDB(DbContext dbCtx, Connection conn, int profileID, GroupsHandler groupsHandler) throws SQLException{
		if(_updateItems.size() == 0){
			return;
		}
	
		// Preperation of the update statment.
		UpdateQuery update = DatabaseQueryFactory.createUpdate();
		update.setTable(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES);
		update.addFieldValue(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_GROUP_ID, _boundParamGroupId);
		
		update.addCondition(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SESSION_ID, Condition.EQ, profileID);
		update.addCondition(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_TYPE_ID, Condition.EQ, EntitiesTBP.TypesEnum.AIM_MEASUREMENT);
		update.addCondition(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_ID, Condition.EQ, _boundParamMeasId);
		OfflineQueryParamsBinder updateTemplate = new OfflineQueryParamsBinder(update, dbCtx);
		MeasurementContext currMeasurement = null;
		Statement batch = null;
		try{
			batch = conn.createStatement(); 
			Iterator values = _updateItems.values().iterator();
			while (values.hasNext()) {
				currMeasurement = (MeasurementContext) values.next();
				currMeasurement.resolveIDs(groupsHandler);
				batch.addBatch(updateTemplate.bindParams(currMeasurement.getValues()));
			} // while
			batch.executeBatch();
		}finally{
			// just making sure that none of the statements will remain open!
			if (null != batch) {
				batch.close();
			}
			DSUtil.recycle(update);
		}
	}
		
	/**
	 * Adds the added measurements to the DB.
	 * @throws SQLException 
	 */
	private void _addMeasurementsToDB(DbContext dbCtx, Connection conn, int profileID, GroupsHandler groupsHandler) throws SQLException{
		// Returning early avoids building the queries and a statement when nothing was added.
		if(_newItems.size() == 0){
			return;
		}
	
		// Insert of the direct parent row into SM_GROUPS_TREE, with SGT_NODE_DEPTH 1.
		InsertQuery insert = DatabaseQueryFactory.createInsert();
		insert.setTable(DBScheme.ProfObj.SM_GROUPS_TREE);
		insert.addFieldValue(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID,profileID);
		insert.addFieldValue(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ANCESTOR_ID, _boundParamGroupId);
		insert.addFieldValue(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_PARENT_ID, _boundParamGroupId);
		
		insert.addFieldValue(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_TYPE, EntitiesTBP.TypesEnum.AIM_MEASUREMENT);	
		insert.addFieldValue(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID, _boundParamMeasId);
		// The direct row makes the parent group both ancestor and parent of the measurement, at
		// depth 1.
		insert.addFieldValue(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_NODE_DEPTH, 1);
		
		// Insert of a row per ancestor of the parent group, one level deeper than the group itself.
		SelectQuery selectForInsert = DatabaseQueryFactory.createSelect();
		selectForInsert.addField(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID);
		selectForInsert.addField(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ANCESTOR_ID);
		// Select columns line up positionally with insertFields: session and ancestor come from
		// the copied row, then the group id as parent, 6 as entity type, the measurement id, and
		// the row's depth plus one.
		selectForInsert.addFunction(new ValuePlaceHolder(_boundParamGroupId));
		selectForInsert.addFunction(new ValuePlaceHolder(new SQLObject(6)));
		selectForInsert.addFunction(new ValuePlaceHolder(_boundParamMeasId));
		selectForInsert.addField("(SGT_NODE_DEPTH + 1 )");
		selectForInsert.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID, Condition.EQ, profileID);
		// Only rows of type AIM_GROUP whose entity is the parent group are copied, so each ancestor
		// of that group gets its own row for this measurement.
		selectForInsert.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_TYPE, Condition.EQ, EntitiesTBP.TypesEnum.AIM_GROUP);
		// Example: group 12 with rows (ancestor 5, depth 1) and (ancestor 2, depth 2) gives
		// measurement 7 the rows (5, parent 12, depth 2) and (2, parent 12, depth 3), alongside
		// the direct row (12, parent 12, depth 1).
		selectForInsert.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID, Condition.EQ, _boundParamGroupId);
		Field[] insertFields = {DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID, DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ANCESTOR_ID, DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_PARENT_ID, DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_TYPE, DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID, DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_NODE_DEPTH};
		InsertQuery insertSelect = DatabaseQueryFactory.createInsert();
		insertSelect.setTable(DBScheme.ProfObj.SM_GROUPS_TREE);
		insertSelect.setInsertSelect(insertFields, selectForInsert);

		OfflineQueryParamsBinder insertTemplate = new OfflineQueryParamsBinder(insert, dbCtx);
		// Both templates take the same value map, since they use the same two bound parameter
		// objects.
		OfflineQueryParamsBinder insertSelectTemplate = new OfflineQueryParamsBinder(insertSelect, dbCtx);
		MeasurementContext currMeasurement = null;
		Statement batch = null;
		Map boundParams = null;
		try{
			batch = conn.createStatement(); 
			Iterator values = _newItems.values().iterator();
			while (values.hasNext()) {
				currMeasurement = (MeasurementContext) values.next();
				// The group id is resolved before both statements are bound, so the direct row and
				// the copied ancestor rows point at the same group.
				currMeasurement.resolveIDs(groupsHandler);
				boundParams = currMeasurement.getValues();
				batch.addBatch(insertTemplate.bindParams(boundParams));
				// there is a need to execute one more time...
				batch.addBatch(insertSelectTemplate.bindParams(boundParams));
			} // while
			batch.executeBatch();
		}finally{
			// just making sure that none of the statements will remain open!
			if (null != batch) {
				batch.close();
			}
			// Only the plain insert query is recycled here; the statement is closed whether or not
			// the batch succeeded.
			DSUtil.recycle(insert);
		}
	}
	
	/**
	 * Builds a measurement context instance from the current attributes.
	 * @param attributes Found attributes.
	 * @return The built context. 
	 */
	private MeasurementContext _measurementContextFactory(Attributes attributes){
		// Both attributes are required: a missing one throws IllegalArgumentException, and a
		// non-numeric one throws NumberFormatException from parseInt. Example: id="7" groupID="12"
		// yields a context with id 7 and group 12.
		String currVal = attributes.getValue("id");
		if(currVal == null){
			throw new IllegalArgumentException("Missing id attribute.");
		}
		int measurementID = Integer.parseInt(currVal);
		currVal = attributes.getValue(ATTRIB_GROUP_ID);
		if(currVal == null){
			throw new IllegalArgumentException("Missing group id attribute.");
		}
		int groupID = Integer.parseInt(currVal);
		
		MeasurementContext measurmentCtx = new MeasurementContext(measurementID, groupID); 
		return measurmentCtx;
	}
	
	/**
	 * Inner class, so getValues can key its map by this handler's own bound parameter objects, the
	 * same ones used by the query templates.
	 */
	private class MeasurementContext extends EntityContext{


		private int _groupID;
		public MeasurementContext(int id, int groupID){
			_id = id;
			_groupID = groupID;
		}
		
		/*
		 * @see com.melsaro.topaz.tmc.bizobjects.aims.groups.sax.EntityContext#dump(java.lang.StringBuffer,java.lang.String)
		 */
		public void dump(StringBuffer sb, String indent) {
			sb.append(indent)
				.append('\t')
				.append("measurement { id=")
				.append(_id)
				.append(" groupID=")
				.append(_groupID)
				.append(" }\n");
		}
		  
		/*
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			StringBuffer rslt = new StringBuffer();
			dump(rslt, "");
			// Trimming removes the leading tab and trailing newline that dump writes, giving e.g.
			// "measurement { id=7 groupID=12 }".
			return rslt.toString().trim();
		}
		
		/**
		 * The map holds exactly two entries, the measurement id and the current group id, keyed by
		 * the bound parameters that the templates substitute.
		 */
		public Map getValues () {
			Map result = new HashMap(2);
			result.put(_boundParamMeasId, getID());
			result.put(_boundParamGroupId, getGroupID());
			return result;   
		} // getValues
		
		/**
		 * Replaces the stored group id with the value the groups handler returns for it, so the
		 * rows link to the group's database id.
		 */
		public void resolveIDs(GroupsHandler groupsHandler){
			_groupID = groupsHandler.getRealID(_groupID);
		}
		
		public Integer getGroupID () {
			return new Integer(getGroupIDInt());
		} // getGroupID
		
		public int getGroupIDInt(){
			return _groupID;
		}
	}
}
