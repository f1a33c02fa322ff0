<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- global: one global parameter (globalForm; parameterIndex -1 for a new one); the keys HistorySize, HistoryType
     and CalculateTrend take a value of their list, others any value of their type --%>
<% String key = String.valueOf(request.getAttribute("globalForm") == null ? null
       : ((com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.global.GlobalForm) request.getAttribute("globalForm")).getKey()); %>
<html>
<body>
<html:form action="/repositories/GlobalAction">
  <html:hidden property="parameterIndex"/>
  <p>Key: <html:text property="key"/>
     Type: <html:select property="type"><html:options property="globalParameterAvailableTypes" labelProperty="globalParameterAvailableTypesResourcesKeys"/></html:select>
     Value:
<% if (key.equals("HistorySize")) { %>
     <html:select property="value"><html:options property="globalParameterHistorySizeAvailableValues" labelProperty="globalParameterHistorySizeAvailableValuesResourcesKeys"/></html:select>
<% } else if (key.equals("HistoryType")) { %>
     <html:select property="value"><html:options property="globalParameterHistoryTypeAvailableValues" labelProperty="globalParameterHistoryTypeAvailableValuesResourcesKeys"/></html:select>
<% } else if (key.equals("CalculateTrend")) { %>
     <html:select property="value"><html:options property="globalParameterCalculateTrenAvailableValues" labelProperty="globalParameterCalculateTrenAvailableValuesResourcesKeys"/></html:select>
<% } else { %>
     <html:text property="value"/>
<% } %></p>
  <button type="submit" name="targetAction" value="submit">OK</button>
  <button type="submit" name="targetAction" value="None">Cancel</button>
</html:form>
</body>
</html>
