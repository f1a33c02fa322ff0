package com.melsaro.topaz.cmdb.shared.tql.definition;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;

import java.io.Serializable;

/**
 * Represents a pattern object.
 *
 */
public interface Pattern extends CmdbBeanData, Serializable
{
  /**
   * Returns the pattern identifier.
   *
   * @return the pattern identifier.
   */
  CmdbPatternID getID();

  /**
   * A Pattern's description - intended to be used by clients to display to a
   * user. This is not guaranteed to be unique. It is used to give a user
   * friendly reference to this object.
   *
   * @return Pattern's description.
   */
  PatternDescription getDescription();

  /**
   * Returns the pattern name.
   *
   * @return the pattern name.
   */
  String getName();

  /**
   * Gets the owner of this pattern.
   *
   *
   * @return Owner of this pattern.
   */
  String getOwner();

  /**
   * Gets group id of this pattern.
   *
   * @return CmdbPatternGroupId Pattern group Id which this pattern belongs to.
   */
  PatternGroupId getGroupId();

  /**
   * Returns the pattern state.
   *
   * @return the pattern state.
   */
  PatternState getState();

  /**
   * Gets the dataSource of this pattern.
   *
   * @return Data source of this pattern.
   */
  PatternDataSource getDataSource();

  /**
   * Returns the pattern graph.
   *
   * @return the pattern graph.
   */
  PatternGraph getPatternGraph();

  /**
   * Returns the pattern default layouts.
   *
   * @return the pattern default layouts.
   */
  PatternLayout getLayout();


  /**
   *Returns the pattern extra information.
   *
   * @return the pattern extra information.
   */
  CmdbProperties getUserInfo();

  /**
   * get a modifiable pattern object from the pattern.
   *
   * @return a modifiable pattern.
   */
  ModifiablePattern toModifiablePattern();


  /**
   * get a read only pattern object from the pattern.
   *
   * @return a read only pattern.
   */
  Pattern toReadOnly();

  /**
   * check if the pattern depends on the specified property.
   *
   * @param propertyName the property name to check for.
   * @return true if the pattern has the specified property.
   */
  boolean dependsOnProperty(String propertyName);

  /**
   * check if the pattern depends on the specified class.
   *
   * @param className the class name to check for.
   * @return true if the pattern contains the specified class.
   */
  boolean dependsOnClass(String className);

  /**
   * check if the pattern depends on the specified property.
   *
   * @param propertyName the property name to check for.
   * @param className    the class name who has this property.
   * @param cmdbClassModel an instance of the class model needed for validations.
   * @return true if the pattern has the specified property.
   */
  boolean dependsOnProperty(String propertyName, String className, CmdbClassModel cmdbClassModel);


  /**
   * validate the pattern duplicates etc..
   * will also check that all classes exists.
   * and that all the properties exists and are valid.
   * and  all references are valid.
   * @return true if tql is valid
   * @throws TqlException will be thrown if something is wrong with the pattern.
   */
  boolean isValid() throws TqlException;

  /**
   * validate the pattern duplicates etc..
   * will also check that all classes exists.
   * and that all the properties exists and are valid.
   * and  all references are valid.
   *
   * @param cmdbClassModel an instance of the class model needed for validations.
   * @throws TqlValidationException will be thrown if something is wrong with the pattern.
   */
  void validate(CmdbClassModel cmdbClassModel) throws TqlValidationException;

  /**
   * Returns this pattern version
   * @return CmdbPatternVersion
   */
  public CmdbPatternVersion getPatternVersion();
}
