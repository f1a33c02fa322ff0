/*
 * Static entry point for action-list mementos, because the implementing class is package-private.
 * Each call returns a new instance, with or without a given DataFactory.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentActionsMemento;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class EnrichmentActionMementoFactory extends CmdbImmutableBeanFactory {
   public static EnrichmentActionsMemento createEnrichmentActionsMemento() {
      return new EnrichmentActionsMementoImpl();
   }

   public static EnrichmentActionsMemento createEnrichmentActionsMemento(DataFactory imf) {
      return new EnrichmentActionsMementoImpl(imf);
   }
}
