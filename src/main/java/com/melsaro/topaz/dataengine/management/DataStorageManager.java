package com.melsaro.topaz.dataengine.management;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.dataengine.TimeOutInternalDEException;

import java.util.Date;

/**
 * Chooses the coarsest data storage (day or hour aggregation, or raw data) that can answer a
 * query with the asked time step.
 */
public class DataStorageManager {

    private static final Log _log = LogFactory.getEasyLog(DataStorageManager.class);

    private static final long SECONDS_IN_HOUR = 3600L;
    private static final long SECONDS_IN_DAY = 24 * SECONDS_IN_HOUR;
    private static final double MILLISECONDS_IN_HOUR = 3600000d;

    private static final DataStorageManager _instance = new DataStorageManager();

    private DataStorageManager() {
    }

    public static DataStorageManager getInstance() {
        return _instance;
    }

    /**
     * Raw data answers steps shorter than an hour and periods no longer than onlyRawHours (when
     * positive); otherwise hour aggregation answers steps shorter than a day and day aggregation
     * longer ones. An aggregation is used only when it is known to reach the period end, give or
     * take aggrReasonableDiffHours (when not negative); an unknown (null) last aggregation time
     * counts as reaching it. Otherwise the next finer storage is chosen.
     *
     * @param period the start and end of the queried period
     */
    public DataStorage calculate(int profileID, String monitorType, String aggregationType, Date[] period,
                                 long timeStepSec, double onlyRawHours, double aggrReasonableDiffHours,
                                 Date lastHourAggregation, Date lastDayAggregation, String reportName)
            throws TimeOutInternalDEException, InternalManagementException, IllegalProfileIDException {
        // A negative ID is refused before the period is checked, so a call with both faults
        // reports the profile ID.
        if (profileID < 0) {
            throw new IllegalProfileIDException("Illegal profile ID " + profileID);
        }
        // Start equal to end is allowed and gives a zero-length period.
        if (period == null || period.length < 2 || period[0] == null || period[1] == null || period[1].before(period[0])) {
            throw new InternalManagementException("Illegal time period for profile " + profileID);
        }
        // Fractional hours, e.g. a 90-minute period gives 1.5.
        double periodHours = (period[1].getTime() - period[0].getTime()) / MILLISECONDS_IN_HOUR;

        String granularity;
        // Checked first, so a step under an hour always gets raw data even when an aggregation
        // reaches the end. An onlyRawHours of 0 or less turns the period rule off.
        if (timeStepSec < SECONDS_IN_HOUR || (onlyRawHours > 0 && periodHours <= onlyRawHours)) {
            granularity = DataStorage.RAW_DATA;
        } else if (timeStepSec >= SECONDS_IN_DAY && reaches(lastDayAggregation, period[1], aggrReasonableDiffHours)) {
            granularity = DataStorage.DAY;
        } else if (reaches(lastHourAggregation, period[1], aggrReasonableDiffHours)) {
            granularity = DataStorage.HOUR;
        } else {
            granularity = DataStorage.RAW_DATA;
        }
        if (_log.isDebugEnabled()) {
            _log.debug("Report " + reportName + ", profile " + profileID + ", monitor type " + monitorType
                    + ", aggregation type " + aggregationType + ": " + granularity + " for step " + timeStepSec + " s");
        }
        return new DataStorage(granularity);
    }

    private static boolean reaches(Date lastAggregation, Date periodEnd, double reasonableDiffHours) {
        if (lastAggregation == null) {
            return true;
        }
        // Negative when the aggregation is already past the period end, which counts as reaching
        // it.
        double missingHours = (periodEnd.getTime() - lastAggregation.getTime()) / MILLISECONDS_IN_HOUR;
        // A negative allowance acts as 0. Example: end 12:00, last aggregation 10:00, allowance 2
        // gives 2 <= 2, so it reaches.
        return missingHours <= Math.max(0d, reasonableDiffHours);
    }
}
