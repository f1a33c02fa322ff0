<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="act" uri="/WEB-INF/tld/act.tld" %>
<%-- changePresentation: the presentation mode (Relations or Classes) ChangePresentationAction set for the view traverse vtId --%>
<html>
<body>
<p id="vtId">${act:doHTMLEncoding(changePresentationForm.vtId)}</p>
<p id="presentationMode">${act:doHTMLEncoding(changePresentationForm.presentationMode)}</p>
</body>
</html>
