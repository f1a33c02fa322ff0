package com.melsaro.topaz.tmc.bizprocess.locations.helpers;

import java.text.MessageFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/******************************************************************************
 *
 * This class is used for managing schedule data: frequency, day span,
 * time span and an optional GMT bias.
 * It is a pure model-container class, without any dependency around it.
 *
 * To use it:
 * - Define new instance with default constructor (values will be invalid)
 * - Set proper string   - setString(<string> sSchedule)
 * - or construct with   - Sched(<string> sSchedule)
 * - Validate if it is ok- call: if( oSched.setString(s) == Sched.enumSetStringStatus.SUCCESS ) {...}
 *                       - or by call: if( !"Invalid schedule data".equals(oSched.toString()) ){...}
 *
 * GMT (GMT bias) notation:
 * - Bias is in minutes as LocalTime - GMTTime.
 * - Possible values of GMT: [-12*60 - 13*60], -721 means no GMT bias (local time)
 * - INVALID_GMT_DATA (-721) DOES NOT mean that GMT Time is false; whether GMT
 *   time is used is returned by isGMT_Time() method only.
 * In time computation, only Agent's GMT bias is taken in consideration.
 *
 ******************************************************************************
 */
public class Sched
{
    public static final int DAY_MINUTES= 24*60;
    
	public static final int INVALID_DATA=-1;

	public static final int MIN_FREQ=1;            // 1 min
	public static final int MAX_FREQ=7*24*60;      // 1 week

	public static final int MIN_HOUR=0;            // minutes
	public static final int MAX_HOUR=DAY_MINUTES;  // minutes

	/**
	 * 13 hours, allowing zones east of +12:00.
	 */
	public static final int MAX_GMT =12*60+60;
	public static final int MIN_GMT=-12*60;
	public static final int INVALID_GMT_DATA=MIN_GMT-1; // GMT presents with integer value

	/**
	 * -722, one below INVALID_GMT_DATA, so it can never be a real bias.
	 */
	public static final int SYSTEM_BIAS=INVALID_GMT_DATA-1; // take the bias from the system time zone

    /* Instance fields */
    private int _nFreqMin;         // ... minutes
    private int _nStartDay;        // start - end Day (Sun=1...Sat=7)
    private int _nEndDay;

    private int _nStartMin;        // interval in minutes from 0:00 we have
    private int _nEndMin;          // end   of minutes from 0:00

    private int _nGMT_Min;         // +/- of minutes from GMT time,
                                   // -721 means invalid GMT_Min
    private boolean _bGMT_Time;    // GMT_Time                                

    private int _nLocalBiasMin;    // LocalBias in minutes


/////- Main function for testing -//////////////////////////////////////////////////////////////////
public static void main( String args[]) {
    // Local variables
    String strSchedule; boolean bIsSchedule;
    int no_gmt_offset;
    // assume local time = agent time for testing purposes
    Calendar myCal = Calendar.getInstance();
    // Zone plus daylight offset in minutes, the same formula setLocalBias uses.
    int timeZoneCal = (myCal.get(Calendar.ZONE_OFFSET) + myCal.get(Calendar.DST_OFFSET)) / (1000*60); // to minutes

    //Set GM_Calendar: Mon. Jun. 24 11:33 2002

    GregorianCalendar gragCal = new GregorianCalendar(2002, Calendar.JUNE, 24, 11, 33);
    Date date = gragCal.getTime();
    String ss = date.toString();


    boolean bScheduleCalcError = false;
    // test date 0(A): E-15min, All week, All day
    // expect true on every and all dates
    strSchedule = "Every 15 minute(s), all week, all day";
    Sched oSched = new Sched(strSchedule);
    // Agent biases -12h..+12h in one-hour steps.
    for( int nGMT = -12*60; nGMT <= 12*60; nGMT=nGMT+60)
    {
    	bIsSchedule = oSched.isTimeInSchedule(gragCal.getTime(), timeZoneCal, nGMT);
    	if (false == bIsSchedule)
    	{
    	    bScheduleCalcError = true;
    		String strParams = _formatScheduleParams(oSched,gragCal.getTime(),timeZoneCal, nGMT); 
    		System.out.println("Error: Sched Test Failed." + '\n' + (strParams!=null?strParams:"")); 
    	} 
    }

    // test date 0(B): E-15min, Mon, all day, date taken as GMT, agent GMT = -12, -11 .. 0, 1, 12 hrs 
    // expect true on every agent time zone except -12 hrs, where it is still Sunday
    strSchedule = "Every 15 minute(s), Mon, all day";
    oSched = new Sched(strSchedule);
    for( int nGMT = -12*60; nGMT <= 12*60; nGMT=nGMT+60)
    {
	    no_gmt_offset = 0;
    	bIsSchedule = oSched.isTimeInSchedule(gragCal.getTime(), no_gmt_offset, nGMT);
    	// only the -12 hrs time zone falls outside Monday
    	if (nGMT < -11*60)
    	{
    		if (bIsSchedule == true)
    		{
    			bScheduleCalcError = true;
    			String strParams = _formatScheduleParams(oSched,gragCal.getTime(), no_gmt_offset, nGMT); 
    			System.out.println("Error: Sched Test Failed." + '\n' + (strParams!=null?strParams:""));
    		}
    	}
    	else if (bIsSchedule == false)
    	{
	    	bScheduleCalcError = true;
			String strParams = _formatScheduleParams(oSched,gragCal.getTime(), no_gmt_offset, nGMT); 
			System.out.println("Error: Sched Test Failed." + '\n' + (strParams!=null?strParams:""));
    	} 
    }

    // test date 0(C): E-15min, all week, 12:00 - 11:00 
    // expect false when the agent is in the local time zone (11:33 is outside the span), true otherwise
    strSchedule = "Every 15 minute(s), all week, 12:00 - 11:00";
    oSched = new Sched(strSchedule);
    for( int nGMT = -12*60; nGMT <= 12*60; nGMT=nGMT+60)
    {
    	bIsSchedule = oSched.isTimeInSchedule(gragCal.getTime(), timeZoneCal, nGMT);
    	// With equal date and agent bias the time stays 11:33, which lies outside 12:00-11:00; any
    	// other shift of whole hours lands inside it.
    	if (timeZoneCal == nGMT)
    	{
    		if (bIsSchedule)
    		{
	    	    
    			String strParams = _formatScheduleParams(oSched,gragCal.getTime(),timeZoneCal, nGMT); 
    			System.out.println("Error: Sched Test Failed." + '\n' + (strParams!=null?strParams:""));
    		} 
    	}
    	else
    	{
    		if (false == bIsSchedule)
    		{
    		    
       			String strParams = _formatScheduleParams(oSched,gragCal.getTime(),timeZoneCal, nGMT); 
       			System.out.println("Error: Sched Test Failed." + '\n' + (strParams!=null?strParams:""));
       		}  		
    	} 
    }

    if ( bScheduleCalcError == true)
    	System.out.println("Error: Sched Test Failed.");
    else
    	System.out.println("Success: Sched Test Passed.");
}
/////////////////////////////////////////////////////////////////////////////////// end Main ///////
public static String _formatScheduleParams(Sched oSched, java.util.Date date, int nDateGMT_Min, int nAgentGMT_Min)
{
   StringBuffer sb = new StringBuffer(100);

   Object[] arguments = { date,  new Integer( nDateGMT_Min ), new Integer( nAgentGMT_Min ), oSched.toString() };
   // Argument indexes are the positions in arguments: date, date bias, agent bias, schedule text.
   String rerult = MessageFormat.format( "-Schedule: {3} \n" +
   "-Date: {0,date, full} {0, time} \n" + 
   "-nDateGMT_Min: {1,number,integer} \n"  +
   "-nAgentGMT_Min: {2,number,integer}", arguments );

   return rerult;
}

 /**
  * Helper class for storing schedule string patterns.
  */
     
private static class scheduleStrings  // helper class just for strings
{
    // Sun, Mon, Tue, Wed, Thu, Fri, Sat
    public static final String DAY_CHOICE_PATTERN=
            String.valueOf(Calendar.SUNDAY)+         "#Sun|"+
            String.valueOf(Calendar.MONDAY)+         "#Mon|"+
            String.valueOf(Calendar.TUESDAY)+        "#Tue|"+
            String.valueOf(Calendar.WEDNESDAY)+      "#Wed|"+
            String.valueOf(Calendar.THURSDAY)+       "#Thu|"+
            String.valueOf(Calendar.FRIDAY)+         "#Fri|"+
            String.valueOf(Calendar.SATURDAY)+       "#Sat|";

    // all patterns with possible values (numbers starts with 0)
    public static final String FREQ_MINUTES=
            "Every {0,number} minute(s)";
    public static final String FREQ_HOURS=
            "Every {1,number} hour(s)";
    public static final String FREQ_HOURS_MINUTES=
            "Every {1,number}:{2,number,00} hour(s)";

    public static final String ALL_WEEK=
    		"all week";
    public static final String DAY_SPAN=
            "{0,choice,"+DAY_CHOICE_PATTERN+"} - {1,choice,"+DAY_CHOICE_PATTERN+"}";
    public static final String ONE_DAY=
                        "{0,choice,"+DAY_CHOICE_PATTERN+"}";

    public static final String ALL_DAY=
    		"all day";
    public static final String TIME_SPAN=
            "{0,number,00}:{1,number,00} - {2,number,00}:{3,number,00}";

    public static final String GMT=
            "GMT{0,number,+00;-00}:{1,number,00}";
    public static final String GMT_0      = "GMT";
    public static final String COMMA_SPACE = ", ";
    public static final String COMMA       = ",";
    
    public static final String INVALID_SCHEDULE_DATA="Invalid schedule data";
}

/**
 * Helper class for storing setString(String) method status.
 */

public static class enumSetStringStatus
{
    public static final int    SUCCESS                     = 0;
    public static final int    INVALID_SCHEDULE_DATA       = 1;
	public static final int	   INVALID_FREQUENCY	       = 2;
	public static final int    MISSING_DAY_SPAN	           = 3;
	public static final int    INVALID_DAY_SPAN            = 4;
	public static final int    MISSING_TIME_SPAN           = 5;
	public static final int    INVALID_TIME_SPAN           = 6;
	public static final int    INVALID_GMT                 = 7;
}

/* Instance methods */
/* Constructors */
    /* SYSTEM_BIAS by default, schedule values stay unset */
	public Sched()
	{
        // The schedule fields stay 0, which is out of range, so toString reports invalid data
        // until setString succeeds.
        setLocalBias( Sched.SYSTEM_BIAS );
	}

    /* All are set */
    public Sched( int nFreqMin, int nStartDay, int nEndDay, int nStartMin, int nEndMin,
                  boolean bGMT_Time, int nGMT_Min, int nLocalBiasMin) throws IllegalArgumentException
    {
        // GMT and bias are set before the range-checked fields, so an exception from a later
        // setter leaves a partly set object.
        setGMT( bGMT_Time, nGMT_Min );
        setLocalBias( nLocalBiasMin );
        setFreqMin( nFreqMin );
        setStartDay( nStartDay );
        setEndDay( nEndDay );
        setStartMin( nStartMin );
        setEndMin( nEndMin );
        // no more valid check it is set by setXXX methods
    }

    /* GMT - MUST be present,   */
    public Sched( int nFreqMin, int nStartDay, int nEndDay, int nStartMin, int nEndMin,
                  boolean bGMT_Time, int nGMT_Min) throws IllegalArgumentException
    {
        this( nFreqMin, nStartDay, nEndDay, nStartMin, nEndMin,
                  bGMT_Time, nGMT_Min, Sched.SYSTEM_BIAS);
    }

    /* GMT Time is set as false, LocalBias as by default */
    public Sched( int nFreqMin, int nStartDay, int nEndDay, int nStartMin, int nEndMin
                ) throws IllegalArgumentException
    {
        this( nFreqMin, nStartDay, nEndDay, nStartMin, nEndMin, false, Sched.INVALID_GMT_DATA );
    }

    public Sched( String sSchedule) throws IllegalArgumentException
    {
        int IsStringSet;
        

        if( null == sSchedule)  throw new IllegalArgumentException();

        setLocalBias( Sched.SYSTEM_BIAS );

        IsStringSet = setString( sSchedule );

        // Any non-SUCCESS status is turned into an exception; the exact status is only available
        // from setString.
        if( IsStringSet != enumSetStringStatus.SUCCESS) throw new IllegalArgumentException();
    }

    /* Set Sched from Sched */
    public Sched( Sched scSchedule) throws IllegalArgumentException
    {

        setGMT( scSchedule.isGMT_Time(), scSchedule.getGMT_Min() );
        setLocalBias( scSchedule.getLocalBias() );
        setFreqMin( scSchedule.getFreqMin() );
        setStartDay( scSchedule.getStartDay() );
        setEndDay( scSchedule.getEndDay() );
        setStartMin( scSchedule.getStartMin() );
        setEndMin( scSchedule.getEndMin() );
    }

    /* compare */
    public boolean equals( Sched scSchedule)
    {
        // Compares the rendered strings ignoring case, so any two invalid schedules are equal, as
        // are schedules differing only in minutes that print the same way.
        return equals( scSchedule.toString() );
    }

    /* compare toString() strings */
    public boolean equals( String sSchedule)
    {
        return toString().equalsIgnoreCase( sSchedule);
    }

    public int getFreqMin()  {   return _nFreqMin;   }
    public void setFreqMin( int nFreqMin )
    {
        if( nFreqMin>=MIN_FREQ && nFreqMin<= MAX_FREQ)
             _nFreqMin=nFreqMin;    else
            throw new IllegalArgumentException();
    }

    public int getStartDay() {   return _nStartDay;  }
    public void setStartDay( int nStartDay )
    {
         if( nStartDay>=Calendar.SUNDAY && nStartDay<= Calendar.SATURDAY)
             _nStartDay=nStartDay;  else
            throw new IllegalArgumentException();
    }

    public int getEndDay() {   return _nEndDay;      }
    public void setEndDay( int nEndDay )
    {
        if( nEndDay>=Calendar.SUNDAY && nEndDay<= Calendar.SATURDAY)
            _nEndDay=nEndDay;    else
            throw new IllegalArgumentException();
    }

    public int getStartMin() {   return _nStartMin;      }
    public void setStartMin( int nStartMin )
    {
         if( nStartMin>=Sched.MIN_HOUR && nStartMin<= Sched.MAX_HOUR)
             _nStartMin=nStartMin; else
            throw new IllegalArgumentException();
    }

    public int getEndMin() {   return _nEndMin;      }
    public void setEndMin( int nEndMin )
    {
        if( nEndMin>=Sched.MIN_HOUR && nEndMin<= Sched.MAX_HOUR)
        _nEndMin=nEndMin;     else
            throw new IllegalArgumentException();
    }


    public void setGMT( boolean bGMT_Time, int nGMT_Min)
    {
        _bGMT_Time = bGMT_Time;
        if( bGMT_Time==true )
        {
            if( nGMT_Min<Sched.MIN_GMT || nGMT_Min>Sched.MAX_GMT )
            {
                // The placeholder -721 passes even when GMT time is on; any other value outside
                // [-720, 780] throws.
                if( nGMT_Min != Sched.INVALID_GMT_DATA )
                    throw new IllegalArgumentException();
            }
            _nGMT_Min = nGMT_Min;
        }
        else
            _nGMT_Min = Sched.INVALID_GMT_DATA;
    }

    public int getGMT_Min()  {   return _nGMT_Min;       }


    public boolean isGMT_Time()  {  return _bGMT_Time;   }

    public int getLocalBias() {  return _nLocalBiasMin;      }
    public void setLocalBias( int nLocalBiasMin ) {
        // The system bias includes the daylight offset in force at the moment of the call, so a
        // stored value is not updated when daylight time changes.
        if( nLocalBiasMin == Sched.SYSTEM_BIAS )
        {
            java.util.Calendar cal = java.util.Calendar.getInstance();
            // timezone & daylight offset (in msec)
        	_nLocalBiasMin    = ( cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET) )/
                         (60 * 1000 );  // as minutes
        }
        else  _nLocalBiasMin = nLocalBiasMin;
    }
    
    public void setLocalBias(){  setLocalBias( Sched.SYSTEM_BIAS );    }


////////////////////////////////////////////////////////////////////////////////
    public String toString()
    {
        // all boundaries ok, or error
        if( !( (_nFreqMin>=MIN_FREQ     && _nFreqMin<= MAX_FREQ)
              && (_nStartDay>=Calendar.SUNDAY && _nStartDay<= Calendar.SATURDAY)
              && (_nEndDay>=Calendar.SUNDAY   && _nEndDay<= Calendar.SATURDAY)
              && (_nStartMin>=Sched.MIN_HOUR  && _nStartMin<= Sched.MAX_HOUR)
              && (_nEndMin>=Sched.MIN_HOUR    && _nEndMin<= Sched.MAX_HOUR)
              && (_bGMT_Time==false ||        (_nGMT_Min>=Sched.MIN_GMT  && _nGMT_Min<= Sched.MAX_GMT))
          ))
            return scheduleStrings.INVALID_SCHEDULE_DATA;

        String sSchedule = "";

        String sFreq;
        Integer myIntegers[] =  {
            new Integer(_nFreqMin),
            new Integer(_nFreqMin / 60),
            new Integer(_nFreqMin % 60)
        };
        // Under one hour prints minutes; whole hours print hours (120 -> "Every 2 hour(s)");
        // otherwise h:mm (90 -> "Every 1:30 hour(s)").
        if ( _nFreqMin < 60 )
        {
        	sFreq = MessageFormat.format( scheduleStrings.FREQ_MINUTES, myIntegers );
        }
        else
        {
        	// Formats are chosen so setString tries the same patterns in the same order.
        	if ( (_nFreqMin % 60) == 0) // eg. 720 or 1080 minutes
        	{
        	    sFreq = MessageFormat.format( scheduleStrings.FREQ_HOURS, myIntegers );
        	}
        	else
        	    sFreq = MessageFormat.format( scheduleStrings.FREQ_HOURS_MINUTES, myIntegers );
        }
        sSchedule = sSchedule + sFreq ;


 		String sDaySpan;
        // check for all week
		if( (_nEndDay % 7) + 1 == _nStartDay)
		{
			sDaySpan = scheduleStrings.ALL_WEEK;
		}
		else
		if (_nStartDay == (_nEndDay))
        {
            MessageFormat MsgDay = new MessageFormat(scheduleStrings.ONE_DAY);
        	Integer myIntegers1[] = { new Integer(_nStartDay) };
        	sDaySpan = MsgDay.format(myIntegers1);
        }
        else
        {
            MessageFormat MsgDay = new MessageFormat(scheduleStrings.DAY_SPAN);
            Integer myIntegers2[] = { new Integer(_nStartDay), new Integer(_nEndDay) };
            sDaySpan = MsgDay.format(myIntegers2);
        }

		sSchedule += scheduleStrings.COMMA_SPACE;
        sSchedule += sDaySpan ;



        // start/stop hour and min of interval
		String sTimeSpan;
        // Spans like 0..1440 (1440%1440 = 0), 0..1439 (1439+1 = 1440 -> 0) and equal start and end
        // all print as "all day", so they do not round-trip to the same minutes.
        if( (_nEndMin+1)%DAY_MINUTES == _nStartMin || // at most 1 minute for all day
        	(_nEndMin)%DAY_MINUTES   == _nStartMin )  // can lead to midnight
        {
			sTimeSpan = scheduleStrings.ALL_DAY;
        }
        else
        {
            int nHour1 = _nStartMin / 60;
            int nMin1  = _nStartMin % 60;
            int nHour2 = _nEndMin   / 60;
            int nMin2  = _nEndMin   % 60;
            Integer myIntegers3[] =
            { new Integer(nHour1),new Integer(nMin1),
              new Integer(nHour2),new Integer(nMin2) };

            sTimeSpan = MessageFormat.format( scheduleStrings.TIME_SPAN, myIntegers3 );
        }
        sSchedule += scheduleStrings.COMMA_SPACE ;
        sSchedule += sTimeSpan;

        if( _bGMT_Time==true)
        {
			String sGMT;

            // A zero bias prints as bare "GMT", which setString reads back as 0.
            if( _nGMT_Min==0 )
            {
				sGMT = scheduleStrings.GMT_0;	
            }
            else
            {
                // Only the hour keeps the bias's sign; minutes print unsigned: -330 -> -5 and 30.
                int nHour3 = _nGMT_Min / 60;
                int nMin3  = Math.abs( _nGMT_Min % 60 );
                Integer myIntegers4[] =
                { new Integer(nHour3),new Integer(nMin3) };
                sGMT = MessageFormat.format( scheduleStrings.GMT, myIntegers4 );
            }

            sSchedule += scheduleStrings.COMMA_SPACE ;
            sSchedule += sGMT;
        }
        return sSchedule;
    }
    

    public int setString( String sSchedule)
    {
        if( null == sSchedule )  return enumSetStringStatus.INVALID_SCHEDULE_DATA;


        Object[] nResults;
        ParsePosition parsePosition=new ParsePosition(0);

        MessageFormat MsgPattern;
        String sPart;

        // The text toString returns for invalid data is rejected rather than parsed.
        if( sSchedule.equals( Sched.scheduleStrings.INVALID_SCHEDULE_DATA ) ) {


            return enumSetStringStatus.INVALID_SCHEDULE_DATA;
        }



        // The first comma separates the frequency. A string with no comma, or one ending right
        // after the comma, is reported as a missing day span.
        int nPos=sSchedule.indexOf( scheduleStrings.COMMA );
        if( -1 == nPos || nPos+1 == sSchedule.length() )
        {

            return enumSetStringStatus.MISSING_DAY_SPAN;
        }
        sPart=sSchedule.substring( 0, nPos ).trim();

        // part 1 - freq_pattern
        sSchedule=sSchedule.substring( nPos+1 );

        MsgPattern = new MessageFormat(scheduleStrings.FREQ_MINUTES);
        parsePosition.setIndex( 0 );
        nResults = MsgPattern.parse( sPart, parsePosition );
        if( null == nResults )
        {
            MsgPattern = new MessageFormat(scheduleStrings.FREQ_HOURS);
            parsePosition.setIndex( 0 );
            nResults = MsgPattern.parse( sPart, parsePosition );
            if( null == nResults )
            {
                 // Freq: hours:min
                 MsgPattern = new MessageFormat(scheduleStrings.FREQ_HOURS_MINUTES);
                 parsePosition.setIndex( 0 );
                 nResults = MsgPattern.parse( sPart, parsePosition );
                 if( null == nResults )
                 {

                     return enumSetStringStatus.INVALID_FREQUENCY;
                 }

                 _nFreqMin = ((Long)nResults[1]).intValue() * 60 +
                             ((Long)nResults[2]).intValue();
            }
            else
            {
                _nFreqMin = ((Long)nResults[1]).intValue() * 60;
            }
        }
        else
          _nFreqMin = ((Long)nResults[0]).intValue();


        // Part 2
        nPos=sSchedule.indexOf( scheduleStrings.COMMA );
        // Same split for the day span; nothing after it means the time span is missing.
        if( -1 == nPos || nPos+1 == sSchedule.length())
        {

            return enumSetStringStatus.MISSING_TIME_SPAN;
        }
        sPart=sSchedule.substring( 0, nPos ).trim();

        sSchedule=sSchedule.substring( nPos+1 );

        MsgPattern = new MessageFormat(Sched.scheduleStrings.DAY_SPAN);
        parsePosition.setIndex( 0 );
        nResults = MsgPattern.parse( sPart, parsePosition );
        if( null == nResults )
        {
            // all week or single day pattern
            if (sPart.equals (scheduleStrings.ALL_WEEK))
            {
            	_nStartDay = Calendar.MONDAY;
            	_nEndDay   = Calendar.SUNDAY; 
            }
            else
            {
				MsgPattern = new MessageFormat(Sched.scheduleStrings.ONE_DAY);
				parsePosition.setIndex( 0 );
				nResults = MsgPattern.parse( sPart, parsePosition );
				if( null == nResults )
				{
					 return enumSetStringStatus.INVALID_DAY_SPAN;
				}
				// Choice formats parse to Double, while number formats at 541, 546, 550 and 625
				// parse to Long; the casts depend on this.
				_nStartDay = ((Double)nResults[0]).intValue();
				_nEndDay = _nStartDay;
   			}
        }
        else
        {
            _nStartDay = ((Double)nResults[0]).intValue();
            _nEndDay   = ((Double)nResults[1]).intValue();
        }
        
        // A further comma means a GMT part follows. Its presence alone turns on GMT time, with a
        // placeholder bias until 632 parses it.
        nPos=sSchedule.indexOf( scheduleStrings.COMMA );
		if( -1 == nPos )
		{
					// ends here, GMT is not defined
             sPart  =sSchedule.trim();
             setGMT(false, Sched.INVALID_GMT_DATA);
		}
		else
		{
             // GMT time is used when GMT is specified
             sPart=sSchedule.substring( 0, nPos ).trim();
             sSchedule=sSchedule.substring( nPos+1 );
             // INVALID_GMT_DATA is the one out-of-range value setGMT accepts with GMT time on, so
             // it works as a placeholder here.
             setGMT(true, Sched.INVALID_GMT_DATA);
        }

        // Part Hour: min-min
        MsgPattern = new MessageFormat(Sched.scheduleStrings.TIME_SPAN);
        parsePosition.setIndex( 0 );
        nResults = MsgPattern.parse( sPart, parsePosition );
        if( null == nResults )
        {
            // Anything other than a time span or exactly "all day" fails here, after the frequency
            // and days have already been written to the fields.
            if( !sPart.equals( scheduleStrings.ALL_DAY ) )
            {
            	return enumSetStringStatus.INVALID_TIME_SPAN;
            }

            // "all day" is stored as 0..1440, the form _isTimeInSchedule tests for.
            _nStartMin=0; _nEndMin=DAY_MINUTES;  // all day
        }
        else
        {
        	// start and end as minutes from 0:00
            _nStartMin=((Long)nResults[0]).intValue()*60+
                       ((Long)nResults[1]).intValue();

            _nEndMin=  ((Long)nResults[2]).intValue()*60+
                       ((Long)nResults[3]).intValue();
        }

        if (_bGMT_Time) {
        // GMT
        	sPart=sSchedule.trim();
            if( sPart.equals( scheduleStrings.GMT_0 ) )
            {
                _nGMT_Min=0;  // no added time
            }
            else
            {
                MsgPattern = new MessageFormat(scheduleStrings.GMT);
                parsePosition.setIndex( 0 );
                nResults = MsgPattern.parse( sPart, parsePosition );
                if( null == nResults )  {
                	return enumSetStringStatus.INVALID_GMT;
                }
                
                
                int hours_only = (((Long)nResults[0]).intValue())*60;
                int minutes_only = (((Long)nResults[1]).intValue());
                
                // Only the hour carries the sign in the parsed text, so the minutes take the
                // hour's sign. "GMT-05:30" gives -300 + -30 = -330.
                if (hours_only < 0){ //negative time zone
                	minutes_only = -1* (((Long)nResults[1]).intValue());
                }
                _nGMT_Min = hours_only + minutes_only;
            }
        }
        else _nGMT_Min = Sched.INVALID_GMT_DATA;            
        return enumSetStringStatus.SUCCESS;
    }

/**
 * A local-time schedule is switched to GMT time with the agent's bias for the duration of the
 * call, then switched back. This changes instance state while it runs.
 */
public boolean isTimeInSchedule( Date date, int nDateGMT_Min, int nAgentGMT_Min )
{
    // Keep the caller-visible flag so it can be restored afterwards; the temporary bias is
    // discarded on restore.
    boolean bGMT_Time = _bGMT_Time;
    boolean bisTimeInSchedule;
    try
    {
        if (false == bGMT_Time)
        	setGMT(true, nAgentGMT_Min);
        bisTimeInSchedule = _isTimeInSchedule(date, nDateGMT_Min, nAgentGMT_Min);
    }
    finally
    {
        if (false == bGMT_Time)
        	setGMT(false, Sched.INVALID_GMT_DATA);
    }
    return bisTimeInSchedule;
}
    


/**
 * Shifts the date from its own bias to the agent's (or the schedule's) bias, then reads day and
 * minute of day from the default-zone Calendar.
 */
private boolean _isTimeInSchedule( Date date, int nDateGMT_Min, int nAgentGMT_Min )
{
	// if GMT time then use the schedule's GMT bias
    int agentGmtOffsetInMin = nAgentGMT_Min;            // get agent's bias
   	if( isGMT_Time() )                    // GMT calculation
		agentGmtOffsetInMin = getGMT_Min(); // use GMT minutes as-is

    Calendar cal= Calendar.getInstance();
    // agent time = 
    // date
    // minus the date's GMT bias (milliseconds)
    // plus the agent's GMT bias (milliseconds)
    Date dateInAgentTimeZone = new Date( date.getTime()- nDateGMT_Min * 60000
             + agentGmtOffsetInMin * 60000
             );
    cal.setTime (dateInAgentTimeZone);

    int nDayOfWeek = cal.get ( cal.DAY_OF_WEEK );
    // check day of week
  	int startDay = _nStartDay;
  	int endDay = _nEndDay;

	// Wrapping day span: Fri(6)..Mon(2) rejects only Tue(3)..Thu(5).
	if( startDay < endDay)
    {
    	if( nDayOfWeek <  startDay
     	 || nDayOfWeek >  endDay )
     		return false;
    }
    else if (endDay < startDay)
    {
    	if( nDayOfWeek >  endDay
     	 && nDayOfWeek < startDay)
     		return false;
    }
    else // same day of week
    {
    	// Equal start and end days mean exactly one day, never the whole week.
    	if( nDayOfWeek != startDay)
    		return false;
    }

    // check time of day, unless the schedule covers the whole day

    if( _nStartMin!= 0 || _nEndMin != Sched.DAY_MINUTES )
    {
    	int nMin =cal.get(Calendar.HOUR_OF_DAY)*60 + cal.get(Calendar.MINUTE);
        int startMin = _nStartMin;
        int endMin = _nEndMin;
        // End minute is exclusive: 09:00-17:00 accepts 540..1019.
        if( startMin < endMin)
        {
	    	if( nMin  < startMin
	     	 || nMin >= endMin )
	     		return false;
        }
	    else if (endMin < startMin)
	    {
	    	// Overnight span 22:00-06:00 (1320, 360) rejects 360..1319.
	    	if( nMin >= endMin
	     	 && nMin <  startMin)
	     		return false;
		}
	    else // same start and end time
	    {
	    	// Equal start and end minutes accept only that single minute.
	    	if( nMin != startMin)
	    		return false;
		}	
	}

    return true;
}

} // end of class
