/*
 * Checks the message bus in two steps: first the bus adapter's connected flag, then a test
 * publish. A disconnected adapter yields ERROR without publishing, a successful publish yields
 * GOOD, and a publish exception yields ERROR.
 */
package com.melsaro.am.platform.processing.ble.core.impl.statistics.monitor;

import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;

public class BLEBUSConnectivityMetric implements BLEMonitorMetric {

    private static final Log _log;
    private static final String METRIC_NAME = "BUS Connectivity";
    private final Engine _engine;

    public BLEBUSConnectivityMetric(Engine engine) {
        _engine = engine;
    }

    public String getName() {
        return METRIC_NAME;
    }

    public MsamDescribedStatus getStatus() {
        if (_log.isDebugEnabled()) {
            _log.debug("Verifying BUS connectivity");
        }

        // Checking the flag first means a disconnected bus is reported as "Not Connected" and no
        // publish is attempted.
        if (!_engine.getBusAdapter().isConnected()) {
            return new MsamDescribedStatus("Not Connected", MsamStatus.ERROR);
        }
        try {
            // A real publish shows that the bus can carry data, not only that the flag is set.
            // Every check sends one sample with an empty property bag.
            _engine.getBusAdapter().publishSample(new sample_t("test_sample", new PropertyBag()));
            return new MsamDescribedStatus("Connected", MsamStatus.GOOD);
        } catch (Exception e) {
            // The exception's message becomes the status description as it is, even when the
            // message is null.
            return new MsamDescribedStatus(e.getMessage(), MsamStatus.ERROR);
        }
    }

    static {
        _log = BLELogFactory.getLog(BLEBUSConnectivityMetric.class);
    }
}
