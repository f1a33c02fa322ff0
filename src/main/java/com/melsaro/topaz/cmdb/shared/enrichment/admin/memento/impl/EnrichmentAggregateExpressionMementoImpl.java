/*
 * Converts an aggregate enrichment expression to and from a CMDB graph, and handles its optional
 * regular expression apart from its list elements. Going out, the elements hang under an aggregate
 * root object. The regular expression is converted by its own memento and merged in as a subgraph,
 * linked to that root by "contains". Coming back, descendants that are not regular expressions are
 * copied into a fresh graph for fromCmdbGraphList. The regular expression is rebuilt by its
 * memento and set on the expression directly.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentMutableAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl.EnrichmentAggregateExpressionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentAggregateExpressionMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentRegularExpressionMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class EnrichmentAggregateExpressionMementoImpl extends AbstractEnrichmentMemento implements EnrichmentAggregateExpressionMemento {

   public EnrichmentAggregateExpressionMementoImpl() {
   }

   public EnrichmentAggregateExpressionMementoImpl(DataFactory imf) {
      super(imf);
   }

   /**
    * The index argument is unused, and a bean that is not an aggregate expression fails the cast.
    */
   public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index) {
      if (bean == null)
         throw new IllegalArgumentException("cmdbBeanData can't be null");

      EnrichmentAggregateExpression enrichmentAggregateExpression = (EnrichmentAggregateExpression) bean;
      CmdbObject rootObj = createObject(EnrichmentAggregateExpression.ENRICHMENT_AGGREGATED_EXPRESSION);

      ReadOnlyIterator childIter = enrichmentAggregateExpression.getElementsIterator();
      ModifiableCMDBGraph modifiableCMDBGraph = toCmdbGraphList(rootObj, childIter);

      // The extra subgraph and link are added only when a regular expression is present. Otherwise
      // the graph holds just the root and its elements.
      EnrichmentRegularExpression regularExpression = enrichmentAggregateExpression.getEnrichmentRegularExpression();
      if (regularExpression != null) {
         String subType = EnrichmentRegularExpression.ENRICHMENT_REGULAR_EXPRESSION;
         // The sub-memento is looked up by the regular expression type name, so that name must
         // resolve to an EnrichmentRegularExpressionMemento or this cast fails.
         EnrichmentRegularExpressionMemento subMemento = (EnrichmentRegularExpressionMemento) getCmdbMemento(subType);

         CmdbGraph regularExpressionGraph = subMemento.toCmdbGraph(regularExpression);
         modifiableCMDBGraph.addGraph(regularExpressionGraph);

         // next() is called without hasNext(), so the subgraph must yield at least one root. The
         // first root returned becomes the target of the contains link from the aggregate root.
         ReadOnlyIterator rootsIterator = regularExpressionGraph.getRootsIterator();
         CmdbObject root = (CmdbObject) rootsIterator.next();
         CmdbLink link = createLink(rootObj.getID(), root.getID(), "contains");
         modifiableCMDBGraph.addLink(link);
      }
      return modifiableCMDBGraph;
   }

   /**
    * Builds a separate graph instead of passing the incoming iterator straight on, so the regular
    * expression branch stays out of what fromCmdbGraphList sees.
    */
   public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator) {
      EnrichmentMutableAggregateExpression mutableExpression = EnrichmentAggregateExpressionFactory.createEnrichmentMutableAggregateExpression();
      ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
      CmdbObject rootObj = cmdbGraphIterator.getCurrentObject();

      // The root is copied first, and every link added below starts at it or at a copied
      // descendant.
      graph.addObject(rootObj);

      // copies the children into the graph; a regular expression child is set directly on the expression
      addRecursiveChildren(graph, rootObj, cmdbGraphIterator, mutableExpression);
      CmdbBeanData res = fromCmdbGraphList(graph.getGraphIterator(), mutableExpression);
      return res;
   }

   /**
    * Walks the children of iter depth first and consumes it. The regular expression type is tested
    * at every depth, not only directly under the root. Each match is converted by its memento and
    * passed to the setter, so with several matches the last one processed is set last. A match's
    * own subtree is never copied into graph.
    */
   private void addRecursiveChildren(ModifiableCMDBGraph graph, CmdbObject parent, CmdbGraphIterator iter, EnrichmentMutableAggregateExpression aggregateExpression) {
      // Stops on a null parent, so no link is built from a missing object.
      if (parent == null)
         return;

      while (iter.hasNextChild()) {
         CmdbGraphIterator child = iter.nextChildIterator();
         CmdbObject childObj = child.getCurrentObject();

         if (!childObj.getType().equals(EnrichmentRegularExpression.ENRICHMENT_REGULAR_EXPRESSION)) {

            graph.addObject(childObj);

            // Links are recreated with the fixed "contains" label and are not read from the
            // source, so any other link type in the source is not carried over.
            CmdbLink link = createLink(parent.getID(), childObj.getID(), "contains");
            graph.addLink(link);

            addRecursiveChildren(graph, childObj, child, aggregateExpression);
         }
         else {
            String type = childObj.getType();
            AbstractCmdbMemento subMemento = getCmdbMemento(type);
            CmdbBeanData regularExpression = subMemento.fromCmdbGraph(child);
            aggregateExpression.setEnrichmentRegularExpression((EnrichmentRegularExpression) regularExpression);
         }
      }
   }


}
