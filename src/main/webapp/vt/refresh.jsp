<%@ page contentType="text/html; charset=UTF-8" %>
<%-- refresh: RefreshIfNeededAction found changes in the view, so the tree is to be refreshed (isReady=false: not ready yet) --%>
<html>
<body>
<p id="refresh">true</p>
<p id="isReady">${empty isReady ? true : isReady}</p>
</body>
</html>
