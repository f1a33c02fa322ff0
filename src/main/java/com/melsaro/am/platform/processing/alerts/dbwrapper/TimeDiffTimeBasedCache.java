package com.melsaro.am.platform.processing.alerts.dbwrapper;

import com.melsaro.am.platform.processing.alerts.cache.TimeBasedCacheImpl;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.topaz.tmc.bizprocess.server.ServerFactory;
import com.melsaro.topaz.tmc.bizprocess.server.ServerTBP;
import com.melsaro.topaz.tmc.response.TMCFloatResponse;

import java.util.HashMap;

/**
 * for the time being use it only to hold the GMT offset of the database server
 *
 */
public class TimeDiffTimeBasedCache extends TimeBasedCacheImpl {

	public static final String TIME_DIFF = "TIME_DIFF";

    public TimeDiffTimeBasedCache(long minimumIntervalForRefresh) {
        super(minimumIntervalForRefresh);
    }


    /**
     * returns a map holding the database GMT offset in milliseconds under the TIME_DIFF key
     */
    protected Object getRefreshedObject() throws AlertEngineException {
        HashMap timediffHM = new HashMap();
        try {
            ServerTBP serverTPB = ServerFactory.create();
            TMCFloatResponse floatResponse = serverTPB.getDatabaseGMTOffset();
            if (floatResponse.isFailure()) {
                throw new AlertEngineException("Failed to get database GMT offset. API returned: " + floatResponse.getRetVal());
            }
            // get returned value in milliseconds, as above value is in hours
            long timeDiff = (long) (floatResponse.getFloat().doubleValue()*60*60*1000);

            // The value is stored as a Long, so callers must cast the result of getObject.
            timediffHM.put(TIME_DIFF, new Long(timeDiff));

            return timediffHM;

        } catch (Exception e) {
            throw new AlertEngineException("Failed to get server time diff. Reason: " + e.getMessage(), e);
        }
      }


     protected Object getObject(Object data, Object key) {
          // TIME_DIFF is the only key in the map; any other key gives null.
          return ((HashMap)data).get(key);
     }

} // end of TimeDiffTimeBasedCache class
