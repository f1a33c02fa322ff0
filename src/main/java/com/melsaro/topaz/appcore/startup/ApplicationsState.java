/*
 * Holds one process-wide application set, built from the install flavor that the deployment
 * configuration reports. The eagerly created singleton tries a load on construction. When the
 * flavor lookup throws, a timer task retries every 30 seconds until a set exists or the attempt
 * limit is reached. Lazy reads also trigger an attempt while the set is null, and loadApplications
 * can replace the set with an explicit flavor. Loads and lazy reads synchronize on the singleton.
 */
package com.melsaro.topaz.appcore.startup;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.webinfra.application.Application;
import com.melsaro.topaz.webinfra.application.ApplicationSet;
import com.melsaro.topaz.webinfra.application.ApplicationSetImpl;

import java.util.Timer;
import java.util.TimerTask;

public class ApplicationsState
{

  private ApplicationSet m_appSet = null;
  /**
   * Counts every load attempt, whether from construction, a timer retry or a lazy read, and is
   * never reset.
   */
  private int m_numOfRetriesToSetAppl = 0;
  /**
   * Because the check is count < 30, attempts 1 to 29 each schedule a retry on failure, and the
   * 30th failure logs an error instead.
   */
  private static final int m_maxStartUpRetries = 30;
  /**
   * The class object is cached in applicationStartUpClass, which has no initializer, so the value
   * stored here is kept.
   */
  private static Log LOG = LogFactory.getEasyLog(ApplicationsState.applicationStartUpClass == null ? (ApplicationsState.applicationStartUpClass = classForName("com.melsaro.topaz.appcore.startup.ApplicationStartUp")) : ApplicationsState.applicationStartUpClass);
  private static Timer m_timer = new Timer();
  private static final int m_delay = 30000;
  /**
   * Declared after LOG and m_timer because the constructor may log and schedule a retry. Static
   * initializers run in text order, so moving this line up would leave both null.
   */
  private static final ApplicationsState m_singleton = new ApplicationsState();

  private ApplicationsState()
  {
    m_numOfRetriesToSetAppl = 0;
    setApplicationSet();
  }

  private static ApplicationsState getInstance()
  {
    return m_singleton;
  }

  public static void init()
  {
    getInstance();
  }

  private synchronized ApplicationSet _getApplicationSet()
  {
    // A failed lookup here counts toward the attempt limit and may schedule another retry.
    if(m_appSet == null)
		setApplicationSet();
	return m_appSet;
  }

  public static ApplicationSet getApplicationSet()
  {
    return getInstance()._getApplicationSet();
  }
  public static boolean ifAW() throws Exception
  {
	  // If no set can be loaded, getApplicationSet returns null and this call throws
	  // NullPointerException.
	  return getApplicationSet().getTopazFlavorName().equals("aw");
  }

  public static String applicationsInfo()
  {
    return getInstance()._applicationsInfo();
  }
  private String _applicationsInfo()
  {
    // Reads the field directly, so unlike getApplicationSet it never starts a load attempt.
    if(m_appSet == null)
      return "No Applications loaded.";
    StringBuffer buf = new StringBuffer(128);
    buf.append("<table border=\"1\">");
    Application apps[] = m_appSet.getApplications();
    for(int i = 0; i < apps.length; i++)
    {
      Application app = apps[i];
      buf.append("<tr><td>");
      buf.append("</td></tr>");
    }

    buf.append("</table>");
    return buf.toString();
  }

  public static String loadApplications(String flavor)
  {
    return getInstance()._loadApplications(flavor);
  }
  private synchronized String _loadApplications(String flavor)
  {
    // A null flavor throws NullPointerException here. Any value other than these two leaves the
    // current set unchanged.
    if(flavor.equals("product") || flavor.equals("aw"))
    {
      // Replaces any set already loaded, including one built from the deployment configuration.
      m_appSet = new ApplicationSetImpl(flavor);
      return (new StringBuffer()).append("Loaded applications for flavor:").append(flavor).toString();
    } else
    {
      return (new StringBuffer()).append("Failed to load applications:not known flavor:").append(flavor).toString();
    }
  }

  private synchronized void setApplicationSet()
  {
    // Once a set exists, timer retries and lazy reads return here without touching the counter.
    if(m_appSet != null)
	 	   return;
    DeploymentConfigurationTBP dep = null;
    String flavorStrId = null;
    m_numOfRetriesToSetAppl++;
    try
    {
      dep = DeploymentConfigurationFactory.create();
      TMCStringResponse res = dep.getTopazInstallFlavorAsString();
      flavorStrId = res.getString();
    }
    catch(Exception e)
    {
      if(m_numOfRetriesToSetAppl < m_maxStartUpRetries)
	    {
	      LOG.debug("failed to get Topaz installation flavor name while loading application set.Retrying in 30 seconds");
	      // A fresh task each time, since a TimerTask can be scheduled only once.
	      schedInTimer(new SetApplicationRetryTask(), m_delay);
	      return;
	    }
      LOG.error("failed to get Topaz installation flavor name while loading application set.No more retries", e);
      return;
    }
    m_appSet = new ApplicationSetImpl(flavorStrId);
    LOG.info((new StringBuffer()).append("Application Set for flavor:").append(flavorStrId).append("loaded.").toString());
  }

  private static void schedInTimer(TimerTask task, long delay)
  {
    try
    {
        // Timer.schedule throws IllegalStateException once the timer is cancelled or its thread
        // has ended. The timer is then replaced and the task is scheduled on the new one.
        m_timer.schedule(task, delay);
    } catch(IllegalStateException e)
    {
      LOG.warn("schedInTimer: timer (for init application set) has been cancelled. Setting new Timer.");
      m_timer = new Timer();
      m_timer.schedule(task, delay);
    }
  }

  /**
   * Turns the checked ClassNotFoundException into an Error so the method can be called from a
   * static field initializer.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }




  private static class SetApplicationRetryTask extends TimerTask
  {
    public void run()
    {
      // Runs on the timer thread and takes the same lock as lazy reads and explicit loads.
      getInstance().setApplicationSet();
    }

    private SetApplicationRetryTask()
    {
    }

  }

  static Class applicationStartUpClass;

}
