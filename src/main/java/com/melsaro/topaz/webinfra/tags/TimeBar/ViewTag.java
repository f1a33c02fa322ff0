/*
 * At end tag, becomes the enclosing TimeBarTag's viewTag and adds "viewTag" to its tagList; needs
 * that ancestor.
 */
package com.melsaro.topaz.webinfra.tags.TimeBar;

import javax.servlet.jsp.JspException;

public class ViewTag extends CaptionableTag {

    public int doEndTag() throws JspException {
        TimeBarTag parentSelector = (TimeBarTag) findAncestorWithClass(this, TimeBarTag.class);
        parentSelector.viewTag = this;
        parentSelector.tagList.add("viewTag");
        return EVAL_PAGE;
    }
}
