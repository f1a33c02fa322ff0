/*
 * Turns a log line that has already matched an expression into a LogFileEvent for a listener.
 * start stores the listener and enables the source when the listener is non-null, and shutDown
 * clears the enabled flag. onMatchedLine builds the event through CreateEvent and stamps it with
 * the time difference last given to setEmsTimeDiff, so that setter must run before matching for
 * its value to apply. The configuration is only stored and handed back.
 */
package com.melsaro.sitescope.ems.logfile;

import COM.freshtech.Utils.TextUtils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.event.AbstractEventListener;
import com.melsaro.sitescope.ems.core.event.AbstractNameQualifier;
import com.melsaro.sitescope.ems.core.event.AbstractSource;
import com.melsaro.sitescope.ems.core.event.AbstractSourceCustomOperations;
import com.melsaro.sitescope.ems.core.probe.util.configuration.BasicConfiguration;

import jgl.Array;

public class LogFileSource implements AbstractSource {

	private AbstractEventListener eventSink; /** Supervisor (sink) **/
	private boolean isEnabled; /** Is this source enabled **/
	private BasicConfiguration configuration; /** Configuration **/
	/**
	 * Copied into every event built by onMatchedLine; it stays zero until setEmsTimeDiff is
	 * called.
	 */
	private long m_lEmsTimeDiff = 0;
	private static Log logger = LogFactory.getEasyLog(LogFileSource.class);
	public LogFileSource (){
		this.isEnabled = false;
		this.eventSink = null;
	}
	public LogFileSource(BasicConfiguration configuration){
		this.configuration=configuration;
	}
	
	public LogFileSource(String name){
		this.isEnabled = false;
		this.eventSink = null;
	}
	
	public BasicConfiguration getConfiguration() {
		return configuration;
	}

	/* (non-Javadoc)
	 * @see com.melsaro.sitescope.ems.core.event.AbstractSource#setConfiguration(com.melsaro.sitescope.ems.core.probe.util.configuration.BasicConfiguration)
	 */
	public void setConfiguration(BasicConfiguration configuration) {
		
		logger.debug("==> LogFileSource.setConfiguration. param: " + configuration);
		this.configuration = configuration;
		logger.debug("<== LogFileSource.setConfiguration");
	}

	/** 
	 * @param listener
	 * @return True if a listener was given and this source is now enabled,
	 * otherwise false
	 */
	/* (non-Javadoc)
	 * @see com.melsaro.sitescope.ems.core.event.AbstractSource#start(com.melsaro.sitescope.ems.core.event.AbstractEventListener)
	 */
	public boolean start(AbstractEventListener listener) {
		logger.debug("==> LogFileSource.start . param: " + listener);
		this.eventSink = listener;
		// A null listener leaves isEnabled as it was instead of resetting it, so the return value
		// reflects any earlier successful start.
		if(this.eventSink!=null){
			this.isEnabled = true;
		}
		logger.debug("<== LogFileSource.start . retval: " + this.isEnabled);
		return this.isEnabled;
	}
	
	public void onScannedLine(){};
	
	/* (non-Javadoc)
	 * @see com.melsaro.sitescope.ems.core.event.AbstractSource
	 * #shutDown()
	 */
	public void shutDown(){
		this.isEnabled=false;
	}
	/* (non-Javadoc)
	 * @see com.melsaro.sitescope.ems.core.event.AbstractSource#nameQualifier()
	 */
	public AbstractNameQualifier nameQualifier() {
		return null;
	}
	/* (non-Javadoc)
	 * @see com.melsaro.sitescope.ems.core.event.AbstractSource#operations()
	 */
	public AbstractSourceCustomOperations operations() {
		return null;
	}
	/**
	 * matchVals must be non-null because CreateEvent reads its size. The null branch only applies
	 * if CreateEvent yields no event; otherwise the event is returned after the stored time
	 * difference is copied onto it.
	 */
	public AbstractEvent onMatchedLine(String message, String matchExpression, Array matchVals, long lineCount){
		logger.debug("==> LogFileSource.onMatchedLine");
		LogFileEvent e = this.CreateEvent(lineCount, message, matchExpression, matchVals);
		if (null == e){
			logger.error("Failed creating event from matched line");
			logger.debug("<== LogFileSource.onMatchedLine returned null");
			return null;
		}
		e.setEmsTimeDiff(m_lEmsTimeDiff);
		logger.debug("Ems time diff is "+e.getEmsTimeDiff());
		
		logger.debug("<== LogFileSource.onMatchedLine returned " + e.toString());
		return e;
	}
	
	/**
	 * For example, lineCount 42, message "disk full now" and matchVals holding "disk" and "full"
	 * give line_count=42, match="disk full now", the expression under regular_expression, and
	 * group_count=2 with group0=disk and group1=full. If split breaks the message at the listed
	 * whitespace, it also gives field_count=3 with field0=disk, field1=full and field2=now.
	 */
	private LogFileEvent CreateEvent(long lineCount, String message, String regex, Array matchVals){
		logger.debug("==> LogFileSource.CreateEvent ");
		LogFileEvent event = new LogFileEvent();
		event.add(LogFileEvent.LINE_COUNT, Long.toString(lineCount));
		event.add(LogFileEvent.MATCH, message);
		event.add(LogFileEvent.REGEX, regex);
		// Groups are numbered from zero, so the keys run from group0 to group(n-1). An empty
		// matchVals gives group_count 0 and no group keys.
		event.add(LogFileEvent.GROUP_COUNT, Integer.toString(matchVals.size()));
		String match = "";
		for(int i=0; i<  matchVals.size(); i++){
			match = LogFileEvent.GROUP_PREFIX + i;
			// Each element is cast to String, so matchVals must hold only strings or a
			// ClassCastException is thrown.
			event.add(match, (String)(matchVals.at(i)));
		}
		// The delimiter string lists space, newline and tab, and the resulting tokens are numbered
		// from field0 in the same way as the groups.
		String[] fields = TextUtils.split(message, " \n\t");
		event.add(LogFileEvent.FIELD_COUNT, Integer.toString(fields.length));
		String field = "";
		for(int i=0;i<fields.length;i++){
			field = LogFileEvent.FIELD_PREFIX + i;
			event.add(field, fields[i]);
		}
		logger.debug("<== LogFileSource.CreateEvent. retval:  " + event);
		return event;
	}
	/**
	 * @param lEmsTimeDiff the m_lEmsTimeDiff to set
	 */
	public void setEmsTimeDiff(long lEmsTimeDiff) {
		m_lEmsTimeDiff = lEmsTimeDiff;
	}

}
