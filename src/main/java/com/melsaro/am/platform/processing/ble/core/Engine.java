/*
 * Declares init, start and stop, access to the settings, repository, CMDB and bus adapters, three
 * distinct Executor pools for calculation, persisting and generic work, binding and unbinding of a
 * remote client, and the active contexts with a call to restart one.
 */
package com.melsaro.am.platform.processing.ble.core;

import EDU.oswego.cs.dl.util.concurrent.Executor;

import com.melsaro.am.platform.processing.ble.core.impl.log.LogContextType;

import java.rmi.server.RemoteObject;
import java.util.Collection;

/**
 * The Trinity Engine. Provides access to the system components
 * from specific implementations of the tasks.
 */
public interface Engine extends StatisticsCollector, MetricsCollector
{
    public void init();

    public void start();

    public void stop();

    public SettingsAdapter getSettingsAdapter();

    public RepositoryAdapter getRepositoryAdapter();

    public CmdbAdapter getCmdbAdapter();

    public BusAdapter getBusAdapter();

    /**
     * Executor here is the EDU.oswego dl.util.concurrent interface, not java.util.concurrent.
     */
    public Executor getCalculationThreadPool();

    public Executor getPersisterThreadPool();

    public Executor getGenericThreadPool();

    public void bindRemoteClient(RemoteObject object);

    public void unbindRemoteClient();

    public String getName();

    public LogContextType getLogContextType();

    public Collection getActiveContexts();

    public String getSettingsContextName();

    public void restartContext(BLECustomerContext context);
}
