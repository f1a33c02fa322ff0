/*
 * Struts action that stores the view id from a `ChangeViewForm` into the session state of the
 * form's vt. It copies that state into response cookies and forwards to "success".
 */
package com.melsaro.am.vt.web.actions;

import com.melsaro.am.vt.web.VTSessionState;
import com.melsaro.am.vt.web.forms.commandExecuter.ChangeViewForm;
import com.melsaro.am.vt.web.ha.VtHAUtil;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ChangeViewAction extends Action
{
	private static Log  log = LogFactory.getEasyLog(ChangeViewAction.class);

	/**
		 * Process an HTTP request.
		 *
		 * @param  form     form object
		 */
		public final ActionForward execute(ActionMapping mapping, ActionForm form,
										   HttpServletRequest request, HttpServletResponse response)
									throws Exception {

		    ChangeViewForm commandForm = (ChangeViewForm)form;
		    VTSessionState sessionState = VTSessionState.getInstance(request, commandForm.getVtId());
		
            // The view id is only recorded in session state here; no view manager is touched in
            // this action.
            sessionState.setViewId(commandForm.getViewId());
            

        // Written after `setViewId`, so the cookies carry the newly selected view.
        VtHAUtil.setVtStateCookies(VTSessionState.getInstance(request, commandForm.getVtId()), response);




	        return mapping.findForward("success");

		}
}
