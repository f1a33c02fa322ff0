/*
 * Incrementally turns batches of data-source change events into a new pattern result, without
 * running the whole pattern again. calculate walks each relevant notification and sorts its added,
 * removed and updated objects and links into three maps applied now (_toAdd, _toRemove, _toUpdate)
 * and three deferred maps (_nextToAdd, _nextToRemove, _nextToUpdate) for a later calculation.
 * Function nodes, function links and sub-graph nodes can raise a recalc flag, which makes the
 * deferred maps be rebuilt from every raw event. When immediate adds or removes exist,
 * updateNextResult merges them into a copy of the previous result, runs a consistency check and
 * trims the change maps against each other and against the previous result. getAdds, getRemovals,
 * getUpdates and getNextEvents expose the outcome, so they are read after calculate.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlConsistencyChecker;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlImmidiateCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.TopologyCalculator;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.EmptyTqlServerResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl.TqlDataSourceNotificationDataFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationModifiableData;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlNotificationDataFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternInfo;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompoundParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkWithFunction;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithFunction;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.CmdbResultEntryCreatorFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One instance holds all inputs of one calculation plus the change maps it builds; calculate never
 * clears those maps or the recalc flag, so a second call on the same instance starts from what the
 * first one left.
 */
class TqlImmidiateCalculatorImpl
        implements TqlImmidiateCalculator {
    private PatternInfo _patternInfo;
    private Pattern _pattern;
    private Pattern _srcPattern;
    private CmdbClassModel _classModel;
    private TqlDataSourceNotificationDataList _newEventsList;
    /**
     * Accumulated filtered events handed back by getNextEvents; never null, because the setter
     * rejects null, and getNextEvents appends to this same object.
     */
    private TqlDataSourceNotificationData _previouslyFilteredEvents;
    /**
     * Never null after construction: a null argument is replaced by an empty modifiable result, so
     * most readers call it without a null check.
     */
    private TqlResult _previousResult;
    /**
     * Lookup table from object id to model object, used when CMDB entries from the change maps are
     * turned into model entries for _nextResults.
     */
    private ModelObjects _modelObjects;
    /**
     * Lookup table from a CMDB link to its model link; a link missing here is treated differently
     * by isRelevantLink and createObjectsTouchingLinksMap.
     */
    private ModelLinks _modelLinks;
    private TopologyCalculator _topoCalculator;
    /**
     * Immediate changes keyed by pattern element number; filled by the event handlers and trimmed
     * by updateNextResult before callers read them.
     */
    private TqlModifiableResultMap _toAdd;
    private TqlModifiableResultMap _toRemove;
    private TqlModifiableResultMap _toUpdate;
    /**
     * Deferred changes for a later calculation, keyed by pattern element number; getNextEvents
     * packs whichever of the three maps are non-empty.
     */
    private TqlModifiableResultMap _nextToAdd;
    private TqlModifiableResultMap _nextToRemove;
    private TqlModifiableResultMap _nextToUpdate;
    /**
     * Starts empty; updateNextResult fills it with the previous result plus immediate adds minus
     * immediate removes.
     */
    private TqlModifiableResult _nextResults;
    private TqlDataSourceNotificationData _suspectEvents;
    /**
     * Callers in this class only ever pass true, so once one event raises the flag it stays raised
     * for the rest of calculate.
     */
    private boolean _recalc = false;
    private transient Log _logger = LogFactory.getEasyLog(TqlImmidiateCalculatorImpl.class);

    /**
     * Every input is stored through a setter, so the setter rules apply here: a null pattern info
     * or null previouslyFilteredEvents throws IllegalArgumentException, and null previousResult or
     * model entities become empty collections.
     */
    TqlImmidiateCalculatorImpl(Pattern pattern, Pattern srcPattern, TqlResult previousResult, TqlDataSourceNotificationDataList newEventsList,
                               TqlDataSourceNotificationData previouslyFilteredEvents, TqlResult modelEntities, TopologyCalculator topoCalculator, CmdbClassModel classModel)
    {
        setPattern(pattern);
        setPatternInfo(PatternDefinitionFactory.createPatternInfo(pattern));
        setClassModel(classModel);
        setSrcPattern(srcPattern);
        // The model entities come from a result whose objects sit under the V0 object node number
        // and whose links sit under the V0 link node number; with no such result both stay null
        // here and the setters substitute empty collections.
        ModelObjects modelObjects = modelEntities == null ? null : modelEntities.getObjects(CmdbConstants.Tql.V0.OBJECT_NODE_NUMBER);
        ModelLinks modelLinks = modelEntities == null ? null : modelEntities.getLinks(CmdbConstants.Tql.V0.LINK_NODE_NUMBER);
        setModelObjects(modelObjects);
        setModelLinks(modelLinks);
        setTopoCalculator(topoCalculator);
        setNewEventsList(newEventsList);
        setPreviouslyFilteredEvents(previouslyFilteredEvents);
        setPreviousResult(previousResult);
        // All six change maps start empty and built with the hash-map entry creator; the event
        // handlers assume they are never null.
        setToAdd(TqlResultFactory.createModifiableResultMap(CmdbResultEntryCreatorFactory.createHashMapCreator()));
        setToRemove(TqlResultFactory.createModifiableResultMap(CmdbResultEntryCreatorFactory.createHashMapCreator()));
        setToUpdate(TqlResultFactory.createModifiableResultMap(CmdbResultEntryCreatorFactory.createHashMapCreator()));
        setNextToAdd(TqlResultFactory.createModifiableResultMap(CmdbResultEntryCreatorFactory.createHashMapCreator()));
        setNextToRemove(TqlResultFactory.createModifiableResultMap(CmdbResultEntryCreatorFactory.createHashMapCreator()));
        setNextToUpdate(TqlResultFactory.createModifiableResultMap(CmdbResultEntryCreatorFactory.createHashMapCreator()));
        setNextResults(TqlResultServerFactory.createModifiableResult());
    }

    private PatternInfo getPatternInfo() {
        return this._patternInfo;
    }

    /**
     * Rejects null, so every later getPatternInfo() call can be used without checking.
     */
    private void setPatternInfo(PatternInfo patternInfo) {
        if (patternInfo == null) {
            throw new IllegalArgumentException("Received null argument");
        }
        this._patternInfo = patternInfo;
    }

    /**
     * Returns the previous result object unchanged when no immediate add or remove was found,
     * otherwise the freshly built _nextResults; the elapsed time is logged in the finally block
     * whether or not an exception escapes.
     */
    public TqlResult calculate() {
        long start = System.currentTimeMillis();
        try {
            Iterator iter = getNewEventsList().iterator();
            while (iter.hasNext()) {
                TqlDataSourceNotificationData newEvents = (TqlDataSourceNotificationData) iter.next();
                // A notification that does not touch the pattern graph under the class model is
                // skipped here, but setNextToAll still copies its raw changes into the deferred
                // maps.
                if (!newEvents.isRelevant(getPattern().getPatternGraph(), getClassModel()))
                    continue;
                // Within one notification adds are handled before removes, and removes before
                // updates: removeEvent cancels a pending add in _toAdd, and the update relevance
                // checks read both _toAdd and _toRemove, so reordering these calls changes which
                // entries survive.
                if (newEvents.hasAddedData())
                    addEvents(newEvents.getAddedData());
                if (newEvents.hasRemovedData())
                    removeEvents(newEvents.getRemovedData());
                if (newEvents.hasUpdatedData())
                    updateEvents(newEvents.getUpdatedData());
            }
            // With the recalc flag raised, whatever the handlers placed in the deferred maps is
            // thrown away and replaced by every raw event; otherwise only the deferred adds are
            // filtered against their nodes' link conditions.
            if (this._recalc) {
                setNextToAll();
            } else {
                recheckNextAdds();
            }
            // Only adds and removes count as a change, so a batch that holds just updates returns
            // the previous result and leaves _toUpdate for getUpdates.
            if (!resultChange())
                return getPreviousResult();
            updateNextResult();
            return getNextResults();
        } finally {
            // The timing line is built only when debug logging is on, to avoid string work on
            // every call.
            if (get_logger().isDebugEnabled()) {
                long end = System.currentTimeMillis();
                get_logger().debug("Pattern: " + getPattern().getName() + " calculate immidiate took:" + (end - start));
            }
        }
    }

    /**
     * The next maps are rebuilt from the raw events of every source, so the adds, removes and
     * updates of all sources are kept.
     */
    protected void setNextToAll() {
        // Fresh maps discard the entries gathered by the event handlers, so after this call the
        // deferred maps hold the raw events only.
        setNextToAdd(TqlResultFactory.createModifiableResultMap(CmdbResultEntryCreatorFactory.createHashMapCreator()));
        setNextToRemove(TqlResultFactory.createModifiableResultMap(CmdbResultEntryCreatorFactory.createHashMapCreator()));
        setNextToUpdate(TqlResultFactory.createModifiableResultMap(CmdbResultEntryCreatorFactory.createHashMapCreator()));
        // Every notification is copied, including those calculate skipped as not relevant to the
        // pattern graph.
        Iterator iter = getNewEventsList().iterator();
        while (iter.hasNext()) {
            TqlDataSourceNotificationData newEvents = (TqlDataSourceNotificationData) iter.next();
            if (newEvents.hasAddedData()) {
                appendChanges(getNextToAdd(), newEvents.getAddedData().getChanges());
            }
            if (newEvents.hasRemovedData()) {
                appendChanges(getNextToRemove(), newEvents.getRemovedData().getChanges());
            }
            if (newEvents.hasUpdatedData())
                appendChanges(getNextToUpdate(), newEvents.getUpdatedData().getChanges());
        }
    }

    /**
     * Copies each object entry and each link entry of changes into target under the same element
     * number, so entries from several notifications for one element number end up together.
     */
    private void appendChanges(TqlModifiableResultMap target, TqlResultMap changes) {
        ReadOnlyIterator objEntryItr = changes.getObjectResultEntryIterator();
        while (objEntryItr.hasNext()) {
            CmdbObjectResultEntry entry = (CmdbObjectResultEntry) objEntryItr.next();
            target.addObjects(entry.getElementNumber(), entry.getObjects());
        }
        ReadOnlyIterator linkEntryItr = changes.getLinkResultEntryIterator();
        while (linkEntryItr.hasNext()) {
            CmdbLinkResultEntry entry = (CmdbLinkResultEntry) linkEntryItr.next();
            target.addLinks(entry.getElementNumber(), entry.getLinks());
        }
    }

    public TqlResultMap getAdds() {
        return getToAdd();
    }

    public TqlResultMap getRemovals() {
        return getToRemove();
    }

    public TqlResultMap getUpdates() {
        return getToUpdate();
    }

    /**
     * Each deferred map becomes notification data only when it is non-empty, and an empty map
     * stays null; for example, two deferred adds and no deferred removes or updates give
     * create(adds, null, null). When all three are null the accumulated events are returned
     * untouched; otherwise the new data is appended to them and the same accumulated object is
     * returned.
     */
    public TqlDataSourceNotificationData getNextEvents() {
        TqlNotificationModifiableData adds = null;
        if ((getNextToAdd() != null) && (getNextToAdd().size() != 0)) {
            adds = TqlNotificationDataFactory.create(getNextToAdd());
        }
        TqlNotificationModifiableData removals = null;
        if ((getNextToRemove() != null) && (getNextToRemove().size() != 0)) {
            removals = TqlNotificationDataFactory.create(getNextToRemove());
        }
        TqlNotificationModifiableData updates = null;
        if ((getNextToUpdate() != null) && (getNextToUpdate().size() != 0)) {
            updates = TqlNotificationDataFactory.create(getNextToUpdate());
        }
        if ((null == adds) && (null == updates) && (null == removals)) {
            return getPreviouslyFilteredEvents();
        }
        TqlDataSourceNotificationData newFilteredEvents = TqlDataSourceNotificationDataFactory.create(adds, removals, updates);
        getPreviouslyFilteredEvents().append(newFilteredEvents);
        return getPreviouslyFilteredEvents();
    }

    /**
     * Updates are not counted here, so a change set made only of updates does not produce a new
     * result.
     */
    protected boolean resultChange() {
        if ((getToAdd().linksSize() == 0) && (getToAdd().objectsSize() == 0) && (getToRemove().linksSize() == 0) && (getToRemove().objectsSize() == 0))
            return false;
        return true;
    }

    /**
     * Builds the new result in a fixed order: copy the previous result, apply removals, apply
     * additions, optionally run the consistency check, then reconcile the three change maps
     * against each other and against the previous result.
     */
    protected void updateNextResult() {
        // The copy comes first so that the removals below act on entries taken from the previous
        // result.
        addResults(getNextResults(), getPreviousResult());

        // Removals run before additions, so an entry that is both removed and added in this batch
        // is present in the result afterwards.
        if ((getToRemove() != null) && ((getToRemove().linksSize() != 0) || (getToRemove().objectsSize() != 0))) {
            removeResults(getNextResults(), getToRemove());
        }

        // Entries are converted to model entries through the model tables before they join the
        // result.
        addResults(getNextResults(), getToAdd());

        // The consistency check runs only when something was removed; a batch of pure additions
        // skips it.
        if ((getToRemove() != null) && ((getToRemove().linksSize() != 0) || (getToRemove().objectsSize() != 0))) {
            TqlConsistencyChecker checker = TqlCalculationFactory.getConsistencyChecker(getNextResults(), getPattern().getPatternGraph());

            checker.makeConsistent2();
            TqlModifiableResult consistencyRemoves = checker.getRemovals();
            // Consistency removals are accepted only when none of them touch a sub-graph node
            // element; if any does, every immediate change is cancelled and the deferred maps are
            // rebuilt from the raw events.
            if (isConsistencyAllowed(consistencyRemoves)) {
                if ((consistencyRemoves != null) && (consistencyRemoves.size() != 0)) {
                    // The consistency removals are model entries and are turned back into CMDB
                    // entries as they join _toRemove, so callers of getRemovals see them.
                    addResults(getToRemove(), consistencyRemoves);
                }
            } else
                cancelAllChanges();
        }
        // Strips from _toAdd whatever _toRemove also holds and returns exactly what was stripped,
        // or null when either map is empty.
        TqlModifiableResultMap removedFromSrc = removeEvents(getToAdd(), getToRemove());

        // What was stripped from the adds is then taken out of the removals too, so an element
        // added and removed in the same batch drops out of both. For example object X under
        // element 3 in both maps leaves _toAdd, is returned, and then leaves _toRemove.
        removeEvents(getToRemove(), removedFromSrc);
        // Updates for anything being removed are dropped, so no entry is reported both as removed
        // and as updated.
        removeEvents(getToUpdate(), getToRemove());
        // Adds already present in the previous result are not new, so they are collected here and
        // taken out of _toAdd, leaving only entries the caller has not seen before.
        TqlModifiableResultMap removeFromAdd = fixAddsAccordingToPrevResults();

        removeEvents(getToAdd(), removeFromAdd);
    }

    /**
     * Returns false as soon as the consistency removals hold an entry under any element a
     * sub-graph node owns: the node itself, its inner objects, its inner links, or its two link
     * sets between graph and source; with no sub-graph nodes it returns true.
     */
    private boolean isConsistencyAllowed(TqlResult consistencyRemoves) {
        Iterator iter = getPatternInfo().getSubGraphNodes().iterator();
        while (iter.hasNext()) {
            PatternNodeWithSubGraph subGraphNode = (PatternNodeWithSubGraph) iter.next();
            PatternNodeSubGraphParameter subGraphParameter = subGraphNode.getSubGraphParameter();
            if (hasResult(consistencyRemoves, subGraphNode.getElementNumber()))
                return false;
            if (hasResult(consistencyRemoves, subGraphParameter.getInnerObjectsElementNumber()))
                return false;
            if (hasResult(consistencyRemoves, subGraphParameter.getInnerLinksElementNumber()))
                return false;
            if (hasResult(consistencyRemoves, subGraphParameter.getGraphToSrcLinksNumber()))
                return false;
            if (hasResult(consistencyRemoves, subGraphParameter.getSrcToGraphLinksNumber())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first data entry with the wanted element number decides, and it counts only if it holds
     * at least one member; no matching entry gives false.
     */
    private boolean hasResult(TqlResult result, PatternElementNumber elementNumber) {
        ReadOnlyIterator iter = result.getDataResultEntryIterator();
        while (iter.hasNext()) {
            ResultEntry resultEntry = (ResultEntry) iter.next();
            if (resultEntry.getElementNumber().equals(elementNumber)) {
                return resultEntry.size() > 0;
            }
        }
        return false;
    }

    /**
     * Falls back to the state of no immediate change: deferred maps rebuilt from all raw events,
     * next result reset to a copy of the previous result, and all three immediate maps replaced by
     * empty ones.
     */
    private void cancelAllChanges() {
        setNextToAll();
        setNextResults(TqlResultServerFactory.createModifiableResult());
        addResults(getNextResults(), getPreviousResult());
        setToAdd(TqlResultFactory.createModifiableResultMap());
        setToRemove(TqlResultFactory.createModifiableResultMap());
        setToUpdate(TqlResultFactory.createModifiableResultMap());
    }

    /**
     * Removes from src, in place, each object and link of removals that src holds under the same
     * element number, and returns a new map of exactly those entries. Returns null, not an empty
     * map, when either map is null or empty; callers pass that null straight into a second call,
     * which then also returns null. Example: src holds A and B under element 2 and removals holds
     * B and C under element 2; B leaves src and the returned map holds only B.
     */
    protected TqlModifiableResultMap removeEvents(TqlModifiableResultMap src, TqlModifiableResultMap removals) {
        if ((src == null) || (removals == null) || (src.size() == 0) || (removals.size() == 0))
            return null;
        TqlModifiableResultMap removedFromSrc = TqlResultFactory.createModifiableResultMap();
        ReadOnlyIterator entryItr = removals.getObjectResultEntryIterator();
        while (entryItr.hasNext()) {
            CmdbObjectResultEntry ObjectEntry = (CmdbObjectResultEntry) entryItr.next();
            // An element number src has never seen cannot hold any of these objects, so its whole
            // entry is skipped.
            if (!src.containsElementNumber(ObjectEntry.getElementNumber()))
                continue;
            ReadOnlyIterator objItr = ObjectEntry.getObjects().getObjectsIterator();
            while (objItr.hasNext()) {
                CmdbObject object = (CmdbObject) objItr.next();
                if (!src.contains(ObjectEntry.getElementNumber(), object.getID()))
                    continue;
                removedFromSrc.addObject(ObjectEntry.getElementNumber(), object);
                src.removeObject(ObjectEntry.getElementNumber(), object.getID());
            }

        }

        ReadOnlyIterator entryLinkItr = removals.getLinkResultEntryIterator();
        while (entryLinkItr.hasNext()) {
            CmdbLinkResultEntry linkEntry = (CmdbLinkResultEntry) entryLinkItr.next();
            if (!src.containsElementNumber(linkEntry.getElementNumber()))
                continue;
            ReadOnlyIterator objItr = linkEntry.getLinks().getLinksIterator();
            while (objItr.hasNext()) {
                CmdbLink object = (CmdbLink) objItr.next();
                if (!src.contains(linkEntry.getElementNumber(), object.getID()))
                    continue;
                removedFromSrc.addLink(linkEntry.getElementNumber(), object);
                src.removeLink(linkEntry.getElementNumber(), object.getID());
            }

        }

        return removedFromSrc;
    }

    /**
     * Rebuilds the deferred adds: every deferred link is kept, each object is tested against its
     * node's links condition using only the deferred links that touch it, and objects that fail
     * are dropped together with those touching links. Nothing happens when there are no deferred
     * adds.
     */
    protected void recheckNextAdds() {
        if ((getNextToAdd() == null) || (getNextToAdd().size() == 0))
            return;
        TqlModifiableResultMap recheckedNextAdd = TqlResultFactory.createModifiableResultMap();
        // Links are copied first so that removeLinksFromNextAdd below finds them in the rebuilt
        // map and can take them out again.
        ReadOnlyIterator linkEntryItr = getNextToAdd().getLinkResultEntryIterator();
        while (linkEntryItr.hasNext()) {
            CmdbLinkResultEntry linkEntry = (CmdbLinkResultEntry) linkEntryItr.next();
            recheckedNextAdd.addLinks(linkEntry.getElementNumber(), linkEntry.getLinks());
        }
        // Built once from the deferred adds, before the object loop, so each object's touching
        // links are a single map lookup.
        Map map = createObjectsTouchingLinksMap(getNextToAdd());
        ReadOnlyIterator nodeEntryItr = getNextToAdd().getObjectResultEntryIterator();
        while (nodeEntryItr.hasNext()) {
            CmdbObjectResultEntry objectsEntry = (CmdbObjectResultEntry) nodeEntryItr.next();
            PatternNode node = getPattern().getPatternGraph().getNode(objectsEntry.getElementNumber());
            NodeLinksCondition linksCondition = node.getLinksCondition();
            // Objects of an independent node are kept as a whole entry, even if the per-object
            // condition below fails for some of them.
            if (getPatternInfo().isNodeIndependent(node.getElementNumber())) {
                recheckedNextAdd.addObjects(objectsEntry.getElementNumber(), objectsEntry.getObjects());
            }
            ReadOnlyIterator objectItr = objectsEntry.getObjects().getObjectsIterator();
            while (objectItr.hasNext()) {
                CmdbObject object = (CmdbObject) objectItr.next();
                TqlResult objectLinks = (TqlResult) map.get(object.getID());
                // An object no deferred link touches is tested against an empty result, so the
                // outcome depends on whether its node's links condition accepts having no links.
                if (objectLinks == null)
                    objectLinks = EmptyTqlServerResult.getInstance();
                if (linksCondition.isIn(objectLinks))
                    recheckedNextAdd.addObject(objectsEntry.getElementNumber(), object);
                else
                    removeLinksFromNextAdd(recheckedNextAdd, objectLinks);
            }
        }
        setNextToAdd(recheckedNextAdd);
    }

    /**
     * Maps each link end id to a modifiable result holding the model links touching that object,
     * filed under the link's element number. Example: link L from A to B under element 7 gives A
     * to {7: L} and B to {7: L}. A link missing from the model-link table is not stored, but its
     * end ids still get an entry, possibly an empty one.
     */
    private Map createObjectsTouchingLinksMap(TqlResultMap tqlReusltMap) {
        // The object count only sizes the hash map; keys come from link ends, not from the
        // objects.
        Map map = new HashMap(tqlReusltMap.objectsSize());
        ReadOnlyIterator linkEntryIter = tqlReusltMap.getLinkResultEntryIterator();
        while (linkEntryIter.hasNext()) {
            CmdbLinkResultEntry cmdbLinkResultEntry = (CmdbLinkResultEntry) linkEntryIter.next();
            CmdbLinks cmdbLinks = cmdbLinkResultEntry.getLinks();
            ReadOnlyIterator cmdbLinkIter = cmdbLinks.getLinksIterator();
            while (cmdbLinkIter.hasNext()) {
                CmdbLink cmdbLink = (CmdbLink) cmdbLinkIter.next();
                TqlModifiableResult tqlResult;
                if (map.containsKey(cmdbLink.getEnd1())) {
                    tqlResult = (TqlModifiableResult) map.get(cmdbLink.getEnd1());
                    ModelLink modelLink = getModelLinks().get(cmdbLink);
                    if (modelLink != null)
                        tqlResult.addLink(cmdbLinkResultEntry.getElementNumber(), modelLink);
                }
                else {
                    tqlResult = TqlResultServerFactory.createModifiableResult();
                    ModelLink modelLink = getModelLinks().get(cmdbLink);
                    if (modelLink != null) {
                        tqlResult.addLink(cmdbLinkResultEntry.getElementNumber(), modelLink);
                    }
                    map.put(cmdbLink.getEnd1(), tqlResult);
                }
                if (map.containsKey(cmdbLink.getEnd2())) {
                    tqlResult = (TqlModifiableResult) map.get(cmdbLink.getEnd2());
                    ModelLink modelLink = getModelLinks().get(cmdbLink);
                    if (modelLink != null)
                        tqlResult.addLink(cmdbLinkResultEntry.getElementNumber(), modelLink);
                }
                else {
                    tqlResult = TqlResultServerFactory.createModifiableResult();
                    ModelLink modelLink = getModelLinks().get(cmdbLink);
                    if (modelLink != null) {
                        tqlResult.addLink(cmdbLinkResultEntry.getElementNumber(), modelLink);
                    }
                    map.put(cmdbLink.getEnd2(), tqlResult);
                }
            }
        }
        return map;
    }

    /**
     * Only link elements the pattern info marks as supported are touched, and a link is removed
     * only when nextAdds still holds its id under that element number.
     */
    protected void removeLinksFromNextAdd(TqlModifiableResultMap nextAdds, TqlResult objectLinks) {
        ReadOnlyIterator itr = objectLinks.getLinkResultEntryIterator();
        while (itr.hasNext()) {
            ModelLinkResultEntry linkEntry = (ModelLinkResultEntry) itr.next();
            ReadOnlyIterator linkItr = linkEntry.getLinks().getLinksIterator();
            while (linkItr.hasNext()) {
                ModelLink link = (ModelLink) linkItr.next();
                if (!getPatternInfo().isLinkSupported(linkEntry.getElementNumber()))
                    continue;
                if (nextAdds.getLinks(linkEntry.getElementNumber()).contains(link.getID()))
                    nextAdds.removeLink(linkEntry.getElementNumber(), link.getID());
            }
        }
    }

    protected TqlResult getNextObjectLinks(CmdbObject object, PatternNode node, Collection linkDefs, TqlModifiableResultMap nextAdds) {
        TqlModifiableResult results = TqlResultServerFactory.createModifiableResult();
        if ((linkDefs == null) || (linkDefs.isEmpty()))
            return results;
        Iterator itr = linkDefs.iterator();
        while (itr.hasNext()) {
            PatternLink linkDef = (PatternLink) itr.next();
            try {
                CmdbLinks nextLinks = nextAdds.getLinks(linkDef.getElementNumber());
                ReadOnlyIterator linkItr = nextLinks.getLinksIterator();
                while (linkItr.hasNext()) {
                    CmdbLink link = (CmdbLink) linkItr.next();
                    if ((!link.getEnd1().equals(object.getID())) && (!link.getEnd2().equals(object.getID())))
                        continue;
                    results.addLink(linkDef.getElementNumber(), getModelLinks().get(link));
                }
            }
            catch (Exception e) {
                // a link definition that cannot be read is skipped
            }
        }
        return results;
    }

    /**
     * Collects, without changing anything, each entry of _toAdd that the previous result already
     * holds under the same element number; objects are matched by id and links by the link itself.
     * The caller removes the returned entries from _toAdd.
     */
    protected TqlModifiableResultMap fixAddsAccordingToPrevResults() {
        TqlModifiableResultMap toRemove = TqlResultFactory.createModifiableResultMap();
        ReadOnlyIterator entryItr = getToAdd().getObjectResultEntryIterator();
        while (entryItr.hasNext()) {
            CmdbObjectResultEntry ObjectEntry = (CmdbObjectResultEntry) entryItr.next();
            // An element number absent from the previous result cannot hold any of these entries,
            // so the loop skips it before the per-entry lookups.
            if (!getPreviousResult().containsElementNumber(ObjectEntry.getElementNumber()))
                continue;
            ReadOnlyIterator objItr = ObjectEntry.getObjects().getObjectsIterator();
            while (objItr.hasNext()) {
                CmdbObject object = (CmdbObject) objItr.next();
                if (!getPreviousResult().contains(ObjectEntry.getElementNumber(), object.getID()))
                    continue;
                toRemove.addObject(ObjectEntry.getElementNumber(), object);
            }

        }

        ReadOnlyIterator entryLinkItr = getToAdd().getLinkResultEntryIterator();
        while (entryLinkItr.hasNext()) {
            CmdbLinkResultEntry linkEntry = (CmdbLinkResultEntry) entryLinkItr.next();
            if (!getPreviousResult().containsElementNumber(linkEntry.getElementNumber()))
                continue;
            ReadOnlyIterator objItr = linkEntry.getLinks().getLinksIterator();
            while (objItr.hasNext()) {
                CmdbLink link = (CmdbLink) objItr.next();
                if (!getPreviousResult().getLinks(linkEntry.getElementNumber()).contains(link))
                    continue;
                toRemove.addLink(linkEntry.getElementNumber(), link);
            }

        }

        return toRemove;
    }

    /**
     * Removes from src each object and link of removals that src holds under the same element
     * number; objects go by id after the element number is checked, links go through the
     * collection getLinks returns for that element.
     */
    protected void removeResults(TqlModifiableResult src, TqlResultMap removals) {
        ReadOnlyIterator itr = removals.getObjectResultEntryIterator();
        while (itr.hasNext()) {
            CmdbObjectResultEntry entry = (CmdbObjectResultEntry) itr.next();
            ReadOnlyIterator objItr = entry.getObjects().getObjectsIterator();
            while (objItr.hasNext()) {
                CmdbObject object = (CmdbObject) objItr.next();
                if ((src.containsElementNumber(entry.getElementNumber())) && (src.contains(entry.getElementNumber(), object.getID())))
                    src.removeObject(entry.getElementNumber(), object.getID());
            }
        }
        ReadOnlyIterator linkEntryitr = removals.getLinkResultEntryIterator();
        while (linkEntryitr.hasNext()) {
            CmdbLinkResultEntry entry = (CmdbLinkResultEntry) linkEntryitr.next();
            ReadOnlyIterator linkItr = entry.getLinks().getLinksIterator();
            while (linkItr.hasNext()) {
                CmdbLink cmdbLink = (CmdbLink) linkItr.next();
                if (src.getLinks(entry.getElementNumber()).contains(cmdbLink))
                    src.getLinks(entry.getElementNumber()).remove(cmdbLink);
            }
        }
    }

    /**
     * Copies every object and link entry of add into src under the same element number; both sides
     * already hold model entries, so no conversion is needed.
     */
    protected void addResults(TqlModifiableResult src, TqlResult add) {
        ReadOnlyIterator nodeItr = add.getObjectResultEntryIterator();
        while (nodeItr.hasNext()) {
            ModelObjectResultEntry entry = (ModelObjectResultEntry) nodeItr.next();
            src.addObjects(entry.getElementNumber(), entry.getObjects());
        }
        ReadOnlyIterator linkItr = add.getLinkResultEntryIterator();
        while (linkItr.hasNext()) {
            ModelLinkResultEntry entry = (ModelLinkResultEntry) linkItr.next();
            src.addLinks(entry.getElementNumber(), entry.getLinks());
        }
    }

    /**
     * Converts CMDB entries to model entries through the lookup tables before adding them; an
     * object src already holds under that element number is skipped.
     */
    protected void addResults(TqlModifiableResult src, TqlResultMap add) {
        ReadOnlyIterator nodeItr = add.getObjectResultEntryIterator();
        while (nodeItr.hasNext()) {
            CmdbObjectResultEntry entry = (CmdbObjectResultEntry) nodeItr.next();
            ModelObjects objects = toModelObjects(entry.getObjects());
            ReadOnlyIterator objectItr = objects.getObjectsIterator();
            while (objectItr.hasNext()) {
                ModelObject object = (ModelObject) objectItr.next();
                if (src.contains(entry.getElementNumber(), object.getID()))
                    continue;
                src.addObject(entry.getElementNumber(), object);
            }
        }
        ReadOnlyIterator linkItr = add.getLinkResultEntryIterator();
        while (linkItr.hasNext()) {
            CmdbLinkResultEntry entry = (CmdbLinkResultEntry) linkItr.next();
            // Each CMDB link is mapped to its model link through the model-link table, then stored
            // under the same element number.
            ModelLinks modelLinks = toModelLinks(entry.getLinks());
            src.addLinks(entry.getElementNumber(), modelLinks);
            ReadOnlyIterator objectItr = modelLinks.getLinksIterator();
            while (objectItr.hasNext()) {
                ModelLink object = (ModelLink) objectItr.next();
                if (src.contains(entry.getElementNumber(), object.getID()))
                    continue;
                src.addLink(entry.getElementNumber(), object);
            }
        }
    }

    /**
     * The reverse direction: model entries from add are turned into CMDB objects and links so they
     * can join a change map such as _toRemove.
     */
    protected void addResults(TqlModifiableResultMap src, TqlResult add) {
        ReadOnlyIterator nodeItr = add.getObjectResultEntryIterator();
        while (nodeItr.hasNext()) {
            ModelObjectResultEntry entry = (ModelObjectResultEntry) nodeItr.next();
            src.addObjects(entry.getElementNumber(), entry.getObjects().toCmdbObjects());
        }
        ReadOnlyIterator linkItr = add.getLinkResultEntryIterator();
        while (linkItr.hasNext()) {
            ModelLinkResultEntry entry = (ModelLinkResultEntry) linkItr.next();
            src.addLinks(entry.getElementNumber(), entry.getLinks().toCmdbLinks());
        }
    }

    /**
     * The two lists are scratch buffers reused for every object or link of the batch;
     * getRelevantNodes and getRelevantLinks clear them before each use, so nothing from one entry
     * leaks into the next.
     */
    protected void addEvents(TqlNotificationModifiableData events) {
        if (events == null) {
            return;
        }
        TqlResultMap changes = events.getChanges();
        List relevantNodes = new ArrayList();
        ReadOnlyIterator objEntryItr = changes.getObjectResultEntryIterator();
        while (objEntryItr.hasNext()) {
            CmdbObjectResultEntry objectEntery = (CmdbObjectResultEntry) objEntryItr.next();
            CmdbObjects objects = objectEntery.getObjects();
            ReadOnlyIterator objItr = objects.getObjectsIterator();
            while (objItr.hasNext()) {
                CmdbObject object = (CmdbObject) objItr.next();
                addEvent(object, relevantNodes);
            }

        }

        List relevantLinks = new ArrayList();
        ReadOnlyIterator linkEntryItr = changes.getLinkResultEntryIterator();
        while (linkEntryItr.hasNext()) {
            CmdbLinkResultEntry linkEntery = (CmdbLinkResultEntry) linkEntryItr.next();
            CmdbLinks links = linkEntery.getLinks();
            ReadOnlyIterator linkItr = links.getLinksIterator();
            while (linkItr.hasNext()) {
                CmdbLink link = (CmdbLink) linkItr.next();
                addEvent(link, relevantLinks);
            }
        }
    }

    /**
     * Each pattern node whose condition accepts the object is handled separately. A function node
     * raises the recalc flag. An independent node gets the object as an immediate add, and the
     * flag is also raised if any link leaving that node has a function. A dependent node gets it
     * as a deferred add instead. Example: an object matching one independent node and one
     * dependent node lands once in _toAdd and once in _nextToAdd.
     */
    protected void addEvent(CmdbObject object, List relevantNodes) {
        getRelevantNodes(object, relevantNodes);

        for (int k = 0; k < relevantNodes.size(); k++) {
            PatternNode node = (PatternNode) relevantNodes.get(k);
            if (node.hasFunction()) {
                setRecalcWithAllEvents(true);
            }
            if (getPatternInfo().isNodeIndependent(node.getElementNumber())) {
                getToAdd().addObject(node.getElementNumber(), object);
                Iterator linkItr = getPatternInfo().getLinksBySource(node.getElementNumber()).iterator();

                while (linkItr.hasNext()) {
                    PatternLink linkDef = (PatternLink) linkItr.next();
                    if (linkDef.hasFunction())
                        setRecalcWithAllEvents(true);
                }
            }
            else
                addEventToNextCalcAdd(node.getElementNumber(), object);
        }
    }

    private boolean isImmidiateEnabled(PatternNode node, PatternLink link) {
        return (!node.hasFunction()) && (!node.getLinksCondition().isLinkTopLimited(link.getElementNumber()));
    }

    /**
     * Files the link as an immediate add under each matching pattern link whose ends are both
     * present in the next result, otherwise as a deferred add, and then raises the recalc flag if
     * the link touches a sub-graph node's objects in the previous result.
     */
    protected void addEvent(CmdbLink link, List relevantLinks) {
        getRelevantLinks(link, relevantLinks);
        Iterator nodesItr = getPatternInfo().getSubGraphNodes().iterator();
        // The iterator is also consumed further down; here it only checks whether any sub-graph
        // node exists, so a link nothing matches and no sub-graph node can affect returns early.
        if ((relevantLinks.isEmpty()) && (!nodesItr.hasNext())) {
            return;
        }
        for (int k = 0; k < relevantLinks.size(); k++) {
            PatternLink linkDef = (PatternLink) relevantLinks.get(k);

            if (isLinkCanBeAddedToResult(linkDef, link))
                getToAdd().addLink(linkDef.getElementNumber(), link);
            else {
                getNextToAdd().addLink(linkDef.getElementNumber(), link);
            }
        }
        // The break stops at the first sub-graph node whose own element or inner-objects element
        // in the previous result holds either end of the link; the flag is already raised, so
        // checking further nodes would change nothing.
        while (nodesItr.hasNext()) {
            PatternNodeWithSubGraph node = (PatternNodeWithSubGraph) nodesItr.next();
            if (getPreviousResult() != null) {
                if ((getPreviousResult().containsElementNumber(node.getElementNumber())) && ((getPreviousResult().getObjects(node.getElementNumber()).containsID(link.getEnd1())) || (getPreviousResult().getObjects(node.getElementNumber()).containsID(link.getEnd2())))) {
                    setRecalcWithAllEvents(true);
                    break;
                }
            }
            PatternElementNumber innerNumber = node.getSubGraphParameter().getInnerObjectsElementNumber();
            if (getPreviousResult() != null) {
                if ((getPreviousResult().containsElementNumber(innerNumber)) && ((getPreviousResult().getObjects(innerNumber).containsID(link.getEnd1())) || (getPreviousResult().getObjects(innerNumber).containsID(link.getEnd2())))) {
                    setRecalcWithAllEvents(true);
                    break;
                }
            }
        }
    }

    /**
     * A link can go straight into the result only if each end is an object present in the next
     * result under the matching end node, and the pattern info marks the link element as
     * supported.
     */
    private boolean isLinkCanBeAddedToResult(PatternLink patternLink, CmdbLink cmdbLink) {
        if (!isObjectInNextResult(patternLink.getEnd1Number(), cmdbLink.getEnd1()))
            return false;
        if (!isObjectInNextResult(patternLink.getEnd2Number(), cmdbLink.getEnd2()))
            return false;
        if (!getPatternInfo().isLinkSupported(patternLink.getElementNumber())) {
            return false;
        }
        return true;
    }

    /**
     * A pending removal wins over a pending add, and a pending add wins over the previous result.
     * Example: an object in the previous result that is also in _toRemove gives false; one only in
     * _toAdd gives true.
     */
    private boolean isObjectInNextResult(PatternElementNumber nodeNumber, CmdbObjectID objectID) {
        // getObjectsOrNull lets an end node with no entry in the previous result fall through to
        // the final false instead of failing.
        ModelObjects endObjects = getPreviousResult().getObjectsOrNull(nodeNumber);
        boolean endToAdd = getToAdd().contains(nodeNumber, objectID);
        boolean endToRemove = getToRemove().contains(nodeNumber, objectID);
        if (endToRemove)
            return false;
        if (endToAdd)
            return true;
        if ((endObjects != null) && (endObjects.containsID(objectID)))
            return true;
        return false;
    }

    protected void setRecalcWithAllEvents(boolean recalc) {
        this._recalc = recalc;
    }

    /**
     * Passes each updated object and each updated link of the batch to updateEvent; a null batch
     * does nothing.
     */
    protected void updateEvents(TqlNotificationModifiableData events) {
        if (events == null)
            return;
        TqlResultMap changes = events.getChanges();
        ReadOnlyIterator objEntryItr = changes.getObjectResultEntryIterator();
        while (objEntryItr.hasNext()) {
            CmdbObjectResultEntry objectEntery = (CmdbObjectResultEntry) objEntryItr.next();
            CmdbObjects objects = objectEntery.getObjects();
            ReadOnlyIterator objItr = objects.getObjectsIterator();
            while (objItr.hasNext()) {
                CmdbObject object = (CmdbObject) objItr.next();
                updateEvent(object);
            }
        }

        ReadOnlyIterator linkEntryItr = changes.getLinkResultEntryIterator();
        while (linkEntryItr.hasNext()) {
            CmdbLinkResultEntry linkEntery = (CmdbLinkResultEntry) linkEntryItr.next();
            CmdbLinks links = linkEntery.getLinks();
            ReadOnlyIterator linkItr = links.getLinksIterator();
            while (linkItr.hasNext()) {
                CmdbLink link = (CmdbLink) linkItr.next();
                updateEvent(link);
            }
        }
    }

    /**
     * An update is dropped only for an object already queued for removal that is either not queued
     * for addition, or queued for addition but absent from the previous result; otherwise it is
     * processed. Object ids are checked across all element numbers here.
     */
    private boolean isUpdateOperationRelevant(CmdbObject object) {
        boolean relevant = true;
        if (getToRemove().contains(object.getID()))
            if (!getToAdd().contains(object.getID())) {
                relevant = false;
            }
            else if (!getPreviousResult().contains(object.getID())) {
                relevant = false;
            }
        return relevant;
    }

    /**
     * Same rule as the object version but per element number: a link queued for removal under this
     * element is ignored unless it is also queued for addition there and the previous result
     * already holds it there.
     */
    private boolean isUpdateOperationRelevant(PatternElementNumber elementNumber, CmdbLink link) {
        boolean relevant = true;
        if (getToRemove().containsElementNumber(elementNumber)) {
            if (getToRemove().getLinks(elementNumber).contains(link.getID())) {
                if (getToAdd().containsElementNumber(elementNumber)) {
                    if (getToAdd().getLinks(elementNumber).contains(link.getID())) {
                        if (!getPreviousResult().containsElementNumber(elementNumber)) {
                            relevant = false;
                        }
                        else if (!getPreviousResult().getLinks(elementNumber).contains(link))
                            relevant = false;
                    }
                    else
                        relevant = false;
                }
                else
                    relevant = false;
            }
        }
        return relevant;
    }

    /**
     * Update codes come from the element: NOT_RELEVANT means no class match, NOT_IN means the
     * object no longer matches, IN means a layout change, and UNKNOWEN means a change to both
     * layout and condition.
     * Function nodes are still visited on NOT_RELEVANT, so their inner nodes can react.
     */
    protected void updateEvent(CmdbObject object) {
        // The relevance check against the pending removals and adds runs once per object, before
        // any pattern node is looked at.
        if (!isUpdateOperationRelevant(object))
            return;
        ReadOnlyIterator itr = getPattern().getPatternGraph().getNodesIterator();
        while (itr.hasNext()) {
            PatternNode node = (PatternNode) itr.next();
            // Nodes whose class condition rejects the object get NOT_RELEVANT; a plain node then
            // skips straight to the next node, while a function node goes on with all three flags
            // still true so its inner nodes are checked below.
            int res = isUpdateRelevantObject(node, object);
            boolean isInResult = true;
            boolean isInLayout = true;
            boolean isInNodeDependencies = true;
            if (res == ElementCondition.NOT_RELEVANT) {
                if (!node.hasFunction())
                    continue;
            } else {
                // The object counts as in the result if the previous result holds it under this
                // node or a pending add does.
                isInResult = (isInResult(getPreviousResult(), node, object)) || (isInResult(getToAdd(), node, object));
                // True when the node's layout lists at least one of the object's properties for
                // its type, so a change there is worth reporting as an update.
                isInLayout = isInLayout(node.getElementNumber(), object.getPropertiesIterator(), object.getType());

                // True when the node's property condition mentions one of the object's properties,
                // so the change may alter whether the object matches on a later calculation.
                isInNodeDependencies = (node.getCondition().getPropertiesCondition() != null) && (node.getCondition().getPropertiesCondition().containsOneOfProperties(object.getPropertiesIterator()));
            }

            switch (res) {
                case ElementCondition.NOT_IN:
                    // An object that no longer matches is removed only if it was in the result; a
                    // function node additionally forces a full recalc.
                    if (isInResult) {
                        getToRemove().addObject(node.getElementNumber(), object);
                        if (node.hasFunction())
                            setRecalcWithAllEvents(true);
                    }
                    break;
                case ElementCondition.IN:
                    // A matching object already in the result becomes an immediate update when a
                    // layout property changed; one not yet in the result is deferred only if the
                    // changed properties touch the node's property condition.
                    if ((isInResult) && (isInLayout))
                        getToUpdate().addObject(node.getElementNumber(), object);
                    else if ((!isInResult) && (isInNodeDependencies))
                        addEventToNextCalcUpdate(node.getElementNumber(), object);
                    break;
                case ElementCondition.UNKNOWEN:
                    // With an unknown outcome both actions are taken independently, so the same
                    // object can be an immediate update and a deferred update at once.
                    if ((isInResult) && (isInLayout))
                        getToUpdate().addObject(node.getElementNumber(), object);
                    if (isInNodeDependencies)
                        addEventToNextCalcUpdate(node.getElementNumber(), object);
                    break;
                case ElementCondition.NOT_RELEVANT:
            }

            if (node.hasFunction()) {
                PatternNodeWithFunction funcNode = (PatternNodeWithFunction) node;
                updateFunctionEvent(funcNode, object);
            }
            // An object whose change matters to a function link leaving this node is deferred for
            // the next calculation as well.
            if (relevantToCalcLink(node, object))
                addEventToNextCalcUpdate(node.getElementNumber(), object);
        }
    }

    public void updateEvent(CmdbLink cmdbLink) {
        ReadOnlyIterator itr = getPattern().getPatternGraph().getLinksIterator();

        while (itr.hasNext()) {
            PatternLink patternLink = (PatternLink) itr.next();

            if (!isUpdateOperationRelevant(patternLink.getElementNumber(), cmdbLink))
                return;
            // NOT_RELEVANT means the link's class does not match this pattern link, so nothing
            // else is checked for it.
            int res = isUpdateRelevantLink(patternLink, cmdbLink);
            if (res == ElementCondition.NOT_RELEVANT) {
                continue;
            }
            // The link counts as in the result if the previous result or a pending add holds it
            // under this pattern link.
            boolean isInResult = (isInResult(getPreviousResult(), patternLink, cmdbLink)) || (isInResult(getToAdd(), patternLink, cmdbLink));

            boolean isInLayout = isInLayout(patternLink.getElementNumber(), cmdbLink.getPropertiesIterator(), cmdbLink.getType());

            boolean isInNodeDependencies = (patternLink.getCondition().getPropertiesCondition() != null) && (patternLink.getCondition().getPropertiesCondition().containsOneOfProperties(cmdbLink.getPropertiesIterator()));

            switch (res) {
                case ElementCondition.NOT_IN:
                    if ((isInResult(getPreviousResult(), patternLink, cmdbLink)) || (isInResult(getToAdd(), patternLink, cmdbLink)))
                        getToRemove().addLink(patternLink.getElementNumber(), cmdbLink);
                    break;
                case ElementCondition.IN:
                    // A link already in the result becomes an immediate update only when a layout
                    // property changed; one not in the result is deferred only when its properties
                    // touch the link's property condition.
                    if (isInResult) {
                        if (isInLayout) {
                            getToUpdate().addLink(patternLink.getElementNumber(), cmdbLink);
                        }
                    }
                    else if (isInNodeDependencies)
                        addEventToNextCalcUpdate(patternLink.getElementNumber(), cmdbLink);
                    break;
                case ElementCondition.UNKNOWEN:
                    if ((isInResult) && (isInLayout)) {
                        getToUpdate().addLink(patternLink.getElementNumber(), cmdbLink);
                    }
                    if (isInNodeDependencies)
                        addEventToNextCalcUpdate(patternLink.getElementNumber(), cmdbLink);
                    break;
            }
        }
        // Every function node sees the link update, whatever the per-link outcome above, so its
        // inner links can react.
        ReadOnlyIterator nodeItr = getPattern().getPatternGraph().getNodesIterator();

        while (nodeItr.hasNext()) {
            PatternNode node = (PatternNode) nodeItr.next();
            if (node.hasFunction()) {
                PatternNodeWithFunction funcNode = (PatternNodeWithFunction) node;
                updateFunctionEvent(funcNode, cmdbLink);
            }
        }
    }

    /**
     * True as soon as one function link leaving this node reports the object's update as relevant,
     * which is any value other than -1; a node with no function links gives false.
     */
    protected boolean relevantToCalcLink(PatternNode node, CmdbObject object) {
        Iterator linkItr = getPatternInfo().getLinksBySource(node.getElementNumber()).iterator();

        while (linkItr.hasNext()) {
            PatternLink link = (PatternLink) linkItr.next();
            if (!link.hasFunction())
                continue;
            PatternLinkWithFunction functionLink = (PatternLinkWithFunction) link;
            int updateRes = functionLink.isUpdateRelevant(object, getClassModel());
            if (updateRes != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when some compound link's inner-objects element in the previous result holds this
     * object, so removing it changes what the compound link computed.
     */
    protected boolean removeRelevantToCalcLink(CmdbObject object) {
        ReadOnlyIterator linkItr = getPattern().getPatternGraph().getLinksIterator();

        while (linkItr.hasNext()) {
            PatternLink link = (PatternLink) linkItr.next();
            if ((!link.hasFunction()) || (!(link instanceof PatternLinkCompound)))
                continue;
            PatternLinkCompound funcLink = (PatternLinkCompound) link;
            PatternLinkCompoundParameter parameter = funcLink.getCompoundParameter();
            PatternElementNumber innerObjectsNumber = parameter.getInnerObjectsElementNumber();
            if ((getPreviousResult().containsElementNumber(innerObjectsNumber)) && (getPreviousResult().contains(innerObjectsNumber, object.getID())))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Link counterpart of the check above, looking in each compound link's inner-links element
     * instead of its inner-objects element.
     */
    protected boolean removeRelevantToCalcLink(CmdbLink object) {
        ReadOnlyIterator linkItr = getPattern().getPatternGraph().getLinksIterator();

        while (linkItr.hasNext()) {
            PatternLink link = (PatternLink) linkItr.next();
            if ((!link.hasFunction()) || (!(link instanceof PatternLinkCompound)))
                continue;
            PatternLinkCompound funcLink = (PatternLinkCompound) link;
            PatternLinkCompoundParameter parameter = funcLink.getCompoundParameter();
            PatternElementNumber innerObjectsNumber = parameter.getInnerLinksElementNumber();

            if ((getPreviousResult().containsElementNumber(innerObjectsNumber)) && (getPreviousResult().contains(innerObjectsNumber, object.getID())))
            {
                return true;
            }
        }
        return false;
    }

    protected ArrayList getRelevantFunctionNodes(CmdbObject object) {
        ArrayList list = new ArrayList();
        ReadOnlyIterator itr = getPattern().getPatternGraph().getNodesIterator();

        while (itr.hasNext()) {
            PatternNode node = (PatternNode) itr.next();
            if (node.hasFunction()) {
                PatternNodeWithFunction funcNode = (PatternNodeWithFunction) node;
                if (funcNode.isRelevantFunction(object, getClassModel())) {
                    list.add(object);
                }
            }
        }

        ReadOnlyIterator itrLink = getPattern().getPatternGraph().getLinksIterator();
        while (itrLink.hasNext()) {
            PatternLink node = (PatternLink) itrLink.next();
            if (node.hasFunction()) {
                PatternLinkWithFunction funcNode = (PatternLinkWithFunction) node;
                if (funcNode.isRelevantFunction(object, getClassModel())) {
                    list.add(object);
                }
            }
        }
        return list;
    }

    /**
     * NOT_IN triggers a recalc when any inner node previously held the object. IN updates inner nodes
     * whose layout shows a changed property. UNKNOWEN does both the recalc and the update.
     */
    protected void updateFunctionEvent(PatternNodeWithFunction funcNode, CmdbObject object) {
        // The function node classifies the change itself, using the same codes as the element
        // conditions.
        int funcRes = funcNode.isUpdateRelevantFunction(object, getClassModel());
        switch (funcRes) {
            case ElementCondition.NOT_IN:
                ReadOnlyIterator innerItr = funcNode.getInnerNodesIterator();
                boolean in = false;
                while (innerItr.hasNext()) {
                    PatternNode innerNode = (PatternNode) innerItr.next();
                    if (isInResult(getPreviousResult(), innerNode, object)) {
                        in = true;
                        break;
                    }
                }
                if (in)
                    setRecalcWithAllEvents(true);
                break;
            case ElementCondition.IN:
                ReadOnlyIterator updateItr = funcNode.getInnerNodesIterator();
                while (updateItr.hasNext()) {
                    PatternNode innerNode = (PatternNode) updateItr.next();
                    if ((isInResult(getPreviousResult(), innerNode, object)) && (isInLayout(innerNode.getElementNumber(), object.getPropertiesIterator(), object.getType())))
                    {
                        getToUpdate().addObject(innerNode.getElementNumber(), object); }
                }
                break;
            case ElementCondition.UNKNOWEN:
                // The recalc flag is raised before the inner-node loop, so the inner updates below
                // are still recorded even though a full recalc will follow.
                setRecalcWithAllEvents(true);
                ReadOnlyIterator innerItr1 = funcNode.getInnerNodesIterator();
                while (innerItr1.hasNext()) {
                    PatternNode innerNode = (PatternNode) innerItr1.next();
                    if ((isInResult(getPreviousResult(), innerNode, object)) && (isInLayout(innerNode.getElementNumber(), object.getPropertiesIterator(), object.getType())))
                    {
                        getToUpdate().addObject(innerNode.getElementNumber(), object); }
                }
                break;
            case ElementCondition.NOT_RELEVANT:
        }
    }

    /**
     * Link counterpart of the object version: the same three outcomes, applied to the function
     * node's inner links instead of its inner nodes.
     */
    protected void updateFunctionEvent(PatternNodeWithFunction funcNode, CmdbLink link) {
        int funcRes = funcNode.isUpdateRelevantFunction(link, getClassModel());
        switch (funcRes) {
            case ElementCondition.NOT_IN:
                ReadOnlyIterator innerItr = funcNode.getInnerLinksIterator();
                boolean in = false;
                while (innerItr.hasNext()) {
                    PatternLink innerNode = (PatternLink) innerItr.next();
                    if (isInResult(getPreviousResult(), innerNode, link)) {
                        in = true;
                        break;
                    }
                }
                if (in)
                    setRecalcWithAllEvents(true);
                break;
            case ElementCondition.IN:
                ReadOnlyIterator updateItr = funcNode.getInnerLinksIterator();
                while (updateItr.hasNext()) {
                    PatternLink innerNode = (PatternLink) updateItr.next();
                    if ((isInResult(getPreviousResult(), innerNode, link)) && (isInLayout(innerNode.getElementNumber(), link.getPropertiesIterator(), link.getType())))
                    {
                        getToUpdate().addLink(innerNode.getElementNumber(), link); }
                }
                break;
            case ElementCondition.UNKNOWEN:
                // As in the object version, the recalc is forced and the inner link updates are
                // still recorded.
                setRecalcWithAllEvents(true);
                ReadOnlyIterator innerItr1 = funcNode.getInnerLinksIterator();
                while (innerItr1.hasNext()) {
                    PatternLink innerNode = (PatternLink) innerItr1.next();
                    if ((isInResult(getPreviousResult(), innerNode, link)) && (isInLayout(innerNode.getElementNumber(), link.getPropertiesIterator(), link.getType())))
                    {
                        getToUpdate().addLink(innerNode.getElementNumber(), link); }
                }
                break;
            case ElementCondition.NOT_RELEVANT:
        }
    }

    /**
     * Passes each removed object and each removed link of the batch to removeEvent; a null batch
     * does nothing.
     */
    protected void removeEvents(TqlNotificationModifiableData events) {
        if (events == null) {
            return;
        }
        TqlResultMap changes = events.getChanges();
        ReadOnlyIterator objEntryItr = changes.getObjectResultEntryIterator();
        while (objEntryItr.hasNext()) {
            CmdbObjectResultEntry objectEntery = (CmdbObjectResultEntry) objEntryItr.next();
            CmdbObjects objects = objectEntery.getObjects();
            ReadOnlyIterator objItr = objects.getObjectsIterator();
            while (objItr.hasNext()) {
                CmdbObject object = (CmdbObject) objItr.next();
                removeEvent(object);
            }
        }
        ReadOnlyIterator linkEntryItr = changes.getLinkResultEntryIterator();

        while (linkEntryItr.hasNext()) {
            CmdbLinkResultEntry linkEntery = (CmdbLinkResultEntry) linkEntryItr.next();
            CmdbLinks links = linkEntery.getLinks();
            ReadOnlyIterator linkItr = links.getLinksIterator();
            while (linkItr.hasNext()) {
                CmdbLink link = (CmdbLink) linkItr.next();
                removeEvent(link);
            }
        }
    }

    /**
     * Per pattern node, a pending add is simply cancelled; otherwise an object held by the
     * previous result is queued for removal, and a function node then also forces a recalc. If
     * neither holds, a function node's inner nodes are checked the same way, where a previous
     * inner match forces a recalc instead of being removed directly.
     */
    protected void removeEvent(CmdbObject object) {
        ReadOnlyIterator itr = getPattern().getPatternGraph().getNodesIterator();

        while (itr.hasNext()) {
            PatternNode node = (PatternNode) itr.next();
            // Checking the pending adds first means an object added and removed within the same
            // batch leaves no trace, rather than being reported as removed.
            if (isInResult(getToAdd(), node, object))
                getToAdd().removeObject(node.getElementNumber(), object.getID());
            else if (isInResult(getPreviousResult(), node, object)) {
                getToRemove().addObject(node.getElementNumber(), object);
                if (node.hasFunction()) {
                    setRecalcWithAllEvents(true);
                }
            }
            else if (node.hasFunction()) {
                PatternNodeWithFunction funcnode = (PatternNodeWithFunction) node;

                ReadOnlyIterator nodeItr = funcnode.getInnerNodesIterator();
                while (nodeItr.hasNext()) {
                    PatternNode innerNode = (PatternNode) nodeItr.next();
                    if (isInResult(getToAdd(), innerNode, object))
                        getToAdd().removeObject(innerNode.getElementNumber(), object.getID());
                    else if (isInResult(getPreviousResult(), innerNode, object)) {
                        setRecalcWithAllEvents(true);
                    }
                }
            }
        }
        // Checked once after all nodes, because an object inside a compound link's inner objects
        // affects the result even when no node held it directly.
        if (removeRelevantToCalcLink(object))
            setRecalcWithAllEvents(true);
    }

    /**
     * Per pattern link, cancels a pending add or queues a removal of a link the previous result
     * held, then defers the removal for a top-limited link whose end classes match. Finally it
     * forces a recalc if the link sat in any sub-graph node's link sets or in a compound link's
     * inner links.
     */
    protected void removeEvent(CmdbLink link) {
        ReadOnlyIterator itr = getPattern().getPatternGraph().getLinksIterator();
        while (itr.hasNext()) {
            PatternLink patternLink = (PatternLink) itr.next();

            if (isInResult(getToAdd(), patternLink, link))
                getToAdd().removeLink(patternLink.getElementNumber(), link.getID());
            else if (isInResult(getPreviousResult(), patternLink, link))
                getToRemove().addLink(patternLink.getElementNumber(), link);
            PatternNode end1Node = getPattern().getPatternGraph().getNode(patternLink.getEnd1Number());
            PatternNode end2Node = getPattern().getPatternGraph().getNode(patternLink.getEnd2Number());
            // A pattern link whose end node numbers are missing from the graph is rejected with
            // TqlException, since the end checks below need both nodes.
            if ((end1Node == null) || (end2Node == null))
            {
                throw new TqlException("Invalid Link :" + patternLink.getElementNumber());
            }
            // Only top-limited links are deferred here: when either end node limits this link, the
            // removal may let another link qualify on a later calculation, provided the link's end
            // classes match the end nodes.
            if ((this._patternInfo.isLinkTopLimited(end1Node, patternLink)) || (this._patternInfo.isLinkTopLimited(end2Node, patternLink))) {
                boolean isEndsMatch = isEndsMatch(link, end1Node, end2Node);
                if (!isEndsMatch) {
                    continue;
                }
                addEventToNextCalcRemove(patternLink.getElementNumber(), link);
            }
        }

        Iterator subItr = getPatternInfo().getSubGraphNodes().iterator();
        while (subItr.hasNext()) {
            PatternNodeWithSubGraph subGraphNode = (PatternNodeWithSubGraph) subItr.next();
            PatternElementNumber gToS = subGraphNode.getSubGraphParameter().getGraphToSrcLinksNumber();
            PatternElementNumber sTog = subGraphNode.getSubGraphParameter().getSrcToGraphLinksNumber();
            PatternElementNumber inner = subGraphNode.getSubGraphParameter().getInnerLinksElementNumber();

            // Any sub-graph node holding the link in one of its three link sets in the previous
            // result forces a recalc, and the loop stops at the first hit since the flag is
            // already raised.
            if ((getPreviousResult() != null) && (getPreviousResult().containsElementNumber(gToS)) && (getPreviousResult().getLinks(gToS).contains(link)))
            {
                setRecalcWithAllEvents(true);
                break;
            }

            if ((getPreviousResult() != null) && (getPreviousResult().containsElementNumber(sTog)) && (getPreviousResult().getLinks(sTog).contains(link)))
            {
                setRecalcWithAllEvents(true);
                break;
            }

            if ((getPreviousResult() != null) && (getPreviousResult().containsElementNumber(inner)) && (getPreviousResult().getLinks(inner).contains(link))) {
                setRecalcWithAllEvents(true);
                break;
            }
        }
        if (removeRelevantToCalcLink(link))
            setRecalcWithAllEvents(true);
    }

    /**
     * The end classes come from the class-name maps of the incoming notifications, not from the
     * model; an end id with no entry in any of them gives no match.
     */
    private boolean isEndsMatch(CmdbLink link, PatternNode end1Node, PatternNode end2Node) {
        String end1ClassName = getObjectClassName(link.getEnd1());
        String end2ClassName = getObjectClassName(link.getEnd2());
        if ((end1ClassName.length() == 0) || (end2ClassName.length() == 0))
            return false;
        boolean isEndsMatch = (isinTypeAndID(end1Node, link.getEnd1(), end1ClassName)) && (isinTypeAndID(end2Node, link.getEnd2(), end2ClassName));

        return isEndsMatch;
    }

    /**
     * The first notification whose map holds the id decides; an id found in none of them gives an
     * empty name.
     */
    private String getObjectClassName(CmdbObjectID objectID) {
        Iterator iter = getNewEventsList().iterator();
        while (iter.hasNext()) {
            TqlDataSourceNotificationData newEvents = (TqlDataSourceNotificationData) iter.next();
            if ((newEvents.getObjectIDToClassNameMap() != null) && (newEvents.getObjectIDToClassNameMap().containsKey(objectID))) {
                return (String) newEvents.getObjectIDToClassNameMap().get(objectID);
            }
        }
        return "";
    }

    /**
     * The six helpers below each file one entry into a deferred map under the given element number
     * and are the only writers event handlers use for the deferred maps.
     */
    protected void addEventToNextCalcRemove(PatternElementNumber number, CmdbObject object) {
        getNextToRemove().addObject(number, object);
    }

    protected void addEventToNextCalcAdd(PatternElementNumber number, CmdbObject object) {
        getNextToAdd().addObject(number, object);
    }

    protected void addEventToNextCalcUpdate(PatternElementNumber number, CmdbObject object) {
        getNextToUpdate().addObject(number, object);
    }

    protected void addEventToNextCalcRemove(PatternElementNumber number, CmdbLink link) {
        getNextToRemove().addLink(number, link);
    }

    protected void addEventToNextCalcAdd(PatternElementNumber number, CmdbLink link) {
        getNextToAdd().addLink(number, link);
    }

    protected void addEventToNextCalcUpdate(PatternElementNumber number, CmdbLink link) {
        getNextToUpdate().addLink(number, link);
    }

    public boolean isRelevantObject(PatternElement element, CmdbObject object) {
        return element.getCondition().isIn(object, getClassModel());
    }

    /**
     * The link must first pass the pattern link's own condition. A link unknown to the model-link
     * table is accepted on that alone; a known one must also have both end model objects pass the
     * class and id conditions of the pattern link's end nodes.
     */
    public boolean isRelevantLink(PatternLink patternLink, CmdbLink link) {
        boolean linkIn = patternLink.getCondition().isIn(link, getClassModel());
        if (!linkIn) {
            return false;
        }
        ModelLink mLink = this._modelLinks.get(link);
        if (mLink == null) {
            return true;
        }
        ModelObject end1 = mLink.getEnd1();
        ModelObject end2 = mLink.getEnd2();
        PatternNode end1Node = getPattern().getPatternGraph().getNode(patternLink.getEnd1Number());
        PatternNode end2Node = getPattern().getPatternGraph().getNode(patternLink.getEnd2Number());
        if ((!isinTypeAndID(end1Node, end1.getID(), end1.getType())) || (!isinTypeAndID(end2Node, end2.getID(), end2.getType())))
            return false;
        return true;
    }

    private String printModelObject(ModelObject end1) {
        return "ModelObjectType: " + end1.getType();
    }

    private String printClassCondition(PatternNode end1Node) {
        return end1Node.getCondition().getClassCondition().getClassName() + ":" + end1Node.getCondition().getClassCondition().isDerived();
    }

    /**
     * The class condition is checked against the class model first; only then, and only if the
     * node lists ids, must the object id be one of them.
     */
    private boolean isinTypeAndID(PatternNode patternNode, CmdbObjectID objectID, String objectClassName)
    {
        if (!patternNode.getCondition().getClassCondition().isIn(objectClassName, getClassModel())) {
            return false;
        }
        if (hasIDCondition(patternNode)) {
            return patternNode.getCondition().getIdsCondition().isIn(objectID);
        }
        return true;
    }

    /**
     * A missing or empty id condition means any object id is accepted.
     */
    private boolean hasIDCondition(PatternNode patternNode)
    {
        if (patternNode.getCondition().getIdsCondition() == null)
            return false;
        return !patternNode.getCondition().getIdsCondition().getIds().isEmpty();
    }

    /**
     * A class mismatch short-circuits to NOT_RELEVANT; otherwise the element itself decides how
     * the update affects it.
     */
    public int isUpdateRelevantObject(PatternElement element, CmdbObject object) {
        if (!element.getCondition().getClassCondition().isIn(object.getType(), getClassModel())) {
            return ElementCondition.NOT_RELEVANT;
        }
        return element.isUpdateRelevant(object, getClassModel());
    }

    /**
     * For links the decision comes from the element condition's partial check rather than from the
     * element.
     */
    public int isUpdateRelevantLink(PatternElement element, CmdbLink link) {
        if (!element.getCondition().getClassCondition().isIn(link.getType(), getClassModel())) {
            return ElementCondition.NOT_RELEVANT;
        }
        return element.getCondition().isInPartial(link, getClassModel());
    }

    /**
     * Clears the caller's list before filling it with every pattern node whose condition accepts
     * the object, so the list always reflects only the current object.
     */
    private void getRelevantNodes(CmdbObject object, List nodes) {
        nodes.clear();
        ReadOnlyIterator itr = getPattern().getPatternGraph().getNodesIterator();
        while (itr.hasNext()) {
            PatternNode node = (PatternNode) itr.next();
            if (isRelevantObject(node, object))
                nodes.add(node);
        }
    }

    private void getRelevantLinks(CmdbLink link, List links) {
        links.clear();
        ReadOnlyIterator itr = getPattern().getPatternGraph().getLinksIterator();
        while (itr.hasNext()) {
            PatternLink patternLink = (PatternLink) itr.next();

            if (isRelevantLink(patternLink, link)) {
                links.add(patternLink);
            }
        }
    }

    protected boolean isInResult(TqlResultMap result, PatternLink element, CmdbLink link)
    {
        return result.contains(element.getElementNumber(), link.getID());
    }

    /**
     * On a result, the element number is checked first and the link itself is then looked up, not
     * its id as in the map version above.
     */
    protected boolean isInResult(TqlResult result, PatternLink element, CmdbLink link)
    {
        if (result.containsElementNumber(element.getElementNumber())) {
            return result.getLinks(element.getElementNumber()).contains(link);
        }
        return false;
    }

    protected boolean isInResult(TqlResultMap result, PatternNode element, CmdbObject object)
    {
        return result.contains(element.getElementNumber(), object.getID());
    }

    /**
     * Checking the element number first gives false for an element the result has no entry for,
     * before the id lookup.
     */
    protected boolean isInResult(TqlResult result, PatternNode element, CmdbObject object)
    {
        if (result.containsElementNumber(element.getElementNumber())) {
            return result.contains(element.getElementNumber(), object.getID());
        }
        return false;
    }

    /**
     * True when the element's layout lists at least one of the given properties for that type
     * under the class model, which is what makes a property change worth reporting as an update.
     */
    protected boolean isInLayout(PatternElementNumber number, ReadOnlyIterator properties, String type) {
        ElementLayout layout = getPatternInfo().getPatternLayout().getElementLayout(number);
        if (layout.isOneOfPropertiesIn(type, properties, getClassModel())) {
            return true;
        }
        return false;
    }

    protected Pattern getPattern() {
        return this._pattern;
    }

    protected void setPattern(Pattern pattern) {
        this._pattern = pattern;
    }

    protected CmdbClassModel getClassModel() {
        return this._classModel;
    }

    protected void setClassModel(CmdbClassModel classModel) {
        this._classModel = classModel;
    }

    protected TqlDataSourceNotificationDataList getNewEventsList() {
        return this._newEventsList;
    }

    protected void setNewEventsList(TqlDataSourceNotificationDataList newEventsList) {
        this._newEventsList = newEventsList;
    }

    protected TqlResult getPreviousResult() {
        return this._previousResult;
    }

    /**
     * Substitutes an empty modifiable result for null, so the previous result can always be
     * iterated and queried.
     */
    protected void setPreviousResult(TqlResult previousResult) {
        if (previousResult != null)
            this._previousResult = previousResult;
        else
            this._previousResult = TqlResultServerFactory.createModifiableResult();
    }

    protected Pattern getSrcPattern() {
        return this._srcPattern;
    }

    protected void setSrcPattern(Pattern srcPattern) {
        this._srcPattern = srcPattern;
    }

    private ModelObjects getModelObjects() {
        return this._modelObjects;
    }

    /**
     * Substitutes an empty collection for null, so lookups by id work even when no model entities
     * were supplied.
     */
    private void setModelObjects(ModelObjects modelObjects) {
        if (modelObjects == null) {
            modelObjects = ModelObjectFactory.create();
        }
        this._modelObjects = modelObjects;
    }

    private ModelLinks getModelLinks() {
        return this._modelLinks;
    }

    /**
     * Same rule as the model objects: null becomes an empty link collection, and lookups on it
     * still run.
     */
    private void setModelLinks(ModelLinks modelLinks) {
        if (modelLinks == null) {
            modelLinks = ModelLinkFactory.createLinks();
        }
        this._modelLinks = modelLinks;
    }

    protected TopologyCalculator getTopoCalculator() {
        return this._topoCalculator;
    }

    protected void setTopoCalculator(TopologyCalculator topoCalculator) {
        this._topoCalculator = topoCalculator;
    }

    protected TqlModifiableResultMap getToAdd() {
        return this._toAdd;
    }

    protected void setToAdd(TqlModifiableResultMap toAdd) {
        this._toAdd = toAdd;
    }

    public TqlModifiableResultMap getToRemove() {
        return this._toRemove;
    }

    protected void setToRemove(TqlModifiableResultMap toRemove) {
        this._toRemove = toRemove;
    }

    public TqlModifiableResultMap getToUpdate() {
        return this._toUpdate;
    }

    public void setToUpdate(TqlModifiableResultMap toUpdate) {
        this._toUpdate = toUpdate;
    }

    public TqlModifiableResult getNextResults() {
        return this._nextResults;
    }

    protected void setNextResults(TqlModifiableResult nextResults) {
        this._nextResults = nextResults;
    }

    public TqlDataSourceNotificationData getSuspectEvents() {
        return this._suspectEvents;
    }

    protected void setSuspectEvents(TqlDataSourceNotificationData suspectEvents) {
        this._suspectEvents = suspectEvents;
    }

    protected TqlModifiableResultMap getNextToAdd() {
        return this._nextToAdd;
    }

    protected void setNextToAdd(TqlModifiableResultMap nextToAdd) {
        this._nextToAdd = nextToAdd;
    }

    protected TqlModifiableResultMap getNextToRemove() {
        return this._nextToRemove;
    }

    protected void setNextToRemove(TqlModifiableResultMap nextToRemove) {
        this._nextToRemove = nextToRemove;
    }

    protected TqlModifiableResultMap getNextToUpdate() {
        return this._nextToUpdate;
    }

    protected void setNextToUpdate(TqlModifiableResultMap nextToUpdate) {
        this._nextToUpdate = nextToUpdate;
    }

    /**
     * Builds a new model collection on each call by looking up every object id in the model-object
     * table.
     */
    private ModelObjects toModelObjects(CmdbObjects objects) {
        ModelObjects result = ModelObjectFactory.create();
        ReadOnlyIterator itr = objects.getObjectsIterator();
        while (itr.hasNext()) {
            CmdbObject cmdbObject = (CmdbObject) itr.next();
            ModelObject modelObject = getModelObjects().get(cmdbObject.getID());
            result.add(modelObject);
        }
        return result;
    }

    /**
     * Builds a new model collection on each call by looking up every CMDB link in the model-link
     * table.
     */
    private ModelLinks toModelLinks(CmdbLinks links) {
        ModelLinks result = ModelLinkFactory.createLinks();
        ReadOnlyIterator itr = links.getLinksIterator();
        while (itr.hasNext()) {
            CmdbLink cmdbLink = (CmdbLink) itr.next();
            ModelLink modelLink = getModelLinks().get(cmdbLink);
            result.add(modelLink);
        }
        return result;
    }

    private TqlDataSourceNotificationData getPreviouslyFilteredEvents() {
        return this._previouslyFilteredEvents;
    }

    /**
     * getNextEvents appends to this object without a null check, which is why null is rejected
     * here.
     */
    private void setPreviouslyFilteredEvents(TqlDataSourceNotificationData previouslyFilteredEvents) {
        if (previouslyFilteredEvents == null) {
            throw new IllegalArgumentException("previously Filtered Events were null.");
        }
        this._previouslyFilteredEvents = previouslyFilteredEvents;
    }

    public Log get_logger() {
        return this._logger;
    }

    public void set_logger(Log logger) {
        this._logger = logger;
    }

    private int getEnd1CurrentCardinality(TqlResult tqlResult, CmdbObjectID objectID, PatternElementNumber linkNumber) {
        int cardinality = 0;
        ModelLinks modelLinks = tqlResult.getLinks(linkNumber);
        ReadOnlyIterator iter = modelLinks.getLinksIterator();
        while (iter.hasNext()) {
            ModelLink modelLink = (ModelLink) iter.next();
            if (modelLink.getEnd1().getID().equals(objectID)) {
                cardinality++;
            }
        }
        return cardinality;
    }

    private int getEnd2CurrentCardinality(TqlResult tqlResult, CmdbObjectID objectID, PatternElementNumber linkNumber) {
        int cardinality = 0;
        ModelLinks modelLinks = tqlResult.getLinks(linkNumber);
        ReadOnlyIterator iter = modelLinks.getLinksIterator();
        while (iter.hasNext()) {
            ModelLink modelLink = (ModelLink) iter.next();
            if (modelLink.getEnd2().getID().equals(objectID)) {
                cardinality++;
            }
        }
        return cardinality;
    }

    private int getEnd1CurrentCardinality(TqlResultMap tqlResultMap, CmdbObjectID objectID, PatternElementNumber linkNumber)
    {
        int cardinality = 0;
        CmdbLinks cmdbLinks = tqlResultMap.getLinks(linkNumber);
        ReadOnlyIterator iter = cmdbLinks.getLinksIterator();
        while (iter.hasNext()) {
            CmdbLink cmdbLink = (CmdbLink) iter.next();
            if (cmdbLink.getEnd1().equals(objectID)) {
                cardinality++;
            }
        }
        return cardinality;
    }

    private int getEnd2CurrentCardinality(TqlResultMap tqlResultMap, CmdbObjectID objectID, PatternElementNumber linkNumber)
    {
        int cardinality = 0;
        CmdbLinks cmdbLinks = tqlResultMap.getLinks(linkNumber);
        ReadOnlyIterator iter = cmdbLinks.getLinksIterator();
        while (iter.hasNext()) {
            CmdbLink cmdbLink = (CmdbLink) iter.next();
            if (cmdbLink.getEnd2().equals(objectID)) {
                cardinality++;
            }
        }
        return cardinality;
    }

    private boolean isCardinalitySatisfied(int low, int top, int linkCount) {
        return (linkCount >= low) && ((linkCount <= top) || (top == -1));
    }
}
