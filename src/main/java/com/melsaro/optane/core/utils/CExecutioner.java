package com.melsaro.optane.core.utils;

import com.melsaro.optane.core.CTdException;

/**
 * Purpose of this class is to provide utility
 * methods for executing external processes.
 */
public final class CExecutioner
{
    /**
     * All members are static.
     */
    private CExecutioner() { }

    /**
     * The simplest implementation of the exec method.
     * Executes the given command like the Runtime.exec
     * does (using java.util.StringTokenizer to split
     * the input string).
     * Method will wait indefinitely for the process to terminate
     * @throws CTdException
     */
    public static CExecResult exec(String command) throws CTdException
    {
        // The string is split on whitespace, so an argument containing spaces cannot be passed
        // this way.
        return ExecutionerThread.execCommand(command, ExecutionerThread.INFINITE_TIMEOUT);
    }

    /**
     * This method invokes exec and waits at most timeout milliseconds for the response.
     * Throws CTdException if time is out
     * @throws com.melsaro.optane.core.CTdException
     */
    public static CExecResult exec(String command, long timeout) throws CTdException
    {
        // timeout must be positive or IllegalArgumentException is thrown. On a timeout the
        // "Timeout reached" error arrives wrapped as the cause of a "Failed to execute command"
        // CTdException.
        return ExecutionerThread.execCommand(command, timeout);
    }

    /**
     * Executes the command like the Runtime.exec does (passing exactly the given
     * String array to the OS).
     * Method will wait indefinitely for the process to terminate
     * @throws CTdException
     */
    public static CExecResult exec(String[] cmdArr) throws CTdException
    {
        // Use this form when arguments contain spaces.
        return ExecutionerThread.execCommand(cmdArr, ExecutionerThread.INFINITE_TIMEOUT);
    }

    /**
     * This method invokes exec and waits at most timeout milliseconds for the response.
     * Throws CTdException if time is out
     * @throws com.melsaro.optane.core.CTdException
     */
    public static CExecResult exec(String[] cmdArr, long timeout) throws CTdException
    {
        return ExecutionerThread.execCommand(cmdArr, timeout);
    }
}
