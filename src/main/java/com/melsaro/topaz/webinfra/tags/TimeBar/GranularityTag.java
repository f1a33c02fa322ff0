/*
 * Captioned child tag that, on its end tag, registers itself with the enclosing TimeBarTag as the
 * bar's granularity control.
 */
package com.melsaro.topaz.webinfra.tags.TimeBar;

import javax.servlet.jsp.JspException;

public class GranularityTag extends CaptionableTag {

	public int doEndTag() throws JspException {

		TimeBarTag parentSelector = (TimeBarTag) findAncestorWithClass(this,
				TimeBarTag.class);
		parentSelector.granularityTag = this;
		parentSelector.tagList.add("granularityTag");
		return EVAL_PAGE;
	}

}
