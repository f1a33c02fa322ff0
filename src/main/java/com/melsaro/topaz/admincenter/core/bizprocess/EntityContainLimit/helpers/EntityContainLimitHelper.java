/*
 * Reads and writes rows of the ENTITY_CONTAIN_LIMIT table in the management database for the one
 * EntityObject given at construction. getEntities builds a select keyed by containing type,
 * containing id and contained type, runs it, and maps the first row into a new EntityObject or
 * returns null. setEntity updates the expiration and amount limit for that key and, if no row
 * changed, inserts a full row. Queries and executors are recycled through DSUtil in finally blocks
 * whether or not the SQL fails, and any SQLException propagates to the caller.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.helpers;

import com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.EntityObject;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.Null;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class EntityContainLimitHelper
{
  protected transient Category _category;
  /**
   * The entity is used by reference and read when a method runs, not when the helper is built.
   */
  private EntityObject _entity = null;

  public EntityContainLimitHelper(EntityObject entity, Category category)
  {
    this._entity = entity;
    this._category = category;
  }

  public EntityObject getEntities() throws SQLException
  {
    // The key is read once here, so changing the entity later does not alter this query.
    int entityTypeId = this._entity.getEntityTypeId();
    int entityId = this._entity.getEntityId();
    int containedEntityId = this._entity.getContainedEntityId();
    SelectQuery select = null;
    QueryExecutor exec = null;
    try {
      select = DatabaseQueryFactory.createSelect();
      select.addField(DBScheme.MngObj.ENTITY_CONTAIN_LIMIT_cols.ECL_CONTAINING_ENTITY_ID);
      select.addField(DBScheme.MngObj.ENTITY_CONTAIN_LIMIT_cols.ECL_CONTAINED_ENTITY_TYPE_ID);
      select.addField(DBScheme.MngObj.ENTITY_CONTAIN_LIMIT_cols.ECL_CONTAINING_ENTITY_TYPE_ID);
      select.addField(DBScheme.MngObj.ENTITY_CONTAIN_LIMIT_cols.ECL_EXPIRATION_DATE);
      select.addField(DBScheme.MngObj.ENTITY_CONTAIN_LIMIT_cols.ECL_AMOUNT_LIMIT);
      // Condition.EQ is used for all key conditions in this helper.
      select.addCondition(DBScheme.MngObj.ENTITY_CONTAIN_LIMIT_cols.ECL_CONTAINING_ENTITY_TYPE_ID, Condition.EQ, entityTypeId);
      // containedEntityId is matched against ECL_CONTAINED_ENTITY_TYPE_ID, the same column
      // setEntity uses for it.
      select.addCondition(DBScheme.MngObj.ENTITY_CONTAIN_LIMIT_cols.ECL_CONTAINING_ENTITY_ID, Condition.EQ, entityId);
      select.addCondition(DBScheme.MngObj.ENTITY_CONTAIN_LIMIT_cols.ECL_CONTAINED_ENTITY_TYPE_ID, Condition.EQ, containedEntityId);

      // The executor binds the select to the management database context obtained with this
      // category.
      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(this._category), select);
      if (this._category.isDebugEnabled()) {
        this._category.debug(exec.getQueryString());
      }

      ResultSet rs = exec.executeAndGetResultSet();
      // Only the first matching row is read; any further rows are ignored.
      if (rs.next()) {
        EntityObject obj = new EntityObject();
        // Columns are read by name, so each label here must be among the fields added to the
        // select above.
        obj.setEntityId(rs.getInt("ECL_CONTAINING_ENTITY_ID"));
        obj.setEntityTypeId(rs.getInt("ECL_CONTAINING_ENTITY_TYPE_ID"));
        obj.setContainedEntityId(rs.getInt("ECL_CONTAINED_ENTITY_TYPE_ID"));
        // getDate returns a java.sql.Date, a subclass of java.util.Date, so it fits
        // setExpirationDate directly.
        obj.setExpirationDate(rs.getDate("ECL_EXPIRATION_DATE"));
        obj.setAmountLimit(rs.getInt("ECL_AMOUNT_LIMIT"));
        if (this._category.isDebugEnabled()) {
          this._category.debug(new StringBuffer().append("Entity requested : ").append(obj.toString()).toString());
        }

        // Returning inside the try still runs the finally block, so select and exec are recycled
        // on this path too.
        return obj;
      }

      if (this._category.isDebugEnabled())
        this._category.debug(new StringBuffer().append("The requested entity contains entityTypeId=").append(entityTypeId).append(" entityId=").append(entityId).append(" containedEntityId=").append(containedEntityId).append(" was not found in the DB").toString());
    }
    finally
    {
      DSUtil.recycle(select);
      DSUtil.recycle(exec, this._category);
    }

    // A null result means no row matched the key, and EntityContainLimitImpl passes it on to its
    // caller.
    return null;
  }

  /**
   * Upserts the entity. For example, typeId=1, id=5, contained=2, amount=10 first updates the row
   * with that key; if 0 rows change, it inserts (5, 2, 1, date or NULL, 10).
   */
  public void setEntity() throws SQLException {
    UpdateQuery update = null;
    QueryExecutor exec = null;
    InsertQuery insQuery = null;
    try {
      if (this._category.isDebugEnabled()) {
        this._category.debug(new StringBuffer().append("Set entity: ").append(this._entity.toString()).toString());
      }

      update = DatabaseQueryFactory.createUpdate();
      update.setTable(DBScheme.MngObj.ENTITY_CONTAIN_LIMIT);
      // A null date is written through a Null() value, so the column becomes SQL NULL.
      if (this._entity.getExpirationDate() == null)
        update.addFieldValue("ECL_EXPIRATION_DATE", new Null());
      else {
        update.addFieldValue("ECL_EXPIRATION_DATE", this._entity.getExpirationDate());
      }

      // An amount of 0 is written as 0; it is never left out.
      update.addFieldValue("ECL_AMOUNT_LIMIT", this._entity.getAmountLimit());
      // These conditions match the same three key columns that getEntities selects on.
      update.addCondition(DBScheme.MngObj.ENTITY_CONTAIN_LIMIT_cols.ECL_CONTAINING_ENTITY_ID, Condition.EQ, this._entity.getEntityId());
      update.addCondition(DBScheme.MngObj.ENTITY_CONTAIN_LIMIT_cols.ECL_CONTAINED_ENTITY_TYPE_ID, Condition.EQ, this._entity.getContainedEntityId());
      update.addCondition(DBScheme.MngObj.ENTITY_CONTAIN_LIMIT_cols.ECL_CONTAINING_ENTITY_TYPE_ID, Condition.EQ, this._entity.getEntityTypeId());

      // The context is held in a local so the insert below runs on the same context as the update.
      DbContext context = TMCUtil.getManagementDbContext(this._category);
      exec = QueryExecutorFactory.create(context, update);
      if (this._category.isDebugEnabled()) {
        this._category.debug(exec.getQueryString());
      }

      exec.execute();
      // No existing row was updated, so insert a new one
      if (exec.getRowsAffected() == 0) {
        // The update executor is recycled here because exec is reassigned below and the finally
        // block sees only the last executor.
        DSUtil.recycle(exec, this._category);

        insQuery = DatabaseQueryFactory.createInsert("CUSTOMER_PROP");
        insQuery.setTable(DBScheme.MngObj.ENTITY_CONTAIN_LIMIT);

        // The insert writes all five columns, including the key, so the new row matches what
        // getEntities will look up.
        insQuery.addFieldValue("ECL_CONTAINING_ENTITY_ID", this._entity.getEntityId());
        insQuery.addFieldValue("ECL_CONTAINED_ENTITY_TYPE_ID", this._entity.getContainedEntityId());
        insQuery.addFieldValue("ECL_CONTAINING_ENTITY_TYPE_ID", this._entity.getEntityTypeId());

        if (this._entity.getExpirationDate() == null)
          insQuery.addFieldValue("ECL_EXPIRATION_DATE", new Null());
        else {
          insQuery.addFieldValue("ECL_EXPIRATION_DATE", this._entity.getExpirationDate());
        }

        insQuery.addFieldValue("ECL_AMOUNT_LIMIT", this._entity.getAmountLimit());

        exec = QueryExecutorFactory.create(context, insQuery);
        exec.setQuery(insQuery);
        if (this._category.isDebugEnabled())
          this._category.debug(exec.getQueryString());
        exec.execute();
      }
    } finally {
      // insQuery is still null when the update matched a row; both queries pass through the same
      // cleanup either way.
      DSUtil.recycle(update);
      DSUtil.recycle(insQuery);
      DSUtil.recycle(exec, this._category);
    }
  }
}
