/*
 * Converts a pattern to XML and back through the CmdbGraph form that PatternMemento produces.
 * toXml flattens the pattern into a graph and serializes it, while fromXml parses the graph and
 * rebuilds the pattern from its iterator. Each call makes its own memento.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition;

import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.PatternMemento;

/**
 * This Class is responsible to flattened pattern into XML and create pattern from XML.
 */
public class PatternXmlBuilder
{
  public static String toXml(Pattern pattern)
  {
    PatternMemento memento = new PatternMemento();
    CmdbGraph patternGraph = memento.toCmdbGraph(pattern, 0);

    return CmdbGraph.Utils.toXML(patternGraph);
  }

  public static Pattern fromXml(String patternXml)
  {
    CmdbGraph patternGraph = CmdbGraph.Utils.fromXML(patternXml);

    PatternMemento memento = new PatternMemento();
    // The memento returns a general object, so the result is cast; a graph that decodes to
    // something other than a Pattern throws ClassCastException here.
    Pattern pattern = (Pattern) memento.fromCmdbGraph(patternGraph.getGraphIterator());

    return pattern;
  }


}
