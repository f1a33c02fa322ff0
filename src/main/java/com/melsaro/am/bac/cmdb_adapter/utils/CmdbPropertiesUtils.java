package com.melsaro.am.bac.cmdb_adapter.utils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbIntegerPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CmdbPropertiesUtils{
	static Class cmdbPropertiesUtilsClass;

	/**
	 * The logger is bound to this class's Class object, loaded by name once and cached in the
	 * static field; if the class cannot be found, loadClass throws NoClassDefFoundError and class
	 * initialisation fails.
	 */
	protected static Log _logger = LogFactory.getEasyLog(cmdbPropertiesUtilsClass == null ?
			(cmdbPropertiesUtilsClass = loadClass("com.melsaro.am.bac.cmdb_adapter.utils.CmdbPropertiesUtils")) :
			cmdbPropertiesUtilsClass);
	
	/**
	 * Copies every property into a plain map keyed by property key. A property that fails to
	 * convert is logged and skipped rather than aborting the loop, so the result may hold fewer
	 * entries than the iterator yielded.
	 */
	public static Map transformCmdbProperties(ReadOnlyIterator cmdbProperties) {
		HashMap newProperties = new HashMap();
		while (cmdbProperties.hasNext()) {
			transformCmdbProperty((CmdbProperty) cmdbProperties.next(), newProperties);
		}
		return newProperties;
	}
	
	/**
	 * Integer and string list properties become java.util.List copies of their values. Every other
	 * value, including the empty-value marker, is stored as it is.
	 */
	private static void transformCmdbProperty(CmdbProperty property , Map newProperties) {
		String key = null;
		Object value = null;
		CmdbType type = null;
		try {
			type = property.getType();
			key = property.getKey();
			value = property.getValue();
			if(type.equals(CmdbSimpleTypes.CmdbIntegerList) || type.equals(CmdbSimpleTypes.CmdbStringList)) {
				// The empty-value marker is compared by identity. It is kept as the map value, so
				// callers see the marker rather than an empty list.
				if(value != CmdbConstants.Property.EmptyValue) {
					CmdbPropertyValues values = (CmdbPropertyValues) value;
					ReadOnlyIterator iterator = values.valuesIterator();
					List newData = new ArrayList();
					while(iterator.hasNext()) {
						newData.add(iterator.next());
					}
					newProperties.put(key, newData);
					
				} else {
					newProperties.put(key, value);
				}
			} else {
				newProperties.put(key, value);
			}
		} catch (Throwable t) {
		     _logger.error("Failed to transform property to CMDB property, property = " + property + "; type = " + type + "; key = " 
			          +key+"; value"+value, t);
		}
	}

	
	/**
	 * This function creates a CmdbProperties object that contains a CmdbProperty per CmdbAttribute object. The BAC properties object is given
	 * properties structure, an object class name and a set of properties and their value. For each property, we need to understand which
	 * kind of property object to create to represent it in the cmdb cmdbproperties object we would like to return.
	 * 
	 * @param cmdbClassModel an object that contains the cmdbClassModel
	 * @param objectClassName the object class name to use
	 * @param properties a set of properties and their value to insert into the CMDB object
	 * @return a CmdbProperties object derived from the BAC properties object
	 */
	public static CmdbProperties createCmdbProperties(CmdbClassModel cmdbClassModel, String objectClassName, Map properties) {
		CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();
		// Check there are properties to be inserted to the object. If not, we return an empty object properties object.
		if (properties == null || properties.isEmpty()) {
			return cmdbProperties;
		}
		// The class is looked up once and reused for every key. An unknown class name makes
		// createCmdbProperty fail on the first key.
		CmdbClass cmdbClass = ((CmdbClassModelQuery) cmdbClassModel).getClass(objectClassName);
		Iterator iterator = properties.keySet().iterator();
		while (iterator.hasNext()) {
			String curKey = (String) iterator.next();
			// A value whose attribute type is not handled yields null from createCmdbProperty, and
			// that null is added as it is.
			cmdbProperties.add(createCmdbProperty(cmdbClass, curKey, properties.get(curKey)));
		}
		return cmdbProperties;
	}
	
	public static CmdbProperty createCmdbProperty(CmdbClassModel cmdbClassModel, String className, String propertyName, Object propertyValue)
	{
	    CmdbClass cmdbClass = ((CmdbClassModelQuery) cmdbClassModel).getClass(className);
	    return createCmdbProperty(cmdbClass, propertyName, propertyValue);
	}

	/**
	 * Builds a typed property from the attribute's declared type name. The value must already be
	 * of the Java type matching that name, or the cast throws ClassCastException. An unknown
	 * property name leaves attribute null and fails on getType.
	 */
	public static CmdbProperty createCmdbProperty(CmdbClass cmdbClass, String propertyName, Object propertyValue) {
		// Get the property from the given CmdbClass object
		CmdbAttribute  attribute =  cmdbClass.getAllAttributes().getAttributeByName(propertyName);
		String attributeTypeName = attribute.getType();
		// Empty values are handled first, by resolved type. Enums are stored as integers, and
		// lists use their element type. Any other resolved type logs an error and returns null.
		if (CmdbConstants.Property.EmptyValue.equals(propertyValue)) {
			CmdbType cmdbType = attribute.getResolvedType();

			CmdbProperty p = null;
			if (cmdbType instanceof CmdbEnum) {
				p = CmdbPropertyFactory.createEmptyProperty(propertyName, CmdbSimpleTypes.CmdbInteger);
			} else if (cmdbType instanceof CmdbList) {
				CmdbList list = (CmdbList) cmdbType;

				p = CmdbPropertyFactory.createEmptyProperty(propertyName, list.getType());
			} else if (cmdbType instanceof CmdbSimpleType) {

				p = CmdbPropertyFactory.createEmptyProperty(propertyName, attribute.getResolvedType());
			} else {
				_logger.error("Failed to create an empty CMDB property, since value type is "
						+ "neither Simple, CmdbEnum nor CmdbList");
			}

			return p;
		}

        // determine the datatype and cast the value to that datatype and instanciate the Property object
		if (attributeTypeName.equals(CmdbSimpleTypes.CmdbDate.getName())) {
			return CmdbPropertyFactory.createProperty(propertyName, (Date) propertyValue);
		} else if (attributeTypeName.equals(CmdbSimpleTypes.CmdbBoolean.getName())) {
			return CmdbPropertyFactory.createProperty(propertyName, (Boolean) propertyValue);
		} else if (attributeTypeName.equals(CmdbSimpleTypes.CmdbFloat.getName())) {
			// The empty marker was already returned above, so this branch is never taken here.
			if (propertyValue == CmdbConstants.Property.EmptyValue) {
				return CmdbPropertyFactory.createEmptyProperty(propertyName, CmdbSimpleTypes.CmdbFloat);
			}
			Float floatValue = null;
			// A Float is used directly. A String falls back to parsing, for example "2.5" becomes
			// 2.5f. Any other type throws ClassCastException from the catch block.
			try {
				floatValue = (Float) propertyValue;
			} catch (Exception ex) {
				floatValue = Float.valueOf((String) propertyValue);
			}
			return CmdbPropertyFactory.createProperty(propertyName, floatValue);
		} else if (attributeTypeName.equals(CmdbSimpleTypes.CmdbInteger.getName())) {
			return CmdbPropertyFactory.createProperty(propertyName, (Integer) propertyValue);
		} else if (attributeTypeName.equals(CmdbSimpleTypes.CmdbString.getName())) {
			return CmdbPropertyFactory.createProperty(propertyName, (String) propertyValue);
		} else if (attributeTypeName.equals(CmdbSimpleTypes.CmdbLong.getName())) {
			return CmdbPropertyFactory.createProperty(propertyName, (Long) propertyValue);
		} else if (attributeTypeName.equals(CmdbSimpleTypes.CmdbDouble.getName())) {
			return CmdbPropertyFactory.createProperty(propertyName, (Double) propertyValue);
		} else if (attributeTypeName.equals(CmdbSimpleTypes.CmdbBytes.getName())) {
			return CmdbPropertyFactory.createProperty(propertyName, (byte[]) propertyValue);
		} else if (attributeTypeName.equals(CmdbSimpleTypes.CmdbXml.getName())) {
			return CmdbPropertyFactory.createXmlProperty(propertyName, (String) propertyValue);
		} else if (attributeTypeName.equals(CmdbSimpleTypes.CmdbIntegerList.getName())) {
			// The property has multiple values.
			// If we want to extract a single collection object from the value, we need to
			// create a different CMDB property value object with the Integer values
			// contained within the Collection obtained from BAC
			CmdbIntegerPropertyValues newValues = CmdbPropertyValuesFactory.createCmdbIntegerPropertyValues();
			// The value must be a Collection of Integer. A null value throws NullPointerException,
			// and an empty collection gives a property with no values.
			for (Iterator valueIterator = ((Collection) propertyValue).iterator(); valueIterator
					.hasNext(); ) {
				newValues.add((Integer) valueIterator.next());
			}
			return CmdbPropertyFactory.createProperty(propertyName, newValues);
		} else if (attributeTypeName.equals(CmdbSimpleTypes.CmdbStringList.getName())) {
			// The property has multiple values.
			// If we want to extract a single collection object from the value, we need to
			// create a different CMDB property value object with the String values
			// contained within the Collection obtained from BAC
			CmdbStringPropertyValues newValues = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
			for (Iterator valueIterator = ((Collection) propertyValue).iterator(); valueIterator
					.hasNext(); ) {
				newValues.add((String) valueIterator.next());
			}
			return CmdbPropertyFactory.createProperty(propertyName, newValues);
		} else if (attributeTypeName.equals("operators")) {
			return CmdbPropertyFactory.createProperty(propertyName, (String) propertyValue);
		} else {
			// For any other type name, only Integer values are kept. Everything else returns null
			// with no log.
			if (propertyValue instanceof Integer) {
				return CmdbPropertyFactory.createProperty(propertyName, (Integer) propertyValue);
			}
			else
				return null;
		}
	}

	public static Object getNodeProperty(CmdbObject cmdbObject, String propName) {
		Object nodePropertyValue = null;
		CmdbProperty nodeProperty = cmdbObject.getProperty(propName);
		if (nodeProperty == null) {
			return null;
		}

		// A property holding the empty-value marker is reported as null, the same as a missing
		// property.
		if (nodeProperty.getValue() == CmdbConstants.Property.EmptyValue) {
			return null;
		}
		// A value that is not a String throws ClassCastException here.
		nodePropertyValue = (String) nodeProperty.getValue();

		return nodePropertyValue;
	}
	
	 static Class  loadClass(String cls) {
	     try {
	          return Class.forName(cls);
	     } catch (ClassNotFoundException e) {
	    	 
			  throw new NoClassDefFoundError(e.getMessage());
		  }
	  }
}
