/*
 * Holds one raw transaction measurement: its timing parts, identity fields, dialog step count,
 * start and end calendars, client and terminal. TxBdSampleData's combining constructor copies
 * these fields, widening the long times to double, turning each Calendar into a Date, and adding
 * the transaction code and path data. toString renders all fields for logging.
 */
package com.melsaro.sitescope.sap.r3.txbd.data;

import java.text.DateFormat;
import java.util.Calendar;

public class TxBdData {
	public long m_appTime;
	public long m_systemTime;
	public long m_interfaceTime;
	public long m_dbTime;
	public long m_totalTime;
	public String m_userName;
	public String m_serverName;
	public String m_systemName;
	public String m_hostName;
	public int m_numDialogSteps;
	public Calendar m_startTime;
	public Calendar m_endTime;
	public int m_clientId;
	public String m_terminalId;
	
	/**
	 * Stores the given references as they are, so the Calendar objects stay shared with the caller
	 * and later changes to them show up here.
	 */
	public TxBdData(long appTime, long systemTime, long interfaceTime, long dbTime, long totalTime, String userName, String serverName, 
					String systemName, String hostName, int numDialogSteps, Calendar startTime, Calendar endTime, int clientId, String terminalId) {
		m_appTime = appTime;
		m_systemTime = systemTime;
		m_interfaceTime = interfaceTime;
		m_dbTime = dbTime;
		m_totalTime = totalTime;
		m_userName = userName;
		m_serverName = serverName;
		m_systemName = systemName;
		m_hostName = hostName;
		m_numDialogSteps = numDialogSteps;
		m_startTime = startTime;
		m_endTime = endTime;
		m_clientId = clientId;
		m_terminalId = terminalId;
	}
	
	public String toTableString() {
		return String.format(" |  |");
	}
	
	@Override
	public String toString() {
		StringBuilder strbuf = new StringBuilder(1000);
		strbuf.append("[ appTime=").append(m_appTime);
		strbuf.append(", systemTime=").append(m_systemTime);
		strbuf.append(", interfaceTime=").append(m_interfaceTime);
		strbuf.append(", dbTime=").append(m_dbTime);
		strbuf.append(", totalTime=").append(m_totalTime);
		strbuf.append(", userName=").append(m_userName);
		strbuf.append(", serverName=").append(m_serverName);
		strbuf.append(", systemName=").append(m_systemName);
		strbuf.append(", hostName=").append(m_hostName);
		strbuf.append(", numDialogSteps=").append(m_numDialogSteps);

		// Each date is printed in the default locale's medium date-time form and then as raw epoch
		// milliseconds, so a start at epoch 1000 ms ends with "UTC=1000". Both calendars must be
		// non-null.
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		strbuf.append(", startTime=").append(df.format(m_startTime.getTime()));
		strbuf.append(" : UTC=" + m_startTime.getTime().getTime());
		strbuf.append(", endTime=").append(df.format(m_endTime.getTime()));
		strbuf.append(" : UTC=" + m_endTime.getTime().getTime());
		
		strbuf.append(", clientId=").append(m_clientId);
		strbuf.append(", terminalId=").append(m_terminalId);
		strbuf.append(" ]");
		return strbuf.toString();
	}
}
