package com.melsaro.topaz.util;

import java.io.FileNotFoundException;

/**
* This class has methods for performing JDBC log operations.
* The methods include setting a log file, logging enabled/disabled, etc
*
*
*/
public interface JDBCDriversMBean
{
    /** Sets the logging enabled flag
    *
    * @param isEnabled The boolean value to be set to logging enabled
    */
    public void setLoggingEnabled(boolean isEnabled)
                    throws FileNotFoundException, IllegalStateException;

    /** Returns whether logging is enabled
    *
    * @return boolean
    */
    public boolean isLoggingEnabled();

    /** Sets the log file to log all JDBC data
    *
    * @param filename Name of log file where all JDBC data is logged
    */
    public void setLogFile(String filename) throws FileNotFoundException;

    /** Returns the logfile name
    *
    * @return String
    */
    public String getLogFile();

}
