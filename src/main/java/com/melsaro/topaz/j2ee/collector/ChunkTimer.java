/*
 * Every 100 ms, polls a shared map from string keys to chunks. Each open chunk whose deadline has
 * passed is closed, and each closed chunk is removed from the map and handed to a ChunkInserter.
 * Every access to the map locks the map itself, so code that fills it must lock the same object.
 */
package com.melsaro.topaz.j2ee.collector;

import com.melsaro.topaz.j2ee.engine.ChunkInserter;
import com.melsaro.topaz.j2ee.util.JDebug;

import java.util.HashMap;
import java.util.Set;

public class ChunkTimer extends Thread
{
  HashMap       mChunkCollector;
  ChunkInserter mChunkInserter;

  public ChunkTimer(HashMap aChunkCollector, ChunkInserter aSampleCollector)
  {
    mChunkCollector  = aChunkCollector;
    mChunkInserter   = aSampleCollector;
  }

  public void run()
  {
    while (true)
    {
      try
      {
        Object[] keysArray;
        // The keys are copied under the lock so the loop can walk them while other threads change
        // the map.
        synchronized(mChunkCollector)
        {
          Set keys         = mChunkCollector.keySet();
          keysArray        = keys.toArray();
        }

        for (int i = 0; i < keysArray.length; i++)
        {
          String key   = (String)keysArray[i];
          JDebug.printInfo("Chunk key is "+key);
          Chunk  chunk;
          synchronized(mChunkCollector)
          {
            chunk   = (Chunk)mChunkCollector.get(key);
          }

          // Null means another thread removed the key after the copy was taken.
          if (chunk != null)
          {
            if ( chunk.getState() == Chunk.CHUNK_OPEN && chunk.getDeadLine() <
              System.currentTimeMillis())
            {
              chunk.setState(Chunk.CHUNK_CLOSED);
              JDebug.printInfo(key + " is now closed ");
            }

            if (chunk.getState() == Chunk.CHUNK_CLOSED)
            {
              // The chunk is removed before delivery so the next pass won't find it again;
              // delivery itself runs outside the lock.
              synchronized(mChunkCollector)
              {
                mChunkCollector.remove(key);
              }

              mChunkInserter.chunkArrived(chunk);
            }
          }
          else
          {
            JDebug.printError("Chunk was removed");
          }
        }

        sleep(100);
      }
      catch (Exception e)
      {
        JDebug.printError("Can not sleep ", e);
      }
    }
  }
}
