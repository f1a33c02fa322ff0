/*
 * Runs the enrichments of a pattern whenever the pattern's result is calculated or updated.
 * calculateEnrichment fetches the pattern's definitions and, for each active one, gets a result
 * map and hands it to calculateDefinition. calculateDefinition turns the result into rows through
 * traceRows and extendRow, then runs each action on each row through runAction, which uses
 * calculateProperties and sends model update operations. The two bookkeeping maps are read and
 * changed only under the instance lock. Model operations are sent outside the lock, so
 * removeObjectsAndLinksCreatedByEnrichment and shutdown can run beside a calculation.
 */
package com.melsaro.topaz.cmdb.server.enrichment.calculator.impl;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAction;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentLink;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentNodeNumber2CmdbDatas;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl.EnrichmentNodeNumber2CmdbDataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.query.impl.EnrichmentQueryGetEnrichmentDefinitionsByPatternId;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.util.impl.EnrichmentUtilFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.command.impl.EnrichmentCommandCalculator;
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
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrUpdateLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.ModelUpdateRemoveLinksIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.ModelUpdateLinksIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrUpdateObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.ModelUpdateObjectsIfExist;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Calculates the enrichments of a customer: for every active enrichment defined on a pattern, the
 * result of the pattern is traced into rows (one object or link per pattern element, joined through
 * the result links), and the actions of the enrichment run on every row in their dependency order,
 * creating, updating and removing objects and links in the model. The objects and links each
 * enrichment created are remembered, so they can be removed with the enrichment, and those a new
 * result no longer yields are removed when the pattern result is updated.
 */
class EnrichmentCalculatorManagerImpl extends AbstractSubsystemManager implements EnrichmentCalculatorManager {

    /**
     * enrichment name -> ids of the objects the enrichment created
     */
    private final Map _createdObjectIds = new HashMap();

    /**
     * enrichment name -> (link id -> link) of the links the enrichment created
     */
    private final Map _createdLinks = new HashMap();

    EnrichmentCalculatorManagerImpl(LocalEnvironment localEnvironment) {
        super(localEnvironment);
    }

    public void startUp() {
        CmdbLogFactory.getCMDBInfoLog().info("Enrichment Calculator Manager is started up properly for customer [" + getCustomerID() + "] !!!");
    }

    public void shutdown() {
        // This is the same lock that calculateDefinition and
        // removeObjectsAndLinksCreatedByEnrichment take. The two maps are always put, removed and
        // cleared together, so they hold the same enrichment names.
        synchronized (this) {
            _createdObjectIds.clear();
            _createdLinks.clear();
        }
    }

    /**
     * Only the TQL_UPDATE_NOTIFICATION flag value marks the call as a result update. Any other
     * value adds the new creations to those already recorded.
     */
    public void calculateEnrichment(Pattern enrichmentPattern, TqlResultMap tqlResultMap, int tqlComparisonFlags) {
        if (enrichmentPattern == null) {
            throw new IllegalArgumentException("Enrichment pattern can't be null");
        }
        EnrichmentQueryGetEnrichmentDefinitionsByPatternId getDefinitions = new EnrichmentQueryGetEnrichmentDefinitionsByPatternId(enrichmentPattern.getID());
        executeOperation(getDefinitions);
        EnrichmentDefinitions definitions = getDefinitions.getEnrichmentDefinitions();
        // A pattern with no definitions leaves the model and the bookkeeping unchanged.
        if (definitions == null) {
            return;
        }
        ReadOnlyIterator definitionsIter = definitions.getElementsIterator();
        while (definitionsIter.hasNext()) {
            EnrichmentDefinition definition = (EnrichmentDefinition) definitionsIter.next();
            if (definition.getIsActive()) {
                TqlResultMap resultMap = tqlResultMap;
                // A given result that is not empty is shared by all active definitions. A null or
                // empty result is queried again for each definition with that definition's own
                // layout.
                if (resultMap == null || resultMap.size() == 0) {
                    TqlQueryGetAdHocMap getResultMap = new TqlQueryGetAdHocMap(enrichmentPattern, definition.getPatternLayout());
                    executeOperation(getResultMap);
                    resultMap = getResultMap.getResultMap();
                }
                calculateDefinition(definition, enrichmentPattern.getPatternGraph(), resultMap,
                        tqlComparisonFlags == EnrichmentCommandCalculator.TQL_UPDATE_NOTIFICATION);
            }
        }
    }

    public void removeObjectsAndLinksCreatedByEnrichment(String enrichmentName) {
        Set objectIds;
        Map links;
        synchronized (this) {
            // The entries are taken out under the lock, and the model operations that follow run
            // without it. Links go before objects, so each link is removed while its ends still
            // exist.
            objectIds = (Set) _createdObjectIds.remove(enrichmentName);
            links = (Map) _createdLinks.remove(enrichmentName);
        }
        removeLinks(links == null ? new LinkedHashMap() : links);
        removeObjects(objectIds == null ? new LinkedHashSet() : objectIds);
        CmdbLogFactory.getCMDBInfoLog().info("Objects and links created by enrichment [" + enrichmentName + "] are removed for customer [" + getCustomerID() + "]");
    }

    /**
     * Runs the actions of one enrichment on every row of the result. On an update of the result,
     * what the enrichment created before and did not create again is removed.
     */
    private void calculateDefinition(EnrichmentDefinition definition, PatternGraph patternGraph, TqlResultMap resultMap, boolean isResultUpdate) {
        // The ordered actions are used when the definition has them; otherwise the unordered list
        // is used.
        EnrichmentActions actions = definition.getOrderEnrichmentActions();
        if (actions == null) {
            actions = definition.getEnrichmentActions();
        }
        CmdbClassModel classModel = getSynchronizedClassModel();
        Set createdObjectIds = new LinkedHashSet();
        Map createdLinks = new LinkedHashMap();

        // Rows are traced once, before any action runs. The actions then add and remove entries in
        // each row as they go.
        Iterator rowsIter = traceRows(patternGraph, resultMap).iterator();
        while (rowsIter.hasNext()) {
            Map row = (Map) rowsIter.next();
            ReadOnlyIterator actionsIter = actions.getElementsIterator();
            while (actionsIter.hasNext()) {
                runAction((EnrichmentAction) actionsIter.next(), row, classModel, createdObjectIds, createdLinks);
            }
        }

        String enrichmentName = definition.getEnrichmentName();
        Set previousObjectIds;
        Map previousLinks;
        synchronized (this) {
            previousObjectIds = (Set) _createdObjectIds.get(enrichmentName);
            previousLinks = (Map) _createdLinks.get(enrichmentName);
            // On a result update, or the first time, the new creations replace the record;
            // otherwise they are merged into it. For example, with {A,B} recorded, a plain run
            // creating {C} records {A,B,C}. An update run creating {B,D} then records {B,D} and
            // removes A and C.
            if (isResultUpdate || previousObjectIds == null) {
                _createdObjectIds.put(enrichmentName, createdObjectIds);
                _createdLinks.put(enrichmentName, createdLinks);
            } else {
                previousObjectIds.addAll(createdObjectIds);
                previousLinks.putAll(createdLinks);
            }
        }
        // If no node of the pattern is in the result, an update creates nothing, so everything
        // recorded before is removed.
        if (isResultUpdate && previousObjectIds != null) {
            Map staleLinks = new LinkedHashMap(previousLinks);
            // Removing keys through the keySet view removes those entries from the copied map.
            staleLinks.keySet().removeAll(createdLinks.keySet());
            Set staleObjectIds = new LinkedHashSet(previousObjectIds);
            staleObjectIds.removeAll(createdObjectIds);
            removeLinks(staleLinks);
            removeObjects(staleObjectIds);
        }
    }

    /**
     * Traces the result into rows: a row maps each pattern element number to the object or link
     * of the result on it, and holds one object per node reached from the first node through the
     * result links. A node with several linked objects splits the row into one row per object.
     */
    private List traceRows(PatternGraph patternGraph, TqlResultMap resultMap) {
        List rows = new ArrayList();
        // The start node is the first node of the pattern graph that the result holds.
        PatternElementNumber startNumber = null;
        ReadOnlyIterator nodeNumbersIter = patternGraph.getNodeNumbersIterator();
        while (startNumber == null && nodeNumbersIter.hasNext()) {
            PatternElementNumber nodeNumber = (PatternElementNumber) nodeNumbersIter.next();
            if (resultMap.containsElementNumber(nodeNumber)) {
                startNumber = nodeNumber;
            }
        }
        if (startNumber == null) {
            return rows;
        }
        // The start node gives one row per result object. With no objects there are no rows, and
        // no action runs.
        ReadOnlyIterator objectsIter = resultMap.getObjects(startNumber).getObjectsIterator();
        while (objectsIter.hasNext()) {
            Map row = new LinkedHashMap();
            row.put(startNumber, objectsIter.next());
            rows.add(row);
        }

        // Each pass extends each row over at most one pattern link, and the loop stops after a
        // pass that extends nothing. For example, with nodes 1-2 joined by link 4, start objects
        // a1 and a2, and result links from a1 to b1 and b2 but none from a2: one pass gives two
        // rows for a1, with b1 and with b2, and drops a2's row.
        boolean extended = true;
        while (extended) {
            extended = false;
            List nextRows = new ArrayList();
            Iterator rowsIter = rows.iterator();
            while (rowsIter.hasNext()) {
                Map row = (Map) rowsIter.next();
                List extendedRows = extendRow(row, patternGraph, resultMap);
                // Returning null means this row is complete. An empty list also counts as
                // extended, but it drops the row.
                if (extendedRows == null) {
                    nextRows.add(row);
                } else {
                    nextRows.addAll(extendedRows);
                    extended = true;
                }
            }
            rows = nextRows;
        }
        return rows;
    }

    /**
     * Extends a row over the first pattern link that joins one of its nodes to a node not yet in
     * it. Returns null when no pattern link of the result can extend the row; a row whose link
     * has no result link from its object is dropped.
     */
    private List extendRow(Map row, PatternGraph patternGraph, TqlResultMap resultMap) {
        ReadOnlyIterator linksIter = patternGraph.getLinksIterator();
        while (linksIter.hasNext()) {
            PatternLink patternLink = (PatternLink) linksIter.next();
            PatternElementNumber linkNumber = patternLink.getElementNumber();
            // Skips a link that is already in the row or that has no result.
            if (row.containsKey(linkNumber) || !resultMap.containsElementNumber(linkNumber)) {
                continue;
            }
            boolean fromEnd1 = row.containsKey(patternLink.getEnd1Number());
            PatternElementNumber knownNumber = fromEnd1 ? patternLink.getEnd1Number() : patternLink.getEnd2Number();
            PatternElementNumber otherNumber = patternLink.getTheOtherEnd(knownNumber);
            // A link is used only when exactly one of its ends is in the row and the result holds
            // the other end. A link whose two ends are both already in the row is never added to
            // it.
            if (!row.containsKey(knownNumber) || row.containsKey(otherNumber) || !resultMap.containsElementNumber(otherNumber)) {
                continue;
            }
            // Rows hold only result objects on node numbers while they are traced, so the known
            // end is a CmdbObject.
            CmdbObjectID knownId = ((CmdbObject) row.get(knownNumber)).getID();
            CmdbObjects otherObjects = resultMap.getObjects(otherNumber);
            List extendedRows = new ArrayList();
            ReadOnlyIterator resultLinksIter = resultMap.getLinks(linkNumber).getLinksIterator();
            while (resultLinksIter.hasNext()) {
                CmdbLink link = (CmdbLink) resultLinksIter.next();
                CmdbObjectID knownEnd = fromEnd1 ? link.getEnd1() : link.getEnd2();
                CmdbObjectID otherEnd = fromEnd1 ? link.getEnd2() : link.getEnd1();
                // Keeps a result link only if it starts at this row's object and its other end is
                // an object of the result on the other node.
                if (knownEnd.equals(knownId) && otherObjects.contains(otherEnd)) {
                    Map extendedRow = new LinkedHashMap(row);
                    extendedRow.put(linkNumber, link);
                    extendedRow.put(otherNumber, otherObjects.get(otherEnd));
                    extendedRows.add(extendedRow);
                }
            }
            // The first usable link decides the result, even when it yields no rows and the row is
            // dropped.
            return extendedRows;
        }
        return null;
    }

    /**
     * Runs one action on a row. Created objects and links are put in the row on the action's
     * node number, so the links and expressions of the later actions can use them.
     */
    private void runAction(EnrichmentAction action, Map row, CmdbClassModel classModel, Set createdObjectIds, Map createdLinks) {
        PatternElementNumber nodeNumber = action.getNodeNumber();
        // An action kind other than CREATE, UPDATE or REMOVE does nothing.
        CmdbConstants.Enrichment.Action kind = action.getAction();
        if (CmdbConstants.Enrichment.Action.CREATE.equals(kind)) {
            CmdbProperties properties = calculateProperties(action, row, classModel);
            if (action instanceof EnrichmentLink) {
                EnrichmentLink enrichmentLink = (EnrichmentLink) action;
                CmdbData end1 = (CmdbData) row.get(enrichmentLink.getNodeNumberEnd1());
                CmdbData end2 = (CmdbData) row.get(enrichmentLink.getNodeNumberEnd2());
                // The ends may be result objects or objects created by earlier actions in this
                // row. A missing end, or a link on an end node, skips the link.
                if (!(end1 instanceof CmdbObject) || !(end2 instanceof CmdbObject)) {
                    return;
                }
                CmdbLink link = getDataFactory().createLink(action.getClassName(), ((CmdbObject) end1).getID(), ((CmdbObject) end2).getID(), properties);
                executeOperation(new ModelUpdateAddOrUpdateLinks(link));
                // The record lets a later update or enrichment removal delete the link. Putting it
                // in the row lets the later actions refer to it.
                createdLinks.put(link.getID(), link);
                row.put(nodeNumber, link);
            } else {
                // CREATE runs once per row, so an object action sends one create per row.
                CmdbObject object = getDataFactory().createObject(action.getClassName(), properties);
                executeOperation(new ModelUpdateAddOrUpdateObjects(object));
                createdObjectIds.add(object.getID());
                row.put(nodeNumber, object);
            }
        } else if (CmdbConstants.Enrichment.Action.UPDATE.equals(kind)) {
            CmdbData data = (CmdbData) row.get(nodeNumber);
            // An update on a node with nothing in the row is skipped.
            if (data == null) {
                return;
            }
            CmdbProperties properties = calculateProperties(action, row, classModel);
            if (data instanceof CmdbLink) {
                CmdbLink link = (CmdbLink) data;
                // Keeps the link's ID, type and ends and sends only the newly calculated
                // properties. The IfExist operation covers data that is no longer in the model.
                CmdbLink updatedLink = getDataFactory().restoreLink(link.getID(), link.getType(), link.getEnd1(), link.getEnd2(), properties);
                executeOperation(new ModelUpdateLinksIfExist(updatedLink));
            } else {
                CmdbObject object = (CmdbObject) data;
                executeOperation(new ModelUpdateObjectsIfExist(CmdbObjectFactory.createObject(object.getID(), object.getType(), properties)));
            }
        } else if (CmdbConstants.Enrichment.Action.REMOVE.equals(kind)) {
            // Taking the data out of the row hides it from this row's later actions. Its ID stays
            // in the created records if this enrichment made it.
            CmdbData data = (CmdbData) row.remove(nodeNumber);
            if (data instanceof CmdbLink) {
                executeOperation(new ModelUpdateRemoveLinksIfExist((CmdbLink) data));
            } else if (data instanceof CmdbObject) {
                executeOperation(new ModelUpdateRemoveObjectsIfExist(((CmdbObject) data).getID()));
            }
        }
    }

    /**
     * The properties an action sets: each attribute's expression calculated on the row. An
     * expression without a value sets nothing.
     */
    private CmdbProperties calculateProperties(EnrichmentAction action, Map row, CmdbClassModel classModel) {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        // With no attributes the data is created or updated with an empty property set.
        if (action.getEnrichmentAttributes() == null) {
            return properties;
        }
        EnrichmentNodeNumber2CmdbDatas nodeNumber2CmdbDatas = EnrichmentNodeNumber2CmdbDataFactory.createNodeNumber2CmdbDatas();
        // Every row entry is offered to the expressions, including data created by earlier
        // actions.
        Iterator entriesIter = row.entrySet().iterator();
        while (entriesIter.hasNext()) {
            Map.Entry entry = (Map.Entry) entriesIter.next();
            nodeNumber2CmdbDatas.add(EnrichmentNodeNumber2CmdbDataFactory.create((PatternElementNumber) entry.getKey(), entry.getValue()));
        }
        ReadOnlyIterator attributesIter = action.getEnrichmentAttributes().getElementsIterator();
        while (attributesIter.hasNext()) {
            EnrichmentAttribute attribute = (EnrichmentAttribute) attributesIter.next();
            Object value = attribute.getEnrichmentExpression().getCalculateExpression(nodeNumber2CmdbDatas);
            if (value != null) {
                // The property is built from the action's class name and the class model fetched
                // once for the whole calculation.
                properties.add(EnrichmentUtilFactory.create().createProperty(action.getClassName(), attribute.getAttributeName(), value, classModel));
            }
        }
        return properties;
    }

    private void removeLinks(Map links) {
        // Empty input sends no operation.
        if (links.isEmpty()) {
            return;
        }
        CmdbLinks cmdbLinks = CmdbLinkFactory.createLinks();
        Iterator linksIter = links.values().iterator();
        while (linksIter.hasNext()) {
            cmdbLinks.add((CmdbLink) linksIter.next());
        }
        // All links go in one removal operation. Objects are removed the same way below.
        executeOperation(new ModelUpdateRemoveLinksIfExist(cmdbLinks));
    }

    private void removeObjects(Set objectIds) {
        if (objectIds.isEmpty()) {
            return;
        }
        CmdbObjectIds ids = CmdbObjectIdsFactory.create();
        Iterator idsIter = objectIds.iterator();
        while (idsIter.hasNext()) {
            ids.add((CmdbObjectID) idsIter.next());
        }
        executeOperation(new ModelUpdateRemoveObjectsIfExist(ids));
    }
}
