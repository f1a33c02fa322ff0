/*
 * Builds query pattern graphs for a configuration store, and the layouts that choose which
 * attributes each matched element returns. Every graph element has a fixed number from the
 * constants below. A link is tied to its end nodes by those numbers. Node link conditions refer to
 * links by the same numbers. So a pattern holds together only when each number a node condition
 * names belongs to a link that was added to the same graph. The public create methods assemble
 * nodes from private node builders and add shared static links built once in the static block.
 * createLayout then walks a finished pattern's elements and assigns each a layout by its class.
 */
package com.melsaro.am.bac.cmdb_adapter.utils;

import com.melsaro.am.bac.cmdb_adapter.CMDBAdapter;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Static helpers, apart from getTestPattern, which is an instance method and so needs an object of
 * this class.
 */
public class CmdbPatternUtils 
{
	/**
	 * Element numbers for the core chain: item node 1, link 2 to dimension node 3, and link 4 to
	 * objective node 5. Within one pattern no two elements share a number, while different
	 * patterns reuse the same numbers freely.
	 */
	private static final int NODE_NUMBER = 1;
	private static final int DIMENSION_OF_NUMBER = 2;
	private static final int DIMENISON_NUMBER = 3;
	private static final int OBJECTIVE_OF_NUMBER = 4;
	private static final int OBJECTIVE_NUMBER = 5;
	
	/**
	 * Numbers for the parent side: link 6 joins parent node 7 to item node 1, and link 8 joins
	 * parent node 7 to its dimension node 9.
	 */
	private static final int PARENT_TO_NODE_LINK_NUMBER = 6;
	private static final int PARENT_NODE_NUMBER = 7;
	private static final int PARENT_TO_DIMESNION_LINK_NUMBER = 8;
	private static final int PARENT_DIMENSION_NUMBER = 9;
	
	/**
	 * Numbers for the child side: link 10 joins parent node 7 to child node 11, and link 12 joins
	 * child node 11 to its dimension node 13.
	 */
	private static final int PARENT_TO_CHILD_LINK_NUMBER = 10;
	private static final int CHILD_NODE_NUMBER = 11;
	private static final int CHILD_TO_DIMENSION_LINK_NUMBER = 12;
	private static final int CHILD_DIMENSION_NUMBER = 13;
	
	/**
	 * Link numbers 20 to 27 give one parent-to-item link per relation class, so a node condition
	 * can name each class separately and join them with OR.
	 */
	private static final int PARENT_TO_NODE_DEPENDS_LINK_NUMBER = 20;
	private static final int PARENT_TO_NODE_MONITOR_LINK_NUMBER = 21;
	private static final int PARENT_TO_NODE_CONTAINS_LINK_NUMBER = 22;
	private static final int PARENT_TO_NODE_CONTAINER_F_LINK_NUMBER = 23;
	private static final int PARENT_TO_NODE_DEPLOYED_LINK_NUMBER = 24;
	private static final int PARENT_TO_NODE_DEPENDENCY_LINK_NUMBER = 25;
	private static final int PARENT_TO_NODE_CONTAINED_LINK_NUMBER = 26;
	private static final int PARENT_TO_NODE_MEMBER_LINK_NUMBER = 27;
	
	/**
	 * Link numbers 30 to 37 mirror 20 to 27 for parent-to-child links, one per relation class; the
	 * last digit follows the same class order.
	 */
	private static final int PARENT_TO_CHILD_DEPENDS_LINK_NUMBER = 30;
	private static final int PARENT_TO_CHILD_MONITOR_LINK_NUMBER = 31;
	private static final int PARENT_TO_CHILD_CONTAINS_LINK_NUMBER = 32;
	private static final int PARENT_TO_CHILD_CONTAINER_F_LINK_NUMBER = 33;
	private static final int PARENT_TO_CHILD_DEPLOYED_LINK_NUMBER = 34;
	private static final int PARENT_TO_CHILD_DEPENDENCY_LINK_NUMBER = 35;
	private static final int PARENT_TO_CHILD_CONTAINED_LINK_NUMBER = 36;
	private static final int PARENT_TO_CHILD_MEMBER_LINK_NUMBER = 37;
	
	/**
	 * Wrap the int constants as PatternElementNumber objects, which is the form the node and link
	 * factories take; the int form is still used in link cardinality conditions.
	 */
	private static final PatternElementNumber NODE_NUMBER_ELEMENT = PatternElementNumberFactory.createElementNumber(NODE_NUMBER);
	private static final PatternElementNumber DIMENSION_OF_LINK_NUMBER_ELEMENT = PatternElementNumberFactory.createElementNumber(DIMENSION_OF_NUMBER);
	private static final PatternElementNumber DIMENISON_NUMBER_ELEMENT = PatternElementNumberFactory.createElementNumber(DIMENISON_NUMBER);
	private static final PatternElementNumber OBJECTIVE_LINK_NUMBER_ELEMENT = PatternElementNumberFactory.createElementNumber(OBJECTIVE_OF_NUMBER);
	private static final PatternElementNumber OBJECTIVE_NUMBER_ELEMENT = PatternElementNumberFactory.createElementNumber(OBJECTIVE_NUMBER);
	
	/**
	 * Shared links filled in by the static block; the same instance is added to every graph that
	 * uses it.
	 */
	private static final PatternLink DIMENSION_OF_PATTERN;
	private static final PatternLink OBJECTIVE_OF_PATTERN;
	
	/**
	 * Element-number wrappers for the parent side; PARENT_TO_DIMENSION_LINK_NUMBER_ELEMENT wraps
	 * the constant spelled PARENT_TO_DIMESNION_LINK_NUMBER.
	 */
	private static final PatternElementNumber PARENT_TO_NODE_LINK_NUMBER_ELEMENT = PatternElementNumberFactory.createElementNumber(PARENT_TO_NODE_LINK_NUMBER);
	private static final PatternElementNumber PARENT_NODE_NUMBER_ELEMENT = PatternElementNumberFactory.createElementNumber(PARENT_NODE_NUMBER);
	private static final PatternElementNumber PARENT_TO_DIMENSION_LINK_NUMBER_ELEMENT = PatternElementNumberFactory.createElementNumber(PARENT_TO_DIMESNION_LINK_NUMBER);
	private static final PatternElementNumber PARENT_DIMENSION_NUMBER_ELEMENT = PatternElementNumberFactory.createElementNumber(PARENT_DIMENSION_NUMBER);

	/**
	 * Link 6 from parent node 7 to item node 1, of class it_world_links.
	 */
	private static final PatternLink PARENT_TO_NODE_LINK_PATTERN; 
	
	/**
	 * Link 8 from parent node 7 to parent dimension node 9, using the same dimension-of condition
	 * as link 2.
	 */
	private static final PatternLink PARENT_TO_DIMENSION_LINK_PATTERN;
	
	/**
	 * Element-number wrappers for the child side, numbers 10 to 13.
	 */
	private static final PatternElementNumber PARENT_TO_CHILD_LINK_NUMBER_ELEMENT = PatternElementNumberFactory.createElementNumber(PARENT_TO_CHILD_LINK_NUMBER);
	private static final PatternElementNumber CHILD_NODE_NUMBER_ELEMENT = PatternElementNumberFactory.createElementNumber(CHILD_NODE_NUMBER);
	private static final PatternElementNumber CHILD_TO_DIMENSION_LINK_NUMBER_ELEMENT = PatternElementNumberFactory.createElementNumber(CHILD_TO_DIMENSION_LINK_NUMBER);
	private static final PatternElementNumber CHILD_DIMENSION_NUMBER_ELEMENT = PatternElementNumberFactory.createElementNumber(CHILD_DIMENSION_NUMBER);
	
	/**
	 * Link 10 joins parent 7 to child 11, and link 12 joins child 11 to dimension 13.
	 */
	private static final PatternLink PARENT_TO_CHILD_LINK_PATTERN;
	private static final PatternLink CHILD_TO_DIMENSION_LINK_PATTERN;
	
	/**
	 * Per-class parent-to-item links, numbered 20 to 27 and built in the static block.
	 */
	private static final PatternLink PARENT_TO_NODE_DEPENDS_LINK;
	private static final PatternLink PARENT_TO_NODE_MONITOR_LINK;
	private static final PatternLink PARENT_TO_NODE_CONTAINS_LINK;
	private static final PatternLink PARENT_TO_NODE_CONTAINER_F_LINK;
	private static final PatternLink PARENT_TO_NODE_DEPLOYED_LINK;
	private static final PatternLink PARENT_TO_NODE_DEPENDENCY_LINK;
	private static final PatternLink PARENT_TO_NODE_CONTAINED_LINK;
	private static final PatternLink PARENT_TO_NODE_MEMBER_LINK;
	
	/**
	 * Per-class parent-to-child links, numbered 30 to 37 and added to a graph together by
	 * addParentToChildLinks.
	 */
	private static final PatternLink PARENT_TO_CHILD_DEPENDS_LINK;
	private static final PatternLink PARENT_TO_CHILD_MONITOR_LINK;
	private static final PatternLink PARENT_TO_CHILD_CONTAINS_LINK;
	private static final PatternLink PARENT_TO_CHILD_CONTAINER_F_LINK;
	private static final PatternLink PARENT_TO_CHILD_DEPLOYED_LINK;
	private static final PatternLink PARENT_TO_CHILD_DEPENDENCY_LINK;
	private static final PatternLink PARENT_TO_CHILD_CONTAINED_LINK;
	private static final PatternLink PARENT_TO_CHILD_MEMBER_LINK;
	
	/**
	 * String form of the required-attribute qualifier definition; it has the String type that
	 * createLayout takes as ciLayoutQualifier.
	 */
	public static final String DASHBOARD_QUALIFIER = CmdbAttributeQualifierDefs.REQUIRED_ATTRIBUTE.toString();
	
	/**
	 * Runs once at class load, after the element-number fields above it are set. The links below
	 * depend on those numbers, so the fields must stay declared before this block.
	 */
	static
	{
		// One dimension-of condition, with a class condition and an empty property condition, is
		// shared by the three dimension links 2, 8 and 12. A change to it affects all three.
		ElementClassCondition dimensionOfClassCondition = PatternConditionFactory.createElementClassCondition(CMDBAdapter.CMDBConstants.CLASS_LINK_NAME_DIMENSION_OF_QUALIFIED, true);
		ElementPropertiesCondition dimensionOfPropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
		ElementCondition dimensionOfCondition = PatternConditionFactory.createElementCondition(dimensionOfClassCondition, dimensionOfPropertiesCondition);
		// Link 2 runs from item node 1 to dimension node 3. Any graph that adds it must also
		// contain nodes numbered 1 and 3.
		DIMENSION_OF_PATTERN = PatternGraphFactory.createPatternLink(DIMENSION_OF_LINK_NUMBER_ELEMENT, NODE_NUMBER_ELEMENT, 
				DIMENISON_NUMBER_ELEMENT, dimensionOfCondition, true, true);
		// Link 8 and link 12 below give the parent and child nodes the same kind of dimension link
		// as link 2, only with their own node numbers.
		PARENT_TO_DIMENSION_LINK_PATTERN = PatternGraphFactory.createPatternLink(PARENT_TO_DIMENSION_LINK_NUMBER_ELEMENT, PARENT_NODE_NUMBER_ELEMENT, 
				PARENT_DIMENSION_NUMBER_ELEMENT, dimensionOfCondition, true, true);
		CHILD_TO_DIMENSION_LINK_PATTERN = PatternGraphFactory.createPatternLink(CHILD_TO_DIMENSION_LINK_NUMBER_ELEMENT, CHILD_NODE_NUMBER_ELEMENT, 
				CHILD_DIMENSION_NUMBER_ELEMENT, dimensionOfCondition, true, true);
		
		// The objective-of condition is built in the same way as the dimension one, but only link
		// 4 uses it.
		ElementClassCondition objectiveOfClassCondition = PatternConditionFactory.createElementClassCondition(CMDBAdapter.CMDBConstants.CLASS_LINK_NAME_OBJECTIVE_OF_QUALIFIED, true);
		ElementPropertiesCondition objectiveOfPropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
		ElementCondition objectiveOfCondition = PatternConditionFactory.createElementCondition(objectiveOfClassCondition, objectiveOfPropertiesCondition);
		// Link 4 runs from dimension node 3 to objective node 5, so a graph that adds it also
		// needs node 3 and node 5.
		OBJECTIVE_OF_PATTERN = PatternGraphFactory.createPatternLink(OBJECTIVE_LINK_NUMBER_ELEMENT, DIMENISON_NUMBER_ELEMENT, 
				OBJECTIVE_NUMBER_ELEMENT, objectiveOfCondition, true, true);
		
		// Hierarchy links match the class it_world_links with no property filter;
		// createGetNodesHirarachy builds its own version of this condition so that it can add
		// properties.
		ElementClassCondition childParentLinkClassCondition = PatternConditionFactory.createElementClassCondition("it_world_links", true);
		ElementPropertiesCondition childParentLinkPropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
		ElementCondition childParentLinkCondition = 
			PatternConditionFactory.createElementCondition(childParentLinkClassCondition, childParentLinkPropertiesCondition);
		// Links 6 and 10 share this condition and differ only in their target node: item node 1
		// for link 6 and child node 11 for link 10.
		PARENT_TO_NODE_LINK_PATTERN = PatternGraphFactory.createPatternLink(PARENT_TO_NODE_LINK_NUMBER_ELEMENT, PARENT_NODE_NUMBER_ELEMENT, 
				NODE_NUMBER_ELEMENT, childParentLinkCondition, true, true);
		PARENT_TO_CHILD_LINK_PATTERN = PatternGraphFactory.createPatternLink(PARENT_TO_CHILD_LINK_NUMBER_ELEMENT, PARENT_NODE_NUMBER_ELEMENT, 
				CHILD_NODE_NUMBER_ELEMENT, childParentLinkCondition, true, true);
		
		// These links use a second createPatternLink overload that takes int numbers plus two
		// strings. Links 20 and 21 pass a non-empty first string, while the other six pass an
		// empty one.
		PARENT_TO_NODE_DEPENDS_LINK = PatternGraphFactory.createPatternLink(PARENT_TO_NODE_DEPENDS_LINK_NUMBER, PARENT_NODE_NUMBER, 
				NODE_NUMBER, "Mercury", "depends_on", true, true, null);
		PARENT_TO_NODE_MONITOR_LINK = PatternGraphFactory.createPatternLink(PARENT_TO_NODE_MONITOR_LINK_NUMBER, PARENT_NODE_NUMBER, 
				NODE_NUMBER, "Mercury", "monitor_links", true, true, null);
		PARENT_TO_NODE_CONTAINS_LINK = PatternGraphFactory.createPatternLink(PARENT_TO_NODE_CONTAINS_LINK_NUMBER, PARENT_NODE_NUMBER, 
				NODE_NUMBER, "", "contains", true, true, null);
		PARENT_TO_NODE_CONTAINER_F_LINK = PatternGraphFactory.createPatternLink(PARENT_TO_NODE_CONTAINER_F_LINK_NUMBER, PARENT_NODE_NUMBER, 
				NODE_NUMBER, "", "container_f", true, true, null);
		PARENT_TO_NODE_DEPLOYED_LINK = PatternGraphFactory.createPatternLink(PARENT_TO_NODE_DEPLOYED_LINK_NUMBER, PARENT_NODE_NUMBER, 
				NODE_NUMBER, "", "deployed", true, true, null);
		PARENT_TO_NODE_DEPENDENCY_LINK = PatternGraphFactory.createPatternLink(PARENT_TO_NODE_DEPENDENCY_LINK_NUMBER, PARENT_NODE_NUMBER, 
				NODE_NUMBER, "", "dependency", true, true, null);
		PARENT_TO_NODE_CONTAINED_LINK = PatternGraphFactory.createPatternLink(PARENT_TO_NODE_CONTAINED_LINK_NUMBER, PARENT_NODE_NUMBER, 
				NODE_NUMBER, "", "contained", true, true, null);
		PARENT_TO_NODE_MEMBER_LINK = PatternGraphFactory.createPatternLink(PARENT_TO_NODE_MEMBER_LINK_NUMBER, PARENT_NODE_NUMBER, 
				NODE_NUMBER, "", "member", true, true, null);
		
		// Parent-to-child links 30 to 37 are built like 20 to 27, with child node 11 as the target
		// in place of node 1.
		PARENT_TO_CHILD_DEPENDS_LINK = PatternGraphFactory.createPatternLink(PARENT_TO_CHILD_DEPENDS_LINK_NUMBER, PARENT_NODE_NUMBER, 
				CHILD_NODE_NUMBER, "Mercury", "depends_on", true, true, null);
		PARENT_TO_CHILD_MONITOR_LINK = PatternGraphFactory.createPatternLink(PARENT_TO_CHILD_MONITOR_LINK_NUMBER, PARENT_NODE_NUMBER, 
				CHILD_NODE_NUMBER, "Mercury", "monitor_links", true, true, null);
		PARENT_TO_CHILD_CONTAINS_LINK = PatternGraphFactory.createPatternLink(PARENT_TO_CHILD_CONTAINS_LINK_NUMBER, PARENT_NODE_NUMBER, 
				CHILD_NODE_NUMBER, "", "contains", true, true, null);
		PARENT_TO_CHILD_CONTAINER_F_LINK = PatternGraphFactory.createPatternLink(PARENT_TO_CHILD_CONTAINER_F_LINK_NUMBER, PARENT_NODE_NUMBER, 
				CHILD_NODE_NUMBER, "", "container_f", true, true, null);
		PARENT_TO_CHILD_DEPLOYED_LINK = PatternGraphFactory.createPatternLink(PARENT_TO_CHILD_DEPLOYED_LINK_NUMBER, PARENT_NODE_NUMBER, 
				CHILD_NODE_NUMBER, "", "deployed", true, true, null);
		PARENT_TO_CHILD_DEPENDENCY_LINK = PatternGraphFactory.createPatternLink(PARENT_TO_CHILD_DEPENDENCY_LINK_NUMBER, PARENT_NODE_NUMBER, 
				CHILD_NODE_NUMBER, "", "dependency", true, true, null);
		PARENT_TO_CHILD_CONTAINED_LINK = PatternGraphFactory.createPatternLink(PARENT_TO_CHILD_CONTAINED_LINK_NUMBER, PARENT_NODE_NUMBER, 
				CHILD_NODE_NUMBER, "", "contained", true, true, null);
		PARENT_TO_CHILD_MEMBER_LINK = PatternGraphFactory.createPatternLink(PARENT_TO_CHILD_MEMBER_LINK_NUMBER, PARENT_NODE_NUMBER, 
				CHILD_NODE_NUMBER, "", "member", true, true, null);
	}
	
	/**
	 * Builds an item-to-dimension-to-objective chain and adds a self link on the item node,
	 * matching item to item through it_world_links. The hirarchyLinkParams entries become property
	 * conditions on that self link. nodeParams, dimensionParams and objectiveParams filter the
	 * three nodes in the same way through propertyMapToCondition.
	 */
	public static ModifiablePattern createGetNodesHirarachy(String cmdbClassType, Map nodeParams, Map dimensionParams, Map objectiveParams, Map hirarchyLinkParams)
	{

		ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
		
        // Passes link number 10 so that the node's links condition names link 10. That number
        // matches the self link created further down, which reuses
        // PARENT_TO_CHILD_LINK_NUMBER_ELEMENT.
        PatternNode nodePattern = createNodePatternWithSelfLink(cmdbClassType, nodeParams, PARENT_TO_CHILD_LINK_NUMBER);
        PatternNode dimPattern = createDimensionPattern(dimensionParams);
        PatternNode objectivePattern = createObjectivePattern(objectiveParams);
        
        patternGraph.addNode(nodePattern);
        patternGraph.addNode(dimPattern);
        patternGraph.addNode(objectivePattern);
        
        // Links 2 and 4 tie the three nodes into the chain 1 to 3 to 5.
        patternGraph.addLink(DIMENSION_OF_PATTERN);
        patternGraph.addLink(OBJECTIVE_OF_PATTERN);
        
        // A new condition is built here instead of reusing the static it_world_links one, because
        // this one carries the caller's property filter.
        ElementClassCondition linkClassCondition = PatternConditionFactory.createElementClassCondition("it_world_links", true);
		ModifiableElementPropertiesCondition elementPropertiesCondition = propertyMapToCondition(hirarchyLinkParams);
		ElementCondition linkElementCondition = PatternConditionFactory.createElementCondition(linkClassCondition, elementPropertiesCondition);
        
        // Both ends are node 1, so the link matches items joined to other items of the same node
        // condition. Its last flag is false, while every static link passes true.
        PatternLink selfLink = PatternGraphFactory.createPatternLink(PARENT_TO_CHILD_LINK_NUMBER_ELEMENT, NODE_NUMBER_ELEMENT, 
				NODE_NUMBER_ELEMENT, linkElementCondition, true, false);
        patternGraph.addLink(selfLink);
        // The pattern is named getNodesHirarchy and placed in the all-patterns group.
        ModifiablePattern pattern = PatternDefinitionFactory.createPattern("dashboard", "getNodesHirarchy", PatternGroupId.PATTERN_GROUP_ALL, patternGraph);
		return pattern;
	}
	
	/**
	 * Matches items of cmdbClassType, optionally limited to nodeIDs, together with their
	 * dimensions and their objectives. The dimension and objective nodes can be filtered by
	 * property maps.
	 */
	public static ModifiablePattern createGetNodePatternGraph(CmdbObjectIds nodeIDs, String cmdbClassType, Map dimensionParams, Map objectiveParams)
    {
    	ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
    	// withLink is true so that the item node names link 2, which is added below. No node
    	// property filter is passed, so only the class and the ids constrain it.
    	PatternNode nodePattern = createNodePattern(nodeIDs, cmdbClassType, null, true);
    	PatternNode dimPattern = createDimensionPattern(dimensionParams);
    	PatternNode objectivePattern = createObjectivePattern(objectiveParams);
    	
    	patternGraph.addNode(nodePattern);
    	patternGraph.addNode(dimPattern);
    	patternGraph.addNode(objectivePattern);
    	
    	patternGraph.addLink(DIMENSION_OF_PATTERN);
    	patternGraph.addLink(OBJECTIVE_OF_PATTERN);
    	ModifiablePattern pattern = PatternDefinitionFactory.createPattern("dashboard", "getNodes", PatternGroupId.PATTERN_GROUP_ALL, patternGraph);
    	return pattern;
    }
	
	/**
	 * Builds two unlinked nodes, items and objectives, each optionally limited by ids. Because no
	 * link joins them, the result treats the two sets on their own.
	 */
	public static ModifiablePattern createGetItemsAndObjectivesFlatGraph(CmdbObjectIds objectCmdbIDs, String cmdbClassType, CmdbObjectIds objectivesCmdbIDs, Map objectiveParams)
    {
    	ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
    	// withLink is false here. The graph contains no link 2, so the item node must not name
    	// one.
    	PatternNode nodePattern = createNodePattern(objectCmdbIDs, cmdbClassType, null, false);
    	// Uses the objective overload that takes ids and sets no links condition. That fits a
    	// graph with no link 4.
    	PatternNode objectivePattern = createObjectivePattern(objectivesCmdbIDs, objectiveParams);
    	
    	patternGraph.addNode(nodePattern);
    	patternGraph.addNode(objectivePattern);
    	
    	ModifiablePattern pattern = PatternDefinitionFactory.createPattern("dashboard", "getItemsAndObjectivesFlatGraph", PatternGroupId.PATTERN_GROUP_ALL, patternGraph);
    	return pattern;
    }
	
	/**
	 * Matches the CIs in parentCisCmdbIds of class object together with their dimensions filtered
	 * by kpiProperties. Objectives are not part of this pattern.
	 */
	public static ModifiablePattern createGetKPIs(CmdbObjectIds parentCisCmdbIds, Map kpiProperties)
    {
    	ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
    	
    	PatternNode ciPattern = createNodePattern(parentCisCmdbIds, "object", null, true);
    	// createDimensionOfCIPattern is used instead of createDimensionPattern because this graph
    	// has no link 4. The latter also names link 4 with a lower bound of 1.
    	PatternNode dimPattern = createDimensionOfCIPattern(kpiProperties, null);
    	
    	patternGraph.addNode(ciPattern);
    	patternGraph.addNode(dimPattern);
    	
    	patternGraph.addLink(DIMENSION_OF_PATTERN);
    	
    	ModifiablePattern pattern = PatternDefinitionFactory.createPattern("dashboard", "createGetKPIs", PatternGroupId.PATTERN_GROUP_ALL, patternGraph);
    	return pattern;
    }
	
	/**
	 * Matches items of cmdbClassType, optionally limited to nodeIDs, with their dimensions, their
	 * it_world parents and the parents' dimensions. When withChildren is true it also adds the
	 * parents' other children with the children's dimensions. The links added must match the link
	 * numbers named by each node's condition.
	 */
	public static ModifiablePattern createNodeParentsGraph(CmdbObjectIds nodeIDs, String cmdbClassType, Map dimensionParams, Map parentDimParams, boolean withChildren)
    {
    	ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
    	// The parent node names link 6 with lower bound 1 because withNode is true. It names link
    	// 10 only when withChildren is true, which matches the branch below that adds link 10.
    	PatternNode parentNodePattern = createParentsNodePattern("it_world", null, true, withChildren);
    	// Parent dimension node 9 names link 8 with lower bound 1; link 8 is added below as
    	// PARENT_TO_DIMENSION_LINK_PATTERN.
    	PatternNode parentDimPattern = createDimensionConnectedToNodePattern(PARENT_TO_DIMESNION_LINK_NUMBER, PARENT_DIMENSION_NUMBER_ELEMENT, parentDimParams);
    	PatternNode nodePattern = createNodeWithParentsPattern(nodeIDs, cmdbClassType);
    	// The item's dimension node 3 names link 2; unlike createDimensionPattern, it does not
    	// name link 4, and no objective node is added.
    	PatternNode dimPattern = createDimensionConnectedToNodePattern(DIMENSION_OF_NUMBER, DIMENISON_NUMBER_ELEMENT, dimensionParams);
    	
    	patternGraph.addNode(nodePattern);
    	patternGraph.addNode(dimPattern);
    	patternGraph.addNode(parentNodePattern);
    	patternGraph.addNode(parentDimPattern);
    	
    	// Adds links 2 (1 to 3), 8 (7 to 9) and 6 (7 to 1), one for each link named by the four
    	// node conditions.
    	patternGraph.addLink(DIMENSION_OF_PATTERN);
    	patternGraph.addLink(PARENT_TO_DIMENSION_LINK_PATTERN);
    	patternGraph.addLink(PARENT_TO_NODE_LINK_PATTERN);
    	
    	// Nodes 11 and 13 and links 12 and 10 are added together. Child node 11 names both links
    	// 12 and 10, so adding the node without them would leave its names unmatched.
    	if(withChildren)
    	{
    		// Child dimension node 13 gets a null property map, so it has no property filter.
    		PatternNode childNodePattern = createChildNodePattern("it_world");
    		PatternNode childDimPattern = createDimensionConnectedToNodePattern(CHILD_TO_DIMENSION_LINK_NUMBER, CHILD_DIMENSION_NUMBER_ELEMENT, null);
    		
    		patternGraph.addNode(childNodePattern);
    		patternGraph.addNode(childDimPattern);
    		
    		patternGraph.addLink(CHILD_TO_DIMENSION_LINK_PATTERN);
    		patternGraph.addLink(PARENT_TO_CHILD_LINK_PATTERN);
    	}
    	
    	ModifiablePattern pattern = PatternDefinitionFactory.createPattern("dashboard", "getNodeParentAndDims", PatternGroupId.PATTERN_GROUP_ALL, patternGraph);
    	return pattern;
    }
	
	/**
	 * Matches the given parent nodes of cmdbClassType with their dimensions, and their it_world
	 * children with the children's dimensions. Unlike createNodeParentsGraph, it has no item node
	 * 1.
	 */
	public static ModifiablePattern createNodeChildrenGraph(CmdbObjectIds nodeIDs, String cmdbClassType, Map parentDimParams, Map childDimParams)
    {
    	ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
    	// withNode is false, because this graph has no node 1 or link 6. withChildren is true, so
    	// the parent names link 10 with lower bound 0.
    	PatternNode parentNodePattern = createParentsNodePattern(cmdbClassType, nodeIDs, false, true);
    	PatternNode parentDimPattern = createDimensionConnectedToNodePattern(PARENT_TO_DIMESNION_LINK_NUMBER, PARENT_DIMENSION_NUMBER_ELEMENT, parentDimParams);
    	
    	patternGraph.addNode(parentNodePattern);
    	patternGraph.addNode(parentDimPattern);
    	
    	// The child node names link 10 with lower bound 1, against 0 on the parent side. This is
    	// the only place where a hierarchy link is needed for a match.
    	PatternNode childNodePattern = createChildNodePattern("it_world");
		PatternNode childDimPattern = createDimensionConnectedToNodePattern(CHILD_TO_DIMENSION_LINK_NUMBER, CHILD_DIMENSION_NUMBER_ELEMENT, childDimParams);
		
		patternGraph.addNode(childNodePattern);
		patternGraph.addNode(childDimPattern);
		
		// Adds links 8 (7 to 9), 12 (11 to 13) and 10 (7 to 11), which cover every link number the
		// four nodes name.
		patternGraph.addLink(PARENT_TO_DIMENSION_LINK_PATTERN);
		patternGraph.addLink(CHILD_TO_DIMENSION_LINK_PATTERN);
		patternGraph.addLink(PARENT_TO_CHILD_LINK_PATTERN);
    	
    	ModifiablePattern pattern = PatternDefinitionFactory.createPattern("dashboard", "getNodeChildrenGraph", PatternGroupId.PATTERN_GROUP_ALL, patternGraph);
    	return pattern;
    }
	
	/**
	 * A single-node pattern: items of cmdbClassType, optionally limited to nodeIDs, with no link
	 * named and no link added.
	 */
	public static ModifiablePattern createNodeOnlyGraph(CmdbObjectIds nodeIDs, String cmdbClassType)
    {
    	ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
    	PatternNode nodePattern = createNodePattern(nodeIDs, cmdbClassType, null, false);
    	
    	patternGraph.addNode(nodePattern);
    	
    	ModifiablePattern pattern = PatternDefinitionFactory.createPattern("dashboard", "getNodeOnly", PatternGroupId.PATTERN_GROUP_ALL, patternGraph);
    	return pattern;
    }
	
	/**
	 * Key list for dimension elements; createLayout applies it to any node whose class reads
	 * dimension.
	 */
	public static ElementSimpleLayout createDimensionLayout()
    {
    	ElementSimpleLayout dimensionLayout = PatternLayoutFactory.createElementSimpleLayout();
    	dimensionLayout.addKey("type");
    	dimensionLayout.addKey("item_id");
    	dimensionLayout.addKey("context_id");
    	dimensionLayout.addKey("rule");
    	dimensionLayout.addKey("rule_arguments");
    	dimensionLayout.addKey("selector_expression");
    	dimensionLayout.addKey("display_label");
    	dimensionLayout.addKey("root_id");
    	dimensionLayout.addKey("data_allow_auto_discovery");
    	dimensionLayout.addKey("data_origin");
    	
    	return dimensionLayout;
    }
    
  /**
   * Key list for objective elements; createLayout applies it to any node whose class reads
   * objective.
   */
  private static ElementSimpleLayout createObjectiveLayout()
    {
    	ElementSimpleLayout objectiveLayout = PatternLayoutFactory.createElementSimpleLayout();
    	objectiveLayout.addKey("critical");
    	objectiveLayout.addKey("major");
    	objectiveLayout.addKey("minor");
    	objectiveLayout.addKey("warning");
    	objectiveLayout.addKey("informational");
    	objectiveLayout.addKey("operator");
    	objectiveLayout.addKey("display_label");
    	objectiveLayout.addKey("root_id");
    	objectiveLayout.addKey("data_allow_auto_discovery");
    	objectiveLayout.addKey("data_origin");
    	objectiveLayout.addKey("associated_alert_ids");
    	
    	return objectiveLayout;
    }
    
    /**
     * Adds each name in ciLayoutAttributes as a key to the layout it is given, then returns that
     * same object. Each element must be a String or the cast throws, and a null collection throws
     * as well. createLayout calls it only when the collection is not null.
     */
    private static ElementSimpleLayout createCustomizedLayout(ElementSimpleLayout layout, Collection ciLayoutAttributes)
    {
    	Iterator ciLayoutAttributesIter = ciLayoutAttributes.iterator();
    	while(ciLayoutAttributesIter.hasNext())
    	{
    		String attributeName = (String)ciLayoutAttributesIter.next();
    		layout.addKey(attributeName);
    	}
    	return layout;
    }
  
    /**
     * Builds a layout for each element of pattern. Every link number maps to one shared empty
     * layout. Every node number maps to the dimension, objective or CI layout by the class the
     * graph reports for it. For example, in a createGetKPIs pattern, link 2 gets the empty layout,
     * node 3 gets the dimension layout when its class reads dimension, and node 1 gets the CI
     * layout. Each layout object is shared by all elements of its kind.
     */
    public static PatternLayout createLayout(Pattern pattern, Collection ciLayoutAttributes, String ciLayoutQualifier)
    {
    	PatternLayout layout = PatternLayoutFactory.createLayout();
    	ElementSimpleLayout simpleLayout = PatternLayoutFactory.createElementSimpleLayout();
    	ElementSimpleLayout dimensionLayout = createDimensionLayout();
    	ElementSimpleLayout objectiveLayout = createObjectiveLayout();
    	ElementSimpleLayout ciLayout = null;
    	
        // Replaces the null set just above, so ciLayout is never null below.
        ciLayout = PatternLayoutFactory.createElementSimpleLayout();
        
        // With neither attribute names nor qualifier, the CI layout is set to all layers. An
        // empty, non-null collection does not reach this case: it adds no keys.
        if(ciLayoutAttributes == null && ciLayoutQualifier == null)
        {
        	ciLayout.setAllLayer(true);
        }
        else
        {
        	// The two settings combine: attributes add keys, then the qualifier, if present, is
        	// added on top.
        	if(ciLayoutAttributes != null)
        	{
        		ciLayout = createCustomizedLayout(ciLayout, ciLayoutAttributes);
        	}
        	if(ciLayoutQualifier != null)
        	{
        		ciLayout.addPropertiesQulifiers(ciLayoutQualifier);
        	}
        }
        
        //Create layout for the links/relation elements, by default - allow no properties
        ReadOnlyIterator iter = pattern.getPatternGraph().getLinkNumbersIterator();
        while(iter.hasNext())
        {
        	// The same simpleLayout instance is set for every link.
        	PatternElementNumber elementNumber = (PatternElementNumber) iter.next();
        	layout.setElementLayout(elementNumber, simpleLayout);
        }
        
        //Create layout for the nodes/CI's elements: dimensions and objectives get their own keys, other CIs get the CI layout
        ReadOnlyIterator iter1 = pattern.getPatternGraph().getNodeNumbersIterator();
        while(iter1.hasNext()) 
        {
        	PatternElementNumber elementNumber = (PatternElementNumber) iter1.next();
        	// The class is compared with the plain literals dimension and objective. A node whose
        	// class is null or anything else falls through to the CI layout.
        	String elementClass = pattern.getPatternGraph().getElementClass(elementNumber);
        	if((elementClass != null) && elementClass.equals("dimension"))
            {
        		layout.setElementLayout(elementNumber, dimensionLayout);
            }
        	else if((elementClass != null) && elementClass.equals("objective"))
        	{
        		layout.setElementLayout(elementNumber, objectiveLayout);
        	}
        	else
        	{
        		layout.setElementLayout(elementNumber, ciLayout);
        	}
        }
        
        return layout;
    }
    
    /**
     * Node 1 of class object with the ids filter and a name for link 2; only getTestPattern uses
     * it.
     */
    private static PatternNode createNodePatternObjects(CmdbObjectIds cmdbNodeIds)
    {
    	return createNodePattern(cmdbNodeIds, "object", null, true);
    }
    
    /**
     * Builds item node 1 of cmdbClassName with nodeProps as property filters. The ids are added
     * only when cmdbNodeIds is non-null and non-empty, so an empty id set means no id filter
     * rather than no match. withLink decides whether the node names link 2. Callers pass true only
     * when they also add DIMENSION_OF_PATTERN to the same graph.
     */
    private static PatternNode createNodePattern(CmdbObjectIds cmdbNodeIds, String cmdbClassName, Map nodeProps, boolean withLink)
    {
    	ElementClassCondition classCondition = PatternConditionFactory.createElementClassCondition(cmdbClassName, true);
		ModifiableElementPropertiesCondition elementPropertiesCondition = propertyMapToCondition(nodeProps);
		ElementCondition elementCondition = 
			PatternConditionFactory.createElementCondition(classCondition, elementPropertiesCondition);
		// The condition built above is replaced, not extended. The class and property conditions
		// are passed again together with the ids.
		if((cmdbNodeIds != null) && (cmdbNodeIds.size() > 0))
		{
			elementCondition = PatternConditionFactory.createElementCondition(classCondition, elementPropertiesCondition, cmdbNodeIds);
		}
		ModifiableNodeLinksCondition linksCond = PatternConditionFactory.createNodeLinksCondition();
		if(withLink)
		{
			// Link 2 is named with bounds 0 and -1, so the dimension link is given a lower bound
			// of 0.
			linksCond.addLinkCardinality(PatternConditionFactory.createLinkCardinality(DIMENSION_OF_NUMBER, 0, -1));
		}
		// The node number is always 1, so at most one node from this builder fits in a graph.
		PatternNode node = PatternGraphFactory.createPatternNode(NODE_NUMBER_ELEMENT, elementCondition, true, linksCond);
		return node;
    }
    
    /**
     * Item node 1 that names link 2 and the caller's linkNumber, joined with AND.
     * createGetNodesHirarachy passes 10, the number of its self link, and both bounds are 0 and
     * -1.
     */
    private static PatternNode createNodePatternWithSelfLink(String cmdbClassName, Map nodeProps, int linkNumber)
    {
    	ElementClassCondition classCondition = PatternConditionFactory.createElementClassCondition(cmdbClassName, true);
		ModifiableElementPropertiesCondition elementPropertiesCondition = propertyMapToCondition(nodeProps);
		ElementCondition elementCondition = 
			PatternConditionFactory.createElementCondition(classCondition, elementPropertiesCondition);
		ModifiableNodeLinksCondition linksCond = PatternConditionFactory.createNodeLinksCondition();
		linksCond.addLinkCardinality(PatternConditionFactory.createLinkCardinality(DIMENSION_OF_NUMBER, 0, -1));
		// Each addLinkCardinality after the first is preceded by addLogicalOperator. Conditions
		// and operators alternate throughout this file.
		linksCond.addLogicalOperator(LogicalOperator.AND);
		linksCond.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber, 0, -1));
		PatternNode node = PatternGraphFactory.createPatternNode(NODE_NUMBER_ELEMENT, elementCondition, true, linksCond);
		return node;
    }
    
    /**
     * Builds parent node 7 of cmdbClassName, optionally limited to cmdbNodeIds. It always names
     * link 8 with lower bound 0. When withNode is set it adds link 6 with lower bound 1, and when
     * withChildren is set it adds link 10 with lower bound 0. Callers must add exactly the links
     * the flags name: createNodeParentsGraph passes true, withChildren, and
     * createNodeChildrenGraph passes false, true.
     */
    private static PatternNode createParentsNodePattern(String cmdbClassName, CmdbObjectIds cmdbNodeIds, boolean withNode, boolean withChildren)
    {
    	ElementClassCondition classCondition = PatternConditionFactory.createElementClassCondition(cmdbClassName, true);
		// Parents take no property filter: an empty condition is created directly instead of
		// calling propertyMapToCondition.
		ModifiableElementPropertiesCondition elementPropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
		ElementCondition elementCondition = 
			PatternConditionFactory.createElementCondition(classCondition, elementPropertiesCondition);
		if((cmdbNodeIds != null) && (cmdbNodeIds.size() > 0))
		{
			elementCondition = PatternConditionFactory.createElementCondition(classCondition, elementPropertiesCondition, cmdbNodeIds);
		}
		ModifiableNodeLinksCondition linksCond = PatternConditionFactory.createNodeLinksCondition();
		linksCond.addLinkCardinality(PatternConditionFactory.createLinkCardinality(PARENT_TO_DIMESNION_LINK_NUMBER, 0, -1));
		// Each optional entry adds AND before itself, because link 8 is always already present in
		// front of it.
		if(withNode)
		{
			linksCond.addLogicalOperator(LogicalOperator.AND);
			linksCond.addLinkCardinality(PatternConditionFactory.createLinkCardinality(PARENT_TO_NODE_LINK_NUMBER, 1, -1));
		}
		if(withChildren)
		{
			linksCond.addLogicalOperator(LogicalOperator.AND);
			linksCond.addLinkCardinality(PatternConditionFactory.createLinkCardinality(PARENT_TO_CHILD_LINK_NUMBER, 0, -1));
		}
		PatternNode node = PatternGraphFactory.createPatternNode(PARENT_NODE_NUMBER_ELEMENT, elementCondition, true, linksCond);
		return node;
    }
    
    /**
     * Child node 11 of cmdbClassName. It names link 12 with lower bound 0 and link 10 with lower
     * bound 1, so a graph using it must add both links.
     */
    private static PatternNode createChildNodePattern(String cmdbClassName)
    {
    	ElementClassCondition classCondition = PatternConditionFactory.createElementClassCondition(cmdbClassName, true);
		ModifiableElementPropertiesCondition elementPropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
		ElementCondition elementCondition = 
			PatternConditionFactory.createElementCondition(classCondition, elementPropertiesCondition);
		ModifiableNodeLinksCondition linksCond = PatternConditionFactory.createNodeLinksCondition();
		linksCond.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CHILD_TO_DIMENSION_LINK_NUMBER, 0, -1));
		linksCond.addLogicalOperator(LogicalOperator.AND);
		linksCond.addLinkCardinality(PatternConditionFactory.createLinkCardinality(PARENT_TO_CHILD_LINK_NUMBER, 1, -1));
		PatternNode node = PatternGraphFactory.createPatternNode(CHILD_NODE_NUMBER_ELEMENT, elementCondition, true, linksCond);
		return node;
    }
    
    /**
     * Item node 1 for the parents graph. It names links 2 and 6, both with lower bound 0, and
     * cmdbNodeIds limit it only when non-null and non-empty.
     */
    private static PatternNode createNodeWithParentsPattern(CmdbObjectIds cmdbNodeIds, String cmdbClassName)
    {
    	ElementClassCondition classCondition = PatternConditionFactory.createElementClassCondition(cmdbClassName, true);
		ModifiableElementPropertiesCondition elementPropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
		ElementCondition elementCondition = 
			PatternConditionFactory.createElementCondition(classCondition, elementPropertiesCondition);
		if((cmdbNodeIds != null) && (cmdbNodeIds.size() > 0))
		{
			elementCondition = PatternConditionFactory.createElementCondition(classCondition, elementPropertiesCondition, cmdbNodeIds);
		}
		ModifiableNodeLinksCondition linksCond = PatternConditionFactory.createNodeLinksCondition();
		linksCond.addLinkCardinality(PatternConditionFactory.createLinkCardinality(DIMENSION_OF_NUMBER, 0, -1));
		linksCond.addLogicalOperator(LogicalOperator.AND);
		linksCond.addLinkCardinality(PatternConditionFactory.createLinkCardinality(PARENT_TO_NODE_LINK_NUMBER, 0, -1));
		PatternNode node = PatternGraphFactory.createPatternNode(NODE_NUMBER_ELEMENT, elementCondition, true, linksCond);
		return node;
    }
    
    /**
     * Dimension node 3 filtered by properties. It names link 2 and link 4, each with lower bound
     * 1, so a graph using it needs links 2 and 4 and nodes 1 and 5.
     */
    private static PatternNode createDimensionPattern(Map properties)
    {
    	ElementClassCondition dimensionClassCondition = PatternConditionFactory.createElementClassCondition(CMDBAdapter.CMDBConstants.CLASS_NAME_DIMENSION_QUALIFIED, true);
    	ModifiableElementPropertiesCondition elementPropertiesCondition = propertyMapToCondition(properties);
    	ElementCondition dimensionCondition = PatternConditionFactory.createElementCondition(dimensionClassCondition, elementPropertiesCondition);
    	
    	ModifiableNodeLinksCondition linksCond = PatternConditionFactory.createNodeLinksCondition();
		linksCond.addLinkCardinality(PatternConditionFactory.createLinkCardinality(DIMENSION_OF_NUMBER, 1, -1));
		linksCond.addLogicalOperator(LogicalOperator.AND);
		linksCond.addLinkCardinality(PatternConditionFactory.createLinkCardinality(OBJECTIVE_OF_NUMBER, 1, -1));
		PatternNode dimensionPattern = PatternGraphFactory.createPatternNode(DIMENISON_NUMBER_ELEMENT, dimensionCondition, true, linksCond);
    	return dimensionPattern;
    }
    
    /**
     * Dimension node 3 that names only link 2 with lower bound 1, for graphs with no objective.
     * The parentCisCmdbIds parameter does not enter any condition here.
     */
    private static PatternNode createDimensionOfCIPattern(Map properties, CmdbObjectIds parentCisCmdbIds)
    {
    	ElementClassCondition dimensionClassCondition = PatternConditionFactory.createElementClassCondition(CMDBAdapter.CMDBConstants.CLASS_NAME_DIMENSION_QUALIFIED, true);
    	ModifiableElementPropertiesCondition elementPropertiesCondition = propertyMapToCondition(properties);
    	
    	ModifiableNodeLinksCondition linksCond = PatternConditionFactory.createNodeLinksCondition();
		linksCond.addLinkCardinality(PatternConditionFactory.createLinkCardinality(DIMENSION_OF_NUMBER, 1, -1));
		
		ElementCondition dimensionCondition = 
			PatternConditionFactory.createElementCondition(dimensionClassCondition, elementPropertiesCondition);
		
    	PatternNode dimensionPattern = PatternGraphFactory.createPatternNode(DIMENISON_NUMBER_ELEMENT, dimensionCondition, true, linksCond);
    	return dimensionPattern;
    }
    
    /**
     * Dimension node at dimNumber that names only linkNumber with lower bound 1. Callers pair 2
     * with node 3, 8 with node 9, and 12 with node 13, which are the two ends of links 2, 8 and
     * 12.
     */
    private static PatternNode createDimensionConnectedToNodePattern(int linkNumber, PatternElementNumber dimNumber, Map properties)
    {
    	ElementClassCondition dimensionClassCondition = PatternConditionFactory.createElementClassCondition(CMDBAdapter.CMDBConstants.CLASS_NAME_DIMENSION_QUALIFIED, true);
    	ModifiableElementPropertiesCondition elementPropertiesCondition = propertyMapToCondition(properties);
    	ElementCondition dimensionCondition = PatternConditionFactory.createElementCondition(dimensionClassCondition, elementPropertiesCondition);
    	ModifiableNodeLinksCondition linksCond = PatternConditionFactory.createNodeLinksCondition();
		linksCond.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber, 1, -1));
		PatternNode dimensionPattern = PatternGraphFactory.createPatternNode(dimNumber, dimensionCondition, true, linksCond);
    	return dimensionPattern;
    }
    
    /**
     * Objective node 5 filtered by properties. It names link 4 with lower bound 1, so it belongs
     * only in graphs that add OBJECTIVE_OF_PATTERN.
     */
    private static PatternNode createObjectivePattern(Map properties)
    {
    	ElementClassCondition objectiveClassCondition = PatternConditionFactory.createElementClassCondition(
    			CMDBAdapter.CMDBConstants.CLASS_NAME_OBJECTIVE_QUALIFIED, true);	
    	ModifiableElementPropertiesCondition elementPropertiesCondition = propertyMapToCondition(properties);
    	ElementCondition objectiveCondition = 
    		PatternConditionFactory.createElementCondition(objectiveClassCondition, elementPropertiesCondition);
    	ModifiableNodeLinksCondition linksCond = PatternConditionFactory.createNodeLinksCondition();
		linksCond.addLinkCardinality(PatternConditionFactory.createLinkCardinality(OBJECTIVE_OF_NUMBER, 1, -1));
		PatternNode dimensionPattern = PatternGraphFactory.createPatternNode(OBJECTIVE_NUMBER_ELEMENT, objectiveCondition, true, linksCond);
    	return dimensionPattern;
    }
    
    /**
     * Objective node 5 optionally limited to ids, with the same non-null and non-empty rule as the
     * item builders.
     */
    private static PatternNode createObjectivePattern(CmdbObjectIds objectivesCmdbIds, Map properties)
    {
    	ElementClassCondition objectiveClassCondition = PatternConditionFactory.createElementClassCondition(
    			CMDBAdapter.CMDBConstants.CLASS_NAME_OBJECTIVE_QUALIFIED, true);	
    	ModifiableElementPropertiesCondition elementPropertiesCondition = propertyMapToCondition(properties);
    	ElementCondition objectiveCondition = 
    		PatternConditionFactory.createElementCondition(objectiveClassCondition, elementPropertiesCondition);
    	
    	if((objectivesCmdbIds != null) && (objectivesCmdbIds.size() > 0))
    	{
    		objectiveCondition = PatternConditionFactory.createElementCondition(objectiveClassCondition, elementPropertiesCondition, objectivesCmdbIds);
    	}
		// The links condition is null here, unlike the other overload. This node therefore names
		// no link and can stand in a graph without link 4.
		PatternNode objectivePattern = PatternGraphFactory.createPatternNode(OBJECTIVE_NUMBER_ELEMENT, objectiveCondition, true, null);
    	return objectivePattern;
    }
    
    /**
     * Turns a map of property name to value into a property condition, with AND between entries in
     * keySet order. Keys must be Strings. A null or empty map gives an empty condition. For
     * example, {a="x", b=list} gives a EQUEL "x" AND b IN list.
     */
    private static ModifiableElementPropertiesCondition propertyMapToCondition(Map properties)
    {
    	ModifiableElementPropertiesCondition elementPropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
    	if((properties != null) && (!properties.isEmpty()))
    	{
	    	Iterator propertiesTypes = properties.keySet().iterator();
			while(propertiesTypes.hasNext())
			{
				String curType = (String)propertiesTypes.next();
				Object value = properties.get(curType);
				// IN is the default for any value that is neither the empty marker nor a String or
				// Integer, such as a collection or a Long.
				ConditionOperator conditionOperator = ConditionOperator.IN;
				// This is a reference comparison, so only the EmptyValue object itself, not an
				// equal copy, selects IS_NULL.
				if(value == CmdbConstants.Property.EmptyValue)
				{
					conditionOperator = ConditionOperator.IS_NULL;
				}
				else if(value instanceof String || value instanceof Integer)
				{
					// Single String or Integer values use EQUEL; the value is passed on unchanged
					// in every case.
					conditionOperator = ConditionOperator.EQUEL;
				}
				elementPropertiesCondition.addPropertyCondition(PatternConditionFactory.createPropertyCondition(curType, conditionOperator, value, false));
				// An operator is added only when another key follows, so there is never a trailing
				// AND. A one-entry map gives a single condition with no operator.
				if(propertiesTypes.hasNext())
				{
					elementPropertiesCondition.addLogicalOperator(LogicalOperator.AND);
				}
			}
    	}
		return elementPropertiesCondition;
    }
    
    /**
     * Adds cardinalities for links 20 to 27 with the given bounds, joined by OR. The OR means any
     * one relation class can satisfy the condition, and all eight get the same bounds.
     */
    private static void updateParentToNodeCondition(ModifiableNodeLinksCondition nodeLinksCondition, int sourceCardinality, int destCardinality)
    {
    	nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(PARENT_TO_NODE_DEPENDS_LINK_NUMBER, sourceCardinality, destCardinality));
    	nodeLinksCondition.addLogicalOperator(LogicalOperator.OR);
    	nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(PARENT_TO_NODE_MONITOR_LINK_NUMBER, sourceCardinality, destCardinality));
    	nodeLinksCondition.addLogicalOperator(LogicalOperator.OR);
    	nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(PARENT_TO_NODE_CONTAINS_LINK_NUMBER, sourceCardinality, destCardinality));
    	nodeLinksCondition.addLogicalOperator(LogicalOperator.OR);
    	nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(PARENT_TO_NODE_CONTAINER_F_LINK_NUMBER, sourceCardinality, destCardinality));
    	nodeLinksCondition.addLogicalOperator(LogicalOperator.OR);
    	nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(PARENT_TO_NODE_DEPLOYED_LINK_NUMBER, sourceCardinality, destCardinality));
    	nodeLinksCondition.addLogicalOperator(LogicalOperator.OR);
    	nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(PARENT_TO_NODE_DEPENDENCY_LINK_NUMBER, sourceCardinality, destCardinality));
    	nodeLinksCondition.addLogicalOperator(LogicalOperator.OR);
    	nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(PARENT_TO_NODE_CONTAINED_LINK_NUMBER, sourceCardinality, destCardinality));
    	nodeLinksCondition.addLogicalOperator(LogicalOperator.OR);
    	nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(PARENT_TO_NODE_MEMBER_LINK_NUMBER, sourceCardinality, destCardinality));
    }
    
   /**
    * Same as updateParentToNodeCondition, but for links 30 to 37, so the node names each
    * parent-to-child class with OR between them.
    */
   private static void updateParentToChildCondition(ModifiableNodeLinksCondition nodeLinksCondition, int sourceCardinality, int destCardinality)
    {
    	nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(PARENT_TO_CHILD_DEPENDS_LINK_NUMBER, sourceCardinality, destCardinality));
    	nodeLinksCondition.addLogicalOperator(LogicalOperator.OR);
    	nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(PARENT_TO_CHILD_MONITOR_LINK_NUMBER, sourceCardinality, destCardinality));
    	nodeLinksCondition.addLogicalOperator(LogicalOperator.OR);
    	nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(PARENT_TO_CHILD_CONTAINS_LINK_NUMBER, sourceCardinality, destCardinality));
    	nodeLinksCondition.addLogicalOperator(LogicalOperator.OR);
    	nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(PARENT_TO_CHILD_CONTAINER_F_LINK_NUMBER, sourceCardinality, destCardinality));
    	nodeLinksCondition.addLogicalOperator(LogicalOperator.OR);
    	nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(PARENT_TO_CHILD_DEPLOYED_LINK_NUMBER, sourceCardinality, destCardinality));
    	nodeLinksCondition.addLogicalOperator(LogicalOperator.OR);
    	nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(PARENT_TO_CHILD_DEPENDENCY_LINK_NUMBER, sourceCardinality, destCardinality));
    	nodeLinksCondition.addLogicalOperator(LogicalOperator.OR);
    	nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(PARENT_TO_CHILD_CONTAINED_LINK_NUMBER, sourceCardinality, destCardinality));
    	nodeLinksCondition.addLogicalOperator(LogicalOperator.OR);
    	nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(PARENT_TO_CHILD_MEMBER_LINK_NUMBER, sourceCardinality, destCardinality));
    }
    
    /**
     * Adds all eight per-class parent-to-child links, 30 to 37, which run from node 7 to node 11.
     * The graph therefore needs both of those nodes.
     */
    private static void addParentToChildLinks(ModifiablePatternGraph patternGraph)
    {
    	patternGraph.addLink(PARENT_TO_CHILD_DEPENDS_LINK);
    	patternGraph.addLink(PARENT_TO_CHILD_MONITOR_LINK);
    	patternGraph.addLink(PARENT_TO_CHILD_CONTAINS_LINK);
    	patternGraph.addLink(PARENT_TO_CHILD_CONTAINER_F_LINK);
    	patternGraph.addLink(PARENT_TO_CHILD_DEPLOYED_LINK);
    	patternGraph.addLink(PARENT_TO_CHILD_DEPENDENCY_LINK);
    	patternGraph.addLink(PARENT_TO_CHILD_CONTAINED_LINK);
    	patternGraph.addLink(PARENT_TO_CHILD_MEMBER_LINK);
    }
    
    /**
     * Adds all eight per-class parent-to-item links, 20 to 27, which run from node 7 to node 1.
     */
    private static void addParentToNodeLinks(ModifiablePatternGraph patternGraph)
    {
    	patternGraph.addLink(PARENT_TO_NODE_DEPENDS_LINK);
    	patternGraph.addLink(PARENT_TO_NODE_MONITOR_LINK);
    	patternGraph.addLink(PARENT_TO_NODE_CONTAINS_LINK);
    	patternGraph.addLink(PARENT_TO_NODE_CONTAINER_F_LINK);
    	patternGraph.addLink(PARENT_TO_NODE_DEPLOYED_LINK);
    	patternGraph.addLink(PARENT_TO_NODE_DEPENDENCY_LINK);
    	patternGraph.addLink(PARENT_TO_NODE_CONTAINED_LINK);
    	patternGraph.addLink(PARENT_TO_NODE_MEMBER_LINK);
    }
    
    /**
     * Builds the same chain as createGetNodePatternGraph, with item node 1 of class object limited
     * to nodeIDs, dimension node 3 and objective node 5. The pattern name comes from the caller.
     */
    public ModifiablePattern getTestPattern(CmdbObjectIds nodeIDs, Map dimemnsionParams, Map objectiveParams, String name)
    {
    	ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
    	PatternNode nodePattern = createNodePatternObjects(nodeIDs);
    	PatternNode dimPattern = createDimensionPattern(dimemnsionParams);
    	PatternNode objectivePattern = createObjectivePattern(objectiveParams);
    	
    	patternGraph.addNode(nodePattern);
    	patternGraph.addNode(dimPattern);
    	patternGraph.addNode(objectivePattern);
    	
    	patternGraph.addLink(DIMENSION_OF_PATTERN);
    	patternGraph.addLink(OBJECTIVE_OF_PATTERN);
    	// Unlike every other builder here, it uses the view group instead of the all-patterns
    	// group.
    	ModifiablePattern pattern = PatternDefinitionFactory.createPattern("dashboard", name, PatternGroupId.PATTERN_GROUP_VIEW, patternGraph);
    	return pattern;
    }
    
}
