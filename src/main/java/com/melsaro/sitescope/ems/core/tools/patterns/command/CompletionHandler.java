package com.melsaro.sitescope.ems.core.tools.patterns.command;

/*
 *  This class defines the meaning of the "success" of the
 *  Command execution, and implements the details of reporting
 *  the results of each successful command as it completes.
 */


public interface CompletionHandler
{
     /**
     * Handle the completion of the command in whatever way is meaningful
     * for this particular program.
     *
     * @param task           The Command that was completed
     * @exception CommandException If an error occurs while handling command result
     */
    public void handleCompletedTask(Command task)
        throws
            CommandException;
}
