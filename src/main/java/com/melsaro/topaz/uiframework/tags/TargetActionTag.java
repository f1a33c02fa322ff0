/*
 * Emits a script function for each button, named after the button with a _click suffix, that
 * submits the page form into another window. It then draws the control through paintComponent,
 * which TargetButtonTag and TargetLinkTag supply. The generated function opens or names the target
 * window, points the form at it, sets the action suffix and action value, and submits. Afterwards
 * it restores the target, the suffix and the action value, so later submissions stay in the
 * current page.
 */
package com.melsaro.topaz.uiframework.tags;

import com.melsaro.topaz.uiframework.components.TargetButton;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class TargetActionTag extends ActionTag {

  /**
   * The window sizes and the yes/no flags are copied unchanged into the window.open feature
   * string.
   */
  private String winHeight = "200";
  private String winWidth = "400";
  private String scrollbars = "yes";
  private String toolbar = "no";
  private String resizable = "no";
  /**
   * When true, the generated function takes an index argument, and that argument becomes the
   * action value.
   */
  private boolean parameterized = false;
  private static final String form = "document.__UIF_form";

  public int paint() throws JspException {
    try {
      TargetButton button = (TargetButton)getComponent();

      String target = button.getTarget();
      String buttonName = button.getName();

      JspWriter out = pageContext.getOut();

      out.println();
      out.println("<script>");
      out.println("  function " + buttonName + "_click(" + (parameterized?"index":"") + ")");
      out.println("  {");
      // The _opener target opens no popup; naming the opener window _opener makes the submission
      // land in the window that opened this one.
      if (target.equals("_opener")) {
        out.println("    window.opener.name = \"_opener\"; ");
      } else {
        // With the defaults, the features read
        // width=400,height=200,status=no,toolbar=no,menubar=no,location=no,scrollbars=yes,resizable=no.
        out.println("    window.open(\"\", \"" + target + "\", \"width=" + winWidth +
          ",height=" + winHeight + ",status=no,toolbar=" + toolbar +
          ",menubar=no,location=no,scrollbars=" + scrollbars + ",resizable=" + resizable + "\"); ");
      }
      out.println("    document.__UIF_form.target=\"" + target + "\";");
      out.println("    " + buildAddActionSuffixJSCall());
      if (parameterized) {
        out.println("    " + buildJSSetActionValueCall("index") + ";");
      } else {
        out.println("    " + buildJSSetActionValueCall()        + ";");
      }
      // The submit call's result is kept so that the window closes only if the call returned a
      // truthy value.
      if (button.shouldClose()) {
        out.println("    var closeMe = " + getFormSubmitJSFunctionCall() + ";");
      } else {
        out.println("    " + getFormSubmitJSFunctionCall() + ";");
      }
      out.println("    document.__UIF_form.target=\"_self\";");
      out.println("    " + buildRemoveActionSuffixJSCall());
      out.println("    " + buildJSResetActionValueCall() + ";");
      if (button.shouldClose()) {
        out.println("    if (closeMe)");
        out.println("      window.close();");
      }
      out.println("  }");
      out.println("</script>");

      paintComponent(button);
    } catch (IOException e) {
      throw new JspException(e);
    }
    return SKIP_BODY;
  }

  public String getWinHeight() {
    return winHeight;
  }

  public void setWinHeight(String winHeight) {
    this.winHeight = winHeight;
  }

  public String getWinWidth() {
    return winWidth;
  }

  public void setWinWidth(String winWidth) {
    this.winWidth = winWidth;
  }

  public String getScrollbars() {
    return scrollbars;
  }

  public void setScrollbars(String scrollbars) {
    this.scrollbars = scrollbars;
  }

  public String getToolbar() {
    return toolbar;
  }

  public void setToolbar(String toolbar) {
    this.toolbar = toolbar;
  }

  public boolean isParameterized() {
    return parameterized;
  }

  public void setParameterized(boolean parameterized) {
    this.parameterized = parameterized;
  }

  public String getResizable() {
    return resizable;
  }

  public void setResizable(String resizable) {
    this.resizable = resizable;
  }
}
