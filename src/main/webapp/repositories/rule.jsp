<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- rule: the rule editor (ruleForm) and its two parameter lists ("ruleParameters" and "objectiveParameters" in the
     session), each parameter edited in RuleParameterAction (paramType rule or objective) --%>
<html>
<body>
<html:form action="/repositories/RuleAction">
  <html:hidden property="id"/>
  <p>Class name: <html:text property="className"/> Display name: <html:text property="displayName"/></p>
  <p>Description: <html:text property="description"/> Units: <html:text property="units"/> Rule type: <html:text property="ruleType"/></p>
  <p>Result: <html:checkbox property="resultTypeValue"/> value <html:checkbox property="resultTypeStatus"/> status</p>
  <% String[] lists = { "ruleParameters", "objectiveParameters" };
     String[] types = { "rule", "objective" };
     for (int l = 0; l < 2; l++) { pageContext.setAttribute("list", lists[l]); pageContext.setAttribute("paramType", types[l]); %>
  <h4>${paramType} parameters</h4>
  <table id="${list}" border="1">
    <tr><th></th><th>Name</th><th>Type</th><th>Default</th><th>Mandatory</th><th>Description</th></tr>
    <logic:present name="<%= lists[l] %>" scope="session">
    <logic:iterate id="parameter" name="<%= lists[l] %>" scope="session" indexId="i">
    <tr><td><input type="radio" name="parameterIndex" value="${i}"/></td>
      <td><a href="RuleParameterAction.do?paramType=${paramType}&amp;parameterIndex=${i}" target="_blank" rel="opener">${parameter.name}</a></td>
      <td>${parameter.type}</td><td>${parameter.defaultValue}</td><td>${parameter.mandatory}</td><td>${parameter.description}</td></tr>
    </logic:iterate>
    </logic:present>
  </table>
  <a href="RuleParameterAction.do?paramType=${paramType}&amp;parameterIndex=-1" target="_blank" rel="opener">New ${paramType} parameter</a>
  <button type="submit" name="targetAction" value="delete_${paramType}_parameter">Delete ${paramType} parameter</button>
  <% } %>
  <p><button type="submit" name="targetAction" value="submit">Save</button>
  <button type="submit" name="targetAction" value="None">Cancel</button></p>
</html:form>
</body>
</html>
