/*
 * Builds a fixed CMDB query pattern from a set of DNode object IDs and ignores the customer
 * context given to getTQLInfo. createTqlInfo passes the IDs stored at construction to
 * createDNodeProductsPattern and wraps the result together with that pattern's own layout. The
 * pattern turns each ID into a data_origin value by adding a prefix, and matches it_world and
 * dimension nodes whose data_origin is in that set. It also has a node restricted to the given IDs
 * that links through element 4 to child it_world nodes. Each call builds a new pattern object.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.impl.config.dnode.CmdbDataTemplate;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class DNodeDescendantsCmdbTQLBuilder implements CmdbTQLBuilder
{
	/**
	 * Name given to every pattern built here. Package visibility lets other classes in this
	 * package refer to it.
	 */
	static final String DNODE_PRODUCTS_PATTERN_NAME = "DNode Products";

	/**
	 * Set once in the constructor. createTqlInfo passes it in as the ID set, and the DNode node's
	 * condition reads it directly.
	 */
	private CmdbObjectIds _dnodeIds;

	public DNodeDescendantsCmdbTQLBuilder(CmdbObjectIds dnodeIds)
	{
		_dnodeIds = dnodeIds;			
	}
	
	
	/* (non-Javadoc)
	 * @see com.melsaro.am.platform.processing.ble.core.impl.cmdb.CmdbTQLBuilder#getTQLInfo(com.melsaro.am.platform.processing.ble.core.BLECustomerContext, com.melsaro.am.platform.processing.ble.core.impl.cmdb.CmdbAccess)
	 */
	public CmdbTQLInfo getTQLInfo(BLECustomerContext customerContext, CmdbAccess cmdbAccess) throws BLEConfigurationException
	{
		// this builder doesn't use the context for filtering, only the DNode. 
				
		return createTqlInfo();
	}


	
	
	

	
	/**
	 * A new pattern is built on every call. The layout handed to CmdbTQLInfoImpl is taken from the
	 * built pattern itself rather than made separately.
	 */
	protected CmdbTQLInfo createTqlInfo()
	{
		Pattern pattern = createDNodeProductsPattern(DNODE_PRODUCTS_PATTERN_NAME, _dnodeIds);
		return new CmdbTQLInfoImpl(pattern, pattern.getLayout());		
	}
	

	/**
	* Creates the DNode products pattern: the IT worlds and dimensions whose
	* data_origin is one of the given DNodes, plus the DNodes themselves
	* linked to their child IT worlds.
	*/
	protected Pattern createDNodeProductsPattern(String patternName, CmdbObjectIds dnodeIds)
	{
	   // Element nodes 1 and 2 share this one links condition object and also share the property
	   // condition below.
	   ModifiableNodeLinksCondition dnodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
		
	   ModifiableElementPropertiesCondition elemPropsCond = PatternConditionFactory.createElementPropertiesCondition();
		
	   CmdbStringPropertyValues cmdbPropVals = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
					
	   CmdbObjectID dnodeId;
	   String dataOrigin;
	   
	   // Each ID adds one value. For example, with prefix P and IDs A and B, the value set ends up
	   // holding PA and PB.
	   ReadOnlyIterator idsIter = dnodeIds.getIdsIterator();
	   while(idsIter.hasNext())
	   {
	       dnodeId = (CmdbObjectID) idsIter.next();
	       // The ID's toString form is the suffix, so a stored data_origin matches only if it was
	       // written with the same prefix and string form.
	       dataOrigin = new StringBuffer().append(CmdbDataTemplate.DNODE_ORIGIN_PREFIX).append(dnodeId.toString()).toString();
	       cmdbPropVals.add(dataOrigin);
	   }
	   
	   // With negate false, an element passes when its data_origin equals one of the built values.
	   PropertyCondition propCond = PatternConditionFactory.createPropertyCondition("data_origin", 
				 	   ConditionOperator.IN,
				 	   cmdbPropVals,
				 	   false /* negate */);
	   	   
	   elemPropsCond.addPropertyCondition(propCond);
	   
	   
	   // Numbers 1 to 5 identify the elements within this pattern. Link 4 refers to nodes 3 and 5
	   // by number, so renumbering either node means changing the link as well.
	   PatternNode dnodeProducedNodes
	      = PatternGraphFactory.createPatternNode(1, "Mercury", "it_world",
	                                    true /* outgoing */, true /* match */, dnodeLinksCondition, elemPropsCond);
	   
	   PatternNode dnodeProducedKPIs
	      = PatternGraphFactory.createPatternNode(2, "Mercury", "dimension",
	                                    true /* outgoing */, true /* match */, dnodeLinksCondition, elemPropsCond);	   
	   
	   ModifiableNodeLinksCondition dnodeLinkCondition = PatternConditionFactory.createNodeLinksCondition();
	   // This refers to link element 4, which is only created further down; the DNode node and its
	   // child node each carry a cardinality on that link.
	   dnodeLinkCondition.addLinkCardinality (PatternConditionFactory.createLinkCardinality(4, 1, -1));

	   PatternElementNumber dnodeNumber = PatternElementNumberFactory.createElementNumber(3);
		
	   ElementClassCondition dnodeClassCondition = PatternConditionFactory.createElementClassCondition(ClassModelConstants.QUALIFIED_TYPE_DNODE_FACTORY, true);
	   // The DNode node is selected by its class condition and by the stored IDs, not by
	   // data_origin.
	   ElementCondition dnodeCondition = PatternConditionFactory.createElementCondition(dnodeClassCondition, null, _dnodeIds);

	 
	   // Create the DNode node
	   PatternNode dnode = PatternGraphFactory.createPatternNode(dnodeNumber, dnodeCondition, false, dnodeLinkCondition);
	
	   // Create node link condition that specifies that the Child DNodes should exist
	   ModifiableNodeLinksCondition dnodeChildLinkCondition = PatternConditionFactory.createNodeLinksCondition();
	   dnodeChildLinkCondition.addLinkCardinality (PatternConditionFactory.createLinkCardinality(4, 1, -1));
	   
		
	   // Create the DNode Childs node
	   PatternNode dnodeChilds 
	   	   = PatternGraphFactory.createPatternNode(5, "Mercury", "it_world",
	           					                    true /* outgoing */, false /* match */, dnodeChildLinkCondition, null);
		
		
	   // Link 4 runs from node 3 (the DNodes) to node 5 (child it_world nodes). It reuses the
	   // data_origin property condition built above, so the links are filtered by the same value
	   // set.
	   PatternLink dnodeLink;

	  // Create the DNode Children link
	   dnodeLink = PatternGraphFactory.createPatternLink(4, 3, 5,
						 	      "Mercury", "it_world_links", 
						 	      true /* outgoing direction */, 
						 	      true /* match */, elemPropsCond);

	   // All four nodes are added before link 4, so both ends of the link are already in the graph
	   // when it is added.
	   ModifiablePatternGraph pgraph = PatternGraphFactory.createModifiableGraph();
			
	   pgraph.addNode(dnodeProducedNodes);
	   pgraph.addNode(dnodeProducedKPIs);
	   pgraph.addNode(dnode);
	   pgraph.addNode(dnodeChilds);
			
	   pgraph.addLink(dnodeLink);
			
	   ModifiablePattern newPattern = PatternDefinitionFactory.createPattern(patternName, PatternGroupId.PATTERN_GROUP_ALL, pgraph);
			
	   // The pattern belongs to the all-patterns group, runs at medium priority, is not converted
	   // to a view, and has its two leading flags off.
	   newPattern.setState(PatternDefinitionFactory.createPatternState(false, false, 
								 	  PatternPriorityType.MED_PRIORITY, 
								 	  false /* convert to view */));
			
	   return newPattern;
	}


	/**
	 * Gives subclasses read access to the stored IDs.
	 */
	protected CmdbObjectIds getDNodeIds()
	{
		return _dnodeIds;
	}

}
