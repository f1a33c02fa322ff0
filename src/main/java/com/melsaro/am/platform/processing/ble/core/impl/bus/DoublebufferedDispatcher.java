/*
 * Buffers samples on the calling thread and hands them in batches to the context's matcher on a
 * dedicated worker thread. dispatchSample appends to the current list under the object lock and
 * wakes the worker once the list reaches the configured size; otherwise the worker wakes after the
 * drain interval. The worker swaps in a fresh list under the lock, then matches the old one
 * outside the lock, so producers can keep adding while a batch is processed. start must come
 * before shutdown, and neither can be repeated. Counts and sums kept at each drain feed the
 * averages reported in statistics.
 */
package com.melsaro.am.platform.processing.ble.core.impl.bus;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class DoublebufferedDispatcher
	extends AbstractDispatcher 
	implements Runnable
{
    private static final Log _log = BLELogFactory.getLog(DoublebufferedDispatcher.class);
    private static final Log _samplesLog = BLELogFactory.getLog("BLE_SAMPLES");
    
    /**
     * Static, so numbering continues across instances and gives each worker thread its own suffix,
     * starting at 1.
     */
    private static int THREAD_NAME_IDX = 1;
    
    private boolean _wasStarted;
    private boolean _wasStopped;
    /**
     * Guarded by the object lock; a drain replaces the list instead of clearing it, so afterwards
     * only the worker holds the drained list.
     */
    private List _currentBuffer;
    private Thread _workerThread;
    private long _bufferDrains;
    private long _bufferDrainsIntervalSum;
    /**
     * Initialised here so the first drain interval is measured from construction, or from the last
     * resetStatistics.
     */
    private long _lastBufferDrain = System.currentTimeMillis();
    private long _drainDurationSum;
    private long _bufferSizeAtDrainSum;
     
    public DoublebufferedDispatcher()
    {
        _wasStarted = false;
        _wasStopped = false;
        _currentBuffer = new ArrayList();
        // Created but not started; start() runs it, and a Thread can be started only once, which
        // is why the dispatcher cannot be restarted.
        _workerThread = new Thread(this, "BLE-SAMP-DISP-" + (THREAD_NAME_IDX++));    
    }
     
    public synchronized void start()
    {
        if (_wasStarted || _wasStopped)
            throw new IllegalStateException("Attempt to re-start Samples Dispatcher for context " + _context.getID());
        if (_log.isDebugEnabled())
            _log.debug("Starting Samples Dispatcher for " + _context.getID());
        _wasStarted = true;
        _workerThread.start();
    }

    public synchronized void shutdown()
    {
        if (!_wasStarted || _wasStopped)
            throw new IllegalStateException("Attempt to stop Samples Dispatcher for context " + _context.getID() + " which is either not started or already stopped.");
        if (_log.isDebugEnabled())
            _log.debug("Stopping Samples Dispatcher for context " + _context.getID());
        _wasStopped = true;
        // Wakes a waiting worker so it sees the stop flag without waiting out the drain interval.
        notify();  
    }
    
    public void run()
    {
        BLELogFactory.setThreadLogContext(_context.getEngine().getLogContextType());
        if (_log.isDebugEnabled())
            _log.debug("Samples Dispatcher Thread " + Thread.currentThread().getName() + " started for " + _context);
        while (!_wasStopped){
            synchronized (this){
                // Waits only while the buffer is below the threshold; if samples filled it during
                // the last drain, the worker drains again at once. With a size of 100 and an
                // interval of 500 ms, a batch goes out at the latest every 500 ms, or as soon as
                // the 100th sample arrives.
                if (_currentBuffer.size() < getMaxSamplesBeforeDrain())
                    try 
                    {
                        wait(getBufferDrainInterval());
                    } catch (InterruptedException ignore){}
            }
            // Re-checked after waking so that a shutdown during the wait does not start one more
            // drain.
            if (!_wasStopped) 
                drainBuffer(); 
        }
        if (_log.isDebugEnabled())
            _log.debug("Samples Dispatcher Thread " + Thread.currentThread().getName() + " stopped for " + _context);
        // Samples still buffered at shutdown are discarded, not matched.
        _currentBuffer.clear();
    }

    public void dispatchSample(SampleWrapper sample)
    {
        if (_log.isDebugEnabled())
            _log.debug("Context " + _context.getID() + " received sample of type " + sample.getValue("sampleType"));
        if (_samplesLog.isDebugEnabled())
            _samplesLog.debug("Context " + _context.getID() + " received sample (#" + sample.getID() + "):\n" + sample);
        
        if (!_wasStopped){
            synchronized(this){
                _currentBuffer.add(sample);
                // Only a full buffer wakes the worker early; smaller batches wait for the interval
                // to run out.
                if (_currentBuffer.size() >= getMaxSamplesBeforeDrain())
                    notify();
            } 
        }
        else
            throw new IllegalStateException("SamplesDispatcher received samples for dispatching after it was already stopped.");
    }
    
    private void drainBuffer()
    {
        List buf = swapBuffers();
        // A timeout with nothing buffered records no statistics and starts no matching.
        if (buf.isEmpty()) return;
        
        if (_log.isDebugEnabled())
            _log.debug("Draining " + buf.size() + " samples for " + _context.getID());
        
        long drainStart = System.currentTimeMillis();
        _bufferDrains++;
        // Intervals run from drain start to drain start; drains starting at 1000 and 1600 ms add
        // 600.
        _bufferDrainsIntervalSum += (drainStart - _lastBufferDrain);
        _lastBufferDrain = drainStart;
        _bufferSizeAtDrainSum += buf.size();
        
        // Every batch is bracketed by startMatching and matchingDone on the pass manager; the
        // finally block calls matchingDone even when processSamples throws.
        _context.getPassManager().startMatching();
        try
        {
            _context.getMatcher().processSamples(buf);
        }
        catch (Exception exc)
        {
            // The failing batch is logged and dropped; the worker loop keeps running.
            _log.error(MessageRepository.getMessage("120957", new Object[]{"context", _context}), exc);
        }
        finally
        {
            _context.getPassManager().matchingDone();
            _drainDurationSum += System.currentTimeMillis() - drainStart;
        }
    }

    private synchronized List swapBuffers()
    {
        List ret;
        if (_currentBuffer.size() != 0)
        {
            ret = _currentBuffer;
            _currentBuffer = new ArrayList();
        }
        else
        {
            // The shared immutable empty list is returned only when nothing is buffered, so no
            // list is allocated; the caller only reads it.
            ret = Collections.EMPTY_LIST;
        }
        return ret;
    }
    
    protected int getMaxSamplesBeforeDrain()
    {
        return _context.getContextSettings().getMaxSamplesBufferSize();
    }
    
    protected long getBufferDrainInterval()
    {
        return _context.getContextSettings().getSamplesBufferDrainInterval();
    }

    public void resetStatistics()
    {
        super.resetStatistics();
        _bufferDrains = 0;
        _bufferDrainsIntervalSum = 0;
        _lastBufferDrain = System.currentTimeMillis();
        _drainDurationSum = 0;
        _bufferSizeAtDrainSum = 0;
    }

    protected void completeStatistics(Statistics statistics)
    {
        statistics.stateInfo("Worker Thread isAlive()", _workerThread.isAlive());
        statistics.statisticsInfo("Buffer switch times", new Long(_bufferDrains));
        // Averages are reported only after at least one drain, which avoids dividing by zero; 3
        // drains with an interval sum of 1500 ms give 500.0.
        if (_bufferDrains > 0)
        {
            statistics.statisticsInfo("Last Buffer Drain", Statistics.durationToString(System.currentTimeMillis() - _lastBufferDrain));
            statistics.statisticsInfo("Average drain interval (ms.)", new Double((double) _bufferDrainsIntervalSum / _bufferDrains));
            statistics.statisticsInfo("Average drain size (samples)", new Double((double) _bufferSizeAtDrainSum / _bufferDrains));
            statistics.statisticsInfo("Average drain duration (ms.)", new Double((double) _drainDurationSum / _bufferDrains));
        }
    }
}
