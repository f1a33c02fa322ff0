package com.melsaro.sitescope.ems.netiq.datacollector;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcEvent;
import com.melsaro.sitescope.ems.core.monitors.db.impl.DefaultDataCollector;
import com.melsaro.sitescope.ems.core.monitors.db.util.EnumeratedJdbcQuery;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.JdbcConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Collects the NetIQ measurements (rows of the data table). Each event gets the data id as its
 * id; when the enumerating column is a time, rows stamped after the database's current time
 * (local time plus the time difference) are left for a later poll.
 */
public class MeasurementCollector extends DefaultDataCollector {
    private final long timeDiff;

    public MeasurementCollector(EnumeratedJdbcQuery query, JdbcConnection connection, Log logger, long timeDiff, int maxRows) {
        super(query, connection, logger, maxRows);
        this.timeDiff = timeDiff;
    }

    protected Comparable getSystemState() {
        if (rse != null && rse.testType(Types.TIMESTAMP)) {
            // The bound is this host's clock shifted by timeDiff, so rows stamped later than that
            // are left for the next poll.
            return new Timestamp(System.currentTimeMillis() + timeDiff);
        }
        // No time bound is given for columns that are not timestamps.
        return null;
    }

    protected void setExternalID(JdbcEvent ev, ResultSet rs) throws SQLException {
        // The query must return a column named "id"; getString throws SQLException otherwise.
        ev.setId(rs.getString("id"));
    }
}
