/*
 * Struts action that stores the presentation mode submitted in a `ChangePresentationForm` into the
 * session state of the form's vt. It mirrors that state into response cookies and forwards to
 * "success".
 */
package com.melsaro.am.vt.web.actions;

import com.melsaro.am.vt.web.VTSessionState;
import com.melsaro.am.vt.web.forms.commandExecuter.ChangePresentationForm;
import com.melsaro.am.vt.web.ha.VtHAUtil;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ChangePresentationAction extends Action
{
    private static Log  log = LogFactory.getEasyLog(ChangePresentationAction.class);

    /**
         * Process an HTTP request.
         *
         * @param  form     form object
         */
        public final ActionForward execute(ActionMapping mapping, ActionForm form,
                                           HttpServletRequest request, HttpServletResponse resp)
                                    throws Exception {

                ChangePresentationForm commandForm = (ChangePresentationForm)form;
                // The form must carry the vt id; it selects which vt's session state changes.
                VTSessionState.getInstance(request,commandForm.getVtId()).setPresentationMode(commandForm.getPresentationMode());

                // Runs after the mode is stored, so the state written to cookies already includes
                // the new mode.
                VtHAUtil.setVtStateCookies(VTSessionState.getInstance(request,commandForm.getVtId()),resp);


                return mapping.findForward("success");
        }
}
