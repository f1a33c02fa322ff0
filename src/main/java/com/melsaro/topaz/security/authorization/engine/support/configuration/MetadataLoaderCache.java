/*
 * Caches lookups read from the configuration tables over one connection: operation indexes keyed
 * by resource name and then operation name, resource type data keyed by resource name with parent
 * links derived from dotted IDs, and resource trees keyed by authorization context name. Each
 * cache is filled on the first getter call that finds its initialized flag false.
 * dropMetaDataCache resets all three so the next lookup reloads them. addResource and addOperation
 * put entries straight into the maps without touching the flags. Both queries keep rows whose TAS
 * version is at or below the current one, or is null.
 */
package com.melsaro.topaz.security.authorization.engine.support.configuration;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.topaz.security.authorization.engine.support.AuthorizationItemNotExist;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineUtils;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceTree;
import com.melsaro.topaz.security.authorization.engine.support.helpers.database.DbHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Caches operation indexes, resource types and resource trees for the metadata loader.
 */
class MetadataLoaderCache
{

    /**
     * Used to prepare both queries; only the statements are closed here, never the connection.
     */
    private Connection m_connection = null;
    /**
     * Supplies the authorization context map and builds each context's resource tree for
     * initResourceTreeTypesCache.
     */
    private MetadataEngineRDBMS m_metadataEngineRDBMS = null;
    /* design the operation index cache as a 2 level hash map:
     * In level 1, resource name is used as key, and leads to
     * a level 2 hapsmap.
     * In leve 2, operation name is used as key, and the resulting
     * value is the operation index.
     */
    private HashMap operationsIndexCache = new HashMap();
    /**
     * Resource name to MetadataResourceTypeData, whose parent links are set during
     * initResourceTypesCache.
     */
    private HashMap resourceTypesCache = new HashMap();
    /**
     * Context name to ResourceTree; a context whose class could not be instantiated has no entry.
     */
    private HashMap resourceTreeTypesCache = new HashMap();
    /**
     * These three flags become true only after a load completes, so a load that ends in
     * SQLException is retried on the next lookup.
     */
    private boolean operationsIndexCacheInitialized = false;
    private boolean resourceTypesCacheInitialized = false;
    private boolean resourceTreeTypesCacheInitialized = false;
    private static Log m_log = LogFactory.getEasyLog(MetadataLoaderCache.class);
    /**
     * The join gives each action row its resource name. Rows are ordered by action type ID, so if
     * two rows share a resource and operation name, the later put wins and the higher ID is kept.
     */
    private static final String SELECT_ATC_ACTION_TYPE_IDS_FOR_ALL_OPERATIONS =
            "SELECT ATC_ACTION_TYPE_ID, RTC_RESOURCE_NAME, ATC_ACTION_NAME " +
            "FROM ACTIONS_TYPE_CONF, RESOURCES_TREE_CONF " +
            "WHERE ATC_RESOURCE_ID = RTC_RESOURCE_INDX AND " +
            "(ATC_TAS_VER_NUM <= ? OR ATC_TAS_VER_NUM IS NULL) " +
            "ORDER BY ATC_ACTION_TYPE_ID";
    /**
     * Returns each resource's numeric index, its dotted ID (used for parent linking) and its name
     * (the cache key).
     */
    private static final String SELECT_ALL_RTC_RESOURCE_INDX_AND_NAMES =
            "SELECT RTC_RESOURCE_INDX, RTC_RESOURCE_ID, RTC_RESOURCE_NAME " +
            "FROM RESOURCES_TREE_CONF WHERE (RTC_TAS_VER_NUM <= ? OR RTC_TAS_VER_NUM IS NULL)";

    /**
     * Only stores references; no query runs until a getter needs a cache.
     */
    MetadataLoaderCache(Connection connection,
            MetadataEngineRDBMS metadataEngineRDBMS)
    {
        m_connection = connection;
        m_metadataEngineRDBMS = metadataEngineRDBMS;
    }

    /**
     * Reads every version-matching action row into the two-level map. On SQLException the rows
     * already stored stay in the map, but the flag stays false, so the next getOperationIndex runs
     * the query again.
     */
    private void initOperationsIndexCache()
    {
        if (!operationsIndexCacheInitialized)
        {
            PreparedStatement preparedStat = null;
            try
            {
                preparedStat = m_connection.prepareStatement(
                        SELECT_ATC_ACTION_TYPE_IDS_FOR_ALL_OPERATIONS);
                // Binds the version limit to the single placeholder.
                preparedStat.setInt(1, TopazEngineUtils.getCurrentTasVersion());
                ResultSet resultSet = preparedStat.executeQuery();
                long operationIdx = 0;
                String resourceName = null;
                String operationName = null;
                int numberOfOperationIndexes = 0;
                while (resultSet.next())
                {
                    numberOfOperationIndexes++;
                    operationIdx = resultSet.getLong(1);
                    resourceName = resultSet.getString(2);
                    operationName = resultSet.getString(3);
                    setOperationIndex(resourceName, operationName, operationIdx);
                }
                // Set only after every row has been read without error.
                operationsIndexCacheInitialized = true;
                if (m_log.isDebugEnabled())
                {
                    m_log.debug("Operations index cache was successfully " +
                            "initialized with " + numberOfOperationIndexes + " operations.");
                }
            } catch (SQLException e)
            {
                m_log.error("SQLException thrown when trying to find " +
                        "operations indexes. If this does not vanish it means " +
                        "MercuryAM cannot provide authorization services. " +
                        "If so, please restart MercuryAM service.",
                        e);
            } finally
            {
                // Runs on success and on failure, so the statement is closed either way.
                DbHelper.close(preparedStat);
            }
        } else
        {
            m_log.debug("Operations index cache is already initialized.");
        }
    }

    /**
     * Creates the inner map the first time a resource name is seen. A repeated resource and
     * operation pair replaces the earlier index.
     */
    private void setOperationIndex(String resourceName,
            String operationName,
            long operationIndex)
    {
        Map operationsMapForResource =
                (Map) operationsIndexCache.get(resourceName);
        if (operationsMapForResource == null)
        {
            operationsMapForResource = new HashMap();
            operationsIndexCache.put(resourceName, operationsMapForResource);
        }
        operationsMapForResource.put(operationName, new Long(operationIndex));
    }

    /**
     * Loads the cache on first use, then looks up resource and operation in turn. A missing level
     * at either step throws AuthorizationItemNotExist, as does any lookup after a failed load that
     * stored nothing.
     */
    public long getOperationIndex(String resourceName, String operationName)
            throws AuthorizationItemNotExist
    {
        long opIndex;
        if (!operationsIndexCacheInitialized)
        {
            initOperationsIndexCache();
        }
        Map operationsMapForResource =
                (Map) operationsIndexCache.get(resourceName);
        if (operationsMapForResource == null)
        {
            throw new AuthorizationItemNotExist("Could not find operation index" +
                    " for resouce " + resourceName + " and operation " + operationName);
        }
        Long indexAsLong = (Long) operationsMapForResource.get(operationName);
        if (indexAsLong == null)
        {
            throw new AuthorizationItemNotExist("Could not find operation index" +
                    " for resouce " + resourceName + " and operation " + operationName);
        }
        opIndex = indexAsLong.longValue();
        return opIndex;
    }

    /**
     * Same lazy load and lookup as getOperationIndex, but one level deep. An unknown name throws
     * AuthorizationItemNotExist rather than returning a default index.
     */
    public long getResourceTypeIndex(String resourceType)
            throws AuthorizationItemNotExist
    {
        if (!resourceTypesCacheInitialized)
        {
            initResourceTypesCache();
        }
        MetadataResourceTypeData rtd =
                (MetadataResourceTypeData) resourceTypesCache.get(resourceType);
        if (rtd == null)
        {
            throw new AuthorizationItemNotExist("Could not find resource type " +
                    "index for resouce " + resourceType);
        }
        long resourceIndex = rtd.getIndex();
        return resourceIndex;
    }

    /**
     * Swaps in empty maps and clears every flag, so entries added through addResource or
     * addOperation are lost and the next lookups query the database again.
     */
    public void dropMetaDataCache()
    {
        operationsIndexCache = new HashMap();
        operationsIndexCacheInitialized = false;
        resourceTreeTypesCache = new HashMap();
        resourceTreeTypesCacheInitialized = false;
        resourceTypesCache = new HashMap();
        resourceTypesCacheInitialized = false;
    }
  /**
   * Gets the resource tree for the specified Context
   * @param contextName : Conetext name of the resource tree required.
   * @return ResourceTree : Resulting Resource Tree.
   * @throws TopazEngineException : Thrown on error. 
   */
    public ResourceTree getResourceTreeTypes(String contextName) throws TopazEngineException
    {
        // Unlike the index getters, an unknown context name returns null instead of throwing.
        if (!resourceTreeTypesCacheInitialized)
        {
            initResourceTreeTypesCache();
        }
        ResourceTree tree = (ResourceTree) resourceTreeTypesCache.get(contextName);
        return tree;
    }

    /**
     * Fills resourceTypesCache by name and a local map by ID, then links each type to the type
     * whose ID is its own ID with the last segment removed.
     */
    private void initResourceTypesCache()
    {
        final char DOT = '.';
        if (resourceTypesCacheInitialized)
        {
            return;
        }
        PreparedStatement preparedStat = null;
        try
        {
            preparedStat = m_connection.prepareStatement(
                    SELECT_ALL_RTC_RESOURCE_INDX_AND_NAMES);
            preparedStat.setInt(1, TopazEngineUtils.getCurrentTasVersion());
            ResultSet resultSet = preparedStat.executeQuery();
            long resourceIndex = 0;
            String resourceID = null;
            String resourceName = null;
            MetadataResourceTypeData rtd = null;
            Map id2Rtd = new HashMap();
            while (resultSet.next())
            {
                resourceIndex = resultSet.getLong(1);
                resourceID = resultSet.getString(2);
                resourceName = resultSet.getString(3);
                rtd = new MetadataResourceTypeData(resourceIndex, resourceID);
                resourceTypesCache.put(resourceName, rtd);
                id2Rtd.put(resourceID, rtd);
            }
            int lastDotIndex = 0;
            Collection values = resourceTypesCache.values();
            Iterator iter = values.iterator();
            String id = null;
            String cutId = null;
            MetadataResourceTypeData parentRtd = null;
            // link each resource type to the one whose ID is its dotted prefix
            while (iter.hasNext())
            {
                rtd = (MetadataResourceTypeData) iter.next();
                // Skips types that already have a parent.
                if (rtd.getParent() != null)
                {
                    continue;
                }
                id = rtd.getID();
                // Drops the trailing character, then keeps everything up to and including the last
                // remaining dot. For ID "a.b.c.", cutId becomes "a.b.c", the last dot is at 3, and
                // the parent key is "a.b.". For "a.", cutId "a" has no dot, so the type stays
                // top-level.
                cutId = id.substring(0, id.length() - 1);
                lastDotIndex = cutId.lastIndexOf(DOT);
                // The test is > 0, so a dot at position 0 does not count as a parent boundary.
                if (lastDotIndex > 0)
                {
                    cutId = cutId.substring(0, lastDotIndex + 1);
                    parentRtd =
                            (MetadataResourceTypeData) id2Rtd.get(cutId);
                    if (parentRtd != null)
                    {
                        rtd.setParent(parentRtd);
                    }
                }
            }
            // With zero rows the flag stays false, so every later getResourceTypeIndex runs the
            // query again.
            if (resourceTypesCache.size() == 0)
            {
                m_log.warn("No resource types were found. If this does not " +
                        "vanish it means MercuryAM cannot provide authorization services. " +
                        "If so, please restart MercuryAM service.");
            } else
            {
                if (m_log.isDebugEnabled())
                {
                    m_log.debug("Resource types cache was successfully initialized " +
                            "with " + resourceTypesCache.size() + " resource types.");
                }
                resourceTypesCacheInitialized = true;
            }
        } catch (SQLException e)
        {
            m_log.error("SQLException thrown when trying to find resource types. If " +
                    "this does not vanish it means MercuryAM cannot provide " +
                    "authorization services. If so, please restart MercuryAM service.",
                    e);
        } finally
        {
            DbHelper.close(preparedStat);
        }
    }

    /**
     * Loads the resource tree types of every known authorization context into the cache.
     * @throws TopazEngineException : Thrown on error.
     */
    public void initResourceTreeTypesCache() throws TopazEngineException
    {
        // Builds one ResourceTree per context from the engine's context map. Contexts whose class
        // cannot be loaded are skipped.
        if (resourceTreeTypesCacheInitialized)
        {
            return;
        }

        // Get the current map of authorization contexts
        Map authorizationContextMap = m_metadataEngineRDBMS.getAuthorizationContextMap();
        Collection contexts = authorizationContextMap.keySet();
        if(null == contexts)
        {
            return;
        }

        // Loop through the set of authorization contexts and create
        // resource tree structure
        Iterator iterator = contexts.iterator();
        String ctxName = null;
        while (iterator.hasNext())
        {
            ctxName = (String) iterator.next();
            if (m_log.isDebugEnabled())
            {
                m_log.debug("creating Resource Tree Types for context: " + ctxName);
            }
            // The stored path is used as a class name and instantiated through its no-argument
            // constructor.
            String path = ((TasContext) authorizationContextMap.get(ctxName)).getPath();
            AuthorizationContext auth;
            try
            {
                auth = (AuthorizationContext) Class.forName(path).newInstance();
            } catch (Throwable e)
            {
                m_log.debug("Error in context fetching Failedt to get Authorization Context " +
                        path + ":" + ctxName, e);
                continue;
            }
            ResourceTree tree = m_metadataEngineRDBMS.getResourceTreeTypes(auth);
            resourceTreeTypesCache.put(ctxName, tree);
        }//end-while

        // Set even when some contexts were skipped, so those are not retried until
        // dropMetaDataCache.
        resourceTreeTypesCacheInitialized = true;

    }

    /**
     * Stores the type with no parent link and replaces any entry of the same name.
     */
    public void addResource(String resourceName, long resourceIndex, String resourceID)
    {
        MetadataResourceTypeData rtd =
                new MetadataResourceTypeData(resourceIndex, resourceID);
        resourceTypesCache.put(resourceName, rtd);
    }

    /**
     * Same overwrite rule as setOperationIndex: a repeated resource and operation pair replaces
     * the index.
     */
    public void addOperation(String resourceName, String operationName, long operationIndex)
    {
        setOperationIndex(resourceName, operationName, operationIndex);
    }
}
