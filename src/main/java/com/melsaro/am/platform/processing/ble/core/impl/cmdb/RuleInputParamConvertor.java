package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.repository.TypeToObjectConverter;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.util.XMLUtil;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Convertor for CMDB rule input parameter.
 * Converts input parameters in xml format {@link #convertXMLtoRuleParams(ClassLoader, String)} 
 * to Map of rule name and value
 */
public class RuleInputParamConvertor implements CmdbPropertyConvertor {
    private static final String PARAMETER_TAG = "parameter";
    private static final String NAME_ATTRIBUTE = "name";
    private static final String TYPR_ATTRIBUTE = "type";
    private static final String VALUE_ATTRIBUTE = "value";
    /**
     * Holds the customerContext the convertor works on.
     */
    private BLECustomerContext _customerContext; 
    
    protected static Log _log = BLELogFactory.getLog( RuleInputParamConvertor.class );

    public void init(BLECustomerContext customerContext) {
        _customerContext = customerContext;
    }
    
    /**
     * Converts xml string to map of rules name and values
     * 
     * @param propertyToConvert CMDB property to convert {@link #convertXMLtoRuleParams(ClassLoader, String)}
     * @param cmdbData not used
     * @return Map of rule name and its value. Null in case propertyToConvert is empty.
     */
    public Object convert(CmdbProperty propertyToConvert, CmdbData cmdbData) {
        // An empty property gives null instead of an empty map.
        if(propertyToConvert.isValueEmpty()) {
            return null;
        }
        // The rule repository's class loader is used so that parameter types defined in rule
        // classes can be resolved. init must have run first, or _customerContext is null.
        return convertXMLtoRuleParams(_customerContext.getRepository().getClassLoader(), (String)propertyToConvert.getValue());      
    }
    
    /**
     * Convert the input rule params XML to a map
     * 
     * @param paramsXML XML string that represents the input params
     * @param classLoader to load object class
     * @return map of input params with param name as the key and the param value as the value, the object in the map will have proper type 
     */
    protected Map convertXMLtoRuleParams(ClassLoader classLoader, String paramsXML) {
        // Null or blank XML gives null. Any other input gives a map, which may be empty.
        if (paramsXML == null || "".equals(paramsXML.trim())) {
            return null;
        }
        Map paramsMap = new HashMap();
        try {
            if(_log.isDebugEnabled()) {
                _log.debug("Convert rule input params XML for context " + _customerContext + " to map:\n" + paramsXML);
            }
            Document doc = XMLUtil.parseXMLString(paramsXML);
            // This throw is caught by the outer catch below, so the caller gets an empty map
            // rather than an exception.
            if (doc == null) {
                throw new BLEConfigurationException("Failed reading the xml definition for rule arguments.");
            }

            NodeList parmElements = doc.getDocumentElement().getElementsByTagName(PARAMETER_TAG);
            // Each parameter is converted on its own, so one bad entry is logged and skipped while
            // the rest still load. When names repeat, the last one wins.
            for (int i = 0; i < parmElements.getLength(); i++) {
                Element parmElement = (Element) parmElements.item(i);
                String name = parmElement.getAttribute(NAME_ATTRIBUTE);
                String type = parmElement.getAttribute(TYPR_ATTRIBUTE);
                String strVal = parmElement.getAttribute(VALUE_ATTRIBUTE);
                Object value;
                try {
                    value = TypeToObjectConverter.getObject(classLoader, strVal,  type);
                    // A missing name attribute reads as "", so it is rejected here. A value the
                    // converter turns into null is rejected as well.
                    if (name != null && !"".equals(name) && value != null ) {
                        paramsMap.put(name, value);
                    } else {
                        _log.error(MessageRepository.getMessage("120547", new Object[]{"Name", name, "Value", strVal, "Type", type, "context", _customerContext})); 
                    }
                } 
                catch (Exception e) { _log.error(
                        MessageRepository.getMessage("120547", 
                        new Object[] {"Name", name, "Value", strVal, "Type", type, "context", _customerContext}
                    ));
                } 
                catch (NoClassDefFoundError e) {   _log.error(
                        MessageRepository.getMessage("120547", 
                        new Object[] {"Name", name, "Value", strVal, "Type", type, "context", _customerContext}
                       ));
                }
            }
            return paramsMap;
        } catch (Exception e) {
            // add the failure in the log
            _log.error(MessageRepository.getMessage("120548", new Object[] {"Rule arguments", paramsXML, "context", _customerContext}), e);
        }
        // Reached only after an outer failure; it returns whatever entries were added before the
        // failure.
        return paramsMap;
    }
}
