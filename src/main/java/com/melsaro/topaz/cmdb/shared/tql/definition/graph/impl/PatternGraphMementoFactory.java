/*
 * Creates PatternGraphMemento instances, with or without a DataFactory, and offers a one-call
 * decode from a CMDB graph iterator.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;

public class PatternGraphMementoFactory
{
    public static PatternGraphMemento createPatternGraphMemento(DataFactory dataFactory)
    {
        return new PatternGraphMemento(dataFactory);
    }

    public static PatternGraphMemento createPatternGraphMemento()
    {
        return new PatternGraphMemento();
    }

    /**
     * Decodes through a memento built without a DataFactory and casts the result of
     * PatternGraphMemento.fromCmdbGraph to PatternGraph.
     */
    public static PatternGraph fromCmdbGraph(CmdbGraphIterator graph)
    {
        return (PatternGraph) createPatternGraphMemento().fromCmdbGraph(graph);
    }
}
