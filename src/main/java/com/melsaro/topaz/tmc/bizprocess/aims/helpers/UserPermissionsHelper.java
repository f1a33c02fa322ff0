package com.melsaro.topaz.tmc.bizprocess.aims.helpers;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.TMCInvalidConfigurationException;
import com.melsaro.topaz.tmc.bizprocess.entities.EntitiesTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.Conditionable;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Reads and updates the group permissions of a user within a profile.
 *
 * Entity type AIM_GROUP (31) is a SiteScope group and entity type 6 a
 * measurement.
 */
public class UserPermissionsHelper
{
    public static class PermissionsEnum
    {
        public final static int NOT_PERMITTED = 110;
        public final static int EXPLICITLY_PERMITTED = 120;
        public final static int IMPLICITLY_PERMITTED = 130;
    }

    private int _profileId;
    private int _userId;
    private int _profileRoot;
    private Category _category;
    DbContext _profDbContext = null;

    private static final String ALWAYS_ADD_PERMS_TO_NEW_USER = "SiteScope_User_Group_Perm_Default";

    public UserPermissionsHelper(int profileId, int userId, int profileRoot, Category category) throws SQLException
    {
        _profileId = profileId;
        _userId = userId;
        _profileRoot = profileRoot;
        _category = category;
        // The database context is resolved once per profile here and reused by most queries; a
        // lookup failure aborts construction with SQLException.
        _profDbContext = DbContextHelper.getDbContext(_profileId);
    }
    
    /**
     * A null connection lets the executor use its own connection. Otherwise the query runs on the
     * caller's connection, so it joins the caller's transaction.
     */
    private QueryExecutor _getExecutor(Connection transConn)
    {
        if (transConn == null)
            return QueryExecutorFactory.create(_profDbContext);
        else
            return QueryExecutorFactory.create(_profDbContext, transConn);
    }
    
    /**
     * Remove from the permissions table all rows
     * that relate to the current user and profile.
     * If whatToRemove is null, all rows relating to
     * that user and profile are removed.  If not null,
     * only rows where SUGP_GROUP_ID is in the vector are
     * removed.
     */
    public void removePermissions(Vector whatToRemove, Connection transConn) throws SQLException
    {
        DeleteQuery delGroups = null;
        QueryExecutor delExecutor = null;
        try
        {
            delGroups = DatabaseQueryFactory.createDelete(_profDbContext.getDbType());
            
            delExecutor = _getExecutor(transConn);

            delGroups.setTable(DBScheme.ProfObj.SM_USER_GROUP_PERM);
            // Restricts the delete to this user and profile, whether or not the group filter below
            // is added.
            _addUserAndProfileConditions(delGroups);

            // an empty vector means there is nothing to remove
            if (whatToRemove != null  && whatToRemove.size() == 0)
            {
                _category.info("Didn't remove anything becase got a Vector whatToRemove from size 0");
                return;
            }

            // if whatToRemove is not null it means
            // that we are removing only specific groups,
            // thus we add another condition to it.
            // (if it is null, we have already provided all required conditions.)
            else
            {
                if (whatToRemove != null)
                {
                    // Narrows the delete to the listed group ids on top of the user and profile
                    // conditions.
                    In inStmt = new In(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SUGP_GROUP_ID, whatToRemove);
                    delGroups.addCondition(inStmt);
                }
            }
            delExecutor.setQuery(delGroups);
            delExecutor.execute();

        }
        finally
        {
            // Query and executor are recycled even when execution throws.
            DSUtil.recycle(delGroups);
            DSUtil.recycle(delExecutor);
        }
    }

    /**
     * use the root of the profile
     *
     */
    public void removeRootPermissions(Connection transConn) throws SQLException
    {
        Vector rootToRemove = new Vector();
        // Only the row for the profile root is deleted; permissions on other groups stay.
        rootToRemove.add(new Integer(_profileRoot));
        removePermissions(rootToRemove, transConn);
    }
    
    /**
     * Get the explicitly permitted groups that lie below
     * another permitted group.
     */
    public Vector getPermittedNotTopLevelGroups(Connection transConn) throws SQLException
    {
        SelectQuery query = null;
        SelectQuery innerSelect = null;
        QueryExecutor executor = null;
        try
        {
            query = DatabaseQueryFactory.createSelect(_profDbContext.getDbType());
            innerSelect = DatabaseQueryFactory.createSelect(_profDbContext.getDbType());

            executor = _getExecutor(transConn);

            query.setDistinct(true);
            query.addField(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID);
            query.addTable(DBScheme.ProfObj.SM_USER_GROUP_PERM);
            query.addTable(DBScheme.ProfObj.SM_GROUPS_TREE);

            // Joins each tree row to a permission row whose group is one of the row's ancestors,
            // so only entities below a permitted group qualify.
            query.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ANCESTOR_ID, Condition.EQ, DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SUGP_GROUP_ID);
            query.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_TYPE, Condition.EQ, EntitiesTBP.TypesEnum.AIM_GROUP);
            // Both tables are pinned to the same profile, so rows from other profiles never join.
            query.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID, Condition.EQ, _profileId);

            query.addCondition(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SESSION_ID, Condition.EQ, _profileId);
            query.addCondition(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SUGP_USER_ID, Condition.EQ, _userId);

            innerSelect.addField(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SUGP_GROUP_ID);
            innerSelect.addTable(DBScheme.ProfObj.SM_USER_GROUP_PERM);

            innerSelect.addCondition(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SUGP_USER_ID, Condition.EQ, _userId);
            innerSelect.addCondition(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SESSION_ID, Condition.EQ, _profileId);

            // The entity must also be explicitly permitted itself. The result is therefore the
            // explicit groups that sit under another explicit group, and the top-level explicit
            // ones are left out.
            In inQuery = new In(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID,innerSelect);
            query.addCondition(inQuery);

            executor.setQuery(query);
            ResultSet rs = executor.executeAndGetResultSet();

            Vector explicitGroups = new Vector();

            while(rs.next())
            {
                explicitGroups.add(new Integer(rs.getInt("SGT_ENTITY_ID")));
            }

            return explicitGroups;
        }
        finally
        {
            DSUtil.recycle(query);
            DSUtil.recycle(innerSelect);
            DSUtil.recycle(executor);
        }
    }
    
    /**
     * Add the top level groups' ids (actually this is done for the entity type SiteScope group,
     * but it might change in the future to include both groups and measurements)
     * from whatToAdd to the permissions table for the current user only if 
     * the id does not appear in the permissions table yet.
     * @throws SQLException 
     */
    public void addTopLevelGroups(Vector whatToAdd, Connection transConn) throws SQLException
    {

        SelectQuery selectQuery = null;
        QueryExecutor executor = null;
        InsertQuery insQuery = null;
        try
        {
            selectQuery = DatabaseQueryFactory.createSelect(_profDbContext.getDbType());
            insQuery = DatabaseQueryFactory.createInsert(_profDbContext.getDbType());
            executor = _getExecutor(transConn);

            /* first insert all the entities that are already permitted
             * into a set so that we can check in O(1)
             * to avoid duplicate insertions.
             */
            Set alreadyPermitted = getPermittedSet(whatToAdd, transConn);

            BoundParameter groupIdParam = new BoundParameter("SUGP_GROUP_ID");

            insQuery.setTable(DBScheme.ProfObj.SM_USER_GROUP_PERM);
            insQuery.addFieldValue(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SESSION_ID, _profileId);
            insQuery.addFieldValue(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SUGP_USER_ID, _userId);
            insQuery.addFieldValue(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SUGP_GROUP_ID, groupIdParam);

            Vector boundParam = new Vector();
            /*
            * in order to bind parameters we need to initialize
            * the vector size to 1.
            */
            boundParam.add(null);
            // The query is attached before the loop, so every execute reuses the same insert with
            // a fresh binding.
            executor.setQuery(insQuery);

            for (int i = 0; i < whatToAdd.size(); i++)
            {
                Integer toAdd = (Integer) whatToAdd.get(i);
                // Ids already stored for this user and profile are skipped, so an existing
                // (profile, user, group) row is never inserted a second time.
                if (alreadyPermitted.contains(toAdd) == false)
                {
                    // The insert is set on the executor once, and only the single bound slot 0 is
                    // overwritten per id before each execute. For example, whatToAdd [5, 7] with 5
                    // already permitted runs exactly one insert, with 7.
                    boundParam.setElementAt(toAdd, 0);
                    executor.bind(boundParam.elements());
                    executor.execute();
                }
            }
        }
        finally
        {
            DSUtil.recycle(selectQuery);
            DSUtil.recycle(insQuery);
            DSUtil.recycle(executor);
        }
    }

    /**
     * Restrict the given condition to the current user and profile.
     */
    private void _addUserAndProfileConditions(Conditionable condition)
    {
        condition.addCondition(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SUGP_USER_ID, Condition.EQ, _userId);
        condition.addCondition(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SESSION_ID, Condition.EQ, _profileId);
    }

    /**
     * Get the top level groups' ids that appear in the topLevelGroupIds
     * vector and are permitted.  If topLevelGroupIds is null, than means that
     * all permitted ids are returned (independent of whther they are top level groups or not).
     * If a vector is supplied, only topLevel groups that appear in the vector are returned.
     */
    public Vector getPermittedVector(Vector topLevelGroupIds, Connection transConn) throws SQLException
    {
        SelectQuery select = null;
        QueryExecutor executor = null;
        try
        {
            select = DatabaseQueryFactory.createSelect(_profDbContext.getDbType());
            executor = QueryExecutorFactory.create(_profDbContext);

            ResultSet rs = getPermittedResultSet(select, executor, topLevelGroupIds, transConn);
            Vector permitted = new Vector();
            if (rs == null)
                return permitted;

            while (rs.next())
            {
                // Distinct selection means each group id appears at most once.
                permitted.add(new Integer(rs.getInt("SUGP_GROUP_ID")));
            }

            return permitted;
        }
        finally
        {
            DSUtil.recycle(select);
            DSUtil.recycle(executor);
        }
    }

    /**
     * Get the top level groups' ids that appear in the topLevelGroupIds
     * vector and are permitted.  If topLevelGroupIds is null, than means that
     * all permitted ids are returned (independent of whether they are top level groups or not).
     * If a vector is supplied, only topLevel groups that appear in the vector are returned.
     */
    public Set getPermittedSet(Vector topLevelGroupIds, Connection transConn) throws SQLException
    {

        SelectQuery select = null;
        QueryExecutor executor = null;
        try
        {
            select = DatabaseQueryFactory.createSelect(_profDbContext.getDbType());
            executor = _getExecutor(transConn);


            ResultSet rs = getPermittedResultSet(select, executor, topLevelGroupIds, transConn);
            Set permitted = new HashSet();
            if (rs == null)
                return permitted;

            while (rs.next())
            {
                // A HashSet gives constant-time membership checks for the insert loop.
                permitted.add(new Integer(rs.getInt("SUGP_GROUP_ID")));
            }

            return permitted;
        }
        finally
        {
            DSUtil.recycle(select);
            DSUtil.recycle(executor);
        }
    }

    
    private ResultSet getPermittedResultSet(SelectQuery query, QueryExecutor executor, Vector topLevelGroupIds, Connection transConn) throws SQLException
    {
        // An empty but non-null id vector short-circuits to null before any query is built, so no
        // empty IN list is sent; both callers turn null into an empty collection. A null vector
        // means no restriction on group id.
        if ((topLevelGroupIds != null) && (topLevelGroupIds.size() == 0))
            return null;

        query.addTable(DBScheme.ProfObj.SM_USER_GROUP_PERM);
        query.addField(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SUGP_GROUP_ID);

        _addUserAndProfileConditions(query);

        if (topLevelGroupIds != null)
        {
            In inStmt = new In(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SUGP_GROUP_ID, topLevelGroupIds);
            query.addCondition(inStmt);
        }

        query.setDistinct(true);
        executor.setQuery(query);
        return executor.executeAndGetResultSet();
    }

    /**
     * Return whether the current user and profile have permissions to the top profile root
     * If yes, then it is obvious that the user has permissions to all profile.
     */
    public boolean hasPermissionsToRoot() throws SQLException
    {
        SelectQuery query = null;
        QueryExecutor executor = null;
        // Looks the context up again from the profile id rather than using the one cached in the
        // constructor.
        DbContext profDbContext = DbContextHelper.getDbContext(_profileId);
        try
        {
            query = DatabaseQueryFactory.createSelect(profDbContext.getDbType());
            _addUserAndProfileConditions(query);
            query.addField(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SUGP_GROUP_ID);
            query.addCondition(DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SUGP_GROUP_ID, Condition.EQ, _profileRoot);

            executor = QueryExecutorFactory.create(profDbContext);
            executor.setQuery(query);
            ResultSet rs = executor.executeAndGetResultSet();

            // Any row means the root id is stored as a permitted group for this user and profile.
            if (rs.next() == false)
                return false;
            else
                return true;
        }
        finally
        {
            DSUtil.recycle(query);
            DSUtil.recycle(executor);
        }
    }
    
    /**
     * Validate which measurements ids appear in measurementsToValidate
     * and are permitted to the current user.  The list of relevant permitted
     * measurements is returned.
     */
    public List validatePermittedMeasurementIds(int[] measurementsToValidate, Connection transConn) throws SQLException
    {
        return _validatePermittedEntities(measurementsToValidate, 6, transConn);
    }

    /**
     * Validate which group ids appear in measurementsToValidate
     * and are permitted to the current user.  The list of relevant permitted
     * groups is returned.
     */
    public List validatePermittedGroupIds(int[] measurementsToValidate, Connection transConn) throws SQLException
    {
        return _validatePermittedEntities(measurementsToValidate, 31, transConn);
    }

    private List _validatePermittedEntities(int[] entitiesToValidate, int entityType, Connection transConn) throws SQLException
    {
        // A null array means every entity of the given type is checked; an empty array returns an
        // empty list without touching the database.
        if ((entitiesToValidate != null) && (entitiesToValidate.length == 0))
            return new Vector();
        
        SelectQuery select = null;
        QueryExecutor executor = null;
        try
        {
            // Reads all permitted group ids of this user, with no id filter and without the
            // caller's connection. An empty result ends the check early, so the IN lists below are
            // never empty.
            Vector permittedTopGroups = getPermittedVector(null, null);
            // without any permitted group nothing can be permitted
            if(permittedTopGroups.size()==0)
            	return new Vector();

            select = DatabaseQueryFactory.createSelect(_profDbContext.getDbType());

            executor = _getExecutor(transConn);

            select.setDistinct(true);
            select.addField(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID);
            select.addTable(DBScheme.ProfObj.SM_USER_GROUP_PERM);
            select.addTable(DBScheme.ProfObj.SM_GROUPS_TREE);

            // restrict to the current user and profile
            _addUserAndProfileConditions(select);
            select.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_TYPE, Condition.EQ, entityType);
            // Keeps the tree rows in the same profile as the permission rows they are joined to.
            select.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID, Condition.EQ, DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SESSION_ID);

            if(entitiesToValidate!=null)
            	select.addCondition(new In(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID, entitiesToValidate));

            // the entity is permitted itself or lies below a permitted group
            ConditionGroup condGroup = new ConditionGroup(ConditionGroup.OR);
            condGroup.useBraces(true);
            condGroup.add(new In(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ANCESTOR_ID, permittedTopGroups));
            condGroup.add(new In(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID, permittedTopGroups));
            
            select.addCondition(condGroup);

            executor.setQuery(select);
            ResultSet rs = executor.executeAndGetResultSet();
            Vector permitted = new Vector();

            while(rs.next())
            {
                permitted.add(new Integer(rs.getInt("SGT_ENTITY_ID")));
            }

            return permitted;
        }
        finally
        {
            DSUtil.recycle(select);
            DSUtil.recycle(executor);
        }
    }

    private Vector _getFirstGroupChilds(int groupId, Connection transConn) throws SQLException
    {
        SelectQuery query = null;
        QueryExecutor executor = null;
        try
        {
            query = DatabaseQueryFactory.createSelect(_profDbContext.getDbType());

            executor = _getExecutor(transConn);

            query.setDistinct(true);
            query.addTable(DBScheme.ProfObj.SM_GROUPS_TREE);
            query.addField(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_ID);
            // Only direct children (matched by parent id) of type AIM_GROUP are returned, not deeper
            // descendants.
            query.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_PARENT_ID, Condition.EQ, groupId);
            query.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SESSION_ID, Condition.EQ, _profileId);
            query.addCondition(DBScheme.ProfObj.SM_GROUPS_TREE_cols.SGT_ENTITY_TYPE, Condition.EQ, EntitiesTBP.TypesEnum.AIM_GROUP);

            executor.setQuery(query);
            ResultSet rs = executor.executeAndGetResultSet();

            Vector allFirstChilds = new Vector();

            while(rs.next())
            {
                allFirstChilds.add(new Integer(rs.getInt("SGT_ENTITY_ID")));
            }

            return allFirstChilds;
        }
        finally
        {
            DSUtil.recycle(query);
            DSUtil.recycle(executor);
        }
    }

    public Vector getAllTopLevelGroupIds(Connection transConn) throws SQLException
    {
        // Top-level groups are the direct group children of the profile root.
        return _getFirstGroupChilds(_profileRoot, transConn);
    }
    
    public DbContext getDbContext()
    {
        return _profDbContext;
    }

    /**
     * Remove all permissions of the user and then add permissions only
     * to the root id of the profile.
     * That ensures the the user has permissions on everything.
     * @throws SQLException 
     */
    public void setPermissionsToRoot() throws SQLException
    {
        Vector rootVect = new Vector();
        rootVect.add(new Integer(_profileRoot));
        // Order matters: null removes every row of this user and profile, and the root is added
        // only afterwards. Reversed, the delete would also wipe the newly added root row. A null
        // connection runs each step on its own executor, not in one transaction.
        removePermissions(null, null);
        addTopLevelGroups(rootVect, null);
    }

    public static boolean getAlwaysAddPermsToNewUser() throws TMCInvalidConfigurationException
    {
        // A missing key is written as "true" and true is returned, so later reads find a stored
        // value.
        String alwaysAdd = TMCUtil.getSystemKey(ALWAYS_ADD_PERMS_TO_NEW_USER);
        if (alwaysAdd == null)
        {
            try
            {
                setAlwaysAddPermsToNewUser(true);
                return true;
            }
            catch (TMCException tmce)
            {
                // The failed write is reported as a configuration error carrying the original
                // stack trace.
                throw new TMCInvalidConfigurationException
                            ("Failed to set the SiteScope permissions default behavior\n" + EnhString.getStackTrace(tmce));
            }
        }

        // Only "true" or "yes", ignoring case, count as enabled; any other stored text reads as
        // false.
        boolean retVal = (alwaysAdd.equalsIgnoreCase("true") || alwaysAdd.equalsIgnoreCase("yes"));
        return retVal;
    }

    public static void setAlwaysAddPermsToNewUser(boolean newVal) throws TMCException
    {
        TMCUtil.setSystemKey(ALWAYS_ADD_PERMS_TO_NEW_USER, (newVal)?"true":"false");
    }
}
