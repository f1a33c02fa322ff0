<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- folder: the name of a new folder or of the folder being renamed (folderForm); "action" names the
     FolderManagementMultiAction method the form goes on to --%>
<html>
<body>
<h3 id="caption">${folderForm.caption}</h3>
<div id="errors"><html:errors/></div>
<html:form action="/vm/FolderManagementMultiAction">
  <html:hidden property="action"/>
  <html:hidden property="symbolId"/>
  <html:hidden property="parentFolderId"/>
  <html:hidden property="folderId"/>
  Name: <html:text property="folderName"/>
  <html:submit value="OK"/>
</html:form>
</body>
</html>
