package com.melsaro.optane.core.utils;

public class CExecResult
{
    private int m_exitVal;
    private String m_stdout;
    private String m_stderr;

    /**
     * Package-private, so only this package creates results.
     */
    CExecResult(int exitVal, String stdout, String stderr)
    {
        m_exitVal = exitVal;
        m_stdout = stdout;
        m_stderr = stderr;
    }

    /**
     * Returns the process exit value.
     */
    public int getExitValue()
    {
        return m_exitVal;
    }

    /**
     * Returns the STDOUT buffer of the process.
     */
    public String getStdOutString()
    {
        return m_stdout;
    }

    /**
     * Returns the STDERR buffer of the process.
     */
    public String getStdErrString()
    {
        return m_stderr;
    }
}
