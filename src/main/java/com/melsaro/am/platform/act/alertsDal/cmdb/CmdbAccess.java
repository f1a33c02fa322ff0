/*
 * Declares the CMDB operations the alerts data layer works through: resolving a context and class
 * model, adding, creating, removing and updating objects and links, reading neighbor graphs,
 * single objects and ad hoc TQL results, and applying one combined add and remove change. Apart
 * from getContext and getClassModel(int), each method takes a CmdbContext, which a caller can
 * obtain from getContext with an integer id and then pass to later calls.
 */
package com.melsaro.am.platform.act.alertsDal.cmdb;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;

public interface CmdbAccess 
{
    public CmdbContext getContext(int contextId);
  public CmdbClassModel getClassModel(CmdbContext cmdbContext);
  public CmdbClassModel getClassModel(int contextId);
  public CmdbObject addCmdbObject(String objectType, CmdbProperties properties, CmdbContext cmdbContext);
  /**
   * Same as the overload above, plus a CmdbClassModel argument, such as one already fetched
   * through getClassModel.
   */
  public CmdbObject addCmdbObject(String objectType, CmdbProperties properties, CmdbContext cmdbContext, CmdbClassModel classModel);
  public CmdbObject createCmdbObject(String objectType, CmdbProperties properties, CmdbContext cmdbContext);
  public CmdbLink addCmdbLink(String linkType,CmdbObjectID end1ID,CmdbObjectID end2ID, CmdbContext cmdbContext);
  public CmdbLink addCmdbLink(String linkType,CmdbObjectID end1ID,CmdbObjectID end2ID, CmdbProperties properties, CmdbContext cmdbContext);
  /**
   * Longest link overload; the two shorter ones above drop the class model, and then the
   * properties as well.
   */
  public CmdbLink addCmdbLink(String linkType,CmdbObjectID end1ID,CmdbObjectID end2ID, CmdbProperties properties, CmdbContext cmdbContext, CmdbClassModel classModel);
  public void addCmdbLinks( CmdbLinks links ,CmdbContext cmdbContext);
  public CmdbLink createCmdbLink(String linkType,CmdbObjectID end1ID,CmdbObjectID end2ID, CmdbContext cmdbContext);
  public CmdbLink createCmdbLink(String linkType,CmdbObjectID end1ID,CmdbObjectID end2ID, CmdbProperties properties, CmdbContext cmdbContext);
  public void removeCmdbObject(CmdbObject cmdbObject, CmdbContext cmdbContext);
  /**
   * Removal accepts either a full CmdbObject or only its CmdbObjectID; the plural forms below take
   * id and link collections.
   */
  public void removeCmdbObject(CmdbObjectID cmdbObject, CmdbContext cmdbContext);
  public void removeCmdbObjects(CmdbObjectIds cmdbObjectIds, CmdbContext cmdbContext);
  public void removeCmdbLink(CmdbLink cmdbLink, CmdbContext cmdbContext);
  public void removeCmdbLinks(CmdbLinks cmdbLinks, CmdbContext cmdbContext);
  /**
   * Both neighbor graph methods take the same arguments: a starting object id, an int distance and
   * a context.
   */
  public CmdbGraph getNodeNeighborsGraph(CmdbObjectID cmdbObjectID, int distance, CmdbContext cmdbContext);
  public CmdbGraph getNodeNeighborsDetailedGraph(CmdbObjectID cmdbObjectID, int distance, CmdbContext cmdbContext);
  /**
   * Unlike getDetailedObject below, this read takes a caller-supplied ElementLayout.
   */
  public CmdbObject getObject(ElementLayout layout, CmdbObjectID id, CmdbContext cmdbContext);
  
  public CmdbObject getDetailedObject(CmdbObjectID id, CmdbContext cmdbContext);
  
  /**
   * Takes a caller-built Pattern and PatternLayout and returns a TqlResultMap; the next method
   * takes the same arguments and returns a CmdbGraph.
   */
  public TqlResultMap getAdHocTqlResultMap(Pattern pattern, PatternLayout layout, CmdbContext cmdbContext );
  public CmdbGraph getAdHocTqlResultGraph(Pattern pattern, PatternLayout layout, CmdbContext cmdbContext );
  void updateCmdbObject(CmdbObjectID cmdbObjectID,String propertyName, CmdbProperties properties, CmdbContext cmdbContext);
  public CmdbLink restoreLink(String linkType,CmdbObjectID end1ID,CmdbObjectID end2ID, CmdbContext cmdbContext);
  /**
   * Takes objects and links to add, together with object ids and links to remove, all in one call.
   */
  public void addRemoveBulkOperation(CmdbObjects objectsToAdd, CmdbObjectIds objectsToRemove,CmdbLinks linksToAdd, CmdbLinks linksToRemove, CmdbContext cmdbContext);
}
