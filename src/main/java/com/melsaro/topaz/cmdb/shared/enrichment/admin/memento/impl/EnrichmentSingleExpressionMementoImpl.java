/*
 * Converts a single enrichment expression to and from a CMDB graph. toCmdbGraph stores the
 * expression's position and its optional logical operator as properties of a root object. It then
 * hands that root, together with the expression's operand, to inherited helpers that build the
 * graph. fromCmdbGraph reads the operator back from the iterator's current object, rebuilds the
 * operand from that object's child, and creates the expression through its factory.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentSingleExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl.EnrichmentSingleExpressionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentSingleExpressionMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;

class EnrichmentSingleExpressionMementoImpl extends AbstractEnrichmentMemento implements EnrichmentSingleExpressionMemento {

    public EnrichmentSingleExpressionMementoImpl() {
    }

    public EnrichmentSingleExpressionMementoImpl(DataFactory dataFactory) {
        super(dataFactory);
    }

    /**
     * Rejects null input. An object of any type other than EnrichmentSingleExpression fails the
     * cast below with a ClassCastException.
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
        if (cmdbBeanData == null) {
            throw new IllegalArgumentException("cmdbBeanData can't be null");
        }

        EnrichmentSingleExpression enrichmentSingleExpression = (EnrichmentSingleExpression)cmdbBeanData;

        CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();
        // The index is always stored, boxed as an Integer. For example, index 2 with no operator
        // gives a root that carries only index=2.
        CmdbProperty cmdbProperty = CmdbPropertyFactory.createProperty("index", new Integer(index));
        cmdbProperties.add(cmdbProperty);
        // The operator property is left out when it is null, and fromCmdbGraph reads that absence
        // back as a null operator.
        if (enrichmentSingleExpression.getLogicalOperator() != null) {
            cmdbProperty = CmdbPropertyFactory.createProperty("logicalOperator", enrichmentSingleExpression.getLogicalOperator());
            cmdbProperties.add(cmdbProperty);
        }
        CmdbObject cmdbObjectRoot = createObject(EnrichmentSingleExpression.ENRICHMENT_SINGLE_EXPRESSION, cmdbProperties);

        EnrichmentOperand enrichmentOperand = enrichmentSingleExpression.getOperand();
        ModifiableCMDBGraph cmdbGraph = toCmdbGraphList(cmdbObjectRoot, enrichmentOperand);

        return cmdbGraph;
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator) {

        CmdbObject cmdbObjectRoot = cmdbGraphIterator.getCurrentObject();

        // Stays null when the property is missing or empty, mirroring what toCmdbGraph writes. The
        // stored index is not read by this method.
        String logicalOperator = null;
        CmdbProperty cmdbProperty = cmdbObjectRoot.getProperty("logicalOperator");
        if (cmdbProperty != null && !cmdbProperty.isValueEmpty()) {
            logicalOperator = (String)cmdbProperty.getValue();
        }

        // Expects the operand to be the next child of the current object. The child iterator is
        // decoded as a single object and cast to EnrichmentOperand.
        CmdbGraphIterator childIterator = cmdbGraphIterator.nextChildIterator();
        EnrichmentOperand enrichmentOperand = (EnrichmentOperand)fromCmdbGraphSingleObject(childIterator);

        EnrichmentSingleExpression enrichmentSingleExpression = EnrichmentSingleExpressionFactory.create(enrichmentOperand, logicalOperator);

        return enrichmentSingleExpression;
    }
}
