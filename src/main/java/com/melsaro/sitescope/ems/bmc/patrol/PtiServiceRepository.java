/*
 * Process-wide registry of PtiService instances keyed by port, with a second table that links each
 * monitor id to the port it registered. createPtiService replaces the service a monitor id
 * registered earlier before adding a new one. removeServiceForPort stops the service and its
 * scheduled update task before dropping both mappings. Every public instance method synchronizes
 * on the singleton, so lookups and changes never interleave.
 */
package com.melsaro.sitescope.ems.bmc.patrol;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.bmc.patrol.agents.OneCentralAgentRepository;
import com.melsaro.sitescope.ems.bmc.patrol.pti.PtiService;

import java.util.Enumeration;
import java.util.Hashtable;

public class PtiServiceRepository {

    /**
     * Maps a Short port to its PtiService.
     */
    private Hashtable services =
            null;

    /**
     * Maps an Integer monitor id to a Short port.
     */
    private  Hashtable monitorIdToPort;
    
    private static volatile PtiServiceRepository instance =
            null;

    private static Log logger =
            LogFactory.getEasyLog(PtiServiceRepository.class);

    public static PtiServiceRepository
    getInstance() {
        // Double-checked lazy creation; the field is volatile, so a thread that reads it
        // unsynchronized sees a fully built instance.
        if (instance == null)
            synchronized (PtiServiceRepository.class) {
                if (instance == null)
                    instance = new PtiServiceRepository();
            }

        return instance;
    }

    private
    PtiServiceRepository() {
        services = new Hashtable();
        monitorIdToPort = new Hashtable();
    }

    public synchronized Object[]
    getServicePorts() {
        return services.keySet().toArray();
    }

    public synchronized void
    createPtiService(short port, boolean isCommUdp, int monitorId, boolean isOldPti) {
        // For a port that already has a service, only the UDP flag is updated; monitorId and
        // isOldPti are not applied.
        if (!services.containsKey(makeKey(port))) {

            // Example: if monitor 3 owns port 1500 and now asks for port 1600, the 1500 service is
            // stopped and removed before the 1600 one is created.
            removePossibleExistService(monitorId);

            services.put(makeKey(port), new PtiService(port, isCommUdp, monitorId, isOldPti));

            monitorIdToPort.put(new Integer(monitorId), makeKey(port));
        } else getServiceForPort(port).setCommUdp(isCommUdp);
    }

    private void
    removePossibleExistService(int monitorId) {
        //Search for a port that sits under the given monitorId (probe)
        Short prevPort = (Short) monitorIdToPort.get(new Integer(monitorId));

        if (prevPort != null)
            removeServiceForPort(prevPort.shortValue(), monitorId);
    }

    public synchronized boolean
    isExistsServiceForPort(short port) {
        PtiService service = (PtiService) services.get(makeKey(port));
        if (service != null) {
            return true;
        } else {
            return false;
        }
    }

    public synchronized PtiService
    getServiceForPort(short port) {
        // Throws BmcException instead of returning null, so callers that may face an absent port
        // can check isExistsServiceForPort first.
        PtiService service = (PtiService) services.get(makeKey(port));

        if (service != null) {
            return service;
        } else {
            throw new BmcException("Illagal State in PtiServiceRepository. Try to get service for port that doesnt exist.");
        }
    }

    private static Object
    makeKey(short _port) {
        // Boxing to Short gives keys that are equal by value, matching the Short values stored in
        // monitorIdToPort.
        return new Short(_port);
    }

    public synchronized void
    removeServiceForPort(short port, int monitorId) {
        // Any Throwable is swallowed and logged only at debug level. If stopping fails, the
        // service and both mappings stay in place.
        try {
            if (logger.isDebugEnabled()) logger.debug("Starting stop service process.");

            if (services.containsKey(makeKey(port))) {
                getServiceForPort(port).stopService();
                if (logger.isDebugEnabled()) logger.debug("Finished stop service process.");
                //need to stop the scheduled line for that service
                if (getServiceForPort(port).getAgentsRepository() instanceof OneCentralAgentRepository) {
                    ((OneCentralAgentRepository) getServiceForPort(port).getAgentsRepository()).stopScheduledUpdateTask();
                }

                if (logger.isDebugEnabled()) logger.debug("Removing service from services hash table");

                services.remove(makeKey(port));

                // The monitor id mapping is removed by the id passed in, not looked up from the
                // port.
                monitorIdToPort.remove(new Integer(monitorId));
            }
        } catch (Throwable e) {
            if (logger.isDebugEnabled()) logger.debug(e.getMessage());
        }
    }

    public synchronized Enumeration
    getPtiServices() {
        // Returns the Hashtable's Enumeration of PtiService values.
        if (services != null)
            return services.elements();
        else return null;
    }
}
