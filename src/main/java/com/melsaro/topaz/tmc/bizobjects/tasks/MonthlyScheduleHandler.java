package com.melsaro.topaz.tmc.bizobjects.tasks;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Its validity check accepts every schedule.
 */
public class MonthlyScheduleHandler extends ScheduleHandler {

	/**
	 * Creates new instance
	 * @param schedule
	 */
	public MonthlyScheduleHandler(ScheduleContext schedule) {
		super(schedule);
	}

	public boolean isValid() {
		return true;
	}

    /**
     * During deserializaion, we initialize the transient _category
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Logs under the shared ScheduleHandler category, not this class. The lookup is cached
        // after the first deserialization.
        _category =  Log4jCategoryFactory.getInstance(scheduleHandlerClass == null ? (scheduleHandlerClass = loadClass("com.melsaro.topaz.tmc.bizobjects.tasks.ScheduleHandler")) : scheduleHandlerClass);
    }

    static Class scheduleHandlerClass; // loaded lazily on first deserialization

    /**
     * Returns the Class for a given class name. Throws a NoClassDefFoundError if the class is not found
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className); }
        catch (ClassNotFoundException e) {
            // Rethrown as an Error, so a missing class aborts deserialization instead of leaving
            // the logger null.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
