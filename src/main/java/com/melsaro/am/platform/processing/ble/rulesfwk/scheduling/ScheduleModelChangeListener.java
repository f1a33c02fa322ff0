/*
 * After each model change, links every composite schedule's TimeDef to the TimeDefs of its child
 * schedules. changeCompleted walks all special nodes, picks those whose TimeDef is a
 * CompositeTimeDef, and calls buildCompositeTimeDef for each. That method scans the node's
 * descendant associations of the schedule-to-schedule link type and sorts each child TimeDef into
 * an include or exclude list by the link's include flag. Child TimeDefs must already be attached
 * to their nodes, since a missing one fails the composite; such a failure is logged and the walk
 * continues with the remaining nodes.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk.scheduling;

import com.melsaro.am.platform.processing.ble.NodeKind;
import com.melsaro.am.platform.processing.ble.calculation.RuleAssociation;
import com.melsaro.am.platform.processing.ble.calculation.RuleAssociationsIterator;
import com.melsaro.am.platform.processing.ble.calculation.RuleGenericNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleSpecialNode;
import com.melsaro.am.platform.processing.ble.model.ModelAccessEditor;
import com.melsaro.am.platform.processing.ble.model.ModelChangeListenerDecorator;
import com.melsaro.am.platform.processing.ble.model.ModelSpecialNode;
import com.melsaro.am.platform.processing.ble.model.ModelSpecialNodesIterator;
import com.melsaro.am.platform.processing.ble.rulesfwk.RuleLogFactory;
import com.melsaro.am.schedule.backend.cmdb.CmdbNameSpace;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.ArrayList;

public class ScheduleModelChangeListener extends ModelChangeListenerDecorator {

    /**
     * Shared by every instance and assigned by the first constructor call.
     */
    private static Log log = null;

    public ScheduleModelChangeListener() {
        if (log == null) {
            log = RuleLogFactory.getLog(ScheduleModelChangeListener.class);
        }
    }

    public void changeCompleted(ModelAccessEditor modelAccessEditor) {
        if (log.isDebugEnabled()) {
            log.debug("ScheduleModelChangeListener.changeCompleted entered");
        }
        // Counts only composites built without error, for the exit debug message.
        int compositeResolveCount = 0;

        ModelSpecialNodesIterator iter = modelAccessEditor.getAllSpecialNodes();

        while (iter.hasNext()) {
            ModelSpecialNode specialNode = iter.next();

            TimeDef timeDef = TimeDefUtils.getTimeDef(specialNode);

            // Nodes holding any other TimeDef, or none, are skipped.
            if (timeDef instanceof CompositeTimeDef) {
                if (log.isDebugEnabled()) {
                    log.debug("ScheduleModelChangeListener initializing CompositeTimeDef, nodeID=[" +
                                specialNode.getID() +"]");
                }

                try {
                    buildCompositeTimeDef(specialNode, (CompositeTimeDef)timeDef);

                    if (log.isDebugEnabled()) {
                        log.debug("ScheduleModelChangeListener initialized " +
                                         " CompositeTimeDef, nodeID=[" +
                                         specialNode.getID() +"] successfuly");
                    }
                    compositeResolveCount++;
                } catch (TimeDefConversionExcpetion tdce) {
                    // Catching per node keeps one broken composite from stopping the others; its
                    // included and excluded arrays stay as they were, because the setters run only
                    // after the scan completes.
                    log.error(MessageRepository.getMessage("120536"), tdce);
                }
            }
        }

        if (log.isDebugEnabled()) {
            log.debug("ScheduleModelChangeListener.changeCompleted exiting, " +
                    "[" + compositeResolveCount + "] composite timedefs were initialized.");
        }
    }


    private void buildCompositeTimeDef(
        RuleSpecialNode compositeNode, CompositeTimeDef compositeDef)
            throws TimeDefConversionExcpetion {

        RuleAssociationsIterator iter = compositeNode.getDescendantAssociations();

        ArrayList include = new ArrayList();
        ArrayList exclude = new ArrayList();

        while (iter.hasNext()) {
            RuleAssociation association = iter.next();

            // Associations of any other type are ignored.
            if (CmdbNameSpace.SCHEDULE_SCHEDULE_LINK.equals(association.getType())) {
                Boolean includeChild = (Boolean)association.getProperty("include");

                // A link without the flag can't be classified, so the whole composite fails and no
                // child is silently dropped.
                if (includeChild == null) {
                    throw new TimeDefConversionExcpetion(
                        "No include flag was found in connection to child schedule");
                }

                RuleGenericNode childGenericNode = association.getDestination();

                // Skips missing destinations, nodes that are not special nodes, and a link back to
                // the composite itself, which would otherwise make it include or exclude itself.
                if ((childGenericNode != null)
                        && (childGenericNode.getNodeKind() == NodeKind.SPECIAL_NODE)
                        && (!childGenericNode.equals(compositeNode))) {

                    RuleSpecialNode childNode = (RuleSpecialNode)childGenericNode;

                    TimeDef childTimeDef = TimeDefUtils.getTimeDef(childNode);

                    if (childTimeDef != null) {
                        if (includeChild.booleanValue()) {
                            include.add(childTimeDef);
                        } else {
                            exclude.add(childTimeDef);
                        }
                    } else {
                        // A linked child schedule with no TimeDef fails the whole composite, so a
                        // partial include or exclude set is never stored.
                        throw new TimeDefConversionExcpetion(
                            "Child TimeDef wasn't found.");
                    }
                }
            }
        }

        // Lists keep association order: children A (include), B (exclude), C (include) give
        // included [A, C] and excluded [B]. With no links both arrays are empty rather than null.
        TimeDef[] includeArray = new TimeDef[include.size()];
        TimeDef[] excludeArray = new TimeDef[exclude.size()];

        include.toArray(includeArray);
        exclude.toArray(excludeArray);

        compositeDef.setIncluded(includeArray);
        compositeDef.setExcluded(excludeArray);
    }
}
