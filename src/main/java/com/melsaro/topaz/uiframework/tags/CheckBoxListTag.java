package com.melsaro.topaz.uiframework.tags;

import com.melsaro.topaz.uiframework.components.CheckBox;
import com.melsaro.topaz.uiframework.components.MultiSelector;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * CheckBoxListTag tag implements &lt;uif:checkBoxList /&gt;
 * this tag enable to paint a list of horizontal check boxes.
 *
 * @jsp:tag name="checkBoxList"
 * display-name="paints a list of checkboxes"
 * body-content="JSP"
 */
public class CheckBoxListTag extends ComponentTag
{
  /**
   * Held across doAfterBody calls. Each body pass consumes one checkbox.
   */
  private Iterator selector;

  /**
   * Starts iterating over the check boxes of the bound selector.
   *
   * @see ComponentTag#paint()
   */
  public int paint() throws JspException
  {
    // The body is included once before the first doAfterBody, so each checkbox is painted after a
    // body evaluation.
    selector = ((MultiSelector) getComponent()).iterator();
    return EVAL_BODY_INCLUDE;
  }

  /**
   * paints checkbox.
   *
   * @return EVAL_BODY_AGAIN/SKIP_BODY
   * @throws javax.servlet.jsp.JspException
   */
  public int doAfterBody() throws JspException
  {
    try
    {
      // Exhausted or empty selector ends the loop. With no entries, the body still ran once and no
      // checkbox is painted.
      if (!selector.hasNext())
      {
        return SKIP_BODY;
      }

      JspWriter out = pageContext.getOut();

      CheckBox checkbox = (CheckBox) selector.next();
      String cbName = checkbox.getName();

      out.print("<input id='" + cbName + "' ");
      out.print("type='checkbox' ");
      // Every checkbox shares the tag's name, so the checked ones post as several values for that
      // one name.
      out.print("name='" + getName() + "' ");
      out.print("value='" + (checkbox.isChecked()
                             ? cbName
                             : "") + "' ");
      // Keeps value equal to the checkbox name while checked and empty otherwise. The element is
      // reached through its id.
      out.print("onclick=\"" +
              cbName + ".value=" + cbName + ".checked ? '" + cbName + "' : ''\" ");
      out.print((checkbox.isChecked()
                ? " checked>"
                : ">"));
      out.print("<span " + getCssClassAttribute() + ">" + checkbox.getText() + "</span>");
    }
    catch (IOException ex)
    {
      throw new JspException(ex);
    }
    return EVAL_BODY_AGAIN;
  }

  /**
   * Resets tag state.
   * Normally should be called after end tag is found.
   */
  public void release()
  {
    super.release();
    // Dropped here and in reset, so a reused tag starts a fresh iteration.
    selector = null;
  }

  /**
   * executed upon tag finalization.
   * implementation should clear all fields and variables.
   */
  protected void reset()
  {
    super.reset();
    selector = null;
  }
}
