<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.melsaro.am.vt.web.forms.contextMenu.ShowPropertiesForm,com.melsaro.am.vt.web.util.CmdbModelTextUtils,com.melsaro.am.bac.core.ui.components.ActFunctions" %>
<%@ page import="com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory,com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory,com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetObjectLayout" %>
<%@ page import="com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID,com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory,com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID" %>
<%@ page import="com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty,com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout,com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory" %>
<%@ page import="com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator,com.melsaro.topaz.webinfra.session.SessionUserData" %>
<%@ taglib prefix="act" uri="/WEB-INF/tld/act.tld" %>
<%-- properties: the element ShowPropertiesAction found for the context menu's "Properties" (its CMDB class), with the
     properties the CMDB holds for it, each under its attribute's display name --%>
<html>
<body>
<p id="className">${act:doHTMLEncoding(showPropertiesForm.className)}</p>
<p id="cmdbId">${act:doHTMLEncoding(showPropertiesForm.cmdbId)}</p>
<p id="symbolId">${act:doHTMLEncoding(showPropertiesForm.symbolId)}</p>
<p id="viewId">${act:doHTMLEncoding(showPropertiesForm.viewId)}</p>
<table id="properties">
<%
    ShowPropertiesForm element = (ShowPropertiesForm) request.getAttribute("showPropertiesForm");
    SessionUserData user = element.getSessionUserData();
    ElementSimpleLayout layout = PatternLayoutFactory.createElementSimpleLayout();
    layout.setAllLayer(true);
    ModelQueryGetObjectLayout getObject = new ModelQueryGetObjectLayout(layout,
        ModelObjectFactory.create(CmdbObjectID.Factory.restoreObjectID(element.getCmdbId()), element.getClassName()));
    CmdbApiFactory.createCMDBAPI().executeCMDBOperation(getObject, CmdbContextFactory.createCmdbContext(
        CmdbCustomerID.Factory.createCMDBCustomerID(user.getActiveCustomerID()), user.getUserID(), "ViewTraverse"));
    for (ReadOnlyIterator properties = getObject.getOutgoingObject().getPropertiesIterator(); properties.hasNext();) {
        CmdbProperty property = (CmdbProperty) properties.next();
        String label = CmdbModelTextUtils.getAttrDisplayNameFromClassModel(user, element.getClassName(), property.getKey(), property.getKey());
        String value = property.isValueEmpty() ? "" : String.valueOf(property.getValue());
        out.println("<tr id=\"" + ActFunctions.doHTMLEncoding(property.getKey()) + "\"><td>" + ActFunctions.doHTMLEncoding(label)
            + "</td><td>" + ActFunctions.doHTMLEncoding(value) + "</td></tr>");
    }
%>
</table>
</body>
</html>
