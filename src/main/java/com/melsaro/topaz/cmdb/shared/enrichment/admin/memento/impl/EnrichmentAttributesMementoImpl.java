/*
 * Converts an enrichment attribute list to and from a CMDB graph. toCmdbGraph puts a root object
 * of the attributes type above the elements, which the inherited toCmdbGraphList attaches.
 * fromCmdbGraph creates a new, empty mutable attribute list and passes it with the iterator to
 * fromCmdbGraphList.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl.EnrichmentAttributeFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentAttributesMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class EnrichmentAttributesMementoImpl extends AbstractEnrichmentMemento implements EnrichmentAttributesMemento {

   public EnrichmentAttributesMementoImpl() {
   }

   public EnrichmentAttributesMementoImpl(DataFactory imf) {
      super(imf);
   }

   /**
    * The index argument is unused. A null bean is rejected, and a bean that is not an
    * EnrichmentAttributes fails the cast.
    */
   public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index) {
      if (bean == null)
         throw new IllegalArgumentException("cmdbBeanData can't be null");

      EnrichmentAttributes enrichmentAttributes = (EnrichmentAttributes) bean;
      CmdbObject rootObj = createObject(EnrichmentAttributes.ENRICHMENT_ATTRIBUTES);

      ReadOnlyIterator childIter = enrichmentAttributes.getElementsIterator();
      ModifiableCMDBGraph res = toCmdbGraphList(rootObj, childIter);

      return res;
   }

   /**
    * A new mutable list is created on every call, so separate calls never pass the same list to
    * fromCmdbGraphList.
    */
   public CmdbBeanData fromCmdbGraph(CmdbGraphIterator graphIter) {
      EnrichmentMutableAttributes enrichmentAttributes = EnrichmentAttributeFactory.createEnrichmentMutableAttributes();
      CmdbBeanData res = fromCmdbGraphList(graphIter, enrichmentAttributes);
      return res;
   }
}
