package com.melsaro.topaz.uiframework.tags;

import com.melsaro.topaz.uiframework.components.Component;
import com.melsaro.topaz.uiframework.components.TextComponent;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * Label tag implements &lt;uif:label /&gt;
 * Displays a small label with content passed like &lt;span/&gt;
 *
 * @jsp:tag name="label"
 * display-name="Paints a small label."
 * body-content="JSP"
 */
public class LabelTag extends ComponentTag
{
  /**
   * Paints &lt;span&gt; tag
   *
   * @see ComponentTag#paint()
   */
  public int paint() throws JspException
  {
    try
    {
      Component cmp = getComponent();
      // The bound component must be a TextComponent or the cast fails.
      TextComponent text = (TextComponent) cmp;
      JspWriter out = pageContext.getOut();
      // A disabled component adds DISABLED to the span. The text is written as-is.
      out.print("<span " +
                (cmp.isEnabled()
                 ? ""
                 : "DISABLED ") +
                getCssClassAttribute() + ">" +
                text.getText() + "</span>");
      return SKIP_BODY;
    }
    catch (IOException ex)
    {
      throw new JspException(ex);
    }
  }
}
