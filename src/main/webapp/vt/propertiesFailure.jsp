<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="act" uri="/WEB-INF/tld/act.tld" %>
<%-- propertiesFailure: ShowPropertiesAction could not find the element (the cause is in the log) --%>
<html>
<body>
<p id="error">The properties of element ${act:doHTMLEncoding(showPropertiesForm.cmdbId)} in view ${act:doHTMLEncoding(showPropertiesForm.viewId)} could not be retrieved.</p>
</body>
</html>
