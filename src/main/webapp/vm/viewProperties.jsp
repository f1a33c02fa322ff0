<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- viewProperties: a view's name, description and applications (viewPropertiesForm), for a new view or an
     existing one; "action" names the ViewManagementMultiAction method the form goes on to --%>
<html>
<body>
<h3 id="caption">${viewPropertiesForm.caption}</h3>
<div id="errors"><html:errors/></div>
<html:form action="/vm/ViewManagementMultiAction">
  <html:hidden property="action"/>
  <html:hidden property="viewId"/>
  <html:hidden property="viewType"/>
  <html:hidden property="newView"/>
  <p>Type: <span id="viewTypeLabel">${viewPropertiesForm.viewTypeLabel}</span></p>
  <p>Name: <html:text property="viewName" readonly="${!viewPropertiesForm.changeAllowed and !viewPropertiesForm.newView}"/></p>
  <p>Description: <html:text property="description"/></p>
  <p>Applications:
  <logic:iterate id="app" name="viewPropertiesForm" property="applications">
    <html:multibox property="assignedApplicationNames">${app.name}</html:multibox>${app.name}
  </logic:iterate>
  </p>
  <html:submit value="OK"/>
</html:form>
</body>
</html>
