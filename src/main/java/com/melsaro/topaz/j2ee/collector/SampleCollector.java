/*
 * Runs sample collection on its own thread. startCollection starts the thread, and run obtains the
 * TopazJMDRV instance, subscribes one SampleSubscriber to two channels, then waits inside doWait.
 * Chunks handed to chunkArrived go to every registered ChunkListener in registration order.
 */
package com.melsaro.topaz.j2ee.collector;

import com.melsaro.topaz.j2ee.engine.ChunkInserter;
import com.melsaro.topaz.j2ee.engine.ChunkListener;
import com.melsaro.topaz.j2ee.engine.ChunkProvider;
import com.melsaro.topaz.j2ee.util.JDebug;
import com.melsaro.topaz.util.TopazJMDRV;
import com.melsaro.topaz.util.TopazJMDRVManager;

import java.util.Date;
import java.util.Vector;

public class SampleCollector extends Thread implements ChunkProvider, ChunkInserter, ISampleCollector
{
  protected CollectorAttachObserver mObserver         = null;
  protected TopazJMDRV              mJMDRVInstance    = null;
  protected SampleSubscriber        mSampleSubscriber;

  protected Vector                  mSampleListeners  = new Vector();



  /**
   * Package-private, so collectors are created by SampleCollectorFactory or other code in this
   * package.
   */
  SampleCollector()
  {
    mSampleSubscriber = new SampleSubscriber(this);
  }

  /**
   * starts the collection.
   */
  public void startCollection()
  {
    super.start();
  }

  public long getStatus()
  {
    // The instance is set only once run has started, so earlier calls return 0.
    if (mJMDRVInstance != null)
    {
      return mJMDRVInstance.getStatus();
    }

    return 0;
  }

  public void run()
  {
    //get a reference to the TopazJMDRVManager

    try
    {
      mJMDRVInstance = TopazJMDRVManager.getInstance();

      //register the SampleSubscriber as a subscriber for the 'dc/ss_t' channel
      if (JDebug.isDebug())
      {
        JDebug.printDebug(mSampleSubscriber + " " + mSampleSubscriber.getClass().getName() + " " +
          mSampleSubscriber.getClass().getInterfaces());
      }
      // The same subscriber object receives data from both channels.
      mJMDRVInstance.subscribe("dc/ss_t", mSampleSubscriber, 0);
      mJMDRVInstance.subscribe("online_ss_data", mSampleSubscriber, 0);

      //call doWait() with parameter timeout = -1
      mJMDRVInstance.doWait(-1,0);
    }
    catch (Exception e)
    {
      JDebug.printError("Could not init jmdrv ", e);
    }

    JDebug.printWarning("Run ended");
  }

  //passes the samples of an arrived chunk to every registered listener
  public void chunkArrived(Chunk aChunk)
  {
    for (int i = 0; i < mSampleListeners.size(); i++)
    {
      if (JDebug.isDebug())
      {
        JDebug.printDebug("Chunk timestamp is "+aChunk.getTimeStamp());
      }
      // The timestamp is treated as seconds and scaled to milliseconds; the Date is used only for
      // debug output.
      Date aChunkDate = new Date(aChunk.getTimeStamp()*1000L);
      if (JDebug.isDebug())
      {
        JDebug.printDebug("Chunk date is "+aChunkDate);
      }

      ((ChunkListener)mSampleListeners.elementAt(i)).onChunk(aChunk.getSamples());
    }
  }

  public void registerChunkListener(ChunkListener listener)
  {
    // Duplicates are not filtered, so registering a listener twice delivers each chunk to it
    // twice.
    mSampleListeners.addElement(listener);
  }

};
