<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- confirmDeleteFolder: asks before the folder (folderForm's folderId) is deleted --%>
<html>
<body>
<p>Delete the folder?</p>
<html:form action="/vm/FolderManagementMultiAction">
  <input type="hidden" name="action" value="deleteFolder"/>
  <html:hidden property="folderId"/>
  <html:hidden property="symbolId"/>
  <html:submit value="Delete"/>
</html:form>
</body>
</html>
