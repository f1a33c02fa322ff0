package com.melsaro.topaz.uiframework.tags;

import com.melsaro.topaz.uiframework.components.CheckBox;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * CheckBox tag implements &lt;uif:checkBox /&gt;
 * The tag creates used to specify a yes/no or true/false choice.
 *
 * @jsp:tag name="checkBox"
 * display-name="paints a checkbox with a label"
 * body-content="JSP"
 */
public class CheckBoxTag extends ComponentTag
{
  /**
   * JavaScript funtion to be executed on click event of the checkbox
   *
   * @jsp:attribute required="false" rtexprvalue="false"
   */
  private String onClickFunction;

  /**
   * Paints &lt;input type='checkbox' = tag
   *
   * @see ComponentTag#paint()
   */
  public int paint() throws JspException
  {
    try
    {
      CheckBox checkBox = (CheckBox) getComponent();

      JspWriter out = pageContext.getOut();

      // The name comes from the component. The class attribute is empty when cssClass is null.
      out.print("<input type='checkbox' name='" + checkBox.getName() + "' " + getCssClassAttribute());
      if (checkBox.isChecked())
      {
        out.print(" checked");
      }
      if (onClickFunction != null)
      {
        // The handler gets the element itself. For example, "toggle" renders
        // onclick='toggle(this)'.
        out.print(" onclick='" + onClickFunction + "(this)'");
      }
      // The label text follows the input directly.
      out.println(">" + checkBox.getText());
    }
    catch (IOException ex)
    {
      throw new JspException(ex);
    }
    return SKIP_BODY;
  }

  /**
   * executed upon tag finalization.
   * implementation should clear all fields and variables.
   */
  protected void reset()
  {
    // Cleared so a reused tag instance does not carry the handler into its next use.
    onClickFunction = null;
  }

  /**
   * The onClickFunction attribute is used to determine the JavaScript funtion to be executed on click event
   *
   * @return The onClickFunction attribute
   */
  public String getOnClickFunction()
  {
    return onClickFunction;
  }

  /**
   * The onClickFunction attribute is used to set the JavaScript funtion to be executed on click event
   *
   * @param onClickFunction The onClickFunction attribute to set
   */
  public void setOnClickFunction(String onClickFunction)
  {
    this.onClickFunction = onClickFunction;
  }
}
