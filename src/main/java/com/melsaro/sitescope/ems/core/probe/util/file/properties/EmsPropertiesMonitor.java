package com.melsaro.sitescope.ems.core.probe.util.file.properties;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.probe.util.file.FileMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

/**
 * Monitor for changes of properties located in file.
 * Classes can subscribe for monitor to receive notification
 * when properties has been changed.
 * Also properties file may contain property that will set frequency
 * of checking the file for changes. This property is called $AutoReload
 * and it's value is a number of milliseconds.
 *
 */
public class EmsPropertiesMonitor
{

    /**
     * Nothing is read here; the file is first loaded by start() or reload().
     */
    public EmsPropertiesMonitor( String filePath)
    {
        file_ = new File( filePath);
    }

    public EmsPropertiesMonitor( File file)
    {
        file_ = file;
    }

    /**
     * Start assessing properties file
     * and monitoring it's changing
     */
    public void start()
    {
        // The flag is set before loading, so the first reload also sets up the file monitor.
        started_ = true;
        reload( file_);
    }

    /**
     * Stop assessing properties file Stop monitoring it's changing
     */
    public void stop()
    {
        // Dropping the reference lets setAutoReload create a fresh monitor, since a stopped one
        // cannot restart.
        if( null != fileMonitor_ )
        {
            fileMonitor_.stop();
            fileMonitor_ = null;
        }
        started_ = false;
    }

    /**
     * Subscribes listener for receiving property update notifications
     * 
     * @param listener object that want be notified for property change
     * @exception IllegalArgumentException if null is passed
     */
    public boolean subscribeForUpdates( AbstractPropertiesUpdateListener listener)
    {
        boolean rc = false;
        if( null == listener )
        {
            throw new IllegalArgumentException();
        }
        synchronized( subscribers_ )
        {
            // Returns false if the listener was already subscribed; HashSet keeps one entry per
            // listener.
            rc = subscribers_.add( listener);
        }
        return rc;
    }

    /**
     * Unsubscribe listener. This object will not receive any more update
     * notifications.
     * 
     * @param listener object that want to unsubscribe
     * @return true if object was previously subscribed
     * @exception IllegalArgumentException if null is passed
     */
    public boolean unsubcsribe( AbstractPropertiesUpdateListener listener)
    {
        boolean rc = false;
        if( null == listener )
        {
            throw new IllegalArgumentException();
        }
        synchronized( subscribers_ )
        {
            rc = subscribers_.remove( listener);
        }
        return rc;
    }

    /**
     * Reload properties file contents and notify all subscribers 
     */
    public void reload()
    {
        // Notifies subscribers but sets up auto reload only if start() has been called.
        reload( file_);
    }


    // //////////////////////////////////////////////////////
    // Priavates.
    private synchronized void setAutoReload( String reloadPeriod)
    {
        s_Logger.debug( "User defined auto reload frequency is " + reloadPeriod);
        // With no $AutoReload property, the current monitor and frequency are left unchanged; if
        // there is none yet, no polling starts.
        if( null != reloadPeriod )
        {
            long frequency = DFLT_AUTO_RELOAD_PEROID;
            try
            {
                // A numeric value below 1000 is raised to 1000. An unparsable value falls back to
                // 60000, not to the previous frequency.
                frequency = Integer.parseInt( reloadPeriod);
                // Making some sanity
                frequency = frequency < MINIMAL_AUTO_RELOAD_PERIOD ? MINIMAL_AUTO_RELOAD_PERIOD : frequency;
            }
            catch( NumberFormatException ex)
            {
                // Here we are using default reload frequency
                s_Logger.info( "Wrong auto reload parameter. Use default.", ex);
            }
            finally
            {
                s_Logger.debug( "Log settings auto reload frequency is " + frequency);
            }
            // The running monitor is replaced only when the frequency changes, because a TimerTask
            // period cannot be altered after scheduling.
            if( frequency_ != frequency )
            {
                // Recreate monitor if frequency is changed
                stop();
                frequency_ = frequency;
            }
            if( null == fileMonitor_ )
            {
                fileMonitor_ = new PropertiesFileMonitor( file_, frequency_);
                s_Logger.debug( "Auto reload parameter for file " + file_.getAbsolutePath() + " changed to " + frequency_);
            }
        }
    }
    
    /**
     * Reload new log configuration settings and notify all subscribers.
     * @param file file to reload properties from
     */
    private void reload( File file )
    {
        try
        {
            s_Logger.debug( "==> Reload log configuration from "  + file.getAbsolutePath());
            Properties cfg = new Properties();

            try( FileInputStream in = new FileInputStream(file))
            {
                cfg.load( in);
            }

            // Notify Loggers
            Iterator it;
            synchronized( subscribers_ )
            {
                it = new HashSet( subscribers_).iterator();
            }
            while( it.hasNext() )
            {
                AbstractPropertiesUpdateListener listener = null;
                // Each listener is isolated, so one failing listener does not stop the others from
                // being notified.
                try
                {
                    listener = (AbstractPropertiesUpdateListener)it.next();
                    listener.update( cfg);
                }
                catch( Throwable ex)
                {
                    s_Logger.error( "Exception has been thrown by configuration change listener " +
                                    listener, ex);
                }
            }

            // If we are started
            if( started_ )
            {
                // Set reload time and ' turn on' monitor
                setAutoReload( cfg.getProperty( AUTO_RELOAD_NAME));
            }
            s_Logger.debug( "<== *********************** Reload configuration ******************");
        }
        catch( Throwable ex)
        {
            s_Logger.info( "Unable to reload configuration", ex);
        }
    }

    /**
     * Logger
     */
    private static Log s_Logger = LogFactory.getEasyLog( EmsPropertiesMonitor.class);

    /**
     * Property name for auto reload
     */
    public static final String INTERNAL_SIGN = "$";
    /**
     * The value is the text "$AutoReload"; it is read from the same file that subscribers receive,
     * so they see it too.
     */
    public static final String AUTO_RELOAD_NAME = INTERNAL_SIGN + "AutoReload";

    /**
     * Default auto reload frequency if it is not present in properties file
     */
    public static final long DFLT_AUTO_RELOAD_PEROID = 60000;
        
    /**
     * Minimal properties file reload frequency
     */
    public static final long MINIMAL_AUTO_RELOAD_PERIOD = 1000;

    /**
     * Frequency of loading log agent cfg from file
     */
    private long frequency_ = DFLT_AUTO_RELOAD_PEROID;

    /**
     * File monitor for importing config
     */
    private PropertiesFileMonitor fileMonitor_ = null;

    /**
     * Associated file from where properties
     * are loaded 
     */
    private File file_ = null;

    /**
     * Storage for properties changes subscribers
     */
    private HashSet subscribers_ = new HashSet();

    /**
     * Flag indicates that monitor started
     */
    private boolean started_ = false;
    
    /**
     * @Override FileMonitor and defines onChange method which will trigger loading of
     * log agent level configs
     */
    private class PropertiesFileMonitor extends FileMonitor
    {

        public PropertiesFileMonitor( String name, long frequency)
        {
            super( name, frequency);
            // The constructor starts polling itself, so an instance begins polling as soon as it
            // is created.
            start();
        }

        public PropertiesFileMonitor( File file, long frequency)
        {
            super( file, frequency);
            start();
        }

        /**
         * Called when file that is monitored by this class changed
         * @param file object that represents changed file
         */
        protected void onChange( File file)
        {
            s_Logger.debug( "Configuration file " + file.getAbsolutePath() + " has been changed.");
            reload( file);
            s_Logger.debug( "Configuration from file " + file.getAbsolutePath() + " reloaded.");
        }

    }
    
}
