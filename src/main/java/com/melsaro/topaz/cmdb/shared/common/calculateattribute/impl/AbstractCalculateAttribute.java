/*
 * Every public method starts from getCalculatedAttributes, which keeps the class's attributes from
 * getAllAttributes that carry the CALCULATED_ATTRIBUTE qualifier and a FUNCTION item. The create
 * and update paths hand a property set and that list to calculate. calculate works on a copy,
 * evaluates each function against it, and replaces the attribute's property with the parsed value.
 * The layout methods and isCalculateRequired use getReferences to list the attribute names a
 * function reads, so a caller can load or check those before recalculating. The class model and
 * the optional DataFactory are fixed at construction, and no other state is kept.
 */
package com.melsaro.topaz.cmdb.shared.common.calculateattribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItem;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItemNames;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.Numeric;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.property.PropertyCreatorFactory;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Calculates the calculated attributes of a class: the attributes with the CALCULATED_ATTRIBUTE
 * qualifier. The qualifier's FUNCTION data item holds the attribute's function, a text in which
 * ${name} stands for the value of the attribute "name" of the same object or link (an empty
 * text when it has no value). The text that results is read as a value of the calculated
 * attribute's type.
 */
public abstract class AbstractCalculateAttribute {

    /**
     * Group 1 is the text between "${" and the first "}", at least one character long:
     * "${host}:${port}" yields host and port, while "${}" does not match and stays as literal
     * text.
     */
    private static final Pattern ATTRIBUTE_REFERENCE = Pattern.compile("\\$\\{([^}]+)\\}");

    private final CmdbClassModel _classModel;
    private final DataFactory _dataFactory;

    protected AbstractCalculateAttribute(CmdbClassModel classModel) {
        // getDataFactory returns null for instances built this way.
        this(classModel, null);
    }

    protected AbstractCalculateAttribute(CmdbClassModel classModel, DataFactory dataFactory) {
        if (classModel == null) {
            throw new IllegalArgumentException("Attempt to calculate attributes over null class model");
        }
        _classModel = classModel;
        _dataFactory = dataFactory;
    }

    public CmdbProperties calculateAttributesOnCreate(String className, CmdbProperties properties) {
        // A class unknown to the model gives an empty list, so the given properties object comes
        // back as it is.
        return calculate(className, properties, getCalculatedAttributes(className));
    }

    /**
     * Adds to the layout the attributes that the class's calculated attributes are calculated from.
     */
    public void enrichLayoutForClass(String className, ElementSimpleLayout layout) {
        List calculatedAttributes = getCalculatedAttributes(className);
        for (int i = 0; i < calculatedAttributes.size(); i++) {
            addReferences((CmdbAttribute) calculatedAttributes.get(i), layout);
        }
    }

    /**
     * The layout of the calculated attribute itself and of the attributes it is calculated from.
     */
    public ElementSimpleLayout getLayoutForClassAndAttribute(String className, String attributeName) {
        ElementSimpleLayout layout = PatternLayoutFactory.createElementSimpleLayout();
        // The attribute's own name is added even when the class or attribute is unknown or not
        // calculated.
        layout.addKey(attributeName);
        CmdbAttribute attribute = getAttribute(className, attributeName);
        if (attribute != null && isCalculated(attribute)) {
            addReferences(attribute, layout);
        }
        return layout;
    }

    /**
     * True when one of the changed properties of the data is used by a calculated attribute of
     * its class.
     */
    public boolean isCalculateRequired(CmdbData data) {
        List calculatedAttributes = getCalculatedAttributes(data.getType());
        for (int i = 0; i < calculatedAttributes.size(); i++) {
            List references = getReferences((CmdbAttribute) calculatedAttributes.get(i));
            for (int j = 0; j < references.size(); j++) {
                // A non-null property on the data counts as changed, and the first such reference
                // returns true; a class with no calculated attributes gives false.
                if (data.getProperty((String) references.get(j)) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public CmdbProperties calculateAttributesOnUpdate(CmdbData data) {
        // propertiesOf copies the data's properties into a CmdbProperties, the form calculate
        // takes.
        return calculate(data.getType(), propertiesOf(data), getCalculatedAttributes(data.getType()));
    }

    public CmdbObjects calculateAttributesOnUpdate(CmdbObjects objects) {
        CmdbObjects calculated = CmdbObjectFactory.createObjects();
        for (ReadOnlyIterator iterator = objects.getObjectsIterator(); iterator.hasNext();) {
            CmdbObject object = (CmdbObject) iterator.next();
            // Each result is a new object with the same ID and type, built on the recalculated
            // properties; the input collection is not changed.
            calculated.add(CmdbObjectFactory.createObject(object.getID(), object.getType(), calculateAttributesOnUpdate(object)));
        }
        return calculated;
    }

    public CmdbLinks calculateAttributesOnUpdate(CmdbLinks links) {
        CmdbLinks calculated = CmdbLinkFactory.createLinks();
        for (ReadOnlyIterator iterator = links.getLinksIterator(); iterator.hasNext();) {
            CmdbLink link = (CmdbLink) iterator.next();
            // Links are rebuilt the same way, keeping the ID, both ends and the type.
            calculated.add(CmdbLinkFactory.createLink(link.getID(), link.getEnd1(), link.getEnd2(), link.getType(), calculateAttributesOnUpdate(link)));
        }
        return calculated;
    }

    /**
     * The properties of the data with the given calculated attribute recalculated.
     */
    public CmdbProperties calculateAttributeOnUpdate(CmdbData data, CmdbAttribute attribute) {
        List attributes = new ArrayList();
        // An attribute that is not calculated leaves the list empty, so the properties come back
        // unchanged.
        if (isCalculated(attribute)) {
            attributes.add(attribute);
        }
        return calculate(data.getType(), propertiesOf(data), attributes);
    }

    protected CmdbClassModel getClassModel() {
        return _classModel;
    }

    protected DataFactory getDataFactory() {
        return _dataFactory;
    }

    private CmdbProperties calculate(String className, CmdbProperties properties, List calculatedAttributes) {
        // With nothing to calculate, the argument itself is returned, not a copy.
        if (calculatedAttributes.isEmpty()) {
            return properties;
        }
        // Working on a copy leaves the caller's properties untouched. Because evaluate reads this
        // copy, a function can use a calculated attribute handled earlier in the list: with A
        // before B and B's function "${A}", B gets A's new value, while the other order gives B
        // A's old one.
        CmdbProperties result = CmdbPropertyFactory.createProperties();
        for (ReadOnlyIterator iterator = properties.getPropertiesIterator(); iterator.hasNext();) {
            result.add((CmdbProperty) iterator.next());
        }
        for (int i = 0; i < calculatedAttributes.size(); i++) {
            CmdbAttribute attribute = (CmdbAttribute) calculatedAttributes.get(i);
            String text = evaluate(getFunction(attribute), result);
            CmdbType type = attribute.getResolvedType();
            // Empty text for a Numeric type becomes a null value instead of being parsed. Any
            // other type gets the empty text through valueOf, so the string type yields "" and the
            // boolean type false. Non-empty text that a type cannot parse, such as "abc" for the
            // integer type's Integer.valueOf, throws NumberFormatException out of this method.
            CmdbProperty property = PropertyCreatorFactory.create().createProperty(type, attribute.getName(), text.length() == 0 && type instanceof Numeric ? null : type.valueOf(text));
            // Removing first makes the new property replace any value of that name, whether
            // supplied or calculated earlier.
            if (result.contains(attribute.getName())) {
                result.remove(attribute.getName());
            }
            result.add(property);
        }
        return result;
    }

    private static String evaluate(String function, CmdbProperties properties) {
        Matcher matcher = ATTRIBUTE_REFERENCE.matcher(function);
        StringBuffer text = new StringBuffer();
        while (matcher.find()) {
            // A name missing from the properties counts as empty, the same as a property with an
            // empty value.
            CmdbProperty property = properties.contains(matcher.group(1)) ? properties.get(matcher.group(1)) : null;
            String value = (property == null || property.isValueEmpty()) ? "" : String.valueOf(property.getValue());
            // quoteReplacement makes a "$" or "\" in a value go in as is rather than be read as a
            // group reference. For example, function "${name}-${ip}" with name web1 and ip empty
            // gives "web1-".
            matcher.appendReplacement(text, Matcher.quoteReplacement(value));
        }
        // Adds the text after the last reference, so a function with no references comes back
        // unchanged.
        matcher.appendTail(text);
        return text.toString();
    }

    private static CmdbProperties propertiesOf(CmdbData data) {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        for (ReadOnlyIterator iterator = data.getPropertiesIterator(); iterator.hasNext();) {
            properties.add((CmdbProperty) iterator.next());
        }
        return properties;
    }

    private List getCalculatedAttributes(String className) {
        List calculated = new ArrayList();
        CmdbClass cmdbClass = getClassModel().getClass(className);
        if (cmdbClass == null) {
            return calculated;
        }
        for (ReadOnlyIterator iterator = cmdbClass.getAllAttributes().getIterator(); iterator.hasNext();) {
            CmdbAttribute attribute = (CmdbAttribute) iterator.next();
            if (isCalculated(attribute)) {
                calculated.add(attribute);
            }
        }
        return calculated;
    }

    private CmdbAttribute getAttribute(String className, String attributeName) {
        CmdbClass cmdbClass = getClassModel().getClass(className);
        return (cmdbClass == null) ? null : cmdbClass.getAllAttributes().getAttributeByName(attributeName);
    }

    private static boolean isCalculated(CmdbAttribute attribute) {
        // A qualifier without a FUNCTION item, or whose item has a null value, does not make the
        // attribute calculated.
        return attribute.hasQualifier(CmdbAttributeQualifierDefs.CALCULATED_ATTRIBUTE.getName()) && getFunction(attribute) != null;
    }

    /**
     * The FUNCTION data item of the attribute's CALCULATED_ATTRIBUTE qualifier, or null.
     */
    private static String getFunction(CmdbAttribute attribute) {
        CmdbAttributeQualifier qualifier = attribute.getQualifierByName(CmdbAttributeQualifierDefs.CALCULATED_ATTRIBUTE.getName());
        DataItems dataItems = (qualifier == null) ? null : qualifier.getDataItems();
        DataItem function = (dataItems == null) ? null : dataItems.getDataItemByName(DataItemNames.FUNCTION);
        // A non-String value is turned into text with String.valueOf.
        return (function == null || function.getValue() == null) ? null : String.valueOf(function.getValue());
    }

    private static List getReferences(CmdbAttribute attribute) {
        List references = new ArrayList();
        // Callers pass only attributes that passed isCalculated, so getFunction is not null here.
        Matcher matcher = ATTRIBUTE_REFERENCE.matcher(getFunction(attribute));
        while (matcher.find()) {
            // References keep their order and their repeats: "${a}${a}" gives [a, a].
            references.add(matcher.group(1));
        }
        return references;
    }

    private static void addReferences(CmdbAttribute attribute, ElementSimpleLayout layout) {
        List references = getReferences(attribute);
        for (int i = 0; i < references.size(); i++) {
            layout.addKey((String) references.get(i));
        }
    }
}
