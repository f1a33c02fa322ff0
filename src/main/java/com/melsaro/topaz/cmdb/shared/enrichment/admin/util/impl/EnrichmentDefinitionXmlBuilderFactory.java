/*
 * Hands out one shared EnrichmentDefinitionXmlBuilderImpl, created when the class loads. Every
 * call to create() returns that same instance.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.util.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.util.EnrichmentDefinitionXmlBuilder;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class EnrichmentDefinitionXmlBuilderFactory extends CmdbImmutableBeanFactory {
  static EnrichmentDefinitionXmlBuilder _theInstance = new EnrichmentDefinitionXmlBuilderImpl();

  public static EnrichmentDefinitionXmlBuilder create() {

    return _theInstance;
  }
}
