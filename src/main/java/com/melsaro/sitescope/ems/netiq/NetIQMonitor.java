/*
 * Reads measurement rows from the data table over JDBC and builds the extra collector from a
 * topology tree kept in a local file. _init accepts only a NetIQMonitorConfig and stores its
 * topology path, so it must run before getAdditionalDataCollector, which would otherwise build a
 * File from a null path. When the topology file is missing, view 0 is exported from the database
 * into it through NetIQConfigurationHandler; the file is then always parsed back, its jobs are
 * gathered, and they are handed to MeasurementAdditionalDataCollector. On failure, both methods
 * put the message in the status string and set error to 2 before throwing.
 */
package com.melsaro.sitescope.ems.netiq;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.monitors.db.AdditionalDataCollector;
import com.melsaro.sitescope.ems.core.monitors.db.DataCollector;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcConfiguration;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcMonitor;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcMonitorException;
import com.melsaro.sitescope.ems.core.monitors.db.util.EnumeratedJdbcQuery;
import com.melsaro.sitescope.ems.core.monitors.db.util.OrderedByEnumeratorJdbcQuery;
import com.melsaro.sitescope.ems.core.monitors.pull.PullMonitorConfiguration;
import com.melsaro.sitescope.ems.core.monitors.pull.PullMonitorException;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.JdbcConnection;
import com.melsaro.sitescope.ems.netiq.datacollector.MeasurementAdditionalDataCollector;
import com.melsaro.sitescope.ems.netiq.datacollector.MeasurementCollector;
import com.melsaro.sitescope.ems.netiq.nodes.NetIQGroup;

import java.io.File;
import java.util.Vector;

/**
 * <code>NetIQMonitor</code> is a JDBC based monitor that reads the NetIQ
 * measurements from the NetIQ database.
 *
 */
public final class NetIQMonitor extends JdbcMonitor {
    private NetIQConfigurationHandler ntqCfgHandler = new NetIQConfigurationHandler();
    private String topologyFilePath;
    private static Log logger = LogFactory.getEasyLog(NetIQMonitor.class);

    /** Default constructor. */
    public NetIQMonitor() {
        this(logger);
    }

    /**
     * Constructor with a given logger.
     *
     * @param logger an internal logger instance
     */
    public NetIQMonitor(Log logger) {
        super(logger);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.melsaro.sitescope.ems.core.monitors.db.JdbcMonitor#_init(com.melsaro.sitescope.ems.core.monitors.pull.PullMonitorConfiguration)
     * @throws PullMonitorException if anything goes wrong during the initialization
     */
    @Override
    protected void _init(PullMonitorConfiguration cfg) throws PullMonitorException {
        // Only a NetIQMonitorConfig passes; null or any other type falls to the error branch.
        if (
            (cfg != null && cfg instanceof NetIQMonitorConfig) ||
                (null != cfg && cfg instanceof NetIQMonitorConfig)) {
            // The path is stored before the superclass init so it is already set when the
            // collectors are created later.
            topologyFilePath = ((NetIQMonitorConfig) cfg).getTopologyFilePath();
            super._init(cfg);
        } else {
            // The message names the cause, for example "wrong type : " followed by the class name
            // of the config passed in.
            String msg = "fail to initialize, illegal argument: " + (cfg == null ? "null" : "wrong type : " + cfg.getClass().getName());
            logger.error(msg);
            this.updateStatusString("error occurred: " + msg);
            error = 2;
            throw new NetIQMonitorException(msg);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see com.melsaro.sitescope.ems.core.monitors.db.JdbcMonitor#getCollector(com.melsaro.sitescope.ems.core.tools.util.jdbc.JdbcConnection, com.melsaro.sitescope.ems.core.monitors.db.util.EnumeratedJdbcQuery)
     */
    @Override
    protected DataCollector getCollector(JdbcConnection c, EnumeratedJdbcQuery q) {
        // timeDiff and getMaxRows come from the superclass state set up in _init.
        return new MeasurementCollector(q, c, this.logger, timeDiff, this.getMaxRows());
    }

    /**
     * {@inheritDoc}
     *
     * @see com.melsaro.sitescope.ems.core.monitors.db.JdbcMonitor#createQuery(com.melsaro.sitescope.ems.core.monitors.db.JdbcConfiguration)
     */
    @Override
    protected EnumeratedJdbcQuery createQuery(JdbcConfiguration config) {
        return new OrderedByEnumeratorJdbcQuery("dataid as id, value, detailshort as shortDesc, time as agentTime, ModificationTime", "data", "");
    }

    /**
     * {@inheritDoc}
     *
     * @see com.melsaro.sitescope.ems.core.monitors.db.JdbcMonitor#getAdditionalDataCollector(com.melsaro.sitescope.ems.core.tools.util.jdbc.JdbcConnection)
     */
    @Override
    protected AdditionalDataCollector getAdditionalDataCollector(JdbcConnection c) throws JdbcMonitorException {
        // Filled in place by root.getJobs; if reading fails it is never used.
        Vector jobs = new Vector();
        NetIQGroup root = null;
        try {
            logger.debug("configuration file path is:" + topologyFilePath);
            File f = new File(topologyFilePath);
            // The file is created only on the first run; later runs reuse it as is and skip the
            // view query, so a change in the database is picked up only after the file is deleted.
            if (!f.exists()) {
                logger.debug("write the configuration to a file: " + topologyFilePath);
                ntqCfgHandler.writeConfiguration(topologyFilePath, 0, c);
            }
            logger.debug("read the configuration from the file: " + topologyFilePath);
            root = ntqCfgHandler.readConfiguration(topologyFilePath);
            root.getJobs(jobs);
        } catch (NetIQMonitorException e) {
            this.updateStatusString("error occurred: " + e.getLocalizedMessage());
            error = 2;
            throw e;
        }
        // If we are supposed to add more collectors for
        // additional data they should be instantiated and added here.
        return new MeasurementAdditionalDataCollector(c, jobs, logger);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.melsaro.sitescope.ems.core.monitors.db.JdbcMonitor#getTestQuery()
     */
    @Override
    public String getTestQuery() {
        // Uses the same columns and table as createQuery, sorted by Time in descending order, with
        // no filter argument.
        return buildQuery("dataid as id, value, detailshort as shortDesc, time as agentTime, ModificationTime", "data", null, "Time", "DESC");
    }
}
