<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- error: the view manager's error page; the errors the action saved (texts of the default bundle) --%>
<html>
<body>
<h3>View Manager</h3>
<div id="errors"><html:errors/></div>
</body>
</html>
