package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * An operand whose value is an attribute of the data on a node of the pattern.
 */
public interface EnrichmentComplexOperand extends EnrichmentOperand {

    /**
     * Name this kind of bean is stored under in the memento repository.
     */
    String ENRICHMENT_COMPLEX_OPERAND = "EnrichmentComplexOperandImpl";

    PatternElementNumber getNodeNumber();
    String getAttributeName();
    /**
     * The node number may belong to an enrichment action or to the pattern, so both are given to
     * find the class.
     */
    String getClassName(EnrichmentActions enrichmentActions, PatternGraph patternGraph);
    EnrichmentRegularExpression getEnrichmentRegularExpression();
}
