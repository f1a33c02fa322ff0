<%@ page contentType="text/html; charset=UTF-8" import="com.melsaro.am.vt.web.VTSessionState" %>
<%@ taglib prefix="act" uri="/WEB-INF/tld/act.tld" %>
<%-- vtIncluder: the application VtIncluderAction prepared the view traverse (vt_navigator) for, and its context menu
     handler; the view traverse takes its views from the view manager's context VM (its view selector's folders) --%>
<% VTSessionState.getInstance(request, "vt_navigator").setViewManagerContext("VM"); %>
<html>
<body>
<p id="applicationId">${act:doHTMLEncoding(vtIncluderForm.applicationId)}</p>
<p id="contextMenuHandler">${vtIncluderForm.contextMenuHandler["class"].name}</p>
</body>
</html>
