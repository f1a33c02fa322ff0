<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="act" uri="/WEB-INF/tld/act.tld" %>
<%-- closeDialog: the dialog's last page; CloseDialogAction sets continueAction, continuePage and jsFunction,
     DialogAction sets dialogForm (its onSuccess: where the opener goes when the dialog succeeded) --%>
<html>
<body>
<script type="text/javascript">
  var owner = window.opener ? window.opener : window.parent;
  var jsFunction = "${jsFunction}";
  var continueAction = "${continueAction}";
  var continuePage = "${continuePage}";
  var onSuccess = "${act:doJSEncoding(dialogForm.onSuccess)}";
  if (onSuccess.length > 0) {
    owner.location.href = onSuccess;
  } else if (jsFunction.length > 0 && owner[jsFunction]) {
    owner[jsFunction]();
  } else if (continueAction.length > 0) {
    owner.location.href = continueAction;
  } else if (continuePage.length > 0) {
    owner.location.href = continuePage;
  }
  if (window.opener) {
    window.close();
  }
</script>
</body>
</html>
