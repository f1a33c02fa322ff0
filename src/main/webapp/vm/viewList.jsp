<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- viewList: the views of the selected folder (ListFolderViewsAction's "data" rows) or its "displayError",
     and the message the last operation left in the session --%>
<html>
<body>
<p id="message">${sessionScope.__VM_WebSessionState.hasErrorMessage ? 'Error: ' : ''}${sessionScope.__VM_WebSessionState.displayMessage.message}</p>
<logic:present name="displayError"><p id="displayError">${displayError}</p></logic:present>
<logic:present name="data">
<form action="MoveViewAction.do" method="post">
<table id="views" border="1">
  <tr><th></th><th>Name</th><th>Type</th><th>Description</th><th></th></tr>
  <logic:iterate id="row" name="data">
  <tr>
    <td><input type="checkbox" name="__SelectedViews" value="${row.viewId}"/></td>
    <td>${row.name}</td>
    <td>${row.viewTypeLabel}</td>
    <td>${row.description}</td>
    <td>
      <a href="LoadViewAction.do?viewId=${row.viewId}&amp;viewType=${row.viewType}&amp;newView=false" target="_blank">Edit</a>
      <a href="ViewManagementMultiAction.do?action=loadView&amp;viewId=${row.viewId}" target="_blank">Properties</a>
      <a href="CloneViewAction.do?viewId=${row.viewId}">Clone</a>
      <logic:equal name="row" property="isDeleteAllowed" value="true"><a href="DeleteViewsAction.do?viewId=${row.viewId}">Delete</a></logic:equal>
    </td>
  </tr>
  </logic:iterate>
</table>
Move the selected views to folder id: <input type="text" name="folderId"/> <input type="submit" value="Move"/>
</form>
</logic:present>
</body>
</html>
