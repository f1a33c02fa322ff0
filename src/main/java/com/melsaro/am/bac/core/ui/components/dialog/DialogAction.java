/*
 * Base Struts action for dialogs, where subclasses do the work in showDialog and execute routes on
 * its result. When the form has a non-empty onSuccess and the result is SUCCESS, it stores the
 * form as "dialogForm" and forwards to "act_dialogSuccess". In every other case it forwards to the
 * name showDialog returned. With copyAttr set, the request parameters are first appended to
 * onSuccess as a query string.
 */
package com.melsaro.am.bac.core.ui.components.dialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class DialogAction extends Action {



/**
 * Forward name a subclass returns from showDialog to take the onSuccess path.
 */
protected static String SUCCESS = "success";

	public DialogAction() {
	}

	public ActionForward execute(ActionMapping mapping,
								ActionForm form,
								HttpServletRequest request,
								HttpServletResponse response) {
	// The form must be a DialogForm, or the cast throws ClassCastException.
	DialogForm dForm = (DialogForm) form;
		// Read before showDialog runs, so the check below uses the onSuccess value the form had on
		// entry.
		String onSuccess = dForm.getOnSuccess();

		String showDialogResult = showDialog(mapping, form, request, response);

		if(onSuccess!= null && onSuccess.length()!= 0
				&& showDialogResult == SUCCESS){

			if (dForm.getCopyAttr()) {
				Enumeration parameters = request.getParameterNames();
				String attrString = computeParams(parameters, request);
				onSuccess = onSuccess + attrString;
				dForm.setOnSuccess(onSuccess);
			}
			request.setAttribute("dialogForm", dForm);
			return mapping.findForward("act_dialogSuccess");
		}
		else
			return mapping.findForward(showDialogResult);

		}

	/**
	 * Builds "?name=value&..." from the parameters, skipping onSuccess and copyAttr and
	 * URL-encoding values as UTF-8. For a=1 and b="x y" it gives "?a=1&b=x+y". A repeated name
	 * contributes only its first value, since getParameter returns one.
	 */
	private String computeParams(Enumeration parameters, HttpServletRequest req){

		if (parameters == null)
			return "";

		StringBuffer sb = new StringBuffer("?");

		while (parameters.hasMoreElements()) {

			String entryKey = (String) parameters.nextElement();
			if (entryKey.equals("onSuccess")
					|| entryKey.equals("copyAttr"))
				continue;
			try {
			sb.append(entryKey).append("=").append(URLEncoder.encode(req.getParameter(entryKey), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if (parameters.hasMoreElements())
				sb.append("&");
		}
		return sb.toString();
	}



	public abstract String showDialog(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response);

}
