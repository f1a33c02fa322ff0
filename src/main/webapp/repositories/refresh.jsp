<%@ page contentType="text/html; charset=UTF-8" %>
<%-- refresh: an editor is done (forward "refresh"); its opener's form is submitted again with the forward's
     targetAction ("view" for the entities tab, submit_... for an editor that rebuilds its lists), and the editor's
     window closes --%>
<html>
<body>
<script type="text/javascript">
  var owner = window.opener ? window.opener : window.parent;
  if (owner != window && owner.document.forms.length > 0) {
    var form = owner.document.forms[0];
    var targetAction = owner.document.createElement("input");
    targetAction.type = "hidden";
    targetAction.name = "targetAction";
    targetAction.value = "${param.targetAction}";
    form.appendChild(targetAction);
    form.submit();
  }
  if (window.opener) {
    window.close();
  }
</script>
</body>
</html>
