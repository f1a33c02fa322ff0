/*
 * Exposes the Form stored in the request attribute __UIF_FORM as a page-scope attribute named by
 * formVarName, and skips the tag body. UseFormTagExtraInfo declares the matching scripting
 * variable. If the request holds no form, the null value removes any page attribute of that name.
 */
package com.melsaro.topaz.uiframework.tags;

import com.melsaro.topaz.uiframework.components.Form;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class UseFormTag extends TagSupport {

  private String formVarName;
  private String formClassName;

  public int doStartTag() throws JspException {
    Form form =(Form)
      pageContext.getRequest().getAttribute("__UIF_FORM");
    pageContext.setAttribute(formVarName, form);

    return SKIP_BODY;
  }

  public String getFormVarName() {
    return formVarName;
  }

  public void setFormVarName(String formVarName) {
    this.formVarName = formVarName;
  }

  public String getFormClassName() {
    return formClassName;
  }

  public void setFormClassName(String formClassName) {
    this.formClassName = formClassName;
  }
}
