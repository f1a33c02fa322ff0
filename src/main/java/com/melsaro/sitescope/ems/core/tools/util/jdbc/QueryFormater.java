package com.melsaro.sitescope.ems.core.tools.util.jdbc;

import java.util.Iterator;
import java.util.Vector;

/**
 * Processes a vector and outputs it to a StringBuffer encapsulated in
 * parentheses and each object separated by a comma (default) or any specified
 * delimiter.
 * 
 * NOTE: this class DOESN'T do any validation or formatting of what is actually
 * contained within the input vector, therefore is caller is responsible for
 * expected validation and formatting.
 * 
 */
public class QueryFormater {

	private static char DEFAULT_DELIM = ',';

	public static String vector2StringBuffer(Vector vec) {
		return vector2StringBuffer(vec, DEFAULT_DELIM);
	}

	/**
	 * A null element becomes an empty entry, and delimiters go only between items. For example,
	 * [1, null, 3] gives "(1,,3)" and an empty vector gives "()".
	 */
	public static String vector2StringBuffer(Vector vec, char delimiter) {
		StringBuffer sb = new StringBuffer();
		Iterator itr = vec.iterator();

		sb.append('(');
		while (itr.hasNext()) {
			Object obj = itr.next();
			if (obj != null) {
				sb.append(obj.toString());
			}
			if (itr.hasNext()) {
				sb.append(delimiter);
			}
		}
		sb.append(')');

		return sb.toString();
	}

}
