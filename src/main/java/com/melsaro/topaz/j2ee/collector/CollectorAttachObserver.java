/*
 * Keeps the latest attach status reported to it and logs an error whenever that status is anything
 * but STATUS_ATTACHED, a constant taken from AttachObserver.
 */
package com.melsaro.topaz.j2ee.collector;

import com.melsaro.infra.jmdrv.AttachObserver;
import com.melsaro.topaz.j2ee.util.JDebug;

public class CollectorAttachObserver implements AttachObserver
{
  protected long mStatus;
  protected SampleCollector mCollector;

  public CollectorAttachObserver(SampleCollector aCollector)
  {
    mCollector = aCollector;
  }

  public long getStatus()
  {
    return mStatus;
  }

  public void onStatus(long status)
  {
    JDebug.printInfo("Observer got status " +  status +" wanted to get "+ STATUS_ATTACHED);
    // The status is stored even when attaching failed, so getStatus exposes the failure code.
    mStatus = status;
    if (status != STATUS_ATTACHED)
    {
      JDebug.printError("Can not attach!!");
    }
  }
}
