<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- menuItemPreParam: one parameter of the menu item's pre-processor (menuItemPreParamForm; parameterIndex -1 for a new one) --%>
<html>
<body>
<html:form action="/repositories/MenuItemPreParamAction">
  <html:hidden property="parameterIndex"/>
  <p>Key: <html:text property="key"/> Value: <html:text property="value"/> Convert to: <html:text property="convertTo"/></p>
  <button type="submit" name="targetAction" value="submit">OK</button>
  <button type="submit" name="targetAction" value="None">Cancel</button>
</html:form>
</body>
</html>
