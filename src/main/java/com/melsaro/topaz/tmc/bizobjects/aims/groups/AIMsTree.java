/*
 * Loads one profile's tree of AIMs groups and their measurements from the database, and writes it
 * out as XML. The int constructor checks the detail code and then calls _loadFromDB. _loadFromDB
 * fetches the root group by id and builds one select over the groups-tree table, joined to the
 * group rows and, when details are wanted, to the measurement rows. It then turns the
 * depth-ordered rows into nodes and hangs each one under a parent found by id in a map. The root
 * is kept in _root, which getRoot and toXMLElement read.
 */
package com.melsaro.topaz.tmc.bizobjects.aims.groups;

import com.melsaro.topaz.tmc.bizobjects.tree.Node;
import com.melsaro.topaz.tmc.bizprocess.aims.AIMsTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.util.AbstractXMLSerializable;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.util.XMLSerializable;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.w3c.dom.Element;

public class AIMsTree extends AbstractXMLSerializable implements Serializable, XMLSerializable {

	private GroupNode _root;


	/**
	 * Equals Integer.MAX_VALUE, so the depth check in _loadFromDB and the depth condition in the
	 * query admit every depth.
	 */
	public static final int ALL_LEVELS = Integer.MAX_VALUE;


	/**
	 * Name handed to the superclass constructor on every constructor path.
	 */
	public static final String AIMS_GROUP_TREE_NAME = "groups_data";

	/**
	 * Detail codes accepted by the int constructor: NONE reads no measurements, ID_NAME_DESC
	 * builds MeasurementBaseNode and ALL builds MeasurementNode.
	 */
	public static class MeasurementDetailEnum {

		public static int NONE = 200;
		public static int ID_NAME_DESC = 210;
		public static int ALL = 220;
	}

	public AIMsTree(int profileID, int groupID, int levelsToRead, int groupTypesMask, boolean isDetailed) throws AIMsTreeException {
		// Passes true as full measurement detail and false as id, name and description, using
		// AIMsTBP's codes; the delegated constructor checks these against this class's codes.
		this(profileID, groupID, levelsToRead, groupTypesMask, isDetailed ? AIMsTBP.MeasurementDetailEnum.ALL
				: AIMsTBP.MeasurementDetailEnum.ID_NAME_DESC);
	}
	
	public AIMsTree(int profileID, int groupID, int levelsToRead, int groupTypesMask, int measurementDetails) throws AIMsTreeException {
		super(AIMS_GROUP_TREE_NAME);
		
		// Any code other than 200, 210 or 220 is rejected before the database is touched.
		if (measurementDetails!=MeasurementDetailEnum.NONE && measurementDetails!=MeasurementDetailEnum.ID_NAME_DESC && measurementDetails!=MeasurementDetailEnum.ALL)
			throw new IllegalArgumentException("Got an invalid Measuerment detail request - please check the MeasurementDetailEnum");
		
		// Zero or a negative value means no limit: for example 0 becomes ALL_LEVELS and is logged
		// as "ALL".
		if (levelsToRead<=0)
			levelsToRead = ALL_LEVELS;
			
		// The timestamps are taken whether or not debug is on; only the log call is guarded.
		long startTime = System.currentTimeMillis();
		
		_loadFromDB(profileID, groupID, levelsToRead, groupTypesMask, measurementDetails);

		long endTime = System.currentTimeMillis();
	
	
		if (_category.isDebugEnabled()){
			_logTreeLoading(measurementDetails, groupID, profileID, levelsToRead, endTime,
				startTime);
		}
	}
	
	/**
	 * Builds one debug line in which the detail code reads high, low or no-details; a 2-level ALL
	 * load shows "levels: 2, detailes: high".
	 */
	private void _logTreeLoading(int measurementDetails, int groupID, int profileID, int levelsToRead, long endTime,
			long startTime) {
		String msg =   "Loading group: {0}, profile: {1}, levels: {2}, detailes: {3}, time: {4} ms.";
		String detailsDesc = null; 
		if (measurementDetails == MeasurementDetailEnum.ALL){
			detailsDesc =  "high";
		} else if (measurementDetails == MeasurementDetailEnum.ID_NAME_DESC){
			detailsDesc =  "low";
		} else if (measurementDetails == MeasurementDetailEnum.NONE){
			detailsDesc =  "no-details";
		} else {
			detailsDesc =  "unknown details required";
		}
		
		_category.debug(EnhString.format(msg, new Integer(groupID), new Integer(profileID), 
				levelsToRead == ALL_LEVELS ? "ALL" : new Integer(levelsToRead), 
						detailsDesc, new Long(endTime - startTime)));
	}
	

	public AIMsTree(String xml) {
		super(AIMS_GROUP_TREE_NAME);
		this._loadFromXML(xml);
	}

	private void _loadFromXML(String xml) {
		// TODO: Implement parsing of the xml
		throw new  NoSuchMethodError(" Method not implemented yet");
	}

	/**
	 * Fills _root and its subtree. A missing root comes out of _loadRootNode as AIMsTreeException,
	 * and an SQL error is logged and rethrown wrapped in one.
	 */
	private void _loadFromDB(int profileID,
							 int groupID,
							 int levelsToRead, 
							 int groupTypesMask,
							 int measurementDetails) throws AIMsTreeException {
		SelectQuery select = null;
		QueryExecutor exec = null;
		ResultSet rs = null;
		DbContext profileDbCtx = null;

		try {
			profileDbCtx = DbContextHelper.getDbContext(profileID);

			// Load the root node , if it fails - we raise an exception
			_root = _loadRootNode(profileDbCtx, profileID, groupID);

			// Build the query to load the childs
			select = _buildChildsLoadQuery(profileID, groupID, levelsToRead, groupTypesMask,measurementDetails);

			exec = QueryExecutorFactory.create(profileDbCtx, select);
			rs = exec.executeAndGetResultSet();

			Node parent = _root;
			// Holds only group nodes (the root and each type-31 row), keyed by id, so a row finds
			// its parent only if that group was read earlier; the query's depth ordering provides
			// this.
			Map nodesMap = new HashMap();
			nodesMap.put(new Integer(_root.getID()), _root);

			while (rs.next()) {

				Node currNode = null;
				
				// Yields null when the parent group was not loaded. Such a row is still built but
				// not attached, and a type-31 row is still registered, so its own descendants
				// attach to it.
				parent = (Node)nodesMap.get(new Integer(rs.getInt("SGT_PARENT_ID")));

				int currLevel = rs.getInt("SGT_NODE_DEPTH");

				// With levelsToRead 2, rows at depths 1 and 2 become nodes; a deeper row only
				// marks its parent as having children, and the cast holds because the map holds
				// only groups.
				if (currLevel <= levelsToRead) {

					int recordType = rs.getInt("SGT_ENTITY_TYPE");
					switch (recordType) {
						// A measurement row becomes a node only when details were requested; with
						// NONE, or for an entity type other than 6 or 31, currNode stays null and
						// nothing is attached.
						case 6 : // measurement
							
							if (measurementDetails == MeasurementDetailEnum.ALL)
								currNode = new MeasurementNode(rs, parent);
							else if (measurementDetails == MeasurementDetailEnum.ID_NAME_DESC)
								currNode =new MeasurementBaseNode(rs, parent);
							
							break;

						case 31 : // AIMs group
							currNode= new GroupNode(rs, parent);
							// Only groups are registered, since only groups can be parents of
							// later rows.
							nodesMap.put(new Integer(currNode.getID()),currNode);
							break;
					}
					
					if (null != currNode && null != parent)
						parent.addChild(currNode);
				}
				else
				{
					// There are Childs but we do not need them anymore
					if (parent != null)
						 ( (GroupNode) parent).setHasChilds(true);
				}
			}
		}
		catch (SQLException e) {
			String msg = "Can't load AIMs groups from database.";
			_category.error(msg, e);
			throw new AIMsTreeException(msg, e);
		}
		finally {
			// Recycled on every exit, including the exception path.
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}
	}

	/**
	 * Selects one row per descendant of parentGroupID within the profile; GroupNode and the
	 * measurement classes add the columns their ResultSet constructors read.
	 */
	private SelectQuery _buildChildsLoadQuery(int profileID, int parentGroupID, int levelsToRead, 
			int groupTypesMask, int measurementDetails) {
		
		SelectQuery select = DatabaseQueryFactory.createSelect();
		select.addField(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_TYPE);
		select.addField(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_PARENT_ID);
		select.addField(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_NODE_DEPTH);

		select.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID, Condition.EQ, profileID);
		select.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ANCESTOR_ID, Condition.EQ, parentGroupID);
		// Always true on the constructor path, because a level count that is not positive was
		// already raised to ALL_LEVELS.
		if (levelsToRead > 0)
			select.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_NODE_DEPTH, Condition.LE, levelsToRead);
		// Group rows (type 31) are kept only for the owner types in the mask; rows of other types
		// pass. Rows below a dropped group find no parent and are not attached.
		ConditionGroup groupTypes = new ConditionGroup(ConditionGroup.OR);
		groupTypes.add(new ConditionImpl(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_TYPE, Condition.NE, 31));
		groupTypes.add(new In(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_OWNER_ENTITY_TYPE_ID, groupsTypeMaskToList(groupTypesMask)));
		select.addCondition(groupTypes);

		// The left outer join keeps rows whose entity id matches no group, such as measurements;
		// their owner-type column is null, and the NE 31 branch of the filter lets them through.
		Join outerJoinWithGroups = new Join(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID, DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SESSION_ID, Join.LEFT_OUTER_JOIN);
		outerJoinWithGroups.addConstraint(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID, DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_ID);
		select.addJoin(outerJoinWithGroups);

		
		// With NONE this join is skipped, which matches no measurement fields being added below.
		if (measurementDetails != MeasurementDetailEnum.NONE){
			// Means - we want to read the measurements too
			Join outerJoinWithMeasurements = new Join(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID, DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Join.LEFT_OUTER_JOIN);
			outerJoinWithMeasurements.addConstraint(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID,	DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID);
			select.addJoin(outerJoinWithMeasurements);
		}
	
		GroupNode.addFields(select);

		// Add the fields for measurements
		if (measurementDetails == MeasurementDetailEnum.ALL)
			MeasurementNode.addFields(select);
		else if (measurementDetails == MeasurementDetailEnum.ID_NAME_DESC)
			MeasurementBaseNode.addFields(select);
			
		// Depth order lets _loadFromDB map each group before the rows beneath it.
		select.orderBy().add(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_NODE_DEPTH);
		return select;
	}
	/**
	 * Loads the group record that becomes the root of the tree.
	 */
	private GroupNode _loadRootNode(DbContext dbCtx, int profileID, int groupID)  throws SQLException , AIMsTreeException{
		SelectQuery select = null;
		QueryExecutor exec = null;
		try {
			select = DatabaseQueryFactory.createSelect();
			GroupNode.addFields(select);
			select.addCondition(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SESSION_ID, Condition.EQ, profileID);
			select.addCondition(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_ID, Condition.EQ, groupID);

			exec = QueryExecutorFactory.create(dbCtx, select);
			ResultSet rs = exec.executeAndGetResultSet();
			if (! rs.next())
				throw new AIMsTreeException("Can't find any group record for groupID " + groupID + " in profile " + profileID);
			return new GroupNode(rs, null);
		}
		finally
		{
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}
	}
	
	private void _loadFromDB_old(int profileID, int groupID, int levelsToRead, int groupTypesMask, boolean isDetailed) {
		SelectQuery selectForGroup = DatabaseQueryFactory.createSelect();
		GroupNode.addFields(selectForGroup);
		selectForGroup.addCondition(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SESSION_ID, Condition.EQ, profileID);
		selectForGroup.addCondition(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_ID, Condition.EQ, groupID);
		selectForGroup.addCondition(new In(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_OWNER_ENTITY_TYPE_ID, groupsTypeMaskToList(groupTypesMask)));

		QueryExecutor exec = null;
		ResultSet rs = null;
		DbContext profileDbCtx = null;
		try {
			profileDbCtx = DbContextHelper.getDbContext(profileID);
			exec = QueryExecutorFactory.create(profileDbCtx, selectForGroup);
			rs = exec.executeAndGetResultSet();
			if (rs.next()) {
				_root = new GroupNode(rs, null);
			}
		}
		catch (SQLException e) {
			_category.error("Can't load AIMs groups from database.", e);
		}
		finally {
			selectForGroup.recycle();
			DSUtil.recycle(exec);
		}
		try {
			_root._readChilds(profileDbCtx, levelsToRead, isDetailed, profileID);
		}
		catch (SQLException e) {
			_category.error("Can't load group's childs info.", e);
		}

	}

	// Maps the group type bits (1, 2) to the owner entity type ids (29, 30)
	public static Set groupsTypeMaskToList(int groupTypesMask) {
		Set result = new HashSet(3);
		if ((groupTypesMask & 1) != 0) {
			result.add(new Integer(29));
		}
		if ((groupTypesMask & 2) != 0) {
			result.add(new Integer(30));
		}
		return result;
	}

	public GroupNode getRoot() {
		return _root;
	}

	static Class _aimsTreeClass;

	/**
	 * _aimsTreeClass is declared above this field, so it is still null here and is set by loading
	 * this class by name.
	 */
	private static Category _category = Log4jCategoryFactory.getInstance(_aimsTreeClass == null
			? _aimsTreeClass = loadClass("com.melsaro.topaz.tmc.bizobjects.aims.groups.AIMsTree")
			: _aimsTreeClass);

	/**
	 * Appends the root's element to parentElement and returns parentElement itself, not the root
	 * element.
	 */
	public Element toXMLElement(Element parentElement) {
		if (null == _root) {
			throw new  IllegalStateException("Groups tree was not initialized yet.");
		}
		Element rslt = _root.toXMLElement(parentElement);
		parentElement.appendChild(rslt);
		return parentElement;
	}

	/**
	 * A missing class is rethrown as NoClassDefFoundError, an Error, so static initialization
	 * fails without a checked exception escaping.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
