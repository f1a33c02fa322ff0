package com.melsaro.topaz.uiframework.tags;

import com.melsaro.topaz.uiframework.components.Hidden;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * Hidden tag implements &lt;uif:hidden /&gt;
 * The Hidden component is a hidden field that can be submitted as a name/value pair with the form,
 * but which is not rendered on-screen to the user.
 *
 * @jsp:tag name="hidden"
 * display-name="hidden field component"
 * body-content="EMPTY"
 */
public class HiddenTag extends ComponentTag
{
  /**
   * The JavaScript path to the form element that FormTag names __UIF_form.
   */
  private static final String form = "document.__UIF_form";

  /**
   * Setter function name. If not specified, name is 'set_'+ hidden's name.
   *
   * @jsp:attribute required="false" rtexprvalue="false"
   */
  private String setterFunction = null;

  /**
   * @see ComponentTag#paint()
   */
  public int paint() throws JspException
  {
    try
    {
      JspWriter out = pageContext.getOut();
      Hidden hidden = (Hidden) getComponent();
      String data = hidden.getData();
      // Null data renders an empty value and keeps escapeAttribute from receiving null.
      if (data == null)
      {
        data = "";
      }
      String setter = setterFunction;
      if (setter == null)
      {
        // The default setter name is derived from the field name. For example, "userId" gives
        // set_userId(value).
        setter = "set_" + getName();
      }
      out.println();
      out.println("<script>");
      out.println("   function " + setter + "(value)");
      out.println("   {");
      // Assigns through the form by field name. For example,
      // document.__UIF_form.userId.value=value.
      out.println("       " + form + "." + getName() + ".value=value;");
      out.println("   }");
      out.println("</script>");
      out.print("<input name='" + getName() + "' ");
      out.print("type='hidden' ");
      out.println("value='" + escapeAttribute(data) + "'>");

      return SKIP_BODY;
    }
    catch (IOException ex)
    {
      throw new JspException(ex);
    }
  }

  /**
   * Callers must pass non-null. Uses the same entity mapping as EditBoxTag.
   */
  private static String escapeAttribute(String value)
  {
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

  /**
   * Returns the name of JavaScript function to be called to set the value of the hidden field.
   * @return The setter function of null to use default
   */
  public String getSetterFunction()
  {
    return setterFunction;
  }

  /**
   * Sets the name of JavaScript function to be called to set the value of the hidden field.
   * @param setterFunction The name of JavaScript function
   */
  public void setSetterFunction(String setterFunction)
  {
    this.setterFunction = setterFunction;
  }
}
