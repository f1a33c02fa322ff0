/*
 * Child tag that, on its end tag, registers itself with the enclosing TimeBarTag as the bar's
 * apply button, keeping a caption and a callback function name.
 */
package com.melsaro.topaz.webinfra.tags.TimeBar;

import javax.servlet.jsp.JspException;

public class ApplyButtonTag extends CaptionableTag {

	private String callBackFunction = null;

	public int doEndTag() throws JspException {

		TimeBarTag parentSelector = (TimeBarTag) findAncestorWithClass(this, TimeBarTag.class);
		parentSelector.applyButtonTag = this;
		parentSelector.tagList.add("applyButtonTag");
		return EVAL_PAGE;
	}

	public String getCallBackFunction() {
		return callBackFunction;
	}

	public void setCallBackFunction(String callBackFunction) {
		this.callBackFunction = callBackFunction;
	}

}
