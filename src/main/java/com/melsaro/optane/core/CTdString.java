package com.melsaro.optane.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//**********************************************************************
/**
 * Implementation of objects representing a CTdString.
 * 
 */
//**********************************************************************
public class CTdString {

	/**
	 * Initial capacity for the no-argument constructor only. The buffer grows as needed.
	 */
	private static final int DEFAULT_INITIAL_LENGTH = 32;

	/**
	 * A mutable sequence of characters. String can be changed after it is
	 * created and ensures thread safty.
	 *  
	 */
	// **********************************************************************
	protected StringBuffer m_StringBuffer = null;

	//**********************************************************************
	/**
	 * Constructor
	 *  
	 */
	//**********************************************************************
	public CTdString() {
		super();
		m_StringBuffer = new StringBuffer(DEFAULT_INITIAL_LENGTH);
	}

	//**********************************************************************
	/**
	 * Constructor
	 * 
	 * @param s
	 *            String object that wraps the given parameter
	 */
	//**********************************************************************
	public CTdString(String s) {
		super();
		// s must not be null, because StringBuffer(String) throws NullPointerException on null.
		m_StringBuffer = new StringBuffer(s);
	}

	//**********************************************************************
	/**
	 * Returns the length (character count) of the String
	 * 
	 * @return int length of String
	 */
	//**********************************************************************
	public final int length() {
		return m_StringBuffer == null ? 0 : m_StringBuffer.length();
	}

	//**********************************************************************
	/**
	 * Returns the character stored in given position
	 * 
	 * @param index
	 *            position of the character to retrieve
	 * @see String#charAt(int)
	 * @return char character stored in given position
	 */
	//**********************************************************************
	public final char charAt(int index) {
		return m_StringBuffer.charAt(index);
	}

	//**********************************************************************
	/**
	 * getter
	 * 
	 * @return String the internal String stored in this object
	 */
	//**********************************************************************
	public final String getString() {
		return toString();
	}

	//**********************************************************************
	/**
	 * setter
	 * 
	 * @param s
	 *            String object to replace the internal String
	 */
	//**********************************************************************
	public final void setString(String s) {
		m_StringBuffer.setLength(0);
		// append(null) writes the text "null", so setString(null) stores those four characters.
		m_StringBuffer.append(s);
	}

	//**********************************************************************
	/**
	 * Returns the internal string
	 * 
	 * @see CTdString#getString()
	 * @return String internal String
	 */
	//**********************************************************************
	public final String toString() {
		return m_StringBuffer.toString();
	}

	//**********************************************************************
	/**
	 * Returns an uppercase version of the given string
	 * 
	 * @param str
	 *            String to convert to upper-cased
	 * @return String uper-cased version of given string
	 */
	//**********************************************************************
	public static String toUpper(String str) {
		// Uses the default locale, so the result can differ between machines with different locale
		// settings.
		return str.toUpperCase();
	}

	//**********************************************************************
	/**
	 * Converts a given string to lower case
	 * 
	 * @param str
	 *            String to convert to lower-cased
	 * @return String lower-case converted string
	 */
	//**********************************************************************
	public static String toLower(String str) {
		return str.toLowerCase();
	}

	//**********************************************************************
	/**
	 * Changes the 1st letter of a given string to uppercase and leaves the rest
	 * as is.
	 * 
	 * @param str
	 *            the string to be processed.
	 * @return String the same string with the first letter transformed to
	 *         uppercase
	 */
	//**********************************************************************
	public static String toUpperFirstLetter(String str) {
		if (str == null || str.length() == 0)
			return str;

		// Only the first character changes: "abc" gives "Abc", and "aBC" gives "ABC".
		return str.substring(0, 1).toUpperCase() + str.substring(1);
	}

	//**********************************************************************
	/**
	 * Replace all occurrences of oldPattern with newPattern. Note that the
	 * search string 'oldPattern' is considered as a regular expression and thus
	 * some chars have special meaning like '+'.
	 * 
	 * @param source
	 * @param oldPattern
	 * @param newPattern
	 * @return String the source replace with all occurrences replaced
	 */
	//**********************************************************************
public static String replaceAll(String source, String oldPattern,
			String newPattern) {
		// Null or empty source or pattern returns source unchanged. Both patterns use regex
		// syntax: '$' and '\' in newPattern refer to groups.
		if (source == null || oldPattern == null || newPattern == null
				|| source.length() == 0 || oldPattern.length() == 0)
			return source;

		return source.replaceAll(oldPattern, newPattern);
	}
	
	//**********************************************************************
	/**
	 * Replaces regular expressions in replacements map to their matching
	 * replace string. Note that the java regular expression is a bit different
	 * than the unix regex syntax, so '*' wildcards have to be the following: 
	 * differently: "\w+" = "\w*" etc.
	 * 
	 * @param source
	 * @param pattern
	 * @param replacements
	 *            A map of pattern to replace string expecting to the be
	 *            replaced.
	 * @return String the source replace with all occurrences replaced
	 */
	//**********************************************************************
public static String replaceAll(String source, String pattern,
			Map replacements) {
		// Returns source unchanged on any null or empty input, including an empty map.
		if (source == null || pattern == null || replacements == null
				|| source.length() == 0 || pattern.length() == 0
				|| replacements.size() == 0)
			return source;

		String string = "";
		// The exact text of each match is looked up in the map. For example, source "a-b", pattern
		// "\w" and map {a=X} give "X-b".
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(source);

		StringBuffer result = new StringBuffer();
		// The various pattern match start at offsets greater than
		// previous matches found.
		int start = 0;

		while (m.find(start)) {

			// If match
			String match = source.substring(m.start(), m.end());
			String repl = (String) replacements.get(match);
			if (repl != null) {
				// Copies the text between the previous match and this one, then the replacement.
				result.append(source.subSequence(start, m.start())).append(
						repl);
			} else {
				// A match with no map entry is copied as it is, together with the text before it.
				result.append(source.substring(start, m.end()));
			}
			start = m.end();

			// An empty match does not advance; copy one char and move on
			if (m.end() == m.start()) {
				// Without this step, find(start) would return the same empty match forever.
				if (start >= source.length())
					break;
				result.append(source.charAt(start));
				start++;
			}
		}// While find

		// Copy trailer
		if (start < source.length()) {
			// Copies the text after the last match.
			result.append(source.substring(start));
		}

		string = result.toString();

		return string;
	}

	//**********************************************************************
	/**
	 * Find all strings in source that match a given pattern. Note that the java
	 * regular expression is a bit different than the unix regex syntax, so '*'
	 * wildcards have to be the following: differently: "\w+" = "\w*" etc.
	 * 
	 * @param source
	 * @param pattern
	 * @return String[] array of the strings that matched the patterns
	 */
	//**********************************************************************
public static String[] getAllMatches(String source, String pattern) {
		// Returns an empty array, never null, for null or empty input.
		if (source == null || pattern == null || source.length() == 0
				|| pattern.length() == 0)
			return new String[0];

		List res = new ArrayList();

		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(source);

		// Each search starts one char after the previous match start,
		// so overlapping matches are found too.
		int start = 0;

		// Example: source "aaa" and pattern "aa" give two matches, at offsets 0 and 1.
		while (start <= source.length() && m.find(start)) {
			// If match
			String match = source.substring(m.start(), m.end());
			res.add(match);
			start = m.start() + 1;
		}// While find

		return ((String[]) res.toArray(new String[0]));

	}
	
	//**********************************************************************
	/**
	 * Replace only the first occurrence of oldPattern with newPattern.
	 *  
	 * @param source
	 * @param oldPattern
	 * @param newPattern
	 * @return String source where first occurrence of oldPattern is replaced by
	 * newPattern
	 */
	//**********************************************************************
	public static String replaceFirst(String source, String oldPattern,
			String newPattern) {
		if (source == null || oldPattern == null || newPattern == null
				|| source.length() == 0 || oldPattern.length() == 0)
			return source;

		// Same argument rules as replaceAll. Only the first regex match is replaced.
		return source.replaceFirst(oldPattern, newPattern);
	}

	//**********************************************************************
	/**
	 * Determine whether a given string matches a pattern or not,
	 * using regular expressions.
	 *  
	 * @param source
	 * @param pattern
	 * @return whether the given string matches the given pattern
	 */
	//**********************************************************************
	public static boolean matches(String source, String pattern) {
		if (source == null || pattern == null || source.length() == 0
				|| pattern.length() == 0)
			return false;

		// The whole source must match: matches("abc", "b") is false. An empty source gives false
		// even when the pattern matches empty text.
		return source.matches(pattern);
	}
}
