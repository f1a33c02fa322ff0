/*
 * Builds the GDE query expression for an availability measurement, choosing one of two trees by
 * the withAgg flag fixed at construction. The raw tree reads the per-sample u_iStatus and
 * time_stamp fields, and the aggregated tree reads the pass_count_cnt, faile_count_cnt and
 * timed_out_cnt counter columns. Both trees end in node 1103, whose first child is node 1104
 * pairing a count or sum with the constant 100. getOAPILeaf here never calls the
 * TopazOldAggMeasurement version.
 */
package com.melsaro.topaz.reportsExt.gde;

import com.melsaro.infra.openapi.utils.OAPIExpression;
import com.melsaro.infra.openapi.utils.OAPIExpressionLeaf;
import com.melsaro.infra.openapi.utils.OAPIExpressionNode;

/**
 * Availability measurement for raw or aggregated data.
 */

public class AvailabilityMeasMetaData extends TopazOldAggMeasurement {
    /**
     * constructor.
     * @param name            measurement name
     * @param alias           measurement alias
     * @param withAgg         does the availability take into account the aggregation
     */
    public AvailabilityMeasMetaData(String name, String alias, boolean withAgg) {
        // NO_FUNCTION and an empty aggregation name go to the parent, so getFunction returns -1,
        // and equals and hashCode compare on name and alias with that fixed function.
        super(name, alias, MeasurementMetaData.NO_FUNCTION, "");
        m_withAgg = withAgg;
    }

    /**
     * Return the OAPIExpression of the measurement.
     * @return  OAPIExpression
     */
    public OAPIExpression getOAPILeaf() {
        if (m_withAgg) {
            return getOAPILeafAgg();
        }

        // Raw tree: function 4, the code convertTrendAggFunc2OAPIFunc returns for count, wraps
        // node 1450. Its five children are added as u_iStatus, 0, the string "0", time_stamp and a
        // null leaf, and the order of the addExpression calls fixes each node's operand order.
        OAPIExpressionNode countIFExpr = new OAPIExpressionNode(4);
        OAPIExpressionNode ifExpr = new OAPIExpressionNode(1450);
        OAPIExpressionLeaf availExpr = new OAPIExpressionLeaf("u_iStatus");
        ifExpr.addExpression(availExpr);
        OAPIExpressionLeaf condExpr = new OAPIExpressionLeaf(0);
        ifExpr.addExpression(condExpr);
        OAPIExpressionLeaf passExpr = new OAPIExpressionLeaf("0");
        ifExpr.addExpression(passExpr);
        OAPIExpressionLeaf sampletimeExpr = new OAPIExpressionLeaf("time_stamp");
        ifExpr.addExpression(sampletimeExpr);
        // Typed as String so the null argument binds to the String constructor of
        // OAPIExpressionLeaf.
        String empty = null;
        OAPIExpressionLeaf nullTimeExpr = new OAPIExpressionLeaf(empty);
        ifExpr.addExpression(nullTimeExpr);
        countIFExpr.addExpression(ifExpr);

        // out of 100
        OAPIExpressionLeaf countExpr = new OAPIExpressionLeaf("time_stamp", 4);
        OAPIExpressionLeaf hundrExpr = new OAPIExpressionLeaf(100);
        OAPIExpressionNode multExpr = new OAPIExpressionNode(1104);
        multExpr.addExpression(countIFExpr);
        multExpr.addExpression(hundrExpr);
        OAPIExpressionNode devideExpr = new OAPIExpressionNode(1103);
        devideExpr.addExpression(multExpr);
        devideExpr.addExpression(countExpr);
        return devideExpr;
    }

    /**
     * Return the OAPIExpression of the measurement for aggregated data.
     * @return  OAPIExpression
     */
    private OAPIExpression getOAPILeafAgg() {
        // Aggregated tree: pass_count_cnt under function 3, the sum code from
        // convertTrendAggFunc2OAPIFunc, is paired with 100. The second child of node 1103 is a
        // function-3 node over node 1101 of the three counter columns.
        OAPIExpressionLeaf countPassedExpr = new OAPIExpressionLeaf("pass_count_cnt", 3);
        // multiply it by 100
        OAPIExpressionNode multExpr = new OAPIExpressionNode(1104);
        multExpr.addExpression(countPassedExpr);
        multExpr.addExpression(new OAPIExpressionLeaf(100));
        // total count
        OAPIExpressionNode countExpr = new OAPIExpressionNode(3);
        OAPIExpressionNode plusExpr = new OAPIExpressionNode(1101);
        OAPIExpressionLeaf passExpr = new OAPIExpressionLeaf("pass_count_cnt");
        OAPIExpressionLeaf failExpr = new OAPIExpressionLeaf("faile_count_cnt");
        OAPIExpressionLeaf timeoutExpr = new OAPIExpressionLeaf("timed_out_cnt");

        plusExpr.addExpression(passExpr);
        plusExpr.addExpression(failExpr);
        plusExpr.addExpression(timeoutExpr);
        countExpr.addExpression(plusExpr);
        OAPIExpressionNode availExpr = new OAPIExpressionNode(1103);

        availExpr.addExpression(multExpr);
        availExpr.addExpression(countExpr);

        return availExpr;
    }

    /**
     * Set only by the constructor; true selects the aggregated tree in getOAPILeaf.
     */
    private boolean m_withAgg;

}
