<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- error: the view of the repositories' "error" path (BaseAction without the session's user_settings, or a
     RepositoriesUIException); the errors saved for the request, if any --%>
<html>
<body>
<h3>Repositories</h3>
<p id="error">The repositories could not complete the request.</p>
<div id="errors"><html:errors/></div>
</body>
</html>
