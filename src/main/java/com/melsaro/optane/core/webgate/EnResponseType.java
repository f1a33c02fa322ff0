package com.melsaro.optane.core.webgate;

import com.melsaro.optane.core.common.CAbsEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * A typesafe enum representing the type of responses of a dispatcher.
 * <P/><BR/>
 */
public final class EnResponseType extends CAbsEnum implements Serializable{
	/**
	 * The response name.
	 */
	public static final String RESPONSE_NAME = "R";
	/**
	 * The response.
	 */
	public static final EnResponseType RESPONSE = new EnResponseType(RESPONSE_NAME);
	/**
	 * The progress name.
	 */
	public static final String PROGRESS_NAME = "P";
	/**
	 * The progress of the process.
	 */
	public static final EnResponseType PROGRESS = new EnResponseType(PROGRESS_NAME);
	/**
	 * The data name.
	 */
	public static final String DATA_NAME = "D";
	/**
	 * The data.
	 */
	public static final EnResponseType DATA = new EnResponseType(DATA_NAME);
	/**
	 * The error message name.
	 */
	public static final String ERROR_NAME = "Error";
	/**
	 * The error message.
	 */
	public static final EnResponseType ERROR = new EnResponseType(ERROR_NAME);
/**
 * Constructor of the ENUM class.
 */
protected EnResponseType(String name) {
	// The label is passed to CAbsEnum; it is the text the response factory receives as
	// responseType.
	super(name);
}
/**
 * gets enum object with a label.
 * @param name enum of a label.
 * @return This enum object with the corsesponding label.
 */
public static EnResponseType getEnum(String name) {
	// Looks up the constant by its label ("R", "P", "D" or "Error"). The Class object is cached in
	// responseTypeClass on first use and shared with getEnumMap.
	return (EnResponseType)getEnum(responseTypeClass == null ? (responseTypeClass = loadClass("com.melsaro.optane.core.webgate.EnResponseType")) : responseTypeClass, name);
}
/**
 * Gets the EnResponseType object map.
 * @return the map of the EnResponseType object.
 */
public static Map getEnumMap() {
	return getEnumMap(responseTypeClass == null ? (responseTypeClass = loadClass("com.melsaro.optane.core.webgate.EnResponseType")) : responseTypeClass);
}
// Class object of this enum, loaded on first use
static Class responseTypeClass;
/**
 * Turns the checked ClassNotFoundException into an unchecked error, so getEnum and getEnumMap need
 * no throws clause.
 */
static Class loadClass(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}
}
