package com.melsaro.topaz.cmdb.server.model.datasource;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;

import java.util.List;

/**
 * Model Data Source traverser interface.
 *
 */

public interface ModelDataSourceTraverser {
  
  /**
   * Returns the neighbor link at index, which ranges from zero up to, but not including,
   * getNeighborsAmount for the same object.
   */
  public ModelLink getNeighborAt(ModelObject object, int index);

  public int getNeighborsAmount(ModelObject object);
  
  /**
   * Returns the objects of the class, including derived classes when deriveRelation is set.
   */
  public List getObjects(String className, boolean deriveRelation, CmdbClassModel classModel);

  public int getInstancesAmount(String className);
  
  /**
   * Returns the amount of instances of a give class.
   * @param className uniquely identifying name of the class.
   * @param deriveRelation specifies if an inheritance including query should be performed.
   * @param classModel class model
   * @return amount of instances. The returned number may be either exact or approximate.
   */
  public int getInstancesAmount(String className, boolean deriveRelation, CmdbClassModel classModel);
  
  /**
   * Looks up the object held under objId.
   */
  public ModelObject getObject(CmdbObjectID objId);
  
  public ModelObject toModelObject(CmdbObjectID objId);

  /**
   * Converts every id to its model object.
   */
  public ModelObjects toModelObjects(CmdbObjectIds objId);
  
}
