/*
 * Management interface listing pool timing and size settings, a state summary, and a test-query
 * operation taking credentials and a query.
 */
package com.melsaro.topaz.util;

/**
 * JMX MBean for the multidb connection pool.
 */
public interface MultiDbConnectionPoolJMXMBean 
{
    long getCheckInterval();
    long getHeldTimeout();
    long getQueryTimeout();
    long getTimeout();
    int getMaxPoolSize();
    int getMinPoolSize();
    
    String showStateSummary();
    String executeTestQuery(String dbUid, String dbPwd, String dbServer, String dbName, String database, String query);
}
