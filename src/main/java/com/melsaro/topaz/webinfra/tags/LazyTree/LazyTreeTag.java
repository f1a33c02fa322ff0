package com.melsaro.topaz.webinfra.tags.LazyTree;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag to create a tree that lazy loads it's data without reloading the page.<br>
 * This is a partial lazy load where the tag receive the data model and draw the root nodes.
 */
public class LazyTreeTag extends TagSupport
{
  private static Log CAT = LogFactory.getEasyLog(LazyTreeTag.class);

  /**
   * tags tree id attribute.<br>
   * The init of the tree (in doStart) will use this id as the id of the tree element and the variable
   * name for accessing it.
   */
  private String m_treeId;



  /**
   * Context for the location of the tree images to use.
   */
  private String m_imageContext = WebSiteConfiguration.TOPAZ_CONTEXT_NAME + "/uicomponents/tree/";


  /**
   * XML data model servlet URL.
   */
  private String m_xmlServletUrl = WebSiteConfiguration.getInstance().getWebinfraContext() + "/LazyTreeServlet";



  /**
   * Tree data model of this instance of the tree.
   */
  private LazyTreeModel m_model;



  /**
   * callback executed when clicking a tree node (left mouse click over the node)
   */
  private String m_clickCallback;

  /**
   * the context menu callback to be execute when right click on a node.
   */
  private String m_contextCallback;



  /**
   * callback executed when a node is selected.<br>
   * Usually this callback is used to populate a detail pane of the node.
   */
  private String m_onNodeSelected;

  /**
   * callback executed when tree load is completed.
   */
  private String m_onLoad;



  /**
   * setter of the tree id.
   * @param treeId tag id of the tree.
   */
  public void setTreeId(String treeId)
  {
    m_treeId = treeId;
  }



  /**
   * setter of the images context.
   * @param imageContext image context.
   */
  public void setImageContext(String imageContext)
  {
    m_imageContext = imageContext;
  }



  /**
   * setter of the tree nodes data model.
   * @param model tree nodes data model.
   */
  public void setTreeModel(LazyTreeModel model)
  {
    m_model = model;
  }



  /**
   * setter the servlet url for retrieve more nodes.<br>
   * Default URL: the webinfra context followed by /LazyTreeServlet
   * @param xmlServletUrl URL of the tree data servlet.
   */
  public void setXmlServletUrl(String xmlServletUrl)
  {
    m_xmlServletUrl = xmlServletUrl;
  }



  /**
   * setter for clicking on a tree node.<br>
   * By default clicking on a tree node (mouseLeftClick) select the node. If callback is set, the callback will be
   * executed instead of selecting the node.<br>
   * The callback receive one parameter, the tree node element object.<br>
   * To know more refer to lazytree.js
   * @param clickCallback on node click callback.
   */
  public void setClickCallback(String clickCallback)
  {
    m_clickCallback = clickCallback;
  }



  /**
   * right mouse click over an node.<br>
   * If this callback is set, the right mouse click event over an node will open a context callback menu for the node.
   * The tree do not provide a way to look for the context menu, it only generate the callback code. The caller should build
   * the context menu.<br>
   * To know more refer to lazytree.js
   * @param contextCallback right mouse click on a node callback.
   */
  public void setContextCallback(String contextCallback)
  {
    m_contextCallback = contextCallback;
  }



  /**
   * javascript callback that will be called when the onNode select is returned to the client.<br>
   * Default behaviour is select the node (show visual feedback that the node is selected).<br>
   * In case you set the parameter the caller's callback acts when a tree node is selected,
   * like populating a details pane.
   * @param onNodeSelected on selected node callback.
   */
  public void setOnNodeSelected(String onNodeSelected)
  {
    m_onNodeSelected = onNodeSelected;
  }



  /**
   * javascript callback executed when tree initialization is completed.<br>
   *
   * @param onLoad on tree load callback name.
   */
  public void setOnLoad(String onLoad)
  {
    m_onLoad = onLoad;
  }



  /**
   * Registers the model in the session tree holder under the tree id before writing, so the
   * servlet can serve the browser's first request for this id.
   */
  public int doStartTag() throws JspException
  {
    TreeContextHolder.getContextInstance(pageContext.getSession()).addTree(m_treeId, m_model);
    JspWriter out = pageContext.getOut();
    try
    {
      out.println("<div id='" +m_treeId+ "_root' treeId='" +m_treeId+ "'></div>");

      // The script includes are written only once per page, whatever the number of lazy trees on
      // it.
      if(!"true".equals(pageContext.getAttribute("treeScriptRegistered")))
      {
        out.println("<LINK rel=stylesheet href='/topaz/uicomponents/tree/tree.css'>");
        out.println("<script src='/topaz/Js/Is.js'></script>");
        out.println("<script src='/topaz/Js/xmlLoad.js'></script>");
        out.println("<script src='/topaz/uicomponents/tree/lazytree.js'></script>");
        pageContext.setAttribute("treeScriptRegistered", "true");
      }
      out.println("<script>");
      out.println("  var " +m_treeId+ " = new LLTree('" +m_treeId+ "', '" +m_imageContext+ "', '" + m_xmlServletUrl + "');");
      if(m_onNodeSelected != null)
      {
        out.println(m_treeId + ".onNodeSelected=" +m_onNodeSelected+ ";");
      }
      if(m_onLoad != null)
      {
        out.println(m_treeId + ".onTreeLoad=" +m_onLoad+ ";");
      }
      // Unset click or context callbacks are written as null, the same as passing no callback.
      out.println("  " +m_treeId+ ".initTree(" +m_clickCallback+ "," +m_contextCallback+ ");");
      out.println("</script>");
    }
    catch(IOException e)
    {
      CAT.error("problem in jspWriter ", e);
    }
    return super.doStartTag();
  }
}
