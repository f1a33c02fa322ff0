package com.melsaro.optane.core.logging.log4j;

import java.sql.Timestamp;

import org.apache.log4j.HTMLLayout;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * extended version of HTMLLoyout.
 * alow to set time and color to HTML layout.
 */
public class HTMLLayoutEx extends HTMLLayout {

  private static String error_bgcolor = " bgcolor=\"#993300\" style=\"color:White; font-size : xx-small;\" colspan=\"6\">";

  /**
   * insert the curect time.
   * @param html HTML row to change.
   * @param event event information.
   * @return the new HTML row with the time.
   */
  private String setTime(String html, LoggingEvent event){
      StringBuffer sbuf = new StringBuffer(200);
      sbuf.append("<td>");
      // Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.fffffffff, built from the event's
      // epoch milliseconds.
      sbuf.append((new Timestamp(event.timeStamp)).toString());
      sbuf.append("</td>" + Layout.LINE_SEP);
      // The row from HTMLLayout is expected to contain a "<td>" cell that ends at LINE_SEP. The
      // first such cell is replaced whole by the event timestamp.
      int index1=html.indexOf("<td>");
      int index2=html.indexOf(Layout.LINE_SEP,index1);
      return (html.substring(0,index1)+ sbuf.toString() + html.substring(index2));
  }

  /**
   * Change the given HTML row and set te color to error color.
   * @param html HTML row to change.
   * @param event current log event.
   * @return HTML row with the new color (of it was error).
   */
    private String changeColor(String html, LoggingEvent event){
      // Only WARN and higher levels are recoloured. Lower levels return the row unchanged.
      if (!(event.level.isGreaterOrEqual(Level.WARN))) return html;
      int index1=html.indexOf("<tr>");
      // index1+3 is the position of the '>' in "<tr>". The colour attributes are inserted right
      // after "<tr", before that character.
      return (html.substring(0,index1+3) + error_bgcolor + html.substring(index1+3));
    }

    /**
     * format the HTML row by inherited class.
     * change the color and insert time.
     * @param event current log event.
     * @return formated HTML row.
     */
    public String format(LoggingEvent event) {
      String html= super.format(event);
      // The time cell is replaced first. Colouring then only touches the first "<tr>" of the
      // already modified row.
      html = setTime(html,event);
      return (changeColor(html,event));
    }
}
