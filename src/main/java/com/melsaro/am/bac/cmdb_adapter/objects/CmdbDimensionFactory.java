package com.melsaro.am.bac.cmdb_adapter.objects;

import com.melsaro.am.bac.cmdb_adapter.CMDBAdapter;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.dimension.DimensionRepositoryMgr;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * A CMDB-Adapter singleton factory class used for dimension construction.
 */

public class CmdbDimensionFactory {
    
    protected static transient Log _logger = LogFactory.getEasyLog(CmdbDimensionFactory.class);

    private static CmdbDimensionFactory _instance = new CmdbDimensionFactory();
    
    
    /**
     * Properties applied to dashboard-only KPIs: context_id is set to the CMDB empty value.
     */
    public static final Map DASHBOARD_ONLY_KPIS_PROPS = new HashMap();
    
    public static CmdbDimensionFactory getInstance() {
        return _instance;
    }
    
    
    static 
    {
    	DASHBOARD_ONLY_KPIS_PROPS.put(CmdbDimension.DimAttributes.DIM_PROPERTY_CONTEXT, CmdbConstants.Property.EmptyValue);
   	}
    
    
    /**
     * Creates the dimension CMDB object with its initial properties and wraps it, together with
     * the given parent node and objective, in a CmdbDimension.
     */
    public CmdbDimension constructDimension(DataFactory dataFactory, int customerID, CmdbObject parentNode, CmdbObjective cmdbObjective,
            Integer dimensionType, Integer ruleTypeOverride, String creatorOrigin) {

        // A null or zero override keeps the dimension group default.
        Integer ruleId = getDefaultGroupRuleID(customerID, dimensionType);
        if(ruleTypeOverride != null && ruleTypeOverride.intValue() != 0)
        {
        	ruleId = ruleTypeOverride;
        }

        CmdbProperties properties = CmdbPropertyFactory.createProperties();

        // Type (type)
        CmdbProperty property = CmdbPropertyFactory.createProperty(CmdbDimension.DimAttributes.DIM_PROPERTY_TYPE, dimensionType);
        properties.add(property);

        // Rule Id (rule)
        property = CmdbPropertyFactory.createProperty(CmdbDimension.DimAttributes.DIM_PROPERTY_RULE, ruleId);
        properties.add(property);

        // Rule arguments (type "xml" string representing map)
        // The rule arguments are empty initially, until they change.
		property = CmdbPropertyFactory.createEmptyProperty(CmdbDimension.DimAttributes.DIM_PROPERTY_RULE_ARGS, CmdbSimpleTypes.CmdbXml);
        properties.add(property);

        // Context Id (context_id)
        // The context id are empty initially, until it is set.
        property = CmdbPropertyFactory.createEmptyProperty(CmdbDimension.DimAttributes.DIM_PROPERTY_CONTEXT, CmdbSimpleTypes.CmdbString);
        properties.add(property);
                  
	                  
		// Selector Expression (selector_Expression)
		// The selector expression are empty initially, until it is set.
        property = CmdbPropertyFactory.createEmptyProperty(CmdbDimension.DimAttributes.DIM_PROPERTY_SELECTOR_EXPR, CmdbSimpleTypes.CmdbXml);
        properties.add(property);
              

        // Item Id (item_id)
        property = CmdbPropertyFactory.createProperty(CmdbDimension.DimAttributes.DIM_PROPERTY_ITEM_ID, parentNode.getID().toString());
        properties.add(property);
        
		// creatorOrigin param (data_origin)
		property = CmdbPropertyFactory.createProperty("data_origin", creatorOrigin);
		properties.add(property);
        
        // automatically set data_allow_auto_discovery to false for BAC application origin
        if (creatorOrigin != null && creatorOrigin.equals("BAC_APPLICATION_ORIGIN"))
        {
    		property = CmdbPropertyFactory.createProperty("data_allow_auto_discovery", new Boolean(false));
    		properties.add(property);
        }

        CmdbObject dimObject = null;
        try {
            // On failure dimObject stays null and the CmdbDimension constructor below fails with
            // NullPointerException.
            dimObject = dataFactory.createObject(CMDBAdapter.CMDBConstants.CLASS_NAME_DIMENSION_QUALIFIED, properties);
        } catch (Throwable t) {
            _logger.error("Failed to create object of type = " + 
                          CMDBAdapter.CMDBConstants.CLASS_NAME_DIMENSION_QUALIFIED + 
                          " with properties = " + properties, t);
        }
        
        if(_logger.isDebugEnabled())
        {
             _logger.debug("CmdbDimension object created successfully = " + dimObject); 
        }

        CmdbDimension cmdbDimension = new CmdbDimension(parentNode, cmdbObjective, dimObject, customerID);

        return cmdbDimension;
    }
 

    /**
     * Returns the default Rule ID for DimensionGroup of a particular cmdbDimensionType
     * @param customerID is the Customer for which we want the default Rule ID for the DimensionGroup
     * @param cmdbDimensionType is the Dimension Type
     * @return is the default Rule ID to use for DimensionGroup with this Dimension Type
     * 
	 * NOTE: some CmdbDimensionType might  not have a DimensionGroup defined, hence 
	 * a defaultGroupRuleId of null is expected. Use defaultGroupRuleId=1 for such cases.
     */
    public static Integer getDefaultGroupRuleID(int customerID, Integer cmdbDimensionType) 
    {
    	// "0" stands for no group rule; both it and null fall back to rule 1 below.
    	String defaultGroupRuleId = "0";
    	
    	try
    	{
    		defaultGroupRuleId = DimensionRepositoryMgr.getInstance().getDimensionGroupRuleID(new Integer(customerID), cmdbDimensionType);
    	}
        catch (Exception t) 
        {
        	_logger.error("Failed to get the default DimensionGroupRuleID for cmdbDimension type = " + cmdbDimensionType + 
    				" for customer = " + customerID, t);
        	defaultGroupRuleId = "0";
		}
    	
    	if (defaultGroupRuleId != null && !defaultGroupRuleId.equals("0"))
    	{
    		if(_logger.isDebugEnabled())
    		{
    			_logger.debug("Read successfully defaultGroupRuleId = " + defaultGroupRuleId + 
    					" for cmdbDimension type = " + cmdbDimensionType + 
    					" for customer = " + customerID);
    		}
    	}
    	else
    	{
    		if(_logger.isDebugEnabled())
    		{
    			_logger.debug("Read defaultGroupRuleId is null for cmdbDimension type = " + cmdbDimensionType + 
    					" for customer = " + customerID + ". Using default one = 1.");
    		}
    		// In case the customer did not specify a default groupRuleId,
    		// we simply use defaultGroupRuleId=1. 
    		defaultGroupRuleId = "1";
    	}
    	
    	// A non-numeric id from the repository makes this throw NumberFormatException.
    	Integer ruleId = new Integer(defaultGroupRuleId);
		return ruleId;
	}

}
