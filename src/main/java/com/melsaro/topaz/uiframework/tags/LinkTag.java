package com.melsaro.topaz.uiframework.tags;

import com.melsaro.topaz.uiframework.components.Button;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * Link tag implements &lt;uif:link /&gt;
 * A link is a hyperlink with action.
 * A disabled link is painted as plain text in a &lt;span&gt;.
 * <p/>
 * @jsp:tag name="link"
 * display-name="paints a link that generates the firing of a specific action by the Form"
 * body-content="JSP"
 */
public class LinkTag extends ActionTag
{
  /**
   * @param button
   * @throws java.io.IOException
   */
  protected void paintComponent(Button button) throws IOException
  {
    paintComponent(pageContext.getOut(), button, getCssClassAttribute());
  }

  /**
   * @param out
   * @param button
   * @param cssClassAttribute
   * @throws java.io.IOException
   */
  public static void paintComponent(JspWriter out, Button button, String cssClassAttribute) throws IOException
  {
    out.println();
    if(button.isEnabled())
    {
      // href='javascript:void(0)' and "return false" keep the browser from navigating, so only
      // <name>_click() runs.
      out.println(
            new StringBuffer("<a ").
            append(cssClassAttribute).append(' ').
            append("href='javascript:void(0)' ").
            append("onclick='").append(button.getName()).append("_click(); return false;'>").
            append(button.getText()).
            append("</a>"));
    }
    else
    {
      // A disabled link has the same class and text but no handler, so it cannot fire the action.
      out.println(
            new StringBuffer("<span ").
            append(cssClassAttribute).append(' ').
            append(">").
            append(button.getText()).
            append("</span>"));

    }
  }
}
