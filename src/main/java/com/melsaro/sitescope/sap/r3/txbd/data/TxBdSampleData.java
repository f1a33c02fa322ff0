/*
 * Flattened record of one transaction measurement, ready to become a sample or a text table row.
 * It is built either from nineteen separate values or by merging a TxCodeId (name and id), a
 * TxBdData (timings, user, host, times) and a TxPath (development class, application component,
 * short text). toTableString and toTableHeaderString share one format string, so a header line and
 * its rows line up column for column. toString gives a key=value form for logging.
 */
package com.melsaro.sitescope.sap.r3.txbd.data;

import com.melsaro.sitescope.sap.common.ICollectedData;

import java.util.Date;

public class TxBdSampleData implements ICollectedData {
	/**
	 * Nineteen specifiers in column order, and the argument lists in toTableString and
	 * toTableHeaderString must follow the same order and count. Widths are minimums, so a longer
	 * value widens its cell and shifts the later columns.
	 */
	private static final String m_tableFormatString = " | %20s | %32s | %15d | %15d | %15d | %15d | %15d | %12s | %20s | %10s | %20s | %15d | %30s | %30s | %18s | %32s | %15d | %20s | %132s |";
	public String m_txName;
	public String m_txId;
	public double m_appTime;
	public double m_systemTime;
	public double m_interfaceTime;
	public double m_dbTime;
	public double m_totalTime;
	public String m_user;
	public String m_server;
	public String m_system;
	public String m_host;
	public int m_numDialogSteps;
	public Date m_startTime;
	public Date m_endTime;
	public int m_clientId;
	public String m_terminalId;
	public String m_devClass;
	public String m_parentAppComponent;
	public String m_shortText;
	
	public TxBdSampleData(String txName, String txId, double appTime, double systemTime, double interfaceTime,
			double dbTime, double totalTime, String user, String server, String system,
			String host, int numDialogSteps, Date startTime, Date endTime, String devClass,
			String parentAppComponent, int clientId, String terminalId, String shortText) {
		m_txName = txName;
		m_txId = txId;
		m_appTime = appTime;
		m_systemTime = systemTime;
		m_interfaceTime = interfaceTime;
		m_dbTime = dbTime;
		m_totalTime = totalTime;
		m_user = user;
		m_server = server;
		m_system = system;
		m_host = host;
		m_numDialogSteps = numDialogSteps;
		m_startTime = startTime;
		m_endTime = endTime;
		m_devClass = devClass;
		m_parentAppComponent = parentAppComponent;
		m_clientId = clientId;
		m_terminalId = terminalId;
		m_shortText = shortText;
	}
	/**
	 * Both Calendar fields of txBdData must be non-null, since getTime() converts each to a Date.
	 * The long times widen to double without loss for values up to 2^53.
	 */
	public TxBdSampleData(TxCodeId txCodeId, TxBdData txBdData, TxPath txPath) {
		m_txName = txCodeId.m_txCode;
		m_txId = txCodeId.m_txId;
		m_appTime = txBdData.m_appTime;
		m_systemTime = txBdData.m_systemTime;
		m_interfaceTime = txBdData.m_interfaceTime;
		m_dbTime = txBdData.m_dbTime;
		m_totalTime = txBdData.m_totalTime;
		m_user = txBdData.m_userName;
		m_server = txBdData.m_serverName;
		m_system = txBdData.m_systemName;
		m_host = txBdData.m_hostName;
		m_numDialogSteps = txBdData.m_numDialogSteps;
		m_startTime = txBdData.m_startTime.getTime();
		m_endTime = txBdData.m_endTime.getTime();
		m_clientId = txBdData.m_clientId;
		m_terminalId = txBdData.m_terminalId;

		m_devClass = txPath.m_devClass;
		m_parentAppComponent = txPath.m_parentAppComponent;
		m_shortText = txPath.m_shortText;
	}
	
	/**
	 * Times are cut toward zero to whole numbers for the %15d columns, so 12.9 prints as 12 and
	 * -0.5 as 0. The dates print through Date.toString in the %30s columns, and null strings
	 * appear as null.
	 */
	public String toTableString() {
		return String.format(m_tableFormatString, m_txName, m_txId, new Double(m_appTime).longValue(), new Double(m_systemTime).longValue(), 
				new Double(m_interfaceTime).longValue(), new Double(m_dbTime).longValue(), 
				new Double(m_totalTime).longValue(), m_user, m_server, m_system, m_host, m_numDialogSteps, m_startTime, 
				m_endTime, m_devClass, m_parentAppComponent, m_clientId, m_terminalId, m_shortText);
	}
	
	/**
	 * Static, so it can be printed once before any rows are formatted.
	 */
	public static String toTableHeaderString() {
		// header cells are all strings, so the numeric columns are formatted as text here
		return String.format(m_tableFormatString.replace("%15d", "%15s"), "txName", "txId", "appTime", "systemTime", 
				"interfaceTime", "dbTime", "totalTime", "user", "server", "system", "host", "numDialogSteps", "startTime", "endTime", 
				"devClass", "parentAppComponent", "clientId", "terminalId", "shortText");
	}

	/**
	 * Unlike the table form, the times keep their fractional part here.
	 */
	@Override
	public String toString() {
		StringBuilder strbuf = new StringBuilder(1000);
		strbuf.append("[ txName=").append(m_txName);
		strbuf.append(", txId=").append(m_txId);
		strbuf.append(", startTime=").append(m_startTime);
		strbuf.append(", endTime=").append(m_endTime);
		strbuf.append(", appTime=").append(m_appTime);
		strbuf.append(", systemTime=").append(m_systemTime);
		strbuf.append(", interfaceTime=").append(m_interfaceTime);
		strbuf.append(", dbTime=").append(m_dbTime);
		strbuf.append(", totalTime=").append(m_totalTime);
		strbuf.append(", user=").append(m_user);
		strbuf.append(", server=").append(m_server);
		strbuf.append(", system=").append(m_system);
		strbuf.append(", host=").append(m_host);
		strbuf.append(", numDialogSteps=").append(m_numDialogSteps);
		strbuf.append(", devClass=").append(m_devClass);
		strbuf.append(", parentAppComponent=").append(m_parentAppComponent);
		strbuf.append(", clientId=").append(m_clientId);
		strbuf.append(", terminalId=").append(m_terminalId);
		strbuf.append(", shortText=").append(m_shortText);
		strbuf.append(" ]");
		return strbuf.toString();
	}
}
