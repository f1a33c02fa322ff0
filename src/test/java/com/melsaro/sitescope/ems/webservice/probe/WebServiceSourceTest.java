/*
 * Calls WebServiceSource's createEvent and createMeasurement directly on messages whose optional
 * fields are left unset.
 */
package com.melsaro.sitescope.ems.webservice.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melsaro.sitescope.ems.webservice.messages.EventMessage;
import com.melsaro.sitescope.ems.webservice.messages.MetricMessage;

import org.junit.Test;

/**
 * Messages whose optional numeric fields are left unset still become events; the unset fields add
 * no entry.
 */
public class WebServiceSourceTest
{
    @Test
    public void eventWithoutSeverityTimeStampOrValueIsCreated()
    {
        EventMessage message = new EventMessage();
        message.setTargetName("host1");
        message.setDescription("disk full");

        // Severity and timestamp were never set, so the event must have no entry for either key.
        WebServiceEvent event = new WebServiceSource().createEvent(message);

        assertEquals("disk full", event.getValue(WebServiceEvent.DESC_KEY));
        assertFalse(event.containsKey(WebServiceEvent.SEVERITY_KEY));
        assertFalse(event.containsKey(WebServiceEvent.TIMESTAMP_KEY));
    }

    @Test
    public void measurementWithoutQualityOrTimeStampIsCreated()
    {
        MetricMessage message = new MetricMessage();
        message.setMeasurementName("cpu");
        message.setMeasurementValue(Double.valueOf(12.5));

        WebServiceMetrics measurement = new WebServiceSource().createMeasurement(message);

        // The double 12.5 is stored in its string form; quality was never set and has no entry.
        assertEquals("12.5", measurement.getValue(WebServiceMetrics.MEASUREMENT_VALUE));
        assertFalse(measurement.containsKey(WebServiceMetrics.QUALITY));
    }
}
