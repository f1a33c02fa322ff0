/*
 * Converts one enrichment attribute to and from a CMDB graph. toCmdbGraph stores the given index
 * and the attribute name as properties on an attribute root object, and attaches the attribute's
 * expression beneath it. fromCmdbGraph reads the name back, converts the first child as the
 * expression and builds the attribute with EnrichmentAttributeFactory.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl.EnrichmentAttributeFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentAttributeMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;

class EnrichmentAttributeMementoImpl extends AbstractEnrichmentMemento implements EnrichmentAttributeMemento {

   public EnrichmentAttributeMementoImpl() {
   }

   public EnrichmentAttributeMementoImpl(DataFactory imf) {
      super(imf);
   }

   /**
    * The index passed in is saved as an Integer property named "index". For example, index 2 is
    * stored as the property index=2.
    */
   public CmdbGraph toCmdbGraph(CmdbBeanData bean, int index) {
      if (bean == null)
         throw new IllegalArgumentException("cmdbBeanData can't be null");

      EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute) bean;
      CmdbProperties props = CmdbPropertyFactory.createProperties();

      CmdbProperty prop1 = CmdbPropertyFactory.createProperty("index", new Integer(index));
      props.add(prop1);

      CmdbProperty prop = CmdbPropertyFactory.createProperty("attributeName", enrichmentAttribute.getAttributeName());
      props.add(prop);

      CmdbObject rootObj = createObject(EnrichmentAttribute.ENRICHMENT_ATTRIBUTE, props);

      EnrichmentExpression expression = enrichmentAttribute.getEnrichmentExpression();
      ModifiableCMDBGraph res = toCmdbGraphList(rootObj, expression);

      return res;
   }

   /**
    * Only attributeName is read back; the index property written by toCmdbGraph is ignored here.
    */
   public CmdbBeanData fromCmdbGraph(CmdbGraphIterator graphIter) {
      CmdbObject rootObj = graphIter.getCurrentObject();
      CmdbProperty property = rootObj.getProperty("attributeName");

      // A missing or empty name is rejected before any child is visited.
      if ((property == null) || (property.isValueEmpty())) {
         throw new IllegalArgumentException("attributeName attribute is missing");
      }

      String attributeName = (String) property.getValue();

      // nextChildIterator is called once, so only the first child is read as the expression and
      // any further children are ignored.
      CmdbGraphIterator childIter = graphIter.nextChildIterator();
      EnrichmentExpression enrichmentExpression = (EnrichmentExpression) fromCmdbGraphSingleObject(childIter);

      EnrichmentAttribute res = EnrichmentAttributeFactory.create(attributeName, enrichmentExpression);

      return res;
   }
}
