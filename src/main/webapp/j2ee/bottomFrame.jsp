<%@ page contentType="text/html; charset=UTF-8" %>
<%-- bottomFrame: reloads the cockpit every j2ee.cockpit.jsp.refresh_rate milliseconds (BottomFrameAction, session j2ee.properties) --%>
<html>
<body>
<p id="refreshRate">${sessionScope['j2ee.properties']['j2ee.cockpit.jsp.refresh_rate']}</p>
<script type="text/javascript">
  setTimeout(function () { window.top.location.reload(); }, ${sessionScope['j2ee.properties']['j2ee.cockpit.jsp.refresh_rate']});
</script>
</body>
</html>
