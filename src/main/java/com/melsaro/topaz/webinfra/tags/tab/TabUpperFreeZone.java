/*
 * JSP tag that buffers its body as free HTML and passes itself to the nearest enclosing
 * FreeZoneIncluder, such as TabSelectorTag, as the upper free zone, for the selector fragment to
 * print through getHtml.
 */
package com.melsaro.topaz.webinfra.tags.tab;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class TabUpperFreeZone extends BodyTagSupport {
    private boolean m_insideScrolling = false;
    private String m_html;
    private boolean m_skipPane = false;
    public int doStartTag() throws JspException {
        // A skipped pane writes the body directly to the page without buffering, so the container
        // sets no body content and nothing is handed to the parent.
        if (m_skipPane) {
    		return Tag.EVAL_BODY_INCLUDE;
    	}
        return super.doStartTag();
    }
    public int doAfterBody() throws JspException
  {
    if (bodyContent != null)
    {
      Tag parentTag = TagSupport.findAncestorWithClass(this, freeZoneIncluderClass == null
              ? (freeZoneIncluderClass = TabUpperFreeZone.classForName("com.melsaro.topaz.webinfra.tags.tab.FreeZoneIncluder"))
              : freeZoneIncluderClass);
      FreeZoneIncluder parent = (FreeZoneIncluder)parentTag;
      // The text is stored here, not written out; only the fragment that reads the parent's upper
      // zone places it on the page.
      m_html = bodyContent.getString();
      parent.setUpperFreeHTML(this);
    }
    // SKIP_BODY ends the body after one pass.
    return SKIP_BODY;
  }

    public boolean getInsideScrolling() {
        return m_insideScrolling;
    }

    public void setInsideScrolling(boolean insideScrolling) {
        m_insideScrolling = insideScrolling;
    }

    public String getHtml() {
        return m_html;
    }


    public boolean getSkipPane() {
        return m_skipPane;
    }
    public void setSkipPane(boolean m_skipPane) {
        this.m_skipPane = m_skipPane;
    }
    private static Class freeZoneIncluderClass;

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
