/*
 * Renders one radio input that belongs to a RadioButtonGroup found on the enclosing form.
 * bindComponent must run first: it looks the group up by groupName and binds it. paint then picks
 * the button whose key is this tag's name and writes it with its label. All tags that share a
 * groupName write the same input name, so the browser treats them as one radio group.
 */
package com.melsaro.topaz.uiframework.tags;

import com.melsaro.topaz.uiframework.components.Component;
import com.melsaro.topaz.uiframework.components.RadioButton;
import com.melsaro.topaz.uiframework.components.RadioButtonGroup;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class RadioButtonTag extends ComponentTag {

  private String groupName;
  private String onChangeFunction;

  public void bindComponent() throws JspException {
    RadioButtonGroup component =
        (RadioButtonGroup)getFormTag().getForm().getComponent(groupName);
    // An unknown group name stops rendering here, with the name in the message, before paint could
    // dereference the missing group.
    if (component == null)
      throw new JspException("Cannot bind component: " + groupName);

    setComponent(component);
  }

  public int paint() throws JspException {
    try {
      RadioButtonGroup rbg = (RadioButtonGroup)getComponent();
      String value = getName();
      RadioButton rb = rbg.getRadioButton(value);
      String text = rb.getText();
      String checked = rb.isChecked() ? " CHECKED" : "";
      // The disabled state comes from the whole group and is applied to both the input and its
      // label span.
      String disabled = rbg.isEnabled() ? "" : " DISABLED";
      String onChange = "";

      // With onChangeFunction set to refresh, a click calls refresh("click"); a null or empty
      // value adds no handler.
      if (onChangeFunction != null && !onChangeFunction.equals(""))
        onChange = "onclick='javascript:" + onChangeFunction + "(\"click\")'";

      JspWriter out = pageContext.getOut();
      out.println("<input " + getCssClassAttribute() + " type='radio' name='" + groupName + "' value='" + escapeHtml(String.valueOf(value)) + "'" +
                  checked + disabled + " " + onChange + "><span" + disabled + ">" + escapeHtml(String.valueOf(text)) + "</span>");
    } catch (IOException e) {
      throw new JspException(e);
    }
    return SKIP_BODY;
  }

  protected Component getComponent() {
    return super.getComponent();
  }

  /**
   * Entity-encodes the five HTML-special characters; for example, it's becomes it&#39;s.
   */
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

  public String getGroupName() {
    return groupName;
  }

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  public String getOnChangeFunction() {
    return onChangeFunction;
  }

  public void setOnChangeFunction(String onChangeFunction) {
    this.onChangeFunction = onChangeFunction;
  }
}
