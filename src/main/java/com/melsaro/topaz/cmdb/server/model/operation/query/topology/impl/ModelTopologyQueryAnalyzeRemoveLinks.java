/*
 * Works out what removing a given set of links would delete from the model graph.
 * queryModelTopology sorts the requested links into ones present in the graph and ones that are
 * not. It then picks the objects that the RECURSIVE_DELETE qualifier of a link's class makes
 * depend on that link. Those objects go to a nested ModelTopologyQueryAnalyzeRemoveObjects, whose
 * extra links, objects and id-to-class entries are merged into this instance's results. The set of
 * already-removed ids is filled here and handed to the nested operation, so both skip the same
 * ids. The four results are written to the response under the key constants, and
 * updateQueryWithResponse reads them back under the same keys.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItem;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDefs;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class ModelTopologyQueryAnalyzeRemoveLinks extends AbstractModelTopologyQueryAnalyzeLinks {
    /**
     * Result keys shared by queryModelTopology, which writes them, and updateQueryWithResponse,
     * which reads them; renaming one side alone breaks the round trip.
     */
    public static final String NOT_EXISTING_LINKS_KEY = "NOT_EXISTING_LINKS_KEY";
    public static final String REMOVE_OBJECTS_KEY = "REMOVE_OBJECTS_KEY";
    public static final String REMOVE_LINKS_KEY = "REMOVE_LINKS_KEY";
    public static final String ID_CLASS_MAP_KEY = "ID_CLASS_MAP_KEY";
    /**
     * Allowed values of the DEPEND_END data item, compared ignoring case, so "END1" also matches.
     */
    public static final String END1 = "end1";
    public static final String END2 = "end2";

    private CmdbLinks _analyzeLinks;
    private CmdbLinks _linksForRemove;
    /**
     * Ids of links and objects already counted as removed. It is the caller's set when the
     * two-argument constructor is used, so additions made here are visible to that caller.
     */
    private HashSet _idsAlreadyRemovedSet;
    private CmdbObjects _objectsForRemove;
    private CmdbLinks _notExistingLinks;
    /**
     * Maps link and object vertex ids to their class (type) names; entries added later for the
     * same id overwrite earlier ones.
     */
    private Map _idToClassMap;

    public ModelTopologyQueryAnalyzeRemoveLinks(CmdbLinks analyzeLinks) {
        this.setAnalyzeLinks(analyzeLinks);
        this.setIdsAlreadyRemovedSet(new HashSet());
    }

    /**
     * The delegated constructor first installs a fresh set, which is then replaced by the given
     * one.
     */
    public ModelTopologyQueryAnalyzeRemoveLinks(CmdbLinks analyzeLinks, HashSet idsAlreadyRemovedSet) {
        this(analyzeLinks);
        this.setIdsAlreadyRemovedSet(idsAlreadyRemovedSet);
    }

    public String getOperationName() {
        return "Model Topology Query: Analyze Remove Links";
    }

    /**
     * With an empty input the analysis is skipped and the four fields keep their current values
     * (null on a new instance), and those values are what go into the response.
     */
    public void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response) {
        if (!this.getAnalyzeLinks().isEmpty()) {
            ModelDataSourceTraverser traverser = modelTopologyManager.getModelDataSource().getDataSourceTraverser();
            CmdbLinks existingLinks = CmdbLinkFactory.createLinks();
            CmdbLinks notExistingLinks = CmdbLinkFactory.createLinks();
            // Capacity is twice the input count, but each existing link adds up to three entries
            // (the link and both ends), so the map may still grow.
            Map idToClassMap = new HashMap(this.getAnalyzeLinks().size() * 2);
            ReadOnlyIterator iterator = this.getAnalyzeLinks().getLinksIterator();
            while (iterator.hasNext()) {
                CmdbLink link = (CmdbLink) iterator.next();
                ModelObject end1 = traverser.getObject(link.getEnd1());
                ModelObject end2 = traverser.getObject(link.getEnd2());
                ModelObject checkContainsObj = end1;
                // Containment is checked from the end with fewer neighbors; on a tie end1 is used.
                if (traverser.getNeighborsAmount(end2) < traverser.getNeighborsAmount(end1)) {
                    checkContainsObj = end2;
                }

                // A link counts as existing only if both ends resolve in the graph and the chosen
                // end holds the link; otherwise it is reported back as not existing and nothing
                // else is done with it.
                if ((end1 == null) || (end2 == null) || !containsLink(traverser, checkContainsObj, link)) {
                    notExistingLinks.add(link);
                } else {
                    existingLinks.add(link);
                    addToClassMap(idToClassMap, link);
                    addToClassMap(idToClassMap, end1);
                    addToClassMap(idToClassMap, end2);
                }
            }

            // Runs before fillAllRemovedIds, so the already-removed check inside getRemoveObjects
            // only sees ids from earlier callers, not the links and objects found in this pass.
            final ModelObjects removedObjects = getRemoveObjects(modelTopologyManager, existingLinks, traverser);

            this.setLinksForRemove(existingLinks);

            this.setObjectsForRemove(removedObjects.toCmdbObjects());

            this.setNotExistingLinks(notExistingLinks);

            this.setIdToClassMap(idToClassMap);

            // Must come before analyzeRemoveObjects so the nested operation receives these link
            // and object ids as already removed and does not report them again.
            this.fillAllRemovedIds();

            analyzeRemoveObjects(modelTopologyManager);

        }
        response.addResult(NOT_EXISTING_LINKS_KEY, (Serializable) this.getNotExistingLinks());
        response.addResult(REMOVE_LINKS_KEY, (Serializable) this.getLinksForRemove());
        response.addResult(REMOVE_OBJECTS_KEY, (Serializable) this.getObjectsForRemove());
        response.addResult(ID_CLASS_MAP_KEY, (Serializable) this.getIdToClassMap());
    }

    private void fillAllRemovedIds() {
        if (getLinksForRemove() != null) {
            ReadOnlyIterator iterLinks = this.getLinksForRemove().getLinksIterator();
            while (iterLinks.hasNext()) {
                CmdbLink cmdbLink = (CmdbLink) iterLinks.next();
                this.getIdsAlreadyRemovedSet().add(cmdbLink.getID());
            }
        }

        if (getObjectsForRemove() != null) {
            ReadOnlyIterator iterObjects = this.getObjectsForRemove().getObjectsIterator();
            while (iterObjects.hasNext()) {
                CmdbObject cmdbObject = (CmdbObject) iterObjects.next();
                this.getIdsAlreadyRemovedSet().add(cmdbObject.getID());
            }
        }
    }

    /**
     * Cascades the removal. The ids of the dependent objects found so far go to a nested
     * remove-objects analysis together with the shared removed-id set, and its results are merged
     * into the fields set just before. It needs _objectsForRemove and _linksForRemove to be
     * non-null.
     */
    private void analyzeRemoveObjects(ModelTopologyManager modelTopologyManager) {
        CmdbObjectIds cmdbObjectIds = CmdbObjectIdsFactory.create();
        CmdbObjects cmdbObjects = this.getObjectsForRemove();
        // With no dependent objects the nested operation is not run.
        if (!cmdbObjects.isEmpty()) {
            ReadOnlyIterator iterObjects = cmdbObjects.getObjectsIterator();
            while (iterObjects.hasNext()) {
                CmdbObject cmdbObject = (CmdbObject) iterObjects.next();
                cmdbObjectIds.add(cmdbObject.getID());
            }
            ModelTopologyQueryAnalyzeRemoveObjects analyzeRemoveObjects =
                    new ModelTopologyQueryAnalyzeRemoveObjects(cmdbObjectIds,
                            getIdsAlreadyRemovedSet());
            modelTopologyManager.executeOperation(analyzeRemoveObjects);
            this.addLinksForRemove(analyzeRemoveObjects.getRemovedCmdbLinks());
            this.addObjectsForRemove(analyzeRemoveObjects.getRemovedCmdbObjects());
            this.addIdsToClassMap(analyzeRemoveObjects.getObjectIDToClassNameMap());
        }
    }

    /**
     * For each link whose class carries RECURSIVE_DELETE, DEPEND_END names which end depends on
     * the link. That end is removed only when the link is the sole link of this class holding it
     * at that end. Example: an object that is end2 of two class-C links, with DEPEND_END end2,
     * counts 2 and is kept. If it is end2 of just the removed link, it counts 1 and is added,
     * unless its id is already in the removed set.
     */
    private ModelObjects getRemoveObjects(ModelTopologyManager modelTopologyManager, CmdbLinks removedLinks,
                                          ModelDataSourceTraverser traverser) {
        ModelObjects ObjectsForRemove = ModelObjectFactory.create();
        CmdbClassModel cmdbClassModel = modelTopologyManager.getSynchronizedClassModel();
        ReadOnlyIterator iterator = removedLinks.getLinksIterator();
        while (iterator.hasNext()) {
            CmdbLink cmdbLink = (CmdbLink) iterator.next();
            String className = cmdbLink.getType();
            // The class is looked up by the link's type name, once here for the qualifier test and
            // again just below.
            if (((CmdbClassModelQuery) cmdbClassModel).getClass(className).
                    hasQualifier(CmdbClassQualifierDefs.RECURSIVE_DELETE.getName())) {

                CmdbClass cmdbClass = ((CmdbClassModelQuery) cmdbClassModel).getClass(className);

                CmdbClassQualifier cmdbClassQualifier = cmdbClass.getQualifierByName(
                        CmdbClassQualifierDefs.RECURSIVE_DELETE.getName());
                DataItems dataItems = cmdbClassQualifier.getDataItems();
                DataItem dataItem = dataItems.getDataItemByName("DEPEND_END");
                String dependEnd = (String) dataItem.getValue();

                ModelObject object;
                if (dependEnd.equalsIgnoreCase(END1)) {
                    object = traverser.getObject(cmdbLink.getEnd1());
                } else if (dependEnd.equalsIgnoreCase(END2)) {
                    object = traverser.getObject(cmdbLink.getEnd2());
                } else {
                    // Any DEPEND_END value other than end1 or end2, ignoring case, aborts the
                    // whole analysis with this exception.
                    throw new IllegalArgumentException(new StringBuffer().append(
                            "data item of class (link) qualifier RECURSIVE_DELETE can be ").append(
                            END1).append(" or ").append(END2).append(" but not ").append(dependEnd).toString());
                }

                // count the links of this class in which the object is the dependent end; stop after two
                int neighborsAmount = traverser.getNeighborsAmount(object);
                int counter = 0;
                // Counting stops once counter reaches 2, since only "exactly one" matters.
                // Counting uses the graph as it stands, so if both of two such links are in the
                // request the object still counts 2.
                for (int index = 0; (index < neighborsAmount) && (counter <= 1); index++) {
                    ModelLink link = traverser.getNeighborAt(object, index);
                    if (link.getType().equals(className) && (
                            (dependEnd.equalsIgnoreCase(END1) && link.getEnd1().getID().equals(object.getID())) ||
                                    (dependEnd.equalsIgnoreCase(END2) && link.getEnd2().getID().equals(object.getID()))
                    )) {
                        counter++;
                    }
                }
                // An object reached through several qualifying links is checked again each time.
                if (counter == 1 && !getIdsAlreadyRemovedSet().contains(object.getID())) {
                    ObjectsForRemove.add(object);
                }
            }
        }

        return ObjectsForRemove;
    }

    /**
     * Records the object's own id and type; the overload below does the same for a link.
     */
    private void addToClassMap(Map idToClassMap, ModelObject modelObject) {
        idToClassMap.put(modelObject.getID(), modelObject.getType());
    }

    private void addToClassMap(Map idToClassMap, CmdbLink cmdbLink) {
        idToClassMap.put(cmdbLink.getID(), cmdbLink.getType());
    }

    /**
     * Restores the analysis results from a response produced by queryModelTopology. The casts
     * expect the values written there; a missing key leaves the matching field as whatever
     * getResult returns.
     */
    public void updateQueryWithResponse(CmdbResponse response) {
        this.setNotExistingLinks((CmdbLinks) response.getResult(NOT_EXISTING_LINKS_KEY));
        this.setLinksForRemove((CmdbLinks) response.getResult(REMOVE_LINKS_KEY));
        this.setObjectsForRemove((CmdbObjects) response.getResult(REMOVE_OBJECTS_KEY));
        this.setIdToClassMap((Map) response.getResult(ID_CLASS_MAP_KEY));
    }

    private CmdbLinks getAnalyzeLinks() {
        return _analyzeLinks;
    }

    private void setAnalyzeLinks(CmdbLinks analyzeLinks) {
        this._analyzeLinks = analyzeLinks;
    }

    private HashSet getIdsAlreadyRemovedSet() {
        return _idsAlreadyRemovedSet;
    }

    private void setIdsAlreadyRemovedSet(HashSet idsAlreadyRemovedSet) {
        this._idsAlreadyRemovedSet = idsAlreadyRemovedSet;
    }

    public CmdbLinks getLinksForRemove() {
        return _linksForRemove;
    }

    private void setLinksForRemove(CmdbLinks linksForRemove) {
        this._linksForRemove = linksForRemove;
    }

    /**
     * Merges links into _linksForRemove, skipping any whose id is already present, so the nested
     * analysis cannot add a duplicate. A null argument is ignored.
     */
    private void addLinksForRemove(CmdbLinks linksForRemove) {
        if (linksForRemove != null) {
            ReadOnlyIterator iterLinks = linksForRemove.getLinksIterator();
            while (iterLinks.hasNext()) {
                CmdbLink linkForRemove = (CmdbLink) iterLinks.next();
                if (!this.getLinksForRemove().contains(linkForRemove.getID())) {
                    this.getLinksForRemove().add(linkForRemove);
                }
            }
        }
    }

    public CmdbObjects getObjectsForRemove() {
        return _objectsForRemove;
    }

    private void setObjectsForRemove(CmdbObjects objectsForRemove) {
        this._objectsForRemove = objectsForRemove;
    }

    /**
     * Same merge as addLinksForRemove, for objects: entries are matched by id and a null argument
     * is ignored.
     */
    private void addObjectsForRemove(CmdbObjects objectsForRemove) {
        if (objectsForRemove != null) {
            ReadOnlyIterator iterObjects = objectsForRemove.getObjectsIterator();
            while (iterObjects.hasNext()) {
                CmdbObject objectForRemove = (CmdbObject) iterObjects.next();
                if (!this.getObjectsForRemove().contains(objectForRemove.getID())) {
                    this.getObjectsForRemove().add(objectForRemove);
                }
            }
        }
    }

    public CmdbLinks getNotExistingLinks() {
        return _notExistingLinks;
    }

    private void setNotExistingLinks(CmdbLinks notExistingLinks) {
        this._notExistingLinks = notExistingLinks;
    }

    public Map getIdToClassMap() {
        return _idToClassMap;
    }

    private void setIdToClassMap(Map idToClassMap) {
        this._idToClassMap = idToClassMap;
    }

    /**
     * Copies every entry into _idToClassMap, overwriting the class name for ids already present;
     * keys are cast to CmdbVertexID, so any other key type fails here.
     */
    private void addIdsToClassMap(Map idToClassMap) {
        if (idToClassMap != null) {
            Iterator iter = idToClassMap.keySet().iterator();
            while (iter.hasNext()) {
                CmdbVertexID cmdbVertexID = (CmdbVertexID) iter.next();
                this.getIdToClassMap().put(cmdbVertexID, idToClassMap.get(cmdbVertexID));
            }
        }
    }
}
