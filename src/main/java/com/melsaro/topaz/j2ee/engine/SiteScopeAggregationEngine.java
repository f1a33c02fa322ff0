/*
 * Receives SiteScope sample arrays and wraps each one as a closed Chunk keyed by its first
 * sample's timestamp. It places that chunk in a map that is shared with the ChunkTimer the
 * constructor starts. chunkArrived, the ChunkInserter hook, has SiteScopeConfigurator match a
 * chunk's samples, then feeds the results for the configured aggregator id to every per-interval
 * SiteScopeAggregator. Those aggregators are created on demand by addSlowMonitor under the key id
 * plus interval, which isCalculated and getData use to find them. sendSampleArray separately
 * serializes a sample list to a servlet over HTTP.
 */
package com.melsaro.topaz.j2ee.engine;

import com.melsaro.topaz.j2ee.aggregator.Bucket;
import com.melsaro.topaz.j2ee.aggregator.SiteScopeAggregator;
import com.melsaro.topaz.j2ee.collector.Chunk;
import com.melsaro.topaz.j2ee.collector.ChunkTimer;
import com.melsaro.topaz.j2ee.comm.HashedSample;
import com.melsaro.topaz.j2ee.configuration.CheckSampleChunkResult;
import com.melsaro.topaz.j2ee.configuration.SiteScopeConfigurator;
import com.melsaro.topaz.j2ee.configuration.TreeData;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Set;

/**
 * Aggregates SiteScope samples into one aggregator per monitor interval.
 *
 */
public class SiteScopeAggregationEngine implements ChunkInserter{
        /**
         * Set in initConfiguration; chunkArrived does nothing while it is null.
         */
        protected SiteScopeConfigurator mConfigurator;

        /**
         * Keyed by mAggregatorId followed by the monitor interval text; for example, prefix agg
         * and interval 300 give agg300.
         */
        protected Hashtable mAggregators;

        /**
         * Prefix taken from the last tree in the configuration; it stays null if no tree was read.
         */
        protected String mAggregatorId;

        /**
         * Bucket count of the last configured tree, used for every aggregator that addSlowMonitor
         * creates.
         */
        protected int mNumberOfBuckets;

        /**
         * The map must exist before ChunkTimer is built, because the same object is passed to it.
         * The timer is started before configuration loads, so mConfigurator may still be null,
         * which chunkArrived checks first.
         */
        public SiteScopeAggregationEngine() {
                mChunkCollector =   new HashMap();
                mChunkTimer     =   new ChunkTimer(mChunkCollector, this);

                mChunkTimer.start();
                initConfiguration();
        }

         /**
          * True only when three things hold: the aggregator for this interval exists, it has a
          * bucket in BUCKET_CALCULATED status, and hasNode finds the one-element path holding
          * target at timestamp 0. An exception from hasNode also gives false.
          */
         public boolean isCalculated(String timeInterval, String target) {
                String aggregatorId = new StringBuffer().append(mAggregatorId).append(timeInterval).toString();
                if (mAggregators.containsKey(aggregatorId)) {
                        SiteScopeAggregator aggregator1 = (SiteScopeAggregator)mAggregators.get(aggregatorId);
                        if (aggregator1.hasBucketInStatus(Bucket.BUCKET_CALCULATED)) {
                                String[] targetArr = new String[1];
                                targetArr[0] = target;
                                try {
                                        if (aggregator1.hasNode(targetArr,0L)) {
                                                return true;
                                        } else {
                                                return false;
                                        }
                                } catch (Exception e) {
                                        return false;
                                }
                        }else {
                                return  false;
                        }
                }else {
                        return false;
                }
        }

        /**
         * Opens a connection to /topaz/j2ee/DataCollectorServlet on the given host and port and
         * writes the whole list as one serialized object. It prints and returns false on any
         * failure, and returns true once the response stream has opened.
         */
        public boolean sendSampleArray(ArrayList samples, int port, String protocol, String host) {
                URL topazConnection = null;
                URLConnection connection;
                try {
                        topazConnection =  new URL(protocol, host, port, "/topaz/j2ee/DataCollectorServlet");
                        connection = topazConnection.openConnection();
                } catch (Exception e) {
                        System.out.println(new StringBuffer().append("Got exception connecting to Topaz ").append(e).toString());
                        return false;
                }

                // Output must be enabled before getOutputStream, otherwise URLConnection refuses
                // to provide a stream.
                connection.setDoOutput(true);
                connection.setUseCaches(false);

                ObjectOutputStream outStream;

                try {
                        outStream = new ObjectOutputStream(new BufferedOutputStream(connection.getOutputStream()));
                        outStream.writeObject(samples);
                        outStream.flush();
                        outStream.close();
                        // the request is sent when its answer is read; an error status throws
                        connection.getInputStream().close();
                        return true;
                } catch (Exception e) {
                        System.out.println(new StringBuffer().append("Got exception connecting to Topaz ").append(e).toString());
                        return false;
                }
        }

        public void sampleArrayArrived(ArrayList samples) {
                // create new chunk and place it into chunk collector;
                long timeStamp;
                Chunk chunk;

                // An empty array is ignored, since the chunk timestamp comes from the first
                // sample's TimeStamp value, which must be a Long.
                if( samples.size() > 0)
                {
                        timeStamp = ((Long)((HashedSample)samples.get(0)).getValue("TimeStamp")).longValue();
                        chunk = new Chunk(timeStamp);
                        chunk.setState(Chunk.CHUNK_CLOSED);
                }else
                {
                        return;
                }
                String session ="SiteScope";
                // The key is the session name plus the timestamp, for example SiteScope1700; a
                // second array with the same timestamp replaces the earlier chunk in the map.
                String chunkKey = new StringBuffer().append(session).append(Long.toString(timeStamp)).toString();

                for (int i = 0; i < samples.size(); i++) {
                        chunk.addSample((HashedSample)samples.get(i));
                }

                // place this new chunk
                synchronized(mChunkCollector) {
                        mChunkCollector.put(chunkKey, chunk);
                }
        }

        /**
         * Creates an aggregator for the interval only once; a repeated interval is ignored. The
         * interval must be decimal digits, since Integer.parseInt throws otherwise, and the bucket
         * count comes from the configuration.
         */
        public void addSlowMonitor(String timeInterval) {
                String aggregatorId = new StringBuffer().append(mAggregatorId).append(timeInterval).toString();
                if (!mAggregators.containsKey(aggregatorId)) {
                                        SiteScopeAggregator aggregator = SiteScopeAggregator.getInstance(mNumberOfBuckets,Integer.parseInt(timeInterval), aggregatorId);
                                        mAggregators.put(aggregatorId, aggregator);

                }
        }

        /**
         * Each call replaces mAggregators with an empty table, discarding any aggregators that
         * addSlowMonitor added.
         */
        public  void initConfiguration()
        {
                try
                {
                        mAggregators = new Hashtable();
            InputStream xmlStream = null;
                        try {
                                xmlStream =
                                                getClass().getClassLoader().getResourceAsStream("sitescopetree.xml");
                        // If the resource cannot be read or parsed, the method returns and
                        // mConfigurator keeps its previous value, which is null after the
                        // constructor.
                        mConfigurator =  new SiteScopeConfigurator(xmlStream);
                        }catch (Exception ex) {
                                System.err.println(new StringBuffer().append("Could not init configorator for aggreagtion ").append(ex).toString());
                                return;
                   }


                        ArrayList aggregatorList = mConfigurator.getAgregatorsList();
                        System.out.println(new StringBuffer().append("Configurator has ").append(aggregatorList.size()).append(" trees").toString());

                        mConfigurator.getFixedPathSet();

                        // the last configured tree supplies the aggregator id prefix and bucket count
                        for (int i = 0; i < aggregatorList.size(); i++) {
                                TreeData treeData = (TreeData) aggregatorList.get(i);
                                mAggregatorId = treeData.getAggregatorId();
                                mNumberOfBuckets = treeData.getNumOfBuckets();
                        }
                }
                catch(Exception e)
                {
                        System.out.println(new StringBuffer().append("Could not init Configurator").append(e).toString());
                        e.printStackTrace();
                }

        }

        /**
         * Looks up the aggregator for the interval and passes the path, value types and timestamp
         * on to it; addSlowMonitor must have created that aggregator first.
         */
        public ArrayList getData(String monitorInterval, String[] treePath, String[] valueTypes, long timeStamp)
        {
                String aggregatorId = new StringBuffer().append(mAggregatorId).append(monitorInterval).toString();
                SiteScopeAggregator aggregator = (SiteScopeAggregator)mAggregators.get(aggregatorId);
                return aggregator.getData(treePath, valueTypes, timeStamp);
        }

        public void chunkArrived(Chunk wholeChunk) {

                LinkedList chunk = wholeChunk.getSamples();
                System.out.println(new StringBuffer().append("Chunk has ").append(chunk.size()).append(" elements and configurator is ").append(mConfigurator).toString());

                // Without a configurator the chunk is only logged.
                if (mConfigurator != null) {


                        try {
                                // get list of : aggregators ID
                                CheckSampleChunkResult chunkResult = mConfigurator.checkSampleChunk(chunk);

                                Set aggregatorSet = chunkResult.getAggregatorIdSet();
                                Iterator aggregatorIter = aggregatorSet.iterator();
                                while (aggregatorIter.hasNext()) {
                                     String aggregatorId = (String) aggregatorIter.next();
                                     // Compares contents, so a matching id passes whichever
                                     // String instance the configurator returns.
                                     if (Objects.equals(aggregatorId, mAggregatorId))
                                     {
                                        // That one result list is given to every interval
                                        // aggregator, so each of them sees the same samples.
                                        ArrayList sampleResultList = chunkResult.getResultListByAggregatorId(aggregatorId);
                                        Set aggregators = mAggregators.keySet();
                                        Iterator aggregatorsIterator = aggregators.iterator();
                                        while (aggregatorsIterator.hasNext()) {
                                                String aggregatorKey = (String) aggregatorsIterator.next();
                                                SiteScopeAggregator aggregator = (SiteScopeAggregator)mAggregators.get(aggregatorKey);
                                                aggregator.addChunk(sampleResultList);
                                        }
                                }
                                }

                                } catch (Exception e) {
                                // Any exception ends processing of this chunk; aggregators already
                                // given the list keep it.
                                e.printStackTrace();
                                System.out.println(new StringBuffer().append("Wrong XML ").append(e).toString());
                        }
                }
        }

       protected HashMap      mChunkCollector; //lock on this when adding/removing from this
      /**
       * Started in the constructor with the same map.
       */
      protected ChunkTimer   mChunkTimer;
}
