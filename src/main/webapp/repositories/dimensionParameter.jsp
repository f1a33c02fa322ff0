<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- dimensionParameter: one parameter of the KPI's presenter (dimensionParameterForm; parameterIndex -1 for a new one) --%>
<html>
<body>
<html:form action="/repositories/DimensionParameterAction">
  <html:hidden property="parameterIndex"/>
  <p>Key: <html:text property="key"/> From: <html:text property="from"/> To: <html:text property="to"/></p>
  <p>Icon: <html:text property="icon"/> Color: <html:text property="color"/></p>
  <button type="submit" name="targetAction" value="submit">OK</button>
  <button type="submit" name="targetAction" value="None">Cancel</button>
</html:form>
</body>
</html>
