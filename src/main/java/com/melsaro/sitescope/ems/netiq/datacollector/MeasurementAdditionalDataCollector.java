/*
 * Maps each measurement data id to the job and server it belongs to, so that events can be
 * enriched or dropped. The constructor indexes the topology's jobs by id. collectAdditionalData
 * runs one query through QueryExecutor, which hands the result set back to handleResultSet.
 * handleResultSet rebuilds the extraData map, and addAditionalData reads that map for each event.
 * collectAdditionalData must therefore run before events are passed in; until it does, the map is
 * empty and every event is rejected.
 */
package com.melsaro.sitescope.ems.netiq.datacollector;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.monitors.db.AdditionalDataCollector;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcEvent;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcMonitorException;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.JdbcConnection;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.QueryExecutor;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.QueryExecutorException;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.ResultSetHandler;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.ResultSetHandlerException;
import com.melsaro.sitescope.ems.netiq.nodes.KPNode;
import com.melsaro.sitescope.ems.netiq.nodes.data.MeasurementExtraData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Adds to each measurement the job (knowledge script) and server it comes from.
 * The jobs are those of the configured topology; measurements of other jobs are rejected.
 */
public class MeasurementAdditionalDataCollector implements AdditionalDataCollector, ResultSetHandler {
    /**
     * handleResultSet reads these columns by position (1 dataid, 2 jobid, 3 legend), so their
     * order here must not change.
     */
    private static final String GET_DATA_JOBS_QUERY = "select dataid, jobid, legend from data";

    private final JdbcConnection connection;
    private final Log logger;
    /**
     * Keyed by job id so that the int jobid column of each row can be looked up directly; if two
     * jobs share an id, the one added later wins.
     */
    private final Map<Integer, KPNode> jobs = new HashMap<Integer, KPNode>();
    private final Map<String, MeasurementExtraData> extraData = new HashMap<String, MeasurementExtraData>();

    public MeasurementAdditionalDataCollector(JdbcConnection connection, Vector jobs, Log logger) {
        this.connection = connection;
        this.logger = logger;
        // Every element of the vector is cast to KPNode, so any other element type throws
        // ClassCastException.
        for (Object job : jobs) {
            KPNode kp = (KPNode) job;
            this.jobs.put(Integer.valueOf(kp.getID()), kp);
        }
    }

    /** Reads which job each data stream belongs to, keeping those of the topology's jobs. */
    public void collectAdditionalData() throws JdbcMonitorException {
        QueryExecutor executor = new QueryExecutor(connection, 0);
        try {
            executor.executeQuery(GET_DATA_JOBS_QUERY, this);
        } catch (ResultSetHandlerException e) {
            throw new JdbcMonitorException("fail to read the jobs of the measurements", e);
        } catch (QueryExecutorException e) {
            throw new JdbcMonitorException("fail to read the jobs of the measurements", e);
        } finally {
            // Closed in finally, so the executor is closed whether the query succeeds or either
            // exception is thrown.
            executor.close();
        }
    }

    public void handleResultSet(ResultSet rs) throws SQLException {
        // Cleared first, so each collection reflects only the latest query and ids that have left
        // the data table stop matching.
        extraData.clear();
        while (rs.next()) {
            String dataId = rs.getString(1);
            // JDBC returns 0 for a NULL jobid, and 0 is then looked up like any other id.
            int jobId = rs.getInt(2);
            String legend = rs.getString(3);
            KPNode kp = jobs.get(Integer.valueOf(jobId));
            if (kp != null) {
                // The server name is the name of the job's parent group, or an empty string when
                // the job is not linked under one.
                String machineName = kp.getParent() != null ? kp.getParent().getName() : "";
                // If the same dataid appears in more than one row, the later row replaces the
                // earlier one.
                extraData.put(dataId, new MeasurementExtraData(jobId, kp.getName(), kp.getMachine(), machineName,
                        legend != null ? legend : "", kp.getParentID()));
            }
        }
        if (logger.isDebugEnabled())
            logger.debug(extraData.size() + " measurements belong to the " + jobs.size() + " configured jobs");
    }

    /** Returns false for a measurement of a job outside the topology. */
    public boolean addAditionalData(JdbcEvent event) {
        // An event whose "id" value is missing from the map gets no data and returns false.
        MeasurementExtraData data = extraData.get(event.getValue("id"));
        if (data == null) {
            return false;
        }
        event.addAdditionalData(data);
        return true;
    }
}
