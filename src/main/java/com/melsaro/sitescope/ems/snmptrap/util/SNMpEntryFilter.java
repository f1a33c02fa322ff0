package com.melsaro.sitescope.ems.snmptrap.util;

import com.melsaro.sitescope.ems.core.event.AbstractEvent;

/**
 * This class defines an interface to match the required events
 */
public interface SNMpEntryFilter
{
   /**
    * gets whether or not a given line in the events file matches
    * the filter
    *
    * @param line a listing of properties of the event in the text file
    */
   public boolean lineMatches (String line);

   /**
    * gets whether or not a given event matches the filter
    *
    * @param event is the SiteScope object to test against
    */
   public boolean eventMatches (AbstractEvent event);
}
