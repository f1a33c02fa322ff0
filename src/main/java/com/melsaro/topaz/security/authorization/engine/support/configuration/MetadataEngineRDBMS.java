/*
 * Stores authorization metadata in relational tables through one pooled connection with
 * auto-commit off. The metadata is a tree of resource types, the operations on each, roles that
 * group operations, and authorization contexts. Resources and operations are also mirrored in a
 * MetadataLoaderCache. Callers run init first, then add or read items, then call commitConnection
 * or rollbackConnection and finally releaseConnection; none of the add methods commits on its own.
 * Resources sit in the tree under dotted path ids built from five-digit segments: the add path
 * generates them from the database, and the read path turns them back into ResourceItem parent and
 * child links. Most queries filter rows by the current TAS version number.
 */
package com.melsaro.topaz.security.authorization.engine.support.configuration;

import com.melsaro.infra.config.idgen.IDGenException;
import com.melsaro.infra.config.idgen.IDGenPersistencyException;
import com.melsaro.infra.config.idgen.IDGenUninitializedIDSequenceException;
import com.melsaro.infra.config.legacy.utils.DbContext;
import com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool;
import com.melsaro.infra.config.legacy.utils.TMCUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.enums.GroupTypes;
import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.topaz.security.authorization.engine.support.AuthorizationItemAlreadyExist;
import com.melsaro.topaz.security.authorization.engine.support.AuthorizationItemNotExist;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineUtils;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceTree;
import com.melsaro.topaz.security.authorization.engine.support.enums.GroupStatus;
import com.melsaro.topaz.security.authorization.engine.support.enums.TasTable;
import com.melsaro.topaz.security.authorization.engine.support.enums.UIParams;
import com.melsaro.topaz.security.authorization.engine.support.helpers.database.DbHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Subclasses can supply a different resource-tree query through getRtcResourceDirectChildrenQuery
 * and reuse the protected helpers for ids and tree building.
 */
public class MetadataEngineRDBMS {

	/**
	 * Every statement here runs on this connection, and the cache receives it too.
	 * createConnection turns auto-commit off, so all inserts and updates stay in one transaction
	 * until commitConnection or rollbackConnection.
	 */
	protected Connection m_connection = null;
	/**
	 * Kept so releaseConnection hands the connection back to the same pool context it was taken
	 * from.
	 */
	protected DbContext m_dbCtx = null;
	/**
	 * Built in init. Resources and operations added here are also put into it, and the existence
	 * checks for them read the cache rather than the database.
	 */
	protected MetadataLoaderCache m_metadataLoaderCache = null;
	
	private static final Log m_log = LogFactory.getEasyLog(MetadataEngineRDBMS.class);
	
	protected static final String INSERT_INTO_RESOURCES_TREE_CONF =
	    "INSERT INTO RESOURCES_TREE_CONF (RTC_RESOURCE_INDX, "+
	    "RTC_RESOURCE_ID, RTC_RESOURCE_NAME, RTC_AUTH_CONTEXT, RTC_TAS_VERSION, "+
	    "RTC_RESOURCE_UI,RTC_TAS_VER_NUM) VALUES (?, ?, ?, ?,?,?,?)";
	
	/**
	 * Takes a LIKE pattern, in which each underscore matches exactly one character, and the
	 * current TAS version; rows with a null version number are visible to every version. Callers
	 * take the last row as the largest id, which works because every segment is zero-padded to the
	 * same five-character width.
	 */
	protected static final String SELECT_RTC_RESOURCE_ID =
	    "SELECT RTC_RESOURCE_ID FROM RESOURCES_TREE_CONF WHERE " +
	    "RTC_RESOURCE_ID LIKE ? AND (RTC_TAS_VER_NUM <= ? or RTC_TAS_VER_NUM IS NULL) ORDER BY RTC_RESOURCE_ID";
	
	/**
	 * Used by getResourceTypeID to turn a resource name into its dotted tree id; only the first
	 * matching row is read.
	 */
	protected static final String SELECT_RTC_RESOURCE_ID_BY_NAME =
	    "SELECT RTC_RESOURCE_ID FROM RESOURCES_TREE_CONF WHERE RTC_RESOURCE_NAME = ? AND (RTC_TAS_VER_NUM <= ? or RTC_TAS_VER_NUM IS NULL)";
	
	protected static final String INSERT_INTO_ACTIONS_TYPE_CONF =
	    "INSERT INTO ACTIONS_TYPE_CONF (ATC_ACTION_TYPE_ID," +
	    "ATC_RESOURCE_ID, ATC_ACTION_APPLIES, ATC_ACTION_NAME, ATC_TAS_VERSION,ATC_TAS_VER_NUM) VALUES (?,?,?,?,?,?)";
	
	/**
	 * Parameters are group name, version, group type and namespace; getRoleIndex always passes the
	 * ROLE type and the namespace "ALL".
	 */
	protected static final String SELECT_GRP_GROUP_ID_FOR_GRP_GROUP_NAME =
	    "SELECT GRP_GROUP_ID FROM GROUPS_AUTH WHERE GRP_GROUP_NAME = ? AND (GRP_TAS_VER_NUM <= ? OR GRP_TAS_VER_NUM IS NULL) AND GRP_GROUP_TYPE = ? AND GRP_NAMESPACE = ?";
	
	protected static final String COUNT_OPERATIONS_FOR_ROLE =
	    "SELECT COUNT(*) FROM ROLES_AUTH WHERE RLA_ACTION_TYPE_ID = ? " +
	    "AND RLA_GROUP_ID = ? AND (RLA_TAS_VER_NUM <= ? or RLA_TAS_VER_NUM IS NULL)";
	
	/**
	 * Links one operation index to one group id; isRollIncludeOperation is checked first on the
	 * edit path so an existing link is not inserted twice.
	 */
	protected static final String INSERT_INTO_ROLES_AUTH =
	    "INSERT INTO ROLES_AUTH (RLA_ACTION_TYPE_ID, RLA_GROUP_ID, RLA_TAS_VERSION,RLA_TAS_VER_NUM)" +
	    " VALUES (?, ?, ?, ?)";
	protected static final String INSERT_INTO_GROUPS_AUTH =
	    "INSERT INTO GROUPS_AUTH (GRP_GROUP_ID," +
	    "GRP_GROUP_TYPE,GRP_GROUP_NAME,GRP_NAMESPACE,GRP_GROUP_DESCRIPTION,GRP_STATUS, " +
	    "GRP_TAS_VERSION,GRP_TAS_VER_NUM)" +
	    " VALUES (?,?,?,?,?,?,?,?)";
	
    /**
     * Each [?] is a marker, not a JDBC parameter. getChildResourcesTypes expands both markers to
     * two placeholders before preparing, giving seven parameters: the LIKE pattern, two context
     * names, two applies values, the action version and the resource version. The join yields one
     * row per resource and operation pair, so a resource with no matching operation is absent.
     * Ordering by id length first puts every parent before its children, which addNewResourceItem
     * needs.
     */
    protected final String SELECT_RTC_RESOURCE_DIRECT_CHILDREN =
    "SELECT RESOURCES_TREE_CONF.RTC_RESOURCE_INDX, " +
    "RESOURCES_TREE_CONF.RTC_RESOURCE_ID, RESOURCES_TREE_CONF.RTC_RESOURCE_NAME, " +
    "RESOURCES_TREE_CONF.RTC_RESOURCE_UI, ACTIONS_TYPE_CONF.ATC_ACTION_NAME, " +
    "ACTIONS_TYPE_CONF.ATC_ACTION_APPLIES " +
    "FROM RESOURCES_TREE_CONF, ACTIONS_TYPE_CONF " +
    "WHERE (RESOURCES_TREE_CONF.RTC_RESOURCE_ID LIKE ?) " +
    "AND RESOURCES_TREE_CONF.RTC_AUTH_CONTEXT IN ([?]) " +
    "AND ACTIONS_TYPE_CONF.ATC_RESOURCE_ID = RESOURCES_TREE_CONF.RTC_RESOURCE_INDX " +
    "AND ACTIONS_TYPE_CONF.ATC_ACTION_APPLIES IN ([?]) AND ACTIONS_TYPE_CONF.ATC_TAS_VER_NUM <= ? " +
    "AND (RESOURCES_TREE_CONF.RTC_TAS_VER_NUM <= ? or RESOURCES_TREE_CONF.RTC_TAS_VER_NUM IS NULL) " +
    "ORDER BY LEN(RESOURCES_TREE_CONF.RTC_RESOURCE_ID), RESOURCES_TREE_CONF.RTC_RESOURCE_ID";

	/**
	 * Has no version filter; the rows are turned into contexts with both version numbers set to
	 * zero.
	 */
	protected static final String SELECT_ALL_FROM_CONTEXT_AUTH =
	    "SELECT CTX_NAME, CTX_PATH FROM CONTEXT_AUTH";
	
	/**
	 * Keeps contexts introduced at or before the current version; a null CT_VER_NUM does not match
	 * here.
	 */
	protected static final String SELECT_FROM_TAS_CONTEXT_AUTH =
	    "SELECT CT_NAME, CT_PATH,CT_VER_NUM,CT_UPD_VER_NUM FROM TAS_CONTEXT_AUTH WHERE CT_VER_NUM <= ?";

    public MetadataEngineRDBMS()
    {
    }

    /**
     * The connection must exist before the cache is built, because the cache is given
     * m_connection. Until init runs, every method that uses the connection or the cache fails with
     * a NullPointerException.
     */
    public void init()
		throws MultiDbConnectionPool.MultiDbConnectionPoolException
	{
		createConnection();
		m_metadataLoaderCache = new MetadataLoaderCache(m_connection, this);	
    }
    
    /**
     * Returns null until init has run.
     */
    public MetadataLoaderCache getCache() {
    	return m_metadataLoaderCache;
    }
    
    
    protected void createConnection()
		throws MultiDbConnectionPool.MultiDbConnectionPoolException
    {
       // The management context decides which pool the connection comes from and is kept for the
       // release.
       m_dbCtx = TMCUtils.getManagementContext();
       try {
			m_connection = MultiDbConnectionPool.getConnection_singleton(m_dbCtx);
			// With auto-commit off, the add methods can be grouped and then kept or dropped
			// together by commitConnection or rollbackConnection.
			m_connection.setAutoCommit(false);
       } catch (SQLException e) {
		   // Only the SQLException's message is carried into the pool exception.
		   throw new MultiDbConnectionPool.MultiDbConnectionPoolException (e.getMessage());
       }
    }

    public void rollbackConnection() throws SQLException {
       // Does nothing when init never ran or the connection is already closed, so it can be called
       // from cleanup paths.
       if (m_connection != null)
           if (!m_connection.isClosed())
               m_connection.rollback();
    }

    public void commitConnection() throws SQLException {
       // The same null and closed guard as rollbackConnection; this is the only place pending
       // inserts and updates are made permanent.
       if (m_connection != null)
           if (!m_connection.isClosed())
               m_connection.commit();

    }

    public void releaseConnection() {
       try {
           // Does not commit, so changes that should be kept need commitConnection first. A
           // failure to release is only logged and never reaches the caller.
           MultiDbConnectionPool.releaseConnection_singleton(m_dbCtx, m_connection);
       } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
		   m_log.warn("failed to release connection", e);
       }
    }

    /**
     * Adds a resource type once per name: an existing name returns quietly. Otherwise it inserts a
     * row under the parent's path and records it in the cache. A null parent makes the new
     * resource a top-level one.
     */
    public void addResourceType(String resourceName, String parent, AuthorizationContext ctx, boolean lastNodeInBranch) 
    	throws TopazEngineException 
    {
    	PreparedStatement preparedStatement = null;
    	try {
    		try {
    			// Existence is checked in the cache. A missing name throws
    			// AuthorizationItemNotExist, and the catch below is the insert path.
    			getResourceTypeIndex(resourceName);
    			// still here... should not be added
    			m_log.debug("The resource " + resourceName + " is already exists");
    			return;
    		} catch (AuthorizationItemNotExist e) {
    			// Not here so add it
    			preparedStatement = m_connection.prepareStatement(INSERT_INTO_RESOURCES_TREE_CONF);
    			try {

    				String resourceId = null;
    				// The numeric index comes from the ID generator. Operations refer to a
    				// resource by this index through ATC_RESOURCE_ID, not by the dotted id.
    				long index = TopazEngineUtils.getIndex(TasTable.RESOURCES_TREE_CONF, 1);
    				preparedStatement.setLong(1, index);
    				try {
						// Generating the id queries the current children of the parent, so two
						// resources added under one parent get consecutive segments only if the
						// first insert ran before the second id was generated.
						resourceId = generateResourceId(parent);
					    preparedStatement.setString(2, resourceId);
					} catch (UnknownResourceException e1) {
						throw new TopazEngineException ("Parent "+parent+" was not found");
					}

    				preparedStatement.setString(3, resourceName);
    				preparedStatement.setString(4, ctx.getAuthorizationContextName());
    				preparedStatement.setString(5, TopazEngineUtils.getMetadataVersion());
    				// Marks a resource that is the last node of its branch for the UI; every other
    				// resource gets the default UI value.
    				if (lastNodeInBranch) 
    					preparedStatement.setInt(6, UIParams.LAST_NODE_IN_BRANCH.intValue());
    				else
    					preparedStatement.setInt(6, UIParams.DEFAULT_VALUE.intValue());
    				preparedStatement.setInt(7, TopazEngineUtils.getCurrentTasVersion());
    				preparedStatement.execute();
    				
    				// The cache is updated only after the insert succeeds, so a failed insert
    				// leaves no cache entry. rollbackConnection does not remove entries added
    				// here.
    				m_metadataLoaderCache.addResource(resourceName, index, resourceId);
    			} catch (IDGenException ex) {
    				m_log.error("Failed to generate an index for resource",
    						ex);
    				throw new TopazEngineException (
                            "Failed to insert a new resource due to SQL exception");
    			} 	
    			
    		}
    		
    	} catch (SQLException e) {
    		// Any SQL failure, from preparing, id generation queries or the insert, ends up here
    		// with its cause attached.
    		throw new TopazEngineException ("Failed to insert a new resource due to SQL exception",e);
    	} finally {
    		DbHelper.close(preparedStatement);
    	}
    }

    /**
     * Looks up the index of a resource type in the metadata cache.
     *
     * @param resourceName
     *
     * @return the resource type index
     *
     * @throws AuthorizationItemNotExist
     *
     */
    protected long getResourceTypeIndex(String resourceName) throws AuthorizationItemNotExist
    {
        String[] names = {resourceName};

        // A single-name wrapper: the lookup is done by the array method and the one result is
        // taken.
        return getResourceTypesIndexs(names)[0];
    }

    protected long[] getResourceTypesIndexs(String[] resourceName)
            throws AuthorizationItemNotExist {
        long[] ret = new long[resourceName.length];

        for (int i = 0; i < resourceName.length; i++) {
            // Each name is read from the cache. The first missing name stops the loop with
            // AuthorizationItemNotExist, and no partial array is returned.
            ret[i] = m_metadataLoaderCache.getResourceTypeIndex(resourceName[i]);
        }

        return ret;
    }
    
    private String generateResourceId(String parentName) throws SQLException,
			TopazEngineException, UnknownResourceException {
    	
		// every level of the path is a five digit number followed by a dot,
		// e.g. .00001.00002.
		String resourceId = null;
		// A top-level resource gets a one-segment id such as ".00003."; any other resource gets
		// its parent's id plus one more segment.
		if (parentName == null) 
			resourceId = "." +getLargestRootId()+".";
		else
		    resourceId = getNextChildId(parentName);
		
		return resourceId;
	}

	private String getLargestRootId() throws TopazEngineException,
			SQLException {

    	PreparedStatement preparedStatement = null;
    	try {

			preparedStatement = m_connection.prepareStatement(
					SELECT_RTC_RESOURCE_ID);
			int ind = 1;
			// Dots are literal in LIKE and each underscore matches one character, so this pattern
			// matches only one-segment ids such as ".00007.", which are the top-level resources.
			preparedStatement.setString(ind++, "._____.");
			preparedStatement.setInt(ind++, TopazEngineUtils
					.getCurrentTasVersion());
			ResultSet resultSet = preparedStatement.executeQuery();
			// Rows arrive in ascending order, and the loop below keeps only the last, which is the
			// largest root id.
			if (resultSet.next()) {
				String largest = resultSet.getString(1);
				// rows are ordered ascending, the largest id is the last one
				while (resultSet.next()) {
					largest = resultSet.getString(1);
				}
				// Drops the leading dot and the trailing dot, for example ".00041." becomes
				// "00041".
				largest = largest.substring(1,largest.lastIndexOf("."));
				if (largest.length() > 5) 
					throw new TopazEngineException 
					    ("TAS does not support more than 99999 items per level");
				int x = Integer.parseInt(largest)+1;
				// Pads the next root number to five digits: if the largest root is ".00041." then
				// x is 42, which has 2 digits, so y = 5 - 2 = 3 zeros and the result is "00042".
				int y = 5-String.valueOf(x).length();
				StringBuffer ext = new StringBuffer();
				for (int i = 0; i < y; i++) {
					ext.append("0");
				}
				String s = ext.toString()+x;
				return s;

			}
			else 
				return "00001";
    	} finally {
    		DbHelper.close(preparedStatement);
    	}

	}

	private String getNextChildId(String parentName) throws TopazEngineException,
			UnknownResourceException {
    	PreparedStatement preparedStatement = null;
    	try {
	    	// The parent's dotted id is read from the database, not the cache.
	    	String resourceId = getResourceTypeID(parentName);
	    	
	    	// With parent ".00001." the pattern is ".00001._____." and matches only its direct
	    	// children, not deeper descendants.
	    	String resourceId1 = resourceId+"_____.";
	
			preparedStatement = m_connection.prepareStatement(
					SELECT_RTC_RESOURCE_ID);
			int ind = 1;
			preparedStatement.setString(ind++, resourceId1);
			preparedStatement.setInt(ind++, TopazEngineUtils
					.getCurrentTasVersion());
			ResultSet resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				String result = resultSet.getString(1);
				while (resultSet.next()) { 
					result = resultSet.getString(1); 
				}
				// The largest direct child, which is the last row in ascending order, is passed to
				// TopazEngineUtils.getNextId to derive the next sibling id.
				return TopazEngineUtils.getNextId(result);
			}
			else {
				// The first child of ".00001." becomes ".00001.00001.".
				return resourceId+"00001.";
			}
    	} catch (SQLException e) {
			m_log.error(e);
    		// The SQL error is logged, and the thrown exception carries only the parent name.
    		throw new TopazEngineException ("Failed get "+parentName);
    	} finally {
    		DbHelper.close(preparedStatement);
    	}
	}

 
     /**
     * Reads the tree id of a resource type from the database.
     *
     *
     * @param resourceName
     *
     * @return the resource id
     *
     * @throws AuthorizationItemNotExist
     *
     */
    protected String getResourceTypeID(String resourceName) throws AuthorizationItemNotExist, SQLException
    {
        PreparedStatement findResourceId = null;

        try {
            findResourceId =
                m_connection.prepareStatement(SELECT_RTC_RESOURCE_ID_BY_NAME);

            findResourceId.setString(1, resourceName);
            findResourceId.setInt(2, TopazEngineUtils
					.getCurrentTasVersion());

            ResultSet resultSet = findResourceId.executeQuery();

            // Queries the database rather than the cache; statements on this same connection can
            // see rows inserted earlier in the still uncommitted transaction.
            if (!resultSet.next()) {
                throw new AuthorizationItemNotExist(
                    "Could not find resource resource name:" + resourceName);
            }
            String index = resultSet.getString(1);

            return index;
        } finally {
        	DbHelper.close(findResourceId);
        }
    }

    /**
     * Adds an operation for an existing resource type once: a pair of resource and operation name
     * already in the cache returns quietly, and otherwise a row is inserted and cached.
     */
    public void addOperation(String operationName,
            OperationApplies resourceAssosiation, String resourceName) throws TopazEngineException 
    {
    	try {
			long operationIndex = 0;

			// A hit here means the operation exists; a miss throws AuthorizationItemNotExist,
			// which leads to the insert below.
			operationIndex = m_metadataLoaderCache.getOperationIndex(resourceName,operationName);

			// still here... operation already exists

			m_log.debug("The operation "+operationName+" for resource "+resourceName+" is already exists");
			return;
		    	
		} catch (AuthorizationItemNotExist authorizationItemNotExist) {
			PreparedStatement preparedStatement = null;
			
			// still here... operation not found try to add it
			try  {
				// The resource must already be in the cache; otherwise the add fails with a
				// TopazEngineException naming the resource.
				long resourceIndex = getResourceTypeIndex(resourceName);
				preparedStatement = m_connection.prepareStatement(INSERT_INTO_ACTIONS_TYPE_CONF);
				long operationDbIndex = TopazEngineUtils.getIndex(TasTable.ACTIONS_TYPE_CONF, 1);
				preparedStatement.setLong(1, operationDbIndex);
				// This stores the resource's numeric index, the value the tree query joins against
				// RTC_RESOURCE_INDX.
				preparedStatement.setLong(2, resourceIndex);
				preparedStatement.setInt(3, resourceAssosiation.intValue());
	            preparedStatement.setString(4, operationName);
	            preparedStatement.setString(5, TopazEngineUtils.getMetadataVersion());
	            preparedStatement.setInt(6, TopazEngineUtils.getCurrentTasVersion());
	            preparedStatement.execute();
	            // if got here then fine... update the cache now
	            m_metadataLoaderCache.addOperation(resourceName,operationName,operationDbIndex);
	            
			} catch (AuthorizationItemNotExist e) {
				throw new TopazEngineException ("Could not add operation, since resource "+resourceName+" is not found", e);
			} catch (IDGenException e) {
				throw new TopazEngineException ("Could not generate index for operation", e);
			} catch (SQLException e) {
				throw new TopazEngineException ("Could not add operation, due to SQL exception", e);
			} finally {
				DbHelper.close(preparedStatement);
			}
		}
    }
  

 
    /**
     * Looks a role up by name, in the namespace "ALL", among rows visible to the current version.
     * It returns the first matching group id or throws AuthorizationItemNotExist when none is
     * found.
     */
    private long getRoleIndex(String name) throws SQLException,AuthorizationItemNotExist {
    	PreparedStatement preparedStatement = null;
    	try {
    		preparedStatement = m_connection.prepareStatement(SELECT_GRP_GROUP_ID_FOR_GRP_GROUP_NAME);
    		preparedStatement.setString(1, name);
    		preparedStatement.setInt(2, TopazEngineUtils.getCurrentTasVersion());
    		preparedStatement.setInt(3, GroupTypes.ROLE.intValue());
    		preparedStatement.setString(4, "ALL");
    		ResultSet resultSet = preparedStatement.executeQuery();
    		if (resultSet.next()) {
    			long x = resultSet.getLong(1);
    			return x;
    		}
    		// still here... not exist.
    		throw new AuthorizationItemNotExist(name+" does not exist");
    	} finally {
    		DbHelper.close(preparedStatement);
    	}
		
	}

    /**
     * Returns true when at least one visible link between the operation and the role exists; an
     * empty result also counts as false.
     */
    private boolean isRollIncludeOperation(long operation,long role) throws SQLException 
	{
    	PreparedStatement preparedStatement = null;
    	try {
    		preparedStatement = m_connection.prepareStatement(COUNT_OPERATIONS_FOR_ROLE);
    		preparedStatement.setLong(1, operation);
    		preparedStatement.setLong(2, role);
    		preparedStatement.setInt(3, TopazEngineUtils.getCurrentTasVersion());
    		ResultSet resultSet = preparedStatement.executeQuery();
    		if (resultSet.next()) {
    			int count = resultSet.getInt(1);
    			if (count <= 0)
    				return false;
    			else
    				return true;
    		}
    		// not found... False result
    		return false;
    	} finally {
    		DbHelper.close(preparedStatement);
    	}
		
		
	}

    /**
     * Inserts one link between an operation and a role without any duplicate check; callers decide
     * whether to check first.
     */
    private void insertIntoRoles(long operation,long role) throws SQLException {
    	PreparedStatement preparedStatement = null;
    	try {
    		preparedStatement = m_connection.prepareStatement(INSERT_INTO_ROLES_AUTH);
    		preparedStatement.setLong(1, operation);
    		preparedStatement.setLong(2, role);
    		preparedStatement.setString(3, TopazEngineUtils.getMetadataVersion());
    		preparedStatement.setInt(4, TopazEngineUtils.getCurrentTasVersion());
    		preparedStatement.execute();
    	} finally {
    		DbHelper.close(preparedStatement);
    	}
    }

    /**
     * Adds to an existing role only the operations it does not yet hold; links it already has are
     * left unchanged.
     */
    private void editRole(String roleName,String[] operations, String[] resourceName) throws TopazEngineException  {
    	try { 
	    	// still here.. role exist so add missing operations
	    	long roleIndex = 0;
	    	roleIndex = getRoleIndex(roleName);
	    	
	    	long[] operationsIndex = new long[operations.length];
	    	for (int i=0;i < operations.length;i++) {
	    		// operations and resourceName are parallel arrays, where entry i names an
	    		// operation on resource i, so resourceName needs at least as many entries as
	    		// operations. A missing operation stops the loop, but links inserted for earlier
	    		// entries remain in the open transaction.
	    		operationsIndex[i] = operationsIndex[i] = m_metadataLoaderCache.getOperationIndex(resourceName[i],operations[i]);
	    		if (!(isRollIncludeOperation(operationsIndex[i],roleIndex))) {
	    			insertIntoRoles(operationsIndex[i],roleIndex);
	    		}
	    	}
    	
    	} catch (SQLException e) {
    		throw new TopazEngineException("Could not edit role due to SQL Exception", e);
    	} catch (AuthorizationItemNotExist e) {
    		throw new TopazEngineException("Could not edit role item not found", e);
		}
    }

    /**
     * Creates a role from parallel arrays of operation and resource names, or fills in missing
     * operations on a role that already exists.
     */
    public void addRole(String roleName, String[] operations, AuthorizationContext ctx, String[] resourceName) throws TopazEngineException 
    {
		try {
			long roleIndex = getRoleIndex(roleName);
			
			// still here... not except...
			m_log.debug("The role "+roleName+" is already exists (verify that all the operation exists)");
			// For an existing role, the missing links are added first and
			// AuthorizationItemAlreadyExist is thrown afterwards. A caller that sees that
			// exception has still had the role updated.
			editRole(roleName, operations, resourceName);
	    	throw new AuthorizationItemAlreadyExist(roleName + " already exist as index "+roleIndex, ctx);
	    	
		} catch (SQLException e) {
			m_log.warn(
					"System attempts to insert a new role, and an SQL exception " +
					"prevents the engine form checking if the role already exist.");
			throw new TopazEngineException (
                "Failed to insert a new role due to SQL exception", e);
		} catch (AuthorizationItemNotExist authurizationItemNotExist) {
			// still here, thus not exist, add it
			m_log.debug("Role "+roleName+" does not exist, try to insert it.");
	    	long roleIndex = 0;
			try {
				// A new role is a ROLE group in the namespace "ALL" with no description and CUSTOM
				// status; its generated id is used for the links below.
				roleIndex = addGroup(roleName, "ALL", null, GroupTypes.ROLE, GroupStatus.CUSTOM);
			} catch (IDGenException e) {
		    	throw new TopazEngineException("Could not add roll due to index generation exception", e);
			} catch (SQLException e) {
		    	throw new TopazEngineException("Could not add roll due to SQL exception", e);
			}
	    	
	    	long[] operationsIndex = new long[operations.length];
	    	for (int i=0;i < operations.length;i++) {
	    		// Each operation is linked separately: an SQL failure or an operation missing from
	    		// the cache is logged and skipped, so the new role can end up with only some of
	    		// the requested operations.
	    		try {
	    		operationsIndex[i] = m_metadataLoaderCache.getOperationIndex(resourceName[i],operations[i]);
	    		insertIntoRoles(operationsIndex[i],roleIndex);
	    		} catch (SQLException sqle) {
	    			m_log.warn
	    				("Could not insert operation to role. This may be since the operation is duplicated. "
                       +"Role: "+roleName+" . Operation name:  " +operations[i]+" . Resource Name: "+resourceName[i]+
                       " .Context name: "+ctx.getAuthorizationContextName(),sqle);
	    			
	    		} catch (AuthorizationItemNotExist authorizationItemNotExist) {
	    			m_log.warn
	    				("Could not insert operation for role "+roleName+" since the operation "+operations[i]+ " was not found for resource "+resourceName[i]+
                                " and context "+ctx.getAuthorizationContextName(),authorizationItemNotExist);
				}
	    	}
		}
    }

	/** addGroup
	 * 
	 * @param name - name for the group
     * @param namespace
     * @param description
     * @param groupType
     * @param groupStatus
	 * @return index for group (long)
	 * @throws IDGenPersistencyException
	 * @throws IDGenUninitializedIDSequenceException
	 * @throws SQLException
	 */
	private long addGroup(String name, String namespace, String description, GroupTypes groupType, GroupStatus groupStatus)
		throws
			IDGenPersistencyException,
			IDGenUninitializedIDSequenceException,
			SQLException
	{
    	long roleIndex = 0;
		// The id is taken from the generator before the insert and is returned so that addRole can
		// link operations to the new group.
		roleIndex = TopazEngineUtils.getIndex(TasTable.GROUPS_AUTH, 1);
    	PreparedStatement preparedStatement = null;
    	try {
    		preparedStatement = m_connection.prepareStatement(INSERT_INTO_GROUPS_AUTH);
    		preparedStatement.setLong(1, roleIndex);
    		preparedStatement.setInt(2, groupType.intValue());
    		preparedStatement.setString(3, name);
    		preparedStatement.setString(4, namespace);	    		
    		preparedStatement.setString(5, description);	    		
    		// The status is stored as its int value, as the group type is two lines above.
    		preparedStatement.setInt(6, groupStatus.intValue());
    		preparedStatement.setString(7, TopazEngineUtils.getMetadataVersion());
    		preparedStatement.setInt(8, TopazEngineUtils.getCurrentTasVersion());

    		preparedStatement.execute();
    	} finally {
    		DbHelper.close(preparedStatement);
    	}
    	return roleIndex;
	}


    public ResourceTree getResourceTreeTypes(AuthorizationContext ctx) throws TopazEngineException
    {
        // A null root starts from the top of the tree, so the result holds the first top-level
        // resource found for the context together with its subtree, or is empty.
        ResourceItem[] resourceItems = getChildResourcesTypes(ctx, null);

        return new ResourceTree(resourceItems, ctx);
     }

    /**
     * Loads the resources below the given root together with their operations
     * and builds them into a tree.
     *
     * @param authorizationContext
     * @param root - the root resource, or null to start from the top level
     *
     * @return array holding the root of the tree, or an empty array
     *
     * @throws TopazEngineException
     *
     */
    protected ResourceItem[] getChildResourcesTypes(AuthorizationContext authorizationContext, ResourceItem root)
      throws TopazEngineException {

		PreparedStatement preparedStatement = null;

		try {
			// The query is taken from an overridable method so that subclasses can replace it.
			String statement = getRtcResourceDirectChildrenQuery();

			// The first call replaces the context [?] and the second then finds the applies [?];
			// both need two placeholders to match the seven values set below.
			statement = replaceStatement(statement, 2);
			statement = replaceStatement(statement, 2);

			preparedStatement = m_connection.prepareStatement(statement);
			int index = 1;
			// "." followed by "%" matches every id. A root id such as ".00001." followed by "%"
			// matches that root and all of its descendants.
			String like = root == null ? "." : root.getId() + "";

			preparedStatement.setString(index++, like+"%");
			preparedStatement.setString(index++, authorizationContext.getAuthorizationContextName());
			// Resources registered under the shared "TOPAZ_CONTEXTS" context are read along with
			// those of the given context.
			preparedStatement.setString(index++, "TOPAZ_CONTEXTS");
			preparedStatement.setInt(index++, OperationApplies.TO_INSTANCE.intValue());
			preparedStatement.setInt(index++, OperationApplies.TO_TYPE.intValue());
			preparedStatement.setInt(index++, TopazEngineUtils.getCurrentTasVersion());
			preparedStatement.setInt(index++, TopazEngineUtils.getCurrentTasVersion());

			ResultSet resultSet = preparedStatement.executeQuery();

			ArrayList operationList = null;
			// Starting lastIdx at -1 makes the first row open a new resource, as long as no index
			// is -1.
			int lastIdx = -1, idx = 0; // should be different on first iteration
			String id = "", name = "";
			int uiParamInt = -1;
			UIParams uiParamsObj = null;
			String actionName = "";
			int actionApplies = -1;

			HashMap resourceMap = new HashMap();

			while (resultSet.next()) {
				idx = resultSet.getInt(1);

				// Rows of one resource are adjacent because they share an id and the query orders
				// by id, so a change of index means the previous resource is complete.
				if (lastIdx != idx) //NEW RESOURCE
				{
					if (operationList != null) //Register prev resource.
					{
						ResourceItem resource = addNewResourceItem(resourceMap,
								lastIdx, id, name, operationList, uiParamsObj);

						if (root == null) {
							// The first resource completed has the shortest id and becomes the
							// root when the caller gave none.
							root = resource;
						}

						m_log.debug("Found " + lastIdx + "," + id + "," + name
								+ " in like=" + like);
					}

					id = resultSet.getString(2);
					name = resultSet.getString(3);
					uiParamInt = resultSet.getInt(4);
					uiParamsObj = UIParams.getUIParams(uiParamInt);

					operationList = new ArrayList();
				}

				actionName = resultSet.getString(5);
				actionApplies = resultSet.getInt(6);
				// Each row adds one Operation named after the resource, with an empty second
				// argument and the applies value converted back from its int.
				Operation tmp = new Operation(name, "", actionName, OperationApplies
						.getOperationApplies(actionApplies));
				operationList.add(tmp);

				lastIdx = idx;
			}

			// The loop completes a resource only when the next one begins, so the final resource
			// is added here; idx equals lastIdx at this point.
			if (operationList != null) {
				//Dump the last row
				ResourceItem resource =
					addNewResourceItem(resourceMap, idx, id, name, operationList,
						uiParamsObj);

				if (root == null) {
					root = resource;
				}

				m_log.debug("Found " + lastIdx + "," + id + "," + name
						+ " in like=" + like);
			}

			// Nothing matched the pattern, context and version filters, so the result is an empty
			// array and no root is returned.
			if (resourceMap.size() == 0) {
				m_log.debug("No root resources were found for authorization context "+authorizationContext.getAuthorizationContextName());
				return new ResourceItem[0];
			}

			// Links the children of the root, and recursively of each child, using the
			// parent-keyed map filled above.
			buildResourceTree(resourceMap, root);

			ResourceItem[] resourceTree = new ResourceItem[1];
			resourceTree[0] = root;
			return resourceTree;
		} catch (SQLException e) {
			throw new TopazEngineException(
					"Could not build resource tree for authorization context "+authorizationContext.getAuthorizationContextName()+" due to SQL exception",
					e);
		} finally {
			DbHelper.close(preparedStatement);
		}
	}

	/** replaceStatement - replaces '[?]' with '?' repeated <param>length</param>
	 * 
	 * @param selectRtcResourceParentIndexes
	 * @param length
	 * @return replaced string
	 */
	protected String replaceStatement(String selectRtcResourceParentIndexes,
			int length) {
		// The statement must contain "[?]"; otherwise indexOf returns -1 and replace throws
		// StringIndexOutOfBoundsException. Only the first marker is replaced; for example, a
		// length of 2 turns "IN ([?])" into "IN (?,?)".
		StringBuffer buff = new StringBuffer(selectRtcResourceParentIndexes);
		int start = buff.indexOf("[?]");
		int end = start + 3;
		StringBuffer questionMarks = new StringBuffer();
		for (int i=0;i<length;i++) {
			if (i > 0)
				questionMarks.append(",");
			questionMarks.append("?");
		}
		
		buff = buff.replace(start, end, questionMarks.toString());
		String ret = buff.toString();
		return ret;
	}

	/**
	 * addNewResourceItem
	 *
	 * @param resourceMap
	 * @param lastIdx
	 * @param id
	 * @param name
	 * @param operationList
	 * @param uiParamsObj
	 */
	protected ResourceItem addNewResourceItem(HashMap resourceMap, int lastIdx, String id,
			String name, List operationList, UIParams uiParamsObj) {

		//Get the parent
		String parentId = getParentId(id);
		// For ".00001.00002." the parent is ".00001." and the grandparent is ".". The parent
		// object is looked for among the grandparent's children, which were added before it
		// because shorter ids come first.
		String grandParentId = getParentId(parentId);

		ArrayList parents = (ArrayList) resourceMap.get(grandParentId);
		ResourceItem parent = null;
		// When no parent object is found, the item is created with a null parent. This is the case
		// for top-level resources and for resources whose parent was not returned by the query.
		if (parents != null) {
			Iterator iter = parents.iterator();

			while (iter.hasNext()) {
				ResourceItem tmp = (ResourceItem) iter.next();

				if (tmp.getId().equals(parentId)) {
					parent = tmp;

					break;
				}
			}
		}

		ResourceItem resource =
			new ResourceItem(lastIdx, id, name, parent, operationList, uiParamsObj);

		//Put under the parent children
		ArrayList children = (ArrayList) resourceMap.get(parentId);

		// The map key is the parent id and the value lists that parent's children in query order.
		if (children == null) {
			children = new ArrayList();
		}

		children.add(resource);

		// Stores the list under the parent id; when the list already existed this puts the same
		// list back.
		resourceMap.put(parentId, children);

		return resource;
	}

	/**
	 * buildResourceTree
	 *
	 * @param resourceMap
	 * @param parent
	 */
	protected void buildResourceTree(HashMap resourceMap, ResourceItem parent) {

		//Get parent's children
		ArrayList childrenList = (ArrayList) resourceMap.get(parent.getId());

		// A resource with no entry in the map is a leaf, and its children are left unset.
		if (childrenList == null) {
			return;
		}

		//childrenList; (ResourceItems)
		ResourceItem[] childrenArray = new ResourceItem[childrenList.size()];
		int i = 0;
		Iterator iter = childrenList.iterator();

		while (iter.hasNext()) {
			ResourceItem resItem = (ResourceItem) iter.next();

			childrenArray[i++] = resItem;

			// Depth-first: each child's subtree is linked before the next sibling is handled, and
			// children keep the order in which the query returned them.
			buildResourceTree(resourceMap, resItem);
		}

		parent.setChildren(childrenArray);
	}

	/**
	 * getParentId
	 *
	 * @param child
	 * @return
	 */
	protected String getParentId(String child) {
		// A null or empty id maps to the top marker ".".
		if (child == null || child.length() == 0)
			return ".";

		String tmp = child.substring(0, child.length() - 1);

		// Drops the trailing dot, then cuts after the last remaining dot: ".00001.00002." becomes
		// ".00001.", ".00001." becomes ".", and "." becomes "".
		String parent = tmp.substring(0, tmp.lastIndexOf('.') + 1);

		return parent;
	}

	public Map getLegacyAuthorizationContextMap() throws TopazEngineException {
		PreparedStatement preparedStatement = null;
        try {
    		preparedStatement =
                m_connection.prepareStatement(SELECT_ALL_FROM_CONTEXT_AUTH);
			ResultSet resultSet = preparedStatement.executeQuery();
			HashMap map = new HashMap();
			// Context names are the map keys, so when two rows share a name the later row replaces
			// the earlier one.
			while (resultSet.next()) {
				String name = resultSet.getString(1);
				String path = resultSet.getString(2);
				TasContext tasContext = new TasContext(name, path,0,0);
				map.put(name, tasContext);
			}
			return map;
		} catch (SQLException e) {
			throw new TopazEngineException(
					"Could not read authroization context due to SQL exception",
					e);
		} finally {
			DbHelper.close(preparedStatement);
		}
	}

    public Map getAuthorizationContextMap() throws TopazEngineException 
    {
    	PreparedStatement preparedStatement = null;
        try {
    		preparedStatement =
                m_connection.prepareStatement(SELECT_FROM_TAS_CONTEXT_AUTH);
            // Only contexts whose CT_VER_NUM is at most the current version are returned, keyed by
            // context name.
            preparedStatement.setInt(1, TopazEngineUtils.getCurrentTasVersion());

            ResultSet resultSet = preparedStatement.executeQuery();
			HashMap map = new HashMap();
			while (resultSet.next()) {
			
				String name = resultSet.getString(1);
				String path = resultSet.getString(2);
				int version = resultSet.getInt(3);
				int updateVersion = resultSet.getInt(4);
				TasContext tasContext = new TasContext(name, path,version,updateVersion);
				map.put(name, tasContext);
			}
			return map;
		} catch (SQLException ex) {
			m_log.debug("Fail to get authorization context from the database",ex); 
			throw new TopazEngineException(
					"Could not read authroization context due to SQL exception",
					ex);
		} finally {
			DbHelper.close(preparedStatement);
		}
	}

    
    /**
     * Registers a context class by its class name and returns the context name taken from a new
     * instance.
     */
    public String addAuthorizationContext(String ctxPath) throws TopazEngineException {
    	PreparedStatement preparedStatement = null;
    	try {
			// The class needs an accessible no-argument constructor. A class that is not an
			// AuthorizationContext fails the cast with a ClassCastException, which is not caught
			// here.
			AuthorizationContext ctx = (AuthorizationContext)Class.forName(ctxPath).newInstance(); 
			String ctxName = ctx.getAuthorizationContextName();
			// The existence check goes through getAuthorizationContextMap, so only contexts
			// visible to the current version count as existing.
			if (this.getAuthorizationContextMap().containsKey(ctxName)) {
				
				final String UPDATE_CTX_NAME_CTX_PATH = 
					"UPDATE TAS_CONTEXT_AUTH SET CT_UPD_VER_NUM = ? WHERE CT_NAME = ?";
				
				preparedStatement = m_connection.prepareStatement(UPDATE_CTX_NAME_CTX_PATH);
				// For a known context only the update version is set; the stored class path and
				// CT_VER_NUM stay as they were.
				preparedStatement.setInt(1, TopazEngineUtils.getCurrentTasVersion());
				preparedStatement.setString(2, ctxName);
			}
			else {
				final String INSERT_CTX_NAME_CTX_PATH = 
					"INSERT INTO TAS_CONTEXT_AUTH (CT_ID,CT_NAME, CT_PATH, CT_VER_NUM, CT_UPD_VER_NUM) VALUES (?,?,?,?,?)";
				preparedStatement = m_connection.prepareStatement(INSERT_CTX_NAME_CTX_PATH);
				// A new context gets a generated CT_ID, and both its introduced and updated
				// versions are set to the current version.
				long index = TopazEngineUtils.getIndex(TasTable.TAS_CONTEXT_AUTH, 1);
				preparedStatement.setLong(1, index);
				preparedStatement.setString(2, ctxName);
	   		    preparedStatement.setString(3, ctxPath);
	   		    preparedStatement.setInt(4, TopazEngineUtils.getCurrentTasVersion());
	   		    preparedStatement.setInt(5, TopazEngineUtils.getCurrentTasVersion());
			}
 		    // Runs whichever statement, update or insert, was prepared above; nothing is committed
 		    // here.
 		    preparedStatement.execute();
 		    return ctxName;
			
		} catch (IDGenException ex) {
			m_log.error("Failed to generate an index for TAS_CONTEXT_AUTH for context " + ctxPath,
					ex);
			throw new TopazEngineException (
                    "Failed to insert a new context to TAS_CONTEXT_AUTH due to SQL exception");
		} catch (InstantiationException e) {
			throw new TopazEngineException ("Could not add authorization context "+ctxPath+"due to InstantiationException" , e);
		} catch (IllegalAccessException e) {
			throw new TopazEngineException ("Could not add authorization context "+ctxPath+" due to IllegalAccessException" , e);
		} catch (ClassNotFoundException e) {
			throw new TopazEngineException ("Could not add authorization context "+ctxPath+" due to ClassNotFoundException" , e);
		} catch (SQLException e) {
			throw new TopazEngineException ("Could not add authorization context "+ctxPath+" due to SQL exception" , e);
		} finally {
			DbHelper.close(preparedStatement);
		}
	}

    /**
     * Subclasses that override this must keep exactly two [?] markers and the same seven
     * parameters in the same order, because getChildResourcesTypes binds them by position.
     */
    protected String getRtcResourceDirectChildrenQuery() {


		return SELECT_RTC_RESOURCE_DIRECT_CHILDREN; 
    }


}
