<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils,com.melsaro.topaz.reportsExt.login.LoginHandler" %>
<%-- login: the login form of TopazSiteServlet (requestType=login). LoginHandler comes back here with
     Action=error and ErrorID 1 (the login name or the password is wrong) or 2 (the user is not in Topaz). --%>
<%
    String error = null;
    if ("error".equals(request.getParameter("Action"))) {
        error = "2".equals(request.getParameter("ErrorID"))
            ? "The user was authenticated but is not known in Topaz."
            : "Login failed: the login name or the password is wrong.";
    }
    String lastLogin = "";
    Cookie[] cookies = request.getCookies();
    for (int i = 0; cookies != null && i < cookies.length; i++) {
        if ("lastlogin".equals(cookies[i].getName())) {
            lastLogin = cookies[i].getValue();
        }
    }
    boolean rememberMe = false;
    try {
        rememberMe = LoginHandler.isAutologinEnabled();
    } catch (Throwable t) {
        // the settings cannot be read: no "remember me"
    }
%>
<html>
<head><title>Login</title></head>
<body>
<h2>Login</h2>
<% if (error != null) { %><p id="error"><%= error %></p><% } %>
<form method="post" action="TopazSiteServlet">
  <input type="hidden" name="requestType" value="login"/>
  <input type="hidden" name="createSession" value="true"/>
  <p>Login name <input type="text" name="userlogin" value="<%= StringEscapeUtils.escapeHtml(lastLogin) %>"/></p>
  <p>Password <input type="password" name="userpassword"/></p>
  <% if (rememberMe) { %><p><input type="checkbox" name="rememberlogin" value="ON"/> Remember me</p><% } %>
  <p><input type="submit" value="Log In"/></p>
</form>
</body>
</html>
