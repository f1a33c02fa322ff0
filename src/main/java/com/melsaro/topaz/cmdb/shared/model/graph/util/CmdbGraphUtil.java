/*
 * Static helpers that copy the objects or links of a CmdbGraph into standalone collections, either
 * as the same instances or re-created through a DataFactory. The re-creating variants share a map
 * from each source object's id string to the id of its new copy. extractCmdbObjects fills that map
 * and rewrites root_container references through it, and extractCmdbLinks reads it to re-point
 * link ends, so the object variant must run first with the same map. A null graph or object
 * collection raises IllegalArgumentException, and a graph with no objects or links yields an empty
 * collection.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.util;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.EmptyCmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Map;

public class CmdbGraphUtil {
    /**
     * Private so that this class, which has only static methods, cannot be instantiated.
     */
    private CmdbGraphUtil() {
    }

    /**
     * Collects the id of each object in iteration order; a null argument is rejected before any
     * work starts.
     */
    public static CmdbObjectIds extractCmdbObjectIds(CmdbObjects cmdbObjects) {
        validateObjects(cmdbObjects);
        CmdbObjectIds objIds = CmdbObjectIdsFactory.create();
        ReadOnlyIterator objectsIterator = cmdbObjects.getObjectsIterator();
        while (objectsIterator.hasNext()) {
            CmdbObject cmdbObject = (CmdbObject) objectsIterator.next();
            objIds.add(cmdbObject.getID());
        }
        return objIds;
    }

    /**
     * Puts the graph's own object instances into a new collection rather than copies of them.
     */
    public static CmdbObjects extractCmdbObjects(CmdbGraph cmdbGraph) {
        validateGraph(cmdbGraph);
        if (!cmdbGraph.hasObjects()) {
            return EmptyCmdbObjects.getInstance();
        }
        
        CmdbObjects cmdbObjects = CmdbObjectFactory.createObjects();
        ReadOnlyIterator objectsIterator = cmdbGraph.getObjectsIterator();
        while (objectsIterator.hasNext()) {
            CmdbObject cmdbObject = (CmdbObject) objectsIterator.next();
            cmdbObjects.add(cmdbObject);
        }
        return cmdbObjects;
    }

    /**
     * Works in two passes. The first pass creates a new object for each source object with copied
     * properties and records the source id against the new id. Objects carrying root_container are
     * held back, since the object their value names may not be mapped yet. The second pass
     * rewrites each held-back root_container to the mapped new id and restores the object under
     * the id it got in the first pass, so objects without root_container come first in the result.
     */
    public static CmdbObjects extractCmdbObjects(CmdbGraph cmdbGraph, DataFactory dataFactory, Map fictiveId2RealIdMap) {
        validateGraph(cmdbGraph);
        if (!cmdbGraph.hasObjects()) {
            return EmptyCmdbObjects.getInstance();
        }

        CmdbObjects cmdbObjectsWithRootContainer = CmdbObjectFactory.createObjects();
        CmdbObjects cmdbObjects = CmdbObjectFactory.createObjects();
        ReadOnlyIterator objectsIterator = cmdbGraph.getObjectsIterator();
        while (objectsIterator.hasNext()) {
            CmdbObject cmdbObject = (CmdbObject) objectsIterator.next();
            CmdbProperties cmdbProperties = getProperties(cmdbObject);
            CmdbObject cmdbObjectWithId = dataFactory.createObject(cmdbObject.getType(), cmdbProperties);
            if (cmdbProperties.contains("root_container")) {
                cmdbObjectsWithRootContainer.add(cmdbObjectWithId);
            }
            else {
                cmdbObjects.add(cmdbObjectWithId);
            }
            // A source object without an id gets no map entry, so no link end or root_container
            // value can be resolved to it.
            if (cmdbObject.getID() != null) {
                fictiveId2RealIdMap.put(cmdbObject.getID().toString(), cmdbObjectWithId.getID());
             }
        }

        // translate root_container values to real object ids and restore those objects
        ReadOnlyIterator objectsIter = cmdbObjectsWithRootContainer.getObjectsIterator();
        while (objectsIter.hasNext()) {
            CmdbObject cmdbObjectWithRootContainer = (CmdbObject) objectsIter.next();
            CmdbProperties properties = CmdbPropertyFactory.createProperties();

            ReadOnlyIterator propertiesIter = cmdbObjectWithRootContainer.getPropertiesIterator();
            while (propertiesIter.hasNext()) {
                CmdbProperty property = (CmdbProperty) propertiesIter.next();
                if (!property.getKey().equals("root_container")) {
                    properties.add(property);
                    continue;
                }

                // Parsing and re-printing the stored value gives the same string form as the keys
                // added from getID().toString(). For example, a value naming source object B finds
                // B's new id if B was seen in the first pass.
                CmdbObjectID rootContainerValueTranslated2CmdbId = CmdbObjectID.Factory.createObjectID((String) property.getValue());
                CmdbObjectID value = (CmdbObjectID) fictiveId2RealIdMap.get(rootContainerValueTranslated2CmdbId.toString());
                // A root_container value that names an object outside this graph aborts the whole
                // extraction.
                if (value == null) {
                    throw new IllegalStateException(new StringBuffer().append("container id ").append(property.getValue()).append(
                            " doesn't appear in any of the object ids").toString());
                }
                CmdbProperty rootContainerProperty = CmdbPropertyFactory.createProperty("root_container", value.toString());
                properties.add(rootContainerProperty);

            }
            // Restoring keeps the id and type assigned in the first pass, so map entries that
            // point to this object stay valid.
            CmdbObject cmdbObject = dataFactory.restoreObject(cmdbObjectWithRootContainer.getID(), cmdbObjectWithRootContainer.getType(), properties);
            cmdbObjects.add(cmdbObject);
        }

        return cmdbObjects;
    }

    /**
     * Builds a new properties collection holding each property of the given object or link, which
     * callers can then inspect and pass to the DataFactory.
     */
    public static CmdbProperties getProperties(CmdbData cmdbData) {
        CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();
        ReadOnlyIterator iterProperties = cmdbData.getPropertiesIterator();
        while (iterProperties.hasNext()) {
            CmdbProperty cmdbProperty = (CmdbProperty) iterProperties.next();
            cmdbProperties.add(cmdbProperty);
        }
        return cmdbProperties;
    }

    /**
     * Works like the object variant but for links; a graph without links yields an empty links
     * collection from CmdbLinkFactory.
     */
    public static CmdbLinks extractCmdbLinks(CmdbGraph cmdbGraph) {
        validateGraph(cmdbGraph);
        if (!cmdbGraph.hasLinks()) {
            return CmdbLinkFactory.createEmptyLinks();
        }

        CmdbLinks cmdbLinks = CmdbLinkFactory.createLinks();
        ReadOnlyIterator linksIterator = cmdbGraph.getLinksIterator();
        while (linksIterator.hasNext()) {
            CmdbLink cmdbLink = (CmdbLink) linksIterator.next();
            cmdbLinks.add(cmdbLink);
        }
        return cmdbLinks;
    }

    public static CmdbLinks extractCmdbLinks(CmdbGraph cmdbGraph, DataFactory dataFactory, Map fictiveId2RealIdMap) {
        validateGraph(cmdbGraph);
        if (!cmdbGraph.hasLinks()) {
            return CmdbLinkFactory.createEmptyLinks();
        }

        CmdbLinks cmdbLinks = CmdbLinkFactory.createLinks();
        ReadOnlyIterator linksIterator = cmdbGraph.getLinksIterator();
        while (linksIterator.hasNext()) {
            CmdbLink cmdbLink = (CmdbLink) linksIterator.next();
            CmdbProperties cmdbProperties = getProperties(cmdbLink);
            // Ends are looked up by their source id string, so extractCmdbObjects must already
            // have filled the map; an end missing from the map yields null here.
            CmdbObjectID end1 = (CmdbObjectID) fictiveId2RealIdMap.get(cmdbLink.getEnd1().toString());
            CmdbObjectID end2 = (CmdbObjectID) fictiveId2RealIdMap.get(cmdbLink.getEnd2().toString());
            CmdbLink cmdbLinkWithId = dataFactory.createLink(cmdbLink.getType(), end1, end2, cmdbProperties);
            cmdbLinks.add(cmdbLinkWithId);
        }
        return cmdbLinks;
    }

    private static void validateGraph(CmdbGraph cmdbGraph) {
        if (cmdbGraph == null) {
            throw new IllegalArgumentException("cmdb graph is null !!!");
        }
    }

    private static void validateObjects(CmdbObjects cmdbObjects) {
        if (cmdbObjects == null) {
            throw new IllegalArgumentException("cmdb objects is null !!!");
        }
    }

}
