<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- tooltipParameter: one line of the tooltip (tooltipParameterForm; tooltipParameterIndex -1 for a new one) --%>
<html>
<body>
<html:form action="/repositories/TooltipParameterAction">
  <html:hidden property="tooltipParameterIndex"/>
  <p>Label: <html:text property="displayLabel"/> Prefix: <html:text property="valuePrefix"/>
     Source: <html:text property="valueSource"/> Postfix: <html:text property="valuePostfix"/></p>
  <p>Formatting: <html:select property="formattingMethod"><html:option value=""/><html:options property="availableFormattingMethods"/></html:select></p>
  <button type="submit" name="targetAction" value="submit">OK</button>
  <button type="submit" name="targetAction" value="None">Cancel</button>
</html:form>
</body>
</html>
