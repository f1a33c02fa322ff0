/*
 * Turns repository rule data into maps and CMDB collections. convertRuleParamsToMap maps each
 * Parameter name to a ValueTypePair built from its default value and type. convertObjectivesToMap
 * maps objective names to their default values, then passes the result to
 * sortObjectivesMapBySeverity, which rebuilds it in a fixed operator-then-severity order. The
 * remaining helpers wrap one CmdbObject in a CmdbObjects collection and derive an Integer from the
 * clock.
 */
package com.melsaro.am.bac.cmdb_adapter.utils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.shared.entities.rule.Parameter;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CmdbSharedUtils {
	static Class cmdbSharedUtilsClass;

	/**
	 * The class reference is set by loadClass on first use, and a missing class surfaces as
	 * NoClassDefFoundError during static initialisation.
	 */
	protected static Log _logger = LogFactory.getEasyLog(cmdbSharedUtilsClass == null ? (cmdbSharedUtilsClass = loadClass("com.melsaro.am.bac.cmdb_adapter.utils.CmdbSharedUtils")) : cmdbSharedUtilsClass);

	public static Integer getRandomSerialID() {
		// Only the low 32 bits of the current milliseconds are kept, so the result can be
		// negative, and two calls in the same millisecond return equal values.
		return new Integer((new Long(System.currentTimeMillis())).intValue() );
	  }
	
	public static CmdbObjects toObjects(CmdbObject cmdbObj) {
		CmdbObjects cmdbObjects = CmdbObjectFactory.createObjects();
		cmdbObjects.add(cmdbObj);
		return cmdbObjects;
	}
	
	public static Map convertRuleParamsToMap(Collection ruleParamsCol) {
		// Hashtable rejects null keys and values, so a null default value is replaced below; a
		// null parameter name makes put throw NullPointerException. When two parameters share a
		// name, the later one wins.
		Map ruleParamsMap = new Hashtable();
		
		for (Iterator ruleParamsColIter = ruleParamsCol.iterator(); ruleParamsColIter.hasNext();) {
			Parameter ruleParameter = (Parameter) ruleParamsColIter.next();
			String ruleParameterName = ruleParameter.getName();
			String ruleParameterValue = ruleParameter.getDefaultValue();
			String ruleParameterType = ruleParameter.getType();
			if (ruleParameterValue == null) {
				ruleParameterValue = "";
			}
			if ( _logger.isDebugEnabled() ) {
			  _logger.debug("Inserting ruleParameter into ruleParamsMap, ruleParameterName = " + ruleParameterName + 
					"; ruleParameterValue = " + ruleParameterValue +
					"; ruleParameterType = " + ruleParameterType);
			}
			XMLUtil.ValueTypePair pairElement = new XMLUtil.ValueTypePair(ruleParameterValue, ruleParameterType);
			ruleParamsMap.put(ruleParameterName, pairElement);
		}
		return ruleParamsMap;
	}
	
	public static Map convertObjectivesToMap(Collection objectivesCol) {
		Map objectivesMap = new Hashtable();
		// Null or empty input returns an empty Hashtable rather than the ordered LinkedHashMap.
		if (objectivesCol != null && objectivesCol.size() != 0){
			for (Iterator objectivesColIter = objectivesCol.iterator(); objectivesColIter.hasNext();) {
				Parameter objectivesItem = (Parameter) objectivesColIter.next();
				String objectivesItemName = objectivesItem.getName();
				String objectivesItemValue = objectivesItem.getDefaultValue();
				// A null default value is left out, as an absent objective (the Hashtable cannot store it).
				if (objectivesItemValue != null) {
					objectivesMap.put(objectivesItemName, objectivesItemValue);
				}
			}
			LinkedHashMap objectivesLinkedHashMap = sortObjectivesMapBySeverity(objectivesMap);
			return objectivesLinkedHashMap;
		}else{
			return objectivesMap;
		}
	}
		
	public static LinkedHashMap sortObjectivesMapBySeverity(Map objectivesMap){
		LinkedHashMap objectivesLinkedHashMap = new LinkedHashMap();
		
		//fixing the order of the entries of the map by mapping them explicitly
		String objKey= "operator";
		// The operator entry is added only when present, stored as its toString, and always placed
		// first.
		Object operator = objectivesMap.get(objKey); 
		if (operator != null){
			objectivesLinkedHashMap.put(objKey, operator.toString());
			}
		objKey = "informational";
		// Each severity key is put even when absent, so the result always holds these five keys,
		// some possibly null; other input keys are dropped. Example: {warning=80, critical=95,
		// extra=1} gives {informational=null, warning=80, minor=null, major=null, critical=95}.
		objectivesLinkedHashMap.put(objKey, objectivesMap.get(objKey));
		objKey = "warning";
		objectivesLinkedHashMap.put(objKey, objectivesMap.get(objKey));
		objKey = "minor";
		objectivesLinkedHashMap.put(objKey, objectivesMap.get(objKey));
		objKey = "major";
		objectivesLinkedHashMap.put(objKey, objectivesMap.get(objKey));
		objKey = "critical";
		objectivesLinkedHashMap.put(objKey, objectivesMap.get(objKey));
		return objectivesLinkedHashMap;
		
	}
	 static Class  loadClass(String cls) {
	     try {
	          return Class.forName(cls);
	     } catch (ClassNotFoundException e) {
			  throw new NoClassDefFoundError(e.getMessage());
		  }
	  }
}
