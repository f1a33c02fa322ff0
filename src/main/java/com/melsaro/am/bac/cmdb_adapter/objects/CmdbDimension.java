package com.melsaro.am.bac.cmdb_adapter.objects;

import com.melsaro.am.bac.cmdb_adapter.utils.CmdbPropertiesUtils;
import com.melsaro.am.bac.cmdb_adapter.utils.CmdbSharedUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.rule.RuleRepositoryMgr;
import com.melsaro.topaz.bac.repositories.shared.entities.rule.RuleInfo;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.util.XMLUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * A CMDB-Adapter object representing a BAC dimension with its linked objective.
 * Since the dimension properties as they appear in CMDB are not fit for GUI presentation,
 * the properties are converted to use the readable values such as rule id and type.
 *  
 *
 */

public class CmdbDimension {
    
    /**
     * Shared by all instances; transient so it is left out of serialization.
     */
    protected static transient Log _logger = LogFactory.getEasyLog(CmdbDimension.class);
    
    /**
     * Marker text shown in the GUI for an empty property; setSelectorExpression maps it back to
     * the CMDB empty value.
     */
    public static String EMPTY_CMDB_VALUE_STR = "[Empty CMDB property value]";

	private CmdbObjectID _id;
	private Map _properties;
	private CmdbObjective _cmdbObjective;
	private int _customerID;
    /**
     * Always replaced in initialize, so the initial value is never seen by callers.
     */
    private Map _ruleParamsMap = new Hashtable(); 
    private String _ruleUnits = "";
    private String _ruleType = "both";
    
    // Needed for creation of the Item-Dimension linked card in CMDB
    private CmdbObject _parentCI;
	
    /**
     * The constructor creates a simpler object out of the one giver from CMDB.
     * The simple object read the properties in a more appropriate form for the GUI.
     * The constructor initializes the Id and properties,
     * and retrieved rule parameters are converted to java Map
     * The CMDB parent node is saved for easy access during dimension saving in CMDB. 
     */
	public CmdbDimension(CmdbObject parent, CmdbGraphIterator dimIterator, int customerID) {
        _parentCI = parent;
        CmdbObject curDimObj = dimIterator.getCurrentObject();
		initialize(curDimObj, customerID);
        // Read after initialize, which fills the properties; the rule id is handed on to the
        // objective.
        Integer ruleId = (Integer)getProperty("rule");
        // Only the first child of the dimension is taken as its objective; without a child the
        // objective stays null.
        if (dimIterator.hasNextChild()) {
            CmdbGraphIterator childIterator = dimIterator.nextChildIterator();
            CmdbObject objective = childIterator.getCurrentObject();
            _cmdbObjective = new CmdbModifyableObjective(objective, ruleId, customerID);
        }
    }

    /**
     * The constructor to be used when saving a dimension with a nested objective for the first time.
     * The constructor initializes the Id and properties and keeps the saves the given objective as a nested CmdbObject.
     * The CMDB parent node is saved for easy access during dimension, objective saving in CMDB. 
     */
    public CmdbDimension(CmdbObject parent, CmdbObjective cmdbObjective, CmdbObject dimemsionObject, int customerID) {
        _parentCI = parent;
        _cmdbObjective = cmdbObjective;
        initialize(dimemsionObject, customerID);        
    }

	private void initialize(CmdbObject dimemsionObject, int customerID) {
		_id = dimemsionObject.getID();
		_customerID = customerID;
		_properties = CmdbPropertiesUtils.transformCmdbProperties(dimemsionObject.getPropertiesIterator());
		// Both calc methods read the rule id, so they must run after _properties is set.
		_ruleUnits  = calcRuleUnits();
		_ruleType  = calcRuleType();
        // Defaults come first so a dimension with empty or missing rule_arguments still holds the
        // rule's parameters.
        _ruleParamsMap = getDefaultRuleParametersMap(); 
        String ruleParamsStr = null;
        Object ruleParamsObject = getProperty(DimAttributes.DIM_PROPERTY_RULE_ARGS);
        // The CMDB empty marker is compared by reference and treated like a missing value.
        if (ruleParamsObject != null && ruleParamsObject != CmdbConstants.Property.EmptyValue)
        {
        	ruleParamsStr = ruleParamsObject.toString();
        }        
        if (ruleParamsStr != null && !ruleParamsStr.equals(""))
        {
            // A stored XML value fully replaces the defaults rather than being merged with them.
            _ruleParamsMap = XMLUtil.xmlToMap(ruleParamsStr,RuleParametersConstants.RULE_PARAMS_NAMES);
        }
	}

	/**
	 * @return Returns the id.
	 */
	public CmdbObjectID getId() {
		return _id;
	}
    
    /**
     * @return The CMDB parent node of the dimension.
     */
    public CmdbObject getParentCI() {
        return _parentCI;
    }
    
    /**
     * @return Returns the properties.
     */
    public Map getProperties() {
        return _properties;
    }
    
    /**
     * Set the properties map.
     */
    public void setProperties(Map properties) {
        _properties = properties;
    }
    
    public Object getProperty(String key) {
        // Throws NullPointerException if called before initialize has set _properties.
        return _properties.get(key);
    }
    
    public void setProperty(String key, Object value) {
        _properties.put(key, value);
    }
    
    public Integer getType() {
        return (Integer)getProperty("type");
    }
    
    public void setType(Integer dimensionType) {
        setProperty("type", dimensionType);
    }
    
    /**
     * @return Returns the cmdbObjective.
     */
    public CmdbObjective getObjective() {
        return _cmdbObjective;
    }
    
    /**
     * Set the cmdbObjective of dimension overriding the existing one.
     */
    public void setObjective(CmdbObjective cmdbObjective) {
        _cmdbObjective = cmdbObjective;
    }

    /**
     * The rule id read from the cmdb server.
     * 
     * @return Returns the ruleId.
     */
    public Integer getRuleId() {
        return (Integer)getProperty("rule");
    }
    
    public void setRuleId(Integer ruleId)
    {
    	setProperty("rule", ruleId);
		// Units and type are cached, so they must be recomputed whenever the rule changes.
		_ruleUnits = calcRuleUnits();
		_ruleType  = calcRuleType();
    }
    
    public String getRuleUnits()
    {
        return _ruleUnits;
    }

    public String getRuleType()
    {
        return _ruleType;
    }

	/**
	 * @return Map Returns the rule_arguments as a Map object, with
     * each parameter represented as "param name - parameter value"
	 */
	public Map getRuleArguments() {
		return _ruleParamsMap;
	}
    
    /**
     * Set the rule_arguments properties by setting them to the given map value.
     * 
     * @param ruleArguments The Map object, with each parameter represented as
     * "param name - parameter values"
     */
    public void setRuleArguments(Map ruleArguments) {
        // Takes the caller's map itself, with no copy; later setRuleArgument calls write into that
        // map.
        _ruleParamsMap = ruleArguments;
    }
    
    public void setRuleArgument(String ruleParamName, String ruleParamValue, String ruleParamValueType)
    {
        XMLUtil.ValueTypePair valueTypePair = new XMLUtil.ValueTypePair(ruleParamValue,ruleParamValueType);
        _ruleParamsMap.put(ruleParamName, valueTypePair);
	}

    /**
     * @return String representing the dimension's 'selector_expression' attribute value.
     */
    public String getSelectorExpression() {
        String retValue = "";
        Object property = getProperty(DimAttributes.DIM_PROPERTY_SELECTOR_EXPR);
        if (property != null) {
            retValue = property.toString();
        }
        return retValue;
    }
    
	
	/**
	 * Set the selector expression dimension's property.
	 * 
	 * @param selectorExpression
	 */
	public void setSelectorExpression(String selectorExpression)
	{
		// Both null and the GUI empty marker are stored as the CMDB empty value.
		if (selectorExpression == null || selectorExpression.equals(EMPTY_CMDB_VALUE_STR))
		{
			setProperty(DimAttributes.DIM_PROPERTY_SELECTOR_EXPR, CmdbConstants.Property.EmptyValue);
		}
		else
		{
			setProperty(DimAttributes.DIM_PROPERTY_SELECTOR_EXPR, selectorExpression);
		}
	}
    
    /**
     * @return Returns string representation of the object.
     */
    public String toString() {
        String ret = "CmdbDimension id[" + _id + "]";
        Iterator propIter = getProperties().keySet().iterator();
        String prop;
        Object key, value;
        ret += "\tPROPERTIES:{"; 
        while (propIter.hasNext()) {
            key = propIter.next();
            value = getProperties().get(key);
            prop = "\n\t\t[" + key + "=" + value + "]"; 
            ret += prop;
        }
        ret += "\n\t}\n";
        
        ret += "\n\t\t" + _cmdbObjective;
        return ret;
    }
    
    
    public class DimAttributes {
    	/**
    	 * Dimension attribute names.
    	 */
        public final static String DIM_PROPERTY_TYPE         = "type";
        public final static String DIM_PROPERTY_RULE         = "rule";
        public final static String DIM_PROPERTY_RULE_ARGS    = "rule_arguments";
        public final static String DIM_PROPERTY_CONTEXT      = "context_id";
        public final static String DIM_PROPERTY_SELECTOR_EXPR = "selector_expression";
        public final static String DIM_PROPERTY_ITEM_ID      = "item_id";
    	
    }
    

	public class RuleParametersConstants {
		
		/**
		 * The ruleParameters XML document root element name.  
		 */
		public final static String RULE_PARAMS_NAMES = "RULE_PARAMS_NAMES";
		
		/**
		 * Prefix of each rule parameter name located in the Dimension XML rule parameters, 
		 */
		public final static String RULE_PARAMS_PREFIX = "PARAM";
		
		/**
		 * The rule parameter name XML sub element name.
		 */
		public final static String RULE_PARAMS_NAME = "NAME";
		
		/**
		 * The rule parameter value XML sub element name.
		 */
		public final static String RULE_PARAMS_VALUE = "VALUE";

	}
	
	
    /**
     * @return true if the rule parameters values are different than the default values
     * returned by getDefaultRuleParametersMap, otherwise it returns false.
     */
    private boolean areRuleParametersNonDefault ()
    {
		Map defaultRuleParamsMap  = getDefaultRuleParametersMap();
		
    	// Map equality, so an argument map rebuilt with the same entries counts as default.
    	if (!_ruleParamsMap.equals(defaultRuleParamsMap))
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }

	
    /**
     * @return A map representing the default(initial) rule parameters and their values
     * associated with the current rule.
     */
    private Map getDefaultRuleParametersMap ()
    {
    	Map ruleParamsMap = new HashMap();
    	
        Integer ruleType = getRuleId();
        RuleInfo ruleInfo = (RuleInfo)RuleRepositoryMgr.getInstance().getActualComponent(new Integer(_customerID),ruleType);
        if (ruleInfo != null) {
            Collection ruleParameterCol = ruleInfo.getParameters(); 
            ruleParamsMap = CmdbSharedUtils.convertRuleParamsToMap(ruleParameterCol);
        }
        
    	return ruleParamsMap;
    }


	public void updateRuleParametersProperties ()
	{
		boolean bRuleParametersNonDefault = areRuleParametersNonDefault();

		// Parameters equal to the defaults are saved as empty, matching the factory's initial
		// state.
		Object ruleParamsValue = CmdbConstants.Property.EmptyValue;
		
        if (bRuleParametersNonDefault)
        {
			String ruleParamsXML = "";
			try
			{
				// On conversion failure the error is logged and an empty string is stored instead
				// of the empty marker.
				ruleParamsXML = XMLUtil.mapToXML(_ruleParamsMap, RuleParametersConstants.RULE_PARAMS_NAMES);
			} catch (Throwable t)
			{
	            _logger.error("Failed to convert RuleParameters map to XML, ruleParamsMap = " + _ruleParamsMap, t);
			}
			
			if(_logger.isDebugEnabled())
			{
				_logger.debug("RuleParameters map converted to XML, ruleParamsMap = " + _ruleParamsMap + "; ruleParamsXML = " + ruleParamsXML);
			}

			ruleParamsValue = ruleParamsXML;
		}

		// Must be called before saving, since setRuleArgument alone only changes the in-memory
		// map.
		setProperty(DimAttributes.DIM_PROPERTY_RULE_ARGS, ruleParamsValue);
	}
	
	    private String calcRuleUnits() {
        String ruleUnits = "";
        RuleInfo ruleInfo = getRuleInfo();
        if (ruleInfo != null) {
            ruleUnits = ruleInfo.getUnits();
        }
        return ruleUnits;
    }
    
        private String calcRuleType() {
        String ruleType = "";
        RuleInfo ruleInfo = getRuleInfo();
        if (ruleInfo != null) {
            ruleType = ruleInfo.getRuleType();
        }
        return ruleType;
    }

        private RuleInfo getRuleInfo() {
        Integer ruleType = getRuleId();
        // Looked up per customer; a null result leaves units and type empty and the defaults as an
        // empty map.
        RuleInfo ruleInfo = (RuleInfo)RuleRepositoryMgr.getInstance().
                                getActualComponent(new Integer(_customerID),ruleType);
        return ruleInfo;
     }
}
