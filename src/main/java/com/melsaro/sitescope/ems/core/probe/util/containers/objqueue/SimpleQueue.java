package com.melsaro.sitescope.ems.core.probe.util.containers.objqueue;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Single-lock queue: every structural change happens under the monitor of queue_, which is also
 * the object pop() waits on. While pop() runs, reader_ points at the caller's collection and
 * pushBack() feeds it directly instead of queue_.
 */
public class SimpleQueue implements AbstractQueue
{
    /**
     * Default queue max chunk size
     */
    public static final int DFLT_MAX_CHUNK_SIZE = 40;

    /**
     * Default queue min chunk size
     */
    public static final int DFLT_MIN_CHUNK_SIZE = 10;

    public void setMaxChunkSize(int queueSize)
    {
        // Only negative sizes are rejected, so zero is accepted; with zero, pop() finds its chunk
        // full at once and returns without waiting.
        if(queueSize < 0)
        {
            throw new IllegalArgumentException("Attempt to set max chunk size to value less than min chunk size");
        }
        synchronized (queue_)
        {
            maxChunkSize_ = queueSize;

            // Shrinking the limit below the current backlog wakes a waiting pop() so it can take a
            // full chunk at once.
            if( queue_.size() > maxChunkSize_ )
            {
                queue_.notify();
            }
        }
    }

    /**
     * Get all queue elements.<p>
     *
     * If specified collection is not <b>null</b> then
     * queue elements will be added to it.
     * @param dest - collection that will receive queue elements
     * @return number of queue elements added to dest collection
     */
    public long getElements( Collection dest)
    {
        long rc = 0L;
        // A null dest is ignored and 0 is returned rather than throwing.
        if( null != dest)
        {
            synchronized (queue_)
            {
                dest.addAll( queue_);
                // Counts what was in the queue, not what dest gained; a set-like dest may gain
                // fewer elements than this.
                rc = queue_.size();
            }
        }
        return rc;
    }

    public int maxChunkSize()
    {
        return maxChunkSize_;
    }

    public int size()
    {
        return queue_.size();
    }

    public int pushBack(Object obj)
    {
        int rc = -1;
        synchronized (queue_)
        {
            // A pop() is in progress, so the element goes straight into the reader's chunk and is
            // recorded for rollback.
            if( null != reader_ ) // if we are reading now
            {
                // If we have some room in destination collection
                if( (rc = read()) < maxChunkSize_ )
                {
                    reader_.add( obj);
                    rollback_.add(obj);
                    rc ++;
                }
                else
                {
                    queue_.add( obj);
                }
                // If the chunk is already full the element is appended to queue_ instead;
                // the return value then equals the chunk size.
                if( reader_.size() >= maxChunkSize_ )
                {
                    // wake up waiting thread
                    queue_.notify();
                }
            }
            else
            {
                // If not reading for now, then append to queue
                queue_.add( obj);
                // When not reading, the return value is the queue length after the append.
                rc = queue_.size();
                if( rc >= maxChunkSize_ )
                {
                    queue_.notify();
                }
            }
        }
        return rc;	
    }
    
    public int pushBackAll(Collection c)
    {
        int rc = -1;
        synchronized (queue_)
        {   //TODO add to readers collection
            // Elements always go to queue_, even while a pop() is in progress; that pop() picks
            // them up on its next read() after waking.
            queue_.addAll( c);
            rc = queue_.size();
            if( rc >= maxChunkSize_ )
            {
                queue_.notify();
            }
        }
        return rc;	
    }

    public int pop(Collection dest, long waitTime) throws InterruptedException
    {
        int rc = 0;
        // Check before any state changes, so a null dest leaves the queue untouched.
        if( null == dest )
        {
            throw new IllegalArgumentException();
        }
        long waitTime_ = 0L;
        long start = System.currentTimeMillis();
        boolean done = false;

        // Clearing first means the return value equals the number of elements taken in this call.
        dest.clear();

        synchronized (queue_)
        {
            // Mode switch
            reader_ = dest;
            
            // Read elements from queue while we have place

            do
            {
                read();
                // The loop keeps going while the chunk is short and either time remains or nothing
                // has been read yet. With an empty queue it therefore keeps waiting past waitTime
                // until at least one element arrives. A negative waitTime waits without a timeout
                // only while nothing has been read yet.
                done = reader_.size() >= maxChunkSize_;
                if( !done )
                {
                    if( waitTime >= 0)
                    {
                        // wait(0) blocks until notified. For example, with waitTime 0, an empty
                        // queue and a 40 chunk limit, the call returns only once something is
                        // pushed.
                        queue_.wait( waitTime);
                    }
                    else if( reader_.isEmpty() )
                    {
                        queue_.wait();
                    }
                    waitTime_ = System.currentTimeMillis() - start;
                }
            }
            while( !done && (waitTime_ < waitTime || reader_.isEmpty() ));

            // reader_ is reset inside the lock, so pushBack() never sees a reader that has already
            // returned.
            rc = reader_.size();

            // Mode switch
            reader_ = null;
        }
        return rc;	
    }

    /**
     * Read elements from queue to internal buffer
     * until number of elements in buffer will not
     * match max queue chunk size or queue is empty
     * @return number of elements read from queue.
     */
    private int read()
    {
        int queueSize_ = queue_.size();
        int toFetch = 0;

        if( queueSize_ > 0)
        {
            // Get number of elemnts to fetch from queue
            toFetch = Math.max( 0, Math.min( queueSize_, maxChunkSize_ - reader_.size()));

            // Fetch elements
            for( int i=0; i<toFetch; ++i )
            {
                // Copies the elements first and removes them as a single range afterwards, so the
                // indices stay valid during the loop.
                Object obj = queue_.get( i);
                reader_.add( obj);
                rollback_.add( obj);
            }
            // We need remove all fetched elements from queue!
            queue_.callRemoveRange( 0, toFetch);
        }
        return reader_.size();
    }

    public boolean commit()
    {
        boolean rc = false;
        synchronized (queue_)
        {
            // Commit only forgets the pending elements; they have already left queue_.
            rc = rollback_.isEmpty() == false; 
            if( rc )
            {
                rollback_.clear();
            }
        }
        return rc;
    }

    public boolean rollback()
    {
        // This emptiness check is made before taking the lock.
        boolean rc = rollback_.isEmpty() == false; 
        if( rc )
        {
            synchronized (queue_)
            {
                // return all elements to the queue's head
                queue_.addAll( 0, rollback_);

                // clear rollback storage as soon as possible
                rollback_.clear();

                if( queue_.size() > maxChunkSize_)
                {
                    // notify the waiting thread, if any, to continue reading
                    queue_.notify();
                }
            }
        }
        return rc;	
    }

    private volatile Collection reader_ = null;
    
    /**
     * Max allowed queue chunk Size
     */
    private int maxChunkSize_ = DFLT_MAX_CHUNK_SIZE;
        
    /**
     * The queue itself
     */
    private ArrayListRangeRemovable queue_ = new ArrayListRangeRemovable();
    
    private ArrayList rollback_ = new ArrayList();

    /**
     * Exists only to make the protected ArrayList.removeRange callable from read().
     */
    private static class ArrayListRangeRemovable extends ArrayList
    {
        public void callRemoveRange( int fromIdx, int toIdx)
        {
            super.removeRange( fromIdx, toIdx);
        }
    }
}
