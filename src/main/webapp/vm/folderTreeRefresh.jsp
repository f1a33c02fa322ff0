<%@ page contentType="text/html; charset=UTF-8" %>
<%-- folderTreeRefresh: a folder was created, renamed or deleted; the opener (the folder tree's page) reloads.
     "vm_folder_tree_refreshed" is false when the tree did not show the change yet; "vmParentSymbol" is the
     folder selected in place of a deleted one --%>
<html>
<body>
<p>Tree updated: <span id="refreshed">${vm_folder_tree_refreshed}</span></p>
<p>Selected folder: <span id="parentSymbol">${vmParentSymbol}</span></p>
<script type="text/javascript">
  var owner = window.opener ? window.opener : window.parent;
  if (owner != window) {
    owner.location.reload();
  }
  if (window.opener) {
    window.close();
  }
</script>
</body>
</html>
