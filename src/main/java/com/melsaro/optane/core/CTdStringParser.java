package com.melsaro.optane.core;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This class contains convenience methods for building, parsing and maintaining
 * string objects in TD Suite.
 * 
 */
//**********************************************************************
public final class CTdStringParser {

	//**********************************************************************
	/**
	 * Private constructor does nothing.
	 * 
	 */
	//**********************************************************************
	private CTdStringParser() {
	}

	//**********************************************************************
	/**
	 * Converts a collection of objects into a single string
	 * 
	 * @param coll
	 *            collection of objects to be converted
	 * @param delimiter
	 *            separator placed between the items
	 * @return String an output string containing the items separated by the
	 *         given delimiter
	 */
	//**********************************************************************
	public static String ListToString(Collection coll, String delimiter) {
		// coll must not be null, and neither may its items. An empty collection returns early,
		// because the delimiter removal below would use a negative start.
		if (coll.size() == 0)
			return "";

		StringBuffer outString = new StringBuffer();
		Iterator collIterator = coll.iterator();
		while (collIterator.hasNext()) {
			// Example: ["a", "b"] with "," builds "a,b," and the last delimiter is then cut to
			// give "a,b".
			outString.append(collIterator.next().toString());
			outString.append(delimiter);
		}
		// delete the last delimiter
		outString.delete(outString.length() - delimiter.length(), outString
				.length());

		return outString.toString();
	} 
	
	/**
	 * Cache of String.class, filled lazily and without locking. Every thread stores the same Class
	 * object.
	 */
	static Class stringClass = null;

	//**********************************************************************
	/**
	 * Converts an input string into a list of strings using the given delimiter
	 * 
	 * @param inputStr
	 *            string to be converted
	 * @return List list of items from the input string
	 */
	//**********************************************************************
	public static List StringToList(String inputStr, String delimiter) {
		return StringToList(inputStr, delimiter,
				stringClass == null ? (stringClass = CTdStringParser
						.loadClass("java.lang.String")) : stringClass);
	}

	//**********************************************************************
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error, so callers need no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	//**********************************************************************
	/**
	 * Converts an input string into a list of objects using the given delimiter
	 * and a constructor for the specified generic class
	 * 
	 * @param inputStr
	 *            String the List representation to convert
	 * @param delimiter
	 *            String the list of strings delimiter
	 * @param itemClass
	 *            the generic class of the list, e.g. java.lang.String; it must
	 *            have a public constructor that accepts a String
	 * @return an ArrayList containing the objects of the list
	 */
	//**********************************************************************
	public static List StringToList(String inputStr, String delimiter,
			Class itemClass) {
		// get constructor for generic class
		Constructor stringConstr = null;
		ArrayList outputList = null;

		try {
			Class[] inputClasses = { stringClass == null ? (stringClass = loadClass("java.lang.String"))
					: stringClass };
			// itemClass needs a public constructor taking one String. Otherwise parsing never
			// starts and IllegalArgumentException is thrown.
			stringConstr = itemClass.getConstructor(inputClasses);

		} catch (Exception e) {
			throw new IllegalArgumentException(
					"Class "
							+ itemClass
							+ " does not have a public construcotr that accepts String");
		}

		try {
			outputList = new ArrayList();
		} catch (Exception e) {
			throw new IllegalArgumentException(
					"Unexpected exception " + e.getMessage());
		}

		// Each character of delimiter is a separator, and empty tokens are skipped: "a,,b" with
		// "," yields [a, b].
		StringTokenizer tokens = new StringTokenizer(inputStr, delimiter);
		String itemString;
		Object newItem;

		try {
			while (tokens.hasMoreTokens()) {
				itemString = tokens.nextToken();
				Object[] constructorArgs = { itemString };
				// One failing constructor aborts the whole list. No partial list is returned, and
				// the cause is not attached.
				newItem = stringConstr.newInstance(constructorArgs);
				outputList.add(newItem);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(
					"Failed to build list of objects of class "
							+ itemClass.getName());
		}

		return outputList;
	}

	//**********************************************************************
	/**
	 * Converts an input map into a string
	 * 
	 * @param map
	 * @param keyValueDelimiter
	 * @param elementsDelimiter
	 * @return String a string composed of the map elements separated by
	 *         keyValueDelimiter, and the map elements separated
	 */
	//**********************************************************************
	public static String mapToString(Map map, String keyValueDelimiter,
			String elementsDelimiter) {
		// map must not be null, and its keys and values must not be null. Order follows the key
		// iteration order: {a=1, b=2} with "=" and ";" gives "a=1;b=2".
		if (map.size() == 0)
			return "";

		StringBuffer sbOut = new StringBuffer();
		Iterator mapKeysIterator = map.keySet().iterator();
		while (mapKeysIterator.hasNext()) {
			Object keyObj = mapKeysIterator.next();
			Object valueObj = map.get(keyObj);
			sbOut.append(keyObj.toString()).append(keyValueDelimiter).append(
					valueObj.toString());
			sbOut.append(elementsDelimiter);
		}

		// delete the last delimiter
		sbOut.delete(sbOut.length() - elementsDelimiter.length(), sbOut.length());

		return sbOut.toString();
	}

	//**********************************************************************
	/**
	 * Replace all instances of oldChars in the input string with the newChars
	 * 
	 * @param inputStr
	 * @param oldChars
	 * @param newChars
	 * 
	 * @return String Replaced String
	 */
	//**********************************************************************
	public static String replace(String inputStr, String oldChars,
			String newChars) {
		// Plain text search, not regex. oldChars must be non-empty, because with "" indexOf keeps
		// returning beginIndex.
		if (inputStr == null || inputStr.length() == 0)
			return inputStr;

		StringBuffer retVal = new StringBuffer();

		int foundIndex, beginIndex;

		beginIndex = 0;

		foundIndex = inputStr.indexOf(oldChars);
		while (foundIndex != -1) {
			retVal.append(inputStr.substring(beginIndex, foundIndex));
			retVal.append(newChars);

			// The search resumes after the replaced text, so inserted text is never rescanned and
			// matches do not overlap: replace("aaa", "aa", "b") gives "ba".
			beginIndex = foundIndex + oldChars.length();
			foundIndex = inputStr.indexOf(oldChars, beginIndex);
		}

		retVal.append(inputStr.substring(beginIndex));

		return retVal.toString();
	}

	//**********************************************************************
	/**
	 * Return a string that is composed of the original string inputStr
	 * tokenized by delimiters, only passing the specified number of tokens
	 * 
	 * @param inputStr
	 *            main string
	 * @param delimiters
	 *            tokens delimiters
	 * @param startFromToken
	 *            defines where to start passing the input string to the output.
	 *            Token number counted starting from zero.
	 * @return String
	 */
	//**********************************************************************
	public static String subTokenizedString(String inputStr,
			String delimiters, int startFromToken) {
		// build a string the is equal in length to the string we intend to
		// drop
		StringBuffer dropMeStr = new StringBuffer(inputStr.length());
		// Delimiters come back as tokens, so each loop pass consumes one token plus the delimiter
		// after it.
		StringTokenizer tokens = new StringTokenizer(inputStr, delimiters,
				true);

		int counter = 0;

		// loop and copy tokens to the output string
		while ((counter < startFromToken) && (tokens.hasMoreTokens())) {
			dropMeStr.append(tokens.nextToken());

			if (tokens.hasMoreTokens()) {
				dropMeStr.append(tokens.nextToken()); // append the first
				// delimiter string
			}

			counter++;
		}

		// Only the length of the dropped part is used. "a/b/c" with "/" and 1 gives "b/c". A
		// repeated delimiter counts as a token: "a//b" with 1 gives "/b".
		if (inputStr.length() <= dropMeStr.length()) {
			return "";
		} else {
			return inputStr.substring(dropMeStr.length());
		}
	}
}
