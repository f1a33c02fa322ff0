/*
 * Converts an enrichment complex operand to and from a CMDB graph. toCmdbGraph writes a root
 * object of type ENRICHMENT_COMPLEX_OPERAND that carries nodeNumber and attributeName properties,
 * and attaches any regular expression through the inherited toCmdbGraphList helper. fromCmdbGraph
 * reads the same two properties back from the iterator's current object and, if there is a child,
 * rebuilds the expression from it. The two methods must agree on the property names and value
 * types.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl.EnrichmentComplexOperandFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentComplexOperandMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;

class EnrichmentComplexOperandMementoImpl extends AbstractEnrichmentMemento
        implements EnrichmentComplexOperandMemento {

    public EnrichmentComplexOperandMementoImpl() {
    }

    public EnrichmentComplexOperandMementoImpl(DataFactory dataFactory) {
        super(dataFactory);
    }

    /**
     * Throws IllegalArgumentException for a null bean. Any other bean must be an
     * EnrichmentComplexOperand, or the cast fails, and its node number must be non-null because it
     * is read unconditionally.
     */
    @Override
    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
        if (cmdbBeanData == null) {
            throw new IllegalArgumentException("cmdbBeanData can't be null");
        }
        EnrichmentComplexOperand complexOperand = (EnrichmentComplexOperand) cmdbBeanData;

        CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();

        // The node number is stored as a boxed Integer because fromCmdbGraph casts the value back
        // to Integer, so storing another numeric type would break loading. For example, node 3
        // becomes nodeNumber=3.
        CmdbProperty cmdbProperty = CmdbPropertyFactory.createProperty(
                "nodeNumber", new Integer(complexOperand
                        .getNodeNumber().getNumber()));
        cmdbProperties.add(cmdbProperty);

        cmdbProperty = CmdbPropertyFactory.createProperty(
                "attributeName", complexOperand
                        .getAttributeName());
        cmdbProperties.add(cmdbProperty);

        CmdbObject cmdbObjectRoot = createObject(
                EnrichmentComplexOperand.ENRICHMENT_COMPLEX_OPERAND, cmdbProperties);

        // This empty graph is returned only in the no-expression branch. When there is an
        // expression, the graph built by toCmdbGraphList replaces it.
        ModifiableCMDBGraph cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();

        EnrichmentRegularExpression expression = complexOperand
                .getEnrichmentRegularExpression();
        if (expression != null) {
            cmdbGraph = toCmdbGraphList(cmdbObjectRoot, expression);
        } else {
            // no expression case
            cmdbGraph.addObject(cmdbObjectRoot);
        }
        return cmdbGraph;
    }

    @Override
    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator) {
        CmdbObject cmdbObject = cmdbGraphIterator.getCurrentObject();

        CmdbProperty cmdbProperty = cmdbObject
                .getProperty("nodeNumber");
        // Both properties are mandatory. A missing property or an empty value raises
        // IllegalArgumentException instead of producing a partial operand.
        if (cmdbProperty == null || cmdbProperty.isValueEmpty()) {
            throw new IllegalArgumentException(
                    "nodeNumber attribute is missing");
        }
        PatternElementNumber patternElementNumber = PatternElementNumberFactory.createElementNumber((Integer) cmdbProperty.getValue());

        cmdbProperty = cmdbObject
                .getProperty("attributeName");
        if (cmdbProperty == null || cmdbProperty.isValueEmpty()) {
            throw new IllegalArgumentException(
                    "attributeName attribute is missing");
        }
        String attributeName = (String) cmdbProperty.getValue();

        EnrichmentRegularExpression expression = null;
        // Only the first child is read, and it is decoded through fromCmdbGraphSingleObject. An
        // operand graph with no children gets a null expression, which matches the no-expression
        // branch of toCmdbGraph.
        if (cmdbGraphIterator.hasNextChild()) {
            // Loading expression tree if exists
            CmdbGraphIterator nextIterator = cmdbGraphIterator
                    .nextChildIterator();
            expression = (EnrichmentRegularExpression) fromCmdbGraphSingleObject(nextIterator);
        }

        EnrichmentComplexOperand complexOperand = EnrichmentComplexOperandFactory
                .create(patternElementNumber, attributeName, expression);

        return complexOperand;
    }
}
