package com.melsaro.topaz.util;

import com.melsaro.infra.jmdrv.Jmdrv;
import com.melsaro.infra.jmdrv.JmdrvException;

/**
 * The message bus driver instance of a Topaz server.
 */
public class TopazJMDRV extends Jmdrv
{
  /**
   * The flags go to the driver as given; TopazJMDRVManager always passes 0.
   */
  public TopazJMDRV(String commandParams, int flags) throws JmdrvException
  {
    // Any JmdrvException thrown while the driver is built reaches the caller unchanged.
    super(commandParams, flags);
  }

  /**
   * The driver's native handle: 0 when the driver is not (or no longer) connected.
   */
  public long getStatus()
  {
    return getNativeHandle();
  }
}
