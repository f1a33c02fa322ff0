package com.melsaro.topaz.uiframework.tags;

import com.melsaro.topaz.uiframework.components.Button;

import java.io.IOException;
import java.text.MessageFormat;

import javax.servlet.jsp.JspWriter;

/**
 * Button tag implements &lt;uif:button /&gt;
 * This tag paints a button.
 *
 * @jsp:tag name="button"
 * display-name="displays clickable button with action."
 * body-content="JSP"
 */
public class ButtonTag extends ActionTag
{
  /**
   * {0} is replaced by the function name. The single quotes make MessageFormat copy the braces and
   * body text literally. The body always targets the element with id btnApply.
   */
  private static final String BLINK_SCRIPT_TEMPLATE =
          "<script language=\"JavaScript\"> function {0}() '{" +
          "   var applyButton = document.getElementById(\"btnApply\");" +
          "     if (typeof(applyButton) != \"undefined\" && applyButton != null)" +
          "       applyButton.className = \"button_attention\"; }'" +
          "</script>\n";

  /**
   * The name of the function that can be called to cause the button to blink to attract user attention.
   *
   * @jsp:attribute required="false" rtexprvalue="false"
   */
  private String blinkMethodName = null;

  /**
   * @param button
   * @throws java.io.IOException
   */
  @Override
  protected void paintComponent(Button button) throws IOException
  {
    // blinkMethodName is passed as the blinkCssClass argument and is used as the script's function
    // name.
    paintComponent(pageContext.getOut(), button, getCssClassAttribute(), getStyleAttribute(), blinkMethodName);
  }

  /**
   * paint static html and js code
   *
   * @param out
   * @param button
   * @param cssClassAttribute
   * @param styleAttribute
   * @param blinkCssClass
   * @throws java.io.IOException
   */
  public static void paintComponent(JspWriter out, Button button,
                                    String cssClassAttribute, String styleAttribute, String blinkCssClass)
          throws IOException
  {
    String tooltip = button.getTooltip();
    // Both id and onclick come from the button name. onclick calls the <name>_click() that
    // ActionTag.paint writes. A null tooltip leaves out the title attribute.
    out.println(
            new StringBuffer("\n<input type='button' ").
                    append(cssClassAttribute).append(' ').
                    append(styleAttribute).append(' ').
                    append(tooltip == null ? "" : new StringBuffer("title='").append(tooltip).append("'").toString()).append(' ').
                    append("id='").append(button.getName()).append("' ").
                    append("value='").append(button.getText()).append("' ").
                    append("onclick='").append(button.getName()).append("_click();'>"));

    // The blink function is written only when a name was set through setBlinkMethodName.
    if (blinkCssClass != null)
    {
      out.println(MessageFormat.format(BLINK_SCRIPT_TEMPLATE, new Object[]{blinkCssClass}));
    }
  }

  /**
   * Sets name of JavaScript method that can be used to cause button to blink.
   *
   * @param blinkName The name of the method
   */
  public void setBlinkMethodName(String blinkName)
  {
    this.blinkMethodName = blinkName;
  }
}
