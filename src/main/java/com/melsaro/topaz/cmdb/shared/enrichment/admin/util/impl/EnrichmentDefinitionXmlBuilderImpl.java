/*
 * Converts enrichment definitions to and from XML by way of a CmdbGraph. toXml has a memento turn
 * the definition into a graph and then serializes that graph. fromXml parses the XML into a graph
 * and has a memento rebuild the definition from the graph's iterator. Each call obtains its own
 * memento from EnrichmentDefinitionMementoFactory.create().
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.util.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentDefinitionMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl.EnrichmentDefinitionMementoFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.util.EnrichmentDefinitionXmlBuilder;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;

class EnrichmentDefinitionXmlBuilderImpl implements EnrichmentDefinitionXmlBuilder {
  public EnrichmentDefinitionXmlBuilderImpl() {
    //EnrichmentDefinitionXmlBuilder allows to build from Enrichment definition -> xml and vise versa      
  }

  public String toXml(EnrichmentDefinition enrichmentDefinition) {
    EnrichmentDefinitionMemento enrichmentDefinitionMemento = EnrichmentDefinitionMementoFactory.create();
    CmdbGraph cmdbGraph = enrichmentDefinitionMemento.toCmdbGraph(enrichmentDefinition);

    return CmdbGraph.Utils.toXML(cmdbGraph);
  }

  public EnrichmentDefinition fromXml(String strXPathEnrichmentDefinition) {
    CmdbGraph cmdbGraph = CmdbGraph.Utils.fromXML(strXPathEnrichmentDefinition);

    EnrichmentDefinitionMemento enrichmentDefinitionMemento =
            EnrichmentDefinitionMementoFactory.create();

    // The result of fromCmdbGraph is cast. If the graph does not rebuild into an
    // EnrichmentDefinition, the call ends in a ClassCastException.
    return (EnrichmentDefinition) enrichmentDefinitionMemento.fromCmdbGraph(cmdbGraph.getGraphIterator());
  }
}
