/*
 * At end tag, becomes the enclosing TimeBarTag's toTag and adds "toTag" to its tagList; needs that
 * ancestor.
 */
package com.melsaro.topaz.webinfra.tags.TimeBar;

import javax.servlet.jsp.JspException;

public class ToDateTag extends DateTag {

    @Override
    public int doEndTag() throws JspException {
        TimeBarTag parentSelector = (TimeBarTag) findAncestorWithClass(this, TimeBarTag.class);
        parentSelector.toTag = this;
        parentSelector.tagList.add("toTag");
        return EVAL_PAGE;
    }
}
