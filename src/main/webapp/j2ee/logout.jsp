<%@ page contentType="text/html; charset=UTF-8" %>
<%-- logout: the cockpit is for a logged-in session only --%>
<html>
<body>
<p id="logout">The session is not logged in.</p>
</body>
</html>
