<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="act" uri="/WEB-INF/tld/act.tld" %>
<%-- changeView: the view ChangeViewAction selected for the view traverse vtId, and what the calling page reloads --%>
<html>
<body>
<p id="vtId">${act:doHTMLEncoding(changeViewForm.vtId)}</p>
<p id="viewId">${act:doHTMLEncoding(changeViewForm.viewId)}</p>
<p id="locatedElementId">${act:doHTMLEncoding(changeViewForm.locatedElementId)}</p>
<p id="sendChangeViewEvent">${changeViewForm.sendChangeViewEvent}</p>
<p id="refreshViewList">${changeViewForm.refreshViewList}</p>
</body>
</html>
