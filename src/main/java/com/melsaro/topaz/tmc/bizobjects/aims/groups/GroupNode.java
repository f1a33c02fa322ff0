package com.melsaro.topaz.tmc.bizobjects.aims.groups;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizobjects.tree.Node;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.util.XMLSerializable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Represents a measurements group node. A Group is a collection of measurements
 * organized in the tree.
 */
public class GroupNode extends AIMsNodeAbstract {
	private static Log _log = LogFactory.getEasyLog(GroupNode.class);

	/**
	 * Shared by every instance and every thread; the group ID is bound per call through the
	 * "groupid" parameter rather than built into the query text.
	 */
	private static SelectQuery CHILDS_SELECT_QUERY = DatabaseQueryFactory
			.createSelect();
	static {
		CHILDS_SELECT_QUERY.addField(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_ID);
		CHILDS_SELECT_QUERY.addField(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_TYPE_ID);
		// Rows are matched on the group ID passed in as the single bound parameter, so callers
		// must supply exactly one value.
		CHILDS_SELECT_QUERY.addCondition(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_GROUP_ID,  Condition.EQ, new BoundParameter("groupid"));
        // Ordering by type first, then ID, gives a stable child order: all entities of one type
        // are read together, each run sorted by ID.
        CHILDS_SELECT_QUERY.orderBy().add(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_TYPE_ID);
        CHILDS_SELECT_QUERY.orderBy().add(DBScheme.ProfObj.SM_ENTITYGROUPS_ENTITES_cols.SEE_ENTITY_ID);
	}
	private int _groupType;
	private String _internalName;
	public static final String ELEMENT_NAME = "group";
	public static final String ATTRIB_TYPE = "type";
    
	/**
	 * Constructor.
	 * 
	 * @param id
	 *            the group ID
	 * @param name
	 *            the group name
	 */
	public GroupNode(int id, String name, String internalName, int groupType) {
		this(id, name, internalName, (String) null, groupType);
	}

	/**
	 * Constructor.
	 * 
	 * @param id
	 *            the group ID
	 * @param name
	 *            the group name
	 */
	public GroupNode(int id, String name, String internalName, String description, int groupType) {
		this(id, name, internalName, description, groupType, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param id
	 *            the group ID
	 * @param name
	 *            the group name
	 * @param parent
	 *            the parent node. If this is <code>null</code>, this node is
	 *            assumed to be <strong>the root node</strong>.
	 */
	public GroupNode(int id, String name, String internalName, int groupType, Node parent) {
		this(id, name, internalName, null, groupType, parent);
	}

    /**
     * Constructor.
     * 
     * @param id
     *            the group ID
     * @param name
     *            the group name
     * @param parent
     *            the parent node. If this is <code>null</code>, this node is
     *            assumed to be <strong>the root node</strong>.
     */
    public GroupNode(int id, String name, String internalName, String description, int groupType, Node parent) {
    	super(id, name, parent);
		_description = description;
		_groupType = groupType;
		_childs = new Vector();
		_internalName = internalName;
    }
    
	/**
	 * Constructor. Creates the group node out of a result set record.
	 * 
	 * @param rs
	 *            the result set that contains this node's record.
	 * @param parent
	 *            the parent node. If this is <code>null</code>, this node is
	 *            assumed to be <strong>the root node</strong>.
	 * @throws SQLException
	 */
	GroupNode(ResultSet rs, Node parent) throws SQLException {
		this(rs.getInt("SEG_ENTITY_GROUP_ID"), rs
				.getString("SEG_ENTITY_GROUP_NAME"), rs.getString("SEG_ENTITY_GROUP_INTERNAL_NAME"), rs.getString("SEG_ENTITY_GROUP_DESC"), rs.getInt("SEG_OWNER_ENTITY_TYPE_ID"), parent);
	}

	/**
	 * <p>
	 * Reads the children of this group, on <i>n</i> levels.
	 * </p>
	 * <p>
	 * The children that will be read are not only subgroups, but also
	 * measurements that are in the direct (first level) in this group.
	 * </p>
	 * 
	 * @param dbCtx the database context to read with.
	 * @param levelsToRead the amount of levels to read from this node. Assign
	 *            <code>1</code> to read direct children of this group,
	 *            <code>N</code> to read <code>N</code> levels of this group,
	 *            <code>0</code> to read NO levels (only try to read if this
	 *            node has children), <code>-1</code> to read <i>ALL</i>
	 *            levels (until the children there are no more subgroups).
	 * @throws SQLException a serious database problem happened which prevented the function from completing successfully.
	 */
	void _readChilds(DbContext dbCtx, int levelsToRead, boolean isDetailed, int profileID) throws SQLException {
		// Indication if there are groups as the children of this node
		boolean hasGroupsAsChilds = false;

		// Actual sub group nodes. On some cases (depends on the
		// hasGroupsAsChilds) this variable will hold nodes.
		List newSubGroups = null;

		SelectQuery selectChilds = null;

		Vector params = new Vector(1);
		params.add(new Integer(this._id));

		QueryExecutor exec = null;
		try {
			exec = QueryExecutorFactory.create(dbCtx, CHILDS_SELECT_QUERY);

			ResultSet childsInfo = null;
			// Execution is serialized on the shared query object, because concurrent callers would
			// otherwise run the same static instance at once.
			synchronized (CHILDS_SELECT_QUERY) {
				childsInfo = exec.executeAndGetResultSet(params.elements());
			}

			// Only whether a first row exists is checked; the result set is not read further and
			// the child list is not filled.
			if (levelsToRead == 0) {
				// The requester asked not to read any level. So we do a basic
				// check to see if the node has any children at all. We use only
				// the minimal selection here.
				_hasChilds = childsInfo.next();
			} else // levelsToRead != 0

			{
				// The requester asked us to read at least 1 level. So we read
				// all the children of this group.

				int entityType = 0;
				Vector childMeasurements = new Vector();
				Vector childGroups = new Vector();

				while (childsInfo.next()) {
					// Read the child type and ID from the DB.
					entityType = childsInfo.getInt("SEE_ENTITY_TYPE_ID");
					Integer currEntityID = new Integer(childsInfo.getInt("SEE_ENTITY_ID"));

					// Only type 6 (measurements) and type 31 (groups) are kept; any other type is
					// logged at debug level and skipped.
					switch (entityType) {
					case 6:
						childMeasurements.add(currEntityID);
						break;

					case 31:
						childGroups.add(currEntityID);
						break;

					default:
						_log.debug("Unknown entity type: " + entityType);
						break;
					}
				}

				// Closed before the executor is handed its next query, since the same executor
				// runs the measurement and group lookups that follow.
				childsInfo.close();

				// Keep a flag to be able to decide if to load child groups.
				// This flag will be used later, in this method.
				hasGroupsAsChilds = (childGroups.size() > 0);

				selectChilds = DatabaseQueryFactory.createSelect();

				// With no measurement IDs the lookup is skipped, because an IN condition with an
				// empty list would be invalid SQL.
				if (childMeasurements.size() > 0) {
					// The detailed field set must match the node class built below:
					// MeasurementNode reads monitor, connection and target columns that
					// MeasurementBaseNode.addFields does not select.
					if (isDetailed) {
						MeasurementNode.addFields(selectChilds);
					}
					else {
						MeasurementBaseNode.addFields(selectChilds);
					}
					
					// The profile ID limits rows to one session, so a measurement ID is looked up
					// only inside the requested profile.
					selectChilds.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, profileID);
					selectChilds.addCondition(new In(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID, childMeasurements));

					exec.setQuery(selectChilds);
					childsInfo = exec.executeAndGetResultSet();

					if (isDetailed) {
						while (childsInfo.next()) {
							_childs.add(new MeasurementNode(childsInfo, this));
						}
					}
					else {
						while (childsInfo.next()) {
							_childs.add(new MeasurementBaseNode(childsInfo, this));
						}
					}
				}

				// The measurement query is recycled before a new one is created, so the finally
				// block releases only the most recent query.
				selectChilds.recycle();
				selectChilds = DatabaseQueryFactory.createSelect();
				
				// newSubGroups stays null when there are no child group IDs; the recursion below
				// is guarded by hasGroupsAsChilds, which is false in exactly that case.
				if (childGroups.size() > 0) {
					selectChilds = GroupNode.addFields(selectChilds);
					selectChilds.addCondition(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SESSION_ID, Condition.EQ, profileID);
					selectChilds.addCondition(new In(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_ID, childGroups));

					exec.setQuery(selectChilds);
					childsInfo = exec.executeAndGetResultSet();

					newSubGroups = new Vector();
					while (childsInfo.next()) {
						newSubGroups.add(new GroupNode(childsInfo, this));
					}
				}
			}

		} finally {
			// selectChilds is still null if the first query failed, or if levelsToRead was 0.
			if (null != selectChilds) {
				selectChilds.recycle();
			}
			
			DSUtil.recycle(exec);
		}

		// Recursion happens after the executor is recycled, so each level holds only one executor
		// at a time.
		if (hasGroupsAsChilds) {
			Iterator newChildGroups = newSubGroups.iterator();

			while (newChildGroups.hasNext()) {
				GroupNode newChildGroup = (GroupNode) newChildGroups.next();
				// Each level lowers the count by one, so 2 reads children and grandchildren. With
				// -1 the count never reaches 0: -1, -2, -3 and so on, so reading continues until
				// no subgroups remain.
				newChildGroup._readChilds(dbCtx, levelsToRead - 1, isDetailed, profileID);
				// Subgroups are added after all measurements, so in _childs a group's measurements
				// always come before its subgroups.
				this._childs.add(newChildGroup);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melsaro.topaz.tmc.bizobjects.aims.groups.AIMsNodeAbstract#getTypeName()
	 */
	public String getTypeName() {
		return "Group";
	}

	/**
	 * @return All measurement node objects in the group's subtree.
	 */
	public List getAllMeasurements() {
		List result = new Vector();

		return _getAllMeasurements(result);
	}
	
	/**
	 * @return All measurement IDs (as integer objects) in the group's subtree.
	 * The result may be empty (not <code>null</code>) but will nevertheless contain
	 * the appropriate IDs.
	 */
	public List getAllMeasurementIDs() {
		List measurements = getAllMeasurements();
		List result = new Vector(measurements.size());

		Iterator measurmentsIter = measurements.iterator();
		while (measurmentsIter.hasNext()) {
			MeasurementBaseNode currMeas = (MeasurementBaseNode)measurmentsIter.next();
			result.add(new Integer(currMeas.getID()));
		}

		return result;
	}

	/**
	 * Depth-first walk that adds to the caller's buffer and returns it, so one list gathers
	 * measurements from the whole subtree.
	 */
	private List _getAllMeasurements(List buffer) {
		if (null != _childs) {
			Iterator childNodes = _childs.iterator();
			while (childNodes.hasNext()) {
				AIMsNodeAbstract currNode = (AIMsNodeAbstract) childNodes
						.next();

				// Subgroups are walked rather than added, so the result holds only measurement
				// nodes, never groups.
				if (currNode instanceof GroupNode) {
					((GroupNode) currNode)._getAllMeasurements(buffer);
				}
				else if (currNode instanceof MeasurementBaseNode) {
					buffer.add(currNode);
				}
				else {
					if (_log.isDebugEnabled()) {
						_log.debug("got an invalid child record at "
								+ this.getClass().getName()
								+ " in method getAllMeasurements. Node is "
								+ currNode);
					}
				}
			}
		}

		return buffer;
	}
	
	public String getGroupTypeName() {
		// Only types 29 and 30 have names; any other stored value shows as "<unknown>".
		switch(_groupType) {
			case 29:
				return "AIMs";
			case 30:
				return "Site Scope";
			default:
				return "<unknown>";
		}
	}	
	
	/**
	 * This group's type.
	 * 
	 * @return AIMs or Site Scope
	 */
	public int getGroupType() {
		return _groupType;
	}
	
	/**
	 * @return The group's internal name. May be <code>null</code>.
	 */
    public String getInternalName() {
        return _internalName;
    }
	
	/* (non-Javadoc)
	 * @see com.melsaro.util.XMLSerializable#toXMLElement(org.w3c.dom.Element)
	 */
	public Element toXMLElement(Element parentElement) {
		Element rslt = XMLUtil.create_element(parentElement.getOwnerDocument(), ELEMENT_NAME);
		
		rslt.setAttribute("id", String.valueOf(_id));
		rslt.setAttribute("name", String.valueOf(_name));
		// String.valueOf turns a null internal name into the text "null" rather than leaving the
		// attribute out.
		rslt.setAttribute("internal_name", String.valueOf(_internalName));
		rslt.setAttribute(ATTRIB_TYPE, String.valueOf(_groupType));
		
		// Unlike the other attributes, "desc" is left out entirely when there is no description.
		if (null != _description) {
			rslt.setAttribute("desc", _description);
		}

		if (null != _childs && _childs.size() > 0) {
			Iterator childsIterator = _childs.iterator();
			
			while (childsIterator.hasNext()) {
				com.melsaro.topaz.tmc.bizobjects.tree.Node child = 
					(com.melsaro.topaz.tmc.bizobjects.tree.Node) childsIterator.next();
				
				// Children that are not XMLSerializable are skipped without warning, so the XML
				// can hold fewer elements than _childs.
				if (child instanceof XMLSerializable) {
					rslt.appendChild(((XMLSerializable)child).toXMLElement(rslt));
				}
			}
		}

		return rslt;
	}

	/**
	 * Must select every column the GroupNode(ResultSet, Node) constructor reads; a field missing
	 * here makes that constructor throw.
	 */
	static SelectQuery addFields(SelectQuery select) {
		select.addField(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_ID);
		select.addField(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_NAME);
		select.addField(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_INTERNAL_NAME);
		select.addField(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_DESC);
		select.addField(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_OWNER_ENTITY_TYPE_ID);
		
		return select;
	}

	public String toString() {
		return new StringBuffer().append("{group id=").append(_id)
				.append(", name='").append(_name).append("'}").toString();
	}
}
