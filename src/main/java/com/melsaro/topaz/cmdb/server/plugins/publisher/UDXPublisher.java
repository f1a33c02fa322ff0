/*
 * Lifecycle-managed sink that sends one sample_t per sendSample call.
 */
package com.melsaro.topaz.cmdb.server.plugins.publisher;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;

public interface UDXPublisher extends Lifecycle {
	void sendSample(sample_t changedCI);
}
