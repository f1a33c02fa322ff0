package com.melsaro.infra.utils.pools;

import com.melsaro.infra.utils.exceptions.MConfigurationException;

/**
 * Use implementers of this interface to specify client-specific pool configuration.
 *
 * Defaults to <code>null</code> values are being ignored.
 */

public interface PoolConfigurator
{
    /**
     * Property names a configurator reads its values from; a null value leaves the default in
     * place.
     */
    String MAX_IDLE_KEY = "MaxIdle";
    String MAX_ACTIVE_KEY = "MaxActive";
    String MAX_WAIT_KEY = "MaxWaitMillis";
    String WHEN_EXHAUSTED_ACTION_KEY = "WhenExhaustedAction";
    String TEST_ON_BORROW_KEY = "TestOnBorrow";
    String TEST_ON_RETURN_KEY = "TestOnReturn";
    String TEST_WHILE_IDLE_KEY = "TestWhileIdle";
    String TIME_BETWEEN_EVICTION_RUNS_MILLIS_KEY = "TimeBetweenEvictionRunsMillis";
    String NUM_TESTS_PER_EVICTION_RUN_KEY = "NumTestsPerEvictionRun";
    String MIN_EVICTABLE_IDLE_TIME_MILLIS = "MinEvictableIdleTimeMillis";
    /**
     * Value read into MonitoredKeyedPoolConfig.heldTimeout.
     */
    String HELD_TIMOUT_KEY = "HeldTimeoutMillis";
    /**
     * Value read into MonitoredKeyedPoolConfig.monitorInterval.
     */
    String MONITOR_INTERVAL_KEY = "MonitorIntervalMillis";

    /**
     *
     * @return monitored keyed pool config
     * @throws MConfigurationException
     */
    MonitoredKeyedPoolConfig load() throws MConfigurationException;
}
