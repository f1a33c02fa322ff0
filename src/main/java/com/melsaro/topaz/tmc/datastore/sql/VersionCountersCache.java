package com.melsaro.topaz.tmc.datastore.sql;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.versioncounter.VersionCounter;
import com.melsaro.topaz.tmc.versioncounter.VersionCounterBuilder;
import com.melsaro.topaz.tmc.versioncounter.VersionCounterException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is a singleton that should hold the version counters cache for the TMC module.
 * It's basic functionality is to hold a Map of objects, each object represents a counter definition
 * for the whole system and the specific profiles.
 */
public class VersionCountersCache
{
    /**
     * Created lazily by getInstance. _syncObj guards the instance creation and every access to the
     * cache state below.
     */
    private static VersionCountersCache   _cache    = null;
    private static Object                 _syncObj  = new Object();

    /**
     * Maps an Integer profile ID to that profile's map of counter name to Integer value.
     * refreshAll replaces the whole map, and refreshOne adds or overwrites one entry.
     */
    private Map                           _profilesMap;
    /**
     * Signature of the last full counter read, kept so that refreshAll re-reads every counter only
     * when the signature has changed. Null until the first successful read.
     */
    private Map                           _signature;

    /**
     * Time of the last successful refreshAll, in milliseconds. The value -1 means the cache was
     * never filled, so the first lookup always counts as stale.
     */
    private long                          _timestamp = -1;

    private Log                           _category =
        LogFactory.getEasyLog( VersionCountersCache.class );


    /**
     * Holds the Long timestamps of the most recent single-profile reads, oldest first, and never
     * more than MAX_SINGLE_REQUESTS of them. refreshAll clears it.
     */
    private ArrayList                      _lastSingleRequests = new ArrayList();

    /**
     * One minute, in milliseconds (1 * 60 * 1000 = 60000).
     */
    private static final long     MAX_CACHE_AGE = 1 * 60 * 1000;
    private static final int MAX_SINGLE_REQUESTS = 3;
    /**
     * Two seconds, in milliseconds. If three single reads fall inside this window, the next stale
     * lookup reads all profiles instead.
     */
    private static final int MAX_SINGLE_REQUESTS_INTERVAL = 2 * 1000;
    // the constructor is set to private to avoid false instantiation

    private VersionCountersCache()
    {
        super();
        this._profilesMap = new HashMap();
        this._signature = null;
    }


    /**
     * Returns the singleton instance or creates a new one if not exists.
     *
     * @return The singleton instance.
     */
    static VersionCountersCache getInstance()
    {
        // The unlocked check skips the lock once the instance exists. The second check inside the
        // lock stops two threads from both creating an instance.
        if ( _cache == null )
        {
            synchronized ( _syncObj )
            {
                if ( _cache == null )
                {
                    _cache = new VersionCountersCache();
                }
            }
        }

        return _cache;
    }


    /**
     * Extracts the name and profile identification of a certain counter type and tries to get
     * it first from the cache. If it was not found, it will get it straight from the database and
     * update the cache.
     * You should note that the cache has Time To Live of 1 min, and that if the last 3 single
     * profile queries were made within a 2 seconds interval, it will re-read the snapshot
     * of the version counters for all the profiles.
     *
     * @param counterName The counter definition name, such as "PROFILE_DEF_COUNTER".
     * @param profileID  The profile ID.
     *
     * @return the version counter value, on error will return -1.
     */
    public int getVersionCounter( String counterName, int profileID )
    {
        int count = -1;
        Map counters = null;
        long currTime = System.currentTimeMillis();

        boolean bRefresh = false;

        synchronized ( _syncObj )
        {
            // Only _timestamp is read under the lock. The database work below happens partly
            // outside it.
            bRefresh = ( _timestamp < 0 ) || ( ( currTime - _timestamp ) > MAX_CACHE_AGE );
        }

        if ( bRefresh == true )
        {
            boolean allRead = false;

            synchronized ( _syncObj )
            {
                // Example: single reads at 1000, 1500 and 2800 ms span 1800 ms, which is under
                // 2000, so every profile is read in one pass.
                if ( shouldRefreshAll() )
                {
                    refreshAll();
                    allRead = true;
                }

                // This is checked again after refreshAll. If refreshAll failed, _timestamp stays
                // old, and this profile is then read on its own.
                bRefresh = ( _timestamp < 0 ) || ( ( currTime - _timestamp ) > MAX_CACHE_AGE );
            }

            if ( ( bRefresh == true ) && ( allRead == false ) )
            {
                // This path runs outside the lock because refreshOne takes the lock itself, only
                // around the map update.
                counters = refreshOne( profileID );
            }
        }

        if ( counters == null )
        {
            synchronized ( _syncObj )
            {
                counters = ( Map ) this._profilesMap.get( new Integer( profileID ) );
            }
        }

        // A profile missing from a fresh cache is still read from the database, so a new profile
        // does not wait up to a minute to appear.
        if ( counters == null )
        {
            counters = refreshOne( profileID );
        }

        if ( counters != null )
        {
            Integer counter = ( Integer ) counters.get( counterName );

            if ( counter != null )
            {
                count = counter.intValue();
            }
        }

        // Returns -1 when the profile could not be read or has no counter under this name.
        return count;
    }


    /**
     * Checks whether we should re-read the system counters from the database or just get the 
     * information of the indivitual profile. The decision to read all is made if we have made
     * a certain number of queries in a short period.
     *
     * @return true if we should re-read the database.
     */
    private boolean shouldRefreshAll()
    {
        if ( this._lastSingleRequests.size() < MAX_SINGLE_REQUESTS )
        {
            return false;
        }

        // The list never holds more than MAX_SINGLE_REQUESTS entries, so this measures the span
        // from the oldest kept request to the newest.
        long lastSingleQueryTimestamp = ( ( Long ) this._lastSingleRequests.get(
                this._lastSingleRequests.size() - 1 ) ).longValue();
        long firstSingleQueryTimestamp = ( ( Long ) this._lastSingleRequests.get(
                this._lastSingleRequests.size() - MAX_SINGLE_REQUESTS ) ).longValue();
        boolean shouldRefresh = ( ( lastSingleQueryTimestamp - firstSingleQueryTimestamp ) < MAX_SINGLE_REQUESTS_INTERVAL );

        return shouldRefresh;
    }


    /**
     * reads the whole signature/definitions map of the version counters in the system.
     * The method is not thread-safe by itself, meaning that _syncObj should be locked before,
     * and released after invoking this method.
     */
    private void refreshAll()
    {
        VersionCountersCacheBuilder builder = new VersionCountersCacheBuilder();

        try
        {
            this._category.debug( "VersionCountersCache : Querying the DB for profiles signature" );
            VersionCounter.getVersionCountersSignature( builder );

            Map newSignature = ( Map )builder.getResult();

            // The full counter read happens only when the signature differs. An unchanged
            // signature just restarts the one-minute age.
            if ( ( _signature == null ) || ( newSignature.equals( _signature ) == false ) )
            {
                this._category.debug( "VersionCountersCache : Querying the DB for all profiles counters" );
                builder = new VersionCountersCacheBuilder();
                // Passes one argument fewer than the single-profile call in
                // getSingleProfileCounter. The result is keyed by element ID, so each profile
                // arrives as its own map.
                VersionCounter.getVersionCounters(
                    0,
                    511,
                    0,
                    0,
                    null,
                    builder
                );
                this._category.debug( "VersionCountersCache : All version counters were read successfully" );

                Map versMap = ( Map )builder.getResult();
                this._profilesMap = versMap;
                this._signature = newSignature;
            }

            // Reached only when both reads succeed. After an exception, the timestamp and request
            // history stay as they were.
            this._timestamp = System.currentTimeMillis();
            this._lastSingleRequests.clear();
        }
        catch ( SQLException e )
        {
            _category.error( "Error reading profile version values : ", e );
        }
        catch ( VersionCounterException e )
        {
            _category.error( "Error reading profiles signature : ", e );
        }
    }


    /**
     * reads the indivitual profile data map, stores it in the cache and records the time
     * of this single request.
     *
     * @param profileID The profile ID to read the information for.
     *
     * @return The counters map of the profile, or null on error.
     */
    private Map refreshOne( int profileID )
    {
        this._category.debug( "VersionCountersCache : Querying the DB for profile " + profileID );

        Map counters = getSingleProfileCounter( profileID );

        synchronized ( _syncObj )
        {
            // A failed read stores null under this profile. get then returns null, so the next
            // lookup tries the database again.
            this._profilesMap.put( new Integer( profileID ), counters );

            this._lastSingleRequests.add( new Long( System.currentTimeMillis() ) );

            // Drops the oldest entry so that only the newest three timestamps are kept.
            if ( this._lastSingleRequests.size() > MAX_SINGLE_REQUESTS )
            {
                this._lastSingleRequests.remove( 0 );
            }
        }

        return counters;
    }


    /**
     * Reads a single profile version information and builds a map of its counters.
     *
     * @param profileID The requested profile ID.
     * 
     * @return A map from the counter name to integers.
     */
    private Map getSingleProfileCounter( int profileID )
    {
        Map result = null;

        try
        {
            VersionCountersCacheBuilder builder = new VersionCountersCacheBuilder();

            VersionCounter.getVersionCounters(
                profileID,
                profileID,
                0,
                511,
                0,
                0,
                null,
                builder
            );

            Map profilesMap = ( Map )builder.getResult();

            if ( profilesMap != null )
            {
                this._category.debug( "VersionCountersCache : counters for profile #" + profileID +
                                      " read successfully" );
                // The builder keys its result by element ID, so this picks this profile's map, or
                // null if the database returned no element for it.
                result = ( Map )profilesMap.get( new Integer( profileID ) );
            }
        }
        catch ( SQLException e )
        {
            this._category.error( "Error reading profile version values for profile (ID = " +
                                  profileID + " : ", e );
        }

        return result;
    }


    /**
     * This is a private builder class that receives parameets from the VersionCounter class
     * and maintain the version counters data in a simpler internal cache.
     */
    private class VersionCountersCacheBuilder implements VersionCounterBuilder
    {
        /**
         * Element ID mapped to the counter map built for that element. An element ID repeated in
         * one parse replaces the earlier map.
         */
        private Map _cache = new HashMap();
        private Map _currMap = null;
        private int _currProfileID = 0;

        public VersionCountersCacheBuilder()
        {
            super();
        }


        /**
         * Invoked when starting to parse a new version object - such as a specific profile,
         * the system level or the system signture map.
         *
         * @param elementID The ID of the version element.
         */
        public void startVersionElement( int elementID )
        {
            // Every add* call must come between this call and endVersionElement. Otherwise
            // _currMap is null and the put throws NullPointerException.
            this._currProfileID = elementID;
            this._currMap = new HashMap();
        }


        /**
         * adds the profile counter value.
         *
         * @param counterValue the profile counter value. Maps to "PROFILE_DEF_COUNTER".
         */
        public void addProfile( int counterValue )
        {
            this._currMap.put( "PROFILE_DEF_COUNTER", new Integer( counterValue ) );
        }


        /**
         * adds the alert counter value.
         *
         * @param counterValue the alert counter value. Maps to "ALERT_DEF_COUNTER".
         */
        public void addAlert( int counterValue )
        {
            this._currMap.put( "ALERT_DEF_COUNTER", new Integer( counterValue ) );
        }


        /**
         * adds the monitor counter value.
         *
         * @param counterValue the monitor counter value. Maps to "MONITOR_DEF_COUNTER".
         */
        public void addMonitor( int counterValue )
        {
            this._currMap.put( "MONITOR_DEF_COUNTER", new Integer( counterValue ) );
        }


        /**
         * adds the daily mail counter value.
         *
         * @param counterValue the daily mail counter value. Maps to "DAILY_MAIL_DEF_COUNTER".
         */
        public void addDailyMail( int counterValue )
        {
            this._currMap.put( "DAILY_MAIL_DEF_COUNTER", new Integer( counterValue ) );
        }


        /**
         * The NMMT counter value is not cached.
         *
         * @param counterValue the NMMT counter value (ignored).
         */
        public void addNmmt( int counterValue )
        {
        }


        /**
         * adds the RCA DB counter value.
         *
         * @param counterValue the RCA DB counter value. Maps to "RCADB_DEF_COUNTER".
         */
        public void addRcadb( int counterValue )
        {
            this._currMap.put( "RCADB_DEF_COUNTER", new Integer( counterValue ) );
        }


        /**
         * adds the time-periods definition counter value.
         *
         * @param counterValue the time-periods counter value. Maps to "GLB_TIME_PERIODS_DEF_COUNTER".
         */
        public void addGlbTimePeriods( int counterValue )
        {
            this._currMap.put( "GLB_TIME_PERIODS_DEF_COUNTER", new Integer( counterValue ) );
        }


        /**
         * The profile content counter value is not cached.
         *
         * @param counterValue the profile content counter value (ignored).
         */
        public void addProfileContent( int counterValue )
        {
        }


        /**
         * The profile's state counter value is not cached.
         *
         * @param counterValue the profile's state counter value (ignored).
         */
        public void addProfileState( int counterValue )
        {
        }


        /**
         * Invoked when finished to parse a new version object - such as a specific profile,
         * the system level or the system signture map.
         */
        public void endVersionElement()
        {
            // Stores the finished map and resets the state, ready for the next
            // startVersionElement.
            this._cache.put( new Integer( this._currProfileID ), this._currMap );
            this._currMap = null;
            this._currProfileID = 0;
        }


        /**
         * @return The cache map built during the parsing process.
         */
        public Object getResult()
        {
            return this._cache;
        }


        /**
         * @return always null.
         */
        public Class getResultType()
        {
            return null;
        }
    }
}
