package com.melsaro.sitescope.ems.core.tools.patterns.command;

import java.util.Observable;

/**
 * This class implements the Command design pattern that provides a
 * mechanism for decoupling the business logic units of a program from
 * the infrastructure that controls the threads and events in the application.
 */

public abstract class Command extends Observable implements Runnable
{
   private boolean _complete = false;
   private Throwable _exception = null;
   private Object _result = null;
   private long _startTimeStamp = 0;
   private long _finishTimeStamp = 0;
   private boolean _success = false;

   /**
    * Retrieve the value returned by <code>execute()</code>, or <CODE>null</CODE> if
    * the command has not produced one.
    */
   public Object getResult()
   {
      return _result;
   }


    /** Determine if the command is completed
     * @return True if complete, else false.
     */
    public synchronized boolean isComplete()
    {
        return _complete;
    }


    /**
     * Retrieve the exception that was thrown during execution, if any
     *
     * @return The exception that was thrown during execution, or <CODE>null</CODE> if
     *         none was thrown
     */

    public Throwable getDeferredException()
    {
        return _exception;
    }


    /**
     * Retrieve the time that it took to complete the command
     *
     * @return The command's completion time, in milliseconds
     */

    public long getCompletionTime()
    {
        // Returns -1 when either stamp is unset, e.g. when execute threw, since the finish time is
        // only recorded on success.
        if ((_startTimeStamp != 0) && (_finishTimeStamp != 0))
        {
            return _finishTimeStamp - _startTimeStamp;
        }
        else
        {
            return -1;
        }
    }

   /**
    * Determine if this command has completed successfully. This is a stronger consideration
    * of a command's success than just the <code>hasErrors()</code> method because it applies
    * checks at the end to ensure that the command completed everything within its execution
    * phase.
    *
    * @return true if the command executed without errors and completed its operations
    */

   public boolean completedSuccessfully()
   {
      return (_success && _complete);
   }


      /**
       * Runs in the Command's thread and delegates the actual work of the
       * command to the abstract method <code>execute()</code> which is
       * implemented by Command subclasses.
       */

    public void run()
    {
        try
        {
            // Success is cleared first so a rerun that fails does not keep a true value from an
            // earlier run.
            _success = false;
            _startTimeStamp = System.currentTimeMillis();
            _result = execute();
            _finishTimeStamp = System.currentTimeMillis();
            _success = true;
        }
        catch (CommandException e)
        {
            _exception = e;
        }
        catch (Throwable t)
        {
            _exception = t;
        }
        finally
        {
            // setChanged must come before notifyObservers or the observers are skipped; completion
            // is set first so an observer sees isComplete true and can read the result.
            setChanged();
            setComplete();
            notifyObservers(getResult());
        }
    }


    /**
     * This method is implemented by the class subclasses to actually do the
     * command's work.
     *
     * @exception CommandException If some erro occurs during execution
     */

    protected abstract Object execute()
        throws CommandException;


    protected synchronized void setComplete()
    {
        _complete = true;
    }


   /**
    * Determine if exceptions occurred during this commands execution.
    */
   public boolean hasErrors()
   {
     return _exception != null;
   }
}
