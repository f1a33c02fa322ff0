<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- error: the view manager's error page; the errors the action saved (texts of the default bundle), if any --%>
<html>
<body>
<h3>View Manager</h3>
<logic:messagesNotPresent><p id="error">The request could not be completed.</p></logic:messagesNotPresent>
<div id="errors"><html:errors/></div>
</body>
</html>
