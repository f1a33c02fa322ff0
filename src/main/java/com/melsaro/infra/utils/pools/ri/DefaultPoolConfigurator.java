package com.melsaro.infra.utils.pools.ri;

import com.melsaro.infra.utils.pools.MonitoredKeyedPoolConfig;
import com.melsaro.infra.utils.pools.PoolConfigurator;

/**
 * Supplies fixed defaults: 20 objects per key, a 5-minute held timeout scanned every 2 minutes,
 * and idle eviction after 5 minutes.
 */
public class DefaultPoolConfigurator implements PoolConfigurator {
    
    public MonitoredKeyedPoolConfig load() {
        
        MonitoredKeyedPoolConfig config = new MonitoredKeyedPoolConfig();
        
        // maximum active objects per key
        config.maxActive = 20;
        
        // *** task gone wild management ***
        // if an object is being borrowed for a period more than this mSec interval, the monitor
        // thread will consider the object damaged and will close it
        config.setHeldTimeout(5*60*1000L);
        // The interval used to scan the held objects to get rid of dead objects and return
        // them back to the pool to avoid the pool from running out of objects
        config.setMonitorInterval(2*60*1000L);
        
        // *** Generic pool parameters ***
        // maximum idle objects permitted in the pool per key, same as maxActive
        config.maxIdle = config.maxActive;            
        
        // idle pool objects are permitted to wait for 5 minutes without being
        // handed out
        config.minEvictableIdleTimeMillis = 5*60*1000L;
        
        // scan for over due objects every 2.5 minutes
        config.timeBetweenEvictionRunsMillis = 150000L;

        // timeout for obtaining an object from the pool
        config.maxWait = 30000L;        
        // exhausted action code 1: wait for an object, up to maxWait
        config.whenExhaustedAction = 1;

        // Objects are validated on return and while idle, not on borrow, so a borrower may get one
        // that went bad since its last check.
        config.testOnBorrow = false;
        config.testOnReturn = true;
        config.testWhileIdle = true;
        // number of objects examined per eviction run
        config.numTestsPerEvictionRun = 5;
        
        return config;
    }
}
