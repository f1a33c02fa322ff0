/*
 * Checks the data buffer quality that PerformanceCollector computes from two successive readings.
 * The first call only fills the previous-reading map, and the second call works from the
 * differences against it.
 */
package com.melsaro.sitescope.sap.r3.performance;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PerformanceCollectorTest
{
    private static final String READS = "Database Performance/Data buffer - Reads";
    private static final String PHYSICAL_READS = "Database Performance/Data buffer - Physical reads";
    /**
     * The key must match the collector's counter name exactly, including the spaces before the
     * percent sign.
     */
    private static final String QUALITY = "Database Performance/Data buffer - Quality            %";

    /** A reading of the data buffer; every other counter reads 0. */
    private static Map<String, Double> reading(double reads, double physicalReads)
    {
        // Missing keys read as 0 instead of null, so the collector can look up any other counter
        // in this reading.
        Map<String, Double> reading = new HashMap<String, Double>()
        {
            @Override
            public Double get(Object key)
            {
                Double value = super.get(key);
                return value == null ? Double.valueOf(0d) : value;
            }
        };
        reading.put(READS, reads);
        reading.put(PHYSICAL_READS, physicalReads);
        return reading;
    }

    @Test
    public void bufferQualityIsThePercentageOfReadsWithoutPhysicalRead()
    {
        Map<String, Double> previous = new HashMap<String, Double>();
        PerformanceCollector.calculateRelativeDBPerformanceCounters(new HashMap<String, Double>(), previous,
                reading(1000d, 100d), "bufferQualityTest");

        Map<String, Double> counters = new HashMap<String, Double>();
        PerformanceCollector.calculateRelativeDBPerformanceCounters(counters, previous,
                reading(2000d, 150d), "bufferQualityTest");

        // Between the readings there are 1000 more reads and 50 more physical reads, so quality is
        // (1000 - 50) / 1000 = 95%.
        assertEquals(95d, counters.get(QUALITY).doubleValue(), 1e-9);
    }
}
