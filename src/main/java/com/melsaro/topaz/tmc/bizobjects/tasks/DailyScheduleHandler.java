package com.melsaro.topaz.tmc.bizobjects.tasks;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Its validity check accepts every schedule.
 */
public class DailyScheduleHandler extends ScheduleHandler {

	/**
	 * Creates new instance
	 * @param schedule
	 */
	public DailyScheduleHandler(ScheduleContext schedule) {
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
        // The logger is obtained under the ScheduleHandler class, so all handler subclasses log
        // under one category. The Class is looked up once and cached in the static field.
        _category =  Log4jCategoryFactory.getInstance(scheduleHandlerClass == null ? (scheduleHandlerClass = loadClass("com.melsaro.topaz.tmc.bizobjects.tasks.ScheduleHandler")) : scheduleHandlerClass);
    }

    /**
     * This field is not synchronized. Racing first calls may each look the class up, which is
     * harmless because they get the same Class.
     */
    static Class scheduleHandlerClass; // loaded lazily on first deserialization

    /**
     * Returns the Class for a given class name. Throws a NoClassDefFoundError if the class is not found
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className); }
        catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error, so readObject cannot fail here with
            // ClassNotFoundException.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
