<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- menuEntity: one entry of the menu (menuEntityForm; menuEntityIndex -1 for a new one): its menu item, its
     sub-items and the contexts it applies to --%>
<html>
<body>
<html:form action="/repositories/MenuEntityAction">
  <html:hidden property="menuEntityIndex"/>
  <p>Menu item: <html:select property="menuItemId"><html:optionsCollection property="availableMenuItems" label="key" value="value"/></html:select></p>
  <p>Sub-items: <html:select property="selectedMenuItems" multiple="true"><html:optionsCollection property="availableMenuItems" label="key" value="value"/></html:select></p>
  <p>Contexts: <logic:iterate id="context" name="menuEntityForm" property="availableContexts">
    <html:multibox property="selectedApplicableContexts">${context.key}</html:multibox>${context.value}</logic:iterate></p>
  <button type="submit" name="targetAction" value="submit">OK</button>
  <button type="submit" name="targetAction" value="None">Cancel</button>
</html:form>
</body>
</html>
