/*
 * Writes an HTML tree into a JSP page: a tree stylesheet link, an optional script include, an
 * optional script that creates a Tree object, and then the result of running an XML tree document
 * through an XSL stylesheet. The document is looked up by attribute name in page scope, then
 * request scope, then session scope. The setters are tag attributes that override the defaults,
 * and two of these values are passed to the stylesheet as parameters. Any failure is logged, and
 * an error line is printed in place of the tree, so the page keeps rendering.
 */
package com.melsaro.topaz.site.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.TopazSite;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 *
 *  This class represents the Tree Tag, for the reports
 *
*/
public class TreeTag extends TagSupport
{
        /**
         * Uses the runtime class, so subclasses log under their own names.
         */
        Log CAT = LogFactory.getEasyLog(getClass());

        private String m_dataDocId = "treeDoc";
        private String m_jsFile = "Js/treeobj.js";
        private String m_xslFile = "jsp/common/CboxTree.xsl";
        private String m_treeJsVar = "treeObj";
        private String m_inputsType = "checkbox";


        /**
         * When false, the page must already declare the script variable named by m_treeJsVar.
         */
        private boolean m_createVarScriptInstance = true;

        public void setDataDocId(String val)
        {
                m_dataDocId = val;
        }

        public void setJsFile(String val)
        {
                m_jsFile = val;
        }

        public void setXslFile(String val)
        {
                m_xslFile = val;
        }

        public void setTreeJsVarName(String val)
        {
                m_treeJsVar = val;
        }

        public void setCreateVarScriptInstance(boolean toCreate)
        {
                m_createVarScriptInstance = toCreate;
        }

        public void setInputsType(String type)
        {
                m_inputsType = type;
        }

        /**
         *  The start tag, writes the tree stylesheet, scripts and HTML
         */
        public int doStartTag() throws JspTagException
        {
                // Obtained before the try block so the catch can still print the error text.
                JspWriter out = pageContext.getOut();

                try
                {
                        HttpServletRequest t_request = (HttpServletRequest) pageContext.getRequest();
                        TopazSite.getImgBase(t_request);
                        String baseUri = TopazSite.getBase(t_request);
                        out.println("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + baseUri + "stylesheets/tree.css\"/>");
                        // Only a path longer than one character produces a script include, so a
                        // blank jsFile attribute suppresses it.
                        if (m_jsFile.length() > 1)
                        {
                                out.println("<SCRIPT language=\"JavaScript\" src=\"" + baseUri + m_jsFile + "\"></SCRIPT>");
                        }
                        if (m_createVarScriptInstance)
                        {
                                // The variable name is also passed to the stylesheet as
                                // treeVarName, so the generated HTML can refer to this object.
                                out.println("<SCRIPT language=\"JavaScript\">var " + m_treeJsVar + " = new Tree();</SCRIPT>");
                        }

                        // Maps the web-application-relative XSL path to a filesystem path for
                        // StreamSource.
                        String xslPath = pageContext.getServletContext().getRealPath(m_xslFile);
                        Document treeDoc = getTreeDoc(t_request);
                        treeDocToHtml(out, treeDoc, xslPath);
                }

                catch (Exception e)
                {
                        // Catches transformation errors, a missing or wrongly typed document, and
                        // write errors alike; the error message is printed into the page.
                        CAT.error(e);
                        try
                        {
                                out.println("Error in building tree:" + e.getMessage());
                        }

                        catch (IOException e1)
                        {
                                CAT.error(e1);
                        }

                }
                return SKIP_BODY;
        }

        private Document getTreeDoc(HttpServletRequest request)
        {
                // The first scope holding the attribute wins: page, then request, then session.
                Document xmlDocument = (Document) pageContext.getAttribute(m_dataDocId);
                if (xmlDocument == null)
                {
                        xmlDocument = (Document) request.getAttribute(m_dataDocId);
                }
                if (xmlDocument == null)
                {
                        xmlDocument = (Document) pageContext.getSession().getAttribute(m_dataDocId);
                }
                return xmlDocument;
        }

        private void treeDocToHtml(JspWriter out, Document treeDoc, String xslPath) throws TransformerConfigurationException, TransformerException
        {
                // A new factory and transformer are created on every render, so the stylesheet is
                // parsed each time.
                Transformer t = TransformerFactory.newInstance().newTransformer(new StreamSource(xslPath));
                if (m_treeJsVar != null)
                {
                        t.setParameter("treeVarName", m_treeJsVar);
                }
                if (m_inputsType != null)
                {
                        t.setParameter("inputsType", m_inputsType);
                }

                // The transformed HTML streams straight into the page writer.
                t.transform(new DOMSource(treeDoc), new StreamResult(out));
        }

        /**
         *  The end tag
         */
        public int doEndTag() throws JspTagException
        {
                // The rest of the page is always processed after the tag.
                return EVAL_PAGE;
        }
}
