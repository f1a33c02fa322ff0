/*
 * Runs a pool of worker threads that each loop: sign the next tasks from a task manager, run
 * aggregation on each signed task band through an engine picked by sample type, then release the
 * band or mark it failed. getInstances builds the pool once, in three groups (regular, Bambino,
 * Bambino reaggregation), and each group shares one task manager. IAMAliveThread calls
 * pingCurrentRunningTasks on every instance from its own thread. LOCK_FOR_PING guards the running
 * list, its index and the release and fail calls, so a ping only covers bands not yet finished. A
 * thread keeps looping until stopThread clears its running flag.
 */
package com.melsaro.topaz.noa;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.noa.engine.NOAAbstractEngine;
import com.melsaro.topaz.noa.engine.NOAEngineFactory;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.task.NOATaskBand;
import com.melsaro.topaz.noa.task.NOATaskManager;
import com.melsaro.topaz.noa.task.NOATaskManager4Bambino;
import com.melsaro.topaz.noa.task.NOATaskManager4BambinoReagger;
import com.melsaro.topaz.noa.utils.NOASettings;
import com.melsaro.topaz.noa.utils.NOAUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NOAMainThread extends Thread {

/**
 * Caches the Class object for the logger; classForName fills it on first use.
 */
static Class noaMainThreadClass;

    protected static final Log m_logger =
      LogFactory.getEasyLog(noaMainThreadClass == null ? (noaMainThreadClass = classForName("com.melsaro.topaz.noa.NOAMainThread")) : noaMainThreadClass);
    
    
    /**
     * Stays null until the first getInstances call; after that the same array is returned every
     * time.
     */
    private static NOAMainThread[] instances = null;
    /**
     * Checked once at the top of each loop cycle, so stopThread lets the current cycle finish
     * before run exits.
     */
    private boolean m_running;

    private NOATaskManager m_taskManager;

    /**
     * Holds the NOATaskBand list from the latest signNextTask call; bands below m_runningTaskIdx
     * are already released or failed.
     */
    private List m_runningTasks = null;
    private int m_runningTaskIdx;
    private final Integer LOCK_FOR_PING = new Integer(10);//locker between ping tasks and other
    //threads used at runTask methods

    // thread i waits an extra 10*i seconds before its first start,
    // so that not all threads try to grab a task at the same time.
    private long m_delayPerThreadInSecs = 0 ;



    /**
     * return the instances of NOAMainThread
     * they are created once: regular, Bambino and Bambino reaggregation threads,
     * each group sharing one task manager
     */
    public synchronized static NOAMainThread[] getInstances(){
        // The per-thread delay uses the global index, so it keeps growing across groups. With 2
        // regular, 1 Bambino and 1 reaggregation thread, the array has 4 slots. The delays are 0,
        // 10, 20 and 30 seconds, and the names are NOAThread-111-, NOAThread-222-,
        // NOA4Bambino-333- and NOA4BambinoReagger-444-. A group whose count is zero is skipped.
        if (instances == null) {
            NOATaskManager taskManager = new NOATaskManager();
            NOATaskManager4Bambino bambinoManager = new NOATaskManager4Bambino();
            NOATaskManager4BambinoReagger bambinoReaggerManager = new NOATaskManager4BambinoReagger();
            int countOfinstancesPerServer = NOASettings.getNumberOfThreadsOnOneServer();
            int countOfBambinoPerServer = NOASettings.getNumberOfBambinoThreadsOnOneServer();
            int countOfBambinoReaggerPerServer = NOASettings.getNumberOfBambinoReaggeregationThreadsOnOneServer();
            instances = new NOAMainThread[countOfinstancesPerServer + countOfBambinoPerServer + countOfBambinoReaggerPerServer];
            for (int i = 0; i < countOfinstancesPerServer; i++){
                instances[i] = new NOAMainThread(taskManager);
                instances[i].setName("NOAThread-"+(i+1)+(i+1)+(i+1)+"-");
                instances[i].setDelayPerThreadInSecs(i*10);

            }
            for (int i = countOfinstancesPerServer; i < countOfinstancesPerServer + countOfBambinoPerServer; i++){
                instances[i] = new NOAMainThread(bambinoManager);
                instances[i].setName("NOA4Bambino-"+(i+1)+(i+1)+(i+1)+"-");
                instances[i].setDelayPerThreadInSecs(i*10);

            }
            for (int i = countOfinstancesPerServer  + countOfBambinoPerServer ;
                 i < countOfinstancesPerServer + countOfBambinoPerServer + countOfBambinoReaggerPerServer; i++){
                instances[i] = new NOAMainThread(bambinoReaggerManager);
                instances[i].setName("NOA4BambinoReagger-"+(i+1)+(i+1)+(i+1)+"-");
                instances[i].setDelayPerThreadInSecs(i*10);
            }
        }
        return instances;
    }

    /**
     * New threads start in the running state.
     */
    public NOAMainThread(NOATaskManager taskManamger) {
        m_running = true;
        m_taskManager = taskManamger;
    }

    public void stopThread() {
        m_running = false;
    }

    public void setRunning(){
        m_running = true;
    }


    public boolean isStopped() {
        return !m_running;
    }

    public void run() {

        try {
            m_logger.debug("Waiting some time (usually 5 minutes) before first start - allowing all required services to start");
            // The first wait is the configured base plus this thread's offset; for example, a base
            // of 300 s at offset 20 gives 320 s. If the sleep fails, this is only logged and the
            // loop still starts.
            sleep((NOASettings.getDelayBeforeFirstStartSec() + getDelayPerThreadInSecs()) * 1000) ;
        } catch (Exception e) {
            m_logger.error(MessageRepository.getMessage("120437"), e);
        }

        // False here, so the first cycle polls at once without the between-polls sleep.
        boolean sleepBetweenCycles = false;

        while (!isStopped()) {
            try {

                if ( sleepBetweenCycles ) {
                    int sleeptime = NOASettings.getTimeBetweenPollsInSec();
                    if (m_logger.isDebugEnabled())
                        m_logger.debug("sleep Between Cycles : " + sleeptime + "seconds - no aggregation tasks were found");

                    sleep( sleeptime * 1000 );
                }

                if (NOAUtils.isAggregationEnabled()) {
                    long runNextTaskStart = System.currentTimeMillis();
                    boolean taskWasRun = runNextTask();
                    // The next cycle sleeps unless at least one band succeeded, so a batch where
                    // every band failed also causes a pause.
                    sleepBetweenCycles = !taskWasRun;
                    long runNextTaskEnd = System.currentTimeMillis();

                    if (m_logger.isDebugEnabled())
                        m_logger.debug("Run Tasks cycle took : " + (runNextTaskEnd - runNextTaskStart));
                } else {
                    sleepBetweenCycles = true;
                    if (m_logger.isDebugEnabled())
                        m_logger.debug("Aggregation is disabled");
                }
                // Runs every cycle, including when aggregation is disabled.
                m_taskManager.logDelayedTasks();
            } catch (Throwable e) {
                m_logger.error(MessageRepository.getMessage("120438", new Object[]{"message", e.toString()}), e);
                // Any failure forces the next cycle to sleep, so a failing cycle cannot spin
                // without pause.
                sleepBetweenCycles = true; //prevent task failing in infinite loop
            }
        } // end while (!isStopped())
        m_logger.debug("Stopping the aggregation thread");
    }


    /**
     * Returns true if task was run; false otherwise
     */
    //CS_LOGGER_METHODLENGTH
    protected boolean runNextTask (){


        boolean retVal = false;
        List runningTasks = null;

        Date findTaskStart = new Date();
        try {
            // If cleanBeforeRun or signNextTask throws, the list becomes empty. The loop then does
            // nothing, cleanAfterRun still runs, and the method returns false.
            try {
            	m_taskManager.cleanBeforeRun();
                runningTasks = m_taskManager.signNextTask();
            } catch (Exception e) {
                m_logger.error ("Failed to find task", e);
                runningTasks = new ArrayList();
            }

            Date findTaskEnd = new Date();
            if (m_logger.isDebugEnabled())
                m_logger.debug("signing : " + runningTasks.size() + " Tasks for NOA took " + (findTaskEnd.getTime() - findTaskStart.getTime()) + " millisec. ");

            // Swaps in the new list and resets the index together, so a ping never pairs the new
            // list with an old index.
            synchronized (LOCK_FOR_PING){
                m_runningTaskIdx = 0;
                m_runningTasks = runningTasks;
            }
            // Only this thread writes the index, so reading it here without the lock is
            // consistent. It is raised under the lock only after handleTask returns, so the band
            // being handled stays in the ping range until it is released or failed.
            for (; m_runningTaskIdx < m_runningTasks.size(); ) {
                NOATaskBand task = (NOATaskBand)m_runningTasks.get(m_runningTaskIdx);

                m_logger.info("NOA Task was Started: " + task);
                Date startDate = new Date();

                boolean taskRunSuccessfully = handleTask(task);
                // Becomes true if any band in the batch succeeds.
                retVal = retVal || taskRunSuccessfully;
                if (m_logger.isInfoEnabled()) {
                    m_logger.info("NOA Task was completed with status " + taskRunSuccessfully +" in " + (System.currentTimeMillis() - startDate.getTime())+
                        " millisec. Task: " + task.toString());
                }
                synchronized (LOCK_FOR_PING){
                    m_runningTaskIdx++;
                }
            }//for

        } finally { // finish all tasks running within this TaskManager - independent if they succdeeds or not.
            // Runs in finally, so the manager is cleaned after every batch, even when handleTask
            // or logging throws.
            m_taskManager.cleanAfterRun();
        }

        return retVal;
    }//runNextTask

    /**
     * Returns false when runAggregation throws (the band is then failed) or when releaseTask
     * throws. The engine is chosen from the source sample type of the band's first task.
     */
    private boolean handleTask(NOATaskBand task){
        boolean taskRunSuccessfully = true;
        // do the aggregation

        NOAAbstractEngine engine = NOAEngineFactory.getNOAEngine(task.get(0).getSourceSampleType());

         try {
            engine.runAggregation(task, m_taskManager);
         } catch (Exception ex) {
             m_logger.error(MessageRepository.getMessage("120439", new String[]{"tasks", task.toString()}), ex);

             try {
                 // Holding the ping lock keeps a concurrent ping from running while this band is
                 // being failed.
                 synchronized (LOCK_FOR_PING){
                    m_taskManager.failTask(task);
                 }
             } catch (Exception e) {
                 // failTask() errors are only logged so the thread keeps running
                 m_logger.error(MessageRepository.getMessage("120440"), e);
             }

             taskRunSuccessfully = false;
         }

         if (taskRunSuccessfully) {
            try {
                Date releaseTaskStart = new Date();
                // Released under the ping lock for the same reason failTask is.
                synchronized (LOCK_FOR_PING){
                    m_taskManager.releaseTask(task);
                }
                Date releaseTaskStartend = new Date();

                if (m_logger.isDebugEnabled())
                    m_logger.debug("NOA *** release *** Task was Completed in " + (releaseTaskStartend.getTime() - releaseTaskStart.getTime())+
                        " millisec. Task: " + task.toString());
            } catch (Exception ex) {
                // releaseTask() errors are logged and the task is reported as failed
                m_logger.error(MessageRepository.getMessage("120441"), ex);
                 taskRunSuccessfully = false;
            }

        }

        return taskRunSuccessfully;
    }

    public NOATaskManager getTaskManager() {
        return m_taskManager;
    }


    private long getDelayPerThreadInSecs() {
        return m_delayPerThreadInSecs;
    }

    private void setDelayPerThreadInSecs(long delayPerThreadInSecs) {
        this.m_delayPerThreadInSecs = delayPerThreadInSecs;
    }

    /**
     * Scans from the current index to the end of the list and collects only tasks whose isRunning
     * is true. Holding the lock for the whole scan and the pingTasks call stops the list or index
     * from changing midway. Before the first batch the list is null, so pingTasks gets an empty
     * list.
     */
    protected void pingCurrentRunningTasks (){
        synchronized(LOCK_FOR_PING){

            List tasksToPing = new ArrayList();
            for (int i = m_runningTaskIdx; m_runningTasks != null && i < m_runningTasks.size(); i++) {
                NOATaskBand tasksBand = (NOATaskBand) m_runningTasks.get(i);
                NOATask[] tasks = tasksBand.getTaskArray();
                for (int j = 0; j < tasks.length; j++) {
                    if (tasks[j].isRunning())  {
                        tasksToPing.add(tasks[j]);
                    }
                }
            }
            m_taskManager.pingTasks(tasksToPing);
        }
    }


/**
 * Turns a ClassNotFoundException into a NoClassDefFoundError, so the static logger initializer
 * needs no checked-exception handling.
 */
static Class classForName(String class_name)
{
	try
	{
		return Class.forName(class_name);
	}
	catch(ClassNotFoundException e)
	{
		throw new NoClassDefFoundError(e.getMessage());
	}
}
}
