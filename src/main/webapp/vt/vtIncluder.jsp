<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="act" uri="/WEB-INF/tld/act.tld" %>
<%-- vtIncluder: the application VtIncluderAction prepared the view traverse (vt_navigator) for, and its context menu handler --%>
<html>
<body>
<p id="applicationId">${act:doHTMLEncoding(vtIncluderForm.applicationId)}</p>
<p id="contextMenuHandler">${vtIncluderForm.contextMenuHandler["class"].name}</p>
</body>
</html>
