package com.melsaro.sitescope.ems.core.probe.util.file;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The FileMonitor class
 * Checks for file modification and reacts.
 */
public abstract class FileMonitor
{
    /**
     * File monitor constructor.
     * @param file for which changes must be monitored
     * @param frequency check frequency in milliseconds
     * @exception IllegalArgumentException - when file is null or doesn't exist
     */
    public FileMonitor( File file, long frequency) 
    {
        // Rejects a null or missing file up front. The baseline modification time is taken here,
        // so changes made before start() are still reported on the first check.
        if( null != file )
        {
            file_ = file;
            if( file_.exists())
            {
                lastModified_ = file_.lastModified();
                frequency_ = frequency;
            }
            else
            {
                throw new IllegalArgumentException( "File doesn't exist");
            }
        }
        else
        {
            throw new IllegalArgumentException();
        }
    }

    /**
     * File monitor constructor.
     * @param fileName - name of a file for which changes must be monitored
     * @param frequency check frequency in milliseconds
     * @exception NullPointerException - when file is null
     * @exception IllegalArgumentException - when file doesn't exists
     */
    public FileMonitor(String fileName, long frequency) 
    {
        this( new File( fileName), frequency);
    }

    /**
     * Get file monitored by this object
     * @return Path to the file, that are monitored by this object.
     */
    public String fileName()
    {
        return file_.getAbsolutePath();
    }    
    
    /**
     * Get monitor frequency
     * @return current frequency
     */
    public long freq()
    {
	return frequency_;
    }

    /**
     * Starts the monitor
     */
    public void start() 
    {
        // The first check runs after one second, then every frequency_ milliseconds. A frequency
        // of zero or less makes Timer.schedule throw IllegalArgumentException.
        timer_s_.schedule( task_, 1000, frequency_);
    }

    /**
     * Cancels the monitor
     */
    public void stop()  
    {
        // Cancels only this monitor's task. A cancelled TimerTask cannot be scheduled again, so
        // start() after stop() throws IllegalStateException.
        task_.cancel();
    }

    /**
     * Cancels be ALL File Monitors.
     * USE IT SPARSELY AND CAREFULLY!
     */
    public static void terminateAll() 
    {
        // Cancels the shared timer. After this, start() on any monitor throws
        // IllegalStateException.
        timer_s_.cancel();
    }

    /**
     * This is the onChange event handler. File is passed as parameter.
     */
    protected abstract void onChange( File file);


    /**
     * The frequency of monitoring in milliseconds
     */
    private long frequency_ = 0;

    /**
     * File monitored by this monitor
     */
    private File file_ = null;

    /**
     * The value of last modification rime. 0 if no modifications.
     */
    private long lastModified_ = 0;

    /**
     * Actual task - check modifications.
     */
    private TimerTask task_ = new TimerTask() 
    {
        // Reacts to any change in the modification time, including a drop to 0 when the file is
        // deleted, since File.lastModified returns 0 for a missing file.
        public void run() 
        {
            long l = file_.lastModified();
            if ( l != lastModified_ ) 
            {
                lastModified_ = l;
                onChange( file_);				
            }
        }
    };
    
    /**
     * Timer common to all file monitors
     */
    private static Timer timer_s_ = new Timer( true);
}
