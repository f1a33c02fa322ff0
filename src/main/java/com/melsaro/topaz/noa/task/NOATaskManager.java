package com.melsaro.topaz.noa.task;

import com.melsaro.infra.utils.db.pools.ConnectionManager;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.noa.cash.NOACash;
import com.melsaro.topaz.noa.cash.NOACashingFactory;
import com.melsaro.topaz.noa.engine.NOAAbstractEngine;
import com.melsaro.topaz.noa.engine.NOAEngineFactory;
import com.melsaro.topaz.noa.loadBalance.NOALoadBalanceFactory;
import com.melsaro.topaz.noa.loadBalance.NOALoadBalancer;
import com.melsaro.topaz.noa.utils.DBElement;
import com.melsaro.topaz.noa.utils.MetaDataProxy;
import com.melsaro.topaz.noa.utils.NOAConstants;
import com.melsaro.topaz.noa.utils.NOAException;
import com.melsaro.topaz.noa.utils.NOAGranularity;
import com.melsaro.topaz.noa.utils.NOASettings;
import com.melsaro.topaz.noa.utils.NOAUtils;

import java.net.InetAddress;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: NOATaskManager
 * </p>
 * <p>
 * Description: provides such services as reading the customers table, checking for task to sign,
 * signing a task for specific thread, validating tasks on the tasks table, releasing tasks, failing tasks
 * </p>
 */
public class NOATaskManager {
    static Log m_logger = LogFactory.getEasyLog(NOATaskManager.class);

    private String m_ip = "not defined";

    protected static Date m_nextValidateTime = new Date();
    private final static long m_validatonTimeIntervalInMilliSec = NOASettings.getTasksValidationTimeIntervalMinutes() * 60000L;

    // The time to run checkDelayedTasks once an hour
    private Calendar checkDelayedTasksTime = computeNextCheckDelayedTasksTime();

    protected NOALoadBalancer loadBalancer;

    // allow this NOA Task Manager to serve this number of tasks to its client thread each time
    protected static int numberOfTasksPerThread = NOASettings.getNumberOfTasksPerThread();


  /**
    * Constructor.
    * Gets the load balancer and resolves the local IP address used in the owner signature of tasks.
    */
    public NOATaskManager() {
        try
        {
            loadBalancer = NOALoadBalanceFactory.getLoadBalancer();
            m_ip = InetAddress.getLocalHost().toString();
            if (m_logger.isDebugEnabled())
                m_logger.debug("Found IP address: " + m_ip);

        } catch (Exception e) {
            m_logger.error(MessageRepository.getMessage("120473"));
        }
    }

  /**
   * In order to ensure that the method is called when client thread is starting to work, only one thread should be working with the NOATaskManager and it will be the caller.
   */
  public void cleanBeforeRun() {
        // this NOA Task Manager has one client "worker thread", this thread registers the current server "working threads" map. So to return zero working
        // threads for this server to any concurrent NOA Task Manager you only have to clean the map for your current thread.
        loadBalancer.removeThreadFromWorkingThreadsMap();
    }

  /**
   * In order to ensure that the method is called when client thread has finished its work, only one thread should be working with the NOATaskManager and it will be the caller.
   */
  public void cleanAfterRun() {
      loadBalancer.removeThreadFromWorkingThreadsMap();
  }

  /**
   * searches for a task which needs to run, assign it to the current thread, and changing its key to signifying that its running.
   * @return a list of NOATaskBand
   * @throws NOAException
   */
  synchronized public List signNextTask() throws NOAException {
       // Re-read on every call so a changed per-thread limit in the load balance limitation file
       // takes effect without a restart; the value is static, so it applies to every
       // NOATaskManager instance.
       setNumberOfTasksPerThread(NOASettings.getNumberOfTasksPerThread());// allow using new number number of tasks per thread from load balance limitation file

      List tasksToReturn = new ArrayList(numberOfTasksPerThread);

        boolean validationPassed = false;
      try {

          // Validation is throttled by m_nextValidateTime, so most calls return true at once; a
          // failed validation yields an empty list so that no task is signed from a table that did
          // not validate.
          validationPassed = validateTaskTable();
      } catch (NOAException ex) {
          m_logger.error(MessageRepository.getMessage("121009") ,ex );
            validationPassed = false;
        }
        if (!validationPassed)
          return tasksToReturn;

        List fullDdbContexts = getListOfProfileDataBases();

        // iterate over the ProfileDataBases to look for tasks,
        // limited to the number of tasks for each thread

        int profileDbsCount = fullDdbContexts.size();

        // start from random location since we want to start from a different DB on each call
        int randDb = (int) (Math.random() * profileDbsCount);

        // The loop ends either when the per-thread quota is full or when every registered database
        // has been visited once; with an empty database list nothing is signed and the empty list
        // is returned.
        for (int i = 0; tasksToReturn.size() < numberOfTasksPerThread && i < profileDbsCount; i++)
        {
            // get the next Customer DB
            DbContext db = (DbContext) fullDdbContexts.get((randDb + i) % profileDbsCount);

            // check that this customer has less threads than allowed
            if (loadBalancer.isBalancerAllowsMoreThreadsForDB(db))
            {
                // take note of the current tasksToReturn size
                int tasksToReturnPreviousSize = tasksToReturn.size();

                // look for NOA tasks in this db
                lookForNextTask(db,tasksToReturn);

                // check if our signing has actually signed some tasks and
                // only in this case register the current thread to the current db
                if (tasksToReturn.size() > tasksToReturnPreviousSize)
                {
                    // The thread is registered only for databases where it actually took tasks, so
                    // the load balancer's per-database thread counts reflect real work and not
                    // mere lookups.
                    loadBalancer.registerThreadToWorkingThreadsMap(db);
                }
            }
        }


      return tasksToReturn;
  }


  private void lookForNextTask(DbContext db, List tasksToReturn) {
      NOATasks tasks = new NOATasks();
      Connection con = null;
      Date startAction = null;
      Date endAction = null;
      int tasksToReturnPreviousSize = tasksToReturn.size();
      try {
              con = ConnectionManager.getTransactionalConnection(db);
            startAction = new Date();
            // Reading with a table lock on a transactional connection keeps concurrent managers
            // from signing the same task; the lock is held until the commit or rollback below.
            tasks.readWithLockOnTable(db, con);
              tasks.initNoaPerfomanceHashMaps();
              endAction = new Date();
              if (m_logger.isDebugEnabled())
                  m_logger.debug("*** readWithLockTime *** : " + (endAction.getTime() - startAction.getTime()));
            startAction = new Date();
              findCandidateForSign(tasks, tasksToReturn);
              endAction = new Date();
              if (m_logger.isDebugEnabled())
                  m_logger.debug("*** findCandidateForSignTime *** : number of tasks " + tasksToReturn.size() + " time : " + (endAction.getTime() - startAction.getTime()));
            startAction = new Date();
            // Signed tasks are written back (owner, status 1, next run) before the commit, so the
            // running state becomes visible to others only together with the release of the lock.
            tasks.SaveTable(con);
            endAction = new Date();
              if (m_logger.isDebugEnabled())
                  m_logger.debug("*** SaveTableTime *** : " + (endAction.getTime() - startAction.getTime()));
            if (con != null)
                con.commit();
        } catch (Exception ex) {
            m_logger.error(MessageRepository.getMessage("120474"), ex);
            tasksToReturn.subList(tasksToReturnPreviousSize, tasksToReturn.size()).clear();

            if (con != null)
                try {
                    // On any failure the signing changes are rolled back, and tasks added to
                    // tasksToReturn from this database are removed from the list, since their
                    // running state was not stored.
                    con.rollback();
                } catch (Exception ex1) {
                    m_logger.error(MessageRepository.getMessage("120475"), ex1);
                    return;
                }

        }finally {
          // The connection is released on every path, including the early return after a failed
          // rollback.
          ConnectionManager.releaseConnection(db,con);
      }

  }

  /**
   * an accessor method.
   *@return list of ProfileDataBases
   */
  protected List getListOfProfileDataBases() {
      return loadBalancer.getFullDdbContexts();
  }

  protected void setListOfProfileDataBases( List dbsList) {
      loadBalancer.setFullDdbContexts(dbsList);
  }

  protected List getCustomersDdbContexts() {
        return loadBalancer.getCustomersDdbContexts();
    }

    protected void setCustomersDdbContexts(List customersDdbContexts) {
        loadBalancer.setCustomersDdbContexts(customersDdbContexts);
    }

  /**
   * Look for suitable next tasks, at first take tasks with finished period in the First Priority Source.
   * Tasks whose destination has a Second Priority Source are taken afterwards, as long as there is room left
   * @param tasks
   * @return true if a candidate was found and its key was successfully changed to running (without exception)
   * @throws NOAException
   */
  boolean findCandidateForSign(NOATasks tasks,List tasksToReturn) throws NOAException
  {
          boolean foundTask = false;

        Date now = new Date();
          // creates the second priority sources list
          List SecondPriorityTasks = new ArrayList(tasks.size());

        // search for candidates
        for (int i = 0; tasksToReturn.size() < numberOfTasksPerThread && i < tasks.size(); i++) {

            NOATask task = (NOATask) tasks.elementAt(i);
            // Tasks missing granularity, duration, next run or start of period cannot be
            // scheduled; they are logged and skipped, never signed.
            if (task.getGranularity() != null && task.getDuration() != null && task.getNextRun() != null && task.getStartOfPeriod() != null)
            {
                // Tasks whose aggregation type is "always_failed" are never signed, and tasks are
                // not picked before their next run time.
                if ("always_failed".equals(task.getAggregationType()) || task.getNextRun().getTime() > now.getTime()) {
                continue;
            }

            // check if its time to launch the engine for the current task
            Date endPeriod = task.getEndOfPeriod();

            // A task is launched only after its whole period has ended; a null end of period is
            // logged as an error and skipped.
            if (endPeriod == null || endPeriod.getTime() > now.getTime()) {
                    m_logger.error(MessageRepository.getMessage("120477", new Object[]{"End of period:", endPeriod, " Task:", task}));
                    continue;
            }

            // if task is pending then start its processing
            if (task.getStatus().intValue() == NOAConstants.TaskStatus.IDLE) {
                NOAAbstractEngine engine = NOAEngineFactory.getNOAEngine(task.getSourceSampleType());
                if (!engine.checkExistingOfOverlappingTasks(tasks, task)) {

                      // Check for second source priority
                      Map SecondPriorityDestinationMap = tasks.getSecondPriorityDestinationMap();
                          // Tasks whose destination has a second priority source are held back and
                          // signed only after all first priority candidates, and only while the
                          // quota has room.
                          if (SecondPriorityDestinationMap != null && SecondPriorityDestinationMap.containsKey(task.getDestSampleType()))
                                  // put the current tasks into the Second Priority list
                          {
                            SecondPriorityTasks.add(task);
                        }
                        else
                                { // take this task
                                  updateTaskToRuning(task);
                                  tasksToReturn.add(new NOATaskBand(task));
                              foundTask = true;
                        }

                } else {
                                if (m_logger.isDebugEnabled())
                                    m_logger.debug("Candidate task was rejected because overlapping taks was found. Candidate was:" + task);

                                // an overlapping task was found, so try this task again in 5 minutes
                                task.setNextRun(new Date(now.getTime() + 5 * 60000));
                }
            } else
                checkForTimeOut(task);
            }
            else
            {
                m_logger.error(MessageRepository.getMessage("120476", new Object[]{"task", task}));
            }
          }


          // fill the remaining places with the tasks of the second priority sources
          Iterator secondPriorityIter = SecondPriorityTasks.iterator();
          while (tasksToReturn.size() < numberOfTasksPerThread && secondPriorityIter.hasNext()) {
              // foundTask is set before the task is actually taken, so it is true whenever at
              // least one second priority task fits in the remaining quota.
              foundTask = true;
              NOATask task = (NOATask) secondPriorityIter.next();
              updateTaskToRuning(task);

              tasksToReturn.add(new NOATaskBand(task));

          }


      return foundTask;
  }

  protected void updateTaskToRuning(NOATask task) {
        // The owner is "<ip>-<thread name>", which checkForTimeOut compares against to recognize
        // tasks left behind by this same thread.
        task.setOwner(buildOwnerSignature());
        task.setStatus(new Integer(NOAConstants.TaskStatus.RUNNING));
        // A next run of "now" is the start of the running timeout window checked in
        // checkForTimeOut and refreshed by pingTasks.
        task.setNextRun(new Date());
    }

    private String buildOwnerSignature() {
      return m_ip + "-" + Thread.currentThread().getName();
  }

  /**
   * Validate the tasks table of all the ProfileDatabases, at most once per validation time interval.
   * Refreshes the customers and databases maps, and lets the relevant engines add missing tasks
   * and mark invalid tasks for deletion.
   *
   * In summary the method do a complete validation process of the tasks table
   *
   * @return true on success, false if validation failed on some database
   */
  public boolean validateTaskTable() throws NOAException
  {
      // m_nextValidateTime is static, so all managers share one validation schedule; before it is
      // reached the table is treated as valid.
      if (m_nextValidateTime.after(new Date())) {
        return true;
    }

        boolean returnedValue = true;
        NOACash noaCash = NOACashingFactory.getNOACash();

        // The limitation map is reloaded first, because the isDbRegistered checks below filter
        // databases against it.
        loadBalancer.initLoadBalanceLimitationMap();
        HashMap aggregationsMap = MetaDataProxy.getAggregationsMap();


        HashMap customersAndDBs = NOAUtils.findSupportedCustomersAndDbs();
        noaCash.setCustomerToDbMap(customersAndDBs);

        List validte_profs_list = new LinkedList();
        List validte_dbs_list = new ArrayList();
        Map profileToDbMap = NOAUtils.buildSessionsAndDbs(validte_dbs_list, validte_profs_list, customersAndDBs);
        noaCash.setProfilesToDbMap(profileToDbMap);

        // do validation only for dbs in load balance limitation file.
        ArrayList fullDdbContexts = new ArrayList();
        for (int i = 0; i < validte_dbs_list.size(); i++) {
            DBElement dbElement = (DBElement)validte_dbs_list.get(i);
            if (loadBalancer.isDbRegistered(dbElement.getDb())) {
                fullDdbContexts.add(dbElement.getDb());
            }
            else {
                m_logger.debug("datbase will not be validate not part of load balance limitation xml. database: " + dbElement.getDb());
            }
        }
        // Only databases listed in the load balance limitation file become the signing list that
        // signNextTask iterates over.
        setListOfProfileDataBases(fullDdbContexts);

        List customerDdbContexts = new ArrayList();
        Collection set = customersAndDBs.values();

        Iterator iterator = set.iterator();

        while (iterator.hasNext()) {
            DbContext dbContext = (DbContext)iterator.next();

            if (loadBalancer.isDbRegistered(dbContext)) {
                // Several customers can map to the same database context; duplicates are dropped
                // so each context appears once.
                if (!customerDdbContexts.contains(dbContext)) {
                    customerDdbContexts.add(dbContext);
                }
            }
            else {
                m_logger.debug("database will not be validate not part of load balance limitation xml. database: " + dbContext);
            }

        }

        setCustomersDdbContexts(customerDdbContexts);
        for (int i = 0; i < validte_dbs_list.size(); i++)
        {
            DBElement db = (DBElement) validte_dbs_list.get(i);
            if(db == null)
            {
            if(m_logger.isDebugEnabled())
                    m_logger.debug("get null DB");
                // A null entry aborts the whole validation with an exception, and the next
                // validation time is then not advanced, so the next call tries again.
                throw new NOAException("get null DB");
            }

            boolean lastValidate = false;
            try
            {
                // An exception from one database is logged and counted as a failure, but the
                // remaining databases are still validated.
                lastValidate = validateTaskTable(customersAndDBs, aggregationsMap, db);
            } catch (Exception ex) {
                m_logger.error(MessageRepository.getMessage("120479"), ex);
            }

            if (!lastValidate) {
              try {
                  m_logger.debug("Validation on Db failed:"+db.getDb().toString());
              }catch(Exception ex)
                {
                    m_logger.error(MessageRepository.getMessage("120480"));
                }
            }
            // The overall result is true only if every database validated.
            returnedValue = returnedValue && lastValidate;
        }

        // update the next validation time
        setNextValidationTime(new Date(new Date().getTime() + m_validatonTimeIntervalInMilliSec));

        return returnedValue;
    }


    /**
   * Validate the tasks table of a single ProfileDatabase.
   * Runs the validation preprocessing of the relevant engines and then validates the table while it is locked.
   */
  public boolean validateTaskTable(Map customersAndDBs, Map aggregationsTable, DBElement db)
  {
      boolean retStatus = true;
      NOATasks tasks = new NOATasks("all");
      try
      {
          // A read failure skips preprocessing and the locked validation, and this database is
          // reported as failed.
          tasks.readTable(db.getDb());
      } catch(Exception ex)
      {
          m_logger.error(MessageRepository.getMessage("120484"), ex);
          retStatus = false;
      }
    List relevantEngines = NOAEngineFactory.getAllRelevantEngines();

        // validation preprocessing
        for (int i = 0; retStatus && (i < relevantEngines.size()); i++)
        {
            NOAAbstractEngine engine = (NOAAbstractEngine)relevantEngines.get(i);
            // One failed preprocessing stops the remaining engines, because the loop condition
            // checks retStatus.
            if (!engine.validationPreprocessing(customersAndDBs,db,tasks))
                retStatus = false;
                }

  Connection con = null;

    if(retStatus)
    {
        retStatus = validateLockedTable(db, con, relevantEngines, customersAndDBs, aggregationsTable, retStatus);
    }

    return retStatus;
  }

    private boolean validateLockedTable(DBElement db, Connection con, List relevantEngines, Map customersAndDBs, Map aggregationsTable, boolean retStatus) {
        try
        {
          con = ConnectionManager.getTransactionalConnection(db.getDb());
          if(con == null)
            {
                m_logger.error(MessageRepository.getMessage("120481"));
                return false;
            }
            NOATasks tasks = new NOATasks("all");
            // The table is read again under lock, since the unlocked read above may be stale by
            // the time tasks are added or deleted.
            tasks.readWithLockOnTable(db.getDb(),con);
            tasks.initNoaPerfomanceHashMaps();
      for (int i = 0; i < relevantEngines.size(); i++)
      {
          try {
            NOAAbstractEngine engine = (NOAAbstractEngine)relevantEngines.get(i);
                engine.addMissingTasks(con, tasks, db, customersAndDBs, aggregationsTable);
          } catch(NOAException e) {
              m_logger.error(MessageRepository.getMessage("120484"), e);
              retStatus = false;
        }
      }

      // iterate over the local tasks list and remove invalid tasks
      for (int i = 0; i < tasks.size(); i++)
      {
            NOATask noaTask = (NOATask)tasks.elementAt(i);

            // Tasks just added by addMissingTasks are not checked for validity.
            if (noaTask.isNew())
            continue;

            NOAAbstractEngine engine = NOAEngineFactory.getNOAEngine(noaTask.getSourceSampleType());
        // Tasks of engines that are not relevant are left as they are, neither validated nor
        // deleted.
        if (relevantEngines.contains(engine))// check if the current engine is on relevant engines list. If yes, then continue with the validation process
            {
                try {
                            boolean isValid = engine.isValidTask(noaTask, db, customersAndDBs, aggregationsTable);
                    if (!isValid)
                        {
                            // delete only marks the task; the row is removed by the SaveTable call
                            // below, in the same transaction.
                            noaTask.delete();
                            m_logger.debug("NOA Task " + noaTask.toString() + "- is marked for deletion");
                        }
                } catch (NOAException e) {
                    m_logger.error(MessageRepository.getMessage("120484"), e);
                    retStatus = false;
            }
        }
      }

          // save the added and deleted tasks
          tasks.SaveTable(con);
          con.commit();

    } catch (Throwable ex)
    {
        m_logger.error(MessageRepository.getMessage("120484"), ex);
        retStatus = false;
        return retStatus;
    }
    finally
    {
        if(con != null)
          ConnectionManager.releaseConnection(db.getDb(),con);
    }

    return retStatus;
}


  /**
   * A thread calls this method to release the tasks of a band after handling them.
   * Reaggregation tasks and tasks marked to be deleted are deleted, all other tasks are
   * rescheduled for their next period.
   * @param taskBand
   * @throws NOAException
   */
  public synchronized void releaseTask(NOATaskBand taskBand) throws NOAException
  {
      for(int i=0; i < taskBand.size(); i++)
      {
          NOATask task = taskBand.get(i);
          NOATasks tasks = new NOATasks(task.getCustomerId());
          tasks.addElement(task);

          // Status TO_BE_DELETED means the task is marked for deletion; such tasks and reaggregation tasks are
          // one-shot and are removed rather than rescheduled.
          if (task.getAggregationType().equalsIgnoreCase("reaggregation") || task.getStatus().intValue() == NOAConstants.TaskStatus.TO_BE_DELETED)
          {
            task.delete();
            if (m_logger.isDebugEnabled()) m_logger.debug("reaggregation or marked to be deleted task is now deleted. task = " + task);
          }
          else
          {
            handleReleaseTask(task);
          }

          try
          {
            // Each task is saved on its own, so a failure on one task leaves the earlier tasks of
            // the band already saved and the later ones not processed.
            tasks.SaveTable(task.getDbContext());
          }
          catch(Exception ex)
          {
            throw new NOAException("Failed to save task table while task release",ex);
          }
      }
  }

  /**
   * A thread calls this method to fail a task, to signify that the thread failed to handle the task and the task needs to be retried later
     * @param taskBand
     * @throws NOAException
     */
  synchronized public void failTask(NOATaskBand taskBand) throws NOAException
    {
      for(int i=0; i < taskBand.size(); i++)
      {
        NOATask task = taskBand.get(i);
        NOATasks tasks = new NOATasks(task.getCustomerId());
        tasks.addElement(task);

        // Passing true delays the retry by the configured next attempt delay, so the failing
        // thread does not sign the same task again at once.
        handleFailureTask(task,true);

        try
        {
          tasks.SaveTable(task.getDbContext());
        }catch(Exception ex)
        {
          throw new NOAException("Failed to save task table while task failuring procedure",ex);
        }
      }
  }


  private void handleFailureTask(NOATask task, boolean delay) {
        if (task.getStatus().intValue() == NOAConstants.TaskStatus.TO_BE_DELETED)
        {
          task.delete();
          if (m_logger.isDebugEnabled())
            m_logger.debug("task which was marked to be deleted is now deleted. task = " + task);
          return;
        }

      // update the number of failures
      Integer failuresCounter = task.getFailures();
      // A null failure counter counts as zero, so the first failure stores 1.
      int failures = failuresCounter != null ? failuresCounter.intValue() + 1 : 1;
      task.setFailures(failures);
      // Clearing the owner and setting status IDLE makes the task pending and free for any thread to
      // sign again.
      task.setOwner("");
      task.setStatus(new Integer(NOAConstants.TaskStatus.IDLE));

        // We don't do the next attempt delay to the same thread in this case because the thread has to try the next attempt
        // With other tasks
      if (delay)
        task.setNextRun(new Date(new Date().getTime() + NOASettings.getNextAttemptDelayInSec() * 1000));
    else
      task.setNextRun(new Date());
    }


  void handleReleaseTask (NOATask task) throws NOAException {
      // A successful release resets the failure counter, so failures count only consecutive
      // attempts.
      task.setFailures(0);
      task.setOwner("");
      task.setStatus(new Integer(NOAConstants.TaskStatus.IDLE));

        Date startOfPeriod = task.getStartOfPeriod();
        NOAGranularity granularity = task.getGranularity();
        Integer duration = task.getDuration();
        Integer customerId = task.getCustomerId();
        if (startOfPeriod == null)
        {
          m_logger.error(MessageRepository.getMessage("120485", new Object []{"Task " + task.toString()}));
            // A missing start of period falls back to now so that the period can still be
            // computed; missing duration or customer id is only logged.
            startOfPeriod = new Date();
        }
        if (granularity == null)
        {
          m_logger.error(MessageRepository.getMessage("120486", new Object []{"Task " + task.toString()}));
          throw new NOAException("granularity of task is null");
      }

        if (duration == null)
        {
            m_logger.error(MessageRepository.getMessage("120487", new Object []{"Task " + task.toString()}));
        }

        if (customerId == null)
        {
            m_logger.error(MessageRepository.getMessage("120488", new Object []{"Task " + task.toString()}));
        }

    NOAAbstractEngine engine = NOAEngineFactory.getNOAEngine(task.getSourceSampleType());


    // update the task  period
    Date StartOfPeriod  = task.getEndOfPeriod();
    if (StartOfPeriod == null)
    {
        throw new NOAException("Failed to calculate next start of period");
    }

        task.setStartOfPeriod(StartOfPeriod);


    Date newEndOfPeriod = task.getEndOfPeriod();
    if (newEndOfPeriod == null)
    {
        throw new NOAException("Failed to calculate next end of period");
    }

    // Set the next run on the task, taking into consideration late arrival offset
    task.setNextRun(new Date(newEndOfPeriod.getTime() + engine.getLateArrivalsOffsetMinutes(task) * 60000L + engine.getTaskOffsetMinutes(task.getDestSampleType()) * 60000L));
  }

  /**
     * This function is called for long transactions, it sets the next run time of each received task to now
     * and saves the tasks, grouped by their db context, so that running tasks are not treated as timed out.
     *
     * @param tasks
     */
    public void pingTasks(List tasks)
    {
        Map mapByDBContext = new HashMap();
        for (int i = 0; i < tasks.size(); i++)
        {
            NOATask task = (NOATask)tasks.get(i);
            // Tasks are grouped by database context so that each database is saved once with all
            // of its tasks.
            NOATasks tasksSameCtx = (NOATasks)mapByDBContext.get(task.getDbContext());
            if (tasksSameCtx == null)
            {
                tasksSameCtx = new NOATasks();
                mapByDBContext.put(task.getDbContext(), tasksSameCtx);
            }

            if (m_logger.isDebugEnabled())
                m_logger.debug("ping task " + task.toString());

            // Moving next run to now restarts the timeout window in checkForTimeOut for tasks
            // still being worked on.
            task.setNextRun(new Date());

          tasksSameCtx.addElement(task);
        }

        Iterator it = mapByDBContext.keySet().iterator();
        while (it.hasNext()) {

            DbContext dbContext = (DbContext)it.next();
            NOATasks tasksToSave = (NOATasks)mapByDBContext.get(dbContext);

            try
            {
                if (tasksToSave.size() > 0)
                tasksToSave.SaveTable(dbContext);

            } catch (Exception ex) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < tasksToSave.size(); i++) {
                    sb.append("\n" + ((NOATask)tasksToSave.elementAt(i)).toString());
                }
                m_logger.error(MessageRepository.getMessage("120489", new Object []{"Tasks ", sb.toString()}), ex);
            }
        }
    }

  protected Date getNextValidationTime() {
        return m_nextValidateTime;
  }

  public void setNextValidationTime(Date date) {
        // A copy is stored, so later changes to the caller's Date do not move the schedule.
        m_nextValidateTime = new Date(date.getTime());
      if (m_logger.isDebugEnabled())
        m_logger.debug("Next validation will run at " + date.getTime());
  }

    public synchronized void logDelayedTasks() {
        if (timeToCheckDelayedTasks())
        {
            // set the next time to check for delayed tasks
            checkDelayedTasksTime = computeNextCheckDelayedTasksTime();

            String result = checkDelayedTasks();

        if (result.equalsIgnoreCase("No Delayed Tasks were Found for all customers"))
            m_logger.info(result);
    else {
                m_logger.error(MessageRepository.getMessage("120492", new Object []{"delayed tasks" , result}));
            }
        }
    }

  protected void setNumberOfTasksPerThread(int numberOfTasksPerThread) {
      // This assigns the static field, so the limit changes for all instances.
      this.numberOfTasksPerThread = numberOfTasksPerThread;
  }

  /** Method checks if there are delayed tasks for all customers that the NOA has configuration for.
   * If there are delayed tasks, String is returned containing information about customers which have delayed tasks and for each customer
   * the customer tasks is included. If there aren't delayed tasks found, the String includes 'No Delayed Tasks were Found for all customers'
   *
   */
  public String checkDelayedTasks()
  {
      List supportedCustomers = NOAUtils.findAllSupportedCustomers();
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < supportedCustomers.size(); i++) {
          int customer = ((Integer)supportedCustomers.get(i)).intValue();
          String delayedTasks = showTasksTableForCustomer(customer,true);
          // The result is compared with the fixed text returned by showTasksTableForCustomer, so
          // changing that text changes this check.
          if (!delayedTasks.equalsIgnoreCase("No Tasks were found for customer")) {
            buffer.append("Delayed tasks for customer :" + customer + "\n");
            buffer.append (delayedTasks + "\n");
          }
      }

    String result = buffer.toString();
    // An empty buffer means no customer had abnormal tasks; logDelayedTasks depends on this exact
    // text to log at info level rather than as an error.
    if (result.length() == 0)
      result = "No Delayed Tasks were Found for all customers";

    return result;
  }

  /** Returns the next time to check delayed tasks: the configured minute of the next hour
   *
   */
  protected static Calendar computeNextCheckDelayedTasksTime() {
      Calendar time = new GregorianCalendar();

    // set minutes to requested minutes part
    time.set(Calendar.MINUTE, NOASettings.getMinutesPartToStartCheckDelyedTasks());
      // Example: with a configured minute of 15, a call at 10:40 gives 11:15, and a call at 10:05
      // also gives 11:15.
      time.add(Calendar.HOUR, 1);
    return time;
  }

  /** Returns true if it is time to check delayed tasks for all customers, otherwize false
   */
  protected boolean timeToCheckDelayedTasks() {
    Calendar now = new GregorianCalendar();
    return checkDelayedTasksTime.before(now);
  }

  protected void setNextCheckDelayedTasksTime(Date date) {
        Calendar time = new GregorianCalendar();
        time.setTime(date);
        checkDelayedTasksTime = time;
    }

  protected Calendar getNextCheckDelayedTasksTime() {
    return checkDelayedTasksTime;
  }
// ====================================================================================================================================================
// ============================================  Tasks Tables (delayed or all) String Builders methods  ==============================================
// ====================================================================================================================================================
  /** Method showTasksTableForCustomer shows tasks table for customer. if the flag onlyAbnormalTasks
   * is true than method returns all delayed regular tasks (where delayed means that 'end of period' + late arrivals offset + GDE offset < current time)
   * and regular tasks that has at least 1 failure.
   * if the flag onlyAbnormalTasks is false, the method returns all the tasks in the tasks table for this customer
   *
   */
  public String showTasksTableForCustomer(int customer, boolean onlyAbnormalTasks)
  {
    StringBuffer allBuffer = new StringBuffer();
    try
    {
        // find the databases of the customer
      DbContext dbContext = NOAUtils.findUDXDbContextForCustomer(customer);
      List validte_dbs_list = new ArrayList();
      List validte_profs_list = new ArrayList();
      HashMap customerAndDbs = new HashMap();
      customerAndDbs.put(new Integer(customer), dbContext);
      NOAUtils.buildSessionsAndDbs(validte_dbs_list, validte_profs_list, customerAndDbs);

      for (int j = 0; j < validte_dbs_list.size(); j++)
      { // for each database in the lists
        StringBuffer dbBuffer = new StringBuffer();
        DBElement dbElement = (DBElement) validte_dbs_list.get(j);

        NOATasks tasks = new NOATasks(new Integer(customer));
        tasks.readTable(dbElement.getDb());

        int tasksCounter = 0;// count the number of tasks that included in the result
        for (int i = 0; i < tasks.size(); i++)
        {
          NOATask task = (NOATask) tasks.elementAt(i);
          // check that the task is delayed if the flag is on
          if (onlyAbnormalTasks)
          {
            // Omit regular tasks that doesn't have failures and not delayed
            long endofperiod = task.getEndOfPeriod().getTime();
            long lateArrivalsDelay = task.getLateArrivalsOffsetMinutes() * 60000L;
            long gdeDelay = NOASettings.getGdeOffsetMinutes() * 60000L;
            Date intendedFinishDate = new Date(endofperiod + lateArrivalsDelay + gdeDelay);
            // Only regular aggregation tasks are reported, and only when they have failed at least
            // once or their intended finish time has already passed.
            if (task.isRegularAggregationType() && (task.getFailures().intValue() > 0 || intendedFinishDate.before(new Date())))
            {

              dbBuffer.append("Task intended finish date= " + intendedFinishDate
                  + " :"
          + "\tTask id=" + task.getTaskId()
          + "\tnumber of failures=" + task.getFailures()
          + "\tcustomer=" + task.getCustomerId()
          + "\ttype=" + task.getAggregationType()
          + "\tstatus=" + task.getStatus()
          + "\tsource=" + task.getSourceSampleType()
          + "\tdestination=" + task.getDestSampleType()
          + "\tlast aggregation end=" + task.getStartOfPeriod()
          + "\tnext run=" + task.getNextRun()
          + "\tprofile id= " + task.getProfileID()
          + "\tdbContext=" + task.getDbContext()
          + "."
          + "\n");
            tasksCounter++;
          }
          } else
          { // if this flag is off than all the tasks are included in the result
            tasksCounter++;
            dbBuffer.append(task.toString() + "\n");
          }
        }
        if (tasksCounter > 0)
        {
          // The headers are inserted at the front in reverse order, so the final text is the
          // database title, then the optional note, then the separator.
          dbBuffer.insert(0,"--------------------------------------------\n");

          /** if database is not part of database limitation file add note. database will not be validate **/
          if (!loadBalancer.isDbRegistered(dbElement.getDb()))
            dbBuffer.insert(0,"NOTE: db is not part of database limitation list for this server."+"\n");

          dbBuffer.insert(0,"SiteScope, BPM, UDX Aggregation tasks for database: " + dbElement.getDb().toString() + "\n");

        }

        allBuffer.append(dbBuffer.toString());

      }

    if (allBuffer.length() == 0)
      allBuffer.append("No Tasks were found for customer");
    } catch (Exception ex) {
        m_logger.error(MessageRepository.getMessage("120493"), ex);

        // Any failure for this customer replaces the partial output with a fixed error text, which
        // checkDelayedTasks then reports as delayed tasks.
        allBuffer = new StringBuffer("Failed to get tasks table. See noa log file");
    }
    return allBuffer.toString();
  }

  /** if the thread owns the task or the task is timed out than treat this task as failure
   *
   * @param task
   */
  protected void checkForTimeOut(NOATask task) {
      // Only running tasks or tasks marked for deletion (status TO_BE_DELETED) can time out; pending tasks are
      // left alone.
      if (task.isRunning() || task.getStatus().intValue() == NOAConstants.TaskStatus.TO_BE_DELETED)
    {
      // Example: with a 30 minute timeout, a task signed or last pinged at 10:00 times out after
      // 10:30.
      boolean isTimeOut = System.currentTimeMillis() > task.getNextRun().getTime() + NOASettings.getTimeoutInMinutes() * 60000L;
      String owner = task.getOwner();

      boolean isMyTask = false;
      if (owner != null && owner.length() > 0) {
            // A running task owned by this same thread means an earlier run of this thread left it
            // unreleased, so it is failed at once without waiting for the timeout.
            isMyTask = owner.equals(buildOwnerSignature());
      }

      if (isTimeOut || isMyTask)
      {
        if (m_logger.isDebugEnabled())
          m_logger.debug("handling  Failure Task. ( task was from this thread: " + isMyTask + ", tasks was timed out :" + isTimeOut + " )");

          // No retry delay is used here, so the task is pending at once and may be signed again
          // during this same search if the quota allows.
          handleFailureTask(task, false);
      }
    }
  }

}
