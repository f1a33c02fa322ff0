/*
 * Struts action mapping with four extra string settings that CloseDialogAction reads. They say
 * whether to copy request parameters, and give the action, page and JavaScript function to
 * continue with. Values are stored exactly as given.
 */
package com.melsaro.am.bac.core.ui.components.dialog;

import org.apache.struts.action.ActionMapping;

public class DialogMapping extends ActionMapping {


	/**
	 * Kept as text; CloseDialogAction treats only "true", ignoring case, as on.
	 */
	private String _copyParams;
	private String _action;
	private String _page;
	private String _jsFunction;
	
	public DialogMapping() {
		super();
	}

		
	public void setCopyParams(String boolVal) {
		_copyParams = boolVal;
	}
		
	public String getCopyParams() {
		return _copyParams;
	}
	
	public void setAction(String action) {
		_action = action;
	}
	
	public String getPage() {
		return _page;
	}
	
	public void setPage(String page) {
		_page = page;
	}
	
	public String getAction() {
		return _action;
	}

	public String getJsFunction() {
		return _jsFunction;
	}
	
	public void setJsFunction(String jsFunction) {
		_jsFunction = jsFunction;
	}
}
