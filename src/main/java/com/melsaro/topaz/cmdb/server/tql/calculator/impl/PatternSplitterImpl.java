/*
 * Splits a pattern graph into smaller pattern graphs. Each node whose links condition has no link
 * groups gets a graph of its own, and every link group of every other node gets graphs built from
 * link numbers. For one node's group, the splitter collects the groups of all other nodes that
 * share at least one link number with it. Those matching groups are merged into sets of link
 * numbers, and nodes with several matches branch into one set per match. The sets are then
 * deduplicated and turned into pattern graphs that hold each link and both of its end nodes. split
 * must run first, because it stores the pattern graph and resets the per-call sets that every
 * helper reads.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.PatternSplitter;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class PatternSplitterImpl implements PatternSplitter {
    /**
     * Set by split and read by every helper, so no helper works before split has stored a graph.
     */
    protected PatternGraph _patternGraph;
    protected HashSet _groupDonePerNode;
    protected HashSet _groupUsedPerNode;
    /**
     * Holds the element numbers of nodes whose link groups have been expanded by getNodeGraphs.
     */
    protected HashSet _doneNodes;


    public ReadOnlyIterator split(Pattern pattern) {
        PatternGraph patternGraph = pattern.getPatternGraph();
        setPatternGraph(patternGraph);
        setGroupDonePerNode(new HashSet());
        setDoneNodes(new HashSet());

        // Node-only graphs come first in the returned list, followed by the graphs built from link
        // groups.
        ArrayList graphs = getNodesOnlyGraphs();
        //create graphs for all nodes with links condition
        ArrayList allLinksGraphs = new ArrayList();

        ReadOnlyIterator itr = getPatternGraph().getNodesIterator();
        while (itr.hasNext()) {
            PatternNode srcNode = (PatternNode) itr.next();

            ArrayList linksGraphs = getNodeGraphs(srcNode);
            if (linksGraphs != null) {
                allLinksGraphs.addAll(linksGraphs);
            }

        }

        // Duplicates are expected here, because the same group can be reached from each of its end
        // nodes and every such graph is kept until this step.
        removeDuplicates(allLinksGraphs);

        //convert the groups graphs to pattern graphs
        graphs.addAll(fromLinksToPatternGraphs(allLinksGraphs));

        return new ReadOnlyIteratorImpl(graphs.iterator());
    }

    protected ArrayList getNodesOnlyGraphs() {
        ArrayList graphs = new ArrayList();
        ReadOnlyIterator itr = getPatternGraph().getNodesIterator();
        while (itr.hasNext()) {
            PatternNode srcNode = (PatternNode) itr.next();

            NodeLinksCondition linksCondition = srcNode.getLinksCondition();

            // A node gets a standalone graph when it has no links condition, when its condition is
            // independent, or when it yields no link groups. A node with independent groups
            // therefore also has its groups expanded later by getNodeGraphs.
            if ((linksCondition == null) || linksCondition.isIndependend() || 
                (linksCondition.getlinkgroups(getPatternGraph()) == null ||
                 (linksCondition.getlinkgroups(getPatternGraph()).size())==0)) {
                ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
                graph.addNode(srcNode);
                graphs.add(graph);
            }

        }
        return graphs;
    }


    /**
     * Returns null when the node has no link groups. Otherwise it returns every link number set
     * built from each of its groups in order, and it marks the node as done.
     */
    protected ArrayList getNodeGraphs(PatternNode node) {

        ArrayList graphs = new ArrayList();

        ArrayList groups = getNodeGroups(node);
        if (groups == null) {
            return null;
        }
        for (int k = 0; k < groups.size(); k++) {
            ArrayList group = (ArrayList) groups.get(k);

            //we dont check if the link group was already used or not
            //we want to get the duplicated graphs to make sure all links are returned
            ArrayList groupGraphs = getNodeGroupGraphs(node, group, k);
            graphs.addAll(groupGraphs);
        }
        addToDoneNodes(node.getElementNumber());
        return graphs;

    }

    protected void addToDoneNodes(PatternElementNumber nodeNumber) {
        getDoneNodes().add(nodeNumber);
    }

    /**
     * A null or empty group list both come back as null, so callers only need one check.
     */
    protected ArrayList getNodeGroups(PatternNode node) {

        NodeLinksCondition linksCondition = node.getLinksCondition(); 
        if (linksCondition == null)     
            return null;            
                 
        ArrayList groups = null;
        groups = linksCondition.getlinkgroups(getPatternGraph());
        if (groups == null || groups.isEmpty())     
            return null;
        
        return groups; 
    }

    /**
     * Builds a map from each other node's element number to its groups that share links with the
     * given group. If no other node shares a link, the result is just one set holding the group's
     * own link numbers.
     */
    protected ArrayList getNodeGroupGraphs(PatternNode src, ArrayList group, int groupIndex) {

        Hashtable groupsPerNode = new Hashtable();
        //find all nodes that are linked to one or more links in the group
        ReadOnlyIterator itr = getPatternGraph().getNodesIterator();
        while (itr.hasNext()) {
            PatternNode dstNode = (PatternNode) itr.next();

            if (dstNode.getElementNumber().equals(src.getElementNumber())) {
                continue;
            }
            ArrayList matchs = findAllMatchGroups(group, dstNode);
            if (matchs == null || matchs.size() == 0)
                continue;
            groupsPerNode.put(dstNode.getElementNumber(), matchs);
        }
        if (!groupsPerNode.isEmpty()) {
            return addGroupsToGraphs(src.getElementNumber(), groupsPerNode, group);
        }
        HashSet graph = new HashSet();
        ArrayList graphs = new ArrayList();
        addGroupToGraph(group, graph);
        graphs.add(graph);
        return graphs;
    }

    boolean groupInGraph(PatternElementNumber nodeNumber, int index){
       return true;
    }


    void addGroupToGraph(ArrayList group, HashSet graph) {
        for (int k = 0; k < group.size(); k++) {
            graph.add(group.get(k));

        }

    }

    /**
     * Starts from the source group and merges in every node whose only match is one group. If no
     * node has more than one match, a single graph is returned. Otherwise the method returns one
     * graph per alternative match. For example, say B has one match {L2}, and C has two matches
     * {L3} and {L4}, starting from {L1}. The result is then {L1,L2,L3} and {L1,L2,L4}.
     */
    protected ArrayList addGroupsToGraphs(PatternElementNumber src,
                                          Hashtable matchsPerNode, ArrayList srcGroup) {
        HashSet<Object> graph = new HashSet<>();
        addGroupToGraph(srcGroup, graph);

        getNodesWithoutMatch(src, matchsPerNode);

        Iterator values = matchsPerNode.values().iterator();
        boolean needSecondRun = false;
        while (values.hasNext()) {
            ArrayList matchs = (ArrayList) values.next();

            if (matchs.size() == 1) {
                ArrayList group = (ArrayList) matchs.get(0);
                addGroupToGraph(group, graph);
            } else
                needSecondRun = true;
        }
        // This branch handles the case where every matched node has exactly one group. Nodes
        // without a match, including the source itself, can still join when exactly one of their
        // groups overlaps the merged link set.
        if (!needSecondRun) {

            //find the best match for each node without a match and add it to the graph;
            ArrayList unifiedGroup = new ArrayList<>();
            // The merged set is copied into a list first, because matching below reads it while
            // graph keeps growing.
            unifiedGroup.addAll(graph);

            ArrayList graphs = new ArrayList<>();

            ReadOnlyIterator itr = getNodesWithoutMatch(src, matchsPerNode);
            while (itr.hasNext()) {
                PatternElementNumber nodeNumber = (PatternElementNumber) itr.next();
                ArrayList matchs = findAllMatchGroups(unifiedGroup, getPatternGraph().getNode(nodeNumber));
                if ((matchs != null) && (matchs.size() == 1))
                    graph.addAll((ArrayList) matchs.get(0));
            }

            graphs.add(graph);
            return graphs;
        }

        //find all the graphs that can be generated at this stage
        //if a node has one match - add condition only once
        //if node has more then one match - build for each match a graph

        Iterator itr = matchsPerNode.values().iterator();
        ArrayList graphs = new ArrayList();
        while (itr.hasNext()) {
            ArrayList matchs = (ArrayList) itr.next();
            if (matchs.size() > 1) {
                for (int k = 0; k < matchs.size(); k++) {
                    ArrayList group = (ArrayList) matchs.get(k);
                    HashSet newGraph = (HashSet) graph.clone();
                    addGroupToGraph(group, newGraph);
                    graphs.add(newGraph);
                }
            }
        }
        return graphs;
    }

    /**
     * Lists the numbers of all graph nodes that are not keys in the map, which includes the source
     * node, since the map never contains it.
     */
    protected ReadOnlyIterator getNodesWithoutMatch(PatternElementNumber src,
                                                    Hashtable matchsPerNode)
    {
        ArrayList nodes = new ArrayList();
        ReadOnlyIterator itr = getPatternGraph().getNodeNumbersIterator();
        while (itr.hasNext()) {
            PatternElementNumber number = (PatternElementNumber) itr.next();
            if (!matchsPerNode.containsKey(number)) {
                nodes.add(number);
            }
        }
        return new ReadOnlyIteratorImpl(nodes.iterator());
    }

    /**
     * Returns null when the node has no groups. Otherwise it returns a list, possibly empty, of
     * the node's groups that overlap the given group.
     */
    ArrayList findAllMatchGroups(ArrayList srcGroup, PatternNode node) {
        ArrayList matchs = new ArrayList();

        ArrayList groups = getNodeGroups(node);
        if (groups == null) {
            return null;
        }
        for (int k = 0; k < groups.size(); k++) {
            ArrayList dstGroup = (ArrayList) groups.get(k);
            if (groupMatch(srcGroup, dstGroup)) {
                matchs.add(dstGroup);
            }
        }

        return matchs;
    }

    /**
     * Two groups match when they share any link number. An empty source group therefore matches
     * nothing.
     */
    boolean groupMatch(ArrayList srcGroup, ArrayList dstGroup) {

        for (int k = 0; k < srcGroup.size(); k++) {

            PatternElementNumber linkId = (PatternElementNumber) srcGroup.get(k);
            if (dstGroup.contains(linkId)) {
                return true;
            }
        }

        return false;
    }

    boolean isNodeDone(PatternNode node) {
        return getDoneNodes().contains(node.getElementNumber());
    }

    /**
     * Each set of link numbers becomes a modifiable graph holding those links and both end nodes.
     * hasDefinitionElement keeps a node that is shared by several links from being added twice.
     * Every number in a set must name a link of the stored pattern graph.
     */
    protected ArrayList fromLinksToPatternGraphs(ArrayList linksGraphs) {
        ArrayList graphs = new ArrayList();
        for (int k = 0; k < linksGraphs.size(); k++) {
            HashSet linksGraph = (HashSet) linksGraphs.get(k);
            ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();

            Iterator itr = linksGraph.iterator();
            while (itr.hasNext()) {
                PatternLink link = getPatternGraph().getLink((PatternElementNumber) itr.next());

                PatternNode end1 = getPatternGraph().getNode(link.getEnd1Number());
                PatternNode end2 = getPatternGraph().getNode(link.getEnd2Number());
                if (!graph.hasDefinitionElement(end1.getElementNumber())) {
                    graph.addNode(end1);
                }
                if (!graph.hasDefinitionElement(end2.getElementNumber())) {
                    graph.addNode(end2);
                }
                if (!graph.hasDefinitionElement(link.getElementNumber())) {
                    graph.addLink(link);
                }
            }
            graphs.add(graph);
        }
        return graphs;
    }

    /**
     * Compares sets with HashSet equality, which means same elements in any order. An entry is
     * removed only while an equal set exists at another index, so each distinct set always keeps
     * at least one copy. The nested scan costs quadratic time in the number of sets.
     */
    protected void removeDuplicates(ArrayList linksGraphs) {

        for (int i = 0; i < linksGraphs.size(); i++) {
            for (int j = 0; j < linksGraphs.size(); j++) {
                if (j == i)
                    continue;
                if (linksGraphs.get(j).equals(linksGraphs.get(i))) {
                    linksGraphs.remove(i);
                    if (i != 0)
                        i--;
                    if (j != 0)
                        j--;
                }
            }
        }
    }

    protected PatternGraph getPatternGraph() {
        return _patternGraph;
    }

    protected void setPatternGraph(PatternGraph patternGraph) {
        _patternGraph = patternGraph;
    }

    public HashSet getGroupDonePerNode() {
        return _groupDonePerNode;
    }

    public void setGroupDonePerNode(HashSet groupDonePerNode) {
        _groupDonePerNode = groupDonePerNode;
    }

    public HashSet getDoneNodes() {
        return _doneNodes;
    }

    public void setDoneNodes(HashSet doneNodes) {
        _doneNodes = doneNodes;
    }

}
