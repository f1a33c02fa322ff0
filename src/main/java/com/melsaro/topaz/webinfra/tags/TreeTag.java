/*
 * Renders a fully loaded tree into a JSP page by running an XSL stylesheet over a DOM document
 * supplied through setDataDoc. doStartTag first writes the stylesheet link and tree script once
 * per page. It then optionally declares a JavaScript Tree variable with its callbacks and picks
 * the XSL file. It hands that file to treeDocToHtml together with the tree id, variable name,
 * type, static base and image context as parameters, and the transform output is written into the
 * page. Any exception during rendering is logged and its message printed into the page in place of
 * the tree.
 */
package com.melsaro.topaz.webinfra.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.w3c.dom.Document;

public class TreeTag extends TagSupport {
  private static Log CAT = LogFactory.getEasyLog(TreeTag.class);

  //default js file for the tree (lines - smart connectors)
  private String m_jsFile = "treeobj.js";
  /**
   * null means the stylesheet is chosen from m_treeType when the tag renders.
   */
  private String m_xslFile = null;

  //default jsTreeVar
  private String m_treeJsVar = "treeObj";

  /**
   * DOM data of the tree, used as the input of the XSL transform.
   */
  private Document m_dataDoc = null;

  //default tree type
  private String m_treeType = TreeTypes.CHECKBOX;

  //whether the tree marks the selected node
  private boolean m_markSelection = true;

  //js callback when click on node. params: nodeId
  private String m_clickCallback = null;

  //default image context
  private String m_imageContext = "uicomponents/tree/";

  //create the js variable instance of the tree.
  private boolean m_createVarScriptInstance = true;

  //javascript callback invoked from client when context menu selected on node
  private String m_contextCallback;

  //javascript callback invoked when node is selected. Usually the
  //callback populate the detail pane of the selected node
  private String m_onNodeSelected;

  public TreeTag() {
  }

  public void setDataDoc(Document treeDoc) {
    m_dataDoc = treeDoc;
  }

  public void setJsFile(String val) {
    m_jsFile = val;
  }

  public void setXslFile(String val) {
    m_xslFile = val;
  }

  public void setTreeJsVarName(String val) {
    m_treeJsVar = val;
  }

  public void setCreateVarScriptInstance(boolean toCreate) {
    m_createVarScriptInstance = toCreate;
  }

  public void setTreeType(String type) {
    m_treeType = type;
  }

  public void setMarkSelection(boolean markSelection) {
    m_markSelection = markSelection;
  }

  public void setClickCallback(String clickCallback) {
    m_clickCallback = clickCallback;
  }

  public void setImageContext(String imageContext) {
    m_imageContext = imageContext;
  }

  public void setContextCallback(String contextCallback) {
    m_contextCallback = contextCallback;
  }

  public void setOnNodeSelected(String onNodeSelected) {
    m_onNodeSelected = onNodeSelected;
  }

  public int doStartTag() throws JspTagException {
    JspWriter out = pageContext.getOut();
    try {
      //create context base for relative file locations (js and image files)
      HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
      String baseURI = WebSiteConfiguration.getInstance().getTopazStaticBase(req);
      String basePath = baseURI + "uicomponents/tree/";

      // The page-scope marker makes later TreeTag instances on the same page skip the css and
      // script includes; LazyTreeTag uses its own marker, so the two tags do not share it.
      if (null == pageContext.getAttribute("treeFilesAlreadyInPage")) {
        out.println("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + basePath + "tree.css\"/>");
        // A js file name of zero or one character, such as an empty string, suppresses the script
        // include.
        if (m_jsFile.length() > 1) {
          out.println("<SCRIPT language=\"JavaScript\" src=\"" + basePath + m_jsFile + "\"></SCRIPT>");
        }
        pageContext.setAttribute("treeFilesAlreadyInPage", Boolean.TRUE);
      }

      if (m_createVarScriptInstance) {
        StringBuffer sb = new StringBuffer();
        sb.append("<SCRIPT language=\"JavaScript\">\n");
        sb.append("var ").append(m_treeJsVar).append(" = new Tree('");
        // The constructor arguments are the tree type, the tag id and the static base, plus the
        // image context only when it is non-empty.
        sb.append(m_treeType).append("', '").append(getId()).append("', '").append(baseURI).append("'");
        if ((m_imageContext != null) && (m_imageContext.length() > 0)) {
          sb.append(", '").append(m_imageContext).append("'");
        }
        sb.append(");");
        out.println(sb.toString());
        out.println(m_treeJsVar + ".markSelection = " + m_markSelection + ";");
        // Unset callbacks are concatenated as the text null, which assigns a JavaScript null.
        out.println(m_treeJsVar + ".clickCallback = " + m_clickCallback + ";");
        out.println(m_treeJsVar + ".contextCallback = " + m_contextCallback + ";");
        out.println(m_treeJsVar + ".onNodeSelected = " + m_onNodeSelected + ";");
        out.println("</SCRIPT>");
      }

      String xslFile = m_xslFile;
      // Without an explicit XSL, IMAGE trees use ImgTree.xsl and every other type, including
      // CHECKBOX and RADIO, uses CboxTree.xsl.
      if (xslFile == null) {
        if (m_treeType.equals(TreeTypes.IMAGE)) {
          xslFile = "/uicomponents/tree/ImgTree.xsl";
        }
        else {
          xslFile = "/uicomponents/tree/CboxTree.xsl";          
        }
      }
      // The XSL path is resolved inside the web context named by TOPAZ_CONTEXT_NAME rather than
      // this tag's own context, so the stylesheets must be deployed there.
      ServletContext topazCont = pageContext.getServletContext().getContext(WebSiteConfiguration.TOPAZ_CONTEXT_NAME);
      String xslPath = topazCont.getRealPath(xslFile);
      treeDocToHtml(out, m_dataDoc, xslPath, baseURI, m_imageContext);
    }
    catch (Exception e) {
      CAT.error("failed creating tree", e);
      try {
        out.println("Error in building tree:" + e.getMessage());
      }
      catch (IOException ioe) {
        CAT.error(ioe);
      }
    }
    // The tag body is never evaluated, even after an error.
    return SKIP_BODY;
  }

  private void treeDocToHtml(JspWriter out, Document treeDoc, String xslPath, String topazBase,
                             String imageContext) throws javax.xml.transform.TransformerConfigurationException,
      javax.xml.transform.TransformerException {
    // A new factory and transformer are built on every render, compiled from the stylesheet file
    // at xslPath.
    javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer(
        new javax.xml.transform.stream.StreamSource(xslPath));
    // treeVarName and inputsType are passed only when set; the remaining three parameters are
    // passed unconditionally.
    if (m_treeJsVar != null) {
      t.setParameter("treeVarName", m_treeJsVar);
    }
    if (m_treeType != null) {
      t.setParameter("inputsType", m_treeType);
    }
    t.setParameter("treeId", getId());
    t.setParameter("base", topazBase);
    t.setParameter("imageContext", imageContext);

    // Output is collected in memory first, so a failing transform writes nothing to the page and
    // its exception reaches the catch in doStartTag.
    java.io.StringWriter w = new java.io.StringWriter(256);
    t.transform(new javax.xml.transform.dom.DOMSource(treeDoc),
                new javax.xml.transform.stream.StreamResult(w));
    // A write failure is only logged, not rethrown.
    try {
      out.write(w.toString());
    }
    catch (java.io.IOException e) {
      CAT.error("IOException", e);
    }
  }

  public int doEndTag() throws JspTagException {
    // The rest of the page is always evaluated after the tag.
    return javax.servlet.jsp.tagext.BodyTagSupport.EVAL_PAGE;
  }

  /**
   * Values passed to the Tree constructor and to the XSL as inputsType; only IMAGE changes the
   * default stylesheet.
   */
  public interface TreeTypes {
    public static final String CHECKBOX = "checkbox";
    public static final String RADIO = "radio";
    public static final String IMAGE = "images";
  }
}
