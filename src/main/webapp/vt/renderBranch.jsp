<%@ page contentType="text/html; charset=UTF-8" import="java.util.Iterator,java.util.Map" %>
<%@ page import="com.melsaro.am.bac.core.ui.components.ActFunctions" %>
<%@ page import="com.melsaro.am.bac.core.ui.components.lazytree.LazyNode,com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeElFunctions,com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel" %>
<%@ taglib prefix="act" uri="/WEB-INF/tld/act.tld" %>
<%-- renderBranch: the branch of a lazy tree that LazyTreeAction answers with (command, node, nodeStates): the node's
     children (none when the model gives no iterator), and below each the children of the nodes that nodeStates names
     (the ones open on the client) --%>
<%!
    private static String attr(String value) {
        return ActFunctions.doHTMLEncoding(value);
    }

    private static void branch(JspWriter out, LazyTreeModel tree, LazyNode node, Map nodeStates) throws java.io.IOException {
        out.println("<ul>");
        Iterator children = LazyTreeElFunctions.getChildren(tree, node, nodeStates);
        while (children != null && children.hasNext()) {
            LazyNode child = (LazyNode) children.next();
            boolean hasChildren = LazyTreeElFunctions.hasChildren(tree, child);
            out.print("<li id=\"" + attr(child.getId()) + "\" title=\"" + attr(child.getTooltip())
                + "\" image=\"" + attr(child.getImageUrl()) + "\" hasChildren=\"" + hasChildren
                + "\" selectable=\"" + child.isSelectable() + "\" disabled=\"" + child.isDisabled()
                + "\" attributes=\"" + attr(LazyTreeElFunctions.encodeNodeAttributes(child.getAttributes())) + "\">"
                + attr(child.getText()));
            if (hasChildren && nodeStates.containsKey(child.getId())) {
                branch(out, tree, child, nodeStates);
            }
            out.println("</li>");
        }
        out.println("</ul>");
    }
%>
<div id="content" command="${command}" nodeId="${act:doHTMLEncoding(node.id)}" nodeText="${act:doHTMLEncoding(node.text)}"
     isRoot="${isRoot}" partiallyLoaded="${partiallyLoaded}" selectedNodes="${act:doHTMLEncoding(__act_selectedNodesJSObject)}">
<p id="exceptionMessage">${act:doHTMLEncoding(exceptionMessage)}</p>
<%
    LazyTreeModel tree = (LazyTreeModel) request.getAttribute("treeModel");
    LazyNode node = (LazyNode) request.getAttribute("node");
    Map nodeStates = (Map) request.getAttribute("nodeStates");
    if (tree != null && node != null && nodeStates != null) {
        branch(out, tree, node, nodeStates);
    }
%>
</div>
