package com.melsaro.topaz.tmc.bizprocess.scheduler.engine;

import com.melsaro.topaz.tmc.bizprocess.slm.EventRs;
import com.melsaro.topaz.tmc.versioncounter.VersionCounterException;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Category;

/**
 Classes implementing this interface should be able to fetch the necessary
 data from some data store, given the profileID and the Scope Entity Type.
 */
public interface DataLoader {

    /**
     Returns an EventRs for the given profile id, scope type and date
     range. EventRs is defined in
     com.melsaro.topaz.tmc.bizprocess.slm.EventRs.

     @param profileID tells the DataLoader for which profile it should
     fetch.

     @param scopeType could be the agent scope type of the alert engine
     scope type.

     @param fromDate specifies which date range the EventRs should
     return. Only events occuring (including enclosing an event) in
     this period will be returned.

     @param toDate specifies which date range the EventRs should
     return. Only events occuring  (including enclosing an event) in
     this period will be returned.

     @returns an EventRs for the specified data from the underlying
     data store.
     */
    public EventRs getEvents(int profileID, int scopeType,
                             Date fromDate, Date toDate
                             ) throws DataLoaderException;
    
    // sets the specefied logging category
    public void setCategory(Category loggingCategory);
    
    /**
     * Records a change for the profile so that cached schedule data can be seen as stale. The
     * entitiesMask selects which entity kinds changed; the bridge passes 64.
     */
    public void updateVersionCounter(int profileID, int entitiesMask) throws VersionCounterException;

    /**
     * Returns the events in the date range for all profiles, keyed by Integer profile id. The
     * startup thread treats a null result as no events.
     */
    public Map getAllEvents(Date fromDate, Date toDate)throws DataLoaderException;
    /**
     * Same as getAllEvents, but only for the given profile ids.
     */
    public Map getMultiplesEvents(int[] profileIDs, Date fromDate, Date toDate)throws DataLoaderException;
}
