package com.melsaro.topaz.tmc.bizobjects.tasks;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Date;

/**
 * Every formatter method returns the literal "NULL" rather than null when its value is missing.
 */
public class ExtendedDateTimeFormatHelper extends SimpleDateTimeHelper {

    public ExtendedDateTimeFormatHelper() {
    }

    /**
     * Creates new instance
     * @param dateStr
     */
    public ExtendedDateTimeFormatHelper(String dateStr) {
        super(dateStr);
    }

    /**
     * Creates new instance
     * @param date
     */
    public ExtendedDateTimeFormatHelper(Date date) {
        super(date);
    }


    /**
     * Converts time to string
     */
    public String getFormattedTime() {
        if (_time != null) {
            return  _timeFormatter.format(_time);
        } else {
            return "NULL";
        }
    }

    /**
     * Converts date to string
     */
    public String getFormattedDate() {
        if (_date != null) {
            return  _dateFormatter.format(_date);
        } else {
            return "NULL";
        }
    }

    /**
     * Converts full date to string, falling back to the date and then the time
     */
    public String getFormattedFullDate() {
        // Falls back from full date to date to time, so the result may hold only part of the
        // value. For example, with only a time set it returns just the formatted time.
        if (_fullDate != null) {
            return  _fullDateFormatter.format(_fullDate);
        } else if (_date != null) {
            return _dateFormatter.format(_date);
        } else if ( _time != null ) {
            return _timeFormatter.format(_time);
        } else {
            return "NULL";
        }
    }

    /**
     * During deserializaion, we initialize the transient _category
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Unlike the schedule handlers, this uses its own class name for the logger category. The
        // Class is looked up once and cached.
        _category =  Log4jCategoryFactory.getInstance(extendedDateTimeFormatHelperClass == null ? (extendedDateTimeFormatHelperClass = loadClass("com.melsaro.topaz.tmc.bizobjects.tasks.ExtendedDateTimeFormatHelper")) : extendedDateTimeFormatHelperClass);
    }

    /**
     * This field is not synchronized. Racing first calls resolve the same Class, so caching it
     * twice is harmless.
     */
    static Class extendedDateTimeFormatHelperClass; // loaded lazily on first deserialization

    /**
     * Returns the Class for a given class name. Throws a NoClassDefFoundError if the class is not found
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className); }
        catch (ClassNotFoundException e) {
            // Wrapped as an Error so the lookup can be used inside the field expression without a
            // checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
