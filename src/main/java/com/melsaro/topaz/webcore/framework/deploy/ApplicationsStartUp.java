/*
 * Brings up the applications framework once the installation flavor can be read from the
 * deployment configuration, and offers info and reload operations through the
 * ApplicationsStartUpMBean interface. start resets the retry count and calls setFramework. If that
 * call fails, it schedules a SetApplicationRetryTask on the shared static timer, and the task
 * calls setFramework again on the timer thread. Once a flavor has been read it is kept in
 * m_flavorId, which ends further attempts and is the flavor loadApplications uses.
 */
package com.melsaro.topaz.webcore.framework.deploy;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;

import java.util.Timer;
import java.util.TimerTask;

//################################################################################
//
/**
 * This class responsible for bringing up the application framework
 * after server is ready.
 */
public class ApplicationsStartUp implements ApplicationsStartUpMBean
{

    private String m_flavorId = null;

    /**
     * Attempts made since the last start; compared with m_maxStartUpRetries to decide whether to
     * schedule another.
     */
    private int m_numOfRetriesToSetAppl = 0;

    private static final int m_maxStartUpRetries = 30;

    /**
     * The log's class is looked up by name once and cached in applicationsStartUpClass.
     */
    private static Log CAT = LogFactory.getEasyLog(ApplicationsStartUp.applicationsStartUpClass == null ? (applicationsStartUpClass = classForName("com.melsaro.topaz.webcore.framework.deploy.ApplicationsStartUp")) : ApplicationsStartUp.applicationsStartUpClass);

    /**
     * Shared by every instance; schedInTimer replaces it if it can no longer accept tasks.
     */
    private static Timer m_timer = new Timer();

    // delay between retries, in milliseconds
    private static final int m_delay = 30000;

 /**
 *  start applications
 */
    public void start()
    {
        CAT.info("starting Applications...");

        // setting framework for the flavor
        m_numOfRetriesToSetAppl = 0;
        setFramework();
    }

    // loads the framework once the flavor is known, retrying through the timer on failure
    private synchronized void setFramework()
    {
        // A known flavor means setup already happened, so a late retry or a second start returns
        // without doing anything.
        if (m_flavorId != null)
        {
            return;
        }

        // get the flavor
        DeploymentConfigurationTBP dep = null;
        String flavorStrId = null;

        // Counted before the attempt, so with a limit of 30 the 30th failure stops: failures 1 to
        // 29 each schedule another try, giving at most 30 attempts spread over about 29 times 30
        // seconds, roughly 14.5 minutes.
        m_numOfRetriesToSetAppl ++;
        
        try
        {
            dep = DeploymentConfigurationFactory.create();
            TMCStringResponse res = dep.getTopazInstallFlavorAsString();
            flavorStrId = (res).getString();
        }
        catch (Exception e)
        {
            if (m_numOfRetriesToSetAppl < m_maxStartUpRetries)
            {
                CAT.error("failed to get Topaz installation flavor name while loading application set.Retrying in 30 seconds");
                // The task holds this instance and calls setFramework on the timer thread; the
                // method is synchronized, so a retry never overlaps a call coming from start.
                schedInTimer(new SetApplicationRetryTask(this), m_delay);
            }
            else
            {
                CAT.error("failed to get Topaz installation flavor name while loading application set.No more retries",e);
            }
            return;
        }



        // now we know the flavor, let's set the framework
        m_flavorId = flavorStrId;
        // The flavor is stored before init runs, so a failure here is only logged and does not
        // cause more retries.
        try
        {
            ApplicationsFramework.initApplications(flavorStrId);
        }
        catch (Throwable e)
        {
            CAT.error("failed to init applications",e);
        }
        CAT.info("Application Framework for flavor:" + flavorStrId +" was loaded.");
    }

    // schedule in timer, handling case when timer was cancelled
    private static void schedInTimer(TimerTask task, long delay)
    {
        try
        {
            // Timer.schedule throws IllegalStateException when the timer was cancelled or its
            // thread has ended; a fresh timer then takes the task.
            m_timer.schedule(task, delay);
        }
        catch(IllegalStateException e)
        {

            CAT.warn("schedInTimer: timer (for init application set) has been cancelled. Setting new Timer.");
            m_timer = new Timer();
            m_timer.schedule(task, delay);
        }
    }

 /**
 *  get Applications info
 */
    public String applicationsInfo()
    {
        String info = null;
        try
        {
            info = ApplicationsFramework.getInfo();
        }
        catch (Throwable e)
        {
            CAT.error("failed to get applications info ",e);
            // Errors are returned as text rather than thrown, so the management caller sees the
            // message.
            return "Failed to get Applications info = " + e.getMessage()+ " see Topaz logs for more info";
        }

        return info;
    }

 /**
 *  reload  Applications
 * @param  flavor
 * @throws Exception
 */
    public String loadApplications(String flavor)  throws Exception
    {
        try
        {
            ApplicationsFramework.initApplications(m_flavorId);
        }
        catch (Throwable e)
        {
            CAT.error("failed to load applications ",e);
            return "Failed to load Applications = " + e.getMessage()+ " see Topaz logs for more info";
        }

        return "done";
    }


    /**
    * This timer task class responsible for retrying to find the right flavor
    *
    */
    private static class SetApplicationRetryTask extends TimerTask
    {
        private final ApplicationsStartUp owner;

        private SetApplicationRetryTask(ApplicationsStartUp owner)
        {
            this.owner = owner;
        }
        public void run()
        {
            owner.setFramework();
        }

    }


    static Class applicationsStartUpClass;



    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // Turns the checked lookup failure into an error, so the method can be called from a
            // static field initializer.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
