/*
 * Maps one monitoring group's property bag onto a row of SM_ENTITY_GROUPS, stores it through
 * insert and update queries built on bound parameters, and reads a session's rows back as a group
 * tree. setMonitorValues fills the instance fields, _setBoundValues copies them into the shared
 * _boundParam map, and _getInsert and _getUpdate refer to the same BoundParameter objects, so
 * their values come from that map. Each description is stored as a dotted ancestor path, a comma,
 * then the text, and that prefix is what links rows into a tree. Reading goes loadAllGroups,
 * getRootID, getGroupsTree, createTopGroupList, then createFlatGroupList for a depth-first flat
 * list. deleteGroup and deleteConfiguration only add raw DELETE statements to a caller's batch.
 */
package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.tablehandlers;

import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.Group;
import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.IGroup;
import com.melsaro.topaz.tmc.bizprocess.aims.QueryHolder;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.util.OfflineQueryParamsBinder;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Category;

public class SmEntityGroups extends BasicTableHandler {
	
    private final static Category _category = Log4jCategoryFactory.getInstance(SmEntityGroups.class);
    /**
     * Supplies the column names used when reading rows back from result sets in loadAllGroups and
     * getGroup.
     */
    private static DBScheme.Prof.SM_ENTITY_GROUPS_cols _cols = null;
	
    /**
     * Placeholders for the four per-group columns; they are created in _prepareBoundParams and get
     * their values in _setBoundValues.
     */
    private BoundParameter          _boundParamGroupId;
    private BoundParameter          _boundParamGroupName;
    private SupportsDatabases       _boundParamGroupFullPath;
    private SupportsDatabases       _boundParamGroupDesc;

    /**
     * Values of the group currently being written, set by setMonitorValues and read by
     * _setBoundValues and _getTableUniqeId.
     */
    private long                    _groupId;
    private String                  _groupName;
    private String                  _groupFullPath;
    private String                  _groupDesc;
    /**
     * Dotted path ending with this group's own id, such as ".5.7.9."; it is only used to prefix
     * _groupDesc.
     */
    private String 					_groupInternalPath;
    
    public SmEntityGroups() {
        // Marks this handler as handling group entities.
        _entityType = ENTITY_TYPE_GROUP;
    }
    
    protected String _getTableName() {
        return "SM_ENTITY_GROUPS";
    }
    
    protected String _getTableUniqeId() {
        // Identifies the current row by its group id, so it reflects the last setMonitorValues
        // call.
        return String.valueOf(_groupId);
    }    
    
    protected void _prepareBoundParams() {
        // The SEG_ENTITY_GROUP_INTERNAL_NAME parameter is stored in _boundParamGroupFullPath and
        // carries the "group_name" property value.
        _boundParamGroupId              = new BoundParameter ("SEG_ENTITY_GROUP_ID");
        _boundParamGroupName            = new BoundParameter ("SEG_ENTITY_GROUP_NAME");
        _boundParamGroupFullPath        = new BoundParameter ("SEG_ENTITY_GROUP_INTERNAL_NAME");
        _boundParamGroupDesc            = new BoundParameter ("SEG_ENTITY_GROUP_DESC");
    }
    
    protected void setMonitorValues(PropertyBag pb) throws SQLExceptionTMC {
        _groupId = pb.get("group_id").get_as_u_int();
        _groupName = pb.get("group_logical_name").get_as_string();
        // The "group_name" property goes to the internal name column, while "group_full_path"
        // becomes the dotted path below.
        _groupFullPath = pb.get("group_name").get_as_string();
        _groupDesc = pb.get("group_description").get_as_string();
        _groupInternalPath = pb.get("group_full_path").get_as_string();
        
        // Trimming lets a path made only of blanks take the empty-path branch.
        _groupInternalPath = _groupInternalPath.trim();
        
        if (_groupInternalPath.equals(""))
        {
			// With no ancestors the path holds only this group, e.g. id 9 gives ".9.", which
			// isTopLevelGroup later reads as one token.
			_groupInternalPath = new StringBuffer().append(".").append(_groupId).append(".").toString();
        }
		else
		{
			// Ancestors come first and this id last, e.g. path "5.7" with id 9 gives ".5.7.9.";
			// getParentIDFromPath takes the second-to-last id from this form.
			_groupInternalPath = new StringBuffer().append(".").append(_groupInternalPath).append(".").append(_groupId).append(".").toString();
		}
		
        // Puts the dotted path and a comma before the description, e.g. ".5.7.9.,x", which
        // deleteGroup's LIKE matching and pathPrefixPattern depend on.
        _groupDesc = new StringBuffer().append(_groupInternalPath).append(",").append(_groupDesc).toString();

        // Past 599 characters the free text is dropped, but the path and comma are kept so the
        // tree and subtree deletes still work.
        if (_groupDesc.length() > 599)
        {
			logMessage("Groupd desc for " + _groupName + "is too long description will not be saved in DB", null, true);
            _groupDesc = new StringBuffer().append(_groupInternalPath).append(",").toString();        
        }
    }

    protected void _setBoundValues() {
        // Keys are the BoundParameter objects shared with _getInsert and _getUpdate, which is how
        // the queries get this row's values.
        _boundParam.put(_boundParamGroupId, new Long(_groupId));
        _boundParam.put(_boundParamGroupName, _groupName);
        _boundParam.put(_boundParamGroupFullPath, _groupFullPath);
        _boundParam.put(_boundParamGroupDesc, _groupDesc);
    }

    /**
     * SQL LIKE pattern for the descendants of the group aliased P: the dotted path that leads
     * P.SEG_ENTITY_GROUP_DESC, i.e. the text before its first comma, followed by '%'.
     */
    static String pathPrefixPattern(boolean isSql) {
        // The pattern keeps the trailing dot of the prefix, so ".5.%" matches ".5.7.9.,x" but not
        // ".50.,y". When isSql is true it uses CHARINDEX and + concatenation, otherwise INSTR and
        // ||.
        return isSql ? "SUBSTRING(P.SEG_ENTITY_GROUP_DESC,1,CHARINDEX(',',P.SEG_ENTITY_GROUP_DESC)-1)+'%'"
                     : "SUBSTR(P.SEG_ENTITY_GROUP_DESC,1,INSTR(P.SEG_ENTITY_GROUP_DESC,',')-1)||'%'";
    }

    /**
     * Adds one DELETE to the batch that removes every group of this session whose description
     * starts with the dotted path of a group listed in ids. Since descriptions begin with the
     * dotted path, this takes the listed groups and all their descendants. For example, ".5."
     * matches ".5.7.9.,x". ids is a comma-separated list placed into the IN clause as given.
     */
    public void deleteGroup(Statement batch, String ids, int sessionId, boolean isSql) throws SQLException {
        StringBuffer query = new StringBuffer(200);
        query.append("DELETE FROM ").append("SM_ENTITY_GROUPS");
        query.append(" WHERE ").append("SESSION_ID").append("=").append(sessionId).append(" AND ")
            .append("SEG_OWNER_ENTITY_TYPE_ID").append("=").append(OWNER_TYPE_SITE_SCOPE);
        // P picks the listed groups and G each row whose description lies under P's path,
        // restricted to the same session and owner type.
        query.append(" AND EXISTS(SELECT * FROM ").append("SM_ENTITY_GROUPS").append(" G,").append("SM_ENTITY_GROUPS").append(" P");
        query.append(" WHERE G.").append("SESSION_ID").append("=").append(sessionId)
            .append(" AND G.").append("SEG_OWNER_ENTITY_TYPE_ID").append("=").append(OWNER_TYPE_SITE_SCOPE)            
            .append(" AND P.").append("SESSION_ID").append("=").append(sessionId)
            .append(" AND P.").append("SEG_OWNER_ENTITY_TYPE_ID").append("=").append(OWNER_TYPE_SITE_SCOPE)
            .append(" AND P.").append("SEG_ENTITY_GROUP_ID").append(" IN (").append(ids).append(")")
            .append(" AND G.").append("SEG_ENTITY_GROUP_DESC").append(" LIKE ").append(pathPrefixPattern(isSql))
            .append(" AND ").append("SM_ENTITY_GROUPS").append(".").append("SEG_ENTITY_GROUP_ID").append("=G").append(".")
            .append("SEG_ENTITY_GROUP_ID")
            .append(")");

        batch.addBatch(query.toString());
    }

    /**
     * Drops every OWNER_TYPE_SITE_SCOPE group row of each session in the comma-separated ids.
     */
    public void deleteConfiguration(Statement batch, String ids) throws SQLException {
        StringBuffer query = new StringBuffer(200);
        // ids is put into IN(...) as given, so it must be a comma-separated list of session
        // numbers.
        query.append("DELETE FROM ").append("SM_ENTITY_GROUPS").append(" WHERE ")
                .append("SESSION_ID").append(" IN(").append(ids).append(")")
                .append(" AND SEG_OWNER_ENTITY_TYPE_ID=").append(OWNER_TYPE_SITE_SCOPE);

        batch.addBatch(query.toString());
   }

    protected OfflineQueryParamsBinder _getInsert() {
        // Refers to the BoundParameter fields, so _prepareBoundParams must have run first or these
        // values are null.
        InsertQuery insert = DatabaseQueryFactory.createInsert();
        insert.setTable(DBScheme.ProfObj.SM_ENTITY_GROUPS);
        insert.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SESSION_ID, _sessionId);
        insert.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_ID, _boundParamGroupId);
        // The owner type is always written as OWNER_TYPE_SITE_SCOPE, the same type the delete
        // statements filter on.
        insert.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_OWNER_ENTITY_TYPE_ID, OWNER_TYPE_SITE_SCOPE);
        insert.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_NAME, _boundParamGroupName);
        insert.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_INTERNAL_NAME, _boundParamGroupFullPath);
        insert.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_DESC, _boundParamGroupDesc);

        OfflineQueryParamsBinder offlineInsert = new OfflineQueryParamsBinder(insert, _dbCtx);
        return offlineInsert;
    }
    
    protected OfflineQueryParamsBinder _getUpdate() {
            UpdateQuery update = DatabaseQueryFactory.createUpdate();
            update.setTable(DBScheme.ProfObj.SM_ENTITY_GROUPS);

            // Set all non condition fields for update
            update.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_OWNER_ENTITY_TYPE_ID, OWNER_TYPE_SITE_SCOPE);
            // The group id is left out of the set list because, together with the session, it
            // selects the row to update.
            update.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_NAME, _boundParamGroupName);
            update.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_INTERNAL_NAME, _boundParamGroupFullPath);
   	        update.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_DESC, _boundParamGroupDesc);
	
            // Add where conditions
            update.addCondition(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SESSION_ID, Condition.EQ, _sessionId);
            update.addCondition(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_ID, Condition.EQ, _boundParamGroupId);

            OfflineQueryParamsBinder offlineUpdate = new OfflineQueryParamsBinder(update, _dbCtx);
            return offlineUpdate;
    }
    
    public List getAllGroups() throws SQLExceptionTMC {
		// Builds the tree first, then flattens it depth-first with each group placed before its
		// descendants.
		List topLevelGroups = getTopLevelGroups();
		return createFlatGroupList(topLevelGroups);        
    }

	public List getTopLevelGroups() throws SQLExceptionTMC {
		// Runs the read path in order: load this session's rows, find the root, group child ids
		// under parent ids, then attach child objects from the root down.
		Map allGroups = loadAllGroups();
		int rootID = getRootID(allGroups);
		Map groupsTree = getGroupsTree(allGroups, rootID);
		return createTopGroupList(allGroups, groupsTree, rootID);
	}
	
	/**
	 * Each top-level group comes before its whole subtree, and sibling order follows each
	 * getChilds list.
	 */
	private List createFlatGroupList(List aTopLevelGroupsList) throws SQLExceptionTMC
	{
		List retList = new ArrayList();
		IGroup g;
		
		Iterator it = aTopLevelGroupsList.iterator();
		while(it.hasNext())
		{
			g = (IGroup) it.next();
			retList.add(g);
			addGroupsChilds(retList, g.getChilds());
		}
		return retList;
	}
	
	/**
	 * Recurses to any depth, adding each child followed by its own descendants.
	 */
	private void addGroupsChilds(List retList, List aChildsList) throws SQLExceptionTMC
	{
		IGroup g;
		Iterator it = aChildsList.iterator();
		while(it.hasNext())
		{
			g = (IGroup) it.next();
			retList.add(g);
			addGroupsChilds(retList, g.getChilds());
		}
	}
    
    private Map loadAllGroups() throws SQLExceptionTMC {
        QueryExecutor executor = null;
        Connection conn = null;
        IGroup g = null;
        // Keyed by Integer group id; a repeated id keeps the row read last.
        Map groups = new Hashtable();
		try
		{
            conn = DSUtil.getConnection(_dbCtx);
			executor = QueryExecutorFactory.create(_dbCtx, conn);
			executor.setQuery(getSelectQuery());
			ResultSet result = executor.executeAndGetResultSet();      
			while (result.next()) {
				// One Group object per row of the current session, built from the six selected
				// columns.
				g = Group.createGroup(result.getInt(_cols.SEG_ENTITY_GROUP_ID), 
									  result.getInt(_cols.SESSION_ID), 
									  result.getString(_cols.SEG_ENTITY_GROUP_NAME),
									  result.getString(_cols.SEG_ENTITY_GROUP_DESC),
									  result.getInt(_cols.SEG_OWNER_ENTITY_TYPE_ID),
									  result.getString(_cols.SEG_ENTITY_GROUP_INTERNAL_NAME)
									  );
				groups.put(new Integer(g.getGroupID()), g);
			}	            
            return groups;			
		}
		catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) 
        {
            _category.error("loadAllGroups(): Got MultiDbConnectionPool.MultiDbConnectionPoolException", e);
            throw new SQLExceptionTMC(e, "loadAllGroups(): Got MultiDbConnectionPool.MultiDbConnectionPoolException");
        }
		catch (SQLException sqle) {
            _category.error("loadAllGroups(): Got MultiDbConnectionPool.MultiDbConnectionPoolException", sqle);
            throw new SQLExceptionTMC(sqle, "loadAllGroups(): Got MultiDbConnectionPool.MultiDbConnectionPoolException");
        } 
        finally
        {
            // Runs on success and on failure, so the connection and executor are handed back
            // either way.
            recycle(conn, executor);
        }
    }
    
    /**
     * Returns a map from a parent group id to the list of its child ids; the root gets no parent
     * entry.
     */
    private Map getGroupsTree(Map anAllGroupsMap, int iRootID) throws SQLExceptionTMC {
		IGroup g;
		String path;
		Map tree = new Hashtable();       
        Integer parentID = null;
		Iterator it = anAllGroupsMap.values().iterator();
		while (it.hasNext())
		{
			g = (IGroup) it.next();
			if (g.getGroupID() == iRootID)
			{
				continue;
			}
			
			path = g.getGroupPath();
			
			// Groups whose path names only themselves are placed directly under the root.
			if (isTopLevelGroup(path))
			{
				parentID = new Integer(iRootID);
			}
			else
			{
				parentID = getParentIDFromPath(path);
			}
            
            addParentChildToTree(tree, parentID, g);
		}
		return tree;
    }
    
    private boolean isTopLevelGroup(String aPath)
	{
		boolean isRetVal = false;
		// Dots are separators and empty tokens are skipped, so ".5." has one token and ".5.7." has
		// two.
		StringTokenizer token = new StringTokenizer(aPath, ".");
		int iNumTokens = token.countTokens();
		
		// A top-level path such as ".id." holds exactly one group id
		if (iNumTokens == 1)
		{
			isRetVal = true;
		}
		
		return isRetVal;
	}
    
    /**
     * Takes the second-to-last id of a path; for ".5.7.9." it drops the last dot to get ".5.7.9",
     * cuts at the last dot to get ".5.7", then keeps what follows the last dot, giving 7.
     */
    private Integer getParentIDFromPath(String aPath)
	{
		String path = aPath.substring(0, aPath.length() - 1);
		int iPos = path.lastIndexOf(".");
		path = path.substring(0, iPos);
		iPos = path.lastIndexOf(".");
		path = path.substring(iPos+1, path.length());        
        // Throws NumberFormatException when that segment is not a number.
        return Integer.valueOf(path);         
    }

    private void addParentChildToTree(Map tree, Integer parentID, IGroup g) {
		// Creates the parent's list on first use; a list that already exists is extended in place.
		List childs = (List) tree.get(parentID); 

		if (childs == null)
		{
			childs = new ArrayList(1);
		}
        childs.add(new Integer(g.getGroupID()));
        tree.put(parentID, childs);            
    }
        
    public IGroup getGroup(int aGroupID) throws SQLExceptionTMC 
    {
        // Passing -1 drops the id condition, so the first row of the session is returned.
        SelectQuery query = getGroupSelectQuery(aGroupID);    
        QueryExecutor executor = null;
        Connection conn = null;
        IGroup g = null;
        
		try
		{
            conn = DSUtil.getConnection(_dbCtx);
			executor = QueryExecutorFactory.create(_dbCtx, conn);
			executor.setQuery(query);
			ResultSet result = executor.executeAndGetResultSet();      
			if (result.next())
			{
				g = Group.createGroup(result.getInt(_cols.SEG_ENTITY_GROUP_ID), 
						  result.getInt(_cols.SESSION_ID), 
						  result.getString(_cols.SEG_ENTITY_GROUP_NAME),
						  result.getString(_cols.SEG_ENTITY_GROUP_DESC),
						  result.getInt(_cols.SEG_OWNER_ENTITY_TYPE_ID),
						  result.getString(_cols.SEG_ENTITY_GROUP_INTERNAL_NAME));			
			}
			else
			{
				// An id with no row in this session is reported as an exception, so callers never
				// receive null.
				throw new SQLExceptionTMC("getGroup(): Did not find group for id " + aGroupID);
			}
				
			return g;			
		}
		catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) 
        {
            _category.error("getGroup(): Got MultiDbConnectionPool.MultiDbConnectionPoolException", e);
            throw new SQLExceptionTMC(e, "getGroup(): Got MultiDbConnectionPool.MultiDbConnectionPoolException");
        }
		catch (SQLException sqle) {
            _category.error("getGroup(): Got MultiDbConnectionPool.MultiDbConnectionPoolException", sqle);
            throw new SQLExceptionTMC(sqle, "getGroup(): Got MultiDbConnectionPool.MultiDbConnectionPoolException");
        } 
        finally
        {
            recycle(conn, executor);
        }		        		
    }	
	    
	private SelectQuery getGroupSelectQuery(int aGroupID) 
	{
		// Every select made here is limited to the handler's current session.
		SelectQuery query = getSelectQuery();
		if (aGroupID != -1)
		{
		        query.addCondition(_cols.SEG_ENTITY_GROUP_ID, _getTableName(), Condition.EQ, aGroupID);
		}
		return query;
	}
	
	private SelectQuery getSelectQuery() 
	{
		QueryHolder queryHolder = new QueryHolder(_dbCtx);
		SelectQuery query = queryHolder.getSelect();
		
		query.addField(_cols.SESSION_ID, _getTableName());
		query.addField(_cols.SEG_ENTITY_GROUP_ID, _getTableName());
		query.addField(_cols.SEG_ENTITY_GROUP_NAME, _getTableName());
		query.addField(_cols.SEG_ENTITY_GROUP_DESC, _getTableName());
		query.addField(_cols.SEG_OWNER_ENTITY_TYPE_ID, _getTableName());
		query.addField(_cols.SEG_ENTITY_GROUP_INTERNAL_NAME, _getTableName());
		query.addCondition(_cols.SESSION_ID, _getTableName(), Condition.EQ, (int)_sessionId);

		return query;
	}

	/**
	 * The root is the first group with owner type 1 in the map's iteration order, and no root is
	 * an error.
	 */
	private int getRootID(Map anAllGroupsMap) throws SQLExceptionTMC
	{
        IGroup g;
		Iterator it = anAllGroupsMap.values().iterator();
		while(it.hasNext())
		{
            g = (IGroup) it.next();
			if (g.getOwnerTypeID() == 1)
			{
                return g.getGroupID();
			}
		}
		_category.error("getRootID: Did not find root group. profile id = " + _sessionId);
        throw new SQLExceptionTMC("getRootID: Did not find root group. profile id = " + _sessionId);
	}

	public List createTopGroupList(Map anAllGroupsMap, Map aGroupsTreeMap, int aRootID) throws SQLExceptionTMC
	{		
		// The root is detached from any parent; its children become the top-level groups.
		IGroup root = (IGroup) anAllGroupsMap.get(new Integer(aRootID));
		root.setParent(null);
		addGroupChilds(root, aGroupsTreeMap, anAllGroupsMap);
		return root.getChilds();
	}
	
	/**
	 * Each child's subtree is built before the child is added, so subtrees are complete when
	 * attached.
	 */
	private void addGroupChilds(IGroup aGroup, Map aGroupsTreeMap, Map anAllGroupsMap) throws SQLExceptionTMC
	{
		List childIDs = (List) aGroupsTreeMap.get(new Integer(aGroup.getGroupID()));
		// A group with no entry in the tree map is a leaf and ends the recursion.
		if (childIDs == null || childIDs.size() == 0)
		{
            return;     
		}
        IGroup child;
        Integer key;
		Iterator it = childIDs.iterator();
		while (it.hasNext()) 
		{
            key = (Integer) it.next();
            child = (IGroup) anAllGroupsMap.get(key);
			addGroupChilds(child, aGroupsTreeMap, anAllGroupsMap);
            aGroup.addChild(child);
		}
	}
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * same message.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
