/*
 * Converts an enrichment action list to and from a CMDB graph. toCmdbGraph creates a root object
 * of the actions type and lets the inherited toCmdbGraphList attach each element under it.
 * fromCmdbGraph hands a new mutable action list, together with the graph iterator, to the
 * inherited fromCmdbGraphList.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl.EnrichmentActionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentActionsMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class EnrichmentActionsMementoImpl extends AbstractEnrichmentMemento implements EnrichmentActionsMemento {

   public EnrichmentActionsMementoImpl() {
   }

   public EnrichmentActionsMementoImpl(DataFactory imf) {
      super(imf);
   }

   /**
    * The index argument is not used here. A null bean is rejected, and any other bean must be an
    * EnrichmentActions or the cast fails.
    */
   public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index) {
      if (bean == null)
         throw new IllegalArgumentException("cmdbBean can't be null");

      EnrichmentActions enrichmentActions = (EnrichmentActions) bean;
      CmdbObject rootObj = createObject(EnrichmentActions.ENRICHMENT_ACTIONS);

      ReadOnlyIterator childIter = enrichmentActions.getElementsIterator();
      ModifiableCMDBGraph res = toCmdbGraphList(rootObj, childIter);

      return res;
   }

   /**
    * Starts from a new, empty mutable list on each call, so separate calls never pass the same
    * list to fromCmdbGraphList.
    */
   public CmdbBeanData fromCmdbGraph(CmdbGraphIterator graphIter) {
      EnrichmentMutableActions enrichmentActions = EnrichmentActionFactory.createEnrichmentMutableActions();
      CmdbBeanData res = fromCmdbGraphList(graphIter, enrichmentActions);
      return res;
   }
}
