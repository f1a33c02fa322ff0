package com.melsaro.topaz.uiframework.tags;

import com.melsaro.topaz.uiframework.components.CheckBox;
import com.melsaro.topaz.uiframework.components.MultiSelector;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * MultiSelectionList tag implements &lt;uif:multiSelectionList /&gt;
 * The MultiSelectionList composent displays a list where the user can select one or more choices.
 *
 * @jsp:tag name="multiSelectionList"
 * display-name="Paints selection list."
 * body-content="EMPTY"
 */
public class MultiSelectionListTag extends ComponentTag
{
  /**
   * The size attribute determines the height, in lines of text, of the multi-selection list box.<br/>
   * The default is 5.
   *
   * @jsp:attribute required="false" rtexprvalue="false"
   */
  private int size = 5;

  /**
   * The minimalSize attribute specifies a minimum size for the list box which will grow to accomodate the number
   * of entries. When it is set, the size attribute is ignored.
   *
   * @jsp:attribute required="false" rtexprvalue="false"
   */
  private int minimalSize = -1;

  /**
   * The onChangeFunction attribute is used to determine the name of an optional JavaScript function.
   * If specified, this function will be called with the argument "click" when the selection changes.
   *
   * @jsp:attribute required="false" rtexprvalue="false"
   */
  private String onChangeFunction = null;

  /**
   * Paints &lt;select&gt; tag
   *
   * @see ComponentTag#paint()
   */
  public int paint() throws JspException
  {
    try
    {
      JspWriter out = pageContext.getOut();
      MultiSelector selector = (MultiSelector) getComponent();

      String onChangeAttr = "";
      // A null or empty function name leaves out the onchange attribute.
      if (onChangeFunction != null && !onChangeFunction.equals(""))
      {
        // For example, "refresh" gives onchange='javascript:refresh("click")'.
        onChangeAttr = "onchange='javascript:" + onChangeFunction + "(\"click\")'";
      }
      String enabled = selector.isEnabled()
                       ? ""
                       : "DISABLED";
      // A minimalSize of -1 means unset, and the size attribute decides the height.
      int numLines = size;
      // When minimalSize is set, size is ignored and the list grows to fit. minimalSize 3 with 7
      // entries gives 7 lines, and with 2 entries gives 3.
      if (minimalSize > -1)
      {
        numLines = minimalSize;
        if (selector.size() > minimalSize)
        {
          numLines = selector.size();
        }
      }
      out.println("<select " + getCssClassAttribute() + " " + getStyleAttribute() +
                  " name='" + selector.getName() + "' " +
                  "size='" + numLines + "' " +
                  "multiple " +
                  onChangeAttr + " " +
                  enabled +
                  ">");
      // Each checkbox becomes an option whose value is the checkbox name. Checked entries are
      // pre-selected.
      Iterator it = selector.iterator();
      while (it.hasNext())
      {
        CheckBox checkbox = (CheckBox) it.next();
        out.print("<option value='" + checkbox.getName() + "'");
        if (checkbox.isChecked())
        {
          out.print(" selected");
        }
        out.println(">" + checkbox.getText());
      }
      out.println("</select>");

      return EVAL_BODY_INCLUDE;
    }
    catch (IOException ex)
    {
      throw new JspException(ex);
    }
  }

  public int getSize()
  {
    return size;
  }

  public void setSize(int size)
  {
    this.size = size;
  }

  public int getMinimalSize()
  {
    return minimalSize;
  }

  public void setMinimalSize(int minimalSize)
  {
    this.minimalSize = minimalSize;
  }


  /**
   * The onChangeFunction is used to determine the name of an optional JavaScript function.
   * If specified, this function will be called with the argument "click" when the selection changes.
   *
   * @return The onChangeFunction attribute
   */
  public String getOnChangeFunction()
  {
    return onChangeFunction;
  }

  /**
   * The onChangeFunction is used to set the name of an optional JavaScript function.
   * If specified, this function will be called with the argument "click" when the selection changes.
   *
   * @param onChangeFunction The attribute to set
   */
  public void setOnChangeFunction(String onChangeFunction)
  {
    this.onChangeFunction = onChangeFunction;
  }
}
