/*
 * Contract for the subgraph parameter of a pattern element. It exposes the triplets that make up
 * the inner graph and looks up inner nodes and links by element number. It also carries depth,
 * name and whether a condition exists, validates itself against the class model, and answers the
 * relevance and dependency questions that AbstractPatternNodeWithSubGraph forwards to it.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public abstract interface PatternElementSubGraphParameter extends PatternElementFunctionParameter
{
  public abstract ReadOnlyIterator getTriplets();

  public abstract PatternNode getTripleNode(PatternElementNumber elementNumber);

  public abstract PatternLink getTripleLink(PatternElementNumber elementNumber);

  public abstract int getDepth();

  public abstract boolean hasCondition();

  public abstract String getName();

  public abstract void validate(CmdbClassModel classModel)
    throws TqlValidationException;

  /**
   * Returns an int, not a boolean, for an updated object; the overload below answers the same
   * question for a link.
   */
  public abstract int isUpdateRelevantFunction(CmdbObject object, CmdbClassModel classModel);

  public abstract int isUpdateRelevantFunction(CmdbLink link, CmdbClassModel classModel);

  public abstract boolean isRelevantFunction(CmdbObject object, CmdbClassModel classModel);

  public abstract boolean dependsOnClass(String className);

  /**
   * Unlike dependsOnClass, this also needs the class model and the pattern graph to decide.
   */
  public abstract boolean dependsOnProperty(String className, String propertyName, CmdbClassModel classModel, PatternGraph patternGraph);
}
