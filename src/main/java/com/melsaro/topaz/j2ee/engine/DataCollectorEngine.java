/*
 * Turns incoming sample chunks into aggregator input. A single instance, created through init,
 * registers itself with the sample collector and builds one TopazAggregator per configured tree.
 * Each aggregator may also get a fixed-rate aggregation task and pre-built tree stubs for its
 * fixed paths. Each chunk delivered to onChunk is matched by the Configurator to aggregator ids.
 * The results for each id then go to the aggregator stored under that id in the shared map.
 */
package com.melsaro.topaz.j2ee.engine;

import com.melsaro.topaz.j2ee.aggregator.AggregationTimer;
import com.melsaro.topaz.j2ee.aggregator.TopazAggregator;
import com.melsaro.topaz.j2ee.collector.ISampleCollector;
import com.melsaro.topaz.j2ee.collector.SampleCollectorFactory;
import com.melsaro.topaz.j2ee.configuration.CheckSampleChunkResult;
import com.melsaro.topaz.j2ee.configuration.CheckSampleResult;
import com.melsaro.topaz.j2ee.configuration.Configurator;
import com.melsaro.topaz.j2ee.configuration.TreeData;
import com.melsaro.topaz.j2ee.util.JDebug;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;

/**
 * DataCollectorEngine calculates samples.
 *
 */
public class DataCollectorEngine implements ChunkListener {
        /**
         * Collector object
         */
        protected ISampleCollector mCollector;

        /**
         * Configurator - returns ID of Aggregator to put sample into.
         */
        protected Configurator mConfigurator;

                /**
                 * Maps aggregator id to TopazAggregator; it is filled in initConfiguration and
                 * read in onChunk. A duplicate id in the configuration replaces the earlier entry,
                 * though any timer task already scheduled for the earlier aggregator keeps
                 * running.
                 */
                protected Hashtable mAggregators;

                /**
                 * A single Timer, so all aggregation tasks run one after another on its one
                 * background thread.
                 */
                protected Timer mTimer;

        /**
         * Set only by init; the constructor is private, so init is the only way to create the
         * engine.
         */
        private static DataCollectorEngine _instance = null;

        /**
         * The collector is registered before the configuration exists, so a chunk delivered in
         * between finds mConfigurator null and is skipped by onChunk.
         */
        private DataCollectorEngine() {
                // create collector...
                initCollector();

                initConfiguration();
        }

        /**
         * Synchronized so that concurrent first calls create only one engine; later calls do
         * nothing.
         */
        public static synchronized void init() {
                if (_instance == null) {
                        _instance = new DataCollectorEngine();
                }
        }

        /**
         * A failure is logged and construction still goes on to load the configuration.
         */
        private void initCollector() {
                try {
                        // use factory to get the collector of samples
                        mCollector = SampleCollectorFactory.getInstance();
                        // register onto collecter
                        mCollector.registerChunkListener(this);
                } catch (Exception e) {
                        JDebug.printError("Could not print samples", e);
                }
        }

        private void initConfiguration() {
                try{
                        mAggregators = new Hashtable();
                        mTimer= new Timer();

                                        //Get the configuration path
                                        String separator = File.separator;

                                        // Builds the j2ee subdirectory of the configuration
                                        // directory; for example, /conf becomes /conf/j2ee/ where
                                        // the separator is a slash.
                                        String j2eeConfPath = TopazConfiguration.getTopazConfigurationDir();
                                        j2eeConfPath = new StringBuffer().append(j2eeConfPath)
                                         .append(separator).append("j2ee").append(separator).toString();

                                        String j2eePropFile = new StringBuffer().append(j2eeConfPath).append("j2ee.properties").toString();

                                        Properties j2eeProp = new Properties();
                                        j2eeProp.load(new FileInputStream(j2eePropFile));

                                        // The XML file name comes from the j2ee.configurator.xml
                                        // property and is resolved inside the same j2ee directory.
                                        String xmlConfigFile = new StringBuffer()
                                         .append(j2eeConfPath)
                                         .append(j2eeProp.getProperty("j2ee.configurator.xml"))
                                         .toString();

                        mConfigurator = new Configurator(xmlConfigFile);

                        ArrayList aggregatorList = mConfigurator.getAgregatorsList();
                        if (JDebug.isDebug()) {
                                JDebug.printDebug(new StringBuffer().append("Configurator has ").append(aggregatorList.size()).append(" trees").toString());
                        }

                        CheckSampleChunkResult fixedPaths = mConfigurator.getFixedPathSet();

                        // for each TreeData create new Aggregator object
                        for (int i = 0; i < aggregatorList.size(); i++) {
                                TreeData treeData = (TreeData) aggregatorList.get(i);
                                // The long interval is narrowed to int for the aggregator factory.
                                int timeInterval = (int)treeData.getTimeInterval();
                                int numOfBuckets = treeData.getNumOfBuckets();
                                String aggregatorId = treeData.getAggregatorId();
                                long aggregatorTimer = treeData.getTimer();

                                TopazAggregator aggregator = TopazAggregator.getInstance(numOfBuckets,timeInterval, aggregatorId);
                                mAggregators.put(aggregatorId, aggregator);




                                // The timer value is in seconds; for 30 the task first runs after
                                // 30000 ms and then every 30000 ms at fixed rate. A zero or
                                // negative value leaves this aggregator without a scheduled task.
                                if (aggregatorTimer > 0) {
                                        aggregatorTimer = aggregatorTimer * 1000; //change to mSecond
                                        AggregationTimer task = new AggregationTimer(aggregator);
                                        mTimer.scheduleAtFixedRate(task,aggregatorTimer, aggregatorTimer);



                                }

                                // Create all nodes from XML
                                if (fixedPaths != null) {
                                        // create all nodes - all paths
                                        ArrayList fixedPathsForAggregator = fixedPaths.getResultListByAggregatorId(aggregatorId);

                                        // Each fixed path result of this aggregator is passed to
                                        // createTreeStub at startup, before any chunk is handled.
                                        if (fixedPathsForAggregator != null) {
                                                for (int j = 0; j < fixedPathsForAggregator.size(); j++) {
                                                        CheckSampleResult fixedPathSampleResult = (CheckSampleResult)fixedPathsForAggregator.get(j);
                                                        aggregator.createTreeStub(fixedPathSampleResult.getPathList());
                                                }
                                        }
                                }
                        }
                } catch(Exception e) {
                        // Any failure stops the loop, and the aggregators created so far stay in
                        // the map. If the failure came before the Configurator was built, onChunk
                        // ignores every chunk.
                        JDebug.printError("Could not init Configurator", e);
                }

        }

        /**
         * invoked when SampleCollector gets Chunk of samples. This methods assigns them Aggregator Ids,
         * then sends them to appropriate aggregators
         * @param chunk LinkedList of HashedSamples.
         */
        public void onChunk(LinkedList chunk) {
                if (JDebug.isDebug()) {
                        JDebug.printDebug(new StringBuffer().append("Chunk has ").append(chunk.size()).append(" elements and configurator is ").append(mConfigurator).toString());
                }

                // Without a configurator the samples cannot be assigned to aggregators, so the
                // chunk is dropped.
                if (mConfigurator != null) {
                        try {
                                // The start time is always taken, but it is only reported in debug
                                // mode.
                                long startCheckSample = System.currentTimeMillis();
                                // get list of : aggregators ID
                                CheckSampleChunkResult chunkResult = mConfigurator.checkSampleChunk(chunk);

                                if (JDebug.isDebug()) {
                                        long endCheckSample = System.currentTimeMillis ();
                                        JDebug.printDebug(new StringBuffer().append("Check sample took ").append(endCheckSample - startCheckSample).toString());
                                }

                                long startInsert = System.currentTimeMillis();

                                // Each aggregator id in the result gets only the sample results
                                // matched to it, in one addChunk call.
                                Set aggregatorSet = chunkResult.getAggregatorIdSet();
                                Iterator aggregatorIter = aggregatorSet.iterator();
                                while (aggregatorIter.hasNext()) {
                                        String aggregatorId = (String) aggregatorIter.next();
                                        if (JDebug.isDebug()) {
                                                JDebug.printDebug(new StringBuffer().append("Aggregator ids for chunk are ").append(aggregatorId).toString());
                                        }

                                        ArrayList sampleResultList = chunkResult.getResultListByAggregatorId(aggregatorId);

                                        TopazAggregator aggregator = (TopazAggregator)mAggregators.get(aggregatorId);
                                        aggregator.addChunk(sampleResultList);
                                }
                                if (JDebug.isDebug()) {
                                        long endInsert = System.currentTimeMillis();
                                        JDebug.printDebug(new StringBuffer().append("Insertion took ").append(endInsert - startInsert).toString());
                                }
                        } catch (Exception e) {
                                // Any exception while matching or inserting is logged and ends
                                // processing of this chunk; aggregators already handed their
                                // results keep them.
                                JDebug.printError("Wrong XML ", e);
                        }
                }
        }
}
