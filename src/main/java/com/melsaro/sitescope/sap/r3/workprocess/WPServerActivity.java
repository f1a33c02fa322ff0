/*
 * Collects SAP work-process activity in one pass: it connects through the inherited connector,
 * runs two remote functions whose result tables come back in caller-supplied maps, joins their
 * rows by OS process id, and disconnects. collectData needs both tables before calling
 * analyzeData. analyzeData folds each activity row, with the CPU figure from the matching
 * top-single row, into one WorkProcessData. An already-open connection is logged and reused. A
 * failed connect or a failed function call is rethrown as LocalizedException.
 */
package com.melsaro.sitescope.sap.r3.workprocess;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.sap.common.AlreadyConnectedException;
import com.melsaro.sitescope.sap.common.BAPIException;
import com.melsaro.sitescope.sap.common.ConnectionException;
import com.melsaro.sitescope.sap.common.ICollectedData;
import com.melsaro.sitescope.sap.common.LocalizedException;
import com.melsaro.sitescope.sap.r3.common.BaseCollector;
import com.melsaro.sitescope.sap.r3.common.JCOTable;
import com.melsaro.sitescope.sap.r3.common.SAPConnector;
import com.melsaro.sitescope.sap.r3.workprocess.data.ServerActivityLine;
import com.melsaro.sitescope.sap.r3.workprocess.data.TopSingleLine;
import com.melsaro.sitescope.sap.r3.workprocess.data.WorkProcessData;

import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

/**
 * Data collector of SAP work processes server activity.
 */
public class WPServerActivity extends BaseCollector
{
	/**
	 * Remote function names passed to executeJCOFunction; SERVER_ACTIVITY also appears in its
	 * error message and debug log.
	 */
	private static final String TOP_SINGLE = "GET_TOP_SINGLE";
	private static final String SERVER_ACTIVITY = "STUM_WP_SERVER_ACTIVITY";

	/**
	 * The Log.
	 */
	private static Log LOG = LogFactory.getEasyLog(WPServerActivity.class);

	/**
	 * Main ctor.
	 */
	public WPServerActivity(SAPConnector sapConnector, Properties config) throws LocalizedException
	{
		super(sapConnector, config);
		
		this.initCollector(config);
	}

	/**
	 * Initializes the collector with the given properties.
	 * @param config The given properties.
	 * @throws LocalizedException 
	 */
	public void initCollector(Properties config) throws LocalizedException
	{
	}
	
	/**
	 * Implementation of abstract function
	 */
	@Override
	public ICollectedData[] collectData(Date startTime, Date endTime) throws LocalizedException 
	{
		LOG.debug("Trying to collect data for WP Server Activity Collector");
		
		try
		{
			// A LocalizedException here is wrapped with a connection-failure prefix, while
			// AlreadyConnectedException is only logged so collection continues on the existing
			// session.
			m_SAP_Connector.doConnect();
		}
		catch (LocalizedException e)
		{
			throw new LocalizedException("Connection to the SAP failed\n" +
					e.getMessage(), e);
		}
		catch (AlreadyConnectedException e)
		{
			LOG.error("Already Connected to SAP. Ignoring... Exception caught with the message: "
							+ e.getMessage());
			LOG.debug("Already Connected to SAP. Ignoring...", e);
		}

		if (LOG.isDebugEnabled())
		{
			LOG.debug("Preparing to execute " + SERVER_ACTIVITY);
		}

		HashMap<String, JCOTable> outputParameters = new HashMap<String, JCOTable>();
		// The key names the output table to fetch, and after the call the same key is read back
		// for the filled table, so the map serves as both request and result.
		outputParameters.put("WP_INFO", null);

		HashMap<String, Object> exportParameters = new HashMap<String, Object>();

		try
		{
			// The line class given here must match the cast in analyzeData, which treats every
			// WP_INFO row as a ServerActivityLine.
			m_SAP_Connector.executeJCOFunction(SERVER_ACTIVITY, null, null,
					outputParameters, exportParameters, new Class[] {ServerActivityLine.class}); 
		} 
		catch (BAPIException e)
		{
			throw new LocalizedException(
					"Error collecting SAP data for " + SERVER_ACTIVITY, e);
		}
		JCOTable wp = outputParameters.get("WP_INFO"); 

		
		if (LOG.isDebugEnabled())
		{
			LOG.debug("Preparing to execute " + TOP_SINGLE);
		}

		HashMap<String, JCOTable> outputParameters2 = new HashMap<String, JCOTable>();
		outputParameters2.put("TF_TOP_SINGLE", null);

		HashMap<String, Object> exportParameters2 = new HashMap<String, Object>();

		try
		{
			m_SAP_Connector.executeJCOFunction(TOP_SINGLE, null, null,
					outputParameters2, exportParameters2, new Class[] {TopSingleLine.class}); 
		} 
		catch (BAPIException e)
		{
			throw new LocalizedException(
					"Error collecting SAP ", e); 
		}
		JCOTable ts = outputParameters2.get("TF_TOP_SINGLE"); 

		// analyzeData reads the activity table from index 0 and the top-single table from index 1,
		// so this order must stay.
		WorkProcessData ret = (WorkProcessData)analyzeData(new JCOTable[] {wp, ts});
		
		try
		{
			// A failed disconnect is only logged, so data already gathered is still returned.
			m_SAP_Connector.doDisconnect();
		}
		catch (ConnectionException e)
		{
			LOG.error("Disconnect from SAP failed. Ignoring...");
		}
		
		LOG.debug("Finished Collecting Data.");
		return new WorkProcessData[]{ret};
	}
	
	
	private ICollectedData analyzeData(JCOTable[] tables)
	{
		JCOTable wp = tables[0];
		JCOTable ts = tables[1]; // top single

		WorkProcessData wpdata = new WorkProcessData();
		//iterate over all work processes
		for (Integer rownum : wp.getLinesKeySet())
		{
			ServerActivityLine line = (ServerActivityLine)wp.getLine(rownum);
			String pid = line.getWPPid();
			// The PID string is parsed to an int to match the PROC_ID column, and a non-numeric
			// PID makes Integer.parseInt throw NumberFormatException.
			TopSingleLine lSingleLine = (TopSingleLine)ts.findRowWithValue("PROC_ID", Integer.parseInt(pid)); // OS work process id (PID)
			
			// A work process with no matching top-single row reports 0 CPU instead of being
			// skipped.
			double cpu = 0;
			if (lSingleLine != null)
				cpu = lSingleLine.getCPUUtil();
			
			wpdata.addResult(line, cpu);
			
			// The raw number, type, PID and status strings are kept separately for per-process
			// table output.
			wpdata.addTableDataResult(line.getWPNo(), line.getWPTyp(), line.getWPPid(), line.getWPStatus());
		}
		
		return wpdata;
	}
	
}
