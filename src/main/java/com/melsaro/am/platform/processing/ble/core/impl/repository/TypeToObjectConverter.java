package com.melsaro.am.platform.processing.ble.core.impl.repository;

import com.melsaro.am.platform.processing.ble.Binary;
import com.melsaro.am.platform.processing.ble.expression.ValueType;

import java.lang.reflect.Constructor;

/**
 * Intended for conversion of BLEExpression values to Object's that can be used in Java expressions
 */
public class TypeToObjectConverter {
	/**
	 * Resolved once when the class loads; a failure surfaces as NoClassDefFoundError, not a
	 * checked exception.
	 */
	private static final Class[] CLASS_TYPE_CONSTRUCTOR_SIGNATURE = new Class[] {classForName("java.lang.String")};

	/**
	 * Converts the String value to appropriate object using the type name and the classLoader given
	 * @param classLoader loader used for types that are not value types
	 * @param strVal value to convert
	 * @param strType type name
	 * @return Object
	 * @throws Exception
	 */
	public static Object getObject(ClassLoader classLoader, String strVal, String strType) throws Exception, NoClassDefFoundError{
		Object ret;
		
		// Known value types are parsed directly; any other name is treated as a class to load
		// through the given loader.
		ValueType type = ValueType.getTypeByName(strType);
		if(type != null){
			if(type == ValueType.INTEGER){
				// Malformed numbers throw NumberFormatException; Boolean.valueOf never throws and
				// gives false for anything but "true" in any case.
				ret = Integer.valueOf(strVal);
			} else if(type == ValueType.BOOLEAN) {
				ret = Boolean.valueOf(strVal);
			} else if(type == ValueType.LONG){
				ret = Long.valueOf(strVal);
			} else if(type == ValueType.DOUBLE){
				ret = Double.valueOf(strVal);
			} else if(type == ValueType.FLOAT){
				ret = Float.valueOf(strVal);
			} else if(type == ValueType.BINARY){
				ret = Binary.valueOf(strVal);
			} else {
				// we default to Strings
				ret = strVal;
			}
		} else {
			// The class must have a public constructor taking a single String, otherwise
			// NoSuchMethodException is thrown.
			Class clazz = classLoader.loadClass(strType);
			Constructor constr = clazz.getConstructor(CLASS_TYPE_CONSTRUCTOR_SIGNATURE);
			ret = constr.newInstance(new Object[]{strVal});
		}
		
		return ret;
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
