/*
 * Wires a Probe to an ObserverSource for one PTI port and exposes that port's statistics. startUp
 * remembers the port, creates the source and starts the probe from the configured file. getStats
 * looks up the service in PtiServiceRepository by the remembered port. terminate shuts down the
 * probe before the source and clears the port.
 */
package com.melsaro.sitescope.ems.bmc.patrol;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.bmc.patrol.statistics.StatisticsCollector;
import com.melsaro.sitescope.ems.core.probe.Probe;

import java.io.FileNotFoundException;

public class BMCProbeComponent {

    /**
     * Non-null only after a successful startUp, so it doubles as the started flag.
     */
    private Probe genericComponent =
            null;
    private ObserverSource sourceComponent =
            null;
    private BMCPatrolConfiguration config =
            null;
    private short port_ =
            0;

    private static Log logger =
            LogFactory.getEasyLog(BMCProbeComponent.class);

    public BMCProbeComponent() {
        config = new BMCPatrolConfiguration();
        config.registerSourceFolder("bmc");
    }

    public StatisticsCollector getStats() {
        StatisticsCollector stats = null;

        // Port 0 means never started, terminated or failed. For any other port, getServiceForPort
        // throws BmcException if no service is registered.
        if (port_ != 0)
            stats = PtiServiceRepository.getInstance().getServiceForPort(port_).getStatisticsCollector();

        return stats;
    }

    public void startUp(short port) {
        port_ = port;

        // Only one probe is kept, so startUp on a running component leaves that probe as it is.
        if (genericComponent == null) {
            try {
                sourceComponent = new ObserverSource(port);

                try {
                    if (logger.isDebugEnabled()) logger.debug("Trying to initialize generic component");

                    genericComponent = new Probe();
                    String configFile = config.getConfigurationFile();
                    genericComponent.startUp(sourceComponent, configFile);

                    if (logger.isDebugEnabled()) logger.debug("Successfully initialized generic component");
                } catch (FileNotFoundException e) {
                    // When the configured file is not found, the same probe is started again with
                    // a null configuration file.
                    if (logger.isDebugEnabled()) logger.debug("Trying to FAILSAFE initialize generic component");

                    genericComponent.startUp(sourceComponent, (String) null);

                    if (logger.isDebugEnabled()) logger.debug("FAILSAFE successfully initialized");
                }
            } catch (Throwable e) {
                logger.error("Caught exception ", e);
                // Any failure resets the port so that getStats returns null instead of looking up
                // a service, and clears the probe so that a later startUp tries again.
                port_ = 0;
                genericComponent = null;
            }
        }
    }

    public void terminate() {
        logger.info("Terminating service ");
        // Clearing the port first makes getStats return null even when no probe was running.
        port_ = 0;
        if (genericComponent != null) {
            logger.info("Shutting down generic component");

            genericComponent.shutdown();
            sourceComponent.shutDown();
            genericComponent = null;
        }
    }

    public void
    setEmsConfigurationFilePath(String string) {
        config.setConfigurationFilePath(string);
    }
}
