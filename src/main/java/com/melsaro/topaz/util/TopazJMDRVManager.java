package com.melsaro.topaz.util;

import com.melsaro.infra.jmdrv.JmdrvException;

/**
 * Holds the one message bus driver of the server, created on first use with the command
 * parameters of the "jmdrv.params" configuration entry.
 */
public class TopazJMDRVManager
{
  private static final String PARAMS_KEY = "jmdrv.params";

  private static TopazJMDRV _instance = null;

  /**
   * Synchronized, so first calls that race still build only one driver.
   */
  public static synchronized TopazJMDRV getInstance() throws JmdrvException
  {
    if (_instance == null)
    {
      // If the constructor throws, _instance stays null and the next call tries again.
      _instance = new TopazJMDRV(TopazConfiguration.getInstance().get(PARAMS_KEY, ""), 0);
    }
    return _instance;
  }
}
