package com.melsaro.topaz.cmdb.shared.model.graph;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.graph.Graph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.ReadOnlyCmdbGraphMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.XmlBindingUtil;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;

/**
 * A read-only graph of CMDB objects and the links between them; some objects may be marked as its
 * roots.
 */
public interface CmdbGraph extends CmdbBeanData, Graph
{
  public boolean hasRoots();

  public boolean isRoot(CmdbObjectID objectID);

  public CmdbObject getRoot();

  public ReadOnlyIterator getRootsIterator();

  public int getRootsAmount();

  public CmdbObject getObject(CmdbObjectID cmdbObjectID);

  public CmdbObject getObject(CmdbObjectID cmdbObjectID, CmdbObject defaultObject);

  public boolean containsObject(CmdbObjectID objectID);

  public ReadOnlyIterator getObjectsIterator();

  public int getObjectsAmount();

  public boolean hasObjects();

  public ReadOnlyIterator getLinksIterator();

  public int getLinksAmount();

  public boolean hasLinks();

  public boolean containsLink(CmdbLinkID linkID);

  public CmdbLink getLink(CmdbLinkID linkID);

  public CmdbLink getLink(CmdbLinkID linkID, CmdbLink defaultLink);

  /**
   * The links with the given object at either end.
   */
  public Collection getLinksBySource(CmdbObjectID sourceObjectID);

  /**
   * The links whose first end is the given object.
   */
  public Collection getLinksFromSource(CmdbObjectID sourceObjectID);

  /**
   * The links whose second end is the given object.
   */
  public Collection getLinksToSource(CmdbObjectID sourceObjectID);

  public CmdbGraphIterator getGraphIterator();

  public CmdbGraphIterator getGraphIterator(CmdbObjectID objectID);

  public CmdbGraphQuery query();

  public CmdbVersion getCmdbVersion();

  /**
   * Static helpers that turn a graph into XML or text, and read a graph back from XML.
   */
  public static class Utils
  {
    /**
     * The graph as a "CmdbGraph" XML document.
     */
    public static String toXML(CmdbGraph cmdbGraph)
    {
      // The graph is marshalled through a memento, so the XML shape is the memento's binding, not
      // the graph implementation's.
      return XmlBindingUtil.marshalToXml(new ReadOnlyCmdbGraphMemento(cmdbGraph));
    }

    /**
     * Reads back the graph that toXML wrote.
     */
    public static CmdbGraph fromXML(String xml)
    {
      // The XML must bind to a ReadOnlyCmdbGraphMemento, because the unmarshalled object is cast
      // to it before the graph is taken out.
      return ((ReadOnlyCmdbGraphMemento) XmlBindingUtil.unmarshal(ReadOnlyCmdbGraphMemento.class, xml)).getLoadedGraph();
    }

    /**
     * The graph as text: its objects, then its links, one a line.
     */
    public static String toString(CmdbGraph cmdbGraph)
    {
      StringBuffer text = new StringBuffer();
      // The header counts come from the amount getters and the lines from the iterators. A graph
      // with 2 objects and 1 link gives "Objects [2]:", two object lines, "Links [1]:" and one
      // link line.
      text.append("Objects [").append(cmdbGraph.getObjectsAmount()).append("]:\n");
      for (ReadOnlyIterator objects = cmdbGraph.getObjectsIterator(); objects.hasNext();) {
        text.append(objects.next()).append('\n');
      }
      text.append("Links [").append(cmdbGraph.getLinksAmount()).append("]:\n");
      for (ReadOnlyIterator links = cmdbGraph.getLinksIterator(); links.hasNext();) {
        text.append(links.next()).append('\n');
      }
      return text.toString();
    }
  }
}
