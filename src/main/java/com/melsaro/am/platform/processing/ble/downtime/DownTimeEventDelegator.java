package com.melsaro.am.platform.processing.ble.downtime;

import com.melsaro.am.platform.processing.ble.NodeKind;
import com.melsaro.am.platform.processing.ble.calculation.RuleAssociation;
import com.melsaro.am.platform.processing.ble.calculation.RuleAssociationsIterator;
import com.melsaro.am.platform.processing.ble.calculation.RuleConnection;
import com.melsaro.am.platform.processing.ble.calculation.RuleConnectionsIterator;
import com.melsaro.am.platform.processing.ble.calculation.RuleGenericNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleNode;
import com.melsaro.am.platform.processing.ble.model.ModelAccessEditor;
import com.melsaro.am.platform.processing.ble.model.ModelNode;
import com.melsaro.am.platform.processing.ble.model.ModelSpecialNode;
import com.melsaro.am.platform.processing.ble.model.ModelSpecialNodesIterator;
import com.melsaro.am.schedule.entities.ScheduleType;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class is responsible for handling delegation of down time events.
 */
public class DownTimeEventDelegator {

    private static Log s_logger = LogFactory.getEasyLog(DownTimeEventDelegator.class);

    public static final String DOWN_TIME_EVENTS_PROP = "downTimes";

    public class Actions {
        public static final int ADD = 0;
        public static final int REMOVE = 1;
    }

    /**
     * Description adds Down Time Event to all relevant items. The method occurs at the high
     * level, for all special nodes and then moves down to all relevant items.
     *
     * @param modelAccessEditor
     * @param linkType
     * @param excludedItems
     */
    public static void addDTEToWholeModel(ModelAccessEditor modelAccessEditor, String linkType, HashSet excludedItems) {
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("Start DownTimeEventInitiator changeCompleted");
        }
        // Each special node is handled on its own; a failure on one is logged and the loop moves
        // on to the next.
        ModelSpecialNodesIterator specialNodesIter = modelAccessEditor.getAllSpecialNodes();
        HashSet initialExcluded = new HashSet(excludedItems);
        while (specialNodesIter.hasNext()) {
            ModelSpecialNode eventRootNode = specialNodesIter.next();
            try {
                if (s_logger.isDebugEnabled()) {
                    s_logger.debug("Handle node: " + eventRootNode.getID());
                }
                // Only parentless down time schedules start a pass; nested schedules are reached
                // through their root.
                if (!isDownTimeRootNode(eventRootNode)) {
                    if (s_logger.isDebugEnabled()) {
                        s_logger.debug("Event is not a Down Time Event. name = " + eventRootNode.getProperty("display_label") + " id = " + eventRootNode.getID());
                    }
                    continue;
                }
                HashSet visitedItems = new HashSet(initialExcluded);
                addDTEToAllLinks(eventRootNode, modelAccessEditor, linkType, visitedItems);
                excludedItems.addAll(visitedItems);
            }
            catch (Exception ex) {
                Object[] messageParameters = {eventRootNode.getProperty("display_label"), eventRootNode.getID()};
                s_logger.error(MessageRepository.getMessage("120690", messageParameters), ex);
                if (s_logger.isDebugEnabled()) {
                    s_logger.debug("Failed to handle node: name = " + eventRootNode.getProperty("display_label") + " id = " + eventRootNode.getID());
                }
            }
        } // while
    }

    /**
     * Returns true if all of the following are true:
     * A. the node is a compound or simple schedule AND
     * B. The node is of type down time AND
     * C. The node has no parents.
     * @param eventRootNode
     * @return true if all of the following are true:
     * A. the node is a compound or simple schedule AND
     * B. The node is of type down time AND
     * C. The node has no parents.
     */
    public static boolean isDownTimeRootNode(ModelSpecialNode eventRootNode) {
        // make sure that the special node is a schedule
        String nodeClass = eventRootNode.getType();
        // The node must be a compound or simple schedule; any other type, or none, is rejected.
        if (nodeClass == null ||
                (!nodeClass.equals("compound_schedule") && !nodeClass.equals("simple_schedule"))) {
            if (s_logger.isDebugEnabled()) {
                s_logger.debug("Node: " + eventRootNode.getID() + " is not of schedule type.");
            }
            return false;
        }
        Integer scheduleType = (Integer) eventRootNode.getProperty("type");
        // A missing type property counts as not down time. The cast fails if the property is not
        // an Integer.
        if (scheduleType == null || !scheduleType.equals(ScheduleType.DOWNTIME.getValue())) {
            if (s_logger.isDebugEnabled()) {
                s_logger.debug("Node: " + eventRootNode.getID() + " is not down time type");
            }
            return false;
        }

        //a schedule node with no parents -> double check anyway
        if (eventRootNode.getAscendantAssociations().hasNext()) {
            if (s_logger.isDebugEnabled()) {
                s_logger.debug("Node: " + eventRootNode.getID() + " is not down time root");
            }
            return false;
        }

        return true;
    }

    /**
     * Update the down time events property of all items that are children of this event;
     * @param eventRootNode
     * @param modelAccessEditor
     * @param linkType
     * @param excludedItems
     */
    private static void addDTEToAllLinks(ModelSpecialNode eventRootNode, ModelAccessEditor modelAccessEditor, String linkType, HashSet excludedItems) {
        RuleAssociationsIterator childIterator = eventRootNode.getDescendantAssociations();
        RuleAssociation associationChild = null;
        while (childIterator.hasNext()) {
            associationChild = childIterator.next();
            delegateDTEToLink(eventRootNode, associationChild, modelAccessEditor, linkType, Actions.ADD, excludedItems);
        }
    }

    /**
     * Adds down time events to items hierarchy starting with the child of the given link
     * @param eventRootNode
     * @param associationChild
     * @param modelAccessEditor
     * @param linkType
     * @param action
     * @param excludedItems
     */
    public static void delegateDTEToLink(ModelSpecialNode eventRootNode, RuleAssociation associationChild, ModelAccessEditor modelAccessEditor, String linkType, int action, HashSet excludedItems) {
        String childLinkType = associationChild.getType();

        // A link with no type cannot be matched against linkType, so it is logged as an error and
        // skipped.
        if (childLinkType == null) {
            s_logger.error("Got a null childLink. Exiting.");
            return;
        }
        // Only links of the requested type carry the event; all others are ignored.
        if (!childLinkType.equals(linkType)) {
            if (s_logger.isDebugEnabled()) {
                s_logger.debug("Got a childLink of type = " + childLinkType + ". Only links of type " + linkType + " are to be processed. Exiting.");
            }
            return;
        }

        DownTimeEvent dtEvent = createDownTimeEventObj(eventRootNode, associationChild);
        RuleGenericNode child = associationChild.getDestination();
        delegateDTEToNodeHierarchy(modelAccessEditor, child, dtEvent, action, excludedItems);
    }

    /**
     * Updates down time events node hierarchy.
     * sort of a switch statement depending on whether the current node is a special node of an item node.
     */
    private static void delegateDTEToNodeHierarchy(ModelAccessEditor modelAccessEditor, RuleGenericNode itemNode, DownTimeEvent dtEvent, int action, HashSet excludedItems) {
        RuleAssociationsIterator childIterator = null;
        RuleAssociation associationChild = null;
        RuleGenericNode nodeChild = null;

        if (s_logger.isDebugEnabled()) {
            s_logger.debug("Handle node: " + dtEvent.getId());
        }

        // Special nodes hold no down time themselves; the event passes through them to every
        // descendant. No visited set guards this branch.
        if (itemNode.getNodeKind().equals(NodeKind.SPECIAL_NODE)) {
            // If the child is a special node- continue building a tree from all this node's children
            // (there might be more than one)
            childIterator = itemNode.getDescendantAssociations();
            while (childIterator.hasNext()) {
                associationChild = childIterator.next();
                nodeChild = associationChild.getDestination();
                delegateDTEToNodeHierarchy(modelAccessEditor, nodeChild, dtEvent, action, excludedItems);
            }
            return;
        } else {
            // If the child is an item node- continue with it's branch and propagate the event down, if relevant
            delegateDTEToItemHierarchy(modelAccessEditor, (ModelNode) itemNode, dtEvent, action, excludedItems);
        }
    }

    /**
     * Will update an entire hierarchy, from item root down, of down time event property.
     * @param modelAccessEditor
     * @param itemNode
     * @param dtEvent
     */
    private static void delegateDTEToItemHierarchy(ModelAccessEditor modelAccessEditor, ModelNode itemNode, DownTimeEvent dtEvent, int action, HashSet excludedItems) {
        ModelNode itemModelNode = null;

        // Works on the writable copy so the property change lands in the edited model; the visited
        // check uses that copy's id.
        itemModelNode = modelAccessEditor.getWritable(itemNode);
        // The set is shared across one down time root's pass, so an item reached through a cycle
        // is updated only once for that event.
        if (excludedItems.contains(itemModelNode.getID())) {
            s_logger.warn("While updating DownTime events in the model, item " + itemModelNode.getID() + " was visited more than once, due to a cyclic model structure. Returning.");
            return;
        }

        // Add the current item to the "visited" excluded items list, so we won't update it twice during the model change.
        excludedItems.add(itemModelNode.getID());

        updateDTEInItem(itemModelNode, dtEvent, action);

        if (dtEvent.isRecursive()) { // Should the events be delegated to the entire hierarchy?
            // for each child, if the relationship type is not dimension_of and the context matches, "recall" this function on that child node
            RuleConnectionsIterator itemChildIter = itemNode.getChildrenConnections();
            while (itemChildIter.hasNext()) {
                RuleConnection connection = itemChildIter.next();
                // Connections with a null type are skipped as well as dimension_of ones; only
                // other typed links carry the event down.
                if (connection.getType() != null && !connection.getType().equals("dimension_of")) {
                    // A null context follows every link; otherwise only links whose context_id
                    // equals the event's context. An empty string context matches only links with
                    // an empty context_id, although it is stored under ALL_CONTEXTS.
                    if (dtEvent.getContextId() == null ||
                            dtEvent.getContextId().equals(connection.getProperty("context_id"))) {
                        // Casts to ModelNode, so children reached here are expected to be item
                        // nodes, not special nodes.
                        RuleNode childNode = connection.getChild();
                        delegateDTEToItemHierarchy(modelAccessEditor, (ModelNode) childNode, dtEvent, action, excludedItems);
                    }
                }
            }
        }
    }

    private static void updateDTEInItem(ModelNode item, DownTimeEvent dtEvent, int action) {
        // Any action other than ADD or REMOVE is logged and leaves the item unchanged, although it
        // still counts as visited.
        switch (action) {
            case Actions.ADD:
                addDTEToItem(item, dtEvent);
                break;
            case Actions.REMOVE:
                removeDTEFromItem(item, dtEvent);
                break;
            default:
                s_logger.error("Got an undefined operation, action = " + action + ". Exiting.");
        }
    }

    private static void addDTEToItem(ModelNode item, DownTimeEvent dtEvent) {
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("Add down time: " + dtEvent.getId() + " for sla: " + dtEvent.getContextId() + " to: item name= " + item.getProperty("display_label") + ", item id= " + item.getID());
        }
        // Property layout: context id -> set of down time ids. The map is created on first use and
        // written back at the end.
        Map itemEventMap = (Map) item.getProperty(DOWN_TIME_EVENTS_PROP);
        if (itemEventMap == null) {
            itemEventMap = new HashMap();
        }

        String contextId = dtEvent.getDTEContextId();

        Set dtEventPerSlaSet = (Set) itemEventMap.get(contextId);
        if (dtEventPerSlaSet == null) {
            dtEventPerSlaSet = new HashSet();

        }
        // A set, so adding the same down time twice for one context leaves one entry.
        dtEventPerSlaSet.add(dtEvent.getId());
        // Re-putting covers the new-set case; for an existing set it changes nothing.
        itemEventMap.put(contextId, dtEventPerSlaSet);

        item.setProperty(DOWN_TIME_EVENTS_PROP, itemEventMap);
    }

    private static void removeDTEFromItem(ModelNode item, DownTimeEvent dtEvent) {
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("Remove down time: " + dtEvent.getId() + " for sla: " + dtEvent.getContextId() + " to: item name= " + item.getProperty("display_label") + ", item id= " + item.getID());
        }
        Map itemEventMap = (Map) item.getProperty(DOWN_TIME_EVENTS_PROP);
        // Nothing stored yet means nothing to remove; not an error.
        if (itemEventMap == null) {
            if (s_logger.isDebugEnabled()) {
                s_logger.debug("Item " + item.getID() + " contains a null itemEventMap. No children to update it for.");
            }
            return;
        }

        String contextId = dtEvent.getDTEContextId();

        Set dtEventPerSlaSet = (Set) itemEventMap.get(contextId);
        if (dtEventPerSlaSet == null) {
            if (s_logger.isDebugEnabled()) {
                s_logger.debug("Item " + item.getID() + " contains a null dtEventPerSlaSet. No children to update it for.");
            }
            return;
        }
        // The set may become empty but stays in the map, and the property is not set again; the
        // change relies on the map being mutated in place.
        dtEventPerSlaSet.remove(dtEvent.getId());
    }

    /**
     * Create a Down Time Event object based on an event type special node and the the properties on relationship coming out of it (direct relation to schedule)
     * @param eventRootNode
     * @param eventAssociationLink
     */
    private static DownTimeEvent createDownTimeEventObj(ModelSpecialNode eventRootNode, RuleAssociation eventAssociationLink) {
        CmdbObjectID downTimeId = eventRootNode.getID();
        // A link with no is_recursive property makes the event spread to the whole hierarchy.
        boolean bIsRecurcive = true; // In case we could not find it in the coming link- recursive is the default
        Boolean isRecurcive = (Boolean) eventAssociationLink.getProperty("is_recursive");
        if (isRecurcive != null) {
            bIsRecurcive = isRecurcive.booleanValue();
        }
        // context_id is read from the link, not the schedule, so one schedule can yield events for
        // different contexts per link.
        String slaId = (String) eventAssociationLink.getProperty("context_id");
        DownTimeEvent dtEvent = new DownTimeEvent(downTimeId, slaId, bIsRecurcive);
        return dtEvent;
    }
}
