/*
 * JSP tag that renders a tree table in the browser. doStartTag uses a page attribute as a marker
 * so the shared script include is emitted only once per page, then lets the body render. doEndTag
 * writes the model as JavaScript, attaches the script's functions to it, and adds the container
 * div and the call that paints it. Name and model must be set before the end tag runs.
 */
package com.melsaro.topaz.webinfra.tags.treeTable;

import com.melsaro.topaz.webinfra.WebSiteConfiguration;
import com.melsaro.topaz.webinfra.utils.JSObject;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Produce a table with optional collapsible rows
 *
 */

public class TreeTableTag extends TagSupport {

    /**
     * Page-scope attribute key whose value is the key itself, which lets doStartTag tell its own
     * marker from any other use of the name.
     */
    private static final String TREE_TABLE_SIGNATURE = "__TREE_TABLE";

    private String name;
    private TreeTableModel model;
    private char quotes = '"';

    public int doStartTag() throws JspException {
        try {
            WebSiteConfiguration conf = WebSiteConfiguration.getInstance();
            String basePath = conf.getTopazStaticBase((HttpServletRequest)pageContext.getRequest());

            // Null means no tree table has run on this page yet, so the script include and the
            // base path variable are written here and later tags skip them.
            String sig = (String) pageContext.getAttribute(TREE_TABLE_SIGNATURE);
            if (sig == null) {
                pageContext.setAttribute(TREE_TABLE_SIGNATURE, TREE_TABLE_SIGNATURE);
                HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
                String topazBase = WebSiteConfiguration.getInstance().getTopazStaticBase(request);
                pageContext.getOut().println("<script language='javascript' src='"+topazBase+"uicomponents/treeTable/js/TreeTable.js'></script>");
                pageContext.getOut().println("<script language='javascript'> __treeTable_basePath = '" + basePath + "';</script>");
            } else if (!sig.equals(TREE_TABLE_SIGNATURE)) {
                throw new JspException(TREE_TABLE_SIGNATURE + " attyibute is used incorrectly!");
            }

        } catch (IOException e) {
            throw new JspException(e);
        }
        return EVAL_BODY_INCLUDE;
    }

    /**
     * Order matters: the first script attaches the methods and calls init, the div follows, and
     * paint runs in a script placed after the div so the element is already in the document. For
     * the name tt, the container id is tt_div.
     */
    public int doEndTag() throws JspException {
        try {
            JspWriter out = pageContext.getOut();
            String jsModel = JSObject.encode(model, name, true, JSObject.EnumStringQuotes.getInstance(quotes));
            String containerId = name+"_div";

            out.println();
            out.println("<script>");
            out.println(jsModel);
            out.println(name + ".name = '" + name + "';");
            out.println(name + ".init = __treeTable_init;");
            out.println(name + ".getDepth = __treeTable_getDepth;");
            out.println(name + ".collapseNode = __treeTable_collapseNode;");
            out.println(name + ".expandNode = __treeTable_expandNode;");
            out.println(name + ".paintNode = __treeTable_paintNode;");
            out.println(name + ".paint = __treeTable_paint;");
            out.println(name + ".init('" + containerId + "');");
            out.println("</script>");
            out.println("<div id='" + containerId + "' style='overflow:auto; width:100%;'></div>");
            out.println("<script>");
            out.println("    " + name + ".paint();");
            out.println("</script>");
        } catch (IOException e) {
            throw new JspException(e);
        }
        return EVAL_PAGE;
    }

    public void setModel(TreeTableModel model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuotes(char quotes) {
        this.quotes = quotes;
    }
}
