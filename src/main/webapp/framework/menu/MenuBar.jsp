<%@ page contentType="text/html; charset=UTF-8" import="com.melsaro.topaz.webcore.framework.Application,com.melsaro.topaz.webcore.framework.ApplicationsFramework,com.melsaro.topaz.webinfra.tags.breadcrumb.BreadCrumb,com.melsaro.topaz.webinfra.tags.breadcrumb.Crumb" %>
<%@ taglib prefix="webinfra" uri="/WEB-INF/tld/webinfra.tld" %>
<%-- MenuBar: the menu page of the applications framework (MenuTag includes it, showBreadCrumb its attribute): the
     bread crumb of the session's selected application, made with its root crumb (the application) when the session
     has none, shown through the breadCrumb tag. --%>
<%
    Application app = ApplicationsFramework.getSelectedApplication(session);
    BreadCrumb breadCrumb = null;
    if (app != null) {
        String breadCrumbId = BreadCrumb.getBreadCrumbIdByAppId(app.getId());
        breadCrumb = BreadCrumb.getBreadCrumb(session, breadCrumbId);
        if (breadCrumb == null) {
            breadCrumb = new BreadCrumb(breadCrumbId);
            breadCrumb.appendCrumb(new Crumb(app.getId(), app.getName(), null));
            BreadCrumb.setBreadCrumb(session, breadCrumb);
        }
    }
%>
<div id="menuBar"><% if (breadCrumb != null && "true".equals(request.getAttribute("showBreadCrumb"))) { %><webinfra:breadCrumb breadCrumb="<%= breadCrumb %>"/><% } %></div>
