/*
 * Tracks timing statistics for pattern calculations, kept separately for full and immediate
 * calculations. Callers drive a status cycle. Putting a calculation in the queue starts a
 * stopwatch and records the wall-clock invocation time. onCalcProcessExcecute stores the elapsed
 * time as queue waiting time and moves to the executing status. onCalculationEnded stores the
 * total elapsed time, copies the working measurement into the matching bounded list, and returns
 * to the idle status. Calls made out of order are logged but not rejected. Averages, minima,
 * maxima and counts are computed from the stored lists on each request.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternStatisticsInfo;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.sql.Time;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class PatternStatisticsInfoImpl implements PatternStatisticsInfo
{
    private static Log _logger = LogFactory.getEasyLog(PatternStatisticsInfoImpl.class);
    private List _recentFullCalcMeasurments;
    private List _recentImmediateMeasurments;
    private int _numOfMeasurmentsToStore;
    /**
     * Millisecond clock value taken when a calculation enters the queue; both the queue time and
     * the overall time are measured from this point, so the overall time includes the time spent
     * queued.
     */
    private long _stopper;
    private Time _lastFullCalcInvoked;
    private Time _lastImmediateCalcInvoked;
    /**
     * A single working measurement that is overwritten on every cycle; onCalculationEnded stores a
     * copy of it, so entries in the lists never share this object.
     */
    private SchedulerTimeMeasurments _lastMeasurment;
    // 0 - not active, 1 - full calculation in queue, 2 - full calculation invoked,
    // 3 - immediate calculation in queue, 4 - immediate calculation invoked
    private int _status;
    
    PatternStatisticsInfoImpl(int numOfMeasurmentsToStore)
    {
        setNumOfMeasurmentsToStore(numOfMeasurmentsToStore);
        setFullCalcList(new LinkedList());
        setImmediateList(new LinkedList());        
        setStatus(NOT_IN_CALC);
        _lastFullCalcInvoked = null;
        _lastImmediateCalcInvoked = null;
        setLastMeasurment(0,0);
    }

    private void setLastMeasurment(long overAllTime, long queueTime)
    {
        _lastMeasurment = SchedulerStateFactory.createStatisticsMeasurment(overAllTime,queueTime);
    }
     private SchedulerTimeMeasurments getLastMeasurment()
          {
           return _lastMeasurment;
          }
     private void syncLastFullCalcTime()
     {
        // After the first call the same Time object is reused through setTime; its toString in
        // getLastFullCalcInvokationTime prints only the time of day, with no date.
        if (_lastFullCalcInvoked == null)
         {
          _lastFullCalcInvoked = new Time(System.currentTimeMillis());
         }
         else
         {
          _lastFullCalcInvoked.setTime(System.currentTimeMillis());
         }
     }

    private void syncLastImmediateTime()
          {
           if (_lastImmediateCalcInvoked == null)
            {
             _lastImmediateCalcInvoked = new Time(System.currentTimeMillis());
            }
            else
            {
             _lastImmediateCalcInvoked.setTime(System.currentTimeMillis());
            }
          }

private Time getImmediateTime()
      {
       return  _lastImmediateCalcInvoked;
      }

    private Time getFullCalcTime()
        {
         return  _lastFullCalcInvoked;
        }

private void setNumOfMeasurmentsToStore(int num)
      {
       // A negative value is logged, and only when debug logging is enabled; the field then keeps
       // its default of 0. With 0, addMeasurment still keeps one entry: it adds to the empty list,
       // and afterwards each call removes one entry and adds one.
       if (num >= 0)
       {
        _numOfMeasurmentsToStore = num;
       }
       else if (_logger.isDebugEnabled())
        {
         _logger.error("Number of measurments to store can't be negative:" + num);
        }
      }

private int getNumOfMeasurmentsToStore()
        {
         return _numOfMeasurmentsToStore;
        }

    private void setFullCalcList(LinkedList list)
    {
        _recentFullCalcMeasurments = list;
    }

    private void setImmediateList(LinkedList list)
        {
            _recentImmediateMeasurments = list;
        }
    private List getFullCalcMeasurments()
    {
        return _recentFullCalcMeasurments;
    }

    private List getImmediateMeasurments()
      {
          return _recentImmediateMeasurments;
      }



    private void setStatus(int newStatus)
    {
        // An out-of-range value is logged and ignored, so the status keeps its previous value.
        if (isLegalStatus(newStatus))
        {
            _status = newStatus;
        }
        else
            _logger.error("Status variable is:" + newStatus + "but can only be 0,1,2,3 or 4");

    }


    private int getStatus()
    {
        return _status;
    }

    boolean isLegalStatus(int status)
  {
            // Accepts every value from NOT_IN_CALC through EXCECUTING_IMMEDIATE, which matches the
            // five statuses listed on the status field.
            return ((status >= NOT_IN_CALC) && (status <= EXCECUTING_IMMEDIATE));
  }


   public ReadOnlyIterator getFullCalcMeasurmentsIterator()
    {
        // An empty list yields the shared EmptyIterator. Otherwise the iterator wraps the live
        // LinkedList, so if a measurement is added during iteration, the next call to next()
        // throws ConcurrentModificationException.
        if (_recentFullCalcMeasurments.size() == 0)
        {
            return EmptyIterator.getInstance();
        }
        return new ReadOnlyIteratorImpl(_recentFullCalcMeasurments.iterator());
    }

    public ReadOnlyIterator getImmediateMeasurmentsIterator()
      {
          if (_recentImmediateMeasurments.size() == 0)
          {
              return EmptyIterator.getInstance();
          }
          return new ReadOnlyIteratorImpl(_recentImmediateMeasurments.iterator());
      }

    

    /**
     * Drops the oldest entry before appending once the list is full. With a limit of 50, the 51st
     * measurement removes index 0 and the list stays at 50. The isEmpty check stops remove(0) from
     * throwing on an empty list when the limit is 0.
     */
    private void addMeasurment(SchedulerTimeMeasurments newMeasurement, List list)
    {
        if (list.size() >= getNumOfMeasurmentsToStore() && !list.isEmpty())
        {
            list.remove(0);
        }
        list.add(newMeasurement);
     }


    /**
     * When a cycle is still open, the state is logged but the method goes ahead anyway, restarting
     * the stopwatch and discarding that cycle's timing.
     */
    public void onImmediatePutInQueue()
    {
        if (getStatus() != NOT_IN_CALC)
            _logger.error("Calculation put in queue when being in illegal state:" + getStatus());
        startStopper();
        setStatus(IN_QUEUE_WAITING_FOR_IMMEDIATE);
        syncLastImmediateTime();
    }


    public void onFullCalcPutInQueue()
       {
         if (getStatus() != NOT_IN_CALC)
             _logger.error("Calculation put in queue when being in illegal state:" + getStatus());
         startStopper();
         setStatus(IN_QUEUE_WAITING_FOR_FULL_CALC);
         syncLastFullCalcTime();
       }

    /**
     * The queue waiting time is written even when the status check fails. For example, a
     * calculation queued at clock 1000 and executed at 1300 records a queue time of 300.
     */
    public void onCalcProcessExcecute()
    {
        if (getStatus() == IN_QUEUE_WAITING_FOR_FULL_CALC)
        {
            setStatus(EXCECUTING_FULL_CALC);
        }
        else if (getStatus() == IN_QUEUE_WAITING_FOR_IMMEDIATE)
        {
            setStatus(EXCECUTING_IMMEDIATE);
        }
        else
        {
             _logger.error("Calculation starts without informing switching to queue state");
        }
        getLastMeasurment().setQueueWaitingTime(getTime());
    }

    /**
     * Continuing the example, ending at 1800 sets the overall time to 800. Because 300 ≤ 800, a
     * copy is appended to the list for the current status. When the status is neither executing
     * value, nothing is stored, yet the method still returns true. If the execute step was
     * skipped, a queue time left over from an earlier cycle can exceed the new overall time; the
     * measurement is then dropped and the method returns false. In every case the status returns
     * to NOT_IN_CALC.
     */
    public boolean onCalculationEnded()
    {
        boolean success = true;
        getLastMeasurment().setOverAllCalcTime(getTime());
        if ( isMeasurmentLegal(getLastMeasurment()) )
        {
         success = true;
         if (getStatus() == EXCECUTING_FULL_CALC)
         {
          addMeasurment(SchedulerStateFactory.createStatisticsMeasurment(getLastMeasurment()),getFullCalcMeasurments());
         }
         else if (getStatus() == EXCECUTING_IMMEDIATE)
         {
          addMeasurment(SchedulerStateFactory.createStatisticsMeasurment(getLastMeasurment()),getImmediateMeasurments());
         }
         else
          _logger.error("Calculation ended without informing its out of queue");

        }
        else
        {
            success = false;
            // Exceptions raised while the diagnostic message is being built are caught, so the
            // status is still reset to NOT_IN_CALC below.
            try
            {
              _logger.error("Measurment is not legal !!!, Queue:" + getLastMeasurment().getQueueWaitingTime() +
                      "   , OverAll:" +  getLastMeasurment().getOverAllCalcTime() + "   ,status:" + getStatus() +
            "  number of full calc:" + getNumOfFullCalcMeasurments() + "   number of immediate calc:" + getNumOfImmediateMeasurments() +
            "    last full calc time:" + getLastFullCalcInvokationTime() + "    last immediate calc time:" +
            getLastImmediateInvokationTime());
            }
            catch (Exception e)
            {
              _logger.error("Exception catched !!!");
            }

        }
        setStatus(NOT_IN_CALC);
        return success;
    }

    public long getOverAllFullCalcAvrMeasurment()
    {
        return getOverAllAverage(getFullCalcMeasurments());
    }

    public long getOverAllImmediateAvrMeasurment()
     {
         return getOverAllAverage(getImmediateMeasurments());
     }

    public long getQueueTimeFullCalcAvrMeasurment()
     {
         return getQueueTimeAverage(getFullCalcMeasurments());
     }

     public long getQueueTimeImmediateAvrMeasurment()
     {
         return getQueueTimeAverage(getImmediateMeasurments());
     }


    /**
     * Integer division truncates, so values of 100 and 101 average to 100; an empty list gives 0.
     */
    private long getOverAllAverage(List list)
    {
        long avr = 0;
        if (list.size() > 0)
        {
            Iterator iter = list.iterator();
            while ( iter.hasNext())
            {
                avr += ((SchedulerTimeMeasurments)iter.next()).getOverAllCalcTime();
            }
            avr = avr / list.size();
        }
        return avr;
    }

    private long getQueueTimeAverage(List list)
      {
          long avr = 0;
          if (list.size() > 0)
          {
              Iterator iter = list.iterator();
              while ( iter.hasNext())
              {
                  avr += ((SchedulerTimeMeasurments)iter.next()).getQueueWaitingTime();
              }
              avr = avr / list.size();
          }
          return avr;
      }

    public String getLastFullCalcInvokationTime()
        {
            return (getFullCalcTime() == null) ? "NA" : getFullCalcTime().toString();
        }
    public String getLastImmediateInvokationTime()
    {
        return (getImmediateTime() == null) ? "NA" : getImmediateTime().toString();
    }

    /**
     * Long.MAX_VALUE marks that nothing was seen, so an empty list gives 0 instead of that value.
     */
    private long getMinOverAllTime(List list)
     {
         long minTime = Long.MAX_VALUE;
         SchedulerTimeMeasurments currentMeasurment;
         Iterator iter = list.iterator();
         while (iter.hasNext())
         {
             currentMeasurment = (SchedulerTimeMeasurments)iter.next();
             if (currentMeasurment.getOverAllCalcTime() < minTime)
             {
                 minTime = currentMeasurment.getOverAllCalcTime();
             }
         }
         return minTime == Long.MAX_VALUE ? 0 : minTime;
     }

    /**
     * Starts from 0, so an empty list gives 0.
     */
    private long getMaxOverAllTime(List list)
            {
                long maxTime = 0;
                SchedulerTimeMeasurments currentMeasurment;
                Iterator iter = list.iterator();
                while (iter.hasNext())
                {
                    currentMeasurment = (SchedulerTimeMeasurments)iter.next();
                    if (currentMeasurment.getOverAllCalcTime() > maxTime)
                    {
                        maxTime = currentMeasurment.getOverAllCalcTime();
                    }
                }
                return maxTime;
            }


   private long getMinQueueTime(List list)
    {
        long minTime = Long.MAX_VALUE;
        SchedulerTimeMeasurments currentMeasurment;
        Iterator iter = list.iterator();
        while (iter.hasNext())
        {
            currentMeasurment = (SchedulerTimeMeasurments)iter.next();
            if (currentMeasurment.getQueueWaitingTime() < minTime)
            {
                minTime = currentMeasurment.getQueueWaitingTime();
            }
        }
        return minTime == Long.MAX_VALUE ? 0 : minTime;
    }

   private long getMaxQueueTime(List list)
           {
               long maxTime = 0;
               SchedulerTimeMeasurments currentMeasurment;
               Iterator iter = list.iterator();
               while (iter.hasNext())
               {
                   currentMeasurment = (SchedulerTimeMeasurments)iter.next();
                   if (currentMeasurment.getQueueWaitingTime() > maxTime)
                   {
                       maxTime = currentMeasurment.getQueueWaitingTime();
                   }
               }
               return maxTime;
           }



    private long getStopperReading()
    {
        return _stopper;
    }
    private void startStopper()
    {
        _stopper = System.currentTimeMillis();
    }

    /**
     * Milliseconds since the last startStopper call; before any calculation has been queued, the
     * stopper is 0, so this returns the raw epoch time.
     */
    private long getTime()
    {
        return System.currentTimeMillis() - getStopperReading();        
    }
    public long getMinOverAllFullCalcMeasurment()
    {
         return getMinOverAllTime(getFullCalcMeasurments());
    }
    public long getMaxOverAllFullCalcMeasurment()
       {
            return getMaxOverAllTime(getFullCalcMeasurments());
       }
    public long getMinOverAllImmediateMeasurment()
    {
         return getMinOverAllTime(getImmediateMeasurments());
    }

    public long getMaxOverAllImmediateMeasurment()
      {
         return getMaxOverAllTime(getImmediateMeasurments());
      }
    public long getMinQueueTimeFullCalcMeasurment()
    {
        return getMinQueueTime(getFullCalcMeasurments());
    }
    public long getMaxQueueTimeFullCalcMeasurment()
       {
           return getMaxQueueTime(getFullCalcMeasurments());
       }
    public long getMinQueueTimeImmediateMeasurment()
       {
           return getMinQueueTime(getImmediateMeasurments());
       }
    public long getMaxQueueTimeImmediateMeasurment()
          {
              return getMaxQueueTime(getImmediateMeasurments());
          }


    public int getNumOfImmediateMeasurments()
    {
        return getImmediateMeasurments().size();
    }

    public int getNumOfFullCalcMeasurments()
     {
         return getFullCalcMeasurments().size();
     }

    /**
     * A measurement is legal only when its queue waiting time does not exceed its overall time,
     * since the overall time includes the time queued.
     */
    private boolean isMeasurmentLegal(SchedulerTimeMeasurments lastMeasurment)
    {
        return lastMeasurment.getQueueWaitingTime() <= lastMeasurment.getOverAllCalcTime();
    }

}
