/*
 * Holds one customer's settings, DAL manager and scheduler, plus a map from each subsystem to the
 * environment that subsystem registers. The constructor loads the customer's settings at once,
 * startUp creates the scheduler and the DAL manager, and shutdown releases them. So getDalManager,
 * getDalUtilDAO and getScheduler have nothing to give before startUp or after shutdown. The global
 * environment is not stored: each call fetches it from CmdbServer.
 */
package com.melsaro.topaz.cmdb.server.manage.environment;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.base.cfg.impl.SettingsLoaderFactory;
import com.melsaro.topaz.cmdb.server.base.itc.schedule.Scheduler;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalManager;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalUtilDAO;
import com.melsaro.topaz.cmdb.server.dal.dao.impl.CmdbDalManagerFactory;
import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.server.manage.environment.subsystem.CmdbSubsystemEnvironment;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

import java.util.HashMap;
import java.util.Map;

/**
 * The environment of one customer (CMDB instance): its settings, its DAL, its scheduler and the
 * environments its subsystems keep.
 */
public class LocalEnvironment extends AbstractEnvironment {

    private CmdbCustomerID _customerID;
    private SettingsReader _settingsReader;
    private CmdbDalManager _dalManager;
    private Scheduler _scheduler;
    /**
     * Maps a subsystem to its CmdbSubsystemEnvironment; a raw HashMap that is only touched while
     * synchronized on itself.
     */
    private Map _subsystemEnvironments = new HashMap();

    public LocalEnvironment(CmdbCustomerID customerID) {
        // A null id is rejected before the customer's settings are loaded with it.
        if (customerID == null) {
            throw new IllegalArgumentException("customer id is null !!!");
        }
        _customerID = customerID;
        _settingsReader = SettingsLoaderFactory.createSettingsLoader(customerID).loadSettingsReader();
    }

    /**
     * Creates the scheduler and the DAL of the customer; the DAL is started before any subsystem
     * manager asks for its DAOs.
     */
    public void startUp() {
        _scheduler = new Scheduler();
        _dalManager = CmdbDalManagerFactory.create(this);
        _dalManager.startUp();
    }

    /**
     * Stops the DAL before the scheduler and nulls each field, so a repeated shutdown, or one
     * after startUp failed partway, skips what is already gone.
     */
    public void shutdown() {
        if (_dalManager != null) {
            _dalManager.shutdown();
            _dalManager = null;
        }
        if (_scheduler != null) {
            _scheduler.shutdown();
            _scheduler = null;
        }
    }

    public CmdbCustomerID getCustomerID() {
        return _customerID;
    }

    public SettingsReader getSettingsReader() {
        return _settingsReader;
    }

    public GlobalEnvironment getGlobalEnvironment() {
        return CmdbServer.getCMDBGlobalEnvironment();
    }

    public CmdbDalManager getDalManager() {
        return _dalManager;
    }

    /**
     * Throws NullPointerException before startUp or after shutdown, because the DAL manager is
     * null then.
     */
    public CmdbDalUtilDAO getDalUtilDAO() {
        return getDalManager().getUtilDAO();
    }

    public Scheduler getScheduler() {
        return _scheduler;
    }

    /**
     * Synchronizing on the map keeps lookups and registrations from several threads consistent; a
     * subsystem that has not registered gives null.
     */
    public CmdbSubsystemEnvironment getSubsystemEnvironment(CmdbConstants.Subsystem subsystem) {
        synchronized (_subsystemEnvironments) {
            return (CmdbSubsystemEnvironment) _subsystemEnvironments.get(subsystem);
        }
    }

    /**
     * The key is the environment's own subsystem, so registering a second environment for the same
     * subsystem replaces the first.
     */
    public void setSubsystemEnvironment(CmdbSubsystemEnvironment subsystemEnvironment) {
        synchronized (_subsystemEnvironments) {
            _subsystemEnvironments.put(subsystemEnvironment.getSubsystem(), subsystemEnvironment);
        }
    }
}
