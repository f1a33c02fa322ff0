/*
 * Loads scheduler time periods for a DataLoader. Each query method gets a SchedulerTBP from
 * SchedulerFactory, makes one call with fixed numeric arguments and the given date range, and
 * turns an unsuccessful response or any exception into a DataLoaderException. The single-profile
 * query first resolves the customer ID through a ProfileTBP and falls back to 0. Every TBP is
 * released in a finally block through BizProcessUtils.removeEJBObject.
 */
package com.melsaro.topaz.tmc.bizprocess.scheduler.engine;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.scheduler.SchedulerFactory;
import com.melsaro.topaz.tmc.bizprocess.scheduler.SchedulerTBP;
import com.melsaro.topaz.tmc.bizprocess.scheduler.TimePeriodRs;
import com.melsaro.topaz.tmc.bizprocess.scheduler.util.ScheduleUtil;
import com.melsaro.topaz.tmc.bizprocess.slm.EventRs;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.versioncounter.VersionCounterException;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class TimePeriodsDataLoader implements DataLoader{

  /**
   * Logging category used by every method; within this class it is set only through setCategory.
   */
  Category _category = null;


  /**
   * Ctor
   */
  public TimePeriodsDataLoader(){
    // Uses a category keyed by the runtime class, so a subclass logs under its own name.
    setCategory(Log4jCategoryFactory.getInstance(getClass()));
  }


  /**
   * Ctor
   */
  public TimePeriodsDataLoader(Category loggingCategory){
    setCategory(loggingCategory);
  }


  /**
   * Set the logging Category
   *
   * @param loggingCategory - the logging Category to use
   * @throws IllegalArgumentException if loggingCategory is null
   */
  public void setCategory(Category loggingCategory){
    // Both constructors route through this check, so a new instance never starts with a null
    // category.
    if(null == loggingCategory){
      throw new IllegalArgumentException("loggingCategory must not be null");
    }
    _category = loggingCategory;
  }


  public  EventRs getEvents(int profileID,
                            int scopeType,
                            Date fromDate,
                            Date toDate) throws DataLoaderException{

      // The guard skips building the message when debug is off. When it is on, a null fromDate or
      // toDate throws NullPointerException here, outside the try, so it escapes unwrapped.
      if(_category.isDebugEnabled()) {
          _category.debug("====> getEvents for single profile id: " +
                  profileID + "; fromDate = " + fromDate.toString() +
                  " ; toDate = " + toDate.toString());
      }
    SchedulerTBP  tbp = null;
    try {
      tbp = SchedulerFactory.create();
      // A failed lookup does not stop the query: the helper returns 0, and the call below proceeds
      // with customer ID 0.
      int  customerID = getCustomerIdForProfileId(profileID);
      
      TMCResponse  resp = tbp.getTimePeriodsForEntity(23,customerID,1,profileID,-1,-1,0,fromDate,toDate);
      if(! resp.isSuccess()) {
          _category.info("====>getEvents for single profile - failed. Profile id = " + profileID);
        String  msg = "Failed to get time periods, response is: " + resp.toString();
        throw new DataLoaderException(msg);
      }

      // Assumes a successful response carries a TimePeriodRs; any other type fails the cast, and
      // the catch below wraps that failure.
      TimePeriodRs timePeriodRs = (TimePeriodRs)resp.getRetVal();
      if(_category.isDebugEnabled()) {
          _category.debug("====> getEvents for single profile - returned : " + timePeriodRs.toString());
      }

      return timePeriodRs;
    } catch (Exception e) {
      String  msg = "failed to create a Scheduler TBP due to an exception: " + e.getClass().getName()
                  + " - " + e.getMessage();
      _category.warn(msg,e);
      throw new DataLoaderException(msg,e);
    }
    finally {
      // Runs on success and failure alike; if SchedulerFactory.create threw, tbp is still null
      // when it is passed here.
      BizProcessUtils.removeEJBObject(tbp);
    } //end finally
  }

    /**
     * Marks in the version counter that the profile was updated.
     * @param profileID the ID of the profile that was updated
     * @param entitiesMask mask of the updated entities
     * @throws VersionCounterException
     */
    public void updateVersionCounter(int profileID, int entitiesMask) throws VersionCounterException {
        // Delegates directly to ScheduleUtil; no TBP is created here.
        ScheduleUtil.updateVersionCounter(profileID, entitiesMask);
    }


  /**
   * @param profileID - the profile ID for which we wish to obtain a customer ID
   * @returns a customer ID or 0 if unable to obtain said customer ID
   */
  private int getCustomerIdForProfileId(int profileID) {
    ProfileTBP  profTBP = null;
    // Starts at 0, so a failed lookup, an unsuccessful response or an exception all return 0.
    int         customerId = 0;
    try {
      profTBP = ProfileFactory.create(profileID);
      TMCIntegerResponse resp = profTBP.getCustomerID();
      if (resp.isSuccess()) {
        customerId = resp.intValue();
      }
    }
    catch (Exception ignored) {
      // The exception is swallowed. The warning is built only when WARN is enabled, and it logs
      // the class name and message without a stack trace.
      if (_category.isEnabledFor(Priority.WARN)) {
        StringBuffer  sb = new StringBuffer(200);
        sb.append("Failed to find customer ID for profile ID: ")
            .append(profileID)
            .append(" due to:")
            .append(ignored.getClass().getName())
            .append(' ')
            .append(ignored.getMessage());
        _category.warn(sb.toString());
      }
    }
    finally {
      BizProcessUtils.removeEJBObject(profTBP);
    } //end finally
    return customerId;
  } //end getCustomerIdForProfileId

    public  Map  getAllEvents(Date fromDate,Date toDate) throws DataLoaderException{
        SchedulerTBP tbp = null;
        try {
            tbp = SchedulerFactory.create();
            TMCResponse  resp = tbp.getAllPeriods(23,1,-1,-1,0,fromDate,toDate);
            if(! resp.isSuccess()) {
              String  msg = "Failed to get time periods, response is: " + resp.toString();
              throw new DataLoaderException(msg);
            }
            Map m = ((TMCMapResponse)resp).getMap();
            return m;
        } catch (Exception e) {
            String  msg = "failed to create a Scheduler TBP due to an exception: " + e.getClass().getName()
                    + " - " + e.getMessage();
            // Logs only the message, not the stack trace; the cause is kept on the rethrown
            // exception.
            _category.warn(msg);
            throw new DataLoaderException(msg,e);
        }
        finally {
            BizProcessUtils.removeEJBObject(tbp);
        }
    }

  public Map getMultiplesEvents(int[] profileIDs, Date fromDate,Date toDate) throws DataLoaderException{
    SchedulerTBP tbp = null;
    try {
      tbp = SchedulerFactory.create();
      // Fetches periods for every ID in profileIDs in one call, and the response map is returned
      // as is.
      TMCResponse  resp = tbp.getTimePeriodsForMultiplesEntities(23,1,profileIDs, -1,-1,0,fromDate,toDate);
      if(! resp.isSuccess()) {
        String  msg = "Failed to get time periods, response is: " + resp.toString();
        throw new DataLoaderException(msg);
      }
      Map m = ((TMCMapResponse)resp).getMap();
      return m;
    } catch (Exception e) {
      String  msg = "failed to create a Scheduler TBP due to an exception: " + e.getClass().getName()
              + " - " + e.getMessage();
      _category.warn(msg);
      throw new DataLoaderException(msg,e);
    }
    finally {
      BizProcessUtils.removeEJBObject(tbp);
    }

  }
}
