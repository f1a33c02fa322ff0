/*
 * Decides whether a node produced by one DNode has aged enough to be cleaned. The constructor
 * reads a timestamp key, status key, status value and cooling-off period from the DNode's
 * properties, takes the DNode factory class's attribute defaults for any that are null, and
 * converts the period to milliseconds. isContented then checks that the node and its dimensions
 * carry this DNode's data origin, and that the objective results show the configured status with a
 * timestamp older than the period.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config.dnode;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.CoreObjective;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.ClassModelConstants;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CleaningCriteria
{
  private static final Log _log =
      BLELogFactory.getLog(CleaningCriteria.class.getName());
  
  private static final long         MS_IN_SEC         = 1000;
  private static final long         MS_IN_MINUTE       = 60 * MS_IN_SEC;
  private static final long        MS_IN_HOUR        = 60 * MS_IN_MINUTE;
  private static final long         MS_IN_DAY         = 24 * MS_IN_HOUR;

    
    private String          _timeStampKey;
    private String          _statusKey;
    /**
     * Stays one day when the period string is empty or cannot be parsed.
     */
    private long            _coolingOffPeriod = MS_IN_DAY;
    private Integer         _statusValue;
    private String          _dataOrigin;
    
    public CleaningCriteria(DNodeFactory dnode, BLECustomerContext customerContext)
    {
      CmdbClassModel classModel = getClassModel(customerContext);
      
      // Same prefix-plus-ID string that CmdbDataTemplate writes as data_origin on the objects and
      // links it creates, so isContented can recognise this DNode's products.
      _dataOrigin = new StringBuffer(CmdbDataTemplate.DNODE_ORIGIN_PREFIX).append(dnode.getID().toString()).toString();
    
      _timeStampKey = (String)dnode.getProperty("dnode_clean_timestamp_key");
      _statusKey = (String)dnode.getProperty("dnode_clean_status_key");
      _statusValue = (Integer)dnode.getProperty("dnode_clean_status_value");
      String coolingOffPeriod = (String)dnode.getProperty("dnode_clean_cooling_off_period");
      
      if (_timeStampKey == null)
      {
        _timeStampKey = (String)getDefaultValue(classModel, "dnode_clean_timestamp_key");
      }
      if (_statusKey == null)
      {
        _statusKey = (String)getDefaultValue(classModel, "dnode_clean_status_key");
      }
      if (_statusValue == null)
      {
        _statusValue = (Integer)getDefaultValue(classModel, "dnode_clean_status_value");
      }
      if (coolingOffPeriod == null)
      {
        coolingOffPeriod = (String)getDefaultValue(classModel, "dnode_clean_cooling_off_period");
      }
      
      // An empty string skips parsing and keeps the one-day default.
      if (coolingOffPeriod.length() != 0)
      {
        // The last character selects the unit and the rest is the number, e.g. "30m" gives 30 *
        // 60,000 = 1,800,000 ms.
        char suff = coolingOffPeriod.charAt(coolingOffPeriod.length() - 1);
        try
        {
          switch (suff)
          {
            case 's' :
            case 'S' :
              _coolingOffPeriod = Long.parseLong(coolingOffPeriod.substring(0,coolingOffPeriod.length() - 1)) * MS_IN_SEC;
                  break;
            case 'm' :
            case 'M' :
              _coolingOffPeriod = Long.parseLong(coolingOffPeriod.substring(0,coolingOffPeriod.length() - 1)) * MS_IN_MINUTE;
                  break;
            case 'h' :
            case 'H' :
              _coolingOffPeriod = Long.parseLong(coolingOffPeriod.substring(0,coolingOffPeriod.length() - 1)) * MS_IN_HOUR;
                  break;
            case 'd' :
            case 'D' :
              _coolingOffPeriod = Long.parseLong(coolingOffPeriod.substring(0,coolingOffPeriod.length() - 1)) * MS_IN_DAY;
                  break;
            // With no recognised suffix the whole string is read as hours, e.g. "12" gives
            // 43,200,000 ms, while "12x" fails to parse.
            default :
              _coolingOffPeriod = Long.parseLong(coolingOffPeriod) * MS_IN_HOUR;
          } 
        }
        catch (Exception exc)
        {
          // A parse failure is only logged, so the period keeps its earlier value, the one-day
          // default.
          _log.error(MessageRepository.getMessage("120962", new Object[] { "coolingOffPeriod",
              coolingOffPeriod, "context", customerContext }), exc);
        }
      }
    }
    
    
    /**
     * Retrieve the default value of a DNodeFactory class by attribute name
     * @param classModel The class model
     * @param attrName the attribute name
     * @return the default value or null if no default value exists.
     */
    private Object getDefaultValue(CmdbClassModel classModel, String attrName)
    {
      // Defaults come from the DNode factory class in the class model, not from the DNode instance
      // itself.
      CmdbClassModelQuery query = (CmdbClassModelQuery)classModel;
      CmdbClass dnodeClass = query.getClass(ClassModelConstants.QUALIFIED_TYPE_DNODE_FACTORY);
      CmdbAttribute attr = dnodeClass.getAttributeByName(attrName);
      Object defaultValue = attr.getResolvedDefaultValue();
      return defaultValue;
    }
    
    protected CmdbClassModel getClassModel(BLECustomerContext customerContext)
    {
      return customerContext.getEngine().getCmdbAdapter().getContextAdapter(customerContext).getCmdbAccess().
        getCmdbClassModel();
    }
    
    /**
     * Describes the criteria in readable form, with the period shown in milliseconds.
     */
    public String toString()
    {
      return new StringBuffer(
          "CleaningCriteria: when Result.get(").append(_statusKey).append(
          ") == ").append(_statusValue).append(" and  Result.get(").append(
          _timeStampKey).append(") was earler than ").append(_coolingOffPeriod).
          append(" ms. ago").toString();
    }
    
    /**
     * Starts at true and becomes false when the node's data_origin differs from this DNode's.
     * Otherwise it stops at the first dimension or objective that fails. A node whose dimensions
     * hold no objectives therefore stays true.
     */
    public boolean isContented(CoreNode node)
    {
      boolean answer = true;
      if (!_dataOrigin.equals(node.getProperty("data_origin")))
        answer = false;
      {
        long currTime = System.currentTimeMillis();
        List dimensions = node.getDimensions();
        int index = dimensions.size();
        // Walks the dimensions from last to first and leaves the loop as soon as answer is false.
        while (index-- > 0 &&  answer)
        {
          CoreDimension dim = (CoreDimension) dimensions.get(index);
          // A dimension produced by another origin blocks cleaning of the whole node.
          if (!_dataOrigin.equals(dim.getProperty("data_origin")))
            answer = false;
          else
          {
            Collection objectives = dim.getObjectives();
            Iterator objIter = objectives.iterator();
            while (objIter.hasNext() && answer)
            {
              CoreObjective obj = (CoreObjective) objIter.next();
              Map result = obj.getResultMap();
              // Reset first, so a null result map, a missing status, a mismatched status or a
              // non-Long timestamp each leaves false and ends both loops.
              answer = false;
              if (result == null)
                continue;
              Object dimStatusValue = result.get(_statusKey);
              if (dimStatusValue == null)
                continue;
              Object timeStampValue = result.get(_timeStampKey);
              if (_statusValue.equals(dimStatusValue) && (timeStampValue instanceof Long))
              {
                // E.g. with a one-day period, a timestamp 25 hours old gives 90,000,000 >
                // 86,400,000, so the objective passes.
                answer = ((currTime - ((Long)timeStampValue).longValue()) > _coolingOffPeriod) ;
              }
              
            }
          }
        }
      }
      return answer;
    }
}
