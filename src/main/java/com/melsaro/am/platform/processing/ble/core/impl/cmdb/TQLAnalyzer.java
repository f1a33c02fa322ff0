/*
 * Sorts the nodes and links of a TQL pattern graph into categories and stores the element numbers
 * of each category in a BLEPatternInfo, which getAnalyzedPattern returns. analyzePattern does no
 * work when the same pattern ID and version were already analyzed. Otherwise it starts a fresh
 * BLEPatternInfo and runs the category steps in a fixed order, because later steps read maps that
 * earlier steps stored. Node connections need the node map, special nodes need the node, dimension
 * and objective maps, and associations need the special-node map. Type-based categories come from
 * matching each element's class name against the CMDB class model.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Map;

/**
 * extract from the pattern specific elements
 */
public class TQLAnalyzer {
    /**
     * Holds the result of the last analysis. Each re-analysis replaces it with a new object
     * instead of clearing it, so a reference obtained earlier from getAnalyzedPattern keeps the
     * old result.
     */
    private BLEPatternInfo _analyzedPattern = new BLEPatternInfo();
    private CmdbAccess _cmdbAccess;
    private BLECustomerContext _context;
    protected static Log _log = BLELogFactory.getLog(TQLAnalyzer.class);

    public TQLAnalyzer(CmdbAccess cmdbAccess, BLECustomerContext context) {
        _cmdbAccess = cmdbAccess;
        _context = context;
    }  //--  TQLAnalyzer



    public BLEPatternInfo getAnalyzedPattern() {
        return _analyzedPattern;
    }  //--  getAnalyzedPattern

    /**
     * Rebuilds the categories only when the pattern differs from the one last recorded. For
     * example, if pattern P at version 5 was analyzed, a second call with P at version 5 returns
     * at once, while P at version 6, or any other ID, rebuilds everything.
     */
    public void analyzePattern(Pattern pattern) {
        boolean debugEnabled = _log.isDebugEnabled();
        if (debugEnabled) {
            _log.debug("Starting Analyze pattern: '" + pattern.getID().getPatternName() +
                    "' for context "+ _context);
        }

        long currentVersion = _analyzedPattern.getPatternVersion();
        long newVersion = pattern.getPatternVersion().getVersionNumber();
        // The null check covers an info object that has no recorded pattern ID, which therefore
        // can never match.
        if (_analyzedPattern.getPatternID() != null &&
            pattern.getID().equals(_analyzedPattern.getPatternID()) &&
            newVersion == currentVersion) {
                if (debugEnabled) {
                    _log.debug("No need to re-analyze pattern: '"+pattern.getID().getPatternName()+"' version: "+
                            currentVersion+
                            " for context "+ _context);
                }
            return;
        }
        if (debugEnabled) {
            _log.debug("Analyze pattern with id: '"+pattern.getID()+"' for context "+ _context);
        }
        // Starts from an empty info object so that category maps from the previous pattern do not
        // carry over into this one.
        _analyzedPattern = new BLEPatternInfo();

        PatternGraph pGraph = pattern.getPatternGraph();
        // The class model is fetched once and passed to every type-based step of this run.
        CmdbClassModel classModel = _cmdbAccess.getCmdbClassModel();
        setObjectiveElementNum(pGraph, classModel);
        setDimensionElementNum(pGraph, classModel);
        setObjectiveConnectionNum(pGraph, classModel);
        setDimensionConnetcionNum(pGraph, classModel);
        setNodeElementNum(pGraph, classModel);
        // Must follow setNodeElementNum, because it reads the node map stored there.
        setNodeConnectionNum(pGraph);
        // Must follow the node, dimension and objective steps, because a graph node that is absent
        // from all three of their maps is what counts as special.
        setSpecialNodeElementNum(pGraph);
        // Must run last, because it reads the special-node map stored by the step just before it.
        setAssociationsElementNum(pGraph);
        // Recorded only once every step is done, so an analysis that throws is redone next time.
        _analyzedPattern.setPatternID(pattern.getID());
        _analyzedPattern.setPatternVersion(newVersion);

        if ( debugEnabled) {
            _log.debug( "Done with analyze pattern: '" + pattern.getID().getPatternName() + "with id "+pattern.getID()+"' for context "+ _context);
        }
    }  //--  analyzePattern

    private void setObjectiveConnectionNum(PatternGraph pGraph, CmdbClassModel classModel) {
          Map objectiveConnectionList = getLinkElementFromType(ClassModelConstants.QUALIFIED_TYPE_OBJECTIVE_LINK,pGraph,classModel);
          _analyzedPattern.setObjectiveConnectionNum(objectiveConnectionList);
    }  //--  setObjectiveConnectionNum

    private void setDimensionConnetcionNum(PatternGraph pGraph, CmdbClassModel classModel) {
        Map dimConnectionList = getLinkElementFromType(ClassModelConstants.QUALIFIED_TYPE_DIMENSION_LINK,pGraph,classModel);
        _analyzedPattern.setDimensionConnectionNum(dimConnectionList);
    }  //--  setDimensionConnetcionNum

    /**
     * A link counts only when both of its end numbers are keys of the node map. For example, a
     * link from element 3 to element 7 is kept if both are nodes, but dropped if 7 is not in the
     * node map.
     */
    private void setNodeConnectionNum(PatternGraph pGraph) {
        //check only the links whose both ends are nodes.
        Map nodeConnectionList = new HashMap();
        Map nodeList = _analyzedPattern.getNodeElementNum();
        ReadOnlyIterator linkIter = pGraph.getLinksIteratorIncludeFunction();
        while (linkIter.hasNext()) {
            PatternLink patternLink = (PatternLink)linkIter.next();
            PatternElementNumber patternLinkNumber = patternLink.getElementNumber();
            if (nodeList.containsKey(patternLink.getEnd1Number()) &&
                nodeList.containsKey(patternLink.getEnd2Number()))  {
                    ElementInfo linkElementInfo = new ElementInfo(patternLinkNumber);
                    nodeConnectionList.put(patternLinkNumber, linkElementInfo);
                    _log.debug("Found connection between nodes as pattern node " + patternLinkNumber.getNumber() +
                            " for context "+ _context);
            }
        }
        _analyzedPattern.setNodeConnectionNum(nodeConnectionList);
    }  //--  setNodeConnectionNum

    /**
     * Node-typed and SLA-typed elements are merged into one node map. An element that matches both
     * types keeps a single entry, because both maps key it by the same element number and the SLA
     * entry overwrites the node entry.
     */
    private void setNodeElementNum(PatternGraph pGraph, CmdbClassModel classModel) {
        Map nodeMap = getObjectElementNumFromType(ClassModelConstants.QUALIFIED_TYPE_NODE, pGraph, classModel);
        Map slaMap = getObjectElementNumFromType(ClassModelConstants.QUALIFIED_TYPE_SLA, pGraph, classModel);
        nodeMap.putAll(slaMap);
        if (_log.isDebugEnabled()) {
            _log.debug("it_world and sla are treated as nodes. See pattern node numbers in previous debug messages. Context "+ _context);
        }
        _analyzedPattern.setNodeElementNum(nodeMap);
    }  //--  setNodeElementNum

    private void setDimensionElementNum(PatternGraph pGraph, CmdbClassModel classModel) {
        Map dimList = getObjectElementNumFromType(ClassModelConstants.QUALIFIED_TYPE_DIMENSION, pGraph,classModel);
        _analyzedPattern.setDimensionElementNum(dimList);
    }  //--  setDimensionElementNum

    private void setObjectiveElementNum(PatternGraph pGraph, CmdbClassModel classModel) {
        Map objectiveList = getObjectElementNumFromType(ClassModelConstants.QUALIFIED_TYPE_OBJECTIVE, pGraph,classModel);
        _analyzedPattern.setObjectiveElementNum(objectiveList);
    } //--  setObjectiveElementNum

    /**
     * Each category is found by its own scan, so one element can sit in several of the node,
     * dimension and objective maps. The merged map here is used only to test membership, so
     * overlaps between categories do no harm.
     */
    private void setSpecialNodeElementNum(PatternGraph pGraph) {
        Map mappedObjects = new HashMap();
        mappedObjects.putAll(_analyzedPattern.getNodeElementNum());
        mappedObjects.putAll(_analyzedPattern.getDimensionElementNum());
        mappedObjects.putAll(_analyzedPattern.getObjectiveElementNum());
        Map list = new HashMap();
        ReadOnlyIterator objectNumIter = pGraph.getNodesIteratorIncludeFunction();
        while (objectNumIter.hasNext()) {
            PatternNode patternElement = (PatternNode)objectNumIter.next();
            PatternElementNumber patternElementNumber = patternElement.getElementNumber();
            if (!mappedObjects.containsKey(patternElementNumber)) {
                list.put(patternElementNumber, new ElementInfo(patternElementNumber));
                if (_log.isDebugEnabled()) {
                    _log.debug("Found special node as pattern node " + patternElementNumber.getNumber() +
                        " for context "+ _context);
                }
            }
        }
        _analyzedPattern.setSpecialNodeElementNum(list);
    }  //--  setSpecialNodeElementNum


    /**
     * A link is an association when at least one of its ends is a special node. So a link from a
     * node to a special node is an association, while a link between two nodes is a node
     * connection and not an association.
     */
    private void setAssociationsElementNum(PatternGraph pGraph) {
        Map specialNodeMap = _analyzedPattern.getSpecialNodeElementNum();
        Map associationMap = new HashMap();
        ReadOnlyIterator linkIter = pGraph.getLinksIteratorIncludeFunction();
        while (linkIter.hasNext()) {
            PatternLink patternLink = (PatternLink)linkIter.next();
            PatternElementNumber patternLinkNumber = patternLink.getElementNumber();
            boolean end1Special = specialNodeMap.containsKey(patternLink.getEnd1Number());
            boolean end2Special = specialNodeMap.containsKey(patternLink.getEnd2Number());
            if (end1Special || end2Special)  {
                ElementInfo elementInfo = new ElementInfo(patternLinkNumber);
                associationMap.put(patternLinkNumber, elementInfo);
                _log.debug("Found association link as pattern node " + patternLinkNumber.getNumber() +
                        " for context "+ _context);
            }
        }
        _analyzedPattern.setAssociationElementNum(associationMap);
    }  //--  setAssociationsElementNum


    /**
     * Walks the graph's node iterator and keeps each node for which isTypeOf or isDescendant
     * returns true for the requested type and the node's class name. The result maps each element
     * number to a new ElementInfo. It is a new HashMap the caller may change, as setNodeElementNum
     * does with putAll.
     */
    private Map getObjectElementNumFromType(String type, PatternGraph pGraph, CmdbClassModel classModel) {
            ReadOnlyIterator objectIter = pGraph.getNodesIteratorIncludeFunction();
            Map map = new HashMap();
            while (objectIter.hasNext()) {
                PatternNode patternElement = (PatternNode)objectIter.next();
                PatternElementNumber patternElementNumber = patternElement.getElementNumber();
                String elementType = patternElement.getCondition().getClassCondition().getClassName();
                if (classModel.isTypeOf(type, elementType)
                    || classModel.isDescendant(type, elementType))  {
                        map.put(patternElementNumber, new ElementInfo( patternElementNumber));
                        if ( _log.isDebugEnabled()) {
                            _log.debug("Found "+type+" as pattern node " + patternElementNumber.getNumber() +
                                    " for context "+ _context);
                    }
                }
            }
        return map;
    }  //--  getObjectElementNumFromType

 /**
  * Uses the same matching rule as getObjectElementNumFromType, applied to the graph's links
  * instead of its nodes.
  */
 private Map getLinkElementFromType(String type, PatternGraph pGraph, CmdbClassModel classModel) {
     Map map = new HashMap();
         ReadOnlyIterator linkIter = pGraph.getLinksIteratorIncludeFunction();
        while (linkIter.hasNext()) {
            PatternLink patternElement = (PatternLink)linkIter.next();
            PatternElementNumber patternElementNumber = patternElement.getElementNumber();
            String elementType = patternElement.getCondition().getClassCondition().getClassName();
            if (classModel.isTypeOf(type, elementType) ||
                classModel.isDescendant(type, elementType))  {
                    map.put(patternElementNumber, new ElementInfo( patternElementNumber));
                    if ( _log.isDebugEnabled()) {
                        _log.debug("Found "+type+" as pattern link " + patternElementNumber.getNumber() +
                                " for context "+ _context);
                    }
            }

        }
        return map;
    }  //--  getLinkElementFromType


}  //--  TQLAnalyzer
