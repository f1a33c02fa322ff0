/*
 * Declares the data model DAO for objects and links. Grouped changes go through startTransaction,
 * and single changes each have their own call. Callers can read layouts for given model objects or
 * links, run condition and join_f queries, load the whole model or CMDB graph, and run topology
 * (TQL) calculations.
 */
package com.melsaro.topaz.cmdb.server.dal.dao;

import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalDataModelTransaction;
import com.melsaro.topaz.cmdb.server.model.graph.ModelGraph;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

import java.util.List;

/**
 * Reads, changes and queries the persisted CMDB data model (objects and links).
 */
public interface CmdbDalDataModelDAO extends CmdbDalDAO {

    /**
     * The caller queues changes on the returned transaction and runs them together with execute,
     * as the JDBC implementation's single-change methods do for one change.
     */
    CmdbDalDataModelTransaction startTransaction();

    ModelGraph loadModelTopology();

    /**
     * Computes a TQL result for a pattern graph, starting from the node numbered startNodeNumber;
     * requiredObjects is passed along as a modifiable result.
     */
    TqlResult calculateTopology(PatternGraph patternGraph, PatternElementNumber startNodeNumber, TqlModifiableResult requiredObjects);

    TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects modelObjects, int format);

    TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects rootObjects, int format, TqlResult allowedObjects);

    TqlResult calculateCompoundLink(PatternNode sourceNode, PatternLinkCompound compoundLink, PatternNode targetNode, ModelObjects sourceObjects, ModelObjects targetObjects);

    void addObjects(CmdbObjects objects);

    void removeObjects(CmdbObjects objects);

    void removeObject(CmdbObject object);

    void updateObjects(CmdbObjects objects);

    void updateLinks(CmdbLinks links);

    void addLinks(CmdbLinks links);

    void removeLinks(CmdbLinks links);

    /**
     * Returns full objects for the given model objects, with the properties the layout selects.
     */
    CmdbObjects getObjectsLayout(ModelObjects objectID, ElementSimpleLayout layout);

    CmdbLinks getLinksLayout(ModelLinks modelLinks, ElementSimpleLayout layout);

    ModelObjects getObjects(ElementCondition condition);

    ModelObjects getObjects(ElementCondition condition, ModelObjects modelObjects);

    ModelLinks getLinks(ElementCondition condition, ModelLinks modelLinks);

    /**
     * Returns object IDs rather than model objects; the second overload also takes a set of model
     * objects.
     */
    CmdbObjectIds getObjectsIDs(ElementCondition condition);

    CmdbObjectIds getObjectsIDs(ElementCondition condition, ModelObjects objectsIDs);

    ModelLinks getJoinLinks(ElementCondition src, ElementCondition dst, PatternLinkJoinfParameter joinfParameter);

    ModelLinks getJoinLinks(ElementCondition src, ElementCondition dst, ModelObjects srcObjects, ModelObjects dstObjects, PatternLinkJoinfParameter joinfParameter);

    /**
     * The returned List is raw, so this signature does not fix its element type.
     */
    List getJoinObjectIDPairs(ElementCondition src, ElementCondition dst, PatternLinkJoinfParameter joinfParameter);

    List getJoinObjectIDPairs(ElementCondition src, ElementCondition dst, ModelObjects srcObjects, ModelObjects dstObjects, PatternLinkJoinfParameter joinfParameter);

    void addObject(CmdbObject object);

    void removeObject(CmdbObjectID objectID);

    void addLink(CmdbLink link);

    void removeLink(CmdbLink link);

    /**
     * Takes the fully qualified class name; the JDBC implementation derives a table name from it.
     */
    int countClassInstances(String fullQualifedClassName);

    CmdbGraph getCmdbGraph();
}
