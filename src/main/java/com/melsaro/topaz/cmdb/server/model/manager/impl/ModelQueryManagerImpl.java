/*
 * Answers model queries about objects and links, either by delegating to a data-model DAO or, when
 * the configured DAO type is not "jdbc", by reading an in-memory map keyed by element ID. Each
 * public query checks its arguments first, then calls isDBPersistency to choose a branch; in map
 * mode, matching runs isInPartial on each cached element against the synchronized class model.
 * addCacheEntry and updateCacheEntry fill that map, stamping elements with a "root_id" number
 * drawn from a static counter shared by every instance. Join links are built from ID pairs
 * returned by the DAO: the IDs are resolved to model objects through a topology query, then paired
 * into "join_f" links. The topology calculation methods always throw.
 */
package com.melsaro.topaz.cmdb.server.model.manager.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.EmptyModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByIDs;
import com.melsaro.topaz.cmdb.server.model.util.pair.CmdbObjectIDPair;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.base.ModelException;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Package-private, so instances are only created within this package; the only state per instance
 * is the map and the DAO, while the sequence counter is static.
 */
class ModelQueryManagerImpl extends AbstractSubsystemManager implements ModelQueryManager
{
	/**
	 * Used only for cache misses (debug level) and for UNKNOWEN condition results (error level).
	 */
	private static Log _logger = LogFactory.getEasyLog(ModelQueryManagerImpl.class);

	// counter for the sequence number property added to cached objects and links
	private static int _sequenceNumber = 10000000;
	/**
	 * addCacheEntry stamps data only when it has no property under this key, so a value already
	 * present is kept rather than renumbered.
	 */
	private static String SEQUENCE_NUMBER_KEY = "root_id";

	/**
	 * Read only in branches where isDBPersistency returns true; in map mode the value passed to
	 * the constructor is never used.
	 */
	private CmdbDalDataModelDAO _dataModelDAO = null;

	// for mock only
	private Map _cache;

	public ModelQueryManagerImpl(LocalEnvironment localEnvironment, CmdbDalDataModelDAO dataModelDAO)
	{
		super(localEnvironment);
		// A WeakHashMap drops an entry once its key is no longer strongly referenced elsewhere, so
		// every lookup below treats a missing entry as an element that is simply not there.
		setCache(new WeakHashMap());
		setDataModelDAO(dataModelDAO);
	}

	public void startUp()
	{
		CmdbLogFactory.getCMDBInfoLog().info("ModelQueryManager is started up properly !!!");
	}

	public void shutdown()
	{
		CmdbLogFactory.getCMDBInfoLog().info("ModelQueryManager is shutdown properly !!!");
	}

	/**
	 * No mode check here, so this removes from the map in both modes; Map.remove on an absent key
	 * does nothing.
	 */
	public void removeCacheEntry(Object key)
	{
		if(key == null)
		{
			throw new ModelException("Attempt to remove cache entry with null key");
		}
		getCache().remove(key);
	}

	public void addCacheEntry(Object key, CmdbData cmdbData)
	{
		// In jdbc mode this returns before the null checks, so null arguments are silently ignored
		// there instead of throwing.
		if(isDBPersistency())
		{
			return;
		}
		if (key == null || cmdbData == null)
		{
			throw new ModelException("Attempt to add cache entry with null key and/or value: " +
					"[key=" + key + "]" + " [cmdbData=" + cmdbData + "]");
		}
		if(cmdbData.getProperty(SEQUENCE_NUMBER_KEY) == null)// enforce the sequence number identifier for all the objects and links
		{
			// Data without root_id is rebuilt as a new object or link with the same ID, type (and
			// ends, for links) plus the copied properties; data that is neither a CmdbObject nor a
			// CmdbLink is stored as given, unstamped.
			CmdbProperties cmdbPropertiesWithSequenceNumberProperty = addSequenceNumberProperty(cmdbData);
			if(cmdbData instanceof CmdbObject)
			{
				CmdbObject tmpObject = (CmdbObject)cmdbData;
				cmdbData = CmdbObjectFactory.createObject(tmpObject.getID(), tmpObject.getType(), cmdbPropertiesWithSequenceNumberProperty);
			}
			else if(cmdbData instanceof CmdbLink)
			{
				CmdbLink tmpLink = (CmdbLink)cmdbData;
				cmdbData = CmdbLinkFactory.createLink(tmpLink.getID(),tmpLink.getEnd1(),tmpLink.getEnd2(), tmpLink.getType(), cmdbPropertiesWithSequenceNumberProperty);
			}
		}
		getCache().put(key, cmdbData);
	}

	/**
	 * Copies every property into a fresh collection and appends root_id with the next counter
	 * value. The counter starts at 10000000 and is incremented before use, so the first stamped
	 * element gets 10000001 and the second gets 10000002.
	 */
	private CmdbProperties addSequenceNumberProperty(CmdbData cmdbData)
	{
		CmdbProperties newProperties = CmdbPropertyFactory.createProperties();

		ReadOnlyIterator iter = cmdbData.getPropertiesIterator();
		while(iter.hasNext())
		{
			CmdbProperty tmpProp = (CmdbProperty)iter.next();
			newProperties.add(tmpProp);
		}
		++_sequenceNumber;
		newProperties.add(CmdbPropertyFactory.createProperty(SEQUENCE_NUMBER_KEY, new Integer(_sequenceNumber)));
		return (newProperties);
	}

	public void updateCacheEntry(Object key, CmdbData updatedData)
	{
		if (key == null || updatedData == null)
		{
			throw new ModelException("Attempt to update cache entry with null key and/or value: " +
					"[key=" + key + "]" + " [updatedData=" + updatedData + "]");
		}
		// When the key is absent, the updated data goes to addCacheEntry unchanged and is stamped
		// there if it has no root_id.
		CmdbData tmp = updatedData;
		// get old data and merge it into the new object or link:
		if(getCache().containsKey(key))
		{
			// The old entry supplies the identity of the rebuilt element: its ID, type and link
			// ends are kept, and only the properties come from the merge. addCacheEntry then sees
			// the inherited root_id and does not renumber.
			CmdbData oldData = (CmdbData)getCache().remove(key);
			CmdbProperties newProperties = mergeProperties(oldData, updatedData);

			if (oldData instanceof CmdbObject)
			{
				CmdbObject tmpOldObj = (CmdbObject) oldData;
				tmp = CmdbObjectFactory.createObject(tmpOldObj.getID(), tmpOldObj.getType(), newProperties);
			}
			else if (oldData instanceof CmdbLink)
			{
				CmdbLink tmpOldLnk = (CmdbLink) oldData;
				tmp = CmdbLinkFactory.createLink(tmpOldLnk.getID(), tmpOldLnk.getEnd1(), tmpOldLnk.getEnd2(), tmpOldLnk.getType(), newProperties);
			}
		}
		addCacheEntry(key, tmp);
	}

	/**
	 * New properties are added first, then any old property whose key the new data lacks, so new
	 * values win. Example: old {name=a, root_id=10000001} and new {name=b} give {name=b,
	 * root_id=10000001}, keeping the original sequence number. The result is null rather than
	 * empty when neither side has properties.
	 */
	private CmdbProperties mergeProperties(CmdbData oldData, CmdbData newData)
	{
		CmdbProperties newProperties = CmdbPropertyFactory.createProperties();

		ReadOnlyIterator iterNewProps = newData.getPropertiesIterator();
		while(iterNewProps.hasNext())
		{
			CmdbProperty tmpProp = (CmdbProperty)iterNewProps.next();
			newProperties.add(tmpProp);
		}
		ReadOnlyIterator iterOldProps = oldData.getPropertiesIterator();
		while(iterOldProps.hasNext())
		{
			CmdbProperty oldProp = (CmdbProperty)iterOldProps.next();
			if(!newProperties.contains(oldProp.getKey()))
			{
				newProperties.add(oldProp);
			}
		}
		return (newProperties.size()>0) ? newProperties:null;
	}

	/**
	 * Counting is delegated to the DAO; in map mode this always throws after the name check.
	 */
	public int countClassInstances(String fullQualifedClassName)
	{
		if(fullQualifedClassName == null || fullQualifedClassName.equals(""))
		{
			throw new IllegalArgumentException("Class name was null or empty");
		}
		if(isDBPersistency())
		{
			int count = getDataModelDAO().countClassInstances(fullQualifedClassName);
			return count;
		}

		throw new UnsupportedOperationException("This operation is not supported in mock.");
	}

	/**
	 * In jdbc mode the DAO applies the layout. In map mode elementLayout is ignored: the full
	 * cached CmdbObject is returned for each ID found, and IDs missing from the map are skipped,
	 * so the result can be smaller than the input.
	 */
	public CmdbObjects getObjectsLayout(ModelObjects modelObjects, ElementSimpleLayout elementLayout)
	{
		if(modelObjects == null)
		{
			throw new ModelException("Can't retrieve objects layout: got null objects");
		}
		if(isDBPersistency())
		{
			CmdbObjects cmdbObjects = getDataModelDAO().getObjectsLayout(modelObjects, elementLayout);
			return cmdbObjects;
		}
		CmdbObjects cmdbObjects = CmdbObjectFactory.createObjects();

		for(ReadOnlyIterator processedIter = modelObjects.getObjectsIterator();
				processedIter.hasNext();)
		{
			ModelObject obj = (ModelObject)processedIter.next();
			CmdbObject tmp = (CmdbObject)getCache().get(obj.getID());
			if (tmp != null)
			cmdbObjects.add(tmp);
		}
		return cmdbObjects;
	}

	/**
	 * Same two branches as getObjectsLayout, but for links: the layout is ignored in map mode and
	 * uncached links are skipped.
	 */
	public CmdbLinks getLinksLayout(ModelLinks modelLinks, ElementSimpleLayout elementLayout)
	{
		if(modelLinks == null)
		{
			throw new ModelException("Can't retrieve links layout: got null links");
		}
		if(isDBPersistency())
		{
			CmdbLinks cmdbLinks = getDataModelDAO().getLinksLayout(modelLinks, elementLayout);
			return cmdbLinks;
		}
		CmdbLinks cmdbLinks = CmdbLinkFactory.createLinks();

		for(ReadOnlyIterator processedIter = modelLinks.getLinksIterator();
				processedIter.hasNext();)
		{
			ModelLink lnk = (ModelLink)processedIter.next();
			CmdbLink tmp = (CmdbLink)getCache().get(lnk.getID());
			if (tmp != null)
				cmdbLinks.add(tmp);
		}
		return cmdbLinks;
	}

	protected boolean isDBPersistency()
	{
		// The setting is read on every call, with "mock" as the default. The comparison is exact
		// and case-sensitive, so "jdbc" selects the database while "JDBC", or any other value,
		// selects the map.
		String dbType = getLocalSettings().getString("dal.datamodel.dao.type", "mock");

		return (dbType.equals("jdbc")) ? true : false;
	}

	/**
	 * Always throws, whatever the condition.
	 */
	public ModelObjects getObjects(ElementCondition elementCondition)
	{
		throw new UnsupportedOperationException(
				"Query manager has no access to the model topology traverser so it can't " +
						"return ModelObjects. Try using getObjectIDs.");
	}


	/**
	 * Both a class condition and a non-empty properties condition are required. Unlike
	 * getObjects(condition, processedObjects), the map branch here scans every cached element
	 * rather than a given set.
	 */
	public CmdbObjectIds getObjectIDs(ElementCondition elementCondition)
	{
		if(elementCondition == null || elementCondition.getClassCondition() == null)
		{
			throw new ModelException("Can't retrieve objects: got null condition or null class condition: " +
					"[condition=" + elementCondition + "]");
		}

		if(!hasPropertiesCondition(elementCondition))
		{
			throw new IllegalArgumentException("Condition not contain properties condition and should not reach here.");
		}

		if(isDBPersistency())
		{
			CmdbObjectIds cmdbObjectIds = getDataModelDAO().getObjectsIDs(elementCondition);

			return cmdbObjectIds;
		}
		return getObjectsFromCache(elementCondition);

	}

	/**
	 * Every map key is cast to CmdbObjectID, so all keys must be of that type when this runs.
	 * Entries whose value is not a CmdbObject, such as links, are skipped without being evaluated.
	 */
	private CmdbObjectIds getObjectsFromCache(ElementCondition elementCondition)
	{
		CmdbObjectIds cmdbObjectIds = CmdbObjectIdsFactory.create();
		Iterator iter = getCache().keySet().iterator();
		while (iter.hasNext())
		{
			CmdbObjectID objectID = (CmdbObjectID) iter.next();
			Object constraintObj = getCache().get(objectID);

			if (constraintObj instanceof CmdbObject)
			{
				CmdbObject cmdbObject = (CmdbObject) getCache().get(objectID);

				if(cmdbObject == null)
				{
					_logger.error("[object=" + objectID + "] doesn't exist in cache");
				}
				else
				{
					switch (elementCondition.isInPartial(cmdbObject, getSynchronizedClassModel()))
					{
						// Result IN means the condition matched; result UNKNOWEN is treated as no match
						// after logging; any other value is a silent no match.
						case ElementCondition.IN:
							cmdbObjectIds.add(objectID);
							break;
						case ElementCondition.UNKNOWEN:
							_logger.error("potential BUG: Got UNKNOWEN result from condition.isInPartial(): [condition: " + elementCondition + "], " +
									"[object: " + cmdbObject + "], " +
									"Error handling: consider this condition as not successful");
							break;
						default:
							break;
					}
				}
			}
		}
		return cmdbObjectIds;
	}

	/**
	 * A properties condition with zero elements counts as no properties condition.
	 */
	private boolean hasPropertiesCondition(ElementCondition elementCondition)
	{
		ElementPropertiesCondition elementPropertiesCondition = elementCondition.getPropertiesCondition();
		return (elementPropertiesCondition != null && elementPropertiesCondition.getNumberOfElements() > 0);
	}

	public ModelObjects getObjects(ElementCondition elementCondition, ModelObjects processedObjects)
	{
		if(elementCondition == null || elementCondition.getClassCondition() == null || processedObjects == null)
		{
			throw new ModelException("Can't retrieve objects: got null condition and/or objects: " +
					"[condition=" + elementCondition + "] " +
					"[objects=" + processedObjects + "]");


		}

		// An empty input is returned as the same instance, before the properties check, so empty
		// input never throws here even without a properties condition.
		if(processedObjects.size() == 0)
		{
			return processedObjects;
		}

		if(!hasPropertiesCondition(elementCondition))
		{
			throw new UnsupportedOperationException(
					"The model query manager doesn't support conditions without properties condition.");
		}

		if(isDBPersistency())
		{


			// The DAO returns only the matching IDs, and filterModelObjects maps them back to the
			// caller's ModelObject instances.
			CmdbObjectIds cmdbObjectIds =  getDataModelDAO().getObjectsIDs(elementCondition, processedObjects);

			return filterModelObjects(cmdbObjectIds, processedObjects);

		}

		ModelObjects returnedObjects = ModelObjectFactory.create();
		for(ReadOnlyIterator processedIter = processedObjects.getObjectsIterator();
				processedIter.hasNext();)
		{
			ModelObject mo = (ModelObject)processedIter.next();
			// Objects missing from the map are dropped with a debug log. On IN, the original
			// ModelObject is kept, not the cached CmdbObject.
			CmdbObject cmdbObject = (CmdbObject)getCache().get(mo.getID());


			if(cmdbObject == null) // if cmdb object is null - the relevant CMDB object doesn't exist in cache
			{
				if(_logger.isDebugEnabled())
				{
					_logger.debug("[object=" + mo + "] doesn't exist in cache");
				}
			}
			else
			{	//check not just by class but by properties also
				switch (elementCondition.isInPartial(cmdbObject, getSynchronizedClassModel()))
				{
					case ElementCondition.IN:
						returnedObjects.add(mo);
						break;
					case ElementCondition.UNKNOWEN:
						_logger.error("potential BUG: Got UNKNOWEN result from condition.isInPartial(): [condition: " + elementCondition + "], " +
								"[object: " + cmdbObject + "], " +
								"Error handling: consider this condition as not successful");
						break;
					default:
						break;
				}
			}
		}
		return returnedObjects;
	}

	/**
	 * A null ID set yields an empty result. Otherwise the result follows the DAO's ID order, and
	 * each ID is looked up in the processed set passed in.
	 */
	private ModelObjects filterModelObjects(CmdbObjectIds cmdbObjectIds, ModelObjects processedObjects)
	{
		ModelObjects returnedObjects = ModelObjectFactory.create();
		if (cmdbObjectIds != null)
		{
			ReadOnlyIterator objectIDsIter = cmdbObjectIds.getIdsIterator();

			while(objectIDsIter.hasNext())
			{
				CmdbObjectID objectID = (CmdbObjectID)objectIDsIter.next();
				returnedObjects.add(processedObjects.get(objectID));
			}
		}
		return returnedObjects;
	}

	public ModelLinks getLinks(ElementCondition elementCondition, ModelLinks processedLinks)
	{
		if (elementCondition == null || elementCondition.getClassCondition() == null || processedLinks == null)
		{
			throw new ModelException("Can't retrieve links: got null condition and/or links: " +
					"[condition=" + elementCondition + "] " +
					"[links=" + processedLinks + "]");
		}

		if(processedLinks.size() == 0)
		{
			return processedLinks;
		}

		// Unlike getObjects, a missing properties condition is not an error here: every processed
		// link passes unchanged.
		if(!hasPropertiesCondition(elementCondition))
		{
			return processedLinks;
		}
		if(isDBPersistency())
		{
			ModelLinks modelLinks = getDataModelDAO().getLinks(elementCondition, processedLinks);
			return modelLinks;
		}
		// The map branch mirrors getObjects: uncached links are dropped, and IN keeps the original
		// ModelLink.
		ModelLinks returnedCMDBLinks = ModelLinkFactory.createLinks();
		for(ReadOnlyIterator processedIter = processedLinks.getLinksIterator();
				processedIter.hasNext();)
		{
			ModelLink lnk = (ModelLink)processedIter.next();
			CmdbLink cmdbLink = (CmdbLink)getCache().get(lnk.getID());
			if(cmdbLink == null) // if cmdb link is null - the relevant CMDB link doesn't exist in cache
			{
				if(_logger.isDebugEnabled())
				{
					_logger.debug("[link=" + lnk + "] doesn't exist in cache");
				}
			}
			else
			{
				switch (elementCondition.isInPartial(cmdbLink, getSynchronizedClassModel()))
				{
					case ElementCondition.IN:
						returnedCMDBLinks.add(lnk);
						break;
					case ElementCondition.UNKNOWEN:
						_logger.error("potential BUG: Got UNKNOWEN result from condition.isInPartial(): [condition: " + elementCondition + "], " +
								"[link: " + cmdbLink + "], " +
								"Error handling: consider this condition as not successful");
						break;
					default:
						break;
				}
			}
		}
		return returnedCMDBLinks;
	}

	public ModelLinks getJoinLinks(ElementCondition srcElementCondition, ElementCondition dstElementCondition, PatternLinkJoinfParameter joinfParameter)
	{
		if(srcElementCondition == null || dstElementCondition == null  || joinfParameter == null)
        {
            throw new ModelException("Can't retrieve join links: got null source element condition and/or destination " +
                    "element condition and/or join_f parameter: " +
                    "[source element condition=" + srcElementCondition + "] " +
                    "[destination element condition=" + dstElementCondition + "] " +
                    "[pettern link join_f parameter=" + joinfParameter + "]");
        }
		// The null check runs first, so in map mode null arguments raise ModelException rather
		// than UnsupportedOperationException.
		if(!isDBPersistency())
		{
			throw new UnsupportedOperationException("getJoinLinks is supported only in database mode (jdbc mode) !!!");
		}

		List objectIDPairs = getDataModelDAO().getJoinObjectIDPairs(srcElementCondition, dstElementCondition, joinfParameter);
		return createJoinFModelLinks(objectIDPairs);
	}

	public ModelLinks getJoinLinks(ElementCondition srcElementCondition, ElementCondition dstElementCondition,
                                   ModelObjects srcObjects, ModelObjects dstObjects, PatternLinkJoinfParameter joinfParameter)
	{
		if(srcElementCondition == null || dstElementCondition == null  || joinfParameter == null || srcObjects == null || dstObjects == null)
        {
            throw new ModelException("Can't retrieve join links: got null source element condition and/or target element condition " +
                    "and/or join_f parameter and/or source objects and/or destination objects: " +
                    "[source element condition=" + srcElementCondition + "] " +
                    "[target element condition=" + dstElementCondition + "] " +
                    "[pettern link join_f parameter=" + joinfParameter + "] " +
                    "[source objects: " + srcObjects + "] [destination objects: " + dstObjects + "]");
        }

		// This short-circuit comes before the mode check, so in map mode an empty source or
		// destination set returns the shared empty instance instead of throwing.
		if(srcObjects.size() == 0 || dstObjects.size() == 0)
        {
			return EmptyModelLinks.getInstance();
        }

		if(!isDBPersistency())
		{
			throw new UnsupportedOperationException("getJoinLinks is supported only in database mode (jdbc mode) !!!");
		}

		List objectIDPairs = getDataModelDAO().getJoinObjectIDPairs(srcElementCondition, dstElementCondition, srcObjects, dstObjects, joinfParameter);
		return createJoinFModelLinks(objectIDPairs);
	}

	/**
	 * Works in three steps: gather both IDs of every pair, resolve them to model objects through a
	 * topology query, then pair those objects into links. A null or empty pair list, or a lookup
	 * that finds no objects, returns the shared empty instance.
	 */
	private ModelLinks createJoinFModelLinks(List objectIDPairs)
	{
		if (objectIDPairs == null || objectIDPairs.size() == 0)
		{
			return EmptyModelLinks.getInstance();
		}
		CmdbObjectIds objectIds = createObjectIdsFromPairs(objectIDPairs);

		ModelObjects resultModelObjects = getModelObjectsByIDs(objectIds);

		if (resultModelObjects.size() == 0)
		{
			return EmptyModelLinks.getInstance();
		}

		return createJoinfModelLinksUsingResultModelObjects(objectIDPairs, resultModelObjects);
	}

	/**
	 * executeOperation, inherited from the base class, runs the query. The result objects are read
	 * only after it returns, because the query holds no result before it has run.
	 */
	private ModelObjects getModelObjectsByIDs(CmdbObjectIds objectIds)
	{
		ModelObjects resultModelObjects;
		if (objectIds == null || objectIds.size() == 0) return ModelObjectFactory.create();
		ModelTopologyQueryGetObjectsByIDs query = new ModelTopologyQueryGetObjectsByIDs(objectIds);
		executeOperation(query);
		resultModelObjects = query.getResultObjects();
		return resultModelObjects;
	}

	/**
	 * One "join_f" link is built per pair, with end 1 from the first ID and end 2 from the second,
	 * both taken from the resolved objects. A pair listed twice yields two links.
	 */
	private ModelLinks createJoinfModelLinksUsingResultModelObjects(List objectIDPairs, ModelObjects resultModelObjects)
	{
		ModelLinks modelLinks = ModelLinkFactory.createLinks();

		Iterator objectIDPairsIter = objectIDPairs.iterator();
		while(objectIDPairsIter.hasNext())
		{
			CmdbObjectIDPair objectIDPair = (CmdbObjectIDPair)objectIDPairsIter.next();

			ModelObject modelObject1 = resultModelObjects.get(objectIDPair.getFirstID());
			ModelObject modelObject2 = resultModelObjects.get(objectIDPair.getSecondID());

			ModelLink modelLink = ModelLinkFactory.create("join_f", modelObject1, modelObject2);
			modelLinks.add(modelLink);
		}

		return modelLinks;
	}

	/**
	 * Both IDs of each pair are added in pair order. Example: pairs (A,B) and (A,C) add A, B, A,
	 * C.
	 */
	private CmdbObjectIds createObjectIdsFromPairs(List objectIDPairs)
	{
		CmdbObjectIds ids = CmdbObjectIdsFactory.create();
		Iterator itr = objectIDPairs.iterator();
		while(itr.hasNext())
		{
			CmdbObjectIDPair idPair = (CmdbObjectIDPair)itr.next();
			ids.add(idPair.getFirstID());
			ids.add(idPair.getSecondID());
		}

		return ids;
	}

	/**
	 * This method and the three below always throw, because topology calculation runs on the model
	 * traverser, not in this query manager.
	 */
	public TqlResult calculateTopology(PatternGraph topologyGraph,
	                                   PatternElementNumber startNodeNumber,
	                                   TqlModifiableResult mainResult)
	{
		throw new UnsupportedOperationException("The query manager can't run topology calculation. It should be run on the model traverser.");
	}

	public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode,
											   ModelObjects srcStartObjects,
	                                           int format)
	{
		throw new UnsupportedOperationException("The query manager can't run topology calculation. It should be run on the model traverser.");
	}

	public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode,
											   ModelObjects srcStartObjects,
	                                           int format,
	                                           TqlResult processedResult)
	{
		throw new UnsupportedOperationException("The query manager can't run topology calculation. It should be run on the model traverser.");
	}

    public TqlResult calculateCompoundLink(PatternNode srcNode,
										   PatternLinkCompound patternLink,
										   PatternNode dstNode,
										   ModelObjects srcObjects,
										   ModelObjects dstObjects)
	{
        throw new UnsupportedOperationException("The query manager can't run topology calculation. It should be run on the model traverser.");
	}


	/**
	 * The map is set once, in the constructor, so every cache method relies on it being non-null
	 * from then on.
	 */
	private Map getCache()
	{
		return _cache;
	}

	private void setCache(Map cache)
	{
		_cache = cache;
	}

	private CmdbDalDataModelDAO getDataModelDAO()
	{
		return _dataModelDAO;
	}

	/**
	 * Stored as given and never replaced after construction; only the jdbc branches read it.
	 */
	private void setDataModelDAO(CmdbDalDataModelDAO dataModelDAO)
	{
		_dataModelDAO = dataModelDAO;
	}

}
