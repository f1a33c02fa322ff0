/*
 * JDBC monitor that reads each application id's operation state, change state and root update time
 * by joining App_Data with App_Root on a_id. The inherited JdbcMonitor machinery gets the query
 * from createQuery and the collectors for a connection from getCollector and
 * getAdditionalDataCollector. getTestQuery builds the same join as a single query string.
 */
package com.melsaro.sitescope.ems.arm;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.monitors.db.AdditionalDataCollector;
import com.melsaro.sitescope.ems.core.monitors.db.DataCollector;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcConfiguration;
import com.melsaro.sitescope.ems.core.monitors.db.JdbcMonitor;
import com.melsaro.sitescope.ems.core.monitors.db.impl.DefaultDataCollector;
import com.melsaro.sitescope.ems.core.monitors.db.impl.EmptyAdditionalDataCollector;
import com.melsaro.sitescope.ems.core.monitors.db.util.EnumeratedJdbcQuery;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.JdbcConnection;

public final class ArmMonitor extends JdbcMonitor {
    
	private static final String SELECT_STRING = 
		"ad.A_ID,ad.a_operationstate,ad.a_changestate, ar.a_updatetime";
    private static final String FROM_STRING = 
    	"App_Data ad, App_Root ar";
    private static final String WHERE_STRING = 
    	"ad.a_id=ar.a_id";
    /**
     * Public, and passed with "DESC" to buildQuery in getTestQuery; it is also the last column in
     * the select list.
     */
    public static final String ENUM_COLUMN_NAME = "ar.a_updatetime";
    
    public ArmMonitor(Log logger) {
        super(logger);        
    }

    /**
     * The configuration is not read, so every call builds the same query from the three constant
     * clauses.
     */
    protected final EnumeratedJdbcQuery createQuery(JdbcConfiguration config) {
    	
    	EnumeratedJdbcQuery q = new EnumeratedJdbcQuery(SELECT_STRING, FROM_STRING, WHERE_STRING);
        return q;
    }

    protected final DataCollector getCollector(JdbcConnection c, EnumeratedJdbcQuery q) {
        
    	// Rows are read with the default collector, limited by the inherited getMaxRows().
    	return new DefaultDataCollector(q, c, logger, getMaxRows());
    }

    protected final AdditionalDataCollector getAdditionalDataCollector(JdbcConnection c) {
        return new EmptyAdditionalDataCollector();
    }
    
    public String getTestQuery() {
        return buildQuery(SELECT_STRING, FROM_STRING, WHERE_STRING, ENUM_COLUMN_NAME, "DESC");
    }    
}
