/*
 * Defines seven fixed time granularities, from second to year, each identified by its lower-case
 * name. Callers get an instance from a name or from a metadata DCGranularity, then use
 * getCalendarStepEnum for the Calendar field that steps a date by one unit. Instances compare by
 * their stored name, and lookups map names onto the shared constants without regard to case.
 */
package com.melsaro.topaz.noa.utils;

import com.melsaro.infra.config.metadata.dc.DCGranularity;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.Calendar;

public class NOAGranularity {
    public static NOAGranularity SECOND = new NOAGranularity("second");
    public static NOAGranularity MINUTE = new NOAGranularity("minute");
    public static NOAGranularity HOUR   = new NOAGranularity("hour");
    public static NOAGranularity DAY    = new NOAGranularity("day");
    public static NOAGranularity WEEK   = new NOAGranularity("week");
    public static NOAGranularity MONTH  = new NOAGranularity("month");
    public static NOAGranularity YEAR   = new NOAGranularity("year");

    private String m_granularity;
    public static Log m_Logger = LogFactory.getEasyLog(NOAGranularity.class);



    /**
     * The constructor is private, so only the seven constants exist; a name outside the list is
     * logged and leaves m_granularity null.
     */
    private NOAGranularity(String granularity) {
        if(granularity.equalsIgnoreCase("second") ||
           granularity.equalsIgnoreCase("minute") ||
           granularity.equalsIgnoreCase("hour") ||
           granularity.equalsIgnoreCase("day") ||
           granularity.equalsIgnoreCase("week") ||
           granularity.equalsIgnoreCase("month") ||
           granularity.equalsIgnoreCase("year")) {

            m_granularity = granularity;
        } else {
            m_Logger.error(MessageRepository.getMessage("120506",  new Object[] { "granularity", granularity }));
        }
    }

    public String toString() {
        return m_granularity;
    }

    /**
     * This overloads rather than overrides Object.equals, so Java picks it only when the
     * argument's static type is NOAGranularity; it compares the exact stored names.
     */
    public boolean equals(NOAGranularity other) {
        return m_granularity.equals(other.m_granularity);
    }

    /**
     * Matches ignoring case and returns the shared constant, so "Hour" gives HOUR; null or an
     * unknown name is logged and throws NOAException.
     */
    public static NOAGranularity getNoaGranularity(String granularity) throws NOAException {
        if(granularity == null) {
            m_Logger.error(MessageRepository.getMessage("120507"));
            throw new NOAException("Do not expected granularity: null");
        }

        if(granularity.equalsIgnoreCase("second")) return SECOND;
        if(granularity.equalsIgnoreCase("minute")) return MINUTE;
        if(granularity.equalsIgnoreCase("hour")) return HOUR;
        if(granularity.equalsIgnoreCase("day")) return DAY;
        if(granularity.equalsIgnoreCase("week")) return WEEK;
        if(granularity.equalsIgnoreCase("month")) return MONTH;
        if(granularity.equalsIgnoreCase("year")) return YEAR;

        m_Logger.error(MessageRepository.getMessage("120506",  new Object[] { "granularity", granularity }));
        throw new NOAException("Do not expected granularity " + granularity);
    }

    /**
     * Only DAILY and HOURLY map, to DAY and HOUR; null and every other value are logged and throw.
     */
    public static NOAGranularity getNoaGranularity(DCGranularity granularity) throws NOAException {
        if(granularity == null) {
            m_Logger.error(MessageRepository.getMessage("120507"));
            throw new NOAException("Do not expected granularity: null");
        }


        if(granularity.equals(DCGranularity.DAILY)) return DAY;
        if(granularity.equals(DCGranularity.HOURLY)) return HOUR;

        m_Logger.error(MessageRepository.getMessage("120506",  new Object[] { "granularity", granularity }));
        throw new NOAException("Do not expected granularity " + granularity);
    }

    /**
     * Maps each granularity to a Calendar field, using DAY_OF_YEAR for DAY and WEEK_OF_YEAR for
     * WEEK; an unmatched instance is logged and falls back to Calendar.MINUTE.
     */
    public int getCalendarStepEnum() {
        if(equals(SECOND)) return Calendar.SECOND;
        if(equals(MINUTE)) return Calendar.MINUTE;
        if(equals(HOUR)) return Calendar.HOUR;
        if(equals(DAY)) return Calendar.DAY_OF_YEAR;
        if(equals(WEEK)) return Calendar.WEEK_OF_YEAR;
        if(equals(MONTH)) return Calendar.MONTH;
        if(equals(YEAR)) return Calendar.YEAR;

        m_Logger.error(MessageRepository.getMessage("120508", new Object[] { "granularties", this }));
        return Calendar.MINUTE;
    }
}
