package com.melsaro.topaz.uiframework.tags;

import com.melsaro.topaz.uiframework.components.Component;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Superclass for all component tags. All component tags should extend from ComponentTag.
 * Exposes component name, cssClass and style attributes.
 * Binds to component based on name attribute.
 * component rendering should be implemented by overriding paint().
 *
 *
 * @jsp:tag display-name="Component tag."
 * description="Superclass for all component tags."
 * body-content="JSP"
 */
public abstract class ComponentTag extends TagSupport
{
  /**
   * The name of a Component
   *
   * @jsp:attribute required="true" rtexprvalue="false"
   */
  private String name;

  /**
   * Specifies the style of a cascading style sheet (CSS) for the component.
   *
   * @jsp:attribute required="false" rtexprvalue="false"
   */
  private String cssClass;

  /**
   * Specifies an inline style for the component.
   *
   * @jsp:attribute required="false" rtexprvalue="false"
   */
  private String style;

  /**
   * Bound in doStartTag by name and cleared again in reset and release.
   */
  private Component component;

  /**
   * The enclosing FormTag. Component tags must be nested inside a form tag because binding goes
   * through its Form.
   */
  private FormTag formTag;

  /**
   * This method is called before body of tag is evaluated.
   * It assigns a component to the tag and paint the tag content.
   * painting is done by calling {@link ComponentTag#paint()}
   */
  public int doStartTag() throws JspException
  {
    // find enclosing form tag.
    formTag = (FormTag) findAncestorWithClass(this, FormTag.class);
    // Must follow the ancestor lookup, since bindComponent asks formTag for the Form.
    bindComponent();

    // An invisible component writes nothing and its body is skipped.
    return component.isVisible()
           ? paint()
           : SKIP_BODY;
  }

  /**
   * Called to generate rendering of specific component
   *
   * @return Jsp tag preprocess mode.
   * @throws javax.servlet.jsp.JspException
   *
   * @see JspTag
   */
  public int paint() throws JspException
  {
    // By default the body is included and no markup of its own is written.
    return EVAL_BODY_INCLUDE;
  }

  /**
   * This method is called after an end tag found and should clean up.
   */
  public int doEndTag() throws JspException
  {
    // Clears per-use state so a pooled instance doesn't keep the previous component.
    reset();
    return EVAL_PAGE;
  }

  /**
   * Convenience method for getting class attribute.<br/>
   * Implementation:
   * <code>
   *    if (cssClass == null)
   *      return "";
   *    else
   *      return "class='" + cssClass + "'";
   * </code>
   *
   * @return Code fragment containing css class or empty string.
   */
  protected final String getCssClassAttribute()
  {
    // For example, cssClass "big" gives class='big'. Null gives "" so callers can concatenate
    // unconditionally.
    return cssClass == null
           ? ""
           : "class='" + cssClass + "'";
  }

  /**
   * Convenience method for getting style attribute.
   * The implementation is similar to getCSSClassAttribute.
   *
   * @return Code fragment containing style or empty string.
   */
  protected final String getStyleAttribute()
  {
    return style == null
           ? ""
           : "style='" + style + "'";
  }

  /**
   * executed upon tag finalization.
   * implementation should clear all fields and variables.
   */
  protected void reset()
  {
    // name and cssClass are cleared too, so the container must set them again before the next use.
    component = null;
    formTag = null;
    cssClass = null;
    name = null;
  }

  /**
   * Resets tag state.
   * Normally should be called after end tag is found.
   */
  public void release()
  {
    // Only the per-request references are dropped here.
    component = null;
    formTag = null;
  }

  /**
   * Binds to component
   */
  public void bindComponent() throws JspException
  {
    // An unknown name fails with a JspException that carries the name.
    component = formTag.getForm().getComponent(name);
    if (component == null)
    {
      throw new JspException("Cannot bind component: " + name);
    }
  }

  /**
   * @jsp:attribute required="true" rtexprvalue="true"
   */
  public String getName()
  {
    return name;
  }

  /**
   * @jsp:attribute required="true" rtexprvalue="false"
   */
  public void setName(String name)
  {
    this.name = name;
  }

  protected FormTag getFormTag()
  {
    return formTag;
  }

  public String getCssClass()
  {
    return cssClass;
  }

  public void setCssClass(String cssClass)
  {
    this.cssClass = cssClass;
  }

  protected Component getComponent()
  {
    return component;
  }

  protected void setComponent(Component component)
  {
    this.component = component;
  }

  public String getStyle()
  {
    return style;
  }

  public void setStyle(String style)
  {
    this.style = style;
  }
}
