/*
 * Static entry point for aggregate expression mementos, whose implementing class is
 * package-private. Each call builds a new instance, with or without a DataFactory.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentAggregateExpressionMemento;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class EnrichmentAggregateExpressionMementoFactory extends CmdbImmutableBeanFactory {
   public static EnrichmentAggregateExpressionMemento create() {
      return new EnrichmentAggregateExpressionMementoImpl();
   }

   public static EnrichmentAggregateExpressionMemento create(DataFactory imf) {
      return new EnrichmentAggregateExpressionMementoImpl(imf);
   }
}
