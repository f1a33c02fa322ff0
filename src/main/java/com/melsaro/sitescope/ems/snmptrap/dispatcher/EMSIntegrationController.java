package com.melsaro.sitescope.ems.snmptrap.dispatcher;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.probe.Probe;
import com.melsaro.sitescope.ems.core.probe.actions.senders.measurements.ManufacturedMonitorContext;
import com.melsaro.sitescope.ems.core.probe.expression.CompilationError;
import com.melsaro.sitescope.ems.snmptrap.event.SNMPTrapEventFactory;
import com.melsaro.sitescope.ems.snmptrap.settings.Configuration;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;

public class EMSIntegrationController implements Observer {
	private static Log logger = LogFactory.getEasyLog(EMSIntegrationController.class);
	
	private static final MessageFormat fileReadingErrorMessage2 = new MessageFormat
		("Fatal Error \"{0}\" occured while initializing EMS integration component.\n" + 
		 "The SiteScope will not forward SNMP events from the EMS systems to the Topaz/BAC.\n" +
		 "Make sure that the configuration file \"{1}\" exists\n");
	
	private static final MessageFormat compilationErrorMessage2 = new MessageFormat
		("Fatal error \"{0}\" occured while compiling the configuration file \"{1}\"");

	// The underlying Generic Probe component
	private Probe _probeComponent = null;
	
	private String _uniqueMonitorTag = null;

	// Keeping configuration information about the Generic Probe
	private Configuration _config = null;
	// Event source from the generic component
	private SourceObserverAdapter _sourceComponent = null;
	private long m_lEmsTimeDiff = 0;
	private int m_iInternalID = -1;
	private String m_sTopazParent = null;
	
	/**
	 * The brand is pushed into the configuration now, but no file is loaded until initialize is
	 * called.
	 */
	public EMSIntegrationController(String prMonitorTag, String prBrand, int iInternalID, String sTopazParent) {
		_config = new Configuration();
		_uniqueMonitorTag = prMonitorTag;
		_config.setBrand(prBrand);
		m_iInternalID = iInternalID;
		m_sTopazParent = sTopazParent;
	}
	
	/** Shuts down the underlying Generic Probe component. */
	public void shutDown() {
		if (logger.isDebugEnabled()) {
			logger.debug("emsIntegration.shutDown called");
		}
		cleanupProbeComponent();
	}
	
	/** Initializes and starts up the underlying Generic Probe component. 
	 * 
	 * In order to start up the Generic probe component, the method creates
	 * an event source object and a probe bound to the monitor's context.
	 * Afterwards, the component is started up with the configuration file.
	 * If any of the steps fail, the entire startup fails, an appropriate error
	 * message is logged and the component is cleaned up.
	 */
	private void registerAndStartup() {
		if (logger.isDebugEnabled()) {
			logger.debug("Going to regiset and startup component");
		}

		try {
			// Create the event source.
			_sourceComponent = new SourceObserverAdapter(_uniqueMonitorTag);

			// Create the probe for this monitor
			_probeComponent = new Probe(new ManufacturedMonitorContext(m_iInternalID, m_sTopazParent));
			logger.info("Creating Generic component with configuration file " + "\"" + _config.getConfigurationFile() + "\"");
			_probeComponent.startUp(_sourceComponent, _config.getConfigurationFile());
		} catch (IOException e) {
			logger.error(fileReadingErrorMessage2.format(new Object[] {e.getMessage(), _config.getConfigurationFile()}));
			// Every failure path ends in cleanup, so after a failed startup both the probe and the
			// source are null.
			cleanupProbeComponent();
		} catch (CompilationError e) {
			logger.error(compilationErrorMessage2.format(new Object[] {e.getMessage(), _config.getConfigurationFile()}));
			cleanupProbeComponent();
		} catch (Throwable _throwable) {
			logger.error("General fatal error creating Generic component, shutting down", _throwable);	
			cleanupProbeComponent();
		} 
	}

	/** Performs all necessary cleanup/shutdown if necessary
	 * (ie, in a case of abnormal shutdown due to an error) */
	private void cleanupProbeComponent() {
		// Safe to call repeatedly: a second call finds the probe null and only resets the source.
		if (_probeComponent == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Probe component is null");
			}
		}
		else {	
			_probeComponent.shutdown();
			_probeComponent = null;
		}
		_sourceComponent = null;
	}

	/** Reloads the configuration and restarts the Generic Component. */ 
	public void initialize(String prEmsFileLocation) {
		if (logger.isDebugEnabled()) {
			logger.debug("Refreshing EMS Integration");
		}
		// The file location is stored and loaded before shutdown, so the old probe keeps running
		// while the configuration is read.
		_config.setConfigurationFile(prEmsFileLocation);
		_config.load();
		// Tears down any running probe before building a new one, so repeated calls never leave
		// two probes attached to the same source.
		shutDown();
		registerAndStartup();
	}

	/** Notifies a source object with the received event. 
	 * 
	 * The incoming event is an object of un-known type and must
	 * be translated into a AbstractEvent class. This is done by {@link SNMPTrapEventFactory Event Factory} class. */
	public void update(Observable prSender, Object prEvent) {
		try {
			// The current time difference is stamped onto each event at creation, so a later
			// setEmsTimeDiff affects only events built after it.
			AbstractEvent event = SNMPTrapEventFactory.getInstance().createEvent(prEvent,m_lEmsTimeDiff);
			if (logger.isDebugEnabled()) {
				logger.debug("Ems time diff is " + event.getEmsTimeDiff());
			}
			// The event is dropped if a trap arrives before initialize has run or after a
			// failed startup, because cleanup sets the source to null.
			SourceObserverAdapter source = _sourceComponent;
			if (source != null) {
				source.update(null, event);
			}
		}
		catch (SNMPTrapEventFactory.InvalidEventPassedException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Failed to convert event: " + e.getMessage());
			}
		}
	}
	
	public void setEmsTimeDiff(long lEmsTimeDiff) {
		m_lEmsTimeDiff = lEmsTimeDiff;
	}
}
