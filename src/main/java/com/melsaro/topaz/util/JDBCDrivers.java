package com.melsaro.topaz.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.DriverManager;

/**
* This class has methods for performing JDBC log operations.
* The methods include setting a log file, logging enabled/disabled, etc.
*
*
*/
public class JDBCDrivers
    implements JDBCDriversMBean
{
    protected boolean   _loggingEnabled = false;
    protected String    _logFile        = null;

    /** Sets the logging enabled flag
    *
    * @param isEnabled The boolean value to be set to logging enabled
    */
    public void setLoggingEnabled(boolean isEnabled)
        throws FileNotFoundException, IllegalStateException
    {
        // Enabling requires a nonempty log file name; disabling is always allowed.
        if( isEnabled && (null == _logFile || _logFile.length() == 0))
            throw new IllegalStateException("Log file name has not been initialized. Cannot start logging.");
        // Need to set logging flag before call to onLoggingStateChange()
        _loggingEnabled = isEnabled;
        onLoggingStateChange();
    }

    /** Returns whether logging is enabled
    * @return boolean
    */
    public boolean isLoggingEnabled()
    {
        return _loggingEnabled;
    }

    /** Sets the log file to log all JDBC data
    *
    * @param filename Name of log file where all JDBC data is logged
    */
    public void setLogFile(String filename)
        throws FileNotFoundException
    {
        File file = new File(filename);
        if(file.exists())
        {
            // Can't log to a filesystem directory or a read-only file.
            if(!file.isFile())
                throw new FileNotFoundException(new StringBuffer().append("The given file name '").append(filename).append("' is not a valid file name").toString());

            if(!file.canWrite())
                throw new FileNotFoundException(new StringBuffer().append("The given file '").append(filename).append("' is not writtable").toString());
        }
        else
        {
            FileOutputStream fo = null;
            try
            {
                // This will only succeed if filename points to a valid directory, otherwise an exception is thrown.
                fo = new FileOutputStream(filename);
            }
            catch(FileNotFoundException e)
            {
                // The failing name is stored only while logging is off, so an active log keeps its
                // file.
                if(!isLoggingEnabled())
                    _logFile = filename;

                throw e;
            }
            finally
            {
                try
                {
                    if(fo != null)
                        fo.close();
                }
                catch(IOException e) {}
            }
        }

        _logFile = filename;
        // When logging is on, this reopens DriverManager's log writer on the new file, truncating
        // it.
        onLoggingStateChange();
    }

    /** Returns the logfile name
    * @return String
    */
    public String getLogFile()
    {
        return _logFile;
    }

    protected void onLoggingStateChange()
        throws FileNotFoundException
    {
        if(_loggingEnabled)
        {
            try
            {
                // FileOutputStream truncates the file, and the previous writer is not closed.
                FileOutputStream fo = new FileOutputStream(_logFile);
                DriverManager.setLogWriter(new PrintWriter(fo));
            }
            catch(FileNotFoundException e)
            {
                throw e;
            }
        }
        else
        {
            DriverManager.setLogWriter(null);
        }
    }
}
