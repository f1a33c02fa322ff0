/*
 * Contract for a pattern element that carries a function: its parameter, the inner nodes and links
 * built for given element numbers, and relevance and class-dependency checks.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public abstract interface PatternElementWithFunction extends PatternElement
{
  public abstract PatternElementFunctionParameter getParameter();

  /**
   * In AbstractPatternNodeWithSubGraph, a number that matches no inner node gives null, and
   * getLink behaves the same way for links.
   */
  public abstract PatternNode getNode(PatternElementNumber elementNumber);

  public abstract PatternLink getLink(PatternElementNumber elementNumber);

  public abstract int isUpdateRelevantFunction(CmdbObject object, CmdbClassModel classModel);

  public abstract int isUpdateRelevantFunction(CmdbLink link, CmdbClassModel classModel);

  public abstract boolean isRelevantFunction(CmdbObject object, CmdbClassModel classModel);

  public abstract boolean dependsOnClass(String className);
}
