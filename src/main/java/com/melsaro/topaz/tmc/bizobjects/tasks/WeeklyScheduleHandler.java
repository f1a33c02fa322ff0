/*
 * A schedule handler that takes all its behaviour from DailyScheduleHandler. It adds only
 * deserialization support: readObject rebuilds _category, keyed to the ScheduleHandler class.
 */
package com.melsaro.topaz.tmc.bizobjects.tasks;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.IOException;
import java.io.ObjectInputStream;

public class WeeklyScheduleHandler extends DailyScheduleHandler {
    
    
    public WeeklyScheduleHandler(ScheduleContext schedule) {
        super(schedule);
    }
    private void readObject(ObjectInputStream in)
                            throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        // The class object is loaded by name once and cached in scheduleHandlerClass, and later
        // calls reuse it.
        this._category = Log4jCategoryFactory.getInstance(((scheduleHandlerClass == null) ? (scheduleHandlerClass = loadClass("com.melsaro.topaz.tmc.bizobjects.tasks.ScheduleHandler")) : scheduleHandlerClass));
    }

    static Class scheduleHandlerClass;

    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    
}
