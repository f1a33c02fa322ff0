/*
 * Declares to the JSP translator a new scripting variable, named by the formVarName attribute and
 * visible after the tag ends. Its type is formClassName, or Form when that attribute is absent or
 * empty.
 */
package com.melsaro.topaz.uiframework.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class UseFormTagExtraInfo extends TagExtraInfo {

  public VariableInfo[] getVariableInfo(TagData data) {
    String formVarName = (String)data.getAttribute("formVarName");
    String formClassName = (String)data.getAttribute("formClassName");

    if (formClassName == null || formClassName.length() == 0)
      formClassName = "com.melsaro.topaz.uiframework.components.Form";

    return new VariableInfo[]{
      new VariableInfo(formVarName, formClassName, true,
        VariableInfo.AT_END)};
  }
}
