/*
 * Schedules and runs SLA aggregation tasks by delegating to the Bambino API obtained from
 * BambinoWrapper. A validation pass starts with validationPreprocessing, which initialises
 * Bambino's running-SLA map for the customers whose database matches the given one and refreshes
 * stale SLA sizes. Then isValidTask checks each task against Bambino, copying newer size and cycle
 * data into it and rescheduling idle tasks whose cycle changed. addMissingTasks asks Bambino which
 * SLAs lack a task and builds default tasks from the cycle length via calculateGranularity and
 * calculateDuration. runAggregation sends one band of tasks, grouped by customer, to Bambino's
 * reaggregation.
 */
package com.melsaro.topaz.noa.engine;

import com.melsaro.am.platform.processing.ble.bambino.BambinoAPI;
import com.melsaro.am.platform.processing.ble.bambino.SlaToCalculate;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.noa.cash.NOACash;
import com.melsaro.topaz.noa.cash.NOACashingFactory;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.task.NOATaskBand;
import com.melsaro.topaz.noa.task.NOATaskManager;
import com.melsaro.topaz.noa.task.NOATaskManager4Bambino;
import com.melsaro.topaz.noa.task.NOATasks;
import com.melsaro.topaz.noa.utils.DBElement;
import com.melsaro.topaz.noa.utils.NOAException;
import com.melsaro.topaz.noa.utils.NOAGranularity;
import com.melsaro.topaz.noa.utils.NOASettings;
import com.melsaro.topaz.noa.utils.NOAUtils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NOA4BambinoEngineImpl extends NOAAbstractEngine
{
   private static final Log m_Logger = LogFactory.getEasyLog(NOA4BambinoEngineImpl.class); 

   /**
    * Minute tasks shorter than an hour use the aggressive late-arrival setting; every other task,
    * including a null one, uses the regular Bambino setting.
    */
   public int getLateArrivalsOffsetMinutes(NOATask task) 
   {
      if (isAggressive(task))
      {
         return NOASettings.getBambinoAggressiveOffsetForLateArrivalsInMinutes();
      }
      return NOASettings.getBambinoOffsetForLateArrivalsInMinutes();
   }
   
   /**
    * Bambino tasks get no per-destination shift, so next-run calculation in addDefaultTask always
    * adds zero here.
    */
   public int getTaskOffsetMinutes(String destination)
   {
      return 0;
   }
   
   /**
    * Aggressive tasks wait twice their late-arrival offset instead of adding the GDE offset; with
    * an aggressive offset of 5 the result is 10, while a regular offset of 5 with a GDE offset of
    * 3 gives 8.
    */
   public int getDataReadinessOffsetMinutes(String destinationSampleType, NOATask task)
   {
      if (isAggressive(task))
      {
         return 2*getLateArrivalsOffsetMinutes(task);
      }
      return getLateArrivalsOffsetMinutes(task) + NOASettings.getGdeOffsetMinutes();      
   }

   /**
    * A task is aggressive only when it is non-null, has MINUTE granularity and lasts under 60; a
    * 15-minute task qualifies, a 60-minute one does not.
    */
   private boolean isAggressive(NOATask task)
   {
      if ((task != null) && task.getGranularity().equals(NOAGranularity.MINUTE) && (task.getDuration()).intValue() < 60) 
         return true;
      return false;
   }
   
   /**
    * Any exception, including one from an empty band where tasks[0] does not exist, is logged and
    * ends in the same NOAException as a false result from Bambino.
    */
   public void runAggregation(NOATaskBand taskBand, NOATaskManager manager) throws NOAException {
      boolean retVal = true;
      try 
      {
         HashMap mapOfSlasPerCustomer = new HashMap();
         NOATask[] tasks = taskBand.getTaskArray();
         for (int i=0; i<tasks.length; i++)
         {
            // Lists are created on first sight of a customer id, so each customer maps to all of
            // its tasks in band order.
            List slasOfCustomer = (List)mapOfSlasPerCustomer.get(tasks[i].getCustomerId());
            if (slasOfCustomer == null)
            {
               slasOfCustomer = new ArrayList();
               mapOfSlasPerCustomer.put(tasks[i].getCustomerId(), slasOfCustomer);
            }
            // Each SLA carries its period start and next run as epoch milliseconds plus the task
            // id, so Bambino can relate results back to the task.
            slasOfCustomer.add(new SlaToCalculate(tasks[i].getSlaId(), tasks[i].getCustomerId().intValue(), tasks[i].getSlaSize(), 
                  tasks[i].getStartOfPeriod().getTime(), tasks[i].getNextRun().getTime(), tasks[i].getID().intValue()));
         }         
         // The period of the first task stands for the whole band; tasks with other periods are
         // sent with these bounds anyway.
         retVal = BambinoWrapper.getBambinoAPI().runReaggregation(tasks[0].getStartOfPeriod(), tasks[0].getEndOfPeriod(), mapOfSlasPerCustomer);
      }
      catch (Exception ex)
      {
         m_Logger.error(MessageRepository.getMessage("120692", new String[] {"tasks", taskBand.toString()}), ex);
         retVal = false;
      }
      
      // Both a false return and a caught exception end here, so callers see a single failure path.
      if (!retVal) 
      {
         throw new NOAException("failed to run aggregation for task");
      }
   }

   /**
    * Only customers whose database context equals this db are considered; when there are none,
    * Bambino is not called and no task is added.
    */
   public void addMissingTasks(Connection con, NOATasks tasks, DBElement db, Map customersAndDbs, Map aggregationsTable) throws NOAException
   {
      List customersOnThisDB = findCustomersOnDB(customersAndDbs, db);
      try
      {
         if (customersOnThisDB.size() > 0)
         {         
            // Only tasks that carry an SLA id are sent as the known set, so Bambino returns SLAs
            // with no existing task.
            List missingSlas = BambinoWrapper.getBambinoAPI().getMissingSlas(NoaTaskList2SlaToCalculateList(buildSlasListFromTasks(tasks)), customersOnThisDB);           
            // A null result from Bambino is treated the same as an empty one.
            for (int i=0; missingSlas != null  && i < missingSlas.size(); i++)
            {
               SlaToCalculate slaToCalculate = (SlaToCalculate)missingSlas.get(i);
               addDefaultTask(slaToCalculate, tasks);
            }
         }
      }
      catch (Exception e)
      {
         m_Logger.error(MessageRepository.getMessage("120593"),e);         
         throw new NOAException(e);
      }
   }
   
   protected void prepareSLASize(NOATasks tasks)
   {
      // The 60000L literal keeps the multiplication in long; a 30-minute interval at 12:00 gives a
      // cutoff of 11:30, and sizes updated before it are refreshed.
      Date sizeValidationExpired = new Date(System.currentTimeMillis() - NOASettings.getSlaSizeValidationTimeIntervalMinutes() * 60000L);
      List slaList = new ArrayList();
      for (int i=0; i < tasks.size(); i++)
      {
         NOATask task = (NOATask)tasks.elementAt(i);
         if (task.getSlaId() == null) continue;
         // Tasks whose size was never updated always count as stale.
         if (task.getSlaSizeUpdated() == null || task.getSlaSizeUpdated().before(sizeValidationExpired))
         {
            slaList.add(task);
         }
      }
      // The refresh is requested even when no task is stale, with an empty list.
      BambinoWrapper.getBambinoAPI().refreshSlaSizes(NoaTaskList2SlaToCalculateList(slaList));
   }
   
   /**
    * Returns customer ids whose DbContext equals the one in db; a null context on either side
    * never matches, so a null db context yields an empty list.
    */
   private static List findCustomersOnDB(Map customersAndDbs, DBElement db)
   {
      DbContext dbContext = db.getDb();
      List customersOnThisDB = new ArrayList();
      Set customersSet = customersAndDbs.entrySet();
      Iterator custIterator = customersSet.iterator();
      while (custIterator.hasNext())
      {
         Map.Entry customerRecord = (Map.Entry)custIterator.next();
         Integer customerId = (Integer)customerRecord.getKey();
         DbContext customerDb = (DbContext)customerRecord.getValue();
         if (dbContext == null || customerDb == null )
            continue;

         if (dbContext.equals(customerDb))
         {
            customersOnThisDB.add(customerId);
         }
      }      
      return customersOnThisDB;
   }
   
   /**
    * Builds a task from a Bambino SLA: the period starts at the last state date or, when there is
    * none, at the SLA start truncated to the hour in the customer's time zone.
    */
   public void addDefaultTask(SlaToCalculate slaToCalculate, NOATasks tasks) throws NOAException
   {
      String sourceSample = "sla";
      String destSample = "sla_aggr";         
      int customerId = slaToCalculate.getCustomer();
      String slaId = slaToCalculate.getSla();
      NOATask newTask = (NOATask)tasks.createNew();
      Calendar customerCalendar = NOAUtils.createCalendarByCustomerTimeZone(new Integer(customerId));
      Date startOfPeriod = slaToCalculate.getLastStateDate();
      if (startOfPeriod == null)
      {
         Date startAggregationDate = new Date(slaToCalculate.getStartDate());
         startOfPeriod = NOAUtils.getStartOfCalendar(customerCalendar, startAggregationDate, NOAGranularity.HOUR);
      }

      long slaSize = slaToCalculate.getSlaSize();
      // A negative size is logged and its update time cleared, so the new task has no size
      // timestamp and prepareSLASize will treat it as stale.
      if (slaSize < 0) 
      {
         m_Logger.error(MessageRepository.getMessage("121025", new Object[] {"SLA", slaToCalculate.toString()}));
         slaToCalculate.setSizeUpdated(null);
      }
      
      long cycleSec = slaToCalculate.getCycleSec();
      // Cycle length drives granularity and duration; a non-positive cycle cannot be scheduled and
      // stops task creation.
      if (cycleSec <= 0) 
      {
         throw new NOAException("Failed to find sla cycle time for SLA task " + slaToCalculate );
      }                  

      NOAGranularity granularity = calculateGranularity(cycleSec);
      if (granularity == null) 
      {
         throw new NOAException("Failed to find granularity for SLA task " + slaToCalculate );
      }
      
      int duration = calculateDuration(cycleSec, granularity);
      if (duration <= 0) 
      {
         throw new NOAException("Failed to find duration for SLA task " + slaToCalculate );
      }
      
      // Granularity and duration must be set before the next-run call, because
      // getLateArrivalsOffsetMinutes reads them through isAggressive.
      newTask.setDuration(duration);
      newTask.setGranularity(granularity);            
      Date nextRun = NOAUtils.getNextRunByGranularity(customerCalendar, startOfPeriod, granularity, duration, getLateArrivalsOffsetMinutes(newTask), getTaskOffsetMinutes(destSample));      
      newTask.fillTask(new Integer(customerId), sourceSample, destSample, "regular", 0 , startOfPeriod, nextRun, granularity, duration, 0, slaId, null, -100D);
      newTask.setContext("bambino");
      newTask.setSlaSize(new Long(slaSize));
      newTask.setSlaSizeUpdated(slaToCalculate.getSizeUpdated());      
      newTask.setSlaCycleTime(cycleSec);
      if (m_Logger.isDebugEnabled()) m_Logger.debug("Creating new default task: "+newTask);      
   }
   
   /**
    * Exactly 3600 seconds maps to HOUR and exactly 86400 to DAY; any other positive cycle, such as
    * 7200, maps to MINUTE, and a non-positive one returns null after logging.
    */
   public NOAGranularity calculateGranularity(long slaCycleTimeSec)
   {
      NOAGranularity granularity = null;
      if ( slaCycleTimeSec == 60*60)
      {
         granularity = NOAGranularity.HOUR;
      }
      else if (slaCycleTimeSec == 24*60*60)
      {
         granularity = NOAGranularity.DAY;
      }
      else
      {
         if (slaCycleTimeSec > 0)
         {
            granularity = NOAGranularity.MINUTE;
         }
         else
         {
            m_Logger.error(MessageRepository.getMessage("120734", new String[]{"Cycle", ""+slaCycleTimeSec}));
         }
         
      }         
      return granularity;
   }
   
   /**
    * HOUR and DAY at their exact cycle give 1; MINUTE gives whole minutes, so 900 seconds gives 15
    * and 7200 gives 120, while 30 seconds truncates to 0, which addDefaultTask rejects.
    */
   public int calculateDuration(long slaCycleTimeSec, NOAGranularity granularity)
   {
      int duration = -1;
      
      // A null granularity fails here with an exception; addDefaultTask checks for null before
      // calling.
      if ((slaCycleTimeSec == 60*60) && granularity.equals(NOAGranularity.HOUR))
      {
         duration = 1;
      }
      else if ((slaCycleTimeSec == 24*60*60) && granularity.equals(NOAGranularity.DAY))
      {
         duration = 1;
      }
      else
      {
         if ((slaCycleTimeSec > 0) && granularity.equals(NOAGranularity.MINUTE))
         {
            duration = (int) (slaCycleTimeSec / 60);
         }
         else
         {
            m_Logger.error(MessageRepository.getMessage("120735", new String[]{"Cycle", ""+slaCycleTimeSec, "Granularity", granularity.toString()}));
         }
      } 
      return duration;
   }
   
   /**
    * Reverses the granularity and duration pair into seconds, so HOUR with duration 2 gives 7200
    * and MINUTE with 15 gives 900; an unknown granularity logs and returns -1.
    */
   private static long calculateCycleSec(NOATask task)
   {
      long cycle = -1;
      if (task.getGranularity().equals(NOAGranularity.HOUR))
      {
         cycle = 3600 * task.getDuration();         
      }
      else if (task.getGranularity().equals(NOAGranularity.MINUTE))
      {
         cycle = 60 * task.getDuration();
      }      
      else if (task.getGranularity().equals(NOAGranularity.DAY))
      {
         cycle = 24 * 3600 * task.getDuration();
      }
      else
      {
         m_Logger.error(MessageRepository.getMessage("120736", new String[]{"Task", task.toString()}));
      }
      return cycle;
   }

   public boolean isValidTask(NOATask task, DBElement db, Map customersAndDbs, Map aggregationsTable) throws NOAException 
   {
      // Reaggregation tasks are accepted without asking Bambino.
      if (task.isReaggregationType()) return true;
      try
      {
         SlaToCalculate slaToCalc = new SlaToCalculate(task.getSlaId(), task.getCustomerId().intValue(), task.getSlaSize(), 
               task.getStartOfPeriod().getTime(), task.getNextRun().getTime(), task.getID().intValue());
         // Task fields are only updated when Bambino accepts the SLA; a rejected task keeps its
         // data and false is returned.
         boolean retVal = BambinoWrapper.getBambinoAPI().isValidSla(slaToCalc);
         if (retVal)
         {            
            SlaToCalculate[] slaTofill = new SlaToCalculate[] {slaToCalc};
            BambinoWrapper.getBambinoAPI().fillSlaLightDetailes(task.getCustomerId(), slaTofill);
            // Bambino's size is adopted only when it has a timestamp, is not -1, and is newer than
            // the task's or the task has none.
            if ((slaTofill[0].getSizeUpdated() != null) && (slaTofill[0].getSlaSize() != -1) &&
                (((task.getSlaSizeUpdated() == null) || task.getSlaSizeUpdated().before(slaTofill[0].getSizeUpdated())))) 
            {
               task.setSlaSize(new Long(slaTofill[0].getSlaSize()));
               task.setSlaSizeUpdated(slaTofill[0].getSizeUpdated());
            }
   
            // A changed cycle can change granularity, duration and run times, so the task is
            // rescheduled, but only when it is not running; a running task keeps its schedule with
            // the new cycle stored.
            if (task.getSlaCycleTime() != slaTofill[0].getCycleSec())
            {
               task.setSlaCycleTime(slaTofill[0].getCycleSec());
               if (m_Logger.isInfoEnabled()) m_Logger.info("validation process updated task slaCycleTime. task :" + task);
                                  
               if (!task.isRunning())
               {
                  if (m_Logger.isDebugEnabled()) m_Logger.debug("validation process is going to reschdule task (might update"+
                        "garanularity, duration, startand next run). task before reschdule :" + task);                  
                  NOATaskManager4Bambino.rescheduleTask(task);
               }
            }
         }
         return retVal;
      }
      catch (Exception e)
      {
         m_Logger.error(MessageRepository.getMessage("120768", new String[]{"task", task.toString()}), e);
         throw new NOAException(e);
      }
   }
   
   /**
    * Another task overlaps when it has a different task id, the same SLA id ignoring case, and
    * starts strictly inside this task's period; for this task 10:00 to 11:00, one starting 10:30
    * overlaps but one starting 10:00 does not.
    */
   public boolean checkExistingOfOverlappingTasks(NOATasks tasks, NOATask task) throws NOAException
   {
      //false means no overlap.
      for (int i=0; i < tasks.size(); i++) {
          NOATask isOverlapping = (NOATask)tasks.elementAt(i);
          if (!isOverlapping.getTaskId().equals(task.getTaskId()) && task.getSlaId().equalsIgnoreCase(isOverlapping.getSlaId()) && task.getEndOfPeriod().getTime() > isOverlapping.getStartOfPeriod().getTime() && task.getStartOfPeriod().getTime() < isOverlapping.getStartOfPeriod().getTime())
          {
              m_Logger.debug("found overlapping task candidate was :\n " + task + " overlapping was :\n" + isOverlapping);
              return true;
          }
      }
      return false;      
   }
   
   public DbContext getDBContext(NOATask task) {
      NOACash noaCash = NOACashingFactory.getNOACash();
      // The cache lookup comes first; the per-customer search runs only on a miss, and a null
      // result after both is logged and returned to the caller.
      DbContext dbContext = (DbContext)noaCash.getCustomersToDbMap().get(task.getCustomerId());
      if (dbContext == null)
      {
         dbContext = NOAUtils.findUDXDbContextForCustomer(task.getCustomerId());
         if (m_Logger.isDebugEnabled()) m_Logger.debug("customer dbcontext wasnt found in noa Cash.  found in tmc - cuustomerID :" + task.getCustomerId()+ ",  dbContext :" + dbContext );
      }
      
      if (dbContext == null)
      {
         m_Logger.error(MessageRepository.getMessage("120867", new Object[]{"customer", task.getCustomerId()}));
      }
      return dbContext;
   }

   
   public Date getEndOfPeriod(NOATask task)
   {
      // End-of-period rules are reused from the UDX engine, with a new instance created on every
      // call.
      return (new NOA4UDXEngineImpl()).getEndOfPeriod(task);
   }
   
   public Date calculateNextStartOfPeriod(NOATask task)
   {
      // The next period begins exactly where the current one ends, keeping periods contiguous.
      Date nextStartOfPeriod = task.getEndOfPeriod();
      return nextStartOfPeriod;
   }
   
   public NOAGranularity getGranularityBySourceAndDestination(String source, String destination)
   {
      // Bambino tasks have no source and destination mapping, so this always returns null.
      return null;
   }   

   /**
    * Unlike the other conversions in this class, this one also passes the cycle in seconds derived
    * from the task's granularity and duration.
    */
   public static List NoaTaskList2SlaToCalculateList(List noaTasks)
   {
      List slaList = new ArrayList();
      for (int i=0; i < noaTasks.size(); i++)
      {
         NOATask task = (NOATask)noaTasks.get(i);
         slaList.add(new SlaToCalculate(task.getSlaId(), task.getCustomerId().intValue(), task.getSlaSize(), 
               task.getStartOfPeriod().getTime(), task.getNextRun().getTime(), task.getID().intValue(), "", calculateCycleSec(task)));
      }
      return slaList;
   }
   
   private List buildSlasListFromTasks(NOATasks tasks)
   {
      List slaList = new ArrayList();
      for (int i=0; i < tasks.size(); i++)
      {
         NOATask task = (NOATask)tasks.elementAt(i);
         // Tasks without an SLA id are skipped so Bambino only sees SLA-backed tasks.
         if (task.getSlaId() == null) continue;
         slaList.add(task);
      }
      return slaList;
   }

   public Date findLastAggregatedDate(int customerId, String source, String destination, int prof_id, DbContext db) throws NOAException
   {
      // No lookup is done; null is always returned.
      return null;
   }

   /**
    * Bambino needs no first-data preprocessing, so both overloads do nothing.
    */
   public void firstDataPreprocessing(Connection con, String source, String destination) throws NOAException
   {
   }

   public void firstDataPreprocessing(Connection con, int customerId, String source, String destination) throws NOAException
   {
   }

   /**
    * A placeholder holding only the SLA id and zeros is filled in place by Bambino, and the filled
    * element is returned; a false status becomes an NOAException.
    */
   public SlaToCalculate fillSlaDetails(Integer custID, String slaCmdbObjectID) throws NOAException
   {
      final BambinoAPI bambino = BambinoWrapper.getBambinoAPI();
      SlaToCalculate[] slaArr = new SlaToCalculate[1];
      slaArr[0]=new SlaToCalculate(slaCmdbObjectID,0,0L,0L,0L,0);
      boolean status = bambino.fillSlaDetailesWithSize(custID, slaArr);
      if (!status) {
          m_Logger.error(MessageRepository.getMessage("120845", new Object[]{"customer id", custID,"slaCmdbObjectID",slaCmdbObjectID}));
          throw new NOAException("failed to fill sla data from bambino : " + custID+"sla id :"+slaCmdbObjectID );
      }
      return slaArr[0];      
   }
   
   public boolean validationPreprocessing(Map customer2dbMap, DBElement db, NOATasks tasks)
   {
      List customers = findCustomersOnDB(customer2dbMap,db);
      // An empty customer list is only logged; the init call and size refresh still run.
      if (customers.size() == 0)
      {
         m_Logger.debug("database: " + db.getDb().getDbName() + "is not a default db for any customer- bambino validation pre-processing is skipped");
      }

      if (m_Logger.isDebugEnabled()) 
      {
         StringBuffer customersString = new StringBuffer();
         for (int i=0; i< customers.size(); i++)
         {
            customersString.append(customers.get(i)).append(", ");
         }
         m_Logger.debug("running init of slas map for customers :"+ customersString + "database: "+ db.getDb().getDbName());
      }
      
      boolean result;
      try
      {
         // An exception during init is treated like a false result so the size refresh below still
         // happens.
         result = BambinoWrapper.getBambinoAPI().initRunningSlasMap(customers);
      }
      catch(Exception e)
      {
         result = false;
         m_Logger.error("failed in bambino validation pre-processing, caught exception: ", e);
      }
      
      //update sla sizes in tasks for current database
      prepareSLASize(tasks);
      
      if (!result) m_Logger.error(MessageRepository.getMessage("121010"));   
      
      return result;
   }

}
