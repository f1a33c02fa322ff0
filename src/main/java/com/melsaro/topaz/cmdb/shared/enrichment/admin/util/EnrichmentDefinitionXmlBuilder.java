/*
 * Defines the contract for turning an enrichment definition into an XML string and parsing such a
 * string back into a definition.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.util;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;

public interface EnrichmentDefinitionXmlBuilder {
  String toXml(EnrichmentDefinition enrichmentDefinition);

  EnrichmentDefinition fromXml(String xmlEnrichmentDefinition);
}
