<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="logic" uri="http://struts.apache.org/tags-logic" %>
<%@ taglib prefix="html" uri="http://struts.apache.org/tags-html" %>
<%-- error: what the cockpit action could not do: html_errors (HtmlError writes its own HTML), or the errors BottomFrameAction saved --%>
<html>
<body>
<ul id="errors">
<logic:present name="html_errors"><logic:iterate id="error" name="html_errors"><li>${error}</li></logic:iterate></logic:present>
</ul>
<html:errors/>
</body>
</html>
