package com.melsaro.topaz.uiframework.tags;

import com.melsaro.topaz.uiframework.components.EditBox;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * EditBox tag implements &lt;uif:editBox /&gt;
 * The EditBox composent represents a row of textual information that a user can enter through an input device such as a keyboard.
 *
 * @jsp:tag name="editBox"
 * display-name="Paints edit box with label."
 * body-content="EMPTY"
 */
public class EditBoxTag extends ComponentTag
{
  /**
   * This attribute can be used to paint a password edit box which displays non-readable characters (usually "*").
   *
   * @jsp:attribute required="false" rtexprvalue="false"
   */
  private boolean password = false;

  /**
   * Paints &lt;input type='text' = tag
   *
   * @see ComponentTag#paint()
   */
  public int paint() throws JspException
  {
    try
    {
      EditBox editBox = (EditBox) getComponent();
      JspWriter out = pageContext.getOut();

      // The flag changes only the input type. Value and handlers are the same.
      String type = password
                    ? "password"
                    : "text";
      // A disabled component gets a bare DISABLED attribute.
      String enabled = editBox.isEnabled()
                       ? ""
                       : "DISABLED";

      // The text is entity-escaped for the single-quoted value. onkeypress calls the
      // submit-on-Enter function from FormTag's script.
      out.println("<input type='" + type + "' name='" + editBox.getName() + "' " +
                  getCssClassAttribute() + " " + getStyleAttribute() +
                  " value ='" + escapeAttribute(editBox.getText()) + "' " +
                  "onkeypress='" + "__UIF_form" + "_submitOnEnter(arguments[0])' " +
                  enabled + ">");

      // The body is included after the input.
      return EVAL_BODY_INCLUDE;
    }
    catch (IOException ex)
    {
      throw new JspException(ex);
    }
  }

  /**
   * Null gives an empty value. For example, O'Brien & Co becomes O&#39;Brien &amp; Co.
   */
  private static String escapeAttribute(String value)
  {
    if (value == null)
    {
      return "";
    }
    // The capacity starts at the input length and grows as entities expand.
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '\'': sb.append("&#39;"); break;
        case '"': sb.append("&quot;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public boolean isPassword()
  {
    return password;
  }

  public void setPassword(boolean password)
  {
    this.password = password;
  }
}
