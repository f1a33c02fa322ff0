/*
 * Runs an external command on a worker thread while the calling thread waits, for at most a
 * timeout, on a shared CSyncHelper. Both sides use the helper's monitor and finished flag, and the
 * side that sets the flag first decides the outcome. The worker stores a result or exception and
 * notifies; the caller declares a timeout and destroys the process. The worker reads stdout itself
 * and stderr on a second thread, then waits for the exit code.
 */
package com.melsaro.optane.core.utils;

import com.melsaro.optane.core.CFileSystemUtils;
import com.melsaro.optane.core.CTdException;

import java.io.InputStream;

/**
 * Class for executing and waiting for an external program inside
 * a thread. This thread is not exposed to other classes;
 * execution is provided through the CExecutioner class.
 */
final class ExecutionerThread extends Thread
{
    /**
     * Sentinel for an untimed wait; any other positive value is a limit in milliseconds.
     */
    public static final long INFINITE_TIMEOUT = Long.MAX_VALUE;

    private String m_cmd = null;
    private String[] m_cmdArr = null;
    private Process m_execProcess = null;
    private CExecResult m_result = null;
    private Exception m_exception = null;
    CSyncHelper m_obj = null;

    private ExecutionerThread(CSyncHelper obj, String cmd)
    {
        super("Fork thread child of " + Thread.currentThread().getName());
        m_obj = obj;
        if ((cmd != null) && (cmd.length() != 0))
        {
            m_cmd = cmd;
        }
        else
        {
            throw new IllegalArgumentException("Empty command line");
        }
    }

    private ExecutionerThread(CSyncHelper obj, String[] cmdArr)
    {
        super("Fork thread child of " + Thread.currentThread().getName());
        m_obj = obj;
        if ((cmdArr != null) && (cmdArr.length != 0) && (cmdArr[0] != null) && (cmdArr[0].length() != 0))
        {
            m_cmdArr = cmdArr;
        }
        else
        {
            throw new IllegalArgumentException("Empty command line");
        }
    }

    /**
     * Used only in error messages; for the array form it is just the program name.
     */
    private String getCommandString()
    {
        if (m_cmd != null)
        {
            return m_cmd;
        }
        else
        {
            return m_cmdArr[0];
        }
    }

    public static CExecResult execCommand(String command, long timeout) throws CTdException
    {
        if (timeout <= 0)
            throw new IllegalArgumentException("Invalid timeout");

        CSyncHelper obj = new CSyncHelper();
        ExecutionerThread execThread = new ExecutionerThread(obj, command);
        return exec(execThread, obj, timeout);
    }

    public static CExecResult execCommand(String[] cmdArr, long timeout) throws CTdException
    {
        if (timeout <= 0)
            throw new IllegalArgumentException("Invalid timeout");

        CSyncHelper obj = new CSyncHelper();
        ExecutionerThread execThread = new ExecutionerThread(obj, cmdArr);
        return exec(execThread, obj, timeout);
    }

    private static CExecResult exec(ExecutionerThread execThread, CSyncHelper obj, long timeout) throws CTdException
    {
        if (timeout <= 0)
            throw new IllegalArgumentException("Invalid timeout");

        try
        {
            // The worker starts while the caller holds the lock, so it cannot set the flag and
            // notify until wait releases the lock. Starting it outside the lock could lose the
            // notification and leave the caller waiting forever.
            synchronized (obj)
            {
                execThread.start();
                if (timeout == INFINITE_TIMEOUT)
                {
                    obj.wait();
                }
                else
                {
                    obj.wait(timeout);
                }

                // A flag still unset after wait returns counts as a timeout. Setting it under the
                // lock stops the worker from launching the command and from notifying when it
                // ends.
                if (!obj.m_finishedFlag)
                {
                    obj.m_finishedFlag = true;
                    // A process the worker launched after this point is destroyed by the worker itself.
                    if (execThread.m_execProcess != null)
                    {
                        execThread.m_execProcess.destroy();
                    }
                    execThread.interrupt();
                    throw new CTdException("Timeout reached");
                }

                // A finished worker with no result has stored the exception it hit; that exception
                // is rethrown here and wrapped below.
                if (execThread.m_result == null)
                {
                    throw execThread.m_exception;
                }

                // The catch below also wraps the timeout CTdException and any InterruptedException
                // from wait, and adds the command to the message.
                return execThread.m_result;
            }
        }
        catch (Exception e)
        {
            // catching InterruptedException also goes here
            throw new CTdException("Failed to execute command '" + execThread.getCommandString() + "'", e);
        }
    }

    public void run()
    {
        try
        {
            synchronized (m_obj)
            {
                if (m_obj.m_finishedFlag)
                {
                    // The caller already stopped waiting, so quit without running the command.
                    return;
                }
            }

            // Runtime.exec splits the string form on whitespace; the array form is passed on as
            // given.
            if (m_cmd != null)
            {
                m_execProcess = Runtime.getRuntime().exec(m_cmd);
            }
            else
            {
                m_execProcess = Runtime.getRuntime().exec(m_cmdArr);
            }

            synchronized (m_obj)
            {
                // The caller timed out while the command was being launched.
                if (m_obj.m_finishedFlag)
                {
                    m_execProcess.destroy();
                    return;
                }
            }

            // Read both output streams, then wait for the process to finish
            InputStream stdOutStream = m_execProcess.getInputStream();
            // stderr is drained on its own thread while stdout is read here.
            final InputStream stdErrStream = m_execProcess.getErrorStream();
            // A one-element array lets the anonymous reader hand back either the stderr text or
            // its exception.
            final Object[] errResult = new Object[1];
            Thread errReader = new Thread()
            {
                public void run()
                {
                    try
                    {
                        errResult[0] = CFileSystemUtils.inputStreamToString(stdErrStream);
                    }
                    catch (Exception e)
                    {
                        errResult[0] = e;
                    }
                }
            };
            // Both pipes are drained at the same time, so a process that writes heavily to one of
            // them cannot block while the other is read.
            errReader.start();
            String stdout = CFileSystemUtils.inputStreamToString(stdOutStream);

            // join ensures the reader has finished and that its write to errResult is visible
            // here.
            errReader.join();
            if (errResult[0] instanceof Exception)
            {
                throw (Exception) errResult[0];
            }
            String stderr = (String) errResult[0];

            // waitFor runs after both streams reach end of stream, and exitValue is read only
            // after waitFor returns.
            m_execProcess.waitFor();
            m_result = new CExecResult(m_execProcess.exitValue(), stdout, stderr);
        }
        catch (Exception e)
        {
            m_exception = e;
        }
        finally
        {
            synchronized (m_obj)
            {
                // The worker notifies only if the caller has not already given up; either way the
                // flag ends up set.
                if (!m_obj.m_finishedFlag)
                {
                    m_obj.m_finishedFlag = true;
                    m_obj.notifyAll();
                }
            }
        }
    }
}
