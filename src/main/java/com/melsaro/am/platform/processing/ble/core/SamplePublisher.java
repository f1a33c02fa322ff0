/*
 * Publishes one raw sample_t and may fail with MessagePublishException; BusAdapter extends it.
 */
package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.core.impl.bus.MessagePublishException;
import com.melsaro.infra.drvtools.sample_t;

public interface SamplePublisher
{
    public void publishSample(sample_t sample) throws MessagePublishException;
}
