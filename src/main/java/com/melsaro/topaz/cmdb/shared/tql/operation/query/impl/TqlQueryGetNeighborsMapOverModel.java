/*
 * Finds the neighbourhood of one CMDB object across the whole model by building an ad hoc pattern
 * and running it as a subgraph calculation. The constructor validates and stores the source object
 * ID and the depth. execute calls createSubGraphPattern, which wraps the single node from
 * createSubGraphNode in a topology pattern, and hands that pattern to the manager inside a
 * MockModelCommandSubGraphCalculate command. The node is pinned to the source object, and its
 * subgraph parameter carries two triples whose links point in opposite directions. The result is
 * read back from the command after the manager has run it.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl.MockModelCommandSubGraphCalculate;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

class TqlQueryGetNeighborsMapOverModel
  implements TqlQuerySubQuery
{
  /**
   * Required and non-null; it becomes the only entry in the subgraph node's required-ID set.
   */
  private CmdbObjectID _sourceObjectID;
  /**
   * Always at least 1 after construction, and passed unchanged into the subgraph parameter.
   */
  private int _depth;

  TqlQueryGetNeighborsMapOverModel(CmdbObjectID sourceObjectID, int depth)
  {
    setSourceObjectID(sourceObjectID);
    setDepth(depth);
  }

  public Object execute(TqlResultUtilsManager manager)
  {
    Pattern pattern = createSubGraphPattern();
    MockModelCommandSubGraphCalculate adHocCalculate = new MockModelCommandSubGraphCalculate(pattern);
    // The manager runs the command and fills in its result, so getResult is only meaningful after
    // this call returns.
    manager.executeOperation(adHocCalculate);
    TqlResult result = adHocCalculate.getResult();
    return result;
  }

  private Pattern createSubGraphPattern()
  {
    PatternNodeWithSubGraph subGraphNode = createSubGraphNode();

    ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
    patternGraph.addNode(subGraphNode);
    // The pattern name is a fixed string, so every instance builds an identically named pattern in
    // the topology group.
    Pattern pattern = PatternDefinitionFactory.createPattern("TqlQueryGetNeighborsMapOverModel", PatternGroupId.PATTERN_GROUP_TOPOLOGY, patternGraph);

    return pattern;
  }

  private PatternNodeWithSubGraph createSubGraphNode()
  {
    // The required IDs hold just the source object, which restricts the subgraph node to that one
    // object on top of the "object" class condition.
    CmdbObjectIds requiredIds = CmdbObjectIdsFactory.create();
    requiredIds.add(getSourceObjectID());
    String objectClassName = "object";
    String linkClassName = "link";

    ElementClassCondition elementClassCondition = PatternConditionFactory.createElementClassCondition(objectClassName, true);
    ElementPropertiesCondition elementPropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
    ElementCondition elementCondition = PatternConditionFactory.createElementCondition(elementClassCondition, elementPropertiesCondition, requiredIds);

    PatternTriplets triples = PatternGraphFactory.createTriplets();
    ElementCondition sourceCondition = PatternConditionFactory.createElementCondition(objectClassName, true);

    ElementCondition targetCondition = PatternConditionFactory.createElementCondition(objectClassName, true);

    ElementCondition linkCondition = PatternConditionFactory.createElementCondition(linkClassName, true);

    // Triple number 1 gives element numbers 4, 5 and 6 (3+1, 3+2, 3+3): node 4, link 5 from node 4
    // to node 6, and node 6.
    triples.add(createMockTriple(1, sourceCondition, linkCondition, targetCondition));

    sourceCondition = PatternConditionFactory.createElementCondition(objectClassName, true);

    targetCondition = PatternConditionFactory.createElementCondition(objectClassName, true);

    linkCondition = PatternConditionFactory.createElementCondition(linkClassName, true);

    // Triple number 2 gives element numbers 7, 8 and 9, with link 8 running from node 9 back to
    // node 7. Neither block overlaps element number 1, which the subgraph node itself uses.
    triples.add(createMockInvertedTriple(2, sourceCondition, linkCondition, targetCondition));

    PatternElementNumber elementNumber = PatternElementNumberFactory.createElementNumber(1);

    // The depth bounds the subgraph expansion, and the four SubGraphCalculator constants are
    // passed through as they are. The same "name" string is also given to the subgraph node below.
    PatternNodeSubGraphParameter subGraphParameter = PatternGraphFactory.createSubGraphParameter("name", getDepth(), triples, SubGraphCalculator.INNER_OBJECTS_NUMBER, SubGraphCalculator.INNER_LINKS_NUMBER, SubGraphCalculator.FROM_SOURCE_LINK_NUMBER, SubGraphCalculator.TO_SOURCE_LINK_NUMBER);

    PatternNodeWithSubGraph subGraphNode = PatternGraphFactory.createSubGraphNode(elementNumber, elementCondition, true, PatternConditionFactory.createNodeLinksCondition(), "name", subGraphParameter);

    return subGraphNode;
  }

  private PatternTriple createMockTriple(int tripleNumber, ElementCondition sourceCondition, ElementCondition linkCondition, ElementCondition targetCondition)
  {
    // Each triple owns a block of three consecutive element numbers derived from its triple number
    // n: source 3n+1, link 3n+2, target 3n+3.
    PatternNode sourceNode = PatternGraphFactory.createPatternNode(PatternElementNumberFactory.createElementNumber(1 + tripleNumber * 3), sourceCondition, true, null);

    PatternNode targetNode = PatternGraphFactory.createPatternNode(PatternElementNumberFactory.createElementNumber(3 + tripleNumber * 3), targetCondition, true, null);

    // The link's ends are given as source then target, so it runs from the source node to the
    // target node.
    PatternLink link = PatternGraphFactory.createPatternLink(PatternElementNumberFactory.createElementNumber(2 + tripleNumber * 3), sourceNode.getElementNumber(), targetNode.getElementNumber(), linkCondition, true, true);

    PatternTriple triple1 = PatternGraphFactory.createTriple(sourceNode, link, targetNode);

    return triple1;
  }

  // Like createMockTriple, but the link runs from the target node to the source node
  private PatternTriple createMockInvertedTriple(int tripleNumber, ElementCondition sourceCondition, ElementCondition linkCondition, ElementCondition targetCondition)
  {
    PatternNode sourceNode = PatternGraphFactory.createPatternNode(PatternElementNumberFactory.createElementNumber(1 + tripleNumber * 3), sourceCondition, true, null);

    PatternNode targetNode = PatternGraphFactory.createPatternNode(PatternElementNumberFactory.createElementNumber(3 + tripleNumber * 3), targetCondition, true, null);

    // The ends are swapped relative to createMockTriple, while the triple still lists sourceNode
    // first and targetNode last.
    PatternLink link = PatternGraphFactory.createPatternLink(PatternElementNumberFactory.createElementNumber(2 + tripleNumber * 3), targetNode.getElementNumber(), sourceNode.getElementNumber(), linkCondition, true, true);

    PatternTriple triple1 = PatternGraphFactory.createTriple(sourceNode, link, targetNode);

    return triple1;
  }

  private CmdbObjectID getSourceObjectID()
  {
    return this._sourceObjectID;
  }

  private void setSourceObjectID(CmdbObjectID sourceObjectID)
  {
    // The source ID is required because it becomes the node's only required ID.
    if (sourceObjectID == null) {
      throw new IllegalArgumentException("sourceObjectID was null.");
    }

    this._sourceObjectID = sourceObjectID;
  }

  private int getDepth()
  {
    return this._depth;
  }

  private void setDepth(int depth)
  {
    // Zero is rejected along with negatives, so the subgraph parameter always receives a depth of
    // at least 1.
    if (depth <= 0) {
      throw new IllegalArgumentException("Depth was not positive = " + depth);
    }

    this._depth = depth;
  }
}
