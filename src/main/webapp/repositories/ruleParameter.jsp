<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- ruleParameter: one rule or objective parameter of the rule (ruleParameterForm; paramType rule or objective,
     parameterIndex -1 for a new one) --%>
<html>
<body>
<html:form action="/repositories/RuleParameterAction">
  <html:hidden property="paramType"/>
  <html:hidden property="parameterIndex"/>
  <p>Name: <html:text property="name"/>
     Type: <html:select property="type"><html:options property="ruleParameterAvailableTypes" labelProperty="ruleParameterAvailableTypesResourcesKeys"/></html:select>
     Default: <html:text property="defaultValue"/>
     Mandatory: <html:select property="mandatory"><html:options property="ruleParameterMandatoryOptions" labelProperty="ruleParameterMandatoryOptionsResourcesKeys"/></html:select></p>
  <p>Description: <html:text property="description"/> Present class: <html:text property="presentClass"/></p>
  <button type="submit" name="targetAction" value="submit">OK</button>
  <button type="submit" name="targetAction" value="None">Cancel</button>
</html:form>
</body>
</html>
