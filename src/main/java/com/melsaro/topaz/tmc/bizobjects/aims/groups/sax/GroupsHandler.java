/*
 * Collects the group elements of a parsed document and then writes them to the profile database.
 * getElementHandler sets the current state from the "remove", "update" or "add" element, and
 * handleElementStart sends each following "group" element to that state's collector: the three
 * delete helpers for removals, or a GroupContext stored by id in _updateItems or _newItems. Later,
 * removeEntities runs the stored deletes, and insertAndUpdateEntities inserts the new groups
 * before it updates the changed ones. The instance bound parameters are shared between the queries
 * and GroupContext.getValues, so each item's value map binds directly into every statement.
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
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeSet;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.XMLReader;

/**
 * Handler for the groups document.<br>
 * Handlers update the data of the groups in the database.
 */
public class GroupsHandler extends MainGroupsParser 
                           implements DocumentElementHandler
{
	/**
	 * Name of the only element that the add, update and remove states act on; any other element
	 * name is ignored.
	 */
	private static final String KEY_GROUP = "group";

	// XML attributes
	private static final String ATTRIB_NAME = "name";
	/**
	 * Attribute names read by _groupContextFactory; only parentID is optional, and the id
	 * attribute is read by a literal name.
	 */
	private static final String ATTRIB_INTERNAL_NAME = "internal_name";
	private static final String ATTRIB_DESCRIPTION = "desc";
	private static final String ATTRIB_TYPE = "type";
	private static final String ATTRIB_PARENT_ID = "parentID";

	// Prepared statement bound parameters
	private static final String BOUND_PARAM_ID_DEF = "GROUP_ID";
	private static final String BOUND_PARAM_NAME_DEF = "GROUP_NAME";
	private static final String BOUND_PARAM_INTERNAL_NAME_DEF = "GROUP_INTERNAL_NAME";
	private static final String BOUND_PARAM_DESCRIPTION_DEF = "GROUP_DESCRIPTION";
	private static final String BOUND_PARAM_TYPE_DEF = "GROUP_TYPE";
	private static final String BOUND_PARAM_PARENT_DEF = "GROUP_PARENT_ID";

	public static final BoundParameter BOUND_PARAM_ID = new BoundParameter(BOUND_PARAM_ID_DEF);
	public static final BoundParameter BOUND_PARAM_NAME = new BoundParameter(BOUND_PARAM_NAME_DEF);
	public static final BoundParameter BOUND_PARAM_INTERNAL_NAME = new BoundParameter(BOUND_PARAM_INTERNAL_NAME_DEF);
	public static final BoundParameter BOUND_PARAM_DESCRIPTION = new BoundParameter(BOUND_PARAM_DESCRIPTION_DEF);
	public static final BoundParameter BOUND_PARAM_TYPE = new BoundParameter(BOUND_PARAM_TYPE_DEF);
	public static final BoundParameter BOUND_PARAM_PARENT = new BoundParameter(BOUND_PARAM_PARENT_DEF);

	/**
	 * Used both as placeholders in the queries and as keys in GroupContext.getValues, so a value
	 * map binds into a query only through these same instances.
	 */
	private BoundParameter _boundParamId = new BoundParameter(BOUND_PARAM_ID_DEF);
	private BoundParameter _boundParamName = new BoundParameter(BOUND_PARAM_NAME_DEF);
	private BoundParameter _boundParamInternalName = new BoundParameter(BOUND_PARAM_INTERNAL_NAME_DEF);
	private BoundParameter _boundParamDescription = new BoundParameter(BOUND_PARAM_DESCRIPTION_DEF);
	private BoundParameter _boundParamType = new BoundParameter(BOUND_PARAM_TYPE_DEF);
	private BoundParameter _boundParamParent = new BoundParameter(BOUND_PARAM_PARENT_DEF);

	/**
	 * Set by init from the profileID passed to it.
	 */
	private int _profileID;

	/**
	 * GroupContext objects to insert, keyed by the id from the document; a later group with the
	 * same id replaces the earlier one.
	 */
	private Map _newItems = new HashMap();
	/**
	 * GroupContext objects to update, keyed by group id, with the same last-one-wins rule for
	 * duplicate ids.
	 */
	private Map _updateItems = new HashMap();

	/**
	 * GenericDeleteHelper objects for groups deletion
	 */
	private GenericDeleteHelper _deleteFromGroupsHelper = null;
	private GenericDeleteHelper _deleteFromGroupsTreeHelper = null;
	private GenericDeleteHelper _deleteFromUserGroupsHelper = null;


	/**
	 * Calls MainGroupsParser constructor.
	 */
    public GroupsHandler(Stack handlerStack, XMLReader parser, DbContext profileDbCtx) 
	{
		super(handlerStack, parser, profileDbCtx);

		// Each helper collects ids from remove/group attributes and deletes rows by its id column
		// within the session column's profile.
		_deleteFromGroupsHelper = new GenericDeleteHelper(
												DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_ID,
												DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SESSION_ID);
		_deleteFromGroupsTreeHelper = new GenericDeleteHelper(
												DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID,
												DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID);
		// Tree rows are deleted only when their entity type equals this fixed value, so rows of
		// other entity types with the same id survive.
		_deleteFromGroupsTreeHelper.addCondition(new ConditionImpl(
												DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_TYPE,
												Condition.EQ, 31L));
		_deleteFromUserGroupsHelper = new GenericDeleteHelper(
												DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SUGP_GROUP_ID,
												DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SESSION_ID);
	}

   /**
    * Runs the parent init before keeping profileID.
    */
   public void init(DbContext dbCtx, Connection conn, int profileID) throws SQLException 
	{
		super.init(dbCtx, conn, profileID);
		_profileID = profileID;
	}

	//////////////////////////////////////////////////////////////////////////////
	// DocumentElementHandler interface's implementation
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * @see DocumentElementHandler#getElementHandler
	 */
	public ContentHandler getElementHandler(String elementName)
	{
		// Any other element name leaves the state unchanged, but the handler still returns itself.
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

	//////////////////////////////////////////////////////////////////////////////
	// Element handling
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * Handles the start of an element according to the current state.
	 */
	public void handleElementStart(String elementName, Attributes attributes)
	{
		switch(_currState)
		{
		case STATE_REMOVE: // remove
			if(elementName.equals(KEY_GROUP))
			{
				// The same attributes go to all three helpers, so one removed group clears its
				// row, its tree rows and its user permission rows.
				_deleteFromGroupsHelper.addID(attributes);
				_deleteFromGroupsTreeHelper.addID(attributes);
				_deleteFromUserGroupsHelper.addID(attributes);
			}
			break;
		case STATE_UPDATE: // update
			if(elementName.equals(KEY_GROUP))
			{
				_handleGroupUpdate(attributes);
			}
			break;
		case STATE_ADD: // add
			if(elementName.equals(KEY_GROUP))
			{
				_handleGroupAdd(attributes);
			}
			break;
		default:
			break;
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	// Inner implementation
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * Handle group update.
	 */
	private void _handleGroupUpdate(Attributes attributes)
	{
		// Missing or non-numeric attributes raise an exception from the factory before anything is
		// stored.
		GroupContext groupCtx = _groupContextFactory(attributes);
		_updateItems.put(groupCtx.getID(), groupCtx);
	}

	/**
	 * Handle group addition.
	 */
	private void _handleGroupAdd(Attributes attributes)
	{
		GroupContext groupCtx = _groupContextFactory(attributes);
		_newItems.put(groupCtx.getID(), groupCtx);
	}

	//////////////////////////////////////////////////////////////////////////////
	// Database operations
	//////////////////////////////////////////////////////////////////////////////

	public void removeEntities(DbContext dbCtx, Connection conn, int profileID, Map settingsContext)
							   throws SQLException, SQLExceptionTMC
	{
		// The tree rows are deleted before the group rows, and the user-group permission rows are
		// deleted last.
		_deleteFromGroupsTreeHelper.deleteFromDB(dbCtx, conn, profileID);
		_deleteFromGroupsHelper.deleteFromDB(dbCtx, conn, profileID);
		_deleteFromUserGroupsHelper.deleteFromDB(dbCtx, conn, profileID);
	}

	public void insertAndUpdateEntities(DbContext dbCtx, Connection conn, int profileID, Map handlersContext)
										throws SQLException, SQLExceptionTMC
	{
		// Inserts run first, so new groups already carry their assigned ids through setID when
		// update items with a negative parentID resolve it through getRealID during
		// _updateGroupsToDB.
		_addGroupsToDB(dbCtx, conn, profileID);
		_updateGroupsToDB(dbCtx, conn, profileID);
	}

	public String getStatistics()
	{
		// Yields for example "update items: 2\nnew items: 3\n" after the two helpers' own
		// statistics; the user-group helper's statistics are not included.
		return new StringBuffer().append(_deleteFromGroupsHelper.getStatistics())
								 .append(_deleteFromGroupsTreeHelper.getStatistics())
								 .append("update items: ").append(_updateItems.size()).append("\n")
								 .append("new items: ").append(_newItems.size()).append("\n")
								 .toString();
	}

	public int getRealID(int tempID)
	{
		// Looks up a temporary id among the groups to insert, which carry their database ids once
		// _addGroupsToDB has run.
		return _getRealID(tempID, _newItems);
	}

	public void dump(StringBuffer sb, String indent)
	{
		dumpContentHandler(sb, indent, "groups", _newItems.values().iterator(), _updateItems.values().iterator());
	}

	//////////////////////////////////////////////////////////////////////////////
	// Inner implementation
	//////////////////////////////////////////////////////////////////////////////

	//
    // Update groups' database entities.
    //
    private void _updateGroupsToDB(DbContext dbCtx, Connection conn, int profileID) throws SQLException
    {
		Statement batch;

		// With nothing to update, no query is built and no statement is opened.
		if(_updateItems.size() == 0)
			return;

		//
		// SM_ENTITY_GROUPS table.
		//
		UpdateQuery updateGroups;
		updateGroups = DatabaseQueryFactory.createUpdate();
		updateGroups.setTable(DBScheme.ProfObj.SM_ENTITY_GROUPS);
		updateGroups.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_NAME, _boundParamName);
		updateGroups.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_INTERNAL_NAME, _boundParamInternalName);
		updateGroups.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_DESC, _boundParamDescription);
		updateGroups.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_OWNER_ENTITY_TYPE_ID, _boundParamType);
		// The session is fixed to profileID inside the query text, and only the group id is bound
		// per item.
		updateGroups.addCondition(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SESSION_ID,
		                          Condition.EQ,
								  profileID);
		updateGroups.addCondition(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_ID,
		                          Condition.EQ, 
								  _boundParamId);
		// Initialize helper
		OfflineQueryParamsBinder batchQuery = new OfflineQueryParamsBinder(updateGroups, dbCtx);

		//
		// SM_ENTITYGROUPS_ENTITES table.
		//
		UpdateQuery updateGroupParents;
		updateGroupParents = DatabaseQueryFactory.createUpdate();
		updateGroupParents.setTable(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES);
		updateGroupParents.addFieldValue(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_GROUP_ID, _boundParamParent);
		updateGroupParents.addCondition(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SESSION_ID,
		                                Condition.EQ,
										profileID);
		// Only membership rows of entity type AIM_GROUP are changed. The entity id is matched
		// against the group id, and the group id column is set to the parent.
		updateGroupParents.addCondition(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_TYPE_ID,
		                                Condition.EQ,
										EntitiesTBP.TypesEnum.AIM_GROUP);
		updateGroupParents.addCondition(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_ID,
		                                Condition.EQ,
										_boundParamId);
		// Initialize helper
		OfflineQueryParamsBinder batchParentsQuery = new OfflineQueryParamsBinder(updateGroupParents, dbCtx);

		try
		{
			// Create a batch statement to execute
			batch = conn.createStatement();

			// Each item adds two statements in a fixed pair, so the batch ends up holding twice as
			// many entries as _updateItems.
			Iterator keys = _updateItems.keySet().iterator();
			while(keys.hasNext())
			{
				GroupContext currGroupCtx = (GroupContext)_updateItems.get(keys.next());
				Map groupValues = currGroupCtx.getValues();

				batch.addBatch(batchQuery.bindParams(groupValues)); // SM_ENTITY_GROUPS table
				batch.addBatch(batchParentsQuery.bindParams(groupValues)); // SM_ENTITYGROUPS_ENTITES table
			}
			// Batch statement execution
			batch.executeBatch();
			batch.close();
		}
		finally
		{
			// Query objects are recycled even when the batch fails; the binders are not recycled
			// here.
			DSUtil.recycle(updateGroups);
			DSUtil.recycle(updateGroupParents);
		}
	}

	//
    // Add groups to the database.
    // 
    private void _addGroupsToDB(DbContext dbCtx, Connection conn, int profileID) throws SQLException
    {
		// An empty add section returns before any query or executor is created.
		if(_newItems.size() == 0)
			return;

		//
		// SM_ENTITY_GROUPS table.
		//
		InsertQuery insertGroup;
		insertGroup = DatabaseQueryFactory.createInsert("SM_ENTITY_GROUPS");
		insertGroup.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SESSION_ID, profileID);
		insertGroup.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_NAME, _boundParamName);
		insertGroup.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_INTERNAL_NAME, _boundParamInternalName);
		insertGroup.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_DESC, _boundParamDescription);
		insertGroup.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_OWNER_ENTITY_TYPE_ID, _boundParamType);

		//
		// SM_GROUPS_TREE table.
		//
		InsertQuery insertParentGroup;
		// Writes the new group's direct link: parent and ancestor are both the parent id, at depth
		// 1.
		insertParentGroup = DatabaseQueryFactory.createInsert("SM_GROUPS_TREE");
		insertParentGroup.addFieldValue(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID, profileID);
		insertParentGroup.addFieldValue(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_TYPE, EntitiesTBP.TypesEnum.AIM_GROUP);
		insertParentGroup.addFieldValue(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID, _boundParamId);
		insertParentGroup.addFieldValue(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_PARENT_ID, _boundParamParent);
		insertParentGroup.addFieldValue(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ANCESTOR_ID, _boundParamParent);
		insertParentGroup.addFieldValue(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_NODE_DEPTH, 1);

		// The following stuff handles grand parents for a group.
		SelectQuery selectForInsert;
		// Selects every tree row of the parent group and shifts it down one level for the new
		// group, keeping the ancestor and adding 1 to the depth. Example: if parent B has rows
		// with ancestor A at depth 1 and R at depth 2, the new group C gets ancestor A at depth 2
		// and R at depth 3, beside its own row for B at depth 1.
		selectForInsert = DatabaseQueryFactory.createSelect();
		selectForInsert.addField(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID);
		selectForInsert.addField(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ANCESTOR_ID);
		selectForInsert.addFunction(new ValuePlaceHolder(_boundParamParent)); // SGT_PARENT_ID
		selectForInsert.addFunction(new ValuePlaceHolder(new SQLObject(EntitiesTBP.TypesEnum.AIM_GROUP))); // SGT_ENTITY_TYPE
		selectForInsert.addFunction(new ValuePlaceHolder(_boundParamId)); // SGT_ENTITY_ID
		// The expression is passed as raw text, so it depends on the column name in the selected
		// table.
		selectForInsert.addField("(SGT_NODE_DEPTH + 1)");
		selectForInsert.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID,
		                             Condition.EQ,
									 profileID);
		selectForInsert.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_TYPE,
		                             Condition.EQ,
									 EntitiesTBP.TypesEnum.AIM_GROUP);
		selectForInsert.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID,
		                             Condition.EQ,
									 _boundParamParent);

		//
		// Grand parents table.
		//
		InsertQuery insertSelect;
		insertSelect = DatabaseQueryFactory.createInsert("SM_GROUPS_TREE");
		// The order of these columns must match the order of the select list above, since the
		// insert takes its values by position.
		Field insertSelectFields[] = {
			DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID, // 1 st
			DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ANCESTOR_ID, // 2 nd
			DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_PARENT_ID, // 3 rd
			DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_TYPE, // 4 th
			DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID, // 5 th 
			DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_NODE_DEPTH // 6 th
		};
		insertSelect.setInsertSelect(insertSelectFields, selectForInsert);

		// Putting our new items keys in descending order.
		SortedSet newItemsKeys = new TreeSet(new DescIntegerComperator());
		// Descending order handles higher ids first, for example 5, -1, -2, so a new parent with
		// temporary id -1 has received its database id through setID before a child with id -2
		// reads its parent through getRealID.
		newItemsKeys.addAll(_newItems.keySet());

		// Variables for helpers initializations
		QueryExecutor execGroup = null;
		QueryExecutor execParentGroup = null;
		QueryExecutor execAncestorsUpdate = null;

		try
		{
			// Initialize helpers
			execGroup = QueryExecutorFactory.create(dbCtx, conn, insertGroup);
			execParentGroup = QueryExecutorFactory.create(dbCtx, conn, insertParentGroup);
			execAncestorsUpdate = QueryExecutorFactory.create(dbCtx, conn, insertSelect);

			// Add new groups
			Iterator keys = newItemsKeys.iterator();
			while(keys.hasNext())
			{
				GroupContext currGroup = (GroupContext)_newItems.get(keys.next());
				Map currGroupValues = currGroup.getValues();

				// Inserting to SM_ENTITY_GROUPS table first (the order is important)
				int newGroupID = execGroup.executeAndGetNewId(currGroupValues);

				// Updating the new ID
				currGroup.setID(newGroupID);
				// The value map is rebuilt after setID because the earlier map still holds the
				// temporary id.
				currGroupValues = currGroup.getValues();

				// Update SM_GROUPS_TREE table
				execParentGroup.execute(currGroupValues);

				// Update Grandparents IDs in table SM_GROUPS_TREE
				execAncestorsUpdate.execute(currGroupValues);
			}
		}
		finally
		{
			// Recycling helpers
			DSUtil.recycle(execGroup);
			DSUtil.recycle(execParentGroup);
			DSUtil.recycle(execAncestorsUpdate);

			// Recycling query objects
			DSUtil.recycle(insertGroup);
			DSUtil.recycle(insertParentGroup);
			DSUtil.recycle(selectForInsert);
			DSUtil.recycle(insertSelect);
		}
    }

	//
	// Create a group context from a given attributes set.
	//
	private GroupContext _groupContextFactory(Attributes attributes)
	{
		String currVal;
		int id;
		String name;
		String internalName;
		String description;
		int type;
		int parentID;

		// The id may be negative; negative ids are treated as temporary ids, which getParentIDInt
		// resolves when the group is used as a parent.
		currVal = attributes.getValue("id"); 
		if(currVal == null)
		{
			throw new IllegalArgumentException("Missing group id attribute.");
		}
		// A value that is not numeric raises NumberFormatException here; the type attribute below
		// is parsed the same way.
		id = Integer.parseInt(currVal);

		currVal = attributes.getValue(ATTRIB_NAME);
		if(currVal == null)
		{
			throw new IllegalArgumentException("Missing group name attribute.");
		}
		name = currVal;

		currVal = attributes.getValue(ATTRIB_INTERNAL_NAME);
		if(currVal == null)
		{
			throw new IllegalArgumentException("Missing group internal name attribute.");
		}
		internalName = currVal;

		// An empty description is accepted; only a missing attribute is rejected.
		currVal = attributes.getValue(ATTRIB_DESCRIPTION);
		if(currVal == null)
		{
			throw new IllegalArgumentException("Missing group description attribute.");
		}
		description = currVal;

		currVal = attributes.getValue(ATTRIB_TYPE);
		if(currVal == null)
		{
			throw new IllegalArgumentException("Missing group type attribute.");
		}
		type = Integer.parseInt(currVal);

		currVal = attributes.getValue(ATTRIB_PARENT_ID);
		// A group with no parentID attribute is placed under the id from getRootGroupID.
		parentID = currVal != null ? Integer.parseInt(currVal) : getRootGroupID();

		GroupContext groupCtx = new GroupContext(id,                                  
												 name,
												 internalName,
												 description,
												 type,
												 parentID);
		return groupCtx;
	}

	//////////////////////////////////////////////////////////////////////////////
    // Inner class for group context representation
	//////////////////////////////////////////////////////////////////////////////

	private class GroupContext extends EntityContext
	{
		/**
		 * Holds one group's attributes as read from the document; the id lives in the
		 * EntityContext field _id and is replaced by setID after the insert.
		 */
		private String _name;
		private String _internalName;
		private String _desc;
		private int _type;
		private int _parentID;

		public GroupContext(int id,
							String name,
							String internalName,
							String description,
							int type,
							int parentID)
		{
			_id = id;
			_name = name;
			_internalName = internalName;
			_desc = description;
			_type = type;
			_parentID = parentID;
		}

		// Dumps the group's representation
		public void dump(StringBuffer sb, String indent)
		{

			// Example: id 5, name "Ops", parentID 1 gives an indented line "\tGroup { id=5
			// name=Ops ... parentID=1 }" followed by a newline.
			sb.append(indent).append('\t').append("Group { id=").append(_id)
										  .append(" name=").append(_name)
										  .append(" internal_name=").append(_internalName)
										  .append(" description=").append(_desc)
										  .append(" type=").append(_type)
										  .append(" parentID=").append(_parentID)
										  .append(" }\n");
		}

		// Returns object's string representation
		public String toString()
		{
			StringBuffer rslt = new StringBuffer();

			dump(rslt, "");
			// trim drops the leading tab and the trailing newline that dump adds.
			return rslt.toString().trim();
		}

		public String getName()
		{
			return _name;
		}

		public String getInternalName()
		{
			return _internalName;
		}

		public String getDescription()
		{
			return _desc;
		}

		public int getTypeInt()
		{
			return _type;
		}

		public Integer getType()
		{
			return new Integer(_type);
		}

		public int getParentIDInt()
		{
			// A negative parent is a temporary id; it is resolved through the handler and the
			// result replaces _parentID, so later calls skip the lookup.
			if(_parentID < 0)
			{
				_parentID = GroupsHandler.this.getRealID(_parentID);
			}
			return _parentID;
		}

		public Integer getParentID()
		{
			return new Integer(getParentIDInt());
		}

		// Returns a structure for bound parameters
		public Map getValues()
		{
			// A fresh map is built on each call, so the parent is resolved at call time and an
			// earlier map keeps the values it had.
			Map result = new HashMap(6);

			result.put(_boundParamId, getID());
			result.put(_boundParamName, _name);
			result.put(_boundParamInternalName, _internalName);
			result.put(_boundParamDescription, _desc);
			result.put(_boundParamType, getType());
			result.put(_boundParamParent, getParentID());

			return result;
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	private class DescIntegerComperator implements Comparator
	{
		/**
		 * Orders Integer keys from high to low: compare(3, 7) returns 7.compareTo(3), which is
		 * positive, so 7 comes before 3.
		 */
		public int compare(Object o1, Object o2)
		{
			int retVal = 0;

			// Any key that is not an Integer is rejected, and so is a null key, which fails the
			// instanceof test.
			if(!(o1 instanceof Integer && o2 instanceof Integer))
			{
				throw new IllegalArgumentException("This comperator doesn't support non Integer datatypes.");
			}
			
			// Equal keys give 0, but the keys come from a HashMap key set, so the TreeSet never
			// has to collapse duplicates.
			if(o1.equals(o2))
				retVal = 0;
			else
				retVal = ((Integer)o2).compareTo((Integer)o1);  // Descending : o2 compared to o1

			return retVal;
		}

		public boolean equals(Object obj)
		{
			// Equality stays object identity, so two instances of this comparator are never equal.
			return super.equals(obj);
		}
	}
}
