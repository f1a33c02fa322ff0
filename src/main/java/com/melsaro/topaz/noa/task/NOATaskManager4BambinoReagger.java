package com.melsaro.topaz.noa.task;

import com.melsaro.am.platform.processing.ble.bambino.SlaToCalculate;
import com.melsaro.am.platform.processing.ble.core.impl.engine.offline.Bambino;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.noa.engine.NOA4BambinoEngineImpl;
import com.melsaro.topaz.noa.engine.NOAAbstractEngine;
import com.melsaro.topaz.noa.engine.NOAEngineFactory;
import com.melsaro.topaz.noa.utils.NOAConstants;
import com.melsaro.topaz.noa.utils.NOAException;
import com.melsaro.topaz.noa.utils.NOAGranularity;
import com.melsaro.topaz.noa.utils.NOASettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * function: this is a implementation for the bambino Reagregation
 *           the class mainly fetching up Bambino SLA from the task list and
 *           handling changing tasks to regular task, deleting tasks and
 *           collide regular tasks and reagergation tasks
 */

public class NOATaskManager4BambinoReagger extends NOATaskManager4Bambino
{

    //
    // extracts from the tasks list the reaggregation SLA tasks that are pending,
    // whose next run time has passed and that do not overlap another task.
    //
    // input: tasks- the task list to filter with.
    //
    protected List buildSlasListFromTasks(NOATasks tasks) throws NOAException
    {
        // The single timestamp is taken once so every task in the pass is compared against the
        // same instant.
        long currentTime = System.currentTimeMillis();
        List slaList = new ArrayList();
        NOATask task;

        for (int i = 0; i < tasks.size(); i++)
        {
            task = (NOATask)tasks.elementAt(i);

            // Tasks without an SLA id are skipped here, before the status and type checks read
            // their other fields.
            if (task.getSlaId() == null)
            {
                continue;
            }

            // Only pending (status IDLE) reaggregation tasks whose next run is already in the past
            // qualify; the type match ignores case.
            if ((task.getStatus().intValue() == NOAConstants.TaskStatus.IDLE) &&
                (task.getAggregationType().equalsIgnoreCase("reaggregation")) &&
                (task.getNextRun().getTime() < currentTime))
            {
                // The overlap check is delegated to the engine for the task's source sample type,
                // so a task that overlaps another in the same list is held back for a later pass.
                NOAAbstractEngine engine = NOAEngineFactory.getNOAEngine(task.getSourceSampleType());

                if (!(engine.checkExistingOfOverlappingTasks(tasks, task)))
                {
                    slaList.add(task);
                }

            }
        }

        return slaList;
    }

    //
    // handles the release of Reagregation tasks.
    // every released task must be a reaggregation task. the regular tasks of the same sla
    // are read, the released task gets back to pending and continues from the end of its
    // current part, colliding regular tasks are removed, and the tasks are saved.
    //
    
    public synchronized void releaseTask(NOATaskBand taskBand) throws NOAException
    {

        NOATask reaggerTask;
        NOATasks regularTasks;

        for (int i = 0; i < taskBand.size(); i++)
        {

            reaggerTask = taskBand.get(i);

            // Any non-reaggregation task aborts the whole band; tasks before it in the band have
            // already been saved.
            if (!(reaggerTask.getAggregationType().equalsIgnoreCase("reaggregation")))
            {
                m_logger.error(MessageRepository.getMessage("120680", new Object[]{"task to release", reaggerTask}));

                throw new NOAException("bambimo Reaggregation manager received a regular task to release");
            }

            // Reads only the regular tasks of the "bambino" context with the same SLA id, so the
            // collision check never sees other SLAs.
            regularTasks = new NOATasks("bambino", reaggerTask.getSlaId(), "regular");

            try
            {
                regularTasks.readTable(reaggerTask.getDbContext());

                // More than one regular task is only logged; the release still goes on and handles
                // all of them.
                if (regularTasks.size() > 1)
                {
                    m_logger.warn("more than one regular aggregation task is defined for a the same sla. slaID = " +
                                  reaggerTask.getSlaId());
                }

            }
            catch (Exception ex)
            {
                throw new NOAException("Failed to read task table while task release", ex);
            }

            // Must run before the task is added to the list, so the erase pass walks only the
            // regular tasks and never marks or deletes the released task itself.
            handleReleaseTask(reaggerTask, regularTasks);

            // The released task joins the regular list so one save commits both its new state and
            // the changes to the regular tasks.
            regularTasks.addElement(reaggerTask);

            try
            {
                regularTasks.SaveTable(reaggerTask.getDbContext());
            }
            catch (Exception ex)
            {
                throw new NOAException("Failed to save task table while task release", ex);
            }
        }

    }

    //
    // handles task release
    // changes status to regular or delete it, arange colliding regular task
    //
    void handleReleaseTask(NOATask reaggerTask, NOATasks regularTasks) throws NOAException
    {
        Date startOfPeriod = reaggerTask.getStartOfPeriod();
        Date endOfPeriod = reaggerTask.getEndOfPeriod();
        NOAGranularity granularity = reaggerTask.getGranularity();
        Integer customerId = reaggerTask.getCustomerId();
        long originalEndOfTask = reaggerTask.getBambinoTaskOriginalEnd();

        // Read before the task is mutated, because the start, end and original end are overwritten
        // below.
        verifyParameters(originalEndOfTask, startOfPeriod, reaggerTask, endOfPeriod, granularity, customerId);

        // change the scope of the resumed task
        reaggerTask.setFailures(0);
        // Clearing the owner and setting status IDLE puts the task back into the pending pool that
        // buildSlasListFromTasks picks from.
        reaggerTask.setOwner("");
        reaggerTask.setStatus(new Integer(NOAConstants.TaskStatus.IDLE));

        // The next part starts where the finished part ended, so no interval is aggregated twice.
        reaggerTask.setStartOfPeriod(endOfPeriod);

        // The duration is computed from the new start, so it is 1 hour when close to the
        // processing point and 24 hours otherwise.
        reaggerTask.setDuration(calculateTaskDuration(reaggerTask.getStartOfPeriod().getTime(), originalEndOfTask));


        // fit the new run for this engine to be triggered ASAP
        setNextRun(reaggerTask);

        // erase regular task that collide with this one
        handleEraseRegularTask(reaggerTask, regularTasks);

        // handle reagger task
        handleCompletedReaggerTask(reaggerTask);

    }

    //
    // if a regular task collides with the reaggregation task then every regular task
    // is marked with status TO_BE_DELETED if it is running or deleted if it is only waiting
    //
    private void handleEraseRegularTask(NOATask reaggerTask, NOATasks regularTasks) throws NOAException
    {
        // Only the first regular task found is remembered, and only for the log message; every
        // regular task is then handled.
        NOATask RegularTaskToReplace = null;
        NOATask regular;
        for (int i = 0; i < regularTasks.size(); i++)
        {
            regular = (NOATask)regularTasks.elementAt(i);
            // A regular task collides when it starts before the reaggregation end plus the
            // configured grace hours. For example, with 2 hours the limit is end + 7,200,000 ms.
            if (regular.getStartOfPeriod().getTime() < (reaggerTask.getEndOfPeriod().getTime() + (NOASettings.getTimeBeforeReplacingTheRegularTaskHours() * 3600000L)))
            {
                RegularTaskToReplace = regular;
                break;
            }
        }

        if (RegularTaskToReplace != null)
        {
            for (int i = 0; i < regularTasks.size(); i++)
            {
                regular = (NOATask)regularTasks.elementAt(i);
                // A running task cannot be removed under its runner, so it is only marked with
                // status TO_BE_DELETED; a waiting one is deleted.
                if (regular.isRunning())
                {
                    regular.setStatus(new Integer(NOAConstants.TaskStatus.TO_BE_DELETED));
                }
                else
                {
                    regular.delete();
                }
            }

            if (m_logger.isInfoEnabled())
            {
                m_logger.info("reaggrgation task caught the regular task . reaggregation task is deleting the regular one. reagger task: " +
                              reaggerTask + "regular task " + RegularTaskToReplace);
            }

        }

    }

    //
    // check if task is finished or should change to regular task
    //
    private void handleCompletedReaggerTask(NOATask reaggerTask) throws NOAException
    {

        NOA4BambinoEngineImpl engine = NOAEngineFactory.getBambinoEngine();

        // Late-arrival minutes are turned into milliseconds. For example, 15 minutes gives end +
        // 900,000 ms.
        long offsetFromEndPeriod = reaggerTask.getEndOfPeriod().getTime() + (engine.getLateArrivalsOffsetMinutes(reaggerTask) * 60000L);
        long currentTime = System.currentTimeMillis();

        // the task end (plus late arrivals offset) is not yet reached. change to regular
        if (offsetFromEndPeriod > currentTime)
        {
            // Once the task is converted its type is "regular", and the deletion check below may
            // still delete it.
            changeToRegularTask(reaggerTask);

            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("changing reaggregation task to a regular task. new task: " + reaggerTask);
            }
        }

        // if the reagger task is after the proccessing point - then
        // delete it. no need for it any more
        if (reaggerTask.getStartOfPeriod().getTime() >= getCurrentEndOfTask(reaggerTask.getBambinoTaskOriginalEnd()))
        {
            reaggerTask.delete();

            if (m_logger.isDebugEnabled())
            {
                m_logger.debug("deleting reaggregation task " + reaggerTask);
            }
        }

    }

    // change the task to be a regular one
    private void changeToRegularTask(NOATask reaggerTask) throws NOAException
    {

        NOA4BambinoEngineImpl engine = NOAEngineFactory.getBambinoEngine();

        SlaToCalculate slaToCalculate = engine.fillSlaDetails(reaggerTask.getCustomerId(), reaggerTask.getSlaId());

        // status SLA_DOES_NOT_EXIST means the sla was deleted
        if (slaToCalculate.getSlaStatus() == Bambino.SLA_DOES_NOT_EXIST)
        {
            reaggerTask.delete();
            if (m_logger.isInfoEnabled())
            {
                m_logger.info("Deleting raggregation task, sla was not found (deleted)" + reaggerTask);
            }

            return;
        }

        NOAGranularity granularity = engine.calculateGranularity(slaToCalculate.getCycleSec());

        if (granularity == null)
        {
            throw new NOAException("Failed to find granularity for SLA task " + slaToCalculate);
        }

        int duration = engine.calculateDuration(slaToCalculate.getCycleSec(), granularity);

        if (duration <= 0)
        {
            throw new NOAException("Failed to find duration for SLA task " + slaToCalculate);
        }

        long slaSize = slaToCalculate.getSlaSize();
        if (slaSize < 0)
        {
            throw new NOAException("Failed to find sla size for SLA task " + slaToCalculate);
        }

        long slaEnd = slaToCalculate.getEndDate();
        // -100 is accepted as an end date even though it is not positive; any other value of zero
        // or less is rejected.
        if (slaEnd <= 0 && slaEnd != -100)
        {
            throw new NOAException("Failed to find end date for SLA task " + slaToCalculate);
        }

        // All checks run before any setter, so a failed lookup throws and leaves the task
        // unchanged.
        reaggerTask.setAggregationType("regular");

        reaggerTask.setDuration(new Integer(duration));
        reaggerTask.setGranularity(granularity);
        reaggerTask.setSlaSize(new Long(slaSize));
        reaggerTask.setSlaSizeUpdated(slaToCalculate.getSizeUpdated());
        reaggerTask.setBambinoTaskOriginalStart(NOATask.NOT_DEFINED);
        // Original start NOT_DEFINED and original end -100 are the values this conversion writes into a
        // regular task.
        reaggerTask.setBambinoTaskOriginalEnd(-100);

        setNextRun(reaggerTask);

    }

    //
    // fit the new run for the task to be calculated ASAP
    //
    private void setNextRun(NOATask reaggerTask)
    {
        NOAAbstractEngine engine = NOAEngineFactory.getNOAEngine(reaggerTask.getSourceSampleType());
        long offsetFromNow = System.currentTimeMillis() + calculateNextRunOffset(reaggerTask);
        long offsetFromEndPeriod = reaggerTask.getEndOfPeriod().getTime() + (engine.getLateArrivalsOffsetMinutes(reaggerTask) * 60000L);

        // The later of the two times wins, so the task never runs before its period end plus late
        // arrivals, even when "ASAP" comes earlier.
        reaggerTask.setNextRun(new Date(Math.max(offsetFromNow, offsetFromEndPeriod)));
    }

    // delayed reaggregation tasks are not logged
    public synchronized void logDelayedTasks()
    {
    }

    //
    // calculates task duration
    // if task is starting within the configured number of hours before the
    // current processing point time then return 1 hour
    // if not then 24 hours
    //
    public static Integer calculateTaskDuration(long startOfPeriod, long originalEndOfTask)
    {

        long currentEndOfTask = getCurrentEndOfTask(originalEndOfTask);
        // the current processing point can not be later then current time
        long minOfCurrentAndEndOfSla = Math.min(currentEndOfTask, System.currentTimeMillis());

        Integer duration;

        // For example, with 3 hours and a reference time T, a start after T − 10,800,000 ms gets 1
        // hour, otherwise 24.
        if (startOfPeriod > minOfCurrentAndEndOfSla - (NOASettings.getTimeBeforetaskEndToChangeTaskDurationInHours() * 3600000L))
        {
            duration = new Integer(1);
        }
        else
        {
            duration = new Integer(24);
        }

        return duration;
    }

}
