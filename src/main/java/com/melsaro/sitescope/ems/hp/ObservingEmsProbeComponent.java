package com.melsaro.sitescope.ems.hp;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.probe.Probe;
import com.melsaro.sitescope.ems.hp.settings.HPOvolConfiguration;
import com.melsaro.sitescope.ems.hp.statistics.StatisticsCollector;

import java.io.FileNotFoundException;

/**
 * <p/>
 * Class: ObservingEmsProbeComponent
 * <p/>
 * <p/>
 * <B> Abstract: </B>
 * <p/>
 * Contains the logic for registering/unregistering a generic probe with the service
 * and with the underlying ObserverSource.
 */
public class ObservingEmsProbeComponent {

    /**
     * the underlying generic event probe
     */
    private Probe _genericProbe;

    private ObserverSource _source;
    private HPOvolConfiguration _config;

    /**
     * the probe service port
     */
    private int _hpovServicePort;

    /**
     * logger
     */
    private static Log logger = LogFactory.getEasyLog(ObservingEmsProbeComponent.class);


    public ObservingEmsProbeComponent() {

        _genericProbe = null;
        _source = null;
        _config = null;
        _hpovServicePort = 0;
        // Events are configured from the "HPOVO" source folder; the earlier null assignment is
        // overwritten here.
        _config = new HPOvolConfiguration();
        _config.registerSourceFolder("HPOVO");
    }

    /**
     * returns the statistics of this generic probe component
     *
     * @return the statistics, or null if the component is not started
     */
    public StatisticsCollector getStats() {
        StatisticsCollector stats = null;
        // A port of 0 means not started or failed startup, and in that case no service is looked
        // up.
        if (_hpovServicePort != 0) {
            stats = PtiServiceRepository.getServiceForPort(_hpovServicePort).getStats();
        }
        return stats;
    }

    /**
     * starts the generic probe on the given port, unless it is already started.
     * Falls back to no configuration file if the configured one is not found.
     *
     * @param prPortToListenTo the service port used by the service
     */
    public void startUp(int prPortToListenTo) {

        // The port is updated even when the probe already runs, which changes where getStats looks
        // although the source keeps its old port.
        _hpovServicePort = prPortToListenTo;

        // Calling this again while a probe exists does nothing more, so the source is never
        // registered twice.
        if (_genericProbe == null) {

            try {

                _source = new ObserverSource(_hpovServicePort);
                try {
                    logger.debug("Trying to initialize generic component");
                    _genericProbe = new Probe();
                    String configFile = _config.getConfigurationFile();
                    _genericProbe.startUp(_source, configFile);
                    logger.debug("Successfully initialized generic component");
                } catch (FileNotFoundException e) {
                    logger.debug("Trying to FAILSAFE initialize generic component");
                    // Retries on the same Probe instance with no configuration file at all.
                    _genericProbe.startUp(_source, (String) null);
                    logger.debug("FAILSAFE successfully initialized");
                }

            } catch (Throwable t) {
                logger.error("Caught exception ", t);
                // Any failure resets the port so getStats returns null, and clears the probe so a
                // later startUp can retry.
                _hpovServicePort = 0;
                _genericProbe = null;
            }
        }
    }

    /**
     * this method is called when the probe terminates
     */
    public void terminate() {

        logger.info("Terminating service ");
        _hpovServicePort = 0;

        if (_genericProbe != null) {
            logger.info("Shutting down generic component");
            _genericProbe.shutdown();
            // The source is shut down only after the probe; _source is set whenever _genericProbe
            // is.
            _source.shutDown();

            _genericProbe = null;
        }
    }

    /**
     * accepts the configuration file's path from the probe client
     *
     * @param prEmsConfigurationPath path to the configuration
     */
    public void setEmsConfigurationFilePath(String prEmsConfigurationPath) {
        _config.setConfigurationFilePath(prEmsConfigurationPath);
    }
}
