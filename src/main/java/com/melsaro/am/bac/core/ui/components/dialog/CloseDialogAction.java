/*
 * Struts action that closes a dialog. It reads its continuation settings from the DialogMapping
 * and copies each non-empty one into a request attribute. It can also put the request's parameter
 * map under "dialogParams". It then forwards to "act_dialogSuccess" for the page to use.
 */
package com.melsaro.am.bac.core.ui.components.dialog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CloseDialogAction extends Action {

	
	public CloseDialogAction() {
		super();
	}
	
	
	
	public ActionForward execute(ActionMapping mapping,
								ActionForm form,
								HttpServletRequest request,
								HttpServletResponse response) {
		
		// The mapping must be configured as a DialogMapping, or each cast here throws
		// ClassCastException.
		String copyReqParams = ((DialogMapping)mapping).getCopyParams();
		
		// Only the text "true", in any letter case, turns copying on; null or any other value
		// leaves "dialogParams" unset.
		if(copyReqParams != null && copyReqParams.equalsIgnoreCase("true")) {
			request.setAttribute("dialogParams", request.getParameterMap());
		}
		
		String continueAction = ((DialogMapping)mapping).getAction();
		String continueFwd = ((DialogMapping)mapping).getPage();
		String jsFunction = ((DialogMapping)mapping).getJsFunction();
		
		// Null and empty settings are both skipped, so the page sees a missing attribute rather
		// than an empty string.
		if (continueAction != null && continueAction.length() > 0) {
			request.setAttribute("continueAction", continueAction);
		}
		if (continueFwd != null && continueFwd.length() > 0) {
			request.setAttribute("continuePage", continueFwd);
		}
		if (jsFunction != null && jsFunction.length() > 0) {
			request.setAttribute("jsFunction", jsFunction);
		}

		return mapping.findForward("act_dialogSuccess");
	}

}
