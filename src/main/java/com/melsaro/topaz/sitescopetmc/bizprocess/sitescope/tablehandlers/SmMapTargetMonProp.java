package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.tablehandlers;

import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.util.OfflineQueryParamsBinder;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Category;

/**
 * Sitescope Monitors properties available for its monitors.
 */
public class SmMapTargetMonProp extends BasicTableHandler {
     private static Category _category=Log4jCategoryFactory.getInstance(SmMapTargetMonProp.class);
     private static DBScheme.Prof.SM_MAP_TARGET_MON_PROP_cols _cols=null;
     private BoundParameter mBoundParamMtmpConnectionPropId;
     private BoundParameter mBoundParamMtmpConnectionId;
     private BoundParameter mBoundParamMtmpPropName;
     private BoundParameter mBoundParamMtmpPropValue;
     private BoundParameter mBoundParamMtmpDataTypeId;

     private long mMtmpConnectionPropId;
     private long mMtmpConnectionId;
     private String mMtmpPropName;
     private String mMtmpPropValue;
     private long mMtmpDataTypeId;


     /**
      * Constructs and initializes SmMapTargetMonProp instance object
      */
     public SmMapTargetMonProp() {
        // Entity type ENTITY_TYPE_PROPERTIES and the rule against duplicate ids are read by
        // BasicTableHandler.
        _entityType=ENTITY_TYPE_PROPERTIES;
        _allowsDuplicateIds = false;
     }

     /**
      * Get table name handled by this data object
      *
      * @return table name
      */
     protected String _getTableName() {
        return "SM_MAP_TARGET_MON_PROP";
     }

     /**
      * Set property values for this data object given PropertyBag
      *
      * @param pb property bag with new values
      * @throws com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC
      */
     protected void setMonitorValues(PropertyBag pb) throws SQLExceptionTMC {
        // Only the owning connection id comes from the monitor bag; the property fields are set
        // separately by setPropertiesValues.
        mMtmpConnectionId = pb.get("u_iConnectionId").get_as_u_int();

     }

     /**
      * Get unique identifier of specific data object record to be saved in database
      *
      * @return unique id as string
      */
     protected String _getTableUniqeId() {
         // The two ids are joined with a separator, so different pairs always give different keys.
         return new StringBuffer().append(String.valueOf(mMtmpConnectionPropId)).append('_').append(String.valueOf(mMtmpConnectionId)).toString();
     }

     /**
      * Set bound value, used for bound parameter offline queries
      */
     protected void _setBoundValues() {
         // Both setMonitorValues and setPropertiesValues must have run for the current row before
         // this, or stale values from an earlier row are bound.
         _boundParam.put(mBoundParamMtmpConnectionPropId, new Long(mMtmpConnectionPropId));
         _boundParam.put(mBoundParamMtmpConnectionId, new Long(mMtmpConnectionId));
         _boundParam.put(mBoundParamMtmpPropName, mMtmpPropName);
         _boundParam.put(mBoundParamMtmpPropValue, mMtmpPropValue);
         _boundParam.put(mBoundParamMtmpDataTypeId, new Long(mMtmpDataTypeId));
     }

   /**
    *  Add monitor deletion to batch to be deleted in next execute batch.
    *
    * @param batch database statement holding all batches to be deleted
    * @param ids id, string coma delimited, to delete
    * @throws SQLException if sql exception occured
    */
   public void deleteMonitor(Statement batch, String ids,int sessionId) throws SQLException{

       StringBuffer query = new StringBuffer(200);
       // The same id sanitising as in SmMapTargetMon applies, but here the ids are matched against
       // MTMP_CONNECTION_ID, so every property of the listed monitors is removed.
       query.append("DELETE FROM ").append("SM_MAP_TARGET_MON_PROP").
       append(" WHERE ").append("SESSION_ID").
       append("=").append(sessionId).
       append(" AND ").append("MTMP_CONNECTION_ID").
       append(" IN(").append(toIdList(ids)).append(")");
       batch.addBatch(query.toString());
    }

    /**
     * This is the same as SmMapTargetMon.toIdList. Tokens are trimmed and parsed as longs, and any
     * empty or non-numeric token throws SQLException.
     */
    private static String toIdList(String ids) throws SQLException {
        StringBuffer list = new StringBuffer(ids.length());
        String[] tokens = ids.split(",");
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i].trim();
            try {
                long id = Long.parseLong(token);
                if (list.length() > 0) {
                    list.append(',');
                }
                list.append(id);
            } catch (NumberFormatException e) {
                throw new SQLException("Invalid monitor id: " + token);
            }
        }
        return list.toString();
    }

     /**
      * Get insert query for this data object with defined bounded parameters
      *
      * @return offline qyery with bounded parameters
      */
     protected OfflineQueryParamsBinder _getInsert() {
        InsertQuery insert= DatabaseQueryFactory.createInsert();
        insert.setTable(DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP);
        insert.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP_cols.SESSION_ID,_sessionId);
        insert.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP_cols.MTMP_CONNECTION_PROP_ID, mBoundParamMtmpConnectionPropId);
        insert.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP_cols.MTMP_CONNECTION_ID, mBoundParamMtmpConnectionId);
        insert.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP_cols.MTMP_PROP_NAME, mBoundParamMtmpPropName);
        insert.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP_cols.MTMP_PROP_VALUE, mBoundParamMtmpPropValue);
        insert.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP_cols.MTMP_PROP_DATATYPE_ID,mBoundParamMtmpDataTypeId);
        OfflineQueryParamsBinder offlineInsert = new OfflineQueryParamsBinder(insert, _dbCtx);
        return offlineInsert;
     }

     /**
      * Prepare offline query parameters binder for use here
      */
     protected void _prepareBoundParams() {
        mBoundParamMtmpConnectionPropId = new BoundParameter("MTMP_CONNECTION_PROP_ID");
        mBoundParamMtmpConnectionId = new BoundParameter("MTMP_CONNECTION_ID");
        mBoundParamMtmpPropName = new BoundParameter("MTMP_PROP_NAME");
        mBoundParamMtmpPropValue = new BoundParameter("MTMP_PROP_VALUE");
        mBoundParamMtmpDataTypeId = new BoundParameter("MTMP_PROP_DATATYPE_ID");
     }

    /**
     * Get update query for this data object with defined bounded parameters.
     *
     * @return offline query with bounded parameters
     */
    protected OfflineQueryParamsBinder _getUpdate() {
        UpdateQuery update = DatabaseQueryFactory.createUpdate();
        update.setTable(DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP);
        // Only the value and data type are updated. The name is part of the inserted row but is
        // not rewritten, and the row is found by session, property id and connection id.
        update.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP_cols.MTMP_PROP_VALUE, mBoundParamMtmpPropValue);
        update.addFieldValue(DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP_cols.MTMP_PROP_DATATYPE_ID, mBoundParamMtmpDataTypeId);
        update.addCondition(DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP_cols.SESSION_ID,Condition.EQ,_sessionId);
        update.addCondition(DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP_cols.MTMP_CONNECTION_PROP_ID, Condition.EQ, mBoundParamMtmpConnectionPropId);
        update.addCondition(DBScheme.ProfObj.SM_MAP_TARGET_MON_PROP_cols.MTMP_CONNECTION_ID, Condition.EQ, mBoundParamMtmpConnectionId);
        OfflineQueryParamsBinder offlineUpdate = new OfflineQueryParamsBinder(update, _dbCtx);
        return offlineUpdate;
    }

    /**
     * Set property values for this data object given PropertyBag
     *
     * @param pb property bag with new values
     * @throws SQLExceptionTMC if property values are not set properly
     */
    protected void setPropertiesValues(PropertyBag pb) throws SQLExceptionTMC {
        // The property id and data type are read as unsigned ints and widened to long.
        mMtmpConnectionPropId = pb.get("monitor_property_id").get_as_u_int();
        mMtmpPropName = pb.get("prop_name").get_as_string();
        mMtmpPropValue = pb.get("prop_value").get_as_string();
        mMtmpDataTypeId = pb.get("prop_data_type").get_as_u_int();
    }
}
