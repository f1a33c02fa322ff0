package com.melsaro.topaz.reportsExt.gde;

import com.melsaro.infra.openapi.utils.OAPIExpression;
import com.melsaro.infra.openapi.utils.OAPIExpressionLeaf;
import com.melsaro.infra.openapi.utils.OAPIExpressionNode;

/**
 * Extends the basic measurement to support backward compatibility with previous aggregation data.
 * This class maps the measurement name in a case of previous trend monitor aggregation column names.
 * It also maps the measurements aggregation function to use corresponding columns names of the previous aggregation data.
 */

public class TopazOldAggMeasurement extends MeasurementMetaData {
    /**
     * Constructor.
     * @param name          measurement name
     * @param alias         measurement alias
     * @param function      measurement aggregation function
     * @param aggFunction   script aggregation function, use to determine the measurement aggregation column name.
     */
    public TopazOldAggMeasurement(String name, String alias, int function, String aggFunction) {
        super(name, alias, function);
        m_aggFunc = aggFunction;
    }

    /**
     * return OAPIExpression of the measurement.
     * @return  OAPIExpression
     */
    public OAPIExpression getOAPILeaf() {
        // With no aggregation function the plain measurement leaf is returned.
        if (m_aggFunc == null) {
            return super.getOAPILeaf();
        }

        String fieldId = getName();
        // Only dValue and dResponseTime have the pre-aggregated columns that this class maps.
        if (!(fieldId.equals("dValue") || fieldId.equals("dResponseTime"))) {
            return super.getOAPILeaf();
        }

        String passCount = "pass_count_cnt";
        String failCount = "faile_count_cnt";
        String timeCount = "timed_out_cnt";
        // dValue keeps its status counters under different column names.
        if (getName().equals("dValue")) {
            passCount = "u_iStatus_pass_count";
            failCount = "u_iStatus_fail_count";
            timeCount = "u_iStatus_abnormal_count";
        }

        if (m_aggFunc.equals("avg")) {
            // The average is the summed values divided by the pass count only; failed and
            // timed-out samples are not counted.
            OAPIExpressionNode val = new OAPIExpressionNode(1103);
            val.addExpression(new OAPIExpressionLeaf(fieldId + "_sum",  3));
            val.addExpression(new OAPIExpressionLeaf(passCount, 3));
            return val;
        }

        if (!m_aggFunc.equals("count")) {
            // Other functions read the column named with the function suffix, e.g.
            // dResponseTime_max with max, code 1.
            return new OAPIExpressionLeaf(fieldId + "_" + m_aggFunc, GDEProxy.convertTrendAggFunc2OAPIFunc(m_aggFunc));
        }

        // count. need to sum up all statuses
        OAPIExpressionNode countExpr = new OAPIExpressionNode(1101);
        OAPIExpressionNode sumAggrExpr = new OAPIExpressionNode(3);
        OAPIExpressionLeaf passExpr = new OAPIExpressionLeaf(passCount);
        sumAggrExpr.addExpression(passExpr);
        countExpr.addExpression(sumAggrExpr);
        sumAggrExpr = new OAPIExpressionNode(3);
        OAPIExpressionLeaf failExpr = new OAPIExpressionLeaf(failCount);
        sumAggrExpr.addExpression(failExpr);
        countExpr.addExpression(sumAggrExpr);
        sumAggrExpr = new OAPIExpressionNode(3);
        OAPIExpressionLeaf timeoutExpr = new OAPIExpressionLeaf(timeCount);
        sumAggrExpr.addExpression(timeoutExpr);
        countExpr.addExpression(sumAggrExpr);

        return countExpr;
    }

    private String m_aggFunc;
}
