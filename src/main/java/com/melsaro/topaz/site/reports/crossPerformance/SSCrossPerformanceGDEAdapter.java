/*
 * Builds and runs the SiteScope cross-performance queries for a report's graph and table, choosing
 * per request between the raw table ss_t and the hourly table ss_hr_t. Each public entry point
 * first asks DataStorageManager for a granularity decision through useAggregation. It then builds
 * the matching select list, takes the filter condition from SSCrossFilterContainer and adds a
 * status condition only for raw data. The query runs through invokeGDE, and the result is stamped
 * with an aggregation policy that SSCrossReportData later reads. The two static tuning values are
 * read once at class load and shared by every call.
 */
package com.melsaro.topaz.site.reports.crossPerformance;

import com.melsaro.infra.gde.GDE;
import com.melsaro.infra.gde.GDEFactory;
import com.melsaro.infra.gde.GDEQueryConfig;
import com.melsaro.infra.openapi.oapi_data;
import com.melsaro.infra.openapi.oapi_request;
import com.melsaro.infra.openapi.utils.OAPICondition;
import com.melsaro.infra.openapi.utils.OAPIConditionLeaf;
import com.melsaro.infra.openapi.utils.OAPIConditionNode;
import com.melsaro.infra.openapi.utils.OAPIData;
import com.melsaro.infra.openapi.utils.OAPIDataFactory;
import com.melsaro.infra.openapi.utils.OAPIExpression;
import com.melsaro.infra.openapi.utils.OAPIExpressionLeaf;
import com.melsaro.infra.openapi.utils.OAPIExpressionNode;
import com.melsaro.infra.openapi.utils.OAPIQuery;
import com.melsaro.infra.openapi.utils.OAPITimeCompletedDataOrderByDimensions;
import com.melsaro.infra.openapi.utils.OAPITimeCompletedDataWithDimensions;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.dataengine.TimeOutInternalDEException;
import com.melsaro.topaz.dataengine.management.DataStorage;
import com.melsaro.topaz.dataengine.management.DataStorageManager;
import com.melsaro.topaz.dataengine.management.IllegalProfileIDException;
import com.melsaro.topaz.dataengine.management.InternalManagementException;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;

import java.util.Date;

public class SSCrossPerformanceGDEAdapter {

    //raw 
    public static final String SS_RAW_DATA_MONITOR = "ss_t";
    //aggragation
    public static final String SS_HOUR_DATA_MONITOR = "ss_hr_t";
    /**
     * Monitor name and aggregation type handed to DataStorageManager.calculate when deciding
     * granularity; they are not table names used in the queries.
     */
    public static final String SS_OLD_MONITOR = "Server Monitors";
    public static final String SS_OLD_AGGR_TYPE = "3";
    public static final String SS_MEASURMENT_FIELD = "szMeasurementName";
    public static final String SS_MONITOR_FIELD = "szMonitorName";
    public static final String SS_SERVER_FIELD = "szTargetName";
    public static final String SS_PROFILE_ID_FIELD = "u_iSessionId";
    public static final String SS_VALUE_FIELD = "dValue";
    /**
     * Hourly-table columns are named by suffixing raw field names; dValue_sum is paired with
     * u_iStatus_pass_count to form the averaged graph value.
     */
    public static final String SS_VALUE_SUM_FIELD = SS_VALUE_FIELD + "_sum";
    public static final String SS_PASS_COUNT_FIELD = "u_iStatus_pass_count";
    public static final String SS_STATUS_FIELD = "u_iStatus";
    public static final String SS_QUALITY_FIELD = "u_iQuality";
    public static final String SS_GOOD_FIELD = SS_QUALITY_FIELD + "_good_sum";
    public static final String SS_WARNING_FIELD = SS_QUALITY_FIELD + "_warn_sum";
    public static final String SS_ERROR_FIELD = SS_QUALITY_FIELD + "_poor_sum";
    public static final String UPTIME_ALIAS = "Uptime";
    public static final String WARNING_ALIAS = "Warning";
    public static final String ERROR_ALIAS = "Error";
    public static final String SS_TOTAL_ALIAS = "total";
    public static final int SECONDS_IN_DAY = 24 * 3600;
    private static final String REPORT_NAME = "SSCrossPerformnce";
    /**
     * Both arrays hold the same three dimensions in different orders. The order numbers the
     * dimension select fields and is also passed to OAPITimeCompletedDataOrderByDimensions.
     */
    private static final String[] CONSOLIDATE_DIMENSIONS = new String[]{SS_MONITOR_FIELD, SS_MEASURMENT_FIELD, SS_SERVER_FIELD};
    private static final String[] NOT_CONSOLIDATE_DIMENSIONS = new String[]{SS_SERVER_FIELD, SS_MONITOR_FIELD, SS_MEASURMENT_FIELD};
    private static Log _log = LogFactory.getEasyLog(SSCrossPerformanceGDEAdapter.class);
    /**
     * Both values stay -1 when a setting fails to parse, and both are passed unchanged into
     * DataStorageManager.calculate on every decision.
     */
    private static double onlyRawdataHoursValue = -1;
    private static double aggrReasonableDiffValue = -1;

    static {
        // Both settings are parsed in one try block, so a bad value in either one resets both to
        // -1 instead of keeping the one that parsed.
        try {
            String only_rawdata_hours_ValueStr = TopazSiteUtilLib
                    .getTopazDiagnosticSetting("com.melsaro.topaz.site.reports.sitescope.only_rawdata_hours");
            String aggr_reasonable_diff_ValueStr = TopazSiteUtilLib
                    .getTopazDiagnosticSetting("com.melsaro.topaz.site.reports.sitescope.aggr_reasonable_diff");
            onlyRawdataHoursValue = Double.parseDouble(only_rawdata_hours_ValueStr);
            aggrReasonableDiffValue = Double.parseDouble(aggr_reasonable_diff_ValueStr);
        } catch (NumberFormatException nfe) {
            _log.warn("Wrong Sitscope aggrgation parameters");
            onlyRawdataHoursValue = -1;
            aggrReasonableDiffValue = -1;
        }
    }

    private OAPIQuery createRawDataTableQuery() {
        OAPIQuery query = new OAPIQuery(SS_RAW_DATA_MONITOR);
        query.addSelectField(new OAPIExpressionLeaf(SS_MONITOR_FIELD), SS_MONITOR_FIELD, 0, 1);
        query.addSelectField(new OAPIExpressionLeaf(SS_SERVER_FIELD), SS_SERVER_FIELD, 0, 2);
        query.addSelectField(createRawDataQualityField(1), UPTIME_ALIAS);
        query.addSelectField(createRawDataQualityField(2), WARNING_ALIAS);
        query.addSelectField(createRawDataQualityField(3), ERROR_ALIAS);
        // This is the same expression used as the denominator in createRawDataQualityField, so the
        // Uptime, Warning and Error columns are percentages of this total.
        query.addSelectField(new OAPIExpressionLeaf("time_stamp", 4), SS_TOTAL_ALIAS);
        return query;
    }

    // percentage of the given quality sum out of the sum of all qualities
    private OAPIExpression createAggrQualityField(String qualityField) {
        OAPIExpression sumQualityExpr = createSumAggrQualityField(qualityField);
        OAPIExpressionNode multNode = new OAPIExpressionNode(1104);
        multNode.addExpression(sumQualityExpr);
        multNode.addExpression(new OAPIExpressionLeaf(100));

        OAPIExpressionNode totalExpr = new OAPIExpressionNode(1101);
        totalExpr.addExpression(createSumAggrQualityField(SS_GOOD_FIELD));
        totalExpr.addExpression(createSumAggrQualityField(SS_WARNING_FIELD));
        totalExpr.addExpression(createSumAggrQualityField(SS_ERROR_FIELD));

        // With quality sums of good 30, warning 5 and error 5, the Uptime column is
        // 30*100/(30+5+5) = 75.
        OAPIExpressionNode result = new OAPIExpressionNode(1103);
        result.addExpression(multNode);
        result.addExpression(totalExpr);

        return result;
    }

    /**
     * This is the same three-way sum used as the denominator in createAggrQualityField, exposed
     * here as the total column.
     */
    private OAPIExpression createAggrTotalField() {
        OAPIExpressionNode totalExpr = new OAPIExpressionNode(1101);
        totalExpr.addExpression(createSumAggrQualityField(SS_GOOD_FIELD));
        totalExpr.addExpression(createSumAggrQualityField(SS_WARNING_FIELD));
        totalExpr.addExpression(createSumAggrQualityField(SS_ERROR_FIELD));

        return totalExpr;
    }

    /**
     * Each quality sum is wrapped in node 1400 with a 0 leaf, and every operand of the totals goes
     * through the same wrapper.
     */
    private OAPIExpression createSumAggrQualityField(String qualityField) {
        OAPIExpressionLeaf sumExpr = new OAPIExpressionLeaf(qualityField, 3);

        OAPIExpressionNode convNullExpr = new OAPIExpressionNode(1400);
        convNullExpr.addExpression(sumExpr);
        convNullExpr.addExpression(new OAPIExpressionLeaf(0));

        return convNullExpr;
    }

    private OAPIExpression createRawDataQualityField(int quality) {
        //sum(if(field, 0, quality, 1, 0))
        OAPIExpressionNode ifExpr = new OAPIExpressionNode(1450);
        ifExpr.addExpression(new OAPIExpressionLeaf(SS_QUALITY_FIELD));
        ifExpr.addExpression(new OAPIExpressionLeaf(0));
        ifExpr.addExpression(new OAPIExpressionLeaf(quality));
        ifExpr.addExpression(new OAPIExpressionLeaf(1));
        ifExpr.addExpression(new OAPIExpressionLeaf(0));

        OAPIExpressionNode sumExpr = new OAPIExpressionNode(3);
        sumExpr.addExpression(ifExpr);

        //Multiply by 100
        OAPIExpressionNode mulNode = new OAPIExpressionNode(1104);
        mulNode.addExpression(sumExpr);
        mulNode.addExpression(new OAPIExpressionLeaf(100));

        //And divide by total
        OAPIExpressionNode result = new OAPIExpressionNode(1103);
        result.addExpression(mulNode);
        result.addExpression(new OAPIExpressionLeaf("time_stamp", 4));

        return result;
    }

    private OAPIQuery createAggregatedDataTableQuery() {
        OAPIQuery query = new OAPIQuery(SS_HOUR_DATA_MONITOR);
        query.addSelectField(new OAPIExpressionLeaf(SS_MONITOR_FIELD), SS_MONITOR_FIELD, 0, 1);
        query.addSelectField(new OAPIExpressionLeaf(SS_SERVER_FIELD), SS_SERVER_FIELD, 0, 2);
        query.addSelectField(createAggrQualityField(SS_GOOD_FIELD), UPTIME_ALIAS);
        query.addSelectField(createAggrQualityField(SS_WARNING_FIELD), WARNING_ALIAS);
        query.addSelectField(createAggrQualityField(SS_ERROR_FIELD), ERROR_ALIAS);
        query.addSelectField(createAggrTotalField(), SS_TOTAL_ALIAS);

        return query;
    }

    /**
     * Dimensions take the trailing values 1 to n in array order. getGraphData then adds the time
     * expression with 4, after the three dimensions that either array supplies.
     */
    private OAPIQuery createRawDataGraphQuery(String[] dimensions) {
        OAPIQuery query = new OAPIQuery(SS_RAW_DATA_MONITOR);
        for (int i = 0; i < dimensions.length; i++) {
            query.addSelectField(new OAPIExpressionLeaf(dimensions[i]), dimensions[i], 0,
                    i + 1);
        }
        query.addSelectField(new OAPIExpressionLeaf(SS_VALUE_FIELD, 0), SS_VALUE_FIELD);
        return query;
    }

    private OAPIQuery createAggregatedDataGraphQuery(String[] dimensions) {
        OAPIQuery query = new OAPIQuery(SS_HOUR_DATA_MONITOR);
        for (int i = 0; i < dimensions.length; i++) {
            query.addSelectField(new OAPIExpressionLeaf(dimensions[i]), dimensions[i], 0,
                    i + 1);
        }

        // Averages the hourly rows as summed dValue_sum over summed pass count; for example, 120
        // over 4 gives 30. The result is exposed under the raw name dValue, so both graph queries
        // yield the same column.
        OAPIExpressionNode avgNode = new OAPIExpressionNode(1103);
        avgNode.addExpression(new OAPIExpressionLeaf(SS_VALUE_SUM_FIELD, 3));
        avgNode.addExpression(new OAPIExpressionLeaf(SS_PASS_COUNT_FIELD, 3));
        query.addSelectField(avgNode, SS_VALUE_FIELD);

        return query;
    }

    /**
     * Asks DataStorageManager for the storage granularity of the filter's first profile id over
     * the filter's period. Any granularity other than the one named Raw Data selects the hourly
     * table. getProfileIds must be non-empty, and its first entry must parse as an int.
     */
    private boolean useAggregation(SSCrossFilterContainer filterContainer, boolean isOverTime) throws TimeOutInternalDEException,
            InternalManagementException, IllegalProfileIDException {
        int defaultProfile = Integer.parseInt(filterContainer.getProfileIds()[0]);
        boolean useAggr = true;
        double[] timePeriod = filterContainer.getTimePeriod();
        // The period holds seconds, so each bound is scaled to milliseconds for Date; any fraction
        // of a millisecond is dropped by the long cast.
        Date[] datePeriod = new Date[]{new java.util.Date((long) (timePeriod[0] * 1000)), new java.util.Date((long) (timePeriod[1] * 1000))};
        // Table requests decide with a one-day step of 86400 s. Graph requests use the filter's
        // step instead, so 3600000 ms becomes 3600 s.
        long timeStep = SECONDS_IN_DAY;
        if (isOverTime) {
            timeStep = (filterContainer.getStep().getStepInMs()) / 1000;
        }
        // get aggregation decision from managers
        DataStorage dataStorage = DataStorageManager.getInstance().calculate(defaultProfile, SS_OLD_MONITOR, SS_OLD_AGGR_TYPE, datePeriod,
                timeStep, onlyRawdataHoursValue, aggrReasonableDiffValue, null, null, REPORT_NAME);
        if (dataStorage.granName.equals("Raw Data")) {
            useAggr = false;
        }
        return useAggr;
    }

    // query that returns the data for the graph
    public OAPITimeCompletedDataWithDimensions getGraphData(SSCrossFilterContainer filterContainer) throws Exception {
        OAPIQuery query;
        String[] curDimensions = filterContainer.isConsolidate() ? CONSOLIDATE_DIMENSIONS : NOT_CONSOLIDATE_DIMENSIONS;
        boolean useAggr = useAggregation(filterContainer, true);
        if (useAggr) {
            query = createAggregatedDataGraphQuery(curDimensions);
        } else {
            query = createRawDataGraphQuery(curDimensions);
        }
        OAPIConditionNode cond = filterContainer.toGDECondition();
        // Raw graph rows are limited to status 0, while hourly rows get no status condition.
        addStatusCondition(cond, useAggr);
        query.setCondition(cond);

        // The time bucket expression is appended after the dimensions and aliased time_stamp,
        // which is the column that OAPITimeCompletedDataOrderByDimensions completes below.
        query.addSelectField(filterContainer.getByTimeExpr(), "time_stamp", 0, 4);

        oapi_data data = invokeGDE(query);
        // Marks the result so SSCrossReportData can later tell which table answered.
        updateAggregationPolicy(useAggr, data);
        OAPIData dataWrapper = OAPIDataFactory.createOAPIData(data);
        double[] timeFrame = filterContainer.getTimePeriod();
        // Fills the result over the requested period using the filter's time step and number of
        // steps, keyed by time_stamp and ordered by the chosen dimensions.
        OAPITimeCompletedDataWithDimensions completedData = new OAPITimeCompletedDataOrderByDimensions(dataWrapper, "time_stamp",
                curDimensions, timeFrame[0], timeFrame[1], filterContainer.getTimeStep(), filterContainer.getNumOfSteps());

        return completedData;
    }

    // 2 marks aggregated data, 1 marks raw data
    private void updateAggregationPolicy(boolean useAggr, oapi_data data) {
        if (useAggr) {
            data.set_aggregation_policy(2);
        } else {
            data.set_aggregation_policy(1);
        }
    }

    private void addStatusCondition(OAPIConditionNode cond, boolean useAggr) {
        if (!useAggr) {//status==0
            cond.addCondition(new OAPIConditionLeaf(SS_STATUS_FIELD, OAPICondition.EQUAL,
                    new int[]{0}));
        }
    }

    /**
     * Raw table rows keep statuses 0 and 1, which is wider than the graph's status 0 alone.
     */
    private void addTableStatusCondition(OAPIConditionNode cond, boolean useAggr) {
        if (!useAggr) {//status is in {0,1}
            cond.addCondition(new OAPIConditionLeaf(SS_STATUS_FIELD, OAPICondition.IN,
                    new int[]{0, 1}));
        }
    }

    // invoke GDe with the given query and return the result
    private static oapi_data invokeGDE(OAPIQuery oapiQuery) throws Exception {
        oapi_request request = new oapi_request();

        if (_log.isDebugEnabled()) {
            _log.debug(oapiQuery.toString());
        }

        request.set_query(oapiQuery.getInner());
        // GDEFactory.create is called for every query; the class keeps no GDE instance.
        GDE gde = GDEFactory.create();

        oapi_data data = gde.getData(request, new GDEQueryConfig("SSCrossPerformanceQuery"));
        if (data.is_error_code_set() && (data.get_error_code() != -1)) {
            throw new Exception("data returned with error " + data.get_error_msg());
        }

        if (_log.isDebugEnabled()) {
            _log.debug(data.toString());
        }

        return data;
    }

    /**
     * Follows the same flow as getGraphData, but the granularity is decided with a one-day step,
     * no time column is added, and the result is only wrapped rather than completed over time.
     */
    public OAPIData getTableData(SSCrossFilterContainer filterContainer) throws Exception, InternalManagementException,
            IllegalProfileIDException {
        boolean useAggr = useAggregation(filterContainer, false);
        OAPIQuery query;
        if (useAggr) {
            query = createAggregatedDataTableQuery();
        } else {
            query = createRawDataTableQuery();
        }
        OAPIConditionNode cond = filterContainer.toGDECondition();
        addTableStatusCondition(cond, useAggr);
        query.setCondition(cond);

        oapi_data data = invokeGDE(query);
        updateAggregationPolicy(useAggr, data);

        return OAPIDataFactory.createOAPIData(data);
    }
}
