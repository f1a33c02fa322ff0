<%@ page contentType="text/html; charset=UTF-8" import="com.melsaro.am.vt.web.VTSessionState,com.melsaro.am.admin.viewmanagerui.WebSessionState" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- viewManager: the main page after InitViewManager; the folder tree (the view traverse vm_folder_tree over the
     folders' BacView, its lazy tree in the frame "folders": a folder's symbol id is its node's id, its CMDB id the
     node's cmdbId), the views of the folder chosen, and a new view when the user may add one --%>
<% VTSessionState.getInstance(request, "vm_folder_tree").setViewId(WebSessionState.getInstance(request).getFoldersBacViewId()); %>
<html>
<body>
<h3>View Manager</h3>
<p>Folders BacView: <span id="foldersBacViewId">${sessionScope.__VM_WebSessionState.foldersBacViewId}</span></p>
<iframe name="folders" src="../vt/LazyTreeDataModel.do?command=showTree&amp;treeId=vt_lazyTree_vm_folder_tree" width="100%" height="200"></iframe>
<form action="FolderManagementMultiAction.do" target="_blank">
  Folder symbol id: <input type="text" name="symbolId"/>
  <select name="action"><option value="displayNewFolder">New folder in it</option><option value="loadFolder">Rename</option></select>
  <input type="submit" value="OK"/>
</form>
<form action="FolderManagementMultiAction.do" target="_blank">
  <input type="hidden" name="action" value="confirmDelete"/>
  Folder id: <input type="text" name="folderId"/> symbol id: <input type="text" name="symbolId"/> <input type="submit" value="Delete"/>
</form>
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
