package com.melsaro.am.platform.processing.ble.rulesfwk.scheduling;

import com.melsaro.am.platform.processing.ble.rulesfwk.RuleLogFactory;
import com.melsaro.infra.utils.logger.Log;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * Recurring event: occurrences of fixed duration start at startTime and repeat every
 * reoccurrencePeriod.
 */
public class SimpleTimeDef extends LeafTimeDef {
    private Log log = null;

    private ReoccurrenceType reoccurrenceType;

    private Period           reoccurrencePeriod = null;

    private static final long MILLIS_IN_HOUR = 3600 * 1000;

    public SimpleTimeDef(
        Date startTime,
        Date endTime,
        String timeZoneID,
        int durationDays,
        int durationHours,
        int durationMinutes,
        int reoccurrenceTime,
        ReoccurrenceType reoccurrenceType) {

        super(startTime, endTime, timeZoneID, durationDays, durationHours, durationMinutes);

        if (log == null) {
            log = RuleLogFactory.getLog(LeafTimeDef.class);
        }

        if (reoccurrenceType == null) {
            throw new IllegalArgumentException("reoccurrenceType cannot be null");
        }

        // Zero is rejected so that the fixed-length division in getNext never divides by zero and
        // iteration always advances.
        if (reoccurrenceTime <= 0) {
            throw new IllegalArgumentException("reoccurrenceTime must be positive");
        }

        if ( !ParameterValidator.isValidDuration(durationDays, durationHours, durationMinutes)) {
            throw new IllegalArgumentException("Duration is invalid: " +
                  "hours=[" + durationHours +
                  "] minutes=[" + durationMinutes + "]");
        }

        setReoccurrencePeriod(reoccurrenceType.getPeriod(reoccurrenceTime));
        setReoccurrenceType(reoccurrenceType);

    }

    public SimpleTimeDef(
        Date startTime,
        Date endTime,
        String timeZoneID,
        int durationHours,
        int durationMinutes,
        int reoccurrenceTime,
        ReoccurrenceType reoccurrenceType) {
        this(startTime, endTime, timeZoneID, 0, durationHours, durationMinutes, reoccurrenceTime, reoccurrenceType);
    }

    public SimpleTimeDef(
        Date startTime,
        String timeZoneID,
        int durationHours,
        int durationMinutes,
        int reoccurrenceTime,
        ReoccurrenceType reoccurrenceType) {

        this(startTime, null, timeZoneID, durationHours, durationMinutes, reoccurrenceTime, reoccurrenceType);
    }

    TimeDef.TimeSegmentIterator internalGetLeafIterator(DateTime iterationStart, DateTime iterationEnd) {
        return new SimpleTimeSegmentIterator(iterationStart, iterationEnd);
    }

    Period getReoccurrencePeriod() {
        return reoccurrencePeriod;
    }

    ReoccurrenceType getReoccurrenceType() {
        return reoccurrenceType;
    }

    /**
     * Reads the count back from the stored single-field period, e.g. a 3-month period gives 3.
     */
    int getReoccurrenceTime() {
        return getReoccurrenceType().getReoccurrenceTime(getReoccurrencePeriod());
    }

    private void setReoccurrenceType(ReoccurrenceType reoccurrenceType) {
        this.reoccurrenceType = reoccurrenceType;
    }

    private void setReoccurrencePeriod(Period reoccurrencePeriod) {
        this.reoccurrencePeriod = reoccurrencePeriod;
    }

    private class SimpleTimeSegmentIterator extends TimeDef.TimeSegmentIterator {
        public SimpleTimeSegmentIterator(DateTime iterationStart, DateTime iterationEnd) {
            super(iterationStart, iterationEnd);
        }

        /**
         * Returns the next occurrence clipped to the iteration bounds, or null once the next start
         * is at or after iterationEnd.
         */
        protected TimeSegment getNext() {
            TimeSegment ret = null;

            DateTime nextStart = null;
            DateTime nextEnd   = null;

            if (next != null) {
                // Derives the previous start from its end. This is only exact if the previous
                // segment was not clipped at its end.
                nextStart = next.getEnd().minus(getDuration()).plus(getReoccurrencePeriod());

                if ((iterationEnd != null) && (nextStart.isAfter(iterationEnd))) {
                    /* validation of whether the next event will end before iterationEnd is performed later, so
                       we only care if the next event's _start_ is after iterationEnd */
                    nextStart = null;
                }

            } else {
                if (iterationStart.equals(getStartTime())) {
                    nextStart = getStartTime();
                } else {
                    /* if this is the first event in the iteration, we have to find how many
                     * reoccurrences fit in between the main event start time and the
                     * iteration start time */
                    Period reoccurrencesPeriodBeforeIteration;

                    if (getReoccurrenceType().isFixedLength()) {
                        // Example: daily every 2 days with millisDif of 5 days gives (5d - 1h) /
                        // 2d = 2 reoccurrences, so the jump is 4 days.
                        long millisDif = iterationStart.getMillis() - getStartTime().getMillis();

                        /* it might be that, for example, the iteration starts in the winter
                         * TZ-wise but ends in the summer. The duration would then be 1 hour
                         * more than we initially expected. For that reason, we subtract
                         * 1 hour, and make sure we get at least the event that started
                         * before that hour (and "touches" the iteration) */
                        int numberOfReoccurrences = (int) ((millisDif - MILLIS_IN_HOUR) / (getReoccurrenceType().getMillis() * getReoccurrenceTime()));

                        // Rounds down to a whole number of recurrences, so nextStart stays on the
                        // schedule grid and at or before the target.
                        reoccurrencesPeriodBeforeIteration = getReoccurrenceType().getPeriod(numberOfReoccurrences * getReoccurrenceTime());

                    } else {
                        /* in case of months and years, the number of days may change, so we
                         * can't simply say "4 weeks" is actually "28 days". We therefore
                         * get the number of time segments that fit between the startDate and
                         * iterationStart, and round that number to a multiple of
                         * getReoccurrenceTime()
                         */
                        int periodCount = getReoccurrenceType().getPeriodCount(getStartTime(), iterationStart);
                        // Example: a 3-month recurrence with periodCount 7 gives 7 - 7 % 3 = 6
                        // months.
                        if (getReoccurrenceType() == ReoccurrenceType.MONTHLY) {
                            reoccurrencesPeriodBeforeIteration = new Period(0,
                                     periodCount - periodCount % getReoccurrenceTime(), 0, 0, 0, 0, 0, 0);
                        } else {
                            reoccurrencesPeriodBeforeIteration = new Period(
                                            periodCount - periodCount % getReoccurrenceTime(), 0, 0, 0, 0, 0, 0, 0);
                        }
                    }

                    nextStart = getStartTime().plus(reoccurrencesPeriodBeforeIteration);

                    /* advance until the occurrence ends after iterationStart, so we don't
                       accidentally "miss" the last event before iterationStart, which may happen
                       when the iteration starts in the winter and ends in the summer.
                       Only 1 or 2 additional segments are expected here. */

                    int i = 0;
                    // Stops at the first occurrence whose end is after iterationStart; an
                    // occurrence ending exactly at iterationStart is skipped.
                    while (!nextStart.plus(getDuration()).isAfter(iterationStart)) {
                        i++;
                        nextStart = nextStart.plus(getReoccurrencePeriod());
                    }

                    if (i > 2 && log.isInfoEnabled()) {
                        log.info(i + " iterations were made to find the first occurrence in " +
                                "SimpleTimeSegmentIterator.getNext. Maximum 2 were expected.");
                    }
                }
            }

            // A start equal to iterationEnd produces no segment, so the iteration end is
            // exclusive.
            if ((nextStart != null) && ((iterationEnd == null) || (iterationEnd.isAfter(nextStart)))) {
                nextEnd = nextStart.plus(getDuration());

                // Clipping is applied after nextEnd is computed, so the duration still counts from
                // the unclipped start.
                if (iterationStart.isAfter(nextStart)) {
                    nextStart = iterationStart;
                }
                if ((iterationEnd != null) && (iterationEnd.isBefore(nextEnd))) {
                    nextEnd = iterationEnd;
                }

                ret = new TimeSegment(nextStart, nextEnd);
            }

            return ret;

        }
    }

}
