/*
 * Date tag that, on its end tag, registers itself with the enclosing TimeBarTag as the bar's
 * start-date field.
 */
package com.melsaro.topaz.webinfra.tags.TimeBar;

import javax.servlet.jsp.JspException;

public class FromDateTag extends DateTag {

	public int doEndTag() throws JspException {

		TimeBarTag parentSelector = (TimeBarTag) findAncestorWithClass(this, TimeBarTag.class);
		parentSelector.fromTag = this;
		parentSelector.tagList.add("fromTag");
		return EVAL_PAGE;
	}

}
