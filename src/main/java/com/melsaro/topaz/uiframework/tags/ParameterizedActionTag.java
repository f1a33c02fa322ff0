package com.melsaro.topaz.uiframework.tags;

import com.melsaro.topaz.uiframework.components.Button;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * Action stub that defines functionality required to trigger paramterized action associated with
 * component. Extending tags should paint button/link and call buildJSSetActionValueCall.
 *
 * Use this class for providing additional parameters with an action. The generated
 * JavaScript function takes one parameter which is passed as the action value:
 * <code>
 * <pre>
 * &lt;script&gt;
 *   function item_click(param)
 *   {
 *       setActionValue("item",param);
 *       __UIF_form_submit(false);
 *   }
 * &lt;/script&gt;
 * </pre>
 * </code>
 *
 * @see ActionTag for additional information
 */
public class ParameterizedActionTag extends ActionTag
{
  /**
   * Unlike ActionTag.paint, only the script is written, with no suffix call and no component
   * markup. The page renders the element that calls <name>_click(value).
   */
  public int paint() throws JspException
  {
    try
    {
      Button button = (Button) getComponent();
      JspWriter out = pageContext.getOut();
      out.println("<script>");
      out.println("  function " + button.getName() + "_click(param)");
      out.println("  {");
      // "param" is the JavaScript parameter name, passed unquoted, so the caller's argument
      // becomes the action value. For example, item_click('42') posts "item:42".
      out.println("      " + buildJSSetActionValueCall("param") + ";");
      out.println("      " + getFormSubmitJSFunctionCall() + ";");
      out.println("  }");
      out.println("</script>");

      // The body is never evaluated.
      return SKIP_BODY;
    }
    catch (IOException ex)
    {
      throw new JspException(ex);
    }
  }
}
