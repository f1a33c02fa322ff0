package com.melsaro.sitescope.ems.netiq;

import com.melsaro.sitescope.ems.core.monitors.db.JdbcConfiguration;

/**
 *
 *NetIQMonitorConfig extends JdbcConfiguration and adds topologyFilePath variable.
 */
public class NetIQMonitorConfig extends JdbcConfiguration {

    /**
     * Only this path is added to the JDBC settings; it names where the topology XML is cached.
     */
    private String topologyFilePath;

    /**
     * Creates new NetIQMonitorConfig
     *
     * @param driverName the JDBC driver that designates the database
     * @param url the JDBC connection string.
     * @param userName the username
     * @param password the user's password
     * @param configurationFile the name of the JDBC configuration file (or a more verbose string if
     *                            an external querying mechanism is used).
     * @param topologyPath the topology file path
     * @param timeDiff the time difference between the monitor and the machine monitored
     * @param maxRows the maximum number of rows to return from the query
     */
    public NetIQMonitorConfig(String driverName, String url, String userName, String password, String configurationFile, String topologyPath, long timeDiff, int maxRows) {
        super(driverName, url, userName, password, configurationFile, timeDiff, maxRows);
        // The path is stored as given; a null path is not rejected here.
        topologyFilePath = topologyPath;
    }

    /**
     * get the topology file path
     * @return the topology file path
     */
    public String getTopologyFilePath() {
        return topologyFilePath;
    }
}
