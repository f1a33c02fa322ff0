/*
 * Splits text into tokens on a whole delimiter string (a space by default), returning empty tokens
 * between adjacent delimiters.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import java.io.Serializable;

public class EngineNizer implements Serializable {

	String string = null;
	String delimitery = null;

	public EngineNizer(String text, String delimiter) {

		string = text;
		delimitery = delimiter;
	}

	public EngineNizer(String text) {
		this(text, " ");
	}

	public boolean hasMoreTokens() {
		if (string.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns the text before the first delimiter and keeps the rest: "a--;----;--b" gives "a",
	 * "", "b". If the text ends with the delimiter, the remainder is "", so hasMoreTokens reports
	 * false.
	 */
	public String nextToken() {
		String temp = string;
		int index = temp.indexOf(delimitery);
		if (index < 0) {
			string = "";
			return temp;
		} else {
			string = temp.substring(index + delimitery.length());
			return temp.substring(0, index);
		}
	}
}
