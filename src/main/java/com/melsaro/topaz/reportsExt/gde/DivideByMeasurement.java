package com.melsaro.topaz.reportsExt.gde;

import com.melsaro.infra.openapi.utils.OAPIExpression;
import com.melsaro.infra.openapi.utils.OAPIExpressionLeaf;
import com.melsaro.infra.openapi.utils.OAPIExpressionNode;

/**
 * Divide by measurement for offline or server trend summary data.
 */

public class DivideByMeasurement extends MeasurementMetaData {
    /**
     * constructor.
     * @param fieldId            measurement field id
     * @param valueColumnAlias   measurement alias
     * @param function           measurement aggregation function
     * @param divByFieldId       divided by field id
     *
     */
    public DivideByMeasurement(String fieldId, String valueColumnAlias, int function, String divByFieldId) {
        super(fieldId, valueColumnAlias, function);
        m_divByField = divByFieldId;
    }

    /**
     * Return the OAPILeaf of the measurement, override the super class since custom logic
     *  required for the summary data.
     *
     * @return OAPIExpression
     */
    public OAPIExpression getOAPILeaf() {
        // Function 0 divides the two column sums, a ratio of totals; functions 1 and 2 aggregate
        // row-by-row quotients.
        switch (getFunction()) {
            case 0:
                OAPIExpressionNode divNode = new OAPIExpressionNode(1103);
                divNode.addExpression(new OAPIExpressionLeaf(getName(), 3));
                divNode.addExpression(new OAPIExpressionLeaf(m_divByField, 3));
                return divNode;
            case 1:
            case 2:
                OAPIExpressionNode funcNode = new OAPIExpressionNode(getFunction());
                OAPIExpressionNode ifNode = new OAPIExpressionNode(1450);
                ifNode.addExpression(new OAPIExpressionLeaf(m_divByField));
                ifNode.addExpression(new OAPIExpressionLeaf(0));
                // Guard against division by a zero m_divByField value.
                ifNode.addExpression(new OAPIExpressionLeaf(0));
                // The typed null selects the String overload, giving a null leaf for rows where
                // the divisor is zero so they drop out of the aggregate.
                String empty = null;
                ifNode.addExpression(new OAPIExpressionLeaf(empty));
                OAPIExpressionNode divNode2 = new OAPIExpressionNode(1103);
                divNode2.addExpression(new OAPIExpressionLeaf(getName()));
                divNode2.addExpression(new OAPIExpressionLeaf(m_divByField));
                ifNode.addExpression(divNode2);
                funcNode.addExpression(ifNode);
                return funcNode;
            default:
                // Other functions ignore the divisor field entirely.
                return super.getOAPILeaf();
        }
    }

    private String m_divByField;
}
