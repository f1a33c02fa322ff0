/*
 * Detects whether a per-profile version counter has changed since this validator was created. The
 * constructor reads the counter once into _savedVersionNumber, and each validate call reads it
 * again and compares. A read goes either to the VersionCountersCache singleton or straight to the
 * PROFILE_COUNTERS table, looking up the column named by _counterName in the row whose PROFILE_ID
 * matches. Any failed direct read yields UNDEFINED_VER_VALUE, which validate never accepts.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.util.Validator;

import org.apache.log4j.Category;

public class VersionCounterValidator implements Validator
{
    public static final String PROFILE_DEF_COUNTER         = "PROFILE_DEF_COUNTER";
    public static final String ALERT_DEF_COUNTER           = "ALERT_DEF_COUNTER";
    /**
     * SLM_DEF_COUNTER and GLB_TIME_PERIODS_DEF_COUNTER name the same column, so validators built
     * from either read the same counter.
     */
    public static final String SLM_DEF_COUNTER             = "GLB_TIME_PERIODS_DEF_COUNTER";
    public static final String MONITOR_DEF_COUNTER         = "MONITOR_DEF_COUNTER";
    public static final String DAILY_MAIL_DEF_COUNTER      = "DAILY_MAIL_DEF_COUNTER";
    public static final String RCA_DEF_COUNTER             = "RCADB_DEF_COUNTER";
    public static final String GLB_TIME_PERIODS_DEF_COUNTER= "GLB_TIME_PERIODS_DEF_COUNTER";
    /**
     * Sentinel for a counter that could not be read; a snapshot holding it makes validate return
     * false for the validator's whole life.
     */
    public static final int    UNDEFINED_VER_VALUE = -1;
    
    
    private int _savedVersionNumber;
    private String _counterName;
    private int _profileID;
    private Category _category = Log4jCategoryFactory.getInstance(VersionCounterValidator.class);
    private boolean _useCache;

    public VersionCounterValidator(String counterName, int profileID)
    {
        this( counterName, profileID, false );
    }

    public VersionCounterValidator(String counterName, int profileID, boolean useCache)
    {
        _counterName = counterName;
        _profileID = profileID;
        _useCache  = useCache;

        // The snapshot is taken once, here; later changes to the counter are seen only through
        // validate.
        _savedVersionNumber = getVersionCounter();
    }


    protected int getVersionCounter()
    {
        int rslt;
        if( _useCache )
        {
            rslt = VersionCountersCache.getInstance().getVersionCounter( _counterName, _profileID );
        }
        else
        {  
            Table profileCountersTalbe = new Table("PROFILE_COUNTERS");
            // The counter name serves as both the column and its alias in the lookup.
            Field counterField = new Field( _counterName, profileCountersTalbe, _counterName );
            Field ProfileIDField = new Field( "PROFILE_ID", profileCountersTalbe, "PROFILE_ID" );
            WhereClause filterByProfileID = new WhereClauseImpl();
            filterByProfileID.add(  new ConditionImpl( ProfileIDField, Condition.EQ, _profileID
                                                      ));
            try
            {
                // Any failure, including a missing row or a result that is not an Integer, is
                // logged at debug level and mapped to UNDEFINED_VER_VALUE instead of propagating.
                rslt = ( (Integer)DSUtil.managementDBLookup( counterField, filterByProfileID, Integer.class )).intValue();
            }
            catch ( Exception e )
            {
                _category.debug("Error reading version value for profile " + _profileID + ", entity: " + _counterName, e );
                rslt = UNDEFINED_VER_VALUE;
            }
        }
        return rslt;
    }


    public boolean validate()
    {
        boolean valid = false;
        try
        {
            int currVersionCounter = getVersionCounter();
            // If the saved value is 5, a current value of 5 gives true and 6 gives false; a
            // current value of -1 gives false even when the saved value is also -1.
            valid = ( _savedVersionNumber == currVersionCounter ) && ( currVersionCounter != UNDEFINED_VER_VALUE);
        }
        catch (Exception e)
        {
        }
        // An exception thrown while re-reading, such as one from the cache path, leaves valid
        // false.
        return valid;
    }

        
    public String toString()
    {
        return "profileID=" + _profileID
               + ";counterName=" + _counterName
               + ";savedVersionNumber=" + _savedVersionNumber ;
    }

    /**
     * Exposes the construction-time snapshot to subclasses without allowing it to change.
     */
    protected int getSavedVersionNumber()
    {
        return _savedVersionNumber;
    }

}
