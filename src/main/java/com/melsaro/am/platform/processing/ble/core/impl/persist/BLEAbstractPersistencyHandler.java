/*
 * Turns rows of values, grouped by sample type, into samples and hands them to the context's
 * sample publisher, while counting how many were published for statistics. For each type,
 * publishResult calls createSamples, which reads that type's field metadata and matches each row
 * to the fields by position to fill a property bag. The counter and start time are shared by
 * publishResult, collectStatistics and resetStatistics. Subclasses add their own figures through
 * completeStatistics.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.SamplePublisher;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCFieldType;
import com.melsaro.infra.config.metadata.dc.DCSample;
import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BLEAbstractPersistencyHandler implements BLEPersistencyHandler {

    /**
     * The Class is looked up once and cached in handlerClass, so later reads reuse it; loadClass
     * turns a missing class into NoClassDefFoundError.
     */
    private static Log _log = BLELogFactory.getLog(BLEAbstractPersistencyHandler.handlerClass == null ? (BLEAbstractPersistencyHandler.handlerClass = loadClass("com.melsaro.am.platform.processing.ble.core.impl.persist.BLEAbstractPersistencyHandler")) : BLEAbstractPersistencyHandler.handlerClass);

    public static final String FAILED_CHUNKS_METRIC = "Failed Chunks";

    /**
     * Start of the current statistics window; set at construction and again by resetStatistics.
     */
    private long _startedAt;

    /**
     * Counts publish attempts since the window start, across all contexts using this handler.
     */
    private long _publishedSamples;

    public BLEAbstractPersistencyHandler() {
        _startedAt = System.currentTimeMillis();
    }

    /**
     * Publishes results.
     *
     * @param context context to use.
     * @param data    map of sample type to list of value rows.
     * @throws BLEPersisterGenericException in case of error.
     */
    public void publishResult(BLECustomerContext context, Map data) throws BLEPersisterGenericException {
        // Returning before the publisher lookup means an empty map never fails, even when the
        // context has no publisher.
        if(data.isEmpty()) {
            return;
        }

        SamplePublisher sp = context.getSamplePublisher();

        if(sp == null) {
            throw new BLEPersisterGenericException("Cannot publish samples. Reason: cannot get SamplePublisher.");
        }

        // To avoid creating a message that isn't needed, we check if the log is enabled.
        boolean debugEnabled = _log.isDebugEnabled();

        // Keys must be sample type strings and values Lists of Object[] rows, or the casts fail.
        for(Iterator i = data.keySet().iterator(); i.hasNext();) {
            String sampleType = (String) i.next();

            // This call is outside the try below, so errors while building samples propagate
            // unwrapped.
            sample_t[] samples = createSamples(sampleType, (List) data.get(sampleType));

            if(debugEnabled)
                _log.debug("Publishing " + samples.length + " samples of type '" + sampleType + "' for context " + context);

            // Types are published one after another, so a failure leaves earlier types published.
            // Example: type A with 3 samples, then B fails on its 2nd sample; A's 3 and B's 1st
            // are sent, the counter reads 5 and the rest are skipped.
            try {
                for(int j = 0, n = samples.length; j < n; j++) {

                    _publishedSamples++;

                    sp.publishSample(samples[j]);
                }
            } catch(Exception e) {
                throw new BLEPersisterGenericException("Failed to publish samples for context " + context, e);
            }
        }
    }

    /**
     * Reports the window start and the published count, then lets the subclass append its own
     * entries.
     */
    public Statistics collectStatistics() {
        Statistics stats = new Statistics(getClass(), _startedAt);

        stats.statisticsInfo("Published Samples", new Long(_publishedSamples));

        completeStatistics(stats);

        return stats;
    }

    public void stopCollecting() {

    }

    public void resetStatistics() {
        _startedAt = System.currentTimeMillis();
        _publishedSamples = 0;
    }

    public abstract void completeStatistics(Statistics stats);


    /**
     * Creates samples.
     *
     * @param sampleType   type per sample.
     * @param sampleToData list of value rows, one per sample.
     * @return samples per given type.
     * @throws BLEPersisterIllegalStateException in case type is unsupported.
     */
    private static sample_t[] createSamples(String sampleType, List sampleToData) {
        List samples = new ArrayList();
        // The metadata's field order fixes the mapping: value i of each row belongs to field i, so
        // each row needs at least as many entries as there are fields.
        DCSample sampleMD = BLEPMetaDataProxy.getSample(sampleType);

        for(Iterator i1 = sampleToData.iterator(); i1.hasNext();) {
            Object[] objects = (Object[]) i1.next();
            PropertyBag bag = new PropertyBag();
            {
                DCField[] fields = sampleMD.getFields();
                for(int i2 = 0; i2 < fields.length; i2++) {
                    Object o = objects[i2];

                    // Null values are left out of the bag rather than stored as empty variants.
                    if(o == null)
                        continue;

                    DCField field = fields[i2];
                    String name = field.getName();
                    DCFieldType type = field.getFieldDBType();

                    // Skip the sample type field.
                    if(name.equals("sampletype")) {
                        continue;
                    }

                    // INT and U_INT values must be Integer objects and are both stored through
                    // set_as_int.
                    if(type == DCFieldType.INT || type == DCFieldType.U_INT) {
                        bag.set(name, (new Variant()).set_as_int(((Integer) o).intValue()));
                    } else if(type == DCFieldType.U_INT) {
                        bag.set(name, (new Variant()).set_as_u_int(((Integer) o).intValue()));
                    } else if(type == DCFieldType.DOUBLE) {
                        bag.set(name, (new Variant()).set_as_double(((Double) o).doubleValue()));
                    } else if(type == DCFieldType.STRING) {
                        bag.set(name, (new Variant()).set_as_string((String) o));
                    } else if(type == DCFieldType.BINARY || type == DCFieldType.BLOB) {
                        // BINARY and BLOB values must be byte arrays.
                        bag.set(name, (new Variant()).set_as_mblob((byte[]) o));
                    } else {
                        // Any other field type aborts the whole call, so no sample of any row is
                        // returned.
                        throw new BLEPersisterIllegalStateException("Unsupported type " + type + " of field " + field.getName());
                    }
                }
            }
            // One sample is made per row, even when every value was null or skipped.
            samples.add(new sample_t(sampleType, bag));
        }
        return (sample_t[])samples.toArray(new sample_t[0]);
    }

    /**
     * Converts the checked ClassNotFoundException into an error so it can be used in a static
     * initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }

    }

    static Class handlerClass;
}
