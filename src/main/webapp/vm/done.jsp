<%@ page contentType="text/html; charset=UTF-8" %>
<%-- done: the instance view editor is done (DoneInstanceView); its opener reloads, and the window closes
     unless the caller asked not to ("cancelCloseWindow" true) --%>
<html>
<body>
<p>Done.</p>
<script type="text/javascript">
  var owner = window.opener ? window.opener : window.parent;
  if (owner != window) {
    owner.location.reload();
  }
  if (window.opener && "${cancelCloseWindow}" != "true") {
    window.close();
  }
</script>
</body>
</html>
