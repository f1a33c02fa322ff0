/*
 * Serves the XML that the client tree script requests, one command per call chosen by the cmd
 * parameter: initTree returns the root nodes, loadNode returns a further slice of a node's
 * children, ping replies with an empty element, and delNode and addNewNode change a mutable model.
 * Models are looked up in the TreeContextHolder of the caller's session, by contextId or by the
 * srcTree and destTree parameters. Both document builders rely on the recursive buildDomNode,
 * which expands at most numOfLazyLevels levels and numOfLazyNodeInLevel children per node. It
 * marks each cut-off point with a placeholder from LazyUtils.createLazyChild that carries the
 * parent id and the child index to resume from.
 */
package com.melsaro.topaz.webinfra.tags.LazyTree;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Servlet providing the XML structure of lazy loaded trees.
 */
public class LazyTreeServlet extends HttpServlet
{
  private static final String XML_CONTENT_TYPE = "text/xml;charset=utf-8";
  private static Log CAT = LogFactory.getEasyLog(LazyTreeServlet.class);


  /**
   * GET is handled exactly like POST, so the client may use either verb.
   */
  protected final void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException
  {
    doPost(httpServletRequest, httpServletResponse);
  }

  protected final void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    String cmd = request.getParameter("cmd");
    String treeId = request.getParameter("contextId");
    // getSession(false) never creates a session; the holder is looked up for the existing one.
    TreeContextHolder treeHolder = TreeContextHolder.getContextInstance(request.getSession(false));

    if("initTree".equals(cmd))
    {
      LazyTreeModel treeModel = treeHolder.getTree(treeId);
      Document tree = buildTreeDoc(treeModel, treeId);
      writeXmlResponse(tree, response);
    }
    else if("loadNode".equals(cmd))
    {
      LazyTreeModel treeModel = treeHolder.getTree(treeId);
      if(treeModel == null)
      {
        writeEmptyResult(response);
      }
      else
      {
        String parentId = request.getParameter("parentId");
        // parseInt throws NumberFormatException for a missing or non-numeric index, and this
        // branch has no catch for it.
        int childIndex = Integer.parseInt(request.getParameter("index"));
        // The index says where in the parent's child list to resume, as carried by an earlier
        // placeholder.
        Document tree = buildNodeTreeDoc(treeModel, treeModel.getTreeNodeById(parentId), childIndex);
        writeXmlResponse(tree, response);
      }
    }
    else if("ping".equals(cmd))
    {
      // The returned model is not used; the reply is always <empty/>.
      treeHolder.getTree(treeId);
      writeEmptyResult(response);
    }
    else if("delNode".equals(cmd))
    {
      try
      {
        // A model that is not a MutableLazyTreeModel fails the cast here, and the catch below
        // reports it as an <error> element.
        MutableLazyTreeModel treeModel = (MutableLazyTreeModel)treeHolder.getTree(treeId);
        String parentId = request.getParameter("parentId");
        String childId = request.getParameter("nodeId");
        treeModel.deleteNode(parentId, childId);
        writeXmlResponse("<element id=\"" + escapeXmlAttr(childId) + "\"/>", response);
      }
      catch(Exception e)
      {
        CAT.error("Failed deleting a node:" + e.getMessage(), e);
        writeXmlResponse("<error><![CDATA[" + e.getMessage() +"]]></error>", response);
      }
    }
    else if("addNewNode".equals(cmd))
    {
      try
      {
        LazyTreeModel srcTree = treeHolder.getTree(request.getParameter("srcTree"));
        TopazTreeNode srcNode = srcTree.getTreeNodeById(request.getParameter("srcNode"));
        MutableLazyTreeModel destTree = (MutableLazyTreeModel)treeHolder.getTree(request.getParameter("destTree"));
        TopazTreeNode parent = destTree.getTreeNodeById(request.getParameter("destNode"));
        // destTree receives what srcNode.clone() returns rather than srcNode itself.
        TopazTreeNode clone = (TopazTreeNode)srcNode.clone();
        destTree.addNode(parent, clone);

        Document doc = XMLUtil.newXMLDocument();
        // The reply is a single placeholder pointing at the parent's last child index, e.g. 3 when
        // the parent has 4 children after the add, so the client can load from there.
        doc.appendChild(LazyUtils.createLazyChild(doc, parent.getId(), parent.getChildCount() -1));
        writeXmlResponse(doc, response);
      }
      catch(Exception e)
      {
        CAT.error("failed adding new node", e);
        writeXmlResponse("<error><![CDATA[" + e.getMessage() +"]]></error>", response);
      }
    }
  }

  // escapes a value for use inside a double quoted XML attribute
  private static String escapeXmlAttr(String value)
  {
    if(value == null)
    {
      return null;
    }
    // & is replaced first so the entities added by the later replacements are not escaped again;
    // for example a"<b becomes a&quot;&lt;b.
    return value.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
  }

  private Document buildNodeTreeDoc(LazyTreeModel model, TopazTreeNode treeNode, int startChild)
  {
    Document dom = XMLUtil.newXMLDocument();
    // The requested node gets the full lazy depth, and its children are read from index startChild
    // on.
    int lazyLevel = model.numOfLazyLevels();
    int lazyNodes = model.numOfLazyNodeInLevel();

    Element root = buildDomNode(dom, model, treeNode, startChild, lazyLevel, lazyNodes);
    dom.appendChild(root);
    return dom;
  }

  private Document buildTreeDoc(LazyTreeModel model, String treeId)
  {
    Document dom = XMLUtil.newXMLDocument();
    Element root = dom.createElement("tree");
    root.setAttribute("id", treeId);
    TopazTreeNode[] roots = model.getRoots();
    int lazyLevel = model.numOfLazyLevels();
    int lazyNodes = model.numOfLazyNodeInLevel();

    // nodeCount caps the roots at lazyNodes and also counts roots for which buildDomNode returned
    // null.
    for(int r=0, nodeCount=0 ; r < roots.length && nodeCount < lazyNodes ; r++, nodeCount++)
    {
      Element child = buildDomNode(dom, model, roots[r], 0, lazyLevel, lazyNodes);
      if(child != null)
      {
        root.appendChild(child);
      }
    }
    // Roots beyond the first lazyNodes get one placeholder with an empty parent id; e.g. 25 roots
    // with lazyNodes 10 give 10 root elements and a placeholder with index 10.
    if(lazyNodes < roots.length)
    {
      root.appendChild(LazyUtils.createLazyChild(dom, "", lazyNodes));
    }
    dom.appendChild(root);
    return dom;
  }

  private Element buildDomNode(Document dom, LazyTreeModel model, TopazTreeNode node, int childStartIndex, int lazyLevel, int lazyNodes)
  {
    if(node == null)
    {
      return null;
    }
    int childCount = node.getChildCount();
    Element nodeElem = LazyUtils.toXml(dom, node);

    // Each recursion step spends one unit of lazyLevel; children are built from index 0, since
    // only the top node resumes at childStartIndex.
    if(lazyLevel > 0)
    {
      for(int i=childStartIndex, nodeCount=0 ; i < childCount && nodeCount < lazyNodes ; i++, nodeCount++)
      {
        // A child that fails to build is logged and skipped, so the rest of the slice is still
        // rendered.
        try
        {
          Element child = buildDomNode(dom, model, model.getChild(node, i), 0, lazyLevel -1, lazyNodes);
          if(child != null)
          {
            nodeElem.appendChild(child);
          }
        }
        catch(Exception e)
        {
          CAT.error("Failed to build dom node child :" +i+ " node id:" + node.getId(), e);
        }
      }
    }
    // With no levels left, a node that has children gets a placeholder at index 0 so all its
    // children load later; otherwise a placeholder is added only when children remain past this
    // slice, e.g. 25 children, start 10 and lazyNodes 10 build children 10 to 19 and add a
    // placeholder at index 20.
    if((lazyLevel == 0) && (childCount > 0))
    {
      nodeElem.appendChild(LazyUtils.createLazyChild(dom, node.getId(), 0));
    }
    else if(childCount > lazyNodes + childStartIndex)
    {
      nodeElem.appendChild(LazyUtils.createLazyChild(dom, node.getId(), childStartIndex + lazyNodes));
    }
    return nodeElem;
  }

  private void writeXmlResponse(Document dom, HttpServletResponse response) throws IOException
  {
    response.setContentType(XML_CONTENT_TYPE);
    PrintWriter out = response.getWriter();
    // Only the document element is serialized into the response.
    out.write(XMLUtil.getXMLString(dom.getDocumentElement()));
    out.flush();
    // Closing the writer ends the response, so each request gets exactly one write.
    out.close();
  }

  private void writeXmlResponse(String xml, HttpServletResponse response) throws IOException
  {
    response.setContentType(XML_CONTENT_TYPE);
    PrintWriter out = response.getWriter();
    out.write(xml);
    out.flush();
    out.close();
  }

  private void writeEmptyResult(HttpServletResponse response) throws IOException
  {
    writeXmlResponse("<empty/>", response);
  }
}
