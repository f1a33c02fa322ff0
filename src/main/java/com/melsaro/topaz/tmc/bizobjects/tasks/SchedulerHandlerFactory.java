/*
 * Builds the schedule handler that fits a schedule context. The main `create` picks the handler
 * class from the context's style number and, for style 4, from whether the stop day equals the
 * start day. Other entry points first build a context, either from an XML element or from a single
 * day, day mask or start date. The helper methods construct their handler class directly rather
 * than going through `create`.
 */
package com.melsaro.topaz.tmc.bizobjects.tasks;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import org.apache.log4j.Category;
import org.w3c.dom.Element;

public class SchedulerHandlerFactory
{

    private static SchedulerHandlerFactory _singleton = new SchedulerHandlerFactory();
    /**
     * Resolves and caches the handler class in the static field on first use, then looks up a log
     * category for it.
     */
    protected Category _category = Log4jCategoryFactory.getInstance(scheduleHandlerClass != null ? scheduleHandlerClass : (scheduleHandlerClass = classForName("com.melsaro.topaz.tmc.bizobjects.tasks.ScheduleHandler")));
    static Class scheduleHandlerClass;


    /**
     * Style 4 yields a weekly or daily handler, 5 monthly, and 6 quarterly. For instance, style 4
     * with start day 2 and stop day 2 gives a weekly handler, while stop day 3 gives a daily one.
     */
    public static ScheduleHandler create(ScheduleContext scheduleCtx)
        throws TMCException
    {
        int style = scheduleCtx.getStyle();
        ScheduleHandler handler = null;
        switch(style)
        {
        case 4:
            if(scheduleCtx.getStopDay() == scheduleCtx.getStartDay())
            {
                handler = new WeeklyScheduleHandler(scheduleCtx);
                break;
            }
            handler = new DailyScheduleHandler(scheduleCtx);
            break;

        case 5:
            handler = new MonthlyScheduleHandler(scheduleCtx);
            break;

        case 6:
            handler = new QuaterlyScheduleHandler(scheduleCtx);
            break;

        // Any other style, including an unset one, ends here with a checked exception instead of
        // returning null.
        default:
            throw new TMCException("Got illegal scheduleCtx style in the XML element");
        }
        return handler;
    }

    /**
     * Fills a new context from the XML element and then applies the same style dispatch.
     */
    public static ScheduleHandler create(Element scheduleContextElement, Category category)
        throws TMCException
    {
        ScheduleContext scheduleCtx = new ScheduleContext();
        scheduleCtx.setScheduleContext(scheduleContextElement);
        return create(scheduleCtx);
    }

    /**
     * Builds the weekly handler directly, so the start-day and stop-day comparison made in
     * `create` does not apply.
     */
    public static ScheduleHandler createWeeklyHandler(int dayOfWeek)
        throws TMCException
    {
        ScheduleContext scheduleCtx = new ScheduleContext();
        scheduleCtx.setStartDay(dayOfWeek);
        scheduleCtx.setStyle(4);
        return new WeeklyScheduleHandler(scheduleCtx);
    }

    /**
     * The argument is stored as the context's selected-days mask, and a daily handler is always
     * returned.
     */
    public static ScheduleHandler createDailyHandler(int includedDaysBitMask)
        throws TMCException
    {
        ScheduleContext scheduleCtx = new ScheduleContext();
        scheduleCtx.setSelectedDays(includedDaysBitMask);
        scheduleCtx.setStyle(4);
        return new DailyScheduleHandler(scheduleCtx);
    }

    public static ScheduleHandler createMonthlyHandler(String startDate)
        throws TMCException
    {
        ScheduleContext scheduleCtx = new ScheduleContext();
        scheduleCtx.setStyle(5);
        scheduleCtx.setStartDate(startDate);
        return new MonthlyScheduleHandler(scheduleCtx);
    }

    public static ScheduleHandler createQuaterlyHandler(String startDate)
        throws TMCException
    {
        ScheduleContext scheduleCtx = new ScheduleContext();
        scheduleCtx.setStyle(6);
        scheduleCtx.setStartDate(startDate);
        return new QuaterlyScheduleHandler(scheduleCtx);
    }

    private SchedulerHandlerFactory()
    {
        _category = Log4jCategoryFactory.getInstance(scheduleHandlerClass != null ? scheduleHandlerClass : (scheduleHandlerClass = classForName("com.melsaro.topaz.tmc.bizobjects.tasks.ScheduleHandler")));
    }

    /**
     * Wraps `Class.forName` so callers need not handle the checked exception.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // A missing class becomes an unchecked error that carries the original message.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
