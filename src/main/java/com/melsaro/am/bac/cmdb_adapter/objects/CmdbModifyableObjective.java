package com.melsaro.am.bac.cmdb_adapter.objects;

import com.melsaro.am.bac.cmdb_adapter.utils.CmdbPropertiesUtils;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This Class Represents an Objective in the Business Logic Layer,
 * the Objective is returned from a query and the dirty flag will notify it objective created need to be created.
 *
 */
public class CmdbModifyableObjective extends CmdbObjective
{
     /**
      * Wraps an objective read from the CMDB query result; its properties start as a copy taken
      * from the object's own properties.
      */
     public CmdbModifyableObjective(CmdbObject objectiveObj, Integer ruleType, int customer){
          _ruleType = ruleType;
          _cmdbObject = objectiveObj;
          _customerId = customer;

         //getting all properties of Objective
          _properties = CmdbPropertiesUtils.transformCmdbProperties(objectiveObj.getPropertiesIterator());
     }

       /**
        * Constructor
        * @param dataFactory - The CMDB dataFactory
        * @param customer
        * @param ruleType -The rule type
        * @param critical - Objective threshold for critical severity
        * @param major - Objective threshold for major severity
        * @param minor - Objective threshold for minor severity
        * @param warn - Objective threshold for warn severity
        * @param info - Objective threshold for info severity
        * @param operator - Objective operator
        * @param assocAlertIDs -List of alerts (AlertIDs)  that associated to current objective
        */
      protected CmdbModifyableObjective(DataFactory dataFactory, int customer, Integer ruleType,
                                   Float critical, Float major, Float minor, Float warn,
                                   Float info, String operator, List assocAlertIDs){
            // Every setter below compares against the defaults repository and may set _wasUpdated,
            // so the map and the fields must exist before they are called.
            _dataFactory = dataFactory;
            _customerId = customer;
            _ruleType = ruleType;
            _properties = new HashMap();
            // Threshold order has no effect: each setter writes only its own key.
            setObjectiveCritical(critical);
            setObjectiveMajor(major);
            setObjectiveMinor(minor );
            setObjectiveWarning( warn);
            setObjectiveInformational(info);
            setObjectiveOperator(operator);
            setAssocAlertsIDs(assocAlertIDs);
      }

      /**
       * Sets  the associated Alerts ID's property binding with the objective
       * @param assocAlertsIDs - list of Alertd ID's
       */
      public void setAssocAlertsIDs(List assocAlertsIDs)
      {
          // Null and an empty list both store EmptyValue, so the two cases cannot be told apart
          // later.
          if((assocAlertsIDs == null) || (assocAlertsIDs.size() == 0)) {
              _properties.put("associated_alert_ids", CmdbConstants.Property.EmptyValue);
          }
          else
          {
              // Each element is cast to String, so a list holding any other type throws
              // ClassCastException partway through the loop.
              CmdbStringPropertyValues cmdbStringPropertyValues = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
             for (Iterator assocAlertsIDsIter = assocAlertsIDs.iterator(); assocAlertsIDsIter.hasNext();) {
                 String alertID = (String) assocAlertsIDsIter.next();
                 cmdbStringPropertyValues.add(alertID);
             }
             _properties.put("associated_alert_ids", cmdbStringPropertyValues);
          }
      }

    /**
     * setting CmdbObject for objective object
     * @param cmdbObject The Cmdb Objective
     */
    public void setCmdbObject(CmdbObject cmdbObject)
    {
        _cmdbObject = cmdbObject;
    }

    /**
     * update the dirty flag.
     * used in update function to inform what objectives should be updated
     * may be updated as boolean indicator for dirty.
     * @param wasUpdated - indicator for update
     */
    public void setWasUpdated(boolean wasUpdated)
    {
        _wasUpdated  = wasUpdated;
    }

    /**
     * Sets the Objective value threshold for alert with critical severity.
     * @param threshold - new/objective Threshold for Critical alerts
     */
    public void setObjectiveCritical(Float threshold) {
        setThresholdIfNeeded("critical",threshold);
    }

    /**
     * Sets the Objective value threshold for alert with major severity.
     * @param threshold - new/objective Threshold for Major alerts
     */
    public void setObjectiveMajor(Float threshold) {
        setThresholdIfNeeded("major",threshold);
    }

    /**
     * Sets the Objective value threshold for alert with Minor severity
     * @param threshold - new/objective Threshold for Minor alerts
     */
    public void setObjectiveMinor(Float threshold) {
         setThresholdIfNeeded("minor",threshold);
    }

    /**
     * Sets the Objective value threshold for alert with warning severity
     * @param threshold - new/objective Threshold for Warning alerts
     */
    public void setObjectiveWarning(Float threshold) {
         setThresholdIfNeeded("warning",threshold);
    }

    /**
     * Sets the Objective value threshold for alert with Informational severity
     * @param threshold - new/objective Threshold for Informational alerts
     */
    public void setObjectiveInformational(Float threshold) {
        setThresholdIfNeeded("informational",threshold);
    }
    /**
     * Sets the Objective value operator
     * @param operator - new/objectiveOperator
     */
    public void setObjectiveOperator(String operator) {
         // A value that differs from the repository default, or a null value, is stored as given.
         if(isNeedToUpdateProperty("operator",operator))
         {
             setProperty("operator",operator);
         }
         else
         {
             // The new value equals the repository default here. If the stored value differs, the
             // key is reset to EmptyValue rather than to the default. Example: default ">" with
             // stored "<" and new ">" stores EmptyValue.
             if((operator != null) && (!operator.equals(_properties.get("operator")) ))
             {
                 setProperty("operator",null);
             }
         }
    }

    /**
     * set specify property key to the value
     * @param key - key value
     * @param value - value of key
     */
    public void setProperty(String key, Object value)
    {
         //null is stored as EmptyValue
        if(value == null) value = CmdbConstants.Property.EmptyValue;
        // The dirty flag is only ever raised here, never cleared. Storing the same value again
        // leaves it unchanged.
        Object old = _properties.put(key,value);
        // value is non-null at this point, so an absent old entry (null) always counts as a
        // change.
        if(!(value.equals(old)))
        {
            _wasUpdated = true;
        }
    }
    /**
     * Sets the value of an objective threshold for the specified name, if needed.
     * @param keyName - name of objective threshold.
     * @param threshold -objective threshold value.
     */
    public void setThresholdIfNeeded(String keyName, Float threshold) {
         // Same rule as the operator: a non-default or null threshold is stored as given.
         if(isNeedToUpdateThreshold(keyName,threshold))
         {
             //using this function in order to call register to dirty set
             setProperty(keyName,threshold);
         }
         else
         {
             // The stored value is compared as a Float object, so a stored String such as "5"
             // never equals Float 5.0. It is then reset to EmptyValue even though it matches.
             if(((threshold != null) && (!threshold.equals(_properties.get(keyName) ))))
             {
                 //using this function in order to call register to dirty set
                 setProperty(keyName,null);
             }
         }
    }

     /**
      * Sets a set of the objective properties, if they differ from the current property values.
      * @param props  - set of property key-value pairs, each representing an SLA objective property which should be set.
      */
     public void setPropertiesIfNeeded(Map props) {
         Set keys = props.keySet();
         String key;
         Iterator keysIt = keys.iterator();
         while(keysIt.hasNext()) {
             key = (String) keysIt.next();
             Object value = props.get(key);
             // Only these five keys are treated as thresholds. Every other key except "operator"
             // is stored as is.
             if (key.equals("informational") || key.equals("warning") || key.equals("minor") || key.equals("major") || key.equals("critical")) {
                 //Threshold values
                 if(value instanceof Float)
                 {
                     setThresholdIfNeeded(key, (Float)value);
                 }
                 else
                 {
                    // Non-Float values are parsed from their text, e.g. "2.5" becomes 2.5f. A null
                    // value throws inside the try block and is skipped as well.
                    try
                    {
                        Float floatVal  = new Float(value.toString());
                        setThresholdIfNeeded(key,floatVal);
                    }
                    catch(Exception e)
                    {
                        //values that are not numbers are ignored
                    }
                 }

             }
             else if(key.equals("operator"))
             {
                // A non-String operator value throws ClassCastException here; it is not caught.
                setObjectiveOperator((String)value);
             }
             else
             {
                  //String values
                 setProperty(key,value);
             }

         }

     }

    /**
     * Checks if the property needs to be updated, with updating the objectives (not RTSM)
     * @param propertyName - property name
     * @param newValue - property new value
     * @return boolean
     */
    private boolean isNeedToUpdateProperty(String propertyName, Object newValue)
    {
        // A null new value always counts as an update, so the caller then stores EmptyValue.
        if(newValue == null)
        {
            //new Value is null, Needs update
            return true;
        }

        // Comparison is against the repository defaults, not against the current _properties.
        Map repositoriesMap = getDefaultRepositoriesObjectivesMap();
        String reposValue = (String)repositoriesMap.get(propertyName);

        if(reposValue == null)
        {
            //RTSM Value is null, Need Update
            return true;
        }
        else
        {
            String stringVal = newValue.toString();
             // The comparison is on exact string text, so "5" and "5.0" count as different.
             if(!stringVal.equals(reposValue))
                        {
                           return true;    //values are different, needs update
                        }
        }
        return false;
    }

    /**
         * Checks if needed to update threshold value
         * @param propertyName
         * @param newValue
         * @return
         */
        private boolean isNeedToUpdateThreshold(String propertyName, Float newValue)
        {
            // A null threshold always counts as an update; the caller then stores EmptyValue.
            if(newValue == null)
            {
                return true;
            }

             //get float values for both new threshold value and current threshold value
            Map repositoriesMap = getDefaultRepositoriesObjectivesMap();
            String reposValue = (String)repositoriesMap.get(propertyName);

            if(reposValue == null)
            {
                //no current value need to update
                return true;
            }
            else
            {
               // A repository value that is not numeric throws NumberFormatException, and nothing
               // in this method catches it.
               float reposValueFloat =	Float.parseFloat(reposValue);
               // The comparison is by float value, so "5" and "5.0" count as equal here, unlike
               // the operator check.
               if(newValue.floatValue() != reposValueFloat )
               {
                   return true;    //values are different, needs update
               }
            }
            return false;
        }

}
