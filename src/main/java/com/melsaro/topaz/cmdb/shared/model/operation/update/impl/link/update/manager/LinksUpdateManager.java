/*
 * Filters a batch of incoming link updates down to the ones that actually change stored data.
 * Incoming links are grouped by link type, and each group gets a layout holding the union of its
 * property keys. The layout is then widened for attribute calculation, the group's stored copies
 * are fetched with it, and each incoming link is compared property by property with its stored
 * copy. Only differing, non-calculated properties are kept, on a new link built from the stored
 * ID, ends and type. Calculated attributes are recomputed and added when the calculation component
 * requires it. The grouping map is built, enriched and consumed within a single getLinksForUpdate
 * call.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.manager;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByIDs;
import com.melsaro.topaz.cmdb.shared.base.ModelException;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractModelDataUpdateManager;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LinksUpdateManager extends AbstractModelDataUpdateManager {

    /**
     * Links handed in for update. When this is null no groups are built, so getLinksForUpdate
     * returns an empty collection.
     */
    private CmdbLinks _cmdbLinks;

    public LinksUpdateManager(ModelUpdateManager modelUpdateManager, CmdbLinks linksToUpdate) {
        super(modelUpdateManager);
        setCmdbLinks(linksToUpdate);
    }

    /**
     * Returns the links that should be updated.
     * The method pulls the links by the "Layout" of the updated attributes and
     * compares the property values from the return from DB to the property values that should be updated.
     * At the end the method returns only the links that are actually changes.
     * @return CmdbLinks - the links that should be updated.
     * @throws ModelException
     */
    public CmdbLinks getLinksForUpdate() {
        // Keys are link type names and values are LinksDBInfo entries holding that type's links
        // and fetch layout. The three steps must run in this order, because the layout is complete
        // only after grouping and enrichment, and the fetch in the last step reads it.
        Map linksToAccesDB = new HashMap();
        addLinksToMap(linksToAccesDB);
        enrichLayoutForAttributeCalculations(linksToAccesDB);
        CmdbLinks linksThatAreChanged = getLinksWithoutFalseUpdates(linksToAccesDB);
        return linksThatAreChanged;
    }

    private void enrichLayoutForAttributeCalculations(Map linksToAccesDB) {
        Iterator keyItr = linksToAccesDB.keySet().iterator();
        while (keyItr.hasNext()) {
            String className = (String) keyItr.next();
            LinksDBInfo linksDBInfo = (LinksDBInfo) linksToAccesDB.get(className);
            // Adds to each type's layout the keys that attribute calculation needs, so the stored
            // copies fetched later carry the inputs for recomputing calculated attributes.
            getCalculateAttribute().enrichLayoutForClass(className, linksDBInfo.getLayout());
        }
    }

    /**
     * Runs one fetch per link type, using that type's layout, and collects the changed links of
     * all types into a single result.
     */
    private CmdbLinks getLinksWithoutFalseUpdates(Map linksToAccesDB) {
        CmdbLinks linksThatAreChanged = CmdbLinkFactory.createLinks();
        Set keys = linksToAccesDB.keySet();
        Iterator keysItr = keys.iterator();
        while (keysItr.hasNext()) {
            String key = (String) keysItr.next();
            LinksDBInfo linksDBInfo = (LinksDBInfo) linksToAccesDB.get(key);
            CmdbLinks linksToUpdate = linksDBInfo.getLinks();
            CmdbLinks linksFromDB = bringLinksFromDB(linksToUpdate, linksDBInfo.getLayout());
            Map linksFromDBMap = buildMap(linksFromDB);
            addLinksThatWereChanged(linksThatAreChanged, linksToUpdate, linksFromDBMap);
        }
        return linksThatAreChanged;
    }

    /**
     * Indexes links by ID for lookup against the incoming links. For null or empty input the
     * shared immutable empty map is returned, so every lookup in it yields null.
     */
    private Map buildMap(CmdbLinks links) {
        if (links != null && links.size() != 0) {
            Map linksMap = new HashMap(links.size());
            ReadOnlyIterator itr = links.getLinksIterator();
            while (itr.hasNext()) {
                CmdbLink link = (CmdbLink) itr.next();
                linksMap.put(link.getID(), link);
            }
            return linksMap;
        } else {
            return Collections.EMPTY_MAP;
        }
    }

    // Adds to linksThatAreChanged each linkToUpdate whose properties differ from its copy in linksFromDB;
    // a link that is missing from linksFromDB is an error.
    private void addLinksThatWereChanged(CmdbLinks linksThatAreChanged, CmdbLinks linksToUpdate, Map linksFromDB) {
        if (linksFromDB != null) {
            ReadOnlyIterator itr = linksToUpdate.getLinksIterator();
            while (itr.hasNext()) {
                CmdbLink linkToUpdate = (CmdbLink) itr.next();
                CmdbLink linkFromDB = (CmdbLink) linksFromDB.get(linkToUpdate.getID());
                if (linkFromDB == null) {
                    // The exception propagates out of getLinksForUpdate, so links already
                    // collected for earlier entries in the batch are not returned.
                    throw new ModelException("trying to remove false updates, there is no link in data base with id " + linkToUpdate.getID());
                } else {
                    CmdbLink changedLink = buildChangedLink(linkToUpdate, linkFromDB);
                    if (changedLink != null) {
                        linksThatAreChanged.add(changedLink);
                    }
                }
            }
        }
    }

    /**
     * This method is used for attribute calculation
     * The link1 is the link that fetched from the data base.
     * The link2 is the link that being updated now...
     * At the end we create a new link merged of the two links - first we take the properties from link1
     * and then the properties of link2.
     */
    private CmdbLink merge1To2(CmdbLink link1, CmdbLink link2) {
        CmdbProperties mergedProperties = mergePropsToLink(link1.getPropertiesIterator(), link2.getPropertiesIterator());
        CmdbLink mergedLink = CmdbLinkFactory.createLink(link1.getID(), link1.getEnd1(), link1.getEnd2(), link1.getType(), mergedProperties);
        return mergedLink;
    }

    /**
     * Adds every property of the first iterator and then every property of the second into a
     * freshly created properties collection.
     */
    private CmdbProperties mergePropsToLink(ReadOnlyIterator propsItr1, ReadOnlyIterator propsItr2) {
        CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();
        while (propsItr1.hasNext()) {
            CmdbProperty cmdbProperety = (CmdbProperty) propsItr1.next();
            cmdbProperties.add(cmdbProperety);
        }
        while (propsItr2.hasNext()) {
            CmdbProperty cmdbProperety = (CmdbProperty) propsItr2.next();
            cmdbProperties.add(cmdbProperety);
        }
        return cmdbProperties;
    }


    /**
     * Returns a link holding only those properties of linkToUpdate whose values differ from the
     * stored link and that are not calculated attributes, or null when there are none. Example: an
     * update of a=1,b=2 against a stored a=1,b=3 gives a link with just b=2, carrying the stored
     * ID, ends and type.
     */
    private CmdbLink buildChangedLink(CmdbLink linkToUpdate, CmdbLink linkFromDB) {
        CmdbLink changedLink = null;
        CmdbProperties cmdbProperties = null;
        ReadOnlyIterator itr = linkToUpdate.getPropertiesIterator();
        while (itr.hasNext()) {
            CmdbProperty propToUpdate = (CmdbProperty) itr.next();
            CmdbProperty propFromDB = linkFromDB.getProperty(propToUpdate.getKey());
            if (!arePropertyValuesSame(propToUpdate, propFromDB)) {
                // The class model is consulted only for properties that differ, using the link
                // type as the class name.
                CmdbClass cmdbClass = getModelUpdateManager().getSynchronizedClassModel().getClass(linkToUpdate.getType());
                CmdbAttribute cmdbAttribute = cmdbClass.getAttributeByName(propToUpdate.getKey());
                //We will not update Calculated Attribute.
                if (!cmdbAttribute.hasQualifier(CmdbAttributeQualifierDefs.CALCULATED_ATTRIBUTE.getName())) {
                    if (cmdbProperties == null) {
                        cmdbProperties = CmdbPropertyFactory.createProperties();
                    }
                    cmdbProperties.add(propToUpdate);
                }
            }
        }
        if (cmdbProperties != null) {
            changedLink = CmdbLinkFactory.createLink(linkFromDB.getID(), linkFromDB.getEnd1(), linkFromDB.getEnd2(), linkFromDB.getType(), cmdbProperties);

            // When recalculation is required, the calculation sees the stored link merged with the
            // update, so it has both the unchanged and the new inputs. The calculated properties
            // are added first and the changed properties after them.
            if (getCalculateAttribute().isCalculateRequired(changedLink)) {
                CmdbLink linkForAttributeCalculation = merge1To2(linkFromDB, linkToUpdate);
                CmdbProperties propsWithCalculatedAttributes = getCalculateAttribute().calculateAttributesOnUpdate(linkForAttributeCalculation);
                CmdbProperties mergedProperties = mergePropsToLink(propsWithCalculatedAttributes.getPropertiesIterator(), changedLink.getPropertiesIterator());
                //now we will insert a change link with properties that should be changed (and includes the computed attributes)
                changedLink = CmdbLinkFactory.createLink(changedLink.getID(), changedLink.getEnd1(), changedLink.getEnd2(), changedLink.getType(), mergedProperties);
            }
        }
        return changedLink;
    }

    /**
     * End objects are resolved first because the DAO reads links given as ModelLinks. The stored
     * links are then read with the given layout.
     */
    private CmdbLinks bringLinksFromDB(CmdbLinks links, ElementSimpleLayout elementSimpleLayout) {
        ModelLinks modelLinks = convertLinksToModelLinks(links);
        return getModelUpdateManager().getDataModelDAO().getLinksLayout(modelLinks, elementSimpleLayout);
    }

    /**
     * Gathers the end IDs of all links into one set so that a single topology query resolves them,
     * then builds one ModelLink per link from the resolved end objects. The query must be executed
     * before its result objects are read.
     */
    private ModelLinks convertLinksToModelLinks(CmdbLinks links) {
        CmdbObjectIds objectIds = CmdbObjectIdsFactory.create();
        ReadOnlyIterator itr = links.getLinksIterator();
        while (itr.hasNext()) {
            CmdbLink link = (CmdbLink) itr.next();
            objectIds.add(link.getEnd1());
            objectIds.add(link.getEnd2());
        }
        ModelTopologyQueryGetObjectsByIDs getObjectsByIDs = new ModelTopologyQueryGetObjectsByIDs(objectIds);
        getModelUpdateManager().executeOperation(getObjectsByIDs);
        ModelLinks modelLinks = ModelLinkFactory.createLinks();

        ReadOnlyIterator itr1 = links.getLinksIterator();
        while (itr1.hasNext()) {
            CmdbLink link = (CmdbLink) itr1.next();
            ModelLink modelLink = ModelLinkFactory.create(link.getType(), getObjectsByIDs.getResultObjects().get(link.getEnd1()), getObjectsByIDs.getResultObjects().get(link.getEnd2()), link.getID());
            modelLinks.add(modelLink);
        }

        return modelLinks;
    }

    /**
     * Groups links by type and adds each property key to that type's layout, so the layout is the
     * union of keys across the group. Example: two links of one type with keys a,b and b,c give a
     * layout of a,b,c.
     */
    private void addLinksToMap(Map linksToAccesDB) {
        if (getCmdbLinks() != null) {
            ReadOnlyIterator objItr = getCmdbLinks().getLinksIterator();
            while (objItr.hasNext()) {
                CmdbLink link = (CmdbLink) objItr.next();
                LinksDBInfo linksDBInfo = getLinksDBInfo(link.getType(), linksToAccesDB);
                linksDBInfo.getLinks().add(link);
                ReadOnlyIterator propItr = link.getPropertiesIterator();
                while (propItr.hasNext()) {
                    CmdbProperty prop = (CmdbProperty) propItr.next();
                    linksDBInfo.getLayout().addKey(prop.getKey());
                }
            }
        }
    }


    /**
     * Populates a map with DB link info for the specified class
     * @param className - the class of the link to update
     * @param linksToAccesDB - map of other mudels info from DB
     * @return - the initialized info object
     */
    private LinksDBInfo getLinksDBInfo(String className, Map linksToAccesDB) {
        // Creates and registers the entry the first time a class name is seen, so later links of
        // that class share it.
        LinksDBInfo linksDBInfo = (LinksDBInfo) linksToAccesDB.get(className);
        if (linksDBInfo == null) {
            linksDBInfo = LinksDBInfoFactory.create();
            linksToAccesDB.put(className, linksDBInfo);
        }
        return linksDBInfo;
    }


    private CmdbLinks getCmdbLinks() {
        return _cmdbLinks;
    }

    private void setCmdbLinks(CmdbLinks cmdbLinks) {
        this._cmdbLinks = cmdbLinks;
    }

}
