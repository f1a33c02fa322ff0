/*
 * Struts form holding a dialog's onSuccess target and the copyAttr flag that DialogAction reads;
 * DialogAction may rewrite onSuccess with the appended request parameters.
 */
package com.melsaro.am.bac.core.ui.components.dialog;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class DialogForm extends ActionForm {

	private String _onSuccess;
	private boolean _copyAttr;

	public String getOnSuccess() {
		return _onSuccess;
	}
	
	public void setOnSuccess(String onSuccess) {
		this._onSuccess = onSuccess;
	}
	
	public boolean getCopyAttr() {
		return _copyAttr;
	}
	public void setCopyAttr(boolean copyAttrFromReq) {
		this._copyAttr = copyAttrFromReq;
	}
	
	/**
	 * Struts calls reset before filling the form from a request, so a request lacking either
	 * parameter gets null and false, not earlier values.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		_onSuccess = null;
		_copyAttr = false;
	}

}
