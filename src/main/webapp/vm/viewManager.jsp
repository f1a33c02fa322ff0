<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- viewManager: the main page after InitViewManager; the folders' BacView id (root of the folder tree
     vm_folder_tree), the views of the folder chosen, and a new view when the user may add one --%>
<html>
<body>
<h3>View Manager</h3>
<p>Folders BacView: <span id="foldersBacViewId">${sessionScope.__VM_WebSessionState.foldersBacViewId}</span></p>
<form action="SetSelectedFolderAction.do" target="views">
  Folder id: <input type="text" name="cmdbId"/> <input type="submit" value="Show views"/>
</form>
<logic:equal name="__VM_WebSessionState" scope="session" property="addBacViewAllowed" value="true">
<form action="ViewManagementMultiAction.do" target="_blank">
  <input type="hidden" name="action" value="displayNewView"/>
  <select name="viewType"><option value="PatternView">Pattern View</option><option value="InstanceView">Instance View</option></select>
  <input type="submit" value="New view"/>
</form>
</logic:equal>
<iframe name="views" src="ListFolderViewsAction.do" width="100%" height="400"></iframe>
</body>
</html>
