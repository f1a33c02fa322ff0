package com.melsaro.am.platform.processing.ble.core.impl.config.dnode;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Walks one level of the generation tree. It creates or reuses a node per grouping key and then
 * hands the sample to its child levels, which nest their nodes under it.
 */
public class Generator {

    private NodeGroupingRule _groupingRule;
    private NodeTemplate _nodeTemplate;
    /**
     * childs are the sub generators of the current {@link Generator}
     */
    private Collection _childs;

    /**
     * this map contains the id's of all the objects this {@link Generator} has
     * already generated and pushed in to CMDB
     */
    private Map _products = new HashMap();
    /**
     * The log is shared by all Generator instances.
     */
    protected static Log _log = BLELogFactory.getLog(Generator.class);

    /**
     * Process sample: generate a node for its grouping key if needed and pass
     * the sample on to the child generators.
     * 
     * @param sample
     *            sample data
     * @param groupingKeyPrefix
     *            grouping key prefix (generated from parent generator nodes
     *            grouping keys)
     * @param dNode
     *            creating dynamic node factory
     * @param parentNodeId
     *            parent node id
     * @throws DNodeGeneratingException
     */

    public void processSample(SampleWrapper sample, String groupingKeyPrefix, DNodeFactory dNode,
            CmdbObjectID parentNodeId) throws DNodeGeneratingException {
        boolean debugEnabled = _log.isDebugEnabled();
        String groupingKey = _groupingRule.getGroupingKey(sample, dNode);
        if (debugEnabled) {
            _log.debug("In Generator.processSample: Grouping key for this level: '" + groupingKey + "'. DNode "
                    + dNode.getID() + ", context " + dNode.getCustomerContext());
        }

        // A null key means this sample yields no node at this level, so child levels are skipped
        // as well.
        if (groupingKey == null) {
            // Node creation is not mandatory - there is no value for this
            // grouping key value. This is
            // not an error.
            return;
        }

        // The key is prefixed with the parent levels' keys, so equal values under different
        // parents map to different cached nodes.
        String fullGroupingKey = groupingKeyPrefix + groupingKey;
        if (debugEnabled) {
            _log.debug("Grouping key combined with previous levels: '" + fullGroupingKey + "'. DNode "
                    + dNode.getID() + ", context " + dNode.getCustomerContext());
        }

        CmdbObjectID generatedObjectId = (CmdbObjectID)_products.get(fullGroupingKey);

        /*
         * If an id for this grouping key is already known, we check that the
         * object still exists. If it does, we do nothing. If not we generate a
         * new object.
         */
        if (generatedObjectId == null || !isObjectExists(dNode, generatedObjectId)) {
            // cannot find current instance, generate it and cache its ID

            DynamicNodeStruct nodeStructure = generateNode(sample, getClassModel(dNode), parentNodeId, dNode);
            // The id is cached even when addToCmdb returns false, in which case setSample is not
            // called.
            generatedObjectId = nodeStructure.getNode().getID();
            _products.put(fullGroupingKey, generatedObjectId);
        }

        // process child generators if configured
        if (_childs != null && !_childs.isEmpty()) {
            Iterator iterator = _childs.iterator();
            while (iterator.hasNext()) {
                Generator level = (Generator)iterator.next();
                // Children receive this level's node id as their parent and the combined key as
                // their prefix.
                level.processSample(sample, fullGroupingKey, dNode, generatedObjectId);
            }
        }
    }

    /**
     * Creates the node structure from the node template and adds it through
     * the creating dnode factory.
     * 
     * @param dnode
     *            dynamic node factory
     */
    private DynamicNodeStruct generateNode(SampleWrapper sample, CmdbClassModel classModel, CmdbObjectID parentNodeId,
            DNodeFactory dnode) throws DNodeGeneratingException {
        DynamicNodeStruct nodeStructure = _nodeTemplate.createNodeStructure(sample, classModel, parentNodeId, dnode);

        if (addToCmdb(dnode, nodeStructure)) {
            setSample(dnode, nodeStructure, sample);
        }
        return nodeStructure;
    }

    /**
     * @param dnode
     *            dynamic node factory
     * @param nodeStructure
     *            dynamic node structure
     * @return true in case structure was added, false otherwize
     */
    boolean addToCmdb(DNodeFactory dnode, DynamicNodeStruct nodeStructure) {
        return dnode.addDynamicStruct(nodeStructure);
    }

    void setSample(DNodeFactory dnode, DynamicNodeStruct nodeStructure, SampleWrapper sample) {
        dnode.setSample(nodeStructure, sample);
    }

    private static boolean isObjectExists(DNodeFactory dnode, CmdbObjectID objectId) {
        return dnode.isObjectExists(objectId);
    }

    public void setNodeTemplate(NodeTemplate nodeTemplate) {
        _nodeTemplate = nodeTemplate;
    }

    /**
     * Sets the groupingRule.
     * 
     * @param groupingRule
     *            The groupingRule to set
     */
    public void setGroupingRule(NodeGroupingRule groupingRule) {
        _groupingRule = groupingRule;
    }

    /**
     * Returns the groupingRule.
     * 
     * @return NodeGroupingRule
     */
    public NodeGroupingRule getGroupingRule() {
        return _groupingRule;
    }

    public void setChilds(Collection childs) {
        _childs = childs;
    }

    /**
     * @return the cmdb class definition model for the creating dnode
     */
    CmdbClassModel getClassModel(DNodeFactory dNode) {
        return dNode.getClassModel();
    }

    /**
     * @return Iterator of this Generator childs
     */
    public Iterator getChildsIterator() {
        if (_childs != null) {
            return _childs.iterator();
        }
        else {
            return Collections.EMPTY_LIST.iterator();
        }
    }

    /**
     * @return {@link NodeTemplate} for this Generator
     */
    public NodeTemplate getNodeTemplate() {
        return _nodeTemplate;
    }

    /**
     * Drops cached ids whose objects no longer exist, then repeats this on every child level.
     * Removing entries through the values iterator also removes them from the map.
     */
    public void refreshProductsMap(DNodeFactory dnode) {
        Collection productIds = _products.values();
        for (Iterator iterator = productIds.iterator(); iterator.hasNext();) {
            CmdbObjectID productId = (CmdbObjectID)iterator.next();
            if (!isObjectExists(dnode, productId)) {
                // object no longer exists, thus remove it from the mapping
                iterator.remove();
            }
        }

        // apply to child genrators
        if (_childs != null) {
            for (Iterator iterator = _childs.iterator(); iterator.hasNext();) {
                Generator childGenerato = (Generator)iterator.next();
                childGenerato.refreshProductsMap(dnode);
            }
        }
    }
}
