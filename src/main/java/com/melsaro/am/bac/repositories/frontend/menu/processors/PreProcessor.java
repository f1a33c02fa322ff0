/*
 * Shared tokens that preprocessors use to build URLs: the convert key and query-string separators.
 */
package com.melsaro.am.bac.repositories.frontend.menu.processors;

public abstract class PreProcessor extends Processor{
	public static final String CONVERT = "convert";
	final static String EQUAL = "=";
	final static String AND = "&amp;";
	final static String AND_PARAMS = "?";
	final static String NO_URL = "#";
}
