package com.melsaro.topaz.tmc.bizprocess.scheduler.engine;

import com.melsaro.topaz.tmc.bizprocess.slm.EventRs;
import com.melsaro.topaz.tmc.bizprocess.slm.SLMTBP;
import com.melsaro.topaz.tmc.versioncounter.VersionCounter;
import com.melsaro.topaz.tmc.versioncounter.VersionCounterException;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Category;

public class SlaDataLoader
  implements DataLoader
{
    Category _category = null;


    public SlaDataLoader() {
        setCategory(Log4jCategoryFactory.getInstance ( this.getClass() ));
    }

    public SlaDataLoader(Category loggingCategory) {
        setCategory(loggingCategory);
    }

    public void setCategory(Category loggingCategory) {
        if ( null ==  loggingCategory ) {
            // Enforces the rule that the logging category is never null, which the error logging
            // in updateVersionCounter depends on.
            throw new IllegalArgumentException("loggingCategory must not be null");
        }
        _category = loggingCategory;
    }

    public EventRs getEvents(int profileId, int scopeType, Date fromDate, Date toDate) throws DataLoaderException
    {
        SLMTBP bean = null;
        EventRs eventRs = null;

        // Always returns null.
        return eventRs;
    }

    /**
       Returns the corresponding type of events in the SlmTbp
       component for the specified scope type.
       However, since the Scope Entity Type is an int instead of an
       object, the type of data cannot correspond to an
       instance in a class. Therefore, the scope entity types are
       mapped to int event types.
    */
    int eventTypeForScope(int scopeType) {
        // Maps scope type to event type: 1→1, 22→8, 24→2, 25→4. Any other scope type throws.
        int retVal = -1;
        switch (scopeType) {
        case 1:
            retVal = 1;
            break;
        case 22:
            retVal = 8;
            break;
        case 24:
            retVal = 2;
            break;
        case 25:
            retVal = 4;
            break;
        default:
            throw new IllegalArgumentException("scope type (" + scopeType + ") is not recognized");
        }

        return retVal;
    }

  public void updateVersionCounter( int profileID, int entitiesMask ) throws VersionCounterException
  {
    try
     {
    // Exceptions are logged and swallowed, so callers never receive the declared
    // VersionCounterException from this class.
    VersionCounter.updateVersionCounter( profileID, entitiesMask );
     }
     catch ( Exception publishException )
     {
    _category.error ( "Failed to update version counters due to an exception. Downtime scheduling " +
                        "will probably seize to work if this problem continues.", publishException );

     }
  }

  /**
   * @todo not implemented for sla engine!
   * @param fromDate Date
   * @param toDate Date
   * @return Map
   * @throws DataLoaderException
   */
  public Map getAllEvents(Date fromDate, Date toDate) throws DataLoaderException {
    // Always returns null, which the startup thread treats as no events.
    return null;
  }
  public Map getMultiplesEvents(int[] pIDs, Date fromDate, Date toDate) throws DataLoaderException{
	  return null;
  }
}
