/*
 * Chooses the UDXField strategy for one field from its persistence, name, lookup flag and
 * aggregation action, and from whether the database is MS SQL. Non-persistent fields and
 * combinations no branch matches yield a NullUDXField, so callers always receive an object. Fixed
 * names get database-specific classes; every other field is sorted by lookup flag and by whether
 * its action is GROUP_BY, a supported aggregate, or absent.
 */
package com.melsaro.topaz.noa.query.udxfield;

import com.melsaro.infra.config.legacy.utils.DatabaseProducts;
import com.melsaro.infra.config.metadata.dc.DCAggrFunction;
import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCFunction;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.noa.utils.MetaDataNOAView;
import com.melsaro.topaz.noa.utils.MetaDataProxy;

public class UDXFieldFactory {

  public static Log m_logger = LogFactory.getEasyLog(UDXFieldFactory.udxFieldFactoryClass == null?UDXFieldFactory.udxFieldFactoryClass = loadClass("com.melsaro.topaz.noa.query.udxfield.UDXFieldFactory"):UDXFieldFactory.udxFieldFactoryClass);
static Class udxFieldFactoryClass;

    public static UDXField getUDXField(DCField fld, MetaDataNOAView metaDataView, DbContext ctx){

          
          // Non-persistent fields add nothing to the query, so this check precedes every name and
          // action test.
          if (!fld.isPersistent()) {
              return(new NullUDXField());
          }

          String customerFieldName= metaDataView.getDestinationCustomerField().getName();
          String functionStr= UDXField.getAggregationFunctionStr(fld);
          DCFunction function= MetaDataProxy.findAction(fld);

          // These name checks are case sensitive and run before the customer-field check, so a
          // field named time_stamp always gets a timestamp strategy; any database type other than
          // MS SQL gets the _ORA variant.
          if (fld.getName().equals("sampletype")){
               
                      if(DatabaseProducts.isMsSql(ctx.getDbType())) {
                          return(new SampletypeUDXField_SQL());
                      } else {
                          return(new SampletypeUDXField_ORA());      
                      }
          }
          
          if (fld.getName().equals("time_stamp")){
              
                if(DatabaseProducts.isMsSql(ctx.getDbType())) {
                    return(new TimeStampUDXField_SQL());
                } else {
                    return(new TimeStampUDXField_ORA());      
                }
          }

          if (fld.getName().equals("TUID")){
              
                if(DatabaseProducts.isMsSql(ctx.getDbType())) {
                    return(new TuidUDXField_SQL());
                } else {
                    return(new TuidUDXField_ORA());      
                }

          }
          

          // Only the customer field name is compared ignoring case; it outranks the lookup and
          // action branches below.
          if (customerFieldName.equalsIgnoreCase(fld.getName())){
                    return(new CustomerNameUDXField());

          } else if (fld.isLookup() && 
                     function!=null && 
                     function.equals(DCAggrFunction.GROUP_BY)){                  
                    return(new LookupGroupByUDXField());

          } else if (fld.isLookup() && 
                     function!=null &&
                     functionStr!=null){
                    return(new LookupAggrActionUDXField());

          } else if (!fld.isLookup() && 
                     function!=null && 
                     function.equals(DCAggrFunction.GROUP_BY)){
                    return(new NumGroupByUDXField());
          
          } else if (!fld.isLookup() && functionStr!=null){
                    // This branch requires only a non-null template, which implies a non-null
                    // action other than GROUP_BY.
                    return(new NumAggActionUDXField());          
          
          } else if (fld.isLookup() && function==null){
                    return(new LookupNoActionUDXField());
          
          } else if (!fld.isLookup() && function==null){
                    return(new NumNoActionUDXField());

          } else {

            // Reached when an action exists but has no template, for example code 5 on a lookup or
            // plain field; the error is logged and a NullUDXField is returned.
            m_logger.error(
                    MessageRepository.getMessage(
                            "120423" ,
                            new Object[]{ "Field"  , fld.getName() , "metaDataView " + metaDataView.getDestinationSampleType()}
                    )
            );

          }

          return(new NullUDXField());
    }
  
    
/**
 * Converts a failed lookup into NoClassDefFoundError so the logger field cannot silently stay
 * uninitialized.
 */
static Class loadClass(String className) {
try {
return Class.forName(className);
} catch (java.lang.ClassNotFoundException e) {
throw new java.lang.NoClassDefFoundError(e.getMessage());
}
}
}
