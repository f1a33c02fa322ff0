package com.melsaro.am.platform.processing.ble.rulesfwk.scheduling;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;

/**
* Represents a one-time event
*/
public class OnceTimeDef extends LeafTimeDef
{
   /**
    * Constructor of a one-time event
    * @param startTime Start of event
    * @param timeZoneID Time zone ID
    * @param durationDays Full days
    * @param durationHours Remaining hours
    * @param durationMinutes Remaining minutes
    */
   public OnceTimeDef(Date startTime,
           String timeZoneID,
           int durationDays,
           int durationHours,
           int durationMinutes)
   {
       // The end is worked out from the duration before the duration is validated, so a bad
       // duration is rejected only after construction has run.
       this(startTime, calcEndTime(startTime, timeZoneID, durationDays, durationHours, durationMinutes), timeZoneID);
       if(! ParameterValidator.isValidDuration(durationDays, durationHours, durationMinutes))
       {
           throw new IllegalArgumentException("duration must be valid. Received days=[" + durationDays + "] hours=[" + durationHours + "] minutes=[" + durationMinutes + "]");
       }
   }
   
   /**
    * Constructor of a one-time event
    * @param startTime Start of event
    * @param endTime End of event
    * @param timeZoneID Time zone ID
    */
   public OnceTimeDef(Date startTime, Date endTime, String timeZoneID)
   {
       super(startTime, endTime, timeZoneID);
       // super has already run setEndTime(null), which calls this class's override and builds a
       // Period against a null end, before this check is reached.
       if (endTime == null)
       {
           throw new IllegalArgumentException("end time must not be null in OnceTimeDef");
       }
   }
   
   void setEndTime(Date endTime)
   {
       super.setEndTime(endTime);
       // Setting the end and setting the duration call each other. The equality checks stop the
       // recursion once the two values agree.
       Period duration = new Period(getStartTime(), getEndTime());
       if (getDuration() == null || !getDuration().equals(duration))
       {
           setDuration(duration);
       }
   }
   
   void setDuration(Period duration)
   {
       super.setDuration(duration);
       // Every field of the period is applied, so the end agrees with the period built from it.
       Date endTime = getStartTime().plus(duration).toDate();
       if (getEndTime() == null || getEndTime().getMillis() != endTime.getTime())
       {
           setEndTime(endTime);
       }
   }
   
   private static Date calcEndTime(Date startTime, String timeZoneID, int durationDays, int durationHours, int durationMinutes)
   {
       Period duration = new Period(0, 0, 0, durationDays, durationHours, durationMinutes, 0, 0);
       DateTime endTime = new DateTime(startTime, DateTimeZone.forID(timeZoneID)).plus(duration);
       return endTime.toDate();
   }
   
   TimeSegmentIterator internalGetLeafIterator(DateTime iterationStart, DateTime iterationEnd)
   {
       return new OnceTimeSegmentIterator(iterationStart, iterationEnd);
   }

   public class OnceTimeSegmentIterator extends TimeSegmentIterator
   {

       protected TimeSegment getNext()
       {
           TimeSegment ret = null;
           DateTime startSegment = null;
           DateTime endSegment = null;
           
           // If next != null, then we don't want to return anything.
           if (next != null)
           {
               return null;
           }
           
           // Determine the actual iteration boundaries
           if (iterationStart != null)
           {
               if (iterationStart.isAfter(OnceTimeDef.this.getStartTime()))
               {
                   startSegment = iterationStart;
               }
               else
               {
                   startSegment = OnceTimeDef.this.getStartTime();
               }        
           }
           else
           {
               startSegment = OnceTimeDef.this.getStartTime();
           }
           if (iterationEnd != null)
           {
               if (iterationEnd.isBefore(OnceTimeDef.this.getEndTime()))
               {
                   endSegment = iterationEnd;
               } 
               else
               {
                   endSegment = OnceTimeDef.this.getEndTime();
               }
           }
           else
           {
               endSegment = OnceTimeDef.this.getEndTime();
           }
           // Make sure the iteration bounds contain the event.
           if (startSegment.isBefore(endSegment))
           {
               ret = new TimeSegment(startSegment, endSegment);
           }
           return ret;  
       }

       public OnceTimeSegmentIterator()
       {
           this(null);
       }
       
       public OnceTimeSegmentIterator(DateTime iterationStart)
       {
           this(iterationStart, null);
       }
       
       /**
        * Constructor for limiting the bounds of the iterator
        * @param iterationStart If null, will be set to scheduled start date.
        * @param iterationEnd If null, will be set to scheduled end date.
        */
       public OnceTimeSegmentIterator(DateTime iterationStart, DateTime iterationEnd)
       {
           super(iterationStart, iterationEnd);
       }
       
       public Object next()
       {
           return super.next();
       }
   }
}
