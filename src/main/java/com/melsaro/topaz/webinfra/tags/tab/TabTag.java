package com.melsaro.topaz.webinfra.tags.tab;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * One tab of the enclosing tab selector: at its end the tab registers itself with the
 * TabSelectorTag, which lists it (request attribute "tabList") for the tab page.
 */
public class TabTag extends BodyTagSupport {

  private String m_title;

  private String m_url;

  private boolean m_skipPane = false;

  public String getTitle() {
    return m_title;
  }

  public void setTitle(String title) {
    m_title = title;
  }

  public String getUrl() {
    return m_url;
  }

  public void setUrl(String url) {
    m_url = url;
  }

  public boolean getSkipPane() {
    return m_skipPane;
  }

  public void setSkipPane(boolean skipPane) {
    m_skipPane = skipPane;
  }

  public int doStartTag() throws JspException {
    // A skipped tab's body is never evaluated or buffered.
    return m_skipPane ? SKIP_BODY : EVAL_BODY_BUFFERED;
  }

  public int doEndTag() throws JspException {
    // A skipped tab never registers. It is absent from the tab list and needs no enclosing
    // selector.
    if (m_skipPane) {
      return EVAL_PAGE;
    }
    // Finds the nearest enclosing TabSelectorTag at any depth, not only the direct parent.
    TabSelectorTag parent = (TabSelectorTag) findAncestorWithClass(this, TabSelectorTag.class);
    if (parent == null) {
      // If no id attribute is set, getId is null and the message shows 'null'.
      throw new JspException("tab tag '" + getId() + "' must be inside a tab selector tag");
    }
    parent.addTag(this);
    return EVAL_PAGE;
  }
}
