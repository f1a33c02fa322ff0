/*
 * Hands out one shared EnrichmentUtilImpl, created when the class loads. Every call to create()
 * returns that same instance.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.util.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.util.EnrichmentUtil;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class EnrichmentUtilFactory extends CmdbImmutableBeanFactory {
  static EnrichmentUtil _theInstance = new EnrichmentUtilImpl();

  public static EnrichmentUtil create() {

    return _theInstance;
  }
}
