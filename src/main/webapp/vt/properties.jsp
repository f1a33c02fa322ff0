<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="act" uri="/WEB-INF/tld/act.tld" %>
<%-- properties: the element ShowPropertiesAction found for the context menu's "Properties" (its CMDB class) --%>
<html>
<body>
<p id="className">${act:doHTMLEncoding(showPropertiesForm.className)}</p>
<p id="cmdbId">${act:doHTMLEncoding(showPropertiesForm.cmdbId)}</p>
<p id="symbolId">${act:doHTMLEncoding(showPropertiesForm.symbolId)}</p>
<p id="viewId">${act:doHTMLEncoding(showPropertiesForm.viewId)}</p>
</body>
</html>
