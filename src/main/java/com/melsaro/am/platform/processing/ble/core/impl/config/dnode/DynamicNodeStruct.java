/*
 * Collects one generated structure: a node, its dimensions and objectives, and the CMDB links that
 * join them. The list fields are created lazily with room for two entries on the first add. Each
 * list getter returns an immutable empty list while its field is still null, so readers never get
 * null. The node and the node link are single values that each add call replaces. toString renders
 * the whole structure for logging.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config.dnode;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DynamicNodeStruct {
    //DNode
    private CmdbObject _node;
    private ArrayList _dimensions;
    private ArrayList _objectives;
    private ArrayList _dimensionLink;
    private ArrayList _objectiveLink;
    private CmdbLink _nodeLink;

    public void addDimension(CmdbObject dimension) {
        if (_dimensions == null) {
            _dimensions = new ArrayList(2);
        }
        _dimensions.add(dimension);
    }

    public void addDimensionLink(CmdbLink dimensionLink) {
        if (_dimensionLink == null) {
            _dimensionLink = new ArrayList(2);
        }
        _dimensionLink.add(dimensionLink);
    }

    public void addObjective(CmdbObject objective) {
        if (_objectives == null) {
            _objectives = new ArrayList(2);
        }
        _objectives.add(objective);
    }


    public void addObjectiveLink(CmdbLink objectiveLink) {
        if (_objectiveLink == null) {
            _objectiveLink = new ArrayList(2);
        }
        _objectiveLink.add(objectiveLink);
    }

    public void addNodeLink(CmdbLink nodeLink) {
        // Replaces any earlier node link; only one is kept.
        _nodeLink = nodeLink;
    }


    public void addNode(CmdbObject node) {
        // Replaces any earlier node; only one is kept.
        _node = node;
    }


    public List getDimensionLink() {
        if (_dimensionLink == null) {
            return Collections.EMPTY_LIST;
        }
        // Returns the internal list itself, so a caller's changes show up in this struct.
        return _dimensionLink;
    }

    public List getDimensions() {
        if (_dimensions == null) {
            return Collections.EMPTY_LIST;
        }
        return _dimensions;
    }

    public CmdbObject getNode() {
        return _node;
    }

    public CmdbLink getNodeLink() {
        return _nodeLink;
    }

    public List getObjectiveLink() {
        if (_objectiveLink == null) {
            return Collections.EMPTY_LIST;
        }
        return _objectiveLink;
    }

    public List getObjectives() {
        if (_objectives == null) {
            return Collections.EMPTY_LIST;
        }
        return _objectives;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Structure should be produced: \n");
        sb.append("Node: ").append(_node).append("\n");
        sb.append("Dimensions: ");
        appendList(sb, _dimensions);

        sb.append("Objectives: ");
        appendList(sb, _objectives);

        sb.append("Link to node: ").append(_nodeLink).append("\n");
        // Link lists use ArrayList's own toString and print "null" when never set, while
        // dimensions and objectives go through appendList.
        sb.append("Node-Dimension links: ").append(_dimensionLink).append("\n");
        sb.append("Dimension-Objective Links: ").append(_objectiveLink).append("\n");

        return sb.toString();
    }

    /**
     * A null list is printed as an "EMPTY LIST" line; otherwise each element gets its own
     * tab-indented line.
     */
    private void appendList(StringBuffer sb, ArrayList list) {
        if (list == null) {
            sb.append("\tEMPTY LIST\n");
        } else {
            for (int i = 0; i < list.size(); i++) {
                sb.append("\t").append(list.get(i)).append("\n");
            }
        }
    }

}
