package com.melsaro.topaz.admincenter.api.monitors.activeagent;

import java.util.Calendar;

import com.melsaro.topaz.tmc.bizprocess.locations.helpers.Sched;

/**
 * Holds one host name with its schedule; hours and offsets are kept in minutes inside Sched and
 * the getters divide them back into hours.
 */
public class ProfileLocationSchedule {

    public static final int SUNDAY = Calendar.SUNDAY;
    public static final int MONDAY = Calendar.MONDAY;
    public static final int TUESDAY = Calendar.TUESDAY;
    public static final int WEDNESDAY = Calendar.WEDNESDAY;
    public static final int THURSDAY = Calendar.THURSDAY;
    public static final int FRIDAY = Calendar.FRIDAY;
    public static final int SATURDAY = Calendar.SATURDAY;

    public static final int MIN_HOUR = 0;
    public static final int MAX_HOUR = 23;
    public static final int MIN_OFFSET = -12;
    /**
     * Offsets run from -12 to 13, so 26 distinct whole-hour values are allowed.
     */
    public static final int MAX_OFFSET = 13;

    public static final int MIN_INTERVAL_IN_MINUTES = 1;
    /**
     * 1440 minutes is one day, the largest allowed interval.
     */
    public static final int MAX_INTERVAL_IN_MINUTES = 1440;

    private String host;
    private int hostOffset;
    private Sched schedule;

    /**
     * creates a single active agent profile schedule for a single host
     *
     * @param hostName host name
     * @param profileSchedule the schedule message
     * @return the created schedule
     */
    static ProfileLocationSchedule createLocationScheduleFromScheduleMessage(String hostName, String profileSchedule) {
        return new ProfileLocationSchedule(hostName, profileSchedule);
    }


    /**
     * hostOffsetInHours is stored as given, while getHostOffset divides it by 60, so the value
     * passed here is treated as minutes despite its name.
     */
    static ProfileLocationSchedule createLocationScheduleFromScheduleMessage(String hostName, String profileSchedule, int hostOffsetInHours) {
        return new ProfileLocationSchedule(hostName, profileSchedule, hostOffsetInHours);
    }


    /**
     * creates the active agent profile schedule
     *
     * @param hosts  the host names of the hosts to schedule
     * @param interval interval in minutes
     * @param beginDay beign day (Calendar.SUNDAY...)
     * @param endDay end day (Calendar.SUNDAY...)
     * @param beginHour begin hour
     * @param endHour end hour
     * @param offsetInHour offset in hours
     * @return an array of ProfileLocationSchedule objects
     */
    public static ProfileLocationSchedule[] createProfileSchedule(String[] hosts, int interval, int beginDay, int endDay,
                                                                 int beginHour, int endHour, int offsetInHour) {
        // Builds one schedule per host with identical settings; an empty host array gives an empty
        // result and a null entry throws IllegalArgumentException.
        ProfileLocationSchedule[] ret = new ProfileLocationSchedule[hosts.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = createProfileSchedule(hosts[i], interval, beginDay, endDay, beginHour, endHour, offsetInHour);
        }
        return ret;

    }

    /**
     * creates a single active agent profile schedule for a single host
     *
     * @param host the host name of the host to schedule
     * @param interval interval in minutes
     * @param beginDay beign day (Calendar.SUNDAY...)
     * @param endDay end day (Calendar.SUNDAY...)
     * @param beginHour begin hour
     * @param endHour end hour
     * @param offsetInHour offset in hours
     * @return the created schedule
     */
    public static ProfileLocationSchedule createProfileSchedule(String host, int interval, int beginDay, int endDay,
                                                                int beginHour, int endHour, int offsetInHour) {
        return new ProfileLocationSchedule(host, interval, beginDay, endDay, beginHour, endHour, offsetInHour);
    }

    // *************** interface **********************

    /**
     * get the host name
     *
     * @return host name
     */
    String getHost() {
        return host;
    }


    /**
     * get the schedule string
     *
     * @return the schedule string
     */
    public String getSchedule() {
        return schedule.toString();
    }

    /**
     * get the interval, in minutes
     *
     * @return interval (in minutes)
     */
    public int getIntervalInMinutes() {
        return schedule.getFreqMin();
    }

    /**
     * get the begin hour
     *
     * @return a value between MIN_HOUR to MAX_HOUR
     */
    public int getBeginHour() {
        // Integer division drops the minutes, so a start of 570 minutes reports hour 9.
        return schedule.getStartMin() / 60;
    }

    /**
     * get the end hour
     *
     * @return a value between MIN_HOUR to MAX_HOUR
     */
    public int getEndHour() {
        return schedule.getEndMin() / 60;
    }

    /**
     * get the begin day
     *
     * @return a value between SUNDAY to SATURDAY (Calendar.SUNDAY...)
     */
    public int getBeginDay() {
        return schedule.getStartDay();
    }

    /**
     * get the end day
     *
     * @return a value between SUNDAY to SATURDAY (Calendar.SUNDAY...)
     */
    public int getEndDay() {
        return schedule.getEndDay();
    }

    /**
     * get the GMT offset
     *
     * @return a value between MIN_OFFSET and MAX_OFFSET
     */
    public int getGMTOffset() {
        // The offset is held in minutes; -300 minutes reports -5.
        return schedule.getGMT_Min() / 60;
    }

    /**
     * get the Host offset
     *
     * @return a value between MIN_OFFSET and MAX_OFFSET
     */
    public int getHostOffset() {
        // hostOffset stays 0 unless it was set through the three-argument message constructor.
        return hostOffset/60;
    }

  // ********************* internals **************************
    private ProfileLocationSchedule(String _host, String sched) {
        if (_host == null) {
            throw new IllegalArgumentException("null hosts");
        }
        if (sched == null) {
            throw new IllegalArgumentException("null schedule");
        }
        host = _host;
        // Parsing the schedule message is left to Sched.
        schedule = new Sched(sched);
    }

    /**
     * The two-argument constructor runs first so the null checks apply before the host offset is
     * set.
     */
    private ProfileLocationSchedule(String _host, String sched, int hostOffset) {
        this(_host, sched);
        this.hostOffset = hostOffset;
    }

    private ProfileLocationSchedule(String _host, int intervalInMinutes, int beginDay, int endDay,
                           int beginHour, int endHour, int offsetInHours) {
        // The interval, days and hours are not range-checked here; they go to Sched as given.
        if (_host == null) {
            throw new IllegalArgumentException("null hosts");
        }

        // equal begin and end hours use the plain schedule, without the offset
        if (beginHour == endHour) {
            schedule = new Sched(intervalInMinutes, beginDay,  endDay,  beginHour * 60,  endHour * 60);
        }
        else {
            // Hours become minutes before reaching Sched, so beginHour 8 and offset -5 pass 480
            // and -300.
            schedule = new Sched(intervalInMinutes, beginDay,  endDay,  beginHour * 60,  endHour * 60, true,
                                                                              offsetInHours * 60, 0);
        }

        host = _host;

    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();

        // The null checks keep the output readable even when a field was never assigned.
        if (host != null) {
            buffer.append("host: " + host);
            buffer.append("\n");
        }
        if (schedule != null) {
            buffer.append("\n");
            buffer.append(schedule.toString());
        }
        return buffer.toString();
    }

}
