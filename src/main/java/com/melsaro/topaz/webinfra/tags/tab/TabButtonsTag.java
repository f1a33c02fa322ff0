/*
 * JSP tag that captures its body as the buttons markup of the enclosing TabSelectorTag and carries
 * a buttons skin choice, CENTERED_BUTTONS by default.
 */
package com.melsaro.topaz.webinfra.tags.tab;

import com.melsaro.topaz.webinfra.tags.Skins;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TabButtonsTag extends BodyTagSupport {

  /**
   * Empty rather than null when no body was captured.
   */
  private String m_content = "" ;

  private Skins.TabButtonsSkin m_skinType = Skins.TabButtonsSkin.CENTERED_BUTTONS;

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
    if (getBodyContent() != null) {
      m_content = getBodyContent().getString();
    }

    // Registered at the end tag, before the selector's doAfterBody publishes it as the tabButtons
    // request attribute; a second buttons tag in the same selector replaces the first.
    TabSelectorTag parent =
      (TabSelectorTag) findAncestorWithClass(this,tabSelectorTagClass == null ? (tabSelectorTagClass = classForName("com.melsaro.topaz.webinfra.tags.tab.TabSelectorTag")): tabSelectorTagClass);
    parent.setButtons(this);

    return EVAL_PAGE ;
  }
    private static Class tabSelectorTagClass;
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
public Skins.TabButtonsSkin getSkinType() {
    return m_skinType;
}

/**
 * Sets the skinType. 
 * For valid skins see class Skins.TabButtonsSkin. 
 * Default: CENTERED_BUTTONS
 */
public void setSkinType(Skins.TabButtonsSkin skinType) {
    m_skinType = skinType;
}

}
