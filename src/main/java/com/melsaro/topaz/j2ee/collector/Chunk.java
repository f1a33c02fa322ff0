/*
 * Groups samples that share one timestamp and tracks whether the group is still open. Each added
 * sample moves the close deadline one second ahead, and a polling timer compares that deadline
 * with the clock to close the chunk.
 */
package com.melsaro.topaz.j2ee.collector;

import com.melsaro.topaz.j2ee.comm.HashedSample;

import java.util.LinkedList;

public class Chunk
{
  public static final int CHUNK_OPEN   = 1;
  public static final int CHUNK_CLOSED = 2;

  protected LinkedList mSamples;

  /**
   * Stays 0 until the first sample arrives, so an empty chunk is already past its deadline.
   */
  protected long mCloseDeadLine = 0L;
  protected long mSamplesTimeStamp;

  protected int mState;

  public Chunk(long aSamplesTimeStamp)
  {
    mSamples         = new LinkedList();
    mSamplesTimeStamp = aSamplesTimeStamp;
    mState           = CHUNK_OPEN;
  }

  public void addSample(HashedSample aSample)
  {
    mSamples.add(aSample);
    mCloseDeadLine = System.currentTimeMillis() + 1000L;
  }

  public long getDeadLine()
  {
    return mCloseDeadLine;
  }

  public void setState(int aState)
  {
    mState = aState;
  }

  public int getState()
  {
    return mState;
  }

  public LinkedList getSamples()
  {
    return mSamples;
  }

  public long getTimeStamp()
  {
    return mSamplesTimeStamp;
  }
}
