/*
 * Runs one calculation cycle over a customer context's node graph. If cycle removal is stale it
 * runs first, then the levels builder supplies an ordered sequence of levels. Each level's nodes
 * are split into index ranges that LevelExecutionTask instances evaluate through the shared
 * NodeCalculator, partly on the context's thread pool and partly on the calling thread. setContext
 * must be called before caclulate, since both the helpers and the cycle read the context. Cycle
 * count and total duration feed the metrics and statistics reports, which also merge the helpers'
 * own statistics.
 */
package com.melsaro.am.platform.processing.ble.core.impl.calculator;

import EDU.oswego.cs.dl.util.concurrent.CountDown;
import EDU.oswego.cs.dl.util.concurrent.Executor;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.BLEContextCalculator;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Metrics;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.Iterator;

public class BLEContextCalculatorImpl implements BLEContextCalculator
{
    protected static Log _log = BLELogFactory.getLog(BLEContextCalculatorImpl.class);

    /**
     * Lower bound on nodes per task that createTasks uses when choosing how many tasks to split a
     * level into.
     */
    private static final int MIN_NODES_PER_THREAD = 100;

    private BLECustomerContext _context;

    /**
     * Start of the current statistics window; resetStatistics moves it forward.
     */
    private long _startedAt = System.currentTimeMillis();
    private long _calculationCount;
    /**
     * Sum in milliseconds of the durations of completed cycles, divided by _calculationCount to
     * get the average.
     */
    private long _calcDurationSum;

    private LevelsBuilder _levelsBuilder;
    private CyclesRemover _cyclesRemover;
    private NodeCalculator _nodeCalculator;


    /**
     * The factory methods are called here so subclasses can supply other implementations; because
     * they run during construction, an override still sees its own subclass fields uninitialised.
     */
    public BLEContextCalculatorImpl()
    {
        _cyclesRemover = createCyclesRemover();
        _levelsBuilder = createLevelsBuilder();
        _nodeCalculator = createNodeCalculator();
    }


    /**
     * Passes the context to all three helpers and registers each of them with the context's
     * configurator as a configuration change listener; caclulate depends on this having run.
     */
    public void setContext(BLECustomerContext context)
    {
        _context = context;
        _cyclesRemover.setContext(_context);
        _levelsBuilder.setContext(_context);
        _nodeCalculator.setContext(_context);
        
        _context.getConfigurator().addConfigurationChangeListener(_cyclesRemover);
        _context.getConfigurator().addConfigurationChangeListener(_levelsBuilder);        
        _context.getConfigurator().addConfigurationChangeListener(_nodeCalculator);
    }

    
    protected CyclesRemover createCyclesRemover()
    {
        return new SCCCyclesRemover();
    }


    protected LevelsBuilder createLevelsBuilder()
    {
        return new SimpleBFSLevelsBuilder();
    }


    protected NodeCalculator createNodeCalculator()
    {
        return new NodeCalculatorImpl();
    }


    /**
     * The cycle is counted before it runs, but its duration is added only if doCalculate returns
     * normally, so an exception leaves the count one ahead of the cycles in the duration sum.
     */
    public void caclulate(long baseTime, long dataStartTime, long dataEndTime)
    {
        long calcStart = System.currentTimeMillis();

        _calculationCount++;
        boolean debugEnabled = _log.isDebugEnabled();
        if(debugEnabled)
            _log.debug("\n\tStarting calculation of context " + _context.getID());

        doCalculate(baseTime, dataStartTime, dataEndTime);
        if(debugEnabled)
            _log.debug("Calculation of context " + _context.getID() + " done.\n");
        
        _calcDurationSum += (System.currentTimeMillis() - calcStart);
    }


    private void doCalculate(long baseTime, long dataStartTime, long dataEndTime)
    {
        // When cycle removal has to run again, the levels builder is invalidated as well, before
        // getSequence is asked for the order below.
        if(!_cyclesRemover.isUpToDate())
        {
            _cyclesRemover.removeCycles();
            _levelsBuilder.invalidate();
        }

        CalculationSequence sequence = _levelsBuilder.getSequence();

        // Time window, matched samples and repository version are set once on the shared
        // calculator before any level, so every node in this cycle gets the same inputs.
        _nodeCalculator.setTime(baseTime, dataStartTime, dataEndTime);
        _nodeCalculator.setSamples(_context.getMatcher().getMatchedSamples());
        _nodeCalculator.setRepositoryVersion(_context.getRepository().getRepositoryVersion());

        // calculate levels
        Executor pool = _context.getCalculationThreadPool();
        // Levels are processed strictly one after another: calculateLevel returns only after all
        // of a level's tasks have released the countdown, or after the wait is interrupted.
        for(Iterator iter = sequence.getLevels(); iter.hasNext();)
        {
            CalculationLevel level = (CalculationLevel)iter.next();
            calculateLevel(level, pool);
        }
    }


    /**
     * Tasks 1..n-1 go to the pool and task 0 runs on the calling thread; the method then waits on
     * a countdown of n-1 that each pooled task releases when it finishes.
     */
    private void calculateLevel(CalculationLevel level, Executor pool)
    {
        LevelExecutionTask[] parallelTasks = createTasks(level);
        if(parallelTasks.length > 0)
        {
            if(parallelTasks.length > 1)
            {
                CountDown done = new CountDown(parallelTasks.length - 1);

                for(int i = 1; i < parallelTasks.length; i++)
                {
                    try
                    {
                        parallelTasks[i].execute(_nodeCalculator, pool, done);
                    }
                    catch(InterruptedException e)
                    {
                        // If handing a task to the pool is interrupted the task may never run, so
                        // its share of the countdown is released here to keep acquire below from
                        // waiting on it.
                        done.release();
                        _log.error(MessageRepository.getMessage("120916", new Object[] {"customer", _context}), e);
                    }
                }

                try
                {
                    // Task 0 runs inline with no countdown, so the calling thread evaluates its
                    // range while the pooled tasks run.
                    parallelTasks[0].execute(_nodeCalculator, null, null);
                }
                catch(InterruptedException e)
                {
                    _log.error(MessageRepository.getMessage("120916", new Object[] {"customer", _context}), e);
                }

                try
                {
                    done.acquire();
                }
                catch(InterruptedException e)
                {
                    _log.error(MessageRepository.getMessage("120917", new Object[] {"customer", _context}), e);
                }
            }
            else
            {
                try
                {
                    parallelTasks[0].execute(_nodeCalculator, null, null);
                }
                catch(InterruptedException e)
                {
                    _log.error(MessageRepository.getMessage("120916", new Object[] {"customer", _context}), e);
                }
            }
        }
    }


    /**
     * Picks the largest task count up to the configured concurrency that still leaves at least
     * MIN_NODES_PER_THREAD nodes per task. For example, 250 nodes with concurrency 4: 250/4 = 62
     * and 250/3 = 83 fail, while 250/2 = 125 passes, so 2 tasks.
     */
    private LevelExecutionTask[] createTasks(CalculationLevel level)
    {
        int maxThreadsToUse = _context.getContextSettings().getCalculationConcurrency();
        int levelSize = level.getSize();

        LevelExecutionTask[] tasks = null;
        for(int i = maxThreadsToUse; i > 0; i--)
        {
            int nodesPerThread = levelSize / i;
            if(nodesPerThread >= MIN_NODES_PER_THREAD)
            {
                tasks = new LevelExecutionTask[i];
                break;
            }
        }

        // Reached when concurrency is zero or less or the level is too small to split. An empty
        // level still gets one task, whose range 0..-1 holds no nodes.
        if(tasks == null)
            tasks = new LevelExecutionTask[1];

        // split the level into contiguous inclusive index ranges, one per task;
        // the remainder is spread over the tasks after the first one
        int nodesPerTask = (levelSize - 1) / tasks.length;
        int remainder = (levelSize - 1) % tasks.length;
                    
        // With 250 nodes and 2 tasks, nodesPerTask = 124 and remainder = 1, giving ranges 0..124
        // and 125..249, so every index is covered exactly once.
        int lowIdx = 0;
        int highIdx = nodesPerTask;
        for(int i = 0; i < tasks.length; i++)
        {
            tasks[i] = new LevelExecutionTask(_context, level, lowIdx, highIdx);
            lowIdx = highIdx + 1;
            if(remainder > 0)
            {
                highIdx++;
                remainder--;
            }
            
            highIdx += nodesPerTask;
        }

        return tasks;
    }


    /**
     * Average duration in ms over completed cycles, e.g. 900 ms over 3 cycles reports 300; a zero
     * count is replaced by one to avoid dividing by zero.
     */
    public Metrics collectMetrics()
    {
        Metrics metrics = new Metrics();
        metrics.setMetric("Average cycle duration", new Long(_calcDurationSum / (_calculationCount != 0L ? _calculationCount : 1L)));
        return metrics;
    }


    public Statistics collectStatistics()
    {
        Statistics ret = new Statistics(BLEContextCalculatorImpl.class, _startedAt);

        ret.statisticsInfo("Calculation Cycles", new Long(_calculationCount));

        // The average is reported only once at least one cycle has been counted.
        if(_calculationCount > 0)
        {
            ret.statisticsInfo("Average cycle duration", Statistics.durationToString(_calcDurationSum / _calculationCount));
        }
        
        // Each helper's own statistics are nested into this report.
        ret.statisticsInfo(_cyclesRemover.collectStatistics());
        ret.statisticsInfo(_levelsBuilder.collectStatistics());
        ret.statisticsInfo(_nodeCalculator.collectStatistics());

        return ret;
    }


    public void stopCollecting()
    {
    }


    /**
     * Starts a new statistics window and clears the counters of this class and of all three
     * helpers.
     */
    public void resetStatistics()
    {
        _startedAt = System.currentTimeMillis();
        _calculationCount = 0;
        _calcDurationSum = 0;
        
        _cyclesRemover.resetStatistics();
        _levelsBuilder.resetStatistics();
        _nodeCalculator.resetStatistics();
    }
}
