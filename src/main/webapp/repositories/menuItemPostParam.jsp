<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- menuItemPostParam: one parameter of the menu item's post-processor (menuItemPostParamForm; parameterIndex -1 for a new one) --%>
<html>
<body>
<html:form action="/repositories/MenuItemPostParamAction">
  <html:hidden property="parameterIndex"/>
  <p>Key: <html:text property="key"/> Value: <html:text property="value"/></p>
  <button type="submit" name="targetAction" value="submit">OK</button>
  <button type="submit" name="targetAction" value="None">Cancel</button>
</html:form>
</body>
</html>
