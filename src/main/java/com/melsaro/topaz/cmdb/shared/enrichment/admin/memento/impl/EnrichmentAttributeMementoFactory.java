/*
 * Static entry point for single-attribute and attribute-list mementos, whose implementing classes
 * are package-private. Each method returns a new instance. The overloads that take a DataFactory
 * pass it to the memento's constructor, and the others use the no-argument constructor.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentAttributeMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentAttributesMemento;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class EnrichmentAttributeMementoFactory extends CmdbImmutableBeanFactory {
   public static EnrichmentAttributeMemento create() {
      return new EnrichmentAttributeMementoImpl();
   }

   public static EnrichmentAttributeMemento create(DataFactory imf) {
      return new EnrichmentAttributeMementoImpl(imf);
   }

   public static EnrichmentAttributesMemento createEnrichmentAttributesMemento() {
      return new EnrichmentAttributesMementoImpl();
   }

   public static EnrichmentAttributesMemento createEnrichmentAttributesMemento(DataFactory imf) {
      return new EnrichmentAttributesMementoImpl(imf);
   }
}
