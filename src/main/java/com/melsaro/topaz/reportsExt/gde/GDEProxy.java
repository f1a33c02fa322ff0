package com.melsaro.topaz.reportsExt.gde;

import com.melsaro.infra.gde.GDE;
import com.melsaro.infra.gde.GDEFactory;
import com.melsaro.infra.gde.GDEQueryConfig;
import com.melsaro.infra.openapi.oapi_request;
import com.melsaro.infra.openapi.utils.OAPIByTimeExpr;
import com.melsaro.infra.openapi.utils.OAPICondition;
import com.melsaro.infra.openapi.utils.OAPIConditionLeaf;
import com.melsaro.infra.openapi.utils.OAPIConditionNode;
import com.melsaro.infra.openapi.utils.OAPIData;
import com.melsaro.infra.openapi.utils.OAPIDataFactory;
import com.melsaro.infra.openapi.utils.OAPIQuery;
import com.melsaro.infra.openapi.utils.OAPIUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.expression.ExpressionTree;
import com.melsaro.topaz.appcore.expression.facades.FiltersFacade;
import com.melsaro.topaz.appcore.gdata.GDataUtils;
import com.melsaro.topaz.dataengine.management.DataStorage;
import com.melsaro.topaz.dataengine.management.DataStorageManager;
import com.melsaro.topaz.site.reports.Step;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;

import java.util.Date;

/**
 * helper class to get brief data from GDE, given monitor, measurements list and filter
 */
public class GDEProxy {

    /**
     * given a monitor name, filter ids, measurements list and time range through query the GDE
     * @param monitor monitor name such as "snapshot"
     * @param filterId  list of filter id to apply on data
     * @param measurements measurements list to retrieve from GDE
     * @param startTime start time
     * @param endTime end time
     * @param stepType time-step type
     * @param stepValue time-step value
     * @param userOffset timezone offset
     * @return OAPIData data from the GDE
     * @throws Exception an exception in case of data fetching error
     */
    public static OAPIData getMeasurementsData(String monitor,
            long[] filterId,
            MeasurementMetaData[] measurements,
            long startTime, long endTime,
            int stepType, int stepValue,
            double userOffset) throws Exception {
        // The array keeps the same length as filterId; ids of zero or below leave null slots,
        // which the overload skips.
        ExpressionTree[] f = new ExpressionTree[filterId.length];
        for (int i = 0; i < f.length; i++) {
            if (filterId[i] > 0) {
                f[i] = FiltersFacade.retrieveFilter(filterId[i]);
            }
        }
        return getMeasurementsData(monitor, f, measurements, startTime, endTime, stepType, stepValue, userOffset);
    }

    /**
     * given a monitor name, filters, measurements list and time range through query the GDE
     * @param monitor monitor name such as "snapshot"
     * @param filters filter to filter the result with
     * @param measurements measurements list to retrieve from GDE
     * @param startTime start time
     * @param endTime end time
     * @param stepType time-step type
     * @param stepValue time-step value
     * @param userOffset timezone offset
     * @return OAPIData data from the GDE
     * @throws Exception an exception in case of data fetching error
     */
    public static OAPIData getMeasurementsData(String monitor,
            ExpressionTree[] filters,
            MeasurementMetaData[] measurements,
            long startTime, long endTime,
            int stepType, int stepValue,
            double userOffset) throws Exception {
        GDE gde = GDEFactory.create();

        OAPIQuery query = new OAPIQuery(monitor);
        int order = 1;
        // The time bucket goes first and sorted, so rows come back in time order and the bucket is
        // column 0.
        query.addSelectField(new OAPIByTimeExpr("time_stamp", stepType, stepValue, userOffset), TIME_COLUMN_ALIAS, 0, order);
        for (int i = 0; i < measurements.length; i++) {
            MeasurementMetaData meas = measurements[i];
            // Measurement columns follow the time column in array order, each under its own alias.
            query.addSelectField(meas.getOAPILeaf(), meas.getAlias());
        }

        // Every filter and the time range are added as children of this single node.
        OAPIConditionNode cond = new OAPIConditionNode(OAPICondition.AND);

        for (int i = 0; i < filters.length; i++) {
            if (filters[i] != null) {
                cond.addCondition(FiltersFacade.filterToXDR(filters[i]));
            }
        }

        // The range is given in the same unit as startTime and endTime, which the caller must
        // match with the time_stamp field.
        cond.addCondition(new OAPIConditionLeaf("time_stamp", 8,
                new double[] {startTime, endTime}));

        query.setCondition(cond);

        oapi_request request = new oapi_request();
        CAT.debug(query.toString());
        request.set_query(query.getInner());
        // The config name joins a fixed prefix with the monitor, e.g. "TrendMonitorScripts".
        OAPIData data = OAPIDataFactory.createOAPIData(gde.getData(request, new GDEQueryConfig("TrendMonitor" + monitor)));
        // -1 is the success code here; any other value raises an exception with the message from
        // the data.
        if (data.getErrorCode() != -1) {
            throw new Exception("data returned with error " + data.getErrorMessage());
        }

        return data;
    }

    /**
     * convert Trend aggregation function name to an OAPI function
     * @param  counterFunction trend function name
     * @return OAPI function
     */
    public static int convertTrendAggFunc2OAPIFunc(String counterFunction) {
        // Codes match the aggregation numbers used in the expressions elsewhere; an unknown name,
        // or different case, gives -1, and null throws.
        if (counterFunction.equals("avg"))
            return 0;
        if (counterFunction.equals("min"))
            return 2;
        if (counterFunction.equals("max"))
            return 1;
        if (counterFunction.equals("stddev"))
            return 5;
        if (counterFunction.equals("count"))
            return 4;
        if (counterFunction.equals("sum"))
            return 3;

        return -1;
    }

    /**
     * Returns the lookup values corresponding to the drop-down (client lookup) id
     * @param customerName         customer Name
     * @param monitor              monitor name - i.e "Scripts"
     * @param lookup               the id of the lookup
     * @return array of lookup values.
     */
    public static String[] getLookupValues(String customerName, String monitor, String lookup) {
        return GDataUtils.getLookupValues(customerName, monitor, lookup,
                                          ApplicationsFramework.getFlavor().ifAW());
    }

    /**
     * get the unique values of a measurement
     * @param monitor monitor name
     * @param lookupField  lookup field
     * @param filterId  filter id
     * @param customerName customer name
     * @return  an array of unique values.
     * @throws Exception in case of error
     */
    public static String[] getUniqueValues(String monitor, String lookupField, long filterId, String customerName) throws Exception
    {
        GDE gde = GDEFactory.create();
        OAPIQuery query = new OAPIQuery(monitor);
        query.addSelectField(lookupField);
        query.setOrderBy(new String[]{lookupField});
        query.setDistinct(true);
        // Unlike the array overload, this does not skip an id of zero or below.
        ExpressionTree exp =   FiltersFacade.retrieveFilter(filterId);

        OAPIConditionNode node = new OAPIConditionNode(OAPICondition.AND);

        OAPICondition fil = FiltersFacade.filterToXDR(exp);
        node.addCondition(fil);

        // The window defaults to 1 hour, 3600 seconds, when the setting is absent.
        long pastTimeSec = TopazSiteUtilLib.getTopazDiagnosticSettingInt("trend.udx.wizard.unique.values.past.hours", 1, CAT) * 60*60;
        //simply take now time range -pastTimeSec
        long start = System.currentTimeMillis()/1000 - pastTimeSec;

        // start is in epoch seconds, matching the seconds used for time_stamp in this query.
        OAPIConditionLeaf time = new OAPIConditionLeaf("time_stamp",  OAPICondition.GREATER_EQUAL, new long[]{start});

       node.addCondition(time);
        OAPIConditionLeaf cus = new OAPIConditionLeaf("customer_name", OAPICondition.EQUAL, new String[]{customerName});
        node.addCondition(cus);

        query.setCondition(node);
        oapi_request request = new oapi_request();
        if(CAT.isDebugEnabled())
            CAT.debug(query.toString());
        request.set_query(query.getInner());
        OAPIData data = OAPIDataFactory.createOAPIData(gde.getData(request, new GDEQueryConfig("TrendQueryMonitor" + monitor)));
        if (data.getErrorCode() != -1) {
            throw new Exception("data returned with error " + data.getErrorMessage());
        }

        // Each value is read from column 0, the only selected field.
        String[] values = new String[(int)data.getNumOfRows()];
        for (int i = 0; i < values.length; i++) {
            values[i] = OAPIUtils.variantToString(data.getCell(i, 0));
        }
        return values;
    }

    /**
     * Calculate old aggregation data, and perform and LazyCalculation
     * @param profileID profile which view in
     * @param oldMonType old monitor type of the requested data
     * @param startTime start date time of the requested data
     * @param endTime end date time of the requested data
     * @param timeStep the time step of the requested data
     * @return name of the calculated aggregation granularity.
     * @throws Exception thrown if failed to calculate aggregate data
     */
    public static String calcOldAggregationType(int profileID, String oldMonType, Date startTime, Date endTime, Step timeStep) throws Exception {
        // An unknown monitor type keeps "-1" and no raw-only hours.
        String aggrType = "-1";
        double onlyRawHours = -1;
        if (oldMonType.equals(OLD_MONITOR_TYPE_BPM)) {
            aggrType = "1";
        } else if (oldMonType.equals(OLD_MONITOR_TYPE_SiS)) {
            aggrType = "3";
            // Only server monitor data limits raw data to one hour.
            onlyRawHours = 1.0d;
        } else if (oldMonType.equals(OLD_MONITOR_TYPE_BPM_ERR)) {
            aggrType = "5";
        }


        Date[] period = new Date[2];
        period[0] = startTime;
        period[1] = endTime;
        // The estimated step length is turned into seconds, e.g. a one-hour unit gives 3600.
        long timeStepSec = timeStep.getUnit().getEstimatedMs() / 1000;

        DataStorage ds = DataStorageManager.getInstance().calculate(profileID, oldMonType, aggrType, period, timeStepSec, onlyRawHours, -1.0d, null, null, "");
        String debug = "Calculated aggregation:" + ds.granName + " for profile: " + profileID + " monType: " + oldMonType + " Start: " + startTime + " end:" + endTime + " minAggTimeStep:" + timeStep;
        CAT.debug(debug);

        return ds.granName;
    }


    public static final String TIME_COLUMN_ALIAS = "Time";
    public static final String OLD_MONITOR_TYPE_BPM = "Scripts";
    public static final String OLD_MONITOR_TYPE_BPM_ERR = "Script Errors";
    public static final String OLD_MONITOR_TYPE_SiS = "Server Monitors";
    protected static Log CAT = LogFactory.getEasyLog(GDEProxy.class);
}
