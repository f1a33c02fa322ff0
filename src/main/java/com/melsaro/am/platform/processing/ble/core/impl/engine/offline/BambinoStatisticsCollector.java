/*
 * Times the phases of a processing task and folds those times into last, maximum and average
 * figures that are written into a Statistics object. Each phase has a start method that stamps the
 * current time and an accumulate method that adds the time elapsed since that stamp to a running
 * total, so a phase timed several times in one task adds up. resetCycle clears these per-task
 * totals. summarizeTask reads the totals from the collector passed in, which may be another
 * instance, and merges them into running sums, maxima and averages, dividing some by the requested
 * run time in minutes. Aggregates are wiped once the configured reset interval has passed, and
 * collectStatistics publishes them under fixed labels.
 */
package com.melsaro.am.platform.processing.ble.core.impl.engine.offline;

import com.melsaro.am.platform.processing.ble.bambino.SlaToCalculate;
import com.melsaro.am.platform.processing.ble.core.SettingsAdapter;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BambinoStatisticsCollector {

    /**
     * Time of the last aggregate wipe, in epoch milliseconds. summarizeTask compares it with the
     * settings reset interval and moves it forward after each wipe. The constructor sets it again
     * once the adapter is stored.
     */
    private long _lastReset = System.currentTimeMillis();

    /**
     * Set at construction and again on every resetStatistics call, so getStartedAt reports when
     * the current aggregation window began.
     */
    private long _startedAt = System.currentTimeMillis();

    /**
     * Counts the tasks merged by summarizeTask since the last wipe and is the divisor for every
     * average; resetStatistics clears it.
     */
    private long _cyclesCount = 0l;
    /**
     * Has two uses: startTask adds to it, while summarizeTask overwrites it with the passed
     * collector's value, so on an aggregating instance it holds only the last task's size.
     * resetCycle does not clear it.
     */
    private long _objectivesCount = 0l;

    /**
     * Requested execution time converted to milliseconds, for example 5 minutes gives 300000;
     * resetStatistics leaves it as is.
     */
    private long _lastCycle = 0l;

    /**
     * Whole-task figures: last and max use the raw task total, while the PerMin max, sum and
     * average use the total divided by the requested minutes.
     */
    private long _lastTaskDuration = 0l;
    private long _maxTaskDuration = 0l;
    private long _maxTaskDurationPerMin = 0l;
    private long _avgTaskDurationPerMin = 0l;
    private long _sumTaskDurationPerMin = 0l;

    /**
     * Init, rules-init, CMDB-init, selector-analysis and save-state groups keep raw totals per
     * task; their average is the sum of totals divided by the cycle count, with no per-minute
     * scaling.
     */
    private long _lastTaskInitDuration = 0l;
    private long _avgTaskInitDuration = 0l;
    private long _maxTaskInitDuration = 0l;
    private long _sumTaskInitDuration = 0l;

    private long _lastTaskInitRulesDuration = 0l;
    private long _avgTaskInitRulesDuration = 0l;
    private long _maxTaskInitRulesDuration = 0l;
    private long _sumTaskInitRulesDuration = 0l;

    private long _lastTaskInitCMDBDuration = 0l;
    private long _avgTaskInitCMDBDuration = 0l;
    private long _maxTaskInitCMDBDuration = 0l;
    private long _sumTaskInitCMDBDuration = 0l;

    private long _lastSelectorAnalyze = 0l;
    private long _avgSelectorAnalyze = 0l;
    private long _maxSelectorAnalyze = 0l;
    private long _sumSelectorAnalyze = 0l;

    /**
     * Match, calculation, wait-for-data, save-result and delete-result groups keep max, sum and
     * average on per-minute values, but their last field holds the raw task total.
     */
    private long _lastMatch = 0l;
    private long _avgMatchPerMin = 0l;
    private long _maxMatchPerMin = 0l;
    private long _sumMatchPerMin = 0l;

    private long _lastTaskCalculation = 0l;
    private long _avgTaskCalculationPerMin = 0l;
    private long _maxTaskCalculationPerMin = 0l;
    private long _sumTaskCalculationPerMin = 0l;

    private long _lastTaskWaitForData = 0l;
    private long _avgTaskWaitForDataPerMin = 0l;
    private long _maxTaskWaitForDataPerMin = 0l;
    private long _sumTaskWaitForDataPerMin = 0l;

    private long _lastSaveResult = 0l;
    private long _avgSaveResultPerMin = 0l;
    private long _maxSaveResultPerMin = 0l;
    private long _sumSaveResultPerMin = 0l;

    private long _lastDeleteResult = 0l;
    private long _avgDeleteResultPerMin = 0l;
    private long _maxDeleteResultPerMin = 0l;
    private long _sumDeleteResultPerMin = 0l;

    private long _lastSaveState = 0l;
    private long _avgSaveState = 0l;
    private long _maxSaveState = 0l;
    private long _sumSaveState = 0l;

    /**
     * Start stamps written by the start methods and read by the matching accumulate methods. Each
     * must be set by its start method before its accumulate call, because it begins at zero.
     * Neither resetCycle nor resetStatistics clears them.
     */
    private long _startTask;
    private long _startInit;
    private long _startInitRules;
    private long _startInitCMDB;
    private long _startWaitForData;
    private long _startMatch;
    private long _startCalculation;
    private long _startSaveState;
    private long _startDeleteResult;
    private long _startSaveResult;
    private long _startSelectorAnalyze;

    /**
     * Per-task totals in milliseconds, summed over every start/accumulate pair since the last
     * resetCycle. summarizeTask reads them through the getters.
     */
    private long _accumulateTask = 0l;
    private long _accumulateInit = 0l;
    private long _accumulateInitRules = 0l;
    private long _accumulateInitCMDB = 0l;
    private long _accumulateWaitForData = 0l;
    private long _accumulateMatch = 0l;
    private long _accumulateCalculation = 0l;
    private long _accumulateSaveResult = 0l;
    private long _accumulateDeleteResult = 0l;
    private long _accumulateSaveState = 0l;
    private long _accumulateSelectorAnalyze = 0l;

    /**
     * Only source of the statistics reset interval, read on each summarizeTask call.
     */
    private SettingsAdapter _settingsAdapter;

    public BambinoStatisticsCollector(SettingsAdapter settingsAdapter) {
        _settingsAdapter = settingsAdapter;
        _lastReset = System.currentTimeMillis();
    }

    /**
     * Stamps the task start and adds up getSlaSize over every SlaToCalculate in each list stored
     * in the map. Keys are cast to Integer and values to List, and a null list is skipped. For
     * example, lists of sizes [3, 4] and [2] add 9, and an empty map adds nothing. The count adds
     * to the existing value instead of replacing it.
     */
    public void startTask(Map customersToWorkTypes) {
        _startTask = System.currentTimeMillis();
        for (Iterator i = customersToWorkTypes.keySet().iterator(); i.hasNext(); ) {
            List slas = (List) customersToWorkTypes.get((Integer) i.next());
            for (int j = 0; slas != null && j < slas.size(); j++) {
                _objectivesCount += ((SlaToCalculate) slas.get(j)).getSlaSize();
            }
        }
    }

    /**
     * Marks the start of initialization; pairs with accumulateInit. The other start methods below
     * follow the same pattern for their phases.
     */
    public void startInit() {
        _startInit = System.currentTimeMillis();
    }

    public void startInitRules() {
        _startInitRules = System.currentTimeMillis();
    }

    public void startInitCMDB() {
        _startInitCMDB = System.currentTimeMillis();
    }

    public void startSelectorAnalyze() {
        _startSelectorAnalyze = System.currentTimeMillis();
    }

    public void startWaitForData() {
        _startWaitForData = System.currentTimeMillis();
    }

    public void startMatch() {
        _startMatch = System.currentTimeMillis();
    }

    public void startCalculation() {
        _startCalculation = System.currentTimeMillis();
    }

    public void startSaveState() {
        _startSaveState = System.currentTimeMillis();
    }

    public void startSaveResult() {
        _startSaveResult = System.currentTimeMillis();
    }

    public void startDeleteResult() {
        _startDeleteResult = System.currentTimeMillis();
    }

    /**
     * Adds the milliseconds elapsed since startTask. Repeated pairs add up: spans of 40 and 60 ms
     * give 100. Calling it twice after one start counts the overlap twice.
     */
    public void accumulateTask() {
        _accumulateTask += (System.currentTimeMillis() - _startTask);
    }

    public void accumulateInit() {
        _accumulateInit += (System.currentTimeMillis() - _startInit);
    }

    public void accumulateInitRules() {
        _accumulateInitRules += (System.currentTimeMillis() - _startInitRules);
    }

    public void accumulateInitCMDB() {
        _accumulateInitCMDB += (System.currentTimeMillis() - _startInitCMDB);
    }

    public void accumulateSelectorAnalyze() {
        _accumulateSelectorAnalyze += (System.currentTimeMillis() - _startSelectorAnalyze);
    }

    public void accumulateWaitForData() {
        _accumulateWaitForData += (System.currentTimeMillis() - _startWaitForData);
    }

    public void accumulateMatch() {
        _accumulateMatch += (System.currentTimeMillis() - _startMatch);
    }

    public void accumulateCalculation() {
        _accumulateCalculation += (System.currentTimeMillis() - _startCalculation);
    }

    public void accumulateSaveState() {
        _accumulateSaveState += (System.currentTimeMillis() - _startSaveState);
    }

    public void accumulateSaveResult() {
        _accumulateSaveResult += (System.currentTimeMillis() - _startSaveResult);
    }

    public void accumulateDeleteResult() {
        _accumulateDeleteResult += (System.currentTimeMillis() - _startDeleteResult);
    }

    /**
     * Merges one task's totals from the given collector into this instance's aggregates, under
     * this instance's lock. Per-minute figures use long division by
     * requestedExecutionTimeInMinutes, so a value of zero throws ArithmeticException and
     * remainders are dropped. The caller is expected to clear the source's totals with resetCycle
     * before the next task, or they carry over.
     */
    public synchronized void summarizeTask(BambinoStatisticsCollector statisticsCollector, long requestedExecutionTimeInMinutes) {
        long current = System.currentTimeMillis();
        // The wipe happens before this task is counted, so after a wipe the current task becomes
        // cycle 1 and its figures alone set the max and average.
        if (current - _lastReset > _settingsAdapter.getStatisticsResetInterval()) {
            resetStatistics();
            _lastReset = current;
        }
        // Incremented before any average is computed, so every division by _cyclesCount below has
        // a divisor of at least 1.
        _cyclesCount++;
        _objectivesCount = statisticsCollector.getObjectivesCount();
        // Stored only for reporting as "Last Task Cycle"; the per-minute divisions below use the
        // minutes value directly.
        _lastCycle = (requestedExecutionTimeInMinutes * 60000l);
        long perMin;

        // Example: a task total of 90500 ms over 2 minutes gives perMin 45250. If the previous sum
        // was 30000 after one cycle, the sum becomes 75250 and the average over 2 cycles becomes
        // 37625.
        perMin = (statisticsCollector.getAccumulateTask() / requestedExecutionTimeInMinutes);
        _lastTaskDuration = statisticsCollector.getAccumulateTask();
        _maxTaskDuration = Math.max(_maxTaskDuration, statisticsCollector.getAccumulateTask());
        _maxTaskDurationPerMin = Math.max(_maxTaskDurationPerMin, perMin);
        _sumTaskDurationPerMin += perMin;
        _avgTaskDurationPerMin = _sumTaskDurationPerMin / _cyclesCount;

        // Init time is not scaled by minutes: max, sum and average all use the raw total. Example:
        // totals of 120 and 80 ms over two cycles average 100.
        _maxTaskInitDuration = Math.max(_maxTaskInitDuration, statisticsCollector.getAccumulateInit());
        _sumTaskInitDuration += statisticsCollector.getAccumulateInit();
        _avgTaskInitDuration = _sumTaskInitDuration / _cyclesCount;
        _lastTaskInitDuration = statisticsCollector.getAccumulateInit();

        _maxTaskInitRulesDuration = Math.max(_maxTaskInitRulesDuration, statisticsCollector.getAccumulateInitRules());
        _sumTaskInitRulesDuration += statisticsCollector.getAccumulateInitRules();
        _avgTaskInitRulesDuration = _sumTaskInitRulesDuration / _cyclesCount;
        _lastTaskInitRulesDuration = statisticsCollector.getAccumulateInitRules();

        _maxTaskInitCMDBDuration = Math.max(_maxTaskInitCMDBDuration, statisticsCollector.getAccumulateInitCMDB());
        _sumTaskInitCMDBDuration += statisticsCollector.getAccumulateInitCMDB();
        _avgTaskInitCMDBDuration = _sumTaskInitCMDBDuration / _cyclesCount;
        _lastTaskInitCMDBDuration = statisticsCollector.getAccumulateInitCMDB();

        _maxSelectorAnalyze = Math.max(_maxSelectorAnalyze, statisticsCollector.getAccumulateSelectorAnalyze());
        _sumSelectorAnalyze += statisticsCollector.getAccumulateSelectorAnalyze();
        _avgSelectorAnalyze = _sumSelectorAnalyze / _cyclesCount;
        _lastSelectorAnalyze = statisticsCollector.getAccumulateSelectorAnalyze();

        // Max and average use the per-minute value, but _lastMatch keeps the unscaled total, so
        // the "Last" and "Max/Average" reports for matching are on different scales.
        perMin = (statisticsCollector.getAccumulateMatch() / requestedExecutionTimeInMinutes);
        _maxMatchPerMin = Math.max(_maxMatchPerMin, perMin);
        _sumMatchPerMin += perMin;
        _avgMatchPerMin = _sumMatchPerMin / _cyclesCount;
        _lastMatch = statisticsCollector.getAccumulateMatch();

        perMin = (statisticsCollector.getAccumulateCalculation() / requestedExecutionTimeInMinutes);
        _maxTaskCalculationPerMin = Math.max(_maxTaskCalculationPerMin, perMin);
        _sumTaskCalculationPerMin += perMin;
        _avgTaskCalculationPerMin = _sumTaskCalculationPerMin / _cyclesCount;
        _lastTaskCalculation = statisticsCollector.getAccumulateCalculation();

        perMin = (statisticsCollector.getAccumulateWaitForData() / requestedExecutionTimeInMinutes);
        _maxTaskWaitForDataPerMin = Math.max(_maxTaskWaitForDataPerMin, perMin);
        _sumTaskWaitForDataPerMin += perMin;
        _avgTaskWaitForDataPerMin = _sumTaskWaitForDataPerMin / _cyclesCount;
        _lastTaskWaitForData = statisticsCollector.getAccumulateWaitForData();

        perMin = (statisticsCollector.getAccumulateSaveResult() / requestedExecutionTimeInMinutes);
        _maxSaveResultPerMin = Math.max(_maxSaveResultPerMin, perMin);
        _sumSaveResultPerMin += perMin;
        _avgSaveResultPerMin = _sumSaveResultPerMin / _cyclesCount;
        _lastSaveResult = statisticsCollector.getAccumulateSaveResult();

        perMin = (statisticsCollector.getAccumulateDeleteResult() / requestedExecutionTimeInMinutes);
        _maxDeleteResultPerMin = Math.max(_maxDeleteResultPerMin, perMin);
        _sumDeleteResultPerMin += perMin;
        _avgDeleteResultPerMin = _sumDeleteResultPerMin / _cyclesCount;
        _lastDeleteResult = statisticsCollector.getAccumulateDeleteResult();

        // Save state is treated like init: raw totals, averaged over the cycle count.
        _maxSaveState = Math.max(_maxSaveState, statisticsCollector.getAccumulateSaveState());
        _sumSaveState += statisticsCollector.getAccumulateSaveState();
        _avgSaveState = _sumSaveState / _cyclesCount;
        _lastSaveState = statisticsCollector.getAccumulateSaveState();
    }

    /**
     * Clears only the per-task totals. Start stamps, _objectivesCount and every aggregate stay, so
     * summarized history survives between tasks.
     */
    public void resetCycle() {
        _accumulateTask = 0l;
        _accumulateInit = 0l;
        _accumulateInitRules = 0l;
        _accumulateInitCMDB = 0l;
        _accumulateSelectorAnalyze = 0l;
        _accumulateWaitForData = 0l;
        _accumulateCalculation = 0l;
        _accumulateMatch = 0l;
        _accumulateSaveResult = 0l;
        _accumulateDeleteResult = 0l;
        _accumulateSaveState = 0l;
    }

    /**
     * Writes 37 entries into the given Statistics and returns that same object. Counts are passed
     * as Long, and every duration, whether raw or per-minute, is formatted through
     * Statistics.durationToString. "Last Task Size" reports _objectivesCount.
     */
    public Statistics collectStatistics(Statistics statistics) {
        statistics.statisticsInfo("Number of Tasks", new Long(_cyclesCount));
        statistics.statisticsInfo("Last Task Size", new Long(_objectivesCount));
        statistics.statisticsInfo("Last Task Cycle", Statistics.durationToString(_lastCycle));
        statistics.statisticsInfo("Last Task", Statistics.durationToString(_lastTaskDuration));
        statistics.statisticsInfo("Last Task Initialization", Statistics.durationToString(_lastTaskInitDuration));
        statistics.statisticsInfo("Last Task Rules Initialization", Statistics.durationToString(_lastTaskInitRulesDuration));
        statistics.statisticsInfo("Last Task CMDB Initialization", Statistics.durationToString(_lastTaskInitCMDBDuration));
        statistics.statisticsInfo("Last Task Analyse Selectors", Statistics.durationToString(_lastSelectorAnalyze));
        statistics.statisticsInfo("Last Task Wait For Data", Statistics.durationToString(_lastTaskWaitForData));
        statistics.statisticsInfo("Last Task Matching", Statistics.durationToString(_lastMatch));
        statistics.statisticsInfo("Last Task Calculation", Statistics.durationToString(_lastTaskCalculation));
        statistics.statisticsInfo("Last Task Delete Result", Statistics.durationToString(_lastDeleteResult));
        statistics.statisticsInfo("Last Task Save Result", Statistics.durationToString(_lastSaveResult));
        statistics.statisticsInfo("Last Save State", Statistics.durationToString(_lastSaveState));

        // Maximum entries mix scales: "Max Task" is a raw task total, while the entries labelled
        // per minute come from the minute-divided values.
        statistics.statisticsInfo("Max Task", Statistics.durationToString(_maxTaskDuration));
        statistics.statisticsInfo("Max Task Per Minute", Statistics.durationToString(_maxTaskDurationPerMin));
        statistics.statisticsInfo("Max Task Initialization", Statistics.durationToString(_maxTaskInitDuration));
        statistics.statisticsInfo("Max Task Rules Initialization", Statistics.durationToString(_maxTaskInitRulesDuration));
        statistics.statisticsInfo("Max Task CMDB Initialization", Statistics.durationToString(_maxTaskInitCMDBDuration));
        statistics.statisticsInfo("Max Analyse Selectors", Statistics.durationToString(_maxSelectorAnalyze));
        statistics.statisticsInfo("Max Wait For Data Per Minute", Statistics.durationToString(_maxTaskWaitForDataPerMin));
        statistics.statisticsInfo("Max Matching in Minute", Statistics.durationToString(_maxMatchPerMin));
        statistics.statisticsInfo("Max Calculation of Minute", Statistics.durationToString(_maxTaskCalculationPerMin));
        statistics.statisticsInfo("Max Delete Result Per Minute", Statistics.durationToString(_maxDeleteResultPerMin));
        statistics.statisticsInfo("Max Save Result Per Minute", Statistics.durationToString(_maxSaveResultPerMin));
        statistics.statisticsInfo("Max Save State", Statistics.durationToString(_maxSaveState));

        // There is no raw-total average for the whole task, only its per-minute average.
        statistics.statisticsInfo("Average Task Per Minute", Statistics.durationToString(_avgTaskDurationPerMin));
        statistics.statisticsInfo("Average Task Initialization", Statistics.durationToString(_avgTaskInitDuration));
        statistics.statisticsInfo("Average Task Rules Initialization", Statistics.durationToString(_avgTaskInitRulesDuration));
        statistics.statisticsInfo("Average Task CMDB Initialization", Statistics.durationToString(_avgTaskInitCMDBDuration));
        statistics.statisticsInfo("Average Analyse Selectors", Statistics.durationToString(_avgSelectorAnalyze));
        statistics.statisticsInfo("Average Wait For Data Per Minute", Statistics.durationToString(_avgTaskWaitForDataPerMin));
        statistics.statisticsInfo("Average Matching in Minute", Statistics.durationToString(_avgMatchPerMin));
        statistics.statisticsInfo("Average Calculation of Minute", Statistics.durationToString(_avgTaskCalculationPerMin));
        statistics.statisticsInfo("Average Delete Result Per Minute", Statistics.durationToString(_avgDeleteResultPerMin));
        statistics.statisticsInfo("Average Save Result Per Minute", Statistics.durationToString(_avgSaveResultPerMin));
        statistics.statisticsInfo("Average Save State", Statistics.durationToString(_avgSaveState));

        return statistics;
    }

    /**
     * Zeroes every aggregate and restarts the window at the current time. It does not touch
     * _lastReset, which summarizeTask sets after calling this, nor the per-task totals, start
     * stamps or _lastCycle. If it is called directly, the interval check still measures from the
     * previous _lastReset.
     */
    public void resetStatistics() {
        _startedAt = System.currentTimeMillis();

        _cyclesCount = 0l;
        _objectivesCount = 0l;

        _lastTaskDuration = 0l;
        _maxTaskDuration = 0l;
        _maxTaskDurationPerMin = 0l;
        _avgTaskDurationPerMin = 0l;
        _sumTaskDurationPerMin = 0l;

        _lastTaskInitDuration = 0l;
        _avgTaskInitDuration = 0l;
        _maxTaskInitDuration = 0l;
        _sumTaskInitDuration = 0l;

        _lastTaskInitRulesDuration = 0l;
        _avgTaskInitRulesDuration = 0l;
        _maxTaskInitRulesDuration = 0l;
        _sumTaskInitRulesDuration = 0l;

        _lastTaskInitCMDBDuration = 0l;
        _avgTaskInitCMDBDuration = 0l;
        _maxTaskInitCMDBDuration = 0l;
        _sumTaskInitCMDBDuration = 0l;

        _lastSelectorAnalyze = 0l;
        _avgSelectorAnalyze = 0l;
        _maxSelectorAnalyze = 0l;
        _sumSelectorAnalyze = 0l;

        _lastMatch = 0l;
        _avgMatchPerMin = 0l;
        _maxMatchPerMin = 0l;
        _sumMatchPerMin = 0l;

        _lastTaskCalculation = 0l;
        _avgTaskCalculationPerMin = 0l;
        _maxTaskCalculationPerMin = 0l;
        _sumTaskCalculationPerMin = 0l;

        _lastTaskWaitForData = 0l;
        _avgTaskWaitForDataPerMin = 0l;
        _maxTaskWaitForDataPerMin = 0l;
        _sumTaskWaitForDataPerMin = 0l;

        _lastSaveResult = 0l;
        _avgSaveResultPerMin = 0l;
        _maxSaveResultPerMin = 0l;
        _sumSaveResultPerMin = 0l;

        _lastDeleteResult = 0l;
        _avgDeleteResultPerMin = 0l;
        _maxDeleteResultPerMin = 0l;
        _sumDeleteResultPerMin = 0l;

        _lastSaveState = 0l;
        _avgSaveState = 0l;
        _maxSaveState = 0l;
        _sumSaveState = 0l;
    }

    /**
     * Read by summarizeTask from the passed collector to set this instance's last task size.
     */
    public long getObjectivesCount() {
        return _objectivesCount;
    }

    public long getLastTaskDuration() {
        return _lastTaskDuration;
    }

    public long getMaxTaskDuration() {
        return _maxTaskDuration;
    }

    /**
     * Start of the current aggregation window, moved by every resetStatistics call.
     */
    public long getStartedAt() {
        return _startedAt;
    }

    /**
     * This getter and the accumulate getters below expose the per-task totals that summarizeTask
     * reads. They stay valid until resetCycle zeroes them.
     */
    public long getAccumulateTask() {
        return _accumulateTask;
    }

    public long getAccumulateInit() {
        return _accumulateInit;
    }

    public long getAccumulateInitRules() {
        return _accumulateInitRules;
    }

    public long getAccumulateInitCMDB() {
        return _accumulateInitCMDB;
    }

    public long getAccumulateWaitForData() {
        return _accumulateWaitForData;
    }

    public long getAccumulateMatch() {
        return _accumulateMatch;
    }

    public long getAccumulateCalculation() {
        return _accumulateCalculation;
    }

    public long getAccumulateSaveResult() {
        return _accumulateSaveResult;
    }

    public long getAccumulateDeleteResult() {
        return _accumulateDeleteResult;
    }

    public long getAccumulateSaveState() {
        return _accumulateSaveState;
    }

    public long getAccumulateSelectorAnalyze() {
        return _accumulateSelectorAnalyze;
    }
}
