package com.melsaro.sitescope.ems.core.tools.patterns.command;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.LinkedHashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 *  This class handles the thread and event management required by the
 *  Command design pattern, while ensuring that the threads are freed and
 *  reclaimed by the operating system at completion.
 *  It manages the threads in which the commands are run and it is
 *  responsible for handling all exceptions raised by the Command execution
 *  Concurrency is not totally enforced. The client could use this class
 *  thread unsafe
 */

public class CommandScheduler implements Observer
{

    private Set _pendingTasks = null;
    private boolean _stillActive = false;
    private CompletionHandler _handler = null;
    private int _concurrencyLimit = 100;
    private static Log s_Logger =  LogFactory.getEasyLog(CommandScheduler.class);

    /**
     * Set the concurency limitation
     */
    public void setConcurrencyLimit(int concurrencyLimit) {
        _concurrencyLimit = concurrencyLimit;
    }

    /**
     * Constructor
     */
    public CommandScheduler()
    {
        _pendingTasks = new LinkedHashSet();
    }

      /**
	   * Set the rescheduling timeout for this handler
	   */
    public void setRescheduleTimeout(int __rescheduleTimeout) {
        _rescheduleTimeout = __rescheduleTimeout;
    }

    private int _rescheduleTimeout = 300;

    /**
     * Set the completion handler, which will be called after every command completion
     */
    public void setCompletionHandler(CompletionHandler handler)
    {
        _handler = handler;
    }


    /**
     * Start a new command and add it to the pending command list
     *
     * @param task The command to be run
     */
    public void scheduleTask(Command task) throws InterruptedException
    {
        //hold on
        while (_pendingTasks.size() >= _concurrencyLimit){
            // Blocks the caller, polling every _rescheduleTimeout ms (300 by default), while
            // _concurrencyLimit (100 by default) tasks are pending.
            Thread.sleep(_rescheduleTimeout);
        }
        // uses LinkedHashSet which contains hash map...
        // can add the same task only once
        synchronized (_pendingTasks){
        _pendingTasks.add(task);
        // Marked active only after the add, so waitForCompletion may return if called before the
        // first task is scheduled.
        _stillActive = true;
        }
        //add me as observer to the task
        task.addObserver(this);
        new Thread(task).start();
    }

    /**
     * Wait until all of the scheduled commands have completed
     */
    public void waitForCompletion()
            throws
                InterruptedException
    {
        while (_stillActive)
        {
            //hold on
            Thread.sleep(_rescheduleTimeout);
        }
    }


    /**
     * Implementation of the Observer interface, which will get called by the
     * commands as they complete. Depending on the success or failure of the
     * call, it will handle the processing.
     */
    public void update(Observable o, Object arg)
    {
        //remove the task from the pending tasks
        synchronized (_pendingTasks){
        _pendingTasks.remove(o);
        // When the last pending task finishes waitForCompletion is released, even if more tasks
        // are scheduled afterwards.
        if (_pendingTasks.size() == 0){
            _stillActive = false;
        }
        }
        Command task = (Command)  o;
        // Failed commands are dropped here; the handler only sees successful ones, and failures
        // must be read from the command itself.
        if (task.completedSuccessfully()){
            try{
                //handle the results
                if (_handler != null){
                    // Completions arrive on each command's own thread, so the handler is locked to
                    // run one completion at a time.
                    synchronized(_handler){
                    _handler.handleCompletedTask( task );
                    }
                }
            }
            catch(CommandException e){
                s_Logger.error(e , e);
            }
        }
    }

}
