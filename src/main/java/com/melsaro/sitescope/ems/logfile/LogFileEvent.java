/*
 * Holds one log-line event as a map from string keys to string values, with the public constants
 * naming the keys that get filled in. Numbered keys such as group0 or field3 are built by adding
 * an index to the two prefix constants. It also carries an EMS time difference that is set from
 * outside, while setEmsTime ignores its argument.
 */
package com.melsaro.sitescope.ems.logfile;

import com.melsaro.sitescope.ems.core.event.impl.SimpleEvent;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

public class LogFileEvent extends SimpleEvent {
	public static final String GENERIC_CONFIG_PATH = "path2config";
	public static final String LOG_FILE_NAME = "log_file_name";
	public static final String MONITOR_NAME = "monitor_name";
	public static final String LINE_COUNT = "line_count";
	public static final String MATCH = "match";
	public static final String REGEX = "regular_expression";
	public static final String GROUP_COUNT = "group_count";
	public static final String GROUP_PREFIX = "group";
	public static final String FIELD_COUNT = "field_count";
	public static final String FIELD_PREFIX = "field";


    /**
     * Keyed by the constants above. add replaces any earlier value for a duplicate key, and
     * getValue returns null for an absent key. Every value is a String because add is the only
     * public way in, which is what makes the cast in getValue hold.
     */
    private HashMap entries;
    private long m_lEmsTimeDiff = 0;

    public LogFileEvent(){
  	  entries = new HashMap();
    }
    /**
     * Seeds the map with the log file and monitor names, so size() starts at two here and at zero
     * with the no-argument constructor.
     */
    public LogFileEvent(String logFileName, String monitorName){
    	entries = new HashMap();
    	entries.put(LOG_FILE_NAME, logFileName);
    	entries.put(MONITOR_NAME, monitorName);
    }
    public Enumeration getEntries() {
  	  return Collections.enumeration(entries.entrySet());
    }
    /**
     * There is no separate ordering here: it returns the same HashMap entry enumeration, whose
     * iteration order is unspecified.
     */
    public Enumeration getEntries_LogicOrder() {
    	return this.getEntries();
    }    
    public Enumeration getKeys() {
  	  return Collections.enumeration(entries.keySet());
    }
    public String getValue(String key) {
  	  return (String)entries.get(key);
    }
    public int size() {
  	  return entries.size();
    }
    public void add(String key, String value) {
 	  entries.put(key, value);
    }
    public void setEmsTime(long lEmsTime){
    	// do nothing 
    }
    public void setEmsTimeDiff(long lEmsTimeDiff)	{
    	m_lEmsTimeDiff = lEmsTimeDiff;
    }
    public long getEmsTimeDiff(){
    	return m_lEmsTimeDiff;
    }
}
