/*
 * Builds a javascript: link that creates a ReportEvent, assigns each stored property as
 * ev.name=value, appends the optional user action and then calls drilldown(ev); the mouse-over
 * pattern is only stored and returned.
 */
package com.melsaro.topaz.chartgenerator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Represents a drill down javascript command.
 */

public class DrillDown {

  private HashMap m_eventProperties;
  private String m_userAction="";
  private String m_mouseOverPattern;

  public DrillDown() {
    m_eventProperties = new HashMap();
  }

  public String getMouseOverPattern(){
    return m_mouseOverPattern;
  }

  public void setMouseOverPattern(String mouseOverPattern){
    m_mouseOverPattern = mouseOverPattern;
  }

  /**
   * With addQuote, the value is wrapped in single quotes so it is emitted as a script string; a
   * null value then becomes the text 'null' and is stored.
   */
  public void setEventProperty(String eventName, String value, boolean addQuote) {
    if (addQuote){
      setEventProperty(eventName,
                       new StringBuffer("'").append(value).append("'").toString());
    }
    else{
      setEventProperty(eventName, value);
    }
  }

  /**
   * Null values are skipped, so any earlier value for that name stays.
   */
  public void setEventProperty(String eventName, String value) {
    if (value!=null)
      m_eventProperties.put(eventName, value);
  }

  public String getEventProperty(String eventName){
    return (String)m_eventProperties.get(eventName);
  }

  public void setUserAction(String action){
    if (action!=null)m_userAction = action;
  }

  public String toString() {
    StringBuffer sbuf = new StringBuffer("javascript: var ev = new ReportEvent();");
    Map.Entry entry;
    // HashMap order is unspecified, so assignment order in the script may vary.
    for (Iterator iter = m_eventProperties.entrySet().iterator(); iter.hasNext(); ) {
      entry = (Map.Entry) iter.next();
      sbuf.append("ev.").append(entry.getKey()).append('=').
          append(entry.getValue()).append(';');
    }
    // Example: property id='5' and no user action gives "javascript: var ev = new
    // ReportEvent();ev.id='5';;drilldown(ev);".
    sbuf.append(m_userAction).append(";drilldown(ev);");
    return sbuf.toString();
  }
}
