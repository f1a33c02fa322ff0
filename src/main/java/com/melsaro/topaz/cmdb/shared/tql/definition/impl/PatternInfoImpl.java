/*
 * Precomputes, once at construction, per-node and per-link facts about a pattern's graph so that
 * later queries are map lookups. The constructor stores the pattern and layout and creates empty
 * collections sized from the graph's node and link counts. init then walks every node to build a
 * NodeInfo holding independence, outgoing links and a top-limited flag per link, and walks every
 * link to record whether its cardinality is supported at both ends. Each public query first checks
 * that the element number exists in the graph, then reads those stored results.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.NodeInfo;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternInfo;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PatternInfoImpl implements PatternInfo {

    private Pattern _pattern;
    private PatternLayout _patternLayout;
    /**
     * Nodes for which hasFunction() is true, in the order the graph's node iterator returned them.
     */
    private List _subGraphNodes;
    /**
     * Keyed by node element number; each value is the NodeInfo built for that node in init.
     */
    private Map _nodeInfo;
    /**
     * Keyed by link element number; each value is Boolean.TRUE or Boolean.FALSE, as computed by
     * isLinkSupported(PatternLink).
     */
    private Map _supportedLinksInfo;



    public Map getSupportedLinksInfo() {
        return _supportedLinksInfo;
    }

    public void setSupportedLinksInfo(Map supportedLinksInfo) {
        if (supportedLinksInfo == null) throw new IllegalArgumentException("Received null argument");
        _supportedLinksInfo = supportedLinksInfo;
    }

    public Map getNodeInfo() {
        return _nodeInfo;
    }

    public void setNodeInfo(Map nodeInfo) {
        if (nodeInfo == null) throw new IllegalArgumentException("Received null argument");
        _nodeInfo = nodeInfo;
    }

    private Pattern getPattern() {
        return _pattern;
    }

    private void setPattern(Pattern pattern) {
        if (pattern == null) throw new IllegalArgumentException("Received null argument");
        _pattern = pattern;
    }


    public PatternLayout getPatternLayout() {
        return _patternLayout;
    }

    private void setPatternLayout(PatternLayout patternLayout) {
        if (patternLayout == null) throw new IllegalArgumentException("Received null argument");
        _patternLayout = patternLayout;
    }

    private List getSubGraphNodesList() {
        return _subGraphNodes;
    }

    private void setSubGraphNodes(List subGraphNodes) {
        if (subGraphNodes == null) throw new IllegalArgumentException("Received null argument");
        _subGraphNodes = subGraphNodes;
    }


    PatternInfoImpl(Pattern pattern) {
        // The pattern must be stored first because every later step, including init, reaches the
        // graph through getPattern(). A null pattern is rejected here before pattern.getLayout()
        // is called.
        setPattern(pattern);
        setPatternLayout(pattern.getLayout());
        // The node and link counts are only initial capacities; the maps and the list start empty
        // and are filled by init, which must run after all of them exist.
        setNodeInfo(new HashMap(pattern.getPatternGraph().getNodeAmount()));
        setSupportedLinksInfo(new HashMap(pattern.getPatternGraph().getLinkAmount()));
        setSubGraphNodes(new ArrayList(pattern.getPatternGraph().getNodeAmount()));
        init();
    }

    private void init() {
        ReadOnlyIterator nodeIter = getPattern().getPatternGraph().getNodesIterator();

        while (nodeIter.hasNext()) {
            PatternNode node = (PatternNode) nodeIter.next();
            // A fresh NodeInfo is stored and then read back by the same key, so the local variable
            // and the map entry are the same object.
            getNodeInfo().put(node.getElementNumber(), PatternDefinitionFactory.createNodeInfo());
            NodeInfo nodeInfo = (NodeInfo) getNodeInfo().get(node.getElementNumber());

            if (node.hasFunction()) { //classifying node as a subGraph node
                getSubGraphNodesList().add(node);
            }

            NodeLinksCondition linksCondition = node.getLinksCondition();

              //getting node's links condition and checking if the node or any of
             //its links has a condition
            if ((linksCondition == null) || (linksCondition.isIndependend())) {
                nodeInfo.setIndependent(true);
            } else {
                nodeInfo.setIndependent(false);
            }

            // Stores the graph's links-by-source collection for this node; getLinksBySource later
            // returns that stored collection.
            Collection linksBySource = getPattern().getPatternGraph().getLinksBySource(node.getElementNumber());
            nodeInfo.setIncidentPatternLinks(linksBySource);

             //getting info about whether each link is top limited by this node's links condition
            Map linksMap = new HashMap(getPattern().getPatternGraph().getLinkAmount());
            // Every link of the graph gets an entry, not just this node's own links. For example,
            // with links 1, 2 and 3 and a condition that top-limits only link 2, the map is {1:
            // FALSE, 2: TRUE, 3: FALSE}.
            ReadOnlyIterator linkIter = getPattern().getPatternGraph().getLinksIterator();

            while (linkIter.hasNext()) {
                PatternLink link = (PatternLink) linkIter.next();

                // As in the check above, a node with a null condition is treated as having no
                // top limited links.
                if ((linksCondition != null) && linksCondition.isLinkTopLimited(link.getElementNumber())) {
                    linksMap.put(link.getElementNumber(), Boolean.TRUE);
                } else {
                    linksMap.put(link.getElementNumber(), Boolean.FALSE);
                }
            }
            nodeInfo.setLinkTopLimitedInfo(linksMap);
        }

        //map that holds info about whether the cardinality of each link is supported at both its ends
        ReadOnlyIterator linkIter = getPattern().getPatternGraph().getLinksIterator();
        while (linkIter.hasNext()) {
            PatternLink link = (PatternLink) linkIter.next();

            // Each link gets exactly one entry, so isLinkSupported(PatternElementNumber) finds a
            // value for every link that existed at construction.
            if (isLinkSupported(link)) {
                getSupportedLinksInfo().put(link.getElementNumber(), Boolean.TRUE);
            } else {
                getSupportedLinksInfo().put(link.getElementNumber(), Boolean.FALSE);
            }
        }

    }


    /**
     * Reads the minimum and the lowest top cardinality for this link from the links condition of
     * each of its two end nodes, and requires both pairs to pass isLinkCardinalitySupported. For
     * example, end1 (min 0, top -1) with end2 (min 2, top -1) gives false because 2 is above 1.
     */
    private boolean isLinkSupported(PatternLink patternLink) {
        PatternElementNumber end1Number = patternLink.getEnd1Number();
        PatternElementNumber end2Number = patternLink.getEnd2Number();

        PatternNode node1 = getPattern().getPatternGraph().getNode(end1Number);
        PatternNode node2 = getPattern().getPatternGraph().getNode(end2Number);

        NodeLinksCondition end1LinkCondition = node1.getLinksCondition();
        NodeLinksCondition end2LinkCondition = node2.getLinksCondition();

        int end1LowCardinality = end1LinkCondition.getMinCardinality(patternLink.getElementNumber());
        int end1TopCardinality = end1LinkCondition.getLowestTopCardinality(patternLink.getElementNumber());

        int end2LowCardinality = end2LinkCondition.getMinCardinality(patternLink.getElementNumber());
        int end2TopCardinality = end2LinkCondition.getLowestTopCardinality(patternLink.getElementNumber());

        if (isLinkCardinalitySupported(end1LowCardinality, end1TopCardinality)
                && isLinkCardinalitySupported(end2LowCardinality, end2TopCardinality)) return true;

        return false;
    }


    /**
     * Accepts a pair only when the minimum is at most 1 and the top value is exactly -1; (1, -1)
     * passes, while (1, 5) and (3, -1) fail.
     */
    private boolean isLinkCardinalitySupported(int lowCardinality, int topCardinality) {
        if(lowCardinality > 1) return false;
        if (topCardinality != -1) return false;

        return true;
    }


    /**
     * return whether a node is independd in it's graph
     *
     * @param nodeNum
     * @return true if node is indenpend , o.w- false
     */
    public boolean isNodeIndependent(PatternElementNumber nodeNum) {

        // Existence is checked against the pattern's graph at call time, but the answer comes from
        // the map built at construction.
        if (getPattern().getPatternGraph().isNode(nodeNum) == false)
            throw new IllegalArgumentException("A node with an element number:" + nodeNum.getNumber() + " does not exist !!!");

        NodeInfo nodeInfo = (NodeInfo) getNodeInfo().get(nodeNum);
        return nodeInfo.isIndependent();
    }

    /**
     * return whether a link is supported
     *
     * @param linkNum
     */
    public boolean isLinkSupported(PatternElementNumber linkNum) {
        if (getPattern().getPatternGraph().isLink(linkNum) == false)
            throw new IllegalArgumentException("A link with an element number:" + linkNum.getNumber() + " does not exist !!!");

        // The value was stored by init, so it reflects the link conditions as they were when this
        // object was built.
        Boolean supported = (Boolean) getSupportedLinksInfo().get(linkNum);
        return supported.booleanValue();
    }

    /**
     * return the collection of PatternLinks that their ends1 contain the node with the specific nodeNum
     *
     * @param nodeNum
     */
    public Collection getLinksBySource(PatternElementNumber nodeNum) {

        if (getPattern().getPatternGraph().isNode(nodeNum) == false)
            throw new IllegalArgumentException("A node with an element number:" + nodeNum.getNumber() + " does not exist !!!");
        NodeInfo nodeInfo = (NodeInfo) getNodeInfo().get(nodeNum);


        return nodeInfo.getIncidentPatternLinks();
    }

    /**
     * return the pattern nodes which has a function
     */
    public Collection getSubGraphNodes() {
        // Returns the internal list itself, so changes made by a caller are seen by later calls.
        return getSubGraphNodesList();
    }

    /**
     * return true if a link from a specific node is top limited
     *
     * @param node
     * @param link
     */
    public boolean isLinkTopLimited(PatternNode node, PatternLink link) {

        // Both the node and the link must exist in the graph; each check fails with
        // IllegalArgumentException naming the missing element number.
        if (getPattern().getPatternGraph().isNode(node.getElementNumber()) == false)
            throw new IllegalArgumentException("A node with an element number:" + node.getElementNumber().getNumber() + " does not exist !!!");
        if (getPattern().getPatternGraph().isLink(link.getElementNumber()) == false)
            throw new IllegalArgumentException("A link with an element number:" + link.getElementNumber().getNumber() + " does not exist !!!");
        NodeInfo nodeInfo = (NodeInfo) getNodeInfo().get(node.getElementNumber());

        // Answers from the top-limited map built for this node in init, which has an entry for
        // every link of the graph.
        return nodeInfo.isLinkTopLimited(link);
    }

}
