/*
 * Renders a SingleSelector component as an HTML select. Each option carries its zero-based
 * position as its value, and the option equal to the selector's current selection is marked. The
 * type attribute chooses a drop-down (combo) or a list box showing size rows, and an optional
 * script function is wired to onchange. The tag body is included after the closing select tag.
 */
package com.melsaro.topaz.uiframework.tags;

import com.melsaro.topaz.uiframework.components.SingleSelector;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class SingleSelectionListTag extends ComponentTag {

  private String type = "";
  private int size = 5;
  private String onChangeFunction = null;

  public int paint() throws JspException {
    try {
      JspWriter out = pageContext.getOut();
      SingleSelector selector = (SingleSelector)getComponent();

      // combo overwrites the size field with 1, which makes the browser draw a drop-down; any
      // other type keeps size, which defaults to 5.
      if (type.equals("combo")) size = 1;

      String onChange = "";

      if (onChangeFunction != null && !onChangeFunction.equals(""))
        onChange =
            "onchange='javascript:" + onChangeFunction + "(\"click\")'";

      out.println("<select " + getCssClassAttribute() + " " +
                   getStyleAttribute() + " " + "name='" + escapeHtml(String.valueOf(selector.getName())) +
                   "' size='" + size + "' " + onChange + ">");

      int i=0;
      // A selection that matches no position, such as a negative one, leaves every option
      // unmarked.
      int selection = selector.getSelection();
      Iterator it = selector.iterator();
      while (it.hasNext()) {
        String item = (String)it.next();
        // Values are positions: with items A, B, C and selection 1, B is written as option value 1
        // and marked selected.
        out.print("<option value='" + i + "'");
        if (i == selection)
          out.print(" selected");
        out.println(">" + escapeHtml(String.valueOf(item)));
        i++;
      }

      out.println("</select>");
    } catch (IOException e) {
      throw new JspException(e);
    }

    return EVAL_BODY_INCLUDE;
  }

  private static String escapeHtml(String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public int getSize() {
    return size;
  }

  public void setSize(int size) {
    this.size = size;
  }

  public String getOnChangeFunction() {
    return onChangeFunction;
  }
  public void setOnChangeFunction(String onChangeFunction) {
    this.onChangeFunction = onChangeFunction;
  }
}
