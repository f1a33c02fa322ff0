/*
 * Writes a script function, named after the tag with an _activate suffix, that schedules a timeout
 * handler with setTimeout when it is called. The handler comes from the onTimeout attribute and
 * falls back to the Timer component's own handler.
 */
package com.melsaro.topaz.uiframework.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.uiframework.components.Timer;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class TimerTag extends ComponentTag {

  private static Log LOG = LogFactory.getEasyLog(TimerTag.class);
  private String onTimeout;

  public int paint() throws JspException {
    Timer timer = (Timer)getComponent();
    int timeout = timer.getTimeout();

    String handler = onTimeout;
    if (handler == null) {
       handler = timer.getOnTimeout();
      if (handler == null) {
        LOG.error("onTimeout was not entered.");
        // If neither source gives a handler, no script is written and only an error is logged; the
        // body still renders.
        return EVAL_BODY_INCLUDE;
      }
    }
    try {
      JspWriter out = pageContext.getOut();
      out.println("<script>");
      out.println("  function " + getName() + "_activate()");
      out.println("  {");
      // A disabled timer or a timeout of -1 yields an empty function; otherwise seconds become
      // milliseconds, so 30 gives 30000.
      if (timer.isEnabled() && timeout != -1) {
        out.println("    setTimeout('" + handler +
                "'," + (timeout * 1000) + ");");
      }
      out.println("  }");
      out.println("</script>");
    } catch (IOException ex) {
      throw new JspException(ex);
    }
    return EVAL_BODY_INCLUDE;
  }

  public String getOnTimeout() {
    return onTimeout;
  }

  public void setOnTimeout(String onTimeout) {
    this.onTimeout = onTimeout;
  }
}
