/*
 * Runs a repeating callback on a thread: it first waits `timeout` milliseconds, then calls
 * `listener.actionPerformed(null)` and waits again, until the stop flag is set. `stop_timer` sets
 * that flag and interrupts the thread, which ends the current wait. `run` holds this object's
 * monitor, and `wait` releases it while sleeping. `start_timer` runs the same loop on the calling
 * thread.
 */
package com.melsaro.topaz.util;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.awt.event.ActionListener;

import org.apache.log4j.Category;

public class Timer extends Thread
{
  private Log _log                = null;
  protected Category _category    = Category.getInstance(Timer.class);
  protected ActionListener listener;
  protected int timeout;
  protected boolean stoptimer;

  public Timer(int TimeOut,ActionListener Listener)
  {
    _log = LogFactory.getEasyLog(Timer.class);
    stoptimer=false;
    listener = Listener;
    timeout = TimeOut;
  }

  /**
   * The given category is ignored.
   */
  public Timer(int TimeOut,ActionListener Listener, Category _cat)
  {
    this(TimeOut, Listener);
  }

  public synchronized void run()
  {
    try
    {
      // Object.wait releases the monitor while sleeping; a timeout of 0 waits until notified or
      // interrupted.
      this.wait(timeout);
    }
    catch(Exception e)
    {
      _log.error("Timer : " + e.getMessage(),e);
    }

    while(stoptimer == false)
    {
      try
      {
        listener.actionPerformed(null);
        this.wait(timeout);
      }
      catch(Exception e)
      {
        // An interrupt from `stop_timer` lands here as an InterruptedException with the flag
        // already true, so it logs "stopping" at info level and the loop ends.
        if(stoptimer==false)
          _log.error("Timer : " + e.getMessage(),e);
        else
          _log.info("Timer : stopping");
      }
    }
  }

  public void stop_timer()
  {
    // The flag is set before the interrupt so the woken loop sees it in its catch and exits.
    stoptimer=true;
    try
    {
      this.interrupt();
    }
    catch(SecurityException se)
    {
      _log.error("Timer : " + se.getMessage(), se);
    }
  }

  public void start_timer()
  {
    stoptimer=false;
    try
    {
      // Calls `run` directly rather than `start`, so the caller blocks here until the timer is
      // stopped.
      this.run();
    }
    catch(Exception ex)
    {
      _log.error("Timer : " + ex.getMessage(), ex);
    }
  }
}
