/*
 * Renders a slice of a RadioButtonList component as HTML radio inputs that share one name, so the
 * browser submits a single index. paint fixes the fromIndex/toIndex range and decides whether the
 * body runs at all. The container then calls doAfterBody after each body pass; it writes the input
 * at fromIndex and advances it until toIndex is reached. Both indexes change while rendering, so
 * reset must restore them before the tag handles another occurrence.
 */
package com.melsaro.topaz.uiframework.tags;

import com.melsaro.topaz.uiframework.components.RadioButtonList;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class RadioButtonListTag extends ComponentTag {

  private RadioButtonList list;
  private int fromIndex;
  /**
   * -1 means "up to the end of the list"; paint replaces it with the list size.
   */
  private int toIndex = -1;

  public int paint() throws JspException {
    list = (RadioButtonList)getComponent();

    // Example: with 5 buttons, fromIndex 1 and toIndex -1, toIndex becomes 5, so inputs 1 to 4 are
    // written.
    if (toIndex == -1 || toIndex > list.getRadioButtons().size()) {
      toIndex = list.getRadioButtons().size();
    }

    // A negative start is raised to 0; a start at or beyond the end skips the body entirely.
    if (fromIndex < 0) {
      fromIndex = 0;
    }

    if (fromIndex >= toIndex) {
      return SKIP_BODY;
    }

    return EVAL_BODY_INCLUDE;
  }

  public int doAfterBody() throws JspException {
    try {
      JspWriter out = pageContext.getOut();
      // The input's value is the item's index, not its text, and only the input whose index equals
      // the selected index gets CHECKED.
      String checked = (fromIndex == list.getSelectedIndex()) ? " CHECKED" : "";

      out.println(
          "<input "
              + getCssClassAttribute()
              + " name='"
              + getName()
              + "' type='radio' value='"
              + fromIndex
              + "'"
              + checked
              + ">"
              + escapeHtml(String.valueOf(list.getRadioButtons().get(fromIndex))));

      fromIndex++;

      return (fromIndex != toIndex) ? EVAL_BODY_AGAIN : SKIP_BODY;
    } catch (IOException e) {
      throw new JspException(e);
    }
  }

  protected void reset() {
    super.reset();

    fromIndex = 0;
    toIndex = -1;
  }

  /**
   * Escapes the five HTML-special characters so item text can sit in element content or quoted
   * attribute values. For example, a<b becomes a&lt;b.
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

  public void release() {
    super.release();

    list = null;
  }

  public int getFromIndex() {
    return fromIndex;
  }

  public void setFromIndex(int fromIndex) {
    this.fromIndex = fromIndex;
  }

  public int getToIndex() {
    return toIndex;
  }

  public void setToIndex(int toIndex) {
    this.toIndex = toIndex;
  }
}
