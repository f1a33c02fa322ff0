/*
 * Base for pattern nodes that expand into a subgraph, described by a required node subgraph
 * parameter. From the parameter's four element numbers, the node builds on demand one inner node
 * for the inner objects and three inner links. These links connect that node to itself and to this
 * node in both directions. Validation checks the parameter and rejects a pattern graph that
 * already uses any of the three link numbers. Relevance and dependency queries go to the
 * parameter.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.MarkUpNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternElementFunctionParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithFunction;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractPatternNodeWithSubGraph extends AbstractPatternNode
  implements PatternNodeWithFunction
{
  /**
   * Never null once constructed, because setSubGraphParameter rejects null; the methods below call
   * it without checks.
   */
  protected PatternNodeSubGraphParameter _subGraphParameter;

  AbstractPatternNodeWithSubGraph(PatternElementNumber elementNumber, ElementCondition cmdbCondition, boolean childrenVisible, MarkUpNodeLinksCondition linksCondition, String tqlVertexColor, PatternNodeSubGraphParameter subGraphParameter)
  {
    super(elementNumber, cmdbCondition, childrenVisible, linksCondition, tqlVertexColor);
    setSubGraphParameter(subGraphParameter);
  }

  /**
   * The generic accessor returns the subgraph parameter, so callers that see only
   * PatternElementWithFunction still reach it.
   */
  public PatternElementFunctionParameter getParameter()
  {
    return getSubGraphParameter();
  }

  public PatternNode getNode(PatternElementNumber elementNumber)
  {
    // Only the inner-objects number produces a node; any other number, this node's own included,
    // gives null.
    if (getSubGraphParameter().getInnerObjectsElementNumber().equals(elementNumber)) {
      // ORs three link cardinalities, each made with the arguments 1 and -1, for the
      // graph-to-source, source-to-graph and inner link numbers in that order. For example, with
      // numbers 13, 12 and 11 the condition lists 13, then 12, then 11.
      ModifiableNodeLinksCondition cond = PatternConditionFactory.createNodeLinksCondition();
      cond.addLinkCardinality(PatternConditionFactory.createLinkCardinality(getSubGraphParameter().getGraphToSrcLinksNumber().getNumber(), 1, -1));
      cond.addLogicalOperator(LogicalOperator.OR);
      cond.addLinkCardinality(PatternConditionFactory.createLinkCardinality(getSubGraphParameter().getSrcToGraphLinksNumber().getNumber(), 1, -1));
      cond.addLogicalOperator(LogicalOperator.OR);
      cond.addLinkCardinality(PatternConditionFactory.createLinkCardinality(getSubGraphParameter().getInnerLinksElementNumber().getNumber(), 1, -1));

      return PatternGraphFactory.createPatternNode(elementNumber.getNumber(), "", "object", true, true, cond, null);
    }

    return null;
  }

  public void validate(CmdbClassModel classModel)
    throws TqlValidationException
  {
    super.validate(classModel);
    getSubGraphParameter().validate(classModel);
  }

  public void validate(CmdbClassModel classModel, PatternGraph patternGraph) throws TqlValidationException
  {
    // The parent's outgoing-link check runs first; then every element number already in the graph
    // is compared with the three generated link numbers, and any match throws
    // SUBGRAPH_INVALID_ELEMENT_NUMBER.
    super.validate(classModel, patternGraph);
    ReadOnlyIterator itr = patternGraph.getElementNumbersIterator();
    while (itr.hasNext()) {
      PatternElementNumber elemNum = (PatternElementNumber)itr.next();
      if ((getSubGraphParameter().getInnerLinksElementNumber().equals(elemNum)) || (getSubGraphParameter().getSrcToGraphLinksNumber().equals(elemNum)) || (getSubGraphParameter().getGraphToSrcLinksNumber().equals(elemNum)))
      {
        throw new TqlValidationException("SubGraph parameter contains element number that is already defined:" + elemNum.getNumber(), ErrorCode.SUBGRAPH_INVALID_ELEMENT_NUMBER);
      }
    }
  }

  public PatternLink getLink(PatternElementNumber elementNumber)
  {
    // Graph-to-source runs from the inner objects to this node, inner links loop from the inner
    // objects to themselves, and source-to-graph runs from this node to the inner objects. For
    // example, with this node 1, inner objects 10 and source-to-graph 12, getLink(12) gives a link
    // from 1 to 10.
    PatternElementNumber end1 = null;
    PatternElementNumber end2 = null;
    if (getSubGraphParameter().getGraphToSrcLinksNumber().equals(elementNumber)) {
      end1 = getSubGraphParameter().getInnerObjectsElementNumber();
      end2 = getElementNumber();
    } else if (getSubGraphParameter().getInnerLinksElementNumber().equals(elementNumber)) {
      end1 = getSubGraphParameter().getInnerObjectsElementNumber();
      end2 = end1;
    } else if (getSubGraphParameter().getSrcToGraphLinksNumber().equals(elementNumber)) {
      end1 = getElementNumber();
      end2 = getSubGraphParameter().getInnerObjectsElementNumber();
    }
    // end1 stays null only when the number matches none of the three, and then null is returned;
    // end2 is always set together with end1.
    if (end1 != null) {
      return PatternGraphFactory.createPatternLink(elementNumber.getNumber(), end1.getNumber(), end2.getNumber(), "", "link", true, true, null);
    }

    return null;
  }

  /**
   * Always yields exactly one element, the inner-objects node from getNode.
   */
  public ReadOnlyIterator getInnerNodesIterator() {
    List list = new ArrayList();
    list.add(getNode(getSubGraphParameter().getInnerObjectsElementNumber()));
    return new ReadOnlyIteratorImpl(list.iterator());
  }

  /**
   * Yields the three generated links in a fixed order: inner, graph-to-source, then
   * source-to-graph.
   */
  public ReadOnlyIterator getInnerLinksIterator() {
    List list = new ArrayList();
    list.add(getLink(getSubGraphParameter().getInnerLinksElementNumber()));
    list.add(getLink(getSubGraphParameter().getGraphToSrcLinksNumber()));
    list.add(getLink(getSubGraphParameter().getSrcToGraphLinksNumber()));
    return new ReadOnlyIteratorImpl(list.iterator());
  }

  public PatternNodeSubGraphParameter getSubGraphParameter() {
    return this._subGraphParameter;
  }

  /**
   * Relevance is answered entirely by the parameter; the node's own condition is not consulted
   * here.
   */
  public int isUpdateRelevantFunction(CmdbObject cmdbObject, CmdbClassModel classModel)
  {
    return getSubGraphParameter().isUpdateRelevantFunction(cmdbObject, classModel);
  }

  public int isUpdateRelevantFunction(CmdbLink cmdbLink, CmdbClassModel classModel)
  {
    return getSubGraphParameter().isUpdateRelevantFunction(cmdbLink, classModel);
  }

  public boolean isRelevantFunction(CmdbObject cmdbObject, CmdbClassModel classModel) {
    return getSubGraphParameter().isRelevantFunction(cmdbObject, classModel);
  }

  /**
   * The parameter is asked only when the node's own definition does not depend on the class.
   */
  public boolean dependsOnClass(String className) {
    if (super.dependsOnClass(className)) {
      return true;
    }
    return getSubGraphParameter().dependsOnClass(className);
  }

  /**
   * Same short-circuit order as dependsOnClass, applied to a property of a class.
   */
  public boolean dependsOnProperty(String className, String propName, CmdbClassModel classModel, PatternGraph pqGraph)
  {
    if (super.dependsOnProperty(className, propName, classModel, pqGraph)) {
      return true;
    }
    return getSubGraphParameter().dependsOnProperty(className, propName, classModel, pqGraph);
  }

  /**
   * Returns the parent's result unchanged, with no subgraph-specific adjustment for links.
   */
  public int isUpdateRelevant(CmdbLink cmdbLink, CmdbClassModel classModel)
  {
    int ret = super.isUpdateRelevant(cmdbLink, classModel);

    return ret;
  }

  /**
   * Throws IllegalArgumentException on null, which lets the rest of the class use the parameter
   * without null checks.
   */
  protected void setSubGraphParameter(PatternNodeSubGraphParameter subGraphParam) {
    if (subGraphParam == null) {
      throw new IllegalArgumentException("subGraphParameter can't be null!");
    }
    this._subGraphParameter = subGraphParam;
  }

  public boolean hasFunction() {
    return true;
  }
}
