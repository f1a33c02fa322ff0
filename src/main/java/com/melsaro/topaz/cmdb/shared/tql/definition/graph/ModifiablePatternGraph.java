/*
 * Declares an editable pattern graph. Nodes and links are added as objects but removed or fetched
 * by PatternElementNumber, and each fetch returns the editable form of that element.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public interface ModifiablePatternGraph
  extends PatternGraph, MarkUpPatternGraph
{
  public void addNode(PatternNode patternNode);

  public void addLink(PatternLink patternLink);

  public void removeNode(PatternElementNumber patternElementNumber);

  public void removeLink(PatternElementNumber patternElementNumber);

  public ModifiablePatternNode getModifiableNode(PatternElementNumber patternElementNumber);

  public ModifiablePatternLink getModifiableLink(PatternElementNumber patternElementNumber);

  public ModifiablePatternElement getModifiableDefinitionElement(PatternElementNumber patternElementNumber);
}
