/*
 * Implements the two EntityContainLimit operations by building a fresh EntityContainLimitHelper
 * for each call around an EntityObject and delegating the SQL to it. An SQLException from the
 * helper is logged as a warning with the entity's toString text. It is then rethrown as an
 * EntityContainLimitDAOException wrapping an SQLExceptionTMC. The same class serves the factory's
 * local path and, through EntityContainLimitBean, the EJB path.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit;

import com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.exceptions.EntityContainLimitDAOException;
import com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.helpers.EntityContainLimitHelper;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.SQLException;

import org.apache.log4j.Category;

public class EntityContainLimitImpl extends TopazStatelessBizProcessDecorator
  implements EntityContainLimitTBP
{
  /**
   * One logger category is shared by this instance and every helper it creates, so helper debug
   * output goes to the same category.
   */
  protected transient Category _category = Log4jCategoryFactory.getInstance(entityContainLimitImplClass == null ? (entityContainLimitImplClass = classForName("com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.EntityContainLimitImpl")) : entityContainLimitImplClass);
  static Class entityContainLimitImplClass;

  /**
   * Copies the three key values into a new EntityObject, leaving expiration and amount at their
   * defaults, and returns the helper's result. That result is null when no row matches; for
   * example, getEntities(1, 5, 2) with no stored row for that key yields null.
   */
  public EntityObject getEntities(int entityTypeId, int entityId, int containedEntityId) throws EntityContainLimitDAOException
  {
    EntityObject entity = new EntityObject();
    entity.setEntityTypeId(entityTypeId);
    entity.setEntityId(entityId);
    entity.setContainedEntityId(containedEntityId);
    try
    {
      EntityContainLimitHelper helper = new EntityContainLimitHelper(entity, this._category);
      return helper.getEntities();
    }
    catch (SQLException e) {
      // The message embeds the whole entity, e.g. "...for entity:{ EntityObject: { entityTypeId=1
      // entityId=5 ... } }", so the key shows in both the log and the exception.
      String errorString = new StringBuffer().append("EntityContainLimit: Error occur while retriving data for entity:{ ").append(entity.toString()).append(" }").toString();
      this._category.warn(errorString);
      throw new EntityContainLimitDAOException(errorString, new SQLExceptionTMC(e));
    }
  }

  /**
   * Writes the given entity through the helper, which updates the matching row or inserts one; the
   * same EntityObject reference is handed over, not a copy.
   */
  public void setEntity(EntityObject entity) throws EntityContainLimitDAOException {
    try {
      EntityContainLimitHelper helper = new EntityContainLimitHelper(entity, this._category);
      helper.setEntity();
    } catch (SQLException e) {
      String errorString = new StringBuffer().append("EntityContainLimit: Error occur while setting the entity:{ ").append(entity.toString()).append(" }").toString();
      this._category.warn(errorString);
      throw new EntityContainLimitDAOException(errorString, new SQLExceptionTMC(e));
    }
  }

  /**
   * Same conversion as the factory's classForName; the _category initializer uses it.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage()); }
  }
}
