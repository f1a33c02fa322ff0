/*
 * Ends an instance view in this Struts action by clearing its session-held view state and
 * BacViewModel, then choosing where to go next. Callers marked "ITUEditView" in the session get
 * their own forward, with the close-window request parameter passed along. All others go to
 * "success".
 */
package com.melsaro.am.admin.viewmanagerui.actions;

import com.melsaro.am.admin.viewmanagerui.WebSessionState;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DoneInstanceView extends Action {
  private static final Log m_log = LogFactory.getEasyLog(DoneInstanceView.class);
  
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    /*
     * Undo all job related to instance view. In this case, removing the
     * instance view state.
     */
    WebSessionState.getInstance(request).setInstanceViewState(null);
    WebSessionState.getInstance(request).setBacViewModel(null);
    // The caller is read from the session, so it lasts across requests. If it is absent, the
    // default forward is used.
    String appCaller = (String)request.getSession().getAttribute("callerApp");
    if (appCaller != null && "ITUEditView".equals(appCaller)) {
      String closeMe = request.getParameter("cancelCloseWindow");
      // The parameter is copied into a request attribute so the forwarded view can read it. It is
      // null when the parameter is absent.
      request.setAttribute("cancelCloseWindow", closeMe);
      return mapping.findForward("ITUappCallerSuccess");
    } 
    return mapping.findForward("success");
  }
}
