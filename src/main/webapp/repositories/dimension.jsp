<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- dimension: the KPI (dimension) editor (dimensionForm): label, orders, rules, presenter, contexts, and the
     presenter's parameters ("dimensionParameters" in the session), each edited in DimensionParameterAction --%>
<html>
<body>
<html:form action="/repositories/DimensionAction">
  <html:hidden property="id"/>
  <p>Display label: <html:text property="displayLabel"/> Units: <html:text property="units"/> Trend: <html:text property="trend"/></p>
  <p>Display order: <html:select property="displayOrder"><html:options property="dimensionDisplayOrderValues"/></html:select>
     Priority: <html:select property="priority"><html:options property="dimensionAvailableCalculationOrderValues"/></html:select>
     Ack level: <html:text property="ackLevel"/></p>
  <p>Group rule: <html:select property="groupRuleId"><html:optionsCollection property="groupRulesSelection" label="key" value="value"/></html:select></p>
  <p>Rules: <html:select property="selectedRules" multiple="true"><html:optionsCollection property="rulesSelection" label="key" value="value"/></html:select></p>
  <p>Presenter: <html:select property="type"><html:options property="dimensionPresenterAvailableTypes"/></html:select>
     Range value: <html:text property="rangeValue"/> Data: <html:text property="data"/>
     Method: <html:select property="method"><html:option value=""/><html:options property="availableFormattingMethods"/></html:select>
     Prefix: <html:text property="valuePrefix"/> Postfix: <html:text property="valuePostfix"/></p>
  <p>Contexts: <logic:iterate id="context" name="dimensionForm" property="availableContexts">
    <html:multibox property="selectedContexts">${context.key}</html:multibox>${context.value}</logic:iterate></p>
  <table id="parameters" border="1">
    <tr><th></th><th>Key</th><th>From</th><th>To</th><th>Icon</th><th>Color</th></tr>
    <logic:present name="dimensionParameters" scope="session">
    <logic:iterate id="parameter" name="dimensionParameters" scope="session" indexId="i">
    <tr><td><input type="radio" name="parameterIndex" value="${i}"/></td>
      <td><a href="DimensionParameterAction.do?parameterIndex=${i}" target="_blank" rel="opener">${parameter.key}</a></td>
      <td>${parameter.from}</td><td>${parameter.to}</td><td>${parameter.icon}</td><td>${parameter.color}</td></tr>
    </logic:iterate>
    </logic:present>
  </table>
  <a href="DimensionParameterAction.do?parameterIndex=-1" target="_blank" rel="opener">New parameter</a>
  <button type="submit" name="targetAction" value="delete_parameter">Delete parameter</button>
  <button type="submit" name="targetAction" value="submit">Save</button>
  <button type="submit" name="targetAction" value="None">Cancel</button>
</html:form>
</body>
</html>
