/*
 * Keeps process-wide static caches of authorization metadata: roles fetched through the management
 * API, operation indexes and resource types read by two SQL queries filtered by the current
 * version number, and one resource tree per authorization context built by the engine manager.
 * Each cache is filled lazily by a synchronized init method that re-checks its flag, sets the flag
 * only when loading succeeds, and then increments the metadata version. Public lookups call the
 * matching init while the flag is false, and a miss on a resource type clears that flag so the
 * next lookup reloads. The drop methods swap in new maps and clear the flags, forcing a fresh load
 * on next use.
 */
package com.melsaro.topaz.security.authorization.engine.support.caching;

import com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.topaz.security.authorization.api.AuthorizationContextFactory;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.businesslogic.EngineRDBMS;
import com.melsaro.topaz.security.authorization.engine.businesslogic.OperationDO;
import com.melsaro.topaz.security.authorization.engine.ejbs.EngineFactory;
import com.melsaro.topaz.security.authorization.engine.ejbs.manager.EngineManager;
import com.melsaro.topaz.security.authorization.engine.spi.TopazAuthorizationContext;
import com.melsaro.topaz.security.authorization.engine.support.AuthorizationItemNotExist;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineUtils;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceTree;
import com.melsaro.topaz.security.authorization.engine.support.helpers.database.DbHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MetaDataCache {
	
	// Version of the metadata. This number is incremented whenever metadata
	// cache is updated
	private static int _metaDataVersion = 1;

	// Map that contains all the resources operations and their indexes
	// Keys are resource names, values are Maps
	// Those Maps keys are operations names and their values are operation attributes object.
	private static HashMap operationsIndexCache = new HashMap();

	// Map that contains all the resources types and their data
	// Keys are resources types, values are ResourceTypeData objects
	private static HashMap resourceTypesCache = new HashMap();

	// Map that contains for each Topaz context a tree structure. The tree
	// structure contains the resource types of that context.
	// The key is the context, the value the tree structure.
	private static HashMap resourceTreeTypesCache = new HashMap();

	// A Map that has the information about roles (capabilities)
	// The key is a role's AuthorizationSystemName in lower case, the value is a Role object
	private static HashMap rolesCache = new HashMap();
	
	// A string with names of the available roles.
	// Used for logging purposes only 
	private static String strAvailableRoleNames;
	
	/**
	 * Operations and resource types set their flag only after loading at least one row, while
	 * roles and trees set it once loading finishes without an exception; while a flag is false,
	 * lookups retry the load.
	 */
	private static boolean operationsIndexCacheInitialized = false;
	private static boolean resourceTypesCacheInitialized = false;
	private static boolean resourceTreeTypesCacheInitialized = false;
	private static boolean rolesCacheInitialized = false;

	/**
	 * Resolves the class object through loadClass and stores it in metaDataCacheClass; that field
	 * has no initializer and is still null at this point of class initialization, so the load
	 * branch runs here.
	 */
	private static Log logger = LogFactory.getEasyLog(MetaDataCache.metaDataCacheClass == null
			? (metaDataCacheClass = loadClass("com.melsaro.topaz.security.authorization.engine.support.caching.MetaDataCache"))
			: MetaDataCache.metaDataCacheClass);
	
	/**
	 * Joins each action to its resource row and keeps rows whose version number is at most the
	 * current one or unset; ordering by action id means that when two rows share a resource and
	 * action name, setOperationIndex keeps the one with the higher id.
	 */
	private final static String SELECT_ATC_ACTION_TYPE_IDS_FOR_ALL_OPERATIONS =
			"SELECT ATC_ACTION_TYPE_ID, RTC_RESOURCE_NAME, ATC_ACTION_NAME, ATC_ACTION_APPLIES " +
			"FROM ACTIONS_TYPE_CONF, RESOURCES_TREE_CONF " +
			"WHERE ATC_RESOURCE_ID = RTC_RESOURCE_INDX " +
			"AND (ATC_TAS_VER_NUM <= ? OR ATC_TAS_VER_NUM IS NULL) " + 
			"ORDER BY ATC_ACTION_TYPE_ID";

	/**
	 * Returns index, name, dotted id and context for each resource type visible at the current
	 * version; the dotted id is what initResourceTypesCache uses to link parents and children.
	 */
	private final static String SELECT_ALL_RTC_RESOURCE_NAME_AND_CONTEXT =
			"SELECT RTC_RESOURCE_INDX, RTC_RESOURCE_NAME, RTC_RESOURCE_ID, RTC_AUTH_CONTEXT " +
			"FROM RESOURCES_TREE_CONF " +
			"WHERE (RTC_TAS_VER_NUM <= ? OR RTC_TAS_VER_NUM IS NULL)";

	/**
	 * Rises on each successful cache load and on each role or full metadata drop, so a value that
	 * differs from an earlier read means cached metadata may have changed.
	 */
	public static int getMetaDataVersion() {
		return _metaDataVersion;
	}

	/**
	 * drop the cache and the initialized boolean to enable
	 * later re-init of the cache
	 */
	public synchronized static void dropRolesCache() {
		// The name list is reset to an empty string so error messages from getRole show no stale
		// names until the next load.
		rolesCacheInitialized = false;
		strAvailableRoleNames = "";
		rolesCache = new HashMap();
		_metaDataVersion++;
	}

	/**
	 * Loads roles once; if getRoles or a later step throws, the error is only logged, the flag
	 * stays false and the next call retries, while entries already put in the map stay there but
	 * are not read by getRole.
	 */
	public synchronized static void initRolesCache() {
		if (rolesCacheInitialized == false) {
			try {
				logger.info("Initializing Roles cache...");

				AuthorizationContext context =
					new TopazAuthorizationContext();
				TopazAuthorizationManagement mng =
					new TopazAuthorizationManagement(context);
				Role[] roles = mng.getRoles();

				StringBuffer sbRoles = new StringBuffer();

				for (int i = 0; i < roles.length; i++) {
					Role role = roles[i];
					String roleName = role.getAuthorizationSystemName();
					// put in the hashmap in lowercase
					String roleNameLowerCase = roleName.toLowerCase();

					rolesCache.put(roleNameLowerCase, role);

					// The log string keeps each name's original case, so roles Admin and User give
					// "Admin ; User ; ".
					sbRoles.append(roleName).append(" ; ");
				}

				strAvailableRoleNames = sbRoles.toString();

				rolesCacheInitialized = true;
				_metaDataVersion++;

				logger.info(
					"Roles cache was successfully initialized. Available roles: "
						+ strAvailableRoleNames);
			} catch (Exception e) {
				logger.error("Failed building Roles cache!!!", e);
			}
		}
	}
	
	/**
	 * Lookup ignores case because keys were stored lower-cased: "ADMIN" and "Admin" both reach key
	 * "admin". Returns null, after logging the available names, when the role is unknown or the
	 * cache failed to load.
	 */
	public synchronized static Role getRole(String roleName) {
		initRolesCache();

		Role returnedRole = null;

		if (rolesCacheInitialized) {
			String roleNameLowerCase = roleName.toLowerCase();
			returnedRole = (Role) rolesCache.get(roleNameLowerCase);
		}

		if (returnedRole == null) {
			logger.error(
				"Cannot obtain role object for role:"
					+ roleName
					+ ". Available roles are: "
					+ strAvailableRoleNames);
		}

		return returnedRole;
	}

	/**
	 * Runs under the class lock and re-checks the flag, so concurrent first callers query the
	 * database only once. The connection is released in finally on every path, including the early
	 * return on an empty result; exceptions other than pool and SQL errors are not caught here.
	 */
	private synchronized static void initOperationsIndexCache() {
		// Initialize only once
		if (!operationsIndexCacheInitialized) {
			logger.info("Initializing Operations Index cache...");

			Connection conn = null;
			PreparedStatement preparedStat = null;

			try {
				conn = DbHelper.getConnection();
				preparedStat = conn.prepareStatement(SELECT_ATC_ACTION_TYPE_IDS_FOR_ALL_OPERATIONS);
				// Binds the current version so rows for later versions are left out.
				preparedStat.setInt(1, TopazEngineUtils.getCurrentTasVersion());
				ResultSet resultSet = preparedStat.executeQuery();

				long operationIdx = 0;
				String resourceName = null;
				String operationName = null;
				int numberOfOperationIndexes = 0;

				while (resultSet.next()) {
					numberOfOperationIndexes++;
					operationIdx = resultSet.getLong(1);
					resourceName = resultSet.getString(2);
					operationName = resultSet.getString(3);
					int operationAppliesTo = resultSet.getInt(4);

					setOperationIndex(resourceName, operationName, operationIdx, operationAppliesTo);
				}

				// With no rows the flag stays false and the version is unchanged, so each later
				// lookup repeats the query until rows appear.
				if (numberOfOperationIndexes == 0) {
					logger.debug(
						"Could not find operations indexes. "
							+ "If this does not vanish it means MercuryAM cannot provide authorization services. "
							+ "If so, please restart MercuryAM service.");

					return;
				} else {
					operationsIndexCacheInitialized = true;
					_metaDataVersion++;

					logger.info("Operations index cache was successfully initialized with " +
								numberOfOperationIndexes + " operations.");
				}
			} catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
				logger.error(
					"Could not get connection in order to find operations indexes. "
						+ "If this does not vanish it means MercuryAM cannot provide authorization services. "
						+ "If so, please restart MercuryAM service.", e);
			} catch (SQLException e) {
				logger.error(
					"SQLException thrown when trying to find operations indexes. "
						+ "If this does not vanish it means MercuryAM cannot provide authorization services. "
						+ "If so, please restart MercuryAM service.", e);
			} finally {
				DbHelper.commitAndReleaseConnection(conn, preparedStat);
			}
		} else {
			logger.debug("Operations index cache is already initialized.");
        }
	}

	/**
	 * Returns all the operations of the given resource name.
	 */
	public static Operation[] getAllOperations(String resourceName)
		throws AuthorizationItemNotExist {
		// This unsynchronized check can race with dropOperationsAndResourcesCache. The
		// synchronized init checks the flag again before loading.
		if (!operationsIndexCacheInitialized) {
			// After the call the flag can still be false if loading failed; the lookup then finds
			// no entry and throws.
			initOperationsIndexCache();
		}

		Map operationsMapForResource =
			(Map) operationsIndexCache.get(resourceName);
		if (operationsMapForResource == null) {
			throw new AuthorizationItemNotExist(
				"Could not find operations for resouce " + resourceName);
		}

		int i = 0;
		// Array length equals the operation count for the resource; element order follows HashMap
		// iteration, not the query's order.
		Operation[] operations = new Operation[operationsMapForResource.size()];
		Set entrySet = operationsMapForResource.entrySet();
		Iterator iter = entrySet.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String opName = (String) entry.getKey();
			OperationCachedData cachedData = (OperationCachedData)entry.getValue();
			operations[i++] = new Operation(resourceName, opName, cachedData.getAppliesTo());
		}
		return operations;
	}

	/**
	 * Set operation index in cache.
	 * 
	 * @param resourceName resource name
	 * @param operationName operation name
	 * @param operationIdx operation index in database
	 * @param operationAppliesTo to which entities operation applies
	 */
	private static void setOperationIndex(String resourceName, String operationName, long operationIdx, int operationAppliesTo) {
		// Builds the two-level map lazily: the inner map for a resource is created by its first
		// row, and a repeated operation name replaces the earlier entry.
		Map operationsMapForResource = (Map)operationsIndexCache.get(resourceName);
		if (operationsMapForResource == null) {
			operationsMapForResource = new HashMap();
			operationsIndexCache.put(resourceName, operationsMapForResource);
		}

		operationsMapForResource.put(operationName, new OperationCachedData(operationIdx, operationAppliesTo));
	}
	
	/**
	 * Two-level lookup by resource then operation name; either miss throws, and unlike
	 * resource-type lookups a miss does not clear the flag, so no reload is triggered.
	 */
	public static long getOperationIndex(OperationDO op) throws
		AuthorizationItemNotExist {
		if (!operationsIndexCacheInitialized) {
			initOperationsIndexCache();
		}

		Map operationsMapForResource = (Map)operationsIndexCache.get(op.getResourceName());
		if (operationsMapForResource == null) {
			throw new AuthorizationItemNotExist("Could not find operation index for resouce " + op.getResourceName() + 
												" and operation " + op.getOperationName());
		}

		OperationCachedData cachedData = (OperationCachedData)operationsMapForResource.get(op.getOperationName());
		if (cachedData == null) {
			throw new AuthorizationItemNotExist("Could not find operation index for resouce " + op.getResourceName() + 
												" and operation " + op.getOperationName());
		}

		long opIndex = cachedData.getIndex();
		return opIndex;
	}
    
	public static long getResourceTypeIndex(String resourceType) throws AuthorizationItemNotExist {
		ResourceTypeData rtd = getResourceTypeData(resourceType);
		// The int index is widened to the long return type.
		int resourceIndex = rtd.getIndex();
		return resourceIndex;
    }
    /**
     * get the resource type id which is used for creating/updating resource records.
     */
    public static String getResourceTypeID(String resourceType) throws AuthorizationItemNotExist{
		ResourceTypeData rtd = getResourceTypeData(resourceType);
		String resourceID = rtd.getID();
		return resourceID;    	
    }

    /**
     * Walks parent links upward, so the list starts with the type itself and ends at its root: for
     * a type whose id is a.b.c., with types a. and a.b. also loaded, the result is [its index,
     * index of a.b., index of a.].
     */
    public static List getHierarchyResourceTypeIndices(String resourceType) throws
		AuthorizationItemNotExist {
		ResourceTypeData rtd = getResourceTypeData(resourceType);
		List hierarchy = new ArrayList();

		do {
			hierarchy.add(new Long(rtd.getIndex()));
			rtd = rtd.getParent();
		} while(rtd != null);

		return hierarchy;
	}

	public static List getResourceTypeSubtreeIndices(String resourceType) throws
		AuthorizationItemNotExist {
		ResourceTypeData rtd = getResourceTypeData(resourceType);

		List children = new ArrayList();
		getResourceTypeSubtreeIndicesRecursive(rtd, children);

		return children;
	}

	/**
	 * Pre-order traversal: each node's index is added before its children's, and children are
	 * visited in the order addChild linked them.
	 */
	private static void getResourceTypeSubtreeIndicesRecursive(ResourceTypeData rtd, List children) {
		ResourceTypeData[] childrenArray = rtd.getChildren();
		children.add(new Long(rtd.getIndex()));
		for (int i = 0; i < childrenArray.length; i++) {
			ResourceTypeData childRtd = childrenArray[i];
			getResourceTypeSubtreeIndicesRecursive(childRtd, children);
		}
	}
    
    /**
     * A missing name clears the loaded flag before throwing, so the next lookup re-runs the query;
     * that reload writes into the existing map, replacing entries by name without removing ones no
     * longer returned.
     */
    private static ResourceTypeData getResourceTypeData(String resourceType) throws AuthorizationItemNotExist {
		if (!resourceTypesCacheInitialized) {
			initResourceTypesCache();
		}

		ResourceTypeData rtd = (ResourceTypeData)resourceTypesCache.get(resourceType);
		if (rtd == null) {
			resourceTypesCacheInitialized = false;
			throw new AuthorizationItemNotExist("Could not find resource type data for resouce " + resourceType);
		}

	    return rtd;
    } 

    /**
     * Synchronized, like the other drop methods. It replaces the maps rather than clearing
     * them, so a reader holding an old map keeps a consistent copy.
     */
    public synchronized static void dropOperationsAndResourcesCache(){
		// This method leaves the version unchanged; only the next successful load or
		// dropMetaDataCache raises it.
		operationsIndexCache = new HashMap();
		operationsIndexCacheInitialized = false;

		resourceTreeTypesCache = new HashMap();
		resourceTreeTypesCacheInitialized = false;
		resourceTypesCache = new HashMap();
		resourceTypesCacheInitialized = false;
    }

	/**
	 * Raises the version by two in total, once inside dropRolesCache and once here, after the
	 * engine's operation list cache is also dropped.
	 */
	public synchronized static void dropMetaDataCache(){
		dropOperationsAndResourcesCache();
		dropRolesCache();
		EngineRDBMS.dropOperationsListCache();
		_metaDataVersion++;
	}
	
	public static ResourceItem getResourceItem(String resourceType)
		throws AuthorizationItemNotExist {
		// Both caches are needed: the type cache supplies the context, and the tree cache supplies
		// the tree for that context.
		if (!resourceTreeTypesCacheInitialized)
			initResourceTreeTypesCache();

		if (!resourceTypesCacheInitialized)
			initResourceTypesCache();

		ResourceTypeData rtd = (ResourceTypeData)resourceTypesCache.get(resourceType);
		if (rtd == null) {
			// Each miss in this method clears the flag of the cache that missed, so the next call
			// reloads that cache before looking again.
			resourceTypesCacheInitialized = false;
			throw new AuthorizationItemNotExist("Could not find resource type context for resouce " + resourceType);
		}

		String resourceContext = rtd.getContext();
		ResourceTree tree = (ResourceTree) resourceTreeTypesCache.get(resourceContext);
		if (tree == null) {
			resourceTreeTypesCacheInitialized = false;
			throw new AuthorizationItemNotExist("Could not find resource tree for context " + resourceContext);
		}

		ResourceItem item = tree.getResourceItem(resourceType);
		if (item == null) {
			resourceTreeTypesCacheInitialized = false;
            throw new AuthorizationItemNotExist("Could not find resource item for resouce " + resourceType);
        }

		return item;
	}

	/**
	 * Returns null rather than throwing when the context has no tree or the tree cache failed to
	 * load.
	 */
	public static ResourceTree getResourceTreeTypes(String contextName) {
		if (!resourceTreeTypesCacheInitialized)
			initResourceTreeTypesCache();

		ResourceTree tree = (ResourceTree) resourceTreeTypesCache.get(contextName);

		return tree;
	}

	/**
	 * Only a non-empty result marks the cache loaded; an empty result or a caught error leaves the
	 * flag false so the next lookup tries again.
	 */
	private static synchronized void initResourceTypesCache() {
		// Initialize only once
		if (resourceTypesCacheInitialized) {
			return;
        }

		logger.debug("Initializing Resource Types cache...");

		Connection conn = null;
		PreparedStatement preparedStat = null;

		try {
			conn = DbHelper.getConnection();
			preparedStat = conn.prepareStatement(SELECT_ALL_RTC_RESOURCE_NAME_AND_CONTEXT);
			preparedStat.setInt(1, TopazEngineUtils.getCurrentTasVersion());
			ResultSet resultSet = preparedStat.executeQuery();

			int resourceIndex = 0;
			String resourceName = null;
			String resourceID = null;
			String resourceContext = null;
			
			Map id2Rtd = new HashMap();

			while (resultSet.next()) {
				resourceIndex = resultSet.getInt(1);
				resourceName = resultSet.getString(2);
				resourceID = resultSet.getString(3);
				resourceContext = resultSet.getString(4);
				
				// Each entry starts without parent or children; links are added in the second pass
				// once every id is known.
				ResourceTypeData rtd = new ResourceTypeData(resourceContext, resourceID, resourceIndex);
				
				resourceTypesCache.put(resourceName, rtd);
				// Keyed by dotted id for the parent lookup; if two rows share an id, only the
				// later one is linked into the tree, though both stay reachable by name.
				id2Rtd.put(resourceID, rtd);
			}

			// build tree form the rtd's
			Set entrySet = id2Rtd.entrySet();
			Iterator iter = entrySet.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry)iter.next();
				String id = (String)entry.getKey();
				ResourceTypeData rtd = (ResourceTypeData)entry.getValue();
				
				// if we already have parent collection it means it also have its parent, which include the link to us too.
				// well, it's not necessarily true (if sub resources is configured before the resource itself).
				if (rtd.getParent() != null) {
					rtd.getParent().addChild(rtd);
					continue;
                }
				
				// the parent id is the id without its last dot-terminated segment
				String cutId = id.substring(0, id.length() - 1);
				int lastDotIndex = cutId.lastIndexOf('.');
				if (lastDotIndex > 0) {
					cutId = cutId.substring(0, lastDotIndex + 1);
					ResourceTypeData parentRtd = (ResourceTypeData)id2Rtd.get(cutId);
					// If the parent id is not among the loaded rows, for example because the
					// version filter left it out, the type stays a root.
					if (parentRtd != null) {
						parentRtd.addChild(rtd);
						rtd.setParent(parentRtd);
                    }
                }
            }

			// Size counts distinct names, so rows sharing a name count once.
			if (resourceTypesCache.size() == 0) {
				logger.warn(
					"No resource types were found. "
						+ "If this does not vanish it means MercuryAM cannot provide authorization services. "
						+ "If so, please restart MercuryAM service.");
				
			} else {
				resourceTypesCacheInitialized = true;
				_metaDataVersion++;

				logger.debug("Resource types cache was successfully initialized with " +
							resourceTypesCache.size() + " resource types.");
			}
		} catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
			logger.error(
				"Could not get connection in order to find resource types. "
					+ "If this does not vanish it means MercuryAM cannot provide authorization services. "
					+ "If so, please restart MercuryAM service.", e);
		} catch (SQLException e) {
			logger.error(
				"SQLException thrown when trying to find resource types. "
					+ "If this does not vanish it means MercuryAM cannot provide authorization services. "
					+ "If so, please restart MercuryAM service.", e);
		} finally {
			DbHelper.commitAndReleaseConnection(conn, preparedStat);
		}
    }

	/**
	 * Builds one tree per context through the engine manager; any exception is logged as a warning
	 * and leaves the flag false, while trees already stored stay in the map.
	 */
	public static synchronized void initResourceTreeTypesCache() {
		// Initialize only once
		if (resourceTreeTypesCacheInitialized) {
			return;
        }

		try {
			logger.info("Initializing Resources Tree Types cache ...");

			// get all context names, create resource tree for each Context
			EngineManager manager = null;
			manager = EngineFactory.getEngineManager();

			Map authorizationContextMap = TopazAuthorizationManagement.getAuthorizationContexts();
			Collection contexts = authorizationContextMap.keySet();

			// Returning here leaves the flag false, so later calls try again.
			if (null == contexts) // no contexts defined
				return;

			Iterator iterator = contexts.iterator();
			while (iterator.hasNext()) {
				String ctxName = (String)iterator.next();

				if (logger.isDebugEnabled())
					logger.debug("creating Resource Tree Types for context: " + ctxName);

				AuthorizationContext auth = AuthorizationContextFactory.getAuthorizationContext(ctxName);
				// The tree comes from the engine manager for an authorization context created from
				// the context name.
				ResourceTree tree = manager.getResourceTreeTypes(auth);

				resourceTreeTypesCache.put(ctxName, tree);
            }

			resourceTreeTypesCacheInitialized = true;
			_metaDataVersion++;

			logger.info("Resources Tree Types cache was successfully initialized.");
        } catch (Exception ex) {
            logger.warn("Failed creating Resource Tree Types Cache.", ex);
        }
    }

	/**
	 * loads the class with the given name; used in class initialization
	 * to obtain the class object for the logger.
	 */
	static Class loadClass(String className)
	{
		try
		{
			// A missing class becomes an error because this runs during class initialization,
			// where a checked exception cannot be thrown.
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Filled by the logger initializer during class load with this class's own Class object.
	 */
	static Class metaDataCacheClass;

} // end of MetaDataCache class
