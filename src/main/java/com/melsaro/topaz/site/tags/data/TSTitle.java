package com.melsaro.topaz.site.tags.data;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 *        The class saves all the needed data for generating a time span string message.
 */
public class TSTitle {
	
    // The date to be presented - in it's true form.
    private Date m_startDate = null;
    private Date m_endDate = null;
    
    // The dates' format patterns
    private String m_startFormat = null;
    private String m_endFormat = null;

    // The report name to be presented in the time span message
    private String m_reportName = ""; // not used 
    
    // Locale data
    private Locale m_locale = Locale.getDefault();
       
    // Time zone data
    private TimeZone m_timezone = TimeZone.getDefault();
        
    public TSTitle(){ }
    
    /**
     * Creates the object with default values; the report ID is currently ignored.
     */
    public TSTitle(String reportID){
        // Resets every field to its default; the report ID argument is not read.
        init( reportID );
    }

    // Formating the date and returns a string that represents the date format
    public static String getFormatDate(Date date, Locale currentLocale, TimeZone timezone, String strPattern ){
        // The calendar carries the zone and locale, so weeks and eras follow the locale while the
        // formatter prints in the given zone.
        Calendar cal = Calendar.getInstance( timezone, currentLocale );
        SimpleDateFormat df = null; 
        // A null pattern falls back to the default-locale pattern of SimpleDateFormat, so the
        // locale argument then affects only the calendar.
        if (strPattern != null)
            df = new SimpleDateFormat(strPattern, currentLocale);
        else
            df = new SimpleDateFormat();
        
        df.setTimeZone(timezone);
        // Both the zone and the calendar are set on the formatter, so the output follows the given
        // zone and not the default one.
        df.setCalendar( cal );
        
        return df.format( date );
    }
    
    public int getOffset(){
        // Whole hours only, with the division truncating toward zero: +5:30 (19,800,000 ms) gives
        // 5 and -3:30 gives -3. The raw offset ignores daylight saving.
        return (m_timezone.getRawOffset() / (1000*60*60));
    }
    
    /** Return a formated string of the Time Span Message: "start - end", or whichever date is set.*/
    public String getTitleDateMsg() {
        String strRet = "";
        // The separator is added only when both dates are set; with one date the result is that
        // date alone, and with none it is "".
        if (m_startDate != null){
            strRet = getFormatDate( m_startDate, m_locale, m_timezone, m_startFormat );
            if (m_endDate != null)
                strRet += " - ";
        }
        if (m_endDate != null)
            strRet += getFormatDate( m_endDate, m_locale, m_timezone, m_endFormat);
        
        return strRet;
    }

    public Date getStartTime() { return m_startDate; }

    public void setStartTime( Date date ) { m_startDate = date; }

    public Date getEndTime() { return m_endDate; }

    public void setEndTime( Date date ) { m_endDate = date; }

    public String getStartFormat() { return this.m_startFormat; }
    
    public void setStartFormat( String startFormat ) { this.m_startFormat = startFormat; }

    public String getEndFormat() { return this.m_endFormat; }
    
    public void setEndFormat( String endFormat ) { this.m_endFormat = endFormat; }

    public Locale getLocale() { return m_locale; }
    
    public void setLocale( Locale locale ) { this.m_locale = locale; }

    public TimeZone getTimeZone() { return m_timezone; }
    
    public void setTimeZone( TimeZone timezone ) { this.m_timezone = timezone; }

    /**
     * Sets the same defaults as the field initializers, so both constructors leave an equal state.
     */
    private void init( String reportID ){

        m_startDate = null;
        m_endDate = null;
        m_startFormat = null;
        m_endFormat = null;
        m_locale = Locale.getDefault();
        m_timezone = TimeZone.getDefault();
        m_reportName = "";
    }
}
