/*
 * Evaluates one inclusive index range of a calculation level through a NodeCalculator, either on a
 * pool thread or on the caller's thread. execute must come first, because it supplies the
 * calculator and the optional countdown that run reads. Each run writes through its own
 * TSPersistencyHandler and syncs it once after the range.
 */
package com.melsaro.am.platform.processing.ble.core.impl.calculator;

import EDU.oswego.cs.dl.util.concurrent.CountDown;
import EDU.oswego.cs.dl.util.concurrent.Executor;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;

import org.apache.log4j.Level;

class LevelExecutionTask implements Runnable
{
    protected static Log _log = BLELogFactory.getLog(LevelExecutionTask.class);

    private NodeCalculator _nodeCalculator;
    private BLECustomerContext _context;
    private CalculationLevel _level;
    private CountDown _done;
    private int _lowIdx;
    private int _highIdx;

    
    public LevelExecutionTask(BLECustomerContext context, CalculationLevel level, int lowIdx, int highIdx)
    {
        _context = context;
        _level = level;
        _lowIdx = lowIdx;
        _highIdx = highIdx;
    }


    /**
     * With no executor the range runs synchronously here; submitting to a pool may throw
     * InterruptedException, which the caller handles.
     */
    void execute(NodeCalculator nodeCalculator, Executor executor, CountDown done) throws InterruptedException
    {
        _nodeCalculator = nodeCalculator;
        _done = done;
        
        if(executor != null)
            executor.execute(this);
        else
            run();
    }


    public void run()
    {
        try
        {
            TSPersistencyHandler persist = new TSPersistencyHandler(_context.getPersister());
            Level logLevel = BLELogFactory.getLogLevel(_log);
            
            for(int i = _lowIdx; i <= _highIdx; i++)
            {
                CoreNode node = _level.getNodeAt(i);
                // A failing node is logged and skipped, so the rest of the range still runs.
                try
                {
                    _nodeCalculator.calculateNode(node, persist, logLevel);
                }
                catch(Exception e)
                {
                    _log.error(MessageRepository.getMessage("120918", new Object[] {"node", node, "context", _context}), e);
                }
            }
            
            // A Throwable escaping before this point skips the sync and is only logged below.
            persist.sync();
        }
        catch (Throwable thr)
        {
            _log.error(MessageRepository.getMessage("120958", new Object[] {"level", _level, "context", _context}), thr);
        }
        finally
        {
            // Releasing in finally lets the thread waiting in calculateLevel proceed even when
            // this task fails; inline tasks are given no countdown.
            if(_done != null)
                _done.release();
        }
    }
}
