/*
 * Turns a schedule object read from CMDB into a runtime timing object: a TimeDef for downtime
 * schedules or a TimeIntervalManager for regular ones. init must run first, per customer context,
 * because it resolves the customer's first day of week into a java.util.Calendar day constant that
 * convert passes to both builders. convert acts only on the data_name property of a CmdbObject,
 * reads its type and name, builds a SimpleSchedule or an empty CompoundSchedule, then hands it to
 * the matching builder. Failures are logged and yield null, except null arguments, which throw.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk.scheduling;

import com.melsaro.am.platform.act.common.DayOfWeek;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.CmdbPropertyConvertor;
import com.melsaro.am.platform.processing.ble.rulesfwk.RuleLogFactory;
import com.melsaro.am.schedule.backend.cmdb.CmdbNameSpace;
import com.melsaro.am.schedule.backend.mgr.ObjectsConvertor;
import com.melsaro.am.schedule.backend.schedules.CompoundSchedule;
import com.melsaro.am.schedule.backend.schedules.Schedule;
import com.melsaro.am.schedule.backend.schedules.SimpleSchedule;
import com.melsaro.am.schedule.entities.ScheduleType;
import com.melsaro.am.schedule.util.PropertyAnalizer;
import com.melsaro.am.schedule.util.exceptions.ScheduleException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;

public class ScheduleConvertor implements CmdbPropertyConvertor {
    /**
     * Shared by every instance and assigned by the first constructor call; later constructions
     * reuse it.
     */
    private static Log log = null;
    /**
     * Stays 0 until init runs, and 0 is not a Calendar day constant (SUNDAY is 1).
     */
    private int javaFirstDayOfWeek /* Calendar.SUNDAY etc. */;

    public ScheduleConvertor() {
        if (log == null) {
            log = RuleLogFactory.getLog(TimeDefFactory.class);
        }
    }

    public void init(BLECustomerContext customerContext) {

        if (customerContext == null) {
            log.error(MessageRepository.getMessage("120564"));
            throw new IllegalArgumentException(
                    "customerContext cannot be null. " +
                    "Could not initialize ScheduleConvertor.");
        }

        int customerId = customerContext.getID().getCustomerID();
        SettingsTBP tbp = SettingsFactory.createLocal();

        DayOfWeek firstDayOfWeek = DayOfWeek.MONDAY; //default is Monday
        // Catches Throwable, so any failure, whether reading the setting or matching its text to a
        // DayOfWeek, is logged and leaves Monday in place.
        try {
            String customerFirstDayOfWeek;
            customerFirstDayOfWeek = tbp.getVariable(
                "slm60", // name of settings module
                "settings.slm.first.day.of.week", //name of the setting to load
                customerId);                       //customer context

            firstDayOfWeek = DayOfWeek.getByName(customerFirstDayOfWeek);
        } catch (Throwable e) {
            log.error("Couldn't find customer's first day of week - " +
                     "using Monday (default)", e);
        }
        // Resolved once here so convert never reads settings.
        javaFirstDayOfWeek = firstDayOfWeek.getCalendarValue();
    }

    public Object convert(CmdbProperty propertyToConvert, CmdbData cmdbData) {
        // When propertyToConvert is null the message shows cmdbData in place of the value; the
        // null check below then throws.
        if (log.isDebugEnabled()) {
            log.debug("Entered ScheduleConvertor.convert" +
                    " with propertyToConvert.key=[" +
                    (propertyToConvert == null ? null : propertyToConvert.getKey()) +
                    "]" +
                    ((propertyToConvert != null) ?

                    (", proptertyToConvert.value=[" + propertyToConvert.getValue() + "]") /*true*/ :
                    (", cmdbData=[" + cmdbData + "].")) /*false*/);
        }
        Object ret = null;

        // Null arguments are treated as a caller error and thrown, unlike the other failures here,
        // which return null.
        if ((propertyToConvert != null) && (cmdbData != null)) {
            // Other keys return null silently, without the error log further down.
            if (propertyToConvert.getKey().equals("data_name")) {

                if (cmdbData instanceof CmdbObject) {
                    ObjectsConvertor converter = new ObjectsConvertor();
                    CmdbObject object = (CmdbObject)cmdbData;
                    String classType = object.getType();
                    int type = PropertyAnalizer.getPropertyIntValue(object.getProperty("type"));
                    String name = PropertyAnalizer.getPropertyStringValue(
                                    object.getProperty("data_name"));

                    ScheduleType schedType = null;
                    // An unknown type code makes getScheduleType throw; swallowing it leaves
                    // schedType null, so building is skipped and the generic error at the end is
                    // logged.
                    try {
                        schedType = ScheduleType.getScheduleType(type);
                    } catch (ScheduleException se) {
                        //schedType stays null
                    }

                    if (schedType != null) {
                        Object o = null;

                        // A class type other than simple or compound leaves o null.
                        if (classType.equals(CmdbNameSpace.SIMPLE_SCHEDULE)) {

                            try {
                                // On failure o stays null, so after this log the method also falls
                                // through to the generic error.
                                o = converter.fillSimpleSchedule(object, new SimpleSchedule(name, schedType));
                            } catch (Exception e) {
                                log.error(MessageRepository.getMessage("120530"), e);
                            }

                        } else if (classType.equals(CmdbNameSpace.COMPOUND_SCHEDULE)) {

                            // Built from name and type only; no child schedules are attached here.
                            o = new CompoundSchedule(name, schedType);
                            ((Schedule) o).setPeriodType(Schedule.PERIOD_TYPES.COMPOUND);

                        }

                        if (o != null) {
                            // Only DOWNTIME and SCHEDULE are handled; any other type leaves ret
                            // null.
                            if (schedType == ScheduleType.DOWNTIME) {
                                try {
                                    ret = TimeDefFactory.getInstance().create((Schedule)o, javaFirstDayOfWeek);
                                } catch (Exception e) {
                                    log.error(MessageRepository.getMessage("120531"), e);
                                    // Returning here means the generic error below is not logged
                                    // on top of this one.
                                    return null;
                                }
                            } else if (schedType== ScheduleType.SCHEDULE) {

                                try {
                                    ret = new TimeIntervalManager((Schedule)o, javaFirstDayOfWeek);
                                } catch (Exception e) {
                                    log.error(MessageRepository.getMessage("120532"), e);
                                    return null;
                                }
                            }

                        }
                    }
                }

                // Reached when the data was not a CmdbObject, the type was unknown or unhandled,
                // the class type was unrecognised, or the simple schedule could not be filled.
                if (ret == null) {
                    log.error(MessageRepository.getMessage("120534"));
                }

                if ((ret != null) && log.isDebugEnabled()) {
                    log.debug("ScheduleConvertor ended successfully, returning [" +
                                    ret + "]");
                }

                return ret;

            } else {
                return null;
            }

        } else {
            log.error(MessageRepository.getMessage("120554"));
            throw new IllegalArgumentException("Received  " +
            		"null propertyToConvert or cmdbData, " +
            		"can't convert schedule CMDB object.");
        }
    }
}
