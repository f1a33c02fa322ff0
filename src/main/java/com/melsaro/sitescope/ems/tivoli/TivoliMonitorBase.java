/*
 * Abstract base for monitors that receive Tivoli events on a configured port. All instances share
 * static state: a service manager keyed by port number and a map from each monitor runtime to its
 * subscriber. Code that changes this state synchronizes on the class object. A configuration
 * change runs the subclass init() through the monitor state object. Removal takes the subscriber
 * off its port's service, drops the service once it has no subscribers left, disposes the
 * subscriber and stops the runtime. getTestURL links to an event history page and passes the
 * subscriber key and history size as parameters.
 */
package com.melsaro.sitescope.ems.tivoli;

import COM.freshtech.ConfigurationManager.Interfaces.IManagedObjectConfig;
import COM.freshtech.Properties.NumericProperty;
import COM.freshtech.Properties.StringProperty;
import COM.freshtech.SiteScope.AtomicMonitor;
import COM.freshtech.StandardMonitor.monitorConstants;
import COM.freshtech.Utils.I18N;
import COM.freshtech.Utils.LUtils;
import COM.freshtech.runtime.IMonitorRuntime;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.services.SubscribableService;
import com.melsaro.sitescope.ems.core.services.SubscribableServiceManager;
import com.melsaro.sitescope.ems.tivoli.service.TivoliServiceManager;
import com.melsaro.sitescope.ems.tivoli.service.subscribers.SubscriberKey;
import com.melsaro.sitescope.ems.tivoli.service.subscribers.TivoliSubscriberBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class: TivoliMonitorBase.java
 *
 */
public abstract class TivoliMonitorBase extends AtomicMonitor {

    //~--- static fields -----------------------------------------------------
    public static final String TOOL_PARAM_DESIRED_HIST_SIZE_SELECT_NAME =
        "desiredHistSize";
    /**
     * These two names are the query parameters that getTestURL appends to the history page URL.
     */
    public static final String TOOL_PARAM_SUBSCRIBER_KEY_STRING = "keyString";

    //~--- static fields -----------------------------------------------------
    // directory for configuration files related to this monitor
    protected static final String TIVOLI_CONF_DIR = "tivoli";
    protected static final String PROP_MONITOR_PORT = "_monitorPort";
    protected static final String MONITOR_TOOL_BASE_URL =
        "/SiteScope/cgi/go.exe/SiteScope?page=TivoliEventHistory";

    /**
     * Monitor port property
     */
    protected static NumericProperty pMonitorPort;

    /**
     * state property
     */
    protected static StringProperty pState;

    /**
     * status property
     */
    protected static StringProperty pStatus;

    /**
     * manager of all required services
     */
    protected static SubscribableServiceManager<Integer> servicesManager;

    /**
     * The monitor to Tivoli Subscribers
     */
    protected static Map<IMonitorRuntime, TivoliSubscriberBase> monitors;

    /**
     * Being static synchronized, this method takes the same class lock as the synchronized blocks
     * in onObjectRemoveComplete and unsubscribe, so a removal cannot change the map while it is
     * being walked. The result is a new list, and it is empty when no runtime is registered.
     */
    public static synchronized List<SubscriberKey> getSubscribersKeys() {
        Iterator<TivoliSubscriberBase> subscribers = monitors.values().iterator();
        List<SubscriberKey> rc = new ArrayList<SubscriberKey>();

        while (subscribers.hasNext()) {
            TivoliSubscriberBase current = subscribers.next();

            rc.add(current.getKey());
        }

        return rc;
    }

    //~--- fields ------------------------------------------------------------
    /**
     * The subscriber of this monitor
     */
    protected TivoliSubscriberBase subscriber;

    /**
     * The current port number
     */
    protected int currentPort = -1;

    /**
     * Monitor standard state
     */
    protected TivoliMonitorState state;

    protected static Log logger;

    static {
        // The default port is given as the string "5529" and is parsed where it is read.
        pMonitorPort =
            new NumericProperty(PROP_MONITOR_PORT, "5529");

        servicesManager = TivoliServiceManager.getInstance();
        monitors =
                new HashMap<IMonitorRuntime,TivoliSubscriberBase>();

        // The port property is registered under this class's name and becomes the single property
        // contributed here.
        pMonitorPort.setDisplayText("Monitor Port",
                                    "The port to which the monitored server sends data.");
        pMonitorPort.setParameterOptions(true,
                                         true,
                                         2,
                                         false);
        addProperties(TivoliMonitorBase.class.getName(),
                      new StringProperty[]{
            pMonitorPort});
        // The state property reuses the shared standard state property instead of defining a new
        // one.
        pState = monitorConstants.pStateString;
        TivoliMonitorBase.logger =
            LogFactory.getEasyLog("com.melsaro.sitescope.ems.tivoli");
    }

    /**
     * ctor
     */
    protected TivoliMonitorBase() {
        // The state object keeps a back-reference to this monitor. init() is not called here; it
        // runs on the first configuration change.
        state = new TivoliMonitorState(this);
    }

    protected abstract boolean init();

    /**
     * This always returns false.
     */
    public boolean compare(IManagedObjectConfig iManagedObjectConfig) {

        boolean result = false;

        return result;
    }

    //~--- get methods -------------------------------------------------------

    public abstract String defaultTitle();

    /**
     * These monitors always cost zero license points.
     */
    public final int getCostInLicensePoints() {
        return 0;
    }

    /**
     * No hostname is reported, so the empty string is returned.
     */
    public String getHostname() {
        return "";
    }

    public final String getTestURL() {
        // The subscriber is found by this monitor's runtime. It is null when the runtime never
        // registered one.
        TivoliSubscriberBase subscriber = monitors.get(getRuntime());
        String keyString = "";

        if (subscriber != null) {
            keyString = subscriber.getKeyString();

            StringBuilder ret = new StringBuilder(MONITOR_TOOL_BASE_URL);

            // The URL takes the form base + "&keyString=" + encoded key + "&desiredHistSize=" +
            // capacity, where the capacity comes from the history queue registered under the same
            // key string.
            ret.append("&").
               append(TOOL_PARAM_SUBSCRIBER_KEY_STRING).
               append("=").
               append(I18N.encode(keyString, "utf-8")).
               append("&").
               append(TOOL_PARAM_DESIRED_HIST_SIZE_SELECT_NAME).
               append("=").
               append(TivoliSubscriberBase.getHistoryQueue(subscriber.
                       getKeyString()).
                       capacity());
            return ret.toString();
        } else {
            // With no subscriber, the bare page URL is returned without any parameters.
            return MONITOR_TOOL_BASE_URL;
        }
    }

    //~--- methods -----------------------------------------------------------
    public final boolean isLoadable() {
        return LUtils.isValidSSforXLicense(this);
    }

    @Override
    public final void onMonitorConfigChange() {
        // Each configuration change re-runs initialization, so init() must cope with being called
        // more than once.
        state.initialize();
    }

    @Override
    public final void onObjectRemoveComplete() {
        synchronized (TivoliMonitorBase.class) {
            // The port is parsed from the property text. A non-numeric value makes new Integer
            // throw NumberFormatException before anything is unsubscribed.
            Integer port = new Integer(getProperty(pMonitorPort));
            SubscribableService<Integer> service =
                servicesManager.getService(port);

            // The subscriber is taken off the service before the map entry is removed, and
            // unsubscribe re-enters the class lock already held here.
            unsubscribe(service);

            TivoliSubscriberBase proxy = monitors.remove(getRuntime());

            // This runtime may never have registered a subscriber, e.g. after a failed init.
            if (proxy != null) {
                proxy.dispose();
            }

            // The runtime is stopped after the service and map cleanup, and it is stopped even
            // when no subscriber was registered.
            getRuntime().stopMonitor();
        }
    }

    //~--- set methods -------------------------------------------------------

    /**
     * Set the state message
     */
    protected final void setStateString(String msg) {
        // A null message is ignored, and the previous state text stays.
        if (msg != null) {
            setProperty(pState, msg);
        }
    }

    protected final void unsubscribe(SubscribableService<Integer> service) {
        synchronized (TivoliMonitorBase.class) {
            if (service != null) {
                // The runtime must itself be a TivoliMonitorBase, or the cast fails. Its
                // subscriber field is the one that gets unsubscribed.
                service.unsubscribe(((TivoliMonitorBase) getRuntime()).subscriber);

                // drop the service once its last subscriber is gone
                if (service.subscribers().size() == 0) {
                    // The service is removed by the runtime's currentPort, which must equal the
                    // port the service was looked up with for the right entry to be dropped.
                    servicesManager.removeService(((TivoliMonitorBase) getRuntime()).
                            currentPort);
                }
            }
        }
    }
}
