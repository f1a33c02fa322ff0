/*
 * Turns raw PTI text into a header/body pair and event bodies into BMCPatrolEvent objects. The
 * stream handler calls parseMessage only in single-central-agent mode, to read the header, and
 * then passes the event body to parseEvent.
 */
package com.melsaro.sitescope.ems.bmc.patrol.pti;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.bmc.patrol.BMCPatrolEvent;
import com.melsaro.sitescope.ems.bmc.patrol.wrappers.SeperateMessage;

import java.text.MessageFormat;
import java.text.ParseException;

public class PTIProtocolParser {
	private static Log logger = LogFactory.getEasyLog(PTIProtocolParser.class);
	
	private	MessageFormat mfEvent	= null;

	public PTIProtocolParser() {
		if(logger.isDebugEnabled()){
			logger.debug("Creating new PTI Protocol parser." );
		}
		mfEvent =  new MessageFormat("{0}|{1}|{2}|{3}|{4}.{5}.{6}|{7}|{8}");
	}
	
	public final SeperateMessage parseMessage(String message){
		SeperateMessage retMessage = new SeperateMessage();
		
		if(logger.isDebugEnabled()){
			logger.debug("Trying to parse header from message");
		}
		
		// If the delimiter is absent, indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException, which ends the whole connection through the handler's
		// generic catch.
		int headerIndex = message.indexOf(retMessage.getDelimeter());
		retMessage.setHeader(message.substring(0, headerIndex));
		retMessage.setBody(message.substring(headerIndex + 1));
		
		if(logger.isDebugEnabled()){
			logger.debug("Header was successfully parsed. header = " + retMessage.getHeader());
		}
		
		return retMessage;
	}
	
	public BMCPatrolEvent parseEvent(String message) {
		BMCPatrolEvent ev = new BMCPatrolEvent();
		if (logger.isDebugEnabled()) {
			logger.debug("Starting to parse message \"" + message + "\"");
		}
		Object[] fields = new Object[0];

		try {

			fields = mfEvent.parse(message);

			ev.setTimeStamp((String) fields[0]);
			// Field 2 is used twice, as the second severity argument and as the alarm type.
			ev.setSeverity((String) fields[1],(String) fields[2]);
			ev.setAlarmType((String) fields[2]);
			ev.setTargetHostName((String) fields[3]);
			ev.setApplicationClass((String) fields[4]);
			ev.setApplicationInstance((String) fields[5]);
			ev.setEventText((String) fields[6]);
			ev.setEventDesc((String) fields[7]);
			ev.setTargetHostIP((String) fields[8]);

			if (logger.isDebugEnabled()) {
				logger.debug("Event was successfully parsed. Event = "	+ ev.toString());
			}

			return ev;

		} catch (ParseException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Failed to parse the message.");
				logger.debug( e.getMessage(), e);
			}
			// A body that does not fit the pattern yields null instead of an exception; the
			// handler logs an error for it and pushes no event.
			return null;
		}

	}	 	

}
