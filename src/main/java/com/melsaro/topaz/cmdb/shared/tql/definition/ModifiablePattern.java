package com.melsaro.topaz.cmdb.shared.tql.definition;

import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;

/**
 * A Pattern which can be modified.
 */
public interface ModifiablePattern extends Pattern
{
  /**
   * Gets the modifiable graph associated with this pattern.
   *
   * @return a modifiable graph.
   */
  ModifiablePatternGraph getModifiableGraph();


  /**
   * Sets a pattern graph to this pattern.
   *
   * @param patternGraph PatternGraph object that will be set to this pattern.
   */
  void setGraph(ModifiablePatternGraph patternGraph);

  /**
   * Sets a description to this pattern.
   *
   * @param description Descriotion object that will be set to this pattern.
   */
  void setDescription(PatternDescription description);

  /**
   * Sets a group Id to this pattern.
   *
   * @param groupId PatternGroupId object that will be set to this pattern.
   */
  void setGroupId(PatternGroupId groupId);

  /**
   * Sets the owner of this pattern.
   *
   * @param owner The Name of the owner for this pattern we want to set.
   */
  void setOwner(String owner);

  /**
   * Sets a data source to this pattern.
   *
   * @param dataSource PatternDataSourceobject that will be set to this pattern.
   */
  void setDataSource(PatternDataSource dataSource);

  /**
   * Sets a state to this pattern.
   *
   * @param state PatternState object that will be set to this pattern.
   */
  void setState(PatternState state);

  /**
   * Sets the default layout to this pattern.
   *
   * @param layout PatternLayout object that will be set as default layout.
   */
  void setDefaultLayout(PatternLayout layout);

  /**
   * Sets the user information for this pattern.
   *
   * @param userInfo a properties table  that will be set as the user information of this pattern.
   */
  void setUserInfo(CmdbProperties userInfo);

  /**
   * Sets the pattern version
   * @param patternVersion new CmdbPatternVersion
   */
  public void setPatternVersion(CmdbPatternVersion patternVersion);
}
