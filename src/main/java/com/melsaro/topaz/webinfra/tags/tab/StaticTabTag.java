/*
 * JSP tag whose captured body becomes the single static tab of the enclosing TabSelectorTag,
 * registered at the end tag.
 */
package com.melsaro.topaz.webinfra.tags.tab;

import javax.servlet.jsp.JspException;

public class StaticTabTag extends TabTag {

  private String m_content ;

  /**
   * return the body content captured at the end tag
   */
  public String getContent() {
    return m_content ;
  }
  
  /**
   * @see javax.servlet.jsp.tagext.Tag#doEndTag()
   */
  public int doEndTag() throws JspException {
  	// A skipped pane neither captures content nor registers with the selector.
  	if (super.getSkipPane()) {
		return EVAL_PAGE;
	}
    if (getBodyContent() != null) {
      m_content = getBodyContent().getString();
    }
    // Requires a TabSelectorTag ancestor; the class is resolved once and cached in
    // tabSelectorTagClass.
    TabSelectorTag parent = (TabSelectorTag) findAncestorWithClass(this, tabSelectorTagClass == null ? (tabSelectorTagClass = classForName("com.melsaro.topaz.webinfra.tags.tab.TabSelectorTag")): tabSelectorTagClass);
    parent.addStaticTag(this);

    return EVAL_PAGE ;
  }

  private static Class tabSelectorTagClass;

  /** use for static types */
  static Class classForName(String name) {
    try {
      return Class.forName(name) ;
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage()) ;
    }
  }
  
}
