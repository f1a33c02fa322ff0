<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- tooltip: the tooltip editor (tooltipForm) and its lines ("tooltipParameters" in the session), each edited in
     TooltipParameterAction --%>
<html>
<body>
<html:form action="/repositories/TooltipAction">
  <html:hidden property="id"/>
  <p>Description: <html:text property="description"/> Max label width: <html:text property="maxLabelWidth"/> Max value width: <html:text property="maxValueWidth"/></p>
  <table id="tooltipParameters" border="1">
    <tr><th></th><th>Label</th><th>Prefix</th><th>Source</th><th>Postfix</th><th>Formatting</th></tr>
    <logic:present name="tooltipParameters" scope="session">
    <logic:iterate id="parameter" name="tooltipParameters" scope="session" indexId="i">
    <tr><td><input type="radio" name="parameterIndex" value="${i}"/></td>
      <td><a href="TooltipParameterAction.do?tooltipParameterIndex=${i}" target="_blank" rel="opener">${parameter.displayLabelForPersistency}</a></td>
      <td>${parameter.valuePrefixForPersistency}</td><td>${parameter.valueSource}</td>
      <td>${parameter.valuePostfixForPersistency}</td><td>${parameter.formatingMethod}</td></tr>
    </logic:iterate>
    </logic:present>
  </table>
  <a href="TooltipParameterAction.do?tooltipParameterIndex=-1" target="_blank" rel="opener">New line</a>
  <button type="submit" name="targetAction" value="delete_parameter">Delete line</button>
  <button type="submit" name="targetAction" value="submit">Save</button>
  <button type="submit" name="targetAction" value="None">Cancel</button>
</html:form>
</body>
</html>
