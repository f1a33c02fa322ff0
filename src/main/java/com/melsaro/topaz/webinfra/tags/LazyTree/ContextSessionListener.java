package com.melsaro.topaz.webinfra.tags.LazyTree;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Timer;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Session attribute that cancels the tree context cleaner timer when it is removed from its
 * session, including when the session ends.
 */
class ContextSessionListener implements HttpSessionBindingListener
{
  private static Log CAT = LogFactory.getEasyLog(ContextSessionListener.class);

  /**
   * The patrol timer for the context associated with the session.
   */
  Timer timer;

  /**
   * constructor receiving the context cleaner timer thread.
   * @param timer context cleaner timer thread.
   */
  public ContextSessionListener(Timer timer)
  {
    this.timer = timer;
  }

  /**
   * Called when the listener is unbound from its session.<br>
   * It stops the context cleaner timer thread.
   *
   * @param event session unbind event.
   */
  public void valueUnbound(HttpSessionBindingEvent event)
  {
    // A failure to cancel is only logged, so unbinding still finishes and the stop message is
    // still logged.
    try {if(timer != null) {timer.cancel();}} catch(Exception e)
    {
      CAT.error("Failed canceling session treee context cleaner thread for session:" +event.getSession().getId(),
          e);
    }
    CAT.info("stop tree context cleaner thread for session: " +event.getSession().getId());
  }

  public void valueBound(HttpSessionBindingEvent event) {}
}
