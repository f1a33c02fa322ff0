/*
 * Turns incoming monitoring messages into HashedSample objects and groups them into Chunk objects,
 * keyed by session name plus a time, in a map shared with a ChunkTimer that starts at
 * construction. onMessage dispatches by subject. A single encoded sample goes through
 * samplesArrived, which parses its measurement path into name/value measurements and merges
 * samples with the same key into one chunk. A serialized list of samples goes through
 * sampleArrayArrived, which normalizes the samples and files them together as one closed chunk.
 * Both paths write to the map only while holding its lock, because the timer holds the same map.
 */
package com.melsaro.topaz.j2ee.collector;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.jmdrv.Subscriber;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.topaz.j2ee.comm.HashedSample;
import com.melsaro.topaz.j2ee.util.JDebug;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SampleSubscriber
    implements Subscriber
{

    /**
     * The timer gets both the chunk map and the collector and is started at once, so it runs for
     * as long as the subscriber exists.
     */
    public SampleSubscriber(SampleCollector collector)
    {
        mSampleCollector = collector;
        mChunkCollector = new HashMap();
        mChunkTimer = new ChunkTimer(mChunkCollector, collector);
        mChunkTimer.start();
    }

    /**
     * Each element must be a HashedSample with a Long "TimeStamp" value, and the chunk takes the
     * first sample's timestamp.
     */
    public void sampleArrayArrived(ArrayList samples)
    {
        if(JDebug.isDebug())
            JDebug.printDebug((new StringBuffer()).append("Got sample array !!! of ").append(samples.size()).append(" elements").toString());
        Chunk chunk = null;
        long timeStamp = 0L;
        for(int i = 0; i < samples.size(); i++)
        {
            HashedSample hSample = (HashedSample)samples.get(i);
            timeStamp = ((Long)hSample.getValue("TimeStamp")).longValue();
            if(chunk == null)
            {
                chunk = new Chunk(timeStamp);
                // Marked closed at creation, so samplesArrived never adds more samples to this
                // chunk even if its key matches.
                chunk.setState(Chunk.CHUNK_CLOSED);
            }
            // Samples with no Error value get 1, the same code samplesArrived gives a sample
            // without an error message.
            if(hSample.getValue("Error") == null)
                hSample.addValue("Error", new Integer(1));
            // Interning lets equal method, class and target strings across many samples share one
            // instance.
            if(hSample.getMeasurementValue("Method") != null)
                hSample.setMeasurementValue("Method", hSample.getMeasurementValue("Method").intern());
            if(hSample.getMeasurementValue("Class") != null)
                hSample.setMeasurementValue("Class", hSample.getMeasurementValue("Class").intern());
            if(hSample.getMeasurementValue("Target") != null)
                hSample.setMeasurementValue("Target", hSample.getMeasurementValue("Target").intern());
            String strValue = hSample.getMeasurementValue("group");
            // For example, "JSP" or "Servlet" becomes "Servlet/JSP" and "SessionBean" becomes
            // "Session Bean". Any other non-null group, such as "JDBC", is copied unchanged into
            // EJBGroup, and a missing group adds no EJBGroup.
            if("JSP".equals(strValue) || "Servlet".equals(strValue))
            {
                strValue = "Servlet/JSP";
            } else
            {
                if("SessionBean".equals(strValue))
                    strValue = "Session Bean";
                else
                if("EntityBean".equals(strValue))
                    strValue = "Entity Bean";
            }
            if(strValue != null)
                hSample.setMeasurementValue("EJBGroup", strValue);
            chunk.addSample(hSample);
        }

        String session = "TempSession";
        // The key uses a fixed session name and the current wall-clock time, not the samples' own
        // timestamps.
        String chunkKey = (new StringBuffer()).append(session).append(Long.toString(System.currentTimeMillis())).toString();
        synchronized(mChunkCollector)
        {
            String baseKey = chunkKey;
            // Two arrays arriving in the same millisecond would share a key, so the suffixes _1,
            // _2 and so on are tried until one is free, and an earlier chunk is never overwritten.
            // For example, if "TempSession1000" is taken, the chunk goes in as
            // "TempSession1000_1".
            for(int n = 1; mChunkCollector.containsKey(chunkKey); n++)
                chunkKey = baseKey + "_" + n;
            mChunkCollector.put(chunkKey, chunk);
        }
    }

    /**
     * dValue and dTime are read with no null check, while every other property falls back to "" or
     * 0 when absent.
     */
    public void samplesArrived(sample_t samples)
    {
        PropertyBag propBag = samples.get_property_bag();
        Variant varValue = propBag.get("dValue");
        double value = varValue.get_as_double();
        Variant varTime = propBag.get("dTime");
        double time = varTime.get_as_double();
        Variant varMeasure = propBag.get("szMeasurementName");
        String measure = "";
        if(varMeasure != null)
            measure = varMeasure.get_as_string();
        Variant varMonitor = propBag.get("szMonitorName");
        String monitor = "";
        if(varMonitor != null)
            monitor = varMonitor.get_as_string();
        Variant varQuality = propBag.get("u_iQuality");
        int quality = 0;
        if(varQuality != null)
            quality = varQuality.get_as_u_int();
        Variant varTarget = propBag.get("szTargetName");
        String target = "";
        if(varTarget != null)
            target = varTarget.get_as_string();
        Variant varSession = propBag.get("szSessionName");
        String session = "";
        if(varSession != null)
            session = varSession.get_as_string();
        Variant varErr = propBag.get("szErr");
        String err = "";
        if(varErr != null)
            err = varErr.get_as_string();
        // The counter name is the text after the last '/', for example "Calls" for
        // "group:EJB/Calls". With no '/', it is the whole measurement name.
        int counterIndex = measure.lastIndexOf('/');
        String counterName;
        if(counterIndex > -1)
            counterName = measure.substring(counterIndex + 1, measure.length());
        else
            counterName = measure;
        HashedSample hSample = new HashedSample((long)time, monitor);
        hSample.addValue(counterName, new Double(value));
        hSample.addValue("Quality", new Integer(quality));
        hSample.addValue("TimeStamp", new Long((long)time));
        // A non-empty error message sets Error to 3 and keeps the text; otherwise Error is 1.
        if(err.length() > 0)
        {
            hSample.addValue("Error", new Integer(3));
            hSample.addValue("ErrorMessage", err);
        } else
        {
            hSample.addValue("Error", new Integer(1));
        }
        counterName = counterName.trim();
        hSample.setMeasurementValue("Counter", counterName);
        boolean hasMetrics = false;
        if(counterIndex > -1)
            hasMetrics = true;
        ArrayList orderedMeasure = new ArrayList(10);
        // Walks the measurement name from right to left, splitting each "name:value" segment that
        // comes before a '/'. Trace for "a:b/c:d/Calls": counterIndex starts at 7, the ':' at 5
        // gives the value "d" and the '/' at 3 gives the name "c". On the next pass the ':' at 1
        // gives "b", and the scan for '/' runs down to -1, giving "a" and ending the loop with
        // orderedMeasure [c, a].
        for(; counterIndex > 0;)
        {
            int lastIndex = counterIndex;
            for(char token = ':'; counterIndex > -1 && measure.charAt(counterIndex) != token; counterIndex--);
            if(counterIndex < -1)
                counterIndex = -1;
            String metricValue = measure.substring(counterIndex + 1, lastIndex);
            metricValue = metricValue.trim();
            lastIndex = counterIndex;
            for(char token = '/'; counterIndex > -1 && measure.charAt(counterIndex) != token; counterIndex--);
            if(counterIndex < -1)
                counterIndex = -1;
            String metricName;
            // A ':' at index 0 gives an empty metric name.
            if(lastIndex > 0)
                metricName = measure.substring(counterIndex + 1, lastIndex);
            else
                metricName = "";
            metricName = metricName.trim();
            hSample.setMeasurementValue(metricName, metricValue);
            // Only EJB and J2EE monitors map the group metric to EJBGroup, and JDBC is named
            // explicitly here. Any other group value leaves EJBGroup unset.
            if((monitor.equals("EJB") || monitor.equals("J2EE")) && metricName.equals("group"))
                if(metricValue.equals("JSP") || metricValue.equals("Servlet"))
                    hSample.setMeasurementValue("EJBGroup", "Servlet/JSP");
                else
                if(metricValue.equals("SessionBean"))
                    hSample.setMeasurementValue("EJBGroup", "Session Bean");
                else
                if(metricValue.equals("EntityBean"))
                    hSample.setMeasurementValue("EJBGroup", "Entity Bean");
                else
                if(metricValue.equals("JDBC"))
                    hSample.setMeasurementValue("EJBGroup", "JDBC");
            orderedMeasure.add(metricName);
        }

        // Reverses the names, which were collected right to left, so the array follows the order
        // of the path: [a, c] in the example above. EJB and J2EE samples get no such array.
        if(!monitor.equals("EJB") && !monitor.equals("J2EE"))
        {
            String orderedMeasureArray[] = new String[orderedMeasure.size()];
            int i = 0;
            for(int j = orderedMeasure.size(); i < orderedMeasure.size(); j--)
            {
                orderedMeasureArray[i] = (String)orderedMeasure.get(j - 1);
                i++;
            }

            hSample.setMeasurementValue("OrderedMeasurement", orderedMeasureArray);
        }
        hSample.setMeasurementValue("TimeStamp", Long.toString((long)time));
        hSample.setMeasurementValue("Target", target);
        // "Error" is also kept as a measurement holding the message text, which is empty when
        // there is no error. It is separate from the numeric Error value.
        hSample.setMeasurementValue("Error", err);
        hSample.setMeasurementValue("Monitor", monitor);
        // Samples with the same session name and the same time, truncated to a long, land in the
        // same chunk.
        String chunkKey = (new StringBuffer()).append(session).append(Long.toString((long)time)).toString();
        synchronized(mChunkCollector)
        {
            Chunk chunk;
            if(mChunkCollector.containsKey(chunkKey))
            {
                chunk = (Chunk)mChunkCollector.get(chunkKey);
                // A sample whose chunk already exists but is not open is dropped and stored
                // nowhere.
                if(chunk.getState() == Chunk.CHUNK_OPEN)
                    chunk.addSample(hSample);
            } else
            {
                // A key seen for the first time starts a new chunk that holds this sample and the
                // truncated time.
                chunk = new Chunk((long)time);
                chunk.addSample(hSample);
                mChunkCollector.put(chunkKey, chunk);
            }
        }
        if(JDebug.isDebug())
            JDebug.printDebug((new StringBuffer()).append("*******************Monitor is ").append(monitor).toString());
    }

    /**
     * Returns 0 in every case and ignores subjects other than the two handled here. Decoding and
     * processing errors are logged, not thrown. Because the method is synchronized, each
     * subscriber handles one message at a time.
     */
    public synchronized int onMessage(String subject, byte data[])
    {
        if(JDebug.isDebug())
            JDebug.printDebug((new StringBuffer()).append("Subject is ").append(subject).toString());
        long startTime = 0L;
        if(subject.equals("dc/ss_t"))
            try
            {
                sample_t sample = sample_t.decode(data);
                samplesArrived(sample);
            }
            catch(Exception e)
            {
                JDebug.printError("Could not decode sample ", e);
            }
        else
        if(subject.equals("online_ss_data"))
            try
            {
                if(JDebug.isDebug())
                {
                    JDebug.printDebug((new StringBuffer()).append("The size of data is ").append(data.length).toString());
                    startTime = System.currentTimeMillis();
                }
                // The stream must yield an ArrayList. The filter is set before readObject, so
                // every class in the stream is checked, and a rejected class makes readObject
                // throw, which the catch below logs.
                ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
                ois.setObjectInputFilter(SAMPLE_CLASSES);
                ArrayList sampleArray = (ArrayList)ois.readObject();
                // duration counts from before deserialization, because startTime is only set in
                // debug mode, while realDuration covers only chunk building.
                long realStartTime = System.currentTimeMillis();
                sampleArrayArrived(sampleArray);
                if(JDebug.isDebug())
                {
                    long duration = System.currentTimeMillis() - startTime;
                    long realDuration = System.currentTimeMillis() - realStartTime;
                    JDebug.printDebug((new StringBuffer()).append("Chunk creation took ").append(duration).append("ms").toString());
                    JDebug.printDebug((new StringBuffer()).append("Chunk creation without decode took ").append(realDuration).append("ms").toString());
                }
            }
            catch(Exception e)
            {
                JDebug.printError("Could not decode sample array ", e);
            }
        return 0;
    }

    // The classes of a sample array: samples whose values are numbers, booleans or strings, and whose
    // measurements are strings or string arrays.
    private static final ObjectInputFilter SAMPLE_CLASSES = ObjectInputFilter.Config.createFilter("java.util.ArrayList;java.lang.Object;java.util.HashMap;java.util.Map$Entry;"
        + "com.melsaro.topaz.j2ee.comm.HashedSample;java.lang.Number;java.lang.Integer;java.lang.Long;java.lang.Double;java.lang.Float;"
        + "java.lang.Boolean;java.lang.String;!*");
    /**
     * Also handed to the ChunkTimer.
     */
    protected SampleCollector mSampleCollector;
    /**
     * Maps chunk keys to Chunk objects. mChunkTimer shares this map, so every read and write here
     * locks the map itself.
     */
    protected HashMap mChunkCollector;
    protected ChunkTimer mChunkTimer;
}
