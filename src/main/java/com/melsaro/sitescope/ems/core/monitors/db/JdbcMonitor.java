/*
 * Abstract base for monitors that poll a database. Setup runs init or setConfiguration, then
 * shutDown, then _init. _init builds a connection, and from subclass hooks builds a query, a
 * DataCollector and an AdditionalDataCollector, then starts the Probe with the ObserverSource.
 * Each update then collects JdbcEvents through the context's enumerator and forwards those
 * accepted by the additional data collector to the source. Status is kept in two fields: error is
 * 0 on success and 2 after any failure path, and statusString holds the matching text.
 */
package com.melsaro.sitescope.ems.core.monitors.db;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.monitors.db.util.EnumeratedJdbcQuery;
import com.melsaro.sitescope.ems.core.monitors.db.util.ResultSetEnumerator;
import com.melsaro.sitescope.ems.core.monitors.event.ObserverSource;
import com.melsaro.sitescope.ems.core.monitors.pull.PullMonitor;
import com.melsaro.sitescope.ems.core.monitors.pull.PullMonitorConfiguration;
import com.melsaro.sitescope.ems.core.monitors.pull.PullMonitorException;
import com.melsaro.sitescope.ems.core.probe.Probe;
import com.melsaro.sitescope.ems.core.probe.actions.senders.measurements.ManufacturedMonitorContext;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.JdbcConnection;

import java.util.Observable;

public abstract class JdbcMonitor extends Observable implements PullMonitor
{
	public static final int SQL_GENERAL_ERROR =-11;
	protected Probe generic;
	protected ObserverSource source;
	protected DataCollector collector;
	protected Log logger;
	/**
	 * Copied from the configuration in _init and stamped on every event in update.
	 */
	protected long timeDiff = 0;
	private String statusString;
	/**
	 * Number of events forwarded by the last successful update; getRowCount reads it and resets
	 * it.
	 */
	private long rowsCount = 0;
	protected int maxRows;
	protected static final String GOOD_STATUS_POST = " row(s) collected";
	protected static final String ERROR = "error occurred: ";
	protected int error = 0;
	protected AdditionalDataCollector additionalDataCollector;
	
	/**
	 * Makes the ObserverSource an observer of this monitor before any configuration is applied.
	 */
	protected JdbcMonitor(Log logger)
	{
		generic = new Probe();
		source = new ObserverSource();
		addObserver(source);
		this.logger = logger;
	}

	/**
	 * Shares the reconfiguration path, so a first start and a later reconfiguration run the same
	 * steps.
	 */
	public void init(PullMonitorConfiguration cfg) throws PullMonitorException {
		logger.debug("initialize a new monitor");
		setConfiguration(cfg);
		logger.debug("monitor initialized successfully");
	}	
	
	public void setConfiguration(PullMonitorConfiguration cfg) 
	throws PullMonitorException 
	{
		logger.debug("set the monitor configuration");
		// Releases the previous probe, source and collector before _init builds new ones. On the
		// first call the collector is null and is skipped.
		shutDown();
		_init(cfg);
	}
	
	/**
	 * Needs a completed _init, because it uses both collectors. The context must be a
	 * JdbcMonitorContext; any other value sets error 2 and throws an unchecked
	 * IllegalArgumentException.
	 */
	public void update(ManufacturedMonitorContext ctx) throws PullMonitorException
	{
		logger.debug("update the monitor");
		if (ctx == null || !(ctx instanceof JdbcMonitorContext))
		{
			String msg = "wrong context, can't update the monitor"; 
			logger.error(msg);
			updateStatusString(msg);
			error = 2;
			throw new IllegalArgumentException(msg);
		}
		
		JdbcMonitorContext context = (JdbcMonitorContext)ctx;
		// The probe gets this cycle's context before any event is forwarded.
		generic.setActionContext(context);
		int counter = 0;
		try {
			JdbcEvent[] results = collector.collectData(context.getEnumerator());
			for (int i = 0; i < results.length; i++) {
				results[i].setEmsTimeDiff(timeDiff);
				// Events rejected by the additional data collector are dropped and not counted.
				// For example, 10 results with 7 accepted give rowsCount 7, the status "7 row(s)
				// collected" and a log line reporting 3 ignored.
				if (additionalDataCollector.addAditionalData(results[i])) {
					source.update(this,results[i]);
					counter++;
				}
			}
			// Overwrites rather than adds, so two updates with no getRowCount in between report
			// only the second.
			rowsCount = counter;
			updateStatusString(counter + GOOD_STATUS_POST);
			error = 0;
			
			logger.debug("the monitor updated successfully collected " + results.length + " events , sent " + counter + " events to Topaz, ignored  " +
					(results.length - counter) + " events");
			
		} catch (PullMonitorException e) {
			logger.error("An exception occurred while collecting the data from the " +
					"database ", e);
			updateStatusString(ERROR + e.getLocalizedMessage());
			error = 2;
			throw e;
		}
	}

	protected void updateStatusString(String string)
	{
		statusString = string;
	}

	public void stop() 
	{
		logger.debug("shuting down the monitor");
		shutDown();
	}
	
	/**
	 * Null until the first status is set by an update or a failed setup step.
	 */
	public String getStatusString()
	{
		return statusString;
	}

	/**
	 * Delegates to the current collector, so it needs a completed _init and not a shutDown
	 * afterwards.
	 */
	public ResultSetEnumerator getEnumerator() {
		return collector.getEnumerator();
	}

	/**
	 * Returns the status of the last "update" call 
	 */
	public int getStatus()
	{
		// 0 after a successful init or update, and 2 after any failure path in this class.
		return error;
	}

	/**
	 * Return the number of posted measurements since the
	 * last "get" call and clears the number of measurements.   
	 * @return number of measurements
	 */
	public long getRowCount()
	{
		long temp = rowsCount;
		rowsCount = 0L;
		return temp;
	}
	
	/**
	 * A null or non-JdbcConfiguration cfg goes to the else branch. Each stage runs only if the
	 * previous one passed: verify the query, build the collectors, run a trial additional data
	 * collection, then start the probe. error becomes 0 only after the probe starts.
	 */
	protected void _init(PullMonitorConfiguration cfg) throws PullMonitorException {
		if (null != cfg && cfg instanceof JdbcConfiguration) {
			JdbcConfiguration config = (JdbcConfiguration)cfg;
			maxRows = config.getMaxRows();
			timeDiff = config.getTimeDiff();
			if (logger.isDebugEnabled()){
				logger.debug("time diff is: " + timeDiff);
				logger.debug("trying to initalize connection to the database using the folowing parameters: \n" +
						"url: " + config.getUrl() + 
						"\nuser:" + config.getDbUserName() +
						"\ndriver name: " + config.getDriverName());
			}
			// A single connection object is handed to both the data collector and the additional
			// data collector.
			JdbcConnection c = getConnection(config);
			EnumeratedJdbcQuery q = createQuery(config);
			/*
			 * This section verifies that the query is legal.
			 * An illegal query invalidates the monitor. 
			 */
			if (!q.verify()){
				String msg = "failed to initialize the query";
				logger.error(msg);
				updateStatusString(ERROR + msg);
				error = 2;
				throw new JdbcMonitorException(msg);
			}
			logger.debug("creating the collector");
			collector = getCollector(c, q);
			logger.debug("creating the additional data collector");
			additionalDataCollector = getAdditionalDataCollector(c);
			try{	// for verification, will be validated in the additional data collector
				// A failure here aborts setup before the probe is started, after recording the
				// message in the status.
				additionalDataCollector.collectAdditionalData();
			} catch (JdbcMonitorException e) {
				updateStatusString(ERROR + e.getMessage());
				error = 2;
				throw e;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("going to start the generic probe, using file: " + config.getConfigurationFilePath());
			}
			startProbe(config.getConfigurationFilePath());
			error = 0;
		}
		else {
			// For example, a null cfg gives "failed to initialize, illegal argument: null", and
			// any other type gives "wrong type : " followed by its class name.
			String msg = getConfigTypeError(cfg);
			logger.error(msg);
			updateStatusString(ERROR + msg);
			error = 2;
			throw new JdbcMonitorException(msg);
		}
	} 

	protected static JdbcConnection getConnection(JdbcConfiguration config)
	{
			// The connection takes its arguments as URL, user, password, driver, not in the
			// configuration constructor's order.
			JdbcConnection c = new JdbcConnection(config.getUrl(), config
				.getDbUserName(), config.getDbPassword(), config.getDriverName());
		return c;
	}

	protected String getConfigTypeError(PullMonitorConfiguration cfg)
	{
		String msg = "failed to initialize, illegal argument: " +
		(cfg == null ? "null" : "wrong type : " + cfg.getClass().getName());
		return msg;
	}
	
	protected abstract EnumeratedJdbcQuery createQuery(JdbcConfiguration config);

	/**
	 * If any need arises to validate something that needs config file and JdbcConnection
	 * then throw a JdbcMonitor exception with the error message and this monitor 
	 * won't start.
	 * @param c
	 * @param q
	 * @return DataCollector object
	 */
	protected abstract DataCollector getCollector(JdbcConnection c, EnumeratedJdbcQuery q) throws JdbcMonitorException;

	/**
	 * If any need arises to validate something that needs config file and JdbcConnection
	 * then throw a JdbcMonitor exception with the error message and this monitor 
	 * won't start.
	 * @param c
	 * @return AdditionalDataCollector object
	 */
	protected abstract AdditionalDataCollector getAdditionalDataCollector(JdbcConnection c) throws JdbcMonitorException;

	private void startProbe(String path) throws PullMonitorException {
		String msg = "failed to start the generic: ";
		// Any Throwable, including Errors, is wrapped in a PullMonitorException. A null message
		// gives a status such as "error occurred: failed to start the generic: Unknown Error".
		try {
			generic.startUp(source,path);
		} catch (Throwable e) {
			logger.error(msg, e);
			String expMessage = (e.getMessage() == null ? "Unknown Error" : e.getMessage());
			updateStatusString(ERROR + msg + expMessage);
			error = 2;
			throw new PullMonitorException(msg, e);	
		}
	}

	/**
	 * Final, so every shutdown stops the probe, then the source, then the collector. Nulling the
	 * collector makes repeated calls skip it.
	 */
	public final void shutDown()
	{
		generic.shutdown();
		source.shutDown();
		if (collector != null) {
			collector.shutdown();
		}
		collector = null;
	}	
	
	public int getMaxRows()
	{
		return maxRows;
	}

	public abstract String getTestQuery();

	/**
	 * For example, buildQuery("a,b","T","x>1","ts","DESC") gives "SELECT a,b FROM T WHERE x>1
	 * ORDER BY ts DESC". A null condition omits WHERE, and orderRule is ignored when orderField is
	 * null. The parts are appended verbatim.
	 */
	protected final String buildQuery(String selectFields, String commaSepTableNames, String condition, String orderField, String orderRule) {
    StringBuilder builder = new StringBuilder();

    builder.append( "SELECT " ).append(selectFields).append( " FROM " ).append(commaSepTableNames);
    
    if (condition != null) {
          builder.append( " WHERE " ).append(condition);
    }
   
    if (orderField != null) {
          builder.append( " ORDER BY " ).append(orderField);
          if (orderRule != null) builder.append(" ").append(orderRule);
    }
    
    return builder.toString();

  }	
}
