package com.melsaro.topaz.tmc.bizobjects.tasks;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.log4j.Category;

/**
 * Holds up to three parsed values from one input; each parse sets only the fields it covers and
 * leaves the others as they were.
 */
public class SimpleDateTimeHelper implements Serializable
{
    //
    // The representation values for a date/time string.
    //

    /**
     * This variable holds the parsed date (using a dd/MM/yyyy date format).
     */
    protected java.util.Date _date = null;

    /**
     * This variable holds the parsed date considering everything with nothing
     * ignored (using a dd/MM/yyyy HH:mm:ss date format).
     */
    protected java.util.Date _fullDate = null;

    /**
     * This variable holds the parsed time (using a HH:mm:ss date formatter).
     */
    protected java.util.Date _time = null;

    //
    // The default formatters.
    //

    /**
     * This formatter uses the following format: dd/MM/yyyy.
     */
    protected SimpleDateFormat _dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * This formatter uses the following format: HH:mm:ss.
     */
    protected SimpleDateFormat _timeFormatter = new SimpleDateFormat("HH:mm:ss");

    /**
     * This formatter uses the following format: dd/MM/yyyy HH:mm:ss.
     */
    protected SimpleDateFormat _fullDateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    //
    // Miscelaneous members.
    //

    /**
     * This variables holds the instance of log4j category.
     */
    protected transient Category _category;

    //
    // The bitmask values to identify the content of a date string.
    //

    /**
     * The constant (mask) used to extract the date(s).
     */
    private static final int DATE_ONLY   = 2;

    /**
     * The constant (mask) used to extract the time(s).
     */
    private static final int TIME_ONLY   = 4;

    /**
     * The constant (mask) used to extract both the date(s) and the time(s).
     */
    private static final int DATE_AND_TIME  = 6;

    /**
     * SimpleDateTimeHelper : the constructor.
     */
    public SimpleDateTimeHelper()
    {
        // Every constructor runs this one first, so the logger exists before setDates can log a
        // parse failure.
        super();

        // initialize the logger.
        _category = Log4jCategoryFactory.getInstance(SimpleDateTimeHelper.class);
    }

    /**
     * SimpleDateTimeHelper : the constructor - custom constructor.
     *
     * @param dateVal a date/time value in the Date form.
     */
    public SimpleDateTimeHelper(Date dateVal)
    {
        // call the default constructor.
        this();

        // call the function that sets the correspondent dates.
        setDates(dateVal);
    }

    /**
     * SimpleDateTimeHelper : the constructor - custom constructor.
     *
     * @param dateVal a date/time value in the String form.
     */
    public SimpleDateTimeHelper(String dateVal)
    {
        // call the default constructor.
        this();

        // call the function that sets the correspondent dates.
        setDates(dateVal);
    }

    /**
     * This function is used to set the correspondent date/fullDate/time fields
     * from a Date object.
     *
     * @param dateVal the date.
     */
    public void setDates(Date dateVal)
    {
        // validate the given date.
        String fullDate = null;
        // A null date becomes a null string, and setDates(String) then clears all three fields.
        if (dateVal != null)
        {
            // format it.
            fullDate = _fullDateFormatter.format(dateVal);
        }

        // call the function that sets the correspondent dates.
        setDates(fullDate);
    }

    /**
     * This function is used to set the correspondent date(s)/time(s) date
     * from a string representation of a date. It is important to say that more
     * than one date/time can be set into a single string.
     *
     * @param dateVal the string representation of a date.
     */
    public void setDates(String dateVal)
    {
        // trivial case - validate the string "dateVal".
        if (dateVal == null)
        {
            // null all the fields.
            _date     = null;
            // Null input is the only path that clears every field; a later string with only a date
            // or only a time keeps the values parsed before it.
            _fullDate = null;
            _time     = null;

            return;
        }

        // initialize the content mask.
        int retVal = 0;

        // The mask is 2 when a '/' is found past index 0 and 4 when a ':' is found past index 0.
        // For example "05/03/2021 14:30:00" gives 2 | 4 = 6, and "14:30:00" gives 4.
        try
        {
            // check if there is a date in the string representation.
            retVal |= (((dateVal.indexOf("/") > 0)) ? 1 : 0) * DATE_ONLY;

            // check if there is a time...
            retVal |= (((dateVal.indexOf(":") > 0)) ? 1 : 0) * TIME_ONLY;

            // check what was really found.
            switch (retVal)
            {
            // SimpleDateFormat.parse reads only a leading match, so in this case any text after
            // dd/MM/yyyy is not checked.
            case DATE_ONLY:  // only the date.
                _date     = _dateFormatter.parse(dateVal);
            break;

            // With no date part, the parsed Date falls on the formatter's base day with this time
            // of day.
            case TIME_ONLY:  // only the time.
                _time     = _timeFormatter.parse(dateVal);
            break;

            // The full parse runs first, so input that does not fit dd/MM/yyyy HH:mm:ss throws
            // before _date or _time changes.
            case DATE_AND_TIME:  // both the date and the time.
                _fullDate = _fullDateFormatter.parse(dateVal);
                // This takes the first two space-separated tokens as the date and the time. With
                // "05/03/2021 14:30:00", _date gets "05/03/2021" and _time gets "14:30:00".
                StringTokenizer tokens = new StringTokenizer(dateVal, " ");
                dateVal = tokens.nextToken();
                _date   = _dateFormatter.parse(dateVal);

                dateVal = tokens.nextToken();
                _time   = _timeFormatter.parse(dateVal);
            break;

            // A mask of 0, meaning no '/' or ':' past the first character, leaves all fields as
            // they are.
            default:
            break;
            }
        }
        catch (ParseException ex)
        {
            // log the exception.
            _category.fatal("The string representing the date couldn't be parsed.", ex);
        }
    }

    /**
     * This function is used to get the a complete date/time representation of
     * a date.
     *
     * @return a complete date/time representation of a date.
     */
    public Date getFullDate()
    {
        // try to get the complete date/time date.
        if (_fullDate != null)
        {
            // The most complete value wins: full date, then date, then time.
            return _fullDate;
        }

        // so the complete date/time date was null.
        // try to get the date.
        if (_date != null)
        {
            return _date;
        }

        // so the date was null - return the time.
        return _time;
    }

    /**
     * This function is used to get the date (only) that was set.
     *
     * @return the date (only) that was set.
     */
    public Date getDate()
    {
        return _date;
    }

    public Date getTime()
    {
        return _time;
    }

    /**
     * This function is used to get a formatted the time.
     *
     * @return a formatted time.
     */
    public String getFormattedTime()
    {
        // An unset time gives an empty string, not null.
        return ((_time != null) ? _timeFormatter.format(_time) : "");
    }

    /**
     * This function is used to get a formatted the date.
     *
     * @return a formatted date.
     */
    public String getFormattedDate()
    {
        return ((_date != null) ? _dateFormatter.format(_date) : "");
    }

    /**
     * This function is used to get the formated version of the most accurate
     * date/time.
     *
     * @return the most accurate formated representation of the date/time that
     *  was set.
     */
    public String getFormattedFullDate()
    {
        // try to get the complete date.
        if (_fullDate != null)
        {
            // The same order as getFullDate, with each value formatted by the pattern that parsed
            // it.
            return _fullDateFormatter.format(_fullDate);
        }

        if (_date != null)
        {
            return _dateFormatter.format(_date);
        }

        if (_time != null)
        {
            return _timeFormatter.format(_time);
        }

        // Empty only when all three fields are null.
        return "";

    }

    /**
     * The logger field is transient, so it has to be created again after deserialization.
     */
    private void readObject(ObjectInputStream objectinputstream) throws IOException, ClassNotFoundException
    {
        objectinputstream.defaultReadObject();

        // initialize the logger.
        _category = Log4jCategoryFactory.getInstance(SimpleDateTimeHelper.class);
    }

}
