/*
 * Wraps one objective's threshold settings (critical, major, minor, warning, informational and an
 * operator) plus its associated alert IDs, all held in a raw property map, and turns them into a
 * CMDB object on demand. The getters read the map first and fall back to the rule's defaults from
 * the rule repository. Those defaults are fetched once per instance by customer and rule type,
 * then cached. getCmdbObject builds the CMDB object lazily through the data factory, and its ID
 * then drives equality and hashing, so those calls can trigger object creation.
 */
package com.melsaro.am.bac.cmdb_adapter.objects;

import com.melsaro.am.bac.cmdb_adapter.CMDBAdapter;
import com.melsaro.am.bac.cmdb_adapter.utils.CmdbSharedUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.rule.RuleRepositoryMgr;
import com.melsaro.topaz.bac.repositories.shared.entities.rule.RuleInfo;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class CmdbObjective {
    protected static Log _logger = LogFactory.getEasyLog(CmdbObjective.class);

    protected DataFactory _dataFactory;
    protected Integer _ruleType;
    protected CmdbObject _cmdbObject;
    /**
     * Maps each property name to its value; a missing value is marked by the shared
     * CmdbConstants.Property.EmptyValue sentinel, compared by identity throughout. Thresholds are
     * held as Float, the operator as String and alert IDs as CmdbPropertyValues.
     */
    protected Map _properties;
    /**
     * Cache filled by getDefaultRepositoriesObjectivesMap; null means not yet loaded, and its
     * values are Strings keyed like _properties.
     */
    protected Map _repositoriesMap;
    /**
     * Reported by wasUpdated(); it starts false and nothing in this class changes it.
     */
    protected boolean _wasUpdated = false;
    /**
     * Used with _ruleType to look up the rule defaults, and compared in equals when either object
     * lacks an ID.
     */
    protected int _customerId;

    public Integer getRuleType() {
        return _ruleType;
    }

    public void setRuleType(Integer ruleType) {
        _ruleType = ruleType;
    }

    public CmdbObjectID getId() {
        CmdbObject cmdbObject = getCmdbObject();
        // Going through getCmdbObject means that asking for the ID builds the object if it doesn't
        // exist yet; the result is null only when creation failed.
        return (cmdbObject != null) ? cmdbObject.getID() : null;
    }

    public CmdbObject getCmdbObject() {
        if (_cmdbObject == null) {
            // If creation fails, createCmdbObject returns null, the field stays null and the next
            // call tries again.
            _cmdbObject = createCmdbObject();
        }

        return _cmdbObject;
    }

    /**
     * the method will build a list of the alert IDs associated with this objective
     *
     * @return the list of associated alert IDs, or null if the property is empty
     */
    public List getAssocAlertsIDs() {
        Object cmdbStringPropertyValues = _properties.get("associated_alert_ids");
        // Only the sentinel yields null; any other value is treated as CmdbPropertyValues, and its
        // values are copied out as Strings in iterator order.
        if (cmdbStringPropertyValues == CmdbConstants.Property.EmptyValue) {
            return null;
        }
        List alertIDsList = new ArrayList();
        CmdbPropertyValues alertIDsPropertyValues = (CmdbPropertyValues) cmdbStringPropertyValues;
        ReadOnlyIterator readOnlyIterator = alertIDsPropertyValues.valuesIterator();
        String alertID;
        while (readOnlyIterator.hasNext()) {
            alertID = (String) readOnlyIterator.next();
            alertIDsList.add(alertID);
        }

        return alertIDsList;
    }

    public Map getActualProperties() {
        return _properties;
    }

    public boolean wasUpdated() {
        return _wasUpdated;
    }

    public class ObjAttributes {
       /**
        * Value of an uninitialized operator property
        */
       public static final String OBJ_PROPERTY_OPERATOR_UNITIALIZED = "na";

       public static final String OBJ_TYPE_OPERATORS = "operators";

       public static final String OPERATOR_DEFAULT_VALUE = ">";
   }

    /**
     * the method will build a map containing the objectives properties and values
     *
     * @return the map containing the objectives properties and values
     */
    public Map getObjectivesMap() {
        // Insertion order fixes the output order: operator first, then informational up to
        // critical. Each entry is the resolved value, so a repository default fills a gap, and a
        // key absent from both sources is left out. Example: critical=90.0 locally, every other
        // key EmptyValue, and rule defaults operator ">" and major "70" give {operator=>,
        // major=70.0, critical=90.0}.
        Map map = new LinkedHashMap();
        Float t;
        String operator = getOperator();
        if (operator != null) {
            map.put("operator", operator);
        }

        t = getObjectiveInformational();
        if (t != null) {
            map.put("informational", t);
        }

        t = getObjectiveWarning();
        if (t != null) {
            map.put("warning", t);
        }

        t = getObjectiveMinor();
        if (t != null) {
            map.put("minor", t);
        }

        t = getObjectiveMajor();
        if (t != null) {
            map.put("major", t);
        }

        t = getObjectiveCritical();
        if (t != null) {
            map.put("critical", t);
        }

        return map;
    }

    /**
     * the method will take the desired objective from the objective properties, if it was not
     * defined by the user in the objective level we will take the default value defined in the rule level
     */
    public Float getObjectiveCritical() {
        return getThreshold("critical");
    }

    public Float getObjectiveMajor() {
        return getThreshold("major");
    }

    public Float getObjectiveMinor() {
        return getThreshold("minor");
    }

    public Float getObjectiveWarning() {
        return getThreshold("warning");
    }

    public Float getObjectiveInformational() {
        return getThreshold("informational");
    }

    /**
     * the method will take the desired operator from the objectives properties, if it was not
     * defined by the user in the objective level we will take the default value defined in the rule level
     */
    public String getOperator() {
        Object tmp = _properties.get("operator");
        String val = null;
        // Both a missing key and the sentinel fall back to the rule default; the repository map
        // may also lack the key, which gives null.
        if ((tmp == null) || (tmp == CmdbConstants.Property.EmptyValue)) {
            //get default from repository.
            val = (String) getDefaultRepositoriesObjectivesMap().get("operator");
        } else {
            //we have a value to return.
            val = (String) tmp;
        }

        return val;
    }

    /**
     * Shared by the five threshold getters, each passing its own property name as the key.
     */
    private Float getThreshold(String key) {
        Object tmp = _properties.get(key);
        Float val = null;
        // Local values are stored as Float and repository defaults as String, so only the fallback
        // needs parsing.
        if (tmp == null || (tmp == CmdbConstants.Property.EmptyValue)) {
            //get value from repository
            String sVal = (String) getDefaultRepositoriesObjectivesMap().get(key);
            // Example: a default of "85.5" becomes 85.5f; a non-numeric string makes the Float
            // constructor throw NumberFormatException.
            val = (sVal != null) ? new Float(sVal) : null;
        } else {
            val = (Float) tmp;
        }

        return val;
    }

    /**
     * the method will build a map containing the default objectives defined in the rule repository
     *
     * @return the map containing the default objectives of the rule
     */
    public Map getDefaultRepositoriesObjectivesMap() {
        // Loaded once: whether or not the rule is found, the field becomes non-null, so a missing
        // rule caches an empty map and this instance does not ask the repository again.
        if (_repositoriesMap == null) {
            _repositoriesMap = new HashMap();

            RuleInfo ruleInfo = (RuleInfo) RuleRepositoryMgr.getInstance().getActualComponent(new Integer(_customerId),
                    _ruleType);
            if (ruleInfo != null) {
                Collection objectivesCol = ruleInfo.getObjectives();
                // Replaces the empty map with the rule's objectives converted to a map.
                _repositoriesMap = CmdbSharedUtils.convertObjectivesToMap(objectivesCol);
            }
        }

        return _repositoriesMap;
    }

    /**
     * Like equals, prefers the object ID, so two objects with the same ID hash alike; without an
     * ID it uses the fields and throws NullPointerException when _ruleType or _properties is null.
     */
    public int hashCode() {
        CmdbObjectID id = getId();
        if (id != null) {
            return id.hashCode();
        }
        int result = (_ruleType).hashCode();
        result = 29 * result + (_properties).hashCode();
        result = 29 * result + _customerId;
        return result;
    }

    public boolean equals(Object obj) {
        // CmdbObjective extends Object directly, so this is an identity check.
        if (super.equals(obj)) {
            return true;
        } else if (obj == null || !(obj instanceof CmdbObjective)) {
            return false;
        } else {
            CmdbObjective other = (CmdbObjective) obj;
            // getId may build the CMDB object on either side as a side effect.
            CmdbObjectID id = getId();
            CmdbObjectID otherId = other.getId();
            // IDs decide only when both sides have one; otherwise customer, rule type and the
            // property maps are compared.
            if (id != null && otherId != null) {
                return otherId.equals(id);
            }

            if (_customerId != other._customerId) {
                return false;
            } else if (_ruleType.intValue() != other._ruleType.intValue()) {
                return false;
            } else {
                return _properties.equals(other._properties);
            }
        }
    }

    public String toString() {
        // Reads the field directly, not getCmdbObject(), so it does not create the object; the id
        // shows as null before the object has been created.
        String ret = "CmdbObjective id[" + (_cmdbObject != null ? _cmdbObject.getID() : null) + "]";
        String prop;
        Object key, value;

        Iterator propIter = getActualProperties().keySet().iterator();
        ret += "\tPROPERTIES:{";
        while (propIter.hasNext()) {
            key = propIter.next();
            value = getActualProperties().get(key);
            prop = "\n\t\t[" + key + "=" + value + "]";
            ret += prop;
        }
        ret += "\n\t}\n";

        return ret;
    }

    public CmdbObject createCmdbObject() {
        Object objectiveAttributeValue;
        // Each of the seven keys is added, as an empty typed property when it holds the sentinel,
        // so the object carries the full set of attributes.
        CmdbProperties properties = CmdbPropertyFactory.createProperties();

        objectiveAttributeValue = getActualProperties().get("critical");
        CmdbProperty property = null;
        // Any value other than the sentinel is cast to the type its key expects: Float for
        // thresholds, String for the operator and CmdbPropertyValues for alert IDs.
        if (objectiveAttributeValue == CmdbConstants.Property.EmptyValue) {
            property = CmdbPropertyFactory.createEmptyProperty("critical", CmdbSimpleTypes.CmdbFloat);
        } else {
            property = CmdbPropertyFactory.createProperty("critical", (Float) objectiveAttributeValue);
        }

        properties.add(property);

        objectiveAttributeValue = getActualProperties().get("major");

        if (objectiveAttributeValue == CmdbConstants.Property.EmptyValue) {
            property = CmdbPropertyFactory.createEmptyProperty("major", CmdbSimpleTypes.CmdbFloat);
        } else {
            property = CmdbPropertyFactory.createProperty("major", (Float) objectiveAttributeValue);
        }
        properties.add(property);

        objectiveAttributeValue = getActualProperties().get("minor");
        if (objectiveAttributeValue == CmdbConstants.Property.EmptyValue) {
            property = CmdbPropertyFactory.createEmptyProperty("minor", CmdbSimpleTypes.CmdbFloat);
        } else {
            property = CmdbPropertyFactory.createProperty("minor", (Float) objectiveAttributeValue);
        }
        properties.add(property);

        objectiveAttributeValue = getActualProperties().get("warning");
        if (objectiveAttributeValue == CmdbConstants.Property.EmptyValue) {
            property = CmdbPropertyFactory.createEmptyProperty("warning", CmdbSimpleTypes.CmdbFloat);
        } else {
            property = CmdbPropertyFactory.createProperty("warning", (Float) objectiveAttributeValue);
        }
        properties.add(property);

        objectiveAttributeValue = getActualProperties().get("informational");
        if (objectiveAttributeValue == CmdbConstants.Property.EmptyValue) {
            property = CmdbPropertyFactory.createEmptyProperty("informational", CmdbSimpleTypes.CmdbFloat);
        } else {
            property = CmdbPropertyFactory.createProperty("informational", (Float) objectiveAttributeValue);
        }
        properties.add(property);

        objectiveAttributeValue = getActualProperties().get("operator");
        if (objectiveAttributeValue == CmdbConstants.Property.EmptyValue) {
            property = CmdbPropertyFactory.createEmptyProperty("operator", CmdbSimpleTypes.CmdbString);
        } else {
            property = CmdbPropertyFactory.createProperty("operator", (String) objectiveAttributeValue);
        }
        properties.add(property);

        objectiveAttributeValue = getActualProperties().get("associated_alert_ids");
        if (objectiveAttributeValue == CmdbConstants.Property.EmptyValue) {
            property = CmdbPropertyFactory.createEmptyProperty("associated_alert_ids", CmdbSimpleTypes.CmdbStringList);
        } else {
            property = CmdbPropertyFactory.createProperty("associated_alert_ids", (CmdbPropertyValues) objectiveAttributeValue);
        }
        properties.add(property);

        CmdbObject objectiveObject = null;
        // Any Throwable, errors included, is logged with the properties and swallowed, so callers
        // get null instead of an exception.
        try {
            objectiveObject = _dataFactory.createObject(CMDBAdapter.CMDBConstants.CLASS_NAME_OBJECTIVE_QUALIFIED, properties);
        } catch (Throwable t) {
            _logger.error("Failed to create object of type = " + CMDBAdapter.CMDBConstants.CLASS_NAME_OBJECTIVE_QUALIFIED + " with properties = " + properties, t);
        }

        if (_logger.isDebugEnabled()) {
            _logger.debug("CmdbObjectivetive object created successfully = " + objectiveObject);
        }
        return objectiveObject;
    }

    /**
     * Covers the five thresholds and the operator but not associated_alert_ids; a null argument
     * throws NullPointerException from prop.equals.
     */
    public static boolean isPropertyInObjective(String prop) {
        if (prop.equals("critical") || prop.equals("major") || prop.equals("minor") || prop.equals("warning") || prop.equals("informational") || prop.equals("operator")) {
            return true;
        } else {
            return false;
        }
    }
}
