package com.melsaro.am.admin.viewtraverse.management;

import com.melsaro.am.admin.viewtraverse.logic.VTViewsManager;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import javax.servlet.http.HttpSession;

/**
 * This module provides a bridge between VT Web and other CMDB Enterprise web parts.
 */
public class VTSessionManager {
  private static final Log log = LogFactory.getEasyLog(VTSessionManager.class);
  
  private static final String SESSION_VT_WEB_KEY = "VTSessionState";
  
  /**
   * Prepare for a change of account.
   * @param session the HTTP session of the user. 
   */
  public static void onCustomerChange(HttpSession session) {
    if (log.isDebugEnabled()) log.debug("Enter onCustomerChange");

    // A null session is ignored, so callers may pass one without checking.
    if (session == null) {
      log.debug("The session is null.");
      return;
    }
    
    try {
    	// The user data is set before the stored VT state is dropped; the stored VT state is dropped
    	// even if setting the user data fails, and a runtime failure is logged as an error.
    	VTViewsManager.setUserData(session);
    }
    catch (RuntimeException ex) {
      log.error("Caught Runtime Exception", ex);
    }
    finally {
      session.removeAttribute(VTSessionManager.SESSION_VT_WEB_KEY);
    }
    
    if (log.isDebugEnabled()) log.debug("Leave onCustomerChange");
  }
}
