package com.melsaro.am.platform.controller;

import com.melsaro.am.platform.controller.spi.ServiceProvider;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.settings.utils.ErrorReadingSettingException;
import com.melsaro.topaz.settings.utils.SettingsUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher of this server: each service of a registering provider is started for each
 * customer of the management database, and for a customer launched later; the services started
 * for a provider are stopped when it unregisters. A service that fails to start is logged and the
 * others go on.
 */
public class LauncherJMX implements LauncherJMXMBean {

	private static Log _log = LogFactory.getEasyLog(LauncherJMX.class);

	/** provider -> the descriptors of the services started for it, in the order the providers registered */
	private final Map _started = new LinkedHashMap();

	public synchronized void registerProvider(ServiceProvider provider) {
		List started = new ArrayList();
		// The list is stored before any service starts. A later launchCustomer then adds to the
		// same list, and unregisterProvider stops those services too.
		_started.put(provider, started);
		try {
			for (Iterator customers = SettingsUtil.getCustomersIds().iterator(); customers.hasNext();) {
				startServices(provider, ((Integer) customers.next()).intValue(), started);
			}
		} catch (ErrorReadingSettingException e) {
			// The provider stays registered, so it still gets services for customers launched
			// later.
			_log.error("Failed to read the customers, no service of " + provider + " is started: ", e);
		}
	}

	public synchronized void unregisterProvider(ServiceProvider provider) {
		List started = (List) _started.remove(provider);
		// An unknown or already unregistered provider has nothing to stop.
		if (started == null) {
			return;
		}
		for (Iterator descriptors = started.iterator(); descriptors.hasNext();) {
			ServiceDescriptor descriptor = (ServiceDescriptor) descriptors.next();
			// A failing stop is logged and does not keep the remaining services from stopping.
			try {
				provider.stopService(descriptor);
				_log.info("Stopped service " + descriptor);
			} catch (Exception e) {
				_log.error("Failed to stop service " + descriptor + ": ", e);
			}
		}
	}

	public synchronized void launchCustomer(int customerId) {
		// Runs under the same lock as register and unregister, so the provider map does not change
		// while services start.
		for (Iterator entries = _started.entrySet().iterator(); entries.hasNext();) {
			Map.Entry entry = (Map.Entry) entries.next();
			startServices((ServiceProvider) entry.getKey(), customerId, (List) entry.getValue());
		}
	}

	private void startServices(ServiceProvider provider, int customerId, List started) {
		Service[] services = provider.getServices();
		for (int i = 0; i < services.length; i++) {
			ServiceDescriptor descriptor = ServiceDescriptor.getDescriptor(services[i], customerId);
			try {
				provider.startService(descriptor);
				// Only a service that started is recorded, so unregisterProvider never stops one
				// that failed to start.
				started.add(descriptor);
				_log.info("Started service " + descriptor);
			} catch (Exception e) {
				_log.error("Failed to start service " + descriptor + ": ", e);
			}
		}
	}
}
